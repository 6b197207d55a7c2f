/*
 * Books five services through their own forms, each started with the extras ServeMoreActivity
 * would give, and follows each to PayActivity. A test sets a visit time for tomorrow, fills the
 * form's service fields, then answers each startActivityForResult by building the chooser from the
 * very Intent the form sent, acting on it, and feeding its result code and Intent back with
 * receiveResult. Checks read the first "bookings" row, the last "order/booking" request fields and
 * the deposit on the pay screen. The last test leaves each form short of one required field and
 * expects its own toast and no request.
 */
package com.fenrotix.auntserver.company;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.fenrotix.auntserver.MyApplication;
import com.fenrotix.auntserver.R;
import com.fenrotix.auntserver.view.Service.ChooseAuntActivity;
import com.fenrotix.auntserver.view.Service.PayActivity;
import com.fenrotix.auntserver.view.Service.ChooseCompanyActivity;
import com.fenrotix.auntserver.view.Service.ServeCareActivity;
import com.fenrotix.auntserver.view.Service.ServeCookActivity;
import com.fenrotix.auntserver.view.Service.ServeHelpActivity;
import com.fenrotix.auntserver.view.Service.ServeRepairActivity;
import com.fenrotix.auntserver.view.Service.ServeThirdCategoryActivity;
import com.fenrotix.auntserver.view.Service.ServeThirdCategoryClearActivity;
import com.fenrotix.auntserver.view.Service.ServeTwoActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The five booking forms besides the hourly one, each booked to the deposit screen. */
public class BookingFormsTest extends CompanyCase {

    /** The form as ServeMoreActivity starts it for that service; waits for the default address. */
    private <T extends Activity> T open(Class<T> form, String serverid, String title) {
        // The company user must be stored before the form is built, so the form can load that
        // company's default address.
        storeCompany();
        Intent i = new Intent(MyApplication.getInstance(), form).putExtra("serverid", serverid)
                .putExtra("title", title).putExtra("book_type", "1").putExtra("needpic", "1");
        T shown = Robolectric.buildActivity(form, i).setup().get();
        // Nothing is filled in until the default address shows, since a booking needs its place.
        waitFor(() -> text(shown, R.id.placetitle_tv).equals("国贸公寓"));
        return shown;
    }

