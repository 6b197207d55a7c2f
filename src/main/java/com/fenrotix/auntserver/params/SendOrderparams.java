/*
 * Carries an order id, one or more aunt ids and a company id, with BaseParam's access fields.
 */
package com.fenrotix.auntserver.params;

public class SendOrderparams extends BaseParam {
    private String orderid;//	String	订单id
    /**
     * Several aunt ids go into one comma-separated string, such as "2,5"; no splitting happens
     * here.
     */
    private String auntid;//阿姨ID,多个有逗号分隔
    private String companyid;//家政公司id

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

    public String getOrderid() {
        return orderid;
    }

    public void setOrderid(String orderid) {
        this.orderid = orderid;
    }
}
