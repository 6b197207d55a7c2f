/*
 * Checks the work-day list of an order on the aunt's screen and on the company's screen. rows lays
 * out a RecyclerView and counts its rows. assertDays checks order 902's three days: settled, in
 * service and not started. The company screen lists the order's aunts and reloads the days for the
 * aunt tapped.
 */
package com.fenrotix.auntserver.other;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.fenrotix.auntserver.AppCase;
import com.fenrotix.auntserver.R;
import com.fenrotix.auntserver.view.aunt.WorkRecordActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The days of an order, served, serving and to come. */
public class WorkRecordTest extends AppCase {

    /**
     * Measuring and laying out on a 1080 by 1920 area makes the RecyclerView bind its rows, so the
     * child count is the number of days shown.
     */
    private static int rows(Activity a, int id) {
        RecyclerView rv = a.findViewById(id);
        rv.measure(0, 0);
        rv.layout(0, 0, 1080, 1920);
        return rv.getChildCount();
    }

    private static void assertDays(List<String> t) {
        // The settled day shows 150 paid and 8.9 hours ending at 17:00:00. The serving day is
        // unsettled and started at 08:05:00. The last day has not started.
        assertTrue(t.toString(), t.contains("已结算150元") && t.contains("共8.9小时") && t.contains("17:00:00"));
        assertTrue(t.toString(), t.contains("服务中") && t.contains("未结算") && t.contains("08:05:00"));
        assertTrue(t.toString(), t.contains("2024-05-08") && t.contains("未开始"));
    }

    @Test
    public void auntSeesHerDaysOfAnOrder() {
        storeAunt();
        Intent i = new Intent().putExtra("orderid", "902");
        WorkRecordActivity a = Robolectric.buildActivity(WorkRecordActivity.class, i).setup().get();
        waitFor(() -> rows(a, R.id.rv_work_record) == 3);
        assertDays(texts(a));
        // The intent has no auntid, yet the request carries "1", the stored aunt's id.
        assertEquals("1", backend.last("order/workRecord").get("auntid"));
    }

    @Test
    public void anOrderWithoutRecordsShowsNone() {
        storeAunt();
        Intent i = new Intent().putExtra("orderid", "901").putExtra("auntid", "1");
        WorkRecordActivity a = Robolectric.buildActivity(WorkRecordActivity.class, i).setup().get();
        waitFor(() -> backend.last("order/workRecord") != null);
        // An empty list may be hidden, so either a hidden list or zero rows ends the wait.
        waitFor(() -> !a.findViewById(R.id.rv_work_record).isShown() || rows(a, R.id.rv_work_record) == 0);
        assertEquals(0, rows(a, R.id.rv_work_record));
    }

    @Test
    public void companyPicksAnAuntAndSeesHerDays() {
        storeCompany();
        // a second aunt on the order, with no days yet
        backend.findBy("orders", "orderid", "902").getAsJsonArray("auntList")
                .add(Backend.obj("auntid", 3, "name", "赵春梅", "picurl", "files/aunt1.png"));
        Intent i = new Intent().putExtra("orderid", "902");
        com.fenrotix.auntserver.view.company.WorkRecordActivity a = Robolectric.buildActivity(
                com.fenrotix.auntserver.view.company.WorkRecordActivity.class, i).setup().get();
        waitFor(() -> rows(a, R.id.recyclerview) == 3);
        ViewGroup aunts = a.findViewById(R.id.ll_aunt_container);
        assertEquals(2, aunts.getChildCount());
        assertDays(texts(a));
        // The first aunt's days load by default, with auntid "1".
        assertEquals("1", backend.last("order/workRecord").get("auntid"));

        aunts.getChildAt(1).findViewById(R.id.icon_group).performClick();
        // Tapping the second aunt's icon requests her days with auntid "3", and the list empties.
        waitFor(() -> "3".equals(backend.last("order/workRecord").get("auntid")));
        assertEquals(0, rows(a, R.id.recyclerview));
    }
}
