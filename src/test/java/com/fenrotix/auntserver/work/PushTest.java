/*
 * Feeds custom messages through the JPush class's sendCustomMessage broadcast and checks what the
 * app's receiver does with each type. It looks at the notification posted under id 2, the screen
 * that notification's tap opens, hall reloads, toasts and dialogs on an open screen. push builds
 * the extra as a JSON object of type t, title m and data d; tapped reads the intent saved in
 * notification 2. Whether a main screen exists changes routing: without one, the tap goes to
 * AutoLoginActivity, with the target named in extras.
 */
package com.fenrotix.auntserver.work;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.fenrotix.auntserver.R;
import com.fenrotix.auntserver.view.base.MainActivity;
import com.fenrotix.auntserver.view.company.OrderDetialActivity;
import com.fenrotix.auntserver.view.login.AutoLoginActivity;
import com.fenrotix.auntserver.view.order.NewOrderDetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import cn.jpush.android.api.JPushInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Pushes reach the receiver; each type notifies, opens its screen, or is shown by the open screen. */
public class PushTest extends WorkCase {

    private static void push(String t, String m, String d) {
        Context app = RuntimeEnvironment.getApplication();
        // m is sent both as the message and inside the extra. d goes into the JSON unescaped, so
        // callers escape its quotes themselves, as the red-packet test does.
        JPushInterface.sendCustomMessage(app, m, "{\"t\":\"" + t + "\",\"m\":\"" + m + "\",\"d\":\"" + d + "\"}");
        waitFor(() -> true);
    }

    /** The screen the last notification opens. */
    private static Intent tapped() {
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // Every push is read back from notification id 2, so a later push's notice is the one
        // tapped sees.
        Notification n = shadowOf(nm).getNotification(2);
        return shadowOf(n.contentIntent).getSavedIntent();
    }

    @Test
    public void newOrderIsAnnouncedAndReloadsTheHall() {
        HallTest.openMain();
        // Counts the hall's orderList requests before the push, so the wait can see one more.
        long before = backend.requests.stream().filter(r -> r.path.equals("home/orderList")).count();
        push("1", "新订单", "朝阳区有一笔小时工订单");
        waitFor(() -> backend.requests.stream().filter(r -> r.path.equals("home/orderList")).count() > before);
        assertTrue(ShadowToast.showedToast("朝阳区有一笔小时工订单"));
        // Even with the main screen open, the new-order notice opens AutoLoginActivity.
        assertEquals(AutoLoginActivity.class.getName(), tapped().getComponent().getClassName());
    }

    @Test
    public void aNoticeIsPostedOnAChannelThatExists() {
        storeAunt();
        push("2", "提现已到账", "");
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // The notice's channel id must name a channel registered with the manager.
        assertNotNull(nm.getNotificationChannel(shadowOf(nm).getNotification(2).getChannelId()));
    }

    @Test
    public void orderUpdateOpensHerOrderWhileTheAppRuns() {
        MainActivity a = HallTest.openMain();
        push("5", "订单已改派给您", "订单号: 104");
        Intent open = tapped();
        assertEquals(NewOrderDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("104", open.getStringExtra("orderid"));
        // the open screen tells her too, and its notice opens the same order
        clickOnDialog(R.id.notice_tv);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(NewOrderDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("104", next.getStringExtra("orderid"));
    }

    @Test
    public void pushTypesRouteTheSameAliveOrNot() {
        storeAunt();
        // no main screen: the tap goes through the launcher, which is told the page
        push("20", "清洗完成", "订单号: 104");
        assertEquals(AutoLoginActivity.class.getName(), tapped().getComponent().getClassName());
        // Without a main screen the launcher is given the target's simple class name in to, and
        // the order number taken from the 订单号 text in extra.
        assertEquals("NewOrderDetailActivity", tapped().getStringExtra("to"));
        assertEquals("104", tapped().getStringExtra("extra"));
        push("17", "取消预约", "订单号: 104");
        assertEquals("OrderDetialActivity", tapped().getStringExtra("to"));
        push("9", "公司邀请", "公司: 20");
        assertEquals("MainActivity", tapped().getStringExtra("to"));

        // With a main screen set up, the same types open their screens directly.
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        // Types 20, 22, 23 and 25 all open the new order detail; the type is the assertion
        // message.
        for (String t : new String[]{"20", "22", "23", "25"}) {
            push(t, "订单变更", "订单号: 104");
            assertEquals(t, NewOrderDetailActivity.class.getName(), tapped().getComponent().getClassName());
        }
        push("19", "后台变更", "订单号: 104");
        assertEquals(OrderDetialActivity.class.getName(), tapped().getComponent().getClassName());
        // A company invite opens MainActivity with flag showDialog and the company id, the extras
        // MessageTest uses for its invite dialog.
        push("9", "公司邀请", "公司: 20");
        assertEquals(MainActivity.class.getName(), tapped().getComponent().getClassName());
        assertEquals("showDialog", tapped().getStringExtra("flag"));
        assertEquals("20", tapped().getStringExtra("extra"));
        // Pausing puts the main screen in the background before type 28 arrives.
        c.pause();
        // type 28 acts only in the foreground; in the background it leaves no notification
        ((NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        push("28", "申请已通过", "");
        assertNull(shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(2));
    }

    @Test
    public void aRefusedOrderTappedWithTheAppClosedOpensItsDetail() {
        storeAunt();
        push("4", "系统拒单", "订单号: 104");
        // The launcher is built from the tapped intent; skip passes its pages, and it then starts
        // OrderDetialActivity with the order number in extra.
        AutoLoginActivity a = Robolectric.buildActivity(AutoLoginActivity.class, tapped()).setup().get();
        waitFor(() -> a.findViewById(R.id.vp).isShown());
        click(a, R.id.skip);
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent open = shadowOf(a).getNextStartedActivity();
        assertEquals(OrderDetialActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("104", open.getStringExtra("extra"));
    }

    @Test
    public void redPacketIsShownByTheOpenScreen() {
        HallTest.openMain();
        // The escaped quotes survive into the outer JSON, so d holds a JSON object with dataid and
        // count.
        push("7", "您收到一个红包", "{\\\"dataid\\\":3,\\\"count\\\":8.8}");
        // The open screen shows the red packet in a dialog, while the notice opens
        // HongbaoActivity.
        assertTrue(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        assertEquals("com.fenrotix.auntserver.view.aunt.HongbaoActivity", tapped().getComponent().getClassName());
    }
}
