/*
 * Lists the found companies as static nested beans with getters only; the list is null when the
 * field was never set.
 */
package com.fenrotix.auntserver.Result;

import java.util.List;

/**
 * Companies found by name.
 */
public class CompanyInfoResult extends BaseResult {
    private List<CompaniesBean> companies;

    public List<CompaniesBean> getCompanies() {
        return companies;
    }

    public static class CompaniesBean {
        /**
         * companyid is a String here, while Company and CompanyDetail hold it as an int, so
         * matching them needs a conversion.
         */
        private String companyid;
        private String name;
        private String logourl;
        private String address;

        public String getCompanyid() {
            return companyid;
        }

        public String getName() {
            return name;
        }

        public String getLogourl() {
            return logourl;
        }

        public String getAddress() {
            return address;
        }
    }
}
