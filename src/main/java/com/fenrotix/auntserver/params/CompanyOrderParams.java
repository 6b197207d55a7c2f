/*
 * Carries companyid, orderid and content, each a String stored by its setter as given; unset
 * fields remain null.
 */
package com.fenrotix.auntserver.params;

public class CompanyOrderParams extends BaseParam {
    private String companyid;
    private String content;
    private String orderid;

    public void setCompanyid(String companyid) {
        this.companyid = companyid;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setOrderid(String orderid) {
        this.orderid = orderid;
    }
}
