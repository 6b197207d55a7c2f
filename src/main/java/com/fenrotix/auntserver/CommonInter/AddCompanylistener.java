package com.fenrotix.auntserver.CommonInter;

/**
 * Callback that takes a company's display name and its id, both as strings.
 */
public interface AddCompanylistener {

    /**
     * 添加公司
     * @param companyName
     * @param companyId
     */
    void addCompany(String companyName,String companyId);

}
