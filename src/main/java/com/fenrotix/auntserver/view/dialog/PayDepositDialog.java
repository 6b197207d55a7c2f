/*
 * Payment-method sheet with three choices: Alipay, WeChat and account balance. Clicking the Alipay
 * or WeChat row only calls the matching PayListener method and closes the sheet. The balance row
 * goes through a pay-password check first. If the company has no pay password (paypswstate 0), the
 * user is sent to ChangePhoneActivity. Otherwise a PasswordDialog collects the password, which is
 * POSTed to order/checkPayPassword, and only a reply with code "1" calls balancepay(). The private
 * aliPay helper runs the SDK on a worker thread and sends its result back through mHandler.
 */
package com.fenrotix.auntserver.view.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.fenrotix.auntserver.Data.Model.PayInfo;
import com.fenrotix.auntserver.MyApplication;
import com.fenrotix.auntserver.R;
import com.fenrotix.auntserver.Result.BaseResult;
import com.fenrotix.auntserver.Result.ResultHandler;
import com.fenrotix.auntserver.Utils.CommonUtils;
import com.fenrotix.auntserver.Utils.DensityUtils;
import com.fenrotix.auntserver.Utils.MyToast;
import com.fenrotix.auntserver.params.CheckPayPasswordParam;
import com.fenrotix.auntserver.pay.AliPayResult;
import com.fenrotix.auntserver.view.base.BaseActivity;
import com.fenrotix.auntserver.view.company.ChangePhoneActivity;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * 订单支付方式对话框
 * 余额支付，微信和支付宝
 */
public class PayDepositDialog extends Dialog implements View.OnClickListener {
    /**
     * Message what-tag that links the result posted by aliPay's worker thread to the matching case
     * in mHandler.
     */
    private static final int SDK_PAY_FLAG = 1;
    /**
     * Used for toasts, starting activities and the Alipay PayTask, which casts it to BaseActivity,
     * so it must be one when that path runs.
     */
    public final Context context;
    private RelativeLayout alipay = null; //支付宝
    private RelativeLayout wxpay = null; //微信
    private RelativeLayout balancepay;
    private PayListener listener;
    private IWXAPI iwxapi;
    private PasswordDialog passwordDialog;

