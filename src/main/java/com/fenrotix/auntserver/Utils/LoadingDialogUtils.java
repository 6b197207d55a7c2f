/*
 * Shares one LoadingDialog tied to the activity that last asked for it, so screens show and hide a
 * loading indicator through getInstant(activity).show() and dismiss().
 */
package com.fenrotix.auntserver.Utils;

import com.fenrotix.auntserver.view.base.BaseActivity;
import com.fenrotix.auntserver.view.dialog.LoadingDialog;

public class LoadingDialogUtils {


    /**
     * 加载动画单例
     */

    private static LoadingDialogUtils loadingDialogUtils;
    private LoadingDialog loadingDialog;
    private BaseActivity baseActivity;

    /**
     * Private, so instances come only from getInstant; the dialog is built on the given activity.
     */
    private LoadingDialogUtils(BaseActivity baseActivity) {
        loadingDialog = new LoadingDialog(baseActivity);
        this.baseActivity = baseActivity;
    }

    //获取单例
    public static LoadingDialogUtils getInstant(BaseActivity baseActivity) {
        // The dialog is rebuilt whenever a call comes from a different activity than the
        // one it was built on.
        if (loadingDialogUtils == null || loadingDialogUtils.baseActivity != baseActivity) {

            // The check is repeated under the class lock so that concurrent callers passing the
            // same activity end up with one instance.
            synchronized (LoadingDialogUtils.class) {
                if (loadingDialogUtils == null || loadingDialogUtils.baseActivity != baseActivity) {
                    loadingDialogUtils = new LoadingDialogUtils(baseActivity);
                }
            }
        }
        return loadingDialogUtils;
    }
    //显示动画

    public void show() {
        // Calls go to the dialog of the activity that last called getInstant.
        if (loadingDialog != null)
            loadingDialog.show();
    }

    //消失动画
    public void dismiss() {
        if (loadingDialog != null)

            loadingDialog.dismiss();
    }

}
