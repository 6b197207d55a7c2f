package com.fenrotix.auntserver.view.money;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrotix.auntserver.Data.Model.AliInfo;
import com.fenrotix.auntserver.MyApplication;
import com.fenrotix.auntserver.R;
import com.fenrotix.auntserver.Result.BaseResult;
import com.fenrotix.auntserver.Result.ResultHandler;
import com.fenrotix.auntserver.Utils.CommonUtils;
import com.fenrotix.auntserver.Utils.IshaveApp;
import com.fenrotix.auntserver.Utils.ToastUtil;
import com.fenrotix.auntserver.Utils.injects.ContentView;
import com.fenrotix.auntserver.Utils.injects.ViewById;
import com.fenrotix.auntserver.params.doCashParams;
import com.fenrotix.auntserver.view.base.BaseInjectActivity;
import com.fenrotix.auntserver.view.dialog.LoadingDialog;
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

@ContentView(R.layout.activity_zfb_pay1) public class Zfb_pay extends BaseInjectActivity {
  private String balance = "0";// 总金额
  private String cashBalance = "0";// 可取金额
  @ViewById(R.id.id_zfb) private TextView id_zfb;
  @ViewById(R.id.my_mon) private TextView mymon;
  @ViewById(R.id.btn_pay) private Button btn_pay;
  @ViewById(R.id.cash_count) private TextView cash_count;
  @ViewById(R.id.right_logo) private ImageView right_logo;
  private String name;
  private String zfbname;
  private ServiceCompleteDialog dialog;
  /**
   * Time in milliseconds of the last tap that passed the positive-amount check; it stays zero
   * until the first such tap.
   */
  private long clickTime;
  @ViewById(R.id.change) private TextView change;
  @ViewById(R.id.moneylogo) private TextView moneylogo;
  /**
   * Raw result string of the last successful withdrawal.
   */
  private String json;
  /**
   * Created on each accepted tap and dismissed by the callbacks that end the request.
   */
  private LoadingDialog loadingDialog;
  /**
   * Defaults to empty, but a missing "recordids" extra sets it to null in getIntentData.
   */
  private String recordIds = "";
  //支付账号类型 1:支付宝 2:微信
  private int UIType = 0;
  /**
   * Fallback texts shown by onResume while no account is linked; once an account is found, both
   * are replaced.
   */
  private String accountText = "您还没有绑定账号";
  private String changeText = "新增";

  @Override protected void getIntentData() {
    super.getIntentData();
    balance = getIntent().getStringExtra("blance");
    cashBalance = getIntent().getStringExtra("cashBlance");
    recordIds = getIntent().getStringExtra("recordids");
    Log.i("TAG", "getIntentData:blance " + balance);
    Log.i("TAG", "getIntentData:blance " + balance);
    Log.i("TAG", "getIntentData:blance " + balance);
  }

