/*
 * Holds couponid, month, orderid, pay_type and userid as strings; an unset couponid simply stays
 * null, and no value is parsed or checked here.
 */
package com.fenrotix.auntserver.params;

public class PayParams extends BaseParam {
    private String couponid;
    private String month;
    private String orderid;
    private String pay_type;
    private String userid;

    public void setCouponid(String couponid) {
        this.couponid = couponid;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public void setOrderid(String orderid) {
        this.orderid = orderid;
    }

    public void setPay_type(String pay_type) {
        this.pay_type = pay_type;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }
}
