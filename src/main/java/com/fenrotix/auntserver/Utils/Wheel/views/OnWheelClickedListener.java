package com.fenrotix.auntserver.Utils.Wheel.views;

/**
 * 当用户单击条目时调用
 */
public interface OnWheelClickedListener {

	/**
	 * 用户点击轮子项目时调用回调方法
	 * 
	 * @param wheel   the wheel view
	 * @param itemIndex   the index of clicked item
	 */
	void onItemClicked(WheelView wheel, int itemIndex);
}
