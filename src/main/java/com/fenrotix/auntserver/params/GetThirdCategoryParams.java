/*
 * Holds a single serverid String, stored as set.
 */
package com.fenrotix.auntserver.params;

public class GetThirdCategoryParams extends BaseParam {
    private String serverid;

    public void setServerid(String serverid) {
        this.serverid = serverid;
    }
}
