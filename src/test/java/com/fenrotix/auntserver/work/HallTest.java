/*
 * Exercises the main screen and the order hall against the backend of WorkCase: push registration,
 * heartbeats, the kept tab, pausing order taking, and accepting, grabbing and refusing orders.
 * openMain builds the main screen and returns once the hourly-worker order shows in the hall, and
 * order reads a seeded order so a test can check what a request changed. Tests act on visible text
 * through the shows, texts and withText helpers, and wait for the matching request or view before
 * asserting.
 */
package com.fenrotix.auntserver.work;

import android.content.Intent;
import android.location.Location;

import com.amap.api.location.AMapLocation;
import com.fenrotix.auntserver.MyApplication;
import com.fenrotix.auntserver.R;
import com.fenrotix.auntserver.service.ForeGroundService;
import com.fenrotix.auntserver.service.LocationService;
import com.fenrotix.auntserver.view.base.MainActivity;
import com.fenrotix.auntserver.view.order.NewOrderDetailActivity;
import com.fenrotix.auntserver.view.order.RejectOrder;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screen, taking orders, the order hall, refusing. */
public class HallTest extends WorkCase {

    static MainActivity openMain() {
        storeAunt();
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waiting for the hourly order means the hall has loaded, so each test starts from a
        // filled hall.
        waitFor(() -> shows(a, "【小时工】"));
        return a;
    }

    static JsonObject order(int id) {
        // Order ids are stored as strings, so the number is turned into one for the lookup.
        return backend.findBy("orders", "orderid", "" + id);
    }

    @Test
    public void mainScreenRegistersPushAndSendsHeartbeats() {
        storeAunt();
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        // Opening the main screen fetches the late time and registers the push id; latetime
        // becomes 30 from the answer, and her pushkey becomes the phone's push id.
        waitFor(() -> backend.last("system/getOrderLateTime") != null && backend.last("system/registerAuntPush") != null);
        waitFor(() -> MyApplication.latetime == 30);
        assertEquals(MyApplication.getInstance().getPushId(), backend.findBy("aunts", "userid", "1").get("pushkey").getAsString());
        assertTrue(texts(c.get()).containsAll(java.util.Arrays.asList("首页", "订单", "任务", "我的")));
        java.util.List<String> services = new java.util.ArrayList<>();
        // Drains the started services; the foreground and the location service must both be among
        // them.
        for (Intent s; (s = shadowOf(c.get()).getNextStartedService()) != null; ) {
            services.add(s.getComponent().getClassName());
        }
        assertTrue(services.toString(), services.contains(ForeGroundService.class.getName())
                && services.contains(LocationService.class.getName()));

        // the location comes from AMap; each fix goes to the stand-in while the main screen lives
        LocationService service = Robolectric.buildService(LocationService.class).create().get();
        // A fix at 39.95 is sent as a heartbeat and stored as her latitude.
        service.mLocationListener.onLocationChanged(fix(39.95, 116.40));
        waitFor(() -> backend.last("user/heartBeat") != null);
        assertEquals("39.95", backend.findBy("aunts", "userid", "1").get("latitude").getAsString());
        c.pause().stop().destroy();
        // After the main screen is destroyed, a second fix must add no request, so the count taken
        // before it must not change.
        int before = backend.requests.size();
        service.mLocationListener.onLocationChanged(fix(40.0, 116.5));
        waitFor(() -> true);
        assertEquals(before, backend.requests.size());
    }

    @Test
    public void theOpenTabStaysAfterTheScreenIsRebuilt() {
        storeAunt();
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        // After switching to the orders tab and rebuilding the activity, the fragment tagged
        // "order" must still be the one shown.
        click(c.get(), R.id.order_li);
        c.recreate();
        waitFor(() -> true);
        assertFalse(c.get().getSupportFragmentManager().findFragmentByTag("order").isHidden());
    }

    private static AMapLocation fix(double lat, double lng) {
        // The AMap fix is built on a plain Location with the gps provider, then given the
        // coordinates.
        AMapLocation l = new AMapLocation(new Location("gps"));
        l.setLatitude(lat);
        l.setLongitude(lng);
        return l;
    }

