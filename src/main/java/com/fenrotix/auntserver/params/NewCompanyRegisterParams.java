/*
 * Holds twelve strings, from absCompanyAddress to shopPic, each written by its own setter with no
 * validation, so none of phone, idcardNum or regNumber is checked here, and any field left unset
 * stays null.
 */
package com.fenrotix.auntserver.params;

public class NewCompanyRegisterParams extends BaseParam {
    /**
     * absCompanyAddress and address are separate fields with independent setters, so filling one
     * leaves the other null.
     */
    private String absCompanyAddress;
    private String absCompanyName;
    private String address;
    private String city;
    private String idcardNum;
    /**
     * The picture is held as a plain string like the other fields; this class does no file
     * handling.
     */
    private String idcardPic;
    private String name;
    private String passWord;
    private String phone;
    private String regNumber;
    private String serverid;
    private String shopPic;

    public void setAbsCompanyAddress(String absCompanyAddress) {
        this.absCompanyAddress = absCompanyAddress;
    }

    public void setAbsCompanyName(String absCompanyName) {
        this.absCompanyName = absCompanyName;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setIdcardNum(String idcardNum) {
        this.idcardNum = idcardNum;
    }

    public void setIdcardPic(String idcardPic) {
        this.idcardPic = idcardPic;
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

    public void setRegNumber(String regNumber) {
        this.regNumber = regNumber;
    }

    public void setServerid(String serverid) {
        this.serverid = serverid;
    }

    public void setShopPic(String shopPic) {
        this.shopPic = shopPic;
    }
}
