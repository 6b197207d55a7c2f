/*
 * Mutable holder of one name; the no-argument constructor leaves it null until setName is called.
 */
package com.fenrotix.auntserver.Data.Model;

public class NameInfo {
    private String name;

    public NameInfo() {
    }

    public NameInfo(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
