/*
 * Plays WeChat's part by handing a SendAuth answer straight to WXEntryActivity, then checks what
 * the app did with it. A good code signs the aunt in through the third-party login call, which
 * creates her aunt row and stores her token, and she is sent on to register a phone. A cancelled
 * grant or a code the backend does not know only shows a toast, and no third-party login request
 * is recorded.
 */
package com.fenrotix.auntserver.account;

import com.fenrotix.auntserver.MyApplication;
import com.fenrotix.auntserver.view.register.PersonalRegisterActivity;
import com.fenrotix.auntserver.wxapi.WXEntryActivity;
import com.google.gson.JsonObject;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;

/** WeChat's login answer comes back to WXEntryActivity, which signs the aunt in through the platform. */
public class WeChatTest extends AccountCase {

    /** WeChat's part: the answer to the login request, as WeChat hands it to the callback activity. */
    private static WXEntryActivity answer(String code, int errCode) {
        WXEntryActivity a = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = code;
        resp.errCode = errCode;
        // onResp is called directly, as WeChat's SDK would call it once the user has answered the
        // request.
        a.onResp(resp);
        return a;
    }

    @Test
    public void aWeChatLoginCreatesTheAccountAndAsksForAPhone() {
        WXEntryActivity a = answer("wx-code-1", BaseResp.ErrCode.ERR_OK);
        // The register screen is opened with type "4", the binding flow that asks this account for
        // a phone.
        assertEquals("4", next(a, PersonalRegisterActivity.class).getStringExtra("type"));
        JsonObject aunt = backend.findBy("aunts", "openid", "wx-openid-1");
        assertEquals("微信阿姨", aunt.get("nickname").getAsString());
        assertEquals(aunt.get("accesstoken").getAsString(), MyApplication.getmUserInfo(a).getAccesstoken());
    }

    @Test
    public void aRefusedOrUnknownGrantSignsNobodyIn() {
        answer("wx-code-1", BaseResp.ErrCode.ERR_USER_CANCEL);
        waitForToast("已取消微信授权");
        answer("stale-code", BaseResp.ErrCode.ERR_OK);
        waitForToast("微信授权失败");
        // Neither answer reaches user/thirdLogin: cancelling stops before any request, and the
        // stale code fails before that call.
        assertEquals(null, backend.last("user/thirdLogin"));
    }
}
