/*
 * Holds the fields for a message list request: user id, message id, page, ids to delete and user
 * type. All of them are strings added to BaseParam's access fields.
 */
package com.fenrotix.auntserver.params;

public class MessageListParams extends BaseParam {

    /**	是	Int	用户ID*/
    private String userid;

    /**消息ID，第一次传空*/
    private String messageid;

    /**页码，从1开始*/
    private String page;

    /**删除字段，要删除的ID，多个用逗号隔开*/
    private String mids;

    /**设置 用户是企业还是阿姨
     标记字段，1 :企业 0:阿姨*/
    private String user_type;

    /**
     * Uses the same "1"/"0" codes as the application user type that BaseParam checks, but it is
     * set separately here and never read from the application.
     */
    public void setUser_type(String user_type) {
        this.user_type = user_type;
    }

    public String getUser_type() {
        return user_type;
    }

    public String getMessageid() {
        return messageid;
    }

    public void setMessageid(String messageid) {
        this.messageid = messageid;
    }

    public String getPage() {
        return page;
    }

    /**
     * Kept as text, such as "1" for the first page; nothing here stops "0" or negative values.
     */
    public void setPage(String page) {
        this.page = page;
    }

    /**
     * Expects ids joined by commas, such as "5,8"; the string is stored exactly as given.
     */
    public void setMids(String mids) {
        this.mids = mids;
    }

    public String getMids() {
        return mids;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getUserid() {
        return userid;
    }
}
