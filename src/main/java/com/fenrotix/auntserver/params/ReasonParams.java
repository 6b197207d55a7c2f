/*
 * Holds one string, type, which stays null until setType runs.
 */
package com.fenrotix.auntserver.params;

public class ReasonParams extends BaseParam {
    private String type;

    public void setType(String type) {
        this.type = type;
    }
}
