/*
 * Names one aunt record and its kind, both as strings, with BaseParam's access fields.
 */
package com.fenrotix.auntserver.params;

public class DeleteInfoParams extends BaseParam {
    private String dataid;//阿姨信息ID
    /**
     * Codes are text such as "2"; unknown codes are not rejected here.
     */
    private String typeId;//信息类型（0：经验 1：工作计划 2：阿姨证书）

    public String getDataid() {
        return dataid;
    }

    public void setDataid(String dataid) {
        this.dataid = dataid;
    }

    public String getTypeId() {
        return typeId;
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }
}
