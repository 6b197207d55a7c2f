/*
 * Shows a welcome banner, then signs the saved account back in and opens the matching screen.
 * onCreate reads the optional "to" and "extra" targets and asks the server for banner images.
 * updateVP shows those images in an auto-scrolling pager whose last page starts a countdown. The
 * skip button, the countdown, a drag on the last page and each failed or empty banner reply all
 * end in getIntentData, and the canJumpPage flag lets it act only once. getIntentData picks user
 * or company auto-login from checkLogin, and those requests open the main screen or a login screen
 * and finish this activity.
 */
package com.fenrotix.auntserver.view.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.orhanobut.logger.Logger;
import com.fenrotix.auntserver.Data.Model.CompanyInfo;
import com.fenrotix.auntserver.Data.Model.UserInfo;
import com.fenrotix.auntserver.MyApplication;
import com.fenrotix.auntserver.R;
import com.fenrotix.auntserver.Result.BaseResult;
import com.fenrotix.auntserver.Result.LoginResult;
import com.fenrotix.auntserver.Result.ResultHandler;
import com.fenrotix.auntserver.Utils.AutoScrollViewPager;
import com.fenrotix.auntserver.Utils.CommonUtils;
import com.fenrotix.auntserver.Utils.ToastUtil;
import com.fenrotix.auntserver.dataservices.DataService;
import com.fenrotix.auntserver.dataservices.DataServiceCallBack;
import com.fenrotix.auntserver.dataservices.DataServiceHandler;
import com.fenrotix.auntserver.params.AutoLoginParams;
import com.fenrotix.auntserver.view.company.OrderDetialActivity;
import com.fenrotix.auntserver.view.aunt.HongbaoActivity;
import com.fenrotix.auntserver.view.base.MainActivity;
import com.fenrotix.auntserver.view.message.MessageList;
import com.fenrotix.auntserver.view.order.NewOrderDetailActivity;
import com.fenrotix.auntserver.view.register_login.ChooseIdentityActivity;
import com.fenrotix.auntserver.view.register_login.PhoneInputActivity;

