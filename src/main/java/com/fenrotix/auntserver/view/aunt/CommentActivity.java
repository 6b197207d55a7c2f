/*
 * Shows the signed-in user's avatar, name and score above a paged list of comments fetched from
 * the comment-list service. Requests start once on creation, again on pull-to-refresh, and again
 * when the list comes to rest at its last row while more pages exist. Each response either
 * replaces the list and header (page 1) or appends rows. Three fields tie the request, scroll and
 * response paths together: page, loadedPage and isLoading.
 */
package com.fenrotix.auntserver.view.aunt;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.fenrotix.auntserver.MyApplication;
import com.fenrotix.auntserver.R;
import com.fenrotix.auntserver.Result.BaseResult;
import com.fenrotix.auntserver.Result.CommentListResult;
import com.fenrotix.auntserver.Utils.AnimPtrFrameLayout;
import com.fenrotix.auntserver.Utils.GlideCircleTransform;
import com.fenrotix.auntserver.Utils.injects.ContentView;
import com.fenrotix.auntserver.Utils.injects.ViewById;
import com.fenrotix.auntserver.adapters.CommentAdapter;
import com.fenrotix.auntserver.dataservices.DataService;
import com.fenrotix.auntserver.dataservices.DataServiceCallBack;
import com.fenrotix.auntserver.dataservices.DataServiceHandler;
import com.fenrotix.auntserver.params.CommentListParams;
import com.fenrotix.auntserver.view.base.BaseInjectActivity;
import com.fenrotix.auntserver.view.customerview.BlankView;
import com.fenrotix.auntserver.view.dialog.LoadingDialog;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.Map;

import retrofit2.Call;

@ContentView(R.layout.activity_comment)
public class CommentActivity extends BaseInjectActivity {
    @ViewById(R.id.tv_cname)
    private TextView title;
    @ViewById(R.id.tv_name)
    private TextView tvName;
    @ViewById(R.id.tv_score)
    private TextView tvScore;
    @ViewById(R.id.iv_avatar)
    private ImageView ivAvatar;
    @ViewById(R.id.ratingbar_container)
    private LinearLayout ratingbarContainer;
    @ViewById(R.id.lv)
    private ListView lv;
    @ViewById(R.id.ptrframlayout)
    private AnimPtrFrameLayout ptrFrameLayout;
    @ViewById(R.id.blank_view)
    private BlankView blank_view;

    LoadingDialog dialog;
    private CommentAdapter adapter;
    /**
     * Page to ask for next. Pull-to-refresh resets it to 1, and a bottom scroll sets it from
     * loadedPage. setData reads it when a response arrives to choose between replacing and
     * appending.
     */
    private int page=1;
    /**
     * Last page whose data was delivered. It only advances inside onDataResult, so the next page
     * comes from this value rather than an increment. With loadedPage 2, every bottom scroll asks
     * for page 3 until page 3 arrives.
     */
    private int loadedPage=0;
    private View footerView;
    private TextView loadingText;
    /**
     * Set before each request and cleared in onComplete. This keeps the scroll listener from
     * firing a second request while one is pending.
     */
    private boolean isLoading=false;
    /**
     * Taken from the havemore flag of the latest response. False until the first response, so no
     * bottom-scroll loads happen before then.
     */
    private boolean hasMore=false;
    private View inflate;

    @Override
    protected void requestOnCreate() {
        super.requestOnCreate();
        getData();
    }
    @Override
    protected void initViews() {
        super.initViews();
        title.setText("我的评价");
        dialog=new LoadingDialog(this);
        adapter=new CommentAdapter(this);
        lv.setAdapter(adapter);
        footerView=getLayoutInflater().inflate(R.layout.footer_loadmore, null);
        loadingText= (TextView) footerView.findViewById(R.id.loading_text);
        // Loading footer attached to the list further down. Its visibility follows hasMore after
        // each response.
        inflate = LayoutInflater.from(this).inflate(R.layout.load_view, null);

        ptrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                page=1;
                getData();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Checks lv instead of the content view passed in, so pulling only starts when the
                // list itself is scrolled to the top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, lv, header);
            }
        });

        lv.setOnScrollListener(new android.widget.AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if(scrollState==android.widget.AbsListView.OnScrollListener.SCROLL_STATE_IDLE){
                    Log.e("TAG", "onScrollStateChanged: "+(view.getLastVisiblePosition() >= view.getCount() - 1&&hasMore&&!isLoading) );
                    // getCount includes the footer view, so this is true once the footer row is
                    // visible. It also needs the scroll to be idle, another page to exist and no
                    // request pending.
                    if(view.getLastVisiblePosition() >= view.getCount() - 1&&hasMore&&!isLoading){
//                     滑动到了底部，继续请求
                        page=loadedPage+1;
                        getData();
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        lv.addFooterView(inflate);
    }

    private void setData(CommentListResult result) {
        // Page 1 comes from the first load or a refresh. A fresh adapter drops old rows and the
        // header is refilled; later pages only append.
        if (page==1) {
            adapter=new CommentAdapter(this);
            lv.setAdapter(adapter);
            Glide.with(this)
                    .load(result.getPicurl())
                    .transform(new GlideCircleTransform(this))
                    .error(R.mipmap.avatar_icon)
                    .placeholder(R.mipmap.avatar_icon)
                    .into(ivAvatar);
            tvName.setText(MyApplication.getmUserInfo(mBaseActivity).getReal_name());
            tvScore.setText(result.getScore()+"分");
            // Marks the first score stars as selected; a score of 4 changes children 0 to 3. The
            // container must hold at least that many ImageView children.
            for (int i=0;i<result.getScore();i++){
                ((ImageView)ratingbarContainer.getChildAt(i)).setImageResource(R.mipmap.ratingbar_select);
            }
        }
        adapter.addData(result.getCommentList());
    }

    private void getData() {
        CommentListParams params = new CommentListParams();
        params.setUserid(myApplication.getId()+"");
        params.setUser_type(myApplication.getUser_type()+"");
        params.setPage(page+"");
        // Keeps the page this request was for, since the page field can change before the response
        // arrives (for example, a refresh sets it to 1).
        final int requestPage=page;
        dialog.show();
        isLoading=true;
        loadingText.setText("加载中...");
        DataServiceHandler.Instance().handle(params, new DataServiceCallBack<BaseResult>() {
            @Override
            public Call<BaseResult> onCall(DataService dataService, Map<String, Object> map) {
                return dataService.getCommentList(map);
            }

            @Override
            protected void onComplete() {
                dialog.dismiss();
                isLoading=false;
                // Ends the pull animation; it is also called after bottom-scroll loads.
                ptrFrameLayout.refreshComplete();
            }

            @Override
            protected void onDataResult(BaseResult baseResult) {
                CommentListResult result = new Gson().fromJson(baseResult.getResult(), CommentListResult.class);
                setData(result);
                // Set only after the rows are added, so a later bottom scroll builds on a page
                // that is actually shown.
                loadedPage=requestPage;
                if(result.getHavemore()==1){
                    hasMore=true;
                }else{
                    hasMore=false;
                }
                // Hiding the footer when havemore is not 1 also signals the end of the list to the
                // user.
                if(!hasMore){
                    inflate.setVisibility(View.GONE);
                }else{
                    inflate.setVisibility(View.VISIBLE);
                }
            }
        });
    }
}
