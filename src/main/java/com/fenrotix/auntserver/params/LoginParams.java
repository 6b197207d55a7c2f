/*
 * Holds password, user_type and userid strings; each setter stores its argument unchanged, and
 * this class offers no way to read them back.
 */
package com.fenrotix.auntserver.params;

public class LoginParams extends BaseParam {
    private String password;
    private String user_type;
    private String userid;

    public void setPassword(String password) {
        this.password = password;
    }

    public void setUser_type(String user_type) {
        this.user_type = user_type;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }
}
