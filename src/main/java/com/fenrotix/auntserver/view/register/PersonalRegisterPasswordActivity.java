/*
 * Collects a new password twice, checks it, then picks one of three paths from the "type" intent
 * extra. Type "4" posts the hashed password to a setPassword endpoint through a Retrofit interface
 * declared here. Type "0", when the application user type is "1", forwards phone, vcode and the
 * plain trimmed password to the company registration screen. Any other type registers the user
 * through DataServiceHandler. Both network paths hash the same way, show the loading dialog before
 * the request and dismiss it in their callbacks, and on success open
 * PersonalRegisterRequiredInfoActivity with userid and accesstoken extras before finishing.
 */
package com.fenrotix.auntserver.view.register;

import android.content.Intent;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.fenrotix.auntserver.MyApplication;
import com.fenrotix.auntserver.R;
import com.fenrotix.auntserver.Result.BaseResult;
import com.fenrotix.auntserver.Result.ResultHandler;
import com.fenrotix.auntserver.Utils.CommonUtils;
import com.fenrotix.auntserver.Utils.MyToast;
import com.fenrotix.auntserver.Utils.injects.ContentView;
import com.fenrotix.auntserver.Utils.injects.ViewById;
import com.fenrotix.auntserver.dataservices.DataService;
import com.fenrotix.auntserver.dataservices.DataServiceCallBack;
import com.fenrotix.auntserver.dataservices.DataServiceHandler;
import com.fenrotix.auntserver.params.BindPhoneParams;
import com.fenrotix.auntserver.params.doUserRegisterParams;
import com.fenrotix.auntserver.view.base.BaseInjectActivity;
import com.fenrotix.auntserver.view.dialog.LoadingDialog;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

@ContentView(R.layout.activity_personal_register_password)
public class PersonalRegisterPasswordActivity extends BaseInjectActivity implements View.OnClickListener {
    @ViewById(R.id.et_password)
    private EditText etPassword;
    @ViewById(R.id.et_password2)
    private EditText etPassword2;
    @ViewById(R.id.btn_show)
    private ImageView btnShow;
    @ViewById(R.id.btn_show2)
    private ImageView btnShow2;
    @ViewById(R.id.btn_submit)
    private Button btnSubmit;

    /**
     * Filled from intent extras in getIntentData; they are only sent by doUserRegister and only
     * forwarded by the company branch, and doSetPsd does not use them.
     */
    private String _vcode;
    private String _phone;
    /**
     * Chooses the submit branch; it must be non-null once validation passes, because equals is
     * called on it directly.
     */
    private String type;
    /**
     * Created in initViews and shared by both request paths, which show it before the call and
     * dismiss it from their callbacks.
     */
    private LoadingDialog dialog;

    @Override
    protected void getIntentData() {
        super.getIntentData();
        Intent intent = getIntent();
        _vcode = intent.getStringExtra("vcode");
        _phone = intent.getStringExtra("phone");
        type = intent.getStringExtra("type");
    }

    @Override
    protected void initViews() {
        super.initViews();
        dialog = new LoadingDialog(this);
        btnBack.setVisibility(View.GONE);
    }

