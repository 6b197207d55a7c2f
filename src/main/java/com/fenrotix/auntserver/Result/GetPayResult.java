package com.fenrotix.auntserver.Result;

import com.fenrotix.auntserver.Data.Model.PayInfo;

/**
 * pay is null for a balance payment.
 */
public class GetPayResult extends BaseResult {
    private int orderid;
    private PayInfo pay;

    public int getOrderid() {
        return orderid;
    }

    public PayInfo getPay() {
        return pay;
    }
}
