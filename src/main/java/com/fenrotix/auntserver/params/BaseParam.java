/*
 * Common base for the request classes. Each instance stamps an app id and the creation time. For a
 * logged-in company or personal account, it also stamps that account's access token. Subclasses
 * add their own fields through setters, and initAccesskey then derives the access key from those
 * values and the stamped time.
 */
package com.fenrotix.auntserver.params;

import com.fenrotix.auntserver.Common.Constants;
import com.fenrotix.auntserver.MyApplication;
import com.fenrotix.auntserver.Utils.CommonUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class BaseParam {
    /**
     * Built once per instance from the Android app constant, an underscore and the value returned
     * by MyApplication's getVersion.
     */
    private String appid = Constants.APPID_ANDROID+"_"+ MyApplication.getInstance().getVersion();
    private String accesskey;
    /**
     * Captured when the object is constructed, in the default locale and time zone, at one-second
     * precision; an object created long before sending keeps the older time.
     */
    private String accesstime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    private String accesstoken;
    private String action;

    public String getAccesstoken() {
        return accesstoken;
    }

    public void setAccesstoken(String accesstoken) {
        this.accesstoken = accesstoken;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    /**
     * User type "1" takes the token from the stored company info, and "0" takes it from the stored
     * user info. Any other value, a null type or a missing application instance leaves accesstoken
     * null until setAccesstoken is called.
     */
    public BaseParam(){
        if (MyApplication.getInstance()!=null&&MyApplication.getInstance().getUser_type()!=null&&MyApplication.getInstance().getUser_type().equals("1")){
            accesstoken = MyApplication.getmCompanyInfo(MyApplication.getInstance().getApplicationContext()).getAccesstoken();
        }else if(MyApplication.getInstance()!=null&&MyApplication.getInstance().getUser_type()!=null&&MyApplication.getInstance().getUser_type().equals("0")){
            accesstoken = MyApplication.getmUserInfo(MyApplication.getInstance()).getAccesstoken();
        }
    }

    public String getAccesskey() {
        return accesskey;
    }

    public void setAccesskey(String accesskey) {
        this.accesskey = accesskey;
    }

    public String getAccesstime() {
        return accesstime;
    }

    public void setAccesstime(String accesstime) {
        this.accesstime = accesstime;
    }

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    /**
     * Computes the key from the field list gathered for the runtime subclass and from the current
     * accesstime, then stores it. Call this after all other setters: later changes to fields or to
     * accesstime do not update the stored key.
     */
    public void initAccesskey(){
        List<String> params = CommonUtils.getParams(this.getClass() ,this);
        this.setAccesskey(CommonUtils.getAccessKey(getAccesstime() , params));
    }
}
