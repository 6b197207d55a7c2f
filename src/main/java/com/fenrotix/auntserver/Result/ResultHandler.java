/*
 * Routes a BaseResult to a listener by its status code. Code "1" calls onSuccess and a null result
 * calls onNetError. Any other code may first show a toast or open PhoneInputActivity, and then
 * calls onError or nothing at all. The mShowToast flag affects only that first, user-facing step.
 */
package com.fenrotix.auntserver.Result;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.fenrotix.auntserver.MyApplication;
import com.fenrotix.auntserver.Utils.CommonUtils;
import com.fenrotix.auntserver.view.base.BaseActivity;
import com.fenrotix.auntserver.view.register_login.PhoneInputActivity;

public class ResultHandler {
    /**
     * Shorthand that always allows toasts.
     */
    public static <T extends BaseResult> void Handle(Context context, T result, OnHandleListener<T> listener) {
        Handle(context, result, true, listener);
    }

    public static <T extends BaseResult> void Handle(Context context, T result, boolean mShowToast, OnHandleListener<T> listener) {

        if (result != null) {

            if (result.getCode().equals("1")) {
                if (listener != null) {
                    listener.onSuccess(result);
                }
            } else {
                if (mShowToast) {
                    // Codes 104 and 101 never show a toast; they only check the stored user. When
                    // the app holds user info with a non-empty id and user type, nothing happens
                    // here. Otherwise the current activity opens PhoneInputActivity. In either
                    // case these codes then fall through to onError below.
                    if (result.getCode().equals("104")||result.getCode().equals("101")) {
                        if (MyApplication.getInstance() != null &&
                                MyApplication.getmUserInfo(context) != null &&
                                MyApplication.getInstance().getId() != null &&
                                MyApplication.getInstance().getUser_type() != null &&
                                !MyApplication.getInstance().getId().equals("") &&
                                !MyApplication.getInstance().getUser_type().equals("")) {
                        } else {
                            Activity currentActivity = MyApplication.getInstance().getCurrentActivity();
                            currentActivity.startActivity(new Intent(currentActivity, PhoneInputActivity.class));
                        }
                    } else if (!CommonUtils.isEmpty(result.getMessage())) {
                        // Reached only for codes other than 104 and 101, and only when the message
                        // is non-empty.
                        Toast.makeText(context, "   " + result.getMessage() + "   ", Toast.LENGTH_SHORT).show();
                    }
                }


                // Code 2 and any unlisted code both reach onError, while codes 19, 105, 107 and 11
                // never call the listener.
                if (result.getCode().equals("2")) {
                    if (listener != null) {
                        listener.onError(result.getCode(), result.getMessage());
                    }
                } else if (result.getCode().equals("19")){
                    // code 19 is ignored
                } else if (result.getCode().equals("105")||result.getCode().equals("107")||result.getCode().equals("11")) {
                    // Example: code "105" with mShowToast true first shows its message as a toast,
                    // if there is one, then opens PhoneInputActivity without calling the listener.
                    Activity currentActivity = MyApplication.getInstance().getCurrentActivity();
                    currentActivity.startActivity(new Intent(currentActivity, PhoneInputActivity.class));
                } else {
                    if (listener != null) {
                        listener.onError(result.getCode(), result.getMessage());
                    }
                }
            }
        } else {
            if (listener != null) {
                listener.onNetError();
            }
            // The toast comes after onNetError, so the listener runs even when the toast is turned
            // off.
            if (mShowToast) {
                Toast.makeText(context, "     网络连接失败，请稍后再试     ", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private static void goToLogin(Context context) {
        BaseActivity activity = (BaseActivity) context;
        MyApplication.getInstance().setExitLoginTag();
        context.startActivity(new Intent(context, PhoneInputActivity.class));

        activity.finish();
    }

    /**
     * Each Handle call runs exactly one of these methods, or none for codes 19, 105, 107 and 11.
     */
    public interface OnHandleListener<T> {
        void onSuccess(T t);

        void onError(String code, String desc);

        void onNetError();
    }

    /**
     * No-op implementation so callers can override only the callbacks they need.
     */
    public static class SimpleOnHandleListener<T> implements OnHandleListener<T> {

        @Override
        public void onSuccess(T t) {

        }

        @Override
        public void onError(String code, String desc) {

        }

        @Override
        public void onNetError() {

        }
    }
}
