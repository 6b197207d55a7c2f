/*
 * Application subclass that, in onCreate, stores itself as the static instance, creates the shared
 * activity stack and sets up WeChat, QQ, Qiniu uploads, Bugly upgrades, speech synthesis, JPush,
 * screen metrics and local storage folders. Other code reaches this state through getInstance()
 * and the public static fields: the activity list, the cached UserInfo and CompanyInfo, the upload
 * manager and the API handles. The stored user type ("0" individual, "1" company) decides whether
 * identity and voice or text settings come from UserInfo or from CompanyInfo. Most small flags
 * live in SharedPreferences files, and each setter commits synchronously. Spoken prompts go
 * through speackMessage, which is gated on the voice state held in auntSet.
 */
package com.fenrotix.auntserver;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Vibrator;
import android.support.multidex.MultiDex;

import cn.finalteam.galleryfinal.CoreConfig;
import cn.finalteam.galleryfinal.FunctionConfig;
import cn.finalteam.galleryfinal.GalleryFinal;
import cn.finalteam.galleryfinal.ThemeConfig;
import cn.jpush.android.api.JPushInterface;

import com.amap.api.location.AMapLocation;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SpeechUtility;
import com.iflytek.cloud.SynthesizerListener;
import com.orhanobut.logger.Logger;
import com.qiniu.android.common.FixedZone;
import com.qiniu.android.common.ServiceAddress;
import com.qiniu.android.common.Zone;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UploadManager;
import com.squareup.sqlbrite.BriteDatabase;
import com.tencent.bugly.Bugly;
import com.tencent.bugly.beta.Beta;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.fenrotix.auntserver.Common.Constants;
import com.fenrotix.auntserver.Common.Settings;
import com.fenrotix.auntserver.Result.UpdateSetResult;
import com.fenrotix.auntserver.Utils.ActivityForegroundBackgroundManager;
import com.fenrotix.auntserver.Utils.CommonUtils;
import com.fenrotix.auntserver.Utils.CompanyInfo;
import com.fenrotix.auntserver.Utils.DensityUtils;
import com.fenrotix.auntserver.Utils.GlideImageLoader;
import com.fenrotix.auntserver.Utils.UserInfo;
import com.fenrotix.auntserver.dataservices.DataServiceHandler;
import com.fenrotix.auntserver.service.ForeGroundService;
import com.fenrotix.auntserver.view.base.BaseActivity;
import com.fenrotix.auntserver.view.base.MainActivity;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.List;

public class MyApplication extends Application {
    public static final String APP_ID = "YOUR_BUGLY_APP_ID";

    public static int latetime;

    /**
     * Set to false by finish() just before the process exits.
     */
    public static boolean Living = true;

    public static boolean isLogining;

    public static boolean isWxLogin = true;

    public static boolean isSwitchCash;

    public static String wx_cashBalance;
    public static String wx_balance;

    public static String recordIds;

    public static boolean finish;
    private static MyApplication mApplication;
    /**
     * In-memory cache of the stored user type; an empty string makes getUser_type reload it from
     * preferences.
     */
    private String user_type = "";   //  阿姨端  1 公司  0 个人

    private static CompanyInfo mCompanyInfo;
    private static UserInfo mUserInfo;

    //类似一个栈
    public static List<Activity> mActivityList;

    private AMapLocation aMapLocation;////获取地址信息

    // 七牛云上传管理类
    public static UploadManager uploadManager;

    public Vibrator mVibrator;

    private static String version;

    /**
     * Current text size and voice state: filled from UserInfo or CompanyInfo by initAuntSet,
     * replaced by updateSet, and read by speackMessage to decide whether to speak.
     */
    public UpdateSetResult auntSet = new UpdateSetResult();

    public static IWXAPI wxapi;

    public static Tencent mTencent;

    private String scope;

    private String pushId;

