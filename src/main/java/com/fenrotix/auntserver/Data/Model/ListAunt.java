/*
 * Read-only view of an aunt for the booking lists. auntid is an int and score a float, while age
 * and origin_place are text, so age is not a number here.
 */
package com.fenrotix.auntserver.Data.Model;

import java.io.Serializable;

/**
 * An aunt as listed for booking. Serializable: passed to the booking screens.
 */
public class ListAunt implements Serializable {
    private int auntid;
    private String avatarurl;
    private String name;
    private String origin_place;
    private float score;
    private String age;

    public int getAuntid() {
        return auntid;
    }

    public String getAvatarurl() {
        return avatarurl;
    }

    public String getName() {
        return name;
    }

    public String getOrigin_place() {
        return origin_place;
    }

    public float getScore() {
        return score;
    }

    public String getAge() {
        return age;
    }
}
