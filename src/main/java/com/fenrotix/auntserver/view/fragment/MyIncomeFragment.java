package com.fenrotix.auntserver.view.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.fenrotix.auntserver.Data.Model.CanCashResult;
import com.fenrotix.auntserver.MyApplication;
import com.fenrotix.auntserver.R;
import com.fenrotix.auntserver.Result.BalanceResult;
import com.fenrotix.auntserver.Result.BaseResult;
import com.fenrotix.auntserver.Result.ResultHandler;
import com.fenrotix.auntserver.Utils.CommonUtils;
import com.fenrotix.auntserver.Utils.ToastUtil;
import com.fenrotix.auntserver.dataservices.DataService;
import com.fenrotix.auntserver.dataservices.DataServiceCallBack;
import com.fenrotix.auntserver.dataservices.DataServiceHandler;
import com.fenrotix.auntserver.params.BalanceParams;
import com.fenrotix.auntserver.params.CanCashTodayParams;
import com.fenrotix.auntserver.view.base.BaseFragment;
import com.fenrotix.auntserver.view.dialog.LoadingDialog;
import com.fenrotix.auntserver.view.dialog.NoticeDialog;
import com.fenrotix.auntserver.view.money.history_money;

import java.math.BigDecimal;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Shows balance and income figures from user/getBalanceRecord and starts a WeChat-authorized
 * withdrawal when today allows it.
 */
