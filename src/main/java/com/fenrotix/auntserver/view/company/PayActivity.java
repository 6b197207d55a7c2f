/*
 * Lets the user pick how to pay, hands the choice back to the launching screen through setResult,
 * and then closes. The zhifubao and wexin rows return type 1 and type 2 at once. The yue row
 * returns type 3 only after the server accepts a pay password. When the stored company info
 * reports paypswstate 0, the yue row opens ChangePhoneActivity with type "6" instead of asking for
 * a password. The price from the "prices" extra is shown when present.
 */
package com.fenrotix.auntserver.view.company;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.fenrotix.auntserver.MyApplication;
import com.fenrotix.auntserver.R;
import com.fenrotix.auntserver.Result.BaseResult;
import com.fenrotix.auntserver.Result.ResultHandler;
import com.fenrotix.auntserver.Utils.CommonUtils;
import com.fenrotix.auntserver.Utils.MyToast;
import com.fenrotix.auntserver.params.CheckPayPasswordParam;
import com.fenrotix.auntserver.view.base.BaseActivity;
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

/**
 * 支付页面
 */
public class PayActivity extends BaseActivity {

    private TextView mPrice;
    private RelativeLayout mZhi;
    private RelativeLayout mWe_chat;
    /**
     * Starts empty, but getIntentData replaces it with whatever the "prices" extra holds, which
     * can be null; initViews checks for both.
     */
    private String mPrices = "";
    private Context context;
    private FrameLayout back;
    private String Myorderjson;
    private IWXAPI api;
    private static final int SDK_PAY_FLAG = 1;
    private String MyPid;
    private RelativeLayout yue;
    private PasswordDialog passwordDialog;
    private boolean isFromOrder = false;

    @Override
    protected void findViews(Bundle savedInstanceState) {
        super.findViews(savedInstanceState);
        setContentView(R.layout.pay);
        context = this;
        mPrice = (TextView) findViewById(R.id.tv_pay);
        mZhi = (RelativeLayout) findViewById(R.id.zhifubao);
        mWe_chat = (RelativeLayout) findViewById(R.id.wexin);
        yue = (RelativeLayout) findViewById(R.id.yue);
        back = (FrameLayout) findViewById(R.id.back);
    }

    @Override
    protected void getIntentData() {
        super.getIntentData();
        // The price arrives as a ready string and is shown as is, without formatting.
        mPrices = getIntent().getStringExtra("prices");
    }

    /**
     * 初始化试图
     */
    @Override
    protected void initViews() {
        super.initViews();
        if (mPrices != null && !mPrices.equals("")) {
            mPrice.setText(mPrices);
        }
    }

    @Override
    protected void addListeners() {
        super.addListeners();
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mZhi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                doSetPaytype(1);
            }
        });
        mWe_chat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doSetPaytype(2);
            }
        });
        yue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //判断密码
                chcekPayPws();
            }
        });
    }

    //判断密码
    private void chcekPayPws() {
        // A new dialog is built on each tap of the yue row, so no password text carries over from
        // an earlier attempt.
        passwordDialog = new PasswordDialog(context);
        // paypswstate 0 routes to ChangePhoneActivity with type "6"; any other value shows the
        // password dialog.
        if (MyApplication.getmCompanyInfo(MyApplication.getInstance().getApplicationContext()).getPaypswstate() == 0) {
            passwordDialog.dismiss();
            context.startActivity(new Intent(context, ChangePhoneActivity.class).putExtra("type", "6"));

        } else {
            passwordDialog.show();
            // The timer fires once, 100 ms after the dialog is shown, to bring up the keyboard,
            // and then cancels itself.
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
                    // Empty input is ignored here; doCheckPayPassword repeats the check and shows
                    // a toast if the password is empty.
                    if (!CommonUtils.isEmpty(passwordDialog.getPassword())) {
                        doCheckPayPassword();
                    }
                }
            });
        }
    }

    private void doCheckPayPassword() {
        CheckPayPassword payPassword = CommonUtils.buildRetrofit("https://www.service.example/auntapi/", context).create(CheckPayPassword.class);
        CheckPayPasswordParam checkPayPasswordParam = new CheckPayPasswordParam();
        checkPayPasswordParam.setCompanyid(MyApplication.getInstance().getId() + "");
        String password = passwordDialog.getPassword();
        if (!CommonUtils.isEmpty(password)) {
            checkPayPasswordParam.setPaypassword(password);
            checkPayPasswordParam.initAccesskey();
            payPassword.CheckPayPassword(CommonUtils.getPostMap(checkPayPasswordParam)).enqueue(new Callback<BaseResult>() {
                @Override
                public void onResponse(Call<BaseResult> call, Response<BaseResult> response) {
                    // On success a code of "1" means the password matched: the dialog closes and
                    // type 3 is returned. Any other code shows the server's message and leaves the
                    // dialog open for another try.
                    ResultHandler.Handle(context, response.body(), false, new ResultHandler.OnHandleListener<BaseResult>() {
                        @Override
                        public void onSuccess(BaseResult result) {
                            if (result.getCode().equals("1")) {//密码支付
                                passwordDialog.dismiss();
                                doSetPaytype(3);
                            } else {
                                MyToast.makeText(context, result.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onNetError() {
                            // Network and error callbacks only show a toast; the dialog stays
                            // open.
                            MyToast.makeText(context, "网络连接失败，请稍后再试", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onError(String code, String msg) {
                            MyToast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                        }
                    });
                }

                @Override
                public void onFailure(Call<BaseResult> call, Throwable t) {
                    MyToast.makeText(context, "网络连接失败，请稍后再试", Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            MyToast.makeText(context, "请输入支付密码", Toast.LENGTH_SHORT).show();
        }

    }


    /**
     * 选择支付方式
     */
    private void doSetPaytype(int type) {
        // Reuses the launching intent, so the caller gets its own extras back plus "type" as a
        // string; for example, 2 becomes "2".
        Intent intent = getIntent();
        intent.putExtra("type", type + "");
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /**
     * Form-encoded POST of the company id and pay password set in doCheckPayPassword.
     */
    private interface CheckPayPassword {
        @FormUrlEncoded
        @POST("order/checkPayPassword")
        Call<BaseResult> CheckPayPassword(@FieldMap Map<String, Object> params);
    }
}
