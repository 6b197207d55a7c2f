/*
 * Drives the first step of password recovery: the user enters a phone number, asks for a
 * verification code, and then submits that code for checking. Each request goes through
 * DataServiceHandler with a param object, filled with phone, user type and type before
 * initAccesskey, plus an anonymous callback whose onCall picks the DataService endpoint. A
 * successful code request swaps the get-code button for a 60-second countdown from the inner
 * timer, which brings the button back when it ends. A successful check forwards type, phone and
 * code to NewPasswordActivity, and onDestroy cancels any countdown still running.
 */
package com.fenrotix.auntserver.view.login;

import android.content.Intent;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrotix.auntserver.R;
import com.fenrotix.auntserver.Result.BaseResult;
import com.fenrotix.auntserver.Utils.CommonUtils;
import com.fenrotix.auntserver.Utils.injects.ContentView;
import com.fenrotix.auntserver.Utils.injects.ViewById;
import com.fenrotix.auntserver.dataservices.DataService;
import com.fenrotix.auntserver.dataservices.DataServiceCallBack;
import com.fenrotix.auntserver.dataservices.DataServiceHandler;
import com.fenrotix.auntserver.params.doCheckVCodeParams;
import com.fenrotix.auntserver.params.doGetVCodeParams;
import com.fenrotix.auntserver.view.base.BaseInjectActivity;
import com.fenrotix.auntserver.view.dialog.LoadingDialog;

import java.util.Map;
import java.util.regex.Pattern;

import retrofit2.Call;

@ContentView(R.layout.acitivity_forget_password) //对应的布局文件ID)
public class ForgetPasswordActivity extends BaseInjectActivity implements View.OnClickListener {


    @ViewById(R.id.et_phone)
    private EditText etPhone;
    @ViewById(R.id.et_code)
    private EditText etCode;
    @ViewById(R.id.btn_get_code)
    private TextView btnGetCode;
    @ViewById(R.id.btn_next)
    private Button btnNext;
    @ViewById(R.id.tv_countdown)
    private TextView tvCountdown;
    /**
     * User type read from the launching intent's "type" extra; it is sent with both requests and
     * handed on to NewPasswordActivity, and stays null if the extra is absent.
     */
    private String type;
    /**
     * Kept as a field so onDestroy can cancel a countdown that is still running; a new timer is
     * created on each successful code request.
     */
    private CodeCountDownTimer countDownTimer;



    @Override
    protected void initViews() {
        super.initViews();

    }

    @Override
    protected void getIntentData() {
        super.getIntentData();
        type = getIntent().getStringExtra("type");
    }

    @Override
    protected void addListeners() {
        super.addListeners();
        btnGetCode.setOnClickListener(this);
        btnNext.setOnClickListener(this);

    }

