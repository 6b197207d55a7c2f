/*
 * Forwards a click to onMultiClick only if 2000 ms have passed since the last forwarded one.
 */
package com.fenrotix.auntserver.Common;

import android.view.View;

public abstract class OnMultiClickListener implements View.OnClickListener {
    //两次点击按钮之间的点击间隔不能少于2s
    private static final int MIN_CLICK_DELAY_TIME = 2000;
    /**
     * Static, so all instances share one window: a forwarded click anywhere blocks clicks on every
     * other instance for 2000 ms.
     */
    private static long lastClickTime;

    @Override
    public void onClick(View v) {
        long curClickTime = System.currentTimeMillis();
        if ((curClickTime - lastClickTime) >= MIN_CLICK_DELAY_TIME) {
            //超过点击间隔后再将lastClickTime重置为当前点击时间
            lastClickTime = curClickTime;
            onMultiClick(v);
        }
    }
    public abstract void onMultiClick(View v);

}
