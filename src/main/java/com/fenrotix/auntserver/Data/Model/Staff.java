/*
 * Read-only staff entry. auntid is an int and score a float, while age, originPlace and
 * idCardNumber are text, so an ID number keeps any letters.
 */
package com.fenrotix.auntserver.Data.Model;

/**
 * An aunt of a company's staff.
 */
public class Staff {
    private int auntid;
    private String name;
    private String age;
    private String picurl;
    private String originPlace;
    private String idCardNumber;
    private float score;

    public int getAuntid() {
        return auntid;
    }

    public String getName() {
        return name;
    }

    public String getAge() {
        return age;
    }

    public String getPicurl() {
        return picurl;
    }

    public String getOriginPlace() {
        return originPlace;
    }

    public String getIdCardNumber() {
        return idCardNumber;
    }

    public float getScore() {
        return score;
    }
}
