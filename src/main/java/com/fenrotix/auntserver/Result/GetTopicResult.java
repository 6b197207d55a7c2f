/*
 * Holds one exam's question list and its pass mark; each ExamListBean carries a question's text,
 * its type label, the answer choices and the correct answer, and the beans can be put into an
 * Intent or Bundle.
 */
package com.fenrotix.auntserver.Result;

import java.io.Serializable;
import java.util.List;

/**
 * Exam questions and the grade needed to pass.
 */
public class GetTopicResult extends BaseResult {
    /**
     * A string, not a number, so comparing it with a score needs parsing first.
     */
    private String grade;
    private List<ExamListBean> examList;

    public String getGrade() {
        return grade;
    }

    public List<ExamListBean> getExamList() {
        return examList;
    }

    /**
     * Serializable: handed to the result screens as a list.
     */
    public static class ExamListBean implements Serializable {
        private int id;
        private int dataid;
        private String question;
        private String questionTypeStr;
        private List<String> answerList;
        /**
         * The correct answer as text, beside the choices in answerList.
         */
        private String right_answer;

        public int getId() {
            return id;
        }

        public int getDataid() {
            return dataid;
        }

        public String getQuestion() {
            return question;
        }

        public String getQuestionTypeStr() {
            return questionTypeStr;
        }

        public List<String> getAnswerList() {
            return answerList;
        }

        public String getRight_answer() {
            return right_answer;
        }
    }
}
