/*
 * Holds a compact, mutable order summary with only plain getters and setters and no validation or
 * computation. Unset ints read 0, expected_price reads 0.0f, paylasttime reads 0L, and the Strings
 * read null.
 */
package com.fenrotix.auntserver.Data.Model;

public class OrderValue {
    /**
     * An int flag stored as given, with no check that it is 0 or 1.
     */
    private int canpay; //是否可以支付
    /**
     * An int here, while OrderDetailValue keeps month as a String, so moving the value between the
     * two types needs a conversion.
     */
    private int month;
    /**
     * A float here but a String in OrderDetailValue; Float.parseFloat("12.5") gives 12.5f, while a
     * non-numeric string throws NumberFormatException.
     */
    private float expected_price;
    private int order_type;//订单类型
    private int accept_type;
    private int comment_state;
    private int orderid;
    private String servername;
    private int categoryid;
    private String timetitle;
    private String address;
    /**
     * A long, so it holds values up to about 9.2e18, past the int limit of 2147483647.
     */
    private long paylasttime;
    private String servertime;
    private int state;

    public int getCanpay() {
        return canpay;
    }

    public void setCanpay(int canpay) {
        this.canpay = canpay;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public float getExpected_price() {
        return expected_price;
    }

    public void setExpected_price(float expected_price) {
        this.expected_price = expected_price;
    }

    public int getOrder_type() {
        return order_type;
    }

    public void setOrder_type(int order_type) {
        this.order_type = order_type;
    }

    public int getAccept_type() {
        return accept_type;
    }

    public void setAccept_type(int accept_type) {
        this.accept_type = accept_type;
    }

    public int getComment_state() {
        return comment_state;
    }

    public void setComment_state(int comment_state) {
        this.comment_state = comment_state;
    }

    public int getOrderid() {
        return orderid;
    }

    public void setOrderid(int orderid) {
        this.orderid = orderid;
    }

    public String getServername() {
        return servername;
    }

    public void setServername(String servername) {
        this.servername = servername;
    }

    public int getCategoryid() {
        return categoryid;
    }

    public void setCategoryid(int categoryid) {
        this.categoryid = categoryid;
    }

    public String getTimetitle() {
        return timetitle;
    }

    public void setTimetitle(String timetitle) {
        this.timetitle = timetitle;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public long getPaylasttime() {
        return paylasttime;
    }

    public void setPaylasttime(long paylasttime) {
        this.paylasttime = paylasttime;
    }


    public String getServertime() {
        return servertime;
    }

    public void setServertime(String servertime) {
        this.servertime = servertime;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
