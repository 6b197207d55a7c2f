package com.fenrotix.auntserver.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.fenrotix.auntserver.AppCase;
import com.fenrotix.auntserver.MyApplication;
import com.fenrotix.auntserver.R;
import com.fenrotix.auntserver.Utils.CodeEditsView;
import com.fenrotix.auntserver.Utils.CommonUtils;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Helpers of the account tests: the chosen identity, the SMS code, the next screen. */
abstract class AccountCase extends AppCase {

    /** The identity chosen and the privacy terms accepted, as ChooseIdentityActivity leaves them. */
    static void chosen(int identity) {
        MyApplication app = MyApplication.getInstance();
        CommonUtils.saveReadState(app, "PRIVITE_FILE", "READ_STATE", true);
        app.setChooseIdentity(identity);
        app.setUser_type(identity == 2 ? "1" : "0");
    }

    /** Lets the screen's delayed work run (VCodeActivity asks for the code after 1.5 s). */
    static void later(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** The SMS code the stand-in sent to that phone, once it has sent one. */
    static String smsCode(String phone) {
        waitFor(() -> backend.findBy("vcodes", "phone", phone) != null);
        return backend.findBy("vcodes", "phone", phone).get("vcode").getAsString();
    }

    /** Types the code into the six boxes, one digit each. */
    static void typeCode(Activity a, String code) {
        CodeEditsView view = a.findViewById(R.id.edits_view);
        for (int i = 0; i < code.length(); i++) {
            view.getEditTextList().get(i).setText(code.substring(i, i + 1));
        }
    }

    /** Waits for the next screen that a started (permission requests, which name no screen, are passed by). */
    static Intent next(Activity a) {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(a).getNextStartedActivity()) != null && next[0].getComponent() != null);
        return next[0];
    }

    /** The next screen that a started, of that class. */
    static Intent next(Activity a, Class<? extends Activity> expected) {
        Intent intent = next(a);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** The screen that a started, started as Android would. */
    static <T extends Activity> T follow(Activity a, Class<T> expected) {
        return Robolectric.buildActivity(expected, next(a, expected)).setup().get();
    }

    /** The screen started no other screen. */
    static void stays(Activity a) {
        Intent intent;
        while ((intent = shadowOf(a).getNextStartedActivity()) != null) {
            assertNull(intent.getComponent());
        }
    }

    /** Waits until the screen shows that toast. */
    static void waitForToast(String text) {
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().contains(text));
    }
}
