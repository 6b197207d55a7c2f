/*
 * Shows an online exam score against a pass mark and offers next steps. getIntentData takes the
 * submitted answers, the exam question list and an optional pass_grade string. findViews reads the
 * int score and picks a fail or pass branch, which sets the texts, the picture and the handlers of
 * the two action buttons. A final check shows the wrong-answer link for any score except 100.
 * addListeners wires Back and that link, which forwards both lists to WrongQuestionActivity.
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
import com.fenrotix.auntserver.Data.Model.AnswerValue;
import com.fenrotix.auntserver.Data.Model.ApplyMessage;
import com.fenrotix.auntserver.Result.GetTopicResult;
import com.fenrotix.auntserver.Utils.injects.ContentView;
import com.fenrotix.auntserver.Utils.injects.ViewById;
import com.fenrotix.auntserver.view.base.BaseInjectActivity;
import com.fenrotix.auntserver.view.base.MainActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 线上答题结果
 */
@ContentView(R.layout.exam_result)
public class ExamResultActivity extends BaseInjectActivity {
    //返回按钮
    @ViewById(R.id.fl_back)
    private FrameLayout fl_back;
    //标题
    @ViewById(R.id.tv_top_title)
    private TextView tv_top_title;
    //本次考试分数
    @ViewById(R.id.tv_read)
    private TextView tv_read;
    //分数
    @ViewById(R.id.tv_score)
    private TextView tv_score;
    //错题解析
    @ViewById(R.id.tv_wrong_question)
    private TextView tv_wrong_question;
    //结果
    @ViewById(R.id.tv_result)
    private TextView tv_result;
    //消息内容
    @ViewById(R.id.tv_commit)
    private TextView tv_commit;
    //图片
    @ViewById(R.id.iv_pic)
    private ImageView iv_pic;
    //去接单
    @ViewById(R.id.tv_to_order)
    private TextView tv_to_order;
    //分享喜悦
    @ViewById(R.id.tv_share_content)
    private TextView tv_share_content;
    private int score = 0;
    /**
     * Pass mark used when the Intent carries no pass_grade or an empty one. It is a float, so a
     * value such as "85.5" is honoured.
     */
    private float pass_grade = 90;
    List<GetTopicResult.ExamListBean> getExamList = new ArrayList<>();//题库
    private List<AnswerValue> submitList = new ArrayList<>();


    @Override
    protected void getIntentData() {
        super.getIntentData();
        submitList.clear();
        getExamList.clear();
        // These casts replace the field lists with the Intent's lists. If an extra is absent,
        // getSerializableExtra returns null and the field becomes null. That null is later
        // forwarded unchanged to WrongQuestionActivity.
        submitList = (ArrayList<AnswerValue>) getIntent().getSerializableExtra("submitList");
        getExamList = (ArrayList<GetTopicResult.ExamListBean>) getIntent().getSerializableExtra("getExamList");
        if(!TextUtils.isEmpty(getIntent().getStringExtra("pass_grade"))){
            // A non-numeric pass_grade makes Float.parseFloat throw NumberFormatException here.
            pass_grade = Float.parseFloat(getIntent().getStringExtra("pass_grade"));
        }

    }

    @Override
    protected void findViews(Bundle savedInstanceState) {
        super.findViews(savedInstanceState);
        // A missing score defaults to -1. That is below any positive pass mark, so the fail branch
        // runs and "-1" is displayed.
        score = getIntent().getIntExtra("score",-1);
        tv_top_title.setText("在线答题");
        tv_read.setText("本次考试分数");
        tv_score.setText(score+"");
        String not_pass_test_title = getString(R.string.not_pass_test_title);
        String not_pass_test_commit = getString(R.string.not_pass_test_commit);
        String has_pass_test_title = getString(R.string.has_pass_test_title);
        String has_pass_test_commit = getString(R.string.has_pass_test_commit);
        // The int score is widened to float for the comparison. For example, with a pass mark of
        // 90, a score of 85 takes the fail branch and a score of 90 takes the pass branch.
        if(score<pass_grade){
            tv_result.setText(not_pass_test_title);
            tv_commit.setText(not_pass_test_commit);
            iv_pic.setImageResource(R.mipmap.normal_aunt);
            tv_to_order.setText("再次考试");
            tv_share_content.setText("学习课程");
            tv_to_order.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Retaking the exam opens OnLineAnswerActivity with no extras and closes this
                    // result screen.
                    startActivity(new Intent(ExamResultActivity.this,OnLineAnswerActivity.class));
                    finish();
                }
            });
            //        学习课程
            tv_share_content.setOnClickListener(view -> {
                startActivity(new Intent(ExamResultActivity.this,ExamLearnCenter.class));
                finish();
            });
        }else if(score>= pass_grade){
            //考试成功
            tv_to_order.setText("去接单");
            tv_share_content.setText("分享喜悦");
            tv_result.setText(has_pass_test_title);
            tv_commit.setText(has_pass_test_commit);
            // This setting is not final: the score==100 check after both branches overrides it.
            tv_wrong_question.setVisibility(View.VISIBLE);
            //考试通过图片
            iv_pic.setImageResource(R.mipmap.good_aunt);
            //        去接单
            tv_to_order.setOnClickListener(view -> {
                // Switches MainActivity to HOME_TAB, then posts an ApplyMessage on the default
                // EventBus for any subscribers before closing.
                startActivity(new Intent(ExamResultActivity.this, MainActivity.class).putExtra("TO_MAINACTIVITY", "HOME_TAB"));
                EventBus.getDefault().post(new ApplyMessage());
                finish();
            });
            //        分享喜悦
            tv_share_content.setOnClickListener(view -> {
                // The poster is opened with type 2, and this screen is not finished, so Back
                // returns to the result.
                startActivity(new Intent(ExamResultActivity.this,PosterActivity.class).putExtra("type",2));
            });

        }
        // Runs after either branch, so it decides the link's final visibility. A perfect 100 hides
        // the wrong-answer link, while every other score, including the -1 default, shows it.
        if(score==100){
            tv_wrong_question.setVisibility(View.GONE);
        }else{
            tv_wrong_question.setVisibility(View.VISIBLE);
        }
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
        tv_wrong_question.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both lists are cast to Serializable so that putExtra accepts them. They are the
                // same objects received in getIntentData.
                startActivity(new Intent(ExamResultActivity.this,WrongQuestionActivity.class)
                        .putExtra("submitList",(Serializable) submitList)
                        .putExtra("getExamList",(Serializable) getExamList));
                finish();
            }
        });

    }
}
