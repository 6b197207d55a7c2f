/*
 * Holds month, orderid, price, userid and userType as strings; price and month are never parsed,
 * so "12.5" or "" is stored unchanged, and userType is camel case, unlike user_type in the sibling
 * classes.
 */
package com.fenrotix.auntserver.params;

public class ModifyPriceParams extends BaseParam {
    private String month;
    private String orderid;
    private String price;
    private String userid;
    private String userType;

    public void setMonth(String month) {
        this.month = month;
    }

    public void setOrderid(String orderid) {
        this.orderid = orderid;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }
}
