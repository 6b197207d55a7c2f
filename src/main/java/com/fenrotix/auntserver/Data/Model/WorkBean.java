/*
 * Read-only work entry. dataid is an int, while type, workaddress, content and the start and end
 * times in stimeStr and etimeStr are all text.
 */
package com.fenrotix.auntserver.Data.Model;

/**
 * A work experience of the aunt.
 */
public class WorkBean {
    private int dataid;
    private String type;
    private String workaddress;
    private String content;
    private String stimeStr;
    private String etimeStr;

    public int getDataid() {
        return dataid;
    }

    public String getType() {
        return type;
    }

    public String getWorkaddress() {
        return workaddress;
    }

    public String getContent() {
        return content;
    }

    public String getStimeStr() {
        return stimeStr;
    }

    public String getEtimeStr() {
        return etimeStr;
    }
}
