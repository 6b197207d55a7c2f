/*
 * Holds one flat, mutable record of order-detail values, plus two nested element types: TaskBean
 * for missionList entries and Thirdname for thirdnamelist entries. Every method is a plain getter
 * or setter with no validation, conversion or cross-field logic. Fields that look related, such as
 * needTools and need_tools or server_time and servertime, change only through their own setters.
 * Unset fields keep Java defaults: 0 for numeric primitives, and null for String, List and the
 * boxed Boolean recharge. Five fields are public, so they can be written directly as well as
 * through their accessors.
 */
package com.fenrotix.auntserver.Data.Model;

import java.util.List;

public class OrderDetailValue {
    /**
     * aunt_m_count and aunt_w_count are independent int counters; nothing here sums them or checks
     * one against the other, and both read 0 until set.
     */
    private int aunt_m_count;
    private int aunt_w_count;
    private int categoryid;
    private int order_type;
    private int tip_state;
    private int feast_state;
    private int accept_type;
    /**
     * end_time is a plain String, so nothing here parses it or checks it against start_time;
     * whoever sets it decides its format.
     */
    private String end_time;
    private String phone;
    private String ordernum;
    private String rname;
    private String sex;
    private String addressname;//服务地址
    private String ordertype;//订单类型
    private String addressdetail;//详细地址
    private String contentdes;//服务要求
    private String expect_time;
    private String day_time;
    private String server_time;
    /**
     * Kept as a String rather than a number, so any numeric comparison or sorting by distance
     * needs the caller to parse it first.
     */
    private String distance;//距离

    private int orderfrom;//订单来源
    private int companyid;
    private int refused;//是否被拒绝服务
    /**
     * monthmoney is a float, while serverPrice, otherPrice and expected_price are Strings; no
     * conversion links these amounts inside this class.
     */
    private float monthmoney;//月嫂钱
    private String combostate;
    private String combostr;
    private String expected_price;
    private String addtime;//下单提交时间
    private String month;
    private int server_day;//月嫂专用——服务天数
    private int server_day_time;//月嫂专用——服务时长
    /**
     * server_day, server_day_time and al_server_time are independent ints; nothing here derives
     * one from another or caps al_server_time by the others.
     */
    private int al_server_time;//已服务时长
    /**
     * started and issend are ints rather than booleans, and no range check limits them to 0 or 1,
     * so any value passed to the setter is stored as is.
     */
    private int started; //是否已经开始服务
    private int issend;//是否允许转单
    private String price_detail;//费用明细
    private int thirdid;
    /**
     * picurlList and imgurlList are two separate String lists. Their setters store the caller's
     * reference without copying, so edits to the passed list appear through the getters; both are
     * null until set.
     */
    private List<String> picurlList;
    /**
     * Holds Thirdname elements; the list is stored and returned by reference and is null until
     * setThirdnamelist runs.
     */
    private List<Thirdname> thirdnamelist;
    private int user_orderid;
    /**
     * Its accessors are spelled getpC_imageid and setpC_imageid, keeping the field's own casing,
     * so searches by a capitalized name will miss them.
     */
    private String pC_imageid;
    private List<String> imgurlList;
    private String pCtype;
    private String auto_state;
    /**
     * Public, so a direct assignment and setTotalTimeStr write the same field; payedTime on the
     * next line behaves the same way with setPayedTime.
     */
    public String totalTimeStr;
    public String payedTime;
    private String otherPrice;//其它需要付的钱
    private String serverPrice;//需要付的钱
    private String serverDuration;//服务时长
    private String monthCount ;
    private String duration;
    private String abilities;
    /**
     * Stored as given with no lower bound, so negative values are accepted; reads 0 until set.
     */
    private int residue_degree;
    /**
     * needTools and need_tools are two distinct fields with separate accessor pairs. Setting one
     * leaves the other at its prior value, 0 by default, so a reader must use the same pair the
     * writer filled.
     */
    private int needTools;
    private int need_tools;
    /**
     * userName, userPhone and the later reason are public and also have getters and setters; a
     * direct write and a setter call update the same field.
     */
    public String userName;
    public String userPhone;
    private String address;
    /**
     * Holds TaskBean entries, stored and returned by reference; null until setMissionList runs.
     */
    private List<TaskBean> missionList;
   /**
    * cansign is an int stored without a range check; 0 until set.
    */
   private int cansign;
    public String reason;
    private String maintain_mark;
    private String reason_mark;
    /**
     * longitude and latitude are Strings, so nothing here checks that they parse as numbers or lie
     * within coordinate ranges; a caller computing a distance must convert them first.
     */
    private String longitude;
    private String latitude;

