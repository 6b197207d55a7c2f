/*
 * Holds account, name, type, user_type and userid for a request, each a String set by its own
 * setter with no checks, so null and empty values are stored as given.
 */
package com.fenrotix.auntserver.params;

public class AliInfoParams extends BaseParam {
    private String account;
    private String name;
    private String type;
    private String user_type;
    private String userid;

    public void setAccount(String account) {
        this.account = account;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUser_type(String user_type) {
        this.user_type = user_type;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }
}
