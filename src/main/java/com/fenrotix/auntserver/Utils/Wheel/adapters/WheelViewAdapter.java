package com.fenrotix.auntserver.Utils.Wheel.adapters;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * 轮适配器
 */
public interface WheelViewAdapter {
	
	/**
	 * 返回附近视图。 
	 * 可重复使用的视图被轮作为@param参数传递。 
	 * 如果@param convertView为空，则可能为空 
	 * 意味着不能回收旧视图，必须为新视图创建新视图。
	 * 
	 * @param convertView   可重用的视图
	 * @param parent       视图的父视图。 
	 * @return               轮中相应项目的视图
	 */
	View getItem(int index, View convertView, ViewGroup parent);
	
	/**
	 * 返回适配器中的项目数
	 * 
	 * @return 项目计数
	 */
	int getItemsCount();
	
	/**
	 * 返回Wheel底部/顶部项目视图
	 * 
	 * @param convertView   the old view for reusing if possible
	 * @param parent        the parent that this view will eventually be attached to
	 * @return               the wheel bottom or top item view
	 */
	View getEmptyItem(View convertView, ViewGroup parent);
	
	/**
	 * 注册一个观察适配器数据的观察程序
	 * 
	 * @param observer   the observer to be registered
	 */
	void registerDataSetObserver(DataSetObserver observer);
	
	/**
	 * 取消注册先前通过registerDataSetObserver注册的数据集观察者
	 *
	 * @param observer   the observer to be unregistered
	 */
	void unregisterDataSetObserver(DataSetObserver observer);

}
