/*
 * Mission response that groups MyTaskBean entries into four separate lists. Each list has a plain
 * getter and setter, and nothing links one list to another.
 */
package com.fenrotix.auntserver.Result;

import com.fenrotix.auntserver.Data.Model.MyTaskBean;

import java.util.List;

public class MissionListResult extends BaseResult {

    /**
     * Nothing here checks for duplicates, so the same task may appear in more than one list.
     */
    private List<MyTaskBean> order_ninety_mission;
    private List<MyTaskBean> comment_ninety_mission;
    private List<MyTaskBean> daily_mission;
    /**
     * Null until setFirstTest is called, like the other three lists.
     */
    private List<MyTaskBean> firstTest;

    public List<MyTaskBean> getOrder_ninety_mission() {
        return order_ninety_mission;
    }

    public void setOrder_ninety_mission(List<MyTaskBean> order_ninety_mission) {
        this.order_ninety_mission = order_ninety_mission;
    }

    public List<MyTaskBean> getComment_ninety_mission() {
        return comment_ninety_mission;
    }

    public void setComment_ninety_mission(List<MyTaskBean> comment_ninety_mission) {
        this.comment_ninety_mission = comment_ninety_mission;
    }

    public List<MyTaskBean> getDaily_mission() {
        return daily_mission;
    }

    public void setDaily_mission(List<MyTaskBean> daily_mission) {
        this.daily_mission = daily_mission;
    }

    public List<MyTaskBean> getFirstTest() {
        return firstTest;
    }

    public void setFirstTest(List<MyTaskBean> firstTest) {
        this.firstTest = firstTest;
    }
}
