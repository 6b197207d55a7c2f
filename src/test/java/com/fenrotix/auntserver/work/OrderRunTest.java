/*
 * Runs order 104's detail screen through its states against the test backend. Each test first sets
 * the backend's order record, then builds the screen through detail and drives its footer buttons
 * and dialogs. act is the common step: it clicks a footer button, optionally confirms the dialog,
 * then waits for the backend state and for the detail to be requested again. Other tests cover the
 * order list on the main screen, the fee, price and payment dialogs, and giving an order back
 * through CancelOrder, which refuses an order already started.
 */
package com.fenrotix.auntserver.work;

import android.content.Intent;

import com.fenrotix.auntserver.R;
import com.fenrotix.auntserver.view.base.MainActivity;
import com.fenrotix.auntserver.view.order.CancelOrder;
import com.fenrotix.auntserver.view.order.NewOrderDetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static com.fenrotix.auntserver.work.HallTest.order;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Her orders, running one through its states, giving one back; the state and late rules. */
public class OrderRunTest extends WorkCase {

    private static NewOrderDetailActivity detail(int orderid) {
        // type 2 is the extra the message link also passes for an order of hers. The wait requires
        // the detail request and children in add_line_ll, so the order's lines are drawn before a
        // test looks for buttons.
        NewOrderDetailActivity a = Robolectric.buildActivity(NewOrderDetailActivity.class, new Intent()
                .putExtra("orderid", "" + orderid).putExtra("type", "2")).setup().get();
        waitFor(() -> shows(a, "订单详情") && backend.last("order/orderDetailNew") != null && a.findViewById(R.id.add_line_ll) != null
                && ((android.view.ViewGroup) a.findViewById(R.id.add_line_ll)).getChildCount() > 0);
        return a;
    }

    /** Clicks the footer's button of that text, confirms the dialog it opens, and waits for the new state. */
    private static void act(NewOrderDetailActivity a, String button, int confirm, int state) {
        waitFor(() -> shows(a, button));
        withText(a, button).performClick();
        waitFor(() -> true);
        // A confirm of 0 means no dialog is clicked here, as for 开始服务, whose two dialogs the
        // caller clicks itself.
        if (confirm != 0) {
            clickOnDialog(confirm);
        }
        // Passing the state the order already has, as the 开始服务 step does with 3, makes this wait
        // pass at once.
        waitFor(() -> order(104).get("state").getAsInt() == state);
        // Waits until the detail is requested again, so the footer holds the new state's buttons
        // before the next act looks for one.
        waitFor(() -> backend.requests.get(backend.requests.size() - 1).path.equals("order/orderDetailNew"));
        waitFor(() -> true);
    }

    @Test
    public void myOrdersListInProgressAndCompleted() {
        storeAunt();
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        // order_li switches the main screen to her orders.
        click(a, R.id.order_li);
        waitFor(() -> texts(a).contains("待出发") && texts(a).contains("已完成"));
        // the in-progress page (first) holds order 104, the completed page order 105, each once
        java.util.List<String> t = texts(a);
        assertTrue(t.indexOf("进行中") < t.indexOf("待出发") && t.indexOf("待出发") < t.indexOf("已完成"));
        assertEquals(1, java.util.Collections.frequency(t, "朝阳区团结湖3号楼101"));
        assertEquals(1, java.util.Collections.frequency(t, "朝阳区三里屯5号"));
        // indexOf would give -1 for a missing text, but the frequency checks above already prove
        // both addresses are present.
        assertTrue(t.indexOf("朝阳区团结湖3号楼101") < t.indexOf("已完成"));
    }

