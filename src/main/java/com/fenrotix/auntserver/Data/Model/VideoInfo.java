/*
 * Read-only video entry. duration is an int count of seconds, so 95 reads as one minute and 35
 * seconds.
 */
package com.fenrotix.auntserver.Data.Model;

/**
 * A tutorial video; duration is in seconds.
 */
public class VideoInfo {
    private int dataid;
    private String title;
    private String picurl;
    private String videourl;
    private int duration;

    public int getDataid() {
        return dataid;
    }

    public String getTitle() {
        return title;
    }

    public String getPicurl() {
        return picurl;
    }

    public String getVideourl() {
        return videourl;
    }

    public int getDuration() {
        return duration;
    }
}