    /**
     * servertime, servername, timetitle, orderid, comment_state and state match fields of the same
     * names and types in OrderValue and OrderDetailBean.OrderInfoBean, but this class copies
     * nothing to or from those types.
     */
    private String servertime;
    private String servername;
    private String timetitle;
    private int orderid;
    private int comment_state;
    private int state;


    private int server_state;
    private String start_time;
    /**
     * A long, so values beyond the int limit of 2147483647 fit; the unit is not fixed by this
     * class, and it reads 0L until set.
     */
    private long paylasttime;

    /**
     * Boxed Boolean, so getRecharge() returns null as a third state when unset, and unboxing that
     * null into a boolean throws NullPointerException.
     */
    private Boolean recharge;


    /**
     * Stored as a String rather than a boolean, so any yes-or-no meaning depends on how the
     * setter's caller encodes it.
     */
    private String book;//是否为预约单
    private String expectedIncome;//预计收益
    private String expiry_date;//有效期

    public String getExpiry_date() {
        return expiry_date;
    }

    public void setExpiry_date(String expiry_date) {
        this.expiry_date = expiry_date;
    }

    public String getAbilities() {
        return abilities;
    }

    public void setAbilities(String abilities) {
        this.abilities = abilities;
    }

    /**
     * Reads needTools only; the separate need_tools field is read through getNeed_tools.
     */
    public int getNeedTools() {
        return needTools;
    }

    public void setNeedTools(int needTools) {
        this.needTools = needTools;
    }

    public String getExpectedIncome() {
        return expectedIncome;
    }

    public void setExpectedIncome(String expectedIncome) {
        this.expectedIncome = expectedIncome;
    }

    public String getOtherPrice() {
        return otherPrice;
    }

    public void setOtherPrice(String otherPrice) {
        this.otherPrice = otherPrice;
    }
    public String getServerPrice() {
        return serverPrice;
    }

    public void setServerPrice(String serverPrice) {
        this.serverPrice = serverPrice;
    }

    public String getAuto_state() {
        return auto_state;
    }

    public void setAuto_state(String auto_state) {
        this.auto_state = auto_state;
    }

    public int getThirdid() {
        return thirdid;
    }

    public void setThirdid(int thirdid) {
        this.thirdid = thirdid;
    }

    public String getTotalTimeStr() {
        return totalTimeStr;
    }

