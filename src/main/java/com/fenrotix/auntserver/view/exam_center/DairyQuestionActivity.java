/*
 * Runs the daily quiz. On start it fetches the question list and shows one question at a time,
 * with the answer choices listed in a RecyclerView. The chosen answer for each question is
 * recorded in submitList, keyed by dataid. The single tv_sure button moves each question through
 * three steps: confirm and lock the choice, advance to the next question, and on the last question
 * post the count of correct answers. A successful post opens the result screen. Shared state such
 * as currentPage, pageMax, answerList and submitList is read by the loader, the item click handler
 * and the button handler alike.
 */
package com.fenrotix.auntserver.view.exam_center;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.fenrotix.auntserver.Data.Model.AnswerContentBean;
import com.fenrotix.auntserver.Data.Model.AnswerValue;
import com.fenrotix.auntserver.MyApplication;
import com.fenrotix.auntserver.R;
import com.fenrotix.auntserver.Result.BaseResult;
import com.fenrotix.auntserver.Result.DairyQuestionResult;
import com.fenrotix.auntserver.Result.GetTopicResult;
import com.fenrotix.auntserver.Result.ResultHandler;
import com.fenrotix.auntserver.Utils.CommonUtils;
import com.fenrotix.auntserver.Utils.injects.ContentView;
import com.fenrotix.auntserver.Utils.injects.ViewById;
import com.fenrotix.auntserver.adapters.DairyAnswerAdapter;
import com.fenrotix.auntserver.params.EndDairyQuestionParams;
import com.fenrotix.auntserver.params.GetTaskListParams;
import com.fenrotix.auntserver.view.base.BaseInjectActivity;
import com.fenrotix.auntserver.view.dialog.RemindDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * 每日一问
 */
@ContentView(R.layout.online_question)
public class DairyQuestionActivity extends BaseInjectActivity {

    @ViewById(R.id.tv_all)
    private TextView tv_all;
    @ViewById(R.id.tv_index)
    private TextView tv_index;
    @ViewById(R.id.tv_answer_title)
    private TextView tv_answer_title;
    @ViewById(R.id.tv_read)
    private TextView tv_read;
    @ViewById(R.id.tv_next)
    private TextView tv_next;
    @ViewById(R.id.tv_previous)
    private TextView tv_previous;
    @ViewById(R.id.tv_sure)
    private TextView tv_sure;
    @ViewById(R.id.recy_answer)
    private RecyclerView recy_answer;

    @ViewById(R.id.tv_top_title)
    private TextView tv_top_title;
    @ViewById(R.id.fl_back)
    private FrameLayout fl_back;

    private DairyAnswerAdapter answerAdapter;
    /**
     * Holds one AnswerValue per answered question. A question's entry is added on its first pick
     * and updated on later picks.
     */
    private List<AnswerValue> submitList = new ArrayList<>();
    /**
     * One-based index of the question on screen. It is only ever incremented, since tv_previous
     * stays hidden.
     */
    private int currentPage = 1;
    /**
     * Set to the number of loaded questions. Compared with currentPage to decide between the "确定"
     * and "完成" labels.
     */
    private int pageMax = 0;
    private int pageMin = 1;
    List<GetTopicResult.ExamListBean> getExamList = new ArrayList<>();
    /**
     * Answer rows for the current question. refreshPage clears and refills this same list and then
     * notifies the adapter.
     */
    List<AnswerContentBean> answerList = new ArrayList<>();

    @Override
    protected void initViews() {
        super.initViews();
        // Only tv_sure drives navigation; the next and previous views are hidden here and nothing
        // in this class shows them again.
        tv_next.setVisibility(View.GONE);
        tv_previous.setVisibility(View.GONE);
        tv_sure.setVisibility(View.VISIBLE);
    }

