/*
 * Withdrawal menu that routes the user either to Alipay withdrawal or to WeChat authorization. The
 * balance, cash balance and withdrawable record ids arrive as intent extras and are handed on,
 * directly to Zfb_pay or through MyApplication static fields before the WeChat request. onResume
 * reloads the bound account type into UIType each time the screen returns, so an account saved in
 * ChangeZfbid turns the Alipay row from binding into withdrawing.
 */
package com.fenrotix.auntserver.view.money;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.fenrotix.auntserver.Data.Model.AliInfo;
import com.fenrotix.auntserver.MyApplication;
import com.fenrotix.auntserver.R;
import com.fenrotix.auntserver.Utils.CommonUtils;
import com.fenrotix.auntserver.Utils.IshaveApp;
import com.fenrotix.auntserver.Utils.ToastUtil;
import com.fenrotix.auntserver.Utils.injects.ContentView;
import com.fenrotix.auntserver.Utils.injects.ViewById;
import com.fenrotix.auntserver.view.base.BaseInjectActivity;

@ContentView(R.layout.activity_money_to_bank)
public class Money_to_bank extends BaseInjectActivity {
    @ViewById(R.id.wx_pay)
    private LinearLayout we_pay;
    @ViewById(R.id.zfb_pay)
    private LinearLayout zfb_pay;
    @ViewById(R.id.issupport_wx)
    private TextView issupport_wx;
    @ViewById(R.id.issupport_alipay)
    private TextView issupport_alipay;
    private String blance;
    private String cashblance;
    private Intent intent;
    private String recordIds;
    /**
     * Bound account type read in onResume from the cached AliInfo; 1 means an Alipay account
     * exists, and it keeps its last value when no AliInfo is cached.
     */
    int UIType = 0;

    @Override
    protected void getIntentData() {
        super.getIntentData();
        blance = getIntent().getStringExtra("blance");
        // Read under the key cashBalance but forwarded to Zfb_pay as cashBlance.
        cashblance = getIntent().getStringExtra("cashBalance");
        recordIds = getIntent().getStringExtra("recordids");//可以提现的支付流水

    }

    @Override
    protected void addListeners() {
        super.addListeners();

        zfb_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UIType == 1) {//已绑定支付宝
                    intent = new Intent(Money_to_bank.this, Zfb_pay.class);
                    // wx_balance is set only by the WeChat row below; once set, it and
                    // wx_cashBalance replace the values from this screen's intent.
                    if (MyApplication.wx_balance != null) {
                        blance = MyApplication.wx_balance;
                        cashblance = MyApplication.wx_cashBalance;
                    }
                    intent.putExtra("blance", blance);
                    intent.putExtra("cashBlance", cashblance);
                    intent.putExtra("recordids", recordIds);
                    // onActivityResult ignores the request code; any result with resultCode 1 and
                    // BACK true closes this screen.
                    startActivityForResult(intent, 11);

                } else {//未绑定支付宝
                    intent = new Intent(Money_to_bank.this, ChangeZfbid.class);
                    // Type "1" makes ChangeZfbid label the account alpay and save it with that
                    // type.
                    intent.putExtra("type", "1");
                    startActivity(intent);

                }
            }
        });


        we_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CommonUtils.isWeixinAvilible(getApplicationContext())) {//已安装微信
                    // Withdrawal state is parked in MyApplication statics before the request
                    // leaves the app; the Alipay row later reads wx_balance back.
                    MyApplication.isSwitchCash = true;
                    MyApplication.isWxLogin = false;
                    MyApplication.wx_balance = blance;
                    MyApplication.wx_cashBalance = cashblance;
                    MyApplication.recordIds = recordIds;
                    doLoginByWechat();
                } else {//未安装
                    ToastUtil.show(mBaseActivity, "您未安装微信");
                }
            }
        });
    }

    @Override
    protected void initViews() {
        super.initViews();
    }

    /**
     * 调用微信接口授权
     */
    private void doLoginByWechat() {
        // Requests the user-info scope through the shared MyApplication.wxapi; the state string is
        // echoed back with the authorization reply.
        final SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "wechat_sdk_demo_test";
        MyApplication.wxapi.sendReq(req);
    }

    private boolean isWXAppInstalledAndSupported() {
        IWXAPI msgApi = WXAPIFactory.createWXAPI(this, null);

        msgApi.registerApp("YOUR_WECHAT_APP_ID");
        boolean isSuppport = msgApi.isWXAppInstalled() && msgApi.getWXAppSupportAPI() >= com.tencent.mm.opensdk.constants.Build.MIN_SDK_INT;
        return isSuppport;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // User type "0" reads the personal profile; any other value reads the company profile.
        if (MyApplication.getInstance().getUser_type().equals("0")) {
            AliInfo aliInfo = MyApplication.getmUserInfo(getApplicationContext()).getAliInfo();
            if (aliInfo != null) {
                UIType = aliInfo.getType();
            }
        } else {
            AliInfo aliInfo = MyApplication.getmCompanyInfo(getApplicationContext()).getAliInfo();
            if (aliInfo != null) {
                UIType = aliInfo.getType();
            }
        }
        // Rechecked on every resume, so installing or removing WeChat while this screen is paused
        // updates the row.
        if (IshaveApp.isWeixinAvilible(this)) {
            we_pay.setEnabled(true);
        } else {
            issupport_wx.setVisibility(View.VISIBLE);
            issupport_wx.setText(" 您的手机没有安装微信客户端 ");
            we_pay.setEnabled(false);
        }
        // One-shot flag, cleared before finish() so it closes this screen only once.
        if (MyApplication.finish) {
            MyApplication.finish = false;
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == 1) {
            boolean back = data.getBooleanExtra("BACK", false);
            if (back) finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
