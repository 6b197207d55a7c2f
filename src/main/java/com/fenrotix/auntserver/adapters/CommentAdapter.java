package com.fenrotix.auntserver.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenrotix.auntserver.Data.Model.Comment;

import java.util.ArrayList;
import java.util.List;

/**
 * The ratings an aunt received: who rated, the score, the text and the time. Pages are appended.
 */
public class CommentAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<Comment> data = new ArrayList<>();

    public CommentAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    public void addData(List<Comment> comments) {
        if (comments != null) {
            data.addAll(comments);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(android.R.layout.simple_list_item_2, parent, false);
        }
        Comment comment = data.get(position);
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(comment.getName() + "  " + comment.getScore() + "分");
        ((TextView) convertView.findViewById(android.R.id.text2)).setText(comment.getContent() + "\n" + comment.getTimeStr());
        return convertView;
    }
}
