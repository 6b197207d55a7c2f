package com.fenrotix.auntserver.Utils;

import android.app.Activity;
import android.util.Log;

/**
 * Toasts and logs the outcome of a QQ share.
 */
public class QQUtil {
    private static final String TAG = "QQUtil";

    /**
     * logLevel "e" logs as an error, anything else as debug. Safe to call off the UI thread.
     */
    public static void toastMessage(final Activity activity, final String message, String logLevel) {
        if ("e".equals(logLevel)) {
            Log.e(TAG, message);
        } else {
            Log.d(TAG, message);
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtil.show(activity, message);
            }
        });
    }

    public static void toastMessage(Activity activity, String message) {
        toastMessage(activity, message, null);
    }
}
