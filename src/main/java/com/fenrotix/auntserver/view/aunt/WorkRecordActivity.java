/*
 * Loads the service records of one order and shows each as a row whose visible fields depend on
 * its state. workRecord is called once on creation, on each pull-to-refresh and from the blank
 * view's reload button. It posts the order id and an aunt id, falling back to the logged-in user's
 * id, and on a success code parses the result JSON into WorkRecordResult. The records are copied
 * into recordList, the same list WorkRecordAdapter reads, and the adapter is notified. A
 * connection failure with no network swaps the list for a blank view offering reload.
 */
package com.fenrotix.auntserver.view.aunt;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.fenrotix.auntserver.Data.Model.WorkRecord;
import com.fenrotix.auntserver.MyApplication;
import com.fenrotix.auntserver.R;
import com.fenrotix.auntserver.Result.BaseResult;
import com.fenrotix.auntserver.Result.ResultHandler;
import com.fenrotix.auntserver.Utils.AnimPtrFrameLayout;
import com.fenrotix.auntserver.Utils.CommonUtils;
import com.fenrotix.auntserver.Utils.injects.ContentView;
import com.fenrotix.auntserver.Utils.injects.ViewById;
import com.fenrotix.auntserver.params.WorkRecordParams;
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
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

@ContentView(R.layout.activity_work_record)
public class WorkRecordActivity extends BaseInjectActivity {
    /**
     * Replaced by the "orderid" extra in getIntentData, and becomes null when that extra is
     * absent.
     */
    private String orderid = "";
    @ViewById(R.id.blank_view)
    private BlankView blank_view;
    @ViewById(R.id.tv_cname)
    private TextView tv_cname;
    @ViewById(R.id.rv_work_record)
    private RecyclerView rv_work_record;
    @ViewById(R.id.ptrframlayout)
    private AnimPtrFrameLayout ptrFrameLayout;
    private LinearLayoutManager linearLayoutManager;
    private WorkRecordAdapter workRecordAdapter;
    private int mPage = 1;
    /**
     * Shared with workRecordAdapter by reference, so it must be cleared and refilled in place
     * rather than reassigned, or the adapter would keep showing the old list.
     */
    private List<WorkRecord> recordList;
    private LoadingDialog dialog;
    /**
     * Aunt whose records are requested; when the "auntid" extra is absent it stays null and
     * workRecord uses the logged-in user's id instead.
     */
    private String auntid;

    @Override
    protected void getIntentData() {
        super.getIntentData();
        orderid = getIntent().getStringExtra("orderid");
        auntid = getIntent().getStringExtra("auntid");
    }

