/*
 * Wraps an OrderListResult from Data.Model. The fully qualified name is needed because this
 * package has its own OrderListResult, which the simple name would resolve to.
 */
package com.fenrotix.auntserver.Result;

public class HisListResult extends BaseResult {

    private com.fenrotix.auntserver.Data.Model.OrderListResult r;

    public com.fenrotix.auntserver.Data.Model.OrderListResult getR() {
        return r;
    }

    public void setR(com.fenrotix.auntserver.Data.Model.OrderListResult r) {
        this.r = r;
    }
}
