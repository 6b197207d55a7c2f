/*
 * Holds password and phone strings; the setters store them as given, with no format check.
 */
package com.fenrotix.auntserver.params;

public class doLoginParams extends BaseParam {
    private String password;
    private String phone;

    public void setPassword(String password) {
        this.password = password;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