    @Override
    protected void initViews() {
        super.initViews();
        tv_cname.setText("服务详情");
        recordList = new ArrayList<>();
        linearLayoutManager = new LinearLayoutManager(this);
        workRecordAdapter = new WorkRecordAdapter(recordList);

        dialog = new LoadingDialog(this);

        rv_work_record.setLayoutManager(linearLayoutManager);
        rv_work_record.setAdapter(workRecordAdapter);

        ptrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull starts a refresh only when rv_work_record cannot scroll further up, so
                // pulling while scrolled down scrolls the list instead.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, rv_work_record, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A refresh reloads the whole list through workRecord, whose response or failure
                // handler calls refreshComplete to end the header animation.
                workRecord();
            }
        });

    }

    @Override
    protected void requestOnCreate() {
        super.requestOnCreate();
        // Initial load, using the same method the pull-to-refresh handler and the reload button
        // call.
        workRecord();
    }


    private void workRecord() {
        WorkRecordService workRecordService = CommonUtils.buildRetrofit("https://www.service.example/auntapi/", mBaseActivity).create(WorkRecordService.class);
        WorkRecordParams workRecordParams = new WorkRecordParams();
        if (auntid != null) {
            workRecordParams.setAuntid(auntid);
        } else {
            workRecordParams.setAuntid("" + MyApplication.getInstance().getId());
        }
        workRecordParams.setOrderid(orderid);
        workRecordParams.initAccesskey();

        // Dismissed in both onResponse and onFailure.
        dialog.show();

        workRecordService.workRecord(CommonUtils.getPostMap(workRecordParams)).enqueue(new retrofit2.Callback<BaseResult>() {
            @Override
            public void onResponse(Call<BaseResult> call, Response<BaseResult> response) {
                dialog.dismiss();
                // Any HTTP response, successful or not, brings the list back in place of the blank
                // view and ends the refresh before the body is examined.
                blank_view.setVisibility(View.GONE);
                rv_work_record.setVisibility(View.VISIBLE);
                ptrFrameLayout.refreshComplete();
                ResultHandler.Handle(mBaseActivity, response.body(), new ResultHandler.OnHandleListener<BaseResult>() {
                    @Override
                    public void onSuccess(BaseResult baseResult) {
                        // Records are applied only when the result string is non-empty and the
                        // code is "1". The result holds JSON whose recordList array Gson maps onto
                        // WorkRecordResult.recordList.
                        if (!CommonUtils.isEmpty(baseResult.getResult()) && baseResult.getCode().equals("1")) {
                            WorkRecordResult workRecordResult = new Gson().fromJson(baseResult.getResult(), WorkRecordResult.class);

                            if (workRecordResult != null) {
                                // An empty or missing recordList leaves the current rows
                                // untouched: if a refresh returns no records after three were
                                // shown, those three stay on screen.
                                if (workRecordResult.getRecordList() != null && workRecordResult.getRecordList().size() > 0) {
                                    recordList.clear();
                                    recordList.addAll(workRecordResult.getRecordList());
                                    workRecordAdapter.notifyDataSetChanged();
                                }
                            }

                        }

                    }

                    // onError and onNetError take no action, so an error code leaves the rows as
                    // they were.
                    @Override
                    public void onError(String code, String errorMessage) {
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
                // The blank view with its reload button replaces the list only for a connection
                // failure while the device reports no network; any other failure keeps the current
                // rows and only shows the toast.
                if (t instanceof ConnectException && !CommonUtils.isNetworkAvailable(getApplicationContext())) {
                    blank_view.setVisibility(View.VISIBLE);
                    rv_work_record.setVisibility(View.GONE);
                    blank_view.reload(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            workRecord();
                        }
                    });
                }
                // Ends the pull-to-refresh animation in every failure case.
                ptrFrameLayout.refreshComplete();
                Toast.makeText(mBaseActivity, "网络连接失败，请稍后再试", Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * Retrofit form-encoded POST to order/workRecord; each entry of the params map is sent as one
     * form field.
     */
    private interface WorkRecordService {
        @FormUrlEncoded
        @POST("order/workRecord")
        Call<BaseResult> workRecord(@FieldMap Map<String, Object> paramsMap);
    }

    /**
     * Gson target for the result JSON; only recordList is read from it here.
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
     * getItemCount assumes the list it was given is non-null, which holds for the ArrayList passed
     * in initViews.
     */
    private class WorkRecordAdapter extends RecyclerView.Adapter {
        private List<WorkRecord> workRecords;

        public WorkRecordAdapter(List<WorkRecord> workRecords) {
            this.workRecords = workRecords;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // attachToRoot is false so the row keeps its layout params while RecyclerView adds the
            // view itself.
            View view = LayoutInflater.from(WorkRecordActivity.this).inflate(R.layout.work_record_item, parent, false);
            return new WorkRecordViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (workRecords != null && workRecords.size() > 0) {
                WorkRecord workRecord = workRecords.get(position);
                WorkRecordViewHolder workRecordViewHolder = (WorkRecordViewHolder) holder;
                // Every optional view is hidden and tv_time is cleared first because RecyclerView
                // reuses holders; without this reset a row could show views or text left over from
                // a row in another state.
                workRecordViewHolder.tv_time.setVisibility(View.GONE);
                workRecordViewHolder.tv_time.setText("");
                workRecordViewHolder.tv_income.setVisibility(View.GONE);
                workRecordViewHolder.tv_start_time.setVisibility(View.GONE);
                workRecordViewHolder.icon_start.setVisibility(View.GONE);
                workRecordViewHolder.tv_serice_state.setVisibility(View.GONE);
                workRecordViewHolder.tv_day_time.setVisibility(View.GONE);
                workRecordViewHolder.tv_end_time.setVisibility(View.GONE);
                workRecordViewHolder.icon_end.setVisibility(View.GONE);
                workRecordViewHolder.tv_income2.setVisibility(View.GONE);
                workRecordViewHolder.tv_serice_state2.setVisibility(View.GONE);
                workRecordViewHolder.tv_no_start.setVisibility(View.GONE);
                workRecordViewHolder.tv_no_end.setVisibility(View.GONE);

                // Each state reveals only its own views; a state other than 0, 1 or 2 leaves the
                // row with every optional view hidden.
                switch (workRecord.getState()) {
                    //未服务
                    case 0:
                        workRecordViewHolder.tv_time.setVisibility(View.VISIBLE);
                        // Day_time is split on spaces, and only the first part is shown, provided
                        // there are at least two parts; a value with no space leaves tv_time empty
                        // from the reset.
                        String dateTime[] = workRecord.getDay_time().split(" ");
                        if (dateTime.length >= 2) {
                            workRecordViewHolder.tv_time.setText("" + dateTime[0]);
                        }
                        // Besides the date, tv_no_start is the only view state 0 shows.
                        workRecordViewHolder.tv_no_start.setVisibility(View.VISIBLE);
                        break;
                    //服务中
                    case 1:

                        workRecordViewHolder.tv_time.setVisibility(View.VISIBLE);
                        String dateTime1[] = workRecord.getDay_time().split(" ");
                        if (dateTime1.length >= 2) {
                            workRecordViewHolder.tv_time.setText("" + dateTime1[0]);
                        }

                        // A non-empty income goes to tv_income2, for example income "150" gives
                        // "已结算150元"; otherwise tv_income shows "未结算".
                        if (!TextUtils.isEmpty(workRecord.getIncome())) {
                            workRecordViewHolder.tv_income2.setVisibility(View.VISIBLE);
                            workRecordViewHolder.tv_income2.setText("已结算" + workRecord.getIncome() + "元");
                        } else {
                            workRecordViewHolder.tv_income2.setVisibility(View.GONE);
                            workRecordViewHolder.tv_income.setVisibility(View.VISIBLE);
                            workRecordViewHolder.tv_income.setText("未结算");
                        }

                        // Index 1 is read without a length check, so server_start_time must
                        // contain a space here; its second space-separated part becomes
                        // tv_start_time.
                        String startTime1[] = workRecord.getServer_start_time().split(" ");

                        if (!TextUtils.isEmpty(startTime1[1])) {
                            workRecordViewHolder.tv_start_time.setVisibility(View.VISIBLE);
                            workRecordViewHolder.icon_start.setVisibility(View.VISIBLE);
                            workRecordViewHolder.tv_start_time.setText("" + startTime1[1]);
                        }
                        // State 1 shows no end time: tv_no_end takes its place, and
                        // tv_serice_state reads "服务中".
                        workRecordViewHolder.tv_no_end.setVisibility(View.VISIBLE);

                        workRecordViewHolder.tv_serice_state.setVisibility(View.VISIBLE);
                        workRecordViewHolder.tv_serice_state.setText("服务中");
                        break;
                    //已服务
                    case 2:
                        workRecordViewHolder.tv_time.setVisibility(View.VISIBLE);
                        String dateTime2[] = workRecord.getDay_time().split(" ");
                        if (dateTime2.length >= 2) {
                            workRecordViewHolder.tv_time.setText("" + dateTime2[0]);
                        }
                        if (!TextUtils.isEmpty(workRecord.getIncome())) {
                            workRecordViewHolder.tv_income2.setVisibility(View.VISIBLE);
                            workRecordViewHolder.tv_income2.setText("已结算" + workRecord.getIncome() + "元");
                        } else {
                            workRecordViewHolder.tv_income2.setVisibility(View.GONE);
                            workRecordViewHolder.tv_income.setVisibility(View.VISIBLE);
                            workRecordViewHolder.tv_income.setText("未结算");
                        }
                        // As in state 1, index 1 of the start time and of the end time is read
                        // unchecked, so both values must contain a space.
                        String startTime[] = workRecord.getServer_start_time().split(" ");

                        if (!TextUtils.isEmpty(startTime[1])) {
                            workRecordViewHolder.tv_start_time.setVisibility(View.VISIBLE);
                            workRecordViewHolder.icon_start.setVisibility(View.VISIBLE);
                            workRecordViewHolder.tv_start_time.setText("" + startTime[1]);
                        }

                        String endTme[] = workRecord.getServer_end_time().split(" ");

                        if (!TextUtils.isEmpty(startTime[1])) {
                            workRecordViewHolder.tv_end_time.setVisibility(View.VISIBLE);
                            workRecordViewHolder.icon_end.setVisibility(View.VISIBLE);
                            workRecordViewHolder.tv_end_time.setText("" + endTme[1]);
                        }

                        workRecordViewHolder.tv_end_time.setVisibility(View.VISIBLE);
                        workRecordViewHolder.icon_end.setVisibility(View.VISIBLE);
                        workRecordViewHolder.tv_end_time.setText("" + endTme[1]);

                        // Shown with the text the layout gives it; none is set here.
                        workRecordViewHolder.tv_serice_state2.setVisibility(View.VISIBLE);

                        // A non-empty server_time is shown as a total, for example "3" gives
                        // "共3小时".
                        if (!TextUtils.isEmpty(workRecord.getServer_time())) {
                            workRecordViewHolder.tv_day_time.setVisibility(View.VISIBLE);
                            workRecordViewHolder.tv_day_time.setText("共" + workRecord.getServer_time() + "小时");
                        }

                        break;
                }

            }
        }


        @Override
        public int getItemCount() {
            // After workRecord clears and refills the list, notifyDataSetChanged makes
            // RecyclerView read the new count here.
            return workRecords.size();

        }

        /**
         * Looks up the twelve row views once when a row is inflated, so each bind only sets
         * visibility and text.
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
                tv_time = (TextView) itemView.findViewById(R.id.tv_time);
                tv_income = (TextView) itemView.findViewById(R.id.tv_income);
                tv_start_time = (TextView) itemView.findViewById(R.id.tv_start_time);
                icon_start = (TextView) itemView.findViewById(R.id.icon_start);
                tv_serice_state = (TextView) itemView.findViewById(R.id.tv_serice_state);
                tv_day_time = (TextView) itemView.findViewById(R.id.tv_day_time);
                tv_end_time = (TextView) itemView.findViewById(R.id.tv_end_time);
                icon_end = (TextView) itemView.findViewById(R.id.icon_end);
                tv_income2 = (TextView) itemView.findViewById(R.id.tv_income2);
                tv_serice_state2 = (TextView) itemView.findViewById(R.id.tv_serice_state2);
                tv_no_start = (TextView) itemView.findViewById(R.id.tv_no_start);
                tv_no_end = (TextView) itemView.findViewById(R.id.tv_no_end);
            }
        }
    }
}
