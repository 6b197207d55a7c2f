/*
 * Handles WeChat's pay answers. Any pay answer resets the app's WeChat flag to 0; success then
 * records savePay("true"), and cancel or failure shows a toast. Requests and answers of other
 * types only close the activity.
 */
package com.fenrotix.auntserver.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.fenrotix.auntserver.MyApplication;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * WeChat calls this with the answer to a PayReq. A paid order is stored as savePay("true"),
 * which the paying screen reads in onResume.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers with the same app id as WXEntryActivity, using the two-argument create.
        api = WXAPIFactory.createWXAPI(this, WXEntryActivity.APP_ID);
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent current when WeChat calls a running instance again.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            // Reset on every pay answer, before the result is checked, whatever that result is.
            MyApplication.getInstance().setWXFlag(0);
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                // Only success writes the pay flag; cancel and failure leave the stored value as
                // it was.
                MyApplication.getInstance().savePay("true");
            } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                Toast.makeText(this, "支付已取消", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, "支付失败", Toast.LENGTH_SHORT).show();
            }
        }
        finish();
    }
}
