/*
 * A plain data bean for one award: a type code, an experience amount, a money amount, an id and a
 * title. Each value is read and written through its own getter and setter, and the bean holds no
 * logic of its own, so any meaning of type must be applied by its users.
 */
package com.fenrotix.auntserver.Utils.widgets.model;

/**
 * One collectable award on the task tree. type 1: experience (can_exp), type 2: money
 * (can_award).
 */
public class TreeCollection {
    private int type;
    private int can_exp;
    private int dataid;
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

    public int getDataid() {
        return dataid;
    }

    public void setDataid(int dataid) {
        this.dataid = dataid;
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
}
