/*
 * Holds orderid, userid, content, reason and three separate scores, score1 to score3, all Strings.
 * Scores are text rather than numbers, so a rating of 4 is set as "4", and nothing here limits
 * their range.
 */
package com.fenrotix.auntserver.params;

public class DoComentParams extends BaseParam {
    private String content;
    private String orderid;
    private String reason;
    private String score1;
    private String score2;
    private String score3;
    private String userid;

    public void setContent(String content) {
        this.content = content;
    }

    public void setOrderid(String orderid) {
        this.orderid = orderid;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public void setScore1(String score1) {
        this.score1 = score1;
    }

    public void setScore2(String score2) {
        this.score2 = score2;
    }

    public void setScore3(String score3) {
        this.score3 = score3;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }
}
