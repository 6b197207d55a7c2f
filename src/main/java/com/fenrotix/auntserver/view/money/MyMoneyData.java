/*
 * Response model for the balance screen: the balance as a float, plus one page of records whose
 * amounts and times stay strings as the server sent them. Fields have getters only.
 */
package com.fenrotix.auntserver.view.money;

import java.util.List;

/**
 * user/getBalanceRecord: the balance and one page of its records.
 */
public class MyMoneyData {
    private float balance;
    private List<BalanceListBean> balanceList;

    public float getBalance() {
        return balance;
    }

    public List<BalanceListBean> getBalanceList() {
        return balanceList;
    }

    /**
     * One balance record. count is a string, so its sign and format are whatever the server sent.
     * checkState and orderId are passed through as they came.
     */
    public static class BalanceListBean {
        private int type; // 1, 12, 16 are outgoing; 2 is order income
        private int checkState;
        private String count;
        private String title;
        private String time;
        private String memo;
        private String orderId;

        public int getType() {
            return type;
        }

        public int getCheckState() {
            return checkState;
        }

        public String getCount() {
            return count;
        }

        public String getTitle() {
            return title;
        }

        public String getTime() {
            return time;
        }

        public String getMemo() {
            return memo;
        }

        public String getOrderId() {
            return orderId;
        }
    }
}
