/*
 * Holds an aunt id, a company id and a data id as strings, with BaseParam's access fields.
 */
package com.fenrotix.auntserver.params;

public class ApplyCompanyParams extends BaseParam {
    private String auntid;//阿姨id
    private String companyid;//公司id
    /**
     * Set independently of auntid and companyid; filling one of those does not fill this field, so
     * the caller supplies all three.
     */
    private String dataid;//数据id 阿姨：paid 家政：companyid

    public String getDataid() {
        return dataid;
    }

    public void setDataid(String dataid) {
        this.dataid = dataid;
    }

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
}
