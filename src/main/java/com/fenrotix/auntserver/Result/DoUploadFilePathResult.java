package com.fenrotix.auntserver.Result;

/**
 * Id the backend gives an uploaded file.
 */
public class DoUploadFilePathResult extends BaseResult {
    private String fileid;

    public String getFileid() {
        return fileid;
    }
}
