/*
 * Callback reporting a selected item's index as an int.
 */
package com.fenrotix.auntserver.Utils.pickerview.listener;

/**
 * <P> 滚轮选择器列表选中事件
 *
 */
public interface OnItemSelectedListener {
    void onItemSelected(int index);
}
