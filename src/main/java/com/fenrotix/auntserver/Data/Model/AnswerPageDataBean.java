/*
 * Holds one answer page: two strings, index_str and all_str, and a list of AnswerContentBean; the
 * getter returns the stored list itself, so changes to it change the bean.
 */
package com.fenrotix.auntserver.Data.Model;

import java.util.List;

public class AnswerPageDataBean {
    private String index_str;
    private String all_str;
    private List<AnswerContentBean> answerContentBeans;

    public String getIndex_str() {
        return index_str;
    }

    public void setIndex_str(String index_str) {
        this.index_str = index_str;
    }

    public String getAll_str() {
        return all_str;
    }

    public void setAll_str(String all_str) {
        this.all_str = all_str;
    }

    public List<AnswerContentBean> getAnswerContentBeans() {
        return answerContentBeans;
    }

    public void setAnswerContentBeans(List<AnswerContentBean> answerContentBeans) {
        this.answerContentBeans = answerContentBeans;
    }
}
