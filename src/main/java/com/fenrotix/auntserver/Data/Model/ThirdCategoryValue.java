package com.fenrotix.auntserver.Data.Model;

/**
 * A picked service item under its first-level item (fid, firstName); sent in third_json.
 */
public class ThirdCategoryValue {
    private int id;
    private String name;
    private String firstName;
    private int fid;

    public ThirdCategoryValue(int id, String name, String firstName, int fid) {
        this.id = id;
        this.name = name;
        this.firstName = firstName;
        this.fid = fid;
    }

    public ThirdCategoryValue(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public String getFirstName() {
        return firstName;
    }
}