    @Test
    public void stopAndStartTakingOrders() {
        MainActivity a = openMain();
        // live_state 0 means taking orders; the switch sets it to 1, shows the leave text and
        // empties the hall of the hourly order, and a second tap sets it back to 0.
        assertEquals(0, backend.findBy("aunts", "userid", "1").get("live_state").getAsInt());
        click(a, R.id.sc_state);
        waitFor(() -> shows(a, "离开"));
        assertEquals(1, backend.findBy("aunts", "userid", "1").get("live_state").getAsInt());
        assertFalse(shows(a, "【小时工】"));
        click(a, R.id.sc_state);
        waitFor(() -> shows(a, "【小时工】"));
        assertEquals(0, backend.findBy("aunts", "userid", "1").get("live_state").getAsInt());
    }

    @Test
    public void hallListsNearbyOpenOrdersAndAcceptTakesOne() {
        MainActivity a = openMain();
        waitFor(() -> shows(a, "【家电维修】"));
        // Nearby open orders are listed with their distance.
        assertTrue(texts(a).contains("距离我0.9km"));
        assertFalse(texts(a).toString().contains("上海"));   // order 103 is far away
        // The first accept button takes order 101: its state becomes 2 with her id 1 as auntid,
        // the detail screen opens, and the order leaves the hall while the repair order stays. The
        // class is kept in an array so the value seen by the wait can be checked after it.
        withText(a, "接受订单").performClick();
        String[] next = new String[1];
        waitFor(() -> (next[0] = nextStarted(a)) != null);
        assertEquals(NewOrderDetailActivity.class.getName(), next[0]);
        assertEquals(2, order(101).get("state").getAsInt());
        assertEquals(1, order(101).get("auntid").getAsInt());
        waitFor(() -> !shows(a, "【小时工】"));
        assertTrue(shows(a, "【家电维修】"));
    }

    @Test
    public void grabbingAnOrderSomeoneTookFails() {
        MainActivity a = openMain();
        waitFor(() -> shows(a, "立即抢单"));
        // Aunt 7 takes order 102 on the backend after it is shown, so the phone's grab fails with
        // a toast, compared trimmed since toasts can be padded, and the order keeps auntid 7.
        order(102).addProperty("auntid", 7);
        order(102).addProperty("state", 2);
        withText(a, "立即抢单").performClick();
        waitFor(() -> "订单已被抢".equals(String.valueOf(ShadowToast.getTextOfLatestToast()).trim()));
        assertEquals(7, order(102).get("auntid").getAsInt());
    }

    @Test
    public void refuseWithAReasonLeavesHerHall() {
        MainActivity a = openMain();
        // Refusing asks for confirmation in a dialog, then opens RejectOrder, which lists reasons
        // from the backend.
        withText(a, "拒绝订单").performClick();
        clickOnDialog(R.id.ok_tv);
        Intent refuse = shadowOf(a).getNextStartedActivity();
        assertEquals(RejectOrder.class.getName(), refuse.getComponent().getClassName());

        RejectOrder r = Robolectric.buildActivity(RejectOrder.class, refuse).setup().get();
        waitFor(() -> shows(r, "距离太远"));
        type(r, R.id.editText, "下午有课");
        click(r, R.id.title_btn);
        // Submitting stores the chosen reason and typed text against order 101, shows the toast
        // and starts another screen, while the order stays at state 1.
        waitFor(() -> backend.last("home/refuseOrder") != null && nextStarted(r) != null);
        JsonObject refusal = backend.findBy("refusals", "orderid", "101");
        assertEquals("距离太远", refusal.get("reason").getAsString());
        assertEquals("下午有课", refusal.get("content").getAsString());
        assertTrue(ShadowToast.showedToast("拒单成功"));
        assertEquals(1, order(101).get("state").getAsInt());

        // A new main screen no longer shows her the refused hourly order, while the repair order
        // and the grab button for order 102 remain.
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> shows(again, "【家电维修】"));
        assertNull(withText(again, "【小时工】"));
        assertNotNull(withText(again, "立即抢单"));
    }
}
