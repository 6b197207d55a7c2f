/*
 * Read-only coupon: condition and discount arrive as text, so a spend check or price cut has to
 * parse them first. rangetype and state are plain ints that this class does not validate.
 */
package com.fenrotix.auntserver.Data.Model;

/**
 * rangetype 0 is any service, 1 one company; a condition of "0" has no minimum spend.
 */
public class CouponValue {
    private int couponid;
    private String title;
    private String logourl;
    private String category;
    private String condition;
    private String discount;
    /**
     * The time comes as ready-made text in timestr, not as a date value.
     */
    private String timestr;
    private int rangetype;
    private int state;

    public int getCouponid() {
        return couponid;
    }

    public String getTitle() {
        return title;
    }

    public String getLogourl() {
        return logourl;
    }

    public String getCategory() {
        return category;
    }

    public String getCondition() {
        return condition;
    }

    public String getDiscount() {
        return discount;
    }

    public String getTimestr() {
        return timestr;
    }

    public int getRangetype() {
        return rangetype;
    }

    public int getState() {
        return state;
    }
}
