/*
 * Holds one page as a havemore int next to the list of orders. Both have getters only, and the
 * list is null if it was never set.
 */
package com.fenrotix.auntserver.Data.Model;

import java.util.List;

/**
 * One page of the order list (not Result.OrderListResult).
 */
public class OrderListResult {
    private int havemore;
    private List<OrderListBean> orderList;

    public int getHavemore() {
        return havemore;
    }

    public List<OrderListBean> getOrderList() {
        return orderList;
    }

    /**
     * Static nested row of the list: ids are ints, state and timetitle are text, and exceptTime is
     * a float.
     */
    public static class OrderListBean {
        private int orderid;
        private int categoryid;
        private String servername;
        private String state;
        private String timetitle;
        private float exceptTime;
        private String address;

        public int getOrderid() {
            return orderid;
        }

        public int getCategoryid() {
            return categoryid;
        }

        public String getServername() {
            return servername;
        }

        public String getState() {
            return state;
        }

        public String getTimetitle() {
            return timetitle;
        }

        public float getExceptTime() {
            return exceptTime;
        }

        public String getAddress() {
            return address;
        }
    }
}
