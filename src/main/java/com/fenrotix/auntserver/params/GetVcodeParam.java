/*
 * Holds phone, type and user_type as Strings; each setter stores its argument, so type and
 * user_type take whatever codes the caller passes.
 */
package com.fenrotix.auntserver.params;

public class GetVcodeParam extends BaseParam {
    private String phone;
    private String type;
    private String user_type;

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUser_type(String user_type) {
        this.user_type = user_type;
    }
}
