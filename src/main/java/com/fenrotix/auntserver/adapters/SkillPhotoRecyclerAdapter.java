/*
 * Feeds a RecyclerView of fixed-size square pictures: setData swaps the UserDisplay list,
 * onCreateViewHolder builds a bare ImageView per cell, and onBindViewHolder loads each entry's
 * picurl through Glide. While the list is null, getItemCount reports zero, so no binding happens.
 */
package com.fenrotix.auntserver.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.fenrotix.auntserver.Data.Model.UserDisplay;

import java.util.List;

/**
 * The certificate pictures of the aunt's skills, in a row beside the skill list.
 */
public class SkillPhotoRecyclerAdapter extends RecyclerView.Adapter<SkillPhotoRecyclerAdapter.Holder> {

    /**
     * Null until setData runs; getItemCount treats null as empty.
     */
    private List<UserDisplay> datas;

    public SkillPhotoRecyclerAdapter() {

    }

    /**
     * Replaces the list; the caller refreshes the view.
     */
    public void setData(List<UserDisplay> datas) {
        // Stored by reference, not copied, so later edits the caller makes to the list show at the
        // next refresh.
        this.datas = datas;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView image = new ImageView(parent.getContext());
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        float density = parent.getContext().getResources().getDisplayMetrics().density;
        // 80 by 80 dp turned into pixels; at density 3.0 each cell is 240 px square.
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams((int) (80 * density), (int) (80 * density));
        // 4 dp on the left and right only, so neighbouring cells sit 8 dp apart.
        params.setMargins((int) (4 * density), 0, (int) (4 * density), 0);
        image.setLayoutParams(params);
        return new Holder(image);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        // Each bind starts a new load, so a recycled ImageView shows this position's picture.
        Glide.with(holder.itemView.getContext()).load(datas.get(position).getPicurl()).into((ImageView) holder.itemView);
    }

    @Override
    public int getItemCount() {
        return datas == null ? 0 : datas.size();
    }

    /**
     * Adds nothing to ViewHolder, but its constructor takes an ImageView, so the cast of itemView
     * in onBindViewHolder holds.
     */
    public class Holder extends RecyclerView.ViewHolder {

        public Holder(ImageView itemView) {
            super(itemView);
        }
    }
}
