/*
 * Second step of a phone-and-password sign-in, for a phone number that the previous screen passes
 * in the intent. It fills in a remembered password for that phone, enables the next button only
 * for passwords of 6 to 20 characters, and shows the soft keyboard. On next it hashes the password
 * and sends it through DataServiceHandler. Which request it sends depends on MyApplication's
 * chosen identity: 1 calls service.login and 2 calls service.companyLogin. A successful sign-in
 * stores the profile, saves phone and password under keys for that identity, and opens the next
 * activity. Forgot-password and change-phone hand off to other screens.
 */
package com.fenrotix.auntserver.view.register_login;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.fenrotix.auntserver.Data.Model.CompanyInfo;
import com.fenrotix.auntserver.Data.Model.UserInfo;
import com.fenrotix.auntserver.MyApplication;
import com.fenrotix.auntserver.R;
import com.fenrotix.auntserver.Result.BaseResult;
import com.fenrotix.auntserver.Result.CompanyLoginResult;
import com.fenrotix.auntserver.Utils.CommonUtils;
import com.fenrotix.auntserver.Utils.ToastUtil;
import com.fenrotix.auntserver.dataservices.DataService;
import com.fenrotix.auntserver.dataservices.DataServiceCallBack;
import com.fenrotix.auntserver.dataservices.DataServiceHandler;
import com.fenrotix.auntserver.params.CompanyLoginParam;
import com.fenrotix.auntserver.params.doLoginParams;
import com.fenrotix.auntserver.view.base.BaseActivity;
import com.fenrotix.auntserver.view.base.MainActivity;
import com.fenrotix.auntserver.view.dialog.LoadingDialog;

import java.util.Map;

import retrofit2.Call;

public class PasswordLogin extends BaseActivity {

    TextView next_tv;
    ImageView back_im;
    TextView small_title_tv;
    TextView change_phone_tv;
    TextView forget_tv;
    EditText password_et;

    /**
     * Phone number being signed in, taken from the "phone" extra; the login requests, the
     * saved-password match and the forgot-password intent all use it.
     */
    private String _phone;

    /**
     * One non-cancelable dialog shown while a request runs; the helpers below check it before
     * showing or dismissing.
     */
    private LoadingDialog dialog;

    /**
     * The "my_save" preferences file keeps the last phone and password per identity, under save_*
     * keys for identity 1 and lead_save_* keys for identity 2.
     */
    SharedPreferences my_save;
    SharedPreferences.Editor editor;

    private int choose_type;//判断用户的身份


    @Override
    protected void getIntentData() {
        super.getIntentData();
        _phone = getIntent().getStringExtra("phone");
    }

    @Override
    protected void findViews(Bundle savedInstanceState) {
        super.findViews(savedInstanceState);
        setContentView(R.layout.activity_password_login);
        next_tv = (TextView) findViewById(R.id.next_tv);
        back_im = (ImageView) findViewById(R.id.back_im);
        small_title_tv = (TextView) findViewById(R.id.small_title_tv);
        change_phone_tv = (TextView) findViewById(R.id.change_phone_tv);
        password_et = (EditText) findViewById(R.id.password_et);
        forget_tv = (TextView) findViewById(R.id.forget_password_tv);
    }

    @Override
    protected void initViews() {
        super.initViews();
        // Reads _phone, so getIntentData must have run first; with no phone the subtitle stays
        // blank.
        small_title_tv.setText(CommonUtils.isEmpty(_phone) ? "" : "当前账号：" + CommonUtils.getAddDividePhoneStr(_phone));

        // The identity is read once here and cached, so the click handlers use the value from when
        // the screen opened.
        choose_type = MyApplication.getInstance().getChooseIdentity();

        my_save = getSharedPreferences("my_save", MODE_PRIVATE);
        editor = my_save.edit();

        if (choose_type == 1) {
            // The saved password is filled in only when a password exists and the saved phone
            // equals _phone exactly; any other phone starts with an empty field and a disabled
            // button.
            if (!CommonUtils.isEmpty(my_save.getString("save_pass", ""))) {
                if (my_save.getString("save_phone", "").equals(_phone)) {
                    password_et.setText(my_save.getString("save_pass", ""));
                    password_et.setSelection(password_et.getText().length());
                    next_tv.setSelected(true);
                } else {
                    next_tv.setSelected(false);
                }
            } else {
                next_tv.setSelected(false);
            }
        } else if (choose_type == 2) {
            if (!CommonUtils.isEmpty(my_save.getString("lead_save_pass", ""))) {
                if (my_save.getString("lead_save_phone", "").equals(_phone)) {
                    password_et.setText(my_save.getString("lead_save_pass", ""));
                    password_et.setSelection(password_et.getText().length());
                    next_tv.setSelected(true);
                } else {
                    next_tv.setSelected(false);
                }
            } else {
                next_tv.setSelected(false);
            }
        } else {
            next_tv.setSelected(false);
        }

        //跟进弹出一个软键盘
        password_et.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs 300 ms after initViews; any exception from showing the keyboard is caught
                // and printed, and the screen carries on.
                password_et.requestFocus();
                try {
                    InputMethodManager inputManager = (InputMethodManager) mBaseActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.showSoftInput(password_et, InputMethodManager.SHOW_IMPLICIT);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

        }, 300);

