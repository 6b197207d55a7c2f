/*
 * Read-only rating: score is a float, and the date comes as ready-made text in timeStr rather than
 * as a time value.
 */
package com.fenrotix.auntserver.Data.Model;

/**
 * A customer's rating of the aunt.
 */
public class Comment {
    private String name;
    private String content;
    private float score;
    private String timeStr;

    public String getName() {
        return name;
    }

    public String getContent() {
        return content;
    }

    public float getScore() {
        return score;
    }

    public String getTimeStr() {
        return timeStr;
    }
}
