/*
 * One row of a task list, either a title row (isTitle with title text) or a mission with id, text,
 * type, target, completed count, exp, award and states. The everydaymission and alwaysGo flags
 * default to false, title defaults to empty text, and pic holds a drawable resource id.
 */
package com.fenrotix.auntserver.Data.Model;

import android.support.annotation.DrawableRes;

public class MyTaskBean {
    private boolean everydaymission = false;
    private boolean alwaysGo = false;
    public boolean isAlwaysGo() {
        return alwaysGo;
    }
    public void setAlwaysGo(boolean alwaysGo) {
        this.alwaysGo = alwaysGo;
    }

    public String getLastTitle() {
        return lastTitle;
    }

    public void setLastTitle(String lastTitle) {
        this.lastTitle = lastTitle;
    }

    /**
     * lastTitle is a separate string from title; setting one leaves the other unchanged.
     */
    private String lastTitle;

    public MyTaskBean() {
    }

    /**
     * Sets only the isTitle flag and the title text; every mission field keeps its default of 0,
     * null or false.
     */
    public MyTaskBean(boolean isTitle, String title) {
        this.isTitle = isTitle;
        this.title = title;
    }

    public boolean isEverydaymission() {
        return everydaymission;
    }

    public void setEverydaymission(boolean everydaymission) {
        this.everydaymission = everydaymission;
    }


    /**
     * Stays 0 until set, and 0 is never a valid Android resource id.
     */
    private int pic;
    public int getPic() {
        return pic;
    }

    public void setPic(@DrawableRes int pic) {
        this.pic = pic;
    }

    private int auntid;

    /**
     * completed and target are independent ints; nothing here caps completed at target or derives
     * progress from them.
     */
    private int completed;

    private int dataid;

    private int exp;

    private int get_state;

    private String mission;

    private int mission_type;

    private int missionid;

    private int state;

    private int target;

    private boolean isTitle;

    /**
     * Empty by default rather than null, so getTitle stays non-null unless setTitle(String)
     * receives null.
     */
    private String title = "";

    private float award;

    public int getAuntid() {
        return auntid;
    }

    public void setAuntid(int auntid) {
        this.auntid = auntid;
    }

    public int getCompleted() {
        return completed;
    }

    public void setCompleted(int completed) {
        this.completed = completed;
    }

    public int getDataid() {
        return dataid;
    }

    public void setDataid(int dataid) {
        this.dataid = dataid;
    }

    public int getExp() {
        return exp;
    }

    public void setExp(int exp) {
        this.exp = exp;
    }

    public int getGet_state() {
        return get_state;
    }

    public void setGet_state(int get_state) {
        this.get_state = get_state;
    }

    public String getMission() {
        return mission;
    }

    public void setMission(String mission) {
        this.mission = mission;
    }

    public int getMission_type() {
        return mission_type;
    }

    public void setMission_type(int mission_type) {
        this.mission_type = mission_type;
    }

    public int getMissionid() {
        return missionid;
    }

    public void setMissionid(int missionid) {
        this.missionid = missionid;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getTarget() {
        return target;
    }

    public void setTarget(int target) {
        this.target = target;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public float getAward() {
        return award;
    }

    public void setAward(float award) {
        this.award = award;
    }

    public boolean isTitle() {
        return isTitle;
    }

    /**
     * Overload of setTitle: the boolean form sets the isTitle flag, not the text, so
     * setTitle(true) and setTitle("x") change different fields.
     */
    public void setTitle(boolean title) {
        isTitle = title;
    }
}
