/*
 * Keeps a company account's profile in memory and mirrors it in the private preference file
 * "UserInfoFile". The constructor loads the stored values once, falling back to empty strings,
 * zero, or an empty JSON array for lists. List and AliInfo values are stored as Gson JSON text.
 * Most setters change one field and commit that single key right away, while saveCompanyInfo
 * writes a whole model object in one commit and delCompanyInfo wipes the file and resets the
 * fields. Getters read only this instance's fields, so a change committed through another instance
 * is not seen here until a new instance is built.
 */
package com.fenrotix.auntserver.Utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.open.utils.Global;
import com.fenrotix.auntserver.Data.Model.AliInfo;
import com.fenrotix.auntserver.MyApplication;

import java.util.List;

public class CompanyInfo {
//    userid:ID
//    phone:手机号码
//    name:名称
//    logourl:LOGO路径
//    listpicurl：列表的页的单张图片
//    profile：简，
//    city：城市,
//    picurllist:图片路径数组
//    year_create：成立时间
//    people_count:人数
//    address:地址,
//    relation_people:联系人,
//    relation_phone:联系电话
//    state_del:是否删除,
//    title:认证标记,
//    star:星级,
//    score:评大,
//    balance:余额
//    live_state:是否接单,
//    accesstoken:token,
//    info_state:信息详细状态


    private Context mContext;
    /**
     * Transient, so Gson and Java serialization skip the preference handle. Every persisting
     * setter dereferences it, and the constructor is what makes it non-null.
     */
    private transient SharedPreferences mCompanyInfo;
    /**
     * Replaced by a fresh editor on every write, so it holds only the editor from the most recent
     * write; getmEditor returns that one.
     */
    private transient SharedPreferences.Editor mEditor;

    private int fileid = 0;
    /**
     * The -1 initializer does not survive construction: the constructor replaces it with the
     * stored value, or 0 when no id was saved.
     */
    private int userid = -1;
    private String phone;
    private String name;
    private String logourl;
    private String listpicurl;
    private String profile;
    private String city;
    /**
     * Null when the stored text is "null", for example after setPicurllist(null), because Gson
     * writes a null list as "null" and reads it back as null.
     */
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
    private String accesstoken;
    private int info_state;
    private List<AliInfo> aliInfolist;
    private AliInfo aliInfo;
    /**
     * Has its own key, read in the constructor and written by setPush_openid; saveCompanyInfo and
     * delCompanyInfo do not touch this field.
     */
    private String push_openid = "";
    /**
     * Starts at 1 both when nothing is stored and after delCompanyInfo, unlike most int fields,
     * which start at 0.
     */
    private int text_size;
    private int voice_state;
    private String tokentime;
    private int paypswstate;
    /**
     * These three fields are public, so assigning them directly changes only memory and writes
     * nothing to the preference file; the setters are the persisting path.
     */
    public String companyName;
    public String idCard;
    public String regNumber;
    private String invitation_code;

    public String getInvitation_code() {
        return invitation_code;
    }

    /**
     * Only the field changes here. The key PFEF_COMPANY_INVITATION_CODE is written by
     * saveCompanyInfo and read back by the constructor.
     */
    public void setInvitation_code(String invitation_code) {
        this.invitation_code = invitation_code;
    }

    public String getInvitationed_state() {
        return invitationed_state;
    }

    public void setInvitationed_state(String invitationed_state) {
        this.invitationed_state = invitationed_state;
    }

    /**
     * Kept only in memory: no preference key is read or written for it, so a newly constructed
     * instance starts with null.
     */
    private String invitationed_state;

    /**
     * Like invitationed_state, this array lives only in memory and is not loaded in the
     * constructor.
     */
    public String[] skillList;



    public String getIdCard() {
        return idCard;
    }

    public void setIdCard(String idCard) {
        this.idCard = idCard;
        // Persisting setters follow one pattern: open a new editor, put one key, and commit
        // synchronously on the calling thread. The boolean that commit returns is ignored.
        mEditor = mCompanyInfo.edit();
        mEditor.putString("PFEF_COMPANY_IDCARD",idCard);
        mEditor.commit();
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
        mEditor = mCompanyInfo.edit();
        mEditor.putString("PFEF_COMPANY_COMPANY_NAME",companyName);
        mEditor.commit();
    }

    public String getRegNumber() {
        return regNumber;
    }

