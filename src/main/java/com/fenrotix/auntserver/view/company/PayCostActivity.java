/*
 * Shows the amount due on one service order and takes it through payment. Intent extras name the
 * order, and requestOnCreate picks a pricing endpoint by category id (per day or per visit, or per
 * month); the reply fills the fee rows and sets the price and payMonth fields. The pay button
 * either opens PayActivity to choose a payment type or, when price is not above zero, pays at once
 * with type "0". pay or payMonth then starts an Alipay or WeChat payment, or shows the success
 * dialog. For monthly orders, a coupon choice or a month count picked in a date picker changes the
 * displayed total before paying.
 */
package com.fenrotix.auntserver.view.company;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.fenrotix.auntserver.Data.Model.BookOrderInfo;
import com.fenrotix.auntserver.Data.Model.MaintenanceFee;
import com.fenrotix.auntserver.Data.Model.OrderPayInfo;
import com.fenrotix.auntserver.Data.Model.PayInfo;
import com.fenrotix.auntserver.MyApplication;
import com.fenrotix.auntserver.R;
import com.fenrotix.auntserver.Result.BaseResult;
import com.fenrotix.auntserver.Result.GetPayResult;
import com.fenrotix.auntserver.Result.ResultHandler;
import com.fenrotix.auntserver.Utils.CommonUtils;
import com.fenrotix.auntserver.Utils.pickerview.TimePickerView;
import com.fenrotix.auntserver.params.PayOrderParams;
import com.fenrotix.auntserver.params.PayParams;
import com.fenrotix.auntserver.pay.AliPayResult;
import com.fenrotix.auntserver.view.base.BaseActivity;
import com.fenrotix.auntserver.view.dialog.LoadingDialog;
import com.fenrotix.auntserver.view.dialog.StartOrderDialog;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * 服务费用支付
 */

public class PayCostActivity extends BaseActivity {

    private FrameLayout back;

    /**
     * Set to this activity in findViews and used as the Context for Retrofit, toasts, dialogs and
     * the WeChat API; aliPay casts it back to BaseActivity.
     */
    private Context context;
    private ScrollView scrollView;

    /**
     * Value views for the fee rows; each one with a "_t" twin on the next line is the label of
     * that row and is hidden or shown together with it.
     */
    private TextView title_name, tv_price, tv_service_time, tv_service_people, tv_service_money, tv_deposit_price, tv_other_pirce, tv_tip_price, pay_tv;
    private TextView tv_service_time_t, tv_service_people_t, tv_service_money_t, tv_deposit_price_t, tv_tip_price_t, tv_other_pirce_t;
    private RelativeLayout rl_middle_container;
    /**
     * 支付方式
     */
    private String pay_type;
    /**
     * Order id from the intent; it is sent with every request and passed to the coupon list and
     * the success dialog.
     */
    private String orderid;
    /**
     * Numeric string from the intent, parsed with Integer.valueOf in several places. Ids up to 13
     * take the per-day/visit endpoints (payOrder, pay) and larger ids the monthly ones
     * (payOrderMonth, payMonth).
     */
    private String categoryid;
    /**
     * Only compared with "11" in payOrder, where it selects the repair-fee display; the intent
     * value replaces the empty default and may be null, which that check allows for.
     */
    private String state = "";
    /**
     * Only tested for null in initViews to decide whether the coupon row starts visible; its text
     * is never read.
     */
    private String coupon;
    private BookOrderInfo orderInfo;

    private RelativeLayout rl_time;
    private TextView tv_pay_time;
    private RelativeLayout rl_coupon;
    private TextView tv_pay_coupon;
    /**
     * Coupon chosen in CouponListActivity; an empty value means no coupon, and pay and payMonth
     * only send it when it is non-empty. Picking a new month count clears it.
     */
    private String couponid = "";

    private RelativeLayout rl_beizhu;
    private EditText et_beizhu;

    private LoadingDialog dialog;
    /**
     * Number of months the order covers, from the monthly reply. While it is 0 the month row
     * ignores clicks, and it also bounds the last selectable day in the picker.
     */
    private int month = 0;

    private TextView servername_tv;

    private OrderPayInfo payInfo;


    /**
     * Amount the pay button compares against zero. It is set from the pricing reply or the month
     * picker, but the coupon result only changes the displayed text, so it keeps the pre-coupon
     * amount.
     */
    private double price;
    private double deposit_price;
    private double tip_price;
    private double other_pirce;
    /**
     * Monthly fields copied from payInfo in payOrderMonth so that the month picker can recompute
     * the total later without another request.
     */
    private double unit_price;
    /**
     * When 1 on a multi-month order, the first load charges a single month's unit price; any other
     * value charges all months at once and locks the month row.
     */
    private int singlepay;
    /**
     * Month count sent as the month parameter of payMonth. It is 1 by default, 0 for packaged
     * orders or orders with no months, and otherwise the day picked in the month picker.
     */
    private int payMonth = 1;

    private TextView tv_service_coupon;

    @Override
    protected void getIntentData() {
        super.getIntentData();
        orderid = getIntent().getStringExtra("orderid");
        categoryid = getIntent().getStringExtra("categoryid");
        state = getIntent().getStringExtra("state");
        coupon = getIntent().getStringExtra("coupon");
    }

