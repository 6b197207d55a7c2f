/*
 * Sends a verification code to the company's stored phone and, when the type extra is "6", uses it
 * to change the pay password. The type from the Intent picks the title and goes with every code
 * request. getVCode runs on creation and from the resend button, and a successful reply starts a
 * 60-second countdown that locks that button. With type "6", pressing the confirm view opens a
 * PasswordDialog whose OK handler calls changePayPassword with the entered code. That method
 * checks the length, hashes the password three times with MD5 and posts it; on code "1" it marks
 * the pay password as set in the cached company info and closes.
 */
package com.fenrotix.auntserver.view.company;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.fenrotix.auntserver.MyApplication;
import com.fenrotix.auntserver.R;
import com.fenrotix.auntserver.Result.BaseResult;
import com.fenrotix.auntserver.Result.ResultHandler;
import com.fenrotix.auntserver.Utils.CommonUtils;
import com.fenrotix.auntserver.Utils.MyToast;
import com.fenrotix.auntserver.params.ChangePayPasswordParam;
import com.fenrotix.auntserver.params.GetVcodeParam;
import com.fenrotix.auntserver.params.GetVcodeResult;
import com.fenrotix.auntserver.view.base.BaseActivity;
import com.fenrotix.auntserver.view.dialog.LoadingDialog;
import com.fenrotix.auntserver.view.dialog.PasswordDialog;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public class ChangePhoneActivity extends BaseActivity {
    private FrameLayout back ;
    /**
     * Operation type from the Intent; it selects the title, is sent with the code request, and
     * enables the pay-password flow when "6".
     */
    private  String type;
    private TextView myphone,bt_getvcode,login;
    private EditText ed_vcode;
    /**
     * Set to true by the countdown's onFinish.
     */
    private boolean isSend;
    private TextView title;
    private LoadingDialog dialog;
    private PasswordDialog passwordDialog;
    /**
     * The latest countdown; onDestroy cancels it so its ticks stop updating the button once the
     * screen is gone.
     */
    private MyCountDownTimer mCountDownTimer;

    @Override
    protected void findViews(Bundle savedInstanceState) {
        super.findViews(savedInstanceState);
        // The layout must be set before the findViewById calls below, or they return null.
        setContentView(R.layout.activity_changephone);
        back = (FrameLayout) findViewById(R.id.back);
        myphone = (TextView) findViewById(R.id.myphone);
        bt_getvcode = (TextView) findViewById(R.id.bt_getvcode);
        ed_vcode = (EditText) findViewById(R.id.ed_vcode);
        login = (TextView) findViewById(R.id.login);
        title = (TextView) findViewById(R.id.title_name);

    }

    @Override
    protected void getIntentData() {
        super.getIntentData();
        type = getIntent().getStringExtra("type");
    }

    @Override
    protected void requestOnCreate() {
        super.requestOnCreate();
        // Requests a code as soon as the screen opens, without waiting for a button press.
        getVCode();
    }

    @Override
    protected void initViews() {
        super.initViews();
        dialog = new LoadingDialog(this);
        // The phone comes from the cached company info; the same value is later sent with getVCode
        // and changePayPassword.
        String myphonestr = MyApplication.getmCompanyInfo(getApplicationContext()).getPhone();
        char p [] = myphonestr.toCharArray();
        String phone="";
        // Indices 3 to 6 are masked, so "abcdefghijk" shows as "abc****hijk". A shorter value such
        // as "abcde" becomes "abc**".
        for(int i=0;i<p.length;i++){
            if(i>2 && i<7){
                phone+="*";
            }
            else{
                phone+=p[i];
            }
        }
        myphone.setText(phone);
        // Only types "1", "2" and "6" set a title; any other value leaves the layout's title text.
        switch (type){
            case "1":
                title.setText("修改密码");
                break;
            case "2":
                title.setText("修改手机号");
                break;
            case "6":
                title.setText("修改支付密码");
                break;
        }
    }

    @Override
    protected void addListeners() {
        super.addListeners();
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        bt_getvcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getVCode();
            }
        });
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The confirm view only acts for type "6"; for other types the click does nothing
                // here.
                if(type.equals("6")){
                    chcekPayPws();
                }
            }
        });
    }

    private void chcekPayPws() {
        passwordDialog = new PasswordDialog(this);
        passwordDialog.show();
        passwordDialog.setTitle();

        // Opens the keyboard once, 100 ms after the dialog is shown, then cancels the timer so its
        // thread ends. The call runs on the timer's thread, not the main thread.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {

            @Override
            public void run() {
                passwordDialog.showKeyboard();
                timer.cancel();
            }

        }, 100);

        passwordDialog.setOnOkClickListener(new PasswordDialog.OnOkClickListener()
        {
            @Override
            public void onOkCLick()
            {
                String password = passwordDialog.getPassword();
                // An empty password is ignored and the dialog stays open.
                if (!CommonUtils.isEmpty(password))
                {
                    // Sends the trimmed code typed on this screen with the stored phone and the
                    // entered password.
                    changePayPassword(MyApplication.getmCompanyInfo(getApplicationContext()).getPhone(),ed_vcode.getText().toString().trim(),password);
                }
            }
        });
    }

    private void changePayPassword(String phone, String vcode, String password) {
        // The Retrofit service is built anew for each call, with the activity passed to
        // buildRetrofit.
        ChangePayPassword cpp = CommonUtils.buildRetrofit("https://www.service.example/auntapi/",mBaseActivity).create(ChangePayPassword.class);
        ChangePayPasswordParam param = new ChangePayPasswordParam();
        param.setCompanyid(""+MyApplication.getInstance().getId());
        param.setVcode(vcode);

        // The length check runs on the plain text before hashing. A wrong length shows a toast and
        // sends nothing, and the dialog stays open.
        if (!(password.length() == 6))
        {
            MyToast.makeText(getApplicationContext(), "  密码长度为6位  ", Toast.LENGTH_LONG).show();
            return;
        }

        // Three rounds produce MD5(MD5(MD5(password))), and only that value is put in the request.
        for (int i=0;i<3;i++)
        {
            password = CommonUtils.MD5(password);
        }
        param.setNewpaypsw(password);
        param.initAccesskey();
        cpp.changePayPassword(CommonUtils.getPostMap(param))
                .enqueue(new Callback<BaseResult>() {
                    @Override
                    public void onResponse(Call<BaseResult> call, Response<BaseResult> response) {
                        // The parsed body goes to ResultHandler along with the listener below.
                        ResultHandler.Handle(ChangePhoneActivity.this, response.body(), new ResultHandler.OnHandleListener<BaseResult>()
                        {
                            @Override
                            public void onSuccess(BaseResult result)
                            {
                            // Code "1" means the change took effect; any other code shows a retry
                            // message and leaves the dialog open.
                            if(result.getCode().equals("1")){
                                MyApplication.getInstance();
                                // Updates the cached company info so it records the pay password
                                // as set without reloading it.
                                MyApplication.getmCompanyInfo(getApplicationContext()).setPaypswstate(1);
                                MyToast.makeText(getApplicationContext(), "  修改成功  ", Toast.LENGTH_LONG).show();
                                passwordDialog.dismiss();
                                finish();
                            }
                            else{
                                MyToast.makeText(getApplicationContext(), "  修改失败，请稍后再试  ", Toast.LENGTH_LONG).show();
                            }
                            }
                            @Override
                            public void onError(String errorCode, String errorMessage)
                            {
                                // Code "2" means a wrong verification code and "3" an expired one;
                                // other error codes show nothing.
                                if(errorCode.equals("2")){
                                    MyToast.makeText(ChangePhoneActivity.this, "  修改失败,验证码错误  ", Toast.LENGTH_SHORT).show();
                                }else if (errorCode.equals("3")){
                                    MyToast.makeText(ChangePhoneActivity.this, "修改失败,验证码已过期", Toast.LENGTH_SHORT).show();
                                }
                            }

                            @Override
                            public void onNetError()
                            {

                            }
                        });
                    }
                    @Override
                    public void onFailure(Call<BaseResult> call, Throwable t) {
                        // Logging is wrapped in a try block so that an exception from it still
                        // lets the toast below show.
                        try{
                            Log.e("net",t.getMessage());
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                        MyToast.makeText(ChangePhoneActivity.this, "  当前网络不稳定，请稍后再试  ", Toast.LENGTH_SHORT).show();
                    }
                });

    }
    private void getVCode() {
        GetVcode vc = CommonUtils.buildRetrofit("https://www.service.example/auntapi/",mBaseActivity).create(GetVcode.class);
        GetVcodeParam param = new GetVcodeParam();
        // The same type that picks the title goes with the request, along with the stored phone,
        // access token and user type.
        param.setType(type);
        param.setPhone(MyApplication.getmCompanyInfo(getApplicationContext()).getPhone());
        param.setAccesstoken(MyApplication.getmCompanyInfo(getApplicationContext()).getAccesstoken());
        param.setUser_type(MyApplication.getInstance().getUser_type());
        param.initAccesskey();
        dialog.show();
        vc.getVcodeResult(CommonUtils.getPostMap(param)).enqueue(new Callback<GetVcodeResult>() {
            @Override
            public void onResponse(Call<GetVcodeResult> call, Response<GetVcodeResult> response) {
                // The dialog is dismissed here and in onFailure, so it closes after either
                // outcome.
                dialog.dismiss();
                ResultHandler.Handle(mBaseActivity, response.body(), new ResultHandler.OnHandleListener<GetVcodeResult>() {
                    @Override
                    public void onSuccess(GetVcodeResult result) {
                        // The countdown only starts when the reply carries a result string.
                        // Otherwise the button stays enabled for another try.
                        if (result != null && result.getResult() != null)
                        {
                            Gson gson = new Gson();
                            ResultBean resultBean = gson.fromJson(result.getResult(), ResultBean.class);
                            // 60000 ms total with a tick every 1000 ms gives about 60 ticks.
                            mCountDownTimer = new MyCountDownTimer(60000, 1000);
                            mCountDownTimer.start();
                        }
                    }

                    @Override
                    public void onError(String errorCode, String errorMessage) {
                    }

                    @Override
                    public void onNetError() {
                    }
                });
            }

            @Override
            public void onFailure(Call<GetVcodeResult> call, Throwable t) {
                dialog.dismiss();
            }
        });
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A timer exists only if a code request has succeeded.
        if (mCountDownTimer != null)
            mCountDownTimer.cancel();
    }

    /**
     * Drives the resend button: while running, it keeps the button disabled and shows the seconds
     * left; when finished, it restores the button.
     */
    private  class  MyCountDownTimer extends CountDownTimer
    {
        /**
         * @param millisInFuture    The number of millis in the future from the call
         *                          to {@link #start()} until the countdown is done and {@link #onFinish()}
         *                          is called.
         * @param countDownInterval The interval along the way to receive
         *                          {@link #onTick(long)} callbacks.
         */
        public MyCountDownTimer(long millisInFuture, long countDownInterval)
        {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished)
        {
            // Whole seconds left, truncated, so 59999 ms shows 59.
            long l = millisUntilFinished /1000;
            bt_getvcode.setText(l+"”重新获得");
            bt_getvcode.setEnabled(false);
            bt_getvcode.setTextColor(Color.parseColor("#FB7B5C"));
            bt_getvcode.setBackgroundColor(Color.parseColor("#D5D7E3"));
        }

        @Override
        public void onFinish()
        {
            // The button becomes clickable again, so the user can call getVCode a second time.
            isSend = true;
            bt_getvcode.setText("重新发送");
            bt_getvcode.setEnabled(true);
            bt_getvcode.setTextColor(Color.parseColor("#ffffff"));
            bt_getvcode.setBackgroundColor(Color.parseColor("#5E93F9"));
        }
    }

    /**
     * Gson target for the JSON carried in the reply's result string; vcode is its only field.
     */
    private class ResultBean {
        private String vcode;
        public String getVcode()
        {
            return vcode;
        }
    }

    /**
     * Retrofit interface resolved against the base URL given to buildRetrofit; the map is sent as
     * form-encoded fields.
     */
    private interface GetVcode
    {
        @POST("user/getVCode")
        @FormUrlEncoded
        Call<GetVcodeResult> getVcodeResult(@FieldMap Map<String, Object> map);

    }

    /**
     * Same form-encoded POST style as GetVcode, used by changePayPassword.
     */
    private interface ChangePayPassword {
        @POST("user/changePayPSW")
        @FormUrlEncoded
        Call<BaseResult> changePayPassword(@FieldMap Map<String, Object> map);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode,resultCode,data);
        // For request 100, the screen finishes when no data comes back or when the boolean extra
        // "result" is true. A false or missing result keeps it open.
        if(requestCode==100){
            if(data==null){finish();}else {
               boolean b= data.getBooleanExtra("result",false);
                if(b){finish();}
            }
        }
    }
}
