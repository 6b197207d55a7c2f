/*
 * Backs a grid of toggleable text options. setData supplies the strings, setDataid an optional
 * parallel id list, and a sorted set of checked positions drives both the highlight in getView and
 * the two readers. Positions are kept rather than strings, so a later setData does not clear the
 * checks; the readers skip positions beyond their list.
 */
package com.fenrotix.auntserver.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenrotix.auntserver.R;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

/**
 * A multiple-choice grid of strings, each cell a TextView; taps toggle. Optional ids run parallel
 * to the strings.
 */
public class MultipleOptionsAdapter extends BaseAdapter {
    private Context context;
    /**
     * Never null, because setData swaps a null argument for an empty list, so getCount and the
     * readers need no null check.
     */
    private List<String> data = new ArrayList<>();
    /**
     * May stay null, in which case getCheckedID returns an empty string; entry i pairs with entry
     * i of data.
     */
    private List<String> dataid;
    /**
     * A TreeSet keeps positions unique and sorted, so tapping 5 and then 2 still makes the readers
     * visit 2 before 5.
     */
    private TreeSet<Integer> checks = new TreeSet<>();

    public MultipleOptionsAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<String> data) {
        // Checks survive the swap: a check at position 7 stays set even if the new list has only 3
        // entries, and the readers skip it.
        this.data = data == null ? new ArrayList<String>() : data;
        notifyDataSetChanged();
    }

    public void setDataid(List<String> dataid) {
        this.dataid = dataid;
    }

    /**
     * Replaces the checked positions.
     */
    public void setChecks(List<Integer> positions) {
        checks.clear();
        // A null list makes addAll throw; duplicate positions collapse into one entry.
        checks.addAll(positions);
        notifyDataSetChanged();
    }

    public void setCheckedPosition(int position) {
        // remove returns false when the position was not checked, so one call both tests and
        // unchecks, and the add runs only in that case, which makes each call a toggle.
        if (!checks.remove(position)) {
            checks.add(position);
        }
        notifyDataSetChanged();
    }

    /**
     * The checked strings in grid order.
     */
    public String[] getCheckedItems() {
        List<String> items = new ArrayList<>();
        for (int i : checks) {
            // Skips checks left over from a longer earlier list.
            if (i < data.size()) {
                items.add(data.get(i));
            }
        }
        return items.toArray(new String[items.size()]);
    }

    /**
     * The ids of the checked strings, each followed by a comma, so that several groups join.
     */
    public String getCheckedID() {
        StringBuilder ids = new StringBuilder();
        for (int i : checks) {
            if (dataid != null && i < dataid.size()) {
                // With checks {1, 3} and ids a, b, c, d the result is "b,d,"; with no checks, or
                // no ids, it is an empty string.
                ids.append(dataid.get(i)).append(",");
            }
        }
        return ids.toString();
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
        // convertView is null or a TextView built here earlier, since the grid hands back only
        // views this method made, so the cast holds.
        TextView item = (TextView) convertView;
        if (item == null) {
            item = new TextView(context);
            item.setGravity(Gravity.CENTER);
            // 45 dp turned into pixels: at density 2.0 the cell is 90 px tall, and the int cast
            // drops any fraction.
            int height = (int) (45 * context.getResources().getDisplayMetrics().density);
            item.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        }
        item.setText(data.get(position));
        // Both branches set text colour and background, so a recycled cell never keeps the look of
        // the position it showed before.
        if (checks.contains(position)) {
            item.setTextColor(Color.WHITE);
            item.setBackgroundResource(R.drawable.multiple_option_selected);
        } else {
            item.setTextColor(Color.parseColor("#333333"));
            item.setBackgroundColor(Color.parseColor("#EEEEEE"));
        }
        return item;
    }
}