        // Taps outside or the back key cannot close the dialog, so it stays up until closeLoading
        // runs.
        dialog = new LoadingDialog(mBaseActivity);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
    }

    @Override
    protected void addListeners() {
        super.addListeners();

        password_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only the length is checked: "abc12" (5 characters) disables the button and
                // "abc123" (6) enables it. setSelected changes the button's selected state only;
                // the click listener still runs for any length.
                if (!CommonUtils.isEmpty(password_et.getText().toString()) && password_et.getText().toString().length() >= 6 && password_et.getText().toString().length() <= 20) {
                    next_tv.setSelected(true);
                } else {
                    next_tv.setSelected(false);
                }
            }
        });

        next_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Identity 1 sends a user login and identity 2 a company login; each has its own
                // callback and saved keys.
                if (choose_type == 1) {
                    doLogin();
                } else if (choose_type == 2) {
                    companyLogin();
                } else {
                    ToastUtil.TToast(mBaseActivity, "未选择身份！请返回选择");
                }
            }
        });

        back_im.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //忘记密码
        forget_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens VCodeActivity with type "1" and the current phone, for either identity.
                if (choose_type == 1 || choose_type == 2) {
                    startActivity(new Intent(mBaseActivity, VCodeActivity.class).putExtra("type", "1")
                            .putExtra("phone", _phone));
                } else {
                    ToastUtil.TToast(mBaseActivity, "未选择身份！请返回选择");
                }
            }
        });

        //更换手机号
        change_phone_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This screen closes, so after picking a new number the user does not come back
                // here.
                startActivity(new Intent(mBaseActivity, PhoneInputActivity.class));
                finish();
            }
        });

    }

    /**
     * 关闭对话框
     */
    private void closeLoading() {
        // Safe to call more than once: a missing or hidden dialog is left alone. onDestroy and
        // both callbacks call it.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    private void showLoading() {
        // Skips show when the dialog is already up, so a second tap on next does not stack
        // dialogs.
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }

    /**
     * 保存登陆信息
     */
    public void saveUserInfo(String phone, String password, boolean isLead) {
        // isLead picks the lead_save_* pair, read back for identity 2, or the save_* pair for
        // identity 1. commit writes synchronously.
        if (isLead) {
            editor.putString("lead_save_phone", phone);
            editor.putString("lead_save_pass", password);
            editor.commit();
        } else {
            editor.putString("save_phone", phone);
            editor.putString("save_pass", password);
            editor.commit();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses the dialog in case a request is still running when the activity is destroyed.
        closeLoading();
    }

    //登陆
    private void doLogin() {
        showLoading();
        doLoginParams loginParam = new doLoginParams();
        loginParam.setPhone(_phone);

        // The trimmed password is hashed three times in a row, each pass hashing the previous
        // digest string.
        String PWD = password_et.getText().toString().trim();

        for (int i = 0; i < 3; i++) {
            PWD = CommonUtils.MD5(PWD);
        }
        // The final digest is lowercased before sending; companyLogin does the same.
        loginParam.setPassword(PWD.toLowerCase());

        DataServiceHandler.Instance().handle(loginParam, new DataServiceCallBack<BaseResult>() {
            @Override
            public Call<BaseResult> onCall(DataService service, Map<String, Object> param) {
                return service.login(param);
            }

            @Override
            protected void onComplete() {
                closeLoading();
            }

            @Override
            protected void onDataResult(BaseResult result) {
                // Only code "1" counts as success; any other code shows the server message and
                // leaves the user on this screen.
                if (result.getCode().equals("1")) {
                    MyApplication.getInstance().setUser_type("0");

                    Gson gs = new Gson();
                    // The result string is parsed as JSON whose "userinfo" object becomes a
                    // UserInfo.
                    UserInfoResultBean bean = gs.fromJson(result.getResult(), UserInfoResultBean.class);

                    MyApplication.getmUserInfo(mBaseActivity).saveUserInfo(bean.getUserinfo());
                    // The plain trimmed text from the field is saved, not the hash, so initViews
                    // can put it back into the field next time.
                    saveUserInfo(_phone, password_et.getText().toString().trim(), false);
                    MyApplication.isLogining = true;

                    // info_state 1 goes to MainActivity with isCheck 1 and sets the auto-login
                    // tag. Any other state opens RegisterInfoActivity instead.
                    if (bean.getUserinfo().getInfo_state() == 1) {
                        myApplication.setAutoLoginTag();
                        startActivity(new Intent(getApplicationContext(), MainActivity.class).putExtra("isCheck", 1));
                        finish();
                    } else {
                        Intent intent = new Intent(getApplicationContext(), RegisterInfoActivity.class);
                        // The string concatenation turns the id and token into strings, and a null
                        // token becomes "null".
                        intent.putExtra("userid", "" + bean.getUserinfo().getUserid());
                        intent.putExtra("accesstoken", "" + bean.getUserinfo().getAccesstoken());
                        startActivity(intent);
                        finish();
                    }
                } else {
                    Toast.makeText(mBaseActivity, result.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<BaseResult> call, Throwable t) {
                try {
                    // Wrapped so that a failure while logging cannot stop the toast and
                    // closeLoading below.
                    Log.e("net", t.getMessage());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Toast.makeText(mBaseActivity, "  网络连接失败，请稍后再试  ", Toast.LENGTH_SHORT).show();
                closeLoading();
            }
        });
    }

    private void companyLogin() {
        showLoading();
        CompanyLoginParam company_param = new CompanyLoginParam();
        company_param.setPhone(_phone);

        String PWD = password_et.getText().toString().trim();
        for (int i = 0; i < 3; i++) {
            PWD = CommonUtils.MD5(PWD);
        }

        company_param.setPassword(PWD.toLowerCase());

        DataServiceHandler.Instance().handle(company_param, new DataServiceCallBack<CompanyLoginResult>() {
            @Override
            public Call<CompanyLoginResult> onCall(DataService service, Map<String, Object> param) {
                return service.companyLogin(param);
            }

            @Override
            protected void onComplete() {
                closeLoading();
            }

            @Override
            protected void onDataResult(CompanyLoginResult result) {
                // Unlike doLogin, no result code is checked here; this callback treats
                // onDataResult as success and leaves other outcomes to onError.
                myApplication.setAutoLoginTag();
                myApplication.setUser_type("1");
                MyApplication.isLogining = true;

                Gson gs = new Gson();
                // Gson fills fields by name, so the JSON key read is "userinfo" even though the
                // accessors are named companyinfo.
                CompanyInfoBean bean = gs.fromJson(result.getResult(), CompanyInfoBean.class);
                MyApplication.getmCompanyInfo(mBaseActivity).saveCompanyInfo(bean.getCompanyinfo());
                saveUserInfo(_phone, password_et.getText().toString().trim(), true);

                Toast.makeText(mBaseActivity, "  登录成功  ", Toast.LENGTH_SHORT).show();
                startActivity(new Intent(getApplicationContext(), MainActivity.class));
                finish();
            }

            @Override
            protected void onError(String code, String message) {
                // A blank message shows nothing. A null message would throw here, since trim is
                // called on it.
                if (!"".equals(message.trim())) {
                    Toast.makeText(mBaseActivity, message, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<CompanyLoginResult> call, Throwable t) {
                // Only a toast. Dismissing the loading dialog is left to onComplete.
                Toast.makeText(mBaseActivity, "  网络连接失败，请稍后再试  ", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Gson target for the user-login result, holding just the "userinfo" object.
     */
    public class UserInfoResultBean {
        private UserInfo userinfo; //用户信息

        public UserInfo getUserinfo() {
            return userinfo;
        }

        public void setUserinfo(UserInfo userinfo) {
            this.userinfo = userinfo;
        }
    }

    /**
     * Gson target for the company-login result. Its field is named userinfo to match the JSON key.
     */
    private class CompanyInfoBean {
        private CompanyInfo userinfo; //公司信息

        public CompanyInfo getCompanyinfo() {
            return userinfo;
        }

        public void setCompanyinfo(CompanyInfo userinfo) {
            this.userinfo = userinfo;
        }
    }

}
