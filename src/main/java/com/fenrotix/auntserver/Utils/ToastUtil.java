/*
 * Shows short toast messages through the platform Toast or MyToast. showToast builds a long toast
 * without showing it, and showMyToast shows such a toast and cancels it after the given delay.
 */
package com.fenrotix.auntserver.Utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class ToastUtil {

    public static void show(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /** A centred short toast. */
    public static void TToast(Context context, String msg) {
        MyToast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /** Builds a toast without showing it (see showMyToast). */
    public static Toast showToast(String msg, Context context) {
        return Toast.makeText(context, msg, Toast.LENGTH_LONG);
    }

    /** Shows the toast for cnt milliseconds. */
    public static void showMyToast(final Toast toast, int cnt) {
        toast.show();
        // The cancel is posted through a handler on the main looper, so it runs on the UI thread
        // after cnt ms whichever thread called this.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                toast.cancel();
            }
        }, cnt);
    }
}
