/*
 * Carries phone, vcode, newpsw and user_type, all Strings set by plain setters; an unset field
 * stays null.
 */
package com.fenrotix.auntserver.params;

public class ChangePasswordParam extends BaseParam {
    private String newpsw;
    private String phone;
    private String user_type;
    private String vcode;

    public void setNewpsw(String newpsw) {
        this.newpsw = newpsw;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setUser_type(String user_type) {
        this.user_type = user_type;
    }

    public void setVcode(String vcode) {
        this.vcode = vcode;
    }
}
