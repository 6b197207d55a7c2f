package com.fenrotix.auntserver.Utils;

import com.fenrotix.auntserver.view.base.BaseActivity;
import com.fenrotix.auntserver.view.dialog.LoadingDialog;

/**
 * A single instance for the whole process, holding one dialog.
 */
public class LoadingDialogUtils {


    /**
     * 加载动画单例
     */

    private static LoadingDialogUtils loadingDialogUtils;
    private LoadingDialog loadingDialog;
    private BaseActivity baseActivity;

    private LoadingDialogUtils(BaseActivity baseActivity) {
        loadingDialog = new LoadingDialog(baseActivity);
        this.baseActivity = baseActivity;
    }

    //获取单例
    public static LoadingDialogUtils getInstant(BaseActivity baseActivity) {
        // Only the activity from the first call is kept. Later calls with a different activity
        // still get the dialog built on the first one.
        if (loadingDialogUtils == null) {

            synchronized (LoadingDialogUtils.class) {
                if (loadingDialogUtils == null) {
                    loadingDialogUtils = new LoadingDialogUtils(baseActivity);
                }
            }
        }
        return loadingDialogUtils;
    }
    //显示动画

    public void show() {
        if (loadingDialog != null)
            loadingDialog.show();
    }

    //消失动画
    public void dismiss() {
        if (loadingDialog != null)

            loadingDialog.dismiss();
    }

}
