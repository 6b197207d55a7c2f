/*
 * Shows the staff list as avatar-and-name cells in a BaseAdapter and tracks which staff are
 * selected. addData replaces or extends the list. Selection is kept as a set of aunt ids, so it
 * holds across appended pages, and every change calls notifyDataSetChanged so getView repaints the
 * highlight. newAvatarCell and bindAvatarCell are package helpers that CompanyDetailAuntAdapter
 * also uses.
 */
package com.fenrotix.auntserver.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fenrotix.auntserver.Data.Model.Staff;
import com.fenrotix.auntserver.R;
import com.fenrotix.auntserver.Utils.GlideCircleTransform;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The company's staff as avatar cells. The selection holds aunt ids, not positions.
 */
public class CompanyAuntAdapter extends BaseAdapter {
    private Context context;
    private List<Staff> data = new ArrayList<>();
    /**
     * The LinkedHashSet holds each id once and keeps the ids in the order they were first
     * selected.
     */
    private Set<Integer> selected = new LinkedHashSet<>();

    public CompanyAuntAdapter(Context context) {
        this.context = context;
    }

    /**
     * Appends when append is true, otherwise replaces the list.
     */
    public void addData(List<Staff> staffList, boolean append) {
        // For example, page 1 replaces the list and later pages append. A null list with append
        // false just empties it.
        if (!append) {
            data.clear();
        }
        if (staffList != null) {
            data.addAll(staffList);
        }
        notifyDataSetChanged();
    }

    /**
     * Returns the live set itself, so changes made by the caller show up at the next redraw.
     */
    public Set<Integer> getSelected() {
        return selected;
    }

    public void clearSelected() {
        selected.clear();
        notifyDataSetChanged();
    }

    /**
     * remove returns false when the id was absent, so one call either unselects or selects;
     * tapping twice leaves the set as it was.
     */
    public void toggleSelected(int position) {
        int auntid = data.get(position).getAuntid();
        if (!selected.remove(auntid)) {
            selected.add(auntid);
        }
        notifyDataSetChanged();
    }

    public void selectMorePersion(int position) {
        toggleSelected(position);
    }

    /**
     * Clearing first leaves exactly one selected id.
     */
    public void selectOnePersion(int position) {
        selected.clear();
        selected.add(data.get(position).getAuntid());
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
        // The position is used as the item id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = newAvatarCell(context);
        }
        Staff staff = data.get(position);
        bindAvatarCell(context, convertView, staff.getPicurl(), staff.getName());
        // Unselected cells are set back to transparent because a recycled cell may still carry the
        // highlight.
        convertView.setBackgroundColor(selected.contains(staff.getAuntid()) ? Color.parseColor("#FFE0B2") : Color.TRANSPARENT);
        return convertView;
    }

    /**
     * A cell of a round avatar above a name, for the staff grids.
     */
    static View newAvatarCell(Context context) {
        // Sizes are converted from dp with the density; for example, 56dp at density 2 gives
        // 112px.
        float density = context.getResources().getDisplayMetrics().density;
        LinearLayout cell = new LinearLayout(context);
        cell.setOrientation(LinearLayout.VERTICAL);
        cell.setGravity(Gravity.CENTER_HORIZONTAL);
        cell.setPadding(0, (int) (8 * density), 0, (int) (8 * density));
        cell.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        int size = (int) (56 * density);
        cell.addView(new ImageView(context), new LinearLayout.LayoutParams(size, size));
        TextView name = new TextView(context);
        name.setGravity(Gravity.CENTER);
        name.setTextColor(Color.parseColor("#333333"));
        cell.addView(name);
        return cell;
    }

    /**
     * Relies on newAvatarCell's layout: child 0 must be the ImageView and child 1 the name
     * TextView.
     */
    static void bindAvatarCell(Context context, View cell, String avatar, String name) {
        ViewGroup group = (ViewGroup) cell;
        // Glide crops the avatar into a circle and shows the default avatar while loading and when
        // loading fails.
        Glide.with(context).load(avatar).transform(new GlideCircleTransform(context))
                .error(R.mipmap.avatar_icon)
                .placeholder(R.mipmap.avatar_icon)
                .into((ImageView) group.getChildAt(0));
        ((TextView) group.getChildAt(1)).setText(name);
    }
}
