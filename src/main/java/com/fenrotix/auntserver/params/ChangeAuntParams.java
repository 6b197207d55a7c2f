/*
 * Pairs an order id with an aunt id, both plain strings, on top of BaseParam's common access
 * fields.
 */
package com.fenrotix.auntserver.params;

public class ChangeAuntParams extends BaseParam {
    private String orderid;//订单ID
    private String auntid;//阿姨ID

    public String getAuntid() {
        return auntid;
    }

    public void setAuntid(String auntid) {
        this.auntid = auntid;
    }

    public String getOrderid() {
        return orderid;
    }

    public void setOrderid(String orderid) {
        this.orderid = orderid;
    }
}
