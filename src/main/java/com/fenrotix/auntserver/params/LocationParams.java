/*
 * Holds latitude and longitude as strings along with user_type and userid; nothing here parses or
 * range-checks the coordinates, so "" or "abc" is kept as given.
 */
package com.fenrotix.auntserver.params;

public class LocationParams extends BaseParam {
    private String latitude;
    private String longitude;
    private String user_type;
    private String userid;

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setUser_type(String user_type) {
        this.user_type = user_type;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }
}
