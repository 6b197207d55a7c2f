package com.fenrotix.auntserver;

/**
 * Receives the order user info confirmed in UpdateOrderUserInfoDialog.
 */
public interface CommonDeal {

    void dealWithOk(String categoryid, String orderid, String userName, String userPhone, String serverTime,
                    String address, String detailAddress, String expectTime, String serviceMoney);
}
