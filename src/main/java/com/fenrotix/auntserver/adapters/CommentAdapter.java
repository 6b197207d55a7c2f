package com.fenrotix.auntserver.adapters;

import android.content.Context;

import com.fenrotix.auntserver.Data.Model.Comment;

/**
 * The ratings an aunt received: who rated, the score, the text and the time. Pages are appended.
 */
public class CommentAdapter extends TwoLineAdapter<Comment> {

    public CommentAdapter(Context context) {
        super(context);
    }

    @Override
    protected String firstLine(Comment comment) {
        return comment.getName() + "  " + comment.getScore() + "分";
    }

    @Override
    protected String secondLine(Comment comment) {
        return comment.getContent() + "\n" + comment.getTimeStr();
    }
}
