/*
 * Adds an order id, held as text, to what BaseResult carries.
 */
package com.fenrotix.auntserver.Result;

public class ChangePeopleResult extends BaseResult {
    private String orderid;

    public String getOrderid() {
        return orderid;
    }
}
