/*
 * Carries phone, user_type, type and vcode as strings for the doCheckVCode request; setters store
 * whatever they are given, so null or malformed values reach the request unchanged.
 */
package com.fenrotix.auntserver.params;

public class doCheckVCodeParams extends BaseParam{
   private String phone;
   private String user_type;
   private String type;
   /**
    * The only field absent from doGetVCodeParams.
    */
   private String vcode;

    public String getPhone() {
        return phone;
    }

    public String getUser_type() {
        return user_type;
    }

    public String getType() {
        return type;
    }

    public String getVcode() {
        return vcode;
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

    public void setVcode(String vcode) {
        this.vcode = vcode;
    }
}
