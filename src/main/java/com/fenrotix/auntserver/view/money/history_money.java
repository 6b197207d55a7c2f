/*
 * Shows the signed-in user's balance record as a paged list with pull-to-refresh and load-more.
 * initViews asks for page 1 straight away; the refresh listener resets the page counter to 1, the
 * load-more listener increments it, and both call getMoney, which posts the user id, user type and
 * page number and parses the reply into MyMoneyData. On page 1 the reply's rows become a new
 * HistoryListAd, and on later pages they are appended to the existing adapter. A short or empty
 * page turns load-more off. Each row's sign, icon, state label and click target are chosen from
 * the record's type and check state.
 */
package com.fenrotix.auntserver.view.money;

import android.content.Intent;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.fenrotix.auntserver.MyApplication;
import com.fenrotix.auntserver.R;
import com.fenrotix.auntserver.Result.BaseResult;
import com.fenrotix.auntserver.Result.ResultHandler;
import com.fenrotix.auntserver.Utils.CommonUtils;
import com.fenrotix.auntserver.Utils.injects.ContentView;
import com.fenrotix.auntserver.Utils.injects.ViewById;
import com.fenrotix.auntserver.params.BalanceParams;
import com.fenrotix.auntserver.view.base.BaseInjectActivity;
import com.fenrotix.auntserver.view.order.NewOrderDetailActivity;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

@ContentView(R.layout.activity_history_money)
public class history_money extends BaseInjectActivity {
    private static final String TAG ="history_money" ;
    @ViewById(R.id.history_list)
    private RecyclerView history_list;
    @ViewById(R.id.ptrframlayout_message)
    private SmartRefreshLayout ptrFrameLayout;
    private HistoryListAd myad;
    /**
     * Page counter shared by both listeners and the response. It starts at 1, is reset to 1 on
     * refresh, grows by one on each load-more, and is stepped back when a later page fails.
     */
    private int page=1;
    /**
     * Size of a full page. It is not sent to the server; it is only compared with the reply's row
     * count, and fewer rows than this mark the last page.
     */
    private int pageSize=10;
    private MyMoneyData myMoneyData;
    private MyMoneyData myMoneyData2;
    /**
     * Rows of the latest successful reply. On page 1 this very list becomes the adapter's backing
     * list, so rows from later pages are added into it.
     */
    private List<MyMoneyData.BalanceListBean> recordList;

    @Override
    protected void initViews() {
        super.initViews();
        history_list.setVerticalScrollBarEnabled(false);
        // The value is in pixels: every row gets 18 px below it, and the first row also gets 18 px
        // above it.
        history_list.addItemDecoration(new SpacesItemDecoration(18));
        history_list.setLayoutManager(new LinearLayoutManager(this));

        // The first page loads as soon as the views are set up, so the list fills without a pull
        // gesture.
        getMoney(page);
        MyHeaderView header=new MyHeaderView(this);
        header.setGravity(Gravity.BOTTOM);

        ptrFrameLayout.setRefreshHeader(header);
    }
    /**
     * With space 18, each row gets an 18 px bottom offset and row 0 also gets an 18 px top offset.
     * The gap above the first row then equals the gap between rows.
     */
    static class SpacesItemDecoration extends RecyclerView.ItemDecoration {

        private int space;

        SpacesItemDecoration(final int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect,
                                   View view,
                                   RecyclerView parent,
                                   RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);

            outRect.bottom = space;

