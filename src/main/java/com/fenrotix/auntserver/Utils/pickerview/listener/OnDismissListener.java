/*
 * Callback that hands one untyped object to its implementer.
 */
package com.fenrotix.auntserver.Utils.pickerview.listener;

/**
 * <p>
 * 事件会在选择器对话框消失后触发
 *
 */
public interface OnDismissListener {
    void onDismiss(Object o);
}
