/*
 * Wraps one Rorder, reached through getR and setR, beside the BaseResult status fields.
 */
package com.fenrotix.auntserver.Result;

import com.fenrotix.auntserver.Data.Model.Rorder;

public class OrderListResult extends BaseResult {

    private Rorder r;

    public Rorder getR() {
        return r;
    }

    public void setR(Rorder r) {
        this.r = r;
    }
}
