/*
 * Callback with two choice methods, each given the OrderDetailValue that the choice applies to.
 */
package com.fenrotix.auntserver.Utils;

import com.fenrotix.auntserver.Data.Model.OrderDetailValue;

public interface ChooseListener {
    void choose_wx(OrderDetailValue value);
    void choose_zhifubao(OrderDetailValue value);
}
