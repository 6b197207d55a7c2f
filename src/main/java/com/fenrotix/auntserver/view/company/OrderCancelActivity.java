/*
 * Runs the screen where a company cancels an order: it loads a cancellation summary and a list of
 * selectable cancellation reasons, then submits the chosen reasons with a pay type.
 * requestOnCreate starts two independent Retrofit calls; one fills the summary views and sets
 * orderCancelResult, the other fills listReason and resets ResonIndex, which the grid adapter
 * toggles as the user taps reasons. On commit, a price of zero or less (from a loaded summary)
 * submits with pay type "0" directly; otherwise a payment dialog picks "1", "2" or "3".
 * sureCancelOrder then either finishes the screen or hands the returned PayInfo to the Alipay or
 * WeChat SDK, with Alipay's result coming back through mHandler.
 */
package com.fenrotix.auntserver.view.company;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.fenrotix.auntserver.Data.Model.PayInfo;
import com.fenrotix.auntserver.MyApplication;
import com.fenrotix.auntserver.R;
import com.fenrotix.auntserver.Result.BaseResult;
import com.fenrotix.auntserver.Result.GetPayResult;
import com.fenrotix.auntserver.Result.ResultHandler;
import com.fenrotix.auntserver.Utils.CommonUtils;
import com.fenrotix.auntserver.Utils.MyGridView;
import com.fenrotix.auntserver.Utils.MyToast;
import com.fenrotix.auntserver.params.CompanyCancelOrderParams;
import com.fenrotix.auntserver.params.GetOrderDetailparams;
import com.fenrotix.auntserver.params.PayOrderParams;
import com.fenrotix.auntserver.pay.AliPayResult;
import com.fenrotix.auntserver.view.base.BaseActivity;
import com.fenrotix.auntserver.view.dialog.LoadingDialog;
import com.fenrotix.auntserver.view.dialog.PayDepositDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public class OrderCancelActivity extends BaseActivity {
    /**
     * Selection state per reason, keyed by the reason's position in listReason; null until the
     * reason list has loaded, and rebuilt with every entry false each time it loads.
     */
    Map<Integer, Boolean> ResonIndex;
    /**
     * Shared with the grid adapter, which keeps this same instance, so it must be refilled in
     * place rather than reassigned.
     */
    List<SignListResult.SignListBean> listReason;
    private FrameLayout back;
    private TextView tv_orderstate;
    private TextView tv_money;
    private TextView tv_money_des;
    private RelativeLayout rl_jiesuan;
    private TextView tv_jxiesuan_money;
    private TextView tv_jxiesuan_money_des;
    private RelativeLayout rl_money;
    private MyGridView gridView;
    private TextView tv_commit;
    private Context context;
    /**
     * Shown only while the cancellation summary loads; loadingDialog below covers the final
     * submit.
     */
    private LoadingDialog dialog;
    private MyGridViewAdapter myGridViewAdapter;
    private String orderid;
    /**
     * Null until the summary request succeeds; the commit click treats null as "payment needed"
     * and shows the payment dialog.
     */
    private OrderCancelResult orderCancelResult;

    @Override
    protected void getIntentData() {
        super.getIntentData();
        context = this;
        // Order id passed in by the launching screen; used by both the summary and the final
        // cancel request.
        orderid = getIntent().getStringExtra("orderid");
        Log.e("TAG", "getIntentData:     " + orderid);


    }

    private EditText et_reason;
    private LoadingDialog loadingDialog;
    /**
     * Lets the user pick Alipay, WeChat or balance when the cancellation costs money.
     */
    private PayDepositDialog payDepositDialog;
    /**
     * 调取微信支付sdk 的对象
     **/
    private IWXAPI iwxapi;
    /**
     * Created during activity construction on the main thread, so it is bound to the main looper:
     * the Alipay worker thread posts its result here and the toasts and finish() run on the UI
     * thread.
     */
    @SuppressWarnings("unchecked")
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // msg.obj is the raw result string returned by PayTask.pay in aliPay.
                    AliPayResult payResult = new AliPayResult((String) msg.obj);
                    String resultInfo = payResult.getResult();// 同步返回的信息
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        MyToast.makeText(context, "  支付成功  ", Toast.LENGTH_SHORT).show();
                        //刷新订单列表数据。
                        CommonUtils.refreshOrderList();
                        // The cancellation is paid for, so the list is refreshed before closing
                        // this screen.
                        finish();
                    } else {
                        // “8000”代表支付结果还在等待确认
                        if (TextUtils.equals(resultStatus, "8000")) {
                            MyToast.makeText(context, "  支付结果确认中  ", Toast.LENGTH_SHORT).show();
                        } else {
                            // 其他值就判断为支付失败
                            MyToast.makeText(context, "  支付失败  ", Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    @Override
    protected void findViews(Bundle savedInstanceState) {
        super.findViews(savedInstanceState);
        // Layout must be set before any findViewById call below.
        setContentView(R.layout.activity_order_cancel);
        back = (FrameLayout) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        tv_orderstate = (TextView) findViewById(R.id.tv_orderstate);
        tv_money = (TextView) findViewById(R.id.tv_money);
        tv_money_des = (TextView) findViewById(R.id.tv_money_des);
        rl_jiesuan = (RelativeLayout) findViewById(R.id.rl_jiesuan);
        tv_jxiesuan_money = (TextView) findViewById(R.id.tv_jxiesuan_money);
        tv_jxiesuan_money_des = (TextView) findViewById(R.id.tv_jxiesuan_money_des);
        rl_money = (RelativeLayout) findViewById(R.id.rl_money);
        gridView = (MyGridView) findViewById(R.id.gridView);
        tv_commit = (TextView) findViewById(R.id.tv_commit);
        et_reason = (EditText) findViewById(R.id.et_reason);



        // Dialogs and the reason list are created here so they exist before initViews and
        // requestOnCreate use them.
        dialog = new LoadingDialog(this);
        listReason = new ArrayList<>();
        payDepositDialog = new PayDepositDialog(this);
        loadingDialog = new LoadingDialog(this);
    }

    @Override
    protected void initViews() {
        super.initViews();
        // The adapter holds listReason itself, so getSignlist's later clear/addAll plus
        // notifyDataSetChanged is enough to refresh the grid.
        myGridViewAdapter = new MyGridViewAdapter(listReason);
        gridView.setAdapter(myGridViewAdapter);
    }

    @Override
    protected void requestOnCreate() {
        super.requestOnCreate();
        // Both requests are asynchronous and independent; their responses may arrive in either
        // order.
        cancelOrder(orderid);
        //取消原因列表
        getSignlist();
    }

    @Override
    protected void addListeners() {
        super.addListeners();

        tv_commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A summary with price 0 (or less) needs no payment and submits immediately; if
                // the summary never loaded, orderCancelResult is null and the payment dialog is
                // shown instead.
                if (orderCancelResult != null && orderCancelResult.getPrice() <= 0) {
                    getParams("0");
                } else {
                    payDepositDialog.show();
                    // The listener is reassigned on every commit tap, replacing any earlier one on
                    // the same dialog instance.
                    payDepositDialog.setPayListener(new PayDepositDialog.PayListener() {
                        @Override
                        public void alipay() {
                            //取消订单（原因选择和原因描述，支付方式）
                            getParams("1");

                        }

                        @Override
                        public void wxpay() {
                            //取消订单（原因选择和原因描述，支付方式）
                            getParams("2");

                        }

                        @Override
                        public void balancepay() {
                            //取消订单（原因选择和原因描述，支付方式）
                            getParams("3");


                        }
                    });
                }

            }
        });


    }



    /**
     * Collects the keys of selected reasons into a comma list and submits it with payType; the
     * reason sent is position indices, not names. Nothing is sent if no reason is selected or the
     * reason list has not loaded.
     */
    private void getParams(String payType) {
        StringBuilder stringBuilder = new StringBuilder();
        if (ResonIndex != null) {
            // Each selected entry adds ",key": with positions 0 and 2 selected the builder holds
            // ",0,2". Order follows HashMap iteration, not the order of tapping.
            for (Map.Entry entry : ResonIndex.entrySet()) {
                if ((Boolean) entry.getValue()) {
                    stringBuilder.append("," + entry.getKey());
                }
            }
        }
        String text = stringBuilder.toString();
        if (text.length() > 0) {
            // Drops the leading comma, so ",0,2" becomes "0,2".
            text = text.substring(1, text.length());
            String content = et_reason.getText().toString().trim();
            Log.e("TAG", "getParams: " + text);
            sureCancelOrder(payType, orderid,text,content);
        } else {
            // Reached when no reason is selected or ResonIndex is still null.
            MyToast.makeText(context, "请选择原因标签", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Fetches the cancellation summary for the order and fills the state, money and settlement
     * views from the JSON inside result.getResult().
     */
    private void cancelOrder(String oredrid) {
        OrderCancelService cancelService =
                CommonUtils.buildRetrofit("https://www.homeservice.example/auntapi/", mBaseActivity).create(OrderCancelService.class);
        PayOrderParams payOrderParams = new PayOrderParams();
        payOrderParams.setUserid("" + MyApplication.getInstance().getId());
        payOrderParams.setOrderid(oredrid);
        payOrderParams.initAccesskey();
        // Dismissed in both onResponse and onFailure, so it closes whether or not the request
        // succeeds.
        dialog.show();
        Call<BaseResult> NewListCall = cancelService.cancelOrder(CommonUtils.getPostMap(payOrderParams));
        NewListCall.enqueue(new Callback<BaseResult>() {
            @Override
            public void onResponse(Call<BaseResult> call, Response<BaseResult> response) {
                dialog.dismiss();
                ResultHandler.Handle(mBaseActivity, response.body(), new ResultHandler.OnHandleListener<BaseResult>() {
                    @Override
                    public void onSuccess(BaseResult result) {
                        Log.e("OrderListFragment", "onSuccess: ");
                        if (!CommonUtils.isEmpty(result.getResult())) {
                            // result.getResult() is a JSON string parsed a second time into the
                            // inner OrderCancelResult model.
                            orderCancelResult = new Gson().fromJson(result.getResult(), OrderCancelResult.class);
                            if (!CommonUtils.isEmpty(orderCancelResult.getState())) {
                                tv_orderstate.setText(orderCancelResult.getState());
                            } else {
                                tv_orderstate.setText("");
                            }
                            // money is a String, so it is shown as sent by the server.
                            tv_money.setText(orderCancelResult.getMoney() + "");
                            if (!CommonUtils.isEmpty(orderCancelResult.getMoneystr())) {
                                tv_money_des.setVisibility(View.VISIBLE);
                                tv_money_des.setText(orderCancelResult.getMoneystr());
                            } else {
                                tv_money_des.setVisibility(View.GONE);
                            }
                            // Settlement row hides only when price is exactly 0, while the commit
                            // check uses <= 0.
                            if (orderCancelResult.getPrice() == 0) {
                                rl_jiesuan.setVisibility(View.GONE);
                            } else {
                                rl_jiesuan.setVisibility(View.VISIBLE);
                            }
                            // price is a float, so a price of 12.5 shows as "12.5元" and 30 shows
                            // as "30.0元".
                            tv_jxiesuan_money.setText(orderCancelResult.getPrice() + "元");
                            if (!CommonUtils.isEmpty(orderCancelResult.getPricestr())) {
                                tv_jxiesuan_money_des.setVisibility(View.VISIBLE);
                                tv_jxiesuan_money_des.setText(orderCancelResult.getPricestr());
                            } else {
                                tv_jxiesuan_money_des.setVisibility(View.GONE);
                            }
                        }
                    }

                    @Override
                    public void onError(String message, String code) {

                    }

                    @Override
                    public void onNetError() {

                    }
                });
            }

            @Override
            public void onFailure(Call<BaseResult> call, Throwable t) {
                dialog.dismiss();
                MyToast.makeText(mBaseActivity, "网络连接失败，请稍后再试", Toast.LENGTH_SHORT).show();

            }
        });
    }


    /**
     * 取消原因列表
     */
    private void getSignlist() {
        // Uses the "api/" base path, unlike the "auntapi/" path of the order requests.
        SignList signlist =
                CommonUtils.buildRetrofit("https://www.homeservice.example/api/", mBaseActivity).create(SignList.class);
        GetOrderDetailparams params = new GetOrderDetailparams();
        params.setType("2");
        params.initAccesskey();
        Call<BaseResult> signListCall = signlist.getSignList(CommonUtils.getPostMap(params));
        signListCall.enqueue(new Callback<BaseResult>() {
            @Override
            public void onResponse(Call<BaseResult> call, Response<BaseResult> response) {
                ResultHandler.Handle(mBaseActivity, response.body(), new ResultHandler.OnHandleListener<BaseResult>() {
                    @Override
                    public void onSuccess(BaseResult result) {
                        Log.i("czx", result.getResult());
                        SignListResult signListResult = new Gson().fromJson(result.getResult(), SignListResult.class);
                        // Clears and refills the shared list instead of replacing it, so the
                        // adapter sees the new items.
                        listReason.clear();
                        listReason.addAll(signListResult.getListReason());
                        // A fresh map with every position false: 4 reasons give keys 0 to 3, all
                        // unselected, so selections from an earlier load are dropped.
                        ResonIndex = new HashMap<>();
                        for (int j = 0; j < listReason.size(); j++) {
                            ResonIndex.put(j, false);
                        }
                        myGridViewAdapter.notifyDataSetChanged();

                    }

                    @Override
                    public void onError(String message, String code) {
                    }

                    @Override
                    public void onNetError() {
                    }

                });

            }

            @Override
            public void onFailure(Call<BaseResult> call, Throwable t) {
                // Only transport failures reach here; server-side errors go through ResultHandler.
                MyToast.makeText(mBaseActivity, "onFailure", Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Shows each reason name as a tappable tag and records taps in ResonIndex by position.
     */
    private class MyGridViewAdapter extends BaseAdapter {
        private List<SignListResult.SignListBean> picList;

        public MyGridViewAdapter(List<SignListResult.SignListBean> picList) {

            this.picList = picList;
        }

        @Override
        public int getCount() {
            return picList.size();
        }

        @Override
        public Object getItem(int position) {
            return picList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view = null;
            TextView tv = null;
            // Recycles convertView when possible; the tag caches its TextView so findViewById runs
            // only for newly inflated rows.
            if (convertView == null) {
                LayoutInflater inflater = LayoutInflater.from(OrderCancelActivity.this);
                view = inflater.inflate(R.layout.item_reson_layout, parent, false);
                tv = (TextView) view.findViewById(R.id.tv_item);
                view.setTag(tv);
            } else {
                view = convertView;
                tv = (TextView) view.getTag();
            }
            tv.setText("" + picList.get(position).getName());
            // A new listener is attached on every bind, capturing the current position so the tap
            // updates the right ResonIndex key.
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The view's selected flag is the toggle state; the color and ResonIndex entry
                    // are switched together with it.
                    if (view.isSelected()) {
                        view.setSelected(false);
                        ((TextView) view).setTextColor(getResources().getColor(R.color.background));
                        /**
                         * 取消选择的时候，变成false
                         */
                        ResonIndex.put(position, false);
                    } else {
                        view.setSelected(true);
                        ((TextView) view).setTextColor(getResources().getColor(R.color.colorOptionChecked));
                        /**
                         * 选中的时候，变成true
                         */
                        ResonIndex.put(position, true);
                    }
                }
            });


            return view;
        }

    }

    /**
     * 页面显示原因详情
     */
    private class SignListResult extends BaseResult {

        /**
         * Filled by Gson from the "listReason" key of the reason-list JSON.
         */
        private List<SignListBean> listReason;

        public List<SignListBean> getListReason() {
            return listReason;
        }

        public void setListReason(List<SignListBean> listReason) {
            this.listReason = listReason;
        }

        private class SignListBean {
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
     * Retrofit service for the reason list, posted as form fields built by CommonUtils.getPostMap.
     */
    private interface SignList {
        @FormUrlEncoded
        @POST("system/getReasonUser")
        Call<BaseResult> getSignList(@FieldMap Map<String, Object> params);
    }

    /**
     * 取消请求
     */
    private interface OrderCancelService {
        @FormUrlEncoded
        @POST("order/cancel")
        Call<BaseResult> cancelOrder(@FieldMap Map<String, Object> params);
    }

    /**
     * Gson model of the summary; price drives both the settlement row and whether payment is
     * needed.
     */
    private class OrderCancelResult extends BaseResult {

        private String money;
        private String moneystr;
        /**
         * Numeric so it can be compared with 0; the other fields are display strings.
         */
        private float price;
        private String state;
        private String pricestr;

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
     * Final cancel request; its result may carry PayInfo for the SDK payment step.
     */
    private interface SureOrderCancelService {
        @FormUrlEncoded
        @POST("order/companyCancelOrder")
        Call<BaseResult> sureCancelOrder(@FieldMap Map<String, Object> params);
    }

    /**
     * 提交取消请求
     */
    private void sureCancelOrder(final String type, String orderId, String des, String content) {
        // Not closable by an outside tap, so the user cannot act again while the cancel request is
        // pending.
        loadingDialog.show();
        loadingDialog.setCanceledOnTouchOutside(false);
        SureOrderCancelService cancelService =
                CommonUtils.buildRetrofit("https://www.homeservice.example/auntapi/", context).create(SureOrderCancelService.class);
        CompanyCancelOrderParams orderParams = new CompanyCancelOrderParams();
        orderParams.setUserid("" + MyApplication.getInstance().getId());
        orderParams.setOrderid(orderId);
        orderParams.setPay_type(type);
        // An empty or blank description is sent as null content rather than an empty string.
        if (!CommonUtils.isEmpty(content)) {
            orderParams.setContent(content);
        } else {
            orderParams.setContent(null);
        }
        // des is the comma list of reason positions built by getParams, e.g. "0,2".
        orderParams.setReason(des);
        orderParams.initAccesskey();
        Call<BaseResult> call = cancelService.sureCancelOrder(CommonUtils.getPostMap(orderParams));
        call.enqueue(new Callback<BaseResult>() {
            @Override
            public void onResponse(Call<BaseResult> call, Response<BaseResult> response) {
                ResultHandler.Handle(context, response.body(), new ResultHandler.OnHandleListener<BaseResult>() {
                    @Override
                    public void onSuccess(BaseResult result) {
                        // Dismissed before branching so it is gone whether the screen finishes or
                        // a payment SDK opens.
                        loadingDialog.dismiss();
                        GetPayResult payResult = new Gson().fromJson(result.getResult(), GetPayResult.class);
                        // Types "1" and "2" need PayInfo; when it is null nothing further happens
                        // and the screen stays open.
                        if (type.equals("1")) {// 支付宝
                            if (payResult.getPay() != null) {
                                aliPay(payResult.getPay());
                            }
                        } else if (type.equals("2")) {// 微信
                            if (payResult.getPay() != null) {
                                wxPay(payResult.getPay());
                            }
                        } else {
                            // Types "0" and "3" complete without an external payment, so the
                            // server message is shown and the screen closes.
                            MyToast.makeText(getApplicationContext(), result.getMessage(), Toast.LENGTH_SHORT).show();
                            //刷新订单列表数据。
                            CommonUtils.refreshOrderList();
                            finish();
                        }
                    }

                    @Override
                    public void onNetError() {
                        // Each failure path only closes the loading dialog, leaving the screen
                        // open for another try.
                        loadingDialog.dismiss();
                    }

                    @Override
                    public void onError(String message, String code) {
                        loadingDialog.dismiss();
                    }
                });
            }

            @Override
            public void onFailure(Call<BaseResult> call, Throwable t) {
                loadingDialog.dismiss();
            }
        });
    }

    /**
     * Builds a WeChat PayReq entirely from server-supplied PayInfo fields and hands it to the
     * WeChat SDK.
     */
    private void wxPay(PayInfo payInfo) {
        iwxapi = WXAPIFactory.createWXAPI(context, payInfo.getAppid());
        PayReq request = new PayReq();
        request.appId = payInfo.getAppid();
        request.partnerId = payInfo.getPartnerid();
        request.prepayId = payInfo.getPrepayid();
        request.nonceStr = payInfo.getNoncestr();
        request.timeStamp = payInfo.getTimeStamp();
        request.packageValue = payInfo.getPackagename();
        request.sign = payInfo.getSign();
        MyToast.makeText(context, "  去支付中..  ", Toast.LENGTH_SHORT).show();
        // The app id is registered with the SDK before sendReq.
        iwxapi.registerApp(payInfo.getAppid());
        iwxapi.sendReq(request);
        // Finishes right after sending, so this activity does not receive the WeChat payment
        // result.
        finish();
    }

    /**
     * PayTask.pay blocks until the Alipay flow returns, so it runs on a new thread and posts its
     * result to mHandler.
     */
    private void aliPay(PayInfo payInfo) {
        final String payInfoo = payInfo.getBody();
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // context is this activity, set in getIntentData, so the cast holds.
                PayTask alipay = new PayTask((BaseActivity) context);
                // 调用支付接口，获取支付结果
                String result = alipay.pay(payInfoo, true);
                // what = SDK_PAY_FLAG routes the message to the Alipay branch of mHandler.
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };
        // 在子线程中调用支付
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Message code used only for Alipay results between the worker thread and mHandler.
     */
    private static final int SDK_PAY_FLAG = 1;//支付宝

}
