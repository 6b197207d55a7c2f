/*
 * Holds one companyid String, set without checks.
 */
package com.fenrotix.auntserver.params;

public class CompanyDetailParams extends BaseParam {
    private String companyid;

    public void setCompanyid(String companyid) {
        this.companyid = companyid;
    }
}
