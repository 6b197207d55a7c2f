/*
 * Holds auntid and dataid, both Strings; each stays null until its setter runs.
 */
package com.fenrotix.auntserver.params;

public class GetTaskListParams extends BaseParam {
    private String auntid;
    private String dataid;

    public void setAuntid(String auntid) {
        this.auntid = auntid;
    }

    public void setDataid(String dataid) {
        this.dataid = dataid;
    }
}
