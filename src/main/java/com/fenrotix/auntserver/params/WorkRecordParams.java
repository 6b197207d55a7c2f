/*
 * Holds auntid and orderid strings; each is set on its own and otherwise stays null.
 */
package com.fenrotix.auntserver.params;

public class WorkRecordParams extends BaseParam {
    private String auntid;
    private String orderid;

    public void setAuntid(String auntid) {
        this.auntid = auntid;
    }

    public void setOrderid(String orderid) {
        this.orderid = orderid;
    }
}
