/*
 * Holds a list of videos, each with a title, a short pitch and a url, all plain strings passed
 * through as received.
 */
package com.fenrotix.auntserver.Result;

import java.util.List;

/**
 * Tutorial videos of one kind.
 */
public class VideoListResult extends BaseResult {
    private List<VideoListBean> videoList;

    public List<VideoListBean> getVideoList() {
        return videoList;
    }

    public static class VideoListBean {
        private String pitch;
        private String title;
        private String videoUrl;

        public String getPitch() {
            return pitch;
        }

        public String getTitle() {
            return title;
        }

        public String getVideoUrl() {
            return videoUrl;
        }
    }
}