    //支付宝支付回调
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // A no-argument Handler binds to the Looper of the thread that builds the dialog, so
            // the pay thread's message is handled there, where toasts can be shown.
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    AliPayResult payResult = new AliPayResult((String) msg.obj);
                    payResult.getResult();
                    // The status is compared as text: "9000" shows success, "8000" shows a
                    // pending-confirmation toast, and any other value, including null, shows
                    // failure.
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) { //支付成功
                        MyToast.makeText(context, "  支付成功  ", Toast.LENGTH_SHORT).show();
                    } else if (TextUtils.equals(resultStatus, "8000")) {
                        MyToast.makeText(context, "  支付结果确认中  ", Toast.LENGTH_SHORT).show();
                    } else {
                        MyToast.makeText(context, "  支付失败  ", Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
            }
        }
    };

    public PayDepositDialog(Context context) {
        super(context, R.style.ShareDialog);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_deposit_layout);
        findIds();
    }

    /**
     * Must run after setContentView, because findViewById only finds views once the layout is
     * inflated. The window is set to full width, 300dp tall, dimmed by 50% and pinned to the
     * bottom.
     */
    private void findIds() {
        Window mWindow = getWindow();
        WindowManager.LayoutParams lp = mWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = DensityUtils.dp2px(getContext(), 300);
        lp.dimAmount = 0.5f;
        lp.gravity = Gravity.BOTTOM;
        mWindow.setAttributes(lp);
        alipay = (RelativeLayout) findViewById(R.id.alipay_layout);
        wxpay = (RelativeLayout) findViewById(R.id.wxpay_layout);
        balancepay = (RelativeLayout) findViewById(R.id.balance_layout);
        alipay.setOnClickListener(this);
        wxpay.setOnClickListener(this);
        balancepay.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // onClick uses listener with no null check, so setPayListener must be called before the
        // dialog is shown. The Alipay and WeChat rows close the sheet right away. The balance row
        // leaves it open until the password is verified.
        switch (v.getId()) {
            case R.id.alipay_layout:
                //支付宝支付
                listener.alipay();
                dismiss();
                break;
            case R.id.wxpay_layout:
                listener.wxpay();
                dismiss();
                break;
            case R.id.balance_layout:
                //余额支付
                chcekPayPws();
                break;
        }
    }

    private void chcekPayPws() {
        passwordDialog = new PasswordDialog(context);
        // When paypswstate is 0, no password prompt appears. Both dialogs close and
        // ChangePhoneActivity starts with type "6".
        if (MyApplication.getmCompanyInfo(MyApplication.getInstance().getApplicationContext()).getPaypswstate() == 0) {
            passwordDialog.dismiss();
            dismiss(); //先消失
            context.startActivity(new Intent(context, ChangePhoneActivity.class).putExtra("type", "6"));
            return;
        }
        passwordDialog.show();
        // showKeyboard runs once, 100 ms after show() is requested, on the Timer's own thread; the
        // timer then cancels itself.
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
                // An empty password does nothing here, so the prompt stays open until something is
                // typed.
                if (!CommonUtils.isEmpty(passwordDialog.getPassword())) {
                    doCheckPayPassword();
                }
            }
        });
    }

    /**
     * Sends the company id and the typed password as form fields, with an access key added by the
     * param object. The reply goes through ResultHandler in its non-silent mode.
     */
    private void doCheckPayPassword() {
        Retrofit retrofit = CommonUtils.buildRetrofit("https://www.domestic-helper.example/auntapi/", context);
        CheckPayPassword checkPayPassword = retrofit.create(CheckPayPassword.class);
        CheckPayPasswordParam param = new CheckPayPasswordParam();
        // Appending "" turns the numeric id into the string the param expects.
        param.setCompanyid(MyApplication.getInstance().getId() + "");
        String password = passwordDialog.getPassword();
        if (CommonUtils.isEmpty(password)) {
            Toast.makeText(context, "请输入支付密码", Toast.LENGTH_SHORT).show();
            return;
        }
        param.setPaypassword(password);
        // Called before getPostMap so that whatever it sets on the param is included in the posted
        // map.
        param.initAccesskey();
        Map<String, Object> map = CommonUtils.getPostMap(param);
        Call<BaseResult> call = checkPayPassword.CheckPayPassword(map);
        call.enqueue(new Callback<BaseResult>() {
            @Override
            public void onResponse(Call<BaseResult> call, Response<BaseResult> response) {
                // The password prompt closes on any HTTP response, whatever the result. On
                // onFailure it stays open so the user can retry.
                passwordDialog.dismiss();
                BaseResult result = response.body();
                ResultHandler.Handle(context, result, false, new ResultHandler.OnHandleListener<BaseResult>() {
                    @Override
                    public void onSuccess(BaseResult result) {
                        // Only code "1" counts as a verified password. Any other code shows the
                        // server message and keeps the sheet open.
                        if (result.getCode().equals("1")) {
                            listener.balancepay();
                            dismiss(); //成功支付
                        } else {
                            MyToast.makeText(context, result.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(String errorCode, String errorMessage) {
                        MyToast.makeText(context, errorMessage, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNetError() {

                    }
                });
            }

            @Override
            public void onFailure(Call<BaseResult> call, Throwable t) {
                // On a transport failure only a toast appears; both dialogs stay up.
                Toast.makeText(context, "网络连接失败，请稍后再试", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Returns this so calls can be chained, e.g. new
     * PayDepositDialog(ctx).setPayListener(l).show().
     */
    public PayDepositDialog setPayListener(PayListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Copies each PayInfo field into a PayReq, registers the app id and sends the request. No
     * result comes back to this class.
     */
    private void wxPay(PayInfo payInfo) {
        iwxapi = WXAPIFactory.createWXAPI(context, payInfo.getAppid());
        PayReq req = new PayReq();
        req.appId = payInfo.getAppid();
        req.partnerId = payInfo.getPartnerid();
        req.prepayId = payInfo.getPrepayid();
        req.nonceStr = payInfo.getNoncestr();
        req.timeStamp = payInfo.getTimeStamp();
        req.packageValue = payInfo.getPackagename();
        req.sign = payInfo.getSign();
        MyToast.makeText(context, "  去支付中..  ", Toast.LENGTH_SHORT).show();
        iwxapi.registerApp(payInfo.getAppid());
        iwxapi.sendReq(req);
    }

    /**
     * Only the order body string from PayInfo is passed to the SDK.
     */
    private void aliPay(PayInfo payInfo) {
        final String payInfo2 = payInfo.getBody();
        // 必须异步调用
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask((BaseActivity) context);
                // pay() blocks until the Alipay flow returns, which is why it runs on a new thread
                // rather than the UI thread.
                String result = alipay.pay(payInfo2, true);
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };
        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Callbacks the host screen supplies. Each one fires only after the matching row is chosen
     * (and, for balance, after a code "1" reply).
     */
    public interface PayListener {
        void alipay();

        void wxpay();

        void balancepay();
    }

    /**
     * Retrofit form-POST endpoint. The field map comes from CommonUtils.getPostMap.
     */
    private interface CheckPayPassword {
        @FormUrlEncoded
        @POST("order/checkPayPassword")
        Call<BaseResult> CheckPayPassword(@FieldMap Map<String, Object> map);
    }
}
