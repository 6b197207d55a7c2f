/*
 * Lists platform tutorial videos in pages fetched from the tutorial-list endpoint, using a
 * Retrofit instance built for each call. Pull-to-refresh reloads page 1. Scrolling down onto the
 * last adapter position loads the next page when the server reported more and no request is
 * pending. Tapping a video opens VideoActivity for a result with request code 1. When it comes
 * back with RESULT_OK, the returned duration and tutorial id are posted to the viewing-time
 * endpoint. The page counter is raised before a load and lowered again by restorePage if that load
 * fails.
 */
package com.fenrotix.auntserver.view.aunt;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.fenrotix.auntserver.Data.Model.VideoInfo;
import com.fenrotix.auntserver.MyApplication;
import com.fenrotix.auntserver.R;
import com.fenrotix.auntserver.Result.BaseResult;
import com.fenrotix.auntserver.Result.ResultHandler;
import com.fenrotix.auntserver.Utils.AnimPtrFrameLayout;
import com.fenrotix.auntserver.Utils.CommonUtils;
import com.fenrotix.auntserver.Utils.injects.ContentView;
import com.fenrotix.auntserver.Utils.injects.ViewById;
import com.fenrotix.auntserver.params.UPLoadVideoParams;
import com.fenrotix.auntserver.params.VideoParams;
import com.fenrotix.auntserver.view.base.BaseInjectActivity;
import com.fenrotix.auntserver.view.customerview.BlankView;
import com.fenrotix.auntserver.view.dialog.LoadingDialog;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.net.ConnectException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

@ContentView(R.layout.activity_course)
public class CourseActivity extends BaseInjectActivity {
    @ViewById(R.id.rv_video)
    private RecyclerView rv_videop;
    @ViewById(R.id.tv_cname)
    private TextView tv_cname;

    @ViewById(R.id.blank_view)
    private BlankView blank_view;

    /**
     * Passed by reference to the adapter, so adding to or clearing this list changes what the
     * adapter shows once it is notified.
     */
    private List<VideoInfo>videoInfoList;
    private VideoListAdapter videoListAdapter;
    private LinearLayoutManager linearLayoutManager;
    /**
     * Current page. It goes up before a scroll load is sent and is rolled back by restorePage if
     * that load fails.
     */
    private int mPage=1;
    private boolean isLoading=false;
    /**
     * Set from the havemore flag of the last non-empty result. It gates scroll loads and the
     * footer row's visibility.
     */
    private boolean isHaveMore=false;
    private LoadingDialog dialog;

    @ViewById(R.id.ptrframlayout)
    private AnimPtrFrameLayout ptrFrameLayout;

