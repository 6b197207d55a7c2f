/*
 * Holds one user's profile as a mutable bean. It covers identity and contact details, personal
 * background, standing on the platform (level, points, balance, sign-in counters, score), app
 * settings, three third-party account ids and nested lists of work, health, skill-attestation,
 * family and training records. Each field has a plain getter and setter with no validation and no
 * derived values. An unset reference field stays null and an unset number stays zero. ToString
 * renders only the scalar profile fields and leaves out the nested objects, the lists, the three
 * account ids and king_state.
 */
package com.fenrotix.auntserver.Data.Model;

import java.util.List;

/**
 * The class does not implement Serializable, even though its displayList entries do. Writing a
 * UserInfo with standard Java serialization therefore throws NotSerializableException.
 */
public class UserInfo {
    /**
     * Userid is a primitive int, so an unset id reads as 0 and cannot be told apart from an
     * explicit 0.
     */
    private int userid; //用户id
    private String phone;
    private String real_name;
    private String avatarurl;
    private String sex;
    private String signature;
    /**
     * Sex, signature and birthday are all plain Strings. Birthday is not parsed, so any text is
     * accepted and no date check happens here.
     */
    private String birthday;
    /**
     * The value is stored exactly as given, and toString writes it out in full.
     */
    private String idcard_num; //身份证
    private String origin_place; // 原居住地
    /**
     * Work_year is an int here, while RefreshInfo carries work_year as a String, so moving the
     * value between them needs a conversion.
     */
    private int work_year; // 工作年限
    private String home_address;
    private String now_address;
    private String nation; //民族
    /**
     * Weight and height are floats that default to 0.0. ToString prints an unset one as 0.0, not
     * as a missing value.
     */
    private float weight;
    private float height;
    private String blood_type; //血型
    /**
     * Train_state is an int and reads 0 until set.
     */
    private int train_state; //思想是否已培训
    private String language;//掌握语言
    private String culture;// 是否有文化
    private String religion; //宗教信仰
    private String political;  //政治面貌
    private String marriage;
    private String work_his;  //工作经历
    private String self_comment;  //简单描述
    private String hobby;   //爱好
    private String character;   //性格特征
    /**
     * State is stored as text even though it holds numeric codes. Compare it with equals against
     * text such as "1", not with ==.
     */
    private String state ;   // 是否在平台  (0：未入职  1：已入职)
    /**
     * Nothing in this class computes constellation or zodiac from birthday. Each holds whatever
     * its setter received.
     */
    private String constellation ;   // 星座（后台处理好传给前端）
    private String zodiac ;   // 属相（后台处理好传给前端）
    /**
     * Companyid and the companyInfo object are set separately, and nothing keeps the id equal to
     * the company the object describes.
     */
    private int companyid ;   // 所属公司
    /**
     * Level and levelname are independent. Setting level does not change levelname.
     */
    private int level; // 等级
    private String levelname;
    private int point; //积分
    /**
     * Balance is a float, the same type as in RefreshInfo, so it copies across without conversion.
     */
    private float balance;  //余额
    /**
     * Sign_week and today_sign are ints that read 0 until set. Nothing here updates them as days
     * pass.
     */
    private int sign_week;
    private int today_sign;
    /**
     * Score is a float with no range check, so any value, negative ones included, is kept as
     * given.
     */
    private float score; //评分
    /**
     * The getter for live_state sits with the other state getters, and its setter is near the end
     * of the class. Both touch this one field.
     */
    private int live_state; //是否接单
    /**
     * The access token is a plain String, and toString includes it verbatim.
     */
    private String accesstoken;
    private String ratio1;
    private String ratio2;
    /**
     * The invitation fields use the same names and String types as in RefreshInfo, so they copy
     * across one to one.
     */
    private String invitation_code;
    private String invitationed_state;
    /**
     * Voice_state and text_size are ints that read 0 until set.
     */
    private int voice_state;
    private int text_size;
    private int info_state;  // 0 不满足发单条件
    /**
     * AliInfo is a nested object and is not part of toString output.
     */
    private AliInfo aliInfo;
    /**
     * The list reference stays null until setPiclist is called, so a reader must handle null as
     * well as an empty list.
     */
    private List<String > piclist; // 用于展示
    /**
     * King_state is left out of toString, so logging the object does not show it.
     */
    private int king_state;

