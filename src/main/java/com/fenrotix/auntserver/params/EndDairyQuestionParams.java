/*
 * Holds auntid and count, both Strings; count is text, so a number is set as, say, "3".
 */
package com.fenrotix.auntserver.params;

public class EndDairyQuestionParams extends BaseParam {
    private String auntid;
    private String count;

    public void setAuntid(String auntid) {
        this.auntid = auntid;
    }

    public void setCount(String count) {
        this.count = count;
    }
}
