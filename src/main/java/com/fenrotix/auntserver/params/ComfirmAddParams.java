/*
 * Holds companyid, user_type and userid, each a String stored without checks; an unset one stays
 * null.
 */
package com.fenrotix.auntserver.params;

public class ComfirmAddParams extends BaseParam {
    private String companyid;
    private String user_type;
    private String userid;

    public void setCompanyid(String companyid) {
        this.companyid = companyid;
    }

    public void setUser_type(String user_type) {
        this.user_type = user_type;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }
}
