/*
 * Holds the content text with user_type and userid, all Strings; setters store them unchecked, so
 * empty content is kept as is.
 */
package com.fenrotix.auntserver.params;

public class FeedbackParams extends BaseParam {
    private String content;
    private String user_type;
    private String userid;

    public void setContent(String content) {
        this.content = content;
    }

    public void setUser_type(String user_type) {
        this.user_type = user_type;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }
}