    public void setRegNumber(String regNumber) {
        this.regNumber = regNumber;
        mEditor = mCompanyInfo.edit();
        // The key name does not follow the field name. The constructor and saveCompanyInfo use the
        // same literal, so a rename must change all three places or the stored value is lost.
        mEditor.putString("PFEF_COMPANY_SCOALNUM",regNumber);
        mEditor.commit();
    }

    public String[] getSkillList() {
        return skillList;
    }

    public void setSkillList(String[] skillList) {
        this.skillList = skillList;
    }

    /**
     * Needs a non-null Context. It reads every stored key once and runs three Gson parses, so each
     * new instance pays for a full reload of the file.
     */
    public CompanyInfo(Context context){
        mContext = context;

        mCompanyInfo = mContext.getSharedPreferences(
                "UserInfoFile",
                Context.MODE_PRIVATE);

        userid = mCompanyInfo.getInt("PREF_COMPANY_USERID",0);
        phone = mCompanyInfo.getString("PREF_COMPANY_PHONE", "");
        name = mCompanyInfo.getString("PREF_COMPANY_NAME", "");
        logourl = mCompanyInfo.getString("PREF_COMPANY_LOGOURL", "");
        listpicurl= mCompanyInfo.getString("PREF_COMPANY_LISTPICURL", "");
        profile= mCompanyInfo.getString("PREF_COMPANY_PROFILE", "");
        city= mCompanyInfo.getString("PREF_COMPANY_CITY", "");
        // A missing key yields "[]", which Gson turns into an empty list rather than null; a key
        // holding "null" still yields null.
        String picurls = mCompanyInfo.getString("PREF_COMPANY_PICURLLIST","[]");
        Gson gson = new Gson();
        picurllist = gson.fromJson(picurls,new TypeToken<List<String>>(){}.getType());
        year_create= mCompanyInfo.getString("PREF_COMPANY_YEAR_CREATE", "");
        people_count=mCompanyInfo.getInt("PREF_COMPANY_PEOPLE_COUNT",0);
        address= mCompanyInfo.getString("PREF_COMPANY_ADDRESS", "");
        relation_people= mCompanyInfo.getString("PREF_COMPANY_RELATION_PEOPLE", "");
        relation_phone= mCompanyInfo.getString("PREF_COMPANY_RELATION_PHONE", "");
        state_del=mCompanyInfo.getInt("PREF_COMPANY_STATE_DEL",0);
        title=mCompanyInfo.getInt("PREF_COMPANY_TITLE",0);
        star=mCompanyInfo.getInt("PREF_COMPANY_STAR",0);
        score=mCompanyInfo.getFloat("PREF_COMPANY_SCORE",0f);
        balance=mCompanyInfo.getFloat("PREF_COMPANY_BALANCE", 0f);
        live_state=mCompanyInfo.getInt("PREF_COMPANY_LIVE_STATE", 0);
        accesstoken=mCompanyInfo.getString("PREF_COMPANY_ACCESSTOKEN", "");
        info_state=mCompanyInfo.getInt("PREF_COMPANY_INFO_STATE", 0);
        String alis = mCompanyInfo.getString("PREF_COMPANY_ALIINFOLIST","[]");
        // Same handling as picurllist: a missing key gives an empty list, and stored "null" gives
        // null.
        aliInfolist = gson.fromJson(alis,new TypeToken<List<AliInfo>>(){}.getType());
        tokentime=mCompanyInfo.getString("PREF_COMPANY_TOKENTIME", "");
        paypswstate=mCompanyInfo.getInt("PREF_COMPANY_PAYPSWSTATE", 0);
        // Text size defaults to 1 and voice state to 0. These keys use the COMPANY prefix without
        // PREF_, matching setText_size and setVoice_state.
        text_size = mCompanyInfo.getInt("COMPANYTEXT_SIZE", 1);
        voice_state = mCompanyInfo.getInt("COMPANYVOICE_STATE", 0);
        companyName = mCompanyInfo.getString("PFEF_COMPANY_COMPANY_NAME","");
        idCard = mCompanyInfo.getString("PFEF_COMPANY_IDCARD","");
        regNumber = mCompanyInfo.getString("PFEF_COMPANY_SCOALNUM","");
        // The default text "null" makes Gson return null, so getAliInfo returns null until an
        // AliInfo has been stored under ALIINFO.
        aliInfo = gson.fromJson(mCompanyInfo.getString("ALIINFO","null"), AliInfo.class);
        invitation_code = mCompanyInfo.getString("PFEF_COMPANY_INVITATION_CODE","");
        push_openid = mCompanyInfo.getString("PREF_COMPANY_PUSH_OPENID","");
        // Coordinates are kept as int in both the field and the preference, so any fractional part
        // is lost before they reach these setters.
        Latitude = mCompanyInfo.getInt("PREF_COMPANY_LATITUDE",0);
        Longitude = mCompanyInfo.getInt("PREF_COMPANY_LONGITUDE",0);
        aoiName = mCompanyInfo.getString("PREF_COMPANY_AOINAME","");
        myplace = mCompanyInfo.getString("PREF_COMPANY_MYPLACE","");
        fileid = mCompanyInfo.getInt("PREF_COMPANY_FILEID",0);
    }

