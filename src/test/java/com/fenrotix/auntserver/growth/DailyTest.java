/*
 * Drives the daily features from the aunt's task tab against the in-process backend: the daily
 * poster and its WeChat share, the daily quiz with its scored result and award, and the once-a-day
 * rule. Each test taps a button, reads the intent that tap started, builds the next screen from
 * that intent by hand, and checks both the text on screen and the requests or rows the backend
 * recorded. Requests to WeChat are read from GrowthCase's ShadowWXApi list, which is static, so a
 * test clears it before relying on index 0.
 */
package com.fenrotix.auntserver.growth;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.fenrotix.auntserver.R;
import com.fenrotix.auntserver.view.base.MainActivity;
import com.fenrotix.auntserver.view.exam_center.DairyQuestionActivity;
import com.fenrotix.auntserver.view.exam_center.DairyTestResultActivity;
import com.fenrotix.auntserver.view.exam_center.PosterActivity;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The daily poster shared to WeChat, the daily quiz and its result. */
public class DailyTest extends GrowthCase {

    /**
     * Returns the first started intent that names a component. Intents without one are popped and
     * dropped, so an implicit intent never ends the wait. The one-element array lets the lambda
     * keep what it found, because a captured local must stay effectively final.
     */
    private static Intent started(android.app.Activity a) {
        final Intent[] next = new Intent[1];
        waitFor(() -> {
            Intent i = shadowOf(a).getNextStartedActivity();
            next[0] = i != null && i.getComponent() != null ? i : next[0];
            return next[0] != null;
        });
        return next[0];
    }

    @Test
    public void dailyPosterIsSharedToWeChat() {
        MainActivity main = openTaskTab();
        click(main, R.id.every_share_tv);
        Intent poster = started(main);
        assertEquals(PosterActivity.class.getName(), poster.getComponent().getClassName());
        // The poster screen is opened with type 1; a missing extra reads as the default 0 and
        // fails here.
        assertEquals(1, poster.getIntExtra("type", 0));

        // closed before the poster comes (the stand-in holds its answer till then), the screen shows none of it
        synchronized (backend) {
            // Setup, pause, stop and destroy all run while the lock is held, so any answer to this
            // screen can only arrive after destroy has finished.
            Robolectric.buildActivity(PosterActivity.class, poster).setup().pause().stop().destroy();
        }
        // Wait until the destroyed screen's request has been logged. Otherwise it could land later
        // and become the latest user/share request, hiding the reopened screen's requests.
        waitFor(() -> backend.last("user/share") != null);
        ShadowWXApi.sent.clear();
        PosterActivity a = Robolectric.buildActivity(PosterActivity.class, poster).setup().get();
        // The reopened screen's own user/share request, with dataid "19", must be the latest one
        // before the WeChat button is tapped.
        waitFor(() -> "19".equals(backend.last("user/share").get("dataid")));
        click(a, R.id.rl_wechat);
        // Index 0 is this tap's request because the list was cleared just before the screen was
        // built. The cast fails if anything other than a SendMessageToWX.Req was sent first.
        SendMessageToWX.Req req = (SendMessageToWX.Req) ShadowWXApi.sent.get(0);
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
        // The shared image is a file on disk; a zero length means the poster bitmap was never
        // written.
        assertTrue(new File(((WXImageObject) req.message.mediaObject).imagePath).length() > 0);
        waitFor(() -> "1".equals(backend.last("user/share").get("dataid")));
        // The share also marks the 每日分享 mission row completed in the backend.
        assertEquals(1, backend.findBy("missions", "title", "每日分享").get("completed").getAsInt());
    }

    @Test
    public void dailyQuizIsScoredAndItsAwardWaitsOnTheTree() {
        MainActivity main = openTaskTab();
        click(main, R.id.every_answer_tv);
        Intent quiz = started(main);
        assertEquals(DairyQuestionActivity.class.getName(), quiz.getComponent().getClassName());

        DairyQuestionActivity a = Robolectric.buildActivity(DairyQuestionActivity.class, quiz).setup().get();
        RecyclerView options = a.findViewById(R.id.recy_answer);
        // Three option rows mean the first question has loaded and been laid out.
        waitFor(() -> options.getChildCount() == 3);
        assertTrue(texts(a).contains("擦拭电器前应先做什么？"));
        // Each of the first two questions takes two taps on tv_sure before the next question's
        // options are clicked. The third takes one tap, and that tap starts the result screen.
        for (String answer : new String[]{"断电", "拖鞋"}) {
            clickRow(options, answer);
            click(a, R.id.tv_sure);
            click(a, R.id.tv_sure);
        }
        clickRow(options, "不可以");
        click(a, R.id.tv_sure);
        Intent result = started(a);
        // For these three answers the endTesting request carries a count of "2", and the result
        // screen shows that count beside "+20" and "+1.0".
        assertEquals("2", backend.last("user/endTesting").get("count"));
        DairyTestResultActivity r = Robolectric.buildActivity(DairyTestResultActivity.class, result).setup().get();
        assertTrue(texts(r).containsAll(java.util.Arrays.asList("2", "+20", "+1.0")));

        // The receive button sends the aunt back to MainActivity's task tab rather than finishing
        // there; the rebuilt tab shows the "+1.0" on the tree.
        click(r, R.id.iv_receive);
        Intent back = started(r);
        assertEquals("TASK_TAB", back.getStringExtra("TO_MAINACTIVITY"));
        MainActivity tasks = Robolectric.buildActivity(MainActivity.class, back).setup().get();
        waitFor(() -> texts(tasks).contains("+1.0"));
    }

    @Test
    public void aDayWithoutQuestionsKeepsTheQuizOpen() {
        storeAunt();
        // The table is emptied in place, so the backend keeps serving the same array, now with no
        // questions in it.
        com.google.gson.JsonArray questions = backend.table("dailyQuestions");
        while (questions.size() > 0) {
            questions.remove(0);
        }
        DairyQuestionActivity a = Robolectric.buildActivity(DairyQuestionActivity.class).setup().get();
        waitFor(() -> backend.last("user/dailyTesting") != null);
        // With no question loaded no option can be picked, so tapping tv_sure shows the toast
        // asking for an answer first.
        click(a, R.id.tv_sure);
        assertEquals("请先选择答案", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void quizIsOncePerDay() {
        backend.findBy("missions", "title", "每日答题").addProperty("completed", 1);
        // With completed set to 1 and day set to today's ISO date (yyyy-MM-dd), today's quiz
        // counts as already done.
        backend.findBy("missions", "title", "每日答题").addProperty("day", java.time.LocalDate.now().toString());
        MainActivity main = openTaskTab();
        click(main, R.id.every_answer_tv);
        waitFor(() -> ShadowToast.showedToast("今天已经答过题了，明天再来吧"));
        // Every started intent is drained; one that names a component would mean a screen opened
        // despite the refusal toast.
        for (Intent i; (i = shadowOf(main).getNextStartedActivity()) != null; ) {
            assertEquals(null, i.getComponent());
        }
    }
}
