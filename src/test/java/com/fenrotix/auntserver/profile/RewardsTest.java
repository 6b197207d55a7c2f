/*
 * Drives the aunt's reward screens through Robolectric against the backend that AppCase provides:
 * check-in, the points history, red packets, ratings and tutorials. Each test seeds the backend
 * with storeAunt and table rows, builds an activity, waits with waitFor until the screen's
 * requests have been answered, then checks both the views and the backend's tables and request
 * log. The seeded figures carry through the tests: she starts with 120 points and a balance of
 * 356.5, and the expected totals are that seed plus what the test earned. The helpers read text
 * views, count requests by path and lay lists out so that their rows exist.
 */
package com.fenrotix.auntserver.profile;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrotix.auntserver.AppCase;
import com.fenrotix.auntserver.MyApplication;
import com.fenrotix.auntserver.R;
import com.fenrotix.auntserver.view.aunt.CommentActivity;
import com.fenrotix.auntserver.view.aunt.CourseActivity;
import com.fenrotix.auntserver.view.aunt.HongbaoActivity;
import com.fenrotix.auntserver.view.aunt.PointActivity;
import com.fenrotix.auntserver.view.aunt.SignActivity;
import com.fenrotix.auntserver.view.aunt.VideoActivity;
import com.fenrotix.auntserver.view.dialog.SignDialog;
import com.fenrotix.auntserver.view.money.history_money;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.ArrayList;

import static backend.Backend.obj;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Check-in, points, red packets, ratings, tutorials. */
public class RewardsTest extends AppCase {

