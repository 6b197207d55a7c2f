/*
 * Wraps one BookOrderInfo. It does not extend BaseResult, so it has no status code and cannot be
 * passed to ResultHandler.
 */
package com.fenrotix.auntserver.Result;

import com.fenrotix.auntserver.Data.Model.BookOrderInfo;

public class BookResult{

    private BookOrderInfo orderInfo;

    public BookOrderInfo getOrderInfo() {
        return orderInfo;
    }

    public void setOrderInfo(BookOrderInfo orderInfo) {
        this.orderInfo = orderInfo;
    }
}
