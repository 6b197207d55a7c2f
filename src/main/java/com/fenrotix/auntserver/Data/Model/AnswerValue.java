/*
 * Serializable pair of a data id and an answer string.
 */
package com.fenrotix.auntserver.Data.Model;

import java.io.Serializable;

public class AnswerValue implements Serializable{
    private String dataid;
    private String answer;
    /**
     * The only constructor, so every instance starts with both values as passed, null included;
     * setters can replace them later.
     */
    public AnswerValue(String dataid, String answer) {
        this.dataid = dataid;
        this.answer = answer;
    }

    public String getDataid() {
        return dataid;
    }

    public void setDataid(String dataid) {
        this.dataid = dataid;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }
}
