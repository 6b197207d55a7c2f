/*
 * Groups the phone, password, vcode and userid strings for one request; each setter stores its
 * argument without checks.
 */
package com.fenrotix.auntserver.params;

public class BindPhoneParams extends BaseParam {
    private String password;
    private String phone;
    private String userid;
    private String vcode;

    public void setPassword(String password) {
        this.password = password;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public void setVcode(String vcode) {
        this.vcode = vcode;
    }
}
