/*
 * Carries a single aunt id on top of BaseParam's access fields.
 */
package com.fenrotix.auntserver.params;

public class GetAuntExtraParams extends BaseParam {
    private String auntid;

    public String getAuntid() {
        return auntid;
    }

    public void setAuntid(String auntid) {
        this.auntid = auntid;
    }
}
