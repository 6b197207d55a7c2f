/*
 * Rates a finished order from the company's rating screen and checks what is stored on the order.
 * A helper taps a star bar at a worked x position, which also changes the selected face, and tags
 * are picked from a grid laid out by hand. Opened read-only, the bars keep their score; the
 * backend refuses an unfinished order or one already rated, and the screen then stays open.
 */
package com.fenrotix.auntserver.other;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.fenrotix.auntserver.AppCase;
import com.fenrotix.auntserver.R;
import com.fenrotix.auntserver.Utils.RatingBar;
import com.fenrotix.auntserver.view.company.OrderToSay;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The company rates a finished order with three scores, tags and a text. Relies on order/companyOrderDetail only for the aunts' row. */
public class OrderToSayTest extends AppCase {

    private static OrderToSay rate(int orderid, boolean readOnly) {
        storeCompany();
        // order_type true opens the screen read-only.
        Intent i = new Intent().putExtra("order_id", orderid).putExtra("order_type", readOnly);
        OrderToSay a = Robolectric.buildActivity(OrderToSay.class, i).setup().get();
        // Waits for the three tags, so the grid is filled before any test clicks it.
        waitFor(() -> tags(a).getChildCount() == 3);
        return a;
    }

    private static ViewGroup tags(OrderToSay a) {
        ViewGroup grid = a.findViewById(R.id.signLine);
        grid.measure(0, 0);
        grid.layout(0, 0, 1080, 600);
        return grid;
    }

    /** Touches the bar on its n-th star. */
    private static void stars(OrderToSay a, int id, int n) {
        RatingBar bar = a.findViewById(id);
        // The bar is laid out 500 px wide, so each of five stars spans 100 px.
        bar.layout(0, 0, 500, 100);
        long t = SystemClock.uptimeMillis();
        // x = 100n - 50 hits the middle of star n: n = 1 gives 50, n = 4 gives 350. Only an
        // ACTION_UP event is sent, which this bar accepts as a tap.
        MotionEvent up = MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100 * n - 50, 50, 0);
        bar.dispatchTouchEvent(up);
    }

    private static View face(OrderToSay a, int id) {
        return a.findViewById(id);
    }

    @Test
    public void companyRatesAFinishedOrder() {
        OrderToSay a = rate(901, false);
        // One star on the first bar changes the face from good to the middle face.
        stars(a, R.id.rb1, 1);
        assertTrue(face(a, R.id.nobad).isSelected());
        tags(a).getChildAt(1).findViewById(R.id.signitem).performClick();
        type(a, R.id.saywhat, "打扫得很干净");
        click(a, R.id.commit_tv);
        waitFor(a::isFinishing);
        assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
        JsonObject comment = backend.findBy("orders", "orderid", "901").getAsJsonObject("comment");
        assertEquals(1, comment.get("score1").getAsInt());
        // The second bar was not touched and is stored at its starting 5.
        assertEquals(5, comment.get("score2").getAsInt());
        // Tag position 1 is stored as its text.
        assertEquals("服务认真", comment.get("reason").getAsString());
        assertEquals("打扫得很干净", comment.get("content").getAsString());
    }

    @Test
    public void scoresPickTheFaceAndATagIsRequired() {
        OrderToSay a = rate(901, false);
        // The face starts as good while all bars are full.
        assertTrue(face(a, R.id.good).isSelected());
        stars(a, R.id.rb1, 1);
        stars(a, R.id.rb2, 1);
        assertTrue(face(a, R.id.nobad).isSelected());
        stars(a, R.id.rb3, 4);
        // With scores 1, 1 and 4 the face turns bad.
        assertTrue(face(a, R.id.bad).isSelected());
        click(a, R.id.commit_tv);
        assertEquals("请选择标签", ShadowToast.getTextOfLatestToast());
        // The missing tag is caught before any request, so no comment is sent.
        assertNull(backend.last("order/commentOrder"));
    }

    @Test
    public void readOnlyBarsKeepTheirScore() {
        OrderToSay a = rate(901, true);
        stars(a, R.id.rb1, 2);
        // Touching the second star leaves the read-only bar at 5.
        assertEquals(5, ((RatingBar) a.findViewById(R.id.rb1)).getStarStep(), 0);
    }

    @Test
    public void unfinishedOrRatedOrdersAreRefused() {
        // Order 903 is not finished, so the backend refuses the rating.
        OrderToSay a = rate(903, false);
        tags(a).getChildAt(0).findViewById(R.id.signitem).performClick();
        click(a, R.id.commit_tv);
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("服务完成后才能评价"));
        assertFalse(a.isFinishing());

        // Any comment object, even an empty one, marks order 901 as already rated.
        backend.findBy("orders", "orderid", "901").add("comment", new JsonObject());
        OrderToSay b = rate(901, false);
        tags(b).getChildAt(0).findViewById(R.id.signitem).performClick();
        click(b, R.id.commit_tv);
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("该订单已评价"));
        assertFalse(b.isFinishing());
    }
}
