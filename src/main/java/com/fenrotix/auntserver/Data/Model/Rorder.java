/*
 * Bundles one page of order data: an int flag saying whether more orders exist, the order now in
 * progress, and a list of RorderList rows.
 */
package com.fenrotix.auntserver.Data.Model;

import java.util.List;

public class Rorder {
    /**
     * This is an int rather than a boolean, so an unset value reads as 0.
     */
    private int havemore; // 是否有更多的订单
    // 进行中订单
    private IngOrder ingOrder;
    // 定单列表
    private List<RorderList> orderList;

    public int getHavemore() {
        return havemore;
    }

    public void setHavemore(int havemore) {
        this.havemore = havemore;
    }

    public IngOrder getIngOrder() {
        return ingOrder;
    }

    public void setIngOrder(IngOrder ingOrder) {
        this.ingOrder = ingOrder;
    }

    public List<RorderList> getOrderList() {
        return orderList;
    }

    public void setOrderList(List<RorderList> orderList) {
        this.orderList = orderList;
    }
}