    public int getVoice_state() {
        return voice_state;
    }

    public void setVoice_state(int voice_state) {
        this.voice_state = voice_state;
        mEditor = mCompanyInfo.edit();
        mEditor.putInt("COMPANYVOICE_STATE",voice_state);
        mEditor.commit();
        // Logs each voice-state write under the tag devlog after the commit.
        Log.i("devlog","editor");
    }

    public int getText_size() {
        return text_size;
    }

    public void setText_size(int text_size) {
        this.text_size = text_size;
        mEditor = mCompanyInfo.edit();
        mEditor.putInt("COMPANYTEXT_SIZE",text_size);
        mEditor.commit();
    }


    public AliInfo getAliInfo() {
        return aliInfo;
    }

    public void setAliInfo(AliInfo aliInfo) {
        this.aliInfo = aliInfo;
        mEditor = mCompanyInfo.edit();
        // A null aliInfo is stored as the text "null", which the constructor turns back into null.
        mEditor.putString("ALIINFO",new Gson().toJson(aliInfo));
        mEditor.commit();
    }

    public Context getmContext() {
        return mContext;
    }

    /**
     * Replaces only the held Context; the preference handle obtained in the constructor stays the
     * same.
     */
    public void setmContext(Context mContext) {
        this.mContext = mContext;
    }


    public int getFileid() {
        return fileid;
    }

    public void setFileid(int fileid) {
        this.fileid = fileid;
        mEditor = mCompanyInfo.edit();
        mEditor.putInt("PREF_COMPANY_FILEID",fileid);
        mEditor.commit();
    }

    public int getUserid() {
        return userid;
    }

    public void setUserid(int userid) {
        this.userid = userid;
        mEditor = mCompanyInfo.edit();
        mEditor.putInt("PREF_COMPANY_USERID",userid);
        mEditor.commit();
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
        mEditor = mCompanyInfo.edit();
        mEditor.putString("PREF_COMPANY_PHONE",phone);
        mEditor.commit();
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
        mEditor = mCompanyInfo.edit();
        mEditor.putString("PREF_COMPANY_NAME",name);
        mEditor.commit();
    }

    public String getLogourl() {
        return logourl;
    }

    public void setLogourl(String logourl) {
        this.logourl = logourl;
        mEditor = mCompanyInfo.edit();
        mEditor.putString("PREF_COMPANY_LOGOURL",logourl);
        mEditor.commit();
    }

    public String getListpicurl() {
        return listpicurl;
    }

    public void setListpicurl(String listpicurl) {
        this.listpicurl = listpicurl;
        mEditor = mCompanyInfo.edit();
        mEditor.putString("PREF_COMPANY_LISTPICURL",listpicurl);
        mEditor.commit();
    }

    public String getProfile() {
        return profile;
    }

    public void setProfile(String profile) {
        this.profile = profile;
        mEditor = mCompanyInfo.edit();
        mEditor.putString("PREF_COMPANY_PROFILE",profile);
        mEditor.commit();
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
        mEditor = mCompanyInfo.edit();
        mEditor.putString("PREF_COMPANY_CITY",city);
        mEditor.commit();
    }

    public List<String> getPicurllist() {
        return picurllist;
    }

    public void setPicurllist(List<String> picurllist) {
        this.picurllist = picurllist;
        mEditor = mCompanyInfo.edit();
        // Stored as JSON text; for example, the list [a, b] is saved as ["a","b"] and parsed back
        // into a List<String> by the constructor.
        mEditor.putString("PREF_COMPANY_PICURLLIST",new Gson().toJson(picurllist));
        mEditor.commit();
    }

    public String getYear_create() {
        return year_create;
    }

