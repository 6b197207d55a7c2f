/*
 * Serializable summary of one aunt: id, avatar, name, origin place, score and age, plus distance,
 * coordinates, order count and a selection flag, all reached through plain getters and setters.
 * Distance, coordinates, age and order count are kept as strings, so callers must parse them
 * before numeric use.
 */
package com.fenrotix.auntserver.Data.Model;

import java.io.Serializable;

public class Aunt implements Serializable {
    //里程数
    private String distance;
    private String king_state;
    /**
     * Longitude and latitude are strings; nothing here checks their format or range.
     */
    private String longitude;
    private String latitude;
    private String order_sumcount;
    public String getOrder_sumcount() {
        return order_sumcount;
    }

    public void setOrder_sumcount(String order_sumcount) {
        this.order_sumcount = order_sumcount;
    }

    public String getKing_state() {
        return king_state;
    }

    public void setKing_state(String king_state) {
        this.king_state = king_state;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public boolean isChoose() {
        return isChoose;
    }

    public void setChoose(boolean choose) {
        isChoose = choose;
    }

    /**
     * Selection flag; neither constructor sets it, so each new instance starts unselected.
     */
    private boolean isChoose = false;

    public Aunt() {
    }

    /**
     * Fills only id, avatar, name, origin place, score and age; distance, coordinates, order
     * count, king_state and thirdids stay null until set.
     */
    public Aunt(int auntid, String avatarurl, String name, String origin_place, float score, String age) {
        this.auntid = auntid;
        this.avatarurl = avatarurl;
        this.name = name;
        this.origin_place = origin_place;
        this.score = score;
        this.age = age;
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

    //阿姨id
    private int auntid;

    //头像
    private String avatarurl;
    private String thirdids;

    //姓名
    private String name;
    //籍贯
    private String origin_place;
    //评分
    private float score;

    //年龄
    private String age;

    /**
     * auntid is an int here but a String in AuntDetail, so compare the two only after converting
     * one.
     */
    public int getAuntid() {
        return auntid;
    }

    public void setAuntid(int auntid) {
        this.auntid = auntid;
    }

    public String getAvatarurl() {
        return avatarurl;
    }

    public void setAvatarurl(String avatarurl) {
        this.avatarurl = avatarurl;
    }

    public String getThirdids() {
        return thirdids;
    }

    public void setThirdids(String thirdids) {
        this.thirdids = thirdids;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getOrigin_place() {
        return origin_place;
    }

    public void setOrigin_place(String origin_place) {
        this.origin_place = origin_place;
    }

    public float getScore() {
        return score;
    }

    public void setScore(float score) {
        this.score = score;
    }

    /**
     * Age is a String here but an int in AuntDetail.
     */
    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }
}
