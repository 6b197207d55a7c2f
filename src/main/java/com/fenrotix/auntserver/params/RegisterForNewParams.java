/*
 * Holds invitation_code_from, password, password_second, phone and vcode strings. password and
 * password_second are stored separately and never compared here, and phone and vcode are also kept
 * without any check.
 */
package com.fenrotix.auntserver.params;

public class RegisterForNewParams extends BaseParam {
    private String invitation_code_from;
    private String password;
    private String password_second;
    private String phone;
    private String vcode;

    public void setInvitation_code_from(String invitation_code_from) {
        this.invitation_code_from = invitation_code_from;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setPassword_second(String password_second) {
        this.password_second = password_second;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setVcode(String vcode) {
        this.vcode = vcode;
    }
}