    public void setTotalTimeStr(String totalTimeStr) {
        this.totalTimeStr = totalTimeStr;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public List<TaskBean> getMissionList() {
        return missionList;
    }

    public void setMissionList(List<TaskBean> missionList) {
        this.missionList = missionList;
    }

    public String getUserPhone() {
        return userPhone;
    }

    public void setUserPhone(String userPhone) {
        this.userPhone = userPhone;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPayedTime() {
        return payedTime;
    }

    public void setPayedTime(String payedTime) {
        this.payedTime = payedTime;
    }

    /**
     * Returns the boxed value unchanged, which may be null; compare it with
     * Boolean.TRUE.equals(...) to treat null as false without a NullPointerException.
     */
    public Boolean getRecharge() {
        return recharge;
    }

    public void setRecharge(Boolean recharge) {
        this.recharge = recharge;
    }

    public int getCansign() {
        return cansign;
    }

    public void setCansign(int cansign) {
        this.cansign = cansign;
    }

    public int getUser_orderid() {
        return user_orderid;
    }

    public void setUser_orderid(int user_orderid) {
        this.user_orderid = user_orderid;
    }

    public String getpC_imageid() {
        return pC_imageid;
    }

    public void setpC_imageid(String pC_imageid) {
        this.pC_imageid = pC_imageid;
    }

    public List<String> getImgurlList() {
        return imgurlList;
    }

    public void setImgurlList(List<String> imgurlList) {
        this.imgurlList = imgurlList;
    }

    public String getpCtype() {
        return pCtype;
    }

    public void setpCtype(String pCtype) {
        this.pCtype = pCtype;
    }

    public List<Thirdname> getThirdnamelist() {
        return thirdnamelist;
    }

    public void setThirdnamelist(List<Thirdname> thirdnamelist) {
        this.thirdnamelist = thirdnamelist;
    }

    public String getCombostate() {
        return combostate;
    }

    public void setCombostate(String combostate) {
        this.combostate = combostate;
    }

    /**
     * The accessors for totalcount come before its declaration. Java allows a field to be declared
     * anywhere in the class body, so this order has no effect on behavior.
     */
    public int getTotalcount() {
        return totalcount;
    }

    public void setTotalcount(int totalcount) {
        this.totalcount = totalcount;
    }

    private int totalcount;

    public String getOrdertype() {
        return ordertype;
    }

    public void setOrdertype(String ordertype) {
        this.ordertype = ordertype;
    }

    public String getCombostr() {
        return combostr;
    }

    public void setCombostr(String combostr) {
        this.combostr = combostr;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }


    public int getResidue_degree() {
        return residue_degree;
    }

    public void setResidue_degree(int residue_degree) {
        this.residue_degree = residue_degree;
    }

    public float getMonthmoney() {
        return monthmoney;
    }

    public void setMonthmoney(float monthmoney) {
        this.monthmoney = monthmoney;
    }

    public String getMonthCount() {
        return monthCount;
    }

    public void setMonthCount(String monthCount) {
        this.monthCount = monthCount;
    }

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    /**
     * thingCount is likewise declared after its accessors, which Java accepts; it is a String and
     * null until set.
     */
    public String getThingCount() {
        return thingCount;
    }

    public void setThingCount(String thingCount) {
        this.thingCount = thingCount;
    }

    private String thingCount;




    public int getOrderfrom() {
        return orderfrom;
    }

    public void setOrderfrom(int orderfrom) {
        this.orderfrom = orderfrom;
    }

    public int getCompanyid() {
        return companyid;
    }

    public void setCompanyid(int companyid) {
        this.companyid = companyid;
    }

    public int getRefused() {
        return refused;
    }

    public void setRefused(int refused) {
        this.refused = refused;
    }

    public String getExpected_price() {
        return expected_price;
    }

    public void setExpected_price(String expected_price) {
        this.expected_price = expected_price;
    }

    public String getAddtime() {
        return addtime;
    }

    public void setAddtime(String addtime) {
        this.addtime = addtime;
    }

    public int getFeast_state() {
        return feast_state;
    }

    public void setFeast_state(int feast_state) {
        this.feast_state = feast_state;
    }

    public int getServer_day() {
        return server_day;
    }

    public void setServer_day(int server_day) {
        this.server_day = server_day;
    }

    public int getServer_day_time() {
        return server_day_time;
    }

    public void setServer_day_time(int server_day_time) {
        this.server_day_time = server_day_time;
    }

    public int getAl_server_time() {
        return al_server_time;
    }

    public void setAl_server_time(int al_server_time) {
        this.al_server_time = al_server_time;
    }

    public int getStarted() {
        return started;
    }

    public void setStarted(int started) {
        this.started = started;
    }

    public int getIssend() {
        return issend;
    }

    public void setIssend(int issend) {
        this.issend = issend;
    }


    /**
     * Reads need_tools only, never needTools; the two pairs share no state.
     */
    public int getNeed_tools() {
        return need_tools;
    }

    public void setNeed_tools(int need_tools) {
        this.need_tools = need_tools;
    }

    public String getPrice_detail() {
        return price_detail;
    }

    public void setPrice_detail(String price_detail) {
        this.price_detail = price_detail;
    }

    public String getReason_mark() {
        return reason_mark;
    }

    public void setReason_mark(String reason_mark) {
        this.reason_mark = reason_mark;
    }

    public String getBook() {
        return book;
    }

    public void setBook(String book) {
        this.book = book;
    }

    public String getServerDuration() {
        return serverDuration;
    }

    public void setServerDuration(String serverDuration) {
        this.serverDuration = serverDuration;
    }

    public String getMaintain_mark() {
        return maintain_mark;
    }

    public void setMaintain_mark(String maintain_mark) {
        this.maintain_mark = maintain_mark;
    }

    public int getServer_state() {
        return server_state;
    }

    public void setServer_state(int server_state) {
        this.server_state = server_state;
    }

    public String getOrdernum() {
        return ordernum;
    }

    public void setOrdernum(String ordernum) {
        this.ordernum = ordernum;
    }

    public String getStart_time() {
        return start_time;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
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

    public int getOrder_type() {
        return order_type;
    }

    public void setOrder_type(int order_type) {
        this.order_type = order_type;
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

    public List<String> getPicurlList() {
        return picurlList;
    }

    public void setPicurlList(List<String> picurlList) {
        this.picurlList = picurlList;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getRname() {
        return rname;
    }

    public void setRname(String rname) {
        this.rname = rname;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getAddressname() {
        return addressname;
    }

    public void setAddressname(String addressname) {
        this.addressname = addressname;
    }

    public String getAddressdetail() {
        return addressdetail;
    }

    public void setAddressdetail(String addressdetail) {
        this.addressdetail = addressdetail;
    }

    public String getContentdes() {
        return contentdes;
    }

    public void setContentdes(String contentdes) {
        this.contentdes = contentdes;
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

    /**
     * Returns the raw long with no unit conversion; an unset record returns 0L.
     */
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


    /**
     * Element type of missionList; static nested, so it can be built without an enclosing
     * OrderDetailValue, and it holds values only.
     */
    public static class TaskBean{

        private String etime;
        /**
         * This orderid is a String while the outer orderid is an int, so matching them needs a
         * conversion; for example, Integer.parseInt on "42" gives 42, and on a non-numeric value
         * it throws NumberFormatException.
         */
        private String orderid;
        private String typeI;
        private String remarks;
        private String address;
        /**
         * stime, etime, stimeStr and etimeStr are four independent Strings; nothing here derives
         * the Str forms from the others, so updating stime leaves stimeStr stale.
         */
        private String stime;
        private String pickupPoint;
        /**
         * countI is an int but countII and countIII are Strings, so code that totals the three
         * must parse the last two; countI reads 0 and the others null when unset.
         */
        private int countI;
        /**
         * delstate and dataid are ints stored without range checks; both read 0 until set.
         */
        private int delstate;
        private int dataid;
        private String userid;
        private String addtime;
        private String phone;
        private String typeII;
        private String countII;
        private String typeIII;
        private String countIII;
        private String etimeStr;
        private String stimeStr;

        public String getEtimeStr() {
            return etimeStr;
        }

        public void setEtimeStr(String etimeStr) {
            this.etimeStr = etimeStr;
        }

        public String getStimeStr() {
            return stimeStr;
        }

        public void setStimeStr(String stimeStr) {
            this.stimeStr = stimeStr;
        }

        public String getTypeII() {
            return typeII;
        }

        public void setTypeII(String typeII) {
            this.typeII = typeII;
        }

        public String getCountII() {
            return countII;
        }

        public void setCountII(String countII) {
            this.countII = countII;
        }

        public String getTypeIII() {
            return typeIII;
        }

        public void setTypeIII(String typeIII) {
            this.typeIII = typeIII;
        }

        public String getCountIII() {
            return countIII;
        }

        public void setCountIII(String countIII) {
            this.countIII = countIII;
        }


        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public String getRemarks() {
            return remarks;
        }

        public void setRemarks(String remarks) {
            this.remarks = remarks;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getAddtime() {
            return addtime;
        }

        public void setAddtime(String addtime) {
            this.addtime = addtime;
        }

        public int getCountI() {
            return countI;
        }

        public void setCountI(int countI) {
            this.countI = countI;
        }

        public int getDataid() {
            return dataid;
        }

        public void setDataid(int dataid) {
            this.dataid = dataid;
        }

        public int getDelstate() {
            return delstate;
        }

        public void setDelstate(int delstate) {
            this.delstate = delstate;
        }

        public String getEtime() {
            return etime;
        }

        public void setEtime(String etime) {
            this.etime = etime;
        }

        public String getOrderid() {
            return orderid;
        }

        public void setOrderid(String orderid) {
            this.orderid = orderid;
        }

        public String getPickupPoint() {
            return pickupPoint;
        }

        public void setPickupPoint(String pickupPoint) {
            this.pickupPoint = pickupPoint;
        }

        public String getStime() {
            return stime;
        }

        public void setStime(String stime) {
            this.stime = stime;
        }

        public String getTypeI() {
            return typeI;
        }

        public void setTypeI(String typeI) {
            this.typeI = typeI;
        }

        public String getUserid() {
            return userid;
        }

        public void setUserid(String userid) {
            this.userid = userid;
        }
    }

    /**
     * Pairs a name String with a categoryid int as the element type of thirdnamelist. equals is
     * not overridden, so two entries with equal fields are still different objects to contains or
     * remove.
     */
    public static class Thirdname{
        private String thirdname;
        private int categoryid;

        public int getCategoryid() {
            return categoryid;
        }

        public void setCategoryid(int categoryid) {
            this.categoryid = categoryid;
        }

        public String getThirdname() {
            return thirdname;
        }

        public void setThirdname(String thirdname) {
            this.thirdname = thirdname;
        }
    }

}
