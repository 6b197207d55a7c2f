/*
 * Login screen for personal users, with a phone-and-password path and QQ and WeChat sign-in.
 * Opening the screen first ends any current session: it clears the stored user info and the other
 * tracked activities, then fills the fields from the "my_save" preferences. The login button
 * checks the password length and hashes it three times with CommonUtils.MD5. It then sends the
 * phone and the lowercased hash through DataServiceHandler. On success it stores the returned user
 * info and opens either the main screen or the required-info registration screen. The QQ path gets
 * a token, then the profile, and passes nickname, avatar, openid and unionid to ThirdLoginHelper.
 */
package com.fenrotix.auntserver.view.login;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.tencent.connect.UserInfo;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;
import com.fenrotix.auntserver.MyApplication;
import com.fenrotix.auntserver.R;
import com.fenrotix.auntserver.Result.BaseResult;
import com.fenrotix.auntserver.Utils.CommonUtils;
import com.fenrotix.auntserver.Utils.ToastUtil;
import com.fenrotix.auntserver.Utils.injects.ContentView;
import com.fenrotix.auntserver.Utils.injects.InjectUtil;
import com.fenrotix.auntserver.Utils.injects.ViewById;
import com.fenrotix.auntserver.dataservices.DataService;
import com.fenrotix.auntserver.dataservices.DataServiceCallBack;
import com.fenrotix.auntserver.dataservices.DataServiceHandler;
import com.fenrotix.auntserver.params.doLoginParams;
import com.fenrotix.auntserver.qqapi.ThirdLoginHelper;
import com.fenrotix.auntserver.view.base.BaseInjectActivity;
import com.fenrotix.auntserver.view.base.MainActivity;
import com.fenrotix.auntserver.view.dialog.LoadingDialog;
import com.fenrotix.auntserver.view.register.PersonalRegisterActivity;
import com.fenrotix.auntserver.view.register.PersonalRegisterRequiredInfoActivity;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;

/**
 * The layout comes from this annotation. The annotated fields stay null until InjectUtil.inject
 * runs in findViews, and initViews and addListeners both dereference them.
 */
@ContentView(R.layout.activity_personal_login)
public class PersonalLoginActivity extends BaseInjectActivity implements View.OnClickListener{

    @ViewById(R.id.btn_company_login)
    private TextView btnCompanyLogin;

    @ViewById(R.id.et_phone)
    private EditText etPhone;

    @ViewById(R.id.et_password)
    private EditText etPassword;

    @ViewById(R.id.btn_forget_password)
    private TextView btnForgetPassword;

    @ViewById(R.id.btn_login)
    private Button btnLogin;

    @ViewById(R.id.btn_register)
    private TextView btnRegister;

    @ViewById(R.id.btn_weibo_login)
    private ImageView btnWeiboLogin;

    @ViewById(R.id.btn_wechat_login)
    private ImageView btnWechatLogin;

    @ViewById(R.id.btn_qq_login)
    private ImageView btnQQLogin;

    /**
     * Created in initViews, shown by doLogin, and dismissed on request completion, on network
     * failure and in onDestroy.
     */
    private LoadingDialog dialog;

    /**
     * Backed by the "my_save" preferences file, which holds the keys save_phone and save_pass.
     * initViews creates it once and saveUserInfo reuses it.
     */
    SharedPreferences.Editor editor;
    SharedPreferences my_save;

    @Override
    protected void findViews(Bundle savedInstanceState) {
        super.findViews(savedInstanceState);
        InjectUtil.inject(this);
    }

    @Override
    protected void initViews() {
        super.initViews();
        dialog = new LoadingDialog(this);
        // Reaching this screen logs the user out: the exit tag is set, the stored user info is
        // deleted and the tracked activities are cleared. This activity is removed from the
        // tracked list before removeAllActivity runs.
        myApplication.setExitLoginTag();
        MyApplication.getmUserInfo(mBaseActivity).delUserInfo();
        myApplication.removeCurrentActivity(this);
        myApplication.removeAllActivity();
        my_save = getSharedPreferences("my_save", MODE_PRIVATE); // 实例化SharedPreferences对象（第一步）
        editor = my_save.edit(); // 实例化SharedPreferences.Editor对象（第二步）

        // Prefills only when a phone was saved. The saved password is restored with it, and an
        // empty string is used if it is missing.
        if (!my_save.getString("save_phone", "").equals("")) {
            etPhone.setText(my_save.getString("save_phone", ""));
            etPassword.setText(my_save.getString("save_pass", ""));
        }
    }

