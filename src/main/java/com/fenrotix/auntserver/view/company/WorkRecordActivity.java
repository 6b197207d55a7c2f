/*
 * Shows, for one order, the aunts who worked on it and a day-by-day work record for whichever aunt
 * is selected. The BaseActivity hooks bind the views, read the order id, set up the list and
 * pull-to-refresh, then start workAunt. workAunt fetches the aunts, builds one avatar per aunt in
 * a row, marks the first and loads its records. Tapping an avatar calls setAunt, which moves the
 * marker and reloads. workRecord replaces the shared recordList, and WorkRecordAdapter renders it
 * by each record's state. The auntid field is shared: it is set when aunts arrive or one is
 * chosen, and pull-to-refresh reuses it.
 */
package com.fenrotix.auntserver.view.company;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.fenrotix.auntserver.Data.Model.WorkAunt;
import com.fenrotix.auntserver.Data.Model.WorkRecord;
import com.fenrotix.auntserver.R;
import com.fenrotix.auntserver.Result.BaseResult;
import com.fenrotix.auntserver.Result.ResultHandler;
import com.fenrotix.auntserver.Utils.AnimPtrFrameLayout;
import com.fenrotix.auntserver.Utils.CommonUtils;
import com.fenrotix.auntserver.params.WorkRecordParams;
import com.fenrotix.auntserver.view.base.BaseActivity;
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
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public class WorkRecordActivity extends BaseActivity {
    /**
     * The same list instance is handed to the adapter in initViews, so workRecord must clear and
     * refill it rather than assign a new list, or the adapter would keep showing the old one.
     */
    private List<WorkRecord> recordList;
    private LinearLayoutManager linearLayoutManager;
    private BlankView blank_view;
    private RecyclerView rv_work_record;
    private LoadingDialog dialog;
    private WorkRecordAdapter workRecordAdapter;
    /**
     * Row of avatar icons; child k stands for workAunts entry k because workAunt adds icons in
     * list order.
     */
    private LinearLayout pic_ayi;
    private int mPage = 1;
    private String orderid = "";
    private List<WorkAunt> workAunts;
    /**
     * Stays null until the aunt list arrives with at least one entry, and onRefreshBegin relies on
     * that.
     */
    private String auntid;
    private AnimPtrFrameLayout ptrFrameLayout;

    /**
     * The content view is set before any lookup, and initViews dereferences these views, so it
     * must run after this method.
     */
    @Override
    protected void findViews(Bundle savedInstanceState) {
        super.findViews(savedInstanceState);
        setContentView(R.layout.activity_work_record_incompany);
        ptrFrameLayout = findViewById(R.id.ptrframlayout);
        blank_view = findViewById(R.id.blank_view);
        rv_work_record = findViewById(R.id.recyclerview);
        pic_ayi = findViewById(R.id.ll_aunt_container);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }


    /**
     * Both requests send this id, so it has to be read before requestOnCreate starts them.
     */
    @Override
    protected void getIntentData() {
        super.getIntentData();
        orderid = getIntent().getStringExtra("orderid");
    }

    /**
     * Both lists are created here, before the adapter, which keeps the recordList reference for
     * its whole life.
     */
    @Override
    protected void initViews() {
        super.initViews();
        workAunts = new ArrayList<>();
        recordList = new ArrayList<>();
        linearLayoutManager = new LinearLayoutManager(this);
        workRecordAdapter = new WorkRecordAdapter(recordList);
        dialog = new LoadingDialog(this);
        rv_work_record.setLayoutManager(linearLayoutManager);
        rv_work_record.setAdapter(workRecordAdapter);
        ptrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, rv_work_record, header);
            }

            // Before any aunt is known there is nothing to reload, so the header is collapsed at
            // once. Otherwise workRecord's callbacks collapse it.
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                if (auntid != null) {
                    workRecord(auntid);
                } else {
                    frame.refreshComplete();
                }
            }
        });
    }

    /**
     * Only the aunt list is requested here. The first records request follows from its success
     * callback.
     */
    @Override
    protected void requestOnCreate() {
        super.requestOnCreate();
        workAunt();
    }

    /**
     * i indexes both workAunts and the children of pic_ayi. Storing auntid lets a later
     * pull-to-refresh reload this aunt.
     */
    private void setAunt(int i) {
        auntid = "" + workAunts.get(i).getAuntid();
        // Show the selection marker only on the chosen aunt's icon
        for (int k = 0; k < pic_ayi.getChildCount(); k++) {
            // Each icon's first child is the icon_group layout, whose child 1 is the marker that
            // workAunt shows on the first icon.
            ViewGroup viewGroup = (ViewGroup) pic_ayi.getChildAt(k);
            ViewGroup viewGroup1 = (ViewGroup) viewGroup.getChildAt(0);
            // Every marker is hidden first and only the matching one is shown again, so exactly
            // one stays visible.
            viewGroup1.getChildAt(1).setVisibility(View.GONE);
            if (k == i) {
                viewGroup1.getChildAt(1).setVisibility(View.VISIBLE);
            }
        }
        workRecord("" + workAunts.get(i).getAuntid());
    }

    /**
     * Posts the aunt and order ids. The loading dialog is shown before the call, and both
     * callbacks dismiss it. The auntid parameter shadows the field, so the reload listener below
     * retries this same aunt.
     */
    private void workRecord(String auntid) {
        final WorkRecordService service = CommonUtils.buildRetrofit("https://www.service.example/api/", mBaseActivity).create(WorkRecordService.class);
        WorkRecordParams params = new WorkRecordParams();
        params.setAuntid(auntid);
        params.setOrderid(orderid);
        // Runs before getPostMap turns the params into the form fields.
        params.initAccesskey();
        dialog.show();
        service.workRecord(CommonUtils.getPostMap(params)).enqueue(new Callback<BaseResult>() {
            @Override
            public void onResponse(Call<BaseResult> call, Response<BaseResult> response) {
                dialog.dismiss();
                // Completed on every response, including error codes, so the refresh header never
                // stays open.
                ptrFrameLayout.refreshComplete();
                // Undoes the blank view that an offline failure may have shown earlier.
                blank_view.setVisibility(View.GONE);
                rv_work_record.setVisibility(View.VISIBLE);
                ResultHandler.Handle(mBaseActivity, response.body(), new ResultHandler.OnHandleListener<BaseResult>() {
                    @Override
                    public void onSuccess(BaseResult result) {
                        // An empty result string returns early.
                        if (CommonUtils.isEmpty(result.getResult())) {
                            return;
                        }
                        // Only code "1" touches the list. Any other code leaves the previous
                        // records on screen.
                        if (result.getCode().equals("1")) {
                            Gson gson = new Gson();
                            WorkRecordResult workRecordResult = gson.fromJson(result.getResult(), WorkRecordResult.class);
                            // The list is replaced, not appended to, so switching aunts never
                            // mixes their records, and an aunt with no days shows none.
                            recordList.clear();
                            // Notifying right after clear keeps the adapter consistent when the
                            // early return below leaves the list empty.
                            workRecordAdapter.notifyDataSetChanged();
                            if (workRecordResult == null || workRecordResult.getRecordList() == null || workRecordResult.getRecordList().size() <= 0) {
                                return;
                            }
                            recordList.addAll(workRecordResult.getRecordList());
                            workRecordAdapter.notifyDataSetChanged();
                        }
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
                Log.e("OrderListFragment", "onFailure: ");
                dialog.dismiss();
                // Only a connect failure while the device reports no network swaps the list for
                // the blank view with a reload action. Other failures keep the current list and
                // only show the toast.
                if (t instanceof ConnectException && !CommonUtils.isNetworkAvailable(getApplicationContext())) {
                    blank_view.setVisibility(View.VISIBLE);
                    rv_work_record.setVisibility(View.GONE);
                    blank_view.reload(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            workRecord(auntid);
                        }
                    });
                }
                ptrFrameLayout.refreshComplete();
                // Shown for every failure, after the refresh header is closed.
                Toast.makeText(mBaseActivity, "网络连接失败，请稍后再试", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Sends only the order id. On success it fills the avatar row and chains into workRecord for
     * the first aunt.
     */
    private void workAunt() {
        final WorkAuntService service = CommonUtils.buildRetrofit("https://www.service.example/api/", mBaseActivity).create(WorkAuntService.class);
        WorkRecordParams params = new WorkRecordParams();
        params.setOrderid(orderid);
        params.initAccesskey();
        dialog.show();
        service.workAunt(CommonUtils.getPostMap(params)).enqueue(new Callback<BaseResult>() {
            @Override
            public void onResponse(Call<BaseResult> call, Response<BaseResult> response) {
                dialog.dismiss();
                ResultHandler.Handle(mBaseActivity, response.body(), new ResultHandler.OnHandleListener<BaseResult>() {
                    @Override
                    public void onSuccess(BaseResult result) {
                        // Same guards as in workRecord: an empty result string or a code other
                        // than "1" changes nothing.
                        if (CommonUtils.isEmpty(result.getResult())) {
                            return;
                        }
                        if (result.getCode().equals("1")) {
                            Gson gson = new Gson();
                            WorkAuntResult auntResult = gson.fromJson(result.getResult(), WorkAuntResult.class);
                            // With no aunts, auntid stays null and no records request is made, so
                            // pull-to-refresh just closes.
                            if (auntResult == null || auntResult.getAuntList() == null || auntResult.getAuntList().size() <= 0) {
                                return;
                            }
                            workAunts = auntResult.getAuntList();
                            // Set together with the marker on icon 0, so a refresh before any tap
                            // reloads the aunt shown as selected.
                            auntid = "" + workAunts.get(0).getAuntid();
                            for (int i = 0; i < auntResult.getAuntList().size(); i++) {
                                View iconView = LayoutInflater.from(WorkRecordActivity.this).inflate(R.layout.work_aunt_icon, null);
                                RelativeLayout imgaeFreameLayout = iconView.findViewById(R.id.icon_group);
                                // Loads the avatar into child 0 of icon_group. The default mipmap
                                // is shown while loading and whenever the load fails.
                                Glide.with(WorkRecordActivity.this)
                                        .load(auntResult.getAuntList().get(i).getAvatarurl())
                                        .fitCenter()
                                        .error(R.mipmap.avataurl_default)
                                        .placeholder(R.mipmap.avataurl_default)
                                        .into((ImageView) imgaeFreameLayout.getChildAt(0));
                                if (i == 0) {
                                    imgaeFreameLayout.getChildAt(1).setVisibility(View.VISIBLE);
                                }
                                // The anonymous listener needs an effectively final copy, since i
                                // keeps changing. Tapping the third icon calls setAunt(2).
                                final int finalI = i;
                                imgaeFreameLayout.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        setAunt(finalI);
                                    }
                                });
                                // Adding icons in list order is what lets setAunt map a child
                                // index back to workAunts.
                                pic_ayi.addView(iconView);
                            }
                            // Loads the first aunt's records, matching the auntid and marker set
                            // above.
                            workRecord("" + workAunts.get(0).getAuntid());
                        }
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
                // Unlike workRecord, no blank view or reload is offered here, only the toast.
                dialog.dismiss();
                Toast.makeText(mBaseActivity, "网络连接失败，请稍后再试", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Retrofit sends each map entry as one form-encoded field of the POST.
     */
    private interface WorkRecordService {
        @FormUrlEncoded
        @POST("order/workRecord")
        Call<BaseResult> workRecord(@FieldMap Map<String, Object> map);
    }

    private interface WorkAuntService {
        @FormUrlEncoded
        @POST("order/workAunt")
        Call<BaseResult> workAunt(@FieldMap Map<String, Object> params);
    }

    /**
     * Gson target for the JSON in the result string. By default Gson matches the JSON key to the
     * field name recordList.
     */
    private class WorkRecordResult extends BaseResult {
        private List<WorkRecord> recordList;

        public List<WorkRecord> getRecordList() {
            return recordList;
        }

        public void setRecordList(List<WorkRecord> recordList) {
            this.recordList = recordList;
        }
    }

    /**
     * Gson target for the aunt list JSON, which is matched to the field name auntList.
     */
    private class WorkAuntResult extends BaseResult {
        private List<WorkAunt> auntList;

        public List<WorkAunt> getAuntList() {
            return auntList;
        }

        public void setAuntList(List<WorkAunt> auntList) {
            this.auntList = auntList;
        }
    }

    /**
     * Holds the activity's recordList reference, so calling notifyDataSetChanged after the list
     * changes is enough to redraw it.
     */
    private class WorkRecordAdapter extends RecyclerView.Adapter {

        private List<WorkRecord> workRecords;

        public WorkRecordAdapter(List<WorkRecord> workRecords) {
            this.workRecords = workRecords;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(WorkRecordActivity.this).inflate(R.layout.work_record_item, parent, false);
            return new WorkRecordViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // With an empty list nothing is bound, though getItemCount then reports zero rows
            // anyway.
            if (workRecords != null && workRecords.size() > 0) {
                WorkRecord workRecord = workRecords.get(position);
                WorkRecordViewHolder viewHolder = (WorkRecordViewHolder) holder;
                // Rows are recycled, so every view is hidden and the date text cleared first.
                // Without this, a row would keep views from an earlier record in a different
                // state.
                viewHolder.tv_time.setVisibility(View.GONE);
                viewHolder.tv_time.setText("");
                viewHolder.tv_income.setVisibility(View.GONE);
                viewHolder.tv_start_time.setVisibility(View.GONE);
                viewHolder.icon_start.setVisibility(View.GONE);
                viewHolder.tv_serice_state.setVisibility(View.GONE);
                viewHolder.tv_day_time.setVisibility(View.GONE);
                viewHolder.tv_end_time.setVisibility(View.GONE);
                viewHolder.icon_end.setVisibility(View.GONE);
                viewHolder.tv_income2.setVisibility(View.GONE);
                viewHolder.tv_serice_state2.setVisibility(View.GONE);
                viewHolder.tv_no_start.setVisibility(View.GONE);
                viewHolder.tv_no_end.setVisibility(View.GONE);
                // State 0 shows only the date and the not-started label. State 1 adds income,
                // start time, the not-ended label and the in-service text. State 2 adds income,
                // start and end times, the second state label and total hours. Any other state
                // leaves every view hidden.
                switch (workRecord.getState()) {
                    case 0:
                        viewHolder.tv_time.setVisibility(View.VISIBLE);
                        // day_time is split on spaces, and only the part before the first space is
                        // shown. For "d t" the row shows "d". A value with no space leaves the
                        // date empty.
                        String[] time = workRecord.getDay_time().split(" ");
                        if (time.length >= 2) {
                            viewHolder.tv_time.setText("" + time[0]);
                        }
                        viewHolder.tv_no_start.setVisibility(View.VISIBLE);
                        break;
                    case 1:
                        viewHolder.tv_time.setVisibility(View.VISIBLE);
                        String[] dayTime = workRecord.getDay_time().split(" ");
                        if (dayTime.length >= 2) {
                            viewHolder.tv_time.setText("" + dayTime[0]);
                        }
                        // A non-empty income shows the settled text in tv_income2; income "120"
                        // gives "已结算120元". An empty income shows the unsettled label in tv_income
                        // instead.
                        if (!TextUtils.isEmpty(workRecord.getIncome())) {
                            viewHolder.tv_income2.setVisibility(View.VISIBLE);
                            viewHolder.tv_income2.setText("已结算" + workRecord.getIncome() + "元");
                        } else {
                            viewHolder.tv_income2.setVisibility(View.GONE);
                            viewHolder.tv_income.setVisibility(View.VISIBLE);
                            viewHolder.tv_income.setText("未结算");
                        }
                        // The start time shows the part after the first space, so "d t" displays
                        // "t".
                        String[] time1 = workRecord.getServer_start_time().split(" ");
                        if (!TextUtils.isEmpty(time1[1])) {
                            viewHolder.tv_start_time.setVisibility(View.VISIBLE);
                            viewHolder.icon_start.setVisibility(View.VISIBLE);
                            viewHolder.tv_start_time.setText("" + time1[1]);
                        }
                        viewHolder.tv_no_end.setVisibility(View.VISIBLE);
                        viewHolder.tv_serice_state.setVisibility(View.VISIBLE);
                        viewHolder.tv_serice_state.setText("服务中");
                        break;
                    case 2:
                        viewHolder.tv_time.setVisibility(View.VISIBLE);
                        String[] d_time = workRecord.getDay_time().split(" ");
                        if (d_time.length >= 2) {
                            viewHolder.tv_time.setText("" + d_time[0]);
                        }
                        if (!TextUtils.isEmpty(workRecord.getIncome())) {
                            viewHolder.tv_income2.setVisibility(View.VISIBLE);
                            viewHolder.tv_income2.setText("已结算" + workRecord.getIncome() + "元");
                        } else {
                            viewHolder.tv_income2.setVisibility(View.GONE);
                            viewHolder.tv_income.setVisibility(View.VISIBLE);
                            viewHolder.tv_income.setText("未结算");
                        }
                        // Same start-time handling as state 1.
                        String[] s_time = workRecord.getServer_start_time().split(" ");
                        if (!TextUtils.isEmpty(s_time[1])) {
                            viewHolder.tv_start_time.setVisibility(View.VISIBLE);
                            viewHolder.icon_start.setVisibility(View.VISIBLE);
                            viewHolder.tv_start_time.setText("" + s_time[1]);
                        }
                        String[] e_time = workRecord.getServer_end_time().split(" ");
                        // Unlike the start time, the length is checked before indexing, so an end
                        // time with no space is simply not shown.
                        if (e_time.length >= 2 && !TextUtils.isEmpty(e_time[1])) {
                            viewHolder.tv_end_time.setVisibility(View.VISIBLE);
                            viewHolder.icon_end.setVisibility(View.VISIBLE);
                            viewHolder.tv_end_time.setText("" + e_time[1]);
                        }
                        viewHolder.tv_serice_state2.setVisibility(View.VISIBLE);
                        // Hours appear only when server_time is non-empty; "3" becomes "共3小时".
                        if (!TextUtils.isEmpty(workRecord.getServer_time())) {
                            viewHolder.tv_day_time.setVisibility(View.VISIBLE);
                            viewHolder.tv_day_time.setText("共" + workRecord.getServer_time() + "小时");
                        }
                        break;
                }
            }
        }

        /**
         * The count comes from the shared list, which initViews creates before the adapter exists.
         */
        @Override
        public int getItemCount() {
            return workRecords.size();
        }

        /**
         * Looks up the twelve row views once when a row is created, so binding doesn't search the
         * layout again.
         */
        protected class WorkRecordViewHolder extends RecyclerView.ViewHolder {
            final TextView tv_time;
            final TextView tv_income;
            final TextView tv_start_time;
            final TextView icon_start;
            final TextView tv_serice_state;
            final TextView tv_day_time;
            final TextView tv_end_time;
            final TextView icon_end;
            final TextView tv_income2;
            final TextView tv_serice_state2;
            final TextView tv_no_start;
            final TextView tv_no_end;

            public WorkRecordViewHolder(View itemView) {
                super(itemView);
                tv_time = itemView.findViewById(R.id.tv_time);
                tv_income = itemView.findViewById(R.id.tv_income);
                tv_start_time = itemView.findViewById(R.id.tv_start_time);
                icon_start = itemView.findViewById(R.id.icon_start);
                tv_serice_state = itemView.findViewById(R.id.tv_serice_state);
                tv_day_time = itemView.findViewById(R.id.tv_day_time);
                tv_end_time = itemView.findViewById(R.id.tv_end_time);
                icon_end = itemView.findViewById(R.id.icon_end);
                tv_income2 = itemView.findViewById(R.id.tv_income2);
                tv_serice_state2 = itemView.findViewById(R.id.tv_serice_state2);
                tv_no_start = itemView.findViewById(R.id.tv_no_start);
                tv_no_end = itemView.findViewById(R.id.tv_no_end);
            }
        }
    }
}
