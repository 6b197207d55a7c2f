/*
 * Hosts four bottom tabs as fragments in one container and switches between them by hiding and
 * showing, keeping the current index in mSelected across recreation. findViews binds the tab views
 * and builds mFragmentList, either fresh or from fragments found by tag after a restore.
 * requestOnCreate then attaches or hides those fragments, highlights a tab, registers the push ID,
 * and starts the order late time fetch and the version check. onResume acts on intent extras read
 * in getIntentData. onDestroy undoes the EventBus registration, background thread and location
 * service set up earlier.
 */
package com.fenrotix.auntserver.view.base;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.tencent.bugly.beta.Beta;
import com.fenrotix.auntserver.Data.Model.SetFontSizeMessage;
import com.fenrotix.auntserver.Data.Model.VersionInfo;
import com.fenrotix.auntserver.MyApplication;
import com.fenrotix.auntserver.R;
import com.fenrotix.auntserver.Result.BaseResult;
import com.fenrotix.auntserver.Result.ResultHandler;
import com.fenrotix.auntserver.Utils.CommonUtils;
import com.fenrotix.auntserver.Utils.ToastUtil;
import com.fenrotix.auntserver.Utils.UserInfo;
import com.fenrotix.auntserver.params.BaseParam;
import com.fenrotix.auntserver.params.PushParams;
import com.fenrotix.auntserver.service.ForeGroundService;
import com.fenrotix.auntserver.service.LocationService;
import com.fenrotix.auntserver.view.aunt.InfoActivity;
import com.fenrotix.auntserver.view.comInterface.ComTapOkListenr;
import com.fenrotix.auntserver.view.dialog.CompanyAddDialog;
import com.fenrotix.auntserver.view.dialog.UpdateUserInfoDialog;
import com.fenrotix.auntserver.view.dialog.VersionDialog;
import com.fenrotix.auntserver.view.fragment.HomeFragment;
import com.fenrotix.auntserver.view.fragment.MineFragment;
import com.fenrotix.auntserver.view.fragment.MyIncomeFragment;
import com.fenrotix.auntserver.view.fragment.OrderFragment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public class MainActivity extends BaseActivity {

    /**
     * 下方主导航栏四个
     */
    private LinearLayout mHome_li;
    /**
     * Together with mHome_li, mOrder_li and mTask_li, these map to positions 0, 1, 2 and 3 of
     * mFragmentList in the click listeners and in jumpIndexPage.
     */
    private LinearLayout mOrder_li;
    private LinearLayout mMine_li;
    private LinearLayout mTask_li;


    /**
     * Icons and labels below share the same 0 to 3 order; setSelect and setTextColor update them
     * as a set.
     */
    private ImageView home_iv;
    private ImageView order_iv;
    private ImageView mine_iv;
    private ImageView task_iv;

    /**
     * Time of the last back press that showed the exit toast. Starting at 0 means the first press
     * always only shows the toast.
     */
    private long mExitTime;
    /**
     * Background poller for the push registration ID, kept in a field so onDestroy can interrupt
     * it.
     */
    private Thread mPushIdThread;
    private TextView home_tv;
    private TextView order_tv;
    private TextView mine_tv;
    private TextView task_tv;
    /**
     * 当前选中的tab位置
     */
    private int mSelected = 0;

    /**
     * Starts this screen with FLAG_ACTIVITY_CLEAR_TOP, so when an instance is already in the task
     * the activities above it are cleared instead of a second copy being stacked on top.
     */
    public static void start(Context context) {
        Intent stater = new Intent(context, MainActivity.class);
        stater.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(stater);
    }


    /**
     * 四个tabFragment
     */
    private FragmentManager mFragmentManager;
    /**
     * Holds the tab fragments in the fixed order home, order, mine, task (indexes 0 to 3). Every
     * index-based lookup in this class depends on that order.
     */
    private List<Fragment> mFragmentList;
    /**
     * Set only when findViews receives a saved state. requestOnCreate checks it for null to choose
     * between adding fragments fresh and re-hiding restored ones.
     */
    private Bundle mSavedInstance;
    private String from = "";
    private String flag = "";


    private int type = 0;


    /**
     * Relabels the fourth tab from the user type held by MyApplication: "0" and "1" each get their
     * own text, and any other value keeps the layout's text. The null check covers calls made
     * before findViews has bound task_tv.
     */
    private void changeTaskTextByUserType() {

        if (task_tv != null) {

            if ("0".equals(MyApplication.getInstance().getUser_type())) {

                task_tv.setText("任务");
            } else if ("1".equals(MyApplication.getInstance().getUser_type())) {

                task_tv.setText("个人中心");
            }
        }
    }

    /**
     * Used only as a host for posting the delayed upgrade check in findViews.
     */
    private View view;


    /**
     * Gson target for the result string of the version check; only versionInfo is read from it, in
     * checkVersion.
     */
    private class CheckVersionResult extends BaseResult{

        private VersionInfo versionInfo;

        public VersionInfo getVersionInfo() {
            return versionInfo;
        }

        public void setVersionInfo(VersionInfo versionInfo) {
            this.versionInfo = versionInfo;
        }
    }

    /**
     * Gson target for the order late time response; its latetime value is copied into
     * MyApplication.latetime.
     */
    private class Result{
        private int latetime;

        public int getLatetime() {
            return latetime;
        }

        public void setLatetime(int latetime) {
            this.latetime = latetime;
        }
    }

    /**
     * Retrofit form POST for the version check, resolved against the base URL given to
     * CommonUtils.buildRetrofit.
     */
    private interface CheckversionService{
        @FormUrlEncoded
        @POST("system/checkversion")
        public Call<BaseResult> checkVersion(@FieldMap Map<String,Object>postMap);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers for EventBus so setFontSize receives messages; onDestroy unregisters, keeping
        // the pair balanced.
        EventBus.getDefault().register(this);
        checkUserInfo();

        //启动服务
        ForeGroundService.create(this);
    }

    @Override
    protected void findViews(final Bundle mSavedInstance) {
        super.findViews(mSavedInstance);

        // The layout is set here, so every findViewById below, and the listeners that addListeners
        // attaches to these views, depend on this running first.
        setContentView(R.layout.activity_main);

        view = findViewById(R.id.view);

        mHome_li = (LinearLayout) findViewById(R.id.home_li);
        mOrder_li = (LinearLayout) findViewById(R.id.order_li);
        mMine_li = (LinearLayout) findViewById(R.id.mine_li);
        mTask_li = (LinearLayout) findViewById(R.id.task_li);

        home_iv = (ImageView) findViewById(R.id.home_iv);
        order_iv = (ImageView) findViewById(R.id.order_iv);
        mine_iv = (ImageView) findViewById(R.id.mine_iv);
        task_iv = (ImageView) findViewById(R.id.task_iv);

        home_tv = (TextView) findViewById(R.id.home_tv);
        order_tv = (TextView) findViewById(R.id.order_tv);
        mine_tv = (TextView) findViewById(R.id.mine_tv);
        task_tv = (TextView) findViewById(R.id.task_tv);

        changeTaskTextByUserType();


        mFragmentManager = getSupportFragmentManager();
        mFragmentList = new ArrayList<>();
        // After a restore the fragment manager may already hold fragments under these tags, so
        // each tag is looked up and reused; new instances would otherwise sit beside the old ones
        // in container_fl. A tag that is not found gets a new fragment, which the tab's click
        // listener adds on first click.
        if (mSavedInstance != null) {
            this.mSavedInstance = mSavedInstance;
            if (null != mFragmentManager.findFragmentByTag("home"))
                mFragmentList.add(mFragmentManager.findFragmentByTag("home"));
            else
                mFragmentList.add(new HomeFragment());

            if (null != mFragmentManager.findFragmentByTag("order"))
                mFragmentList.add(mFragmentManager.findFragmentByTag("order"));
            else
                mFragmentList.add(OrderFragment.newInstance());

            if (null != mFragmentManager.findFragmentByTag("mine"))
                mFragmentList.add(mFragmentManager.findFragmentByTag("mine"));
            else
                mFragmentList.add(new MyIncomeFragment());

            if (null != mFragmentManager.findFragmentByTag("task"))
                mFragmentList.add(mFragmentManager.findFragmentByTag("task"));
            else
                mFragmentList.add(new MineFragment());

            // Restores the tab stored by onSaveInstanceState; getInt yields 0, the home tab, when
            // the key is missing.
            mSelected = mSavedInstance.getInt("selected");

        } else {
            mFragmentList.add(new HomeFragment());
            mFragmentList.add(OrderFragment.newInstance());
            mFragmentList.add(new MyIncomeFragment());
            mFragmentList.add(new MineFragment());
        }

        // Runs the Bugly upgrade check 2500 ms after layout setup rather than during it.
        view.postDelayed(new  Runnable() {
            @Override
            public void run() {
                Beta.checkUpgrade(false,true);
            }
        },2500);   //检查更新
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Started on every resume and stopped in onDestroy.
        startService(new Intent(this, LocationService.class));
        getIntent();
        if (from != null && from.equals("CompanyAuntActivity")) {
            from = "";
        }
        // A "showDialog" flag with a non-empty extra opens the company add dialog. Clearing extra
        // and flag stops the next resume from repeating it unless getIntentData reads them again.
        if (flag != null && flag != "" && flag.equals("showDialog")) {
            if (!TextUtils.isEmpty(extra)) {
                CompanyAddDialog ad = new CompanyAddDialog(this, extra);
                ad.show();
                ad.setTitle("公司添加提醒");
                ad.setContentString("点击确认加入公司");
                ad.setCanceledOnTouchOutside(false);
                extra = "";
            }
            flag = "";
        }
        // A money extra of 1 switches to tab 2; removing it from the intent keeps later resumes
        // from switching again.
        if (getIntent().getIntExtra("money",0)==1){
            mMine_li.performClick();
            getIntent().removeExtra("money");
        }
        // A TO_MAINACTIVITY extra equal to "TASK_TAB" switches to tab 3; clearing the extra and
        // source makes the switch happen once.
        if(!TextUtils.isEmpty(source) && "TASK_TAB".equals(source)){

            mTask_li.performClick();
            getIntent().removeExtra("TO_MAINACTIVITY");
            getIntent().removeExtra(source);
            source = "";
        }

    }

    /**
     * Switches tabs by position by simulating a click on the matching tab, so the same hide/show
     * path and highlight update run. Positions outside 0 to 3 are ignored.
     */
    public void jumpIndexPage(int indexPage) {

        if (indexPage == 0) {
            mHome_li.performClick();
        } else if (indexPage == 1) {
            mOrder_li.performClick();
        } else if (indexPage == 2) {
            mMine_li.performClick();
        } else if (indexPage == 3) {
            mTask_li.performClick();
        }
    }

    /**
     * Both hold raw intent extras from getIntentData and are cleared in onResume after they have
     * been acted on.
     */
    private String extra;
    private String source;

    @Override
    protected void getIntentData() {
        super.getIntentData();
        from = getIntent().getStringExtra("from");
        flag = getIntent().getStringExtra("flag");
        extra = getIntent().getStringExtra("extra");
        type = getIntent().getIntExtra("isCheck", 0);
        source = getIntent().getStringExtra("TO_MAINACTIVITY");
    }

    private void checkUserInfo() {
    }


    private void checkInfo(UserInfo info) {

        String address = info.getHome_address();
        String nation = info.getNation();
        String culture = info.getCulture();

        if (TextUtils.isEmpty(address) || TextUtils.isEmpty(nation) || TextUtils.isEmpty(culture)){
            UpdateUserInfoDialog dialog = new UpdateUserInfoDialog(this,"温馨提醒", 2);
            dialog.show();
            dialog.setComTabOkListener(new ComTapOkListenr() {
                @Override
                public void singeleTabOk(String content) {
                    startActivity(new Intent(MainActivity.this, InfoActivity.class));
                }
            });


        }
    }



    @Override
    protected void requestOnCreate() {
        super.requestOnCreate();

        // Fresh start: all four fragments are added in one transaction and tabs 1 to 3 are hidden
        // at once, so only the home fragment is visible, matching mSelected 0.
        if (mSavedInstance==null){
            mFragmentManager.beginTransaction()
                    .add(R.id.container_fl,mFragmentList.get(0),"home")
                    .add(R.id.container_fl,mFragmentList.get(1),"order").hide(mFragmentList.get(1))
                    .add(R.id.container_fl,mFragmentList.get(2),"mine").hide(mFragmentList.get(2))
                    .add(R.id.container_fl,mFragmentList.get(3),"task").hide(mFragmentList.get(3))
                    .commit();
        }else {
            // Restore: each added fragment other than the saved tab is hidden, leaving the saved
            // tab as the visible one. Fragments not yet added are skipped; their tab listener adds
            // them on first click.
            for (int i=0;i<mFragmentList.size();i++){
                if (mFragmentList.get(i).isAdded()&&i!=mSelected){
                    mFragmentManager
                            .beginTransaction()
                            .hide(mFragmentList.get(i))
                            .commit();
                }
            }
        }

        // Brings icon and label highlight in line with mSelected on both paths.
        setSelect(mSelected);



        // JPush may not have a registration ID yet; an empty one falls through to the polling
        // thread below.
        String registrationID = JPushInterface.getRegistrationID(this);

        Log.e("推送registrationID","registrationID："+registrationID);

        if(!CommonUtils.isEmpty(registrationID)){

            // Registration is skipped when the intent carries money equal to 1.
            if (getIntent().getIntExtra("money",0)!=1){

                pushAunt(registrationID);
                myApplication.setPushId(registrationID);
            }
        }else{

            // Polls JPush once a second until an ID appears, registers it unless money is 1, and
            // after that sleep the loop ends because the ID is no longer empty. An interrupt from
            // onDestroy makes sleep throw, and the catch returns, ending the thread.
            mPushIdThread = new Thread(){
                public void run() {
                    String id =JPushInterface.getRegistrationID(getApplicationContext());
                    while (CommonUtils.isEmpty(id)) {

                        id=JPushInterface.getRegistrationID(getApplicationContext());
                        if(!CommonUtils.isEmpty(id)){

                            if (getIntent().getIntExtra("money",0)!=1){

                                pushAunt(id);
                                myApplication.setPushId(id);
                            }
                        }

                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                            return;
                        }
                    }
                };
            };
            mPushIdThread.start();
        }

        // Both requests run asynchronously; their results arrive later in Retrofit callbacks.
        getOrderLateTime(this);



        //获取版本
        checkVersion(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the onCreate registration; interrupting the poller ends its loop through the
        // InterruptedException path, and stopping LocationService matches the start in onResume.
        EventBus.getDefault().unregister(this);
        if (mPushIdThread != null) {
            mPushIdThread.interrupt();
        }
        stopService(new Intent(this, LocationService.class));
        MyApplication.Living = false;

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved so findViews can restore mSelected after recreation, including the recreate()
        // started by setFontSize.
        outState.putInt("selected", mSelected);
    }

    @Override
    protected void addListeners() {
        super.addListeners();

        // All four listeners follow one pattern: hide the current tab, then show the target if
        // already added, or add it to container_fl under its tag. Then they record the new index
        // and refresh the highlights. Adding under the fixed tag is what lets findViews find the
        // fragment again after a restore.
        mHome_li.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mFragmentList.get(0).isAdded()) {
                    mFragmentManager
                            .beginTransaction()
                            .hide(mFragmentList.get(mSelected))
                            .show(mFragmentList.get(0))
                            .commit();
                } else {
                    mFragmentManager
                            .beginTransaction()
                            .hide(mFragmentList.get(mSelected))
                            .add(R.id.container_fl,mFragmentList.get(0),"home")
                            .commit();
                }
                mSelected = 0;
                setSelect(mSelected);
            }
        });

        mOrder_li.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Index 1 and tag "order" must stay paired with the list order built in findViews.
                if (mFragmentList.get(1).isAdded()) {
                    mFragmentManager
                            .beginTransaction()
                            .hide(mFragmentList.get(mSelected))
                            .show(mFragmentList.get(1))
                            .commit();
                } else {
                    mFragmentManager
                            .beginTransaction()
                            .hide(mFragmentList.get(mSelected))
                            .add(R.id.container_fl,mFragmentList.get(1),"order")
                            .commit();
                }
                mSelected = 1;
                setSelect(mSelected);
            }
        });

        mMine_li.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Index 2 and tag "mine" must stay paired with the list order built in findViews.
                if (mFragmentList.get(2).isAdded()) {
                    mFragmentManager
                            .beginTransaction()
                            .hide(mFragmentList.get(mSelected))
                            .show(mFragmentList.get(2))
                            .commit();
                } else {
                    mFragmentManager
                            .beginTransaction()
                            .hide(mFragmentList.get(mSelected))
                            .add(R.id.container_fl,mFragmentList.get(2),"mine")
                            .commit();
                }
                mSelected = 2;
                setSelect(mSelected);
            }
        });

        mTask_li.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Index 3 and tag "task" must stay paired with the list order built in findViews.
                if (mFragmentList.get(3).isAdded()) {
                    mFragmentManager
                            .beginTransaction()
                            .hide(mFragmentList.get(mSelected))
                            .show(mFragmentList.get(3))
                            .commit();
                } else {
                    mFragmentManager
                            .beginTransaction()
                            .hide(mFragmentList.get(mSelected))
                            .add(R.id.container_fl,mFragmentList.get(3),"task")
                            .commit();
                }
                mSelected = 3;
                setSelect(mSelected);
            }
        });
    }

    /**
     * 切换tab图标选中状态和文字颜色
     */
    private void setSelect(int position) {

        // Marks exactly one icon as selected and the other three as not; a position outside 0 to 3
        // changes nothing.
        switch (position) {
            case 0:
                home_iv.setSelected(true);
                order_iv.setSelected(false);
                mine_iv.setSelected(false);
                task_iv.setSelected(false);
                setTextColor(0);
                break;
            case 1:
                home_iv.setSelected(false);
                order_iv.setSelected(true);
                mine_iv.setSelected(false);
                task_iv.setSelected(false);
                setTextColor(1);
                break;
            case 2:
                home_iv.setSelected(false);
                order_iv.setSelected(false);
                mine_iv.setSelected(true);
                task_iv.setSelected(false);
                setTextColor(2);
                break;
            case 3:
                home_iv.setSelected(false);
                order_iv.setSelected(false);
                mine_iv.setSelected(false);
                task_iv.setSelected(true);
                setTextColor(3);
                break;
        }
    }

    /**
     * Paints the chosen tab's label with the highlight colour and the other three with the plain
     * colour, using the same index mapping as setSelect.
     */
    private void setTextColor(int position) {
        if (position == 0) {
            home_tv.setTextColor(Color.parseColor("#FF6300"));
            order_tv.setTextColor(Color.parseColor("#333333"));
            mine_tv.setTextColor(Color.parseColor("#333333"));
            task_tv.setTextColor(Color.parseColor("#333333"));
        } else if (position == 1) {
            home_tv.setTextColor(Color.parseColor("#333333"));
            order_tv.setTextColor(Color.parseColor("#FF6300"));
            mine_tv.setTextColor(Color.parseColor("#333333"));
            task_tv.setTextColor(Color.parseColor("#333333"));
        } else if (position == 2) {
            home_tv.setTextColor(Color.parseColor("#333333"));
            order_tv.setTextColor(Color.parseColor("#333333"));
            mine_tv.setTextColor(Color.parseColor("#FF6300"));
            task_tv.setTextColor(Color.parseColor("#333333"));
        }
        else if (position == 3) {
            home_tv.setTextColor(Color.parseColor("#333333"));
            order_tv.setTextColor(Color.parseColor("#333333"));
            mine_tv.setTextColor(Color.parseColor("#333333"));
            task_tv.setTextColor(Color.parseColor("#FF6300"));
        }
    }

    @Override
    public void onBackPressed() {
        // Two presses within 2000 ms exit. For example, a press at 10000 ms with mExitTime 0 only
        // shows the toast and stores 10000. A second press at 11500 ms gives 1500, not above 2000,
        // so MyApplication finish runs. A press at 13000 ms instead would only toast again.
        long mNow = Calendar.getInstance().getTimeInMillis();
        if (mNow - mExitTime > 2000) {
            Toast.makeText(com.fenrotix.auntserver.view.base.MainActivity.this, "   再按一次退出程序    ", Toast.LENGTH_SHORT).show();
            mExitTime = mNow;
        } else {
            MyApplication.getInstance().finish();
        }
    }

    /**
     * Registers the push ID with the server by form POST. User type and user id are sent only when
     * MyApplication holds non-empty values, and the device type is fixed.
     */
    private void pushAunt(String pushRegistrationId){

        Log.e("JPush", "JPush: "+pushRegistrationId);

        PushAuntServices service = CommonUtils.buildRetrofit("https://www.api-host.example/api/", mBaseActivity).create(PushAuntServices.class);

        PushParams params = new PushParams();

        if(!CommonUtils.isEmpty(MyApplication.getInstance().getUser_type())) params.setUser_type(MyApplication.getInstance().getUser_type() +"");

        if(!CommonUtils.isEmpty(MyApplication.getInstance().getId())) params.setUserid(MyApplication.getInstance().getId() +"");

        params.setDevicetype("1"); //设备类型 1表示android
        params.setPushkey(pushRegistrationId);

        // The access key is set up on the filled params before getPostMap turns them into the form
        // map.
        params.initAccesskey();


        Call<BaseResult> call = service.pushAunt(CommonUtils.getPostMap(params));

        call.enqueue(new Callback<BaseResult>() {
            @Override
            public void onResponse(Call<BaseResult> call, Response<BaseResult> response) {

                // ResultHandler decides which listener callback runs. Only onSuccess with code "1"
                // gives feedback; error and network cases, and onFailure below, are left silent.
                ResultHandler.Handle(mBaseActivity, response.body(), new ResultHandler.OnHandleListener<BaseResult>() {
                    @Override
                    public void onSuccess(BaseResult body) {

                        if(body.getCode().equals("1")){

                            ToastUtil.show(mBaseActivity, "注册推送信息成功");
                        }
                    }

                    @Override
                    public void onError(String code, String msg) {

                    }

                    @Override
                    public void onNetError() {

                    }
                });
            }

            @Override
            public void onFailure(Call<BaseResult> call, Throwable t) {

            }
        });
    }

    /**
     * 推送接口
     */
    private interface  PushAuntServices{

        @FormUrlEncoded
        @POST("system/registerAuntPush")
        Call<BaseResult> pushAunt(@FieldMap Map<String, Object> postMap);

    }

    /**
     * Runs on the main thread for each SetFontSizeMessage. recreate() rebuilds the activity,
     * passing through onSaveInstanceState, so the same tab is selected afterwards.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setFontSize(SetFontSizeMessage message){
        isExist = false;
        recreate();
    }

    private interface GetOrderLateTime{
        @FormUrlEncoded
        @POST("system/getOrderLateTime")
        public Call<BaseResult> getOrderLateTime(@FieldMap Map<String,Object> postMap);
    }

    /**
     * Fetches the order late time with only the base access key params. A non-empty result string
     * is parsed as Result, and its latetime is stored in the static MyApplication.latetime.
     */
    public void getOrderLateTime(final Context context){
       final GetOrderLateTime getOrderLateTime = CommonUtils.buildRetrofit("https://www.api-host.example/api/",context).create(GetOrderLateTime.class);
        BaseParam param = new BaseParam();
        param.initAccesskey();
        Call<BaseResult> call = getOrderLateTime.getOrderLateTime(CommonUtils.getPostMap(param));
        call.enqueue(new Callback<BaseResult>() {
            @Override
            public void onResponse(Call<BaseResult> call, Response<BaseResult> response) {
                ResultHandler.Handle(context,response.body(), new ResultHandler.OnHandleListener<BaseResult>() {
                    @Override
                    public void onSuccess(BaseResult body) {
                        // An empty result leaves MyApplication.latetime at its previous value.
                        if(!CommonUtils.isEmpty(body.getResult())){
                            Result result = new Gson().fromJson(body.getResult(), Result.class);
                            MyApplication.latetime = result.getLatetime();
                        }


                    }

                    @Override
                    public void onError(String code, String msg) {

                    }

                    @Override
                    public void onNetError() {

                    }
                });
            }

            @Override
            public void onFailure(Call<BaseResult> call, Throwable t) {

            }
        });
    }

    /**
     * Asks the server for version info. When the code is "1" and the result is non-empty, it
     * parses CheckVersionResult and shows a VersionDialog with the download URL, change text and
     * version type.
     */
    public void checkVersion(final Context context){
        CheckversionService service = CommonUtils.buildRetrofit("https://www.api-host.example/api/",context).create(CheckversionService.class);
        BaseParam param = new BaseParam();
        param.initAccesskey();
        Call<BaseResult> call = service.checkVersion(CommonUtils.getPostMap(param));
        call.enqueue(new Callback<BaseResult>() {
            @Override
            public void onResponse(Call<BaseResult> call, Response<BaseResult> response) {

                ResultHandler.Handle(context,response.body(), new ResultHandler.OnHandleListener<BaseResult>() {
                    @Override
                    public void onSuccess(BaseResult body) {
                        if(body.getCode().equals("1")&&!CommonUtils.isEmpty(body.getResult())){
                            CheckVersionResult result = new Gson().fromJson(body.getResult(),CheckVersionResult.class);
                             VersionInfo versionInfo = result.getVersionInfo();
                            // Concatenating with "" turns a null URL or change text into the text
                            // "null" instead of passing null to the dialog.
                            final VersionDialog versionDialog = new VersionDialog(context,versionInfo.getDownloadurl()+"",versionInfo.getNewcontent()+"",versionInfo.getVersiontype());
                            // Cancelling the dialog, for example with the back key, calls
                            // closeApp; setCanceledOnTouchOutside(false) below stops an outside
                            // tap from triggering that cancel.
                            versionDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {


                                @Override
                                public void onCancel(DialogInterface dialog) {

                                    versionDialog.closeApp();
                                }
                            });
                            versionDialog.setCanceledOnTouchOutside(false);
                            versionDialog.show();
                        }
                    }

                    @Override
                    public void onError(String code, String msg) {

                    }

                    @Override
                    public void onNetError() {

                    }
                });
            }

            @Override
            public void onFailure(Call<BaseResult> call, Throwable t) {

            }
        });
    }

}
