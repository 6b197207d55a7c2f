/*
 * Keeps the signed-in user's profile in memory and mirrors it into a private SharedPreferences
 * file named PREFS_USER_FILE_NAME. The constructor opens that file and loads a subset of its keys
 * into fields. Most setters change one field and at once commit that one key, while saveUserInfo
 * copies a whole data-model UserInfo into the file and the fields with a single commit.
 * delUserInfo empties the file, resets the loaded fields to the constructor's fallbacks and also
 * clears a second preferences file. Getters return the in-memory fields only; they never re-read
 * the file.
 */
package com.fenrotix.auntserver.Utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.gson.Gson;
import com.tencent.open.utils.Global;
import com.fenrotix.auntserver.Data.Model.AliInfo;
import com.fenrotix.auntserver.Data.Model.UserDisplay;
import com.fenrotix.auntserver.Data.Model.UserSkill;
import com.fenrotix.auntserver.MyApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * Each instance holds its own copy of the values. Two instances built on the same context share
 * the file but not their fields, so a change made through one shows in the other only after the
 * other is rebuilt.
 */
public class UserInfo {

    /**
     * Kept only for getmContext; the constructor opens the preferences file from its argument, not
     * from this field.
     */
    private Context mContext;

    public int getKing_state() {
        return king_state;
    }

    /**
     * Every persisting setter takes the same steps: update the field, put a fresh edit() into
     * mEditor, put one key, then commit. commit writes synchronously and its boolean result is
     * dropped, so a failed write leaves the field changed but the file as it was. The key
     * KINGSTATE is the one the constructor reads back with fallback 0.
     */
    public void setKing_state(int king_state) {
        this.king_state = king_state;
        mEditor = mUserInfo.edit();
        mEditor.putInt("KINGSTATE",king_state);
        mEditor.commit();
    }

    public int getVoice_state() {
        return voice_state;
    }

    /**
     * Writes VOICE_STATE, then logs a fixed tag and message whether or not the commit succeeded.
     */
    public void setVoice_state(int voice_state) {
        this.voice_state = voice_state;
        mEditor = mUserInfo.edit();
        mEditor.putInt("VOICE_STATE",voice_state);
        mEditor.commit();
        Log.i("czx","editor");
    }

    public int getText_size() {
        return text_size;
    }

    /**
     * When TEXT_SIZE is absent the constructor falls back to 1, not 0, and delUserInfo also resets
     * the field to 1. So 1 is the size seen both on first run and after a logout.
     */
    public void setText_size(int text_size) {
        this.text_size = text_size;
        mEditor = mUserInfo.edit();
        mEditor.putInt("TEXT_SIZE",text_size);
        mEditor.commit();
    }

    public int getInfo_state() {

        return info_state;
    }

    /**
     * The key is INFOSTATE with no underscore, and the constructor and saveUserInfo use the same
     * spelling; any new reader must match it exactly.
     */
    public void setInfo_state(int info_state) {
        this.info_state = info_state;
        mEditor = mUserInfo.edit();
        mEditor.putInt("INFOSTATE",info_state);
        mEditor.commit();
    }

    public String getSignature() {
        return signature;
    }

    /**
     * Returns the context given to the constructor or to setmContext; changing it does not reopen
     * the preferences file.
     */
    public Context getmContext() {
        return mContext;
    }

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

    /**
     * The constructor does not read WEIGHT or HEIGHT, so a new instance reports 0.0f for both
     * until a setter or saveUserInfo assigns them.
     */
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

