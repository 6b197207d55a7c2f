/*
 * Holds page and userid strings, both null until set and stored unchecked.
 */
package com.fenrotix.auntserver.params;

public class UserIdParams extends BaseParam {
    private String page;
    private String userid;

    public void setPage(String page) {
        this.page = page;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }
}
