package com.fenrotix.auntserver.Result;

import java.util.List;

/**
 * The aunt's tasks whose rewards can be collected, with her level and experience.
 */
public class AwardListResult extends BaseResult {
    private int level;
    private String exp;
    private String ex_exp;
    private List<AuntMissionListBean> auntMissionList;

    public int getLevel() {
        return level;
    }

    public String getExp() {
        return exp;
    }

    public String getEx_exp() {
        return ex_exp;
    }

    public List<AuntMissionListBean> getAuntMissionList() {
        return auntMissionList;
    }

    /**
     * A positive can_award is money to collect, a positive can_exp a flower.
     */
    public static class AuntMissionListBean {
        private int dataid;
        private String title;
        private double can_award;
        private int can_exp;

        public int getDataid() {
            return dataid;
        }

        public String getTitle() {
            return title;
        }

        public double getCan_award() {
            return can_award;
        }

        public int getCan_exp() {
            return can_exp;
        }
    }
}
