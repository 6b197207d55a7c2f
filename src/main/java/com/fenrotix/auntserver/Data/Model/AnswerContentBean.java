/*
 * Pairs an answer's text and id with a picked flag. The constructor sets all three, and after that
 * only choose can change. dataid has no getter, so nothing outside reads it.
 */
package com.fenrotix.auntserver.Data.Model;

/**
 * One answer choice of a question and whether it is picked.
 */
public class AnswerContentBean {
    private String content;
    private boolean choose;
    private String dataid;

    public AnswerContentBean(String content, boolean choose, String dataid) {
        this.content = content;
        this.choose = choose;
        this.dataid = dataid;
    }

    public String getContent() {
        return content;
    }

    public boolean isChoose() {
        return choose;
    }

    public void setChoose(boolean choose) {
        this.choose = choose;
    }
}
