/*
 * Holds orderid, picids and userid strings; picids is a single string rather than a list, and it
 * is stored as given.
 */
package com.fenrotix.auntserver.params;

public class UpPictureParams extends BaseParam {
    private String orderid;
    private String picids;
    private String userid;

    public void setOrderid(String orderid) {
        this.orderid = orderid;
    }

    public void setPicids(String picids) {
        this.picids = picids;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }
}
