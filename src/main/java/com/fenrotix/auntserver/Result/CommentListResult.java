/*
 * Comment-list response carrying a list of Comment entries, a picture URL string and a float score
 * alongside the BaseResult status fields.
 */
package com.fenrotix.auntserver.Result;

import com.fenrotix.auntserver.Data.Model.Comment;

import java.util.List;

public class CommentListResult extends BaseResult {

    private List<com.fenrotix.auntserver.Data.Model.Comment> commentList;

    private String picurl;

    /**
     * Primitive float, so a score that was never set reads 0.0 rather than null.
     */
    private float score;

    public List<com.fenrotix.auntserver.Data.Model.Comment> getCommentList() {
        return commentList;
    }

    public void setCommentList(List<Comment> commentList) {
        this.commentList = commentList;
    }

    public String getPicurl() {
        return picurl;
    }

    public void setPicurl(String picurl) {
        this.picurl = picurl;
    }

    public float getScore() {
        return score;
    }

    public void setScore(float score) {
        this.score = score;
    }
}
