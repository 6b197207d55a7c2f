package com.fenrotix.auntserver.Utils.pickerview.adapter;

/**
 * getItem may return null, and indexOf returns -1 for an item it does not hold. The count must be
 * at least 0.
 */
public interface WheelAdapter<T> {

    /**
     * 获取项目
     *
     * @param index the item index
     * @return the item or null
     */
    public T getItem(int index);

    /**
     * 获取项目
     *
     * @param obj 内容字符串
     * @return 项目或-1
     */
    public int indexOf(T obj);

    /**
     * <p>
     * 获取项目数
     * 必须>=0;
     * <p>
     * 返回的数字必须是在“项目”的总数不会改变，过度是通知观察员调用{ @代码adapterInterface.notifyDataSetChanged（）}或{ 
     * @code adapterInterface.notifyDataSetInvalidated（）}。
     *
     * @return 项目计数
     */
    public int getItemsCount();

}
