/*
 * Shows a paged, pull-to-refresh list of orders for the order type passed in through newInstance,
 * and opens an order's detail screen when a row is tapped. getIntentData reads the type back,
 * createView binds the refresh layout and list, and initViews wires refresh and load-more to
 * getNewOrderListData. That method sends the user, page and type through DataServiceHandler,
 * parses the JSON result with Gson and replaces or appends rows in OrderListAdapter. The fields
 * page, haveMore and isFirst carry paging state between requests.
 */
package com.fenrotix.auntserver.view.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.fenrotix.auntserver.Data.Model.OrderListResult;
import com.fenrotix.auntserver.Event.CommonEvent;
import com.fenrotix.auntserver.MyApplication;
import com.fenrotix.auntserver.R;
import com.fenrotix.auntserver.Result.BaseResult;
import com.fenrotix.auntserver.Utils.CommonUtils;
import com.fenrotix.auntserver.dataservices.DataService;
import com.fenrotix.auntserver.dataservices.DataServiceCallBack;
import com.fenrotix.auntserver.dataservices.DataServiceHandler;
import com.fenrotix.auntserver.params.OrderListNewParam;
import com.fenrotix.auntserver.view.base.BaseFragment;
import com.fenrotix.auntserver.view.money.MyHeaderView;
import com.fenrotix.auntserver.view.order.NewOrderDetailActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;

public class JustOrderListFragment extends BaseFragment {
    private RefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private OrderListAdapter orderListAdapter;

    /**
     * Stores the type under the "orderType" key that getIntentData reads back; the same value is
     * later sent as the request's complete field.
     */
    public static JustOrderListFragment newInstance(String orderType) {
        Bundle args = new Bundle();
        args.putString("orderType", orderType);
        JustOrderListFragment fragment = new JustOrderListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Last page requested; it starts at 0 and is pre-incremented, so the first request asks for
     * page 1.
     */
    private int page = 0;
    private String orderType = "";
    /**
     * Mirrors the server's havemore flag; false blocks further load-more calls, but a refresh
     * ignores it.
     */
    private boolean haveMore = true;

    /**
     * Stays true until a response carries a non-null list, so setUserVisibleHint cannot reach the
     * views before any data has loaded.
     */
    private boolean isFirst = true;

    @Override
    protected void getIntentData() {
        super.getIntentData();
        Bundle bundle = getArguments();
        if (bundle != null) {
            // A missing key falls back to "", and getNewOrderListData returns at once on an empty
            // type, so no request is ever sent.
            orderType = bundle.getString("orderType", "");
        }
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_just_order_list_layout, container, false);
        refreshLayout = view.findViewById(R.id.refreshLayout);
        recyclerView = view.findViewById(R.id.recyclerView);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.e(TAG, "onViewCreated: " );
    }

    @Override
    public void onHiddenChanged(boolean hidden){
        super.onHiddenChanged(hidden);
        Log.e(TAG, orderType+"onHiddenChanged: "+hidden);

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser){
        super.setUserVisibleHint(isVisibleToUser);
            // On becoming visible again after data has loaded, jump to the top and trigger the
            // refresh listener, which reloads from page 1.
            if (isVisibleToUser && !isFirst) {
                recyclerView.getLayoutManager().scrollToPosition(0);
                refreshLayout.autoRefresh();
            }
    }

