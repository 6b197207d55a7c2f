// Stand-in for the QQ SDK's UserInfo: the signed-in QQ user's profile, made from the session's open id.
package com.tencent.connect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class UserInfo {
    private final QQToken mToken;

    public UserInfo(Context context, QQToken token) {
        mToken = token;
    }

    /** Answers {nickname, figureurl_qq_2, unionid} on the main thread. */
    public void getUserInfo(final IUiListener listener) {
        final String openId = mToken.getOpenId();
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!mToken.isSessionValid() || openId == null) {
                listener.onError(new UiError("not signed in"));
                return;
            }
            Map<String, Object> info = new HashMap<>();
            info.put("ret", 0);
            info.put("nickname", "QQ" + openId.substring(0, 6));
            info.put("figureurl_qq_2", "");
            info.put("unionid", "UID_" + openId);
            listener.onComplete(new JSONObject(info));
        });
    }
}
