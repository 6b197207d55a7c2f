/*
 * Request parameters holding only a userid, set as a String.
 */
package com.fenrotix.auntserver.params;

public class AdviseParam extends BaseParam {
    private String userid;

    public void setUserid(String userid) {
        this.userid = userid;
    }
}
