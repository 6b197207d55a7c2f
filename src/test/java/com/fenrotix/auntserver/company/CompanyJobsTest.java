/*
 * Tests the company's jobs end to end through Robolectric-built screens against the in-test
 * backend: each test logs the company in, walks the screens in the order the app starts them, and
 * asserts both the shown texts and the rows the backend's tables hold afterwards. Helpers build on
 * each other: openHourlyForm feeds book, book feeds payByBalance, and paidOrder seeds the orders
 * table for pickerFromOrder. The tests share static state through the backend tables,
 * MyApplication's stored company and pay flag, and the `last` controller that follow sets, so a
 * helper's order of calls matters.
 */
package com.fenrotix.auntserver.company;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import com.fenrotix.auntserver.MyApplication;
import com.fenrotix.auntserver.R;
import com.fenrotix.auntserver.view.Service.PayActivity;
import com.fenrotix.auntserver.view.Service.ServeMoreActivity;
import com.fenrotix.auntserver.view.Service.ServeOneActivity;
import com.fenrotix.auntserver.view.Service.WatchCompanyInfoActivity;
import com.fenrotix.auntserver.view.base.MainActivity;
import com.fenrotix.auntserver.view.company.AddPlaceActivity;
import com.fenrotix.auntserver.view.company.AuntDetailActivity;
import com.fenrotix.auntserver.view.company.ChangePhoneActivity;
import com.fenrotix.auntserver.view.company.CompanyAuntActivity;
import com.fenrotix.auntserver.view.company.CompanyDetailActivity;
import com.fenrotix.auntserver.view.company.OrderDetialActivity;
import com.fenrotix.auntserver.view.company.PlaceActivity;
import com.fenrotix.auntserver.view.company.SearchAuntActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The company books services, pays deposits, keeps addresses and staff, assigns aunts, sees its profile and orders. */
public class CompanyJobsTest extends CompanyCase {

    /**
     * The stored company row; balance assertions read it, and the company starts with 5000.
     */
    private JsonObject company() {
        return backend.findBy("companies", "userid", "1");
    }

    @Test
    public void companyCentreShowsTheCompanyAndStoresItsRefresh() {
        MainActivity main = companyCentre();
        // The centre's refresh stores the company again; waiting for the pay-password state of 1
        // shows that refresh has landed before the texts are read.
        waitFor(() -> MyApplication.getmCompanyInfo(main).getPaypswstate() == 1);
        assertTrue(texts(main).contains("安心家政服务公司"));
        assertTrue(texts(main).contains("北京市朝阳区建国路88号"));
        assertNotNull(backend.last("user/getBalanceRecord"));
        assertNotNull(backend.last("user/refreshMessage"));
        click(main, R.id.my_company);
        // The company-info button starts the company's public profile, which lists the services it
        // offers.
        WatchCompanyInfoActivity info = follow(main);
        assertTrue(texts(info).contains("日常保洁"));
    }

    /** The company centre's "book" button, then the service chosen in the category list. */
    private ServeOneActivity openHourlyForm() {
        MainActivity main = companyCentre();
        click(main, R.id.createOrder);
        ServeMoreActivity more = follow(main);
        // The category list fills in after a request, so the hourly row is waited for before it
        // can be clicked.
        waitFor(() -> find(more.getWindow().getDecorView(), "钟点工") != null);
        clickText(more.getWindow().getDecorView(), "钟点工");
        ServeOneActivity form = follow(more);
        // The form loads the default address on its own; until its title appears, booking would
        // send no address.
        waitFor(() -> text(form, R.id.placetitle_tv).equals("国贸公寓"));
        return form;
    }

    @Test
    public void serviceListOpensTheFormOfTheChosenService() {
        ServeOneActivity form = openHourlyForm();
        // The list passes the chosen service's id through the intent, and the hourly service is id
        // 1.
        assertEquals("1", form.getIntent().getStringExtra("serverid"));
        assertEquals("钟点工", text(form, R.id.title_tv));
    }

    /** Books the hourly service tomorrow at 10:30 for 3 hours; returns the deposit screen. */
    private PayActivity book() {
        ServeOneActivity form = openHourlyForm();
        visitTomorrow(form, "10");
        // The hours start at 2, so one press of the up arrow makes the 3 hours the deposit below
        // is priced from.
        click(form, R.id.upwkhour_iv);
        type(form, R.id.remark_et, "带上拖把");
        click(form, R.id.pay_tv);
        return follow(form);
    }

