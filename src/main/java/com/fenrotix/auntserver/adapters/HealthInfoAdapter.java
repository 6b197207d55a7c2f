/*
 * Fills each health-certificate row of a BaseQuickAdapter list from a HealthyBean: four text views
 * get the bean's examination, number and start and end time strings. The tv_watch button starts
 * PictureWatchActivity with the bean's picture URL as the "url" extra. The tv_delete button passes
 * the bean's data id to the DeleteInfoListener, if one has been registered.
 */
package com.fenrotix.auntserver.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fenrotix.auntserver.CommonInter.DeleteInfoListener;
import com.fenrotix.auntserver.Data.Model.HealthyBean;
import com.fenrotix.auntserver.R;
import com.fenrotix.auntserver.view.Service.PictureWatchActivity;

import java.util.List;

/**
 * Lists health certificates. A row opens its report picture; delete reports kind "4".
 */
public class HealthInfoAdapter extends BaseQuickAdapter<HealthyBean, BaseViewHolder> {
    /**
     * The delete handler reads this field at tap time, not at bind time, so a listener set after
     * rows are bound still gets their deletes; while it is null, delete taps do nothing.
     */
    DeleteInfoListener deleteInfoListener;
    /**
     * Context used to start PictureWatchActivity from row clicks, held for the adapter's lifetime.
     */
    private Context context;

    public void setDeleteInfoListener(DeleteInfoListener deleteInfoListener) {
        this.deleteInfoListener = deleteInfoListener;
    }

    public HealthInfoAdapter(int layoutResId, @Nullable List<HealthyBean> data, Context context) {
        super(layoutResId, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder holder, final HealthyBean item) {
        // Made visible on every bind, whatever visibility the row layout gives tv_watch.
        holder.itemView.findViewById(R.id.tv_watch).setVisibility(View.VISIBLE);
        // A fresh listener is attached on each bind and captures the final item, so a recycled row
        // opens the picture of the bean it now shows.
        holder.itemView.findViewById(R.id.tv_watch).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(new Intent(context, PictureWatchActivity.class).putExtra("url", item.getPicidUrl()));
            }
        });
        holder.setText(R.id.tv_address, item.getExamination());
        holder.setText(R.id.tv_content, item.getHealthyNum());
        holder.setText(R.id.tv_start_time, item.getStimeStr());
        holder.setText(R.id.tv_end_time, item.getEtimeStr());
        holder.itemView.findViewById(R.id.tv_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (deleteInfoListener != null) {
                    // String.valueOf turns whatever getDataid returns into text, so an id of 17 is
                    // passed as "17".
                    deleteInfoListener.deleteInfo(String.valueOf(item.getDataid()), "4");
                }
            }
        });
    }
}
