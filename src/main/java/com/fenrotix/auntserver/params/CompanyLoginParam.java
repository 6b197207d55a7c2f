/*
 * Holds phone and password Strings; neither setter trims, checks or transforms its argument.
 */
package com.fenrotix.auntserver.params;

public class CompanyLoginParam extends BaseParam {
    private String password;
    private String phone;

    public void setPassword(String password) {
        this.password = password;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
