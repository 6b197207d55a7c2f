package com.fenrotix.auntserver.params;

/**
 * Key of a file already uploaded to Qiniu; the callers post fileType 0, InfoSkillActivity 1.
 */
public class UploadFilePathParams extends BaseParam {
    private int fileType;
    private String key;

    public void setFileType(int fileType) {
        this.fileType = fileType;
    }

    public void setKey(String key) {
        this.key = key;
    }
}
