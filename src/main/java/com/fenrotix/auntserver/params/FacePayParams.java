/*
 * Holds orderid, pay_type and userid as Strings; pay_type takes whatever text the caller passes,
 * with no set of allowed values here.
 */
package com.fenrotix.auntserver.params;

public class FacePayParams extends BaseParam {
    private String orderid;
    private String pay_type;
    private String userid;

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
