/*
 * A password-entry screen that runs after phone verification and, depending on the intent's type
 * and the identity stored in MyApplication, registers, changes the password, or forwards to
 * company registration. getIntentData fills the phone, code and type fields; initViews, the
 * listeners and the request methods all read them, so it must run before they do. Passwords are
 * hashed with three MD5 rounds before any request, while the typed text is saved to the "my_save"
 * preferences for automatic login. A successful registration, or a password change for identity 1,
 * chains into doLogin, which stores the returned user info and opens either the main screen or the
 * registration-info screen.
 */
package com.fenrotix.auntserver.view.register_login;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.fenrotix.auntserver.Data.Model.UserInfo;
import com.fenrotix.auntserver.MyApplication;
import com.fenrotix.auntserver.R;
import com.fenrotix.auntserver.Result.BaseResult;
import com.fenrotix.auntserver.Utils.CommonUtils;
import com.fenrotix.auntserver.Utils.ToastUtil;
import com.fenrotix.auntserver.dataservices.DataService;
import com.fenrotix.auntserver.dataservices.DataServiceCallBack;
import com.fenrotix.auntserver.dataservices.DataServiceHandler;
import com.fenrotix.auntserver.params.ChangePasswordParam;
import com.fenrotix.auntserver.params.doLoginParams;
import com.fenrotix.auntserver.params.doUserRegisterParams;
import com.fenrotix.auntserver.view.base.BaseActivity;
import com.fenrotix.auntserver.view.base.MainActivity;
import com.fenrotix.auntserver.view.dialog.LoadingDialog;
import com.fenrotix.auntserver.view.register.CompanyRegisterRequiredActivity;

import java.util.Map;

import retrofit2.Call;

public  class PasswordInputActivity extends BaseActivity {

    TextView next_tv;
    ImageView back_im;
    TextView small_title_tv;
    TextView change_phone_tv;
    ImageView password_im;
    EditText password_et;
    TextView big_title_tv;

    private String _vcode;   //验证码vcode
    private String _phone;   //用户输入的手机号
    private String type;   //从验证码传过来的type  0:是注册  1:是修改密码
    private LoadingDialog dialog;
    /**
     * Only the values 1 and 2 lead to a request; changePassword maps 1 to user_type "0" and 2 to
     * user_type "1" and stops on anything else.
     */
    private int  choose_type;//从MyApplication中获取选择的身份

    SharedPreferences my_save;//保存账号密码等信息
    /**
     * A single editor is created in initViews and shared by every saveUserInfo call, so
     * saveUserInfo must not run before initViews.
     */
    SharedPreferences.Editor editor;

    @Override
    protected void getIntentData() {
        super.getIntentData();
        // A missing extra gives null; an empty or null phone is handled in initViews by showing an
        // empty label.
        _vcode = getIntent().getStringExtra("vcode");
        _phone = getIntent().getStringExtra("phone");
        type = getIntent().getStringExtra("type");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses a loading dialog that is still showing when the screen is destroyed, for
        // example when finish() runs from a callback while the dialog is up.
        closeLoading();
    }

    @Override
    protected void findViews(Bundle savedInstanceState) {//按照布局找id
        super.findViews(savedInstanceState);
        // The layout must be set before the findViewById calls below, or each lookup returns null.
        setContentView(R.layout.activity_password_input);
        next_tv = (TextView) findViewById(R.id.next_tv);
        back_im = (ImageView) findViewById(R.id.back_im);
        small_title_tv = (TextView) findViewById(R.id.small_title_tv);
        change_phone_tv = (TextView) findViewById(R.id.change_phone_tv);
        password_im = (ImageView) findViewById(R.id.password_im);
        password_et = (EditText) findViewById(R.id.password_et);
        big_title_tv = (TextView) findViewById(R.id.big_title_tv);

    }

