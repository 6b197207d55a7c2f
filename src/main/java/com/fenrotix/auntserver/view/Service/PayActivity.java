/*
 * Shows a summary of a booked service order and lets the user pay its deposit through Alipay,
 * WeChat Pay or a path with no online payment. The order is read from the launching intent in
 * getIntentData, then initViews fills the screen, so findViews and getIntentData must both run
 * before initViews. Tapping the pay button opens a separate method-picker activity; its chosen
 * type returns through onActivityResult into order(), which posts the order to the server and
 * branches to aliPay, wxPay or the result dialog. Alipay results come back on a worker thread and
 * reach the UI through mHandler, while the order id is kept in a static field that every result
 * dialog reads.
 */
package com.fenrotix.auntserver.view.Service;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.fenrotix.auntserver.Data.Model.BookOrderInfo;
import com.fenrotix.auntserver.Data.Model.PayInfo;
import com.fenrotix.auntserver.Data.Model.ServePeople;
import com.fenrotix.auntserver.MyApplication;
import com.fenrotix.auntserver.R;
import com.fenrotix.auntserver.Result.BaseResult;
import com.fenrotix.auntserver.Result.GetPayResult;
import com.fenrotix.auntserver.Result.ResultHandler;
import com.fenrotix.auntserver.Utils.CommonUtils;
import com.fenrotix.auntserver.Utils.MyListView;
import com.fenrotix.auntserver.adapters.ServePeopleAdapter;
import com.fenrotix.auntserver.params.COrderParams;
import com.fenrotix.auntserver.pay.AliPayResult;
import com.fenrotix.auntserver.view.base.BaseActivity;
import com.fenrotix.auntserver.view.company.AuntDetailActivity;
import com.fenrotix.auntserver.view.company.CompanyDetailActivity;
import com.fenrotix.auntserver.view.dialog.LoadingDialog;
import com.fenrotix.auntserver.view.dialog.PayResultDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public class PayActivity extends BaseActivity {
    /**
     * The what code that aliPay puts on its result message and that mHandler matches to recognise
     * an Alipay outcome.
     */
    private static final int SDK_PAY_FLAG = 1;
    private TextView pay_tv;
    private TextView servername_tv;
    private TextView address_tv;
    private TextView expect_time_tv;
    private TextView server_time_tv;
    private FrameLayout back;
    private LinearLayout expect_time_ll;
    private LinearLayout book_ll;
    private LinearLayout day_time_ll;
    private TextView book_tv;
    private TextView day_time_tv;
    private TextView need_tv;
    private LinearLayout need_ll;
    private LinearLayout tip_price_ll;
    private TextView tip_price_tv;
    private LinearLayout aunt_ll;
    private LinearLayout order_type_ll;
    private TextView order_type_tv;
    private TextView type_tv;
    private MyListView servepeople_lv;
    private RelativeLayout old_obj_rl;
    private TextView price_tv;
    private TextView reason_mark;
    private String serverid;
    /**
     * Plain item names passed in the intent under "third"; only the serverid "10" branch of
     * initViews displays them.
     */
    private List<String> third;
    private LinearLayout foodselect_ll;
    private TextView foodselect_tv;
    /**
     * The order being paid for, read from the intent; almost every view and the pay request are
     * built from it, so it must be set before initViews or order runs.
     */
    private BookOrderInfo orderInfo;
    private LinearLayout name_ll;
    private LinearLayout reason_mark_ll;
    private IWXAPI iwxapi; // 微信专属API接口
    private TextView old_obj_tv;
    private ServePeopleAdapter servePeopleAdapter;
    private LinearLayout price_ll;
    private TextView expect_count_tv;
    private String payResult;
    private LoadingDialog loadingDialog;
    private TextView price_type_tv;
    /**
     * Static, so the value is shared by every instance of this class; it is set from the server
     * reply in order() and read by the result dialogs in mHandler, onResume and order().
     */
    private static int orderid;
    private TextView time_service;
    /**
     * Parsed from the order's type string; it stays 0 when that string is null, so such an order
     * is labelled in months for serverid 14 to 18.
     */
    private int order_type;

    @Override
    protected void getIntentData() {
        super.getIntentData();
        third = (List<String>) getIntent().getSerializableExtra("third");
        orderInfo = (BookOrderInfo) getIntent().getSerializableExtra("orderInfo");
        // The category id is turned into a string so the later checks can compare it with string
        // literals such as "6" or "10".
        serverid = orderInfo.getCategoryid() + "";
        String orderType = orderInfo.getOrder_type();
        if (orderType != null) {
            // Integer.parseInt throws on a non-numeric or empty type, so a blank order type
            // reaching here would stop the activity.
            order_type = Integer.parseInt(orderType);
        }
    }

    @Override
    protected void findViews(Bundle savedInstanceState) {
        super.findViews(savedInstanceState);
        // setContentView must come before the lookups below, or every findViewById would return
        // null.
        setContentView(R.layout.activity_servepay);
        servername_tv = (TextView) findViewById(R.id.servername_tv);
        address_tv = (TextView) findViewById(R.id.address_tv);
        expect_time_tv = (TextView) findViewById(R.id.expect_time_tv);
        server_time_tv = (TextView) findViewById(R.id.server_time_tv);
        pay_tv = (TextView) findViewById(R.id.pay_tv);
        back = (FrameLayout) findViewById(R.id.back);
        expect_time_ll = (LinearLayout) findViewById(R.id.expect_time_ll);
        expect_count_tv = (TextView) findViewById(R.id.expect_count_tv);
        day_time_ll = (LinearLayout) findViewById(R.id.day_time_ll);
        day_time_tv = (TextView) findViewById(R.id.day_time_tv);
        book_ll = (LinearLayout) findViewById(R.id.book_ll);
        book_tv = (TextView) findViewById(R.id.book_tv);
        need_tv = (TextView) findViewById(R.id.need_tv);
        need_ll = (LinearLayout) findViewById(R.id.need_ll);
        tip_price_ll = (LinearLayout) findViewById(R.id.tip_price_ll);
        tip_price_tv = (TextView) findViewById(R.id.tip_price_tv);
        aunt_ll = (LinearLayout) findViewById(R.id.aunt_ll);
        order_type_ll = (LinearLayout) findViewById(R.id.order_type_ll);
        order_type_tv = (TextView) findViewById(R.id.order_type_tv);
        type_tv = (TextView) findViewById(R.id.type_tv);
        servepeople_lv = (MyListView) findViewById(R.id.servepeople_lv);
        old_obj_rl = (RelativeLayout) findViewById(R.id.old_obj_rl);
        name_ll = (LinearLayout) findViewById(R.id.name_ll);
        foodselect_ll = (LinearLayout) findViewById(R.id.foodselect_ll);
        foodselect_tv = (TextView) findViewById(R.id.foodselect_tv);
        old_obj_tv = (TextView) findViewById(R.id.old_obj_tv);
        reason_mark = (TextView) findViewById(R.id.reason_mark);
        reason_mark_ll = (LinearLayout) findViewById(R.id.reason_mark_ll);
        price_ll = (LinearLayout) findViewById(R.id.price_ll);
        price_tv = (TextView) findViewById(R.id.price_tv);
        price_type_tv = (TextView) findViewById(R.id.price_type_tv);
        time_service = (TextView) findViewById(R.id.time_service);
    }

    @Override
    protected void initViews() {
        super.initViews();
        // Created once here and reused by order(), which shows it before the network call and
        // dismisses it in both callbacks.
        loadingDialog = new LoadingDialog(this);
        old_obj_rl.setVisibility(View.GONE);
        String price = orderInfo.getPrice();
        if (!CommonUtils.isEmpty(price)) {
            price_tv.setText(price);
            // Category "6" is priced per day and every other category per hour; an empty price
            // hides the whole price row.
            if (serverid.equals("6")) {
                price_type_tv.setText("元/天");
            } else {
                price_type_tv.setText("元/小时");
            }
        } else {
            price_ll.setVisibility(View.GONE);
        }

        String reasonMark = orderInfo.getReason_mark();
        if (!CommonUtils.isEmpty(reasonMark)) {
            // The server joins the reasons with '#'; they are shown comma-separated, so "a#b" is
            // displayed as "a,b".
            reasonMark =reasonMark.replace("#",",");
            reason_mark.setText(reasonMark);
        } else {
            reason_mark_ll.setVisibility(View.GONE);
        }

        String thirdJson = orderInfo.getThird_json();
        if (!CommonUtils.isEmpty(thirdJson)) {
            old_obj_rl.setVisibility(View.VISIBLE);
            Gson gson = new Gson();
            // Gson fills ThirdBean by matching JSON keys to its field names id, count, name and
            // fname, so the server keys must use those exact names.
            List<ThirdBean> thirdBeanList = gson.fromJson(thirdJson, new TypeToken<List<ThirdBean>>() {
            }.getType());
            // The category chooses both the section heading and the adapter; a category with no
            // case here leaves the section visible but with no adapter from this switch.
            switch (serverid) {
                case "4":
                    old_obj_tv.setText("饭菜方面");
                    CookAdapter cookAdapter = new CookAdapter();
                    servepeople_lv.setAdapter(cookAdapter);
                    cookAdapter.setDatas(thirdBeanList);
                    cookAdapter.notifyDataSetChanged();
                    break;
                case "3":
                    old_obj_tv.setText("清洗对象");
                    HelpAdapter cleanAdapter = new HelpAdapter("台");
                    servepeople_lv.setAdapter(cleanAdapter);
                    cleanAdapter.setDatas(thirdBeanList);
                    cleanAdapter.notifyDataSetChanged();
                    break;
                case "7":
                    old_obj_tv.setText("保养对象");
                    HelpAdapter helpAdapter = new HelpAdapter("座");
                    servepeople_lv.setAdapter(helpAdapter);
                    helpAdapter.setDatas(thirdBeanList);
                    helpAdapter.notifyDataSetChanged();
                    break;
                case "9":
                    old_obj_tv.setText("洗护对象");
                    HelpAdapter hAdapter = new HelpAdapter("双");
                    servepeople_lv.setAdapter(hAdapter);
                    hAdapter.setDatas(thirdBeanList);
                    hAdapter.notifyDataSetChanged();
                    break;
                case "10":
                    old_obj_rl.setVisibility(View.VISIBLE);
                    old_obj_tv.setText("维修对象");
                    Serve10Adapter serveAdapter = new Serve10Adapter();
                    servepeople_lv.setAdapter(serveAdapter);
                    // Unlike the other branches, this one lists the strings from the intent rather
                    // than the parsed JSON, which here only decides that the section is shown.
                    serveAdapter.setDatas(third);
                    serveAdapter.notifyDataSetChanged();
                    break;
                // Categories 11, 12 and 13 share one adapter that packs two item names into each
                // row.
                case "11":
                case "12":
                case "13":
                    old_obj_rl.setVisibility(View.VISIBLE);
                    old_obj_tv.setText("维修对象");
                    RepairAdapter repairAdapter = new RepairAdapter();
                    servepeople_lv.setAdapter(repairAdapter);
                    repairAdapter.setDatas(thirdBeanList);
                    repairAdapter.notifyDataSetChanged();
                    break;

            }
        } else {
            old_obj_rl.setVisibility(View.GONE);
        }

        // Runs after the switch above, so for categories 17 and 18 this adapter replaces any
        // adapter set there; when the target JSON is null, whatever the switch chose stays.
        if (serverid.equals("17") || serverid.equals("18")) {
            if (orderInfo.getOrder_target_json() != null) {
                old_obj_rl.setVisibility(View.VISIBLE);
                List<ServePeople> servePeopleList = new Gson().fromJson(orderInfo.getOrder_target_json(), new TypeToken<List<ServePeople>>() {
                }.getType());
                servePeopleAdapter = new ServePeopleAdapter(servePeopleList, this);
                // Category 18 tells the adapter to use its "ill" display mode; 17 uses the adapter
                // default.
                if (serverid.equals("18")) {
                    servePeopleAdapter.setType("ill");
                }
                servepeople_lv.setAdapter(servePeopleAdapter);
            }
        }

        String foodselect = orderInfo.getFoodselect();
        if (foodselect != null && !foodselect.equals("")) {
            // The codes are split on commas, mapped to labels for categories 4 and 13, and joined
            // with "-"; for category 4, "1,3" becomes the dinner label, a dash, then the breakfast
            // label.
            String[] foodsSelect = foodselect.split(",");
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < foodsSelect.length; i++) {
                if (serverid.equals("4")) {
                    switch (foodsSelect[i]) {
                        case "1":
                            builder.append("晚餐");
                            break;
                        case "2":
                            builder.append("午餐");
                            break;
                        case "3":
                            builder.append("早餐");
                            break;
                        case "4":
                            builder.append("买菜");
                            break;
                        case "5":
                            builder.append("做饭");
                            break;
                        case "6":
                            builder.append("洗碗");
                            break;
                    }
                } else if (serverid.equals("13")) {
                    switch (foodsSelect[i]) {
                        case "1":
                            builder.append("换锁");
                            break;
                        case "2":
                            builder.append("修锁");
                            break;
                        case "3":
                            builder.append("装锁");
                            break;
                    }
                }
                // The dash is added after every code except the last, including codes that
                // produced no label.
                if (i != foodsSelect.length - 1) {
                    builder.append("-");
                }
            }
            foodselect_tv.setText(builder.toString());
        } else {
            foodselect_ll.setVisibility(View.GONE);
        }

        String orderType = orderInfo.getOrder_type();
        if (orderType != null && !orderType.equals("")) {
            // Type "0" is a full order and shows the day-time row; any other non-empty value is a
            // trial, which hides that row and relabels the time field.
            if (orderType.equals("0")) {
                order_type_tv.setText("正式单");
                day_time_ll.setVisibility(View.VISIBLE);
            } else {
                order_type_tv.setText("试工");
                time_service.setText("试用天数");
                day_time_ll.setVisibility(View.GONE);
            }
        } else {
            order_type_ll.setVisibility(View.GONE);
        }

        //公司阿姨
        final List<BookOrderInfo.AuntList> auntList = orderInfo.getAuntList();
        // A null or empty list hides the provider section; otherwise the type of the first entry
        // decides how the whole list is shown.
        if (auntList == null || auntList.size() == 0) {
            aunt_ll.setVisibility(View.GONE);
        } else {
            final BookOrderInfo.AuntList aunt = auntList.get(0);
            // Type 1 means a company: only the first entry is shown, as plain black text that
            // opens the company detail screen with its id.
            if (aunt.getType()== 1) {
                type_tv.setText("服务公司");
                final TextView textView = new TextView(this);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                textView.setLayoutParams(lp);
                textView.setTextSize(10);
                textView.setText(aunt.getName());
                textView.setPadding(5, 5, 5, 5);
                textView.setTextColor(Color.BLACK);
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(PayActivity.this, CompanyDetailActivity.class)
                                .putExtra("companyId", "" + aunt.getAuntid()));
                    }
                });
                name_ll.addView(textView);
            } else {
                for (int i = 0; i < auntList.size(); i++) {
                    final int finalI = i;
                    final TextView textView = new TextView(this);
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    // Every chip except the first gets a 10-pixel left margin, so the names sit
                    // spaced in one row inside name_ll.
                    if (i != 0) {
                        lp.setMargins(10, 0, 0, 0);
                    }
                    textView.setLayoutParams(lp);
                    textView.setPadding(5, 5, 5, 5);
                    textView.setTextSize(10);
                    textView.setText(auntList.get(i).getName());
                    textView.setTextColor(Color.parseColor("#FB7B5C"));
                    textView.setBackgroundResource(R.drawable.pay_name_shape);
                    textView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // finalI is captured instead of the loop variable because an anonymous
                            // class can only read effectively final locals; each chip opens the
                            // matching entry's detail screen, tagged "pay".
                            startActivity(new Intent(PayActivity.this, AuntDetailActivity.class)
                                    .putExtra("auntId", "" + auntList.get(finalI).getAuntid())
                                    .putExtra("type", "pay"));
                        }
                    });
                    name_ll.addView(textView);
                }
            }
        }

        String tipPrice = orderInfo.getTip_price();
        if (tipPrice != null && !tipPrice.equals("")) {
            tip_price_tv.setText(tipPrice + "元");
        } else {
            tip_price_ll.setVisibility(View.GONE);
        }

        int need_tools = orderInfo.getNeed_tools();
        if (serverid.equals("9")) {
            if (need_tools == 0) {
                need_tv.setText("不需要");
            } else {
                need_tv.setText("需要");
            }
        } else {
            need_ll.setVisibility(View.GONE);
        }

        String book = orderInfo.getBook();
        if (book != null && !book.equals("")) {
            book_tv.setText(book);
        } else {
            book_ll.setVisibility(View.GONE);
        }

        String dayTime = orderInfo.getDay_time();
        // This check runs after the order-type block, so a day time that is null or "0.0" hides
        // the row even for a full order that made it visible above.
        if (dayTime != null && !dayTime.equals("0.0")) {
            day_time_tv.setText(dayTime);
        } else {
            day_time_ll.setVisibility(View.GONE);
        }

        String servername = orderInfo.getServername();
        if (servername != null) {
            servername_tv.setText(servername);
        }

        String address = orderInfo.getAddress();
        if (address != null && !address.equals("")) {
            address_tv.setText(address);
        } else {
            address_tv.setText("");
        }


        String expectTime = orderInfo.getExpect_time();
        if (expectTime != null && !expectTime.equals("0.0")) {
            expect_time_tv.setText(expectTime + "");
        } else {
            expect_time_ll.setVisibility(View.GONE);
        }

        String serverTime = orderInfo.getServer_time();
        if (serverTime != null) {
            server_time_tv.setText(serverTime);
        }

        // The button shows the deposit amount, and the same amount is passed to the payment-method
        // picker when it is tapped.
        pay_tv.setText("支付定金" + orderInfo.getMoney() + "元");

        // Chooses the unit shown next to the expected amount: hours for 1, 2 and 8, days for 5 and
        // 6, and for 14 to 18 months on a full order (type 0) or days on a trial (type 1); other
        // categories keep the layout's text.
        switch (serverid) {
            case "1":
            case "2":
            case "8":
                expect_count_tv.setText("小时");
                break;
            case "5":
            case "6":
                expect_count_tv.setText("天");
                break;
            case "14":
            case "15":
            case "16":
            case "17":
            case "18":
                if (order_type == 0) {
                    expect_count_tv.setText("月");
                }
                if (order_type == 1) {
                    expect_count_tv.setText("天");
                }
                break;
        }
    }

    @Override
    protected void addListeners() {
        super.addListeners();
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        pay_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 100 is the value onActivityResult checks; the picker must return
                // RESULT_OK with a "type" extra for the order to be placed.
                startActivityForResult(new Intent(PayActivity.this, com.fenrotix.auntserver.view.company.PayActivity.class)
                        .putExtra("prices", "" + orderInfo.getMoney()),100);
            }
        });
    }


    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    AliPayResult payResult = new AliPayResult((String) msg.obj);
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    payResult.getResult();

                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        Toast.makeText(PayActivity.this, "  支付成功  ", Toast.LENGTH_SHORT).show();
                        // The dialog reads the static orderid that order() stored before starting
                        // the payment, and cannot be dismissed by touching outside it.
                        PayResultDialog payResultDialog = new PayResultDialog(PayActivity.this, orderid + "");
                        payResultDialog.setCanceledOnTouchOutside(false);
                        payResultDialog.show();
                    } else {
                        // 判断resultStatus 为非“9000”则代表可能支付失败
                        // “8000”代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
                        if (TextUtils.equals(resultStatus, "8000")) {
                            Toast.makeText(PayActivity.this, "  支付结果确认中  ", Toast.LENGTH_SHORT).show();
                        } else {
                            // 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
                            Toast.makeText(PayActivity.this, "  支付失败  ", Toast.LENGTH_SHORT).show();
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
    protected void onResume() {
        super.onResume();
        // The application object carries a pay flag across activities; when it reads "true" it is
        // cleared first, so the dialog is shown once and not again on the next resume.
        if (MyApplication.getInstance().getPay().equals("true")) {
            MyApplication.getInstance().savePay("");
            PayResultDialog payResultDialog = new PayResultDialog(this, orderid + "");
            payResultDialog.setCanceledOnTouchOutside(false);
            payResultDialog.show();
        }
    }

    private void order(final String type) {
        // A fresh Retrofit service is built on each call; the Order interface below defines the
        // single form-encoded POST that it sends.
        Order order = CommonUtils.buildRetrofit("https://www.service-host.example/auntapi/", mBaseActivity).create(Order.class);
        COrderParams params = new COrderParams();
        params.setUserid(MyApplication.getInstance().getId());
        params.setTempid(orderInfo.getTempid() + "");
        // A zero deposit is always sent as pay type "0"; the local type still decides the branch
        // in onSuccess, so only "1" or "2" lead to a payment SDK.
        if (orderInfo.getMoney()==0) {
            params.setPay_type("0");
        } else {
            params.setPay_type(type);
        }

        // Called after every field is set and before getPostMap turns the params into the form
        // body.
        params.initAccesskey();

        loadingDialog.setCanceledOnTouchOutside(false);
        // The loading dialog cannot be dismissed by touch, so it stays until onResponse or
        // onFailure closes it.
        loadingDialog.show();
        order.order(CommonUtils.getPostMap(params)).enqueue(new Callback<BaseResult>() {
            @Override
            public void onResponse(Call<BaseResult> call, Response<BaseResult> response) {
                loadingDialog.dismiss();
                ResultHandler.Handle(mBaseActivity, response.body(), new ResultHandler.OnHandleListener<BaseResult>() {
                    @Override
                    public void onSuccess(BaseResult result) {
                        if (result.getResult() != null) {
                            Gson gson = new Gson();
                            final GetPayResult payResult = gson.fromJson(result.getResult(), GetPayResult.class);
                            // Stored before launching a payment SDK so that mHandler and onResume
                            // can later build the result dialog for this order.
                            orderid = payResult.getOrderid();
                            // "1" goes to Alipay and "2" to WeChat Pay, both using the pay data
                            // from the server; any other type skips online payment and shows the
                            // result dialog with the server message.
                            if (type.equals("1")) {
                                aliPay(payResult.getPay());
                            } else if (type.equals("2")) {
                                wxPay(payResult.getPay());
                            } else {
                                PayResultDialog payResultDialog = new PayResultDialog(PayActivity.this, orderid + "");
                                payResultDialog.setCanceledOnTouchOutside(false);
                                payResultDialog.show();
                                Toast.makeText(mBaseActivity, result.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }

                    @Override
                    public void onError(String code, String errorMsg) {
                    }

                    @Override
                    public void onNetError() {
                    }
                });
            }

            @Override
            public void onFailure(Call<BaseResult> call, Throwable t) {
                // A network failure only closes the loading dialog; the user sees no message and
                // can tap the pay button again.
                loadingDialog.dismiss();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Acts only on the picker started from the pay button with a successful result; a
        // cancelled picker leaves the order untouched.
        if (requestCode==100&&resultCode==RESULT_OK) {
            order(data.getStringExtra("type"));
        }
    }

    private interface Order {
        @FormUrlEncoded
        @POST("order/order")
        Call<BaseResult> order(@FieldMap Map<String, Object> body);
    }

    /**
     * 微信支付
     */
    private void wxPay(PayInfo payInfo) {
        // Sets a flag on the application object before leaving for the WeChat app; this method
        // does not wait for the outcome.
        MyApplication.getInstance().setWXFlag(1);
        iwxapi = WXAPIFactory.createWXAPI(this, payInfo.getAppid());//第一个参数是当前activity，第二个参数是微信给应用和appid
        PayReq request = new PayReq();
        request.appId = payInfo.getAppid();
        request.partnerId = payInfo.getPartnerid();
        request.prepayId = payInfo.getPrepayid();
        request.nonceStr = payInfo.getNoncestr();
        request.timeStamp = payInfo.getTimeStamp();
        request.packageValue = payInfo.getPackagename();
        request.sign = payInfo.getSign();
        Toast.makeText(this, "  去支付中..  ", Toast.LENGTH_SHORT).show();
        // The app is registered under the server-supplied app id before sendReq, using the same id
        // that created the API object and filled the request.
        iwxapi.registerApp(payInfo.getAppid());// 将该app注册到微信
        iwxapi.sendReq(request);// 发送支付请求
    }

    /**
     * 支付宝
     */
    private void aliPay(PayInfo payInfo) {
        // Only the body field of the server's pay data is passed to the Alipay SDK as its order
        // string.
        final String payInfo1 = payInfo.getBody();

        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask(PayActivity.this);
                // 调用支付接口，获取支付结果
                String result = alipay.pay(payInfo1, true);

                // The blocking pay call returns a raw result string, which is sent as the message
                // object; mHandler wraps it in AliPayResult to read its status.
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Shows two repair items per row, so getCount is the item count divided by two, rounded up,
     * and getView reads items 2p and 2p+1 for row p.
     */
    class RepairAdapter extends BaseAdapter {
        private List<ThirdBean> datas = new ArrayList<>();

        public void setDatas(List<ThirdBean> datas) {
            this.datas = datas;
        }

        @Override
        public int getCount() {
            // For 5 items: 5 is odd, so 5 / 2 + 1 gives 3 rows, and the last row holds item 4
            // alone.
            if (datas.size() % 2 == 0) {
                return datas.size() / 2;
            } else {
                return datas.size() / 2 + 1;
            }
        }

        @Override
        public ThirdBean getItem(int position) {
            return datas.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            CKVH cMainVH;
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.cook_item, parent, false);
                cMainVH = new CKVH(convertView);
                convertView.setTag(cMainVH);
            } else {
                cMainVH = (CKVH) convertView.getTag();
            }
            // 每行显示两项
            ThirdBean thirdBean = getItem(position * 2);
            ThirdBean thirdBean1 = null;
            // The second item exists only when its index is still inside the list; for the last
            // row of an odd count it stays null and the row shows one name.
            if (position * 2 + 1 < datas.size()) {
                thirdBean1 = getItem(position * 2 + 1);
            }

            if (thirdBean.getName() != null) {
                cMainVH.name.setText(thirdBean.getName());
                if (thirdBean1 != null && thirdBean1.getName() != null) {
                    cMainVH.name.setText(thirdBean.getName() + "  |  " + thirdBean1.getName());
                }
            }
            return convertView;
        }
    }

    /**
     * Lists plain strings one per row and writes nothing into a recycled row when the string is
     * null, so that row keeps the text it had before.
     */
    class Serve10Adapter extends BaseAdapter {
        private List<String> datas = new ArrayList<>();

        public void setDatas(List<String> datas) {
            this.datas = datas;
        }

        @Override
        public int getCount() {
            return datas.size();
        }

        @Override
        public String getItem(int position) {
            return datas.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            CKVH cMainVH;
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.cook_item, parent, false);
                cMainVH = new CKVH(convertView);
                convertView.setTag(cMainVH);
            } else {
                cMainVH = (CKVH) convertView.getTag();
            }
            String name = getItem(position);
            if (name != null) {
                cMainVH.name.setText(name);
            }
            return convertView;
        }
    }

    /**
     * One dish per row, shown as "first name-name" when both are present and as the name alone
     * otherwise.
     */
    class CookAdapter extends BaseAdapter {
        private List<ThirdBean> datas = new ArrayList<>();

        public void setDatas(List<ThirdBean> datas) {
            this.datas = datas;
        }

        @Override
        public int getCount() {
            return datas.size();
        }

        @Override
        public ThirdBean getItem(int position) {
            return datas.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            CKVH cMainVH;
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.cook_item, parent, false);
                cMainVH = new CKVH(convertView);
                convertView.setTag(cMainVH);
            } else {
                cMainVH = (CKVH) convertView.getTag();
            }
            ThirdBean thirdBean = datas.get(position);
            // A dish with first name "A" and name "B" is shown as "A-B"; if either is null only
            // the name is written, which can be null.
            if (thirdBean.getFirstName() != null && thirdBean.getName() != null) {
                cMainVH.name.setText(thirdBean.getFirstName() + "-" + thirdBean.getName());
            } else {
                cMainVH.name.setText(thirdBean.getName());
            }
            return convertView;
        }
    }

    /**
     * Lists items with their count followed by the unit given at construction, one item per row.
     */
    class HelpAdapter extends BaseAdapter {
        private List<ThirdBean> datas = new ArrayList<>();

        /**
         * Unit text appended after each count; initViews passes a different unit for categories 3,
         * 7 and 9.
         */
        private String type;

        public HelpAdapter(String type) {
            this.type = type;
        }

        public void setDatas(List<ThirdBean> datas) {
            this.datas = datas;
        }

        @Override
        public int getCount() {
            return datas.size();
        }

        @Override
        public ThirdBean getItem(int position) {
            return datas.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            CKVH cMainVH;
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.cook_item, parent, false);
                cMainVH = new CKVH(convertView);
                convertView.setTag(cMainVH);
            } else {
                cMainVH = (CKVH) convertView.getTag();
            }
            ThirdBean thirdBean = getItem(position);

            if (thirdBean.getFirstName() != null && thirdBean.getName() != null) {
                // With first name "A", name "B", count 2 and unit "台", the row reads "A-B  (2台)";
                // without both names it reads the name followed by the count and unit.
                cMainVH.name.setText(thirdBean.getFirstName() + "-" + thirdBean.getName() + "  (" + thirdBean.getCount() + type + ")");
            } else {
                cMainVH.name.setText(thirdBean.getName() + "  (" + thirdBean.getCount() + type + ")");
            }
            return convertView;
        }
    }

    /**
     * Holds the single name TextView of a cook_item row; every adapter in this class stores it as
     * the row's tag so a recycled row skips findViewById.
     */
    class CKVH {
        private TextView name;

        public CKVH(View view) {
            name = (TextView) view.findViewById(R.id.name_tv);
        }
    }

    /**
     * Gson fills instances from the order's third JSON; each adapter reads the name, first name
     * and count shown in its rows.
     */
    private class ThirdBean {
        private int id;
        private int count;
        private String name;
        /**
         * Read and written through getFirstName and setFirstName, while Gson fills it from the
         * JSON key "fname".
         */
        private String fname;

        public String getFirstName() {
            return fname;
        }

        public void setFirstName(String fname) {
            this.fname = fname;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
