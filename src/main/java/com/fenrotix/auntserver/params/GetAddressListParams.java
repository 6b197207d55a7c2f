/*
 * Holds a categoryid and a userid, both Strings; an unset categoryid stays null.
 */
package com.fenrotix.auntserver.params;

public class GetAddressListParams extends BaseParam {
    private String categoryid;
    private String userid;

    public void setCategoryid(String categoryid) {
        this.categoryid = categoryid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }
}
