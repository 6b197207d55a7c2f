/*
 * Tests the aunt's money screens against the backend: the income summary with a cash-out through
 * WeChat login, the wallet and its paged history, withdrawals to Alipay and WeChat, binding an
 * Alipay account, and setting a company's pay password by SMS code. The helpers prepare shared
 * state: a WeChat package, the backend's withdrawal weekday, the aunt's live backend row, and
 * navigation through the intents Robolectric records. The WeChat route keeps its amounts in static
 * MyApplication fields (isSwitchCash, wx_balance, wx_cashBalance, recordIds). The tests read those
 * fields after the tap and feed them into Wx_pay by hand.
 */
package com.fenrotix.auntserver.money;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.fenrotix.auntserver.AppCase;
import com.fenrotix.auntserver.MyApplication;
import com.fenrotix.auntserver.R;
import com.fenrotix.auntserver.view.aunt.SettingActivity;
import com.fenrotix.auntserver.view.company.ChangePhoneActivity;
import com.fenrotix.auntserver.view.base.MainActivity;
import com.fenrotix.auntserver.view.money.ChangeZfbid;
import com.fenrotix.auntserver.view.money.Money_to_bank;
import com.fenrotix.auntserver.view.money.Wx_pay;
import com.fenrotix.auntserver.view.money.Zfb_pay;
import com.fenrotix.auntserver.view.money.history_money;
import com.fenrotix.auntserver.view.money.mymoney;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.security.MessageDigest;
import java.time.LocalDate;
import java.util.Arrays;

import static backend.Backend.obj;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The aunt's income, balance, withdrawals, withdrawal account and the pay password. */
public class MoneyJobsTest extends AppCase {

