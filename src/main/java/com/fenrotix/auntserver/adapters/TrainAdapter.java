/*
 * Binds each training record to a row showing its organ, its content, and its start and end time
 * strings. A tap on the row's delete view is reported to an optional DeleteInfoListener.
 */
package com.fenrotix.auntserver.adapters;

import android.support.annotation.Nullable;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fenrotix.auntserver.CommonInter.DeleteInfoListener;
import com.fenrotix.auntserver.Data.Model.TrainBean;
import com.fenrotix.auntserver.R;

import java.util.List;

public class TrainAdapter extends BaseQuickAdapter<TrainBean, BaseViewHolder> {
    DeleteInfoListener deleteInfoListener;

    public void setDeleteInfoListenLister(DeleteInfoListener deleteInfoListener) {
        this.deleteInfoListener = deleteInfoListener;
    }

    public TrainAdapter(int layoutResId, @Nullable List<TrainBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, final TrainBean item) {
        helper.setText(R.id.tv_address, item.getOrgan());
        helper.setText(R.id.tv_content, item.getContent());
        helper.setText(R.id.tv_start_time, item.getStimeStr());
        helper.setText(R.id.tv_end_time, item.getEtimeStr());

        // A fresh click listener is attached on every bind, so a recycled row always deletes the
        // item it currently shows. The id becomes a string by concatenation with "", and this
        // adapter sends "1" where WorkAdapter sends "2".
        helper.itemView.findViewById(R.id.tv_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (deleteInfoListener != null) {
                    deleteInfoListener.deleteInfo(item.getDataid() + "", "1");
                }
            }
        });

    }
}