    @Override
    protected void requestOnCreate() {
        super.requestOnCreate();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_get_code:
                // The length test runs first, so anything that is not 11 characters after trimming
                // is rejected before the pattern is tried.
                if(etPhone.getText().toString().trim().length()!=11){
                    Toast.makeText(this, "  手机号码不正确  ", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The pattern needs a leading 1, a second digit of 3, 4, 5, 7 or 8, then nine more
                // digits: 13812345678 passes, 12812345678 fails. It is matched against the
                // untrimmed text, so " 13812345678" passes the length test above but fails here.
                if (Pattern.compile("^1(3|4|5|7|8)[0-9]\\d{8}$").matcher(etPhone.getText().toString()).matches() && !CommonUtils.isEmpty(etPhone.getText().toString().trim())) {
                    doGetVcode();
                } else {
                    Toast.makeText(this, "  手机号码不正确  ", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.btn_next:
                // Uses CommonUtils.isMobileNum rather than the pattern above; an empty code also
                // stops here, so no request is sent without both fields.
                if (CommonUtils.isEmpty(etPhone.getText().toString().trim()) || !CommonUtils.isMobileNum(etPhone.getText().toString().trim())) {
                    Toast.makeText(this, "  手机号码不正确  ", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (CommonUtils.isEmpty(etCode.getText().toString().trim())) {
                    Toast.makeText(this, "  请输入验证码  ", Toast.LENGTH_SHORT).show();
                    return;
                }

                doCheckVcode();
                break;
        }
    }

    private void doGetVcode() {
        // The dialog is dismissed in every callback below, so it closes whether the call succeeds,
        // reports an error or fails on the network.
        LoadingDialog dialog = new LoadingDialog(this);
        dialog.show();
        final doGetVCodeParams param = new doGetVCodeParams();
        param.setPhone(etPhone.getText().toString().trim());
        param.setUser_type(type);
        param.setType("1");
        param.initAccesskey();
        DataServiceHandler.Instance().handle(param, new DataServiceCallBack<BaseResult>() {
            @Override
            public Call<BaseResult> onCall(DataService dataService, Map<String, Object> map) {
                return dataService.getVCode(map);
            }

            @Override
            protected void onDataResult(BaseResult data) {
                System.err.println("数据返回：" + data);
                dialog.dismiss();
                Toast.makeText(ForgetPasswordActivity.this, data.getMessage(), Toast.LENGTH_SHORT).show();
                // Hiding the button while the countdown shows keeps the user from asking for
                // another code until onFinish restores it; the timer runs 60000 ms with a tick
                // every 1000 ms.
                btnGetCode.setVisibility(View.GONE);
                tvCountdown.setVisibility(View.VISIBLE);
                countDownTimer = new CodeCountDownTimer(60 * 1000, 1000);
                countDownTimer.start();

            }

            @Override
            protected void onError(String code, String message) {
                dialog.dismiss();
                // Error code "1" shows no toast; any other code shows the returned message.
                if (!"1".equals(code.trim())) {
                    Toast.makeText(ForgetPasswordActivity.this, message, Toast.LENGTH_SHORT).show();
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

    private void doCheckVcode() {
        LoadingDialog dialog = new LoadingDialog(this);
        dialog.show();
        final doCheckVCodeParams param = new doCheckVCodeParams();
        param.setPhone(etPhone.getText().toString().trim());
        param.setUser_type(type);
        // The code is trimmed the same way when put into the intent below, so the value checked
        // and the value forwarded match.
        param.setVcode(etCode.getText().toString().trim());

        param.setType("1");
        param.initAccesskey();
        DataServiceHandler.Instance().handle(param, new DataServiceCallBack<BaseResult>() {
            @Override
            public Call<BaseResult> onCall(DataService dataService, Map<String, Object> map) {
                return dataService.checkVCode(map);
            }

            @Override
            protected void onDataResult(BaseResult data) {
                System.err.println("数据返回：" + data);
                dialog.dismiss();
                // Only result code "1" opens the new-password screen; any other code arriving here
                // leaves the user on this screen with no toast.
                if(data.getCode().equals("1")){
                    Intent intent = new Intent(ForgetPasswordActivity.this,NewPasswordActivity.class);
                    // The keys type, phone and vcode are the ones
                    // NewPasswordActivity.getIntentData reads. This activity is not finished, so
                    // going back returns here.
                    intent.putExtra("type",type);
                    intent.putExtra("phone",etPhone.getText().toString().trim());

                    intent.putExtra("vcode",etCode.getText().toString().trim());
                    startActivity(intent);
                }
               //跳转页面
            }

            @Override
            protected void onError(String code, String message) {
                dialog.dismiss();
                // Unlike the code request, this filters on the message rather than the code: a
                // blank message shows nothing.
                if (!"".equals(message.trim())) {
                    Toast.makeText(ForgetPasswordActivity.this, message, Toast.LENGTH_SHORT).show();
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
                try {
                    Log.e("net", t.getMessage());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Toast.makeText(mBaseActivity, "  网络连接失败，请稍后再试  ", Toast.LENGTH_SHORT).show();

            }
        });
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops later onTick and onFinish calls from touching this activity's views
        // after it is destroyed; nulling it makes a second call skip the block.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        super.onDestroy();
    }

    //倒计时
    private class CodeCountDownTimer extends CountDownTimer {

        /**
         * Total duration and tick interval in milliseconds, passed straight to CountDownTimer;
         * doGetVcode uses 60000 and 1000.
         */
        public CodeCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division drops the fraction, so 59987 ms left shows as 59 seconds in the
            // label.
            long quot = millisUntilFinished / 1000;
            tvCountdown.setText((quot) + "s" + "后重新获取");
        }

        @Override
        public void onFinish() {
            // The button gets the retry label, and clearing and hiding the countdown text returns
            // the screen to how it looked before the request.
            btnGetCode.setText("重新获取");

            btnGetCode.setVisibility(View.VISIBLE);
            tvCountdown.setText("");
            tvCountdown.setVisibility(View.GONE);

        }
    }

}
