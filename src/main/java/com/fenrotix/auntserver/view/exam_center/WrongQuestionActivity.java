/*
 * Shows, one at a time, the exam questions the user answered wrongly, using the question list and
 * submitted answers passed in the launching intent. getIntentData loads both lists; findViews then
 * builds the wrong-question list, sets up the option list and shows the first page. Each page
 * rebuilds the shared answerList in place and tells the adapter to redraw it. The previous and
 * next buttons move currentPage between pageMin and pageMax, and the next button opens the
 * learning course once the last wrong question is reached.
 */
package com.fenrotix.auntserver.view.exam_center;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fenrotix.auntserver.Data.Model.AnswerValue;
import com.fenrotix.auntserver.Data.Model.WrongAnswerContentBean;
import com.fenrotix.auntserver.R;
import com.fenrotix.auntserver.Result.GetTopicResult;
import com.fenrotix.auntserver.Utils.injects.ContentView;
import com.fenrotix.auntserver.Utils.injects.ViewById;
import com.fenrotix.auntserver.adapters.WrongAnswerAdapter;
import com.fenrotix.auntserver.view.base.BaseInjectActivity;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.online_question)

public class WrongQuestionActivity extends BaseInjectActivity {
    /**
     * Created in initRecyview over answerList itself, so refreshPage must fill that same list
     * object rather than replace it.
     */
    private WrongAnswerAdapter answerAdapter;
    @ViewById(R.id.fl_back)
    private FrameLayout fl_back;
    @ViewById(R.id.recy_answer)
    private RecyclerView recy_answer;
    @ViewById(R.id.tv_read)
    private TextView tv_read;
    @ViewById(R.id.tv_answer_title)
    private TextView tv_answer_title;
    @ViewById(R.id.tv_index)
    private TextView tv_index;
    @ViewById(R.id.tv_all)
    private TextView tv_all;
    @ViewById(R.id.tv_previous)
    private TextView tv_previous;
    @ViewById(R.id.tv_next)
    private TextView tv_next;
    @ViewById(R.id.tv_top_title)
    private TextView tv_top_title;
    private List<AnswerValue> submitList = new ArrayList<>();
    /**
     * 1-based position in getErrorList of the question on screen.
     */
    private int currentPage = 1;
    /**
     * Set by getErrorQuestion to the number of wrong questions.
     */
    private int pageMax = 0;
    private int pageMin = 1;
    List<GetTopicResult.ExamListBean> getErrorList = new ArrayList<>();
    List<GetTopicResult.ExamListBean> getExamList = new ArrayList<>();
    List<WrongAnswerContentBean> answerList = new ArrayList<>();
    @Override
    protected void getIntentData() {
        super.getIntentData();
        // These clears act on the initial empty lists; the next two lines then replace both
        // references with the intent extras, which must have been put as ArrayLists for the casts
        // to succeed.
        submitList.clear();
        getExamList.clear();
        submitList= (ArrayList<AnswerValue>) getIntent().getSerializableExtra("submitList");
        getExamList= (ArrayList<GetTopicResult.ExamListBean>) getIntent().getSerializableExtra("getExamList");
    }
    /**
     * Keeps the questions whose right answer differs from the submitted one, matching the two
     * lists by position rather than by searching, so submitlist must have at least as many entries
     * as list, in the same order.
     */
    private void getErrorQuestion(List<GetTopicResult.ExamListBean> list,List<AnswerValue> submitlist){
        getErrorList.clear();
        for(int i=0;i<list.size();i++){
            // The numeric question id is turned into a string to compare with the submitted id;
            // for example, question id 12 matches a submitted "12", and a pair whose ids differ is
            // skipped and not counted as wrong.
            if((list.get(i).getDataid()+"").equals(submitlist.get(i).getDataid())){
                if(!list.get(i).getRight_answer().equals(submitlist.get(i).getAnswer())){
                    getErrorList.add(list.get(i));
                }
            }
        }
        pageMax = getErrorList.size();
    }
    /**
     * Builds one row per non-empty option of the question at 1-based index: the right answer is
     * marked ✔ with show 1, the user's wrong pick is marked ✘ with show 2, and any other option
     * gets show 3.
     */
    private void refreshPage(int index,List<GetTopicResult.ExamListBean> examList,List<AnswerValue> list) {
        answerList.clear();
        GetTopicResult.ExamListBean bean = examList.get(index - 1);
        for (int i = 0; i < bean.getAnswerList().size(); i++) {
            int show = 1;
            String pickString = bean.getAnswerList().get(i);
            if (!TextUtils.isEmpty(pickString)) {
                if (pickString.equals(bean.getRight_answer())) {
                    show = 1;
                    pickString = "✔" + "    " + pickString;
                } else {
                    Boolean flag = false;
                    // Searches every submitted answer, not only the one at the same position, for
                    // one with this question's id that picked this option.
                    for (int j = 0; j < list.size(); j++) {
                        if (String.valueOf(bean.getDataid()).equals(list.get(j).getDataid())) {
                            if (pickString.equals(list.get(j).getAnswer())) {
                                if (!pickString.equals(bean.getRight_answer())) {
                                    flag = true;
                                    break;
                                }
                            }
                        }
                    }
                    if(!flag){
                        show = 3;
                    }else{
                        show = 2;
                        pickString = "✘" + "    " + pickString;
                    }

                }
                WrongAnswerContentBean  val = new WrongAnswerContentBean(bean.getDataid()+"",pickString, show);
                answerList.add(val);
            }
        }
        // The adapter shares answerList, so it only needs a redraw notice after the list was
        // rebuilt above.
        answerAdapter.notifyDataSetChanged();
        tv_answer_title.setText(bean.getQuestion());
        tv_read.setText(bean.getQuestionTypeStr());
        tv_index.setText("第" + index + "题");
        // The total shown is the count of wrong questions, not of all exam questions; for example,
        // 3 wrong out of 10 gives page 1 of 3.
        tv_all.setText("/第" + getErrorList.size() + "题");
        tv_next.setBackgroundResource(R.drawable.yellow_bg);
        if (index < examList.size()) {
            tv_next.setText("查看下一题");
        }
        // On the last page the paging listener set in addListeners opens the learning course.
        if(index == examList.size()){
            tv_next.setText("学习课程");
        }
    }
    @Override
    protected void findViews(Bundle savedInstanceState) {
        super.findViews(savedInstanceState);
        tv_top_title.setText("查看错题");
        // Order matters here: pageMax and getErrorList come from this call, and refreshPage needs
        // the adapter that initRecyview creates.
        getErrorQuestion(getExamList,submitList);
        initRecyview();
        refreshPage(1,getErrorList,submitList);

    }
    private void initRecyview() {
        answerList.clear();
        LinearLayoutManager mLayoutManager1 = new LinearLayoutManager(this);
        recy_answer.setLayoutManager(mLayoutManager1);
        answerAdapter = new WrongAnswerAdapter(R.layout.item_answer,answerList);
        recy_answer.setAdapter(answerAdapter);
        answerAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            }
        });
    }

    @Override
    protected void addListeners() {
        super.addListeners();
        tv_previous.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Paging stops at page 1 and shows a toast instead of going lower.
                if (currentPage<=pageMin){
                    String str = getString(R.string.first_page);
                    Toast.makeText(WrongQuestionActivity.this,str,Toast.LENGTH_SHORT).show();
                    return;
                }
                currentPage -- ;
                refreshPage(currentPage,getErrorList,submitList);
            }
        });
        tv_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Once past the last wrong question (currentPage reaches pageMax), the next button
                // opens ExamLearnCenter instead of advancing.
                if (currentPage>=pageMax){
                    startActivity(new Intent(WrongQuestionActivity.this,ExamLearnCenter.class));
                    return;
                }
                currentPage ++ ;
                refreshPage(currentPage,getErrorList,submitList);
            }
        });
        fl_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }
}
