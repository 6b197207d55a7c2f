/*
 * Drives the app's money screens under Robolectric against the shared backend from AppCase,
 * checking the rules the withdrawal jobs rely on: amount formatting as typed, the weekly cash-day
 * gate, amount and account checks, the login-password check before binding an account, code checks
 * before changing the pay password, WeChat's cancel answer, and paging of the balance history.
 * Tests that need a logged-in user call storeAunt or storeCompany before building a screen. Edits
 * to the aunt() record are followed by another storeAunt before the screen that reads them is
 * built. Backend calls finish later, so each result is awaited with waitFor rather than checked at
 * once.
 */
package com.fenrotix.auntserver.money;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.fenrotix.auntserver.AppCase;
import com.fenrotix.auntserver.MyApplication;
import com.fenrotix.auntserver.R;
import com.fenrotix.auntserver.Utils.MoneyTextWatcher;
import com.fenrotix.auntserver.view.base.MainActivity;
import com.fenrotix.auntserver.view.company.ChangePhoneActivity;
import com.fenrotix.auntserver.view.dialog.WxErrorDialog;
import com.fenrotix.auntserver.view.money.ChangeZfbid;
import com.fenrotix.auntserver.view.money.Zfb_pay;
import com.fenrotix.auntserver.view.money.history_money;
import com.fenrotix.auntserver.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


import static com.fenrotix.auntserver.money.MoneyJobsTest.aunt;
import static com.fenrotix.auntserver.money.MoneyJobsTest.cashDayToday;
import static com.fenrotix.auntserver.money.MoneyJobsTest.pull;
import static backend.Backend.obj;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rules the money jobs rest on: amounts, the withdrawal day, passwords and codes, WeChat's answer. */
public class MoneyRulesTest extends AppCase {

    @Test
    public void moneyFieldKeepsTwoDecimalsAndOneLeadingZero() {
        // The watcher is attached before any text is set, so every setText below passes through
        // it.
        EditText field = new EditText(RuntimeEnvironment.getApplication());
        field.addTextChangedListener(new MoneyTextWatcher(field));
        // Pairs of typed input and expected text: a third decimal is dropped (12.345 → 12.34), a
        // bare point gets a leading zero, a digit after a leading zero is discarded (05 → 0), and
        // well-formed amounts stay as typed.
        String[][] typed = {{"12.345", "12.34"}, {".", "0."}, {"05", "0"}, {"0.5", "0.5"}, {"300", "300"}};
        for (String[] t : typed) {
            field.setText(t[0]);
            // The typed input is the failure message, so a failing case names itself.
            assertEquals(t[0], t[1], field.getText().toString());
        }
    }

