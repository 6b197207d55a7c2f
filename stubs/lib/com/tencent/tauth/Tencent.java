// Stand-in for the QQ SDK's Tencent: sign-in as this device's own QQ account (an open id made once and kept), and Qzone share taken as done.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;
import com.tencent.open.utils.Global;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class Tencent {
    private static final String EXPIRES_IN = "7776000";
    private final QQToken mToken = new QQToken();

    public static Tencent createInstance(String appId, Context context) {
        Global.setContext(context.getApplicationContext());
        return new Tencent();
    }

    public boolean isSessionValid() {
        return mToken.isSessionValid();
    }

    /** Signs in at once and answers {openid, access_token, expires_in} on the main thread. */
    public void login(Activity activity, String scope, final IUiListener listener) {
        // Unlike the QQ SDK, which opens QQ or a web page for consent, this signs in at once with
        // a kept open id and a new random token, ignoring scope.
        SharedPreferences prefs = Global.getSharedPreferences("tencent_standin", Context.MODE_PRIVATE);
        String openId = prefs.getString("openid", null);
        if (openId == null) {
            openId = newId();
            prefs.edit().putString("openid", openId).apply();
        }
        mToken.setAccessToken(newId(), EXPIRES_IN);
        mToken.setOpenId(openId);
        final Map<String, Object> answer = new HashMap<>();
        answer.put("ret", 0);
        answer.put("openid", openId);
        answer.put("access_token", mToken.getAccessToken());
        answer.put("expires_in", EXPIRES_IN);
        new Handler(Looper.getMainLooper()).post(() -> listener.onComplete(new JSONObject(answer)));
    }

    public void logout(Context context) {
        mToken.setAccessToken(null, "0");
        mToken.setOpenId(null);
    }

    public void setAccessToken(String accessToken, String expiresIn) {
        mToken.setAccessToken(accessToken, expiresIn);
    }

    public void setOpenId(String openId) {
        mToken.setOpenId(openId);
    }

    public QQToken getQQToken() {
        return mToken;
    }

    public void shareToQzone(Activity activity, Bundle params, final IUiListener listener) {
        // The SDK opens Qzone; this reports success at once.
        new Handler(Looper.getMainLooper()).post(() -> listener.onComplete(new JSONObject()));
    }

    private static String newId() {
        return UUID.randomUUID().toString().replace("-", "").toUpperCase();
    }
}
