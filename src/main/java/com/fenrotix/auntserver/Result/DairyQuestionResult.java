package com.fenrotix.auntserver.Result;

/**
 * Experience and reward earned by the daily questions.
 */
public class DairyQuestionResult extends BaseResult {
    private String exp;
    private String award;

    public String getExp() {
        return exp;
    }

    public String getAward() {
        return award;
    }
}
