package com.fenrotix.auntserver.Utils.Wheel.views;

/**
 * 滚轮滚动开始和结束时的监听
 */

public interface OnWheelScrollListener {

	/**
	 * 当滚动开始时，回调方法将被调用
	 * @param wheel the wheel view whose state has changed
	 */
	void onScrollingStarted(WheelView wheel);
	
	/**
	 * 当滚动结束时，回调方法将被调用		
	 * @param wheel the wheel view whose state has changed
	 */
	void onScrollingFinished(WheelView wheel);
}