    public void setYear_create(String year_create) {
        this.year_create = year_create;
        mEditor = mCompanyInfo.edit();
        mEditor.putString("PREF_COMPANY_YEAR_CREATE",year_create);
        mEditor.commit();
    }

    public int getPeople_count() {
        return people_count;
    }

    public void setPeople_count(int people_count) {
        this.people_count = people_count;
        mEditor = mCompanyInfo.edit();
        mEditor.putInt("PREF_COMPANY_PEOPLE_COUNT",people_count);
        mEditor.commit();
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
        mEditor = mCompanyInfo.edit();
        mEditor.putString("PREF_COMPANY_ADDRESS",address);
        mEditor.commit();
    }

    public String getRelation_people() {
        return relation_people;
    }

    public void setRelation_people(String relation_people) {
        this.relation_people = relation_people;
        mEditor = mCompanyInfo.edit();
        mEditor.putString("PREF_COMPANY_RELATION_PEOPLE",relation_people);
        mEditor.commit();
    }

    public String getRelation_phone() {
        return relation_phone;
    }

    public void setRelation_phone(String relation_phone) {
        this.relation_phone = relation_phone;
        mEditor = mCompanyInfo.edit();
        mEditor.putString("PREF_COMPANY_RELATION_PHONE",relation_phone);
        mEditor.commit();
    }

    public int getState_del() {
        return state_del;
    }

    public void setState_del(int state_del) {
        this.state_del = state_del;
        mEditor = mCompanyInfo.edit();
        mEditor.putInt("PREF_COMPANY_STATE_DEL",state_del);
        mEditor.commit();
    }

    public int getTitle() {
        return title;
    }

    public void setTitle(int title) {
        this.title = title;
        mEditor = mCompanyInfo.edit();
        mEditor.putInt("PREF_COMPANY_TITLE",title);
        mEditor.commit();
    }

    public int getStar() {
        return star;
    }

    public void setStar(int star) {
        this.star = star;
        mEditor = mCompanyInfo.edit();
        mEditor.putInt("PREF_COMPANY_STAR",star);
        mEditor.commit();
    }

    public float getScore() {
        return score;
    }

    public void setScore(float score) {
        this.score = score;
        mEditor = mCompanyInfo.edit();
        mEditor.putFloat("PREF_COMPANY_SCORE",score);
        mEditor.commit();
    }

    public float getBalance() {
        return balance;
    }

    public void setBalance(float balance) {
        // Balance and score are stored with putFloat, so they carry float precision both in memory
        // and in the file.
        this.balance = balance;
        mEditor = mCompanyInfo.edit();
        mEditor.putFloat("PREF_COMPANY_BALANCE",balance);
        mEditor.commit();
    }

    public int getLive_state() {
        return live_state;
    }

    public void setLive_state(int live_state) {
        this.live_state = live_state;
        mEditor = mCompanyInfo.edit();
        mEditor.putInt("PREF_COMPANY_LIVE_STATE",live_state);
        mEditor.commit();
    }

    public String getAccesstoken() {
        return accesstoken;
    }

    public void setAccesstoken(String accesstoken) {
        this.accesstoken = accesstoken;
        mEditor = mCompanyInfo.edit();
        mEditor.putString("PREF_COMPANY_ACCESSTOKEN",accesstoken);
        mEditor.commit();
    }

    public int getInfo_state() {
        return info_state;
    }

    public void setInfo_state(int info_state) {
        this.info_state = info_state;
        mEditor = mCompanyInfo.edit();
        mEditor.putInt("PREF_COMPANY_INFO_STATE",info_state);
        mEditor.commit();
    }

    public List<AliInfo> getAliInfolist() {
        return aliInfolist;
    }

    public void setAliInfolist(List<AliInfo> aliInfolist) {
        this.aliInfolist = aliInfolist;
        mEditor = mCompanyInfo.edit();
        mEditor.putString("PREF_COMPANY_ALIINFOLIST",new Gson().toJson(aliInfolist));
        mEditor.commit();
    }

    public String getTokentime() {
        return tokentime;
    }

    public void setTokentime(String tokentime) {
        this.tokentime = tokentime;
        mEditor = mCompanyInfo.edit();
        mEditor.putString("PREF_COMPANY_TOKENTIME",tokentime);
        mEditor.commit();
    }

    public String getPush_openid() {
        return push_openid;
    }

