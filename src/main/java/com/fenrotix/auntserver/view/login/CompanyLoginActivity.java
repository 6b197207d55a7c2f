/*
 * Company login form: it checks the phone and password locally, then sends the phone with a hashed
 * password. On a data reply it stores the company info, marks the session as a logged-in company
 * and opens the main screen. Opening the form deletes any stored company info and clears the
 * application's activity list. Other taps switch to personal login, password recovery or company
 * registration.
 */
package com.fenrotix.auntserver.view.login;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.fenrotix.auntserver.Data.Model.CompanyInfo;
import com.fenrotix.auntserver.MyApplication;
import com.fenrotix.auntserver.R;
import com.fenrotix.auntserver.Result.CompanyLoginResult;
import com.fenrotix.auntserver.Utils.CommonUtils;
import com.fenrotix.auntserver.Utils.injects.ContentView;
import com.fenrotix.auntserver.Utils.injects.ViewById;
import com.fenrotix.auntserver.dataservices.DataService;
import com.fenrotix.auntserver.dataservices.DataServiceCallBack;
import com.fenrotix.auntserver.dataservices.DataServiceHandler;
import com.fenrotix.auntserver.params.CompanyLoginParam;
import com.fenrotix.auntserver.view.base.BaseInjectActivity;
import com.fenrotix.auntserver.view.base.MainActivity;
import com.fenrotix.auntserver.view.dialog.LoadingDialog;
import com.fenrotix.auntserver.view.register.PersonalRegisterActivity;

import java.util.Map;

import retrofit2.Call;

@ContentView(R.layout.activity_company_login)
public class CompanyLoginActivity extends BaseInjectActivity implements View.OnClickListener {
    @ViewById(R.id.btn_personal_login)
    private TextView btnPersonalLogin;
    @ViewById(R.id.btn_forget_password)
    private TextView btnForgetPassword;
    @ViewById(R.id.btn_login)
    private Button btnLogin;
    @ViewById(R.id.et_phone)
    private EditText etPhone;
    @ViewById(R.id.et_password)
    private EditText etPassword;

    /**
     * Shown when the request starts, hidden in onComplete and dismissed on network failure.
     */
    private LoadingDialog dialog;

    @ViewById(R.id.tv_company_register)
    private TextView tv_company_register;

    @Override
    protected void initViews() {
        super.initViews();
        dialog = new LoadingDialog(this);

        // Any stored company info is deleted each time the form opens.
        MyApplication.getmCompanyInfo(mBaseActivity).delCompanyInfo();

        // This screen is taken off the application's activity list before removeAllActivity runs
        // on that list.
        myApplication.removeCurrentActivity(this);
        myApplication.removeAllActivity();//清除所有Activity

    }

    @Override
    protected void addListeners() {
        super.addListeners();
        btnPersonalLogin.setOnClickListener(this);
        btnLogin.setOnClickListener(this);
        btnForgetPassword.setOnClickListener(this);
        tv_company_register.setOnClickListener(this);


    }

    @Override
    protected void requestOnCreate() {
        super.requestOnCreate();

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Switching to personal login replaces this screen instead of stacking on top of it.
        if (id == R.id.btn_personal_login) {//切换用户登录
            startActivity(new Intent(this, PersonalLoginActivity.class));
            finish();
        } else if (id == R.id.btn_forget_password) {
            Intent intent = new Intent(this, ForgetPasswordActivity.class);
            // Passes type "1" to the recovery screen, the same value used here as the company user
            // type.
            intent.putExtra("type","1");
            startActivity(intent);
        } else if (id == R.id.btn_login) {
            // The phone must be exactly 11 characters after trimming. The password length counts
            // untrimmed characters and must be 6 to 20, so 5 characters shows the warning and 6
            // proceeds.
            if (etPhone.getText().toString().trim().length() == 11) {
                if (etPassword.getText().length() > 5 && etPassword.getText().length() <= 20) {
                    companyLogin();
                } else {
                    Toast.makeText(this, "  密码在6-20位  ", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(this, "  手机号码不正确  ", Toast.LENGTH_SHORT).show();
            }
        } else if (id == R.id.tv_company_register) {//去注册
            // Registration opens with the user type set to "1" and type "0" passed as an extra.
            myApplication.setUser_type("1");
            startActivity(new Intent(this, PersonalRegisterActivity.class).putExtra("type","0"));
        }
    }


    private void companyLogin() {
        dialog.show();
        CompanyLoginParam companyLoginParam = new CompanyLoginParam();
        companyLoginParam.setPhone(etPhone.getText().toString().trim());

        // The trimmed password is hashed three times in a row, each round hashing the previous
        // digest, and the result is lowercased before sending.
        String passward = etPassword.getText().toString().trim();

        for (int i = 0; i < 3; i++) {
            passward = CommonUtils.MD5(passward);
        }

        companyLoginParam.setPassword(passward.toLowerCase());

        DataServiceHandler.Instance().handle(companyLoginParam, new DataServiceCallBack<CompanyLoginResult>() {
            @Override
            public Call<CompanyLoginResult> onCall(DataService dateService, Map<String, Object> posMap) {
                return dateService.companyLogin(posMap);
            }

            @Override
            protected void onComplete() {
                System.err.println("请求结束");
                dialog.hide();
            }

            // No result code is checked here; any data result counts as a successful login, and
            // the JSON key userinfo is read as the company info.
            @Override
            protected void onDataResult(final CompanyLoginResult result) {
                System.err.println("数据返回：" + result);
                myApplication.setAutoLoginTag();
                myApplication.setUser_type("1");
                MyApplication.isLogining = true;
                Gson gson = new Gson();
                resultBean resultBean = gson.fromJson(result.getResult(), resultBean.class);
                MyApplication.getmCompanyInfo(mBaseActivity).saveCompanyInfo(resultBean.getCompanyinfo());
                Toast.makeText(mBaseActivity, "  登录成功  ", Toast.LENGTH_SHORT).show();
                startActivity(new Intent(getApplicationContext(), MainActivity.class));

            }

            @Override
            protected void onError(String error, String message) {
                // Blank server messages are not shown.
                if (!"".equals(message.trim()))
                    Toast.makeText(CompanyLoginActivity.this, message, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(Call<CompanyLoginResult> call, Throwable t) {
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
     * The field userinfo matches the reply's JSON key, though its accessors call it company info.
     */
    private class resultBean {
        private CompanyInfo userinfo;

        public CompanyInfo getCompanyinfo() {
            return userinfo;
        }

        public void setCompanyinfo(CompanyInfo companyinfo) {
            this.userinfo = companyinfo;
        }
    }
}
