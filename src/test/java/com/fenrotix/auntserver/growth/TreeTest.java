/*
 * Checks the growth tree on the aunt's task tab: the star level, service value and distance to the
 * next level, the two awards on the tree and the missions. draw taps one award and lets its
 * 4-second flight run on the main looper. It then waits for the backend's draw request and for the
 * tree to drop to one award. After that the tests check the aunt's balance, level and upgrade
 * dialog in the backend and on screen.
 */
package com.fenrotix.auntserver.growth;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenrotix.auntserver.R;
import com.fenrotix.auntserver.view.base.MainActivity;
import com.fenrotix.auntserver.view.dialog.UpgradeDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The growth tree shows the star level, the awards to draw and the missions; drawing one adds to the aunt. */
public class TreeTest extends GrowthCase {

    private static ViewGroup tree(MainActivity a) {
        return a.findViewById(R.id.collection_view);
    }

    /** Taps the award of the tree that shows this text, waits for its flight and the answer to the draw. */
    private static void draw(MainActivity a, String shown) {
        ViewGroup tree = tree(a);
        for (int i = 0; i < tree.getChildCount(); i++) {
            View item = tree.getChildAt(i);
            // Every tree child is expected to hold a tv_top_text, and the award is matched on that
            // text exactly.
            if (((TextView) item.findViewById(R.id.tv_top_text)).getText().toString().equals(shown)) {
                item.performClick();
                idleFor(4000);
                // There were two awards before the tap, so a single one left shows that the drawn
                // award was removed.
                waitFor(() -> backend.last("user/drawAwardOrExp") != null && tree.getChildCount() == 1);
                return;
            }
        }
        throw new AssertionError("no award " + shown);
    }

    @Test
    public void treeShowsLevelAwardsAndMissionsAndDrawsMoney() {
        MainActivity a = openTaskTab();
        waitFor(() -> tree(a).getChildCount() == 2);
        List<String> shown = texts(a);
        assertTrue(shown.toString(), shown.containsAll(java.util.Arrays.asList("三星家政员", "当前服务值 0",
                "距离下一等级 500", "完成10笔订单", "12/30", "+10.0", "+30")));

        draw(a, "+10.0");
        assertEquals("202", backend.last("user/drawAwardOrExp").get("dataid"));
        assertEquals(1, backend.findBy("missions", "dataid", "202").get("get_state").getAsInt());
        // Drawing +10.0 adds 10.0 to the aunt's balance in the backend, and the mission's
        // get_state turns to 1.
        assertEquals(366.5, backend.findBy("aunts", "userid", "1").get("balance").getAsDouble(), 0.001);
        waitFor(() -> texts(a).contains("已领") && texts(a).contains("当前服务值 50"));
    }

    @Test
    public void experienceDrawnPastTheMarkGrowsTheTree() {
        backend.findBy("aunts", "userid", "1").addProperty("exp", 480);
        MainActivity a = openTaskTab();
        waitFor(() -> tree(a).getChildCount() == 2);
        // At exp 480 the next level is 500 − 480 = 20 away, so a +30 draw reaches 510 and passes
        // it.
        assertTrue(texts(a).contains("距离下一等级 20"));

        draw(a, "+30");
        waitFor(() -> texts(a).contains("四星家政员"));
        assertEquals(4, backend.findBy("aunts", "userid", "1").get("level").getAsInt());
        Dialog upgrade = ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof UpgradeDialog).findFirst().get();
        assertEquals("恭喜你成为四星家政员", ((TextView) upgrade.findViewById(R.id.upgrade_tv)).getText().toString());
        // After the upgrade to four stars the distance shown is measured to the next mark.
        assertTrue(texts(a).contains("距离下一等级 990"));
    }
}
