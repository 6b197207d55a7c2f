/*
 * Holds latitude, longitude, serverid and thirdids, each a String stored by its setter without
 * checks, so coordinates travel as text rather than numbers.
 */
package com.fenrotix.auntserver.params;

public class CanBookAuntListParam extends BaseParam {
    private String latitude;
    private String longitude;
    private String serverid;
    private String thirdids;

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setServerid(String serverid) {
        this.serverid = serverid;
    }

    public void setThirdids(String thirdids) {
        this.thirdids = thirdids;
    }
}
