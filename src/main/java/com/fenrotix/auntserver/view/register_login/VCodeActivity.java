/*
 * Drives the SMS verification-code screen: it asks the server to send a code to the phone number
 * passed in by the caller, shows a 60-second resend countdown, and collects the code from a row of
 * input boxes or from an incoming SMS. When the boxes are full, the "type" extra decides the next
 * step. The code may be checked on the server and the user sent on to PasswordInputActivity, or
 * the phone bound to the account and the user logged in. For type "6", the user is asked for a new
 * payment password and the change is posted. The code request, countdown and SMS receiver are
 * started in initViews and torn down in onDestroy.
 */
package com.fenrotix.auntserver.view.register_login;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.fenrotix.auntserver.Data.Model.UserInfo;
import com.fenrotix.auntserver.MyApplication;
import com.fenrotix.auntserver.R;
import com.fenrotix.auntserver.Result.BaseResult;
import com.fenrotix.auntserver.Result.LoginResult;
import com.fenrotix.auntserver.Result.ResultHandler;
import com.fenrotix.auntserver.Utils.CodeEditsView;
import com.fenrotix.auntserver.Utils.CommonUtils;
import com.fenrotix.auntserver.Utils.MyToast;
import com.fenrotix.auntserver.Utils.ToastUtil;
import com.fenrotix.auntserver.dataservices.DataService;
import com.fenrotix.auntserver.dataservices.DataServiceCallBack;
import com.fenrotix.auntserver.dataservices.DataServiceHandler;
import com.fenrotix.auntserver.params.BindPhoneParams;
import com.fenrotix.auntserver.params.ChangePayPasswordParam;
import com.fenrotix.auntserver.params.doCheckVCodeParams;
import com.fenrotix.auntserver.params.doGetVCodeParams;
import com.fenrotix.auntserver.receiver.SMSBroadcastReceiver;
import com.fenrotix.auntserver.view.base.BaseActivity;
import com.fenrotix.auntserver.view.base.MainActivity;
import com.fenrotix.auntserver.view.dialog.LoadingDialog;
import com.fenrotix.auntserver.view.dialog.PasswordDialog;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Registered as the CodeEditsView completion listener in initViews, so completedInput fires once
 * every box holds a digit.
 */
public class VCodeActivity extends BaseActivity implements CodeEditsView.CompletedInputListener {
    private ImageView back_im;
    private TextView num_tv;
    private CodeEditsView edits_view;
    private String phone;
    /**
     * Raw "type" extra. It is sent to the server in both code requests and is the branch key in
     * completedInput.
     */
    private String type;
    private TextView timer_tv;
    /**
     * Read from the "identity" extra, defaulting to 0 when the caller omits it.
     */
    private int chooseIndentity;
    /**
     * Shared dialog used by doBindPhone and dismissed in onDestroy; doCheckVcode creates its own
     * dialog instead.
     */
    private LoadingDialog loadingDialog;
    /**
     * Attached to timer_tv only when a countdown finishes, so tapping the label can request a new
     * code only after the 60 seconds run out.
     */
    private View.OnClickListener codeGetClickListener;
    /**
     * Replaced on every successful code request and cancelled in onDestroy.
     */
    private CodeCountDownTimer countDownTimer;

    @Override
    protected void findViews(Bundle savedInstanceState) {
        super.findViews(savedInstanceState);
        setContentView(R.layout.activity_v_code);
        num_tv = (TextView) findViewById(R.id.num_tv);
        back_im = (ImageView) findViewById(R.id.back_im);
        edits_view = (CodeEditsView) findViewById(R.id.edits_view);
        timer_tv = (TextView) findViewById(R.id.timer_tv);
    }

    @Override
    protected void getIntentData() {
        super.getIntentData();
        // phone and type gate doGetVCode; if either is empty, no code is ever requested.
        phone = getIntent().getStringExtra("phone");
        type = getIntent().getStringExtra("type");
        chooseIndentity = getIntent().getIntExtra("identity",0);
    }

