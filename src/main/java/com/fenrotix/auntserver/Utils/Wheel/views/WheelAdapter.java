package com.fenrotix.auntserver.Utils.Wheel.views;

/**
 * 数字wheel  adapter 接口
 */
public interface WheelAdapter {
	/**
	 * 适配器对象中的Gets项目
	 * @param index the item index
	 * @return wheel item text
	 */
	String getItem(int index);
	
	/**
	 * 适配器中获取项目数
	 * @return the items count
	 */
	int getItemsCount();
	
	/**
	 * 获取项目中最长的语句的长度（出刊了他的原有部分）来确定正确的项目宽度
	 *
	 * @return the maximum length of item texts or -1 if no any item has the longest length
	 */
	int getMaximumLength();
}
