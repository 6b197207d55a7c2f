/*
 * Holds one share_poster string, returned as stored and null until set, beside the BaseResult
 * status fields.
 */
package com.fenrotix.auntserver.Result;

public class SharePosterResult extends BaseResult {
    private String share_poster;

    public String getShare_poster() {
        return share_poster;
    }

    public void setShare_poster(String share_poster) {
        this.share_poster = share_poster;
    }
}
