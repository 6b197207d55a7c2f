/*
 * Carries a task list response: two experience counters and four lists of mission entries, one
 * list per kind, on top of what BaseResult holds. Each kind is a nested static bean with plain
 * private fields and matching getters and setters, and no method computes or checks anything. The
 * four beans share the same nine fields. DailyMissionBean adds a double award, and both
 * ninety-mission beans add an int target and an int award. Values come in through the setters and
 * are read back unchanged.
 */
package com.fenrotix.auntserver.Result;

import java.util.List;

public class TaskListResult extends BaseResult{

    /**
     * 当前经验
     */
    private int exp;

    /**
     * Kept beside exp with no link between the two in this class; both start at 0 until their
     * setters run.
     */
    private  int ex_exp;

    /**
     * Accessor names keep the underscore, so bean introspection sees properties named ex_exp,
     * order_ninety_mission and so on, and renaming a method renames that property.
     */
    public int getEx_exp() {
        return ex_exp;
    }

    public void setEx_exp(int ex_exp) {
        this.ex_exp = ex_exp;
    }

    public int getExp() {
        return exp;
    }

    public void setExp(int exp) {
        this.exp = exp;
    }

    /**
     * All four lists are null until their setters run, so readers must expect null as well as an
     * empty list.
     */
    private List<OrderNinetyMissionBean> order_ninety_mission;

    private List<CommentNinetyMissionBean> comment_ninety_mission;

    private List<DailyMissionBean> daily_mission;

    private List<FirstTestBean> firstTest;

    /**
     * Returns the stored list itself, so changes made through the returned list show up in this
     * result.
     */
    public List<OrderNinetyMissionBean> getOrder_ninety_mission() {
        return order_ninety_mission;
    }

    /**
     * Stores the passed list without copying it, so later changes the caller makes to that list
     * are visible here.
     */
    public void setOrder_ninety_mission(List<OrderNinetyMissionBean> order_ninety_mission) {
        this.order_ninety_mission = order_ninety_mission;
    }

    public List<CommentNinetyMissionBean> getComment_ninety_mission() {
        return comment_ninety_mission;
    }

    public void setComment_ninety_mission(List<CommentNinetyMissionBean> comment_ninety_mission) {
        this.comment_ninety_mission = comment_ninety_mission;
    }

    public List<DailyMissionBean> getDaily_mission() {
        return daily_mission;
    }

    public void setDaily_mission(List<DailyMissionBean> daily_mission) {
        this.daily_mission = daily_mission;
    }

    public List<FirstTestBean> getFirstTest() {
        return firstTest;
    }

    public void setFirstTest(List<FirstTestBean> firstTest) {
        this.firstTest = firstTest;
    }


    /**
     * Entry type of the firstTest list: the nine shared fields, with no award and no target.
     */
    public static class FirstTestBean {
        /**
         * Every int field defaults to 0 and title to null until set.
         */
        private int auntid;
        private int completed;
        private int dataid;
        private int exp;
        private int get_state;
        private int mission_type;
        private int missionid;
        private int state;
        private String title;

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

        /**
         * get_state and state are separate ints, and this class gives neither a fixed set of
         * values.
         */
        public int getGet_state() {
            return get_state;
        }

        public void setGet_state(int get_state) {
            this.get_state = get_state;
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

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }

    /**
     * Entry type of daily_mission: the same fields as FirstTestBean plus award.
     */
    public static class DailyMissionBean {
        private int auntid;
        private int completed;
        private int dataid;
        private int exp;
        private int get_state;
        private int mission_type;
        private int missionid;
        private int state;
        private String title;
        /**
         * The only award held as a double. Both ninety-mission beans hold award as int, so a value
         * moved from here into one of them loses any fraction.
         */
        private double award;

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

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public double getAward() {
            return award;
        }

        public void setAward(double award) {
            this.award = award;
        }
    }

    /**
     * Entry type of comment_ninety_mission. It matches OrderNinetyMissionBean field for field but
     * is a separate type, so one can't be passed where the other is expected.
     */
    public static class CommentNinetyMissionBean {
        private int auntid;
        private int completed;
        private int dataid;
        private int exp;
        private int get_state;
        private int mission_type;
        private int missionid;
        private int state;
        /**
         * target and completed are both plain ints, and nothing here relates them or keeps
         * completed within target.
         */
        private int target;
        private String title;
        /**
         * Held as int here, unlike the double award in DailyMissionBean.
         */
        private int award;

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

        public int getAward() {
            return award;
        }

        public void setAward(int award) {
            this.award = award;
        }
    }

    /**
     * Entry type of order_ninety_mission, with the same fields as CommentNinetyMissionBean.
     */
    public static class OrderNinetyMissionBean {
        private int auntid;
        private int completed;
        private int dataid;
        private int exp;
        private int get_state;
        private int mission_type;
        private int missionid;
        private int state;
        private int target;
        /**
         * Stays null until setTitle is called.
         */
        private String title;
        private int award;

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

        public int getAward() {
            return award;
        }

        public void setAward(int award) {
            this.award = award;
        }
    }
}
