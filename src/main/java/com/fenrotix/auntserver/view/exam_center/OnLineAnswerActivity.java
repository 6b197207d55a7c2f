/*
 * Runs a paged single-choice exam. findViews sets up the answer list and starts getTopic, which
 * loads the questions and the pass grade and draws page 1. Each tap on an option records one
 * answer per question id in submitList. The previous and next buttons move currentPage within
 * pageMin..pageMax and redraw through refreshPage. On the last page, next sends submitList as
 * JSON, opens ExamResultActivity with the score, both lists and the pass grade, and closes this
 * screen. Every request uses a Retrofit interface declared at the bottom and the same
 * ResultHandler flow.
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
import com.fenrotix.auntserver.Result.GetGradeResult;
import com.fenrotix.auntserver.Result.GetTopicResult;
import com.fenrotix.auntserver.Result.ResultHandler;
import com.fenrotix.auntserver.Result.VideoListResult;
import com.fenrotix.auntserver.Utils.CommonUtils;
import com.fenrotix.auntserver.Utils.injects.ContentView;
import com.fenrotix.auntserver.Utils.injects.ViewById;
import com.fenrotix.auntserver.adapters.AnswerAdapter;
import com.fenrotix.auntserver.params.GetVideoListParams;
import com.fenrotix.auntserver.params.OrderParams;
import com.fenrotix.auntserver.params.PullNewDataParams;
import com.fenrotix.auntserver.params.RegisterForNewParams;
import com.fenrotix.auntserver.view.base.BaseInjectActivity;
import com.fenrotix.auntserver.view.dialog.RemindDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

@ContentView(R.layout.online_question)
public class OnLineAnswerActivity extends BaseInjectActivity {
    @ViewById(R.id.recy_answer)
    private RecyclerView recy_answer;

    @ViewById(R.id.tv_previous)
    private TextView tv_previous;

    @ViewById(R.id.tv_next)
    private TextView tv_next;

    @ViewById(R.id.tv_read)
    private TextView tv_read;

    private AnswerAdapter answerAdapter;

    @ViewById(R.id.tv_top_title)
    private TextView tv_top_title;

    @ViewById(R.id.tv_answer_title)
    private TextView tv_answer_title;

    @ViewById(R.id.tv_index)
    private TextView tv_index;

    @ViewById(R.id.tv_all)
    private TextView tv_all;

    @ViewById(R.id.fl_back)
    private FrameLayout fl_back;

    /**
     * Default pass grade until getTopic's response replaces it with the server's value; it is only
     * forwarded to ExamResultActivity.
     */
    private String pass_grade = "90";
    /**
     * Holds at most one AnswerValue per question dataid, because onItemClick updates an existing
     * entry instead of adding a second one; it is serialized by getAnswerJson and also used to
     * restore choices when a page is redrawn.
     */
    private List<AnswerValue> submitList = new ArrayList<>();

    /**
     * One-based page number; the question shown is getExamList.get(currentPage - 1).
     */
    private int currentPage = 1;
    /**
     * Stays 0 until getTopic succeeds, then equals the number of questions; reaching it turns the
     * next button into submit.
     */
    private int pageMax = 0;
    private int pageMin = 1;

    /**
     * Replaced as a whole by the list parsed in getTopic; the option-tap handler indexes into it
     * with currentPage.
     */
    List<GetTopicResult.ExamListBean> getExamList = new ArrayList<>();

    /**
     * The adapter's data for the current page only. refreshPage clears and refills this same
     * instance, then calls notifyDataSetChanged, so it must not be reassigned after initRecyview.
     */
    List<AnswerContentBean> answerList = new ArrayList<>();

    /**
     * 答案集合转Json
     *
     * @return
     */
    private String getAnswerJson() {
        // Gson writes the list as a JSON array of AnswerValue objects, one per answered question;
        // an empty list gives "[]".
        Gson gson = new Gson();
        String json = gson.toJson(submitList);
        return json;
    }

    /**
     * 切换题目
     */
    private void refreshPage(int currentPage, List<GetTopicResult.ExamListBean> getExamList, List<AnswerValue> submitList) {
        // Builds the option rows for the question at currentPage - 1, so callers must keep
        // currentPage between 1 and the list size or get() throws. Empty option strings are
        // skipped. An option is marked chosen when submitList has an entry with the same dataid
        // and the same answer text. Example: question dataid 12 with options A, B, C and a stored
        // (12, "B") gives rows A false, B true, C false.
        answerList.clear();
        GetTopicResult.ExamListBean item = getExamList.get(currentPage - 1);
        boolean isChoose = false;
        //选项，默认选中false
        for (int i = 0; i < item.getAnswerList().size(); i++) {
            String content = item.getAnswerList().get(i);
            if (!TextUtils.isEmpty(content)) {
                isChoose = false;
                for (int j = 0; j < submitList.size(); j++) {
                    //如果之前已经选择了，
                    if (String.valueOf(item.getDataid()).equals(submitList.get(j).getDataid()) && content.equals(submitList.get(j).getAnswer())) {
                        isChoose = true;
                        break;
                    }
                }
                answerList.add(new AnswerContentBean(content, isChoose, item.getDataid() + ""));
            }
        }
        answerAdapter.notifyDataSetChanged();
        // The next button is yellow only when the redrawn page already has a stored answer,
        // matching the gate in the next button's handler.
        if (hasChooseitem()) {
            tv_next.setBackgroundResource(R.drawable.bg_yellow_color);
        } else {
            tv_next.setBackgroundResource(R.drawable.bg_gray_color);
        }
        tv_answer_title.setText(item.getQuestion());
        tv_read.setText(item.getQuestionTypeStr());
        // The index label uses the item's own id, not currentPage.
        tv_index.setText("第" + item.getId() + "题");
        tv_all.setText("/第" + getExamList.size() + "题");
        // Moving back from the last page hits the first branch, which restores the next label that
        // the last page replaced with the submit label.
        if (currentPage < getExamList.size()) {
            tv_previous.setText("上一题");
            tv_next.setText("下一题");
        } else if (currentPage == getExamList.size()) {
            //最后一题
            tv_next.setText("提交试卷");
        }
    }

    /**
     * 获取题目
     */
    private void getTopic() {
        // Posts only the access key; on success the payload arrives as a JSON string inside
        // result.getResult() and is parsed a second time into GetTopicResult.
        GetTopicService getTopicService = CommonUtils.buildRetrofit("https://www.service.example/auntapi/",
                mBaseActivity).create(GetTopicService.class);
        OrderParams params = new OrderParams();
        params.initAccesskey();
        Call<BaseResult> call = getTopicService.getTopic(CommonUtils.getPostMap(params));
        call.enqueue(new Callback<BaseResult>() {
            @Override
            public void onResponse(Call<BaseResult> call, Response<BaseResult> response) {
                ResultHandler.Handle(mBaseActivity, response.body(), new ResultHandler.OnHandleListener<BaseResult>() {
                    @Override
                    public void onSuccess(BaseResult result) {
                        String resultStr = result.getResult();
                        GetTopicResult getTopicResult = new Gson().fromJson(resultStr, GetTopicResult.class);
                        getExamList = getTopicResult.getExamList();
                        pass_grade = getTopicResult.getGrade();
                        // Page bounds come from the loaded list; with an empty list pageMax stays
                        // 0 and nothing is drawn, which also keeps refreshPage from indexing an
                        // empty list.
                        pageMin = 1;
                        pageMax = getExamList.size();
                        if (!getExamList.isEmpty()) {
                            refreshPage(currentPage, getExamList, submitList);
                        }

                    }

                    @Override
                    public void onError(String msg, String code) {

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
     * 提交答案
     *
     * @param auntid      保姆ID
     * @param answer_json 答案集合
     */
    private void submitAnswer(String auntid, String answer_json) {
        // Posts the aunt id and the answer JSON; on success the grade is parsed from the nested
        // result string and the result screen is opened.
        SubmitPaperService submitPaperService = CommonUtils.buildRetrofit("https://www.service.example/auntapi/",
                mBaseActivity).create(SubmitPaperService.class);
        PullNewDataParams params = new PullNewDataParams();
        params.setAuntid(auntid);
        params.setAnswer_json(answer_json);
        params.initAccesskey();
        Call<BaseResult> call = submitPaperService.submitAnswer(CommonUtils.getPostMap(params));
        call.enqueue(new Callback<BaseResult>() {
            @Override
            public void onResponse(Call<BaseResult> call, Response<BaseResult> response) {
                ResultHandler.Handle(mBaseActivity, response.body(), new ResultHandler.OnHandleListener<BaseResult>() {
                    @Override
                    public void onSuccess(BaseResult result) {
                        String strResult = result.getResult();
                        Gson gson = new Gson();
                        GetGradeResult getGradeResult = gson.fromJson(strResult, GetGradeResult.class);
                        int score = getGradeResult.getGrade();
                        // The Serializable casts hold at run time because submitList is an
                        // ArrayList created here and Gson builds List fields as ArrayList.
                        startActivity(new Intent(OnLineAnswerActivity.this, ExamResultActivity.class)
                                .putExtra("score", score)
                                .putExtra("submitList", (Serializable) submitList)
                                .putExtra("getExamList", (Serializable) getExamList)
                                .putExtra("pass_grade", pass_grade));
                        // Finishing removes the exam from the back stack, so back from the result
                        // screen does not return to a paper that was already submitted.
                        finish();

                    }

                    @Override
                    public void onError(String msg, String code) {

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
     * 获取视频列表
     *
     * @param video_type 视频类型
     */
    private void getVideoList(String video_type) {
        // Posts the requested video type with the access key and parses the nested result string
        // into VideoListResult.
        GetVideoList getVideoList = CommonUtils.buildRetrofit("https://www.service.example/auntapi/",
                mBaseActivity).create(GetVideoList.class);
        GetVideoListParams params = new GetVideoListParams();
        params.setVideo_type(video_type);
        params.initAccesskey();
        Call<BaseResult> call = getVideoList.getVideoList(CommonUtils.getPostMap(params));
        call.enqueue(new Callback<BaseResult>() {
            @Override
            public void onResponse(Call<BaseResult> call, Response<BaseResult> response) {
                ResultHandler.Handle(mBaseActivity, response.body(), new ResultHandler.OnHandleListener<BaseResult>() {
                    @Override
                    public void onSuccess(BaseResult result) {
                        VideoListResult videoListResult = new Gson().fromJson(result.getResult(), VideoListResult.class);
                    }

                    @Override
                    public void onError(String msg, String code) {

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
     * 注册拉新
     *
     * @param phone       手机号
     * @param psw         密码
     * @param psw2        确认密码
     * @param code        验证码
     * @param invite_code 邀请码
     */
    private void registerForNew(String phone, String psw, String psw2, String invite_code, String code) {
        // Copies the phone, both passwords, verification code and invitation code into the params
        // object, adds the access key and posts them as form fields.
        RegisterForNew registerForNew = CommonUtils.buildRetrofit("https://www.service.example/auntapi/",
                mBaseActivity).create(RegisterForNew.class);
        RegisterForNewParams params = new RegisterForNewParams();
        params.setPhone(phone);
        params.setPassword(psw);
        params.setPassword_second(psw2);
        params.setVcode(code);
        params.setInvitation_code_from(invite_code);
        params.initAccesskey();
        Call<BaseResult> call = registerForNew.registerForNew(CommonUtils.getPostMap(params));
        call.enqueue(new Callback<BaseResult>() {
            @Override
            public void onResponse(Call<BaseResult> call, Response<BaseResult> response) {
                ResultHandler.Handle(mBaseActivity, response.body(), new ResultHandler.OnHandleListener<BaseResult>() {
                    @Override
                    public void onSuccess(BaseResult result) {

                    }

                    @Override
                    public void onError(String msg, String code) {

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
        tv_top_title.setText("在线答题");
        // initRecyview must run before getTopic, because the topic callback calls refreshPage,
        // which notifies answerAdapter.
        initRecyview();
        getTopic();
        getVideoList("1");
    }

    private void initRecyview() {
        LinearLayoutManager llm = new LinearLayoutManager(this);
        recy_answer.setLayoutManager(llm);
        answerAdapter = new AnswerAdapter(R.layout.item_answer, answerList);
        recy_answer.setAdapter(answerAdapter);
        // Enforces a single choice: the tapped row is set chosen and every other row cleared, then
        // the answer is upserted into submitList for the current question. Example: question
        // dataid 7 already stored as "A"; tapping "C" finds index 0 and changes it to "C", so the
        // list size stays the same.
        answerAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                for (int i = 0; i < answerList.size(); i++) {
                    if (position == i) {
                        answerList.get(i).setChoose(true);
                    } else {
                        answerList.get(i).setChoose(false);
                    }
                }
                adapter.notifyDataSetChanged();
                tv_next.setTextColor(Color.parseColor("#ffffff"));
                tv_next.setBackgroundResource(R.drawable.bg_yellow_color);
                String content = answerList.get(position).getContent();
                String dataid = getExamList.get(currentPage - 1).getDataid() + "";
                if (!TextUtils.isEmpty(content) && !TextUtils.isEmpty(dataid)) {
                    int index = -1;
                    // The loop keeps the last match; because entries are only ever added when no
                    // match exists, there is at most one.
                    for (int i = 0; i < submitList.size(); i++) {
                        if (submitList.get(i).getDataid().equals(dataid)) {
                            index = i;
                        }
                    }
                    //如果之前没有作答，index为-1,则直接存进去，
                    if (index == -1) {
                        submitList.add(new AnswerValue(dataid, content));
                    } else {
                        //否则更新上次的数据
                        submitList.get(index).setAnswer(content);
                    }
                    if (submitList.size() > 0) {
                        Log.d("mm",getAnswerJson());
                    }
                }

            }
        });
    }

    /**
     * True as soon as any row on the current page is chosen; it is false for an empty page.
     */
    private boolean hasChooseitem() {
        boolean hasChosen = false;
        for (int i = 0; i < answerList.size(); i++) {
            if (answerList.get(i).isChoose()) {
                hasChosen = true;
                break;
            }
        }
        return hasChosen;
    }

    @Override
    protected void addListeners() {
        super.addListeners();
        tv_previous.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //第一题
                if (currentPage <= pageMin) {
                    String first = getString(R.string.first_page);
                    Toast.makeText(OnLineAnswerActivity.this, first, Toast.LENGTH_SHORT).show();
                    return;
                }
                currentPage = currentPage - 1;
                refreshPage(currentPage, getExamList, submitList);
            }
        });

        tv_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a chosen option on this page the button only shows a toast, so every
                // question must be answered before moving on or submitting.
                if (!hasChooseitem()) {
                    String st = getString(R.string.choose_answer);
                    Toast.makeText(OnLineAnswerActivity.this, st, Toast.LENGTH_SHORT).show();
                    return;
                }
                //提交
                if (currentPage == pageMax) {
                    String answerJson = getAnswerJson();
                    String id = MyApplication.getInstance().getId();
                    submitAnswer(id, answerJson);
                    return;
                }

                // Keeps currentPage from passing the list size, which would make refreshPage's
                // get() fail.
                if (currentPage > pageMax)
                    return;

                currentPage = currentPage + 1;
                refreshPage(currentPage, getExamList, submitList);
            }
        });


        fl_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks before leaving: the ok button keeps the exam open, the cancel button closes
                // the screen, and answers held only in submitList are then lost.
                final RemindDialog remindDialog = new RemindDialog(OnLineAnswerActivity.this, "");
                remindDialog.show();
                remindDialog.setContent(getString(R.string.exit_exam));
                remindDialog.setOkText("继续考试");
                remindDialog.setCancleText("退出考试");
                remindDialog.setOkTextColor(Color.parseColor("#FF6300"));
                remindDialog.setHiddenTitle();
                remindDialog.setOkTapListener(new RemindDialog.OkTapListener() {
                    @Override
                    public void tabOk(String orderid) {
                        remindDialog.dismiss();
                    }

                    @Override
                    public void tabNo(String orderid) {
                        remindDialog.dismiss();
                        finish();
                    }
                });
            }
        });


    }


    /**
     * 注册拉新
     */
    private interface RegisterForNew {
        /**
         * Form-encoded POST; each map entry becomes a form field, and the relative path resolves
         * against the base URL given to CommonUtils.buildRetrofit.
         */
        @FormUrlEncoded
        @POST("user/userRegisterForNew")
        Call<BaseResult> registerForNew(@FieldMap Map<String, Object> map);
    }

    /**
     * 获取视频列表
     */
    private interface GetVideoList {
        /**
         * Same form-encoded pattern, used by getVideoList.
         */
        @FormUrlEncoded
        @POST("user/getVideoList")
        Call<BaseResult> getVideoList(@FieldMap Map<String, Object> map);
    }

    /**
     * 提交答案
     */
    private interface SubmitPaperService {
        /**
         * Same form-encoded pattern, used by submitAnswer with the aunt id and answer JSON.
         */
        @FormUrlEncoded
        @POST("user/submit")
        Call<BaseResult> submitAnswer(@FieldMap Map<String, Object> map);
    }

    /**
     * 获取题目
     */
    private interface GetTopicService {
        /**
         * Same form-encoded pattern, used by getTopic to load the questions and pass grade.
         */
        @FormUrlEncoded
        @POST("user/testingCenter")
        Call<BaseResult> getTopic(@FieldMap Map<String, Object> map);
    }
}
