/*
 * Holds one userid string, null until setUserid stores it.
 */
package com.fenrotix.auntserver.params;

public class SignParams extends BaseParam {
    private String userid;

    public void setUserid(String userid) {
        this.userid = userid;
    }
}
