/*
 * Flat, non-serializable holder for an aunt's full profile, filled through the default constructor
 * and setters. Most fields are strings; age, islike and lickcount are ints and score is a float,
 * so unset numbers read 0 rather than null.
 */
package com.fenrotix.auntserver.Data.Model;

public class AuntDetail {
    //年龄
    private int age;
    //阿姨id
    private String auntid;
    //头像
    private String avatarurl;
    //星座
    private String constellation;
    //文化
    private String culture;
    //身高
    private String height;
    //是否喜欢
    private int islike;
    //语言
    private String language;
    //喜欢次数
    private int lickcount;
    //婚姻
    private String marriage;
    //姓名
    private String name;
    //民族
    private String nation;
    //籍贯
    private String origin_place;
    //政治情况
    private String political;
    //户口
    private String register;
    //宗教
    private String religion;
    //得分
    private float score;
    //自我介绍
    private String self_comment;

    private String share_url;
    //体重
    private String weight;
    //工作经历
    private String work_his;
    //生肖
    private String zodiac;

    /**
     * An unset age reads 0, not null, unlike the String age in Aunt, so 0 cannot be told apart
     * from a missing value.
     */
    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    /**
     * Returns the id as a String, while Aunt.getAuntid returns an int; convert before matching one
     * against the other.
     */
    public String getAuntid() {
        return auntid;
    }

    public void setAuntid(String auntid) {
        this.auntid = auntid;
    }

    public String getAvatarurl() {
        return avatarurl;
    }

    public void setAvatarurl(String avatarurl) {
        this.avatarurl = avatarurl;
    }

    public String getConstellation() {
        return constellation;
    }

    public void setConstellation(String constellation) {
        this.constellation = constellation;
    }

    public String getCulture() {
        return culture;
    }

    public void setCulture(String culture) {
        this.culture = culture;
    }

    /**
     * Height and weight are strings, so any unit text stays inside the value and numeric use needs
     * parsing.
     */
    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    /**
     * An int, not a boolean; this class gives its values no meaning, so callers must use the same
     * values as whoever set it.
     */
    public int getIslike() {
        return islike;
    }

    public void setIslike(int islike) {
        this.islike = islike;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    /**
     * Counter kept separate from islike; setting one never updates the other.
     */
    public int getLickcount() {
        return lickcount;
    }

    public void setLickcount(int lickcount) {
        this.lickcount = lickcount;
    }

    public String getMarriage() {
        return marriage;
    }

    public void setMarriage(String marriage) {
        this.marriage = marriage;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNation() {
        return nation;
    }

    public void setNation(String nation) {
        this.nation = nation;
    }

    /**
     * origin_place matches the Aunt field of the same name and type, so it copies across directly.
     */
    public String getOrigin_place() {
        return origin_place;
    }

    public void setOrigin_place(String origin_place) {
        this.origin_place = origin_place;
    }

    public String getPolitical() {
        return political;
    }

    public void setPolitical(String political) {
        this.political = political;
    }

    public String getRegister() {
        return register;
    }

    public void setRegister(String register) {
        this.register = register;
    }

    public String getReligion() {
        return religion;
    }

    public void setReligion(String religion) {
        this.religion = religion;
    }

    /**
     * A float like Aunt.score, so a score copies between the two classes without conversion.
     */
    public float getScore() {
        return score;
    }

    public void setScore(float score) {
        this.score = score;
    }

    public String getSelf_comment() {
        return self_comment;
    }

    public void setSelf_comment(String self_comment) {
        this.self_comment = self_comment;
    }

    /**
     * Plain string returned as stored; nothing here builds or checks it.
     */
    public String getShare_url() {
        return share_url;
    }

    public void setShare_url(String share_url) {
        this.share_url = share_url;
    }

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public String getWork_his() {
        return work_his;
    }

    public void setWork_his(String work_his) {
        this.work_his = work_his;
    }

    /**
     * Stored as given; nothing here derives the zodiac or constellation from age or any date.
     */
    public String getZodiac() {
        return zodiac;
    }

    public void setZodiac(String zodiac) {
        this.zodiac = zodiac;
    }

}