    @Test
    public void bookingCreatesTheOrderWithThePostedFields() {
        PayActivity pay = book();
        // The first bookings row is the temporary order posted by the form, before any payment.
        JsonObject temp = backend.table("bookings").get(0).getAsJsonObject();
        assertEquals("2", temp.get("book_type").getAsString());
        assertEquals("带上拖把", temp.get("book").getAsString());
        // visitTomorrow sets hour 10 and minute 30, so the posted time ends in 10:30:00.
        assertTrue(temp.get("server_time").getAsString().endsWith(" 10:30:00"));
        assertEquals("钟点工", text(pay, R.id.servername_tv));
        assertEquals("北京市朝阳区建国路2号楼301", text(pay, R.id.address_tv));
        // 40 yuan an hour, 3 hours, 20% deposit
        assertEquals("支付定金24.0元", text(pay, R.id.pay_tv));
    }

    /** The deposit screen's button, then the method chooser's balance row with the pay password. */
    private PayActivity payByBalance(String password) {
        MyApplication.getmCompanyInfo(MyApplication.getInstance()).setPaypswstate(1);
        PayActivity pay = book();
        // The deposit button opens the method chooser for a result; the chooser is then built by
        // hand from that intent.
        click(pay, R.id.pay_tv);
        Intent chooserIntent = startedForResult(pay);
        com.fenrotix.auntserver.view.company.PayActivity chooser =
                Robolectric.buildActivity(com.fenrotix.auntserver.view.company.PayActivity.class, chooserIntent).setup().get();
        // The chooser shows the deposit it was given: 40 × 3 × 20% = 24.0.
        assertEquals("24.0", text(chooser, R.id.tv_pay));
        click(chooser, R.id.yue);
        Dialog dialog = lastDialog();
        keyboardShown();
        ((EditText) dialog.findViewById(R.id.pet_pwd)).setText(password);
        // Clearing the latest toast lets the wait below tell a fresh refusal from an older
        // message.
        org.robolectric.shadows.ShadowToast.reset();
        dialog.findViewById(R.id.login).performClick();
        // Success finishes the chooser; a refused password leaves it open, so the wait ends on the
        // password check plus a toast instead (&& binds before ||).
        waitFor(() -> chooser.isFinishing() || backend.last("order/checkPayPassword") != null && toast() != null);
        if (chooser.isFinishing()) {
            // Separately built activities do not pass results to each other, so the chooser's
            // result is handed to the deposit screen by hand.
            shadowOf(pay).receiveResult(chooserIntent, Activity.RESULT_OK, shadowOf(chooser).getResultIntent());
        }
        return pay;
    }

