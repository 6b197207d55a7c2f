/*
 * Holds endTime, monthMoney, orderid and startTime, all as strings; nothing here parses dates or
 * amounts, and nothing checks that startTime comes before endTime.
 */
package com.fenrotix.auntserver.params;

public class LongRechargeParams extends BaseParam {
    private String endTime;
    private String monthMoney;
    private String orderid;
    private String startTime;

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setMonthMoney(String monthMoney) {
        this.monthMoney = monthMoney;
    }

    public void setOrderid(String orderid) {
        this.orderid = orderid;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }
}
