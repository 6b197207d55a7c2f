/*
 * Unlike most models here, every field has both a getter and a setter, and the default constructor
 * leaves all of them null. A caller fills the fields one at a time and can overwrite any of them
 * later.
 */
package com.fenrotix.auntserver.Data.Model;

/**
 * Fields read from the front of an ID card.
 */
public class IdCardInformation {
    private String name;
    private String sex;
    private String nationality;
    /**
     * birth and num stay text, so their digits and any letters are kept exactly as given.
     */
    private String birth;
    private String address;
    private String num;
    private String originPlace;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getNationality() {
        return nationality;
    }

    public void setNationality(String nationality) {
        this.nationality = nationality;
    }

    public String getBirth() {
        return birth;
    }

    public void setBirth(String birth) {
        this.birth = birth;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public String getOriginPlace() {
        return originPlace;
    }

    public void setOriginPlace(String originPlace) {
        this.originPlace = originPlace;
    }
}