    @Test
    public void runAnOrderFromDepartureToEndAndGiveTheLateReason() {
        storeAunt();
        NewOrderDetailActivity a = detail(104);
        // 立即出发 is the state-2 button (see eachStateShowsItsButtons); confirming its dialog moves
        // the order to 3.
        act(a, "立即出发", R.id.ok_tv, 3);
        // 开始服务 leaves the state at 3 until two further dialogs are passed, so act gets 0 and 3 and
        // the dialogs are clicked below.
        act(a, "开始服务", 0, 3);
        clickOnDialog(R.id.sure);             // the countdown
        clickOnDialog(R.id.ok_tv);            // "您确定要开始吗?"
        // Only after both dialogs does the order reach state 4, where the timer and the stop
        // button show.
        waitFor(() -> order(104).get("state").getAsInt() == 4);
        waitFor(() -> a.findViewById(R.id.btn_stop_order).isShown());
        assertTrue(a.findViewById(R.id.tv_time).isShown());

        // Stopping sets server_state to 1 and shows the continue button; continuing sets it back
        // to 0.
        click(a, R.id.btn_stop_order);
        waitFor(() -> order(104).get("server_state").getAsInt() == 1);
        waitFor(() -> a.findViewById(R.id.btn_continue_order).isShown());
        click(a, R.id.btn_continue_order);
        waitFor(() -> order(104).get("server_state").getAsInt() == 0);

        // booked for 2024: she started late, so ending asks why
        act(a, "结束服务", R.id.ok_tv, 5);
        // Waits until the late-reason prompt appears, either as text on the screen or as a showing
        // dialog.
        waitFor(() -> shows(a, "迟到原因") || texts(a).isEmpty() || org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        android.app.Dialog later = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((android.widget.EditText) later.findViewById(R.id.et_content)).setText("路上堵车");
        clickOnDialog(R.id.sure);
        // The reason typed into the dialog is stored on the order as reason_mark.
        waitFor(() -> order(104).has("reason_mark"));
        assertEquals("路上堵车", order(104).get("reason_mark").getAsString());
        waitFor(() -> shows(a, "增值服务费"));
        // In state 5 the stop button is gone and the fee button is shown.
        assertFalse(a.findViewById(R.id.btn_stop_order).isShown());
    }

    @Test
    public void onTimeEndAsksNoReason() {
        storeAunt();
        // State 3 with a service time far in the future, so starting and ending cannot count as
        // late.
        order(104).addProperty("state", 3);
        order(104).addProperty("server_time", "2099-01-01 09:00");
        NewOrderDetailActivity a = detail(104);
        act(a, "开始服务", 0, 3);
        clickOnDialog(R.id.sure);
        clickOnDialog(R.id.ok_tv);
        waitFor(() -> order(104).get("state").getAsInt() == 4);
        waitFor(() -> shows(a, "结束服务"));
        act(a, "结束服务", R.id.ok_tv, 5);
        // The backend marks the order not late, and no reason prompt appears.
        assertFalse(order(104).get("late").getAsBoolean());
        assertFalse(shows(a, "迟到原因"));
    }

    @Test
    public void extraFeeAndPaymentQrOfAnEndedOrder() {
        storeAunt();
        // The extra-fee button is offered in state 5, after the service ended.
        order(104).addProperty("state", 5);
        NewOrderDetailActivity a = detail(104);
        withText(a, "增值服务费").performClick();
        android.app.Dialog fee = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((android.widget.EditText) fee.findViewById(R.id.et_content)).setText("30");
        clickOnDialog(R.id.sure);
        // The typed amount is stored on the order as otherPrice, as the string 30.
        waitFor(() -> order(104).has("otherPrice"));
        assertEquals("30", order(104).get("otherPrice").getAsString());

        // a medical-care order collects the payment by QR code: WeChat here
        order(104).addProperty("categoryid", 17);
        order(104).addProperty("monthmoney", 4000);
        order(104).addProperty("expected_price", "4000");
        // A fresh detail screen is built so it reads the changed category and price.
        NewOrderDetailActivity care = detail(104);
        withText(care, "付款").performClick();
        clickOnDialog(R.id.camera);
        waitFor(() -> backend.last("order/createQrcode") != null);
        // Either the WeChat prompt text or a CustomPopDialog2 on top counts as the QR code being
        // shown.
        waitFor(() -> shows(care, "请使用微信支付") || org.robolectric.shadows.ShadowDialog.getLatestDialog() instanceof
                com.fenrotix.auntserver.dialog.CustomPopDialog2);
        assertEquals("6", order(104).get("pay_type").getAsString());
    }

    @Test
    public void aPriceChangeShowsTheNewOrderFee() {
        storeAunt();
        order(104).addProperty("categoryid", 3);   // a repair order: its detail shows the order fee
        order(104).addProperty("state", 5);
        order(104).addProperty("expectedIncome", "120");
        NewOrderDetailActivity a = detail(104);
        // The fee is shown as expectedIncome followed by a space and 元.
        waitFor(() -> texts(a).contains("120 元"));
        // 修改费用 opens a dialog whose et_content takes the new fee; after sure, 150 元 replaces 120 元
        // on screen.
        withText(a, "修改费用").performClick();
        ((android.widget.EditText) org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.et_content)).setText("150");
        clickOnDialog(R.id.sure);
        waitFor(() -> texts(a).contains("150 元"));
        assertFalse(texts(a).contains("120 元"));
    }