    @Override
    protected void addListeners() {
        super.addListeners();
        btnCompanyLogin.setOnClickListener(this);
        btnLogin.setOnClickListener(this);
        btnRegister.setOnClickListener(this);
        btnForgetPassword.setOnClickListener(this);
        btnWeiboLogin.setOnClickListener(this);
        btnWechatLogin.setOnClickListener(this);
        btnQQLogin.setOnClickListener(this);
    }

    @Override
    protected void requestOnCreate() {
        super.requestOnCreate();
        CommonUtils.checkPrivateDialog(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // dialog is assigned in initViews, so this dismiss relies on initViews having run.
        dialog.dismiss();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_company_login: {
                Intent intent = new Intent(this, CompanyLoginActivity.class);
                startActivity(intent);
                // Finishing takes this screen off the back stack, so pressing back from company
                // login does not return here.
                finish();
                break;
            }
            case R.id.btn_login: {
                // Allows 6 to 20 characters, bounds included. The length is taken from the
                // untrimmed text while doLogin trims it, so "  abcd" counts 6 here but sends a
                // 4-character password.
                if (etPassword.getText().toString().length() <= 20 && etPassword.getText().toString().length() >= 6) {
                    doLogin();
                } else {
                    Toast.makeText(this, "  密码长度在6-20位  ", Toast.LENGTH_LONG).show();
                }
                break;
            }
            case R.id.btn_register: {
                // "0" is the same value stored as the user type after a successful personal login.
                Intent intent = new Intent(this, PersonalRegisterActivity.class).putExtra("type", "0");
                startActivity(intent);
                break;
            }
            case R.id.btn_forget_password: {
                Intent intent = new Intent(this, ForgetPasswordActivity.class);
                intent.putExtra("type", "0");
                startActivity(intent);
                break;
            }
            case R.id.btn_qq_login:
                doLoginByQQ();
                break;
            case R.id.btn_weibo_login:
                break;
            case R.id.btn_wechat_login:
                // Without WeChat installed only a toast is shown. Otherwise
                // MyApplication.isWxLogin is set before the auth request goes out.
                if (!CommonUtils.isWeixinAvilible(getApplicationContext())) {
                    ToastUtil.show(this, "您未安装微信");
                    break;
                }
                MyApplication.isWxLogin = true;
                doLoginByWechat();
                break;
            default:
                break;
        }
    }

    /**
     * commit writes synchronously. The password is stored exactly as typed, not hashed.
     */
    public void saveUserInfo(String p_phone, String p_pass) { // 保存用户登陆信息
        editor.putString("save_phone", p_phone);
        editor.putString("save_pass", p_pass);
        editor.commit();
    }

