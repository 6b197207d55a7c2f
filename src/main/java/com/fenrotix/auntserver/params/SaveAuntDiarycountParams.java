/*
 * Carries an aunt id, a source code and a check-in flag, all as strings, with BaseParam's access
 * fields.
 */
package com.fenrotix.auntserver.params;

public class SaveAuntDiarycountParams extends BaseParam {
    private String auntid;//	String	阿姨ID
    /**
     * Declared String even though the server type is Int; "0" is the only source value noted.
     */
    private String fromsrc;//	Int	来源，0：服务人员
    private String today;// 是否签到   0:未签到  1:签到

    public String getAuntid() {
        return auntid;
    }

    public void setAuntid(String auntid) {
        this.auntid = auntid;
    }

    public String getFromsrc() {
        return fromsrc;
    }

    public void setFromsrc(String fromsrc) {
        this.fromsrc = fromsrc;
    }

    public String getToday() {
        return today;
    }

    public void setToday(String today) {
        this.today = today;
    }
}