import java.util.ArrayList;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public class AutoLoginActivity extends Activity {
    private TextView skip;

    private MyApplication myApplication = MyApplication.getInstance();

    /**
     * Name of the screen to open after a successful user login; compared against fixed names in
     * doUserAutoLogin and set to null once used.
     */
    private String to;
    /**
     * Value handed on to the target screen, as an order id or an extra string depending on which
     * target is chosen.
     */
    private String extra;
    private AutoScrollViewPager vp;
    /**
     * One ImageView per banner URL, in URL order; the pager adapter adds and removes these same
     * views by position.
     */
    ArrayList<ImageView> list = new ArrayList<>();
    private boolean isLastPage = false;
    /**
     * Container for the page indicator dots built by initPointView.
     */
    private LinearLayout ll;
    private int isDragPage = -1;

    /** Cleared by the first getIntentData, so the screen moves on only once. */
    private boolean canJumpPage = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyApplication.getInstance().addCurrentActivity(AutoLoginActivity.this);
        // Both extras may be absent; to then stays null, and a user login opens the main screen
        // directly.
        to = getIntent().getStringExtra("to");
        extra = getIntent().getStringExtra("extra");
        setContentView(R.layout.welcome);
        vp = (AutoScrollViewPager) findViewById(R.id.vp);
        skip = (TextView) findViewById(R.id.skip);
        ll = (LinearLayout) findViewById(R.id.ll);
        // Skipping goes through getIntentData like every other exit, so a later timer or network
        // callback cannot open a second screen.
        skip.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(
                            View v) {
                        getIntentData();
                    }
                });

        // The banner request runs asynchronously; until it answers, only the skip button can move
        // the screen on.
        getWelcomePic();


    }

    /**
     * Fetches the banner list; each outcome that yields no banner goes on to getIntentData, so an
     * empty welcome screen is not left waiting.
     */
    private void getWelcomePic() {
        Retrofit retrofit =
                CommonUtils.buildRetrofit(
                        "https://www.service-host.example/auntapi/",
                        this);
        WelcomePic welcomePic =
                retrofit.create(WelcomePic.class);


        AutoLoginParams autoLoginParams =
                new AutoLoginParams();
        // The banner request sends only the access key and no access token.
        autoLoginParams.initAccesskey();
        Call<LoginResult>
                call =
                welcomePic.getBanner(
                        CommonUtils.getPostMap(
                                autoLoginParams));
        call.enqueue(
                new Callback<LoginResult>() {
                    @Override
                    public void onResponse(
                            Call<LoginResult>
                                    call,
                            Response<LoginResult> response) {
                        // ResultHandler sorts the body into success, network error or server
                        // error; every branch except a parsed banner falls through to
                        // getIntentData.
                        ResultHandler.Handle(
                                getApplicationContext(),
                                response.body(),
                                new ResultHandler.OnHandleListener<LoginResult>() {
                                    @Override
                                    public void onSuccess(
                                            LoginResult result) {
                                        Gson gson =
                                                new Gson();
                                        // The result field holds a JSON string with bannerUrls and
                                        // bannerTime, which Gson maps by field name onto
                                        // WelcomeBean.
                                        WelcomeBean resultBean =
                                                gson.fromJson(result.getResult(), WelcomeBean.class);
                                        Log.i("welcome", result.getResult());

                                        if (resultBean != null) {
                                            updateVP(resultBean);
                                        } else {
                                            getIntentData();
                                        }
                                    }

                                    @Override
                                    public void onNetError() {
                                        getIntentData();

                                    }

                                    @Override
                                    public void onError(String error, String message) {
                                        getIntentData();
                                    }
                                });

                    }

                    @Override
                    public void onFailure(
                            Call<LoginResult>
                                    call,
                            Throwable t) {
                        getIntentData();

                    }
                });
    }

    /**
     * Fills the pager from the banner reply. bannerTime is a number of seconds kept as text and
     * must parse as a long; it sets both the auto-scroll interval and the last-page countdown.
     */
    private void updateVP(final WelcomeBean resultBean) {
        // A missing or empty time defaults to one second, so the interval becomes 1 * 1000 = 1000
        // ms.
        if (resultBean.getBannerTime() == null || resultBean.getBannerTime().equals("")) {
            resultBean.setBannerTime("1");
        }
        // URLs arrive as one comma-separated string, so "a.jpg,b.jpg" gives two pages; a null
        // string gives no pages and login starts at once.
        final String pics[] = resultBean.getBannerUrls() == null ? new String[0] : resultBean.getBannerUrls().split(",");
        if (pics == null || pics.length == 0) {
            getIntentData();
            return;
        }
        final int size = pics.length;
        // For bannerTime "3" each page shows for 3 * 1000 = 3000 ms before the pager advances.
        vp.setInterval(Long.parseLong(resultBean.getBannerTime()) * 1000);
        // Without cycling, the pager stops at the last page, where the countdown below takes over.
        vp.setCycle(false);
        vp.startAutoScroll();

        for (int i = 0; i < size; i++) {
            ImageView iv = new ImageView(this);
            iv.setScaleType(ImageView.ScaleType.FIT_XY);
            // Images load only while the activity is alive; otherwise the ImageView stays blank
            // but still counts as a page.
            if (CommonUtils.checkActivityIsAlive(this))
                Glide.with(this).load(pics[i]).fitCenter().into(iv);
            list.add(iv);
        }
        // The adapter reuses the prebuilt views in list instead of creating new ones, and each
        // page object is its own view, which isViewFromObject relies on.
        vp.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return size;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                container.addView(
                        list.
                                get(position));
                return list.get(position);
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView(list.get(position));
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }
        });
        vp.setVisibility(View.VISIBLE);
        // Builds one indicator per page inside ll; the 5 is passed to initPointView as given.
        vp.initPointView(ll, 5, list.size(), R.mipmap.banner_point_select, R.mipmap.banner_point_unselect);
        vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // onPageScrolled fires many times per scroll, so the null check starts one
                // countdown of bannerTime seconds on the last page; scrolling back cancels it, so
                // the screen moves on only after the full time on that page.
                if (position == size - 1) {//最后一页
                    if (timer == null) {
                        timer = new MyCountDownTimer(Long.parseLong(resultBean.getBannerTime()) * 1000, 1000);
                        timer.start();
                    }

                } else {
                    if (timer != null) {
                        timer.cancel();
                        timer = null;
                    }
                }
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {
                switch (state) {
                    case ViewPager.SCROLL_STATE_IDLE:
                        // misScrolled is false only after a drag that ends with no settling phase,
                        // as when the user pulls past the end; that drag on the last page goes on
                        // to login.
                        if (vp.getCurrentItem() == vp.getAdapter().getCount() - 1 && !misScrolled) {
                            getIntentData();
                        }
                        // Set again after every idle, so later automatic scrolls do not trigger
                        // the exit.
                        misScrolled = true;
                        break;
                    case ViewPager.SCROLL_STATE_DRAGGING:
                        misScrolled = false;
                        break;
                    case ViewPager.SCROLL_STATE_SETTLING:
                        misScrolled = true;
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Countdown for the last banner page; null while no countdown runs, which is what
     * onPageScrolled checks before starting one.
     */
    MyCountDownTimer timer;


    /**
     * False from the start of a drag until a settling or idle state sets it true again; read in
     * onPageScrollStateChanged.
     */
    boolean misScrolled = false;

    /**
     * Countdown whose end is one more way into getIntentData; its ticks do nothing.
     */
    private class MyCountDownTimer extends CountDownTimer {

        /**
         * @param millisInFuture    表示以毫秒为单位 倒计时的总数
         *                          <p>
         *                          例如 millisInFuture=1000 表示1秒
         * @param countDownInterval 表示 间隔 多少毫秒 调用一次 onTick 方法
         *                          <p>
         *                          例如: countDownInterval =1000 ; 表示每1000毫秒调用一次onTick()
         */
        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            // Runs after bannerTime seconds on the last page; the canJumpPage guard makes it do
            // nothing if another trigger already moved on.
            getIntentData();
        }

        @Override
        public void onTick(long millisUntilFinished) {
        }
    }

    /**
     * Single exit of the welcome screen, reached from skip, the countdown, a last-page drag and
     * failed or empty banner loads.
     */
    protected void getIntentData() {
        // Later calls return at once, so only the first trigger starts a login request or opens a
        // screen.
        if (!canJumpPage)
            return;
        canJumpPage = false;
        // Stopping the countdown keeps its onFinish from calling back in while the login request
        // runs.
        if (timer != null)
            timer.cancel();
        int loginState =
                checkLogin();


        // Auto-login runs only when the application's auto-login flag is set, as the success
        // handlers below do; otherwise the identity chooser opens.
        if (myApplication.IsAutoLoginTag()) {
            if (loginState == 0) {

                doUserAutoLogin();

            } else if (loginState == 1) {

                doCompanyAutoLogin();
            } else {
                startActivity(new Intent(getApplicationContext(), ChooseIdentityActivity.class));
                finish();
            }
        } else {
            startActivity(new Intent(getApplicationContext(), ChooseIdentityActivity.class));
            finish();
        }
    }

    /**
     * @return 判断用户和商家的登录状态 return 0--用户已登录；return 1--商家已登录；return -1--用户和商家都没有登录；
     */

    public int checkLogin() {

        // The user is checked before the company, so when both are stored with nonzero ids this
        // returns 0.
        if (MyApplication.getmUserInfo(AutoLoginActivity.this)
                != null &&
                MyApplication
                        .getmUserInfo(
                                AutoLoginActivity.this)
                        .getUserid() !=
                        0) {

            return 0;
        } else if
                (MyApplication.getmCompanyInfo(AutoLoginActivity.this)
                        !=
                        null &&
                        MyApplication
                                .getmCompanyInfo(
                                        AutoLoginActivity.this)
                                .
                                        getUserid() !=
                                0) {
            return 1;
        } else {
            return
                    -1;
        }
    }




    /**
     * Signs the user in again with the saved access token and always finishes this activity. Code
     * "1" saves the returned user info and routes by to; other codes, server errors and network
     * failures open phone login.
     */
    private void doUserAutoLogin(){
        AutoLoginParams autoLoginParams = new AutoLoginParams();
        autoLoginParams.setAccesstoken(MyApplication.getmUserInfo(this).getAccesstoken());
        autoLoginParams.initAccesskey();
        DataServiceHandler.Instance().handle(autoLoginParams, new DataServiceCallBack<LoginResult>() {
            @Override
            public Call<LoginResult> onCall(DataService dateService, Map<String, Object> posMap) {
                return dateService.doUserAutoLogin(posMap);
            }

            @Override
            protected void onComplete() {
                System.err.println("请求结束");
            }

            @Override
            protected void onDataResult(final LoginResult result) {

                Logger.d("请求到用户数据" + result);
                // Only code "1" counts as success; any other code shows the server message and
                // opens phone login.
                if (result.getCode().equals("1")) {
                    // Marks the session as a logged-in user of type "0" before the next screen
                    // starts.
                    myApplication.setAutoLoginTag();
                    myApplication.setUser_type("0");
                    Gson gson = new Gson();

                    // The reply JSON holds the user under the key userinfo.
                    resultUserBean resultBean = gson.fromJson(result.getResult(), resultUserBean.class);
                    MyApplication.getmUserInfo(AutoLoginActivity.this).saveUserInfo(resultBean.getUserinfo());
                    MyApplication.isLogining = true;

                    if (to != null) {

                        if (to.equals("HongbaoActivity")) {
                            // Each target starts on top of a MainActivity with
                            // FLAG_ACTIVITY_CLEAR_TOP, so backing out of the target lands on the
                            // main screen.
                            Intent intent = new Intent(AutoLoginActivity.this, MainActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            Intent hongbao = new Intent(AutoLoginActivity.this,
                                    HongbaoActivity.class);
                            startActivities(new Intent[]{intent, hongbao});

                        } else if (to.equals("NewOrderDetailActivity")) {
                            Intent intent = new Intent(AutoLoginActivity.this, MainActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            Intent process = new Intent(AutoLoginActivity.this,
                                    NewOrderDetailActivity.class);
                            // extra + "" turns a missing extra into the text "null"; the order
                            // screen gets it as orderid together with type "2".
                            process.putExtra("orderid", extra + "");

                            process.putExtra("type", "2");
                            startActivities(new Intent[]{intent, process});
                        } else if (to.equals("OrderDetialActivity")) {
                            Intent intent = new Intent(AutoLoginActivity.this, MainActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            Intent process = new Intent(AutoLoginActivity.this,
                                    OrderDetialActivity.class);
                            process.putExtra("extra", extra + "");
                            startActivities(new Intent[]{intent, process});
                        } else if (to.equals("MessageList")) {
                            Intent intent = new Intent(AutoLoginActivity.this, MainActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            Intent process = new Intent(AutoLoginActivity.this,
                                    MessageList.class);
                            startActivities(new Intent[]{intent, process});
                        } else if (to.equals("MainActivity")) {

                            Intent intent = new Intent(AutoLoginActivity.this, MainActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            // Here the main screen itself is the target, given flag "showDialog"
                            // and the extra.
                            intent.putExtra("flag", "showDialog");
                            intent.putExtra("extra", extra + "");
                            startActivity(intent);
                        }
                        to = null;


                    } else {
                        // With no target the main screen opens with isCheck set to 1.
                        startActivity(new Intent(getApplicationContext(), MainActivity.class).putExtra("isCheck", 1));

                    }
                } else {
                    startActivity(new Intent(getApplicationContext(), PhoneInputActivity.class));
                    ToastUtil.show(getApplicationContext(), result.getMessage());
                }
                // Reached for both success and failure codes, so this screen closes whatever the
                // code.
                finish();

            }

            @Override
            public void onFailure(Call<LoginResult> call, Throwable t) {
                // The logging is wrapped so that an exception raised while logging the throwable's
                // message cannot skip the toast and fallback below.
                try {
                    Log.e("net", t.getMessage());
                } catch (Exception e) {
                    e.printStackTrace();
                }

                Toast.makeText(AutoLoginActivity.this, "  网络连接失败，请稍后再试  ", Toast.LENGTH_SHORT).show();
                startActivity(new Intent(getApplicationContext(), PhoneInputActivity.class));
                finish();
            }

            @Override
            public void onError(String error, String message) {
                startActivity(new Intent(getApplicationContext(), PhoneInputActivity.class));
                finish();
            }
        });
    }


    @Override
    public void onStart() {
        super.onStart();
    }


    @Override
    public void onStop() {
        super.onStop();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels a pending countdown so its onFinish cannot start login after the activity is
        // destroyed.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }


    /**
     * Company counterpart of doUserAutoLogin. It posts the saved company access token; success
     * stores the company info, sets user type "1" and opens the main screen, and every failure
     * opens company login. Either way this activity finishes.
     */
    private void doCompanyAutoLogin() {

        Retrofit retrofit =
                CommonUtils.buildRetrofit(
                        "https://www.service-host.example/auntapi/",
                        this);
        GetSignMonth getSignMonth =
                retrofit.create(GetSignMonth.class);


        AutoLoginParams autoLoginParams =
                new AutoLoginParams();
        autoLoginParams.setAccesstoken(MyApplication.getmCompanyInfo(this).getAccesstoken());

        autoLoginParams.initAccesskey();
        Call<BaseResult>
                call =
                getSignMonth.getSignMonth(
                        CommonUtils.getPostMap(
                                autoLoginParams));
        call.enqueue(
                new Callback<BaseResult>() {
                    @Override
                    public void onResponse(
                            Call<BaseResult>
                                    call,
                            Response<BaseResult> response) {
                        // Unlike the banner call, errors here open the company login form, not the
                        // identity chooser.
                        ResultHandler.Handle(
                                AutoLoginActivity.this,
                                response.body(),
                                new ResultHandler.OnHandleListener<BaseResult>() {
                                    @Override
                                    public void onSuccess(
                                            BaseResult result) {
                                        myApplication.setAutoLoginTag();
                                        myApplication.setUser_type("1");
                                        MyApplication.isLogining = true;

                                        Gson gson =
                                                new Gson();
                                        // The company is read from the JSON key userinfo, as
                                        // resultCompanyBean maps it.
                                        resultCompanyBean resultBean =
                                                gson.fromJson(result.getResult(), resultCompanyBean.class);
                                        MyApplication.getmCompanyInfo(AutoLoginActivity.this).saveCompanyInfo(resultBean.getCompanyinfo());

                                        startActivity(new Intent(getApplicationContext(), MainActivity.class));
                                        finish();

                                    }

                                    @Override
                                    public void onNetError() {
                                        startActivity(new Intent(
                                                getApplicationContext(),
                                                CompanyLoginActivity.class));

                                        finish();
                                    }

                                    @Override
                                    public void onError(String error, String message) {
                                        startActivity(new Intent(getApplicationContext(), CompanyLoginActivity.class));
                                        finish();
                                    }
                                });
                    }

                    @Override
                    public void onFailure(
                            Call<BaseResult>
                                    call,
                            Throwable t) {
                        startActivity(new Intent(getApplicationContext(), CompanyLoginActivity.class));
                        finish();
                    }
                });
    }


    /**
     * Form-encoded POST for the banner; each map entry becomes a form field.
     */
    private interface WelcomePic {
        @FormUrlEncoded
        @POST("user/getAccessBanner")
        Call<LoginResult> getBanner(@FieldMap Map<String, Object> params);
    }

    /**
     * Used by doCompanyAutoLogin; each map entry becomes a form field.
     */
    private interface GetSignMonth {
        @FormUrlEncoded
        @POST("user/companyAutoLogin")
        Call<BaseResult> getSignMonth(@FieldMap Map<String, Object> params);
    }

    /**
     * Gson target for the user login reply; the field name matches the JSON key userinfo.
     */
    private class resultUserBean {
        private UserInfo userinfo;

        public UserInfo getUserinfo() {
            return userinfo;
        }

        public void setUserinfo(UserInfo userinfo) {
            this.userinfo = userinfo;
        }
    }

    /**
     * The field is named userinfo so that the JSON key userinfo fills it, while its accessors call
     * it company info.
     */
    private class resultCompanyBean {
        private CompanyInfo userinfo;

        public CompanyInfo getCompanyinfo() {
            return userinfo;
        }

        public void setCompanyinfo(CompanyInfo companyinfo) {
            this.userinfo = companyinfo;
        }
    }

    /**
     * Gson target for the banner reply; both values arrive as strings, bannerUrls comma-separated
     * and bannerTime in seconds.
     */
    private class WelcomeBean {
        private String bannerUrls;
        private String bannerTime;

        public String getBannerUrls() {
            return bannerUrls;
        }

        public void setBannerUrls(String bannerUrls) {
            this.bannerUrls = bannerUrls;
        }

        public String getBannerTime() {
            return bannerTime;
        }

        public void setBannerTime(String bannerTime) {
            this.bannerTime = bannerTime;
        }


    }
}
