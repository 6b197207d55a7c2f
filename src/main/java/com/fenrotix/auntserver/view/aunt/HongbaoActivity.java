/*
 * Shows the user's red-packet list in a ListView, fetched page by page from DataServiceHandler. A
 * pull-down refresh, the adapter's RefreshUI callback and the first load all ask for page 1.
 * Scrolling to the footer asks for the page after the last one delivered. getData sends the user
 * id, user type and page, and sets isLoading until onComplete. onDataResult records hasMore and
 * loadedPage and hands the list to the adapter together with the refresh flag. The scroll listener
 * reads page, loadedPage, isLoading and hasMore to decide whether to fetch the next page.
 */
package com.fenrotix.auntserver.view.aunt;

import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrotix.auntserver.R;
import com.fenrotix.auntserver.Result.RedPacketListResult;
import com.fenrotix.auntserver.Utils.AnimPtrFrameLayout;
import com.fenrotix.auntserver.Utils.injects.ContentView;
import com.fenrotix.auntserver.Utils.injects.ViewById;
import com.fenrotix.auntserver.adapters.RedPacketAdapter;
import com.fenrotix.auntserver.dataservices.DataService;
import com.fenrotix.auntserver.dataservices.DataServiceCallBack;
import com.fenrotix.auntserver.dataservices.DataServiceHandler;
import com.fenrotix.auntserver.params.RedPacketListParams;
import com.fenrotix.auntserver.view.base.BaseInjectActivity;
import com.fenrotix.auntserver.view.dialog.LoadingDialog;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.Map;

import retrofit2.Call;

@ContentView(R.layout.activity_hongbao)
public class HongbaoActivity extends BaseInjectActivity {
    @ViewById(R.id.tv_cname)
    private TextView title;
    @ViewById(R.id.lv)
    private ListView lv;

    @ViewById(R.id.ptrframlayout)
    private AnimPtrFrameLayout ptrframlayout;
    private RedPacketAdapter adapter;
    LoadingDialog dialog;
    private View footerView;
    private TextView loadingText;
    /**
     * Page number the next request sends: set to 1 for a refresh, or to loadedPage + 1 when
     * scrolling to the end.
     */
    private int page = 1;
    /**
     * Last page whose data actually arrived, so a failed request never skips a page: with
     * loadedPage 2, scrolling asks for 3, and if that fails the next scroll asks for 3 again.
     */
    private int loadedPage = 1;
    /**
     * True from the start of a request until onComplete, so the scroll listener cannot start a
     * second fetch while one is in flight.
     */
    private boolean isLoading;
    /**
     * Starts false, so scroll paging stays off until a result reports havemore == 1.
     */
    private boolean hasMore;

    @Override
    protected void initViews() {
        super.initViews();
        title.setText("我的红包");
        dialog = new LoadingDialog(this);
        // The adapter calls back here to reload the list as a refresh, starting again from the
        // first page.
        adapter = new RedPacketAdapter(this, new RefreshUI(){
            @Override
            public void refresh() {
                page = 1;
                getData(true);
            }
        });
        lv.setAdapter(adapter);

        ptrframlayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Lets the pull gesture begin only when the list itself is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, lv, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                page = 1;
                getData(true);
            }
        });

        footerView = getLayoutInflater().inflate(R.layout.footer_loadmore, null);
        loadingText = (TextView) footerView.findViewById(R.id.loading_text);
        lv.addFooterView(footerView);
        lv.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // getCount includes the footer, so this fires when scrolling stops with the footer
                // visible: 10 rows plus the footer give a count of 11, and the last visible
                // position is 10.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                        && view.getLastVisiblePosition() == view.getCount() - 1 && hasMore && !isLoading) {
                    page = loadedPage + 1;
                    getData(false);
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
        getData(true);
    }

    private void setData(RedPacketListResult result, boolean isRefresh) {
        if (result != null) {
            // The refresh flag goes through unchanged, so the adapter can tell a page-1 load from
            // a following page.
            adapter.addData(result.getPointList(), isRefresh);
        }
    }

    private void getData(final boolean isRefresh) {
        RedPacketListParams params = new RedPacketListParams();
        params.setUserid("" + myApplication.getId());
        params.setUser_type("" +checkLogin());
        params.setPage("" + page);
        // Captured because page may be reset by a pull refresh before this response arrives;
        // loadedPage must reflect the page this request asked for.
        final int requestPage = page;
        dialog.show();
        isLoading = true;
        // The footer text is reset on every request and replaced only when the result says there
        // is nothing more.
        loadingText.setText("加载中...");
        DataServiceHandler.Instance().handle(params, new DataServiceCallBack<RedPacketListResult>() {
            @Override
            public Call<RedPacketListResult> onCall(DataService dataService, Map<String, Object> params) {
                return dataService.redPacketList(params);
            }

            @Override
            protected void onComplete() {
                dialog.dismiss();
                isLoading = false;
                // Runs after every request, including scroll loads and the first load, so the pull
                // header is always released.
                ptrframlayout.refreshComplete();
            }

            @Override
            protected void onDataResult(RedPacketListResult result) {
                hasMore = result.getHavemore() == 1;
                loadedPage = requestPage;
                if (hasMore == false) {
                    loadingText.setText("没有更多");
                }
                setData(result, isRefresh);
            }
        });
    }
    /**
     * Callback the adapter is given so it can trigger a reload from page 1.
     */
    public interface RefreshUI{
        public void refresh();
    }

}