    @Override
    protected void initViews() {
        super.initViews();
        loadingDialog = new LoadingDialog(mBaseActivity);
        // An empty phone shows a blank label instead of being passed to the divider formatter.
        num_tv.setText(CommonUtils.isEmpty(phone) ? "" : CommonUtils.getAddDividePhoneStr(phone));
        // The first code request is delayed 1.5 s after the views are set up, so it fires
        // automatically without a tap.
        num_tv.postDelayed(new Runnable() {
            @Override
            public void run() {
                ToastUtil.TToast(mBaseActivity,"发送验证码");
                doGetVCode();
            }
        }, 1500);
        edits_view.setCompletedInputListener(this);

        // Focus and the soft keyboard are requested after 300 ms, giving the input row time to be
        // laid out before the first box takes focus.
        edits_view.postDelayed(new Runnable() {
            @Override
            public void run() {
                edits_view.getEditTextList().get(0).requestFocus();
                try {
                    InputMethodManager imm = (InputMethodManager) mBaseActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(edits_view.getEditTextList().get(0), InputMethodManager.SHOW_IMPLICIT);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        },300);
        codeGetClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Guards against the label view being absent before re-requesting a code.
                if (timer_tv != null) {
                    doGetVCode();
                }
            }
        };
        // Asks for both SMS permissions together under request code 1 if either is missing. The
        // receiver below is registered whatever the user answers.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_SMS) != PackageManager.PERMISSION_GRANTED ||
                ActivityCompat.checkSelfPermission(this, Manifest.permission.RECEIVE_SMS) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{
                    Manifest.permission.READ_SMS, Manifest.permission.RECEIVE_SMS
            }, 1);
        }
        initSMSBroadcastReceiver();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        // Only delegates to the base class; no result-specific handling happens here.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
    @Override
    protected void addListeners() {
        super.addListeners();
        back_im.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleanup mirrors initViews: the receiver registered there is unregistered here.
        // Cancelling the timer stops later onTick/onFinish calls from touching this activity's
        // views.
        loadingDialog.dismiss();
        unregisterReceiver( mSMSBroadcastReceiver);
        if (countDownTimer != null)
            countDownTimer.cancel();
    }

    @Override
    public void completedInput(String vcode) {
        Log.i("VCODE", "completedInput");
        if (type.equals("0")||type.equals("5")){
            doCheckVcode(vcode);
        }else if (type.equals("1")){
            doCheckVcode(vcode);
        }else if (type.equals("4")){
            doBindPhone(vcode);
        }else if (type.equals("6")){
            // Type "6" does not pass vcode along. chcekPayPws reads it back from edits_view when
            // the dialog's OK is pressed.
            chcekPayPws();
        }else{
            doCheckVcode(vcode);
        }
    }
    private PasswordDialog passwordDialog;

    /**
     * Shows the password dialog, then opens its keyboard after 100 ms on a one-shot Timer that
     * cancels itself. The actual change request is made only from the OK listener, and only when
     * the entered password is non-empty.
     */
    private void chcekPayPws() {
        passwordDialog = new PasswordDialog(this);
        passwordDialog.show();
        passwordDialog.setTitle();
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                //弹出键盘
                passwordDialog.showKeyboard();
                timer.cancel();
            }
        }, 100);

        passwordDialog.setOnOkClickListener(new PasswordDialog.OnOkClickListener() {
            @Override
            public void onOkCLick() {
                String psd = passwordDialog.getPassword();
                if (!CommonUtils.isEmpty(psd)){
                    // The phone passed here comes from the stored company info, not the phone
                    // extra; the company id sent comes from MyApplication.
                    changePayPassword(MyApplication.getmCompanyInfo(MyApplication.getInstance().getApplicationContext()).getPhone(),
                            edits_view.getCompleteInput(), psd);
                }
            }
        });
    }

    /**
     * Ticks once per countdownInterval and shows whole seconds left, e.g. 59400 ms remaining gives
     * 59400/1000 = 59 and "59s". Integer division truncates, so the label never rounds up.
     */
    private class CodeCountDownTimer extends CountDownTimer{
        public CodeCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }
        @Override
        public void onTick(long millisUntilFinished) {
            long i = millisUntilFinished/1000;
            timer_tv.setText(i + "s");
        }

        @Override
        public void onFinish() {
            // Restores the resend label and click handler, which onDataResult removed when the
            // countdown began.
            timer_tv.setText("重新获取");
            timer_tv.setOnClickListener(codeGetClickListener);
        }
    }
    /**
     * Requests a code for phone and type. A user_type of null or "" is sent as "0". Only a server
     * result starts the countdown; a network failure just shows a toast and leaves the label's
     * current click state.
     */
    private void doGetVCode() {
        if (CommonUtils.isEmpty(type) || CommonUtils.isEmpty(phone)) {
            return;
        }
        doGetVCodeParams params = new doGetVCodeParams();
        params.setPhone(phone);
        params.setUser_type(MyApplication.getInstance().getUser_type() != null
                && !MyApplication.getInstance().getUser_type().equals("") ? MyApplication.getInstance().getUser_type() : "0");
        params.setType(type);
        DataServiceHandler.Instance().handle(params, new DataServiceCallBack<BaseResult>() {
            @Override
            public Call<BaseResult> onCall(DataService service, Map<String, Object> params) {
                return service.getVCode(params);
            }

            @Override
            protected void onComplete() {

            }

            @Override
            protected void onDataResult(BaseResult result) {
                ToastUtil.TToast(mBaseActivity,result.getMessage());
                // The click handler is cleared before the new timer starts, so a second tap cannot
                // fire another request while counting down.
                timer_tv.setOnClickListener(null);
                // 60000 ms total with a 1000 ms tick, so the label counts down once per second for
                // a minute.
                countDownTimer = new CodeCountDownTimer(1000*60,1000);
                countDownTimer.start();
            }

            @Override
            public void onFailure(Call<BaseResult> call, Throwable t) {
                Toast.makeText(mBaseActivity, "  网络连接失败，请稍后再试  ", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Sends phone, user_type, the entered code and type for server verification, showing a local
     * loading dialog for the call. Only a result code of "1" moves on: PasswordInputActivity
     * receives type, phone and the verified vcode, and this screen finishes.
     */
    private void doCheckVcode(final String vcode) {
        final LoadingDialog dialog = new LoadingDialog(this);
        dialog.show();
        doCheckVCodeParams params = new doCheckVCodeParams();
        params.setPhone(phone);
        params.setUser_type(MyApplication.getInstance().getUser_type() != null
                && !MyApplication.getInstance().getUser_type().equals("")? MyApplication.getInstance().getUser_type() : "0");
        params.setVcode(vcode);
        params.setType(type);
        // Called after all fields are set, since the access key is built from the params object.
        params.initAccesskey();
        DataServiceHandler.Instance().handle(params, new DataServiceCallBack<BaseResult>() {
            @Override
            public Call<BaseResult> onCall(DataService service, Map<String, Object> params) {
                return service.checkVCode(params);
            }

            @Override
            protected void onComplete() {
                dialog.dismiss();
            }

            @Override
            protected void onDataResult(BaseResult result) {
                dialog.dismiss();
                if (result.getCode().equals("1")){
                    Intent intent = new Intent(mBaseActivity, PasswordInputActivity.class);
                    intent.putExtra("type", type);
                    intent.putExtra("phone", phone);
                    intent.putExtra("vcode", vcode);
                    startActivity(intent);
                    finish();
                }

            }

            @Override
            protected void onError(String code, String msg) {
                // On a server error, the boxes are emptied and focus returns to the first one
                // after the same 300 ms delay used at startup, so the user can type again at once.
                edits_view.cleanCodes();
                edits_view.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        edits_view.getEditTextList().get(0).requestFocus();
                        try {
                            InputMethodManager imm = (InputMethodManager) mBaseActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.showSoftInput(edits_view.getEditTextList().get(0), InputMethodManager.SHOW_IMPLICIT);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                },300);
                dialog.dismiss();
            }

            @Override
            public void onFailure(Call<BaseResult> call, Throwable t) {
                dialog.dismiss();
                Toast.makeText(mBaseActivity, "  网络连接失败，请稍后再试  ", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Binds phone to the current user id with the entered code. A "1" result carries the user as
     * JSON under "userinfo", which is stored and marks the app as logging in. The user then goes
     * to MainActivity if info_state is 1, else to RegisterInfoActivity to finish their profile.
     */
    private void doBindPhone(String vcode){
        loadingDialog.show();

        BindPhoneParams params = new BindPhoneParams();
        params.setUserid("" + MyApplication.getInstance().getId());
        params.setPhone(phone);
        params.setVcode(vcode);
        params.initAccesskey();

        DataServiceHandler.Instance().handle(params, new DataServiceCallBack<LoginResult>() {
            @Override
            public Call<LoginResult> onCall(DataService service, Map<String, Object> params) {
                return service.doBindPhone(params);
            }

            @Override
            protected void onComplete() {
                loadingDialog.dismiss();
            }

            @Override
            protected void onDataResult(LoginResult result) {
                if (result.getCode().equals("1")){
                    ToastUtil.TToast(mBaseActivity, "验证成功");
                    // result.getResult() is parsed into the wrapper below, whose single field
                    // matches the "userinfo" key.
                    BindPhoneUserBean bean = new Gson().fromJson(result.getResult(), BindPhoneUserBean.class);
                    MyApplication.getmUserInfo(mBaseActivity).saveUserInfo(bean.getUserinfo());
                    MyApplication.isLogining = true;
                    if (bean.getUserinfo().getInfo_state() == 1) {
                        // Only users whose info_state is 1 get the auto-login tag. The others are
                        // sent to RegisterInfoActivity with their id and token as strings.
                        myApplication.setAutoLoginTag();
                        startActivity(new Intent(mBaseActivity, MainActivity.class).putExtra("isCheck", 1));
                    } else {
                        startActivity(new Intent(mBaseActivity, RegisterInfoActivity.class)
                                .putExtra("userid", "" + bean.getUserinfo().getUserid())
                                .putExtra("accesstoken", "" + bean.getUserinfo().getAccesstoken()));
                    }
                    finish();
                }else {
                    ToastUtil.TToast(mBaseActivity, result.getMessage());
                }
            }

            @Override
            public void onError(String code, String msg) {
                // Any error code other than "1" clears the saved user info, so a half-finished
                // bind leaves no stored login.
                if (!code.equals("1")){
                    MyApplication.getmUserInfo(mBaseActivity).delUserInfo();
                }
            }

            @Override
            public void onFailure(Call<LoginResult> call, Throwable t) {
                Toast.makeText(mBaseActivity, "  网络连接失败，请稍后再试  ", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Gson target for the bind response; only the userinfo object is read from it.
     */
    private class BindPhoneUserBean {
        private UserInfo userinfo;

        public UserInfo getUserinfo() {
            return userinfo;
        }

        public void setUserinfo(UserInfo userinfo) {
            this.userinfo = userinfo;
        }
    }

    /**
     * Retrofit service used only by changePayPassword: a form-encoded POST to user/changePayPSW,
     * relative to the base URL given to buildRetrofit.
     */
    private interface ChangePayPassword {
        @FormUrlEncoded
        @POST("user/changePayPSW")
        Call<BaseResult> changePayPassword(@FieldMap Map<String, Object> params);
    }

    /**
     * Sends the company id, verification code and hashed new payment password. Passwords that are
     * not exactly 6 characters are rejected locally with a toast, and no request is made.
     */
    private void changePayPassword(String phone, final String vcode,String password){
        final Retrofit retrofit = CommonUtils.buildRetrofit("https://auntapi.example/auntapi/", mBaseActivity);
        ChangePayPassword changePassword = retrofit.create(ChangePayPassword.class);
        //参数
        final ChangePayPasswordParam param = new ChangePayPasswordParam();
        param.setCompanyid(""+ MyApplication.getInstance().getId());
        param.setVcode(vcode);
        if (password.length()==6){
            //md5加密
            for (int i=0;i<3;i++){
                password=CommonUtils.MD5(password);
            }
            param.setNewpaypsw(password);
            // Built after newpaypsw is set, so the access key sees the hashed password.
            param.initAccesskey();
            //请求
            Call<BaseResult> request = changePassword.changePayPassword(CommonUtils.getPostMap(param));
            request.enqueue(new Callback<BaseResult>() {
                @Override
                public void onResponse(Call<BaseResult> call, final Response<BaseResult> response) {
                    // ResultHandler routes the body to onSuccess, onError or onNetError.
                    ResultHandler.Handle(mBaseActivity, response.body(), new ResultHandler.OnHandleListener<BaseResult>() {
                        @Override
                        public void onSuccess(BaseResult result) {
                            // A "1" code records the payment password as set (state 1) in the
                            // stored company info, then closes both the dialog and the activity.
                            // Any other code in onSuccess shows a generic failure toast and leaves
                            // the dialog open.
                            if (result.getCode().equals("1")){
                                MyApplication.getInstance();
                                MyApplication.getmCompanyInfo(MyApplication.getInstance().getApplicationContext()).setPaypswstate(1);
                                MyToast.makeText(getApplicationContext(),"  修改成功  ",Toast.LENGTH_LONG).show();
                                passwordDialog.dismiss();
                                finish();
                            }else {
                                MyToast.makeText(getApplicationContext(),"  修改失败，请稍后再试  ",Toast.LENGTH_LONG).show();
                            }
                        }
                        @Override
                        public void onError(String code, String errorMessage) {
                            // Only codes "2" and "3" get a specific message; other error codes
                            // show nothing here.
                            if (code.equals("2")){
                                MyToast.makeText(mBaseActivity, "  修改失败,验证码错误  ", Toast.LENGTH_SHORT).show();
                            }else if (code.equals("3")){
                                MyToast.makeText(mBaseActivity, "修改失败,验证码已过期", Toast.LENGTH_SHORT).show();
                            }
                        }
                        @Override
                        public void onNetError() {

                        }
                    });
                }
                @Override
                public void onFailure(Call<BaseResult> call, Throwable t) {
                    try {
                        // Wrapped in try/catch because Log.e can throw when t.getMessage() returns
                        // null, and the toast should still appear.
                        Log.e("net", t.getMessage());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    MyToast.makeText(mBaseActivity, "  当前网络不稳定，请稍后再试  ", Toast.LENGTH_SHORT).show();
                }
            });
        }else {
            MyToast.makeText(getApplicationContext(),"  密码长度为6位  ",Toast.LENGTH_LONG).show();
        }
    }

    private SMSBroadcastReceiver mSMSBroadcastReceiver;

    /**
     * Registers a receiver for incoming SMS broadcasts at the highest priority the filter accepts.
     * Each message is passed to CommonUtils.getDynamicPassword with length 6, and the result fills
     * the input boxes. Filling them that way can trigger completedInput just as typing would.
     */
    private void initSMSBroadcastReceiver() {
        mSMSBroadcastReceiver = new SMSBroadcastReceiver();
        // 实例化过滤器并设置要过滤的广播
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.provider.Telephony.SMS_RECEIVED");
        intentFilter.setPriority(Integer.MAX_VALUE);
        registerReceiver(mSMSBroadcastReceiver, intentFilter);
        //设置回调函数来监听SMS短信接受广播是否触发 一旦触发 其自动回调自定义的函数 这里是对获取短信数据的进行一系列处理的函数
        mSMSBroadcastReceiver.setOnReceivedMessageListener(new SMSBroadcastReceiver.MessageListener()
        {
            @Override
            public void onReceived(String message) {
                Log.i("message", "SMS received");
                String dynamicPassword = CommonUtils.getDynamicPassword(message, 6);
                edits_view.giveVCode(dynamicPassword);
            }
        });
    }
}
