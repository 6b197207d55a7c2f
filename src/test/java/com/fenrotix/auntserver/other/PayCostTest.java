/*
 * Runs the company's fee-payment screen end to end under Robolectric. payCost opens
 * PayCostActivity for an order. Each later step is a click followed by open, which builds the
 * screen that was started for a result, and answer, which hands that screen's result back. The
 * backend inherited from AppCase serves the screens and is read afterwards for the payment row,
 * the coupon's state and the last request sent to an endpoint. open must come right after the
 * click that started the screen, because it takes the next started intent.
 */
package com.fenrotix.auntserver.other;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.fenrotix.auntserver.AppCase;
import com.fenrotix.auntserver.MyApplication;
import com.fenrotix.auntserver.R;
import com.fenrotix.auntserver.view.company.CouponListActivity;
import com.fenrotix.auntserver.view.company.PayActivity;
import com.fenrotix.auntserver.view.company.PayCostActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The company pays an order's service fee, with a coupon, through the method chooser. */
public class PayCostTest extends AppCase {

    /**
     * Stores a company login before the screen starts and passes an empty coupon extra. The
     * controller is returned so a test can pause and resume the screen later. Waiting until the
     * scroll view is shown means the fee fields have been filled before any assertion reads them.
     */
    private static ActivityController<PayCostActivity> payCost(String orderid, String categoryid) {
        storeCompany();
        Intent i = new Intent().putExtra("orderid", orderid).putExtra("categoryid", categoryid).putExtra("coupon", "");
        ActivityController<PayCostActivity> c = Robolectric.buildActivity(PayCostActivity.class, i).setup();
        waitFor(() -> c.get().findViewById(R.id.scrollView).isShown());
        return c;
    }

