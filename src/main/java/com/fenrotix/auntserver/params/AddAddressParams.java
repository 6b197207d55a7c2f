/*
 * Carries one address for a request: rname, sex and phone; provience, city and area; addressname,
 * addresssubstring and addressdetail; latitude and longitude; isdefault; and userid and addressid.
 * Every field is a String set through its own setter, and addressdetail is the only one with a
 * getter here.
 */
package com.fenrotix.auntserver.params;

public class AddAddressParams extends BaseParam {
    private String addressdetail;
    private String addressid;
    private String addressname;
    private String addresssubstring;
    private String area;
    private String city;
    /**
     * A String rather than a boolean, so whatever text the caller sets is stored as is.
     */
    private String isdefault;
    /**
     * Coordinates are Strings, so their format and precision are whatever the caller's text gives.
     */
    private String latitude;
    private String longitude;
    private String phone;
    private String provience;
    private String rname;
    private String sex;
    private String userid;

    public String getAddressdetail() {
        return addressdetail;
    }

    public void setAddressdetail(String addressdetail) {
        this.addressdetail = addressdetail;
    }

    public void setAddressid(String addressid) {
        this.addressid = addressid;
    }

    public void setAddressname(String addressname) {
        this.addressname = addressname;
    }

    public void setAddresssubstring(String addresssubstring) {
        this.addresssubstring = addresssubstring;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setIsdefault(String isdefault) {
        this.isdefault = isdefault;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setProvience(String provience) {
        this.provience = provience;
    }

    public void setRname(String rname) {
        this.rname = rname;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }
}
