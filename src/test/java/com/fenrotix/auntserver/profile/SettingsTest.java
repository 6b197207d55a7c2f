/*
 * Checks the settings screens against the backend from AppCase: the push and voice switches, help
 * pages, feedback, text size and logging out. settings() calls storeAunt and initAuntSet before
 * building the screen, so it opens with her settings loaded; a test that changes her backend
 * record, as the push test does, does so before calling it. Results are read from the backend's
 * tables and request log, from the application's saved user and settings, and from the activities
 * each screen starts.
 */
package com.fenrotix.auntserver.profile;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.SeekBar;

import com.fenrotix.auntserver.AppCase;
import com.fenrotix.auntserver.MyApplication;
import com.fenrotix.auntserver.R;
import com.fenrotix.auntserver.view.AboutActivity;
import com.fenrotix.auntserver.view.FeedbackActivity;
import com.fenrotix.auntserver.view.WebViewActivity;
import com.fenrotix.auntserver.view.aunt.FontActivity;
import com.fenrotix.auntserver.view.aunt.SettingActivity;
import com.fenrotix.auntserver.view.register_login.ChooseIdentityActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Settings, log out. */
public class SettingsTest extends AppCase {

    private static JsonObject aunt() {
        return backend.findBy("aunts", "userid", "1");
    }

    /** The settings screen of the stored aunt, her settings loaded as after a login. */
    private static SettingActivity settings() {
        storeAunt();
        // This comes before the build so that the screen reads her settings when it is created.
        MyApplication.getInstance().initAuntSet();
        return Robolectric.buildActivity(SettingActivity.class).setup().get();
    }

    @Test
    public void pushAndVoiceSwitchesAreKeptByTheStandIn() {
        // The phone's push id matches the pushkey on her record, and voice_state 0 is shown as a
        // checked voice box.
        MyApplication.getInstance().setPushId("push-1");
        aunt().addProperty("pushkey", "push-1");
        aunt().addProperty("voice_state", 0);
        SettingActivity a = settings();
        CheckBox push = a.findViewById(R.id.cb_send_message);
        CheckBox voice = a.findViewById(R.id.cb_audio);
        // the answer checks the box, which the screen sends back as it is (isaccept 0)
        waitFor(() -> push.isChecked() && backend.last("system/setAuntPush") != null);
        assertTrue(voice.isChecked());

        // Unchecking push stores isaccept 1 on her record, and unchecking voice stores voice_state
        // 1 both in the application's settings and on her record; for both, 0 means on and 1 means
        // off.
        click(a, R.id.cb_send_message);
        waitFor(() -> aunt().get("isaccept").getAsInt() == 1);
        click(a, R.id.cb_audio);
        waitFor(() -> MyApplication.getInstance().auntSet.getVoice_state() == 1);
        assertEquals(1, aunt().get("voice_state").getAsInt());
        assertFalse(voice.isChecked());
    }

    @Test
    public void helpPagesAboutAndFeedback() {
        SettingActivity a = settings();
        // The agreement opens in WebViewActivity, which loads its page into the web view as data;
        // the test waits for that load and then checks its text.
        click(a, R.id.btn_xieyi);
        Intent page = shadowOf(a).getNextStartedActivity();
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, page).setup().get();
        WebView wv = web.findViewById(R.id.web_view);
        waitFor(() -> shadowOf(wv).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(wv).getLastLoadDataWithBaseURL().data.contains("服务协议"));
        click(a, R.id.btn_about);
        assertEquals(AboutActivity.class.getName(), nextStarted(a));
        click(a, R.id.btn_feedback);
        assertEquals(FeedbackActivity.class.getName(), nextStarted(a));

        FeedbackActivity f = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        // An empty submit only shows the prompt toast, as the count of 1 at the end shows; the
        // filled one is saved and confirmed with an AlertDialog.
        click(f, R.id.btn_submit);
        waitFor(() -> "请提出您宝贵的建议".equals(ShadowToast.getTextOfLatestToast()));
        type(f, R.id.et_content, "希望多一些培训课程");
        click(f, R.id.btn_submit);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertEquals("希望多一些培训课程", backend.findBy("feedbacks", "userid", "1").get("content").getAsString());
        assertEquals(1, backend.table("feedbacks").size());
    }

    /** The size chosen is saved, and SetFontSizeMessage makes the open screens come back with its scale. */
    @Test
    public void fontSizeIsSavedAndScalesTheText() {
        SettingActivity a = settings();
        assertEquals(1f, a.getResources().getConfiguration().fontScale, 0.001f);
        click(a, R.id.btn_font);
        assertEquals(FontActivity.class.getName(), nextStarted(a));
        FontActivity font = Robolectric.buildActivity(FontActivity.class).setup().get();
        // Progress 2 on the seek bar is size 3, saved as text_size "3" on the backend, on her
        // record and in the saved user; size 3 gives the scale 1.3 checked at the end, against 1
        // before.
        font.onProgressChanged((SeekBar) font.findViewById(R.id.sb_font), 2, true);
        click(font, R.id.title_btn);
        waitFor(font::isFinishing);
        assertEquals("3", backend.last("user/updateSet").get("text_size"));
        assertEquals(3, aunt().get("text_size").getAsInt());
        assertEquals(3, MyApplication.getmUserInfo(font).getText_size());
        // The settings screen must come back as a new instance, not a, and its configuration
        // carries the new scale.
        waitFor(() -> MyApplication.getInstance().getCurrentActivity() != a
                && MyApplication.getInstance().getCurrentActivity() instanceof SettingActivity);
        Activity again = MyApplication.getInstance().getCurrentActivity();
        assertEquals(1.3f, again.getResources().getConfiguration().fontScale, 0.001f);
    }

    @Test
    public void logOutEndsTheTokenAndAsksWhoUsesTheApp() {
        SettingActivity a = settings();
        // Logging out must remove her access token from the backend, set the user type to an empty
        // string, start ChooseIdentityActivity on a cleared task and finish this screen.
        click(a, R.id.btn_logout);
        waitFor(() -> nextStartedIs(a, ChooseIdentityActivity.class));
        assertNull(backend.findBy("aunts", "accesstoken", "aunt-token-1"));
        assertEquals("", MyApplication.getInstance().getUser_type());
        assertTrue(a.isFinishing());
    }

    /** Whether a ChooseIdentityActivity on a cleared task is among the screens started since the last look. */
    private static boolean nextStartedIs(Activity a, Class<?> c) {
        // Reads started intents until one matches both the class and FLAG_ACTIVITY_CLEAR_TASK; the
        // intents before it are consumed, and a start without the flag does not count.
        for (Intent next; (next = shadowOf(a).getNextStartedActivity()) != null; ) {
            if (next.getComponent() != null && next.getComponent().getClassName().equals(c.getName())
                    && (next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
                return true;
            }
        }
        return false;
    }
}
