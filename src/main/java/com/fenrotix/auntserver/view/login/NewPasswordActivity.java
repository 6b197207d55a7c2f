/*
 * Finishes password recovery: it takes phone, code and user type from the intent, lets the user
 * type and confirm a new password, and submits it. Submit runs checkgo first and calls
 * changePassword only when it passes. changePassword hashes the trimmed password three times with
 * CommonUtils.MD5 and sends it with the stored phone, code and type. Each eye icon toggles
 * visibility of its own field on its own, keeping that state in the icon's tag. On success it
 * opens ChooseIdentityActivity and closes itself.
 */
package com.fenrotix.auntserver.view.login;

import android.content.Intent;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.fenrotix.auntserver.R;
import com.fenrotix.auntserver.Result.BaseResult;
import com.fenrotix.auntserver.Utils.CommonUtils;
import com.fenrotix.auntserver.Utils.injects.ContentView;
import com.fenrotix.auntserver.Utils.injects.ViewById;
import com.fenrotix.auntserver.dataservices.DataService;
import com.fenrotix.auntserver.dataservices.DataServiceCallBack;
import com.fenrotix.auntserver.dataservices.DataServiceHandler;
import com.fenrotix.auntserver.params.ChangePasswordParam;
import com.fenrotix.auntserver.view.base.BaseInjectActivity;
import com.fenrotix.auntserver.view.dialog.LoadingDialog;
import com.fenrotix.auntserver.view.register_login.ChooseIdentityActivity;

import java.util.Map;

import retrofit2.Call;

@ContentView(R.layout.acitivity_new_password) //对应的布局文件ID)
public class NewPasswordActivity extends BaseInjectActivity implements View.OnClickListener {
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
     * Phone, Vcode and type come only from the intent extras and are sent unchanged with the
     * request.
     */
    private String Phone;
    private String Vcode;
    private String type;


    @Override
    protected void initViews() {
        super.initViews();

    }

    @Override
    protected void getIntentData() {
        super.getIntentData();
        Phone = getIntent().getStringExtra("phone");
        type = getIntent().getStringExtra("type");
        Vcode = getIntent().getStringExtra("vcode");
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
                // Selected state is set on every tap, before validation, so it stays set even when
                // checkgo rejects the input.
                btnSubmit.setSelected(true);
                if (checkgo()) {
                    changePassword();
                }
                break;

        }
    }

    private boolean checkgo() {


            // Length is measured on the raw text, spaces included, while the match below compares
            // trimmed values: "abc" (3) and a 21-character entry fail, while "abcdef " against
            // "abcdef" passes both checks.
            if (etPassword.getText().toString().length() > 20 || etPassword.getText().toString().length() < 6) {
                Toast.makeText(getApplicationContext(), "  密码长度在6-20位  ", Toast.LENGTH_LONG).show();
                return false;
            } else {
                if (!etPassword.getText().toString().trim().equals(etPassword2.getText().toString().trim())) {
                    Toast.makeText(mBaseActivity, "  两次密码不一致  ", Toast.LENGTH_SHORT).show();
                    return false;
                } else {
                    return true;
                }

            }
    }

    private void changePassword() {

        LoadingDialog dialog = new LoadingDialog(this);
        dialog.show();
        final ChangePasswordParam param = new ChangePasswordParam();
        param.setPhone(Phone);
        param.setVcode(Vcode);
            // Each pass hashes the previous output, giving MD5(MD5(MD5(p))) for trimmed input p;
            // the result is lowercased before being set as the new password.
            String password =etPassword.getText().toString().trim();
        for (int i=0;i<3;i++) {
            password = CommonUtils.MD5(password);
        }


        param.setNewpsw(password.toLowerCase());
        param.setUser_type(type);
        param.initAccesskey();
        DataServiceHandler.Instance().handle(param, new DataServiceCallBack<BaseResult>() {
            @Override
            public Call<BaseResult> onCall(DataService dataService, Map<String, Object> map) {
                return dataService.changePassword(map);
            }

            @Override
            protected void onDataResult(BaseResult data) {
                System.err.println("数据返回：" + data);
                dialog.dismiss();
                Toast.makeText(NewPasswordActivity.this, "  密码修改成功  ", Toast.LENGTH_SHORT).show();
                // Both branches open ChooseIdentityActivity and close this screen, so the user
                // reaches the same destination whatever type holds.
                if(type.equals("0")){
                    Intent intent=new Intent(NewPasswordActivity.this, ChooseIdentityActivity.class);
                    startActivity(intent);
                    finish();
                }else {
                    Intent intent=new Intent(NewPasswordActivity.this, ChooseIdentityActivity.class);
                    startActivity(intent);
                    finish();
                }
            }

            @Override
            protected void onError(String code, String message) {
                dialog.dismiss();
                // A blank message suppresses the toast; the dialog has already been closed.
                if (!"".equals(message.trim())) {
                    Toast.makeText(NewPasswordActivity.this, message, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            protected void onComplete() {
                dialog.dismiss();
                System.err.println("请求结束");
            }

            @Override
            public void onFailure(Call<BaseResult> call, Throwable t) {
                dialog.dismiss();
                // Logging sits in its own try so an exception thrown while logging cannot stop the
                // failure toast below.
                try {
                    Log.e("net", t.getMessage());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Toast.makeText(mBaseActivity, "  网络连接失败，请稍后再试  ", Toast.LENGTH_SHORT).show();

            }
        });
    }

    /**
     * 显示或隐藏密码
     */
    private void showPassword(ImageView iv, EditText editText) {
        // The tag holds whether this field is shown in plain text; with no tag yet it counts as
        // hidden, so the first tap flips it to true, sets eye_open and switches to
        // HideReturnsTransformationMethod, which shows the text.
        boolean isSelected = iv.getTag() == null ? false : (Boolean) iv.getTag();
        isSelected = !isSelected;
        iv.setImageResource(isSelected ? R.mipmap.eye_open : R.mipmap.eye_close);
        editText.setTransformationMethod(isSelected ? HideReturnsTransformationMethod.getInstance() : PasswordTransformationMethod.getInstance());
        // Writing the new state back is what lets the next tap flip it to hidden again.
        iv.setTag(isSelected);
    }




}
