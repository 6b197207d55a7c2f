package com.fenrotix.auntserver.growth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.fenrotix.auntserver.AppCase;
import com.fenrotix.auntserver.view.base.MainActivity;
import com.tencent.connect.share.QQShare;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.robolectric.Shadows.shadowOf;

/** Growth and learning: the host's stand-ins for WeChat and QQ's share. */
@Config(shadows = {GrowthCase.ShadowWXApi.class, GrowthCase.ShadowQQShare.class})
public abstract class GrowthCase extends AppCase {

    /** The aunt's task tab, as the quiz result's button opens it, once its missions are shown. */
    static MainActivity openTaskTab() {
        storeAunt();
        MainActivity a = Robolectric.buildActivity(MainActivity.class,
                new Intent().putExtra("TO_MAINACTIVITY", "TASK_TAB")).setup().get();
        waitFor(() -> texts(a).contains("待领"));
        return a;
    }

    /** Runs the main looper for that long: animations and delayed posts. */
    static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Clicks the row of the list that shows this text. */
    static void clickRow(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (contains(row, text)) {
                row.performClick();
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no row " + text);
    }

    private static boolean contains(View v, String text) {
        if (v instanceof TextView) {
            return ((TextView) v).getText().toString().equals(text);
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                if (contains(((android.view.ViewGroup) v).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** WeChat isn't on this device: the SDK answers as it does without it; the requests sent to it are kept. */
    @Implements(value = WXAPIFactory.class, isInAndroidSdk = false)
    public static class ShadowWXApi {
        static final List<BaseReq> sent = new ArrayList<>();

        @Implementation
        protected static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
            IWXAPI real = WXAPIFactory.createWXAPI(context, appId, checkSignature, 2);
            return (IWXAPI) Proxy.newProxyInstance(IWXAPI.class.getClassLoader(), new Class<?>[]{IWXAPI.class},
                    (proxy, method, args) -> {
                        if (method.getName().equals("sendReq")) {
                            sent.add((BaseReq) args[0]);
                        }
                        return method.invoke(real, args);
                    });
        }
    }

    /** QQ's share: the shares handed to it are kept. */
    @Implements(value = QQShare.class, isInAndroidSdk = false)
    public static class ShadowQQShare {
        static final List<Bundle> sent = new CopyOnWriteArrayList<>();

        @Implementation
        protected void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
            sent.add(params);
        }
    }
}
