/*
 * Holds orderid, auntid, userid, type and user_type, five Strings with plain setters; nothing
 * forces all five to be set, and unset ones remain null.
 */
package com.fenrotix.auntserver.params;

public class GetOrderDetailparams extends BaseParam {
    private String auntid;
    private String orderid;
    private String type;
    private String user_type;
    private String userid;

    public void setAuntid(String auntid) {
        this.auntid = auntid;
    }

    public void setOrderid(String orderid) {
        this.orderid = orderid;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUser_type(String user_type) {
        this.user_type = user_type;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }
}
