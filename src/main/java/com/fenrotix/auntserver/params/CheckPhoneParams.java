/*
 * Holds a phone String and an int user_type, which reads 0 until setUser_type is called.
 */
package com.fenrotix.auntserver.params;

/**
 * user_type is posted as a number.
 */
public class CheckPhoneParams extends BaseParam {
    private String phone;
    private int user_type;

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setUser_type(int user_type) {
        this.user_type = user_type;
    }
}
