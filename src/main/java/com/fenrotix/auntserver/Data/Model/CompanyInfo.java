/*
 * Mirrors the account record field by field, with getters only and no setters. Once built, it
 * therefore holds one fixed snapshot of the account, and a later change needs a new object. The
 * fields that can be fractional, score and balance, are floats. The many state and flag fields are
 * plain ints whose values this class does not check.
 */
package com.fenrotix.auntserver.Data.Model;

import java.util.List;

/**
 * The company account as the backend sends it at login; Utils.CompanyInfo.saveCompanyInfo stores it.
 */
public class CompanyInfo {
    private int userid;
    private String phone;
    private String name;
    private String logourl;
    private String listpicurl;
    private String profile;
    private String city;
    private List<String> picurllist;
    private String year_create;
    private int people_count;
    private String address;
    private String relation_people;
    private String relation_phone;
    private int state_del;
    private int title;
    private int star;
    private float score;
    private float balance;
    private int live_state;
    /**
     * The access token is kept as plain text in this object and is handed out as-is by
     * getAccesstoken.
     */
    private String accesstoken;
    private int info_state;
    /**
     * aliInfolist holds the bound withdrawal accounts and aliInfo a single one. Each AliInfo
     * carries its own type, and this class neither fills these two fields nor keeps them in step.
     */
    private List<AliInfo> aliInfolist;
    private AliInfo aliInfo;
    private int text_size;
    private int voice_state;
    private int paypswstate;
    private String invitation_code;
    private String companyName;
    /**
     * idCard and regNumber are kept as text, so leading zeros and letters survive.
     */
    private String idCard;
    private String regNumber;
    /**
     * getSkillList returns this array directly, so writes into the returned array change this
     * object; the list returned by getPicurllist behaves the same way.
     */
    private String[] skillList;

    public int getUserid() {
        return userid;
    }

    public String getPhone() {
        return phone;
    }

    public String getName() {
        return name;
    }

    public String getLogourl() {
        return logourl;
    }

    public String getListpicurl() {
        return listpicurl;
    }

    public String getProfile() {
        return profile;
    }

    public String getCity() {
        return city;
    }

    public List<String> getPicurllist() {
        return picurllist;
    }

    public String getYear_create() {
        return year_create;
    }

    public int getPeople_count() {
        return people_count;
    }

    public String getAddress() {
        return address;
    }

    public String getRelation_people() {
        return relation_people;
    }

    public String getRelation_phone() {
        return relation_phone;
    }

    public int getState_del() {
        return state_del;
    }

    public int getTitle() {
        return title;
    }

    public int getStar() {
        return star;
    }

    public float getScore() {
        return score;
    }

    public float getBalance() {
        return balance;
    }

    public int getLive_state() {
        return live_state;
    }

    public String getAccesstoken() {
        return accesstoken;
    }

    public int getInfo_state() {
        return info_state;
    }

    public List<AliInfo> getAliInfolist() {
        return aliInfolist;
    }

    public AliInfo getAliInfo() {
        return aliInfo;
    }

    public int getText_size() {
        return text_size;
    }

    public int getVoice_state() {
        return voice_state;
    }

    public int getPaypswstate() {
        return paypswstate;
    }

    public String getInvitation_code() {
        return invitation_code;
    }

    public String getCompanyName() {
        return companyName;
    }

    public String getIdCard() {
        return idCard;
    }

    public String getRegNumber() {
        return regNumber;
    }

    public String[] getSkillList() {
        return skillList;
    }
}
