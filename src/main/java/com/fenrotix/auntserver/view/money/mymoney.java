/*
 * Shows the user's total and withdrawable balance, with entries to the history list, bank
 * withdrawal, settings and transfer screens. Each time the screen resumes, it posts a page-1
 * balance record request and parses the reply into ResultBean, rounding both balances to two
 * decimals. The rounded strings are displayed, kept in fields for the withdrawal screen, and
 * copied into static fields of MyApplication. The history and withdrawal entries start disabled
 * and are enabled only after a successful reply.
 */
package com.fenrotix.auntserver.view.money;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.fenrotix.auntserver.Data.Model.BalanceValue;
import com.fenrotix.auntserver.MyApplication;
import com.fenrotix.auntserver.R;
import com.fenrotix.auntserver.Result.BaseResult;
import com.fenrotix.auntserver.Result.ResultHandler;
import com.fenrotix.auntserver.Utils.CommonUtils;
import com.fenrotix.auntserver.Utils.injects.ContentView;
import com.fenrotix.auntserver.Utils.injects.ViewById;
import com.fenrotix.auntserver.params.BalanceParams;
import com.fenrotix.auntserver.view.aunt.SettingActivity;
import com.fenrotix.auntserver.view.base.BaseInjectActivity;
import com.fenrotix.auntserver.view.base.MainActivity;
import com.fenrotix.auntserver.view.company.CompanyAuntActivity;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

@ContentView(R.layout.activity_mymoney)
public class mymoney extends BaseInjectActivity {
    @ViewById(R.id.cashbalance_tv)
    private TextView cashbalance_tv;
    @ViewById(R.id.history_money)
    private LinearLayout history_money;
    @ViewById(R.id.transfer_money)
    private LinearLayout ll_transfer_money;
    @ViewById(R.id.money_to_bank)
    private LinearLayout money_to_bank;
    @ViewById(R.id.setting)
    private TextView setting;
    @ViewById(R.id.tv_money)
    private TextView tv_money;
    @ViewById(R.id.textView2)
    private TextView textView2;
    private String json;
    /**
     * Total and withdrawable balance as two-decimal strings. Both are empty until the first
     * successful reply, and both are passed to Money_to_bank.
     */
    private String balance="";
    private String cashBalance="";

    @Override
    protected void addListeners() {
        super.addListeners();
        // Kept disabled until getMoney succeeds, so Money_to_bank never opens with the empty
        // initial balance strings.
        history_money.setEnabled(false);
        money_to_bank.setEnabled(false);
        history_money.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(mymoney.this,history_money.class);
                intent.putExtra("json",json);
                startActivity(intent);
            }
        });
        money_to_bank.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The extra keys are "blance" and "cashBalance", and the receiving screen must
                // read the same spelling.
                Intent intent=new Intent(mymoney.this,Money_to_bank.class).putExtra("blance",balance).putExtra("cashBalance",cashBalance);
                startActivity(intent);
            }
        });
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mymoney.this,SettingActivity.class));
            }
        });
        ll_transfer_money.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent2=new Intent(mymoney.this, CompanyAuntActivity.class);
                intent2.putExtra("from","CompanyHomepageFragment");
                intent2.putExtra("goal","2");
                startActivity(intent2);
            }
        });
    }
    /**
     * Gson target for the result payload. Only balance and cashbalance are read here, both as
     * floats.
     */
    private class ResultBean extends BaseResult {
        private float cashbalance;
        private float balance;
        private List<BalanceValue> balanceList;

        public float getCashbalance() {
            return cashbalance;
        }

        public void setCashbalance(float cashbalance) {
            this.cashbalance = cashbalance;
        }

        public float getBalance() {
            return balance;
        }

        public void setBalance(float balance) {
            this.balance = balance;
        }

        public List<BalanceValue> getBalanceList() {
            return balanceList;
        }

        public void setBalanceList(List<BalanceValue> balanceList) {
            this.balanceList = balanceList;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The hint text is hidden on each resume and shown again only when this resume's request
        // succeeds.
        textView2.setVisibility(View.GONE);
        // Returning from any screen opened here triggers onResume, so the balances are fetched
        // again.
        getMoney();
    }

    private void getMoney() {
        GetBalanceRecord getBalanceRecord = CommonUtils.buildRetrofit("https://www.aunt-service.example/auntapi/",mBaseActivity)
                .create(GetBalanceRecord.class);
        BalanceParams params=new BalanceParams();
        params.setUserid(MyApplication.getInstance().getId());
        params.setUser_type(""+MyApplication.getInstance().getUser_type());
        // Always page 1, because this screen reads only the balance totals from the reply.
        params.setPage("1");
        params.initAccesskey();
        getBalanceRecord.getBalanceRecord(CommonUtils.getPostMap(params)).enqueue(new Callback<BaseResult>() {
            @Override
            public void onResponse(Call<BaseResult> call, Response<BaseResult> response) {
                ResultHandler.Handle(mBaseActivity, response.body(), new ResultHandler.OnHandleListener<BaseResult>() {
                    @Override
                    public void onSuccess(BaseResult result) {
                        textView2.setVisibility(View.VISIBLE);
                        ResultBean myFBean = new Gson().fromJson(result.getResult(), ResultBean.class);
                        // The float is turned into a string first, so BigDecimal starts from its
                        // short decimal form rather than the exact binary value. For example,
                        // 12.345f gives "12.345", which rounds half up to 12.35.
                        BigDecimal bd = new BigDecimal(""+myFBean.getBalance()).setScale(2, BigDecimal.ROUND_HALF_UP);
                        balance = bd.toString();
                        BigDecimal bd2 = new BigDecimal(""+myFBean.getCashbalance()).setScale(2, BigDecimal.ROUND_HALF_UP);
                        cashBalance = bd2.toString();

                        // bd2 always prints two decimals: a balance of 30 becomes "30.00".
                        cashbalance_tv.setText("可提现余额" + bd2 + "元");
                        // The rounded strings are stored in static fields of MyApplication, where
                        // code outside this screen can read them.
                        MyApplication.wx_balance = balance;
                        MyApplication.wx_cashBalance = cashBalance;

                        tv_money.setText(bd.toString());
                        history_money.setEnabled(true);
                        money_to_bank.setEnabled(true);
                    }

                    // Errors, network errors and transport failures all do nothing, so the entries
                    // stay disabled and the hint stays hidden until the next resume.
                    @Override
                    public void onError(String error_code, String error_msg) {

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

    private interface GetBalanceRecord {
        @POST("user/getBalanceRecord")
        @FormUrlEncoded
        Call<BaseResult> getBalanceRecord(@FieldMap Map<String, Object> params);
    }

    /**
     * Back opens MainActivity with a money extra of 1 instead of calling the default handler, so
     * the back key does not finish this activity; only btnBack does.
     */
    @Override
    public void onBackPressed() {
        Intent intent=new Intent(mymoney.this, MainActivity.class).putExtra("money",1);
        startActivity(intent);
    }
}
