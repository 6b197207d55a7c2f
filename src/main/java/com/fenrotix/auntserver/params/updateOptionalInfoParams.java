/*
 * Carries the optional profile fields of an update request, such as culture, religion, height,
 * marriage and work_his, as plain strings with a getter and setter each on top of BaseParam. Any
 * field left unset stays null; nothing here parses, defaults or validates a value.
 */
package com.fenrotix.auntserver.params;

public class updateOptionalInfoParams extends BaseParam{
    /**
     * Names the user being updated; it is declared like the others, so nothing forces it to be set
     * before use.
     */
    private  String  userid;

    private String culture;

    /**
     * Spelled home_address here, while updateMustInfoParams uses homoe_address for its own address
     * field.
     */
    private String home_address;

    private String religion;

    private String  political;

     /**
      * Height and weight are text with no unit attached, so the unit is whatever the caller puts
      * in the string.
      */
     private String height;

     private String weight;

      private String marriage;

      private String  blood_type;

     /**
      * Held as a string like every other field, so any flag values are whatever text the caller
      * sets.
      */
     private String   display;

    private String work_his;

    private String self_comment;

    private String hobby;

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getCulture() {
        return culture;
    }

    public void setCulture(String culture) {
        this.culture = culture;
    }

    public String getHome_address() {
        return home_address;
    }

    public void setHome_address(String home_address) {
        this.home_address = home_address;
    }

    public String getReligion() {
        return religion;
    }

    public void setReligion(String religion) {
        this.religion = religion;
    }

    public String getPolitical() {
        return political;
    }

    public void setPolitical(String political) {
        this.political = political;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public String getMarriage() {
        return marriage;
    }

    public void setMarriage(String marriage) {
        this.marriage = marriage;
    }

    public String getBlood_type() {
        return blood_type;
    }

    public void setBlood_type(String blood_type) {
        this.blood_type = blood_type;
    }

    public String getDisplay() {
        return display;
    }

    public void setDisplay(String display) {
        this.display = display;
    }

    public String getWork_his() {
        return work_his;
    }

    public void setWork_his(String work_his) {
        this.work_his = work_his;
    }

    public String getSelf_comment() {
        return self_comment;
    }

    public void setSelf_comment(String self_comment) {
        this.self_comment = self_comment;
    }

    public String getHobby() {
        return hobby;
    }

    public void setHobby(String hobby) {
        this.hobby = hobby;
    }
}
