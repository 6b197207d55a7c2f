package com.fenrotix.auntserver.CommonInter;

/**
 * Callback that takes a company's id and the current user's (aunt's) own id, both as strings.
 */
public interface AddCompanylistener {

    /**
     * 添加公司
     * @param companyId
     * @param auntId
     */
    void addCompany(String companyId,String auntId);

}
