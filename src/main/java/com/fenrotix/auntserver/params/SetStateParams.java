/*
 * Holds state, user_type and userid as strings; state is free text here, so "1", "on" or "" is
 * stored unchanged.
 */
package com.fenrotix.auntserver.params;

public class SetStateParams extends BaseParam {
    private String state;
    private String user_type;
    private String userid;

    public void setState(String state) {
        this.state = state;
    }

    public void setUser_type(String user_type) {
        this.user_type = user_type;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }
}
