/*
 * Each field has only a getter, so a category keeps the values it was built with.
 */
package com.fenrotix.auntserver.Data.Model;

/**
 * A service category offered in a region.
 */
public class CategoryInfoValue {
    private String categoryid;
    private String catename;
    private String catetype;
    private String area;
    private String city;
    /**
     * sort is the numeric order key, while catetype, area and city are free text.
     */
    private int sort;

    public String getCategoryid() {
        return categoryid;
    }

    public String getCatename() {
        return catename;
    }

    public String getCatetype() {
        return catetype;
    }

    public String getArea() {
        return area;
    }

    public String getCity() {
        return city;
    }

    public int getSort() {
        return sort;
    }
}
