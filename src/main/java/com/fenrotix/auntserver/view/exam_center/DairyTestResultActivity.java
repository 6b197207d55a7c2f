/*
 * Shows the result of a daily quiz: how many answers were correct, the experience gained and the
 * award, all read as strings from the launching Intent. getIntentData fills the three fields, and
 * findViews copies them into the views, so the values only appear if getIntentData has run before
 * findViews. findViews also sets the fixed titles and then wires the back and receive buttons.
 */
package com.fenrotix.auntserver.view.exam_center;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrotix.auntserver.R;
import com.fenrotix.auntserver.Utils.injects.ContentView;
import com.fenrotix.auntserver.Utils.injects.ViewById;
import com.fenrotix.auntserver.view.base.BaseInjectActivity;
import com.fenrotix.auntserver.view.base.MainActivity;

@ContentView(R.layout.dairy_test_result)
public class DairyTestResultActivity extends BaseInjectActivity {
    @ViewById(R.id.tv_top_title)
    private TextView tv_top_title;

    @ViewById(R.id.fl_back)
    private FrameLayout fl_back;
    @ViewById(R.id.tv_read)
    private TextView tv_read;
    @ViewById(R.id.iv_receive)
    private ImageView iv_receive;
    @ViewById(R.id.tv_count)
    private TextView tv_count;
    @ViewById(R.id.tv_exp)
    private TextView tv_exp;
    @ViewById(R.id.tv_award)
    private TextView tv_award;
    private String correntNum = "";
    private String exp = "";
    private String award = "";

    @Override
    protected void getIntentData() {
        super.getIntentData();
        // getStringExtra returns null when an extra is missing, which replaces the "" defaults;
        // the TextUtils.isEmpty checks in findViews treat null and "" the same way.
        correntNum = getIntent().getStringExtra("CORRENTNUM");
        exp = getIntent().getStringExtra("EXP");
        award = getIntent().getStringExtra("AWARD");
    }

    /**
     * This is not an override of a base hook. It is called only from the end of findViews, so the
     * listeners are set after the views are bound.
     */
    protected void addSomeListeners() {
        fl_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        iv_receive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens MainActivity with TO_MAINACTIVITY set to TASK_TAB, then finishes so that
                // Back does not return to this result.
                startActivity(new Intent(DairyTestResultActivity.this, MainActivity.class).putExtra("TO_MAINACTIVITY", "TASK_TAB"));
                finish();
            }
        });
    }

    @Override
    protected void findViews(Bundle savedInstanceState) {
        super.findViews(savedInstanceState);
        tv_read.setText("本次答对题目数");
        tv_top_title.setText("每日答题");
        // An empty or missing value leaves the layout's own text in place. For example, exp "10"
        // is shown as "+10".
        if(!TextUtils.isEmpty(correntNum)){
            tv_count.setText(correntNum);
        }
        if(!TextUtils.isEmpty(exp)){
            tv_exp.setText("+"+exp);
        }
        if(!TextUtils.isEmpty(award)){
            tv_award.setText("+"+award);
        }
        addSomeListeners();
    }
}
