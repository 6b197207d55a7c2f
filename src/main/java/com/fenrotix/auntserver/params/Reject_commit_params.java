/*
 * Holds seven strings: companyid, content, orderid, orderid_user, reason, user_type and userid.
 * orderid and orderid_user have independent setters, so setting one leaves the other null; content
 * and reason are likewise kept apart and stored unchecked.
 */
package com.fenrotix.auntserver.params;

public class Reject_commit_params extends BaseParam {
    private String companyid;
    private String content;
    private String orderid;
    private String orderid_user;
    private String reason;
    private String user_type;
    private String userid;

    public void setCompanyid(String companyid) {
        this.companyid = companyid;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setOrderid(String orderid) {
        this.orderid = orderid;
    }

    public void setOrderid_user(String orderid_user) {
        this.orderid_user = orderid_user;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public void setUser_type(String user_type) {
        this.user_type = user_type;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }
}
