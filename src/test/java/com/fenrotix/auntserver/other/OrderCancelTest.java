/*
 * Opens the company's order-cancel screen for three orders and checks what each state allows: a
 * taken order shows a settlement and is paid for through the WeChat option, an untaken order is
 * cancelled once at least one reason is ticked, and an order in service is refused with a toast.
 * The reasons grid is measured and laid out by hand each time it is read, so its item views can be
 * found and clicked.
 */
package com.fenrotix.auntserver.other;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenrotix.auntserver.AppCase;
import com.fenrotix.auntserver.R;
import com.fenrotix.auntserver.view.company.OrderCancelActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The company cancels a booked order with reasons, paying the settlement when an aunt has taken it. */
public class OrderCancelTest extends AppCase {

    /**
     * Logs the company in, opens the screen and waits for the order/cancel request and the three
     * reason items before any test touches the grid.
     */
    private static OrderCancelActivity cancel(String orderid) {
        storeCompany();
        Intent i = new Intent().putExtra("orderid", orderid);
        OrderCancelActivity a = Robolectric.buildActivity(OrderCancelActivity.class, i).setup().get();
        waitFor(() -> backend.last("order/cancel") != null && reasons(a).getChildCount() == 3);
        return a;
    }

    private static ViewGroup reasons(Activity a) {
        ViewGroup grid = a.findViewById(R.id.gridView);
        // Without a measure and layout pass the grid has no child views, so getChildCount would
        // stay 0.
        grid.measure(0, 0);
        grid.layout(0, 0, 1080, 600);
        return grid;
    }

    private static void tick(Activity a, int position) {
        // Ticks the reason at the given position by clicking its text view.
        reasons(a).getChildAt(position).findViewById(R.id.tv_item).performClick();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void takenOrderIsCancelledWithSettlementPaidByWeChat() {
        OrderCancelActivity a = cancel("903");
        assertEquals("阿姨已接单", text(a, R.id.tv_orderstate));
        // The order price shows 30.0, and the settlement for a taken order shows 25.0 with a
        // currency suffix.
        assertEquals("30.0", text(a, R.id.tv_money));
        assertEquals("25.0元", text(a, R.id.tv_jxiesuan_money));
        assertTrue(a.findViewById(R.id.rl_jiesuan).isShown());

        tick(a, 1);
        type(a, R.id.et_reason, "家里临时有事");
        click(a, R.id.tv_commit);
        // Picks the WeChat option in the payment dialog that opens after commit.
        ShadowDialog.getLatestDialog().findViewById(R.id.wxpay_layout).performClick();
        waitFor(a::isFinishing);
        JsonObject c = backend.findBy("cancels", "orderid", "903");
        // The stored cancel keeps the ticked reason's text, not its position.
        assertEquals("[\"不需要服务了\"]", c.get("reasons").toString());
        assertEquals("家里临时有事", c.get("content").getAsString());
        assertEquals(25.0, c.get("price").getAsDouble(), 0);
        // The cancel is stored with price 25.0 and state wait.
        assertEquals("wait", c.get("state").getAsString());
    }

    @Test
    public void untakenOrderIsCancelledFreeOnceAReasonIsTicked() {
        OrderCancelActivity a = cancel("904");
        assertFalse(a.findViewById(R.id.rl_jiesuan).isShown());
        // Committing with no reason ticked is refused and sends no cancel request.
        click(a, R.id.tv_commit);
        assertEquals("请选择原因标签", ShadowToast.getTextOfLatestToast());
        assertNull(backend.last("order/companyCancelOrder"));

        tick(a, 0);
        tick(a, 2);
        click(a, R.id.tv_commit);
        waitFor(a::isFinishing);
        assertEquals("订单已取消", ShadowToast.getTextOfLatestToast());
        // For an untaken order the ticked positions are sent as a comma-joined string, here 0 and
        // 2.
        assertEquals("0,2", backend.last("order/companyCancelOrder").get("reason"));
        // The order moves to state 5.
        assertEquals(5, backend.findBy("orders", "orderid", "904").get("state").getAsInt());
        // The company balance after the cancel is 5020.0.
        assertEquals(5020.0, backend.findBy("companies", "userid", "1").get("balance").getAsDouble(), 0);
    }

    @Test
    public void anOrderInServiceCannotBeCancelled() {
        storeCompany();
        Intent i = new Intent().putExtra("orderid", "901");
        Robolectric.buildActivity(OrderCancelActivity.class, i).setup();
        // The toast is matched with contains, so only the message part must appear in its text.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null
                && ShadowToast.getTextOfLatestToast().contains("订单已开始服务，不能取消"));
    }
}
