package com.fenrotix.auntserver.work;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.AssetFileDescriptor;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.view.View;

import com.fenrotix.auntserver.AppCase;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ClassName;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.concurrent.ScheduledThreadPoolExecutor;

import static org.robolectric.Shadows.shadowOf;

/** The work tests' screens; the GIF of the tasks tab stays still (its native decoder can't load here). */
@Config(shadows = {WorkCase.StillGif.class, WorkCase.StillGifHandle.class}, instrumentedPackages = "pl.droidsonroids.gif",
        qualifiers = "h1600dp")
public abstract class WorkCase extends AppCase {

    /** Granted as the aunt granted them at the first start, so no screen stops to ask. */
    @Before
    public void grant() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
    }

    @Implements(className = "pl.droidsonroids.gif.GifDrawable", isInAndroidSdk = false)
    public static class StillGif {
        @Implementation protected void __constructor__(Resources res, int id) { }
        @Implementation protected void __constructor__(AssetFileDescriptor afd) { }
        @Implementation protected void __constructor__(@ClassName("pl.droidsonroids.gif.GifInfoHandle") Object handle,
                @ClassName("pl.droidsonroids.gif.GifDrawable") Object old, ScheduledThreadPoolExecutor executor, boolean own) { }
        @Implementation protected void start() { }
        @Implementation protected void stop() { }
        @Implementation protected boolean isRunning() { return false; }
        @Implementation protected void draw(Canvas canvas) { }
        @Implementation protected int getIntrinsicWidth() { return 1; }
        @Implementation protected int getIntrinsicHeight() { return 1; }
        @Implementation protected int getOpacity() { return PixelFormat.OPAQUE; }
        @Implementation protected void setAlpha(int alpha) { }
        @Implementation protected void setColorFilter(ColorFilter filter) { }
        @Implementation protected void invalidateSelf() { }
        @Implementation protected void onBoundsChange(Rect bounds) { }
        @Implementation protected boolean isStateful() { return false; }
        @Implementation protected boolean setVisible(boolean visible, boolean restart) { return false; }
        @Implementation protected void setLoopCount(int count) { }
        @Implementation protected void setFilterBitmap(boolean filter) { }
        @Implementation protected void setDither(boolean dither) { }
        @Implementation protected void setTintList(ColorStateList tint) { }
        @Implementation protected void setTintMode(PorterDuff.Mode mode) { }
        @Implementation public String toString() { return "gif"; }
    }

    @Implements(className = "pl.droidsonroids.gif.GifInfoHandle", isInAndroidSdk = false)
    public static class StillGifHandle {
        @Implementation protected static void __staticInitializer__() { }
        @Implementation protected void __constructor__(AssetFileDescriptor afd) { }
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
