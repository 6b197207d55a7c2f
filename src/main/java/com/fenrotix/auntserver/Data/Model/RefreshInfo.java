/*
 * Carries a refreshed account summary: invitation code and state, level and level name, points,
 * balance, weekly and daily sign-in counters, a state string, real name, avatar url and work year.
 * These fields are added on top of BaseResult. Each value is a plain field with its own getter and
 * setter, and none of them is checked or derived from another.
 */
package com.fenrotix.auntserver.Data.Model;

import com.fenrotix.auntserver.Result.BaseResult;

/**
 * Because it extends BaseResult, an instance can be passed or returned anywhere a BaseResult is
 * expected, and these fields travel along with it.
 */
public class RefreshInfo extends BaseResult {
    private String invitation_code;
    private String invitationed_state;
    private int level;
    private String levelname;
    private int point;
    /**
     * Balance is a float, the same type as UserInfo.balance, so it can be copied across without
     * conversion.
     */
    private float balance;
    private int sign_week;
    private int today_sign;
    /**
     * State is kept as text, so compare it with equals rather than ==, and an unset value is null.
     */
    private String  state;

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getInvitation_code() {
        return invitation_code;
    }

    public void setInvitation_code(String invitation_code) {
        this.invitation_code = invitation_code;
    }

    public String getInvitationed_state() {
        return invitationed_state;
    }

    public void setInvitationed_state(String invitationed_state) {
        this.invitationed_state = invitationed_state;
    }

    /**
     * Work_year is a String here, while UserInfo stores it as an int, so copying between the two
     * needs a conversion such as String.valueOf.
     */
    private String work_year;
    public String getReal_name() {
        return real_name;
    }

    public void setReal_name(String real_name) {
        this.real_name = real_name;
    }

    /**
     * Real_name and avatarurl are declared below their accessors. Where a field is placed in the
     * class does not change how Java behaves.
     */
    private String real_name;
    public String getAvatarurl() {
        return avatarurl;
    }

    public void setAvatarurl(String avatarurl) {
        this.avatarurl = avatarurl;
    }

    private String avatarurl;


    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getLevelname() {
        return levelname;
    }

    public void setLevelname(String levelname) {
        this.levelname = levelname;
    }

    public int getPoint() {
        return point;
    }

    public void setPoint(int point) {
        this.point = point;
    }

    public float getBalance() {
        return balance;
    }

    public void setBalance(float balance) {
        this.balance = balance;
    }

    public int getSign_week() {
        return sign_week;
    }

    public void setSign_week(int sign_week) {
        this.sign_week = sign_week;
    }

    public int getToday_sign() {
        return today_sign;
    }

    public void setToday_sign(int today_sign) {
        this.today_sign = today_sign;
    }

	public String getWork_year() {
		return work_year;
	}

	public void setWork_year(String work_year) {
		this.work_year = work_year;
	}
}
