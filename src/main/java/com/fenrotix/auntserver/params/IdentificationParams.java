/*
 * Holds an idcard_url String and a userid; the URL is stored as given, with no format check.
 */
package com.fenrotix.auntserver.params;

public class IdentificationParams extends BaseParam {
    private String idcard_url;
    private String userid;

    public void setIdcard_url(String idcard_url) {
        this.idcard_url = idcard_url;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }
}
