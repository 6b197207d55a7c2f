/*
 * Tests the rules the booking form, the deposit and the address form enforce: each builds one
 * screen straight from an intent with the company logged in, drives its fields, and checks the
 * toast shown or the booking the backend received. The visit-time tests book through bookedTime,
 * which reads the posted time from the first bookings row; refusals are proved by the missing
 * request.
 */
package com.fenrotix.auntserver.company;

import android.app.Activity;
import android.content.Intent;

import com.fenrotix.auntserver.MyApplication;
import com.fenrotix.auntserver.R;
import com.fenrotix.auntserver.view.Service.ServeOneActivity;
import com.fenrotix.auntserver.view.company.AddPlaceActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rules the company's jobs rest on: visit hours, deposits from the price, the address form's checks. */
public class CompanyRulesTest extends CompanyCase {

    /**
     * The form is built as the service list would start it, with book_type 1, and is used only
     * once its default address has loaded.
     */
    private ServeOneActivity form(String serverid) {
        storeCompany();
        Intent i = new Intent(MyApplication.getInstance(), ServeOneActivity.class)
                .putExtra("serverid", serverid).putExtra("title", "钟点工").putExtra("book_type", "1").putExtra("needpic", 1);
        ServeOneActivity form = Robolectric.buildActivity(ServeOneActivity.class, i).setup().get();
        waitFor(() -> text(form, R.id.placetitle_tv).equals("国贸公寓"));
        return form;
    }

    /** Books the form and gives the visit time the stand-in got. */
    private static String bookedTime(ServeOneActivity form) {
        // Booking posts the temporary order; the first bookings row holds the time the form
        // composed.
        click(form, R.id.pay_tv);
        waitFor(() -> !backend.table("bookings").isEmpty());
        return backend.table("bookings").get(0).getAsJsonObject().get("server_time").getAsString();
    }

    @Test
    public void visitHoursAreCheckedBeforeBooking() {
        ServeOneActivity form = form("1");
        ((android.widget.TextView) form.findViewById(R.id.day_tv)).setText("" + Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
        ((android.widget.TextView) form.findViewById(R.id.hour_tv)).setText("18");
        // The day is set to today and the hour to 18, outside the same-day window of 8:00 to
        // 18:00.
        click(form, R.id.pay_tv);
        assertEquals("当天的服务订单，只能下8:00到18:00之间的上门时间", toast());
        // Tomorrow at 6 is before the 7:00 start allowed for later days.
        visitTomorrow(form, "6");
        click(form, R.id.pay_tv);
        assertEquals("预约服务订单，只能下7:00到18:00之间的上门时间", toast());
        // Both refusals stop before the booking request.
        assertNull(backend.last("order/booking"));
    }

    @Test
    public void todaysDayOfNextMonthIsBookedFromSeven() {
        ServeOneActivity form = form("1");
        visitTomorrow(form, "7");
        ((android.widget.TextView) form.findViewById(R.id.month_tv)).setText("" + ((Calendar.getInstance().get(Calendar.MONTH) + 1) % 12 + 1));
        ((android.widget.TextView) form.findViewById(R.id.day_tv)).setText("" + Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
        // Calendar.MONTH counts from 0, so (MONTH + 1) % 12 + 1 is next month: in December 11
        // gives 12 % 12 + 1 = 1. Today's day number in that month is a later day, so hour 7 is
        // allowed.
        assertTrue(bookedTime(form).endsWith(" 07:30:00"));
    }

    @Test
    public void minuteUpFrom59GoesTo0() {
        ServeOneActivity form = form("1");
        visitTomorrow(form, "10");
        ((android.widget.TextView) form.findViewById(R.id.min_tv)).setText("59");
        click(form, R.id.upmin_iv);
        // The minute arrow wraps 59 to 0 without changing the hour, so 10:59 becomes 10:00.
        assertTrue(bookedTime(form).endsWith(" 10:00:00"));
    }

    @Test
    public void depositIsAFifthOfThePriceOfEveryAuntAndHour() {
        ServeOneActivity form = form("2");
        visitTomorrow(form, "9");
        // the default 2 hours; an aunt chosen on the map (ChooseAuntActivity's answer)
        com.fenrotix.auntserver.Data.Model.Aunt aunt = new com.fenrotix.auntserver.Data.Model.Aunt(1301, "", "张桂兰", "", 4.6f, "47");
        click(form, R.id.chooseaunt_ll);
        // The aunt row offers a choice in a dialog; naming the worker starts the picker for a
        // result.
        clickText(lastDialog().getWindow().getDecorView(), "指定服务人员");
        shadowOf(form).receiveResult(startedForResult(form), Activity.RESULT_OK, new Intent().putExtra("aunt", aunt));
        click(form, R.id.pay_tv);
        waitFor(() -> backend.last("order/booking") != null && !backend.table("bookings").isEmpty());
        com.google.gson.JsonObject temp = backend.table("bookings").get(0).getAsJsonObject();
        assertEquals("1", temp.get("book_type").getAsString());
        // 45 yuan an hour, 2 hours, one aunt, 20%
        assertEquals(18.0, temp.get("money").getAsDouble(), 0.001);
        // The chosen aunt is posted in the booking's aunt list.
        assertEquals("张桂兰", temp.getAsJsonArray("auntList").get(0).getAsJsonObject().get("name").getAsString());
    }

    @Test
    public void balanceBelowTheDepositIsRefused() {
        storeCompany();
        // With a balance of 10, the hourly deposit of 40 × 2 hours × 20% = 16 cannot be paid.
        backend.findBy("companies", "userid", "1").addProperty("balance", 10.0);
        ServeOneActivity form = form("1");
        visitTomorrow(form, "10");
        click(form, R.id.pay_tv);
        com.fenrotix.auntserver.view.Service.PayActivity pay = follow(form);
        click(pay, R.id.pay_tv);
        // Type 3 answers the chooser with the balance method.
        shadowOf(pay).receiveResult(shadowOf(pay).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("type", "3"));
        waitFor(() -> backend.last("order/order") != null && toast() != null);
        assertEquals("余额不足", toast().trim());
        assertEquals(10.0, backend.findBy("companies", "userid", "1").get("balance").getAsDouble(), 0.001);
        // The refused payment leaves no order for the temporary booking.
        assertNull(backend.findBy("orders", "tempid", "1"));
    }

    @Test
    public void addressFormNeedsNamePhoneAndPlace() {
        storeCompany();
        AddPlaceActivity add = Robolectric.buildActivity(AddPlaceActivity.class).setup().get();
        click(add, R.id.dea_place);
        // The checks run in order, one toast per press: name, phone, address, and only then the
        // phone's format.
        assertEquals("  请输入您的姓名  ", toast());
        type(add, R.id.ed_name, "周先生");
        click(add, R.id.dea_place);
        assertEquals("  请输入您的电话  ", toast());
        type(add, R.id.ed_phone, "12345");
        click(add, R.id.dea_place);
        assertEquals("  请输入您的地址  ", toast());
        click(add, R.id.re_location);
        // A place picked on the map fills the address, so the short phone is what is refused next.
        shadowOf(add).receiveResult(startedForResult(add), Activity.RESULT_OK, new Intent().putExtra("lat", "39.92").putExtra("lot", "116.44").putExtra("name", "三里屯SOHO"));
        click(add, R.id.dea_place);
        assertEquals("  请输入正确的手机号  ", toast());
        // No check passed, so the add request was never sent.
        assertNull(backend.last("addAddress"));
    }
}