    /** The password dialog asks for the keyboard 100 ms after it shows (on a Timer); the user types after that. */
    private static void keyboardShown() {
        try {
            // 300 ms leaves a margin over the 100 ms timer before the password is typed.
            Thread.sleep(300);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void depositPaidFromTheBalanceThenTheOrderDetail() {
        PayActivity pay = payByBalance("654321");
        waitFor(() -> backend.findBy("orders", "pay_state", "1") != null);
        // The deposit came off the balance: 5000 − 24 = 4976.
        assertEquals(4976.0, company().get("balance").getAsDouble(), 0.001);
        waitFor(() -> lastDialog() instanceof com.fenrotix.auntserver.view.dialog.PayResultDialog);
        // The result dialog's OK button starts the order detail from the deposit screen.
        lastDialog().findViewById(R.id.ok_tv).performClick();
        OrderDetialActivity detail = follow(pay);
        // The order as the company sees it
        waitFor(() -> texts(detail).contains("钟点工"));
        assertTrue(texts(detail).contains("北京市朝阳区建国路2号楼301"));
    }

    @Test
    public void wrongPayPasswordIsRefusedAndNothingIsPaid() {
        payByBalance("111111");
        assertEquals("支付密码错误", toast().trim());
        // A refused password stops before the pay request, so no order/order call exists and the
        // balance stays at 5000.
        assertNull(backend.last("order/order"));
        assertEquals(5000.0, company().get("balance").getAsDouble(), 0.001);
    }

    /** The pay password set anew with the SMS code pays; the old one no longer does. */
    @Test
    public void paysWithThePayPasswordChangedBySmsCode() {
        storeCompany();
        // Type "6" opens the screen in its pay-password mode, which first sends a code to the
        // company's phone.
        ChangePhoneActivity change = Robolectric.buildActivity(ChangePhoneActivity.class,
                new Intent().putExtra("type", "6")).setup().get();
        waitFor(() -> backend.findBy("vcodes", "phone", "13900000001") != null);
        // The code is read back from the backend's vcodes table, as the user would read the SMS.
        type(change, R.id.ed_vcode, backend.findBy("vcodes", "phone", "13900000001").get("vcode").getAsString());
        click(change, R.id.login);
        ((EditText) lastDialog().findViewById(R.id.pet_pwd)).setText("112233");
        lastDialog().findViewById(R.id.login).performClick();
        waitFor(change::isFinishing);

        // The old password is refused.
        PayActivity refused = payByBalance("654321");
        assertEquals("支付密码错误", toast().trim());
        // Started intents sit in one queue shared across activities; clearing it keeps the next
        // follow from picking up an intent left by the refused attempt.
        shadowOf(refused).clearNextStartedActivities();
        payByBalance("112233");
        waitFor(() -> backend.findBy("orders", "pay_state", "1") != null);
        // Only the second payment goes through, so 24 comes off once: 4976.
        assertEquals(4976.0, company().get("balance").getAsDouble(), 0.001);
    }

    @Test
    public void alipayRunsToTheHandOverAndOnFromItsAnswer() {
        PayActivity pay = book();
        click(pay, R.id.pay_tv);
        Intent chooserIntent = startedForResult(pay);
        // The chooser's answer of type 1 picks Alipay; the order is created unpaid (pay_state 0)
        // and the balance is untouched.
        shadowOf(pay).receiveResult(chooserIntent, Activity.RESULT_OK, new Intent().putExtra("type", "1"));
        waitFor(() -> backend.findBy("orders", "pay_type", "1") != null);
        assertEquals(0, backend.findBy("orders", "pay_type", "1").get("pay_state").getAsInt());
        assertEquals(5000.0, company().get("balance").getAsDouble(), 0.001);
    }

    @Test
    public void weChatAnswerOpensTheResult() {
        PayActivity pay = book();
        click(pay, R.id.pay_tv);
        Intent chooserIntent = startedForResult(pay);
        shadowOf(pay).receiveResult(chooserIntent, Activity.RESULT_OK, new Intent().putExtra("type", "2"));
        // Type 2 picks WeChat, and the screen shows its waiting toast, spaces included.
        waitFor(() -> "  去支付中..  ".equals(toast()));
        // WXPayEntryActivity's answer, then the screen comes back to the front
        MyApplication.getInstance().savePay("true");
        // `last` is the deposit screen's controller from book; on resume it reads the stored pay
        // flag.
        last.pause().resume();
        waitFor(() -> lastDialog() != null && lastDialog().isShowing());
        // The screen clears the pay flag once it shows the result, so it is not shown twice.
        assertEquals("", MyApplication.getInstance().getPay());
    }

    @Test
    public void addressesAreAddedEditedAndDeleted() {
        storeCompany();
        org.robolectric.android.controller.ActivityController<PlaceActivity> placesShown =
                Robolectric.buildActivity(PlaceActivity.class).setup();
        PlaceActivity places = placesShown.get();
        // The list shows the existing address first, loaded after a request.
        waitFor(() -> texts(places).contains("陈女士"));
        click(places, R.id.add_new_place_rl);
        AddPlaceActivity add = follow(places);
        type(add, R.id.ed_name, "周先生");
        type(add, R.id.ed_phone, "13711112222");
        click(add, R.id.nan_ed);
        // The location row starts the map picker for a result, answered just below.
        click(add, R.id.re_location);
        // SearchLocationActivity's answer for the place picked on the map
        shadowOf(add).receiveResult(startedForResult(add), Activity.RESULT_OK, new Intent()
                .putExtra("lat", "39.9200").putExtra("lot", "116.4400").putExtra("name", "三里屯SOHO")
                .putExtra("city", "北京市").putExtra("provience", "北京市").putExtra("area", "朝阳区")
                .putExtra("mainplace", "北京市朝阳区工体北路"));
        // The house number is appended to the picked main place to form the stored address detail.
        type(add, R.id.ed_numberplace, "8号");
        click(add, R.id.dea_place);
        waitFor(add::isFinishing);
        JsonObject added = backend.findBy("addresses", "rname", "周先生");
        assertEquals("北京市朝阳区工体北路8号", added.get("addressdetail").getAsString());
        // The male choice is stored as the sex string checked here.
        assertEquals("先生", added.get("sex").getAsString());

        // edit: make it the default
        Intent edit = new Intent(MyApplication.getInstance(), AddPlaceActivity.class)
                .putExtra("address", new com.google.gson.Gson().fromJson(added, com.fenrotix.auntserver.Data.Model.Address.class));
        AddPlaceActivity editor = Robolectric.buildActivity(AddPlaceActivity.class, edit).setup().get();
        click(editor, R.id.default_table);
        click(editor, R.id.dea_place);
        waitFor(editor::isFinishing);
        // The assert reads the row found before the edit, so it shows the backend changed that
        // stored object in place; making it default clears the old default 1301.
        assertEquals("1", added.get("isdefault").getAsString());
        assertEquals("0", backend.findBy("addresses", "addressid", "1301").get("isdefault").getAsString());

        // delete the first one
        placesShown.pause().resume();
        waitFor(() -> texts(places).contains("周先生"));
        click(places, R.id.dea_place);
        places.findViewById(R.id.recy_place).measure(0, 0);
        // findViewById returns the first match in tree order, which is the delete button of the
        // first row, address 1301.
        clickFirst(places, R.id.re_del);
        waitFor(() -> backend.findBy("addresses", "addressid", "1301") == null);
    }

    private static void clickFirst(Activity a, int id) {
        // Takes whichever view comes first in tree order for that id, then runs the main looper so
        // work the click posted is done.
        a.findViewById(id).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void staffListedSearchedInvitedViewedAndRemoved() {
        MainActivity main = companyCentre();
        click(main, R.id.staff_management);
        CompanyAuntActivity staff = follow(main);
        // The staff grid loads after a request; both of the company's aunts are listed.
        waitFor(() -> texts(staff).contains("张桂兰"));
        assertTrue(texts(staff).contains("王秀英"));

        click(staff, R.id.btn_search);
        SearchAuntActivity search = follow(staff);
        type(search, R.id.et_search, "刘");
        click(search, R.id.btn_search);
        waitFor(() -> texts(search).contains("刘淑芬"));
        // Adding sends an invite for aunt 1302 and closes the search.
        click(search, R.id.btn_add);
        waitFor(search::isFinishing);
        assertEquals("邀请成功，请等待该阿姨接受", toast());
        assertNotNull(backend.findBy("staffInvites", "auntid", "1302"));

        // Clicking the grid item opens that aunt's detail screen.
        clickItem(staff.findViewById(R.id.gv), "张桂兰");
        AuntDetailActivity detail = follow(staff);
        waitFor(() -> texts(detail).contains("张桂兰"));
        click(detail, R.id.btn_delete);
        waitFor(detail::isFinishing);
        // Removing the aunt sets her companyid to "0".
        assertEquals("0", backend.findBy("aunts", "userid", "1301").get("companyid").getAsString());
    }

    @Test
    public void companyProfileShowsTheCompanyGiven() {
        MainActivity main = companyCentre();
        click(main, R.id.enterprise_information);
        CompanyDetailActivity own = follow(main);
        // Opened without an id, the profile shows the logged-in company.
        waitFor(() -> texts(own).contains("安心家政服务公司"));

        Intent other = new Intent(MyApplication.getInstance(), CompanyDetailActivity.class).putExtra("companyId", "1301");
        // closed before the answer comes (the stand-in holds it till then), the screen shows none of it
        synchronized (backend) {
            Robolectric.buildActivity(CompanyDetailActivity.class, other).setup().pause().stop().destroy();
        }
        // Once the lock is released the held request is recorded, with the id from the intent.
        waitFor(() -> "1301".equals(backend.last("home/companyDetail").get("companyid")));
        CompanyDetailActivity detail = Robolectric.buildActivity(CompanyDetailActivity.class, other).setup().get();
        // A second screen for the same id shows the other company's name, so the id reaches the
        // request.
        waitFor(() -> texts(detail).contains("优选家政"));
        assertEquals("1301", backend.last("home/companyDetail").get("companyid"));
    }

    /** A nursing order (category 17) the company booked and paid: 1301, in the hall. */
    private JsonObject paidOrder() {
        // The order is built by hand and added to the orders table, so tests can read and assert
        // on the same object the backend changes.
        JsonObject order = new JsonObject();
        order.addProperty("orderid", 1301);
        order.addProperty("companyid", 1);
        order.addProperty("categoryid", 17);
        order.addProperty("servername", "医院陪护");
        order.addProperty("state", 1);
        order.addProperty("price", "35");
        backend.table("orders").add(order);
        return order;
    }

    /** CompanyAuntActivity as NewOrderDetailActivity starts it for that goal. */
    private CompanyAuntActivity pickerFromOrder(String goal, String mode) {
        storeCompanyWithPayPassword();
        // The extras copy what the order detail passes: goal 0 with mode 1 assigns an aunt at a
        // price, goal 1 changes the aunt.
        Intent i = new Intent(MyApplication.getInstance(), CompanyAuntActivity.class)
                .putExtra("from", "NewOrderDetailActivity").putExtra("orderid", "1301")
                .putExtra("serverid", "17").putExtra("goal", goal).putExtra("mode", mode).putExtra("thirdid", 0);
        CompanyAuntActivity picker = Robolectric.buildActivity(CompanyAuntActivity.class, i).setup().get();
        waitFor(() -> texts(picker).contains("张桂兰"));
        clickItem(picker.findViewById(R.id.gv), "张桂兰");
        // The title button confirms the aunt picked in the grid.
        click(picker, R.id.title_btn);
        return picker;
    }

    @Test
    public void assignAnAuntAtANewPrice() {
        JsonObject order = paidOrder();
        CompanyAuntActivity picker = pickerFromOrder("0", "1");
        Dialog price = lastDialog();
        ((EditText) price.findViewById(R.id.et_content)).setText("40");
        price.findViewById(R.id.sure).performClick();
        waitFor(picker::isFinishing);
        // Assigning stores the new price (35 becomes 40), sets the aunt and moves the order from
        // state 1 to 2.
        assertEquals("40", order.get("price").getAsString());
        assertEquals(1301, order.get("auntid").getAsInt());
        assertEquals(2, order.get("state").getAsInt());
        assertEquals("派单成功", toast());
    }

    @Test
    public void changeTheAuntOfAnOrder() {
        JsonObject order = paidOrder();
        CompanyAuntActivity picker = pickerFromOrder("1", null);
        waitFor(picker::isFinishing);
        // Changing the aunt does not finish the order; it returns result code 3 with the order id
        // for the caller.
        assertEquals(3, shadowOf(picker).getResultCode());
        assertEquals("1301", shadowOf(picker).getResultIntent().getStringExtra("orderid"));
        assertEquals("张桂兰", order.getAsJsonArray("auntList").get(0).getAsJsonObject().get("name").getAsString());
    }

    /** The company centre's transfer: the aunt, the amount, the pay password. */
    private void transfer(String amount) {
        MainActivity main = companyCentre();
        // The transfer needs the pay password, so it waits for the refresh that stores its state
        // as set.
        waitFor(() -> MyApplication.getmCompanyInfo(main).getPaypswstate() == 1);
        click(main, R.id.btn_transfer);
        CompanyAuntActivity staff = follow(main);
        waitFor(() -> texts(staff).contains("张桂兰"));
        clickItem(staff.findViewById(R.id.gv), "张桂兰");
        click(staff, R.id.title_btn);
        // The picker asks for the amount in a dialog, then for the pay password in a second one.
        Dialog money = lastDialog();
        ((EditText) money.findViewById(R.id.et_content)).setText(amount);
        money.findViewById(R.id.sure).performClick();
        Dialog password = lastDialog();
        keyboardShown();
        ((EditText) password.findViewById(R.id.pet_pwd)).setText("654321");
        org.robolectric.shadows.ShadowToast.reset();
        password.findViewById(R.id.login).performClick();
        // Both success and refusal end with the transfer request plus a toast.
        waitFor(() -> backend.last("transfer") != null && toast() != null);
    }

    @Test
    public void transferMovesMoneyToTheAunt() {
        transfer("50");
        assertEquals("转账成功", toast());
        // 5000 − 50 = 4950 for the company, and the aunt goes from 100 to 150.
        assertEquals(4950.0, company().get("balance").getAsDouble(), 0.001);
        assertEquals(150.0, backend.findBy("aunts", "userid", "1301").get("balance").getAsDouble(), 0.001);
    }

    @Test
    public void transferAboveTheBalanceIsRefused() {
        transfer("6000");
        // 6000 is above the balance of 5000, so nothing moves.
        assertEquals("余额不足", toast().trim());
        assertEquals(5000.0, company().get("balance").getAsDouble(), 0.001);
    }

    // order/orderListNew lists the orders whose companyid is the company's for user_type 1 (2-5 in progress, 6 done)
    @Test
    public void companyOrdersListTheAssignedOrder() {
        JsonObject order = paidOrder();
        // State 2 lies in the in-progress range the list request filters on; the visit time is set
        // so the list has one to show.
        order.addProperty("state", 2);
        order.addProperty("server_time", "2099-06-01 09:00");
        MainActivity main = companyCentre();
        click(main, R.id.ll_my_order);
        com.fenrotix.auntserver.view.company.OrderActivity orders = follow(main);
        waitFor(() -> texts(orders).contains("【医院陪护】"));
        // The list is asked for with user_type 1, the company's type.
        assertEquals("1", backend.last("order/orderListNew").get("user_type"));
    }
}
