/*
 * Holds password, phone and vcode strings; none is checked here, so an empty vcode or phone is
 * stored as readily as a full one.
 */
package com.fenrotix.auntserver.params;

public class doUserRegisterParams extends BaseParam {
    private String password;
    private String phone;
    private String vcode;

    public void setPassword(String password) {
        this.password = password;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setVcode(String vcode) {
        this.vcode = vcode;
    }
}
