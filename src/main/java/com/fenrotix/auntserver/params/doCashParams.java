/*
 * Holds count, recordids, type, user_type, userid and wx_id as strings. count is not parsed or
 * range-checked here, recordids is one string rather than a list, and an unset wx_id simply stays
 * null.
 */
package com.fenrotix.auntserver.params;

public class doCashParams extends BaseParam {
    private String count;
    private String recordids;
    private String type;
    private String user_type;
    private String userid;
    private String wx_id;

    public void setCount(String count) {
        this.count = count;
    }

    public void setRecordids(String recordids) {
        this.recordids = recordids;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUser_type(String user_type) {
        this.user_type = user_type;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public void setWx_id(String wx_id) {
        this.wx_id = wx_id;
    }
}