    @Override
    protected void initViews(View rootView) {
        super.initViews(rootView);

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Reset to 0 so the increment in getNewOrderListData requests page 1.
                page = 0;
                getNewOrderListData(true);
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Page is not touched here; getNewOrderListData advances it.
                getNewOrderListData(false);
            }
        });

        MyHeaderView mFalsifyHeader = new MyHeaderView(mBaseActivity);
        mFalsifyHeader.setGravity(Gravity.BOTTOM);
        refreshLayout.setRefreshHeader(mFalsifyHeader);


        initAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(mBaseActivity));
        recyclerView.setAdapter(orderListAdapter);

    }

    private void initAdapter() {
        orderListAdapter = new OrderListAdapter(R.layout.item_order_list, new ArrayList<>());
        orderListAdapter.openLoadAnimation();
        // Passes the tapped row's orderid as a string, with type "2", to the detail screen.
        orderListAdapter.setOnItemClickListener((adapter, view, position) -> {
            OrderListResult.OrderListBean orderListBean = (OrderListResult.OrderListBean) adapter.getData().get(position);
            Intent intent = new Intent(mBaseActivity, NewOrderDetailActivity.class);
            intent.putExtra("orderid", "" + orderListBean.getOrderid());
            intent.putExtra("type", "2");
            startActivity(intent);
        });
        // Shown while the adapter holds no rows, for example after a refresh returns a null list.
        orderListAdapter.setEmptyView(getEmptyView());
    }

    @Override
    protected void requestOnViewCreated() {
        super.requestOnViewCreated();
        // The first load goes through the load-more path: page goes from 0 to 1, rows are appended
        // to the empty adapter, and onComplete finishes load-more without posting an event.
        getNewOrderListData(false);
    }

    /**
     * Load-more is skipped once haveMore is false. A refresh always runs. Example: a refresh sets
     * page to 1, two load-mores ask for pages 2 and 3, and a failed load-more of page 3 steps back
     * to 2.
     */
    private void getNewOrderListData(final boolean isRefresh) {
        if (CommonUtils.isEmpty(orderType)) return;
        if (!isRefresh && !haveMore) return;
        OrderListNewParam orderListNewParam = new OrderListNewParam();
        orderListNewParam.setUser_type(MyApplication.getInstance().getUser_type() + "");
        // Incremented before the request. A failed load-more undoes it further down, but a failed
        // refresh does not, because the next refresh resets page to 0 anyway.
        ++page;
        orderListNewParam.setPage("" + page);
        orderListNewParam.setComplete(orderType);
        orderListNewParam.setUserid(MyApplication.getInstance().getId());
        DataServiceHandler.Instance().handle(orderListNewParam, new DataServiceCallBack<BaseResult>() {
            @Override
            public Call<BaseResult> onCall(DataService dataService, Map<String, Object> map) {
                return dataService.orderListNew(map);
            }

            @Override
            protected void onComplete() {
                // Stops whichever indicator this request started. Only a refresh posts
                // CommonEvent(1) on the default EventBus.
                if (isRefresh) {
                    refreshLayout.finishRefresh();
                    EventBus.getDefault().post(new CommonEvent(1));
                } else {
                    refreshLayout.finishLoadMore();
                }
            }

            @Override
            protected void onDataResult(BaseResult data) {
                // Code "1" marks success, and the result field holds JSON text for
                // OrderListResult.
                if (data.getCode().equals("1")) {
                    OrderListResult orderListResult = new Gson().fromJson(data.getResult(), OrderListResult.class);
                    // A havemore value of 1 means more pages exist; the same value also turns the
                    // footer's load-more on or off.
                    JustOrderListFragment.this.haveMore = orderListResult.getHavemore() == 1;
                    refreshLayout.setEnableLoadMore(haveMore);
                    // A null list clears the adapter on refresh and keeps it on load-more.
                    if (orderListResult.getOrderList() != null) {
                        isFirst = false;
                        if (isRefresh) {
                            orderListAdapter.replaceData(orderListResult.getOrderList());
                        } else {
                            orderListAdapter.addData(orderListResult.getOrderList());
                        }
                    } else if (isRefresh) {
                        orderListAdapter.replaceData(new ArrayList<>());
                    }
                } else {
                    // On a failed load-more, step page back so the next attempt asks for the same
                    // page again; the rows stay as they are.
                    if (!isRefresh) {
                        --page;
                    }
                }
            }

        });
    }

    /** Reloads the list from page 1 (OrderToSay after a comment). */
    public void refresh() {
        // autoRefresh fires the OnRefreshListener set in initViews, which resets page before
        // loading.
        refreshLayout.autoRefresh();
    }

    private View getEmptyView() {
        return View.inflate(mBaseActivity, R.layout.order_list_empty, null);
    }

    /**
     * Binds each OrderListBean to an item_order_list row, hiding a field's container when the
     * field has no value.
     */
    public static class OrderListAdapter extends BaseQuickAdapter<OrderListResult.OrderListBean, BaseViewHolder> {

        public OrderListAdapter(int layoutResId, List<OrderListResult.OrderListBean> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, OrderListResult.OrderListBean item) {
            String servername = item.getServername();
            String state = item.getState();
            String timetitle = item.getTimetitle();
            float exceptTime = item.getExceptTime();
            String address = item.getAddress();
            int categoryid = item.getCategoryid();
            // The brackets make the title text non-empty even when servername is null, so the
            // title row is never hidden.
            setText(helper, R.id.order_title_tv, "【" + servername + "】");
            setText(helper, R.id.order_state_tv, state);
            setText(helper, R.id.order_come_time_tv, timetitle);
            setNumText(helper, R.id.order_server_time_tv, exceptTime, categoryid);
            setText(helper, R.id.order_address_tv, address);

            // Both branches set color and visibility because row views are reused, and values left
            // from an earlier item would otherwise remain.
            TextView orderTitleTv = helper.getView(R.id.order_title_tv);
            ImageView orderlistTaocan = helper.getView(R.id.orderlist_taocan);
            // Category 26 gets a white title and the package badge
            if (categoryid == 26) {
                orderTitleTv.setTextColor(Color.parseColor("#FFFFFFFF"));
                orderlistTaocan.setVisibility(View.VISIBLE);
            } else {
                orderTitleTv.setTextColor(Color.parseColor("#FF000000"));
                orderlistTaocan.setVisibility(View.INVISIBLE);
            }
        }

        /**
         * Shows the container only for a positive time. Example: 2.5 with category 1 shows
         * "2.5小时", with category 5 it shows "2.5", and 0 hides the row.
         */
        private void setNumText(BaseViewHolder helper, @IdRes int viewId, float time, int categoryid) {
            if (time > 0) {
                ViewGroup viewGroup = (ViewGroup) helper.getView(viewId).getParent();
                viewGroup.setVisibility(View.VISIBLE);

                // These categories are billed by the hour, so show the unit
                if (categoryid == 1 || categoryid == 2 || categoryid == 29 || categoryid == 30) {
                    helper.setText(viewId, time + "小时");
                } else {
                    helper.setText(viewId, time + "");
                }
            } else {
                ViewGroup viewGroup = (ViewGroup) helper.getView(viewId).getParent();
                viewGroup.setVisibility(View.GONE);
            }

        }

        /**
         * Shows the view's parent container and sets the text, or hides the container when
         * CommonUtils.isEmpty judges the text empty; the parameter holds any field, not only
         * times.
         */
        private void setText(BaseViewHolder helper, @IdRes int viewId, String time) {
            if (!CommonUtils.isEmpty(time)) {
                ViewGroup viewGroup = (ViewGroup) helper.getView(viewId).getParent();
                viewGroup.setVisibility(View.VISIBLE);
                helper.setText(viewId, time);
            } else {
                ViewGroup viewGroup = (ViewGroup) helper.getView(viewId).getParent();
                viewGroup.setVisibility(View.GONE);
            }

        }
    }
}
