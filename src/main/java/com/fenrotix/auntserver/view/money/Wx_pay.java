package com.fenrotix.auntserver.view.money;

import android.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrotix.auntserver.MyApplication;
import com.fenrotix.auntserver.R;
import com.fenrotix.auntserver.Result.BaseResult;
import com.fenrotix.auntserver.Result.ResultHandler;
import com.fenrotix.auntserver.Utils.CommonUtils;
import com.fenrotix.auntserver.Utils.injects.ContentView;
import com.fenrotix.auntserver.Utils.injects.ViewById;
import com.fenrotix.auntserver.params.doCashParams;
import com.fenrotix.auntserver.view.base.BaseInjectActivity;
import com.fenrotix.auntserver.view.dialog.CashSuccessDialog;
import com.fenrotix.auntserver.view.dialog.ServiceCompleteDialog;
import com.fenrotix.auntserver.view.dialog.WxErrorDialog;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

@ContentView(R.layout.activity_wx_pay) public class Wx_pay extends BaseInjectActivity {
  @ViewById(R.id.moneylogo) private TextView moneyLogo;
  @ViewById(R.id.btn_pay) private Button btn_pay;
  @ViewById(R.id.cash_count) private TextView cash_count;
  @ViewById(R.id.my_mon) private TextView mymon;
  private String balance = "0";// 总金额
  private String cashBalance = "0";// 可取金额
  private AlertDialog alert = null;
  private AlertDialog.Builder builder = null;
  private String unionid;
  View view_custom;
  @ViewById(R.id.id_we_chat_name) private TextView id_we_chat_name;
  private ServiceCompleteDialog dialog;
  /**
   * Time in milliseconds of the last tap that passed the positive-amount check; it stays zero
   * until the first such tap.
   */
  private long clickTime;
  /**
   * Read from the "recordids" extra and sent unchanged as the request's record ids.
   */
  private String recordIds;

  @Override protected void getIntentData() {
    super.getIntentData();
    // The extra keys are spelled "blance" and "cashBlance", so the sender must use the same
    // spelling; a missing extra sets the field to null instead of the "0" default.
    balance = getIntent().getStringExtra("blance");
    cashBalance = getIntent().getStringExtra("cashBlance");
    unionid = getIntent().getStringExtra("unionid");
    recordIds = getIntent().getStringExtra("recordids");
  }

