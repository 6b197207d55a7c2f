/*
 * Drives the task screen: a level image, experience counts and a WaterView of claimable rewards.
 * Each resume posts two requests, one for the mission list and one for the award list. A
 * successful award fetch rebuilds the Water list from the server data and, once WaterView has a
 * measured size, gives it bounds, two target points and the list. When WaterView hands back a
 * Water through refreshWaterView, its dataid is claimed and both lists are fetched again. Every
 * request builds a Retrofit client through CommonUtils and sends form fields carrying the aunt id
 * and an access key.
 */
package com.fenrotix.auntserver.view.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.fenrotix.auntserver.MyApplication;
import com.fenrotix.auntserver.R;
import com.fenrotix.auntserver.Result.AwardListResult;
import com.fenrotix.auntserver.Result.BaseResult;
import com.fenrotix.auntserver.Result.GetTopicResult;
import com.fenrotix.auntserver.Result.MissionListResult;
import com.fenrotix.auntserver.Result.ResultHandler;
import com.fenrotix.auntserver.Utils.CommonUtils;
import com.fenrotix.auntserver.params.GetTaskListParams;
import com.fenrotix.auntserver.view.Water;
import com.fenrotix.auntserver.view.WaterView;
import com.fenrotix.auntserver.view.WebViewActivity;
import com.fenrotix.auntserver.view.base.BaseFragment;
import com.fenrotix.auntserver.view.base.MainActivity;
import com.fenrotix.auntserver.view.exam_center.DairyQuestionActivity;
import com.fenrotix.auntserver.view.exam_center.ExamLearnCenter;
import com.fenrotix.auntserver.view.exam_center.PosterActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public class TaskFragment extends BaseFragment implements WaterView.TapWaterListener, MineFragment.HiddenChangedLisener {

    private ImageView iv_test_center;
    private ImageView iv_dairy_question;
    private ImageView iv_dairy_poster;
    private ImageView iv_receive_water;
    private ImageView iv_rank_read;
    private ImageView iv_money_count;
    private WaterView waterView;
    /**
     * Set to false before each award-list rebuild and to true once a layout listener has
     * configured waterView; each listener checks it before configuring.
     */
    private boolean isShow = false;
    private ImageView iv_hot;
    private TextView tv_current_rank_content;
    private TextView tv_next_rank_content;
    RelativeLayout rl_container;
    /**
     * Beans from the latest successful award fetch, cleared and refilled on each success before
     * being turned into Water items.
     */
    List<AwardListResult.AuntMissionListBean> awardList = new ArrayList<AwardListResult.AuntMissionListBean>();

    /**
     * Appends one Water per bean to mWaters without clearing it, so getAwardList clears mWaters
     * first. A positive can_award gives type 2 even when can_exp is also positive; otherwise a
     * positive can_exp gives type 1. For example award 5 and exp 3 gives 2, award 0 and exp 3
     * gives 1, and award 0 and exp 0 leaves the type as Water's default.
     */
    private void refreshWaterData(List<AwardListResult.AuntMissionListBean> awardList) {
        for (int i = 0; i < awardList.size(); i++) {
            AwardListResult.AuntMissionListBean award = awardList.get(i);
            Water water = new Water();
            water.setDataid(award.getDataid());
            water.setTitle(award.getTitle());
            water.setCan_award(award.getCan_award());
            water.setCan_exp(award.getCan_exp());
            if (award.getCan_award() != 0 && award.getCan_award() > 0) {
                water.setType(2);
            } else if (award.getCan_exp() != 0 && award.getCan_exp() > 0) {
                water.setType(1);
            }
            mWaters.add(water);
        }
    }

    /**
     * Water items handed to waterView.setWaters; filled by refreshWaterData and emptied at the
     * start of every award-list success.
     */
    private List<Water> mWaters = new ArrayList<Water>();

    /**
     * Inflates the layout and caches the views the other methods use. iv_rank_read is bound to
     * R.id.iv_rank and rl_container to R.id.ll_hot.
     */
    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.small_mini_layout, container, false);
        iv_test_center = (ImageView) view.findViewById(R.id.iv_test_center);
        iv_dairy_question = (ImageView) view.findViewById(R.id.iv_dairy_question);
        iv_dairy_poster = (ImageView) view.findViewById(R.id.iv_dairy_poster);
        iv_receive_water = (ImageView) view.findViewById(R.id.iv_receive_water);
        iv_rank_read = (ImageView) view.findViewById(R.id.iv_rank);
        iv_money_count = (ImageView) view.findViewById(R.id.iv_money_count);
        waterView = (WaterView) view.findViewById(R.id.waterView);
        iv_hot = (ImageView) view.findViewById(R.id.iv_hot);
        rl_container = (RelativeLayout) view.findViewById(R.id.ll_hot);
        tv_current_rank_content = (TextView) view.findViewById(R.id.tv_current_rank_content);
        tv_next_rank_content = (TextView) view.findViewById(R.id.tv_next_rank_content);
        return view;

    }

    /**
     * Registers this fragment so WaterView callbacks reach waterTap and refreshWaterView.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        waterView.setTapWaterListener(this);
    }

    /**
     * Click handlers are attached here, after the host activity exists.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        addSomeListener();
    }


    @Override
    public void onStart() {
        super.onStart();

    }

    /**
     * Both lists are fetched again on every resume. The two calls are independent and their
     * callbacks may arrive in either order.
     */
    @Override
    public void onResume() {
        super.onResume();
        Log.d("mm", "onResume");
        getTaskList();
        getAwardList();  //获取领奖列表

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * Two buttons open screens directly. The daily question and poster buttons first call the
     * server and open their screen only on success.
     */
    private void addSomeListener() {
        //服务等级说明
        iv_rank_read.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), WebViewActivity.class).putExtra("contentid", "https://www.aunt-service.example/other?view=servelevel").putExtra("type", 1).putExtra("title", "服务人员等级说明"));
            }
        });
        //测试中心
        iv_test_center.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), ExamLearnCenter.class));
            }
        });
        //每日一练
        iv_dairy_question.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getDairyQuestionList();

            }
        });
        //每日海报转发
        iv_dairy_poster.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getSharePoster();
            }
        });
        //如何领取水滴
        iv_receive_water.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), WebViewActivity.class).putExtra("contentid", "https://www.aunt-service.example/other?view=missionstatement" + "").putExtra("type", 1));
            }
        });
        //切换主页面到索引2
        iv_money_count.setOnClickListener(new View.OnClickListener() {
            // Casts the host to MainActivity, so this button only works when the fragment sits in
            // a MainActivity.
            @Override
            public void onClick(View v) {
                ((MainActivity) getActivity()).jumpIndexPage(2);
            }
        });
    }

    /**
     * Left empty; reward claims go through refreshWaterView instead.
     */
    @Override
    public void waterTap(Water water) {

    }

    /**
     * Claims the reward behind this Water; the numeric dataid is turned into a string by
     * concatenation.
     */
    @Override
    public void refreshWaterView(Water water) {
        receiveAward(water.getDataid() + "");
    }

    /**
     * When checkLogin returns anything but 1 it is called a second time and that result is
     * ignored.
     */
    @Override
    public void refresh() {
        if (mBaseActivity.checkLogin() != 1) {
            mBaseActivity.checkLogin();
        }
    }


    /**
     * Posting defers the read until the view has been laid out, when its position and size are
     * real. getLeft and getTop are relative to the parent, so the centre is in the parent's
     * coordinates; for example left 40 and width 100 give centerX 90. An i of 1 sets the flower
     * target, 2 the income target, and any other value does nothing.
     */
    private void setView(final View view, final int i) {
        view.post(new Runnable() {//在视图布局完成后读取位置
            @Override
            public void run() {
                int left = view.getLeft();   //获取当前左侧距离
                int top = view.getTop();   //获取当前上侧距离
                int width = view.getWidth();   //获取组件的宽度
                int height = view.getHeight();   //获取组件的高度
                int centerX = left + width / 2;
                int centerY = top + height / 2;

                if (i == 1) {
                    //水花的结束坐标
                    waterView.setTargetLocation_flower(centerX, centerY);
                } else if (i == 2) {
                    //收益结束坐标
                    waterView.setTargetLocation_income(centerX, centerY);
                }
            }
        });


    }

    /**
     * 分享海报
     */
    private void getSharePoster() {
        // Sends an empty dataid with the aunt id. On success PosterActivity opens with type 1, a
        // server error shows its message, onNetError does nothing and a transport failure shows a
        // network-failure toast.
        Retrofit retrofit = CommonUtils.buildRetrofit("https://www.aunt-service.example/auntapi/", mBaseActivity);
        TaskFragment.SharePoster posterService = retrofit.create(TaskFragment.SharePoster.class);
        GetTaskListParams params = new GetTaskListParams();
        params.setAuntid(MyApplication.getInstance().getId());
        params.setDataid("");
        params.initAccesskey();
        Call<BaseResult> call = posterService.sharePoster(CommonUtils.getPostMap(params));
        call.enqueue(new Callback<BaseResult>() {
            @Override
            public void onResponse(Call<BaseResult> call, Response<BaseResult> response) {
                // The body, which Retrofit leaves null for unsuccessful HTTP responses, goes to
                // ResultHandler.Handle with the listener below.
                ResultHandler.Handle(mBaseActivity, response.body(), new ResultHandler.OnHandleListener<BaseResult>() {
                    @Override
                    public void onSuccess(BaseResult result) {
                        startActivity(new Intent(getActivity(), PosterActivity.class).putExtra("type", 1));
                    }

                    @Override
                    public void onError(String errorCode, String msg) {
                        Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG).show();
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
     * 获取每日一练list
     */
    private void getDairyQuestionList() {
        // Asks for today's practice questions only to decide whether to open the practice screen.
        Retrofit retrofit = CommonUtils.buildRetrofit("https://www.aunt-service.example/auntapi/", mBaseActivity);
        TaskFragment.GetDairyQuestionList dairyQuestionService = retrofit.create(TaskFragment.GetDairyQuestionList.class);
        GetTaskListParams params = new GetTaskListParams();
        params.setAuntid(MyApplication.getInstance().getId() + "");
        params.initAccesskey();
        Call<BaseResult> call = dairyQuestionService.getDairyQuestion(CommonUtils.getPostMap(params));
        call.enqueue(new Callback<BaseResult>() {
            @Override
            public void onResponse(Call<BaseResult> call, Response<BaseResult> response) {
                ResultHandler.Handle(mBaseActivity, response.body(), new ResultHandler.OnHandleListener<BaseResult>() {
                    @Override
                    public void onSuccess(BaseResult result) {
                        // The result string is parsed as GetTopicResult. The activity starts only
                        // if the parse gives an object with a non-empty exam list, and it is
                        // started without extras.
                        GetTopicResult topicResult = new Gson().fromJson(result.getResult(), GetTopicResult.class);
                        if (topicResult != null && topicResult.getExamList().size() > 0) {
                            startActivity(new Intent(getActivity(), DairyQuestionActivity.class));
                        }
                    }

                    @Override
                    public void onError(String errorCode, String msg) {
                        Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG).show();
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
     * 获取服务人员任务
     */
    private void getTaskList() {
        // Server errors and onNetError are silent here; only a transport failure shows a toast.
        Retrofit retrofit = CommonUtils.buildRetrofit("https://www.aunt-service.example/auntapi/", mBaseActivity);
        TaskFragment.GetTaskList taskListService = retrofit.create(TaskFragment.GetTaskList.class);
        GetTaskListParams params = new GetTaskListParams();
        params.setAuntid(MyApplication.getInstance().getId() + "");
        params.initAccesskey();
        Call<BaseResult> call = taskListService.getTaskList(CommonUtils.getPostMap(params));
        call.enqueue(new Callback<BaseResult>() {
            @Override
            public void onResponse(Call<BaseResult> call, Response<BaseResult> response) {
                ResultHandler.Handle(mBaseActivity, response.body(), new ResultHandler.OnHandleListener<BaseResult>() {
                    @Override
                    public void onSuccess(BaseResult result) {
                        MissionListResult missionListResult = new Gson().fromJson(result.getResult(), MissionListResult.class);
                    }

                    @Override
                    public void onError(String errorCode, String msg) {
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
     * 获取奖励列表
     */

    private void getAwardList() {
        // The one place the water view is rebuilt; called on resume and after every successful
        // claim.
        Retrofit retrofit = CommonUtils.buildRetrofit("https://www.aunt-service.example/auntapi/", mBaseActivity);
        GetAwardList awardListService = retrofit.create(GetAwardList.class);
        GetTaskListParams params = new GetTaskListParams();
        params.setAuntid(MyApplication.getInstance().getId() + "");
        params.initAccesskey();
        Call<BaseResult> call = awardListService.getAwardList(CommonUtils.getPostMap(params));
        call.enqueue(new Callback<BaseResult>() {
            @Override
            public void onResponse(Call<BaseResult> call, Response<BaseResult> response) {
                ResultHandler.Handle(mBaseActivity, response.body(), new ResultHandler.OnHandleListener<BaseResult>() {
                    @Override
                    public void onSuccess(BaseResult result) {
                        // Resetting isShow lets the layout listener added below configure the view
                        // again. Clearing mWaters and resetting waterView keeps rewards from the
                        // last fetch from piling up.
                        isShow = false;
                        mWaters.clear();
                        waterView.reset();
                        AwardListResult awardListResult = new Gson().fromJson(result.getResult(), AwardListResult.class);
                        awardList.clear();
                        // awardList is refilled from the server's mission list and then converted
                        // into mWaters.
                        awardList.addAll(awardListResult.getAuntMissionList());
                        //构造数据源
                        refreshWaterData(awardList);
                        // The level picks the image; exp and ex_exp are turned into strings,
                        // because TextView.setText(int) would look them up as resource ids.
                        setFlowerByRank(awardListResult.getLevel());
                        tv_current_rank_content.setText("" + awardListResult.getExp());
                        tv_next_rank_content.setText("" + awardListResult.getEx_exp());
                        // Runs on layout passes until waterView has a measured size, then removes
                        // itself. Listeners share isShow, so after a fetch only the first pass with
                        // a measured size configures the view.
                        waterView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                int measuredHeight = waterView.getHeight();
                                int measuredWidth = waterView.getWidth();
                                if (measuredWidth != 0 && measuredHeight != 0) {
                                    waterView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                                }
                                if (measuredWidth != 0 && measuredHeight != 0 && !isShow) {
                                    // Bounds come from waterView's own size. setView posts its
                                    // work, so the two target points are applied after setWaters
                                    // has already received the list.
                                    waterView.setmaxX(measuredWidth);
                                    waterView.setmaxY(measuredHeight);
                                    setView(rl_container, 1);
                                    setView(iv_money_count, 2);
                                    waterView.setWaters(mWaters);
                                    isShow = true;
                                }
                            }
                        });
                    }

                    @Override
                    public void onError(String errorCode, String msg) {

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
     * 领取奖励
     */
    private void receiveAward(String dataid) {
        // Sends the aunt id with the chosen dataid. Server errors and onNetError are silent, and a
        // transport failure shows a toast.
        Retrofit retrofit = CommonUtils.buildRetrofit("https://www.aunt-service.example/auntapi/", mBaseActivity);
        ReceiveAward receiveAwardService = retrofit.create(ReceiveAward.class);
        GetTaskListParams params = new GetTaskListParams();
        params.setAuntid(MyApplication.getInstance().getId());
        params.setDataid(dataid);
        params.initAccesskey();
        Call<BaseResult> call = receiveAwardService.receiveAward(CommonUtils.getPostMap(params));
        call.enqueue(new Callback<BaseResult>() {
            @Override
            public void onResponse(Call<BaseResult> call, Response<BaseResult> response) {
                ResultHandler.Handle(mBaseActivity, response.body(), new ResultHandler.OnHandleListener<BaseResult>() {
                    // A successful claim fetches both lists again, so the water view is rebuilt
                    // from whatever the server now returns.
                    @Override
                    public void onSuccess(BaseResult result) {
                        //刷新当前数据
                        getAwardList();
                        //刷新其他
                        getTaskList();
                    }

                    @Override
                    public void onError(String errorCode, String msg) {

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
     * Levels below 3, including zero and negative values, show ya_one. Levels 3, 4 and 5 show
     * ya_two, ya_three and ya_four. Any level above 5 leaves the current image, so 6 keeps
     * whatever the last fetch set.
     */
    private void setFlowerByRank(int currentRank) {
        if (currentRank < 3) {
            iv_hot.setImageResource(R.mipmap.ya_one);
        } else if (currentRank == 3) {
            iv_hot.setImageResource(R.mipmap.ya_two);
        } else if (currentRank == 4) {
            iv_hot.setImageResource(R.mipmap.ya_three);
        } else if (currentRank == 5) {
            iv_hot.setImageResource(R.mipmap.ya_four);
        }

    }

    /**
     * Claims a reward or experience; each field comes from CommonUtils.getPostMap. The path is
     * resolved against the base passed to buildRetrofit.
     */
    private interface ReceiveAward {
        @POST("user/drawAwardOrExp")
        @FormUrlEncoded
        Call<BaseResult> receiveAward(@FieldMap Map<String, Object> params);
    }

    /**
     * Returns the claimable rewards, level and experience values read by getAwardList.
     */
    private interface GetAwardList {
        @POST("user/awardList")
        @FormUrlEncoded
        Call<BaseResult> getAwardList(@FieldMap Map<String, Object> params);
    }

    /**
     * Returns the mission list parsed in getTaskList.
     */
    private interface GetTaskList {
        @POST("user/getMissionList")
        @FormUrlEncoded
        Call<BaseResult> getTaskList(@FieldMap Map<String, Object> params);
    }

    /**
     * Posted before PosterActivity is opened.
     */
    private interface SharePoster {
        @POST("user/share")
        @FormUrlEncoded
        Call<BaseResult> sharePoster(@FieldMap Map<String, Object> params);
    }

    /**
     * Returns the practice data parsed as GetTopicResult.
     */
    private interface GetDairyQuestionList {
        @POST("user/dailyTesting")
        @FormUrlEncoded
        Call<BaseResult> getDairyQuestion(@FieldMap Map<String, Object> params);
    }

}
