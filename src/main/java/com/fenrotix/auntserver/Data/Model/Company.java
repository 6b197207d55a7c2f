/*
 * The constructor sets only the id, logo and name. latitude, longitude and auntlist stay null
 * unless they are filled some other way, such as deserialization.
 */
package com.fenrotix.auntserver.Data.Model;

import java.io.Serializable;
import java.util.List;

/**
 * A company that can take a booking. Serializable: passed between screens.
 */
public class Company implements Serializable {
    private int companyid;
    private String logourl;
    private String name;
    private String latitude;
    private String longitude;
    /**
     * Java serialization of a Company also writes every Aunt in this list, so it only succeeds if
     * that type is serializable too.
     */
    private List<Aunt> auntlist;

    public Company(int companyid, String logourl, String name) {
        this.companyid = companyid;
        this.logourl = logourl;
        this.name = name;
    }

    public int getCompanyid() {
        return companyid;
    }

    public String getLogourl() {
        return logourl;
    }

    public String getName() {
        return name;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public List<Aunt> getAuntlist() {
        return auntlist;
    }
}
