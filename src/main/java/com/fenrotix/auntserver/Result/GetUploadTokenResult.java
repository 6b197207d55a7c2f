package com.fenrotix.auntserver.Result;

/**
 * Qiniu upload token and key, as in the copies nested in the Serve*Activity screens.
 */
public class GetUploadTokenResult extends BaseResult {
    private String key;
    private String uptoken;

    public String getKey() {
        return key;
    }

    public String getupToken() {
        return uptoken;
    }
}
