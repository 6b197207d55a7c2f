/*
 * Training hub screen. initViews sets a black title and a black back icon. addListeners wires four
 * course images and a start-exam button. All four course images open SoftwareOperationActivity and
 * differ only in the int VIDEOTYPE extra, 1 to 4 in the order of the fields. The start button
 * opens StartExamActivity, and the back button closes this screen.
 */
package com.fenrotix.auntserver.view.exam_center;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrotix.auntserver.R;
import com.fenrotix.auntserver.Utils.injects.ContentView;
import com.fenrotix.auntserver.Utils.injects.ViewById;
import com.fenrotix.auntserver.view.base.BaseInjectActivity;

/**
 * 培训学习中心
 */
@ContentView(R.layout.exam_center_activity)
public class ExamLearnCenter extends BaseInjectActivity {
    //标题
    @ViewById(R.id.tv_top_title)
    private TextView tv_title;
    //返回按钮
    @ViewById(R.id.iv_back)
    private ImageView iv_back;
//返回
    @ViewById(R.id.fl_back)
    private FrameLayout fl_back;
//软件操作指引
    @ViewById(R.id.iv_soft_per)
    private ImageView iv_soft_per;
//服务规范
    @ViewById(R.id.iv_server_rule)
    private ImageView iv_server_rule;

//职业健康
    @ViewById(R.id.iv_profess_rule)
    private ImageView iv_profess_rule;

//岗位技能点
    @ViewById(R.id.iv_skill_point)
    private ImageView iv_skill_point;
//开始考试
    @ViewById(R.id.tv_start_exam)
    private TextView tv_start_exam;

    @Override
    protected void initViews() {
        super.initViews();
        String title = getString(R.string.exam_center);
        tv_title.setText(title);
        tv_title.setTextColor(Color.BLACK);
        // Swaps the back icon to the black image so that it matches the black title colour set
        // just above.
        iv_back.setImageResource(R.mipmap.black_back);
    }
    @Override
    protected void addListeners() {
        super.addListeners();
        fl_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
//        软件操作指引
        iv_soft_per.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // VIDEOTYPE is the only thing that separates the four course listeners: 1 software
                // guide, 2 service rules, 3 occupational health, 4 skill points. Changing a number
                // changes which category this image asks SoftwareOperationActivity for.
                startActivity(new Intent(ExamLearnCenter.this,SoftwareOperationActivity.class).putExtra("VIDEOTYPE",1));
            }
        });
//        服务规范
        iv_server_rule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ExamLearnCenter.this,SoftwareOperationActivity.class).putExtra("VIDEOTYPE",2));
            }
        });
//        职业健康
        iv_profess_rule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ExamLearnCenter.this,SoftwareOperationActivity.class).putExtra("VIDEOTYPE",3));
            }
        });
//        岗位技能
        iv_skill_point.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ExamLearnCenter.this,SoftwareOperationActivity.class).putExtra("VIDEOTYPE",4));
            }
        });
//        开始考试
        tv_start_exam.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the course buttons, this launch carries no extras. This screen stays
                // open, so Back from the exam returns here.
                startActivity(new Intent(ExamLearnCenter.this,StartExamActivity.class));
            }
        });
    }
}
