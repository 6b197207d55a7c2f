/*
 * Groups category names and ids in two lists under one catetype, filled through setters. area and
 * city have setters but no getters.
 */
package com.fenrotix.auntserver.Data.Model;

import java.util.List;

/**
 * The categories of one catetype grouped for the options screen; ordered by sort.
 */
public class CategoryValue implements Comparable<CategoryValue> {
    private String catetype;
    private List<String> name;
    private List<String> categoryid;
    private String area;
    private String city;
    private int sort;

    public String getCatetype() {
        return catetype;
    }

    public void setCatetype(String catetype) {
        this.catetype = catetype;
    }

    public List<String> getName() {
        return name;
    }

    public void setName(List<String> name) {
        this.name = name;
    }

    public List<String> getCategoryid() {
        return categoryid;
    }

    public void setCategoryid(List<String> categoryid) {
        this.categoryid = categoryid;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    @Override
    public int compareTo(CategoryValue o) {
        // Orders ascending by sort using Integer.compare, which cannot overflow the way a
        // subtraction could. Sort 3 against 5 gives a negative result, so 3 comes first. Equal
        // sorts give 0, which leaves them in their prior order under List.sort.
        return Integer.compare(sort, o.sort);
    }
}
