/*
 * Carries a company id, a verification code and a new payment password, with BaseParam's access
 * fields.
 */
package com.fenrotix.auntserver.params;

public class ChangePayPasswordParam extends BaseParam {

    private String companyid;//	Int	公司ID

    private String vcode;

    /**
     * Stored exactly as given; unlike CheckPayPasswordParam, the setter here applies no MD5
     * hashing.
     */
    private String newpaypsw;//新密码

    public String getCompanyid() {
        return companyid;
    }

    public void setCompanyid(String companyid) {
        this.companyid = companyid;
    }

    public String getVcode() {
        return vcode;
    }

    public void setVcode(String vcode) {
        this.vcode = vcode;
    }

    public String getNewpaypsw() {
        return newpaypsw;
    }

    public void setNewpaypsw(String newpaypsw) {
        this.newpaypsw = newpaypsw;
    }
}