            // Add top margin only for the first item to avoid double space between items
            if (parent.getChildPosition(view) == 0) {
                outRect.top = space;
            }
        }
    }
    @Override
    protected void addListeners() {
        super.addListeners();
        ptrFrameLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Resetting to 1 makes the response build a new adapter instead of appending to
                // the old one, and its pages can be loaded again.
                page=1;
                // A short last page may have turned load-more off. A refresh starts over, so
                // load-more is turned back on.
                ptrFrameLayout.setEnableLoadMore(true);
                getMoney(page);
            }
        });
        // The counter is incremented before the request, so the response sees a value above 1 and
        // appends rows instead of replacing the adapter.
        ptrFrameLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                page++;
                getMoney(page);
            }
        });
    }

    /**
     * The argument shadows the page field. The failure paths use the argument, which is the page
     * that was requested, to step the counter back, while onSuccess reads the field to choose
     * between replacing and appending.
     */
    private void getMoney(final int page) {
        GetBalanceRecord getBalanceRecord = CommonUtils.buildRetrofit("https://www.aunt-service.example/auntapi/",mBaseActivity)

                .create(GetBalanceRecord.class);
        BalanceParams params=new BalanceParams();
        params.setUserid(""+MyApplication.getInstance().getId());
        params.setUser_type(""+MyApplication.getInstance().getUser_type());
        params.setPage(""+page);
        params.initAccesskey();
        // The call is asynchronous. Retrofit on Android runs the callbacks on the main thread,
        // which is why they can touch the views directly.
        getBalanceRecord.getBalanceRecord(CommonUtils.getPostMap(params)).enqueue(new Callback<BaseResult>() {
            @Override
            public void onResponse(Call<BaseResult> call, Response<BaseResult> response) {

                // The refresh animation stops as soon as any HTTP reply arrives, before
                // ResultHandler decides whether it is a success or an error.
                ptrFrameLayout.finishRefresh();
                ResultHandler.Handle(mBaseActivity, response.body(), new ResultHandler.OnHandleListener<BaseResult>() {
                    @Override
                    public void onSuccess(BaseResult result) {
                        ptrFrameLayout.finishRefresh();
                        // A null payload, a missing list or an empty list all go to the else
                        // branch below.
                        myMoneyData = new Gson().fromJson(result.getResult(), MyMoneyData.class);
                        if (myMoneyData != null&&myMoneyData.getBalanceList()!=null&&myMoneyData.getBalanceList().size()>0) {
                            recordList = myMoneyData.getBalanceList();
                            // Reads the field, not the argument. After a refresh it is 1 and a
                            // fresh adapter replaces the old rows; otherwise rows are appended,
                            // and if no adapter exists yet a later page is not shown.
                            if (history_money.this.page == 1) {
                                myad = new HistoryListAd(recordList);
                                history_list.setAdapter(myad);
                            }else{
                                if (myad!=null){
                                    myad.addAll(recordList);
                                }
                            }

                            // With pageSize 10, a reply of 10 rows keeps load-more on, while a
                            // reply of 7 rows turns it off.
                            if(recordList.size()<pageSize){
                                ptrFrameLayout.setEnableLoadMore(false);
                            }
                        } else {
                            // No rows at all: nothing is added and load-more stops. On page 1 the
                            // previous adapter and its rows stay in place.
                            ptrFrameLayout.setEnableLoadMore(false);
                        }
                        // This ends the load-more footer animation. The error callbacks end it too
                        // and step back the page, so the same page is asked for again.
                        ptrFrameLayout.finishLoadMore();
                        ptrFrameLayout.finishRefresh();
                    }

                    @Override
                    public void onNetError() {
                        ptrFrameLayout.finishRefresh();
                        ptrFrameLayout.finishLoadMore();
                        // If page 3 fails, the counter goes back to 2, so the next load-more asks
                        // for page 3 again. A failed page 1 leaves the counter at 1.
                        if (page > 1) history_money.this.page = page - 1;
                    }

                    @Override
                    public void onError(String error_code, String error_msg) {
                        ptrFrameLayout.finishRefresh();
                        ptrFrameLayout.finishLoadMore();
                        if (page > 1) history_money.this.page = page - 1;
                    }
                });
            }

            @Override
            public void onFailure(Call<BaseResult> call, Throwable t) {
                // Runs when no HTTP reply arrives at all. It ends both animations and rewinds the
                // counter in the same way as the error callbacks.
                ptrFrameLayout.finishRefresh();
                ptrFrameLayout.finishLoadMore();
                if (page > 1) history_money.this.page = page - 1;
            }
        });
    }

    /**
     * The adapter wraps a list it shares with the activity's first page. addAll grows that list in
     * place and notifies only the inserted range, so rows already on screen are not rebound.
     */
    class HistoryListAd extends RecyclerView.Adapter<MyViewHolder>{

        private List<MyMoneyData.BalanceListBean> recordData;
        public void addAll(List<MyMoneyData.BalanceListBean> recordData){
            if (recordData!=null&&recordData.size()>0){
                this.recordData.addAll(recordData);
                // The start index is the size after adding minus the added count. With 10 rows and
                // 7 added, the range is positions 10 to 16.
                notifyItemRangeInserted(this.recordData.size()-recordData.size(),recordData.size());
            }
        }
        HistoryListAd(List<MyMoneyData.BalanceListBean> recordData){
            this.recordData=recordData;
        }
        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(history_money.this).inflate(R.layout.historylist_item1, parent, false);
            return new MyViewHolder(view);
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, final int position) {
            // Holders are recycled, so the if blocks set visibility and clickability in both
            // branches. The type switch that follows then overrides some of these settings.
            int type = recordData.get(position).getType();
            int checkState = recordData.get(position).getCheckState();
            String memo = recordData.get(position).getMemo();
            // Types 1, 12 and 16 get a minus sign before the amount; every other type gets a plus
            // sign.
            if (type == 1 || type == 12 || type == 16) {
                holder.tv_item_money.setText("- " + recordData.get(position).getCount());
            } else{
                holder.tv_item_money.setText("+ " + recordData.get(position).getCount());
            }
            holder.tv_item_operation.setText(recordData.get(position).getTitle());
            holder.tv_item_date.setText(recordData.get(position).getTime());
            // For types 12, 13, 15 and 16 the memo is shown in the reason field; for other types
            // that field is hidden.
            if(type == 12 || type == 13 || type == 15 || type == 16){
                holder.record_item_reason.setVisibility(View.VISIBLE);
                holder.record_item_reason.setText(recordData.get(position).getMemo());
            }else{
                holder.record_item_reason.setVisibility(View.GONE);
            }
            if(type == 2 && memo != null && !"".equals(memo)){//如果是订单收入，根据有无备注展示状态
                holder.tv_item_title.setVisibility(View.VISIBLE);
                holder.tv_item_title.setText(memo);
                //可点击
                holder.tv_item_detail.setVisibility(View.VISIBLE);
                holder.record_item_detail_image.setVisibility(View.VISIBLE);
                holder.record_item.setClickable(true);
                holder.record_item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {//查看订单详情
                        Intent in = new Intent(history_money.this, NewOrderDetailActivity.class);
                        // The extras carry the order id of the row bound at this position, plus a
                        // type of "2", to NewOrderDetailActivity.
                        in.putExtra("orderid", recordData.get(position).getOrderId());
                        in.putExtra("type","2");
                        startActivity(in);
                    }
                });
            }else{
                holder.tv_item_title.setVisibility(View.GONE);
                holder.tv_item_detail.setVisibility(View.GONE);
                holder.record_item_detail_image.setVisibility(View.GONE);
                holder.record_item.setClickable(false);
            }
            // The switch picks the icon per type. For types 12, 15 and 16, a non-empty memo also
            // hides the title and shows the memo as the reason. Types not listed keep whatever
            // icon the holder had from its previous row.
            switch(type){
                case 1://提现
                    holder.iv_item_image.setImageResource(R.mipmap.withdraw);
                    holder.tv_item_dateTitle.setText("");
                    break;
                case 9://提现-拒绝
                    holder.iv_item_image.setImageResource(R.mipmap.withdraw_failed);
                    holder.tv_item_dateTitle.setText("");
                    // This label may be overwritten by the check-state block below when the check
                    // state is 5, 6, 7 or 3.
                    holder.tv_item_state.setText("已返还:");
                    break;
                case 2://订单
                    holder.iv_item_image.setImageResource(R.mipmap.order_income);
                    holder.tv_item_dateTitle.setText("");
                    break;
                case 17:
                    holder.iv_item_image.setImageResource(R.mipmap.mission_rewards);
                    holder.tv_item_dateTitle.setText("");
                    break;
                case 12:
                    if(memo != null && !"".equals(memo)) {
                        holder.iv_item_image.setImageResource(R.mipmap.transfer);
                        holder.tv_item_title.setVisibility(View.GONE);
                        holder.record_item_reason.setVisibility(View.VISIBLE);
                        holder.record_item_reason.setText(memo);
                    }
                    break;
                case 15:
                    holder.tv_item_dateTitle.setText("");
                    if(memo != null && !"".equals(memo)) {
                        holder.iv_item_image.setImageResource(R.mipmap.transfer);
                        holder.tv_item_title.setVisibility(View.GONE);
                        holder.record_item_reason.setVisibility(View.VISIBLE);
                        holder.record_item_reason.setText(memo);
                    }
                    break;
                case 16:
                    holder.tv_item_dateTitle.setText("");
                    if(memo != null && !"".equals(memo)) {
                        holder.iv_item_image.setImageResource(R.mipmap.transfer);
                        holder.tv_item_title.setVisibility(View.GONE);
                        holder.record_item_reason.setVisibility(View.VISIBLE);
                        holder.record_item_reason.setText(memo);
                    }
                    break;
                default:
                    break;
            }
            // Types 1 and 9 map check states 5, 6, 7 and 3 to labels, and all other types map 1, 2
            // and 3. Any other check state leaves the label unchanged from before.
            if(type == 1 || type == 9) {//提现或者被打回
                if(checkState==5){
                    holder.tv_item_state.setText("已拒绝");
                }else if(checkState==6){
                    holder.tv_item_state.setText("已通过");
                }else if(checkState==7){
                    holder.tv_item_state.setText("已返还");
                }else if(checkState==3){
                    holder.tv_item_state.setText("审核中");
                }
            }else{
                if(checkState==1){
                    holder.tv_item_state.setText("已结算");
                }else if(checkState==2){
                    holder.tv_item_state.setText("待结算");
                }else if(checkState==3){
                    holder.tv_item_state.setText("审核中");
                }
            }

        }

        @Override
        public int getItemCount() {
            return recordData.size();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }
    }

    /**
     * Looks up every row view once, when the holder is created, so binding only sets text, images,
     * visibility and listeners.
     */
    static class MyViewHolder extends RecyclerView.ViewHolder{
        TextView tv_item_title;
        TextView record_item_reason;
        TextView tv_item_dateTitle;
        TextView tv_item_date;
        TextView tv_item_operation;
        TextView tv_item_money;
        TextView tv_item_state;
        TextView tv_item_detail;
        ImageView iv_item_image;
        ImageView record_item_detail_image;
        LinearLayout record_item;
        public MyViewHolder(View view){
            super(view);
            tv_item_title = (TextView) view.findViewById(R.id.record_item_title);
            record_item_reason = (TextView) view.findViewById(R.id.record_item_reason);
            tv_item_dateTitle = (TextView) view.findViewById(R.id.record_item_dateTitle);//日期
            tv_item_date = (TextView) view.findViewById(R.id.record_item_date);
            tv_item_operation = (TextView) view.findViewById(R.id.record_item_operation);
            tv_item_money = (TextView) view.findViewById(R.id.record_item_money);//金额
            tv_item_state = (TextView) view.findViewById(R.id.record_item_state);//状态
            tv_item_detail = (TextView) view.findViewById(R.id.record_item_detail);//查看详情 TextView
            iv_item_image = (ImageView) view.findViewById(R.id.record_item_image);
            record_item_detail_image = (ImageView) view.findViewById(R.id.record_item_detail_image);
            record_item = (LinearLayout) view.findViewById(R.id.record_item);
        }
    }
    /**
     * Retrofit endpoint for the balance record, sent as a form-encoded POST whose fields come from
     * the map built out of BalanceParams.
     */
    private interface GetBalanceRecord {
        @POST("user/getBalanceRecord")
        @FormUrlEncoded
        Call<BaseResult> getBalanceRecord(@FieldMap Map<String, Object> params);
    }
}
