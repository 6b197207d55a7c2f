/*
 * Carries one picture URL as text, read-only through its getter.
 */
package com.fenrotix.auntserver.Data.Model;

public class BannerValue {
    private String picurl;

    public String getPicurl() {
        return picurl;
    }
}
