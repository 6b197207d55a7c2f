// Stand-in for the QQ SDK's QQToken: the signed-in session (token, expiry, open id).
package com.tencent.connect.auth;

public class QQToken {
    private String mAccessToken;
    private long mExpiresAt;
    private String mOpenId;

    public String getAccessToken() {
        return mAccessToken;
    }

    /** @param expiresIn seconds from now */
    public void setAccessToken(String accessToken, String expiresIn) {
        mAccessToken = accessToken;
        mExpiresAt = System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000;
    }

    public String getOpenId() {
        return mOpenId;
    }

    public void setOpenId(String openId) {
        mOpenId = openId;
    }

    public boolean isSessionValid() {
        return mAccessToken != null && System.currentTimeMillis() < mExpiresAt;
    }
}
