/*
 * Callback that receives a view for custom layout setup.
 */
package com.fenrotix.auntserver.Utils.pickerview.listener;

import android.view.View;

/**
 * <p>
 * 监听自定义布局
 *
 */
public interface CustomListener {
    void customLayout(View v);
}
