/*
 * Binds each work record to a row showing its work address joined to its type, its content, and
 * its start and end time strings. A tap on the row's delete view reports the item to an optional
 * DeleteInfoListener.
 */
package com.fenrotix.auntserver.adapters;

import android.support.annotation.Nullable;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fenrotix.auntserver.CommonInter.DeleteInfoListener;
import com.fenrotix.auntserver.Data.Model.WorkBean;
import com.fenrotix.auntserver.R;

import java.util.List;

public class WorkAdapter extends BaseQuickAdapter<WorkBean, BaseViewHolder> {
    DeleteInfoListener deleteInfoListener;

    public void setDeleteInfoListener(DeleteInfoListener deleteInfoListener) {
        this.deleteInfoListener = deleteInfoListener;
    }

    public WorkAdapter(int layoutResId, @Nullable List<WorkBean> data) {
        super(layoutResId, data);

    }

    @Override
    protected void convert(BaseViewHolder helper, final WorkBean item) {
        // The address and type are joined by a middle dot; with address A and type B the text is
        // "A·B".
        helper.setText(R.id.tv_address, item.getWorkaddress() + "·" + item.getType());
        helper.setText(R.id.tv_content, item.getContent());
        helper.setText(R.id.tv_start_time, item.getStimeStr());
        helper.setText(R.id.tv_end_time, item.getEtimeStr());
        // The listener is rebound on every convert, so it refers to the row's current item.
        // Nothing happens while no listener is set, and this adapter sends "2" where TrainAdapter
        // sends "1".
        helper.itemView.findViewById(R.id.tv_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (deleteInfoListener != null) {
                    deleteInfoListener.deleteInfo(item.getDataid() + "", "2");
                }
            }
        });
    }
}
