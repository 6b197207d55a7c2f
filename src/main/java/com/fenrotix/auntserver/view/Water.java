/*
 * Holds one record's type, can_exp, can_award, title and dataid through plain getters and setters,
 * with no checks or logic of its own. The values stay 0, 0.0 and null until they are set.
 */
package com.fenrotix.auntserver.view;

public class Water {
    private int type, can_exp, dataid;
    private double can_award;
    private String title;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getCan_exp() {
        return can_exp;
    }

    public void setCan_exp(int can_exp) {
        this.can_exp = can_exp;
    }

    public double getCan_award() {
        return can_award;
    }

    public void setCan_award(double can_award) {
        this.can_award = can_award;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getDataid() {
        return dataid;
    }

    public void setDataid(int dataid) {
        this.dataid = dataid;
    }
}