    @Test
    public void eachStateShowsItsButtons() {
        storeAunt();
        // Each pair is an order state and a button that must show in it.
        String[][] expected = {{"1", "拒绝"}, {"2", "立即出发"}, {"3", "开始服务"}, {"4", "结束服务"}};
        for (String[] e : expected) {
            order(104).addProperty("state", Integer.parseInt(e[0]));
            NewOrderDetailActivity a = detail(104);
            waitFor(() -> shows(a, e[1]));
            // The state string is the assertion message that names a failing case; 取消订单 shows only
            // in states 2 and 3.
            assertEquals(e[0], e[0].equals("2") || e[0].equals("3"), shows(a, "取消订单"));
            assertEquals(e[0], e[0].equals("1"), shows(a, "接单"));   // an accept order: 拒绝 | 接单
        }
        // accept_type 1 turns a state-1 order into a grab order, which shows 抢单 and no 拒绝.
        order(104).addProperty("accept_type", 1);
        order(104).addProperty("state", 1);
        NewOrderDetailActivity grab = detail(104);
        assertTrue(shows(grab, "抢单"));
        assertFalse(shows(grab, "拒绝"));
        // State 6 has no footer buttons: btn_right is hidden and ll_foot_view is empty.
        order(104).addProperty("state", 6);
        NewOrderDetailActivity done = detail(104);
        assertFalse(done.findViewById(R.id.btn_right).isShown());
        assertEquals(0, ((android.view.ViewGroup) done.findViewById(R.id.ll_foot_view)).getChildCount());
    }

    @Test
    public void giveAnOrderBackToTheHall() {
        storeAunt();
        NewOrderDetailActivity a = detail(104);
        withText(a, "取消订单").performClick();
        // The cancel button starts CancelOrder rather than cancelling at once.
        Intent back = shadowOf(a).getNextStartedActivity();
        assertEquals(CancelOrder.class.getName(), back.getComponent().getClassName());
        CancelOrder c = Robolectric.buildActivity(CancelOrder.class, back).setup().get();
        // The stored reason is 身体不适, not the typed text, so the reason recorded comes from the
        // screen's listed choice, not from editText.
        waitFor(() -> shows(c, "身体不适"));
        type(c, R.id.editText, "发烧了");
        click(c, R.id.tv_commit);
        waitFor(c::isFinishing);
        assertTrue(ShadowToast.showedToast("退单成功"));
        // Giving the order back returns it to state 1 with no auntid, so it is free again.
        assertEquals(1, order(104).get("state").getAsInt());
        assertFalse(order(104).has("auntid"));
        assertEquals("身体不适", backend.findBy("refusals", "orderid", "104").get("reason").getAsString());
    }

    @Test
    public void aStartedOrderCannotBeGivenBack() {
        storeAunt();
        order(104).addProperty("state", 4);
        // Built from just an orderid extra, the way the detail screen's button passes it.
        CancelOrder c = Robolectric.buildActivity(CancelOrder.class, new Intent().putExtra("orderid", "104")).setup().get();
        waitFor(() -> shows(c, "身体不适"));
        click(c, R.id.tv_commit);
        waitFor(() -> backend.last("order/cancelOrder") != null);
        // After the refused request the commit button is enabled again, the screen stays open, and
        // the state is still 4.
        waitFor(() -> c.findViewById(R.id.tv_commit).isEnabled());
        assertFalse(c.isFinishing());
        assertEquals(4, order(104).get("state").getAsInt());
    }
}
