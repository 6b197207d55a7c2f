/*
 * Shows a month calendar of the user's daily sign-ins and lets the user sign in for today. The
 * starting month comes from the device clock in initViews, and the arrow buttons step the
 * "year-month" string kept in time. Each change calls getSignMonth, whose server response repaints
 * marks, background colours and the consecutive-day count. The sign flag, read in getIntentData
 * from the stored user info, decides whether tapping the sign label calls doSign or only shows a
 * toast; a successful doSign sets the flag to 1 and reloads the shown month.
 */
package com.fenrotix.auntserver.view.aunt;

import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.fenrotix.auntserver.MyApplication;
import com.fenrotix.auntserver.R;
import com.fenrotix.auntserver.Result.BaseResult;
import com.fenrotix.auntserver.Result.ResultHandler;
import com.fenrotix.auntserver.Utils.CommonUtils;
import com.fenrotix.auntserver.Utils.MyToast;
import com.fenrotix.auntserver.Utils.SignCalendar;
import com.fenrotix.auntserver.params.GetSignMonthParams;
import com.fenrotix.auntserver.params.SignParams;
import com.fenrotix.auntserver.view.base.BaseActivity;
import com.fenrotix.auntserver.view.dialog.LoadingDialog;
import com.fenrotix.auntserver.view.dialog.SignDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public class SignActivity extends BaseActivity {

    private TextView signDay_tv,sign_tv;
    private SignCalendar calendar;
    /**
     * Day strings from the latest month response, cleared and refilled on each one and handed to
     * the calendar as the days to mark and colour.
     */
    private List<String> signList;
    /**
     * Today's sign state copied from the user info: 1 means signed today, any other value means
     * not yet, and a successful doSign sets it to 1.
     */
    private int sign;
    private TextView tv_cname;
    private LoadingDialog dialog;
    private List<GetSignMonthResult.Day> dayList;
    private TextView year_tv,month_tv;
    private FrameLayout back_iv;
    private ImageView down_iv,up_iv;
    private SignDialog signDialog;
    /**
     * The "year-month" string of the month shown; the arrow buttons move it.
     */
    private String time;

    @Override
    protected void getIntentData() {
        super.getIntentData();
        sign = MyApplication.getmUserInfo(mBaseActivity).getToday_sign();
    }

    @Override
    protected void findViews(Bundle savedInstanceState) {
        super.findViews(savedInstanceState);
        // setContentView must run before the findViewById calls below, which would otherwise find
        // no views.
        setContentView(R.layout.activity_sign);

        tv_cname = (TextView) findViewById(R.id.tv_cname);
        tv_cname.setText("签到");
        calendar = (SignCalendar) findViewById(R.id.calendar);
        signDay_tv = (TextView) findViewById(R.id.signDay_tv);
        sign_tv = (TextView) findViewById(R.id.sign_tv);
        year_tv = (TextView) findViewById(R.id.year_tv);
        month_tv = (TextView) findViewById(R.id.month_tv);
        back_iv = (FrameLayout) findViewById(R.id.back);
        down_iv = (ImageView) findViewById(R.id.down_iv);
        up_iv = (ImageView) findViewById(R.id.up_iv);
    }

    @Override
    protected void initViews() {
        super.initViews();
        signList = new ArrayList<>();
        dialog = new LoadingDialog(SignActivity.this);

        // Only the unsigned state changes the label here; a value of 1 leaves the text the layout
        // provides.
        if (sign != 1){
            sign_tv.setText("今天未签到");
        }

        // This local java.util.Calendar shadows the SignCalendar field of the same name only
        // inside this method.
        Calendar calendar = Calendar.getInstance();

        int year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, so 1 is added: January gives 0 + 1 = 1, the numbering the
        // arrow handlers and the month request use.
        int month = calendar.get(Calendar.MONTH)+1;

        year_tv.setText(""+year);
        month_tv.setText(""+month);

        // No zero padding is added, so month 3 yields a string ending in "-3", not "-03"; both
        // arrow handlers build the same shape.
        time = year+"-"+month;

        getSignMonth(time);
    }

    @Override
    protected void addListeners() {
        super.addListeners();

        back_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        sign_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an unsigned state sends a request; once sign is 1, every tap just shows the
                // already-signed toast.
                if (sign != 1){
                    doSign();
                }else {
                    MyToast.makeText(SignActivity.this, "今日已签到过~", Toast.LENGTH_SHORT).show();
                }
            }
        });
        down_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The shown year and month TextViews are the source of the current month, so their
                // text must stay plain integers for parseInt.
                int month = Integer.parseInt(month_tv.getText().toString());
                int year = Integer.parseInt(year_tv.getText().toString());
                // Stepping back from January: month 1 becomes 0, which wraps to month 12 of the
                // previous year.
                if (--month == 0){
                    --year;
                    month = 12;
                }
                month_tv.setText(""+month);
                year_tv.setText(""+year);
                time = year+"-"+month;
                getSignMonth(time);
                // The grid is redrawn for the new month at once, while the marks arrive later from
                // getSignMonth's response.
                calendar.onlyShowCalendar(year, month);
            }
        });

        up_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int month = Integer.parseInt(month_tv.getText().toString());
                int year = Integer.parseInt(year_tv.getText().toString());
                // Stepping forward from December: month 12 becomes 13, which wraps to month 1 of
                // the next year.
                if (++month == 13){
                    ++year;
                    month = 1;
                }
                month_tv.setText(""+month);
                year_tv.setText(""+year);
                time = year+"-"+month;
                getSignMonth(time);

                calendar.onlyShowCalendar(year, month);
            }
        });
    }

    /**
     * Sends the sign-in request for the stored user id; ResultHandler inspects the response body
     * and calls onSuccess, onError or onNetError.
     */
    private void doSign() {
        Retrofit retrofit = CommonUtils.buildRetrofit("https://service.example/auntapi/", mBaseActivity);
        Sign sign = retrofit.create(Sign.class);

        SignParams params = new SignParams();

        params.setUserid(""+MyApplication.getmUserInfo(mBaseActivity).getUserid());
        params.initAccesskey();

        // The loading dialog is dismissed in both onResponse and onFailure, so it closes whether
        // or not the call reaches the server.
        dialog.show();
        Call<BaseResult> call = sign.GetSign(CommonUtils.getPostMap(params));
        call.enqueue(new Callback<BaseResult>() {
            @Override
            public void onResponse(Call<BaseResult> call, Response<BaseResult> response) {
                dialog.dismiss();
                ResultHandler.Handle(SignActivity.this, response.body(), new ResultHandler.OnHandleListener<BaseResult>() {
                    @Override
                    public void onSuccess(BaseResult result) {
                        if (result != null){
                            Gson gson = new Gson();
                            // The result field holds a JSON string that is parsed a second time
                            // into ResultBean; only its point value is used, as the text of the
                            // reward dialog.
                            ResultBean resultBean = gson.fromJson(result.getResult(), ResultBean.class);
                            // Updating both the shared user info and this activity's field means a
                            // reopened screen reads 1 in getIntentData and the next tap here shows
                            // the toast.
                            MyApplication.getmUserInfo(mBaseActivity).setToday_sign(1);
                            SignActivity.this.sign = 1;
                            sign_tv.setText("今日已签到");

                            signDialog = new SignDialog(SignActivity.this,resultBean.getPoint()+"");
                            signDialog.setCanceledOnTouchOutside(false);
                            signDialog.show();

                            // Reloads marks for the month shown, which time follows.
                            getSignMonth(time);
                        }
                    }

                    // Server-reported and network errors leave the screen unchanged; the loading
                    // dialog was already dismissed before handling began.
                    @Override
                    public void onError(String code, String result) {

                    }

                    @Override
                    public void onNetError() {

                    }
                });
            }

            @Override
            public void onFailure(Call<BaseResult> call, Throwable t) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Loads sign-in data for one "year-month" string and repaints the calendar; called from
     * initViews, both arrow buttons and after a successful sign-in.
     */
    private void getSignMonth(String time) {
        Retrofit retrofit = CommonUtils.buildRetrofit("https://service.example/auntapi/", mBaseActivity);
        GetSignMonth signMonth = retrofit.create(GetSignMonth.class);

        GetSignMonthParams params = new GetSignMonthParams();
        params.setUserid(""+MyApplication.getmUserInfo(mBaseActivity).getUserid());
        params.setTime(time);
        params.initAccesskey();

        dialog.show();
        Call<BaseResult> call = signMonth.getSignMonth(CommonUtils.getPostMap(params));
        call.enqueue(new Callback<BaseResult>() {
            @Override
            public void onResponse(Call<BaseResult> call, Response<BaseResult> response) {
                dialog.dismiss();
                ResultHandler.Handle(SignActivity.this, response.body(), new ResultHandler.OnHandleListener<BaseResult>() {
                    @Override
                    public void onSuccess(BaseResult result) {
                        Gson gson = new Gson();
                        // As in doSign, the payload is a JSON string inside the result, parsed by
                        // Gson into GetSignMonthResult by the field names signdays and dayList.
                        GetSignMonthResult monthResult = gson.fromJson(result.getResult(), GetSignMonthResult.class);
                        signDay_tv.setText("连续签到"+monthResult.getSigndays()+"天啦~");

                        dayList = monthResult.getDayList();
                        // signList is reused across requests, so clearing it first keeps an
                        // earlier month's days out of this one.
                        signList.clear();
                        for (int i=0;i<dayList.size();i++){
                            signList.add(dayList.get(i).getDay());
                        }
                        // Old marks and colours are removed before the new ones are added,
                        // otherwise a day marked for the previous month would stay marked after
                        // switching.
                        calendar.removeAllMarks();
                        calendar.removeAllBgColor();
                        // Each listed day gets both the round mark image and the pink background
                        // colour.
                        calendar.addMarks(signList, R.mipmap.round);
                        calendar.setCalendarDaysBgColor(signList, Color.parseColor("#FFB7BF"));
                    }

                    @Override
                    public void onError(String code, String result) {

                    }

                    @Override
                    public void onNetError() {

                    }
                });
            }

            @Override
            public void onFailure(Call<BaseResult> call, Throwable t) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Retrofit service for the sign-in call: a form-encoded POST to user/sign, relative to the
     * base URL given to buildRetrofit, with each map entry sent as one form field.
     */
    private interface Sign{
        @FormUrlEncoded
        @POST("user/sign")
        Call<BaseResult> GetSign(@FieldMap Map<String,Object> map);
    }

    /**
     * Same shape as Sign, posting the month request to user/getSignMonth.
     */
    private interface GetSignMonth{
        @FormUrlEncoded
        @POST("user/getSignMonth")
        Call<BaseResult> getSignMonth(@FieldMap Map<String,Object> map);
    }

    /**
     * Gson target for the month response; since no annotations rename them, the field names must
     * match the JSON keys signdays and dayList.
     */
    class GetSignMonthResult{
        private int signdays;
        private List<Day> dayList;

        public int getSigndays() {
            return signdays;
        }

        public void setSigndays(int signdays) {
            this.signdays = signdays;
        }

        public List<Day> getDayList() {
            return dayList;
        }

        public void setDayList(List<Day> dayList) {
            this.dayList = dayList;
        }

        /**
         * One signed day; its day string is what SignCalendar receives in the list of days to
         * mark.
         */
        class Day{
            private String day;

            public String getDay() {
                return day;
            }

            public void setDay(String day) {
                this.day = day;
            }
        }
    }


    /**
     * Gson target for the sign-in response; only point is read in this activity, for the reward
     * dialog.
     */
    public class ResultBean {
        private int day;
        private int weekday;
        private int level;
        private String level_name;
        private int point;

        public int getDay() {
            return day;
        }

        public void setDay(int day) {
            this.day = day;
        }

        public int getWeekday() {
            return weekday;
        }

        public void setWeekday(int weekday) {
            this.weekday = weekday;
        }

        public int getPoint() {
            return point;
        }

        public void setPoint(int point) {
            this.point = point;
        }

        public int getLevel() {
            return level;
        }

        public void setLevel(int level) {
            this.level = level;
        }

        public String getLevel_name() {
            return level_name;
        }

        public void setLevel_name(String level_name) {
            this.level_name = level_name;
        }
    }

    /**
     * Countdown whose onFinish closes signDialog while onTick does nothing, so only the end of the
     * countdown has an effect; it needs signDialog to exist by then.
     */
    private class MyCountDownTimer extends CountDownTimer{


        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {
            signDialog.dismiss();
        }
    }
}
