/*
 * Covers the learning center: a course list that opens a video, which starts once prepared, and
 * the certification exam, taken from its introduction through to the result and wrong-answer
 * screens. takeExam drives one full attempt and returns the result screen, so a test can take the
 * exam twice and compare. Each attempt stores the aunt afresh and first checks the intro's rules:
 * five questions, 100 points and a pass mark of 80. Outcomes are checked both on screen and in the
 * backend's examResults and aunts rows.
 */
package com.fenrotix.auntserver.growth;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.VideoView;

import com.fenrotix.auntserver.R;
import com.fenrotix.auntserver.view.exam_center.ExamLearnCenter;
import com.fenrotix.auntserver.view.exam_center.ExamResultActivity;
import com.fenrotix.auntserver.view.exam_center.OnLineAnswerActivity;
import com.fenrotix.auntserver.view.exam_center.SoftwareOperationActivity;
import com.fenrotix.auntserver.view.exam_center.StartExamActivity;
import com.fenrotix.auntserver.view.exam_center.VideoPlayActivity;
import com.fenrotix.auntserver.view.exam_center.WrongQuestionActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowVideoView;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The course videos, the certification exam, its grade and its wrong answers. */
public class LearnTest extends GrowthCase {

    /**
     * Takes whatever the activity has already started, without waiting, and fails at once if it is
     * another screen, so the start must happen before the call.
     */
    private static Intent started(Activity a, Class<?> screen) {
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }

    @Test
    public void courseVideoOpensAndPlays() {
        storeAunt();
        ExamLearnCenter center = Robolectric.buildActivity(ExamLearnCenter.class).setup().get();
        click(center, R.id.iv_server_rule);
        Intent list = started(center, SoftwareOperationActivity.class);
        SoftwareOperationActivity a = Robolectric.buildActivity(SoftwareOperationActivity.class, list).setup().get();
        RecyclerView rows = a.findViewById(R.id.recycler);
        waitFor(() -> rows.getChildCount() == 1);
        // The course list asks the backend for video_type "2" and shows its one course.
        assertEquals("2", backend.last("user/getVideoList").get("video_type"));
        assertTrue(texts(a).contains("上门服务礼仪"));

        clickRow(rows, "上门服务礼仪");
        Intent play = started(a, VideoPlayActivity.class);
        // The row's tap passes the full file URL on the backend as the videoUrl extra, and the
        // player hands the same path to its VideoView.
        assertEquals(backend.url() + "files/course-2-1.mp4", play.getStringExtra("videoUrl"));
        VideoPlayActivity p = Robolectric.buildActivity(VideoPlayActivity.class, play).setup().get();
        ShadowVideoView video = shadowOf((VideoView) p.findViewById(R.id.videoview));
        assertEquals(backend.url() + "files/course-2-1.mp4", video.getVideoPath());
        // The captured prepared listener is called by hand in place of the media player. START
        // afterwards shows that the screen begins playback from that listener.
        video.getOnPreparedListener().onPrepared(null);
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
    }

    /** Takes the exam from its introduction, choosing these answers, and opens the result. */
    private ExamResultActivity takeExam(String... answers) {
        storeAunt();
        StartExamActivity intro = Robolectric.buildActivity(StartExamActivity.class).setup().get();
        // The intro's rules come from the backend, so wait for them before reading the question
        // count.
        waitFor(() -> texts(intro).contains("总分达到80分通过考试"));
        assertTrue(texts(intro).contains("本次考试共5题, 共100分"));
        click(intro, R.id.tv_start_answer);
        OnLineAnswerActivity a = Robolectric.buildActivity(OnLineAnswerActivity.class,
                started(intro, OnLineAnswerActivity.class)).setup().get();
        RecyclerView options = a.findViewById(R.id.recy_answer);
        // The options appear once the first question loads. Each answer's row is then clicked and
        // tv_next moves on, with the last tap submitting.
        waitFor(() -> options.getChildCount() > 0);
        for (String answer : answers) {
            clickRow(options, answer);
            click(a, R.id.tv_next);
        }
        // Submitting sends user/submit and finishes the answer screen, which has started the
        // result screen by then.
        waitFor(() -> backend.last("user/submit") != null && a.isFinishing());
        return Robolectric.buildActivity(ExamResultActivity.class, started(a, ExamResultActivity.class)).setup().get();
    }

    /**
     * The correct answers in question order; a test swaps entries to miss chosen questions.
     */
    private static final String[] RIGHT = {"确认服务内容", "38-40℃", "不触碰并告知客户", "不可以", "请客户验收"};

    @Test
    public void passingExamShowsGradeAndWrongAnswer() {
        // One wrong answer out of five, at 20 points each, gives 80, exactly the pass mark.
        ExamResultActivity r = takeExam(RIGHT[0], "50℃", RIGHT[2], RIGHT[3], RIGHT[4]);
        assertTrue(texts(r).toString(), texts(r).containsAll(Arrays.asList("80", "去接单", "分享喜悦", "查看错题")));
        JsonObject record = backend.findBy("examResults", "auntid", "1");
        assertEquals(80, record.get("grade").getAsInt());
        // The record's wrong list holds exactly one entry, for the missed second question.
        assertEquals("[602]", record.get("wrong").toString());

        click(r, R.id.tv_wrong_question);
        WrongQuestionActivity w = Robolectric.buildActivity(WrongQuestionActivity.class,
                started(r, WrongQuestionActivity.class)).setup().get();
        // The wrong-answer page shows the question, its page counter, the right answer ticked and
        // the chosen answer crossed.
        assertTrue(texts(w).containsAll(Arrays.asList("新生儿洗澡水温约为多少？", "/第1题", "✔    38-40℃", "✘    50℃")));
        // the only wrong answer is the last page: its button opens the course
        click(w, R.id.tv_next);
        started(w, ExamLearnCenter.class);
    }

    @Test
    public void gradeBelowThePassMarkFailsAndKeepsTheAuntWithoutStars() {
        backend.findBy("aunts", "userid", "1").addProperty("level", 0);
        // Two wrong answers give 60, below the pass mark, so the record is not passed and the
        // level stays 0.
        ExamResultActivity r = takeExam(RIGHT[0], "50℃", "自行收起", RIGHT[3], RIGHT[4]);
        assertTrue(texts(r).containsAll(Arrays.asList("60", "再次考试", "学习课程")));
        assertFalse(backend.findBy("examResults", "auntid", "1").get("passed").getAsBoolean());
        assertEquals(0, backend.findBy("aunts", "userid", "1").get("level").getAsInt());

        // The retake answers all five right: 100, no wrong-answers button, and the level rises
        // from 0 to 3.
        ExamResultActivity again = takeExam(RIGHT);
        assertTrue(texts(again).containsAll(Arrays.asList("100", "去接单")));
        assertFalse(texts(again).contains("查看错题"));
        assertEquals(3, backend.findBy("aunts", "userid", "1").get("level").getAsInt());
    }
}
