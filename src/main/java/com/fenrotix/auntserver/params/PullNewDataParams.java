/*
 * Carries an aunt id and a JSON answer string, with BaseParam's access fields.
 */
package com.fenrotix.auntserver.params;

public class PullNewDataParams extends BaseParam {
    private String auntid;//阿姨ID
    /**
     * The JSON is built by the caller and stored unchanged.
     */
    private String answer_json;//答案json

    public String getAnswer_json() {
        return answer_json;
    }

    public void setAnswer_json(String answer_json) {
        this.answer_json = answer_json;
    }

    public String getAuntid() {
        return auntid;
    }

    public void setAuntid(String auntid) {
        this.auntid = auntid;
    }
}
