/*
 * Shows the signed-in user's point total and a paged list of point records, and loads more pages
 * as the user scrolls to the end. requestOnCreate fetches page 1. When the footer comes into view,
 * the scroll listener asks for the page after loadedPage, but only while hasMore is set and no
 * request is in flight. getData remembers which page it asked for. On success it stores that page
 * in loadedPage, updates hasMore from the response and appends the rows through setData.
 */
package com.fenrotix.auntserver.view.aunt;

import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrotix.auntserver.MyApplication;
import com.fenrotix.auntserver.R;
import com.fenrotix.auntserver.Result.PointResult;
import com.fenrotix.auntserver.Utils.injects.ContentView;
import com.fenrotix.auntserver.Utils.injects.ViewById;
import com.fenrotix.auntserver.adapters.PointAdapter;
import com.fenrotix.auntserver.dataservices.DataService;
import com.fenrotix.auntserver.dataservices.DataServiceCallBack;
import com.fenrotix.auntserver.dataservices.DataServiceHandler;
import com.fenrotix.auntserver.params.UserIdParams;
import com.fenrotix.auntserver.view.base.BaseInjectActivity;
import com.fenrotix.auntserver.view.dialog.LoadingDialog;

import java.util.Map;

import retrofit2.Call;

@ContentView(R.layout.activity_point)
public class PointActivity extends BaseInjectActivity {

    @ViewById(R.id.tv_cname)
    private TextView title;
    @ViewById(R.id.lv_point)
    private ListView lv;
    @ViewById(R.id.tv_point)
    private TextView tvPoint;

    private PointAdapter adapter;
    private View footerView;
    private TextView loadingText;

    /**
     * Page sent with the next request. It changes only in the scroll listener, which acts only
     * while no request is in flight, so during a response it still equals the page that was asked
     * for.
     */
    private int page = 1; //页码
    /**
     * Last page whose data arrived. It starts at 1 because the first request is for page 1.
     */
    private int loadedPage = 1;
    /**
     * Stays false until a response reports havemore as 1, so scrolling does nothing before the
     * first page has loaded.
     */
    private boolean hasMore; //有无更多
    private boolean isLoading; //加载中

    LoadingDialog dialog;

    @Override
    protected void initViews() {
        super.initViews();
        title.setText("我的积分");
        dialog = new LoadingDialog(this);

        adapter = new PointAdapter(this);
        lv.setAdapter(adapter);
        footerView = getLayoutInflater().inflate(R.layout.footer_loadmore, null);
        loadingText = (TextView) footerView.findViewById(R.id.loading_text);
        lv.addFooterView(footerView);

        lv.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) { //停止滚动

                // The footer is the last item counted by getCount, so this holds once the footer
                // is visible. For example, 20 rows plus the footer give a count of 21 and a last
                // visible position of 20.
                if (scrollState == SCROLL_STATE_IDLE
                        && view.getLastVisiblePosition() == view.getCount() - 1
                        && hasMore
                        && !isLoading) {
                    // The page after the last one loaded, so a failed page is asked for again.
                    page = loadedPage + 1;
                    getData();
                }

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
    }


    @Override
    protected void requestOnCreate() {
        super.requestOnCreate();
        getData();
    }

    private void setData(PointResult result) {
        // Only the first page updates the total in the header and the copy kept in the stored user
        // info; later pages only append rows.
        if (page == 1) {
            tvPoint.setText("" + result.getPoint());
            MyApplication.getmUserInfo(this).setPoint(result.getPoint());
        }
        adapter.addData(result.getPointList());
    }

    private void getData() {

        UserIdParams params = new UserIdParams();
        params.setUserid("" + myApplication.getId());
        params.setPage("" + page);

        dialog.show();
        isLoading = true;
        loadingText.setText("加载中...");
        // Captured so the callback records the page this call asked for, not whatever page holds
        // later.
        final int requestPage = page;
        DataServiceHandler.Instance().handle(params, new DataServiceCallBack<PointResult>() {
            @Override
            public Call<PointResult> onCall(DataService service, Map<String, Object> map) {
                return service.getPointRecord(map);

            }

            @Override
            protected void onComplete() {
                dialog.dismiss();
                // Cleared here so that the next scroll to the footer can request again.
                isLoading = false;
            }

            @Override
            protected void onDataResult(PointResult result) {
                loadedPage = requestPage;
                // Any value other than 1 ends paging and the footer shows the no-more text.
                // Otherwise the footer keeps its loading text.
                hasMore = result.getHavemore() == 1;
                if (!hasMore) {
                    loadingText.setText("没有更多");
                }
                setData(result);
            }
        });


    }
}
