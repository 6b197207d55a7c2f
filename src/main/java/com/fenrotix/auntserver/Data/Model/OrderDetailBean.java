/*
 * Holds one order-detail record as a small tree of mutable values. The outer object wraps one
 * OrderInfoBean, which holds the order's scalar fields and a list of AuntListBean entries. No
 * method computes or checks anything: each getter returns exactly what its setter last stored.
 * Fields that are never set keep Java defaults: 0 for int, 0.0f for float, and null for String and
 * List. To reach an aunt entry, a caller goes through getOrderInfo and then getAuntList, and must
 * check for null at each step because nothing initializes them.
 */
package com.fenrotix.auntserver.Data.Model;

import java.util.List;

public class OrderDetailBean {

    /**
     * Null until setOrderInfo runs, so getOrderInfo() on a freshly built instance returns null.
     */
    private OrderInfoBean orderInfo;

    public OrderInfoBean getOrderInfo() {
        return orderInfo;
    }

    public void setOrderInfo(OrderInfoBean orderInfo) {
        this.orderInfo = orderInfo;
    }

    /**
     * Static nested, so it can be created on its own and attached afterwards through setOrderInfo.
     */
    public static class OrderInfoBean {

        private int accept_type;
        private String address;
        private int auntcount;
        private int categoryid;
        private int comment_state;
        private String day_time;
        private String expect_time;
        private int orderid;
        /**
         * server_time and servertime are two separate Strings with their own accessors; writing
         * one leaves the other unchanged.
         */
        private String server_time;
        private String servername;
        private String servertime;
        private int state;
        private String timetitle;
        /**
         * The setter keeps the caller's list reference as given and the getter returns that same
         * reference, so later edits to the passed list show up here. It stays null until set.
         */
        private List<AuntListBean> auntList;

        public int getAccept_type() {
            return accept_type;
        }

        public void setAccept_type(int accept_type) {
            this.accept_type = accept_type;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public int getAuntcount() {
            return auntcount;
        }

        public void setAuntcount(int auntcount) {
            this.auntcount = auntcount;
        }

        public int getCategoryid() {
            return categoryid;
        }

        public void setCategoryid(int categoryid) {
            this.categoryid = categoryid;
        }

        public int getComment_state() {
            return comment_state;
        }

        public void setComment_state(int comment_state) {
            this.comment_state = comment_state;
        }

        public String getDay_time() {
            return day_time;
        }

        public void setDay_time(String day_time) {
            this.day_time = day_time;
        }

        public String getExpect_time() {
            return expect_time;
        }

        public void setExpect_time(String expect_time) {
            this.expect_time = expect_time;
        }

        public int getOrderid() {
            return orderid;
        }

        public void setOrderid(int orderid) {
            this.orderid = orderid;
        }

        public String getServer_time() {
            return server_time;
        }

        public void setServer_time(String server_time) {
            this.server_time = server_time;
        }

        public String getServername() {
            return servername;
        }

        public void setServername(String servername) {
            this.servername = servername;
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

        public String getTimetitle() {
            return timetitle;
        }

        public void setTimetitle(String timetitle) {
            this.timetitle = timetitle;
        }

        public List<AuntListBean> getAuntList() {
            return auntList;
        }

        public void setAuntList(List<AuntListBean> auntList) {
            this.auntList = auntList;
        }

        /**
         * Element type of auntList; like its enclosing classes it only holds values, and equals is
         * not overridden, so two entries with equal fields still count as different objects in
         * list lookups.
         */
        public static class AuntListBean {

            private int age;
            private int auntid;
            private String name;
            private String phone;
            /**
             * Stored as float, so fractional scores are kept; an entry whose score was never set
             * reads 0.0f, which looks the same as an explicit zero.
             */
            private float score;
            private String picurl;

            public String getPicurl() {
                return picurl;
            }

            public void setPicurl(String picurl) {
                this.picurl = picurl;
            }

            public int getAge() {
                return age;
            }

            public void setAge(int age) {
                this.age = age;
            }

            public int getAuntid() {
                return auntid;
            }

            public void setAuntid(int auntid) {
                this.auntid = auntid;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getPhone() {
                return phone;
            }

            public void setPhone(String phone) {
                this.phone = phone;
            }

            public float getScore() {
                return score;
            }

            public void setScore(float score) {
                this.score = score;
            }
        }
    }
}
