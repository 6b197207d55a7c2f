/*
 * Holds provice, city, area and type, four Strings each stored by its own setter; fields left
 * unset stay null.
 */
package com.fenrotix.auntserver.params;

public class GetCategoryParams extends BaseParam {
    private String area;
    private String city;
    private String provice;
    private String type;

    public void setArea(String area) {
        this.area = area;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setProvice(String provice) {
        this.provice = provice;
    }

    public void setType(String type) {
        this.type = type;
    }
}
