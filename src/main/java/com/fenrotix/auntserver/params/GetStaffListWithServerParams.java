/*
 * Holds page, serverid, thirdid and userid as Strings; page is set as text such as "1", and no
 * setter checks its argument.
 */
package com.fenrotix.auntserver.params;

public class GetStaffListWithServerParams extends BaseParam {
    private String page;
    private String serverid;
    private String thirdid;
    private String userid;

    public void setPage(String page) {
        this.page = page;
    }

    public void setServerid(String serverid) {
        this.serverid = serverid;
    }

    public void setThirdid(String thirdid) {
        this.thirdid = thirdid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }
}
