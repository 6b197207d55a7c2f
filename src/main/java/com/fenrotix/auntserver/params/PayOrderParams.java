/*
 * Holds orderid and userid strings, null until set; the setters store values as given.
 */
package com.fenrotix.auntserver.params;

public class PayOrderParams extends BaseParam {
    private String orderid;
    private String userid;

    public void setOrderid(String orderid) {
        this.orderid = orderid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }
}
