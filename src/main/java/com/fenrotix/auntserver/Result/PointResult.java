/*
 * Carries the user's point total as an int with one page of point records, each holding a
 * description, a point change and a time, all kept as strings.
 */
package com.fenrotix.auntserver.Result;

import java.util.List;

/**
 * The point total and one page of point records.
 */
public class PointResult extends BaseResult {
    private int point;
    private List<PointListBean> pointList;

    public int getPoint() {
        return point;
    }

    public List<PointListBean> getPointList() {
        return pointList;
    }

    public static class PointListBean {
        private String content;
        /**
         * A string, unlike the int total, so summing the records needs parsing.
         */
        private String point;
        private String timeStr;

        public String getContent() {
            return content;
        }

        public String getPoint() {
            return point;
        }

        public String getTimeStr() {
            return timeStr;
        }
    }
}
