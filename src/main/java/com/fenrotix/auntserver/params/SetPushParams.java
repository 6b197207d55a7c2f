/*
 * Carries push settings: an acceptance flag, a push key and a device type, with BaseParam's access
 * fields.
 */
package com.fenrotix.auntserver.params;

public class SetPushParams extends BaseParam {
    /**
     * A primitive int, so it stays 0 until setIsaccept is called and is never null.
     */
    private int isaccept;
    public int getIsaccept() {
        return isaccept;
    }

    public void setIsaccept(int isaccept) {
        this.isaccept = isaccept;
    }

    private String push_key;
    private String devicetype;

    public String getPush_key() {
        return push_key;
    }

    public void setPush_key(String push_key) {
        this.push_key = push_key;
    }



    public String getDevicetype() {
        return devicetype;
    }

    public void setDevicetype(String devicetype) {
        this.devicetype = devicetype;
    }
}
