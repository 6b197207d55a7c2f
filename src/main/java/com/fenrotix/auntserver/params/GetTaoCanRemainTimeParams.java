/*
 * Holds an orderid and a type, both Strings stored without checks.
 */
package com.fenrotix.auntserver.params;

public class GetTaoCanRemainTimeParams extends BaseParam {
    private String orderid;
    private String type;

    public void setOrderid(String orderid) {
        this.orderid = orderid;
    }

    public void setType(String type) {
        this.type = type;
    }
}
