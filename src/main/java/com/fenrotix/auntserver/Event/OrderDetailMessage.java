/*
 * Immutable event that pairs an order detail value with the kind of action taken on it. Both are
 * fixed in the constructor and only read back through the getters.
 */
package com.fenrotix.auntserver.Event;

import com.fenrotix.auntserver.Data.Model.OrderDetailValue;

public class OrderDetailMessage {

    /**
     * Ordinals follow declaration order, so adding new kinds at the end leaves the existing
     * ordinals unchanged.
     */
    public enum OrderDetailType {
        ZenZhiFuWuFei,//增值服务费
        TuiDan,//退单
        XuFei,//续费
        XiuGaiFeiYong,//修改费用
        FuKuan,//付款
        Call,//拨打电话
        DaoHang;//导航
    }

    private final OrderDetailValue orderDetailValue;
    private final OrderDetailType orderDetailType;

    /**
     * Neither argument is checked, so a null passed here comes back from the getter as null.
     */
    public OrderDetailMessage(OrderDetailValue orderDetailValue,OrderDetailType orderDetailType) {
        this.orderDetailValue = orderDetailValue;
        this.orderDetailType = orderDetailType;
    }

    public OrderDetailValue getOrderDetailValue() {
        return orderDetailValue;
    }

    public OrderDetailType getOrderDetailType() {
        return orderDetailType;
    }
}
