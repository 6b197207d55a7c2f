/*
 * Read-only company page in which every field has just a getter. companyid and people_count are
 * ints, and the rest are text or a list of picture URLs.
 */
package com.fenrotix.auntserver.Data.Model;

import java.io.Serializable;
import java.util.List;

/**
 * A company's public page. Serializable: passed to the booking screens.
 */
public class CompanyDetail implements Serializable {
    private int companyid;
    private String name;
    private String logo_url;
    private String address;
    private String profile;
    private String company_detail;
    private String main_business;
    /**
     * year_create is text, not a number, so any arithmetic on it needs parsing first.
     */
    private String year_create;
    private int people_count;
    /**
     * getPicurllist returns this list itself, so changes a caller makes to it show up in the
     * object; it is null if never set.
     */
    private List<String> picurllist;

    public int getCompanyid() {
        return companyid;
    }

    public String getName() {
        return name;
    }

    public String getLogo_url() {
        return logo_url;
    }

    public String getAddress() {
        return address;
    }

    public String getProfile() {
        return profile;
    }

    public String getCompany_detail() {
        return company_detail;
    }

    public String getMain_business() {
        return main_business;
    }

    public String getYear_create() {
        return year_create;
    }

    public int getPeople_count() {
        return people_count;
    }

    public List<String> getPicurllist() {
        return picurllist;
    }
}