    @Test
    public void withdrawalsOnlyOnTheCashDay() {
        storeAunt();
        MoneyJobsTest.installWeChat();
        // Makes today a non-cash day, so the cash-out tap below must be refused.
        cashDayToday(false);
        MainActivity host = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(host, R.id.mine_li);
        // The balance label shows the withdrawable 326.50 rather than the full 356.50; waiting for
        // it confirms the account data has loaded before cash-out is tapped.
        waitFor(() -> host.findViewById(R.id.tv_cash_balance) != null
                && "326.50".equals(((TextView) host.findViewById(R.id.tv_cash_balance)).getText().toString()));
        click(host, R.id.tv_cash_out);
        // Both the canCashToday request and the dialog must exist before the message is read;
        // otherwise the previous dialog could be read.
        waitFor(() -> backend.last("user/canCashToday") != null && ShadowDialog.getLatestDialog() != null);
        assertEquals("非提现日不可提现，请在每周二进行提现操作",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.content_tv)).getText().toString());
        // The switch flag stays false, so a refused day does not start the WeChat step.
        assertFalse(MyApplication.isSwitchCash);

        // the stand-in keeps to the same day when the withdrawal is posted
        aunt().add("aliInfo", obj("type", 1, "account", "a@q.com", "name", "王秀英"));
        // Re-stored so the app sees the bound account and the refusal below comes from the day
        // rule, not from the account check.
        storeAunt();
        assertEquals("非提现日不可提现，请在每周二进行提现操作", refusal(alipay("100.00")));
        // The refused attempt leaves the stored balance at 356.5.
        assertEquals(356.5, aunt().get("balance").getAsDouble(), 0.001);
    }

    @Test
    public void withdrawalAmountAndAccountChecks() {
        storeAunt();
        cashDayToday(true);
        // no bound account
        assertEquals("请先绑定提现账号", refusal(alipay("100.00")));

        aunt().add("aliInfo", obj("type", 1, "account", "a@q.com", "name", "王秀英"));
        // Stores the bound account so the later refusals come from the amount, not from the
        // missing account.
        storeAunt();
        // more than the withdrawable 326.50 (the balance less the unsettled 30.00)
        assertEquals("提现金额超过可提现余额", refusal(alipay("326.51")));
        // The request count is taken first, so the equality below proves a zero amount is turned
        // away on the device with no call sent.
        int requests = backend.requests.size();
        Zfb_pay nothing = alipay("0.00");
        click(nothing, R.id.btn_pay);
        assertTrue(ShadowDialog.getLatestDialog() instanceof WxErrorDialog);
        assertEquals(requests, backend.requests.size());
        assertEquals(356.5, aunt().get("balance").getAsDouble(), 0.001);
        // No withdrawal record in check state 3 was written, so no withdrawal was created.
        assertEquals(0, backend.all("balanceRecords", "checkState", "3").size());
    }

    /**
     * Opens the withdrawal screen with a total balance of 356.50 and the given amount in the
     * extras it reads; the extra keys must stay spelled exactly as they are.
     */
    private static Zfb_pay alipay(String amount) {
        return Robolectric.buildActivity(Zfb_pay.class, new Intent().putExtra("blance", "356.50")
                .putExtra("cashBlance", amount)).setup().get();
    }

    /** Taps the withdrawal and returns the failure dialog's message. */
    private static String refusal(Zfb_pay pay) {
        click(pay, R.id.btn_pay);
        // The pay button is enabled again once the request has answered, so waiting on it avoids
        // reading a stale dialog.
        waitFor(() -> pay.findViewById(R.id.btn_pay).isEnabled());
        Dialog failed = ShadowDialog.getLatestDialog();
        // Every refusal must use the withdrawal-failed title; only the detail text differs between
        // cases.
        assertEquals("提现失败", ((TextView) failed.findViewById(R.id.title_tv)).getText().toString());
        return ((TextView) failed.findViewById(R.id.detail_tv)).getText().toString();
    }

    @Test
    public void wrongLoginPasswordBindsNoAccount() {
        storeAunt();
        // Type 1 opens the binding form for the account kind this test checks.
        ChangeZfbid bind = Robolectric.buildActivity(ChangeZfbid.class, new Intent().putExtra("type", "1")).setup().get();
        type(bind, R.id.ed_zfbid, "13812345678");
        type(bind, R.id.ed_name, "王秀英");
        click(bind, R.id.save);
        Dialog password = ShadowDialog.getLatestDialog();
        ((TextView) password.findViewById(R.id.et_content)).setText("654321");
        password.findViewById(R.id.sure).performClick();
        waitFor(() -> backend.last("user/checkPassword") != null && ShadowToast.getTextOfLatestToast() != null);
        // The toast text keeps its surrounding spaces, so the comparison must include them.
        assertEquals("   密码错误   ", ShadowToast.getTextOfLatestToast());
        // The save label is unchanged and no account was stored, so a wrong password binds
        // nothing.
        assertEquals("保存", ((TextView) bind.findViewById(R.id.save)).getText().toString());
        assertNull(aunt().get("aliInfo"));
    }

    @Test
    public void payPasswordNeedsTheSentCodeWhileFresh() throws Exception {
        storeCompany();
        // Type 6 opens this screen in pay-password mode, and building it sends a code to the
        // company's phone.
        ChangePhoneActivity change = Robolectric.buildActivity(ChangePhoneActivity.class,
                new Intent().putExtra("type", "6")).setup().get();
        // Waits until the sent code is in the vcodes table before the next steps change it.
        waitFor(() -> backend.findBy("vcodes", "phone", "13900000001") != null);
        // A code that has not yet expired but belongs to another phone, so it must fail on the
        // phone check, not on time.
        backend.table("vcodes").add(obj("phone", "13800000001", "vcode", "222222",
                "expires", System.currentTimeMillis() + 60000));
        JsonObject sent = backend.findBy("vcodes", "phone", "13900000001");
        // Sets the sent code's expiry one millisecond in the past, so the right code fails only on
        // age.
        sent.addProperty("expires", System.currentTimeMillis() - 1);
        // another phone's code, then the sent one grown old
        String[][] codes = {{"222222", "  修改失败,验证码错误  "}, {sent.get("vcode").getAsString(), "修改失败,验证码已过期"}};
        for (String[] c : codes) {
            type(change, R.id.ed_vcode, c[0]);
            click(change, R.id.login);
            Dialog dialog = ShadowDialog.getLatestDialog();
            ((TextView) dialog.findViewById(R.id.pet_pwd)).setText("112233");
            dialog.findViewById(R.id.login).performClick();
            // Each attempt waits for its own toast text, so the second case cannot pass on the
            // first one's toast.
            waitFor(() -> c[1].equals(ShadowToast.getTextOfLatestToast()));
        }
        assertFalse(change.isFinishing());
        // The stored pay password still hashes to its old value, so neither attempt changed it.
        assertEquals(MoneyJobsTest.md5x3("654321"), backend.findBy("companies", "userid", "1").get("paypassword").getAsString());
    }

    @Test
    public void weChatCancelledStartsNoWithdrawal() {
        // Set to true beforehand so the test can see the cancel answer clear it.
        MyApplication.isSwitchCash = true;
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        resp.state = "wechat_sdk_demo_test";
        Bundle bundle = new Bundle();
        // The SDK response is written into a bundle the way the WeChat app would send it.
        resp.toBundle(bundle);
        // WeChat answers the app's WXEntryActivity through the SDK's channel
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = RuntimeEnvironment.getApplication().getPackageName();
        args.targetClassName = WXEntryActivity.class.getName();
        args.bundle = bundle;
        args.launchMode = 0;
        // send starts an activity rather than returning the intent, so the started intent is taken
        // from the application's shadow.
        MMessageActV2.send(RuntimeEnvironment.getApplication(), args);
        Intent answer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token");
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, answer).setup().get();
        assertEquals("已取消微信授权", ShadowToast.getTextOfLatestToast());
        assertFalse(MyApplication.isSwitchCash);
        assertTrue(entry.isFinishing());
        // After a cancel, the entry screen finishes without opening another screen.
        assertNull(shadowOf(entry).getNextStartedActivity());
    }

    /** After a page that failed, and after a refresh that follows the last page, the next page loads again. */
    @Test
    public void historyPagesLoadAgainAfterAFailureOrARefresh() {
        storeAunt();
        history_money history = Robolectric.buildActivity(history_money.class).setup().get();
        RecyclerView list = history.findViewById(R.id.history_list);
        View refresh = history.findViewById(R.id.ptrframlayout_message);
        // The adapter exists only after the first page has loaded.
        waitFor(() -> list.getAdapter() != null);
        // a record the stand-in can't read: it breaks off its answer, as a dropped connection
        JsonObject unreadable = obj("id", 14, "userid", 1, "user_type", "0");
        // Added after the first page, so only the next page request hits the broken record.
        backend.table("balanceRecords").add(unreadable);
        list.scrollToPosition(9);
        waitFor(() -> !list.canScrollVertically(1));
        // pull(refresh, 1000, 100) is used with the list at its end to ask for the next page;
        // pull(refresh, 100, 1000) is used at the top to refresh.
        pull(refresh, 1000, 100);
        waitFor(() -> backend.last("user/getBalanceRecord") != null);
        // Removed after the failed request, so the retry can succeed.
        backend.table("balanceRecords").remove(unreadable);
        pull(refresh, 1000, 100);
        waitFor(() -> list.getAdapter().getItemCount() == 13);
        // The retry still asks for page 2, so the failed load did not move the page count forward.
        assertEquals("2", backend.last("user/getBalanceRecord").get("page"));

        list.scrollToPosition(0);
        waitFor(() -> !list.canScrollVertically(-1));
        pull(refresh, 100, 1000);
        // The refresh drops back to the first page's 10 rows, so paging has restarted.
        waitFor(() -> list.getAdapter().getItemCount() == 10);
        list.scrollToPosition(9);
        waitFor(() -> !list.canScrollVertically(1));
        pull(refresh, 1000, 100);
        // Reaching 13 rows again shows that a next-page load still works after the refresh.
        waitFor(() -> list.getAdapter().getItemCount() == 13);
    }

    /** An order income without a note, bound to a row that showed one with a note, keeps no detail link. */
    @Test
    public void anOrderIncomeWithoutANoteHasNoDetailLink() {
        // Record 13's memo is emptied before storeAunt, so the screen loads the changed record.
        backend.findBy("balanceRecords", "id", "13").addProperty("memo", "");
        storeAunt();
        history_money history = Robolectric.buildActivity(history_money.class).setup().get();
        RecyclerView list = history.findViewById(R.id.history_list);
        waitFor(() -> list.getAdapter() != null);
        RecyclerView.Adapter adapter = list.getAdapter();
        // One holder is created by hand and bound twice, so the test can check how the adapter
        // treats a reused row.
        RecyclerView.ViewHolder row = adapter.createViewHolder(list, 0);
        adapter.bindViewHolder(row, 1);
        assertTrue(row.itemView.findViewById(R.id.record_item).isClickable());
        // Binding the same holder to the other row must hide the title and clear the click flag
        // set by the first bind.
        adapter.bindViewHolder(row, 0);
        assertEquals(View.GONE, row.itemView.findViewById(R.id.record_item_title).getVisibility());
        assertFalse(row.itemView.findViewById(R.id.record_item).isClickable());
    }
}
