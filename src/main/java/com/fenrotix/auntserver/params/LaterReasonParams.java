/*
 * Holds an orderid and a reason as strings, null until set and stored without any check.
 */
package com.fenrotix.auntserver.params;

public class LaterReasonParams extends BaseParam {
    private String orderid;
    private String reason;

    public void setOrderid(String orderid) {
        this.orderid = orderid;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }
}
