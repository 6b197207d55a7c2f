/*
 * Gathers orderid, reason, content, pay_type and userid for one request; all are Strings with
 * plain setters, so a pay_type code or an empty reason is stored exactly as the caller gives it.
 */
package com.fenrotix.auntserver.params;

public class CompanyCancelOrderParams extends BaseParam {
    private String content;
    private String orderid;
    private String pay_type;
    private String reason;
    private String userid;

    public void setContent(String content) {
        this.content = content;
    }

    public void setOrderid(String orderid) {
        this.orderid = orderid;
    }

    public void setPay_type(String pay_type) {
        this.pay_type = pay_type;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }
}