    public void setPush_openid(String push_openid) {
        this.push_openid = push_openid;
        mEditor = mCompanyInfo.edit();
        mEditor.putString("PREF_COMPANY_PUSH_OPENID",push_openid);
        mEditor.commit();
    }

    public int getPaypswstate() {
        return paypswstate;
    }

    public void setPaypswstate(int paypswstate) {
        this.paypswstate = paypswstate;
        mEditor = mCompanyInfo.edit();
        mEditor.putInt("PREF_COMPANY_PAYPSWSTATE",paypswstate);
        mEditor.commit();
    }

    private int Latitude;
    private int Longitude;

    public int getLatitude() {
        return Latitude;
    }

    public void setLatitude(int latitude) {
        // The field starts with a capital letter, so the parameter name differs and needs no this
        // qualifier.
        Latitude = latitude;
        mEditor = mCompanyInfo.edit();
        mEditor.putInt("PREF_COMPANY_LATITUDE",latitude);
        mEditor.commit();
    }

    public int getLongitude() {
        return Longitude;
    }

    public void setLongitude(int longitude) {
        Longitude = longitude;
        mEditor = mCompanyInfo.edit();
        mEditor.putInt("PREF_COMPANY_LONGITUDE",longitude);
        mEditor.commit();
    }

    private String aoiName;

    public String getAoiName() {
        return aoiName;
    }

    public void setAoiName(String aoiName) {
        this.aoiName = aoiName;
        mEditor = mCompanyInfo.edit();
        mEditor.putString("PREF_COMPANY_AOINAME",aoiName);
        mEditor.commit();
    }

    private String myplace;



    public String getMyplace() {
        return myplace;
    }

    public void setMyplace(String myplace) {
        this.myplace = myplace;
        mEditor = mCompanyInfo.edit();
        mEditor.putString("PREF_COMPANY_MYPLACE",myplace);
        mEditor.commit();
    }

    public SharedPreferences getmCompanyInfo() {
        return mCompanyInfo;
    }

    /**
     * Later setters write to the new handle, but the fields keep the values loaded from the old
     * one; nothing is reloaded here.
     */
    public void setmCompanyInfo(SharedPreferences mCompanyInfo) {
        this.mCompanyInfo = mCompanyInfo;
    }

    public SharedPreferences.Editor getmEditor() {
        return mEditor;
    }

    public void setmEditor(SharedPreferences.Editor mEditor) {
        this.mEditor = mEditor;
    }

