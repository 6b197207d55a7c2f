/*
 * Holds a time String and a userid; time is text, with its format left to the caller.
 */
package com.fenrotix.auntserver.params;

public class GetSignMonthParams extends BaseParam {
    private String time;
    private String userid;

    public void setTime(String time) {
        this.time = time;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }
}
