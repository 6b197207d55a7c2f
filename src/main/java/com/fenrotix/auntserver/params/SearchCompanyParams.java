/*
 * Holds a single name string, null until setName stores it.
 */
package com.fenrotix.auntserver.params;

public class SearchCompanyParams extends BaseParam {
    private String name;

    public void setName(String name) {
        this.name = name;
    }
}