    public static BriteDatabase mDB;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installed in attachBaseContext so that classes in secondary dex files can be loaded
        // before onCreate runs any of the initializers.
        MultiDex.install(this);
    }

    public AMapLocation getaMapLocation() {
        return aMapLocation;
    }

    public void setaMapLocation(AMapLocation aMapLocation) {
        this.aMapLocation = aMapLocation;
    }


    public String getPushId() {
        return pushId;
    }

    public void setPushId(String pushId) {
        this.pushId = pushId;
    }

    public String getUser_type() {
        // A null or empty cache triggers a read of "USER__TYPE"; if nothing has been stored, the
        // result stays "" and every call reads preferences again.
        if (user_type == null || "".equals(user_type))
            user_type = getSharedPreferences("USER__TYPE", MODE_PRIVATE)
                    .getString("user_type", "");
        return user_type;
    }

    public void setUser_type(String user_type) {
        Editor editor = getSharedPreferences("USER__TYPE", MODE_PRIVATE).edit();
        editor.putString("user_type", user_type);
        // commit() writes synchronously before the cache is updated, so a later process start
        // reads the same value back.
        editor.commit();
        this.user_type = user_type;
    }

    public static CompanyInfo getmCompanyInfo(Context context) {
        if (mCompanyInfo == null) {
            // Built from the application context so that the cached object does not keep the
            // calling activity alive; created once and then shared.
            mCompanyInfo = new CompanyInfo(context.getApplicationContext());
        }
        return mCompanyInfo;
    }

    public static UserInfo getmUserInfo(Context context) {
        if (mUserInfo == null) {
            mUserInfo = new UserInfo(context.getApplicationContext());
        }
        return mUserInfo;
    }

    /**
     * Maps the user type to an account id: "0" uses UserInfo, "1" uses CompanyInfo, and any other
     * type gives null. An id of 0 counts as "no account" and also gives null; for example, type
     * "1" with company id 42 returns "42".
     */
    public String getId() {
        mCompanyInfo = getmCompanyInfo(this);
        mUserInfo = getmUserInfo(this);

        String ut = getUser_type();

        if (ut != null && ut.equals("0")) {//  阿姨端  1 公司  0 个人
            if (mUserInfo.getUserid() == 0) {
                return null;
            } else {
                return String.valueOf(mUserInfo.getUserid());
            }
        } else if (ut != null && ut.equals("1")) {
            if (mCompanyInfo.getUserid() == 0) {
                return null;
            } else {
                return String.valueOf(mCompanyInfo.getUserid());
            }
        }
        return null;
    }

    public String getName() {

        // Type "0" returns the individual's real name and any other non-null type returns the
        // company name; both rely on the caches that initUserInfo creates during onCreate.
        if (getUser_type() == null) {
            return null;
        }
        if (getUser_type().equals("0")) {
            return "" + mUserInfo.getReal_name();//  阿姨端  1 公司  0 个人
        } else {
            return "" + mCompanyInfo.getName();
        }
    }


    @Override
    public void onCreate() {
        super.onCreate();
        // Must come first: getInstance() and initData (which passes mApplication to DensityUtils)
        // depend on this instance being set.
        MyApplication.mApplication = this;

        // Created before any activity can register itself through addCurrentActivity.
        mActivityList = new ArrayList<Activity>();

        DataServiceHandler.init(this);

        regToWx();

        initQq();

        initWeiBo();

        //七牛云上传
        initUpload();
        //初始化数据
        initData();

        //补丁包更新
        initBuglyUpdata();
    }

    private void initBuglyUpdata() {
        // Beta fields are read when Bugly.init runs, so all of them must be assigned before that
        // call.
        Beta.autoInit = true;

        //自动检查更新开关
        Beta.autoCheckUpgrade = false;

        //延迟初始化时间（单位：ms）
        Beta.initDelay = 1 * 1000;

        //设置通知栏大图标，largeIconId为项目中的图片资源；
        Beta.largeIconId = R.drawable.logo;

        //设置通知栏小图标，smallIconId为项目中的图片资源；
        Beta.smallIconId = R.drawable.logo;

        //设置更新弹窗默认展示的banner，defaultBannerId为项目中的图片资源；
        Beta.defaultBannerId = R.drawable.logo;

        //开始设置保存APK路径
        Beta.storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);

        // 设置是否显示消息通知
        Beta.showInterruptedStrategy = false;

        // 初始化Bugly，第三个参数为true调试的时候为true，正式版的时候为false；
        Bugly.init(getApplicationContext(), APP_ID, true);

        // The upgrade dialog is allowed only while MainActivity is showing.
        Beta.canShowUpgradeActs.add(MainActivity.class);
    }


    /**
     * Uploads larger than 512 KB are sent in 256 KB chunks; for example, a 1 MB file goes up as 4
     * chunks, while a 300 KB file is sent in one put. Connecting times out after 10 s and waiting
     * for a response after 60 s.
     */
    private void initUpload() {
        // 第一步配置 UploadManager
        Configuration config = new Configuration.Builder()
                .chunkSize(256 * 1024)        // 分片上传时，每片的大小
                .putThreshhold(512 * 1024)    // 启用分片上传阀值
                .connectTimeout(10)           // 链接超时（秒）
                .responseTimeout(60)          // 服务器响应超时（秒）
                .zone(uploadZone())        // 设置区域，指定不同区域的上传域名、备用域名、备用IP。
                .build();

        // Static, so any screen can upload through MyApplication.uploadManager once onCreate has
        // run.
        uploadManager = new UploadManager(config);
    }

    /**
     * Qiniu's own zone, or the backend given by the setting auntserver.api (a stand-in on this machine).
     */
    private Zone uploadZone() {
        // Reads a JVM system property; when it is absent, Qiniu's zone0 is used.
        String api = System.getProperty("auntserver.api");
        if (api == null) {
            return Zone.zone0;
        }
        ServiceAddress address = new ServiceAddress(api.replaceAll("/+$", ""), new String[0]);
        return new FixedZone(address, address);
    }


    private void initQq() {
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", getApplicationContext());
    }

    public void loginByQQ(final BaseActivity activity, String scope, final IUiListener iUiListener) {
        // Starts a login only when there is no valid session; otherwise nothing happens and
        // iUiListener is not called.
        if (!mTencent.isSessionValid()) {
            mTencent.login(activity, scope, iUiListener);
        }
    }

    public void logoutByQQ() {
        mTencent.logout(this);
    }

    private void regToWx() {
        // The handle is created and then registered with the same app id; the static wxapi is then
        // shared with the rest of the app.
        wxapi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
        wxapi.registerApp("YOUR_WECHAT_APP_ID");
    }

    private void writeLogToFile(String log) {
        BufferedWriter ob = null;
        // Appends to log.txt under TEMP_PATH, so initData must already have set that path. Each
        // entry is written after a newline, and I/O errors are printed and not rethrown.
        File mFile = new File(Settings.TEMP_PATH, "log.txt");
        if (!mFile.exists()) {
            try {
                mFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        try {
            ob = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(mFile, true)));
            ob.write("\n" + log);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (ob != null) {
                try {
                    ob.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    public static MyApplication getInstance() {
        // Null until onCreate has run.
        return MyApplication.mApplication;
    }

    private void initData() {
        // Screen size and status-bar height are cached in Settings for use by layout code
        // elsewhere.
        Settings.DISPLAY_HEIGHT = getResources().getDisplayMetrics().heightPixels;
        Settings.DISPLAY_WIDTH = getResources().getDisplayMetrics().widthPixels;
        Settings.STATUS_BAR_HEIGHT = DensityUtils.getStatusBarHeight(MyApplication.mApplication);
        //初始化字体
        initFontSize();
        // Uses external storage when it is mounted, otherwise the app's data directory. For
        // example, a mounted card gives TEMP_PATH = "<sdcard>/com.fenrotix.auntserver/tmp".
        String root = "";
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            root = Environment.getExternalStorageDirectory().getPath() + File.separator + this.getPackageName();
        } else {
            root = Environment.getDataDirectory().getPath() + "/data/" + this.getPackageName();
        }

        // The three folders sit under the chosen root; mkdirs() does nothing when a folder already
        // exists, and its result is not checked.
        Settings.TEMP_PATH = root + "/tmp";
        Settings.PIC_PATH = root + "/.pic";
        Settings.APK_PATH = root + "/apk";

        File file = new File(Settings.TEMP_PATH);
        file.mkdirs();

        file = new File(Settings.PIC_PATH);

        file.mkdirs();

        file = new File(Settings.APK_PATH);

        file.mkdirs();

        // Cached once here and returned by getVersion().
        version = CommonUtils.getVersionName(this);

        //初始化用户公司信息
        initUserInfo();

        // 初始化图片选择器
        initGallery();

        // 初始化数据库
        initDB();

        //初始化语音合成
        SpeechUtility.createUtility(mApplication, "appid=YOUR_IFLYTEK_APP_ID"); //此处需要替换为语音开放平台的应用ID

        //极光推送
        JPushInterface.init(this);
        // Debug mode is turned on after JPush has been initialized.
        JPushInterface.setDebugMode(true);

        // Runs last because it reads mUserInfo and mCompanyInfo, which initUserInfo created
        // earlier in this method.
        initAuntSet();
    }

    private void initFontSize() {
        SharedPreferences mSharedPreferenceSize = getSharedPreferences("FONT_SIZE_SAVE", Context.MODE_PRIVATE);

        // Falls back to a scale of 1.0 when no size has been saved.
        Constants.FONT_SIZE_SCALE = mSharedPreferenceSize.getFloat("FONT_SIZE_SCALE", 1.0F);
    }

    private void initGallery() {
        //设置主题
        ThemeConfig theme = new ThemeConfig.Builder()
                .setTitleBarBgColor(Color.parseColor("#639ddb"))
                .setTitleBarTextColor(Color.WHITE)
                .setTitleBarIconColor(Color.WHITE)
                .setCheckSelectedColor(Color.parseColor("#639ddb"))
                .setFabNornalColor(Color.parseColor("#639ddb"))
                .setFabPressedColor(Color.parseColor("#639ddb"))
                .build();
        //配置功能
        FunctionConfig functionConfig = new FunctionConfig.Builder()
                .setEnableEdit(false)
                .setEnableCrop(false)
                .setEnableRotate(false)
                .setEnableCamera(true)
                .setEnablePreview(true)
                .build();

        GlideImageLoader imageloader = new GlideImageLoader();
        // The photo cache and camera folders use TEMP_PATH and PIC_PATH, so this must run after
        // initData has set and created them.
        CoreConfig coreConfig = new CoreConfig.Builder(getApplicationContext(), imageloader, theme)
                .setFunctionConfig(functionConfig)
                .setEditPhotoCacheFolder(new File(Settings.TEMP_PATH))
                .setTakePhotoFolder(new File(Settings.PIC_PATH))
                .setNoAnimcation(true)
                .build();
        // After this call, GalleryFinal screens use this theme, Glide loading and the limited
        // feature set (no edit, crop or rotate; camera and preview on).
        GalleryFinal.init(coreConfig);
    }

    private void initDB() {
        // Returns in both cases; no database is opened here.
        if (mDB != null)
            return;
    }

    /**
     * 关闭所有活动页面
     */
    public static void clearActivityList() {
        // Finishes each tracked activity in list order, then empties the list and the foreground
        // view list. It is static but needs onCreate to have created mActivityList.
        for (int i = 0; i < mActivityList.size(); i++) {
            mActivityList.get(i).finish();
        }
        mActivityList.clear();
        ActivityForegroundBackgroundManager.getInstance().clearForegroundViewList();
    }

    /**
     * 获取当前活动页面
     */
    public Activity getCurrentActivity() {
        // The list works as a stack: the last element is the top, and null is returned while it is
        // empty.
        if (mActivityList == null || mActivityList.size() < 1) {
            return null;
        }
        return mActivityList.get(mActivityList.size() - 1);
    }

    public Activity getBelowCurrentActivity() {
        // The entry just under the top; null when fewer than two activities are tracked.
        if (mActivityList.size() > 1) {
            return mActivityList.get(mActivityList.size() - 2);
        }
        return null;
    }

    public void addCurrentActivity(Activity _activity) {
        // Null activities are ignored and duplicates are kept; removeCurrentActivity removes only
        // the first matching entry.
        if (_activity != null && mActivityList != null) {
            mActivityList.add(_activity);
        }
    }

    public void removeCurrentActivity(Activity _activity) {
        if (_activity != null && mActivityList != null) {
            mActivityList.remove(_activity);
        }
    }

    /**
     * 关闭所有活动页面
     */
    public void removeAllActivity() {
        // Same steps as clearActivityList, except that null entries are skipped.
        for (int i = 0; i < mActivityList.size(); i++) {
            Activity activity = mActivityList.get(i);
            if (activity != null) {
                activity.finish();
            }
        }
        mActivityList.clear();
        ActivityForegroundBackgroundManager.getInstance().clearForegroundViewList();
    }

    //阿姨信息
    private void initUserInfo() {
        // Uses the same lazy creation as the static getters, so both paths share one UserInfo and
        // one CompanyInfo.
        if (mUserInfo == null) {
            mUserInfo = new UserInfo(getApplicationContext());
        }
        if (mCompanyInfo == null) {
            mCompanyInfo = new CompanyInfo(getApplicationContext());
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Low memory ends the whole process through finish().
        finish();
    }

    /**
     * Order: finish every activity, mark Living false, stop the foreground service, then
     * System.exit(0), which ends the process.
     */
    public void finish() {
        this.removeAllActivity();
        Living = false;
        ForeGroundService.stop(getBaseContext());
        System.exit(0);
    }

    public void setAutoLoginTag() {
        // Login sets both auto-login and is-login to true; setExitLoginTag sets both to false,
        // while clearAutoLoginTag clears only auto-login.
        Editor editor = getSharedPreferences("BIAOSHUYUN_FILE", MODE_PRIVATE).edit();
        editor.putBoolean("PREF_KEY_AUTO_LOGIN", true);
        editor.putBoolean("PREF_IS_LOGIN", true);
        editor.commit();
    }


    public boolean IsAutoLoginTag() {
        return getSharedPreferences("BIAOSHUYUN_FILE", MODE_PRIVATE).getBoolean("PREF_KEY_AUTO_LOGIN", false);
    }

    public boolean checkIsLogining() {
        return getInstance().IsAutoLoginTag();
    }

    public void setExitLoginTag() {
        Editor editor = getSharedPreferences("BIAOSHUYUN_FILE", MODE_PRIVATE).edit();
        editor.putBoolean("PREF_KEY_AUTO_LOGIN", false);
        editor.putBoolean("PREF_IS_LOGIN", false);
        editor.commit();
    }

    public boolean getBindPhoneTag() {
        return getSharedPreferences("BIAOSHUYUN_FILE", MODE_PRIVATE).getBoolean("PREF_BINDPHONE", false);
    }

    public void setBindPhoneTag() {
        Editor editor = getSharedPreferences("BIAOSHUYUN_FILE", MODE_PRIVATE).edit();
        editor.putBoolean("PREF_BINDPHONE", true);
        editor.commit();
    }

    public int getChooseIdentity() {
        // Returns 0 when no identity has been stored; cleanChooseIdentity writes 3 through
        // setChooseIdentity.
        return getSharedPreferences("IDENTITY_FILE", MODE_PRIVATE).getInt("IDENTITY_STATE", 0);
    }

    public boolean setChooseIdentity(int is) {
        Editor editor = getSharedPreferences("IDENTITY_FILE", MODE_PRIVATE).edit();
        editor.putInt("IDENTITY_STATE", is);
        // Returns commit()'s result: true when the write reached storage.
        return editor.commit();
    }

    public boolean cleanChooseIdentity() {
        return setChooseIdentity(3);
    }

    public void cleaerBindPhoneTag() {
        Editor editor = getSharedPreferences("BIAOSHUYUN_FILE", MODE_PRIVATE).edit();
        editor.putBoolean("PREF_BINDPHONE", false);
        editor.commit();
    }

    public void clearAutoLoginTag() {
        Editor editor = getSharedPreferences("BIAOSHUYUN_FILE", MODE_PRIVATE).edit();
        editor.putBoolean("PREF_KEY_AUTO_LOGIN", false);
        editor.commit();
    }

    public void saveLocation(String Area) {
        Editor editor = getSharedPreferences("BIAOSHUYUN_FILE", MODE_PRIVATE).edit();
        editor.putString("AREANAME", Area);
        editor.commit();
    }

    public String getLocation() {
        // Returns "" when no area has been saved.
        return getSharedPreferences("BIAOSHUYUN_FILE", MODE_PRIVATE).getString("AREANAME", "");
    }

    public String getVersion() {
        return version;
    }

    public void updateSet(UpdateSetResult auntSet) {
        this.auntSet = auntSet;
        // Branches on the cached user_type field: "0" copies the settings into UserInfo, and any
        // other value copies them into CompanyInfo.
        if (user_type.equals("0")) {
            mUserInfo.setText_size(auntSet.getText_size());
            mUserInfo.setVoice_state(auntSet.getVoice_state());
        } else {
            mCompanyInfo.setText_size(auntSet.getText_size());
            mCompanyInfo.setVoice_state(auntSet.getVoice_state());
        }

    }

    /**
     * The type is read through getUser_type(), so during onCreate the stored type is loaded
     * before choosing between mUserInfo and mCompanyInfo.
     */
    public void initAuntSet() {
        // Any type other than "0", including an empty one, takes its settings from CompanyInfo.
        if ("0".equals(getUser_type())) {
            auntSet.setText_size(mUserInfo.getText_size());
            auntSet.setVoice_state(mUserInfo.getVoice_state());
        } else {
            auntSet.setText_size(mCompanyInfo.getText_size());
            auntSet.setVoice_state(mCompanyInfo.getVoice_state());
        }
    }

    //声音播放
    /**
     * 合成监听器。
     */
    public SynthesizerListener mSynListener = new SynthesizerListener() {
        // Every callback is empty; the one-argument speackMessage passes this listener so that
        // startSpeaking has one, without reacting to progress or errors.
        @Override
        public void onBufferProgress(int arg0, int arg1, int arg2, String arg3) {
        }

        @Override
        public void onCompleted(SpeechError error) {

        }

        @Override
        public void onEvent(int arg0, int arg1, int arg2, Bundle arg3) {

        }

        @Override
        public void onSpeakBegin() {

        }

        @Override
        public void onSpeakPaused() {

        }

        @Override
        public void onSpeakProgress(int arg0, int arg1, int arg2) {

        }


        @Override
        public void onSpeakResumed() {

        }
    };

    public void speackMessage(Context mContext, String content) {

        Logger.d("auntSet.getVoice_state" + auntSet.getVoice_state());
        // Speaks only when the voice state equals 0; any other value makes the call do nothing.
        if (auntSet.getVoice_state() == 0) {
            // A new synthesizer is created on each call and set to voice "xiaoyan", speed 50, full
            // volume and the cloud engine.
            SpeechSynthesizer mTts = SpeechSynthesizer.createSynthesizer(mContext, null);
            mTts.setParameter("voice_name", "xiaoyan");

            mTts.setParameter("speed", "50");
            // 设置音量，范围0~100
            mTts.setParameter("volume", "100");

            mTts.setParameter("engine_type", "cloud");
            // The two order-status phrases are spoken only if this synthesizer is not already
            // speaking; any other text starts at once.
            if (content.equals("开始接单了") || content.equals("停止接单了")) {
                if (!mTts.isSpeaking()) {
                    mTts.startSpeaking(content, mSynListener);
                }
            } else {
                mTts.startSpeaking(content, mSynListener);
            }
        }
    }

    /**
     * Same setup and voice-state gate as above, but the caller supplies the listener and no phrase
     * check is made.
     */
    public void speackMessage(Context mContext, String content, SynthesizerListener mSynListener) {

        Logger.d("auntSet.getVoice_state" + auntSet.getVoice_state());
        if (auntSet.getVoice_state() == 0) {
            SpeechSynthesizer mTts = SpeechSynthesizer.createSynthesizer(mContext, null);
            mTts.setParameter("voice_name", "xiaoyan");

            mTts.setParameter("speed", "50");
            // 设置音量，范围0~100
            mTts.setParameter("volume", "100");

            mTts.setParameter("engine_type", "cloud");
            mTts.startSpeaking(content, mSynListener);
        }
    }

    //临时存储支付结果
    public void savePay(String pay) {
        Editor editor = getSharedPreferences("BIAOSHUYUN_FILE", MODE_PRIVATE).edit();
        // Stores the payment result string; getPay returns "" when none has been saved.
        editor.putString("PAYRESULT", pay);
        editor.commit();
    }

    public String getPay() {
        return getSharedPreferences("BIAOSHUYUN_FILE", MODE_PRIVATE).getString("PAYRESULT", "");
    }

    public void setWXFlag(int flag) {
        // Kept in its own "WXFLAG" file; getWXFlag returns 0 when no flag has been stored.
        Editor editor = getSharedPreferences("WXFLAG", MODE_PRIVATE).edit();
        editor.putInt("WXFLAG", flag);
        editor.commit();
    }

    public int getWXFlag() {
        return getSharedPreferences("WXFLAG", MODE_PRIVATE).getInt("WXFLAG", 0);
    }

    /**
     * Empty body; onCreate still calls it after the WeChat and QQ setup.
     */
    private void initWeiBo() {
    }

}
