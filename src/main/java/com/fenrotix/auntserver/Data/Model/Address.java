/*
 * Holds one address record as private fields with no constructor that sets them, so its values
 * come from outside the class, for example through deserialization. Only addressname and city have
 * setters; every other field keeps the value it was given. Fields that were never set read as
 * null, or 0 for the two int states.
 */
package com.fenrotix.auntserver.Data.Model;

import java.io.Serializable;

/**
 * A service address of a company account. Serializable: passed between screens.
 */
public class Address implements Serializable {
    private String addressid;
    private String rname;
    private String sex;
    private String phone;
    private String addressname;
    private String addressdetail;
    private String addresssubstring;
    private String provience;
    private String city;
    private String area;
    /**
     * Coordinates are kept as text, so any map or distance use has to parse latitude and longitude
     * first.
     */
    private String latitude;
    private String longitude;
    /**
     * isdefault is a String rather than a boolean, so callers compare its text.
     */
    private String isdefault;
    /**
     * choose_state and fast_state are plain ints whose values are not checked here.
     */
    private int choose_state;
    private int fast_state;

    public String getAddressid() {
        return addressid;
    }

    public String getRname() {
        return rname;
    }

    public String getSex() {
        return sex;
    }

    public String getPhone() {
        return phone;
    }

    public String getAddressname() {
        return addressname;
    }

    public void setAddressname(String addressname) {
        this.addressname = addressname;
    }

    public String getAddressdetail() {
        return addressdetail;
    }

    public String getAddresssubstring() {
        return addresssubstring;
    }

    public String getProvience() {
        return provience;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getArea() {
        return area;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getIsdefault() {
        return isdefault;
    }

    public int getChoose_state() {
        return choose_state;
    }

    public int getFast_state() {
        return fast_state;
    }
}