    public CompanyDetailInfo getCompanyInfo() {
        return companyInfo;
    }

    public void setCompanyInfo(CompanyDetailInfo companyInfo) {
        this.companyInfo = companyInfo;
    }

    /**
     * CompanyInfo has no access modifier, which makes it package-private. Any class in this
     * package can read or replace it directly without going through the accessors.
     */
    CompanyDetailInfo companyInfo;

    /**
     * List getters return the stored list itself, so a caller that adds to or removes from it
     * changes this object's contents.
     */
    public List<WorkBean> getAuntWorkList() {
        return auntWorkList;
    }

    /**
     * List setters keep the reference they are given without copying it. Later changes the caller
     * makes to that list show up here.
     */
    public void setAuntWorkList(List<WorkBean> auntWorkList) {
        this.auntWorkList = auntWorkList;
    }

    public List<HealthyBean> getAuntHealthyList() {
        return auntHealthyList;
    }

    public void setAuntHealthyList(List<HealthyBean> auntHealthyList) {
        this.auntHealthyList = auntHealthyList;
    }

    public List<SkillBean> getAuntSkillAttestationList() {
        return auntSkillAttestationList;
    }

    public void setAuntSkillAttestationList(List<SkillBean> auntSkillAttestationList) {
        this.auntSkillAttestationList = auntSkillAttestationList;
    }

    public List<FamilyBean> getAuntFamilyList() {
        return auntFamilyList;
    }

    public void setAuntFamilyList(List<FamilyBean> auntFamilyList) {
        this.auntFamilyList = auntFamilyList;
    }

    public List<TrainBean> getAuntTrainList() {
        return auntTrainList;
    }

    public void setAuntTrainList(List<TrainBean> auntTrainList) {
        this.auntTrainList = auntTrainList;
    }

    /**
     * The five aunt record lists are separate fields, each null until set. None of them is printed
     * by toString.
     */
    private List<SkillBean> auntSkillAttestationList;
    private List<WorkBean>  auntWorkList;
    private List<HealthyBean>  auntHealthyList;
    private List<FamilyBean>  auntFamilyList;
    private List<TrainBean>  auntTrainList;

    public String getInvitation_code() {
        return invitation_code;
    }

    public void setInvitation_code(String invitation_code) {
        this.invitation_code = invitation_code;
    }

    public String getInvitationed_state() {
        return invitationed_state;
    }

    public void setInvitationed_state(String invitationed_state) {
        this.invitationed_state = invitationed_state;
    }


    public List<String> getPiclist() {
        return piclist;
    }

    public void setPiclist(List<String> piclist) {
        this.piclist = piclist;
    }

    public int getKing_state() {
        return king_state;
    }

    public void setKing_state(int king_state) {
        this.king_state = king_state;
    }

    public int getVoice_state() {
        return voice_state;
    }

    public void setVoice_state(int voice_state) {
        this.voice_state = voice_state;
    }

    public int getText_size() {
        return text_size;
    }

    public void setText_size(int text_size) {
        this.text_size = text_size;
    }

    public int getInfo_state() {
        return info_state;
    }

    public void setInfo_state(int info_state) {
        this.info_state = info_state;
    }

    public AliInfo getAliInfo() {
        return aliInfo;
    }

    public void setAliInfo(AliInfo aliInfo) {
        this.aliInfo = aliInfo;
    }

    public int getLive_state() {
        return live_state;
    }

    /**
     * SkillList and displayList are also stored and returned by reference. Neither one appears in
     * toString.
     */
    private List<UserSkill> skillList;
    private List<UserDisplay> displayList;

