/*
 * Holds one or more aunt ids and a company user id as strings, on top of the common access fields
 * inherited from BaseParam.
 */
package com.fenrotix.auntserver.params;

public class AddStaffParams extends BaseParam {
    /**
     * Declared String even though the server type is Int, so several ids joined by commas, such as
     * "3,7", fit in one value.
     */
    private String auntid;//	是	Int	阿姨ID，多个用逗号隔开
    private String userid;//	是	Int	用户ID，企业ID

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
