/*
 * Base for record lists: a subclass supplies only firstLine and secondLine, while this class keeps
 * the records, appends each page passed to addData, and binds every record into the platform
 * two-line row. Since nothing is removed, positions of earlier pages stay stable as more arrive.
 */
package com.fenrotix.auntserver.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of records shown in two lines each; pages are appended.
 */
public abstract class TwoLineAdapter<T> extends BaseAdapter {
    private LayoutInflater inflater;
    /**
     * No method here clears it; it only grows through addData.
     */
    private List<T> data = new ArrayList<>();

    public TwoLineAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    public void addData(List<T> items) {
        // A null page adds nothing but still triggers a redraw.
        if (items != null) {
            data.addAll(items);
        }
        notifyDataSetChanged();
    }

    protected abstract String firstLine(T item);

    protected abstract String secondLine(T item);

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
            // The platform two-line row holds the text1 and text2 TextViews that the lookups below
            // fill.
            convertView = inflater.inflate(android.R.layout.simple_list_item_2, parent, false);
        }
        // firstLine and secondLine run on every bind, so their results are not cached and whatever
        // they return is shown.
        T item = data.get(position);
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(firstLine(item));
        ((TextView) convertView.findViewById(android.R.id.text2)).setText(secondLine(item));
        return convertView;
    }
}
