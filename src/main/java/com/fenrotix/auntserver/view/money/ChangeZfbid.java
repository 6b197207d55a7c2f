/*
 * Lets the signed-in user bind a withdrawal account in two steps on one screen: the account and
 * holder name are typed and the login password is checked, then a read-only summary is confirmed
 * and posted to the server. The type extra from the launching intent selects the account kind and
 * is sent with the save. The Save button's label works as the step marker, so its click handler
 * branches on the text that changeAct sets. A successful save copies the returned account info
 * into the cached user or company profile and closes the screen.
 */
package com.fenrotix.auntserver.view.money;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.fenrotix.auntserver.Data.Model.AliInfo;
import com.fenrotix.auntserver.MyApplication;
import com.fenrotix.auntserver.R;
import com.fenrotix.auntserver.Result.BaseResult;
import com.fenrotix.auntserver.Result.ResultHandler;
import com.fenrotix.auntserver.Utils.CommonUtils;
import com.fenrotix.auntserver.Utils.ToastUtil;
import com.fenrotix.auntserver.Utils.injects.ContentView;
import com.fenrotix.auntserver.Utils.injects.ViewById;
import com.fenrotix.auntserver.params.AliInfoParams;
import com.fenrotix.auntserver.params.LoginParams;
import com.fenrotix.auntserver.view.base.BaseInjectActivity;
import com.fenrotix.auntserver.view.dialog.CheckpasswordDialog;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

@ContentView(R.layout.activity_change_zfbid)
public class ChangeZfbid extends BaseInjectActivity {
    @ViewById(R.id.tv_name)
    private TextView tv_name;
    @ViewById(R.id.tv_phone)
    private TextView tv_phone;
    @ViewById(R.id.tv_type)
    private TextView tv_type;
    @ViewById(R.id.tv_name2)
    private TextView tv_name2;
    @ViewById(R.id.tv_phone2)
    private TextView tv_phone2;
    @ViewById(R.id.wx_pay)
    private LinearLayout wx_pay;
    @ViewById(R.id.zfb_pay)
    private LinearLayout zfb_pay;
    @ViewById(R.id.box_zfb)
    private RelativeLayout box_zfb;
    @ViewById(R.id.box_pt)
    private RelativeLayout box_pt;
    @ViewById(R.id.ed_zfbid)
    private EditText zfbid;
    @ViewById(R.id.box_name)
    private LinearLayout box_name;
    @ViewById(R.id.box_phone)
    private LinearLayout box_phone;
    @ViewById(R.id.ed_name)
    private EditText name;
    @ViewById(R.id.save)
    private Button save;
    /**
     * Created in addListeners; its callback reads the dialog's own text field, and checkpassword
     * dismisses it once the server accepts the password.
     */
    private CheckpasswordDialog checkpasswordDialog;

    /**
     * Account kind from the intent extra: "1" or "2" pick the label in changeAct and saveAli sends
     * it unchanged; the confirm click does nothing while CommonUtils.isEmpty reports it empty.
     */
    private String type = "";

    @Override
    protected void initViews() {
        super.initViews();
        tv_name.setText(MyApplication.getInstance().getName());
        tv_phone.setText(MyApplication.getmUserInfo(this).getPhone());

    }

    @Override
    protected void getIntentData() {
        super.getIntentData();
        // A missing extra leaves type null, which changeAct turns into a blank type label.
        type = getIntent().getStringExtra("type");
    }

