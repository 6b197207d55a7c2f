/*
 * Holds month, orderid and userid as Strings; month is text, so its format is left to the caller
 * and nothing here checks it.
 */
package com.fenrotix.auntserver.params;

public class GetCanUseParams extends BaseParam {
    private String month;
    private String orderid;
    private String userid;

    public void setMonth(String month) {
        this.month = month;
    }

    public void setOrderid(String orderid) {
        this.orderid = orderid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }
}
