/*
 * Carries the required profile fields of an update request, from real_name, sex and idcard_num to
 * addresses, server_ids and idcard_picids, as plain strings with one getter and setter each on top
 * of BaseParam. Nothing is parsed or checked here: numbers, flags and lists all stay text, and an
 * unset field stays null.
 */
package com.fenrotix.auntserver.params;

public class updateMustInfoParams extends BaseParam{
        private String  avatar;//头像

        /**
         * Identifies whose profile the other fields update; the class itself never requires it to
         * be set.
         */
        private String userid;

        private String real_name;

        private String sex;

       private String origin_place;

       private String idcard_num;

      private  String nation;

       /**
        * Years of work kept as text, so any string is accepted here, numeric or not.
        */
       private String work_year;

        /**
         * Stored exactly as joined, e.g. "3,7,12"; this class neither splits nor trims it.
         */
        private String  server_ids;//服务id 多个id之间用逗号分隔

        private String train_state;

        private String language;

        private String character;

        private String now_address;
       /**
        * Set independently of now_address; neither field fills in the other.
        */
       private  String city;

        /**
         * Spelled homoe_address, and its getter and setter carry the same spelling, so renaming
         * the field changes their names for every caller.
         */
        private  String homoe_address;

        /**
         * Both ids share this single string; the class defines no separator or order for them.
         */
        private  String idcard_picids;//身份证正反面id

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getHomoe_address() {
        return homoe_address;
    }

    public void setHomoe_address(String homoe_address) {
        this.homoe_address = homoe_address;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getIdcard_picids() {
        return idcard_picids;
    }

    public void setIdcard_picids(String idcard_picids) {
        this.idcard_picids = idcard_picids;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getReal_name() {
        return real_name;
    }

    public void setReal_name(String real_name) {
        this.real_name = real_name;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getOrigin_place() {
        return origin_place;
    }

    public void setOrigin_place(String origin_place) {
        this.origin_place = origin_place;
    }

    public String getIdcard_num() {
        return idcard_num;
    }

    public void setIdcard_num(String idcard_num) {
        this.idcard_num = idcard_num;
    }

    public String getNation() {
        return nation;
    }

    public void setNation(String nation) {
        this.nation = nation;
    }

    public String getWork_year() {
        return work_year;
    }

    public void setWork_year(String work_year) {
        this.work_year = work_year;
    }

    public String getServer_ids() {
        return server_ids;
    }

    public void setServer_ids(String server_ids) {
        this.server_ids = server_ids;
    }

    public String getTrain_state() {
        return train_state;
    }

    public void setTrain_state(String train_state) {
        this.train_state = train_state;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getCharacter() {
        return character;
    }

    public void setCharacter(String character) {
        this.character = character;
    }

    public String getNow_address() {
        return now_address;
    }

    public void setNow_address(String now_address) {
        this.now_address = now_address;
    }
}
