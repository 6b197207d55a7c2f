// Stand-in for the QQ SDK's QQAuth: holds the app's QQToken for sharing.
package com.tencent.connect.auth;

import android.content.Context;

import com.tencent.open.utils.Global;

public class QQAuth {
    private final QQToken mToken = new QQToken();

    public static QQAuth createInstance(String appId, Context context) {
        Global.setContext(context.getApplicationContext());
        return new QQAuth();
    }

    public QQToken getQQToken() {
        return mToken;
    }
}
