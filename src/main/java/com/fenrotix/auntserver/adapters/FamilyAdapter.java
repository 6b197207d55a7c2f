/*
 * Binds emergency contacts into BaseQuickAdapter rows of name, phone and relation, and wires each
 * row's delete button to an optional DeleteInfoListener. The listener receives the entry's dataid
 * as a string along with a fixed kind code; the deletion itself happens wherever the listener
 * passes it on.
 */
package com.fenrotix.auntserver.adapters;

import android.support.annotation.Nullable;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fenrotix.auntserver.CommonInter.DeleteInfoListener;
import com.fenrotix.auntserver.Data.Model.FamilyBean;
import com.fenrotix.auntserver.R;

import java.util.List;

/**
 * Lists emergency contacts; the delete button reports the entry's ID with kind "5".
 */
public class FamilyAdapter extends BaseQuickAdapter<FamilyBean, BaseViewHolder> {
    DeleteInfoListener deleteInfoListener;

    public void setDeleteInfoListener(DeleteInfoListener deleteInfoListener) {
        this.deleteInfoListener = deleteInfoListener;
    }

    public FamilyAdapter(int layoutResId, @Nullable List<FamilyBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, final FamilyBean item) {
        helper.setText(R.id.tv_name, item.getSosname());
        helper.setText(R.id.tv_phone, item.getSosphone());
        helper.setText(R.id.tv_relation, item.getRelation());
        // The click handler is replaced on each bind, so a recycled row deletes the entry it now
        // shows.
        helper.itemView.findViewById(R.id.tv_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without a listener, the button does nothing.
                if (deleteInfoListener != null) {
                    deleteInfoListener.deleteInfo(item.getDataid() + "", "5");
                }
            }
        });
    }
}
