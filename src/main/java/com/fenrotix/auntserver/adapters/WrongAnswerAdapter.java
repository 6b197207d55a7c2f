/*
 * Styles each answer option row by its question state. The content text is set first, then states
 * 1, 2 and 3 each pick a text colour and a background drawable.
 */
package com.fenrotix.auntserver.adapters;

import android.graphics.Color;
import android.support.annotation.Nullable;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fenrotix.auntserver.Data.Model.WrongAnswerContentBean;
import com.fenrotix.auntserver.R;

import java.util.List;

/**
 * The row layout must contain a TextView with id tv_content, which is looked up again for each
 * styling call rather than cached.
 */
public class WrongAnswerAdapter extends BaseQuickAdapter<WrongAnswerContentBean, BaseViewHolder> {

    public WrongAnswerAdapter(int layoutResId, @Nullable List<WrongAnswerContentBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, WrongAnswerContentBean item) {
        // Any state other than 1, 2 or 3 changes neither colour nor background, so such a row
        // keeps whatever styling its recycled view had from the previous item.
        int question_state = item.getQuestion_state();
        ((TextView) helper.itemView.findViewById(R.id.tv_content)).setText(item.getContent());

        //正确
        if (question_state == 1) {
            ((TextView) helper.itemView.findViewById(R.id.tv_content)).setTextColor(Color.parseColor("#ffffff"));
            ((TextView) helper.itemView.findViewById(R.id.tv_content)).setBackgroundResource(R.drawable.btn_correct_color);
        }
        else if (question_state == 2) {
            ((TextView) helper.itemView.findViewById(R.id.tv_content)).setTextColor(Color.parseColor("#ffffff"));
            ((TextView) helper.itemView.findViewById(R.id.tv_content)).setBackgroundResource(R.drawable.btn_choose_color);
        }
        else if (question_state == 3) {
            ((TextView) helper.itemView.findViewById(R.id.tv_content)).setTextColor(Color.parseColor("#666666"));
            ((TextView) helper.itemView.findViewById(R.id.tv_content)).setBackgroundResource(R.drawable.bg_gray_color);
        }
    }
}
