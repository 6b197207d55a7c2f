/*
 * Holds orderid, userid and userType strings; userType is camel case here, a different name from
 * the user_type field in the sibling classes.
 */
package com.fenrotix.auntserver.params;

public class StartInterviewParams extends BaseParam {
    private String orderid;
    private String userid;
    private String userType;

    public void setOrderid(String orderid) {
        this.orderid = orderid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }
}
