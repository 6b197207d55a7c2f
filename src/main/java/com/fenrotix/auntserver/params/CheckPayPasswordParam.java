/*
 * Carries a company id and a payment password, which the setter hashes before storing.
 */
package com.fenrotix.auntserver.params;

import com.fenrotix.auntserver.Utils.CommonUtils;

public class CheckPayPasswordParam extends BaseParam {
    private String companyid;//	Int	公司ID
    private String paypassword;//	String	三次MD5加密串

    public String getPaypassword() {
        return paypassword;
    }

    public void setPaypassword(String paypassword) {
        // Applies MD5 three times in a row, so getPaypassword returns the hash, not the input.
        // Passing in a value that is already hashed hashes it again.
        this.paypassword = CommonUtils.MD5(CommonUtils.MD5(CommonUtils.MD5(paypassword)));
    }

    public String getCompanyid() {
        return companyid;
    }

    public void setCompanyid(String companyid) {
        this.companyid = companyid;
    }
}
