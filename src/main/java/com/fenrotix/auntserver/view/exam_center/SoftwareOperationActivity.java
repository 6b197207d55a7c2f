/*
 * Lists videos of the type given by the "VIDEOTYPE" extra, and tapping a row opens
 * VideoPlayActivity with that video's URL. findViews starts an asynchronous request, and initViews
 * binds an adapter to softContentList. When the response arrives, the list's contents are replaced
 * in place and the adapter is notified. That callback uses softListAdapter, so the adapter must
 * already have been created by the time the response comes back. The adapter and the click handler
 * both read the same list instance, so the list is never reassigned.
 */
package com.fenrotix.auntserver.view.exam_center;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.fenrotix.auntserver.R;
import com.fenrotix.auntserver.Result.BaseResult;
import com.fenrotix.auntserver.Result.ResultHandler;
import com.fenrotix.auntserver.Result.VideoListResult;
import com.fenrotix.auntserver.Utils.CommonUtils;
import com.fenrotix.auntserver.Utils.injects.ContentView;
import com.fenrotix.auntserver.Utils.injects.ViewById;
import com.fenrotix.auntserver.adapters.SoftListAdapter;
import com.fenrotix.auntserver.params.GetVideoListParams;
import com.fenrotix.auntserver.view.base.BaseInjectActivity;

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

@ContentView(R.layout.software_operation_activity)
public class SoftwareOperationActivity extends BaseInjectActivity {
    @ViewById(R.id.fl_back)
    private FrameLayout fl_back;
    @ViewById(R.id.iv_back)
    ImageView iv_back;
    @ViewById(R.id.tv_top_title)
    private TextView tv_top_title;
    @ViewById(R.id.recycler)
    private RecyclerView recyclerView;
    private SoftListAdapter softListAdapter;
    /**
     * Shared with softListAdapter by reference, so it is only cleared and refilled, never
     * replaced.
     */
    private List<VideoListResult.VideoListBean> softContentList = new ArrayList<>();
    private int videoType=0;

    @Override
    protected void getIntentData() {
        super.getIntentData();
        // This is -1 when the extra is missing, and it is then sent to the server as "-1".
        videoType = getIntent().getIntExtra("VIDEOTYPE", -1);

    }

    @Override
    protected void addListeners() {
        super.addListeners();
        fl_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected void findViews(Bundle savedInstanceState) {
        super.findViews(savedInstanceState);
        // The int is turned into a string for the form field; for example, 2 becomes "2".
        getVideoList(videoType+"");
    }

    /**
     * Retrofit service: a form-encoded POST to user/getVideoList, with one form field for each map
     * entry.
     */
    private interface GetVideoList {
        @FormUrlEncoded
        @POST("user/getVideoList")
        Call<BaseResult> getVideoList(@FieldMap Map<String, Object> map);
    }

    private void getVideoList(String type) {
        String BASE_URL = "https://api.aunt-service.example/auntapi/";
        Retrofit retrofit = CommonUtils.buildRetrofit(BASE_URL, mBaseActivity);
        GetVideoList videoList = retrofit.create(GetVideoList.class);
        GetVideoListParams params = new GetVideoListParams();
        // Only the video type is set before the access key is computed.
        params.setVideo_type(type);
        params.initAccesskey();
        videoList.getVideoList(CommonUtils.getPostMap(params)).enqueue(new Callback<BaseResult>() {
            @Override
            public void onResponse(Call<BaseResult> call, Response<BaseResult> response) {
                ResultHandler.Handle(mBaseActivity, response.body(), new ResultHandler.OnHandleListener<BaseResult>() {
                    @Override
                    public void onSuccess(BaseResult result) {
                        // The result string is parsed as JSON into the video list.
                        VideoListResult videoListResult = new Gson().fromJson(result.getResult(), VideoListResult.class);
                        // Clearing before addAll replaces the contents, so a repeated request does
                        // not append duplicates.
                        softContentList.clear();
                        softContentList.addAll(videoListResult.getVideoList());
                        softListAdapter.notifyDataSetChanged();
                    }
                    // Server and network errors are ignored, and whatever the list held before
                    // stays on screen.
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

    /**
     * Starts the list empty before the adapter is bound to it.
     */
    private void initData() {
        softContentList.clear();
    }

    @Override
    protected void initViews() {
        super.initViews();
        fl_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_top_title.setText("考试中心");
        tv_top_title.setTextColor(Color.BLACK);
        iv_back.setImageResource(R.mipmap.black_back);

        initData();
        LinearLayoutManager manager = new LinearLayoutManager(this);
        // The adapter receives the same list instance that the network callback later refills.
        softListAdapter = new SoftListAdapter(R.layout.item_software_opera, softContentList);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(softListAdapter);
        softListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The position indexes softContentList directly because that list backs the
                // adapter.
                startActivity(new Intent(SoftwareOperationActivity.this, VideoPlayActivity.class)
                        .putExtra("videoUrl", softContentList.get(position).getVideoUrl()));
            }
        });
    }

}
