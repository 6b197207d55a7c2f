/*
 * Read-only certificate entry. dataid is an int, while level, num and the start and end times in
 * stimeStr and etimeStr are text, and picidUrl points to a picture.
 */
package com.fenrotix.auntserver.Data.Model;

/**
 * A skill certificate of the aunt.
 */
public class SkillBean {
    private int dataid;
    private String name;
    private String level;
    private String num;
    private String stimeStr;
    private String etimeStr;
    private String picidUrl;

    public int getDataid() {
        return dataid;
    }

    public String getName() {
        return name;
    }

    public String getLevel() {
        return level;
    }

    public String getNum() {
        return num;
    }

    public String getStimeStr() {
        return stimeStr;
    }

    public String getEtimeStr() {
        return etimeStr;
    }

    public String getPicidUrl() {
        return picidUrl;
    }
}
