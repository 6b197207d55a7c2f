/*
 * Holds keywrod, page, type and userid strings; page and type are not parsed, and an empty keywrod
 * is stored like any other value.
 */
package com.fenrotix.auntserver.params;

/**
 * keywrod is the posted field name.
 */
public class SearchStaffParams extends BaseParam {
    private String keywrod;
    private String page;
    private String type;
    private String userid;

    public void setKeywrod(String keywrod) {
        this.keywrod = keywrod;
    }

    public void setPage(String page) {
        this.page = page;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }
}
