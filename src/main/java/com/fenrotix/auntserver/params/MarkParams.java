/*
 * Holds maintain_mark, orderid and userid as strings; the setters accept any value, null included,
 * and the class has no readers.
 */
package com.fenrotix.auntserver.params;

public class MarkParams extends BaseParam {
    private String maintain_mark;
    private String orderid;
    private String userid;

    public void setMaintain_mark(String maintain_mark) {
        this.maintain_mark = maintain_mark;
    }

    public void setOrderid(String orderid) {
        this.orderid = orderid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }
}
