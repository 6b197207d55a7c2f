/*
 * Cancels an order for the current user and lets them choose or type a reason. When the screen is
 * built, `initViews` reads the order id from the intent and starts a request for the list of
 * reasons. A successful reply fills `resultBean` and puts the first reason into the `spinner` text
 * view. `SpinnnerAdapter` then shows the list, and tapping an item copies it back into `spinner`.
 * The commit button sends the chosen reason and any typed text to one of two cancel endpoints,
 * picked by the stored user type, and closes the screen on success.
 */
package com.fenrotix.auntserver.view.order;

import android.content.Context;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.fenrotix.auntserver.MyApplication;
import com.fenrotix.auntserver.R;
import com.fenrotix.auntserver.Result.BaseResult;
import com.fenrotix.auntserver.Result.ResultHandler;
import com.fenrotix.auntserver.Utils.CommonUtils;
import com.fenrotix.auntserver.Utils.injects.ContentView;
import com.fenrotix.auntserver.Utils.injects.ViewById;
import com.fenrotix.auntserver.params.PayOrderParams;
import com.fenrotix.auntserver.params.ReasonParams;
import com.fenrotix.auntserver.params.Reject_commit_params;
import com.fenrotix.auntserver.view.base.BaseInjectActivity;
import com.fenrotix.auntserver.view.dialog.LoadingDialog;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

@ContentView(R.layout.activity_cancel_order)
public class CancelOrder extends BaseInjectActivity{
    private static final int SDK_PAY_FLAG = 1;
    private TextView tv_orderstate,tv_money,tv_money_des,tv_jxiesuan_money,tv_jxiesuan_money_des,tv_commit;
    private RelativeLayout rl_jiesuan,rl_money;
    private String orderid;
    /**
     * 退款原因下拉
     */
    @ViewById(R.id.spinner)
    private TextView spinner;
    @ViewById(R.id.spinner_data)
    private ListView spinner_data;
    /**
     * Set only by the reason-list reply. `SpinnnerAdapter` reads it on every call, so the adapter
     * is attached only after the null and empty checks pass.
     */
    private RejectReasonList resultBean;//选择原因
    private EditText et_reason;//其他原因
    private LoadingDialog loadingDialog;//对话框
    private Context context;

    @Override
    protected void initViews() {
        tv_orderstate = (TextView) findViewById(R.id.tv_orderstate);
        tv_money = (TextView) findViewById(R.id.tv_money);
        tv_money_des = (TextView) findViewById(R.id.tv_money_des);
        rl_jiesuan = (RelativeLayout) findViewById(R.id.rl_jiesuan);
        tv_jxiesuan_money = (TextView) findViewById(R.id.tv_jxiesuan_money);
        tv_jxiesuan_money_des = (TextView) findViewById(R.id.tv_jxiesuan_money_des);
        rl_money = (RelativeLayout) findViewById(R.id.rl_money);
        tv_commit = (TextView) findViewById(R.id.tv_commit);
        et_reason = (EditText) findViewById(R.id.editText);
        // Read once here from the "orderid" extra and sent unchanged by both commit paths.
        // `getStringExtra` returns null when the extra is absent.
        orderid = getIntent().getStringExtra("orderid");
        getRejectReason();
        // Must exist before the first commit tap, because the click handler shows it straight
        // away.
        loadingDialog = new LoadingDialog(this);
    }

