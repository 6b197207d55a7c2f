/*
 * Company-detail response combining one CompanyDetail with a list of Aunt entries. Both are stored
 * and returned by reference without copying.
 */
package com.fenrotix.auntserver.Result;

import com.fenrotix.auntserver.Data.Model.Aunt;
import com.fenrotix.auntserver.Data.Model.CompanyDetail;

import java.util.List;

public class CompanyDetailDataResult extends BaseResult {

    /**
     * Null until setAuntList is called, so callers that iterate it must allow for that.
     */
    private List<com.fenrotix.auntserver.Data.Model.Aunt> auntList;
    private CompanyDetail companyInfo;

    public List<com.fenrotix.auntserver.Data.Model.Aunt> getAuntList() {
        return auntList;
    }

    public void setAuntList(List<Aunt> auntList) {
        this.auntList = auntList;
    }

    public CompanyDetail getCompanyInfo() {
        return companyInfo;
    }

    public void setCompanyInfo(CompanyDetail companyInfo) {
        this.companyInfo = companyInfo;
    }
}
