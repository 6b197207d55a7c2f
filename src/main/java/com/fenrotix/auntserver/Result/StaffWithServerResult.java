/*
 * Response listing staff grouped per server entry. Each StaffServerListBean carries a category
 * name, a server id, its own havemore value and a list of Staff. The outer class only stores the
 * list of groups and hands back the same reference.
 */
package com.fenrotix.auntserver.Result;

import com.fenrotix.auntserver.Data.Model.Staff;

import java.util.List;

public class StaffWithServerResult extends BaseResult {

    private List<StaffServerListBean> staffServerList;

    public List<StaffServerListBean> getStaffServerList() {
        return staffServerList;
    }

    public void setStaffServerList(List<StaffServerListBean> staffServerList) {
        this.staffServerList = staffServerList;
    }

    /**
     * Static nested class, so it can be created without an outer StaffWithServerResult.
     */
    public static class StaffServerListBean {

        private String categoryName;
        /**
         * Separate from the havemore inherited by the outer result, so each group holds its own
         * value.
         */
        private int havemore;
        private int serverid;
        private List<Staff> auntList;

        public int getHavemore() {
            return havemore;
        }

        public void setHavemore(int havemore) {
            this.havemore = havemore;
        }

        public String getCategoryName() {
            return categoryName;
        }

        public void setCategoryName(String categoryName) {
            this.categoryName = categoryName;
        }

        public int getServerid() {
            return serverid;
        }

        public void setServerid(int serverid) {
            this.serverid = serverid;
        }

        public List<Staff> getAuntList() {
            return auntList;
        }

        public void setAuntList(List<Staff> auntList) {
            this.auntList = auntList;
        }


    }
}
