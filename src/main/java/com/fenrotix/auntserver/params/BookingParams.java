/*
 * Holds the fields for placing a service booking: company, service, address, time and booking
 * method, plus optional preferences, pricing extras and order type. Every value is a String. The
 * userid accessors read and write companyid, so the company id is set through setUserid.
 */
package com.fenrotix.auntserver.params;

public class BookingParams extends BaseParam {
    /**
     * No getCompanyid or setCompanyid exists; getUserid and setUserid below are the only accessors
     * for this field.
     */
    private String companyid;//	是	String	家政员id，公司id
    /**
     * Sent as the numeric code in string form, such as "9"; no check here limits it to the listed
     * codes.
     */
    private String serverid;//	是	String	服务id    3:包饭,4:包月,5:保姆(照顾宝宝),6:保姆(照顾老人),7:育儿嫂,8:管家,9:钟点工，10：擦玻璃，11：打扫卫生

    private String addressid;//	是	String	地址id
    /**
     * Free-form text; no format is checked here, so the caller must supply the form the server
     * expects.
     */
    private String server_time;//	是	String	服务时间
    private String book_type;//	是	String	预约方式  1:电话预约，2:网络预约

    private String app_type;//	是	String	软件类型   0:蓝领


    /**
     * Optional fields stay null unless they are set, and initAccesskey works with whatever values
     * are present when it runs.
     */
    private String picids;//	否	String	图片id拼接（1,2,3）
    private String book;//	否	String	叫醒服务时间
    private String aunt_type;//	否	String	阿姨偏好  0:无所谓 1:男  2:女
    private String auntids;//	否	String	阿姨id拼接（1,2,3）
    private String expect_time;//	否	String	约定时间
    private String day_time;//	否	String	天数


    /**
     * The required or optional rules noted on these four fields are not enforced anywhere in this
     * class; the caller must honor them.
     */
    private String thing_count;//	否	String	规格（基础清洁必传）
    private String third_json;//	否	String	是否擦玻璃  数据格式  （基础清洁必传）
    private String need_tools;//	否	String	是否有工具   非基础清洁必传
    private String reason_mark;//	否	String	备注（非基础清洁必填 每次预约后解析填写

    /**
     * Holds a JSON string built by the caller and passes it through unchanged.
     */
    private String order_target_json;//获取自由组合服务金额自定义提交服务项目给后台













    /**
     * Stored as text such as "2"; values outside 1 to 4 are not rejected here.
     */
    private String foodselect;//选择吃饭类型  1 2 3 4

    /**
     * These two counts are strings here, while COrderParams and OrderParams keep aunt counts as
     * ints.
     */
    private String m_count;//	String	男阿姨须知
    private String w_count;//	String	女阿姨须知
    /**
     * A String amount, so any numeric use needs parsing first.
     */
    private String tip_price;//	String	额外需要支付的费用
    /**
     * Either "0" or "1" as text; other values are not rejected here.
     */
    private String order_type;//是	String	订单类型  0：普通下单 1：极速下单

    /**
     * Has no field note; it holds the price as text, like the other amounts.
     */
    private String price;
    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    /**
     * Returns companyid: this class keeps a single id and exposes it under the name userid.
     */
    public String getUserid() {
        return companyid;
    }

    /**
     * Writes companyid, so a later call replaces any earlier company id.
     */
    public void setUserid(String userid) {
        this.companyid = userid;
    }

    public String getServerid() {
        return serverid;
    }

    public void setServerid(String serverid) {
        this.serverid = serverid;
    }

    public String getAddressid() {
        return addressid;
    }

    public void setAddressid(String addressid) {
        this.addressid = addressid;
    }

    public String getServer_time() {
        return server_time;
    }

    public void setServer_time(String server_time) {
        this.server_time = server_time;
    }

    public String getBook_type() {
        return book_type;
    }

    public void setBook_type(String book_type) {
        this.book_type = book_type;
    }

    public String getApp_type() {
        return app_type;
    }

    public void setApp_type(String app_type) {
        this.app_type = app_type;
    }

    public String getPicids() {
        return picids;
    }

    public void setPicids(String picids) {
        this.picids = picids;
    }

    public String getBook() {
        return book;
    }

    public void setBook(String book) {
        this.book = book;
    }

    public String getAunt_type() {
        return aunt_type;
    }

    public void setAunt_type(String aunt_type) {
        this.aunt_type = aunt_type;
    }

    public String getAuntids() {
        return auntids;
    }

    public void setAuntids(String auntids) {
        this.auntids = auntids;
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

    public String getThing_count() {
        return thing_count;
    }

    public void setThing_count(String thing_count) {
        this.thing_count = thing_count;
    }

    public String getThird_json() {
        return third_json;
    }

    public void setThird_json(String third_json) {
        this.third_json = third_json;
    }

    public String getNeed_tools() {
        return need_tools;
    }

    public void setNeed_tools(String need_tools) {
        this.need_tools = need_tools;
    }

    public String getReason_mark() {
        return reason_mark;
    }

    public void setReason_mark(String reason_mark) {
        this.reason_mark = reason_mark;
    }

    public String getOrder_target_json() {
        return order_target_json;
    }

    public void setOrder_target_json(String order_target_json) {
        this.order_target_json = order_target_json;
    }
    public String getM_count() {
        return m_count;
    }

    public void setM_count(String m_count) {
        this.m_count = m_count;
    }

    public String getW_count() {
        return w_count;
    }

    public void setW_count(String w_count) {
        this.w_count = w_count;
    }

    public String getTip_price() {
        return tip_price;
    }

    public void setTip_price(String tip_price) {
        this.tip_price = tip_price;
    }

    public String getOrder_type() {
        return order_type;
    }

    public void setOrder_type(String order_type) {
        this.order_type = order_type;
    }

    public String getFoodselect() {
        return foodselect;
    }

    public void setFoodselect(String foodselect) {
        this.foodselect = foodselect;
    }
}
