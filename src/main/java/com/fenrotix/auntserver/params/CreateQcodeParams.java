/*
 * Carries an order id, a payment type and a user type, with BaseParam's access fields.
 */
package com.fenrotix.auntserver.params;

public class CreateQcodeParams extends BaseParam {
    private String orderid;

    /**支付类型  ，1微信，2支付宝*/
    private String pay_type;

    /**
     * Named in camelCase, unlike the user_type field in the order and message classes, so the two
     * names must not be mixed up.
     */
    private String userType;
    public String getOrderid() {
        return orderid;
    }

    public void setOrderid(String orderid) {
        this.orderid = orderid;
    }

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public String getPay_type() {
        return pay_type;
    }

    public void setPay_type(String pay_type) {
        this.pay_type = pay_type;
    }
}
