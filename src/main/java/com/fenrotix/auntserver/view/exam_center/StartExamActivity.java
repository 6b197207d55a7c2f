/*
 * Intro screen shown before the online exam. Every onStart fetches the exam data and fills two
 * lines of text with the question count and the pass grade. The start button opens
 * OnLineAnswerActivity and finishes this screen, so Back from the exam does not return here.
 * Errors leave the texts as they are in the layout, and a transport failure shows only a toast.
 */
package com.fenrotix.auntserver.view.exam_center;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.fenrotix.auntserver.R;
import com.fenrotix.auntserver.Result.BaseResult;
import com.fenrotix.auntserver.Result.GetTopicResult;
import com.fenrotix.auntserver.Result.ResultHandler;
import com.fenrotix.auntserver.Utils.CommonUtils;
import com.fenrotix.auntserver.Utils.injects.ContentView;
import com.fenrotix.auntserver.Utils.injects.ViewById;
import com.fenrotix.auntserver.params.OrderParams;
import com.fenrotix.auntserver.view.base.BaseInjectActivity;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * 考试中心-->在线答题
 */
@ContentView(R.layout.online_exam_read)
public class StartExamActivity extends BaseInjectActivity {
    @ViewById(R.id.fl_back)
    private FrameLayout fl_back;
    @ViewById(R.id.tv_top_title)
    private TextView tv_top_title;
    @ViewById(R.id.tv_start_answer)
    private TextView tv_start_answer;
    @ViewById(R.id.tv_title_one)
    private TextView tv_title_one;
    @ViewById(R.id.tv_title_two)
    private TextView tv_title_two;


    @Override
    protected void findViews(Bundle savedInstanceState) {
        super.findViews(savedInstanceState);
        tv_top_title.setText("在线答题");
    }

    @Override
    protected void addListeners() {
        super.addListeners();
        tv_start_answer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 跳转到答题页面
                startActivity(new Intent(StartExamActivity.this,OnLineAnswerActivity.class));
                // Finishing removes this screen from the back stack once the exam has begun.
                finish();
            }
        });
        fl_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every onStart, so the texts are fetched again each time the screen becomes
        // visible.
        getTopic();
    }

    /**
     * 获取试题列表
     */
    private interface GetTopicService {
        /**
         * Retrofit service: a form-encoded POST to user/testingCenter.
         */
        @FormUrlEncoded
        @POST("user/testingCenter")
        Call<BaseResult> getTopic(@FieldMap Map<String, Object> map);
    }

    private void getTopic() {
        String BASE_URL = "https://api.aunt-service.example/auntapi/";
        Retrofit retrofit = CommonUtils.buildRetrofit(BASE_URL, mBaseActivity);
        GetTopicService getTopicService = retrofit.create(GetTopicService.class);
        // Apart from the access key, no request fields are set.
        OrderParams params = new OrderParams();
        params.initAccesskey();
        getTopicService.getTopic(CommonUtils.getPostMap(params)).enqueue(new Callback<BaseResult>() {
            @Override
            public void onResponse(Call<BaseResult> call, Response<BaseResult> response) {
                ResultHandler.Handle(mBaseActivity, response.body(), new ResultHandler.OnHandleListener<BaseResult>() {
                    @Override
                    public void onSuccess(BaseResult result) {
                        GetTopicResult getTopicResult = new Gson().fromJson(result.getResult(), GetTopicResult.class);
                        // The count stays 0 for an empty list; with 20 questions the first line
                        // reads "本次考试共20题, 共100分". The total of 100 points is fixed text and is
                        // not computed from the data.
                        int examListCount = 0;
                        if (getTopicResult.getExamList().size() > 0) {
                            examListCount = getTopicResult.getExamList().size();
                        }
                        // The grade is inserted exactly as the server returned it.
                        String passGrade = getTopicResult.getGrade();
                        tv_title_one.setText("本次考试共"+examListCount+"题, 共100分");
                        tv_title_two.setText("总分达到"+passGrade+"分通过考试");
                    }

                    @Override
                    public void onError(String code, String msg) {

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
}