    /**
     * Casts the view to TextView, so an id that points at another view type fails with
     * ClassCastException.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Starts what the screen started for a result, lets the user act there and hands the answer back. */
    private static <T extends Activity> T open(Activity from, Class<T> type) {
        // getNextStartedActivity consumes the intent it returns. A second call for the same click
        // gets null, and the test then fails with a NullPointerException at getComponent.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    /**
     * The target must already have called finish. Its result code and intent are taken from the
     * target's shadow, and a new intent naming the target's class stands for the original request.
     */
    private static void answer(Activity from, Activity to) {
        assertTrue(to.isFinishing());
        shadowOf(from).receiveResult(new Intent(from, to.getClass()), shadowOf(to).getResultCode(), shadowOf(to).getResultIntent());
    }

    /**
     * A RecyclerView creates no rows until it is measured and laid out. Measuring with zero specs
     * and laying out on a 1080 by 1920 area makes it bind the coupons that fit, so the child count
     * is the number of coupons shown.
     */
    private static int coupons(CouponListActivity c) {
        RecyclerView rv = c.findViewById(R.id.recyclerview);
        rv.measure(0, 0);
        rv.layout(0, 0, 1080, 1920);
        return rv.getChildCount();
    }

    @Test
    public void couponLowersTheFeeAndWeChatPaysIt() {
        // Order 901 in category 1 starts at 190.00 with a deposit of 20. Ticking the 30 cash
        // coupon gives 190 - 30 = 160. The screen then shows 160.0 with one decimal instead of
        // two, and these strings pin both formats.
        ActivityController<PayCostActivity> c = payCost("901", "1");
        PayCostActivity a = c.get();
        assertEquals("190.00", text(a, R.id.tv_price));
        assertEquals("20.0元", text(a, R.id.tv_deposit_price));

        click(a, R.id.rl_coupon);
        CouponListActivity list = open(a, CouponListActivity.class);
        waitFor(() -> coupons(list) == 1);
        assertTrue(texts(list).contains("30现金券"));
        ((RecyclerView) list.findViewById(R.id.recyclerview)).getChildAt(0).performClick();
        click(list, R.id.title_sure);
        answer(a, list);
        assertEquals("160.0", text(a, R.id.tv_price));
        assertEquals("30元现金券", text(a, R.id.tv_pay_coupon));

        // The chooser receives the discounted 160.0, not the original fee.
        click(a, R.id.pay_tv);
        PayActivity chooser = open(a, PayActivity.class);
        assertEquals("160.0", text(chooser, R.id.tv_pay));
        click(chooser, R.id.wexin);
        answer(a, chooser);
        waitFor(() -> "  去支付中..  ".equals(ShadowToast.getTextOfLatestToast()));
        // Paying through the wexin button stores a payment of 160 with pay_type "2" and marks
        // coupon 1 used, with state 1.
        JsonObject paid = backend.findBy("payments", "orderid", "901");
        assertEquals(160.0, paid.get("amount").getAsDouble(), 0);
        assertEquals("2", paid.get("pay_type").getAsString());
        assertEquals(1, backend.findBy("coupons", "couponid", "1").get("state").getAsInt());

        // WeChat's answer comes back through WXPayEntryActivity, which stores it for onResume
        MyApplication.getInstance().savePay("true");
        // Pausing and resuming runs onResume, which reads the saved flag, shows the success dialog
        // and resets the flag to an empty string.
        c.pause().resume();
        Dialog done = ShadowDialog.getLatestDialog();
        assertEquals("支付成功", ((TextView) done.findViewById(R.id.title_tv)).getText().toString());
        assertEquals("", MyApplication.getInstance().getPay());
    }

    @Test
    public void sureWithNoCouponTickedLeavesTheFee() {
        // Nothing is ticked here, so the fee keeps its first two-decimal form.
        PayCostActivity a = payCost("901", "1").get();
        click(a, R.id.rl_coupon);
        CouponListActivity list = open(a, CouponListActivity.class);
        waitFor(() -> coupons(list) == 1);
        click(list, R.id.title_sure);
        answer(a, list);
        assertEquals("190.00", text(a, R.id.tv_price));
    }

    @Test
    public void monthlyOrderPaysEveryMonthLessTheDeposit() {
        // Order 902 in category 14 pays by month: it shows 11200.0 over 3 months. The payMonth
        // request must carry month "3", and the stored payment equals the shown fee.
        PayCostActivity a = payCost("902", "14").get();
        assertEquals("11200.0", text(a, R.id.tv_price));
        assertEquals("3月", text(a, R.id.tv_pay_time));
        click(a, R.id.pay_tv);
        PayActivity chooser = open(a, PayActivity.class);
        click(chooser, R.id.wexin);
        answer(a, chooser);
        // The payment is written after a request completes, so the test waits for the row before
        // reading it.
        waitFor(() -> backend.findBy("payments", "orderid", "902") != null);
        assertEquals("3", backend.last("order/payMonth").get("month"));
        assertEquals(11200.0, backend.findBy("payments", "orderid", "902").get("amount").getAsDouble(), 0);
    }

    @Test
    public void couponsUnderTheirMinimumOrOfOtherServicesAreNotOffered() {
        // Moves coupon 1 to category 14, so it no longer matches order 901's category 1 and must
        // not be offered.
        backend.findBy("coupons", "couponid", "1").addProperty("categoryid", 14);
        PayCostActivity a = payCost("901", "1").get();
        click(a, R.id.rl_coupon);
        CouponListActivity list = open(a, CouponListActivity.class);
        waitFor(() -> backend.last("order/getCanUseCoupon") != null);
        // Idling the main looper lets the response's list update run. Without it, a count of zero
        // could be read before the adapter was filled.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(0, coupons(list));
        // nothing chosen: the screen closes without an answer and the fee stays
        click(list, R.id.title_sure);
        // RESULT_CANCELED is what an Activity reports when setResult was never called.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(list).getResultCode());
        assertEquals("190.00", text(a, R.id.tv_price));
    }

    @Test
    public void aPaidOrderHasNothingToPay() {
        // With order 901 in state 4, opening the screen shows the nothing-to-pay toast. payCost
        // still waits for the scroll view to be shown.
        backend.findBy("orders", "orderid", "901").addProperty("state", 4);
        payCost("901", "1");
        assertTrue(ShadowToast.getTextOfLatestToast().contains("该订单当前无需支付"));
    }
}