    /** WeChat on the phone (not the real one: the SDK's signature check refuses it, so nothing leaves). */
    static void installWeChat() {
        PackageInfo wx = new PackageInfo();
        wx.packageName = "com.tencent.mm";
        wx.signatures = new Signature[]{new Signature("00")};
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wx);
    }

    /** The stand-in's withdrawal weekday set to today, or to another day. */
    static void cashDayToday(boolean today) {
        // getValue() runs from 1 for Monday to 7 for Sunday. day % 7 + 1 is the following weekday,
        // so 3 gives 4 and 7 wraps to 1; the other day is never today and stays within 1 to 7.
        int day = LocalDate.now().getDayOfWeek().getValue();
        backend.db.getAsJsonObject("money").addProperty("cashWeekday", today ? day : day % 7 + 1);
    }

    static JsonObject aunt() {
        // This is the aunt's row as the backend holds it; properties added to it change what the
        // backend serves next.
        return backend.findBy("aunts", "userid", "1");
    }

    static <T extends Activity> T start(Activity from, Class<T> next) {
        // Takes the activity's next started intent, so the tap that starts the screen must come
        // first; the class check fails on any other screen.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(next.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(next, intent).setup().get();
    }

    static mymoney openWallet() {
        mymoney wallet = Robolectric.buildActivity(mymoney.class).setup().get();
        // money_to_bank is enabled once the wallet's data has loaded, so tests start from a filled
        // screen.
        waitFor(() -> wallet.findViewById(R.id.money_to_bank).isEnabled());
        return wallet;
    }

    /**
     * Hashes three times. Each round is MD5 over the UTF-8 bytes of the previous round's lowercase
     * hex string and yields 32 hex characters. The result is compared with the backend's stored
     * paypassword.
     */
    static String md5x3(String s) throws Exception {
        for (int i = 0; i < 3; i++) {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"))) {
                hex.append(String.format("%02x", b));
            }
            s = hex.toString();
        }
        return s;
    }

    /** A finger drawn over the refresh layout from one height to another: up loads more, down refreshes. */
    static void pull(View refresh, int fromY, int toY) {
        // The gesture goes down at fromY, moves a ninth of the way, moves to toY and lifts there,
        // all at x 10. From 1000 to 100, for example, the ys are 1000, (8000+100)/9 = 900, 100 and
        // 100.
        int[][] moves = {{MotionEvent.ACTION_DOWN, fromY}, {MotionEvent.ACTION_MOVE, (fromY * 8 + toY) / 9},
                {MotionEvent.ACTION_MOVE, toY}, {MotionEvent.ACTION_UP, toY}};
        for (int[] m : moves) {
            // Each event gets the current uptime as both its down time and its event time.
            long now = SystemClock.uptimeMillis();
            refresh.dispatchTouchEvent(MotionEvent.obtain(now, now, m[0], 10, m[1], 0));
        }
    }

    @Test
    public void incomeSummaryAndWithdrawalHandedToWeChat() {
        // an order finished today, not settled yet
        backend.table("balanceRecords").add(obj("id", 14, "userid", 1,
                "user_type", "0", "type", 2, "checkState", 2, "count", "20.00", "title", "订单收入",
                "time", LocalDate.now() + " 09:00:00"));
        // A balance of 376.50 against the 326.50 shown as withdrawable leaves 50.00 frozen, as the
        // summary shows.
        aunt().addProperty("balance", 376.5);
        storeAunt();
        installWeChat();
        // The withdrawal weekday is set to today so the cash-out is not turned away for the day.
        cashDayToday(true);
        MainActivity host = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(host, R.id.mine_li);
        waitFor(() -> host.findViewById(R.id.tv_cash_balance) != null
                && "326.50".equals(((TextView) host.findViewById(R.id.tv_cash_balance)).getText().toString()));
        assertTrue(texts(host).toString(), texts(host).toString().contains("可提现收入(元), 326.50, 冻结收入:    50.00元, 提现,"
                + " 收支明细, 20.00, 今日收入, 120.00, 奖励积分, 20.00, 近30天收入, 510.00, 累计收入"));

        click(host, R.id.tv_cash_out);
        // isSwitchCash turning true marks the hand-off to WeChat login; the amounts stay in
        // MyApplication until its answer comes back.
        waitFor(() -> MyApplication.isSwitchCash);
        // the SendAuth went to WeChat with the amounts waiting for its answer
        assertEquals("376.50", MyApplication.wx_balance);
        assertEquals("326.50", MyApplication.wx_cashBalance);
        assertEquals("12", MyApplication.recordIds);
        assertFalse(MyApplication.isWxLogin);

        click(host, R.id.tv_balance_record);
        // The balance-record link opens the history screen.
        assertEquals(history_money.class.getName(), nextStarted(host));
    }

    @Test
    public void balanceAndPagedHistory() {
        storeAunt();
        mymoney wallet = openWallet();
        // The wallet shows a total of 356.50 and a withdrawable 326.50.
        assertEquals("356.50", ((TextView) wallet.findViewById(R.id.tv_money)).getText().toString());
        assertEquals("可提现余额326.50元", ((TextView) wallet.findViewById(R.id.cashbalance_tv)).getText().toString());

        click(wallet, R.id.history_money);
        history_money history = start(wallet, history_money.class);
        RecyclerView list = history.findViewById(R.id.history_list);
        // The adapter is set once the first page arrives, and page 1 holds ten records.
        waitFor(() -> list.getAdapter() != null);
        assertEquals(10, list.getAdapter().getItemCount());
        // newest first: an unsettled order with its note
        assertTrue(texts(history).toString(), texts(history).containsAll(Arrays.asList(
                "+ 30.00", "待结算", "做饭", "2024-05-01 17:00:00")));

        // at the end of the list, pulling up loads page 2, the last three, inserted after the first ten
        boolean[] inserted = {false};
        // Only the latest insertion is kept; it counts only if it starts at position 10 with three
        // items, right after page 1.
        list.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int start, int count) {
                inserted[0] = start == 10 && count == 3;
            }
        });
        list.scrollToPosition(9);
        // The list must reach its bottom before an upward pull loads more instead of doing
        // nothing.
        waitFor(() -> !list.canScrollVertically(1));
        // Dragging from y 1000 up to 100 is an upward pull, which asks the backend for page 2.
        pull(history.findViewById(R.id.ptrframlayout_message), 1000, 100);
        waitFor(() -> list.getAdapter().getItemCount() == 13);
        assertEquals("2", backend.last("user/getBalanceRecord").get("page"));
        assertTrue(inserted[0]);
    }

    @Test
    public void withdrawToAlipay() {
        aunt().add("aliInfo", obj("type", 1, "account", "13812345678",
                "name", "王秀英"));
        storeAunt();
        cashDayToday(true);
        mymoney wallet = openWallet();
        click(wallet, R.id.money_to_bank);
        Money_to_bank channel = start(wallet, Money_to_bank.class);
        click(channel, R.id.zfb_pay);
        // Peeking leaves the for-result intent queued, so start can still take it, and the intent
        // is kept to deliver the result later.
        Intent toAlipay = shadowOf(channel).peekNextStartedActivityForResult().intent;
        Zfb_pay pay = start(channel, Zfb_pay.class);
        // The account is masked to its first three and last four digits, with the name after it.
        assertTrue(texts(pay).contains("138****5678(王秀英)"));
        assertTrue(texts(pay).contains("剩余金额356.50元,可提现余额326.50元"));

        click(pay, R.id.btn_pay);
        waitFor(pay::isFinishing);
        assertEquals("提现申请已提交", ShadowToast.getTextOfLatestToast());
        // The whole withdrawable 326.50 is taken, so 356.50 − 326.50 leaves 30.00.
        assertEquals(30.0, aunt().get("balance").getAsDouble(), 0.001);
        // At least two earlier records carry this title; index 2 is expected to be this
        // withdrawal, with checkState 3.
        JsonObject record = backend.all("balanceRecords", "title", "提现到支付宝").get(2);
        assertEquals("326.50", record.get("count").getAsString());
        assertEquals(3, record.get("checkState").getAsInt());

        // the answer closes the channel screen too
        shadowOf(channel).receiveResult(toAlipay, shadowOf(pay).getResultCode(), shadowOf(pay).getResultIntent());
        // Handing Zfb_pay's result code and intent to the channel screen makes the channel screen
        // finish as well.
        assertTrue(channel.isFinishing());
    }

    @Test
    public void withdrawToWeChat() {
        storeAunt();
        installWeChat();
        cashDayToday(true);
        mymoney wallet = openWallet();
        click(wallet, R.id.money_to_bank);
        Money_to_bank channel = start(wallet, Money_to_bank.class);
        click(channel, R.id.wx_pay);
        // The wx_pay tap starts the WeChat hand-off, seen as isSwitchCash turning true.
        assertTrue(MyApplication.isSwitchCash);

        // WeChat's answer, as WXEntryActivity hands it on after reading the user's WeChat profile
        MyApplication.isSwitchCash = false;
        // The extras carry the amounts MyApplication kept, under the keys blance and cashBlance as
        // they stand.
        Wx_pay pay = Robolectric.buildActivity(Wx_pay.class, new Intent(channel, Wx_pay.class)
                .putExtra("blance", MyApplication.wx_balance).putExtra("cashBlance", MyApplication.wx_cashBalance)
                .putExtra("unionid", "wx-union-1").putExtra("recordids", MyApplication.recordIds)).setup().get();
        assertEquals("326.50", ((TextView) pay.findViewById(R.id.cash_count)).getText().toString());

        click(pay, R.id.btn_pay);
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog done = ShadowDialog.getLatestDialog();
        assertEquals("提现成功", ((TextView) done.findViewById(R.id.title_tv)).getText().toString());
        // After the withdrawal the screen shows 30.00 left and nothing withdrawable.
        assertTrue(texts(pay).contains("剩余金额30.00元,可提现余额0.00元"));
        // index 1 is expected to be this withdrawal's record, and it holds the unionid as its
        // account.
        JsonObject record = backend.all("balanceRecords", "title", "提现到微信").get(1);
        assertEquals("wx-union-1", record.get("account").getAsString());
        assertEquals(30.0, aunt().get("balance").getAsDouble(), 0.001);
        done.findViewById(R.id.ok_tv).performClick();
        // Tapping ok on the success dialog finishes Wx_pay.
        assertTrue(pay.isFinishing());
    }

    @Test
    public void balanceAfterWithdrawalKeepsItsCents() {
        // income of 1,234,567.89 not settled yet: too many digits for a float
        backend.table("balanceRecords").add(obj("id", 15, "userid", 1, "user_type", "0", "type", 2,
                "checkState", 2, "count", "1234567.89", "title", "订单收入", "time", "2024-05-02 09:00:00"));
        // The extra 1,234,567.89 raises the 356.50 seen in the wallet test to 1,234,924.39.
        // Withdrawing 326.50 must leave exactly 1,234,597.89, nine significant digits, which a
        // float would round at the cents.
        aunt().addProperty("balance", 1234924.39);
        storeAunt();
        cashDayToday(true);
        Wx_pay pay = Robolectric.buildActivity(Wx_pay.class, new Intent()
                .putExtra("blance", "1234924.39").putExtra("cashBlance", "326.50")
                .putExtra("unionid", "wx-union-1").putExtra("recordids", "12")).setup().get();
        click(pay, R.id.btn_pay);
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertTrue(texts(pay).toString(), texts(pay).contains("剩余金额1234597.89元,可提现余额0.00元"));
        // The new balance is also written back to MyApplication.wx_balance.
        assertEquals("1234597.89", MyApplication.wx_balance);
    }

    @Test
    public void bindAlipayAccount() {
        storeAunt();
        Money_to_bank channel = Robolectric.buildActivity(Money_to_bank.class).setup().get();
        // With no aliInfo on the aunt, zfb_pay opens the bind screen; in the Alipay withdrawal
        // test an account is set and the same tap opens Zfb_pay.
        click(channel, R.id.zfb_pay);
        ChangeZfbid bind = start(channel, ChangeZfbid.class);
        type(bind, R.id.ed_zfbid, "13812345678");
        type(bind, R.id.ed_name, "王秀英");
        click(bind, R.id.save);
        // The first save asks for the pay password in a dialog.
        Dialog password = ShadowDialog.getLatestDialog();
        ((TextView) password.findViewById(R.id.et_content)).setText("123456");
        password.findViewById(R.id.sure).performClick();
        // Once the password is accepted, the save button reads 确认 and the screen shows the entered
        // account for a check; the second tap stores it.
        waitFor(() -> "确认".equals(((TextView) bind.findViewById(R.id.save)).getText().toString()));
        assertTrue(texts(bind).containsAll(Arrays.asList("alpay", "13812345678", "王秀英")));

        click(bind, R.id.save);
        waitFor(bind::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals("13812345678", aunt().getAsJsonObject("aliInfo").get("account").getAsString());
        // The saved account also reaches the locally stored user info, with type 1.
        assertEquals(1, MyApplication.getmUserInfo(bind).getAliInfo().getType());
    }

    @Test
    public void setPayPasswordWithSmsCode() throws Exception {
        // A company account is stored, so the pay password is saved on the companies row.
        storeCompany();
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        click(settings, R.id.btn_changePayPassWord);
        Intent intent = shadowOf(settings).getNextStartedActivity();
        assertEquals(ChangePhoneActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<ChangePhoneActivity> screen = Robolectric.buildActivity(ChangePhoneActivity.class, intent).setup();
        ChangePhoneActivity change = screen.get();
        assertTrue(texts(change).contains("修改支付密码"));
        // the code asked for as the screen opens comes by SMS, read in another app: back here, it still holds
        waitFor(() -> backend.findBy("vcodes", "phone", "13900000001") != null);
        String code = backend.findBy("vcodes", "phone", "13900000001").get("vcode").getAsString();
        // The screen is cycled through pause, stop, restart, start and resume, as when leaving to
        // read the SMS and coming back; the code typed afterwards must still be accepted.
        screen.pause().stop().restart().start().resume();
        // The condition is already true, so this returns at its first check.
        waitFor(() -> true);
        type(change, R.id.ed_vcode, code);
        click(change, R.id.login);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.pet_pwd)).setText("112233");
        dialog.findViewById(R.id.login).performClick();
        waitFor(change::isFinishing);
        assertEquals("  修改成功  ", ShadowToast.getTextOfLatestToast());
        JsonObject company = backend.findBy("companies", "userid", "1");
        // The backend stores the triple MD5 hex of 112233 rather than the digits, and the local
        // company info then reports paypswstate 1.
        assertEquals(md5x3("112233"), company.get("paypassword").getAsString());
        assertEquals(1, MyApplication.getmCompanyInfo(change).getPaypswstate());
    }
}
