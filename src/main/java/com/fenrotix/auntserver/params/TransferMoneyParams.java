/*
 * Holds companyid, auntid and money for a transfer request as strings, alongside whatever
 * BaseParam supplies.
 */
package com.fenrotix.auntserver.params;

public class TransferMoneyParams extends BaseParam {
     private String  companyid;
    private String auntid;
    /**
     * Kept as text, so no parsing, range check or rounding happens here.
     */
    private String money;

    public String getCompanyid() {
        return companyid;
    }

    public void setCompanyid(String companyid) {
        this.companyid = companyid;
    }

    public String getAuntid() {
        return auntid;
    }

    public void setAuntid(String auntid) {
        this.auntid = auntid;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }
}
