/*
 * Binds each video list entry to a row, showing its pitch followed by a colon in one text view and
 * its title in another; the caller supplies the layout and the initial list.
 */
package com.fenrotix.auntserver.adapters;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fenrotix.auntserver.R;
import com.fenrotix.auntserver.Result.VideoListResult;

import java.util.List;

public class SoftListAdapter extends BaseQuickAdapter<VideoListResult.VideoListBean, BaseViewHolder> {

    public SoftListAdapter(int layoutResId, @Nullable List<VideoListResult.VideoListBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, VideoListResult.VideoListBean item) {
        helper.setText(R.id.tv_section, item.getPitch() + ":");
        helper.setText(R.id.tv_content, item.getTitle());
    }
}
