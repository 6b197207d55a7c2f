/*
 * Names one address by addressid together with a userid, both Strings set without checks.
 */
package com.fenrotix.auntserver.params;

public class DelAddRessParams extends BaseParam {
    private String addressid;
    private String userid;

    public void setAddressid(String addressid) {
        this.addressid = addressid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }
}
