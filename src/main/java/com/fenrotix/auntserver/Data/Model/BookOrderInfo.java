/*
 * Serializable bundle of one service booking: service name, times, address, counts, prices, JSON
 * text fields and a list of chosen aunts. Fields are plain and unchecked, and several overlap
 * without being linked: price and tip_price are strings beside the float money, and server_time
 * and servertime are two separate fields.
 */
package com.fenrotix.auntserver.Data.Model;

import java.io.Serializable;
import java.util.List;

public class BookOrderInfo implements Serializable {

    private String servername;
    /**
     * auntcount is an int read back as set; it is not derived from the size of auntList.
     */
    private int auntcount;
    private String expect_time;
    private String day_time;
    private String server_time;
    /**
     * List of inner AuntList entries; the getter hands back the stored list, not a copy.
     */
    private List<AuntList> auntList;
    private String book;

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    private String price;
    public String getServertime() {
        return servertime;
    }

    public void setServertime(String servertime) {
        this.servertime = servertime;
    }

    /**
     * Separate from server_time above; writing one leaves the other unchanged.
     */
    private String servertime;

    public String getBook() {
        return book;
    }

    public void setBook(String book) {
        this.book = book;
    }


    private int need_tools;
    //json格式的第三方信息
    private String third_json;


    /**
     * Raw JSON text like third_json; nothing here parses or validates it.
     */
    private String order_target_json;

    private String tip_price;

    private String order_type;


    public String getFoodselect() {
        return foodselect;
    }

    public void setFoodselect(String foodselect) {
        this.foodselect = foodselect;
    }

    private String foodselect;

    public String getReason_mark() {
        return reason_mark;
    }

    public void setReason_mark(String reason_mark) {
        this.reason_mark = reason_mark;
    }

    private String reason_mark;

    public List<AuntList> getAuntList() {
        return auntList;
    }

    public void setAuntList(List<AuntList> auntList) {
        this.auntList = auntList;
    }

    /**
     * m_count and w_count are independent ints defaulting to 0; nothing here ties them to
     * auntcount.
     */
    private int m_count;
    public int getM_count() {
        return m_count;
    }

    public void setM_count(int m_count) {
        this.m_count = m_count;
    }

    public int getW_count() {
        return w_count;
    }

    public void setW_count(int w_count) {
        this.w_count = w_count;
    }

    private int w_count;


    /**
     * categoryid and tempid are ints, so an unset id reads 0.
     */
    private int categoryid;
    /**
     * Float amount separate from the price string; setting one does not change the other.
     */
    private float money;
    private int tempid;

    public int getCategoryid() {
        return categoryid;
    }

    public void setCategoryid(int categoryid) {
        this.categoryid = categoryid;
    }

    public float getMoney() {
        return money;
    }

    public void setMoney(float money) {
        this.money = money;
    }

    public int getTempid() {
        return tempid;
    }

    public void setTempid(int tempid) {
        this.tempid = tempid;
    }


    public String getServername() {
        return servername;
    }

    public void setServername(String servername) {
        this.servername = servername;
    }

    private String address;
    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public int getAuntcount() {
        return auntcount;
    }

    public void setAuntcount(int auntcount) {
        this.auntcount = auntcount;
    }

    public String getExpect_time() {
        return expect_time;
    }

    public void setExpect_time(String expect_time) {
        this.expect_time = expect_time;
    }

    public String getDay_time() {
        return day_time;
    }

    public void setDay_time(String day_time) {
        this.day_time = day_time;
    }

    public String getServer_time() {
        return server_time;
    }

    public void setServer_time(String server_time) {
        this.server_time = server_time;
    }

    /**
     * Non-static inner class: each entry holds a hidden reference to the BookOrderInfo that made
     * it, so it is built as order.new AuntList(), and serializing an entry also writes out that
     * enclosing order.
     */
    public class AuntList implements Serializable{

        private int auntid;
        private String picurl;
        private int type;
        private String name;

        public int getAuntid() {
            return auntid;
        }

        public void setAuntid(int auntid) {
            this.auntid = auntid;
        }

        public String getPicurl() {
            return picurl;
        }

        public void setPicurl(String picurl) {
            this.picurl = picurl;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    public String getTip_price() {
        return tip_price;
    }

    public void setTip_price(String tip_price) {
        this.tip_price = tip_price;
    }


    public String getThird_json() {
        return third_json;
    }

    public void setThird_json(String third_json) {
        this.third_json = third_json;
    }

    public String getOrder_target_json() {
        return order_target_json;
    }

    public void setOrder_target_json(String order_target_json) {
        this.order_target_json = order_target_json;
    }

    /**
     * order_type is a String, so compare it with equals rather than ==.
     */
    public String getOrder_type() {
        return order_type;
    }

    public void setOrder_type(String order_type) {
        this.order_type = order_type;
    }

    /**
     * need_tools is an int, not a boolean, and reads 0 until set.
     */
    public int getNeed_tools() {
        return need_tools;
    }

    public void setNeed_tools(int need_tools) {
        this.need_tools = need_tools;
    }


}
