/*
 * Read-only update info: a download URL, the new content text and versiontype as an int.
 */
package com.fenrotix.auntserver.Data.Model;

public class VersionInfo {
    private String downloadurl;
    private String newcontent;
    private int versiontype;

    public String getDownloadurl() {
        return downloadurl;
    }

    public String getNewcontent() {
        return newcontent;
    }

    public int getVersiontype() {
        return versiontype;
    }
}
