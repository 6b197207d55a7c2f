/*
 * Extends AnswerAdapter for the daily quiz. In answering mode, rows look the same as in the
 * parent. After type 2 is set and a question is given through refreshExamListBean, each row is
 * styled by comparing its text with that question's right answer. Neither setter redraws, so the
 * list must be refreshed afterwards.
 */
package com.fenrotix.auntserver.adapters;

import android.support.annotation.Nullable;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.fenrotix.auntserver.Data.Model.AnswerContentBean;
import com.fenrotix.auntserver.R;
import com.fenrotix.auntserver.Result.GetTopicResult;

import java.util.List;

/**
 * Daily quiz options. Type 1 is answering (chosen one highlighted); type 2 is confirmed: the right
 * answer shows as correct, a wrong choice as chosen, the rest grey.
 */
public class DairyAnswerAdapter extends AnswerAdapter {
    private int question_type = 1;
    private GetTopicResult.ExamListBean examListBean;

    public DairyAnswerAdapter(int layoutResId, @Nullable List<AnswerContentBean> data) {
        super(layoutResId, data);
    }

    public int getQuestion_type() {
        return question_type;
    }

    public void setQuestion_type(int question_type) {
        this.question_type = question_type;
    }

    public void refreshExamListBean(GetTopicResult.ExamListBean examListBean) {
        this.examListBean = examListBean;
    }

    @Override
    protected void convert(BaseViewHolder helper, AnswerContentBean item) {
        // Falls back to the parent's styling whenever no question is set, even in type 2.
        if (question_type != 2 || examListBean == null) {
            super.convert(helper, item);
            return;
        }
        TextView content = helper.getView(R.id.tv_content);
        content.setText(item.getContent());
        // The right answer is compared as text with the option content, so "B" matches only an
        // option whose content is exactly "B"; the correct style takes precedence over the chosen
        // one.
        if (String.valueOf(examListBean.getRight_answer()).equals(item.getContent())) {
            setStyle(content, R.drawable.btn_correct_color, "#ffffff");
        } else if (item.isChoose()) {
            setStyle(content, R.drawable.btn_choose_color, "#ffffff");
        } else {
            setStyle(content, R.drawable.bg_gray_color, "#666666");
        }
    }
}