    @Override
    protected void addListeners() {
        super.addListeners();
        btnShow.setOnClickListener(this);
        btnShow2.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);
    }

    @Override
    protected void requestOnCreate() {
        super.requestOnCreate();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_show:
                showPassword(btnShow, etPassword);
                break;
            case R.id.btn_show2:
                showPassword(btnShow2, etPassword2);
                break;
            case R.id.btn_submit:
                // Checks run in order: first field empty, first length outside 6..20 inclusive,
                // second field empty, second length, then trimmed equality; "abc12" (5 chars)
                // stops at the length check, while "abcdef" in both fields passes.
                if (CommonUtils.isEmpty(etPassword.getText().toString())) {
                    Toast.makeText(this, "  请输入密码  ", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Length is measured on the untrimmed text but comparison and hashing use trimmed
                // text, so " abcde" (6 chars) passes here and is sent as "abcde".
                if (etPassword.getText().toString().length() > 20 || etPassword.getText().toString().length() < 6) {
                    Toast.makeText(this, "  密码长度在6-20位  ", Toast.LENGTH_LONG).show();
                } else if (CommonUtils.isEmpty(etPassword2.getText().toString())) {
                    Toast.makeText(this, "  请再次输入密码  ", Toast.LENGTH_SHORT).show();
                    return;
                } else if (etPassword2.getText().toString().length() > 20 || etPassword2.getText().toString().length() < 6) {
                    Toast.makeText(this, "  密码长度在6-20位  ", Toast.LENGTH_LONG).show();
                } else if (!etPassword.getText().toString().trim().equals(etPassword2.getText().toString().trim())) {
                    Toast.makeText(this, "  两次密码不一致  ", Toast.LENGTH_SHORT).show();
                } else {
                    // "4" goes to doSetPsd, "0" with user type "1" goes to the company screen, and
                    // every other combination registers.
                    if (type.equals("4")) {
                        doSetPsd();
                    } else if (type.equals("0") && "1".equals(myApplication.getUser_type())) {
                        // The password is passed on unhashed; hashing here happens only inside
                        // doSetPsd and doUserRegister.
                        startActivity(new Intent(this, CompanyRegisterRequiredActivity.class).putExtra("phone",
                                _phone).putExtra("vcode", _vcode).putExtra("password", etPassword2.getText().toString().trim()));
                    } else {
                        doUserRegister();
                    }
                }
                break;
            default:
                break;
        }
    }


    /**
     * The ImageView's tag holds the visible state as a Boolean; a missing tag counts as false, so
     * the first tap shows the text and switches the icon, and each later tap flips both back.
     */
    private void showPassword(ImageView btn, EditText pw_et) {
        Boolean select = (Boolean) btn.getTag();
        select = select == null ? false : select;
        select = !select;
        btn.setImageResource(select ? R.mipmap.eye_open : R.mipmap.eye_close);
        pw_et.setTransformationMethod(select ? HideReturnsTransformationMethod.getInstance() : PasswordTransformationMethod.getInstance());
        btn.setTag(select);
    }


    private void doUserRegister() {
        dialog.show();
        final doUserRegisterParams params = new doUserRegisterParams();
        String s = etPassword.getText().toString().trim();
        // Three rounds give MD5(MD5(MD5(password))), each round hashing the previous output
        // string; doSetPsd repeats the same steps.
        for (int i = 0; i < 3; i++) {
            s = CommonUtils.MD5(s);
        }
        // Lowercasing makes the sent value independent of the letter case CommonUtils.MD5 returns.
        params.setPassword(s.toLowerCase());
        params.setPhone(_phone);
        params.setVcode(_vcode);
        // The handler asks onCall for the Retrofit call, passing the params as a map, and reports
        // back through onDataResult, onComplete or onFailure.
        DataServiceHandler.Instance().handle(params, new DataServiceCallBack<BaseResult>() {
            @Override
            public Call<BaseResult> onCall(DataService service, Map<String, Object> param) {
                return service.userRegister(param);
            }

            @Override
            protected void onDataResult(BaseResult json) {
                // Code "1" means success; the result payload is parsed into ResultBean to read the
                // new userid and accesstoken.
                if (json.getCode().equals("1")) {
                    Gson gson = new Gson();
                    ResultBean result = gson.fromJson(json.getResult(), ResultBean.class);
                    Toast.makeText(PersonalRegisterPasswordActivity.this, "  注册成功  ", Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(PersonalRegisterPasswordActivity.this, PersonalRegisterRequiredInfoActivity.class);
                    // Prefixing with "" turns the int userid into a String extra, so the next
                    // screen must read both extras as strings.
                    intent.putExtra("userid", "" + result.getUserid());
                    intent.putExtra("accesstoken", "" + result.getAccesstoken());
                    PersonalRegisterPasswordActivity.this.startActivity(intent);
                    PersonalRegisterPasswordActivity.this.finish();
                } else {
                    Toast.makeText(PersonalRegisterPasswordActivity.this, json.getMessage(), Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            protected void onComplete() {
                dialog.dismiss();
            }

            // onComplete is not relied on here, so the dialog is dismissed explicitly on network
            // failure.
            @Override
            public void onFailure(Call<BaseResult> call, Throwable t) {
                // Logging sits in a try block so an exception from it cannot skip the toast and
                // dismiss below.
                try {
                    Log.e("net", t.getMessage());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Toast.makeText(mBaseActivity, "  " + "网络连接失败，请稍后再试" + "  ", Toast.LENGTH_SHORT).show();
                dialog.dismiss();
            }
        });
    }


    private void doSetPsd() {

        // A Retrofit instance is built on each call; SetPasswordService paths are resolved against
        // this base.
        Retrofit retrofit = CommonUtils.buildRetrofit("https://www.host.example/auntapi/", mBaseActivity);

        SetPasswordService API = retrofit.create(SetPasswordService.class);

        BindPhoneParams params = new BindPhoneParams();
        // The user id comes from the application instance, not from the intent.
        params.setUserid("" + MyApplication.getInstance().getId());
        String s = etPassword.getText().toString().trim();
        for (int i = 0; i < 3; i++) {
            s = CommonUtils.MD5(s);
        }
        params.setPassword(s.toLowerCase());
        params.initAccesskey();

        dialog.show();

        // getPostMap turns the params object into the form fields that @FieldMap sends.
        API.setPassword(CommonUtils.getPostMap(params)).enqueue(new Callback<BaseResult>() {
            @Override
            public void onFailure(Call<BaseResult> call, Throwable t) {
                dialog.dismiss();
                try {
                    Log.e("net", t.getMessage());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                MyToast.makeText(mBaseActivity, "  当前网络不稳定，请稍后再试  ", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(Call<BaseResult> call, Response<BaseResult> response) {
                // Dismissed first in both callbacks so the dialog closes whatever ResultHandler
                // then does.
                dialog.dismiss();
                ResultHandler.Handle(mBaseActivity, response.body(), new ResultHandler.OnHandleListener<BaseResult>() {
                    @Override
                    public void onSuccess(BaseResult p) {
                        // ResultHandler has already routed the body to onSuccess, yet success
                        // still requires code "1".
                        if (p.getCode().equals("1")) {

                            MyToast.makeText(mBaseActivity, "  设置密码成功  ", Toast.LENGTH_SHORT).show();
                            Intent intent = new Intent(getApplicationContext(), PersonalRegisterRequiredInfoActivity.class);
                            // Unlike registration, userid and accesstoken are read from stored
                            // user info rather than from the response.
                            intent.putExtra("userid", MyApplication.getmUserInfo(mBaseActivity).getUserid() + "");
                            intent.putExtra("accesstoken", MyApplication.getmUserInfo(mBaseActivity).getAccesstoken() + "");
                            startActivity(intent);
                            finish();

                        } else {
                            MyToast.makeText(mBaseActivity, "设置失败,短信验证码错误或者已过期", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(String code, String message) {
                        // Only code "3" shows a message; other error codes and onNetError show
                        // nothing.
                        if (code.equals("3")) {
                            MyToast.makeText(mBaseActivity, "设置失败,短信验证码错误或者已过期", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onNetError() {

                    }

                });
            }


        });
    }

    /**
     * Form-encoded POST to user/setPassword relative to the Retrofit base; each map entry is sent
     * as one form field.
     */
    private interface SetPasswordService {
        @FormUrlEncoded
        @POST("user/setPassword")
        Call<BaseResult> setPassword(@FieldMap Map<String, Object> param);
    }

    /**
     * Gson target for the registration result payload, holding the userid and accesstoken read
     * after a successful register.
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
}