    @Override
    protected void initViews() {
        super.initViews();
        dialog = new LoadingDialog(this);
        tv_cname.setText("平台教程");

        videoInfoList=new ArrayList<>();

        videoListAdapter=new VideoListAdapter(videoInfoList);
        linearLayoutManager=new LinearLayoutManager(this);
        rv_videop.setLayoutManager(linearLayoutManager);
        rv_videop.setAdapter(videoListAdapter);
        ptrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                mPage=1;
                getOrderList(mPage,true);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Checks the RecyclerView itself, so pull-to-refresh only starts when the list is
                // at its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, rv_videop, header);
            }
        });
        rv_videop.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The item count includes the footer row, so this asks whether the footer is
                // visible. With 10 videos the count is 11 and the footer sits at position 10. dy >
                // 0 limits this to downward scrolls.
                if (linearLayoutManager.findLastVisibleItemPosition() == linearLayoutManager.getItemCount() - 1
                        && dy > 0) {
                    if(isHaveMore&&!isLoading){
                        // Raised before the request. If the request fails, restorePage brings it
                        // back so the next scroll asks for the same page.
                        mPage++;
                        getOrderList(mPage,false);
                    }
                }
            }
        });

    }

    @Override
    protected void requestOnCreate() {
        super.requestOnCreate();
        // mPage already starts at 1, so this first load matches the field.
        getOrderList(1,true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the one used when an item starts VideoActivity. The duration and
        // tutorialid extras are read from the returned intent.
        if(requestCode==1&&resultCode==RESULT_OK){
            String duration = data.getStringExtra("duration");
            String tutorialid = data.getStringExtra("tutorialid");
            uoloadViewingTime(duration,tutorialid);
        }
    }

    /**
     * Posts how long a tutorial was watched. A successful reply is only checked through
     * ResultHandler; a transport failure shows a toast.
     */
    private void uoloadViewingTime(String duration,String tutorialid) {

        Retrofit retrofit = CommonUtils.buildRetrofit("https://www.app-backend.example/auntapi/", mBaseActivity);
        UoloadViewingTimeService viewingTimeService = retrofit.create(UoloadViewingTimeService.class);
        UPLoadVideoParams params = new UPLoadVideoParams();
        params.setUserid(""+ MyApplication.getInstance().getId());
        params.setUser_type(""+MyApplication.getInstance().getUser_type());
        params.setDuration(duration);
        params.setTutorialid(tutorialid);
        // Called after every other field is set and before getPostMap turns the params into form
        // fields.
        params.initAccesskey();
        dialog.show();
        Call<BaseResult> uoloadViewingTime = viewingTimeService.uoloadViewingTime(CommonUtils.getPostMap(params));
        uoloadViewingTime.enqueue(new retrofit2.Callback<BaseResult>() {
            @Override
            public void onResponse(Call<BaseResult> call, Response<BaseResult> response) {
                dialog.dismiss();
                BaseResult body = response.body();
                ResultHandler.Handle(mBaseActivity, body, new ResultHandler.OnHandleListener<BaseResult>() {
                    @Override
                    public void onSuccess(BaseResult baseResult) {
                        //上传时长成功
                    }

                    @Override
                    public void onError(String code, String message) {

                    }

                    @Override
                    public void onNetError() {
                    }
                });
            }

            @Override
            public void onFailure(Call<BaseResult> call, Throwable t) {
                dialog.dismiss();
                Toast.makeText(mBaseActivity, "网络连接失败，请稍后再试", Toast.LENGTH_SHORT).show();

            }
        });
    }

    /**
     * The mPage parameter hides the field of the same name. Inside this method and its callbacks,
     * mPage means the page requested, and the field is reached as CourseActivity.this.mPage.
     */
    private void getOrderList(int mPage, boolean isFristPage) {
        Retrofit retrofit = CommonUtils.buildRetrofit("https://www.app-backend.example/auntapi/", mBaseActivity);
        TutoriaListService tutoriaListService = retrofit.create(TutoriaListService.class);
        VideoParams params = new VideoParams();
        params.setPage(mPage+"");
        params.initAccesskey();
        // Set before sending, so scroll events during the request cannot start another load.
        isLoading=true;
        dialog.show();
        Call<BaseResult> tutoriaList = tutoriaListService.getTutoriaList(CommonUtils.getPostMap(params));
        tutoriaList.enqueue(new retrofit2.Callback<BaseResult>() {
            @Override
            public void onResponse(Call<BaseResult> call, Response<BaseResult> response) {
                // 关闭对话框
                dialog.dismiss();
                isLoading=false;
                // Ends the pull animation for every response, including scroll loads.
                ptrFrameLayout.refreshComplete();
                BaseResult body = response.body();
                ResultHandler.Handle(mBaseActivity, body, new ResultHandler.OnHandleListener<BaseResult>() {

                    @Override
                    public void onSuccess(BaseResult baseResult) {
                        Log.e("OrderListFragment", "onSuccess: ");
                        // An empty result string changes nothing, not even isHaveMore or the list.
                        if(!CommonUtils.isEmpty(baseResult.getResult())){
                            ResultBean resultBean = new Gson().fromJson(baseResult.getResult(), ResultBean.class);
                            if (resultBean.getHavemore()==1){
                                isHaveMore=true;
                            }else {
                                isHaveMore=false;
                            }
                            // A first-page load (initial, refresh or reload) clears old rows so
                            // they are replaced, not duplicated.
                            if(isFristPage){
                                videoInfoList.clear();
                            }
                            blank_view.setVisibility(View.GONE);
                            rv_videop.setVisibility(View.VISIBLE);
                            // A missing tutorialList still shows the list and refreshes the
                            // footer, but adds no rows.
                            if(resultBean.getTutorialList()!=null) {
                                videoInfoList.addAll(resultBean.getTutorialList());
                            }
                            // A full notify also rebinds the footer row, so its visibility picks
                            // up the new isHaveMore.
                            videoListAdapter.notifyDataSetChanged();
                        }
                    }



                    @Override
                    public void onError(String code, String message) {
                        // Server-side error: the page counter is rolled back like a network
                        // failure.
                        restorePage(mPage, isFristPage);
                    }

                    @Override
                    public void onNetError() {
                        restorePage(mPage, isFristPage);
                    }
                });
            }



            @Override
            public void onFailure(Call<BaseResult> call, Throwable t) {
                // 关闭对话框
                Log.e("OrderListFragment", "onFailure: ");
                dialog.dismiss();
                //无网络
                if(t instanceof ConnectException){
                    if(!CommonUtils.isNetworkAvailable(getApplicationContext())){
                        blank_view.setVisibility(View.VISIBLE);
                        rv_videop.setVisibility(View.GONE);
                        blank_view.reload(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Sets the field, not the captured parameter, so the reload starts
                                // paging over from 1.
                                CourseActivity.this.mPage=1;
                                getOrderList(CourseActivity.this.mPage,true);
                            }
                        });
                    }
                }

                ptrFrameLayout.refreshComplete();
                isLoading=false;
                // isLoading is cleared before the rollback, so the next downward scroll can retry
                // the same page.
                restorePage(mPage, isFristPage);
                Toast.makeText(mBaseActivity, "网络连接失败，请稍后再试", Toast.LENGTH_SHORT).show();
            }
        });

    }


    /**
     * Only non-first pages are rolled back, and only if the field still holds the failed page. If
     * a scroll load for page 3 fails, mPage goes from 3 to 2. If a refresh has meanwhile set mPage
     * to 1, it stays 1.
     */
    private void restorePage(int failedPage, boolean isFristPage) {
        if (!isFristPage && mPage == failedPage) {
            mPage = failedPage - 1;
        }
    }

    /**
     * Has one more position than there are videos. The extra position is a footer with view type
     * 0, and every other position (type 1) maps straight to the same index in the shared list.
     */
    private class VideoListAdapter extends RecyclerView.Adapter{
        private List<VideoInfo> videoInfos;

        public VideoListAdapter(List<VideoInfo> videoInfos) {
            this.videoInfos = videoInfos;
        }


        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            // Type 0 is the footer, so it gets the load_view layout and no bound data.
            if (i==0){
                return new FootViewHolder(LayoutInflater.from(CourseActivity.this).inflate(R.layout.load_view,viewGroup,false));

            }else {
                return new VideoHolder(LayoutInflater.from(CourseActivity.this).inflate(R.layout.item_vedio_layout,viewGroup,false));

            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
            if(getItemViewType(i)==0){
                // The footer hides when the server reports no further pages.
                if(isHaveMore){
                    viewHolder.itemView.setVisibility(View.VISIBLE);
                }else{
                    viewHolder.itemView.setVisibility(View.GONE);
                }
            }else{
                VideoHolder videoHolder = (VideoHolder) viewHolder;
                // Safe to index with i because the footer position, equal to the list size, never
                // reaches this branch.
                final VideoInfo videoInfo = videoInfos.get(i);
                if(!CommonUtils.isEmpty(videoInfo.getTitle())){
                    videoHolder.tv_video_title.setText(""+videoInfo.getTitle());
                }else{
                    // Setting an empty string clears text left over from a recycled holder.
                    videoHolder.tv_video_title.setText("");
                }
                if(!CommonUtils.isEmpty(videoInfo.getPicurl())){
                    Glide.with(CourseActivity.this).load(videoInfo.getPicurl()).centerCrop().into(videoHolder.img_video);
                }
                // The duration in seconds is formatted by secToTime before display.
                String time = CommonUtils.secToTime(videoInfo.getDuration());
                videoHolder.tv_time.setText(""+time);
                videoHolder.rl_item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(CourseActivity.this, VideoActivity.class);
                        intent.putExtra("URL",""+videoInfo.getVideourl());
                        intent.putExtra("tutorialid",""+videoInfo.getDataid());
                        // Request code 1 sends the result back to onActivityResult, which reads
                        // the same tutorialid key.
                        startActivityForResult(intent,1);
                    }
                });

            }

        }

        @Override
        public int getItemCount() {
            // The extra 1 is the footer row, so an empty list still has one position.
            return videoInfos.size()+1;
        }

        @Override
        public int getItemViewType(int position) {
            //最后一项为加载更多的底部视图
            if(position==videoInfos.size()){
                return 0;
            }else{
                return 1;
            }
        }

        private class VideoHolder extends RecyclerView.ViewHolder {
            private final TextView tv_video_title;
            private final ImageView img_video;
            private final ImageView img_play;
            private final TextView tv_time;
            private final RelativeLayout rl_item;

            public VideoHolder(View itemView) {
                super(itemView);
                tv_video_title = itemView.findViewById(R.id.tv_video_title);
                img_video = itemView.findViewById(R.id.img_video);
                img_play = itemView.findViewById(R.id.img_play);
                tv_time = itemView.findViewById(R.id.tv_time);
                rl_item = itemView.findViewById(R.id.rl_item);
            }
        }

        private class FootViewHolder extends RecyclerView.ViewHolder {
            public FootViewHolder(View itemView) {
                super(itemView);
            }
        }

    }

    /**
     * Both endpoints are form-encoded POSTs relative to the base URL given to buildRetrofit. The
     * field map comes from CommonUtils.getPostMap.
     */
    private  interface TutoriaListService {
        @POST("user/getTutorialList")
        @FormUrlEncoded
        Call<BaseResult> getTutoriaList(@FieldMap Map<String,Object> params);

    }
    private  interface UoloadViewingTimeService {
        @POST("user/uploadViewingTime")
        @FormUrlEncoded
        Call<BaseResult> uoloadViewingTime(@FieldMap Map<String,Object> params);

    }

    /**
     * Gson parses the result string into this class. It adds tutorialList to what BaseResult
     * provides, including the havemore getter used in onSuccess.
     */
    private class ResultBean extends BaseResult{
        private  List<VideoInfo> tutorialList;

        public List<VideoInfo> getTutorialList() {
            return tutorialList;
        }

        public void setTutorialList(List<VideoInfo> tutorialList) {
            this.tutorialList = tutorialList;
        }
    }
}
