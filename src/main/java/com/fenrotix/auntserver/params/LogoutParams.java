/*
 * Holds user_type and userid strings, null until set; the setters store whatever they receive.
 */
package com.fenrotix.auntserver.params;

public class LogoutParams extends BaseParam {
    private String user_type;
    private String userid;

    public void setUser_type(String user_type) {
        this.user_type = user_type;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }
}
