/*
 * Describes one row of an order list: id, service name, category, time text, address, distance,
 * several price strings, state, an int countdown value and int flags for tip, aunt and send. Most
 * display values are Strings, distance and prices included. They are formatted wherever the row is
 * filled, and nothing here parses or checks them.
 */
package com.fenrotix.auntserver.Data.Model;

public class RorderList {
    /**
     * Distance is text, so sorting rows by it as a String would compare characters, not numbers;
     * for example "100" sorts before "20".
     */
    private String distance; // 距离我位置 米
    private int orderid; // 订单id
    private String servername;// 订单名称
    private int categoryid;
    private String timetitle; // 服务时间
    private String address;// 地址
    /**
     * Price, priceStr, lastPrice and price_tip are four independent strings. Setting one never
     * updates the others.
     */
    private String price; //报价
    /**
     * Because state is a String, a check for the in-progress case must compare text such as "0"
     * with equals.
     */
    private String state; // 状态  0 进行中 完成的去评价
    /**
     * ExceptTime is a plain int that is 0 until set. Nothing in this class counts it down.
     */
    private int exceptTime;//数秒
    private String priceStr; // btn不显示  0 报价未完成 绿色
    private String lastPrice;
    private String price_tip;
    /**
     * This is the only field given an explicit start value. It equals Java's int default, so a new
     * row has tip_state 0 either way.
     */
    private int tip_state = 0; // 默认红包状态
    private int auntid; // commentstate 为0 并且auntid 为0的是不能评价的
    /**
     * Issend is an int that reads 0 until its setter runs.
     */
    private int issend;


    public int getAuntid() {
        return auntid;
    }

    public void setAuntid(int auntid) {
        this.auntid = auntid;
    }

    public int getIssend() {
        return issend;
    }

    public void setIssend(int issend) {
        this.issend = issend;
    }




    public String getPriceStr() {
        return priceStr;
    }

    public void setPriceStr(String priceStr) {
        this.priceStr = priceStr;
    }

    public String getLastPrice() {
        return lastPrice;
    }

    public void setLastPrice(String lastPrice) {
        this.lastPrice = lastPrice;
    }

    public String getPrice_tip() {
        return price_tip;
    }

    public void setPrice_tip(String price_tip) {
        this.price_tip = price_tip;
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

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public int getTip_state() {
        return tip_state;
    }

    public void setTip_state(int tip_state) {
        this.tip_state = tip_state;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public int getExceptTime() {
        return exceptTime;
    }

    public void setExceptTime(int exceptTime) {
        this.exceptTime = exceptTime;
    }



}
