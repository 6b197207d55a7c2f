/*
 * Binds skill records into list rows through BaseQuickAdapter, whose convert runs once for each
 * item bound. Each row shows the name joined to the level, a number, and the start and end times.
 * A watch button opens the record's picture, and a delete button reports the record id to a
 * listener set by the owner.
 */
package com.fenrotix.auntserver.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fenrotix.auntserver.CommonInter.DeleteInfoListener;
import com.fenrotix.auntserver.Data.Model.SkillBean;
import com.fenrotix.auntserver.R;
import com.fenrotix.auntserver.view.Service.PictureWatchActivity;

import java.util.List;

public class SkillInfoAdapter extends BaseQuickAdapter<SkillBean, BaseViewHolder> {
    /**
     * Optional; while it is null, delete taps are ignored.
     */
    DeleteInfoListener deleteInfoListener;
    private Context context;

    public void setDeleteInfoListener(DeleteInfoListener deleteInfoListener) {
        this.deleteInfoListener = deleteInfoListener;
    }

    public SkillInfoAdapter(int layoutResId, @Nullable List<SkillBean> data, Context context) {
        super(layoutResId, data);
        this.context = context;
    }

    /**
     * Sets both click listeners again on every bind, so a recycled row always acts on the item it
     * currently shows.
     */
    @Override
    protected void convert(BaseViewHolder holder, SkillBean item) {
        // Made visible on every bind, whatever visibility the row layout gives it.
        holder.itemView.findViewById(R.id.tv_watch).setVisibility(View.VISIBLE);
        holder.itemView.findViewById(R.id.tv_watch).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(new Intent(context, PictureWatchActivity.class).putExtra("url", item.getPicidUrl()));
            }
        });
        holder.setText(R.id.tv_address, item.getName() + "·" + item.getLevel());
        holder.setText(R.id.tv_content, item.getNum());
        holder.setText(R.id.tv_start_time, item.getStimeStr());
        holder.setText(R.id.tv_end_time, item.getEtimeStr());
        holder.itemView.findViewById(R.id.tv_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (deleteInfoListener != null) {
                    // The record id is sent as a String together with the fixed second argument
                    // "3".
                    deleteInfoListener.deleteInfo(String.valueOf(item.getDataid()), "3");
                }
            }
        });
    }
}
