/*
 * Holds the same phone, user_type and type string fields as doCheckVCodeParams, minus vcode;
 * values are stored as given, with no validation or defaults, so unset fields stay null.
 */
package com.fenrotix.auntserver.params;

public class doGetVCodeParams extends BaseParam{
   private String phone;
   private String user_type;
   private String type;

    public String getPhone() {
        return phone;
    }

    public String getUser_type() {
        return user_type;
    }

    public String getType() {
        return type;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setUser_type(String user_type) {
        this.user_type = user_type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
