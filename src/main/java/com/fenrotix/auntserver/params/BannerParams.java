/*
 * Carries a single city String, stored exactly as given.
 */
package com.fenrotix.auntserver.params;

public class BannerParams extends BaseParam {
    private String city;

    public void setCity(String city) {
        this.city = city;
    }
}
