package com.fenrotix.auntserver.Data.Model;

/**
 * An answer choice shown on the wrong-answer screen with its question_state.
 */
public class WrongAnswerContentBean {
    private String dataid;
    private String content;
    private int question_state;

    public WrongAnswerContentBean(String dataid, String content, int question_state) {
        this.dataid = dataid;
        this.content = content;
        this.question_state = question_state;
    }

    public String getContent() {
        return content;
    }

    public int getQuestion_state() {
        return question_state;
    }
}
