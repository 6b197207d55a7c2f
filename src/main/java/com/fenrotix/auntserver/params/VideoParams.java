/*
 * Holds a single page string, null until setPage stores it.
 */
package com.fenrotix.auntserver.params;

public class VideoParams extends BaseParam {
    private String page;

    public void setPage(String page) {
        this.page = page;
    }
}
