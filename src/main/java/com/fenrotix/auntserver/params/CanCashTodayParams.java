/*
 * Unlike most parameter classes here, both fields are ints, so an unset field holds 0 rather than
 * null.
 */
package com.fenrotix.auntserver.params;

/**
 * Posts userid and user_type as numbers.
 */
public class CanCashTodayParams extends BaseParam {
    private int user_type;
    private int userid;

    public void setUser_type(int user_type) {
        this.user_type = user_type;
    }

    public void setUserid(int userid) {
        this.userid = userid;
    }
}
