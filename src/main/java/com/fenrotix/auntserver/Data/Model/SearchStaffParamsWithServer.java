/*
 * Extends SearchStaffParams with two extra strings, serverid and thirdid, which are passed through
 * unchanged by plain accessors.
 */
package com.fenrotix.auntserver.Data.Model;

import com.fenrotix.auntserver.params.SearchStaffParams;

public class SearchStaffParamsWithServer extends SearchStaffParams {

    /**
     * Both ids are Strings, so numeric ids arrive as text and unset ones are null.
     */
    private String serverid;
    private String thirdid;


    public String getServerid() {
        return serverid;
    }

    public void setServerid(String serverid) {
        this.serverid = serverid;
    }

    public String getThirdid() {
        return thirdid;
    }

    public void setThirdid(String thirdid) {
        this.thirdid = thirdid;
    }
}
