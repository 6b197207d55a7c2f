/*
 * Holds page, user_type and userid as Strings; the page number is passed as text, so a caller sets
 * "1" rather than 1.
 */
package com.fenrotix.auntserver.params;

public class CommentListParams extends BaseParam {
    private String page;
    private String user_type;
    private String userid;

    public void setPage(String page) {
        this.page = page;
    }

    public void setUser_type(String user_type) {
        this.user_type = user_type;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }
}
