/*
 * Carries aunt ids and a company user id; the aunt field here is named auntids, while
 * AddStaffParams uses auntid.
 */
package com.fenrotix.auntserver.params;

public class DeleteStaffParams extends BaseParam {
    /**
     * A String, so a comma-joined list such as "4,9" fits in one value.
     */
    private String auntids;//	是	Int	阿姨ID，多个用逗号隔开
    private String userid;//	是	Int	用户ID，企业ID

    public String getAuntids() {
        return auntids;
    }

    public void setAuntids(String auntids) {
        this.auntids = auntids;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }
}
