/*
 * Holds duration, tutorialid, user_type and userid as strings; duration is text, so its unit and
 * format are whatever the caller writes, with no parsing here.
 */
package com.fenrotix.auntserver.params;

public class UPLoadVideoParams extends BaseParam {
    private String duration;
    private String tutorialid;
    private String user_type;
    private String userid;

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setTutorialid(String tutorialid) {
        this.tutorialid = tutorialid;
    }

    public void setUser_type(String user_type) {
        this.user_type = user_type;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }
}
