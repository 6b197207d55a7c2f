/*
 * Holds eight strings: addressDetail, addressName, book, expect_time, name, orderid, phone and
 * price. Any field not set stays null; price and expect_time are text that is never parsed, and
 * every value is stored as given.
 */
package com.fenrotix.auntserver.params;

public class UpdateOrderUserInfoParam extends BaseParam {
    private String addressDetail;
    private String addressName;
    private String book;
    /**
     * Uses an underscore while its neighbours are camel case, so its setter is setExpect_time.
     */
    private String expect_time;
    private String name;
    private String orderid;
    private String phone;
    private String price;

    public void setAddressDetail(String addressDetail) {
        this.addressDetail = addressDetail;
    }

    public void setAddressName(String addressName) {
        this.addressName = addressName;
    }

    public void setBook(String book) {
        this.book = book;
    }

    public void setExpect_time(String expect_time) {
        this.expect_time = expect_time;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOrderid(String orderid) {
        this.orderid = orderid;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setPrice(String price) {
        this.price = price;
    }
}