    @Override
    protected void initViews() {//设置数据,控制控件
        super.initViews();
        choose_type = MyApplication.getInstance().getChooseIdentity();
        // When a phone is present, the label is the prefix followed by the phone formatted with
        // dividers by CommonUtils; otherwise it is empty.
        small_title_tv.setText(CommonUtils.isEmpty(_phone) ? "" : "当前账号：" + CommonUtils.getAddDividePhoneStr(_phone));
        dialog = new LoadingDialog(mBaseActivity);
        // Back presses and outside touches cannot close the dialog, so only closeLoading removes
        // it.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        my_save = getSharedPreferences("my_save", Context.MODE_PRIVATE);//sharedpreferences保存的文件名为my_save
        editor = my_save.edit();
        // Selected state is only the visual enabled look driven by the text watcher; the button
        // stays clickable, so onClick repeats the checks.
        next_tv.setSelected(false);
        // The 300 ms delay lets the field attach and lay out before focus and the soft keyboard
        // are requested; the try block keeps a failure of the input service from ending the
        // screen.
        password_et.postDelayed(new Runnable() {
            public void run() {
                password_et.requestFocus();
                try {
                    InputMethodManager imm = (InputMethodManager) mBaseActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(password_et, InputMethodManager.SHOW_IMPLICIT);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 300);


    }

    /**
     * isLead true writes the lead_save_phone and lead_save_pass keys used by identity 2; false
     * writes save_phone and save_pass. commit() writes to disk before returning.
     */
    public void saveUserInfo(String user_phone, String user_pswd, boolean isLead) {//保存账号密码,为自动登录做准备
        if(isLead){
            editor.putString("lead_save_phone",user_phone);
            editor.putString("lead_save_pass",user_pswd);
            editor.commit();
        }else {
            editor.putString("save_phone",user_phone);
            editor.putString("save_pass",user_pswd);
            editor.commit();
        }
    }

    private void closeLoading() {
        // Checks for null because the dialog only exists after initViews, and checks isShowing so
        // that repeated calls from several callbacks do nothing extra.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    private void showLoading() {
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }
    @Override
    protected void addListeners() {//添加按钮监听和文本变化监听等
        super.addListeners();
        change_phone_tv.setOnClickListener(new View.OnClickListener() {//更换账号监听
            @Override
            public void onClick(View v) {
                // Opens identity selection without finishing this screen, so Back returns here.
                startActivity(new Intent(mBaseActivity, ChooseIdentityActivity.class));
            }
        });

        password_et.addTextChangedListener(new TextWatcher() {//密码文本变化监听
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {}
            @Override
            public void afterTextChanged(Editable editable) {
                // Length bounds are inclusive and use the untrimmed text: 5 characters leaves Next
                // unselected, 6 or 20 selects it, and 21 unselects it again.
                if (CommonUtils.isEmpty(password_et.getText().toString()) || password_et.getText().toString().length() < 6 || password_et.getText().toString().length() > 20) {
                    next_tv.setSelected(false);
                } else {
                    next_tv.setSelected(true);
                }
            }
        });

        next_tv.setOnClickListener(new View.OnClickListener() {//下一步按钮监听
            @Override
            public void onClick(View v) {
                // Repeats the 6 to 20 rule at click time because an unselected button still
                // receives clicks.
                if(CommonUtils.isEmpty(password_et.getText().toString())){
                    ToastUtil.TToast(mBaseActivity, "  请输入密码  ");
                    return;
                }else if(password_et.getText().toString().length() > 20 || password_et.getText().toString().length() < 6){
                    ToastUtil.TToast(mBaseActivity, "  密码长度在6-20位  ");
                    return;
                }
                if(CommonUtils.isEmpty(password_et.getText().toString())){
                    ToastUtil.TToast(mBaseActivity, "  请再次输入密码  ");
                    return;
                }else if(password_et.getText().toString().length() > 20 || password_et.getText().toString().length() < 6){
                    ToastUtil.TToast(mBaseActivity, "  密码长度在6-20位  ");
                    return;
                }

                // Type "0" with identity 2 makes no request here: it saves the trimmed password
                // under the lead keys and passes phone, code and password to company registration.
                // Type "0" with identity 1 registers. Type "1" changes the password for any
                // identity, and other combinations do nothing.
                if(type.equals("0")&&choose_type==2){
                    saveUserInfo(_phone,password_et.getText().toString().trim(),true);
                    startActivity(new Intent(mBaseActivity, CompanyRegisterRequiredActivity.class)
                            .putExtra("phone",_phone)
                            .putExtra("vcode",_vcode)
                            .putExtra("password",password_et.getText().toString().trim()));
                    finish();
                }else if(type.equals("0")&&choose_type==1){
                    doUserRegister();//注册
                }else if(type.equals("1")){//修改密码
                    changePassword();
                }
            }
        });

        password_im.setOnClickListener(new View.OnClickListener() {//密码显示监听
            @Override
            public void onClick(View v) {
                showPassword();
            }
        });

        back_im.setOnClickListener(new View.OnClickListener() {//返回按钮监听
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void showPassword() {
        // The field's tag records whether the text is visible; null on the first tap counts as
        // hidden, so the first tap reveals the text.
        Boolean isSel = (Boolean) password_et.getTag();
        if (isSel == null) {
            isSel = false;
        }
        isSel = !isSel;
        password_im.setSelected(isSel);
        password_et.setTransformationMethod(
                isSel ? HideReturnsTransformationMethod.getInstance() : PasswordTransformationMethod.getInstance()
        );
        // Changing the transformation method moves the cursor, so it is put back at the end of the
        // text.
        password_et.setSelection(password_et.getText().length());
        password_et.setTag(isSel);
    }

    private void doUserRegister() {
        showLoading();
        doUserRegisterParams params=new doUserRegisterParams();
        String pass = password_et.getText().toString().trim();
        // The trimmed text is hashed three times in a row, MD5(MD5(MD5(text))), then lowercased.
        // The same steps appear in changePassword and doLogin, so all three requests send the same
        // value for the same typed password.
        for (int i = 0; i < 3; i++) {
            pass = CommonUtils.MD5(pass);
        }
        params.setPassword(pass.toLowerCase());
        params.setPhone(_phone);
        params.setVcode(_vcode);
        // onCall chooses the register endpoint, and onComplete closes the dialog. A result code of
        // "1" then calls doLogin, which shows the dialog again for the login request.
        DataServiceHandler.Instance().handle(params, new DataServiceCallBack<BaseResult>() {
            @Override
            public Call<BaseResult> onCall(DataService service, Map<String, Object> parms) {
                return service.userRegister(parms);
            }
            @Override
            protected void onComplete() {
                PasswordInputActivity.this.closeLoading();
            }
            @Override
            protected void onDataResult(BaseResult result) {
                if (result.getCode().equals("1")) {
                    ToastUtil.TToast(mBaseActivity, "  注册成功  ");
                    doLogin();
                } else {
                    Toast.makeText(mBaseActivity, result.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
            @Override
            public void onFailure(Call<BaseResult> call, Throwable t) {
                try {
                    Log.e("net", t.getMessage());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Toast.makeText(mBaseActivity, "  网络连接失败，请稍后再试  ", Toast.LENGTH_SHORT).show();
                // The failure path closes the dialog itself as well as reporting the error.
                closeLoading();
            }
        });
    }
    /**
     * Extends the base result with a numeric user id and an access token.
     */
    private class ResultBean extends BaseResult {

        private int userid;
        private String accesstoken;

        public int getUserid() {
            return userid;
        }

        public void setUserid(int userid) {
            this.userid = userid;
        }

        public String getAccesstoken() {
            return accesstoken;
        }

        public void setAccesstoken(String accesstoken) {
            this.accesstoken = accesstoken;
        }
    }

    private void changePassword() {
        showLoading();
        ChangePasswordParam params = new ChangePasswordParam();
        params.setPhone(_phone);
        params.setVcode(_vcode);

        String pass = password_et.getText().toString().trim();
        for (int i = 0; i < 3; i++) {
            pass = CommonUtils.MD5(pass);
        }
        params.setNewpsw(pass.toLowerCase());

        // Identity 1 is sent as user_type "0" and identity 2 as "1". Any other value stops before
        // the request and closes the dialog opened a few lines above.
        if (choose_type == 1) {
            params.setUser_type("0");
        } else if (choose_type == 2) {
            params.setUser_type("1");
        } else {
            ToastUtil.TToast(mBaseActivity,"未选择身份！请返回选择");
            closeLoading();
            return;
        }
        params.initAccesskey();
        DataServiceHandler.Instance().handle(params, new DataServiceCallBack<BaseResult>() {
            @Override
            public Call<BaseResult> onCall(DataService service, Map<String, Object> parms) {
                return service.changePassword(parms);
            }

            @Override
            protected void onDataResult(BaseResult result) {
                Toast.makeText(mBaseActivity, "  密码修改成功  ", Toast.LENGTH_SHORT).show();
                if (choose_type == 2) {//团队长用公司登录
                    saveUserInfo(_phone, password_et.getText().toString().trim(), true);
                    startActivity(new Intent(mBaseActivity, PasswordLogin.class).putExtra("phone", _phone));
                    finish();
                    return;
                }
                doLogin();
            }

            @Override
            protected void onComplete() {
                closeLoading();
            }

            @Override
            protected void onError(String state, String msg) {
                // Server errors with a blank message produce no toast.
                if (!"".equals(msg.trim())) {
                    Toast.makeText(mBaseActivity, msg, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<BaseResult> call, Throwable t) {
                Toast.makeText(mBaseActivity, "  网络连接失败，请稍后再试  ", Toast.LENGTH_SHORT).show();

            }
        });
    }


    /**
     * Used after a successful registration and after a password change for identities other than
     * 2; it hashes the current field text the same way as the other requests.
     */
    private void doLogin() {
        showLoading();
        String pass = password_et.getText().toString().trim();
        for (int i = 0; i < 3; i++) {
            pass = CommonUtils.MD5(pass);
        }
        doLoginParams params = new doLoginParams();
        params.setPhone(_phone);
        params.setPassword(pass.toLowerCase());
        DataServiceHandler.Instance().handle(params, new DataServiceCallBack<BaseResult>() {
            @Override
            public Call<BaseResult> onCall(DataService service, Map<String, Object> parms) {
                return service.login(parms);
            }
            @Override
            protected void onComplete() {
                PasswordInputActivity.this.closeLoading();
            }
            @Override
            protected void onDataResult(BaseResult result) {
                if (result.getCode().equals("1")) {
                    // On success the application user type is set to "0" for every identity.
                    MyApplication.getInstance().setUser_type("0");
                    Gson gson=new Gson();
                    // The result payload is parsed with Gson into PasswordLogin's bean, whose
                    // userinfo field holds the user record that is then persisted through
                    // MyApplication.
                    PasswordLogin.UserInfoResultBean userResult=gson.fromJson(result.getResult(), PasswordLogin.UserInfoResultBean.class);

                    MyApplication.getmUserInfo(mBaseActivity).saveUserInfo(userResult.getUserinfo());
                    // The typed password, not the hash, is stored for later automatic login:
                    // identity 1 uses the plain keys and identity 2 the lead keys.
                    if(choose_type==1){//保存密码
                        saveUserInfo(_phone,password_et.getText().toString().trim(),false);
                    }else if(choose_type==2){//保存密码,供引导自动登录使用
                        saveUserInfo(_phone,password_et.getText().toString().trim(),true);
                    }
                    MyApplication.isLogining = true;
                    // An info_state of 1 sets the auto-login tag and opens the main screen with
                    // isCheck set to 1. Any other state opens RegisterInfoActivity, passing userid
                    // and accesstoken as strings: concatenating with "" turns a user id of 42 into
                    // "42".
                    if (userResult.getUserinfo().getInfo_state() == 1) {
                        myApplication.setAutoLoginTag();
                        startActivity(new Intent(getApplicationContext(), MainActivity.class).putExtra("isCheck",1));
                        finish();
                    } else {
                        Intent intent = new Intent(getApplicationContext(), RegisterInfoActivity.class);
                        intent.putExtra("userid",""+userResult.getUserinfo().getUserid());
                        intent.putExtra("accesstoken",""+userResult.getUserinfo().getAccesstoken());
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
                    Log.e("net",t.getMessage());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Toast.makeText(mBaseActivity, "  网络连接失败，请稍后再试  ", Toast.LENGTH_SHORT).show();
                closeLoading();
            }
        });
    }
    /**
     * Holds a single userinfo field, matching a JSON object of the form {"userinfo": {...}}.
     */
    public class UserInfoResultBean{
        private UserInfo userinfo;

        public UserInfo getUserinfo() {
            return userinfo;
        }

        public void setUserinfo(UserInfo userinfo) {
            this.userinfo = userinfo;
        }
    }
}
