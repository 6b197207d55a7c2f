/*
 * Phone-and-SMS-code screen whose Next button follows one of three paths chosen by the "type"
 * intent extra. Type "4" binds the phone to the logged-in user, then checks whether a password
 * exists and routes to the password, main or required-info screen. Type "6" opens a six-digit
 * pay-password dialog and posts the triple-MD5 hash with the code. Any other type checks the code
 * and hands phone, code and type to PersonalRegisterPasswordActivity. Getting a code or pressing
 * Next needs the agreement toggle selected, which is persisted between visits, and each successful
 * code request starts a 60-second countdown that hides the get-code button.
 */
package com.fenrotix.auntserver.view.register;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.fenrotix.auntserver.Data.Model.UserInfo;
import com.fenrotix.auntserver.MyApplication;
import com.fenrotix.auntserver.R;
import com.fenrotix.auntserver.Result.BaseResult;
import com.fenrotix.auntserver.Result.LoginResult;
import com.fenrotix.auntserver.Result.ResultHandler;
import com.fenrotix.auntserver.Utils.CommonUtils;
import com.fenrotix.auntserver.Utils.MyToast;
import com.fenrotix.auntserver.Utils.ToastUtil;
import com.fenrotix.auntserver.Utils.injects.ContentView;
import com.fenrotix.auntserver.Utils.injects.ViewById;
import com.fenrotix.auntserver.dataservices.DataService;
import com.fenrotix.auntserver.dataservices.DataServiceCallBack;
import com.fenrotix.auntserver.dataservices.DataServiceHandler;
import com.fenrotix.auntserver.params.AdviseParam;
import com.fenrotix.auntserver.params.BindPhoneParams;
import com.fenrotix.auntserver.params.ChangePayPasswordParam;
import com.fenrotix.auntserver.params.doCheckVCodeParams;
import com.fenrotix.auntserver.params.doGetVCodeParams;
import com.fenrotix.auntserver.view.WebViewActivity;
import com.fenrotix.auntserver.view.base.BaseInjectActivity;
import com.fenrotix.auntserver.view.base.MainActivity;
import com.fenrotix.auntserver.view.dialog.LoadingDialog;
import com.fenrotix.auntserver.view.dialog.PasswordDialog;
import com.fenrotix.auntserver.view.dialog.RegisterDialog;
import com.fenrotix.auntserver.view.login.PersonalLoginActivity;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

@ContentView(R.layout.acitivity_personal_register)
public class PersonalRegisterActivity extends BaseInjectActivity implements View.OnClickListener {

    @ViewById(R.id.et_phone)
    private EditText etPhone;
    @ViewById(R.id.et_code)
    private EditText etCode;
    @ViewById(R.id.btn_get_code)
    private TextView btnGetCode;
    @ViewById(R.id.tv_countdown)
    private TextView tvCountdown;
    @ViewById(R.id.btn_next)
    private Button btnNext;
    @ViewById(R.id.tv_private)
    private TextView tv_private;
    @ViewById(R.id.read_ht)
    private TextView read_ht;
    @ViewById(R.id.tv_user_agreement)
    private TextView tv_user_agreement;
    @ViewById(R.id.ll_user_agreement)
    private LinearLayout ll_user_agreement;
    /**
     * Starts as an empty string but is replaced by the intent extra, which may be null when the
     * extra is absent; the checks below compare against "4" and "6" in ways that tolerate null.
     */
    private String type = "";
    private LoadingDialog dialog;
    /**
     * Created afresh on each pay-password attempt and shared with the change-password callback,
     * which dismisses it on success.
     */
    private PasswordDialog passwordDialog;
    private RegisterDialog registerDialog;

    @Override
    protected void initViews() {
        super.initViews();
        dialog = new LoadingDialog(this);
        registerDialog = new RegisterDialog(this);
        // Runs after read_ht is available so the saved agreement state can be applied to it.
        initCircleDialog();
    }

