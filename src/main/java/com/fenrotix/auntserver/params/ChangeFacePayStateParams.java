/*
 * Holds an employer order id and a state string, with BaseParam's access fields.
 */
package com.fenrotix.auntserver.params;

public class ChangeFacePayStateParams extends BaseParam {
    private String user_orderid;//雇主订单ID
    /**
     * Free text; no allowed values are checked here.
     */
    private String state;//状态
    public String getUser_orderid() {
        return user_orderid;
    }

    public void setUser_orderid(String user_orderid) {
        this.user_orderid = user_orderid;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }
}