    @Override
    protected void findViews(Bundle savedInstanceState) {
        super.findViews(savedInstanceState);
        context = this;
        setContentView(R.layout.activity_serve_cost_pay);
        back = (FrameLayout) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        scrollView = (ScrollView) findViewById(R.id.scrollView);
        title_name = (TextView) findViewById(R.id.title_name);
        tv_price = (TextView) findViewById(R.id.tv_price);
        tv_service_time = (TextView) findViewById(R.id.tv_service_time);
        tv_service_people = (TextView) findViewById(R.id.tv_service_people);
        tv_service_money = (TextView) findViewById(R.id.tv_service_money);
        tv_deposit_price = (TextView) findViewById(R.id.tv_deposit_price);
        tv_tip_price = (TextView) findViewById(R.id.tv_tip_price);
        tv_other_pirce = (TextView) findViewById(R.id.tv_other_pirce);

        tv_service_time_t = (TextView) findViewById(R.id.tv_service_time_t);
        tv_service_people_t = (TextView) findViewById(R.id.tv_service_people_t);
        tv_service_money_t = (TextView) findViewById(R.id.tv_service_money_t);
        tv_deposit_price_t = (TextView) findViewById(R.id.tv_deposit_price_t);
        tv_tip_price_t = (TextView) findViewById(R.id.tv_tip_price_t);
        tv_other_pirce_t = (TextView) findViewById(R.id.tv_other_pirce_t);

        rl_time = (RelativeLayout) findViewById(R.id.rl_time);
        tv_pay_time = (TextView) findViewById(R.id.tv_pay_time);
        rl_coupon = (RelativeLayout) findViewById(R.id.rl_coupon);
        tv_pay_coupon = (TextView) findViewById(R.id.tv_pay_coupon);

        rl_beizhu = (RelativeLayout) findViewById(R.id.rl_beizhu);
        et_beizhu = (EditText) findViewById(R.id.et_beizhu);

        pay_tv = (TextView) findViewById(R.id.pay_tv);
        scrollView.setVisibility(View.GONE);
        rl_middle_container = (RelativeLayout) findViewById(R.id.rl_middle_container);
        // Only payOrder and payOrderMonth show and dismiss this dialog; pay and payMonth run
        // without it.
        dialog = new LoadingDialog(this);
    }

    @Override
    protected void initViews() {
        super.initViews();
        if (coupon != null) {
            rl_coupon.setVisibility(View.VISIBLE);
        } else {
            rl_coupon.setVisibility(View.GONE);
        }
    }