    /**
     * 获取每日一问的答题列表
     */
    private void getDairyQuestionList() {
        GetDairyQuestionList dairyQuestionList = CommonUtils.buildRetrofit("https://api.example/auntapi/", mBaseActivity).create(GetDairyQuestionList.class);
        GetTaskListParams listParams = new GetTaskListParams();
        listParams.initAccesskey();
        Call<BaseResult> call = dairyQuestionList.getDairyQuestion(CommonUtils.getPostMap(listParams));
        call.enqueue(new Callback<BaseResult>() {
            @Override
            public void onResponse(Call<BaseResult> call, Response<BaseResult> response) {
                ResultHandler.Handle(mBaseActivity, response.body(), new ResultHandler.OnHandleListener<BaseResult>() {
                    @Override
                    public void onSuccess(BaseResult result) {
                        // The result payload is a JSON string that is parsed again into
                        // GetTopicResult.
                        GetTopicResult examListBeans = new Gson().fromJson(result.getResult(), GetTopicResult.class);
                        getExamList = examListBeans.getExamList();
                        pageMin = 1;
                        pageMax = getExamList.size();
                        // With no questions, nothing is rendered and currentPage keeps its
                        // starting value.
                        if (getExamList.isEmpty()) {
                            return;
                        }
                        // On the first load currentPage is 1, so the first question is shown.
                        refreshPage(currentPage, getExamList, submitList);

                        for (int i = 0; i <getExamList.size(); i++) {
                            Log.d("mm",getExamList.get(i).getId()+"---"+getExamList.get(i).getRight_answer());
                        }
                    }

                    @Override
                    public void onError(String errorCode, String errorMessage) {

                    }

                    @Override
                    public void onNetError() {

                    }
                });
            }

            @Override
            public void onFailure(Call<BaseResult> call, Throwable t) {
                Toast.makeText(mBaseActivity, "网络连接失败，请稍后再试", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Resets tv_sure to a gray "确定" and puts the adapter into selectable mode (type 1). It then
     * rebuilds answerList from the non-empty answer strings of question currentPage, marking a row
     * chosen when submitList already holds the same dataid and answer. Answers ["A", "", "C"] with
     * a saved "C" give two rows, with C chosen.
     */
    private void refreshPage(int currentPage, List<GetTopicResult.ExamListBean> getExamList, List<AnswerValue> submitList) {
        answerList.clear();
        tv_sure.setText("确定");
        tv_sure.setBackgroundResource(R.drawable.bg_gray_color);
        // Converts the one-based currentPage to a list index.
        GetTopicResult.ExamListBean examListBean = getExamList.get(currentPage - 1);
        answerAdapter.setQuestion_type(1);
        answerAdapter.refreshExamListBean(examListBean);
        for (int i = 0; i < examListBean.getAnswerList().size(); i++) {
            String item = examListBean.getAnswerList().get(i);
            boolean isChoose= false;
            if (!TextUtils.isEmpty(item)) {
                for (int j = 0; j < submitList.size(); j++) {
                    if((examListBean.getDataid()+"").equals(submitList.get(j).getDataid())&&item.equals(submitList.get(j).getAnswer())){
                        isChoose = true;
                        break;
                    }
                }
                answerList.add(new AnswerContentBean(item, isChoose, examListBean.getDataid() + ""));
            }
        }
        answerAdapter.notifyDataSetChanged();
        tv_answer_title.setText(examListBean.getQuestion());
        tv_read.setText(examListBean.getQuestionTypeStr());
        tv_index.setText("第" + currentPage + "题");
        tv_all.setText("/第" + getExamList.size() + "题");
        // tv_next stays hidden, so this label is set but not shown.
        if (currentPage==getExamList.size()){
            tv_next.setText("提交试卷");
        }
    }

    /**
     * 结束答题
     *
     * @param count   答题正确的数量
     * @param auntid 当前用户的id
     */
    private void endDairyTesting(final String count, String auntid) {
        // Posts the correct count and user id. On success it passes the server's exp and award
        // values, plus the same count, to DairyTestResultActivity.
        EndDairyTesting endTesting = CommonUtils.buildRetrofit("https://api.example/auntapi/", mBaseActivity).create(EndDairyTesting.class);
        EndDairyQuestionParams questionParams = new EndDairyQuestionParams();
        questionParams.setCount(count);
        questionParams.setAuntid(auntid);
        questionParams.initAccesskey();
        Call<BaseResult> call = endTesting.endTesting(CommonUtils.getPostMap(questionParams));
        call.enqueue(new Callback<BaseResult>() {
            @Override
            public void onResponse(Call<BaseResult> call, Response<BaseResult> response) {
                ResultHandler.Handle(mBaseActivity, response.body(), new ResultHandler.OnHandleListener<BaseResult>() {
                    @Override
                    public void onSuccess(BaseResult result) {
                        DairyQuestionResult dairyQuestionResult = new Gson().fromJson(result.getResult(), DairyQuestionResult.class);
                        startActivity(new Intent(DairyQuestionActivity.this, DairyTestResultActivity.class)
                                .putExtra("EXP", dairyQuestionResult.getExp() + "")
                                .putExtra("AWARD", dairyQuestionResult.getAward() + "")
                                .putExtra("CORRENTNUM", count));
                        // Closes the quiz so that going back from the result screen does not
                        // return to it.
                        finish();
                    }

                    @Override
                    public void onError(String errorCode, String errorMessage) {
                    }

                    @Override
                    public void onNetError() {
                    }
                });
            }

            @Override
            public void onFailure(Call<BaseResult> call, Throwable t) {
                Toast.makeText(mBaseActivity, "网络连接失败，请稍后再试", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void findViews(Bundle savedInstanceState) {
        super.findViews(savedInstanceState);
        tv_top_title.setText("每日答题");
        // The adapter must exist before the request is sent, because refreshPage calls it when the
        // response arrives.
        initRecyview();
        getDairyQuestionList();
    }

    private void initRecyview() {
        LinearLayoutManager lm = new LinearLayoutManager(this);
        recy_answer.setLayoutManager(lm);
        answerAdapter = new DairyAnswerAdapter(R.layout.item_answer, answerList);
        recy_answer.setAdapter(answerAdapter);
        answerAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // 已确认的题目不可再改选
                if (answerAdapter.getQuestion_type() == 2) {
                    if (hasChooseitem()) {
                        return;
                    }
                }
                // Single choice: only the tapped row ends up chosen.
                for (int i = 0; i < answerList.size(); i++) {
                    if (position == i) {
                        answerList.get(i).setChoose(true);
                    } else
                        answerList.get(i).setChoose(false);
                }
                adapter.notifyDataSetChanged();
                tv_sure.setTextColor(Color.parseColor("#ffffff"));
                tv_sure.setBackgroundResource(R.drawable.bg_yellow_color);
                // Shows "完成" only on the last question; with five questions, page 5 shows "完成" and
                // pages 1 to 4 show "确定".
                if (currentPage < pageMax) {
                    tv_sure.setText("确定");
                } else if (currentPage == pageMax) {
                    tv_sure.setText("完成");
                }
                String content = answerList.get(position).getContent();
                String dataid = getExamList.get(currentPage - 1).getDataid() + "";
                if (!TextUtils.isEmpty(content) && !TextUtils.isEmpty(dataid)) {
                    // Looks for an existing entry for this question, so that a repeat pick
                    // overwrites the answer instead of adding a second entry.
                    int flag = -1;
                    for (int i = 0; i < submitList.size(); i++) {
                        if (submitList.get(i).getDataid().equals(dataid)) {
                            flag = i;
                        }
                    }
                    if (flag == -1) {
                        submitList.add(new AnswerValue(dataid, content));
                    } else
                        submitList.get(flag).setAnswer(content);
                }
            }
        });

    }

    /**
     * Pairs each question with the submitList entry at the same index. A point counts only when
     * both dataids match and the saved answer equals right_answer. This relies on submitList
     * listing the answers in question order, with at least one entry per question.
     */
    private int getCorrectNum() {
        int num = 0;
        for (int i = 0; i < getExamList.size(); i++) {
            if ((getExamList.get(i).getDataid() + "").equals(submitList.get(i).getDataid())) {
                if (getExamList.get(i).getRight_answer().equals(submitList.get(i).getAnswer())) {
                    num++;
                }
            }
        }
        return num;
    }

    /**
     * Reports whether any row of the current question is chosen. It gates the button and locks the
     * choices once type 2 is set.
     */
    private boolean hasChooseitem() {
        for (int i = 0; i < answerList.size(); i++) {
            if (answerList.get(i).isChoose()) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void addListeners() {
        super.addListeners();
        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Nothing happens without a choice except a prompt to pick an answer.
                if (!hasChooseitem()) {
                    String chooseanswer = getString(R.string.choose_answer);
                    Toast.makeText(DairyQuestionActivity.this, chooseanswer, Toast.LENGTH_SHORT).show();
                } else {
                    if (currentPage==pageMax){
                        tv_sure.setBackgroundResource(R.drawable.bg_yellow_color);
                        // Submission starts only when the label reads "完成", which the item click
                        // handler sets on the last question after a pick.
                        if (tv_sure.getText().toString().equals("完成")){//所有题都提交完成
                            String count = getCorrectNum()+"";
                            endDairyTesting(count, MyApplication.getInstance().getId()+"");
                        }
                    }else {
                        // Each question takes two taps: "确定" locks the choices (type 2) and
                        // changes the label to "下一题", then "下一题" advances and refreshPage resets
                        // the label to "确定".
                        if (tv_sure.getText().toString().equals("确定")) {
                            answerAdapter.setQuestion_type(2);
                            answerAdapter.notifyDataSetChanged();
                            tv_sure.setText("下一题");
                        } else if (tv_sure.getText().toString().equals("下一题")) {
                            currentPage++;
                            refreshPage(currentPage, getExamList, submitList);
                        }
                    }

                }

            }
        });
        // Asks before leaving. "继续答题" just closes the dialog, while "退出答题" finishes the activity
        // without submitting.
        fl_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final RemindDialog remindDialog = new RemindDialog(DairyQuestionActivity.this, "");
                remindDialog.show();
                String exitexam = getString(R.string.exit_exam);
                remindDialog.setContent(exitexam);
                remindDialog.setOkText("继续答题");
                remindDialog.setCancleText("退出答题");
                int yellow_color = Color.parseColor("#FF6300");
                remindDialog.setOkTextColor(yellow_color);
                remindDialog.setHiddenTitle();
                remindDialog.setOkTapListener(new RemindDialog.OkTapListener() {
                    @Override
                    public void tabOk(String s) {
                        remindDialog.dismiss();
                    }

                    @Override
                    public void tabNo(String s) {
                        remindDialog.dismiss();
                        finish();
                    }
                });
            }
        });

    }

    /**
     * 获取每日一问的答题列表
     */
    private interface GetDairyQuestionList {
        /**
         * Fetches the day's questions as a form POST.
         */
        @FormUrlEncoded
        @POST("user/dailyTesting")
        Call<BaseResult> getDairyQuestion(@FieldMap Map<String, Object> map);
    }

    /**
     * 结束答题
     */
    private interface EndDairyTesting {
        /**
         * Reports the quiz result as a form POST.
         */
        @FormUrlEncoded
        @POST("user/endTesting")
        Call<BaseResult> endTesting(@FieldMap Map<String, Object> map);
    }
}
