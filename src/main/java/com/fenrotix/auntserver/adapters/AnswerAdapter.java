/*
 * Binds answer options into BaseQuickAdapter rows. Each option's text goes into tv_content, and
 * its choose flag picks either a highlighted background with white text or a grey one with dark
 * text. setStyle is protected so subclasses such as DairyAnswerAdapter reuse the same styling.
 */
package com.fenrotix.auntserver.adapters;

import android.graphics.Color;
import android.support.annotation.Nullable;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fenrotix.auntserver.Data.Model.AnswerContentBean;
import com.fenrotix.auntserver.R;

import java.util.List;

/**
 * Answer options of an exam question; the chosen one is highlighted.
 */
public class AnswerAdapter extends BaseQuickAdapter<AnswerContentBean, BaseViewHolder> {

    public AnswerAdapter(int layoutResId, @Nullable List<AnswerContentBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, AnswerContentBean item) {
        TextView content = helper.getView(R.id.tv_content);
        content.setText(item.getContent());
        // Both branches set the background and the colour because rows are recycled; a view last
        // shown as chosen would otherwise keep its highlight.
        if (item.isChoose()) {
            setStyle(content, R.drawable.btn_choose_color, "#ffffff");
        } else {
            setStyle(content, R.drawable.bg_gray_color, "#666666");
        }
    }

    /**
     * Applies the text colour from a hex string and the background from a drawable resource.
     */
    protected void setStyle(TextView content, int background, String textColor) {
        content.setTextColor(Color.parseColor(textColor));
        content.setBackgroundResource(background);
    }
}
