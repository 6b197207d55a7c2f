/*
 * Shows a company's aunts as avatar-and-name cells in a BaseAdapter. It builds and binds cells
 * with CompanyAuntAdapter's helpers, so both grids look alike. setItems replaces or extends the
 * list and redraws, and there is no selection here.
 */
package com.fenrotix.auntserver.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.fenrotix.auntserver.Data.Model.Aunt;

import java.util.ArrayList;
import java.util.List;

/**
 * The aunts of a company on its detail page, as avatar cells.
 */
public class CompanyDetailAuntAdapter extends BaseAdapter {
    private Context context;
    private List<Aunt> data = new ArrayList<>();

    public CompanyDetailAuntAdapter(Context context) {
        this.context = context;
    }

    /**
     * Appends when append is true, otherwise replaces the list.
     */
    public void setItems(List<Aunt> aunts, boolean append) {
        // A null list with append false empties the grid.
        if (!append) {
            data.clear();
        }
        if (aunts != null) {
            data.addAll(aunts);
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
            // New cells come from newAvatarCell so that bindAvatarCell finds the image at child 0
            // and the name at child 1.
            convertView = CompanyAuntAdapter.newAvatarCell(context);
        }
        Aunt aunt = data.get(position);
        CompanyAuntAdapter.bindAvatarCell(context, convertView, aunt.getAvatarurl(), aunt.getName());
        return convertView;
    }
}
