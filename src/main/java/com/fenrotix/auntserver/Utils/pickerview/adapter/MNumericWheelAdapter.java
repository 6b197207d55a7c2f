package com.fenrotix.auntserver.Utils.pickerview.adapter;

/**
 * Holds only two items whatever the range. getItem and getItemsCount never read minValue or
 * maxValue.
 */
public class MNumericWheelAdapter implements WheelAdapter {

    /**
     * 默认最大值
     */
    public static final int DEFAULT_MAX_VALUE = 9;
    /**
     * 默认最小值
     */
    private static final int DEFAULT_MIN_VALUE = 0;
    private int minValue;// 范围最小值
    private int maxValue;// 范围最大值

    // 默认0-9
    public MNumericWheelAdapter() {
        this(DEFAULT_MIN_VALUE, DEFAULT_MAX_VALUE);
    }

    /**
     * 构造函数
     *
     * @param minValue 范围最小值
     * @param maxValue 范围最大值
     */
    public MNumericWheelAdapter(int minValue, int maxValue) {
        this.minValue = minValue;
        this.maxValue = maxValue;
    }

    /**
     * Index 0 gives 12 and any other index gives 1.
     */
    @Override
    public Object getItem(int index) {

        if (index == 0) {
            return 12;
        } else {
            return 1;
        }
    }

    @Override
    public int getItemsCount() {
        return 2;
    }

    /**
     * Returns the index that holds o, or -1 when o is not an item (null included).
     */
    @Override
    public int indexOf(Object o) {
        for (int i = 0; i < getItemsCount(); i++) {
            if (getItem(i).equals(o)) {
                return i;
            }
        }
        return -1;
    }
}