    @Override
    protected void addListeners() {
        super.addListeners();
        tv_commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabling the button blocks a second submit while the request is in flight. It
                // is enabled again as soon as any HTTP response or failure comes back, and on
                // success the screen finishes instead.
                tv_commit.setEnabled(false);
                loadingDialog.show();
                loadingDialog.setCanceledOnTouchOutside(false);
                // User type "0" posts to order/cancelOrder with the user id and user type. Any
                // other value posts to order/cancelOrderInCompany with a company id.
                if(MyApplication.getInstance().getUser_type().equals("0")){
                    doRejectCommit();
                }else {
                    doRejectCommit2();
                }
            }
        });
        spinner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acts as a toggle. The first tap opens the reason list and hides the free-text
                // box, using TYPE_NULL so it takes no keyboard input. The next tap reverses both,
                // which is also what picking an item in the list does.
                if(View.GONE == spinner_data.getVisibility()){
                    spinner_data.setVisibility(View.VISIBLE);
                    et_reason.setInputType(InputType.TYPE_NULL);
                    et_reason.setVisibility(View.GONE);
                }else{
                    spinner_data.setVisibility(View.GONE);
                    et_reason.setInputType(InputType.TYPE_CLASS_TEXT);
                    et_reason.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    private void doRejectCommit() {
        // The relative path "order/cancelOrder" in `RejectCommit` is resolved against this
        // auntapi/ base URL.
        RejectCommit rejectCommit = CommonUtils.buildRetrofit("https://www.houseservice.example/auntapi/", mBaseActivity).create(RejectCommit.class);
        Reject_commit_params reject_commit_params = new Reject_commit_params();
        reject_commit_params.setUserid(MyApplication.getInstance().getId() + "");
        reject_commit_params.setUser_type(checkLogin() + "");
        reject_commit_params.setOrderid(orderid);
        // Sends whatever text `spinner` shows. That is the first reason after loading, or the last
        // one tapped, or the layout's own text if the list never arrived.
        reject_commit_params.setReason(spinner.getText().toString());
        // Content is set only when something was typed. An empty box leaves the field unset rather
        // than sending an empty string.
        if(et_reason.getText().length()>0){
            reject_commit_params.setContent(et_reason.getText().toString());
        }
        // Called after every field is filled and before `getPostMap` turns the object into the
        // form map that gets posted.
        reject_commit_params.initAccesskey();
        rejectCommit.getMessage(CommonUtils.getPostMap(reject_commit_params)).enqueue(new Callback<BaseResult>() {
            @Override
            public void onResponse(Call<BaseResult> call, Response<BaseResult> response) {
                // Runs for every HTTP response before `ResultHandler` sorts success from error.
                // The dialog and button are therefore reset even when the server rejects the
                // request.
                loadingDialog.dismiss();
                tv_commit.setEnabled(true);
                ResultHandler.Handle(mBaseActivity, response.body(), new ResultHandler.OnHandleListener<BaseResult>() {
                    @Override
                    public void onSuccess(BaseResult obj) {
                        Toast.makeText(CancelOrder.this, "退单成功", Toast.LENGTH_SHORT).show();
                        loadingDialog.dismiss();
                        finish();
                    }

                    @Override
                    public void onError(String code, String msg) {
                        loadingDialog.dismiss();
                        tv_commit.setEnabled(true);
                    }

                    @Override
                    public void onNetError() {
                        loadingDialog.dismiss();
                        tv_commit.setEnabled(true);
                    }
                });
            }

            @Override
            public void onFailure(Call<BaseResult> call, Throwable t) {
                loadingDialog.dismiss();
                tv_commit.setEnabled(true);
                // In this user path, a transport failure also shows a toast. The company path
                // below only resets the dialog and button.
                Toast.makeText(mBaseActivity, "网络连接失败，请稍后再试", Toast.LENGTH_SHORT).show();
            }
        });
    }
    /**
     * The company variant sends the id as `companyid`, passed directly rather than turned into a
     * string. It sends no user type.
     */
    private void doRejectCommit2() {
        RejectCommit2 rejectCommit = CommonUtils.buildRetrofit("https://www.houseservice.example/auntapi/", mBaseActivity).create(RejectCommit2.class);
        Reject_commit_params reject_commit_params = new Reject_commit_params();
        reject_commit_params.setCompanyid(MyApplication.getInstance().getId());
        reject_commit_params.setOrderid(orderid);
        reject_commit_params.setReason(spinner.getText().toString());
        if(et_reason.getText().length()>0){
            reject_commit_params.setContent(et_reason.getText().toString());
        }
        reject_commit_params.initAccesskey();
        rejectCommit.getMessage(CommonUtils.getPostMap(reject_commit_params)).enqueue(new Callback<BaseResult>() {
            @Override
            public void onResponse(Call<BaseResult> call, Response<BaseResult> response) {
                loadingDialog.dismiss();
                tv_commit.setEnabled(true);
                ResultHandler.Handle(mBaseActivity, response.body(), new ResultHandler.OnHandleListener<BaseResult>() {
                    @Override
                    public void onSuccess(BaseResult obj) {
                        Toast.makeText(CancelOrder.this, "退单成功", Toast.LENGTH_SHORT).show();
                        loadingDialog.dismiss();
                        finish();
                    }

                    @Override
                    public void onError(String code, String msg) {
                        loadingDialog.dismiss();
                        tv_commit.setEnabled(true);
                    }

                    @Override
                    public void onNetError() {
                        loadingDialog.dismiss();
                        tv_commit.setEnabled(true);
                    }
                });
            }

            @Override
            public void onFailure(Call<BaseResult> call, Throwable t) {
                loadingDialog.dismiss();
                tv_commit.setEnabled(true);
            }
        });
    }

    /**
     * 获取退单原因列表
     */
    private void getRejectReason() {
        // Reasons come from the api/ base rather than auntapi/, at system/getReasonAunt, with type
        // "2".
        GetRejectReason getRejectReason = CommonUtils.buildRetrofit("https://www.houseservice.example/api/", mBaseActivity).create(GetRejectReason.class);
        ReasonParams reasonParams = new ReasonParams();
        reasonParams.setType("2");
        reasonParams.initAccesskey();
        getRejectReason.getReason(CommonUtils.getPostMap(reasonParams)).enqueue(new Callback<BaseResult>() {
            @Override
            public void onResponse(Call<BaseResult> call, Response<BaseResult> response) {
                ResultHandler.Handle(mBaseActivity, response.body(), new ResultHandler.OnHandleListener<BaseResult>() {
                    @Override
                    public void onSuccess(BaseResult obj) {
                        Log.i("czx", obj.getResult());
                        Gson gson = new Gson();
                        // The result field holds a JSON string. Gson fills `RejectReasonList` by
                        // field name, so the list must come under the key "listReason"; the getter
                        // names play no part.
                        resultBean = gson.fromJson(obj.getResult(), RejectReasonList.class);
                        // A null, missing or empty list returns early. `spinner` keeps its layout
                        // text and no adapter is attached, so the dropdown opens empty.
                        if(resultBean == null || resultBean.getMessagelist()==null || resultBean.getMessagelist().isEmpty()) return;
                        spinner.setText(""+resultBean.getMessagelist().get(0).getName());
                        SpinnnerAdapter adapter =new SpinnnerAdapter();
                        spinner_data.setAdapter(adapter);
                        // Sizes the list to fit every reason so it needs no scrolling of its own.
                        setListViewHeightBasedOnChildren(spinner_data);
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
            }
        });
    }



    /**
     * Posts the user id and order id to order/cancel, then fills the state and amount views from
     * the reply. This only happens when the result string is non-empty.
     */
    private void cancelOrder(String orderId) {
        OrderCancelService service = CommonUtils.buildRetrofit("https://www.houseservice.example/auntapi/", mBaseActivity).create(OrderCancelService.class);
        PayOrderParams params = new PayOrderParams();
        params.setUserid(MyApplication.getInstance().getId() + "");
        params.setOrderid(orderId);
        params.initAccesskey();

        service.cancelOrder(CommonUtils.getPostMap(params)).enqueue(new Callback<BaseResult>() {
            @Override
            public void onResponse(Call<BaseResult> call, Response<BaseResult> response) {
                ResultHandler.Handle(mBaseActivity, response.body(), new ResultHandler.OnHandleListener<BaseResult>() {
                    @Override
                    public void onSuccess(BaseResult obj) {
                        Log.i("czx", obj.getResult());
                        if (!CommonUtils.isEmpty(obj.getResult())) {
                            Gson gson = new Gson();
                            OrderCancelResult result = gson.fromJson(obj.getResult(), OrderCancelResult.class);
                            if (!CommonUtils.isEmpty(result.getState())) {
                                tv_orderstate.setText(result.getState());
                            } else {
                                tv_orderstate.setText("");
                            }
                            tv_money.setText(result.getMoney() + "");
                            if (!CommonUtils.isEmpty(result.getMoneystr())) {
                                tv_money_des.setVisibility(View.VISIBLE);
                                tv_money_des.setText(result.getState());
                            } else {
                                tv_money_des.setVisibility(View.GONE);
                            }

                            // A price of exactly 0 hides the settlement row. For example, a price
                            // of 35.5 shows the row and writes "35.5".
                            if (result.getPrice() == 0) {
                                rl_money.setVisibility(View.GONE);
                            } else {
                                rl_money.setVisibility(View.VISIBLE);
                            }
                            tv_jxiesuan_money.setText(result.getPrice() + "");

                            // The description views are shown only when their matching hint field,
                            // `moneystr` or `pricestr`, is non-empty; otherwise they are hidden.
                            if (!CommonUtils.isEmpty(result.getPricestr())) {
                                tv_jxiesuan_money_des.setVisibility(View.VISIBLE);
                                tv_jxiesuan_money_des.setText(result.getState());
                            } else {
                                tv_jxiesuan_money_des.setVisibility(View.GONE);
                            }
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
                Toast.makeText(mBaseActivity, "网络连接失败，请稍后再试", Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * 动态改变listview长度
     * @param listView
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        // 如果没有设置数据适配器，则ListView没有子项，返回。
        ListAdapter listAdapter = listView.getAdapter();
        // Without an adapter there are no rows to measure, so the height is left as it is.
        if (listAdapter == null) {
            return;
        }
        int totalHeight = 0;
        for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
            // Passing null instead of a reusable view inflates a fresh row for each item.
            // `measure(0, 0)` uses UNSPECIFIED for both sides, so each row reports its natural
            // height.
            View listItem = listAdapter.getView(i, null, listView);
            listItem.measure(0, 0); // 计算子项View的宽高
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Adds one divider between each pair of rows. For example, 3 rows of 40px with a 1px
        // divider give 120 + 1 × 2 = 122px.
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));// listView.getDividerHeight()获取子项间分隔符占用的高度
        // params.height最后得到整个ListView完整显示需要的高度
        listView.setLayoutParams(params);
    }

    private interface RejectCommit {
        @FormUrlEncoded
        @POST("order/cancelOrder")
        Call<BaseResult> getMessage(@FieldMap Map<String, Object> params);
    }

    private interface GetRejectReason {
        @FormUrlEncoded
        @POST("system/getReasonAunt")
        Call<BaseResult> getReason(@FieldMap Map<String, Object> params);
    }

    private interface RejectCommit2 {
        @FormUrlEncoded
        @POST("order/cancelOrderInCompany")
        Call<BaseResult> getMessage(@FieldMap Map<String, Object> params);
    }

    private interface OrderCancelService {
        @FormUrlEncoded
        @POST("order/cancel")
        Call<BaseResult> cancelOrder(@FieldMap Map<String, Object> params);
    }

    /** 订单取消返回实体类 */
    private class OrderCancelResult extends BaseResult {
        private String state; // 状态提示
        private String money;
        private String moneystr; // 不退款提示
        private float price;
        private String pricestr; // 不结算提示

        public String getState() {
            return state;
        }

        public void setState(String state) {
            this.state = state;
        }

        public String getMoney() {
            return money;
        }

        public void setMoney(String money) {
            this.money = money;
        }

        public String getMoneystr() {
            return moneystr;
        }

        public void setMoneystr(String moneystr) {
            this.moneystr = moneystr;
        }

        public float getPrice() {
            return price;
        }

        public void setPrice(float price) {
            this.price = price;
        }

        public String getPricestr() {
            return pricestr;
        }

        public void setPricestr(String pricestr) {
            this.pricestr = pricestr;
        }
    }

    /**
     * Gson fills `listReason` by field name. The getter and setter are named differently, so they
     * do not affect what JSON key is read.
     */
    class RejectReasonList{
        private List<ListReasonBean> listReason;
        public List<ListReasonBean> getMessagelist() {
            return listReason;
        }

        public void setMessagelist(List<ListReasonBean> listReason) {
            this.listReason = listReason;
        }

        public class ListReasonBean {
            private String name;

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

        }
    }

    /**
     * Reads `resultBean` on every call rather than keeping a copy, so the counts and rows always
     * match the list the field holds now.
     */
    class SpinnnerAdapter extends BaseAdapter{
        @Override
        public int getCount() {
            return resultBean.getMessagelist().size();
        }

        @Override
        public Object getItem(int position) {
            return resultBean.getMessagelist().get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MyViewHoder viewHoder;
            // The usual holder pattern. A new row is inflated only when no recycled view is given,
            // and the holder rides in the view's tag for reuse.
            if(convertView ==null){
                viewHoder =new MyViewHoder();
                LayoutInflater inflater =(LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.spinner_item,parent,false);
                viewHoder.item=(TextView)convertView.findViewById(R.id.item);
                viewHoder.view=convertView.findViewById(R.id.view2);
                convertView.setTag(viewHoder);
            }else{
                viewHoder=(MyViewHoder)convertView.getTag();
            }
            // The `view2` part is shown only on the last row. With 4 reasons, rows 0–2 hide it and
            // row 3 shows it.
            if(position<resultBean.getMessagelist().size()-1){
                viewHoder.view.setVisibility(View.GONE);
            }else{
                viewHoder.view.setVisibility(View.VISIBLE);
            }
            viewHoder.item.setText(resultBean.getMessagelist().get(position).getName());
            // The listener is set again on every bind, so a recycled row acts on its current text.
            // A tap closes the list, copies the text into `spinner` and brings back the text box.
            viewHoder.item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    spinner_data.setVisibility(View.GONE);
                    spinner.setText( viewHoder.item.getText());
                    et_reason.setInputType(InputType.TYPE_CLASS_TEXT);
                    et_reason.setVisibility(View.VISIBLE);
                }
            });
            return convertView;
        }
    }
    /**
     * Holds the reason text view and the `view2` view of one row, so a recycled row skips
     * `findViewById`.
     */
    class MyViewHoder{
        TextView item;
        View view;
    }
}
