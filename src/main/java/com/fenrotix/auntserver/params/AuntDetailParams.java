/*
 * Carries an aunt id and a user id as strings, plus the common access fields inherited from
 * BaseParam.
 */
package com.fenrotix.auntserver.params;

public class AuntDetailParams extends BaseParam {
    private String auntid;

    private String userid;

    public String getAuntid() {
        return auntid;
    }

    public void setAuntid(String auntid) {
        this.auntid = auntid;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }
}
