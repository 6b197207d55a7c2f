/*
 * Holds orderid, content and userid Strings for one request; the content text is stored as given,
 * with no length or empty check.
 */
package com.fenrotix.auntserver.params;

public class ComplaintOrderparams extends BaseParam {
    private String content;
    private String orderid;
    private String userid;

    public void setContent(String content) {
        this.content = content;
    }

    public void setOrderid(String orderid) {
        this.orderid = orderid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }
}
