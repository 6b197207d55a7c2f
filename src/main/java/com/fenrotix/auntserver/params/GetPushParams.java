/*
 * Holds a devicetype and a push_key, both Strings stored exactly as the caller sets them.
 */
package com.fenrotix.auntserver.params;

public class GetPushParams extends BaseParam {
    private String devicetype;
    private String push_key;

    public void setDevicetype(String devicetype) {
        this.devicetype = devicetype;
    }

    public void setPush_key(String push_key) {
        this.push_key = push_key;
    }
}
