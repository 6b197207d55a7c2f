/*
 * Gathers eight Strings for one request: name, sex, phone, address, idcardNum, passWord, sendVCode
 * and serverid. Each setter stores its argument unchanged and unchecked, and the field names keep
 * their own casing, such as passWord and sendVCode, so the setters must be called with those exact
 * spellings.
 */
package com.fenrotix.auntserver.params;

public class CompanyRegisterParams extends BaseParam {
    private String address;
    private String idcardNum;
    private String name;
    private String passWord;
    private String phone;
    private String sendVCode;
    private String serverid;
    private String sex;

    public void setAddress(String address) {
        this.address = address;
    }

    public void setIdcardNum(String idcardNum) {
        this.idcardNum = idcardNum;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPassWord(String passWord) {
        this.passWord = passWord;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setSendVCode(String sendVCode) {
        this.sendVCode = sendVCode;
    }

    public void setServerid(String serverid) {
        this.serverid = serverid;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }
}