    @Override
    protected void requestOnCreate() {
        super.requestOnCreate();
        // 请求网络接口

        if (Integer.valueOf(categoryid) <= 13) {
            // The month row is only meaningful for monthly orders, so it is hidden before the
            // per-day/visit request starts.
            rl_time.setVisibility(View.GONE);
            payOrder(orderid);
        } else {
            rl_time.setVisibility(View.VISIBLE);
            payOrderMonth(orderid);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (MyApplication.getInstance().getPay().equals("true")) {
            MyApplication.getInstance().savePay("");
            StartOrderDialog dialog = new StartOrderDialog(context, orderid, "支付成功");
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }
    }

    @Override
    protected void addListeners() {
        super.addListeners();
        // Month row click: opens a day picker whose day-of-month stands for the number of months
        // to pay for, limited to 1..month of the current calendar month.
        rl_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With month 0 (no monthly data, or a packaged order), clicks on the row do
                // nothing.
                if (month != 0) {
                    Calendar startDate = Calendar.getInstance();
                    // Range starts on the 1st of the current month and ends on day `month` of it,
                    // so the selectable days run from 1 to month. A month larger than the days in
                    // the current month is left to Calendar's lenient rollover.
                    startDate.set(startDate.get(Calendar.YEAR), startDate.get(Calendar.MONTH), 1);

                    Calendar endDate = Calendar.getInstance();
                    endDate.set(endDate.get(Calendar.YEAR), endDate.get(Calendar.MONTH), month);

                    TimePickerView timePickerView = new TimePickerView.Builder(context, new TimePickerView.OnTimeSelectListener() {
                        @Override
                        public void onTimeSelect(Date date, View v) {
                            // Relies on the formatted string having a date and a time separated by
                            // one space, the date split by "-" with the day third and the time
                            // split by ":"; the hour and minute are parsed but not used
                            // afterwards.
                            String dateString = CommonUtils.getTimeFormat(date, "");

                            String[] dateAr = dateString.split(" ");

                            String[] md = dateAr[0].split("-");
                            String day = md[2];

                            String[] hm = dateAr[1].split("\\:");
                            String hour = hm[0];
                            String minute = hm[1];

                            int monthInt = Integer.parseInt(day);
                            int hourInt = Integer.parseInt(hour);
                            int minuteInt = Integer.parseInt(minute);

                            // The picked day becomes the month count. Only when every month is
                            // chosen are the deposit and other fees folded in; a partial choice
                            // charges months times unit price alone.
                            payMonth = monthInt;
                            if (payMonth == month) {
                                BigDecimal b1 = new BigDecimal("" + payMonth);
                                BigDecimal b2 = new BigDecimal("" + unit_price);
                                BigDecimal b3 = b1.multiply(b2);
                                BigDecimal b4 = new BigDecimal("" + deposit_price);
                                BigDecimal b5 = b3.subtract(b4);
                                BigDecimal b6 = new BigDecimal("" + other_pirce);
                                BigDecimal b7 = b5.add(b6);
                                // Example: payMonth 3, unit_price 1000, deposit_price 500,
                                // other_pirce 200 gives 3×1000−500+200 = 2700, shown as "2700.0"
                                // because floatValue is concatenated to a string. Building each
                                // BigDecimal from the string form keeps the digits that
                                // Double.toString prints.
                                tv_price.setText(b7.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue() + "");
                            } else {
                                BigDecimal b1 = new BigDecimal("" + payMonth);
                                BigDecimal b2 = new BigDecimal("" + unit_price);
                                BigDecimal b3 = b1.multiply(b2);
                                // Example: payMonth 2 of 3 with unit_price 1000 shows "2000.0",
                                // with no deposit deducted and no other fees added.
                                tv_price.setText(b3.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue() + "");
                            }
                            tv_pay_time.setText(payMonth + "月");
                            // price is re-read from the rounded text, so the zero check on the pay
                            // button sees exactly the displayed amount.
                            price = Double.parseDouble(tv_price.getText().toString());
                            // Any coupon is dropped because it was applied to the old total; the
                            // user must pick it again for the new month count.
                            couponid = "";
                            tv_pay_coupon.setText("");
                        }
                    }).setType(TimePickerView.Type.DAY)
                            .setContentSize(22)
                            .setDate(startDate)
                            .setRangDate(startDate, endDate)
                            .isCyclic(false)
                            .setLabel("年", "月", "", "时", "分", "秒")
                            .isCenterLabel(false)
                            .build();
                    timePickerView.show();
                }
            }
        });
        // Pay button: a positive price goes through PayActivity (request code 1) to pick a payment
        // type, and a zero or negative price skips it and pays with type "0", which the pay
        // callbacks treat as already paid.
        pay_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (price > 0) {
                    Intent intent = new Intent(PayCostActivity.this, PayActivity.class);
                    // Sends the displayed text rather than price, so a coupon deduction shown in
                    // tv_price reaches PayActivity.
                    intent.putExtra("prices", tv_price.getText().toString());
                    startActivityForResult(intent, 1);
                } else {
                    if (Integer.valueOf(categoryid) <= 13) {
                        pay("0", orderid);
                    } else {
                        payMonth("0", orderid, "" + payMonth);
                    }
                }
            }
        });

        rl_coupon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the coupon list for request code 2 with the current coupon, order and
                // month count, so the list can match coupons to the amount being paid.
                Intent intent = new Intent(PayCostActivity.this, CouponListActivity.class);
                intent.putExtra("couponid", couponid);
                intent.putExtra("orderid", orderid);
                intent.putExtra("payMonth", payMonth);
                startActivityForResult(intent, 2);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A missing or empty "type" extra ends the flow without any request, as a cancelled result
        // does.
        if (requestCode == 1 && resultCode == RESULT_OK && !CommonUtils.isEmpty(data.getStringExtra("type"))) {
            pay_type = data.getStringExtra("type");
            if (Integer.valueOf(categoryid) <= 13) {
                pay(pay_type, orderid);
            } else {
                payMonth(pay_type, orderid, "" + payMonth);
            }
        } else if (requestCode == 2 && resultCode == RESULT_OK) {
            couponid = data.getStringExtra("couponid");
            String discount = data.getStringExtra("discount");
            String condition = data.getStringExtra("condition");

            // Condition "0" labels the coupon as a cash coupon; any other condition labels it as a
            // discount coupon. In both cases the same subtraction follows.
            if (condition.equals("0")) {
                tv_pay_coupon.setText(discount + "元现金券");
            } else {
                tv_pay_coupon.setText(discount + "元优惠券");
            }

            // Subtracts from price, which the coupon result never changes, so choosing a second
            // coupon replaces the first deduction instead of adding to it. Example: price 350 with
            // discount "50" shows "300.0".
            BigDecimal b1 = new BigDecimal(price);
            BigDecimal b2 = new BigDecimal(discount);

            float newPrice = b1.subtract(b2).floatValue();

            // The total never goes below zero: with price 350 and discount "400" the display
            // becomes "0.0".
            if (newPrice < 0) {
                newPrice = 0;
            }

            tv_price.setText(newPrice + "");
        }
    }

    /**
     * 按天按次支付  请求网络
     *
     * @param orderid
     */
    private void payOrder(String orderid) {
        // Fetches pricing for per-day/visit orders. The reply's result string is parsed with Gson
        // into OrderPayResult; either the repair-fee layout or the regular fee rows are filled and
        // price is set.
        OrderPayService server = CommonUtils
                .buildRetrofit("https://api.example/auntapi/", mBaseActivity)
                .create(OrderPayService.class);

        PayOrderParams params = new PayOrderParams();
        params.setUserid(MyApplication.getInstance().getId() + "");
        params.setOrderid(orderid);
        params.setAccesstoken(MyApplication.getmCompanyInfo(mBaseActivity).getAccesstoken() + "");
        params.initAccesskey();

        // Shown before enqueueing and dismissed in both onResponse and onFailure, so it never
        // stays up after the call ends.
        dialog.show();

        server.payOrder(CommonUtils.getPostMap(params))
                .enqueue(new Callback<BaseResult>() {
                    @Override
                    public void onResponse(Call<BaseResult> call, Response<BaseResult> response) {
                        dialog.dismiss();
                        // The content is revealed even when the reply is an error, leaving
                        // whatever the layout shows by default.
                        scrollView.setVisibility(View.VISIBLE);
                        ResultHandler.Handle(mBaseActivity, response.body(), new ResultHandler.OnHandleListener<BaseResult>() {
                            @Override
                            public void onSuccess(BaseResult result) {
                                // An empty result string leaves every view untouched and price at
                                // 0, so the pay button would pay directly with type "0".
                                if (!CommonUtils.isEmpty(result.getResult())) {
                                    OrderPayResult orderPayResult = new Gson().fromJson(result.getResult(), OrderPayResult.class);
                                    payInfo = orderPayResult.getPayInfo();
                                    // Default price from payInfo; the repair branch below replaces
                                    // it with the maintenance fee.
                                    price = payInfo.getPrice();
                                    // Repair orders in state "11" show only the maintenance fee
                                    // and an optional category name; all other fee rows are
                                    // hidden.
                                    if (state != null && state.equals("11") && (categoryid.equals("3") || categoryid.equals("4") || categoryid.equals("7") || categoryid.equals("8") || categoryid.equals("9") || categoryid.equals("10") || categoryid.equals("11") || categoryid.equals("12") || categoryid.equals("13"))) {//维修 计算方式
                                        MaintenanceFee maintenanceFee = orderPayResult.getMaintenanceFee();
                                        price = maintenanceFee.getPrice();
                                        // toPlainString after scaling gives two decimals, e.g.
                                        // 88.5 shows as "88.50", unlike the floatValue formatting
                                        // used in the monthly paths.
                                        tv_price.setText(new BigDecimal(maintenanceFee.getPrice()).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString());
                                        title_name.setText("支付服务费用");
                                        if (!CommonUtils.isEmpty(maintenanceFee.getCategoryName())) {
                                            tv_service_time_t.setText("分类名称");
                                            tv_service_time.setText(maintenanceFee.getCategoryName() + "");
                                        } else {
                                            tv_service_time_t.setVisibility(View.GONE);
                                            tv_service_time.setVisibility(View.GONE);
                                        }

                                        tv_service_people_t.setVisibility(View.GONE);
                                        tv_service_money_t.setVisibility(View.GONE);
                                        tv_deposit_price_t.setVisibility(View.GONE);
                                        tv_tip_price_t.setVisibility(View.GONE);
                                        tv_other_pirce_t.setVisibility(View.GONE);

                                        tv_service_people.setVisibility(View.GONE);
                                        tv_service_money.setVisibility(View.GONE);
                                        tv_deposit_price.setVisibility(View.GONE);
                                        tv_tip_price.setVisibility(View.GONE);
                                        tv_other_pirce.setVisibility(View.GONE);
                                    } else if (categoryid.equals("1") || categoryid.equals("2") || categoryid.equals("8") || categoryid.equals("3") || categoryid.equals("4") || categoryid.equals("7") || categoryid.equals("8") || categoryid.equals("9") || categoryid.equals("10") || categoryid.equals("11") || categoryid.equals("12") || categoryid.equals("13") || categoryid.equals("5") || categoryid.equals("6")) {

                                        // Categories 10 to 13 hide the unit-fee and service-time
                                        // rows; the setText calls below still run, but on hidden
                                        // views.
                                        if (categoryid.equals("10") || categoryid.equals("11") || categoryid.equals("12") || categoryid.equals("13")) {
                                            tv_service_money_t.setVisibility(View.GONE);
                                            tv_service_money.setVisibility(View.GONE);
                                            tv_service_time_t.setVisibility(View.GONE);
                                            tv_service_time.setVisibility(View.GONE);
                                        }

                                        // 每天费用
                                        tv_service_money_t.setText("每" + CommonUtils.getUnit(categoryid + "") + "费用");
                                        // The unit text comes from CommonUtils.getUnit for the
                                        // category, so the same numbers read as days, visits or
                                        // other units depending on the id.
                                        tv_service_time.setText(payInfo.getServertime() + CommonUtils.getUnit(categoryid + ""));
                                        tv_service_people.setText(payInfo.getPeoplecount() + "人");
                                        tv_price.setText(new BigDecimal(payInfo.getPrice()).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString());

                                        // Rows for the unit fee, deposit, tip and other fees each
                                        // show only when their value is non-zero or positive;
                                        // otherwise the label and the value are both hidden.
                                        if (payInfo.getUnit_price() != 0) {
                                            tv_service_money.setText(payInfo.getUnit_price() + "元");
                                        } else {
                                            tv_service_money_t.setVisibility(View.GONE);
                                            tv_service_money.setVisibility(View.GONE);
                                        }
                                        if (payInfo.getDeposit_price() > 0) {
                                            tv_deposit_price_t.setVisibility(View.VISIBLE);
                                            tv_deposit_price.setVisibility(View.VISIBLE);
                                            tv_deposit_price.setText(payInfo.getDeposit_price() + "元");
                                        } else {
                                            tv_deposit_price_t.setVisibility(View.GONE);
                                            tv_deposit_price.setVisibility(View.GONE);
                                        }
                                        if (payInfo.getTip_price() > 0) {
                                            tv_tip_price_t.setVisibility(View.VISIBLE);
                                            tv_tip_price.setVisibility(View.VISIBLE);
                                            // The tip is marked as already paid, which matches
                                            // price here coming straight from payInfo.getPrice()
                                            // without adding the tip.
                                            tv_tip_price.setText(payInfo.getTip_price() + "元(已付)");
                                        } else {
                                            tv_tip_price_t.setVisibility(View.GONE);
                                            tv_tip_price.setVisibility(View.GONE);
                                        }
                                        if (payInfo.getOther_pirce() > 0) {
                                            tv_other_pirce_t.setVisibility(View.VISIBLE);
                                            tv_other_pirce.setVisibility(View.VISIBLE);
                                            tv_other_pirce.setText(payInfo.getOther_pirce() + "元");
                                        } else {
                                            tv_other_pirce_t.setVisibility(View.GONE);
                                            tv_other_pirce.setVisibility(View.GONE);
                                        }
                                    }

                                }
                            }

                            // Server errors and network errors are handled inside ResultHandler;
                            // nothing extra happens here, and the loading dialog was already
                            // dismissed.
                            @Override
                            public void onError(String message, String errorCode) {

                            }

                            @Override
                            public void onNetError() {

                            }
                        });
                    }

                    @Override
                    public void onFailure(Call<BaseResult> call, Throwable t) {
                        dialog.dismiss();
                        scrollView.setVisibility(View.VISIBLE);
                        // Transport failure only shows a toast; price stays 0 and no fee rows are
                        // filled.
                        Toast.makeText(mBaseActivity, "网络连接失败，请稍后再试", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * 按月支付  请求网络
     *
     * @param orderid
     */
    private void payOrderMonth(String orderid) {
        // Fetches pricing for monthly orders and stores the monthly inputs in fields so the month
        // picker can recompute later. order_type 0 is billed by month with a selectable count, and
        // any other value is a packaged price derived from service hours.
        OrderPayMonthService server = CommonUtils
                .buildRetrofit("https://api.example/auntapi/", mBaseActivity)
                .create(OrderPayMonthService.class);

        PayOrderParams payOrderParams = new PayOrderParams();
        payOrderParams.setUserid(MyApplication.getInstance().getId() + "");
        payOrderParams.setOrderid(orderid);
        payOrderParams.setAccesstoken(MyApplication.getmCompanyInfo(mBaseActivity).getAccesstoken() + "");
        payOrderParams.initAccesskey();
        dialog.show();

        server.payOrderMonth(CommonUtils.getPostMap(payOrderParams))
                .enqueue(new Callback<BaseResult>() {
                    @Override
                    public void onResponse(Call<BaseResult> call, Response<BaseResult> response) {
                        dialog.dismiss();
                        scrollView.setVisibility(View.VISIBLE);
                        ResultHandler.Handle(mBaseActivity, response.body(), new ResultHandler.OnHandleListener<BaseResult>() {
                            @Override
                            public void onSuccess(BaseResult result) {
                                Log.e("OrderListFragment", "onSuccess: ");
                                if (!CommonUtils.isEmpty(result.getResult())) {
                                    OrderPayResult orderPayResult = new Gson().fromJson(result.getResult(), OrderPayResult.class);
                                    payInfo = orderPayResult.getPayInfo();

                                    // The inline note says 1 means packaged and 0 not packaged;
                                    // only 0 is tested, so any non-zero value takes the packaged
                                    // branch.
                                    int order_type = payInfo.getOrder_type();// 1包 0不包
                                    unit_price = payInfo.getUnit_price();
                                    month = payInfo.getMonth();
                                    deposit_price = payInfo.getDeposit_price();
                                    other_pirce = payInfo.getOther_pirce();
                                    tip_price = payInfo.getTip_price();

                                    singlepay = payInfo.getSinglepay();

                                    // Non-packaged orders may use coupons, so the coupon row is
                                    // forced visible here regardless of the coupon extra.
                                    if (order_type == 0) {// 0不包  按月计算  可修改时间
                                        rl_coupon.setVisibility(View.VISIBLE);
                                        // 服务时间
                                        if (payInfo.getServertime() != 0) {
                                            tv_service_time.setText(payInfo.getServertime() + "月");
                                        } else {
                                            tv_service_time.setVisibility(View.GONE);
                                            tv_service_time_t.setVisibility(View.GONE);
                                        }
                                        // 每月费用
                                        tv_service_money_t.setText("每月费用");
                                        // With no months to bill, only other fees are charged; the
                                        // coupon and month rows are hidden and payMonth becomes 0.
                                        if (month == 0) {
                                            rl_coupon.setVisibility(View.GONE);
                                            rl_time.setVisibility(View.GONE);
                                            tv_price.setText(other_pirce + "");
                                            payMonth = 0;
                                            price = other_pirce;
                                        } else if (month == 1) {
                                            rl_time.setVisibility(View.VISIBLE);
                                            // 一个月
                                            BigDecimal b2 = new BigDecimal(unit_price + "");
                                            BigDecimal b3 = new BigDecimal(deposit_price + "");
                                            BigDecimal b4 = b2.subtract(b3);
                                            BigDecimal b5 = new BigDecimal(other_pirce + "");
                                            BigDecimal b6 = b4.add(b5);
                                            // Example: unit_price 1000, deposit_price 300,
                                            // other_pirce 50 gives 1000−300+50 = 750, shown as
                                            // "750.0".
                                            tv_price.setText(b6.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue() + "");
                                            price = b6.doubleValue();
                                            payMonth = 1;
                                        } else {// 2个月及以上

                                            payMonth = 1;
                                            rl_time.setVisibility(View.VISIBLE);
                                            // singlepay 1 starts by charging one month's unit
                                            // price with payMonth 1; the user can then pick more
                                            // months, and picking all of them adds the deposit and
                                            // other fees.
                                            if (singlepay == 1) {
                                                BigDecimal b1 = new BigDecimal(unit_price + "");
                                                tv_price.setText(b1.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue() + "");
                                                price = b1.doubleValue();
                                            } else {
                                                // All months are charged at once and the month row
                                                // is disabled, so the picker cannot change payMonth.
                                                // Example: 3 months at 1000, deposit 500, other 200
                                                // shows "2700.0".
                                                payMonth = month;
                                                tv_pay_time.setText(month + "月");
                                                BigDecimal b1 = new BigDecimal(payMonth);
                                                BigDecimal b2 = new BigDecimal(unit_price);
                                                BigDecimal b3 = b1.multiply(b2);
                                                BigDecimal b4 = new BigDecimal(deposit_price);
                                                BigDecimal b5 = b3.subtract(b4);
                                                BigDecimal b6 = new BigDecimal(other_pirce);
                                                BigDecimal b7 = b5.add(b6);
                                                tv_price.setText(b7.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue() + "");
                                                price = Double.parseDouble(tv_price.getText().toString());
                                                rl_time.setEnabled(false);
                                            }
                                        }
                                    } else {// 1包
                                        // Packaged orders take no coupon and no month choice;
                                        // payMonth is set to 0 further down.
                                        rl_coupon.setVisibility(View.GONE);
                                        // 服务时间
                                        if (payInfo.getServertime() != 0) {
                                            tv_service_time.setText(payInfo.getServertime() + "小时");
                                            // 每半天费用
                                            tv_service_money_t.setText("每半天(4小时)费用");
                                        } else {
                                            tv_service_time.setVisibility(View.GONE);
                                            tv_service_time_t.setVisibility(View.GONE);
                                        }

                                        BigDecimal b1 = new BigDecimal(payInfo.getServertime());
                                        BigDecimal b2 = new BigDecimal(unit_price);
                                        BigDecimal b3 = b1.multiply(b2);
                                        BigDecimal b4 = new BigDecimal(4);
                                        // The hourly amount is taken per four-hour half day.
                                        // Example: 8 hours at unit_price 200 gives 8×200/4 =
                                        // 400.00, plus other_pirce 50 gives 450, minus
                                        // deposit_price 100 gives 350, shown as "350.0".
                                        BigDecimal b5 = b3.divide(b4, 2, BigDecimal.ROUND_HALF_UP);// 半天费用
                                        BigDecimal b6 = new BigDecimal(other_pirce);
                                        BigDecimal b7 = b5.add(b6);
                                        BigDecimal b8 = new BigDecimal(deposit_price);
                                        BigDecimal b9 = b7.subtract(b8);// 剪掉押金

                                        tv_price.setText(b9.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue() + "");
                                        rl_time.setVisibility(View.GONE);

                                        tv_service_time.setText(payInfo.getServertime() + "小时");
                                        // As in the picker, price is parsed back from the
                                        // displayed rounded text.
                                        price = Double.parseDouble(tv_price.getText().toString());
                                        payMonth = 0;
                                    }

                                    // 服务人数
                                    if (payInfo.getPeoplecount() != 0) {
                                        tv_service_people.setText(payInfo.getPeoplecount() + "人");
                                    } else {
                                        // These rows are tested with != 0 rather than > 0, so a
                                        // negative value would still be displayed.
                                        tv_service_people.setVisibility(View.GONE);
                                        tv_service_people_t.setVisibility(View.GONE);
                                    }
                                    // 单价
                                    if (unit_price != 0) {
                                        tv_service_money.setText(unit_price + "元");
                                    } else {
                                        tv_service_money.setVisibility(View.GONE);
                                        tv_service_money_t.setVisibility(View.GONE);
                                    }
                                    // 押金
                                    if (deposit_price != 0) {
                                        tv_deposit_price.setText(deposit_price + "元");
                                    } else {
                                        tv_deposit_price.setVisibility(View.GONE);
                                        tv_deposit_price_t.setVisibility(View.GONE);
                                    }
                                    // 小费
                                    if (tip_price != 0) {
                                        // Unlike payOrder, the tip is shown without the "paid"
                                        // marker, and none of the totals above include it.
                                        tv_tip_price.setText(tip_price + "元");
                                    } else {
                                        tv_tip_price.setVisibility(View.GONE);
                                        tv_tip_price_t.setVisibility(View.GONE);
                                    }
                                    // 其他费用
                                    if (other_pirce != 0) {
                                        tv_other_pirce.setText(other_pirce + "元");
                                    } else {
                                        tv_other_pirce.setVisibility(View.GONE);
                                        tv_other_pirce_t.setVisibility(View.GONE);
                                    }
                                }
                            }

                            @Override
                            public void onError(String message, String errorCode) {

                            }

                            @Override
                            public void onNetError() {

                            }
                        });
                    }

                    @Override
                    public void onFailure(Call<BaseResult> call, Throwable t) {
                        dialog.dismiss();
                        scrollView.setVisibility(View.VISIBLE);
                        Toast.makeText(mBaseActivity, "网络连接失败，请稍后再试", Toast.LENGTH_SHORT).show();
                    }
                });

    }

    /**
     * 按天按次支付
     */
    private void pay(final String type, final String orderid) {
        // Submits payment for a per-day/visit order with the chosen type and optional coupon. Type
        // "1" hands the returned data to Alipay, "2" to WeChat, and any other type, including the
        // "0" used for a zero price, is treated as paid at once.
        PayService server = CommonUtils
                .buildRetrofit("https://api.example/auntapi/", context)
                .create(PayService.class);

        PayParams params = new PayParams();
        params.setUserid(MyApplication.getInstance().getId() + "");
        params.setOrderid(orderid);
        params.setPay_type(type);
        // The coupon field is only set when a coupon was chosen, so no empty couponid is posted.
        if (!CommonUtils.isEmpty(couponid)) {
            params.setCouponid(couponid);
        }
        params.initAccesskey();

        server.pay(CommonUtils.getPostMap(params))
                .enqueue(new Callback<BaseResult>() {
                    @Override
                    public void onResponse(Call<BaseResult> call, Response<BaseResult> response) {
                        ResultHandler.Handle(context, response.body(), new ResultHandler.OnHandleListener<BaseResult>() {
                            @Override
                            public void onSuccess(BaseResult result) {
                                // The result string is parsed into GetPayResult whose getPay()
                                // supplies the provider-specific PayInfo for aliPay or wxPay.
                                GetPayResult getPayResult = new Gson().fromJson(result.getResult(), GetPayResult.class);
                                if (type.equals("1")) {
                                    aliPay(getPayResult.getPay());
                                } else if (type.equals("2")) {
                                    wxPay(getPayResult.getPay());
                                } else {
                                    // 直接支付成功
                                    StartOrderDialog dialog1 = new StartOrderDialog(context, orderid, "支付成功");
                                    dialog1.setCanceledOnTouchOutside(false);
                                    dialog1.show();

                                    // Success dialog and order-list refresh match what the Alipay
                                    // handler does on status 9000.
                                    CommonUtils.refreshOrderList();
                                }
                            }

                            @Override
                            public void onError(String message, String errorCode) {

                            }

                            @Override
                            public void onNetError() {

                            }
                        });
                    }

                    @Override
                    public void onFailure(Call<BaseResult> call, Throwable t) {
                        // No loading dialog is used for this request, so only the toast marks a
                        // failure.
                        Toast.makeText(context, "网络连接失败，请稍后再试", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * 按月支付
     */
    private void payMonth(final String type, final String orderid, String month) {
        // Same flow as pay, posted to the monthly endpoint with the month count added; callers
        // pass payMonth converted to a string.
        PayMonthService server = CommonUtils
                .buildRetrofit("https://api.example/auntapi/", context)
                .create(PayMonthService.class);

        PayParams params = new PayParams();
        params.setUserid(MyApplication.getInstance().getId() + "");
        params.setOrderid(orderid);
        params.setPay_type(type);
        if (!CommonUtils.isEmpty(couponid)) {
            params.setCouponid(couponid);
        }
        // The month parameter shadows the month field, so this sends the caller's payMonth value,
        // e.g. "3", and not the total months of the order.
        params.setMonth(month + "");
        params.initAccesskey();

        server.payMonth(CommonUtils.getPostMap(params))
                .enqueue(new Callback<BaseResult>() {
                    @Override
                    public void onResponse(Call<BaseResult> call, Response<BaseResult> response) {
                        ResultHandler.Handle(context, response.body(), new ResultHandler.OnHandleListener<BaseResult>() {
                            @Override
                            public void onSuccess(BaseResult result) {
                                GetPayResult getPayResult = new Gson().fromJson(result.getResult(), GetPayResult.class);
                                if (type.equals("1")) {
                                    aliPay(getPayResult.getPay());
                                } else if (type.equals("2")) {
                                    wxPay(getPayResult.getPay());
                                } else {
                                    StartOrderDialog dialog1 = new StartOrderDialog(context, orderid, "支付成功");
                                    dialog1.setCanceledOnTouchOutside(false);
                                    dialog1.show();

                                    CommonUtils.refreshOrderList();
                                }
                            }

                            @Override
                            public void onError(String message, String errorCode) {

                            }

                            @Override
                            public void onNetError() {

                            }
                        });

                    }

                    @Override
                    public void onFailure(Call<BaseResult> call, Throwable t) {
                        Toast.makeText(context, "网络连接失败，请稍后再试", Toast.LENGTH_SHORT).show();
                    }
                });
    }


    /**
     * Retrofit endpoints, each a form-encoded POST whose fields come from CommonUtils.getPostMap
     * over a params object. The two pricing endpoints are chosen by category id; the two pay
     * endpoints are chosen the same way.
     */
    private interface OrderPayService {
        @FormUrlEncoded
        @POST("order/payOrder")
        Call<BaseResult> payOrder(@FieldMap Map<String, Object> params);
    }

    private interface OrderPayMonthService {
        @FormUrlEncoded
        @POST("order/payOrderMonth")
        Call<BaseResult> payOrderMonth(@FieldMap Map<String, Object> params);
    }

    private interface PayService {
        @FormUrlEncoded
        @POST("order/pay")
        Call<BaseResult> pay(@FieldMap Map<String, Object> params);
    }

    private interface PayMonthService {
        @FormUrlEncoded
        @POST("order/payMonth")
        Call<BaseResult> payMonth(@FieldMap Map<String, Object> params);
    }

    /**
     * Gson target for the pricing replies: payInfo feeds the fee rows in both flows, and
     * maintenanceFee is read only in payOrder's repair branch.
     */
    private class OrderPayResult extends BaseResult {
        private OrderPayInfo payInfo;
        private MaintenanceFee maintenanceFee;

        public MaintenanceFee getMaintenanceFee() {
            return maintenanceFee;
        }

        public void setMaintenanceFee(MaintenanceFee maintenanceFee) {
            this.maintenanceFee = maintenanceFee;
        }

        public OrderPayInfo getPayInfo() {
            return payInfo;
        }

        public void setPayInfo(OrderPayInfo payInfo) {
            this.payInfo = payInfo;
        }
    }

    /**
     * Created on every wxPay call with the app id from the server reply.
     */
    private IWXAPI iwxapi;

    // -----------------------------------wxPay----------------------
    private void wxPay(PayInfo payInfo) {
        // Sets a global flag before leaving for WeChat; the result is not handled in this method.
        MyApplication.getInstance().setWXFlag(1);
        iwxapi = WXAPIFactory.createWXAPI(context, payInfo.getAppid()); //初始化微信api
        PayReq request = new PayReq();
        request.appId = payInfo.getAppid();
        request.partnerId = payInfo.getPartnerid();
        request.prepayId = payInfo.getPrepayid();
        request.nonceStr = payInfo.getNoncestr();
        request.timeStamp = payInfo.getTimeStamp();
        request.packageValue = payInfo.getPackagename();
        request.sign = payInfo.getSign();
        Toast.makeText(context, "  去支付中..  ", Toast.LENGTH_SHORT).show();
        // Registers the server-supplied app id and then sends the request to the WeChat app; all
        // request fields come unchanged from the pay reply.
        iwxapi.registerApp(payInfo.getAppid());
        iwxapi.sendReq(request);
    }

    // -----------------------------------doAliPay----------------------
    private void aliPay(PayInfo payInfo) {
        // getBody() holds the prepared order string that is passed to PayTask.pay as it is.
        final String orderInfo = payInfo.getBody();
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                // PayTask.pay blocks until the Alipay flow ends, so it runs on a new thread and
                // the result is posted back to mHandler on the main thread for UI work.
                PayTask alipay = new PayTask((BaseActivity) context);
                String result = alipay.pay(orderInfo, true);
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Message code that marks an Alipay result in mHandler; any other code is ignored.
     */
    private static final int SDK_PAY_FLAG = 1;
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // AliPayResult splits the raw result string; only resultStatus decides the
                    // outcome, and resultInfo is read but not used.
                    AliPayResult payResult = new AliPayResult((String) msg.obj);
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // Success mirrors the direct-payment branch of pay and payMonth: a toast,
                        // a dialog that a touch outside cannot dismiss, and an order-list refresh.
                        Toast.makeText(context, "  支付成功  ", Toast.LENGTH_SHORT).show();

                        StartOrderDialog dialog1 = new StartOrderDialog(context, orderid, "支付成功");
                        dialog1.setCanceledOnTouchOutside(false);
                        dialog1.show();

                        CommonUtils.refreshOrderList();
                    } else if (TextUtils.equals(resultStatus, "8000")) {
                        // Status 8000 shows a different toast only; no dialog opens and the order
                        // list is not refreshed.
                        Toast.makeText(context, "  支付结果确认中  ", Toast.LENGTH_SHORT).show();
                    } else {
                        // Every other status, including user cancellation, shows the same failure
                        // toast and leaves the screen as it was, so the user can pay again.
                        Toast.makeText(context, "  支付失败  ", Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };
}
