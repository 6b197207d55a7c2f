/*
 * Holds one row of order-list values as a flat, mutable object with plain getters and setters and
 * no logic of its own. Ints default to 0 and every String defaults to null until its setter runs,
 * so a row may be only partly filled.
 */
package com.fenrotix.auntserver.Data.Model;

public class OrderListValue {
    /**
     * orderid_user and orderid are separate ints, and setting one never updates the other, so a
     * caller matching orders must pick the right id.
     */
    private int orderid_user; //用户端订单号

    /**
     * aunt_m_count and aunt_w_count are independent counters with no shared total or bound; both
     * read 0 until set.
     */
    private int aunt_m_count;
    private int aunt_w_count;
    private int categoryid;
    private int order_type;
    private int tip_state;
    private String distance;
    /**
     * totime and addtime are Strings, so ordering rows by time needs the caller to parse them
     * first.
     */
    private String totime;
    /**
     * price, priceStr and price_tip are three independent Strings; none is derived from another
     * here, so changing price leaves priceStr as it was.
     */
    private String price;
    private String addtime;
    private String address;
    private String content;//需求描述
    private String title;
    private String priceStr;
    private String price_tip;
    /**
     * Declared after the other fields, but field order has no effect on behavior; it reads 0 until
     * setOrderid runs.
     */
    private int orderid;

    public int getOrderid_user() {
        return orderid_user;
    }

    public void setOrderid_user(int orderid_user) {
        this.orderid_user = orderid_user;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getPriceStr() {
        return priceStr;
    }

    public void setPriceStr(String priceStr) {
        this.priceStr = priceStr;
    }

    public String getPrice_tip() {
        return price_tip;
    }

    public void setPrice_tip(String price_tip) {
        this.price_tip = price_tip;
    }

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

    public int getCategoryid() {
        return categoryid;
    }

    public void setCategoryid(int categoryid) {
        this.categoryid = categoryid;
    }

    public String getTotime() {
        return totime;
    }

    public void setTotime(String totime) {
        this.totime = totime;
    }


    public int getOrderid() {
        return orderid;
    }

    public void setOrderid(int orderid) {
        this.orderid = orderid;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public int getTip_state() {
        return tip_state;
    }

    public void setTip_state(int tip_state) {
        this.tip_state = tip_state;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public int getOrder_type() {
        return order_type;
    }

    public void setOrder_type(int order_type) {
        this.order_type = order_type;
    }

    public String getAddtime() {
        return addtime;
    }

    public void setAddtime(String addtime) {
        this.addtime = addtime;
    }
}
