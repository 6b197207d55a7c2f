/*
 * Holds an id and a type, both Strings stored exactly as set.
 */
package com.fenrotix.auntserver.params;

public class CheckIdentityParams extends BaseParam {
    private String id;
    private String type;

    public void setId(String id) {
        this.id = id;
    }

    public void setType(String type) {
        this.type = type;
    }
}
