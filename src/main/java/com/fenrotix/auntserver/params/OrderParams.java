/*
 * Holds order request fields with the same shape as COrderParams, but with a real userid field
 * instead of one mapped onto companyid.
 */
package com.fenrotix.auntserver.params;

public class OrderParams extends BaseParam {

    /**
     * A real field here, while COrderParams maps userid onto companyid; both classes expose the
     * same getUserid and setUserid names.
     */
    private String userid;
    private String user_type;
    private String orderid;
    //月嫂专用
    private String tempid;

    private String pay_type;
    /**
     * The ints default to 0 when never set, while the String fields stay null.
     */
    private int aunt_w_count;
    private String orderid_user;
    private int aunt_m_count;

    public int getAunt_m_count() {
        return aunt_m_count;
    }

    public void setAunt_m_count(int aunt_m_count) {
        this.aunt_m_count = aunt_m_count;
    }

    public int getAunt_w_count() {
        return aunt_w_count;
    }

    public void setAunt_w_count(int aunt_w_count) {
        this.aunt_w_count = aunt_w_count;
    }

    public String getTempid() {
        return tempid;
    }

    public void setTempid(String tempid) {
        this.tempid = tempid;
    }

    public String getPay_type() {
        return pay_type;
    }

    public void setPay_type(String pay_type) {
        this.pay_type = pay_type;
    }

    public String getOrderid_user() {
        return orderid_user;
    }

    public void setOrderid_user(String orderid_user) {
        this.orderid_user = orderid_user;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getUser_type() {
        return user_type;
    }

    public void setUser_type(String user_type) {
        this.user_type = user_type;
    }

    public String getOrderid() {
        return orderid;
    }

    public void setOrderid(String orderid) {
        this.orderid = orderid;
    }
}
