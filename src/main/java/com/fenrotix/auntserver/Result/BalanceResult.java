/*
 * Balance response: the BaseResult status fields plus a group of float amounts, a list of
 * BalanceValue entries and a recordids string. Every member is a plain get/set pair with no
 * computation, so no amount here is derived from another. Each getter returns whatever was last
 * stored.
 */
package com.fenrotix.auntserver.Result;

import com.fenrotix.auntserver.Data.Model.BalanceValue;

import java.util.List;

public class BalanceResult extends BaseResult {

    /**
     * The amounts are float, so decimal money values such as 0.1 are held only approximately. An
     * unset float reads 0.0, which cannot be told apart from a real zero.
     */
    private float balance;
    private List<com.fenrotix.auntserver.Data.Model.BalanceValue> balanceList;
    private float cashbalance;
    private float all_order;
    private float order_today;
    private float cashbalanceNew;
    private float all_award;
    private float freezebalance;
    private float order_thirty;
    /**
     * Kept as a single String rather than a list, so any splitting into separate ids has to happen
     * outside this class.
     */
    private String recordids;

    public String getRecordids() {
        return recordids;
    }

    public void setRecordids(String recordids) {
        this.recordids = recordids;
    }

    public float getOrder_thirty() {
        return order_thirty;
    }

    public void setOrder_thirty(float order_thirty) {
        this.order_thirty = order_thirty;
    }

    public float getFreezebalance() {
        return freezebalance;
    }

    public void setFreezebalance(float freezebalance) {
        this.freezebalance = freezebalance;
    }

    public float getAll_award() {
        return all_award;
    }

    public void setAll_award(float all_award) {
        this.all_award = all_award;
    }

    public float getCashbalanceNew() {
        return cashbalanceNew;
    }

    public void setCashbalanceNew(float cashbalanceNew) {
        this.cashbalanceNew = cashbalanceNew;
    }

    public float getOrder_today() {
        return order_today;
    }

    public void setOrder_today(float order_today) {
        this.order_today = order_today;
    }

    public float getAll_order() {
        return all_order;
    }

    public void setAll_order(float all_order) {
        this.all_order = all_order;
    }

    public float getCashbalance() {
        return cashbalance;
    }

    public void setCashbalance(float cashbalance) {
        this.cashbalance = cashbalance;
    }

    public float getBalance() {
        return balance;
    }

    public void setBalance(float balance) {
        this.balance = balance;
    }

    /**
     * Returns null until setBalanceList is called, and after that it hands out the stored
     * reference as is.
     */
    public List<com.fenrotix.auntserver.Data.Model.BalanceValue> getBalanceList() {
        return balanceList;
    }

    public void setBalanceList(List<BalanceValue> balanceList) {
        this.balanceList = balanceList;
    }
}