    public int getLive_state() {
        return live_state;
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

    public AliInfo getAliInfo() {
        return aliInfo;
    }

    public String getCharacter() {
        return character;
    }

    /**
     * Returns the field's own list object, not a copy. It is null on a new instance because the
     * constructor does not load SKILLLIST. Changes a caller makes to the list reach the file only
     * through setSkillList or saveUserInfo.
     */
    public List<UserSkill> getSkillList() {
        return skillList;
    }

    public List<UserDisplay> getDisplayList() {
        return displayList;
    }

    /**
     * Hands out the same preferences handle the setters write to. Keys written through it are not
     * copied into these fields.
     */
    public SharedPreferences getmUserInfo() {
        return mUserInfo;
    }

    /**
     * Returns the editor opened by the most recent writing call, or null if none has run yet,
     * since the constructor never assigns it. That editor has already been committed, so further
     * puts on it need their own commit.
     */
    public SharedPreferences.Editor getmEditor() {
        return mEditor;
    }

    public String getInvitation_code() {
        return invitation_code;
    }

    /**
     * INVITATION_CODE is written here and by saveUserInfo, but the constructor does not read it.
     * After the object is rebuilt this field is null until one of them runs again.
     */
    public void setInvitation_code(String invitation_code) {
        this.invitation_code = invitation_code;
        mEditor = mUserInfo.edit();
        mEditor.putString("INVITATION_CODE", invitation_code);
        mEditor.commit();
    }

    public String getInvitationed_state() {
        return invitationed_state;
    }

    /**
     * Same pattern for INVITATIONED_STATE, another key the constructor leaves unread.
     */
    public void setInvitationed_state(String invitationed_state) {
        this.invitationed_state = invitationed_state;
        mEditor = mUserInfo.edit();
        mEditor.putString("INVITATIONED_STATE", invitationed_state);
        mEditor.commit();
    }

    public List<String> getPiclist() {
        return piclist;
    }

    /**
     * Only the field changes and no key is written, so the picture list lasts only as long as this
     * object.
     */
    public void setPiclist(List<String> piclist) {
        this.piclist = piclist;
    }

    private int userid;//i 用户ID
    private String phone;//s 手机号
    private String real_name;//s 姓名
    private String avatarurl;//s 头像URL
    private String sex;//s 性别
    private String signature;//个性签名
    private String birthday;//s 生日
    private String idcard_num;//s 身份证号码
    private String origin_place;//s 籍贯
    private int work_year;//i 工作年限
    private String home_address;//s 户籍地址
    private String now_address;// 现在住址
    private String nation;//s 民族
    private float weight;// 体重
    private float height;// 身高
    private String blood_type;//s 血型
    private int train_state;//i 是否受过培训
    private String language;//s 语言
    private String culture;//s 文化程度
    private String religion;//s 宗教
    private String political;//s 政治面貌
    private String marriage;//s 婚姻状态
    private String work_his;//s 工作经历
    private String self_comment;//s 自我评价
    private String hobby;//s 兴趣爱好
    private String character;//si 员工性格
    private List<UserSkill> skillList;//l 技能证书
    private List<UserDisplay> displayList;//l 作品展示
    private String state;// 用户身份
    private String constellation;//s 星座
    private String zodiac;//s 属相
    private int companyid;// 公司ID
    private int level;//i 等级
    private String levelname;// s 等级名字
    private String qq_id;//s QQ登录openid
    private String sina_id;//s 微博登陆id
    private String wx_id;//s 微信登陆id
    private int point;// 积分
    private float balance;// 余额
    private int sign_week;// 签到星期
    private int today_sign;// 是否签到
    private float score;// 评分
    private int live_state;// 求职状态
    private String accesstoken;// accesstoken 就是个验证
    private String ratio1;
    private String ratio2;
    /**
     * Serialized with Gson under ALIINFO by setAliInfo and saveUserInfo. The constructor does not
     * parse that key back; it creates an empty AliInfo instead.
     */
    private AliInfo aliInfo;
    private int info_state; //个人信息状态
    private int text_size; //文字大小
    private int king_state;//是否是金牌员工
    private int voice_state;//是否开启语音


    private String invitation_code;//邀请码
    private String invitationed_state;// 邀请状态
    /**
     * Handle to the private file that every persisting method writes to. It must be non-null
     * before any setter runs, which the constructor ensures.
     */
    private SharedPreferences mUserInfo;
    /**
     * Slot for the editor of the call in progress. Each writing method overwrites it with a new
     * edit() before putting keys, so no pending puts carry over from one call to the next.
     */
    private SharedPreferences.Editor mEditor;
    private List<String> piclist;//图片展示列表

    /**
     * Swaps the target file without reloading any field. Values already in memory stay those read
     * from the earlier file, while later setters write to the new one.
     */
    public void setmUserInfo(SharedPreferences mUserInfo) {
        this.mUserInfo = mUserInfo;
    }

    public void setmContext(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * The constructor reads USERID with fallback 0, so 0 is what callers see when no user has been
     * saved; delUserInfo restores that same 0.
     */
    public void setUserid(int userid) {
        this.userid = userid;
        mEditor = mUserInfo.edit();
        mEditor.putInt("USERID", userid);
        mEditor.commit();
        Log.i("czx","editor");
    }

    public void setPhone(String phone) {
        this.phone = phone;
        mEditor = mUserInfo.edit();
        mEditor.putString("PHONE", phone);
        mEditor.commit();
    }

    public void setReal_name(String real_name) {
        this.real_name = real_name;
        mEditor = mUserInfo.edit();
        mEditor.putString("REAL_NAME", real_name);
        mEditor.commit();
    }

    public void setAvatarurl(String avatarurl) {
        this.avatarurl = avatarurl;
        mEditor = mUserInfo.edit();
        mEditor.putString("AVATARURL", avatarurl);
        mEditor.commit();
    }

    public void setSex(String sex) {
        this.sex = sex;
        mEditor = mUserInfo.edit();
        mEditor.putString("SEX", sex);
        mEditor.commit();
    }

    public void setSignature(String signature) {
        this.signature = signature;
        mEditor = mUserInfo.edit();
        mEditor.putString("SIGNATURE", signature);
        mEditor.commit();
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
        mEditor = mUserInfo.edit();
        mEditor.putString("BIRTHDAY", birthday);
        mEditor.commit();
    }

    public void setIdcard_num(String idcard_num) {
        this.idcard_num = idcard_num;
        mEditor = mUserInfo.edit();
        mEditor.putString("IDCARD_NUM", idcard_num);
        mEditor.commit();
    }

    public void setOrigin_place(String origin_place) {
        this.origin_place = origin_place;
        mEditor = mUserInfo.edit();
        mEditor.putString("ORIGIN_PLACE", origin_place);
        mEditor.commit();
    }

    public void setWork_year(int work_year) {
        this.work_year = work_year;
        mEditor = mUserInfo.edit();
        mEditor.putInt("WORK_YEAR", work_year);
        mEditor.commit();
    }

    public void setHome_address(String home_address) {
        this.home_address = home_address;
        mEditor = mUserInfo.edit();
        mEditor.putString("HOME_ADDRESS", home_address);
        mEditor.commit();
    }

    public void setNow_address(String now_address) {
        this.now_address = now_address;
        mEditor = mUserInfo.edit();
        mEditor.putString("NOW_ADDRESS", now_address);
        mEditor.commit();
    }

    public void setNation(String nation) {
        this.nation = nation;
        mEditor = mUserInfo.edit();
        mEditor.putString("NATION", nation);
        mEditor.commit();
    }

    /**
     * Stored with putFloat, so any reader must use getFloat for WEIGHT; SharedPreferences throws
     * ClassCastException if a float key is read with getInt.
     */
    public void setWeight(float weight) {
        this.weight = weight;
        mEditor = mUserInfo.edit();
        mEditor.putFloat("WEIGHT", weight);
        mEditor.commit();
    }

    public void setHeight(float height) {
        this.height = height;
        mEditor = mUserInfo.edit();
        mEditor.putFloat("HEIGHT", height);
        mEditor.commit();
    }

    public void setBlood_type(String blood_type) {
        this.blood_type = blood_type;
        mEditor = mUserInfo.edit();
        mEditor.putString("BLOOD_TYPE", blood_type);
        mEditor.commit();
    }

    public void setTrain_state(int train_state) {
        this.train_state = train_state;
        mEditor = mUserInfo.edit();
        mEditor.putInt("TRAIN_STATE", train_state);
        mEditor.commit();
    }

    public void setLanguage(String language) {
        this.language = language;
        mEditor = mUserInfo.edit();
        mEditor.putString("LANGUAGE", language);
        mEditor.commit();
    }

    public void setCulture(String culture) {
        this.culture = culture;
        mEditor = mUserInfo.edit();
        mEditor.putString("CULTURE", culture);
        mEditor.commit();
    }

    public void setReligion(String religion) {
        this.religion = religion;
        mEditor = mUserInfo.edit();
        mEditor.putString("RELIGION", religion);
        mEditor.commit();
    }

    public void setPolitical(String political) {
        this.political = political;
        mEditor = mUserInfo.edit();
        mEditor.putString("POLITICAL", political);
        mEditor.commit();
    }

    public void setMarriage(String marriage) {
        this.marriage = marriage;
        mEditor = mUserInfo.edit();
        mEditor.putString("MARRIAGE", marriage);
        mEditor.commit();
    }

    public void setWork_his(String work_his) {
        this.work_his = work_his;
        mEditor = mUserInfo.edit();
        mEditor.putString("WORK_HIS", work_his);
        mEditor.commit();
    }

    public void setSelf_comment(String self_comment) {
        this.self_comment = self_comment;
        mEditor = mUserInfo.edit();
        mEditor.putString("SELF_COMMENT", self_comment);
        mEditor.commit();
    }

    public void setHobby(String hobby) {
        this.hobby = hobby;
        mEditor = mUserInfo.edit();
        mEditor.putString("HOBBY", hobby);
        mEditor.commit();
    }

    /**
     * Uses the key USER_STATE_STATE, the same one updateSate, the constructor and saveUserInfo use
     * for this field.
     */
    public void setState(String state) {
        this.state = state;
        mEditor = mUserInfo.edit();
        mEditor.putString("USER_STATE_STATE", state);
        mEditor.commit();
    }

    public void setConstellation(String constellation) {
        this.constellation = constellation;
        mEditor = mUserInfo.edit();
        mEditor.putString("CONSTELLATION", constellation);
        mEditor.commit();
    }

    public void setZodiac(String zodiac) {
        this.zodiac = zodiac;
        mEditor = mUserInfo.edit();
        mEditor.putString("ZODIAC", zodiac);
        mEditor.commit();
    }

    public void setCompanyid(int companyid) {
        this.companyid = companyid;
        mEditor = mUserInfo.edit();
        mEditor.putInt("COMPANYID", companyid);
        mEditor.commit();
    }

    /**
     * Same effect as updateLevel: both write LEVEL and update the field in one commit.
     */
    public void setLevel(int level) {
        this.level = level;
        mEditor = mUserInfo.edit();
        mEditor.putInt("LEVEL", level);
        mEditor.commit();
    }

    public void setLevelname(String levelname) {
        this.levelname = levelname;
        mEditor = mUserInfo.edit();
        mEditor.putString("LEVELNAME", levelname);
        mEditor.commit();
    }

    public void setQq_id(String qq_id) {
        this.qq_id = qq_id;
        mEditor = mUserInfo.edit();
        mEditor.putString("QQ_ID", qq_id);
        mEditor.commit();
    }

    public void setSina_id(String sina_id) {
        this.sina_id = sina_id;
        mEditor = mUserInfo.edit();
        mEditor.putString("SINA_ID", sina_id);
        mEditor.commit();
    }

    public void setWx_id(String wx_id) {
        this.wx_id = wx_id;
        mEditor = mUserInfo.edit();
        mEditor.putString("WX_ID", wx_id);
        mEditor.commit();
    }

    public void setPoint(int point) {
        this.point = point;
        mEditor = mUserInfo.edit();
        mEditor.putInt("POINT", point);
        mEditor.commit();
    }

    /**
     * The balance is kept as a float, which holds about seven significant digits. For example,
     * 12345678.9 is stored as 12345679.0.
     */
    public void setBalance(float balance) {
        this.balance = balance;
        mEditor = mUserInfo.edit();
        mEditor.putFloat("BALANCE", balance);
        mEditor.commit();
    }

    public void setSign_week(int sign_week) {
        this.sign_week = sign_week;
        mEditor = mUserInfo.edit();
        mEditor.putInt("SIGN_WEEK", sign_week);
        mEditor.commit();
    }

    public void setToday_sign(int today_sign) {
        this.today_sign = today_sign;
        mEditor = mUserInfo.edit();
        mEditor.putInt("TODAY_SIGN", today_sign);
        mEditor.commit();
    }

    public void setScore(float score) {
        this.score = score;
        mEditor = mUserInfo.edit();
        mEditor.putFloat("SCORE", score);
        mEditor.commit();
    }

    /**
     * LIVE_STATE is written here and by saveUserInfo but is not read by the constructor, so a new
     * instance reports 0.
     */
    public void setLive_state(int live_state) {
        this.live_state = live_state;
        mEditor = mUserInfo.edit();
        mEditor.putInt("LIVE_STATE", live_state);
        mEditor.commit();
    }

    /**
     * Kept in the same private file as the rest of the profile and read back by the constructor
     * with an empty-string fallback.
     */
    public void setAccesstoken(String accesstoken) {
        this.accesstoken = accesstoken;
        mEditor = mUserInfo.edit();
        mEditor.putString("ACCESSTOKEN", accesstoken);
        mEditor.commit();
    }

    public void setRatio1(String ratio1) {
        this.ratio1 = ratio1;
        mEditor = mUserInfo.edit();
        mEditor.putString("RATIO1", ratio1);
        mEditor.commit();
    }

    public void setRatio2(String ratio2) {
        this.ratio2 = ratio2;
        mEditor = mUserInfo.edit();
        mEditor.putString("RATIO2", ratio2);
        mEditor.commit();
    }

    /**
     * Gson turns the object into JSON text. A null argument is stored as the four-character text
     * null rather than removing the key.
     */
    public void setAliInfo(AliInfo aliInfo) {
        this.aliInfo = aliInfo;
        mEditor = mUserInfo.edit();
        mEditor.putString("ALIINFO", new Gson().toJson(aliInfo));
        mEditor.commit();
    }

    /**
     * The string goes through Gson before storing, so the stored text includes JSON quote marks:
     * calm is written as "calm" with the quotes.
     */
    public void setCharacter(String character) {
        this.character = character;
        mEditor = mUserInfo.edit();
        mEditor.putString("CHARACTER", new Gson().toJson(character));
        mEditor.commit();
    }

    /**
     * Stored as a JSON array: an empty list becomes [] and a null list becomes the text null. The
     * field keeps the caller's list object itself.
     */
    public void setSkillList(List<UserSkill> skillList) {
        this.skillList = skillList;
        mEditor = mUserInfo.edit();
        mEditor.putString("SKILLLIST", new Gson().toJson(skillList));
        mEditor.commit();
    }

    /**
     * Same JSON handling as setSkillList, under DISPLAYLIST.
     */
    public void setDisplayList(List<UserDisplay> displayList) {
        this.displayList = displayList;
        mEditor = mUserInfo.edit();
        mEditor.putString("DISPLAYLIST", new Gson().toJson(displayList));
        mEditor.commit();
    }

    /**
     * Only replaces the slot. The next writing method overwrites it with its own edit() before
     * putting anything, so none of those methods commits an editor set here.
     */
    public void setmEditor(SharedPreferences.Editor mEditor) {
        this.mEditor = mEditor;
    }

    /**
     * Opens PREFS_USER_FILE_NAME in private mode and reads back only the keys listed below. Fields
     * such as idcard_num, weight, score, skillList or invitation_code keep Java defaults (null, 0,
     * 0.0f) until assigned. The fallbacks used here (0, empty string, 0.00f, and 1 for text size)
     * are the values delUserInfo assigns to the fields it resets.
     */
    public UserInfo(Context context) {
        this.mContext = context;
        mUserInfo = context.getSharedPreferences("PREFS_USER_FILE_NAME", Context.MODE_PRIVATE);
        userid = mUserInfo.getInt("USERID", 0);
        Log.i("czx","userid"+userid);
        phone = mUserInfo.getString("PHONE", "");
        real_name = mUserInfo.getString("REAL_NAME", "");
        avatarurl = mUserInfo.getString("AVATARURL", "");
        sex = mUserInfo.getString("SEX", "");
        birthday = mUserInfo.getString("BIRTHDAY","");
        level = mUserInfo.getInt("LEVEL", 0);
        levelname = mUserInfo.getString("LEVELNAME", "");
        qq_id = mUserInfo.getString("QQ_ID", "");
        sina_id = mUserInfo.getString("SINA_ID", "");
        wx_id = mUserInfo.getString("WX_ID", "");
        signature = mUserInfo.getString("SIGNATURE", "");
        point = mUserInfo.getInt("POINT", 0);
        balance = mUserInfo.getFloat("BALANCE", 0.00f);
        sign_week = mUserInfo.getInt("SIGN_WEEK", 0);
        today_sign = mUserInfo.getInt("TODAY_SIGN", 0);
        accesstoken = mUserInfo.getString("ACCESSTOKEN","");
        info_state = mUserInfo.getInt("INFOSTATE",0);
        text_size = mUserInfo.getInt("TEXT_SIZE",1);
        voice_state = mUserInfo.getInt("VOICE_STATE",0);
        king_state = mUserInfo.getInt("KINGSTATE",0);
        state = mUserInfo.getString("USER_STATE_STATE","");
        // Neither of these is read from the file. Both start as new empty objects, so getAliInfo
        // and getPiclist return non-null right after construction.
        aliInfo = new AliInfo();
        piclist = new ArrayList<String>();
    }

    /**
     * The key is put before the field changes, but nothing is stored until commit, so the order of
     * those two lines has no effect on the result.
     */
    public void updateLevel(int level) {
        mEditor = mUserInfo.edit();
        mEditor.putInt("LEVEL", level);
        this.level = level;
        mEditor.commit();
    }

    /**
     * Writes USER_STATE_STATE and the field in one commit, with the same result as setState.
     */
    public void updateSate(String state) {
        mEditor = mUserInfo.edit();
        mEditor.putString("USER_STATE_STATE",state);
        this.state = state;
        mEditor.commit();
    }

    /**
     * The parameter is the data-model class of the same simple name, hence the full package path.
     * All keys are staged on one editor, then the fields are copied, then a single commit writes
     * the batch. A null String from the model acts like remove for that key, since
     * SharedPreferences treats putString with null that way.
     */
    public void saveUserInfo(com.fenrotix.auntserver.Data.Model.UserInfo userInfo) {
        mEditor = mUserInfo.edit();

        // These calls only stage edits on the editor; nothing reaches the file before the commit
        // further down.
        mEditor.putInt("USERID", userInfo.getUserid());
        mEditor.putString("PHONE", userInfo.getPhone());
        mEditor.putString("REAL_NAME", userInfo.getReal_name());
        mEditor.putString("AVATARURL", userInfo.getAvatarurl());
        mEditor.putString("SEX", userInfo.getSex());
        mEditor.putString("SIGNATURE", userInfo.getSignature());
        mEditor.putString("BIRTHDAY", userInfo.getBirthday());

        mEditor.putString("IDCARD_NUM", userInfo.getIdcard_num());
        mEditor.putString("ORIGIN_PLACE", userInfo.getOrigin_place());
        mEditor.putInt("WORK_YEAR", userInfo.getWork_year());
        mEditor.putString("HOME_ADDRESS", userInfo.getHome_address());
        mEditor.putString("NOW_ADDRESS", userInfo.getNow_address());
        mEditor.putString("NATION", userInfo.getNation());
        mEditor.putFloat("WEIGHT", userInfo.getWeight());
        mEditor.putFloat("HEIGHT", userInfo.getHeight());
        mEditor.putString("BLOOD_TYPE", userInfo.getBlood_type());
        mEditor.putInt("TRAIN_STATE", userInfo.getTrain_state());
        mEditor.putString("LANGUAGE", userInfo.getLanguage());
        mEditor.putString("CULTURE", userInfo.getCulture());
        mEditor.putString("RELIGION", userInfo.getReligion());
        mEditor.putString("POLITICAL", userInfo.getPolitical());
        mEditor.putString("MARRIAGE", userInfo.getMarriage());
        mEditor.putString("WORK_HIS", userInfo.getWork_his());
        mEditor.putString("SELF_COMMENT", userInfo.getSelf_comment());
        mEditor.putString("HOBBY", userInfo.getHobby());
        mEditor.putString("CHARACTER", userInfo.getCharacter());
        // Both lists are written as Gson JSON arrays.
        mEditor.putString("SKILLLIST", new Gson().toJson(userInfo.getSkillList()));
        mEditor.putString("DISPLAYLIST", new Gson().toJson(userInfo.getDisplayList()));

        mEditor.putString("HOBBY", userInfo.getHobby());
        mEditor.putString("HOBBY", userInfo.getHobby());
        mEditor.putString("USER_STATE_STATE", userInfo.getState());
        mEditor.putString("CONSTELLATION", userInfo.getConstellation());
        mEditor.putString("ZODIAC", userInfo.getZodiac());
        mEditor.putInt("COMPANYID", userInfo.getCompanyid());
        mEditor.putInt("LEVEL", userInfo.getLevel());
        mEditor.putString("LEVELNAME", userInfo.getLevelname());
        mEditor.putString("QQ_ID", userInfo.getQq_id());
        mEditor.putString("SINA_ID", userInfo.getSina_id());
        mEditor.putString("WX_ID", userInfo.getWx_id());
        mEditor.putInt("POINT", userInfo.getPoint());
        mEditor.putFloat("BALANCE", userInfo.getBalance());
        mEditor.putInt("SIGN_WEEK", userInfo.getSign_week());
        mEditor.putInt("TODAY_SIGN", userInfo.getToday_sign());
        mEditor.putFloat("SCORE", userInfo.getScore());
        mEditor.putInt("LIVE_STATE", userInfo.getLive_state());
        mEditor.putString("ACCESSTOKEN", userInfo.getAccesstoken());
        mEditor.putString("RATIO1", userInfo.getRatio1());
        mEditor.putString("RATIO2", userInfo.getRatio2());
        mEditor.putString("INVITATION_CODE", userInfo.getInvitation_code());
        mEditor.putString("INVITATIONED_STATE", userInfo.getInvitationed_state());
        mEditor.putString("ALIINFO", new Gson().toJson(userInfo.getAliInfo()));
        mEditor.putInt("INFOSTATE",userInfo.getInfo_state());
        mEditor.putInt("TEXT_SIZE",userInfo.getText_size());
        mEditor.putInt("VOICE_STATE",userInfo.getVoice_state());
        mEditor.putInt("KINGSTATE",userInfo.getKing_state());

        // Fields change only after every key is staged. If a model getter throws during staging,
        // the method exits before these assignments and before the commit, so both the file and
        // the fields stay unchanged.
        invitation_code = userInfo.getInvitation_code();
        invitationed_state = userInfo.getInvitationed_state();
        userid = userInfo.getUserid();
        phone = userInfo.getPhone();
        real_name = userInfo.getReal_name();
        avatarurl = userInfo.getAvatarurl();
        sex = userInfo.getSex();
        signature = userInfo.getSignature();
        birthday = userInfo.getBirthday();

        idcard_num = userInfo.getIdcard_num();
        origin_place = userInfo.getOrigin_place();
        work_year = userInfo.getWork_year();
        home_address = userInfo.getHome_address();
        now_address = userInfo.getNow_address();
        nation = userInfo.getNation();
        weight = userInfo.getWeight();
        height = userInfo.getHeight();
        blood_type = userInfo.getBlood_type();
        train_state = userInfo.getTrain_state();
        language = userInfo.getLanguage();
        culture = userInfo.getCulture();
        religion = userInfo.getReligion();
        political = userInfo.getPolitical();
        marriage = userInfo.getMarriage();
        work_his = userInfo.getWork_his();
        self_comment = userInfo.getSelf_comment();
        hobby = userInfo.getHobby();
        character = userInfo.getCharacter();
        skillList = userInfo.getSkillList();
        displayList = userInfo.getDisplayList();
        state = userInfo.getState();
        constellation = userInfo.getConstellation();
        zodiac = userInfo.getZodiac();
        companyid = userInfo.getCompanyid();
        level = userInfo.getLevel();
        levelname = userInfo.getLevelname();
        qq_id = userInfo.getQq_id();
        sina_id = userInfo.getSina_id();
        wx_id = userInfo.getWx_id();
        point = userInfo.getPoint();
        balance = userInfo.getBalance();
        sign_week = userInfo.getSign_week();
        today_sign = userInfo.getToday_sign();
        score = userInfo.getScore();
        live_state = userInfo.getLive_state();
        accesstoken = userInfo.getAccesstoken();
        ratio1 = userInfo.getRatio1();
        ratio2 = userInfo.getRatio2();

        // The field holds the model's AliInfo object itself, while the file holds the JSON staged
        // above.
        aliInfo = userInfo.getAliInfo();

        info_state = userInfo.getInfo_state();
        text_size = userInfo.getText_size();
        king_state = userInfo.getKing_state();
        voice_state = userInfo.getVoice_state();
        // piclist is taken in memory only; no key is staged for it.
        piclist = userInfo.getPiclist();

        mEditor.commit();

        // Runs after commit has returned, so the new profile is already written to the file when
        // this call starts.
        MyApplication.getInstance().initAuntSet();

    }

    /**
     * clear() marks every key in the file for removal at commit, including keys with no field
     * reset below. Fields not assigned here, such as state or idcard_num, keep their in-memory
     * values; only a new instance sees the emptied file.
     */
    public void delUserInfo() {
        mEditor = mUserInfo.edit();
        mEditor.clear();
        userid = 0;
        phone = "";
        real_name = "";
        avatarurl = "";
        sex = "";
        birthday = "";
        level = 0;
        levelname = "";
        qq_id = "";
        sina_id = "";
        wx_id = "";
        signature = "";
        point = 0;
        balance = 0.00f;
        sign_week = 0;
        today_sign = 0;
        accesstoken = "";
        info_state = 0;
        text_size = 1;
        voice_state =0;
        king_state =0;
        // The constructor creates an empty AliInfo, but here the field becomes null, so getAliInfo
        // returns null after this call.
        aliInfo = null;

        mEditor.commit();

        // Also empties the separate USER__TYPE preferences file, obtained through the Global
        // helper, with its own commit after the profile file has been cleared.
        SharedPreferences.Editor typeEditor = Global.getSharedPreferences("USER__TYPE", Context.MODE_PRIVATE).edit();
        typeEditor.clear();
        typeEditor.commit();
    }

    @Override
    public String toString() {
        // Renders only a subset of the fields: the lists, aliInfo, the contact and login IDs and
        // the state flags are left out, while accesstoken is included.
        return "UserInfo{" +
                "userid=" + userid +
                ", phone='" + phone + '\'' +
                ", real_name='" + real_name + '\'' +
                ", avatarurl='" + avatarurl + '\'' +
                ", sex='" + sex + '\'' +
                ", signature='" + signature + '\'' +
                ", birthday='" + birthday + '\'' +
                ", origin_place='" + origin_place + '\'' +
                ", work_year=" + work_year +
                ", home_address='" + home_address + '\'' +
                ", now_address='" + now_address + '\'' +
                ", nation='" + nation + '\'' +
                ", weight=" + weight +
                ", height=" + height +
                ", train_state=" + train_state +
                ", language='" + language + '\'' +
                ", culture='" + culture + '\'' +
                ", religion='" + religion + '\'' +
                ", level=" + level +
                ", levelname='" + levelname + '\'' +
                ", accesstoken='" + accesstoken + '\'' +
                ", invitation_code='" + invitation_code + '\'' +
                ", invitationed_state='" + invitationed_state + '\'' +
                '}';
    }
}
