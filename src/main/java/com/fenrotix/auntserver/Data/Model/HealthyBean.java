/*
 * Holds one health record for an aunt: examination text, a healthyNum string, a picture as both a
 * numeric picid and a picidUrl, and start and end times stored both as longs and as preformatted
 * strings.
 */
package com.fenrotix.auntserver.Data.Model;

public class HealthyBean {

    /**
     * Stored beside picid; neither is derived from the other here, so update both together.
     */
    private String picidUrl;
    private long addtime;
    private int auntid;
    private int dataid;
    /**
     * etime and etimeStr are independent fields: setting the long never refreshes the string, so a
     * changed time needs both setters.
     */
    private long etime;
    private String etimeStr;
    private String examination;
    /**
     * A String, so leading zeros in the number survive.
     */
    private String healthyNum;
    private int picid;
    /**
     * Same rule as etime: stime and stimeStr are set separately.
     */
    private long stime;
    private String stimeStr;

    public String getPicidUrl() {
        return picidUrl;
    }

    public void setPicidUrl(String picidUrl) {
        this.picidUrl = picidUrl;
    }

    public long getAddtime() {
        return addtime;
    }

    public void setAddtime(long addtime) {
        this.addtime = addtime;
    }

    public int getAuntid() {
        return auntid;
    }

    public void setAuntid(int auntid) {
        this.auntid = auntid;
    }

    public int getDataid() {
        return dataid;
    }

    public void setDataid(int dataid) {
        this.dataid = dataid;
    }

    public long getEtime() {
        return etime;
    }

    public void setEtime(long etime) {
        this.etime = etime;
    }

    public String getEtimeStr() {
        return etimeStr;
    }

    public void setEtimeStr(String etimeStr) {
        this.etimeStr = etimeStr;
    }

    public String getExamination() {
        return examination;
    }

    public void setExamination(String examination) {
        this.examination = examination;
    }

    public String getHealthyNum() {
        return healthyNum;
    }

    public void setHealthyNum(String healthyNum) {
        this.healthyNum = healthyNum;
    }

    public int getPicid() {
        return picid;
    }

    public void setPicid(int picid) {
        this.picid = picid;
    }

    public long getStime() {
        return stime;
    }

    public void setStime(long stime) {
        this.stime = stime;
    }

    public String getStimeStr() {
        return stimeStr;
    }

    public void setStimeStr(String stimeStr) {
        this.stimeStr = stimeStr;
    }
}