    @Override
    protected void addListeners() {
        super.addListeners();
        checkpasswordDialog = new CheckpasswordDialog(this, new CheckpasswordDialog.Select() {
            @Override
            public void isSelect(String msg) {
                // msg is only tested for emptiness; the password actually verified is re-read from
                // the dialog's input field.
                if (msg.length() > 0) {
                    checkpassword(checkpasswordDialog.getEt_content().getText
                            ().toString());
                } else {
                    ToastUtil.show(ChangeZfbid.this, "请输入密码");
                }
            }
        });
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While the label reads 保存 (Save) a click validates the fields and asks for the
                // password; after changeAct relabels it 确认 (Confirm) a click submits the account.
                if (save.getText().toString().equals("保存")) {
                    // The account is checked before the holder name, so with both empty only the
                    // account prompt appears.
                    if (zfbid.getText().toString().length() == 0) {
                        Toast.makeText(ChangeZfbid.this, "请输入账号", Toast.LENGTH_SHORT).show();
                    } else if (name.getText().toString().length() == 0) {
                        Toast.makeText(ChangeZfbid.this, "请输入账号姓名", Toast.LENGTH_SHORT).show();
                    } else {
                        checkpasswordDialog.show();
                    }
                } else {
                    if (!CommonUtils.isEmpty(type)) {
                        saveAli();
                    }
                }
            }
        });
    }

    /**
     * Checks the login password against user/checkPassword before the account may change. The
     * password is hashed with MD5 three times, MD5(MD5(MD5(msg))), and sent with the user id and
     * user type; initAccesskey runs once those fields are set and before getPostMap builds the
     * form map. Server-side errors go to ResultHandler with no extra handling here.
     */
    private void checkpassword(String msg) {

        CheckPassword retrofit = CommonUtils.buildRetrofit("https://www.service.example/auntapi/", mBaseActivity)
                .create(CheckPassword.class);
        LoginParams loginParams = new LoginParams();
        loginParams.setUserid(MyApplication.getInstance().getId() + "");
        loginParams.setUser_type(mBaseActivity.checkLogin() + "");
        loginParams.setPassword(CommonUtils.MD5(CommonUtils.MD5(CommonUtils.MD5(msg))));
        loginParams.initAccesskey();
        Call<BaseResult> call = retrofit.checkPassword(CommonUtils.getPostMap(loginParams));
        call.enqueue(new Callback<BaseResult>() {
            @Override
            public void onResponse(Call<BaseResult> call, Response<BaseResult>
                    response) {
                save.setEnabled(true);
                ResultHandler.Handle(mBaseActivity, response.body(), new ResultHandler.OnHandleListener<BaseResult>() {
                    @Override
                    public void onSuccess(BaseResult result) {
                        ToastUtil.show(ChangeZfbid.this, "验证成功");
                        checkpasswordDialog.dismiss();
                        // changeAct is called only from here, so the confirm step follows a passed
                        // password check.
                        changeAct();
                    }

                    @Override
                    public void onError(String code, String desc) {

                    }

                    @Override
                    public void onNetError() {
                    }
                });
            }

            @Override
            public void onFailure(Call<BaseResult> call, Throwable t) {
                ToastUtil.show(getApplicationContext(), "网络连接失败");
            }
        });


    }


    /**
     * Moves the screen to the confirm step: hides the payment-method rows, shows the summary
     * boxes, copies the typed name and account into read-only labels and relabels the button.
     * tv_phone2 receives the account, not a phone number. Type "1" shows alpay, "2" shows 微信
     * (WeChat), anything else a blank.
     */
    private void changeAct() {

        zfb_pay.setVisibility(View.GONE);
        wx_pay.setVisibility(View.GONE);
        box_pt.setVisibility(View.VISIBLE);
        box_zfb.setVisibility(View.VISIBLE);
        save.setText("确认");
        tv_name2.setText(name.getText().toString());
        tv_phone2.setText(zfbid.getText().toString());
        if ("1".equals(type)) {
            tv_type.setText("alpay");
        } else if ("2".equals(type)) {
            tv_type.setText("微信");
        } else {
            tv_type.setText("");
        }

    }

    /**
     * Retrofit endpoint relative to the base URL given to buildRetrofit; the form map comes from
     * CommonUtils.getPostMap.
     */
    private interface Savezfb {
        @FormUrlEncoded
        @POST("user/setAliInfo")
        Call<BaseResult> save_zfb(@FieldMap Map<String, Object> map);

    }

    /**
     * Shape used to parse the JSON in BaseResult.getResult() after a save; Gson fills aliInfo from
     * the matching field name.
     */
    class ResultBean extends BaseResult {
        private AliInfo aliInfo;

        public AliInfo getAliInfo() {
            return aliInfo;
        }

        public void setAliInfo(AliInfo aliInfo) {
            this.aliInfo = aliInfo;
        }
    }

    /**
     * Posts the confirmed account with user id, user type, holder name, type and account. The
     * button is disabled until onResponse or onFailure re-enables it, so taps while the request is
     * pending do nothing.
     */
    private void saveAli() {
        save.setEnabled(false);

        Savezfb retrofit = CommonUtils.buildRetrofit("https://www.service.example/auntapi/",
                mBaseActivity)
                .create(Savezfb.class);
        AliInfoParams aliInfoParams = new AliInfoParams();
        aliInfoParams.setUserid(MyApplication.getInstance().getId() + "");
        aliInfoParams.setUser_type(mBaseActivity.checkLogin() + "");
        aliInfoParams.setName(name.getText().toString());
        aliInfoParams.setType(type);
        aliInfoParams.setAccount(zfbid.getText().toString());
        aliInfoParams.initAccesskey();
        Call<BaseResult> call = retrofit.save_zfb(CommonUtils.getPostMap(aliInfoParams));
        call.enqueue(new Callback<BaseResult>() {
            @Override
            public void onResponse(Call<BaseResult> call, Response<BaseResult>
                    response) {
                save.setEnabled(true);

                ResultHandler.Handle(mBaseActivity, response.body(), new ResultHandler.OnHandleListener<BaseResult>() {
                    @Override
                    public void onSuccess(BaseResult result) {
                        // Even inside onSuccess the code is checked: only "1" counts as saved; any
                        // other code shows the server message and leaves the screen open.
                        if (result.getCode().equals("1")) {
                            ResultBean bean = new Gson().fromJson(result.getResult(),
                                    ResultBean.class);
                            AliInfo aliInfo = bean.getAliInfo();
                            Toast.makeText(ChangeZfbid.this, "修改成功", Toast.LENGTH_SHORT).show();
                            // The returned info goes into the cached profile matching the user
                            // type, "0" personal and "1" company, so Money_to_bank sees the new
                            // binding on resume; other types skip the cache but still close the
                            // screen.
                            if (MyApplication.getInstance().getUser_type() != null && MyApplication.getInstance().getUser_type().equals("0")) {
                                if (MyApplication.getmUserInfo(mBaseActivity) != null) {
                                    MyApplication.getmUserInfo(mBaseActivity).setAliInfo(aliInfo);
                                }
                            } else if (MyApplication.getInstance().getUser_type() != null && MyApplication.getInstance().getUser_type().equals("1")) {
                                if (MyApplication.getmCompanyInfo(mBaseActivity) != null) {
                                    MyApplication.getmCompanyInfo(mBaseActivity).setAliInfo(aliInfo);
                                }
                            }

                            finish();
                        } else {
                            Toast.makeText(ChangeZfbid.this, "" + result.getMessage(), Toast
                                    .LENGTH_SHORT).show();

                        }

                    }

                    @Override
                    public void onError(String code, String msg) {

                    }

                    @Override
                    public void onNetError() {
                    }
                });
            }

            @Override
            public void onFailure(Call<BaseResult> call, Throwable t) {
                save.setEnabled(true);
                ToastUtil.show(getApplicationContext(), "网络连接失败");
            }
        });

    }


    //验证密码
    private interface CheckPassword {
        /**
         * Used by checkpassword with the same form-map convention as Savezfb.
         */
        @FormUrlEncoded
        @POST("user/checkPassword")
        Call<BaseResult> checkPassword(@FieldMap Map<String, Object> map);
    }
}