  @Override protected void addListeners() {
    super.addListeners();
    btn_pay.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        long nowTime = Calendar.getInstance().getTimeInMillis();
        if (!CommonUtils.isEmpty(cashBalance)) {
          BigDecimal bigDecimal_cashBlance = new BigDecimal(cashBalance);
          bigDecimal_cashBlance = bigDecimal_cashBlance.setScale(2, BigDecimal.ROUND_HALF_UP);
          if (bigDecimal_cashBlance.compareTo(new BigDecimal("00.00")) <= 0) {
            new WxErrorDialog(Zfb_pay.this).show();
          } else {
            // The same throttle as the pay check: with taps at 5000 and 5800 ms, only the first
            // starts a request, and every tap moves clickTime forward.
            if (clickTime == 0 || (nowTime - clickTime) > 1000) {
              btn_pay.setEnabled(false);
              // A new loading dialog is made for each request, and the callbacks dismiss whichever
              // one the field holds.
              loadingDialog = new LoadingDialog(Zfb_pay.this);
              loadingDialog.show();

              todoCash();
            }
            clickTime = nowTime;
          }
        }
      }
    });
    change.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        Intent intent = new Intent(Zfb_pay.this, ChangeZfbid.class);
        // The type is passed as a string such as "1", or "0" when no account is linked.
        intent.putExtra("type", UIType+"");
        startActivity(intent);
      }
    });
  }

  @Override protected void initViews() {
    super.initViews();
  }

  @Override protected void onResume() {
    super.onResume();
    // User type "0" reads the personal profile and any other type reads the company profile; both
    // branches handle the AliInfo the same way.
    if (MyApplication.getInstance().getUser_type().equals("0")) {
      AliInfo alipay = MyApplication.getmUserInfo(getApplicationContext()).getAliInfo();
      if(alipay!=null){
        UIType = alipay.getType();
        accountText = IshaveApp.passString(alipay.getAccount()) + "(" + alipay.getName() + ")";
        changeText = "更换";
      }
    } else {
      AliInfo alipay = MyApplication.getmCompanyInfo(getApplicationContext()).getAliInfo();
      if(alipay!=null){
        UIType = alipay.getType();
        accountText = IshaveApp.passString(alipay.getAccount()) + "(" + alipay.getName() + ")";
        changeText = "更换";
      }
    }
    id_zfb.setText(accountText);
    change.setText(changeText);
    // Types other than 1 and 2 leave the image view unchanged.
    if(UIType==1){
      right_logo.setImageResource(R.mipmap.alpay);
    }else if(UIType==2){
      right_logo.setImageResource(R.mipmap.wx_pay);
    }

    // cash_count is set here on every resume, after empty amounts have become "0.00".
    if (cashBalance.equals("")) cashBalance = "0.00";
    if ("".equals(balance)) balance = "0.00";
    mymon.setText("剩余金额" + balance + "元" + "" + ",可提现余额" + cashBalance + "元");
    cash_count.setText(cashBalance);
  }

  private void todoCash() {
    doCash cashService = CommonUtils.buildRetrofit("https://api.service.example/auntapi/", mBaseActivity).create(doCash.class);
    doCashParams params = new doCashParams();
    params.setUserid(MyApplication.getInstance().getId() + "");
    params.setUser_type(MyApplication.getInstance().getUser_type() + "");
    // The payout type comes from the linked account, for example 1 for Alipay or 2 for WeChat, and
    // is "0" when none was found.
    params.setType(UIType + "");
    params.setRecordids(recordIds);
    // A leading dot is padded with a zero, so ".75" is sent as "0.75"; the value is not rounded.
    if (cashBalance.charAt(0) == '.') {
      params.setCount("0" + cashBalance);
    } else {
      params.setCount(cashBalance);
    }
    params.initAccesskey();
    cashService.doCash(CommonUtils.getPostMap(params)).enqueue(new Callback<BaseResult>() {
      @Override public void onResponse(Call<BaseResult> call, Response<BaseResult> response1) {
        // ResultHandler picks the listener method from the body, which Retrofit leaves null for a
        // non-2xx response.
        ResultHandler.Handle(mBaseActivity, response1.body(), new ResultHandler.OnHandleListener<BaseResult>() {
          @Override public void onSuccess(BaseResult response) {
            // The server message is shown as a toast on every success callback, whatever the code.
            ToastUtil.show(getApplicationContext(), response.getMessage() + "");
            if (response.getCode().equals("1")) {
              json = response.getResult();
              JSONObject jsonObject = null;
              try {
                jsonObject = new JSONObject(response.getResult());
                // The values are rounded to 2 decimals, half up. For
                // example, 3.1 becomes 3.10.
                BigDecimal bigDecimal = new BigDecimal(jsonObject.get("balance").toString().trim());
                bigDecimal = bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP);
                balance = bigDecimal.toString();
                BigDecimal bigDecimal1 = new BigDecimal(jsonObject.get("cashbalance").toString().trim());
                bigDecimal1 = bigDecimal1.setScale(2, BigDecimal.ROUND_HALF_UP);
                cashBalance = bigDecimal1.toString();
                mymon.setText("剩余金额" + balance + "元" + "" + ",可提现余额" + cashBalance + "元");
              } catch (JSONException e) {
                e.printStackTrace();
              }
              // These static copies are written even after a JSONException, and then hold the
              // previous or partly updated values.
              MyApplication.wx_cashBalance = cashBalance;
              MyApplication.wx_balance = balance;
              loadingDialog.dismiss();
              btn_pay.setEnabled(true);
              // Reports result code 1 with the extra BACK set to true to an activity that started
              // this one for a result, then closes this screen instead of showing a success
              // dialog.
              setResult(1, new Intent().putExtra("BACK", true));
              finish();
            }
          }

          // A network error only closes the loading dialog and turns the pay button back on.
          @Override public void onNetError() {
            loadingDialog.dismiss();
            btn_pay.setEnabled(true);
          }

          @Override public void onError(String code, String msg) {
            loadingDialog.dismiss();
            btn_pay.setEnabled(true);
            // The failure dialog with the server message appears only for a non-empty code; the
            // field lets its click listener dismiss it.
            if (!CommonUtils.isEmpty(code)) {
              dialog = new ServiceCompleteDialog(Zfb_pay.this);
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

      // A transport failure shows a toast and keeps the amount so the user can retry.
      @Override public void onFailure(Call<BaseResult> call, Throwable t) {
        loadingDialog.dismiss();
        btn_pay.setEnabled(true);
        Toast.makeText(Zfb_pay.this, "网络连接失败,请稍后再试", Toast.LENGTH_SHORT).show();
      }
    });
  }

  /**
   * Results delivered to this activity are ignored, and super is not called.
   */
  @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
  }

  private interface doCash {
    @FormUrlEncoded @POST("user/cash") Call<BaseResult> doCash(@FieldMap Map<String, Object> map);
  }
}
