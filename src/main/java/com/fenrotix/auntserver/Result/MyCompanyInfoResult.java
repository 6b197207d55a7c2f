/*
 * Holds one CompanyDetailInfo. The field has package access, so classes in this package can read
 * it without the getter.
 */
package com.fenrotix.auntserver.Result;

import com.fenrotix.auntserver.Data.Model.CompanyDetailInfo;

public class MyCompanyInfoResult extends BaseResult {

    CompanyDetailInfo companyInfo;

    public CompanyDetailInfo getCompanyInfo() {
        return companyInfo;
    }

    public void setCompanyInfo(CompanyDetailInfo companyInfo) {
        this.companyInfo = companyInfo;
    }
}
