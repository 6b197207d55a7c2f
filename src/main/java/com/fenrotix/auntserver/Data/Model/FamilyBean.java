/*
 * Holds one contact record linked to an aunt: its own dataid, the owning auntid, a relation label,
 * a name and phone (sosname, sosphone) and an addtime long.
 */
package com.fenrotix.auntserver.Data.Model;

public class FamilyBean {

    /**
     * A long, so it can hold millisecond timestamps beyond int range; this class does not fix the
     * unit.
     */
    private long addtime;
    private int auntid;
    private int dataid;
    private String relation;
    private String sosname;
    /**
     * Kept as a String, so leading zeros and a leading plus sign survive.
     */
    private String sosphone;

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

    public String getRelation() {
        return relation;
    }

    public void setRelation(String relation) {
        this.relation = relation;
    }

    public String getSosname() {
        return sosname;
    }

    public void setSosname(String sosname) {
        this.sosname = sosname;
    }

    public String getSosphone() {
        return sosphone;
    }

    public void setSosphone(String sosphone) {
        this.sosphone = sosphone;
    }
}
