/*
 * Shows picked photo files: addData appends a File and redraws, and getView loads the file at each
 * position into an ImageView cell through Glide. No method removes entries, so a photo's position
 * never changes once added.
 */
package com.fenrotix.auntserver.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Certificate photos picked on the skill screen, in the order they were added.
 */
public class SkillAdapter extends BaseAdapter {
    private Context context;
    /**
     * Grows only through addData; nothing here clears or replaces entries.
     */
    private List<File> files = new ArrayList<>();

    public SkillAdapter(Context context) {
        this.context = context;
    }

    public void addData(File file) {
        files.add(file);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return files.size();
    }

    @Override
    public Object getItem(int position) {
        return files.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Cells come from CompanyDetailPicAdapter.newPicCell, and the cast below needs that
            // view to be an ImageView.
            convertView = CompanyDetailPicAdapter.newPicCell(context);
        }
        // Loading on every call makes a recycled cell show the file for this position rather than
        // its previous one.
        Glide.with(context).load(files.get(position)).into((ImageView) convertView);
        return convertView;
    }
}
