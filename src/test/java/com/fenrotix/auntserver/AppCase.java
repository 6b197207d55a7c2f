package com.fenrotix.auntserver;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.fenrotix.auntserver.Data.Model.CompanyInfo;
import com.fenrotix.auntserver.Data.Model.UserInfo;
import com.fenrotix.auntserver.Utils.CommonUtils;
import com.fenrotix.auntserver.view.fragment.OrderFragment;
import com.google.gson.Gson;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import backend.Backend;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Base of the job tests: the app under Robolectric, pointed at the backend stand-in on this machine. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppCase {

    protected static Backend backend;

    /** One stand-in for each sandbox that Robolectric makes (a class loader of its own); the app is pointed at it. */
    @BeforeClass
    public static void startBackend() throws Exception {
        if (backend == null) {
            backend = new Backend().start(0);
        }
        System.setProperty("auntserver.api", backend.url());
    }

    /** A new process on a phone: the backend's seed, and none of the last test's statics. */
    @Before
    public void resetBackend() throws Exception {
        backend.reset();
        for (String name : new String[]{"mUserInfo", "mCompanyInfo", "wx_cashBalance", "wx_balance", "recordIds"}) {
            Field f = MyApplication.class.getDeclaredField(name);
            f.setAccessible(true);
            f.set(null, null);
        }
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        OrderFragment.fragments = null;
        MyApplication.getmUserInfo(MyApplication.getInstance());
        MyApplication.getmCompanyInfo(MyApplication.getInstance());
        MyApplication.isLogining = false;
        MyApplication.isSwitchCash = false;
        MyApplication.isWxLogin = true;
        MyApplication.Living = true;
        MyApplication.finish = false;
    }

    /** Runs the main looper until the condition holds (the stand-in's answers come back on it). */
    protected static void waitFor(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (!condition.call()) {
                if (System.currentTimeMillis() > end) {
                    fail("timed out waiting; the stand-in's last requests: " + backend.lastPaths(5)
                            + ", the last toast: " + ShadowToast.getTextOfLatestToast());
                }
                ShadowLooper looper = shadowOf(Looper.getMainLooper());
                looper.idle();
                Thread.sleep(10);
            }
            settle();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Lets the calls still under way come back and be handled, as they would on a phone. */
    private static void settle() throws Exception {
        Field client = CommonUtils.class.getDeclaredField("CLIENT");
        client.setAccessible(true);
        okhttp3.Dispatcher calls = ((okhttp3.OkHttpClient) client.get(null)).dispatcher();
        long end = System.currentTimeMillis() + 5000;
        do {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        } while (calls.runningCallsCount() > 0 && System.currentTimeMillis() < end);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The aunt of the seed, stored as the app stores her after a login. */
    protected static void storeAunt() {
        MyApplication app = MyApplication.getInstance();
        UserInfo aunt = new Gson().fromJson(backend.findBy("aunts", "userid", "1"), UserInfo.class);
        MyApplication.getmUserInfo(app).saveUserInfo(aunt);
        app.setUser_type("0");
        app.setAutoLoginTag();
    }

    /** The company of the seed, stored as the app stores it after a login. */
    protected static void storeCompany() {
        MyApplication app = MyApplication.getInstance();
        CompanyInfo company = new Gson().fromJson(backend.findBy("companies", "userid", "1"), CompanyInfo.class);
        MyApplication.getmCompanyInfo(app).saveCompanyInfo(company);
        app.setUser_type("1");
        app.setAutoLoginTag();
    }

    /** Types into the EditText of that id. */
    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Clicks the view of that id and runs what the click posted. */
    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The class name of the next activity that this one started, or null. */
    protected static String nextStarted(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    /** Every text shown on the screen, in order. */
    protected static List<String> texts(Activity activity) {
        List<String> out = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }
}
