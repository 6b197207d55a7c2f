/*
 * Holds month, orderid, price and userid as strings; price and month are never parsed here, so
 * "1.5" and "abc" are stored alike.
 */
package com.fenrotix.auntserver.params;

public class StartOrderparams extends BaseParam {
    private String month;
    private String orderid;
    private String price;
    private String userid;

    public void setMonth(String month) {
        this.month = month;
    }

    public void setOrderid(String orderid) {
        this.orderid = orderid;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }
}