    @Override
    protected void addListeners() {
        super.addListeners();
        btnGetCode.setOnClickListener(this);
        btnNext.setOnClickListener(this);
        read_ht.setOnClickListener(this);
        tv_private.setOnClickListener(this);
        tv_user_agreement.setOnClickListener(this);
        // The agreement row is hidden for the bind-phone ("4") and pay-password ("6") flows and
        // shown otherwise, including when type is null; this only reflects the intent if
        // getIntentData has already run.
        if (type != null && type.equals("4")) {
            ll_user_agreement.setVisibility(View.GONE);
        } else if (type != null && type.equals("6")) {
            ll_user_agreement.setVisibility(View.GONE);
        } else {
            ll_user_agreement.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void getIntentData() {
        super.getIntentData();
        type = getIntent().getStringExtra("type");
    }

    private void initCircleDialog() {
        // Restores the agreement toggle from the saved read state, so a user who agreed on an
        // earlier visit starts with it selected.
        if (!Boolean.valueOf(CommonUtils.getReadState(this, "PRIVITE_FILE", "READ_STATE"))) {
            read_ht.setSelected(false);

        } else {
            read_ht.setSelected(true);
        }
    }

    @Override
    protected void requestOnCreate() {
        super.requestOnCreate();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_get_code:
                // The current toggle state is saved before it is checked, so an unselected state
                // is also written back.
                CommonUtils.saveReadState(this, "PRIVITE_FILE", "READ_STATE", read_ht.isSelected());
                if (read_ht.isSelected()) {
                    // getCode still validates the phone number before anything is sent.
                    getCode();
                } else {
                    MyToast.makeText(this, getResources().getString(R.string.server_attention), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.btn_next:
                if (read_ht.isSelected()) {
                    // Type "4" passes the typed phone and code straight to the bind request
                    // without local format checks, unlike the default path.
                    if ("4".equals(type)) { // 绑定手机
                        doBindPhon(etPhone.getText().toString().trim(), etCode.getText().toString().trim());

                    } else if ("6".equals(type)) {// 提现密码
                        chcekPayPws();

                    } else {
                        // 校验验证码
                        checkCode();
                    }
                } else {
                    MyToast.makeText(this, getResources().getString(R.string.server_attention), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.read_ht:
                // Flips the selection and persists it at once, so the stored state always matches
                // the toggle.
                Boolean isRead = !read_ht.isSelected();
                read_ht.setSelected(isRead);
                CommonUtils.saveReadState(this, "PRIVITE_FILE", "READ_STATE", isRead);
                break;
            case R.id.tv_private:
                // Type 1 tells WebViewActivity to load the given address as the privacy page.
                startActivity(new Intent(this, WebViewActivity.class).putExtra("type", 1).putExtra("contentid", "https://www.service.example/other?view=privacyAunt"));
                break;
            case R.id.tv_user_agreement:
                // Type 2 carries no address, leaving WebViewActivity to pick the agreement content
                // itself.
                startActivity(new Intent(this, WebViewActivity.class).putExtra("type", 2));
                break;
        }
    }

    /**
     * Shows a fresh password dialog and requests the keyboard 100 ms later, giving the dialog time
     * to appear; the timer cancels itself after its single run so its thread ends.
     */
    private void chcekPayPws() {
        passwordDialog = new PasswordDialog(this);
        passwordDialog.show();
        passwordDialog.setTitle();
        final Timer timer = new Timer();


        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                passwordDialog.showKeyboard();
                timer.cancel();

            }
        }, 100);

        passwordDialog.setOnOkClickListener(new PasswordDialog.OnOkClickListener() {
            @Override
            public void onOkCLick() {
                // An empty entry is ignored without a message; the dialog stays open for another
                // try.
                String psw = passwordDialog.getPassword();
                if (!CommonUtils.isEmpty(psw))
                    changePayPassword(MyApplication.getmCompanyInfo(MyApplication.getInstance().getApplicationContext()).getPhone(), etCode.getText().toString().trim(), psw);
            }
        });
    }

    private void changePayPassword(String phone, String code, String password) {


        // Builds a Retrofit client for the service base path and binds it to the ChangePayPassword
        // interface declared below.
        ChangePayPassword updatePassword = CommonUtils.buildRetrofit("https://www.service.example/auntapi/", mBaseActivity).create(ChangePayPassword.class);
        ChangePayPasswordParam helper = new ChangePayPasswordParam();
        helper.setCompanyid(MyApplication.getInstance().getId() + "");
        helper.setVcode(code);// 验证码
        // Only exactly six characters proceed; any other length, for example five, shows the
        // length toast and sends nothing.
        if (password.length() == 6) {
            // The password is hashed three times in a row, each MD5 taking the previous digest as
            // input, and only the final digest is sent.
            for (int i = 0; i < 3; i++) {
                password = CommonUtils.MD5(password);
            }
            helper.setNewpaypsw(password);
            helper.initAccesskey();
            Call<BaseResult> update = updatePassword.changePayPassword(CommonUtils.getPostMap(helper));
            update.enqueue(new Callback<BaseResult>() {
                @Override
                public void onResponse(Call<BaseResult> call, Response<BaseResult> response) {
                    // ResultHandler routes the body to onSuccess, onError or onNetError; onSuccess
                    // still checks the code itself.
                    ResultHandler.Handle(mBaseActivity, response.body(), new ResultHandler.OnHandleListener<BaseResult>() {
                        @Override
                        public void onSuccess(BaseResult result) {
                            if (result.getCode().equals("1")) {//成功
                                //修改状态
                                MyApplication.getInstance();
                                // Marks the cached company info as having a pay password, then the
                                // dialog and this screen close.
                                MyApplication.getmCompanyInfo(MyApplication.getInstance().getApplicationContext()).setPaypswstate(1);

                                MyToast.makeText(getApplicationContext(), "  修改成功  ", Toast.LENGTH_LONG).show();
                                passwordDialog.dismiss();
                                finish();
                            } else {
                                MyToast.makeText(getApplicationContext(), "  修改失败，请稍后再试  ", Toast.LENGTH_LONG).show();
                            }
                        }

                        @Override
                        public void onError(String errorCode, String errorMsg) {
                            // Error code "2" means a wrong code and "3" an expired one; any other
                            // error code shows nothing.
                            if (errorCode.equals("2")) {
                                MyToast.makeText(mBaseActivity, "  修改失败,验证码错误  ", Toast.LENGTH_SHORT).show();
                            } else if (errorCode.equals("3")) {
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

                    // Logging is wrapped so that a problem with a missing failure message cannot
                    // stop the toast below.
                    try {
                        Log.e("net", t.getMessage());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    MyToast.makeText(mBaseActivity, "  当前网络不稳定，请稍后再试  ", Toast.LENGTH_SHORT).show();

                }
            });

        } else {
            MyToast.makeText(getApplicationContext(), "  密码长度为6位  ", Toast.LENGTH_LONG).show();

        }
    }

    /**
     * Form-encoded POST to user/changePayPSW whose fields come from the parameter object's post
     * map.
     */
    private interface ChangePayPassword {
        @FormUrlEncoded
        @POST("user/changePayPSW")
        Call<BaseResult> changePayPassword(@FieldMap Map<String, Object> parameters);
    }

    private void getCode() {
        // Only the length is checked here, so any 11-character text is accepted, whereas checkCode
        // uses isMobileNum.
        if (etPhone.getText().toString().trim().length() != 11) {
            Toast.makeText(this, "  手机号码不正确  ", Toast.LENGTH_SHORT).show();
        } else {
            doGetVCode();
        }
    }


    private void doGetVCode() {
        // The loading dialog is dismissed in onComplete or onFailure.
        dialog.show();
        doGetVCodeParams params = new doGetVCodeParams();
        params.setPhone(etPhone.getText().toString().trim());
        // Falls back to user type "0" when the application has none stored or it is empty; the
        // same rule is repeated in doCheckVcode.
        params.setUser_type(MyApplication.getInstance().getUser_type() != null && !MyApplication.getInstance().getUser_type().equals("") ? MyApplication.getInstance().getUser_type() : "0");
        params.setType(type);

        DataServiceHandler.Instance().handle(params, new DataServiceCallBack<BaseResult>() {
            @Override
            public Call<BaseResult> onCall(DataService service, Map<String, Object> parameters) {
                return service.getVCode(parameters);
            }

            @Override
            protected void onComplete() {
                dialog.dismiss();
            }

            @Override
            protected void onDataResult(BaseResult result) {
                // The server message is shown and the countdown started whenever a result arrives,
                // without looking at its code.
                Toast.makeText(PersonalRegisterActivity.this, result.getMessage(), Toast.LENGTH_SHORT).show();
                btnGetCode.setVisibility(View.GONE);
                tvCountdown.setVisibility(View.VISIBLE);
                CodeCountDownTimer codeCountDownTimer;
                // 60 000 ms total with a tick every 1000 ms; the get-code button is hidden
                // meanwhile, so a second timer cannot be started until this one finishes.
                codeCountDownTimer = new CodeCountDownTimer(60 * 1000, 1000);
                codeCountDownTimer.start();
            }

            @Override
            public void onFailure(Call<BaseResult> call, Throwable t) {
                try {
                    Log.e("net", t.getMessage());
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                Toast.makeText(mBaseActivity, "  网络连接失败，请稍后再试  ", Toast.LENGTH_SHORT).show();
                dialog.dismiss();
            }
        });
    }

    private void checkCode() {
        // Phone format is checked before the code is checked for emptiness, so a bad number is
        // reported first.
        if (CommonUtils.isMobileNum(etPhone.getText().toString().trim())) {
            if (!CommonUtils.isEmpty(etCode.getText().toString())) {

                doCheckVcode();

            } else {
                Toast.makeText(PersonalRegisterActivity.this, "  请输入验证码  ", Toast.LENGTH_SHORT).show();

            }
        } else {
            Toast.makeText(PersonalRegisterActivity.this, "  手机号码不正确  ", Toast.LENGTH_SHORT).show();

        }
    }

    private void doCheckVcode() {
        dialog.show();
        doCheckVCodeParams params = new doCheckVCodeParams();
        params.setPhone(etPhone.getText().toString().trim());
        params.setUser_type(MyApplication.getInstance().getUser_type() != null && !MyApplication.getInstance().getUser_type().equals("") ? MyApplication.getInstance().getUser_type() : "0");
        params.setType(type);
        params.setVcode(etCode.getText().toString().trim());

        DataServiceHandler.Instance().handle(params, new DataServiceCallBack<BaseResult>() {
            @Override
            public Call<BaseResult> onCall(DataService service, Map<String, Object> parameters) {
                return service.checkVCode(parameters);
            }

            @Override
            protected void onComplete() {
                dialog.dismiss();
            }

            @Override
            protected void onDataResult(BaseResult result) {
                // Only code "1" moves on; the password screen receives the code, phone and type,
                // and this screen closes.
                if (result.getCode().equals("1")) {
                    //验证成功
                    Intent intent = new Intent(PersonalRegisterActivity.this, PersonalRegisterPasswordActivity.class);

                    //传三个值（验证码,手机号,类型）
                    intent.putExtra("vcode", etCode.getText().toString().trim());
                    intent.putExtra("phone", etPhone.getText().toString().trim());
                    intent.putExtra("type", type);
                    startActivity(intent);
                    finish();
                } else {
                    // On any other code the server message is shown and the user stays here to
                    // retry.
                    Toast.makeText(PersonalRegisterActivity.this, result.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<BaseResult> call, Throwable t) {

                try {
                    Log.e("net", t.getMessage());
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                Toast.makeText(mBaseActivity, "  网络连接失败，请稍后再试  ", Toast.LENGTH_SHORT).show();
                dialog.dismiss();

            }
        });
    }

    //绑定手机

    private void doBindPhon(String phone, String code) {
        dialog.show();
        BindPhoneParams params = new BindPhoneParams();
        // The bind targets the user id held by the application, so a logged-in user is expected.
        params.setUserid(MyApplication.getInstance().getId() + "");
        params.setPhone(phone);
        params.setVcode(code);
        params.initAccesskey();

        // This request returns a LoginResult, whose result field holds JSON with a userinfo
        // object.
        DataServiceHandler.Instance().handle(params, new DataServiceCallBack<LoginResult>() {
            @Override
            public Call<LoginResult> onCall(DataService service, Map<String, Object> parameters) {
                return service.doBindPhone(parameters);
            }

            @Override
            protected void onComplete() {
                System.err.println("请求结束");
                dialog.dismiss();
            }

            @Override
            protected void onDataResult(LoginResult result) {

                if (result.getCode().equals("1")) {
                    //验证成功
                    Gson gson = new Gson();
                    // The JSON result is parsed into resultUserBean and its userinfo saved before
                    // login is flagged and the password check starts.
                    resultUserBean info = gson.fromJson(result.getResult(), resultUserBean.class);
                    MyApplication.getmUserInfo(mBaseActivity).saveUserInfo(info.getUserinfo());
                    MyApplication.isLogining = true;
                    // hasPassword finishes this activity itself once its request settles, so no
                    // finish call is made here.
                    hasPassword(PersonalRegisterActivity.this);
                } else {
                    ToastUtil.show(getApplicationContext(), result.getMessage());
                }
            }

            @Override
            public void onError(String err, String msg) {
                // Any error code other than "1" clears the stored user and sends the user to
                // login; in every case this screen closes.
                if (!err.equals("1")) {
                    //登录失败，身份信息失效,重新登录
                    MyApplication.getmUserInfo(mBaseActivity).delUserInfo();
                    startActivity(new Intent(getApplicationContext(), PersonalLoginActivity.class));
                }
                finish();
            }

            @Override
            public void onFailure(Call<LoginResult> call, Throwable t) {

                try {
                    Log.e("net", t.getMessage());
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                Toast.makeText(mBaseActivity, "  网络连接失败，请稍后再试  ", Toast.LENGTH_SHORT).show();
                //重新登录
                startActivity(new Intent(getApplicationContext(), PersonalLoginActivity.class));
                finish();

            }
        });
    }

    /**
     * 验证码计时器
     */
    private class CodeCountDownTimer extends CountDownTimer {
        public CodeCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division drops the fractional second, so 45 300 ms remaining shows as 45.
            long a = millisUntilFinished / 1000;
            tvCountdown.setText(a + "s后重新获取");
        }

        /**
         * Restores the get-code button with its retry label and clears and hides the countdown
         * text.
         */
        @Override
        public void onFinish() {
            btnGetCode.setText("重新获取");
            btnGetCode.setVisibility(View.VISIBLE);
            tvCountdown.setText("");
            tvCountdown.setVisibility(View.GONE);
        }
    }

    /**
     * Back presses are swallowed, so this screen closes only through the finish calls in the flows
     * above.
     */
    @Override
    public void onBackPressed() {

    }

    /**
     * Static and given a Context, which must be an Activity because every outcome casts it to
     * finish it. A result of 0 opens the password screen with type "4"; otherwise an info_state of
     * 1 sets the auto-login tag and user type "0" and opens the main screen, and any other state
     * opens the required-info screen with the user id and access token.
     */
    private static void hasPassword(Context context) {
        LoadingDialog dialog = new LoadingDialog(context);
        //获取是否设置过密码
        HasPassword hasPasswordService = CommonUtils.buildRetrofit("https://www.service.example/auntapi/", context).create(HasPassword.class);
        AdviseParam param = new AdviseParam();
        param.setUserid(MyApplication.getInstance().getId() + "");//用户ID
        param.initAccesskey();

        // The request carries only the user id and access key from AdviseParam.
        Call<BaseResult> hasPassword = hasPasswordService.hasPassword(CommonUtils.getPostMap(param));
        hasPassword.enqueue(new Callback<BaseResult>() {
            @Override
            public void onResponse(Call<BaseResult> call, Response<BaseResult> response) {
                ResultHandler.Handle(context, response.body(), new ResultHandler.OnHandleListener<BaseResult>() {
                    @Override
                    public void onSuccess(BaseResult data) {
                        Gson gson = new Gson();
                        ResultBeans info = gson.fromJson(data.getResult(), ResultBeans.class);
                        // Zero means no password has been set yet; a result without the field also
                        // parses to 0 and takes this branch.
                        if (info.getHaspassword() == 0) {
                            Intent intent = new Intent(context, PersonalRegisterPasswordActivity.class);
                            intent.putExtra("type", "4");
                            context.startActivity(intent);
                        } else {
                            if (MyApplication.getmUserInfo(MyApplication.getInstance()).getInfo_state() == 1) {
                                //进入主页面，并且记录flag
                                MyApplication.getInstance().setAutoLoginTag();
                                MyApplication.getInstance().setUser_type("0");
                                context.startActivity(new Intent(context, MainActivity.class));
                            } else {
                                Intent intent = new Intent(context, PersonalRegisterRequiredInfoActivity.class);
                                // Both extras are turned into strings by concatenation, so a
                                // missing value arrives as the text "null".
                                intent.putExtra("userid", MyApplication.getmUserInfo(MyApplication.getInstance()).getUserid() + "");
                                intent.putExtra("accesstoken", MyApplication.getmUserInfo(MyApplication.getInstance()).getAccesstoken() + "");
                                context.startActivity(intent);
                            }
                        }
                        ((Activity) context).finish();
                    }

                    // Errors and network problems just close the calling screen without a message.
                    @Override
                    public void onError(String errorCode, String errorMsg) {
                        ((Activity) context).finish();
                    }

                    @Override
                    public void onNetError() {
                        ((Activity) context).finish();
                    }
                });


            }

            @Override
            public void onFailure(Call<BaseResult> call, Throwable t) {
                MyToast.makeText(context, "  网络连接失败，请稍后再试  ", Toast.LENGTH_SHORT).show();
                ((Activity) context).finish();
            }
        });
    }

    /**
     * Form-encoded POST to user/hasPassword, resolved against the same base path as the
     * change-password client.
     */
    private interface HasPassword {
        @FormUrlEncoded
        @POST("user/hasPassword")
        Call<BaseResult> hasPassword(@FieldMap Map<String, Object> parameters);
    }

    /**
     * Gson target for the bind response's result JSON; only its userinfo object is read.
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
     * Gson target for the has-password response; an int field means a missing value reads as 0.
     */
    private class ResultBeans {
        private int haspassword;

        public int getHaspassword() {
            return haspassword;
        }

        public void setHaspassword(int haspassword) {
            this.haspassword = haspassword;
        }
    }
}