    /** The form's chooser row, then ChooseAuntActivity as it is started: the aunts of that name ticked. */
    private void chooseAunts(Activity form, int row, String... names) {
        click(form, row);
        // This dialog option leads to picking aunts by name.
        clickText(lastDialog().getWindow().getDecorView(), "指定服务人员");
        // The started Intent is kept as the request to answer; getNextStartedActivity then takes
        // that start off the queue, so the screen started after paying is not confused with the
        // chooser.
        Intent asked = startedForResult(form);
        shadowOf(form).getNextStartedActivity();
        // Built from the form's own Intent, the chooser gets the same extras the form sends, such
        // as the service and position.
        ChooseAuntActivity chooser = Robolectric.buildActivity(ChooseAuntActivity.class, asked).setup().get();
        ListView list = chooser.findViewById(R.id.aunt_lv);
        // The list fills after an asynchronous load, so rows are searched only once some exist.
        waitFor(() -> list.getChildCount() > 0);
        for (String name : names) {
            View item = null;
            for (int i = 0; i < list.getChildCount(); i++) {
                // Of several matching rows the last is kept; with none, item stays null and the
                // click below throws, failing the test.
                if (find(list.getChildAt(i), name) != null) {
                    item = list.getChildAt(i);
                }
            }
            item.findViewById(R.id.ischoose_iv).performClick();
        }
        // OK is pressed only when ticking has not already closed the chooser, so its result is set
        // once.
        if (!chooser.isFinishing()) {
            click(chooser, R.id.ok);
        }
        // The chooser's result code and Intent go back to the form as the answer to that same
        // request.
        shadowOf(form).receiveResult(asked, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
    }

    /** ServeThirdCategory(Clear)Activity as the form starts it: each item of that name tapped (counted items: raised once). */
    private void pickItems(Activity form, int row, String... names) {
        click(form, row);
        Intent asked = startedForResult(form);
        shadowOf(form).getNextStartedActivity();
        // The started class name picks the picker to build: a name ending in ClearActivity gets
        // the Clear variant.
        Class<? extends Activity> type = asked.getComponent().getClassName().endsWith("ClearActivity")
                ? ServeThirdCategoryClearActivity.class : ServeThirdCategoryActivity.class;
        Activity picker = Robolectric.buildActivity(type, asked).setup().get();
        View root = picker.getWindow().getDecorView();
        for (String name : names) {
            // Items load asynchronously, so each name is awaited before it is looked up.
            waitFor(() -> find(root, name) != null);
            View v = find(root, name);
            // Climbs from the label to the nearest ancestor that holds an up_iv or is clickable;
            // counted items are raised by their up_iv, others are tapped themselves, so naming an
            // item twice counts it twice.
            while (v.findViewById(R.id.up_iv) == null && !v.isClickable()) {
                v = (View) v.getParent();
            }
            (v.findViewById(R.id.up_iv) != null ? v.findViewById(R.id.up_iv) : v).performClick();
            // Idling the main looper runs the work each tap posts, so the next tap sees the
            // updated count.
            shadowOf(android.os.Looper.getMainLooper()).idle();
        }
        click(picker, R.id.ok_tv);
        shadowOf(form).receiveResult(asked, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    /**
     * Depth-first search that returns the first NumberPicker under v, or null; a view that is not
     * a ViewGroup ends the loop at once.
     */
    private static android.widget.NumberPicker picker(View v) {
        if (v instanceof android.widget.NumberPicker) {
            return (android.widget.NumberPicker) v;
        }
        for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) {
            android.widget.NumberPicker p = picker(((android.view.ViewGroup) v).getChildAt(i));
            if (p != null) {
                return p;
            }
        }
        return null;
    }

    private JsonObject booked() {
        // Each test books at most once, so the first row of the bookings table is its booking.
        return backend.table("bookings").get(0).getAsJsonObject();
    }

    @Test
    public void liveInNannyForTwoDaysOfFiveHours() {
        ServeTwoActivity form = open(ServeTwoActivity.class, "5", "住家保姆");
        visitTomorrow(form, "9");
        chooseAunts(form, R.id.chooseaunt_rl, "张桂兰");
        type(form, R.id.price_et, "35");
        // One tap on help_up_iv and four on help_hourup_iv give the 2 days and 5 hours asserted
        // below, so both counts start at 1.
        click(form, R.id.help_up_iv);
        for (int i = 0; i < 4; i++) {
            click(form, R.id.help_hourup_iv);
        }
        click(form, R.id.pay_tv);
        PayActivity pay = follow(form);
        assertEquals("2", booked().get("expect_time").getAsString());
        assertEquals("5", booked().get("day_time").getAsString());
        // auntids carries the id of the one aunt ticked in the chooser.
        assertEquals("1301", backend.last("order/booking").get("auntids"));
        assertEquals("住家保姆", text(pay, R.id.servername_tv));
        // 35 yuan an hour, 5 hours a day, 2 days, one aunt, 20%
        assertEquals("支付定金70.0元", text(pay, R.id.pay_tv));
    }

    @Test
    public void applianceCleaningOfTwoAirConditioners() {
        ServeHelpActivity form = open(ServeHelpActivity.class, "3", "家电清洗");
        visitTomorrow(form, "14");
        // Naming the item twice raises its count to 2, which third_json records.
        pickItems(form, R.id.hoursecleancontent_tv, "空调", "空调");
        chooseAunts(form, R.id.hc_chooseauntcontent_tv, "刘淑芬");
        click(form, R.id.pay_tv);
        PayActivity pay = follow(form);
        assertEquals("1302", backend.last("order/booking").get("auntids"));
        assertEquals("2", com.google.gson.JsonParser.parseString(booked().get("third_json").getAsString())
                .getAsJsonArray().get(0).getAsJsonObject().get("count").getAsString());
        // the service's 50 yuan and two air conditioners at 80, 20%
        assertEquals("支付定金42.0元", text(pay, R.id.pay_tv));
    }

    @Test
    public void homeCookingOfLunchInSichuanStyle() {
        ServeCookActivity form = open(ServeCookActivity.class, "4", "上门做饭");
        visitTomorrow(form, "11");
        pickItems(form, R.id.ck_meal_rl, "川菜");
        click(form, R.id.ck_lunch);
        chooseAunts(form, R.id.chooseaunt_rl, "刘淑芬");
        click(form, R.id.pay_tv);
        PayActivity pay = follow(form);
        // Ticking lunch is recorded as foodselect "2", and the dish picked appears in third_json
        // by its id.
        assertEquals("2", booked().get("foodselect").getAsString());
        assertEquals("1322", com.google.gson.JsonParser.parseString(booked().get("third_json").getAsString())
                .getAsJsonArray().get(0).getAsJsonObject().get("id").getAsString());
        assertEquals("上门做饭", text(pay, R.id.servername_tv));
        // 50 yuan a visit, 20%
        assertEquals("支付定金10.0元", text(pay, R.id.pay_tv));
    }

    @Test
    public void plumbingAndWiringRepairOfALeakAndATrippedSwitch() {
        ServeRepairActivity form = open(ServeRepairActivity.class, "12", "水电维修");
        visitTomorrow(form, "15");
        // The repair items load asynchronously; once the second one shows, both can be tapped.
        waitFor(() -> find(form.getWindow().getDecorView(), "跳闸") != null);
        clickText(form.getWindow().getDecorView(), "漏水");
        clickText(form.getWindow().getDecorView(), "跳闸");
        type(form, R.id.w_repair_et, "厨房插座");
        chooseAunts(form, R.id.chooseaunt_rl, "刘淑芬");
        click(form, R.id.pay_tv);
        PayActivity pay = follow(form);
        assertEquals("厨房插座", booked().get("reason_mark").getAsString());
        // The two items ticked become two entries in third_json.
        assertEquals(2, com.google.gson.JsonParser.parseString(booked().get("third_json").getAsString()).getAsJsonArray().size());
        assertEquals("水电维修", text(pay, R.id.servername_tv));
        // 70 yuan a visit, 20%
        assertEquals("支付定金14.0元", text(pay, R.id.pay_tv));
    }

    @Test
    public void lockRepairThenLockChangeSendsBothCodes() {
        // Service 13 is added to this aunt's servers, so she is offered when this lock service is
        // booked.
        backend.findBy("aunts", "userid", "1302").getAsJsonArray("servers").add(13);
        ServeRepairActivity form = open(ServeRepairActivity.class, "13", "开锁换锁");
        visitTomorrow(form, "10");
        clickText(form.getWindow().getDecorView(), "修锁");
        clickText(form.getWindow().getDecorView(), "换锁");
        chooseAunts(form, R.id.chooseaunt_rl, "刘淑芬");
        click(form, R.id.pay_tv);
        follow(form);
        // Both lock choices reach foodselect as two comma-separated codes.
        assertEquals("2,1", booked().get("foodselect").getAsString());
    }

    @Test
    public void repairMinuteUpFrom59WrapsToZero() {
        ServeRepairActivity form = open(ServeRepairActivity.class, "12", "水电维修");
        visitTomorrow(form, "15");
        ((android.widget.TextView) form.findViewById(R.id.min_tv)).setText("59");
        click(form, R.id.upmin_iv);
        waitFor(() -> find(form.getWindow().getDecorView(), "跳闸") != null);
        clickText(form.getWindow().getDecorView(), "跳闸");
        click(form, R.id.pay_tv);
        follow(form);
        assertEquals(" 15:00:00", booked().get("server_time").getAsString().substring(10));
    }

    @Test
    public void elderCareTrialOfTwoAndAHalfDaysByACompany() {
        ServeCareActivity form = open(ServeCareActivity.class, "16", "养老护理");
        visitTomorrow(form, "8");
        click(form, R.id.wk_day_rl);
        // HalfDayDialog: the third of its half days, then its button
        View dialog = lastDialog().getWindow().getDecorView();
        // Index 2 selects the third half-day value, which the form then shows as 1.5 days.
        picker(dialog).setValue(2);
        clickText(dialog, "确定");
        assertEquals("1.5", text(form, R.id.ck_numcontent_tv));
        // The up button adds a whole day: 1.5 becomes 2.5.
        click(form, R.id.ck_up_iv);
        assertEquals("2.5", text(form, R.id.ck_numcontent_tv));
        click(form, R.id.old_choosecontent_tv);
        Intent asked = startedForResult(form);
        shadowOf(form).getNextStartedActivity();
        ChooseCompanyActivity chooser = Robolectric.buildActivity(ChooseCompanyActivity.class, asked).setup().get();
        waitFor(() -> find(chooser.getWindow().getDecorView(), "优选家政") != null);
        // Tapping the company's choose icon sets the chooser's result, which is passed straight
        // back to the form.
        chooser.findViewById(R.id.choosecompany_iv).performClick();
        shadowOf(form).receiveResult(asked, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
        click(form, R.id.pay_tv);
        PayActivity pay = follow(form);
        // With a company chosen, the request carries aunt_type "2" and the booking's auntList
        // holds the company's name.
        assertEquals("2", backend.last("order/booking").get("aunt_type"));
        assertEquals("1", booked().get("order_type").getAsString());
        assertEquals("优选家政", booked().getAsJsonArray("auntList").get(0).getAsJsonObject().get("name").getAsString());
        // 30 yuan a day for a trial of 2.5 days, 20%
        assertEquals("支付定金15.0元", text(pay, R.id.pay_tv));
    }

    @Test
    public void formsStopWithoutTheirOwnRequiredField() {
        ServeTwoActivity nanny = open(ServeTwoActivity.class, "5", "住家保姆");
        visitTomorrow(nanny, "9");
        chooseAunts(nanny, R.id.chooseaunt_rl, "张桂兰");
        click(nanny, R.id.pay_tv);
        assertEquals("请输入单价", toast());
        ServeHelpActivity cleaning = open(ServeHelpActivity.class, "3", "家电清洗");
        visitTomorrow(cleaning, "9");
        click(cleaning, R.id.pay_tv);
        assertEquals("  请选择清洗内容  ", toast());
        // serverid "11" opens the repair form for another service; with nothing ticked it refuses,
        // and no booking request is ever sent.
        ServeRepairActivity repair = open(ServeRepairActivity.class, "11", "家电维修");
        visitTomorrow(repair, "9");
        click(repair, R.id.pay_tv);
        assertEquals("请选择维修内容", toast());
        assertNull(backend.last("order/booking"));
    }
}
