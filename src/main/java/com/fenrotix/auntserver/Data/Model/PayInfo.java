/*
 * Read-only payment fields, all text. The WeChat request uses appid, partnerid, prepayid,
 * noncestr, timeStamp, packagename and sign, while the Alipay case uses only body.
 */
package com.fenrotix.auntserver.Data.Model;

/**
 * Payment data: the WeChat request fields, or the Alipay order string in body.
 */
public class PayInfo {
    private String appid;
    private String partnerid;
    private String prepayid;
    private String noncestr;
    private String timeStamp;
    private String packagename;
    /**
     * sign is passed on as received; nothing here computes or checks it.
     */
    private String sign;
    private String body;

    public String getAppid() {
        return appid;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public String getPackagename() {
        return packagename;
    }

    public String getSign() {
        return sign;
    }

    public String getBody() {
        return body;
    }
}
