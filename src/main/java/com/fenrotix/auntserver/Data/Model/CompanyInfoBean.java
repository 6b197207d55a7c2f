/*
 * Holds a company id and absCompanyName, both strings that stay null until set; the setters store
 * values without checks.
 */
package com.fenrotix.auntserver.Data.Model;

public class CompanyInfoBean {

    private String absCompanyName;
    private String companyid;

    public String getAbsCompanyName() {
        return absCompanyName;
    }

    public void setAbsCompanyName(String absCompanyName) {
        this.absCompanyName = absCompanyName;
    }

    public String getCompanyid() {
        return companyid;
    }

    public void setCompanyid(String companyid) {
        this.companyid = companyid;
    }


}