    private void doLogin() {

        dialog.show();
        String password = etPassword.getText().toString().trim();
        // Each round hashes the previous round's output, so the server receives
        // MD5(MD5(MD5(trimmed password))). It is lowercased below whatever case CommonUtils.MD5
        // returns.
        for (int i = 0; i < 3; i++) {
            password = CommonUtils.MD5(password);
        }
        doLoginParams params = new doLoginParams();
        params.setPhone(etPhone.getText().toString().trim());
        params.setPassword(password.toLowerCase());
        // The handler runs the Call built in onCall and reports through onDataResult or onFailure.
        // onComplete closes the dialog.
        DataServiceHandler.Instance().handle(params, new DataServiceCallBack<BaseResult>() {
            @Override
            public Call<BaseResult> onCall(DataService service, Map<String, Object> params) {
                return service.login(params);
            }

            @Override
            protected void onComplete() {
                dialog.dismiss();
            }

            @Override
            protected void onDataResult(BaseResult data) {
                // Only code "1" counts as success. Any other code shows the server's message and
                // leaves the user on this screen.
                if (data.getCode().equals("1")) {
                    MyApplication.getInstance().setUser_type("0");
                    // result is parsed into resultBean, whose only field is userinfo. That object
                    // is both persisted and used for routing below.
                    resultBean optJson = new Gson().fromJson(data.getResult(), resultBean.class);
                    MyApplication.getmUserInfo(mBaseActivity).saveUserInfo(optJson.getUserinfo());
                    saveUserInfo(
                            etPhone.getText().toString().trim(),
                            etPassword.getText().toString().trim());
                    MyApplication.isLogining = true;
                    // info_state 1 means the profile is complete: auto-login is enabled,
                    // MainActivity opens with isCheck 1, and this screen finishes. Otherwise
                    // userid and accesstoken are passed as strings to the required-info screen,
                    // and this screen stays on the stack.
                    if (optJson.getUserinfo().getInfo_state() == 1) {
                        myApplication.setAutoLoginTag();
                        startActivity(new Intent(getApplicationContext(), MainActivity.class).putExtra("isCheck", 1));
                        finish();
                    } else {
                        Intent intent = new Intent(getApplicationContext(), PersonalRegisterRequiredInfoActivity.class);
                        intent.putExtra("userid", "" + optJson.getUserinfo().getUserid());
                        intent.putExtra("accesstoken", "" + optJson.getUserinfo().getAccesstoken());
                        startActivity(intent);
                    }
                } else {
                    Toast.makeText(PersonalLoginActivity.this, data.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<BaseResult> call, Throwable t) {
                // Guarded so that a failure while logging cannot skip the toast and dismiss below.
                try {
                    Log.e("net", t.getMessage());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Toast.makeText(mBaseActivity, "  网络连接失败，请稍后再试  ", Toast.LENGTH_SHORT).show();
                dialog.dismiss();
            }
        });
    }

    /**
     * Gson target for the login result. Any other keys in the JSON are ignored.
     */
    public class resultBean {

        private com.fenrotix.auntserver.Data.Model.UserInfo userinfo;

        public com.fenrotix.auntserver.Data.Model.UserInfo getUserinfo() {
            return userinfo;
        }

        public void setUserinfo(com.fenrotix.auntserver.Data.Model.UserInfo userinfo) {
            this.userinfo = userinfo;
        }
    }


    /**
     * Sends a WeChat auth request with the snsapi_userinfo scope through the shared wxapi. The
     * response is not handled in this class.
     */
    private void doLoginByWechat() {
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "wechat_sdk_demo_test";
        MyApplication.wxapi.sendReq(req);
    }

    /**
     * Replaced with a new instance each time doLoginByQQ runs.
     */
    private QQIUIListener QQIUILoginListener;

    private class QQIUIListener implements IUiListener {

        @Override
        public void onComplete(Object o) {
            try {
                JSONObject jo = (JSONObject) o;
                // getString throws JSONException when a key is missing, which skips everything
                // below, including the profile request.
                String accessToken = jo.getString("access_token");
                String expiresIn = jo.getString("expires_in");
                String openId = jo.getString("openid");
                if (accessToken != null && expiresIn != null && openId != null) {
                    MyApplication.mTencent.setAccessToken(accessToken, expiresIn);
                    MyApplication.mTencent.setOpenId(openId);
                }
                // The profile request uses the token and openid just set on
                // MyApplication.mTencent, so it must come after those calls.
                UserInfo qqInfo = new UserInfo(null, MyApplication.mTencent.getQQToken());
                qqInfo.getUserInfo(new IUiListener() {
                    @Override
                    public void onComplete(Object response) {
                        JSONObject jsonObject = (JSONObject) response;
                        try {
                            String name = jsonObject.getString("nickname");
                            String imgUrl = jsonObject.getString("figureurl_qq_2");
                            // A missing unionid throws, and ThirdLoginHelper.login is then never
                            // called.
                            String unionid = jsonObject.getString("unionid");
                            Log.e("unionid", "------->" + unionid);
                            // openId comes from the outer login response, while name, avatar and
                            // unionid come from this profile response.
                            ThirdLoginHelper.login(PersonalLoginActivity.this, name, imgUrl, openId, "1", unionid);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(UiError uiError) {
                    }

                    @Override
                    public void onCancel() {
                    }
                });


            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        @Override
        public void onError(UiError uiError) {
            // QQ login errors show the SDK's message. Cancelling does nothing.
            ToastUtil.show(getBaseContext(), uiError.errorMessage);
        }

        @Override
        public void onCancel() {

        }
    }

    private void doLoginByQQ() {
        QQIUILoginListener = new QQIUIListener();
        // Requests the "all" scope and reports to the listener stored above.
        MyApplication.getInstance().loginByQQ(this, "all", QQIUILoginListener);
    }

    private String uid;
    private String token;
    private String userName;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }


}
