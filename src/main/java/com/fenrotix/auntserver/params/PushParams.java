/*
 * Holds devicetype, pushkey, user_type and userid strings; each call overwrites the previous
 * value, so the last setPushkey wins, and nothing validates the values.
 */
package com.fenrotix.auntserver.params;

public class PushParams extends BaseParam {
    private String devicetype;
    private String pushkey;
    private String user_type;
    private String userid;

    public void setDevicetype(String devicetype) {
        this.devicetype = devicetype;
    }

    public void setPushkey(String pushkey) {
        this.pushkey = pushkey;
    }

    public void setUser_type(String user_type) {
        this.user_type = user_type;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }
}
