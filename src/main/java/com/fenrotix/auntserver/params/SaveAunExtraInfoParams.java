/*
 * Holds thirteen strings, from auntid to workaddress, each written by its own setter; nothing
 * links them, so any field left unset stays null and no value is checked.
 */
package com.fenrotix.auntserver.params;

public class SaveAunExtraInfoParams extends BaseParam {
    private String auntid;
    private String content;
    /**
     * Kept as text like stime; no date parsing and no ordering check against stime happens here.
     */
    private String etime;
    private String level;
    private String name;
    private String num;
    private String organ;
    private String picid;
    private String stime;
    /**
     * type and typeId are independent fields, so setting one does not fill the other.
     */
    private String type;
    private String typeId;
    /**
     * Held as a string, so "3000" and "3000元" are both accepted as is.
     */
    private String wages;
    private String workaddress;

    public void setAuntid(String auntid) {
        this.auntid = auntid;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setEtime(String etime) {
        this.etime = etime;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public void setOrgan(String organ) {
        this.organ = organ;
    }

    public void setPicid(String picid) {
        this.picid = picid;
    }

    public void setStime(String stime) {
        this.stime = stime;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }

    public void setWages(String wages) {
        this.wages = wages;
    }

    public void setWorkaddress(String workaddress) {
        this.workaddress = workaddress;
    }
}