public class MyIncomeFragment extends BaseFragment{
    private TextView tv_cash_balance, tv_freeze_balance, tv_today_balance, tv_award_balance,
            tv_history_balance, tv_thirty_balance, tv_cash_out, tv_balance_record;
    private TextView tv_read;
    private PopupWindow pop;
    private ImageView nitice_im;
    private String balance = "";
    private String cashBalance = "";
    private String recordIds;
    private String json;
    private LoadingDialog dialog;
    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container,
                              Bundle savedInstanceState) {
        View contenView = inflater.inflate(R.layout.my_income_fragment_layout,container,false);
        tv_cash_balance = contenView.findViewById(R.id.tv_cash_balance);
        tv_freeze_balance = contenView.findViewById(R.id.tv_freeze_balance);
        tv_today_balance = contenView.findViewById(R.id.tv_today_balance);
        tv_award_balance = contenView.findViewById(R.id.tv_award_balance);
        tv_history_balance = contenView.findViewById(R.id.tv_history_balance);
        tv_thirty_balance = contenView.findViewById(R.id.tv_thirty_balance);
        tv_cash_out = contenView.findViewById(R.id.tv_cash_out);
        tv_balance_record = contenView.findViewById(R.id.tv_balance_record);
        tv_read = contenView.findViewById(R.id.tv_read);
        nitice_im = contenView.findViewById(R.id.nitice_im);
        return contenView;
    }

    @Override
    protected void addListeners() {
        super.addListeners();
        nitice_im.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.KITKAT)
            @Override
            public void onClick(View v) {
                initPop();
                // The popup is rebuilt on every tap and anchored below the icon, shifted left by
                // dp_100. The Gravity overload of showAsDropDown exists only from API 19, hence
                // RequiresApi KITKAT.
                pop.showAsDropDown(nitice_im,-(int) getResources().getDimension(R.dimen.dp_100), 0, Gravity.BOTTOM);
            }
        });
        tv_cash_out.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                canCashToday();
            }
        });
        tv_balance_record.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), history_money.class);
                intent.putExtra("json",json);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void requestOnViewCreated() {
        super.requestOnViewCreated();
    }

    @Override
    protected void initViews(View rootView) {
        super.initViews(rootView);
        dialog = new LoadingDialog(mBaseActivity);
    }

    private void doLoginByWechat() {
        // send oauth request
        final SendAuth.Req req = new SendAuth.Req();
        // snsapi_userinfo asks WeChat for profile access; state is returned unchanged in the auth
        // response.
        req.scope = "snsapi_userinfo";
        req.state = "wechat_sdk_demo_test";
        MyApplication.wxapi.sendReq(req);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume so amounts reflect changes made on other screens.
        getMoney();
    }

    private interface GetBalanceRecord {
        @FormUrlEncoded
        @POST("user/getBalanceRecord")
        Call<BaseResult> getBalanceRecord(
                @FieldMap Map<String, Object> params
        );

    }
    /**
     * Fetches balances and refreshes every amount view plus the withdrawal values kept in fields
     * and MyApplication.
     */
    private void getMoney(){
        GetBalanceRecord getBalanceRecord = CommonUtils
                .buildRetrofit("https://api.homeservice.example/auntapi/", mBaseActivity)
                .create(GetBalanceRecord.class);
        BalanceParams params = new BalanceParams();
        params.setUserid(MyApplication.getInstance().getId());
        params.setUser_type(MyApplication.getInstance().getUser_type() + "");
        //第1页
        params.setPage("1");
        params.initAccesskey();
        Call<BaseResult> call1 = getBalanceRecord.getBalanceRecord(
                CommonUtils.getPostMap(params)
        );
        call1.enqueue(new Callback<BaseResult>() {
            @Override
            public void onResponse(Call<BaseResult> call, Response<BaseResult> response) {
                ResultHandler.Handle(mBaseActivity, response.body(), new ResultHandler.OnHandleListener<BaseResult>() {
                    @Override
                    public void onSuccess(BaseResult data) {
                        BalanceResult balanceResult = new Gson().fromJson(data.getResult(), BalanceResult.class);
                        // Kept for canCashToday, which copies it into MyApplication.recordIds.
                        recordIds = balanceResult.getRecordids();
                        json = data.getResult() + "";
                        if("0".equals(MyApplication.getInstance().getUser_type())){
                            // User type "0" reads getCashbalanceNew and "1" reads getCashbalance;
                            // any other type leaves cashBalance at its previous value, initially
                            // "". Half-up to two places, e.g. 12.345 becomes 12.35.
                            BigDecimal bg = new BigDecimal(balanceResult.getCashbalanceNew() + "").setScale(2, BigDecimal.ROUND_HALF_UP);//设置保留几位小数
                            cashBalance = bg.toString();

                        }else if("1".equals(MyApplication.getInstance().getUser_type())){
                            BigDecimal bg = new BigDecimal(balanceResult.getCashbalance() + "").setScale(2, BigDecimal.ROUND_HALF_UP);//设置保留几位小数
                            cashBalance = bg.toString();

                        }
                        // This is the same string canCashToday later hands to the withdrawal flow.
                        tv_cash_balance.setText(cashBalance);

                        //设置冻结金额
                        tv_freeze_balance.setVisibility(View.VISIBLE);
                        String balance_str_fz = new BigDecimal(balanceResult.getFreezebalance()  + "").setScale
                                (2, BigDecimal.ROUND_HALF_UP).toString();
                        tv_freeze_balance.setText("冻结收入:    " + balance_str_fz + "元");
                        //设置总积分
                        String balance_str = new BigDecimal(balanceResult.getAll_award()  + "").setScale
                                (2, BigDecimal.ROUND_HALF_UP).toString();
                        // Points are shown only for user type "0"; type "1" shows "--" and other
                        // types leave the text unchanged.
                        if("0".equals(MyApplication.getInstance().getUser_type())){
                            tv_award_balance.setText(balance_str);

                        }else if("1".equals(MyApplication.getInstance().getUser_type())){
                            tv_award_balance.setText("--");

                        }
                        String balance_str1 = new BigDecimal(balanceResult.getOrder_today() + "").setScale(2,
                                BigDecimal.ROUND_HALF_UP).toString();
                        tv_today_balance.setText(balance_str1);
                        String balance_str2 = new BigDecimal(balanceResult.getOrder_thirty() + ""
                        ).setScale(2, BigDecimal.ROUND_HALF_UP).toString();
                        tv_thirty_balance.setText(balance_str2);
                        String balance_str3 = new BigDecimal(balanceResult.getAll_order() + ""
                        ).setScale(2, BigDecimal.ROUND_HALF_UP).toString();
                        tv_history_balance.setText(balance_str3);
                        //设置余额导入参数
                        BigDecimal bg1 = new BigDecimal(balanceResult.getBalance() +"").setScale(2,
                                BigDecimal.ROUND_HALF_UP);//设置保留几位小数
                        // Stored both locally and globally so a withdrawal started later uses the
                        // latest fetched amounts.
                        balance = bg1.toString();
                        MyApplication.wx_balance = bg1.toString();
                        MyApplication.wx_cashBalance = cashBalance;
                    }

                    // Errors and failures leave the last shown amounts and stored values
                    // unchanged.
                    @Override
                    public void onError(String errorCode, String message) {
                    }

                    @Override
                    public void onNetError() {
                    }
                });
            }

            @Override
            public void onFailure(Call<BaseResult> call, Throwable throwable) {
            }
        });
    }
    public void initPop(){
        View view = View.inflate(mBaseActivity, R.layout.pop_window,null);
        // Focusable plus outside-touchable lets a tap outside the popup dismiss it.
        pop = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT,true);
        pop.setOutsideTouchable(true);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hide/show switches do not trigger onResume, so the reload also runs here when the
        // fragment becomes visible.
        if (!hidden){
            getMoney();
        }
    }
    /**
     *     判断能否提现
     * */
    private void canCashToday(){
        // Dismissed in onComplete, and only if it is still showing.
        dialog.show();
        CanCashTodayParams param = new CanCashTodayParams();
        // Id and user type must be numeric strings here; Integer.parseInt throws otherwise.
        param.setUserid(Integer.parseInt(MyApplication.getInstance().getId()));
        param.setUser_type(Integer.parseInt(MyApplication.getInstance().getUser_type()));
        param.initAccesskey();
        DataServiceHandler.Instance().handle(param, new DataServiceCallBack<BaseResult>() {
            @Override
            public Call<BaseResult> onCall(DataService dataService, Map<String, Object> map) {
                return dataService.canCashToday(map);
            }

            @Override
            protected void onComplete() {
                if (dialog.isShowing())dialog.dismiss();
            }

            @Override
            protected void onDataResult(BaseResult baseResult) {

                // Only canCashState 1 allows a withdrawal; any other value shows the notice dialog
                // instead.
                CanCashResult canCashResult = new Gson().fromJson(baseResult.getResult(),CanCashResult.class);
                //判断是否能够提现
                if(canCashResult.getCanCashState() == 1){
                    //判断是否安装微信
                    if (CommonUtils.isWeixinAvilible(mBaseActivity)) {
                        //设置参数(提现需要)
                        MyApplication.isSwitchCash = true;
                        // Together with isSwitchCash above, these globals are set before the
                        // WeChat request because its result arrives asynchronously, outside this
                        // fragment.
                        MyApplication.isWxLogin = false;
                        MyApplication.wx_balance = balance;
                        MyApplication.wx_cashBalance = cashBalance;
                        MyApplication.recordIds = recordIds;
                        //导入微信sdk登录
                        doLoginByWechat();
                    }else {
                        ToastUtil.show(mBaseActivity, "您未安装微信");
                    }
                }else {
                    // This local NoticeDialog shadows the LoadingDialog field, which is dismissed
                    // separately in onComplete.
                    NoticeDialog dialog = new NoticeDialog(mBaseActivity);
                    dialog.setNoticeListener(new NoticeDialog.NoticeListener() {
                        @Override
                        public void doNoticeListener(Dialog dialog) {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                    dialog.setStr("提现失败", "非提现日不可提现，请在每周二进行提现操作");
                }
            }
        });
    }
}
