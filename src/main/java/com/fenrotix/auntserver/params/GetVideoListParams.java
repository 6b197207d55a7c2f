/*
 * Holds one video_type String, stored without checks.
 */
package com.fenrotix.auntserver.params;

public class GetVideoListParams extends BaseParam {
    private String video_type;

    public void setVideo_type(String video_type) {
        this.video_type = video_type;
    }
}