    /**
     * Copies a whole model object into the file and into this instance's fields. The keys match
     * the constructor's, except that push_openid, location, aoiName, myplace and fileid are not
     * written here.
     */
    public void saveCompanyInfo(com.fenrotix.auntserver.Data.Model.CompanyInfo data){
        // All keys go into one editor and one commit, instead of one commit per field as the
        // individual setters would need.
        mEditor = mCompanyInfo.edit();
        mEditor.putInt("PREF_COMPANY_USERID",data.getUserid());
        mEditor.putString("PREF_COMPANY_PHONE",data.getPhone());
        mEditor.putString("PREF_COMPANY_NAME",data.getName());
        mEditor.putString("PREF_COMPANY_LOGOURL",data.getLogourl());
        mEditor.putString("PREF_COMPANY_LISTPICURL",data.getListpicurl());
        mEditor.putString("PREF_COMPANY_PROFILE",data.getProfile());
        mEditor.putString("PREF_COMPANY_CITY",data.getCity());
        mEditor.putString("PREF_COMPANY_PICURLLIST",new Gson().toJson(data.getPicurllist()));
        mEditor.putString("PREF_COMPANY_YEAR_CREATE",data.getYear_create());
        mEditor.putInt("PREF_COMPANY_PEOPLE_COUNT",data.getPeople_count());
        mEditor.putString("PREF_COMPANY_ADDRESS",data.getAddress());
        mEditor.putString("PREF_COMPANY_RELATION_PEOPLE",data.getRelation_people());
        mEditor.putString("PREF_COMPANY_RELATION_PHONE",data.getRelation_phone());
        mEditor.putInt("PREF_COMPANY_STATE_DEL",data.getState_del());
        mEditor.putInt("PREF_COMPANY_TITLE",data.getTitle());
        mEditor.putInt("PREF_COMPANY_STAR",data.getStar());
        mEditor.putFloat("PREF_COMPANY_SCORE",data.getScore());
        mEditor.putFloat("PREF_COMPANY_BALANCE",data.getBalance());
        mEditor.putInt("PREF_COMPANY_LIVE_STATE",data.getLive_state());
        mEditor.putString("PREF_COMPANY_ACCESSTOKEN",data.getAccesstoken());
        mEditor.putInt("PREF_COMPANY_INFO_STATE",data.getInfo_state());
        mEditor.putString("PREF_COMPANY_ALIINFOLIST",new Gson().toJson(data.getAliInfolist()));
        // This key has no prefix; the constructor reads the same literal "ALIINFO".
        mEditor.putString("ALIINFO",new Gson().toJson(data.getAliInfo()));
        mEditor.putInt("PREF_COMPANY_PAYPSWSTATE",data.getPaypswstate());
        mEditor.putInt("COMPANYTEXT_SIZE",data.getText_size());
        mEditor.putInt("COMPANYVOICE_STATE",data.getVoice_state());
        mEditor.putString("PFEF_COMPANY_INVITATION_CODE",data.getInvitation_code());
        mEditor.putString("PFEF_COMPANY_COMPANY_NAME",data.getCompanyName());
        mEditor.putString("PFEF_COMPANY_IDCARD",data.getIdCard());
        mEditor.putString("PFEF_COMPANY_SCOALNUM",data.getRegNumber());
        // The file is committed before the fields are copied, and both are done before initAuntSet
        // runs.
        mEditor.commit();

        userid = data.getUserid();
        phone = data.getPhone();
        name = data.getName();
        logourl = data.getLogourl();
        listpicurl =data.getListpicurl();
        profile = data.getProfile();
        city = data.getCity();
        picurllist=data.getPicurllist();;
        year_create = data.getYear_create();
        people_count=data.getPeople_count();
        address = data.getAddress();
        relation_people=data.getRelation_people();
        relation_phone = data.getRelation_phone();
        state_del=data.getState_del();
        title=data.getTitle();
        star=data.getStar();
        score=data.getScore();
        balance=data.getBalance();
        live_state=data.getLive_state();
        accesstoken=data.getAccesstoken();
        info_state=data.getInfo_state();
        aliInfolist = data.getAliInfolist();
        aliInfo = data.getAliInfo();
        text_size=data.getText_size();
        voice_state=data.getVoice_state();
        paypswstate=data.getPaypswstate();
        invitation_code=data.getInvitation_code();
        companyName = data.getCompanyName();
        idCard = data.getIdCard();
        regNumber = data.getRegNumber();

        // Called last, once the preference file and the in-memory fields both hold the new data.
        MyApplication.getInstance().initAuntSet();

    }

    /**
     * Logs out: it empties "UserInfoFile" and the "USER__TYPE" file and resets the mirrored fields
     * to the same defaults the constructor would produce from an empty file.
     */
    public void delCompanyInfo(){

        mEditor = mCompanyInfo.edit();
        // clear removes every key in UserInfoFile, including push_openid, location, aoiName,
        // myplace and fileid, although their in-memory fields are not reset below.
        mEditor.clear();
        mEditor.commit();

        // 0 matches what the constructor reads when no user id is stored.
        userid=0;
        phone="";
        name="";
        logourl="";
        listpicurl="";
        profile="";
        city="";
        // The list is cleared in place rather than replaced, so a list obtained earlier from
        // getPicurllist is emptied as well. The null check covers a list stored as "null".
        if(picurllist!=null)
        picurllist.clear();
        year_create="";
        people_count=0;
        address="";
        relation_people="";
        relation_phone="";
        state_del=0;
        title=0;
        star=0;
        score=0f;
        balance=0f;
        live_state=0;
        accesstoken="";
        info_state=0;
        paypswstate=0;
        companyName="";
        idCard="";
        regNumber="";
        // Null matches what the constructor produces from the default text "null" for ALIINFO.
        aliInfo=null;
        // Resets to 1, matching the constructor's default for COMPANYTEXT_SIZE.
        text_size=1;
        voice_state=0;

        // A second preference file, USER__TYPE, is also wiped. It is reached through Global rather
        // than mContext.
        SharedPreferences usertype_preference = Global.getSharedPreferences( "USER__TYPE",Context.MODE_PRIVATE);
        SharedPreferences.Editor usertype_editor = usertype_preference.edit();
        usertype_editor.clear();
        usertype_editor.commit();
        // Null when the stored list text was "null"; otherwise it is emptied in place, like
        // picurllist.
        if(aliInfolist!=null)
            aliInfolist.clear();
    }

}
