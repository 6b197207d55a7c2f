/*
 * Holds intive_code and userid as strings; each setter stores its argument unchanged, and this
 * class never reads them back.
 */
package com.fenrotix.auntserver.params;

public class InviteParams extends BaseParam {
    private String intive_code;
    private String userid;

    public void setIntive_code(String intive_code) {
        this.intive_code = intive_code;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }
}
