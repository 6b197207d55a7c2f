/*
 * The constructor sets all five fields, and afterward only count can change. fid has no getter, so
 * nothing outside reads it back.
 */
package com.fenrotix.auntserver.Data.Model;

/**
 * A picked service item and how many; sent in third_json.
 */
public class ThirdCategoryCountValue {
    private String id;
    /**
     * count is text, not a number, so adding to it means parsing it and writing it back through
     * setCount.
     */
    private String count;
    private String name;
    private String fid;
    private String fname;

    public ThirdCategoryCountValue(String id, String count, String name, String fid, String fname) {
        this.id = id;
        this.count = count;
        this.name = name;
        this.fid = fid;
        this.fname = fname;
    }

    public String getId() {
        return id;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getName() {
        return name;
    }

    public String getFname() {
        return fname;
    }
}