    /**
     * Reads the seeded aunt's record, userid 1, from the backend, so tests can check her points
     * and balance after requests change them.
     */
    private static JsonObject aunt() {
        return backend.findBy("aunts", "userid", "1");
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Counts the requests logged so far for one path; tests wait on this count to know a request
     * has gone out, e.g. 3 for getSignMonth after opening, paging and signing.
     */
    private static long calls(String path) {
        return backend.requests.stream().filter(r -> r.path.equals(path)).count();
    }

    /** The rows of a list, laid out as on a phone. */
    private static View row(ListView lv, int i) {
        // Measuring with 0, an unspecified size, and laying out at 1080 by 1920 makes the list
        // create its child views, which getChildAt needs. The index is of the visible children,
        // not of the adapter, so 0 is the first row on screen.
        lv.measure(0, 0);
        lv.layout(0, 0, 1080, 1920);
        return lv.getChildAt(i);
    }

    @Test
    public void checkInGivesPointsAndMarksTheDay() {
        storeAunt();
        // One sign record for yesterday makes the streak 1 on opening, so signing today should
        // raise it to 2.
        backend.table("signs").add(obj("userid", "1", "day", LocalDate.now().minusDays(1).toString()));
        SignActivity a = Robolectric.buildActivity(SignActivity.class).setup().get();
        waitFor(() -> text(a, R.id.signDay_tv).length() > 0);
        assertEquals("连续签到1天啦~", text(a, R.id.signDay_tv));
        assertEquals("今天未签到", text(a, R.id.sign_tv));
        click(a, R.id.sign_tv);
        waitFor(() -> "连续签到2天啦~".equals(text(a, R.id.signDay_tv)));
        assertEquals("今日已签到", text(a, R.id.sign_tv));
        // The reward dialog is picked out by type, since other dialogs may have been shown too;
        // its text must appear exactly once.
        Dialog d = ShadowDialog.getShownDialogs().stream().filter(x -> x instanceof SignDialog).findFirst().get();
        ArrayList<View> found = new ArrayList<>();
        d.getWindow().getDecorView().findViewsWithText(found, "获得5积分", View.FIND_VIEWS_WITH_TEXT);
        assertTrue(d.isShowing() && found.size() == 1);
        // 120 seeded points plus the 5 for signing give 125, and the new record is the second row,
        // after yesterday's.
        assertEquals(125, aunt().get("point").getAsInt());
        assertEquals(LocalDate.now().toString(), backend.all("signs", "userid", "1").get(1).get("day").getAsString());
    }

    @Test
    public void checkInAfterPagingMarksTheShownMonth() {
        storeAunt();
        SignActivity a = Robolectric.buildActivity(SignActivity.class).setup().get();
        // Each month shown is fetched with getSignMonth: once on opening, once after paging back
        // with down_iv, and a third time after signing, which must reload the month on screen
        // rather than the current one.
        waitFor(() -> calls("user/getSignMonth") == 1);
        click(a, R.id.down_iv);
        waitFor(() -> calls("user/getSignMonth") == 2);
        click(a, R.id.sign_tv);
        waitFor(() -> calls("user/getSignMonth") == 3);
        // The month is sent as the year, a dash and the unpadded month number, so month three ends
        // in "-3", not "-03".
        LocalDate shown = LocalDate.now().minusMonths(1);
        assertEquals(shown.getYear() + "-" + shown.getMonthValue(), backend.last("user/getSignMonth").get("time"));
    }

    @Test
    public void oneCheckInADay() {
        storeAunt();
        SignActivity a = Robolectric.buildActivity(SignActivity.class).setup().get();
        click(a, R.id.sign_tv);
        waitFor(() -> "今日已签到".equals(text(a, R.id.sign_tv)));
        // The second tap is refused on the phone itself: a toast shows and no second user/sign
        // request is made.
        click(a, R.id.sign_tv);
        assertEquals("今日已签到过~", ShadowToast.getTextOfLatestToast());
        assertEquals(1, calls("user/sign"));

        // a phone that still holds "not signed today" is refused by the stand-in
        MyApplication.getmUserInfo(a).setToday_sign(0);
        // A fresh screen reads today_sign as 0 and so does send the request; the refusal arrives
        // as a toast padded with spaces, the label stays unsigned, and neither the points nor the
        // sign rows change.
        SignActivity again = Robolectric.buildActivity(SignActivity.class).setup().get();
        click(again, R.id.sign_tv);
        waitFor(() -> calls("user/sign") == 2 && "   今日已签到   ".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("今天未签到", text(again, R.id.sign_tv));
        assertEquals(125, aunt().get("point").getAsInt());
        assertEquals(1, backend.all("signs", "userid", "1").size());
    }

    @Test
    public void pointsShowTheTotalAndTheRecords() {
        storeAunt();
        PointActivity a = Robolectric.buildActivity(PointActivity.class).setup().get();
        // The total shown is the seeded 120; list counts leave out the footer, which is the
        // loading row.
        waitFor(() -> "120".equals(text(a, R.id.tv_point)));
        ListView lv = a.findViewById(R.id.lv_point);
        assertEquals(2, lv.getAdapter().getCount() - lv.getFooterViewsCount());
        assertEquals("好评奖励  +20", ((TextView) row(lv, 0).findViewById(android.R.id.text1)).getText().toString());
        // With both seeded records on the first page, the footer reports that there is nothing
        // more.
        assertEquals("没有更多", ((TextView) lv.findViewById(R.id.loading_text)).getText().toString());
    }

    /** A page of points that fails to come is asked for again on the next scroll, and none twice. */
    @Test
    public void aFailedPageOfPointsIsLoadedOnTheNextScroll() {
        storeAunt();
        // 25 more records join the 2 seeded ones, 27 in all, so pages of 10 hold 10, 10 and 7
        // rows.
        for (int i = 0; i < 25; i++) {
            backend.table("pointRecords").add(obj("userid", "1", "content", "奖励" + i, "point", "+1", "timeStr", "2020-01-01 10:00"));
        }
        PointActivity a = Robolectric.buildActivity(PointActivity.class).setup().get();
        ListView lv = a.findViewById(R.id.lv_point);
        waitFor(() -> lv.getAdapter().getCount() - lv.getFooterViewsCount() == 10);
        // without her point total the stand-in breaks off the answer, as a dropped connection
        aunt().remove("point");
        // This scroll asks for page 2 and gets no usable answer, so the list must stay at 10 rows
        // and still owe page 2.
        dragToTheEnd(lv);
        waitFor(() -> calls("user/getPointRecord") >= 2);
        aunt().addProperty("point", 120);
        // With the total restored, the next scroll must load page 2 again (20 rows) and the one
        // after it page 3 (27); exact counts prove no page was appended twice, and the last
        // request names page 3.
        for (int rows : new int[]{20, 27}) {
            dragToTheEnd(lv);
            waitFor(() -> lv.getAdapter().getCount() - lv.getFooterViewsCount() >= rows);
            assertEquals(rows, lv.getAdapter().getCount() - lv.getFooterViewsCount());
        }
        assertEquals("3", backend.last("user/getPointRecord").get("page"));
    }

    /** A finger drags the list up to its footer and rests before it lifts. */
    private static void dragToTheEnd(ListView lv) {
        // Selecting the last item, the footer, and laying out again puts the end of the list on
        // screen before the drag starts.
        lv.setSelection(lv.getCount() - 1);
        row(lv, 0);
        long t = SystemClock.uptimeMillis();
        // The finger goes down at y 200 and moves up to 100, then holds still for 400 ms before
        // lifting; the shared downTime ties the events into one gesture.
        lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 500, 200, 0));
        lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 500, 100, 0));
        lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_MOVE, 500, 100, 0));
        lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, 500, 100, 0));
    }

    @Test
    public void claimingARedPacketPaysItIntoTheBalance() {
        storeAunt();
        HongbaoActivity a = Robolectric.buildActivity(HongbaoActivity.class).setup().get();
        ListView lv = a.findViewById(R.id.lv);
        // Two unclaimed packets are seeded, and the first is worth 8.8.
        waitFor(() -> lv.getAdapter().getCount() - lv.getFooterViewsCount() == 2);
        assertEquals("8.8", ((TextView) row(lv, 0).findViewById(R.id.count_tv)).getText().toString());
        // Claiming makes the screen fetch the list again, which then holds one packet; the balance
        // rises from 356.5 to 365.3 and the packet is marked claimed.
        row(lv, 0).findViewById(R.id.get_tv).performClick();
        waitFor(() -> calls("user/redPacketList") == 2);
        waitFor(() -> lv.getAdapter().getCount() - lv.getFooterViewsCount() == 1);
        assertEquals("领取成功", ShadowToast.getTextOfLatestToast());
        assertEquals(365.3, aunt().get("balance").getAsDouble(), 0.001);
        assertTrue(backend.findBy("redPackets", "dataid", "1").get("claimed").getAsBoolean());
    }

    /** The pushed red packet's dialog tells of success only when the stand-in pays it. */
    @Test
    public void redPacketDialogReportsWhatTheStandInAnswers() {
        storeAunt();
        HongbaoActivity a = Robolectric.buildActivity(HongbaoActivity.class).setup().get();
        for (int i = 0; i < 2; i++) {
            // The same push, packet 2 worth 5.0, is delivered twice as a type 7 broadcast; idling
            // the main looper hands it to the screen's receiver, which opens the dialog.
            a.sendBroadcast(new Intent("com.fenrotix.uncleserver.push").setPackage(a.getPackageName())
                    .putExtra("type", "7").putExtra("title", "订单红包").putExtra("massage", "{\"dataid\":2,\"count\":5.0}"));
            shadowOf(android.os.Looper.getMainLooper()).idle();
            Dialog d = ShadowDialog.getLatestDialog();
            assertEquals("订单红包", ((TextView) d.findViewById(R.id.title_tv)).getText().toString());
            d.findViewById(R.id.sure_tv).performClick();
            waitFor(() -> !d.isShowing());
            // Only the first confirm is paid; the second is refused with the padded toast, so the
            // balance is 356.5 plus 5.0 once, 361.5.
            assertEquals(i == 0 ? "红包领取成功" : "   红包已领取   ", ShadowToast.getTextOfLatestToast());
        }
        assertEquals(361.5, aunt().get("balance").getAsDouble(), 0.001);
    }

    /** The invitation packets' dialog opens the account history only when the stand-in pays them. */
    @Test
    public void inviteRedPacketDialogOpensTheHistoryOnlyOnPayment() {
        storeAunt();
        HongbaoActivity a = Robolectric.buildActivity(HongbaoActivity.class).setup().get();
        for (int i = 0; i < 2; i++) {
            // A type 100 push names packets 1 and 2; the first confirm pays 8.8 plus 5.0 and opens
            // the money history, the second is refused and opens nothing, leaving 356.5 plus 13.8,
            // that is 370.3.
            a.sendBroadcast(new Intent("com.fenrotix.uncleserver.push").setPackage(a.getPackageName())
                    .putExtra("type", "100").putExtra("uCount", 2).putExtra("redPackets", "1,2"));
            shadowOf(android.os.Looper.getMainLooper()).idle();
            Dialog d = ShadowDialog.getLatestDialog();
            d.findViewById(R.id.sure_tv).performClick();
            waitFor(() -> !d.isShowing());
            assertEquals(i == 0 ? history_money.class.getName() : null, nextActivity(a));
        }
        assertEquals("   红包已领取   ", ShadowToast.getTextOfLatestToast());
        assertEquals(370.3, aunt().get("balance").getAsDouble(), 0.001);
    }

    /**
     * Drains the activities started since the last look and returns the class of the first with an
     * explicit component, skipping implicit intents, or null when there is none. Each call
     * consumes what it reads, so a later call sees only later starts.
     */
    private static String nextActivity(Activity a) {
        for (Intent next; (next = shadowOf(a).getNextStartedActivity()) != null; ) {
            if (next.getComponent() != null) {
                return next.getComponent().getClassName();
            }
        }
        return null;
    }

    @Test
    public void ratingsShowTheScoreAndTheComments() {
        storeAunt();
        CommentActivity a = Robolectric.buildActivity(CommentActivity.class).setup().get();
        // The score and name are filled once the screen's request returns, so waiting on the score
        // is enough before reading the list; its first row joins name and score, and the two
        // seeded comments are counted without the footer.
        waitFor(() -> text(a, R.id.tv_score).length() > 0);
        assertEquals("4.8分", text(a, R.id.tv_score));
        assertEquals("王秀英", text(a, R.id.tv_name));
        ListView lv = a.findViewById(R.id.lv);
        assertEquals("张女士  5.0分", ((TextView) row(lv, 0).findViewById(android.R.id.text1)).getText().toString());
        assertEquals(2, lv.getAdapter().getCount() - lv.getFooterViewsCount());
    }

    @Test
    public void aWatchedTutorialReportsItsViewingTime() {
        storeAunt();
        CourseActivity course = Robolectric.buildActivity(CourseActivity.class).setup().get();
        RecyclerView rv = course.findViewById(R.id.rv_video);
        // Three tutorials are seeded; the recycler needs the same measure and layout that row
        // gives a list before its children exist.
        waitFor(() -> rv.getAdapter().getItemCount() == 3);
        rv.measure(0, 0);
        rv.layout(0, 0, 1080, 1920);
        assertEquals("如何抢单", ((TextView) rv.getChildAt(0).findViewById(R.id.tv_video_title)).getText().toString());
        assertEquals("01:35", ((TextView) rv.getChildAt(0).findViewById(R.id.tv_time)).getText().toString());
        rv.getChildAt(0).findViewById(R.id.rl_item).performClick();
        Intent play = shadowOf(course).getNextStartedActivity();
        assertEquals(VideoActivity.class.getName(), play.getComponent().getClassName());
        // The play intent carries the file's full address, the backend's base url plus the
        // relative path.
        assertEquals(backend.url() + "files/tutorial1.mp4", play.getStringExtra("URL"));

        VideoActivity video = Robolectric.buildActivity(VideoActivity.class, play).setup().get();
        // Leaving at once sets RESULT_OK; handing that result back to the course screen makes it
        // report one viewing of tutorial 1, with a duration of 0 here.
        click(video, R.id.back);
        assertEquals(Activity.RESULT_OK, shadowOf(video).getResultCode());
        shadowOf(course).receiveResult(play, Activity.RESULT_OK, shadowOf(video).getResultIntent());
        waitFor(() -> backend.table("viewings").size() == 1);
        JsonObject seen = backend.table("viewings").get(0).getAsJsonObject();
        assertEquals(1, seen.get("tutorialid").getAsInt());
        assertEquals(0, seen.get("duration").getAsInt());
    }
}
