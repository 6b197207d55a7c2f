/*
 * Every callback ends in finish, so the activity never stays on screen. The route after a
 * successful auth depends on app-wide statics. isSwitchCash wins over isWxLogin, and every failure
 * clears isSwitchCash so that a later auth is not taken as a withdrawal. The two network calls are
 * chained: the profile call starts only from the token call's success.
 */
package com.fenrotix.auntserver.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.fenrotix.auntserver.MyApplication;
import com.fenrotix.auntserver.Utils.CommonUtils;
import com.fenrotix.auntserver.qqapi.ThirdLoginHelper;
import com.fenrotix.auntserver.view.money.Wx_pay;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * WeChat calls this with the answer to a SendAuth request. The code is traded for the user's
 * WeChat profile; then a withdrawal (isSwitchCash) opens Wx_pay with the waiting balances, and a
 * login (isWxLogin) goes through ThirdLoginHelper. Share answers only close it.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    /**
     * Package-private so WXPayEntryActivity registers with the same app id.
     */
    static final String APP_ID = "YOUR_WECHAT_APP_ID";
    private static final String APP_SECRET = "YOUR_WECHAT_APP_SECRET";
    //第三方登录类型：微信
    private static final String THIRD_TYPE_WECHAT = "2";

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The false argument turns off the SDK's app signature check.
        api = WXAPIFactory.createWXAPI(this, APP_ID, false);
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent current when WeChat calls a running instance again; the new
        // intent is then handled like the first.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        // Any answer other than auth, such as a share, closes without touching the flags.
        if (resp.getType() != ConstantsAPI.COMMAND_SENDAUTH) {
            finish();
            return;
        }
        if (resp.errCode != BaseResp.ErrCode.ERR_OK) {
            // Clearing the flag here means a cancelled or refused auth cannot be read later as a
            // withdrawal in progress.
            MyApplication.isSwitchCash = false;
            Toast.makeText(this, resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL ? "已取消微信授权" : "微信授权失败", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        // The cast holds because the type was checked above; the one-time code is all that is
        // needed from the answer.
        getAccessToken(((SendAuth.Resp) resp).code);
    }

    private void getAccessToken(String code) {
        // Final so that the nested callback can reuse the same service for the second request.
        final WxService service = CommonUtils.buildRetrofit("https://api.weixin.qq.com/", this).create(WxService.class);
        service.accessToken(APP_ID, APP_SECRET, code, "authorization_code").enqueue(new Callback<WxToken>() {
            @Override
            public void onResponse(Call<WxToken> call, Response<WxToken> response) {
                WxToken token = response.body();
                // A missing body and a body without an access token are treated alike, as failure.
                if (token == null || token.access_token == null) {
                    fail("微信授权失败");
                    return;
                }
                // The profile request needs both values from the token reply: the token to
                // authorise it and the openid to name the user.
                service.userInfo(token.access_token, token.openid).enqueue(new Callback<WxUser>() {
                    @Override
                    public void onResponse(Call<WxUser> call, Response<WxUser> response) {
                        WxUser user = response.body();
                        if (user == null || user.openid == null) {
                            fail("获取微信信息失败");
                        } else {
                            onWxUser(user);
                        }
                    }

                    @Override
                    public void onFailure(Call<WxUser> call, Throwable t) {
                        fail("网络连接失败，请稍后再试");
                    }
                });
            }

            @Override
            public void onFailure(Call<WxToken> call, Throwable t) {
                fail("网络连接失败，请稍后再试");
            }
        });
    }

    private void onWxUser(WxUser user) {
        // The flag is cleared before Wx_pay starts, so the next auth is treated as a new request.
        if (MyApplication.isSwitchCash) {
            MyApplication.isSwitchCash = false;
            // The balances and record ids come from MyApplication statics, not from WeChat;
            // unionid is the only value taken from the profile. The extra keys are used exactly as
            // spelled here.
            startActivity(new Intent(this, Wx_pay.class)
                    .putExtra("blance", MyApplication.wx_balance)
                    .putExtra("cashBlance", MyApplication.wx_cashBalance)
                    .putExtra("unionid", user.unionid)
                    .putExtra("recordids", MyApplication.recordIds));
        } else if (MyApplication.isWxLogin) {
            // When neither flag is set, the profile is dropped and the activity just closes.
            ThirdLoginHelper.login(this, user.nickname, user.headimgurl, user.openid, THIRD_TYPE_WECHAT, user.unionid);
        }
        finish();
    }

    /**
     * Shared by every failure after the auth answer: clear the withdrawal flag, show the message,
     * close.
     */
    private void fail(String message) {
        MyApplication.isSwitchCash = false;
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
        finish();
    }

    /**
     * WeChat's OAuth endpoints.
     */
    private interface WxService {
        @GET("sns/oauth2/access_token")
        Call<WxToken> accessToken(@Query("appid") String appid, @Query("secret") String secret,
                                  @Query("code") String code, @Query("grant_type") String grantType);

        @GET("sns/userinfo")
        Call<WxUser> userInfo(@Query("access_token") String accessToken, @Query("openid") String openid);
    }

    /**
     * Only the fields this class reads are declared; token and profile replies are read through
     * these.
     */
    private static class WxToken {
        String access_token;
        String openid;
    }

    private static class WxUser {
        String openid;
        String unionid;
        String nickname;
        String headimgurl;
    }
}