    public int getUserid() {
        return userid;
    }

    public String getPhone() {
        return phone;
    }

    public String getReal_name() {
        return real_name;
    }

    public String getAvatarurl() {
        return avatarurl;
    }

    public String getSex() {
        return sex;
    }

    public String getSignature() {
        return signature;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getIdcard_num() {
        return idcard_num;
    }

    public String getOrigin_place() {
        return origin_place;
    }

    public int getWork_year() {
        return work_year;
    }

    public String getHome_address() {
        return home_address;
    }

    public String getNow_address() {
        return now_address;
    }

    public String getNation() {
        return nation;
    }

    public float getWeight() {
        return weight;
    }

    public float getHeight() {
        return height;
    }

    public String getBlood_type() {
        return blood_type;
    }

    public int getTrain_state() {
        return train_state;
    }

    public String getLanguage() {
        return language;
    }

    public String getCulture() {
        return culture;
    }

    public String getReligion() {
        return religion;
    }

    public String getPolitical() {
        return political;
    }

    public String getMarriage() {
        return marriage;
    }

    public String getWork_his() {
        return work_his;
    }

    public String getSelf_comment() {
        return self_comment;
    }

    public String getHobby() {
        return hobby;
    }

    public String getCharacter() {
        return character;
    }


    public List<UserSkill> getSkillList() {
        return skillList;
    }

    public List<UserDisplay> getDisplayList() {
        return displayList;
    }

    public String getState() {
        return state;
    }

    public String getConstellation() {
        return constellation;
    }

    public String getZodiac() {
        return zodiac;
    }

    public int getCompanyid() {
        return companyid;
    }

    public int getLevel() {
        return level;
    }

    public String getLevelname() {
        return levelname;
    }

    /**
     * The QQ, Sina and WeChat ids are declared mid-class beside their getters. Their setters are
     * further down, and toString leaves all three out.
     */
    private String qq_id;
    private String sina_id;
    private String wx_id;

    public String getQq_id() {
        return qq_id;
    }

    public String getSina_id() {
        return sina_id;
    }

    public String getWx_id() {
        return wx_id;
    }

    public int getPoint() {
        return point;
    }

    public float getBalance() {
        return balance;
    }

    public int getSign_week() {
        return sign_week;
    }

    public int getToday_sign() {
        return today_sign;
    }

    public float getScore() {
        return score;
    }

    public String getAccesstoken() {
        return accesstoken;
    }


    public String getRatio1() {
        return ratio1;
    }

    public String getRatio2() {
        return ratio2;
    }

    public void setUserid(int userid) {
        this.userid = userid;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setReal_name(String real_name) {
        this.real_name = real_name;
    }

    public void setAvatarurl(String avatarurl) {
        this.avatarurl = avatarurl;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setIdcard_num(String idcard_num) {
        this.idcard_num = idcard_num;
    }

    public void setOrigin_place(String origin_place) {
        this.origin_place = origin_place;
    }

    public void setWork_year(int work_year) {
        this.work_year = work_year;
    }

    public void setHome_address(String home_address) {
        this.home_address = home_address;
    }

    public void setNow_address(String now_address) {
        this.now_address = now_address;
    }

    public void setNation(String nation) {
        this.nation = nation;
    }

    public void setWeight(float weight) {
        this.weight = weight;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    public void setBlood_type(String blood_type) {
        this.blood_type = blood_type;
    }

    public void setTrain_state(int train_state) {
        this.train_state = train_state;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setCulture(String culture) {
        this.culture = culture;
    }

    public void setReligion(String religion) {
        this.religion = religion;
    }

    public void setPolitical(String political) {
        this.political = political;
    }

    public void setMarriage(String marriage) {
        this.marriage = marriage;
    }

    public void setWork_his(String work_his) {
        this.work_his = work_his;
    }

    public void setSelf_comment(String self_comment) {
        this.self_comment = self_comment;
    }

    public void setHobby(String hobby) {
        this.hobby = hobby;
    }

    public void setCharacter(String character) {
        this.character = character;
    }


    public void setSkillList(List<UserSkill> skillList) {
        this.skillList = skillList;
    }

    public void setDisplayList(List<UserDisplay> displayList) {
        this.displayList = displayList;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setConstellation(String constellation) {
        this.constellation = constellation;
    }

    public void setZodiac(String zodiac) {
        this.zodiac = zodiac;
    }

    public void setCompanyid(int companyid) {
        this.companyid = companyid;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setLevelname(String levelname) {
        this.levelname = levelname;
    }

    public void setQq_id(String qq_id) {
        this.qq_id = qq_id;
    }

    public void setSina_id(String sina_id) {
        this.sina_id = sina_id;
    }

    public void setWx_id(String wx_id) {
        this.wx_id = wx_id;
    }

    public void setPoint(int point) {
        this.point = point;
    }

    public void setBalance(float balance) {
        this.balance = balance;
    }

    public void setSign_week(int sign_week) {
        this.sign_week = sign_week;
    }

    public void setToday_sign(int today_sign) {
        this.today_sign = today_sign;
    }

    public void setScore(float score) {
        this.score = score;
    }

    public void setLive_state(int live_state) {
        this.live_state = live_state;
    }

    public void setAccesstoken(String accesstoken) {
        this.accesstoken = accesstoken;
    }

    public void setRatio1(String ratio1) {
        this.ratio1 = ratio1;
    }

    public void setRatio2(String ratio2) {
        this.ratio2 = ratio2;
    }

    /**
     * The output covers only the scalar fields. A missing reference prints as the text null; for
     * example, an unset phone appears as phone='null'.
     */
    @Override
    public String toString() {
        // String concatenation turns primitives into their default text, so an unset weight shows
        // as weight=0.0 and an unset userid as userid=0.
        return "UserInfo{" +
                "userid=" + userid +
                ", phone='" + phone + '\'' +
                ", real_name='" + real_name + '\'' +
                ", avatarurl='" + avatarurl + '\'' +
                ", sex='" + sex + '\'' +
                ", signature='" + signature + '\'' +
                ", birthday='" + birthday + '\'' +
                ", idcard_num='" + idcard_num + '\'' +
                ", origin_place='" + origin_place + '\'' +
                ", work_year=" + work_year +
                ", home_address='" + home_address + '\'' +
                ", now_address='" + now_address + '\'' +
                ", nation='" + nation + '\'' +
                ", weight=" + weight +
                ", height=" + height +
                ", blood_type='" + blood_type + '\'' +
                ", train_state=" + train_state +
                ", language='" + language + '\'' +
                ", culture='" + culture + '\'' +
                ", religion='" + religion + '\'' +
                ", political='" + political + '\'' +
                ", marriage='" + marriage + '\'' +
                ", work_his='" + work_his + '\'' +
                ", self_comment='" + self_comment + '\'' +
                ", hobby='" + hobby + '\'' +
                ", character='" + character + '\'' +
                ", state='" + state + '\'' +
                ", constellation='" + constellation + '\'' +
                ", zodiac='" + zodiac + '\'' +
                ", companyid=" + companyid +
                ", level=" + level +
                ", levelname='" + levelname + '\'' +
                ", point=" + point +
                ", balance=" + balance +
                ", sign_week=" + sign_week +
                ", today_sign=" + today_sign +
                ", score=" + score +
                ", live_state=" + live_state +
                ", accesstoken='" + accesstoken + '\'' +
                ", ratio1='" + ratio1 + '\'' +
                ", ratio2='" + ratio2 + '\'' +
                ", invitation_code='" + invitation_code + '\'' +
                ", invitationed_state='" + invitationed_state + '\'' +
                ", voice_state=" + voice_state +
                ", text_size=" + text_size +
                ", info_state=" + info_state +
                '}';
    }
}
