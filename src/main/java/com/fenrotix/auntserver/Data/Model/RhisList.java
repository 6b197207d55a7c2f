/*
 * Mutable holder pairing a list of RorderList entries with an int havemore, each stored and
 * returned as given through getters and setters.
 */
package com.fenrotix.auntserver.Data.Model;

import java.util.List;

public class RhisList {
    private int havemore;

    public List<RorderList> getOrderList() {
        return orderList;
    }

    public void setOrderList(List<RorderList> orderList) {
        this.orderList = orderList;
    }

    /**
     * Null until setOrderList runs.
     */
    private List<RorderList> orderList;

    public int getHavemore() {
        return havemore;
    }

    public void setHavemore(int havemore) {
        this.havemore = havemore;
    }
}
