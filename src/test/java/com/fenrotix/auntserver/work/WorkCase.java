package com.fenrotix.auntserver.work;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.amap.api.location.AMapLocationClient;
import com.fenrotix.auntserver.AppCase;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** The work tests' screens, tall enough to show a whole order, and AMap's location client. */
@Config(qualifiers = "h1600dp", shadows = WorkCase.ShadowAMapLocationClient.class)
public abstract class WorkCase extends AppCase {

    /**
     * AMap's client finds no position here: some seconds on it answers with a failed fix (0.0, 0.0), which the
     * hall stores and reloads for, so a test's hall emptied or not by when that came. Here it answers nothing:
     * the hall is that of the aunt's last known place, and a test that wants a fix gives its own.
     */
    @Implements(value = AMapLocationClient.class, isInAndroidSdk = false)
    public static class ShadowAMapLocationClient {
        @Implementation
        protected void startLocation() {
        }
    }

    /** Granted as the aunt granted them at the first start, so no screen stops to ask. */
    @Before
    public void grant() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
    }

    /** Clicks the view of that id on the last shown dialog that is still open and has it. */
    static void clickOnDialog(int id) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        Dialog d = null;
        for (Dialog each : shown) {
            d = each.isShowing() && each.findViewById(id) != null ? each : d;
        }
        d.findViewById(id).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** The view on this screen showing exactly that text. */
    static View withText(Activity a, String text) {
        return find(a.getWindow().getDecorView(), text);
    }

    private static View find(View v, String text) {
        if (v instanceof android.widget.TextView && v.isShown() && text.equals(((android.widget.TextView) v).getText().toString())) {
            return v;
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                View found = find(((android.view.ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static boolean shows(Activity a, String text) {
        return withText(a, text) != null;
    }
}
