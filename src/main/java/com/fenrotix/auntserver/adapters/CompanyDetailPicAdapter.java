/*
 * Shows a company's picture URLs as image cells in a BaseAdapter. The URL list is copied once in
 * the constructor, and no method changes it afterwards, so showing a different list needs a new
 * adapter. Each cell is a bare ImageView that Glide loads its URL into.
 */
package com.fenrotix.auntserver.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

/**
 * The company's pictures on its detail page.
 */
public class CompanyDetailPicAdapter extends BaseAdapter {
    private Context context;
    private List<String> urls = new ArrayList<>();

    public CompanyDetailPicAdapter(Context context, List<String> urls) {
        this.context = context;
        // A null list gives an empty grid, and copying means later changes to the caller's list do
        // not show.
        if (urls != null) {
            this.urls.addAll(urls);
        }
    }

    @Override
    public int getCount() {
        return urls.size();
    }

    @Override
    public Object getItem(int position) {
        return urls.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = newPicCell(context);
        }
        // The cast holds because every cell from newPicCell is itself the ImageView.
        Glide.with(context).load(urls.get(position)).into((ImageView) convertView);
        return convertView;
    }

    /**
     * A square-ish picture cell for the picture grids.
     */
    static ImageView newPicCell(Context context) {
        ImageView image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The height is 90dp in pixels, for example 270px at density 3; the width fills the column
        // and CENTER_CROP fills the cell.
        int height = (int) (90 * context.getResources().getDisplayMetrics().density);
        image.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        return image;
    }
}
