/*
 * Pairs one key with its value for the user named by userid, so one instance carries a single key
 * and value.
 */
package com.fenrotix.auntserver.params;

public class ChangeUserInfoParams extends BaseParam {
    private String key;
    private String userid;
    private String value;

    public void setKey(String key) {
        this.key = key;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
