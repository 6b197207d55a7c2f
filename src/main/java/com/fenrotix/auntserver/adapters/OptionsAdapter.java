/*
 * Backs a single-choice list: one int holds the checked position, setCheckedOption moves it and
 * redraws, and getView ticks only the row whose position equals it. getCheckedOption returns the
 * raw position, while getCheckedItem maps it back to a string and tolerates positions outside the
 * list.
 */
package com.fenrotix.auntserver.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A single-choice list of strings; -1 means nothing is checked.
 */
public class OptionsAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<String> data = new ArrayList<>();
    /**
     * setData does not reset this, so a position chosen in an old list can point past a shorter
     * new one.
     */
    private int checkedOption = -1;

    public OptionsAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    public void setData(ArrayList<String> data) {
        // A null argument becomes an empty list, keeping getCount at zero instead of failing.
        this.data = data == null ? new ArrayList<String>() : data;
        notifyDataSetChanged();
    }

    public void setCheckedOption(int position) {
        // No range check: any int is stored, and -1 clears the choice.
        checkedOption = position;
        notifyDataSetChanged();
    }

    public int getCheckedOption() {
        return checkedOption;
    }

    /**
     * The checked string, or null when nothing is checked.
     */
    public String getCheckedItem() {
        // Checks both bounds, so with 3 options a position of -1 or 3 returns null instead of
        // throwing.
        return checkedOption >= 0 && checkedOption < data.size() ? data.get(checkedOption) : null;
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
            // The platform single-choice row has a CheckedTextView as its root, which the cast
            // below relies on.
            convertView = inflater.inflate(android.R.layout.simple_list_item_single_choice, parent, false);
        }
        CheckedTextView item = (CheckedTextView) convertView;
        item.setText(data.get(position));
        // Set on every bind so a recycled row drops a tick from its previous position.
        item.setChecked(position == checkedOption);
        return convertView;
    }
}