  @Override protected void addListeners() {
    super.addListeners();
    btn_pay.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        long nowTime = Calendar.getInstance().getTimeInMillis();
        // When CommonUtils.isEmpty reports the amount empty, the tap does nothing at all.
        if (!CommonUtils.isEmpty(cashBalance)) {
          BigDecimal bigDecimal_cashBlance = new BigDecimal(cashBalance);
          // The amount is rounded to two places before the comparison, so 0.004 becomes 0.00 and
          // counts as nothing to withdraw, which shows the error dialog.
          bigDecimal_cashBlance = bigDecimal_cashBlance.setScale(2, BigDecimal.ROUND_HALF_UP);
          if (bigDecimal_cashBlance.compareTo(new BigDecimal("00.00")) <= 0) {
            new WxErrorDialog(Wx_pay.this).show();
          } else {
            // A request starts only on the first tap or when more than 1000 ms have passed since
            // the previous tap. For example, taps at 5000 and 5800 ms send one request. clickTime
            // is updated even for ignored taps, so tapping every 900 ms keeps being blocked.
            if (clickTime == 0 || (nowTime - clickTime) > 1000) {
              btn_pay.setEnabled(false);
              todoCash();
            }
            clickTime = nowTime;
          }
        }
      }
    });
  }

  @Override protected void initViews() {
    super.initViews();
    cash_count.setText(cashBalance);
  }

  @Override protected void onResume() {
    super.onResume();
    // Empty strings become "0.00" on every resume, after initViews has already put the raw value
    // into cash_count.
    if (cashBalance.equals("")) cashBalance = "0.00";
    if (balance.equals("")) balance = "0.00";
    mymon.setText("剩余金额" + balance + "元" + "" + ",可提现余额" + cashBalance + "元");
  }

  private void todoCash() {
    // A new Retrofit service is built for every request.
    doCash cashService = CommonUtils.buildRetrofit("https://api.service.example/auntapi/", mBaseActivity).create(doCash.class);
    doCashParams params = new doCashParams();
    params.setUserid(MyApplication.getInstance().getId() + "");
    params.setUser_type(MyApplication.getInstance().getUser_type() + "");
    // The type is always "2", which the comment in Zfb_pay lists as WeChat.
    params.setType("2");
    // A leading dot is padded with a zero, so ".5" is sent as "0.5"; other values are sent as
    // stored, without rounding.
    if (cashBalance.charAt(0) == '.') {
      params.setCount("0" + cashBalance);
    } else {
      params.setCount(cashBalance);
    }
    params.setRecordids(recordIds);
    params.setWx_id(unionid);
    params.initAccesskey();
    cashService.doCash(CommonUtils.getPostMap(params)).enqueue(new Callback<BaseResult>() {
      @Override public void onResponse(Call<BaseResult> call, Response<BaseResult> response1) {
        // ResultHandler picks the listener method from the body, which Retrofit leaves null for a
        // non-2xx response.
        ResultHandler.Handle(mBaseActivity, response1.body(), new ResultHandler.OnHandleListener<BaseResult>() {
          @Override public void onSuccess(BaseResult response) {
            btn_pay.setEnabled(true);
            // Only code "1" updates the balances and shows the success dialog; any other code
            // reaching onSuccess just turns the button back on.
            if (response.getCode().equals("1")) {
              JSONObject jsonObject = null;
              try {
                jsonObject = new JSONObject(response.getResult());
                Log.i("czx", response.getResult());
                // The server values are rounded to 2 decimals, half up.
                // For example, 12.345 becomes 12.35.
                BigDecimal bigDecimal = new BigDecimal(jsonObject.get("balance").toString());
                bigDecimal = bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP);
                balance = bigDecimal.toString();
                BigDecimal bigDecimal1 = new BigDecimal(jsonObject.get("cashbalance").toString());
                bigDecimal1 = bigDecimal1.setScale(2, BigDecimal.ROUND_HALF_UP);
                cashBalance = bigDecimal1.toString();
                mymon.setText("剩余金额" + balance + "元" + "" + ",可提现余额" + cashBalance + "元");
                MyApplication.wx_balance = balance;
                MyApplication.wx_cashBalance = cashBalance;
              } catch (JSONException e) {
                e.printStackTrace();
              }
              CashSuccessDialog dialog = new CashSuccessDialog(Wx_pay.this);
              dialog.setCanceledOnTouchOutside(false);
              dialog.show();
            }
          }

          @Override public void onNetError() {
            btn_pay.setEnabled(true);
          }

          // The failure dialog with the server message appears only when the code is non-empty;
          // otherwise the button is simply turned back on.
          @Override public void onError(String code, String msg) {
            btn_pay.setEnabled(true);
            if (!CommonUtils.isEmpty(code)) {
              // The dialog is kept in a field so that the click listener can dismiss it.
              dialog = new ServiceCompleteDialog(Wx_pay.this);
              dialog.show();
              dialog.setTitle("提现失败");
              dialog.setContentString(msg);
              dialog.setListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                  dialog.dismiss();
                }
              });
            }
          }
        });
      }

      // A transport failure shows only a toast, and the amount is kept so the user can retry.
      @Override public void onFailure(Call<BaseResult> call, Throwable t) {
        btn_pay.setEnabled(true);
        Toast.makeText(Wx_pay.this, "网络连接失败请稍后再试", Toast.LENGTH_SHORT).show();
      }
    });
  }

  private interface doCash {
    @FormUrlEncoded @POST("user/cash") Call<BaseResult> doCash(@FieldMap Map<String, Object> map);
  }
}
