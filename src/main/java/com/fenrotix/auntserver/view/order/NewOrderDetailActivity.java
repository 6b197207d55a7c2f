/*
 * Shows one order's details and the buttons its current state allows, and moves the order through
 * its life cycle by posting to form-encoded Retrofit endpoints. getOrderDetail loads the order,
 * chooseType turns it into content rows, and footButton rebuilds the footer from the order's
 * state, its category and the user type, wiring each button to a dialog and then to a network
 * call. Most successful actions call getOrderDetail again, so the screen is redrawn from the
 * server's answer rather than patched locally. A one-second tick timer drives the service clock
 * and a thirty-second timer reloads the order; both stop in onPause and onDestroy. Row actions
 * such as paying, calling or renewing arrive as OrderDetailMessage events on the main thread.
 */
package com.fenrotix.auntserver.view.order;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v4.widget.NestedScrollView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.orhanobut.logger.Logger;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.uuzuche.lib_zxing.activity.CodeUtils;
import com.fenrotix.auntserver.CommonDeal;
import com.fenrotix.auntserver.Data.Model.OrderDetailValue;
import com.fenrotix.auntserver.Event.OrderDetailMessage;
import com.fenrotix.auntserver.MyApplication;
import com.fenrotix.auntserver.R;
import com.fenrotix.auntserver.Result.BaseResult;
import com.fenrotix.auntserver.Result.RemainTimeResult;
import com.fenrotix.auntserver.Result.ResultHandler;
import com.fenrotix.auntserver.Utils.ChooseListener;
import com.fenrotix.auntserver.Utils.CommonUtils;
import com.fenrotix.auntserver.Utils.GenOrderDetailModel;
import com.fenrotix.auntserver.Utils.MyToast;
import com.fenrotix.auntserver.Utils.OrderTypes.OrderTypes;
import com.fenrotix.auntserver.Utils.ToastUtil;
import com.fenrotix.auntserver.Utils.injects.ContentView;
import com.fenrotix.auntserver.Utils.injects.ViewById;
import com.fenrotix.auntserver.dialog.ChooseCertainDialog;
import com.fenrotix.auntserver.dialog.CustomPopDialog2;
import com.fenrotix.auntserver.params.AliPayResult;
import com.fenrotix.auntserver.params.CreateQcodeParams;
import com.fenrotix.auntserver.params.DisposeOrderparams;
import com.fenrotix.auntserver.params.EndTaocanServParams;
import com.fenrotix.auntserver.params.GetOrderDetailparams;
import com.fenrotix.auntserver.params.GetTaoCanRemainTimeParams;
import com.fenrotix.auntserver.params.LaterReasonParams;
import com.fenrotix.auntserver.params.LongRechargeParams;
import com.fenrotix.auntserver.params.ModifyPriceParams;
import com.fenrotix.auntserver.params.OrderParams;
import com.fenrotix.auntserver.params.SendOrderparams;
import com.fenrotix.auntserver.params.StartInterviewParams;
import com.fenrotix.auntserver.params.StartOrderparams;
import com.fenrotix.auntserver.params.UpdateOrderUserInfoParam;
import com.fenrotix.auntserver.view.base.BaseInjectActivity;
import com.fenrotix.auntserver.view.company.CompanyAuntActivity;
import com.fenrotix.auntserver.view.dialog.AddSalaryDialog;
import com.fenrotix.auntserver.view.dialog.ChoosePayStyleDialog;
import com.fenrotix.auntserver.view.dialog.CountdownDialog;
import com.fenrotix.auntserver.view.dialog.EndServerModifyPriceDialog;
import com.fenrotix.auntserver.view.dialog.LaterDialog;
import com.fenrotix.auntserver.view.dialog.LoadingDialog;
import com.fenrotix.auntserver.view.dialog.LongRechargeDialog;
import com.fenrotix.auntserver.view.dialog.RefuseDialog;
import com.fenrotix.auntserver.view.dialog.RemindDialog;
import com.fenrotix.auntserver.view.dialog.ServiceContentDialog;
import com.fenrotix.auntserver.view.dialog.UpdateOrderUserInfoDialog;
import com.fenrotix.auntserver.view.dialog.UpdateTimeDialog;
import com.fenrotix.auntserver.view.dialog.WasteAreaDialog;
import com.fenrotix.auntserver.view.dialog.telecomServiceContentDialog;
import com.fenrotix.auntserver.view.money.MyHeaderView;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 订单详情
 */
@ContentView(R.layout.activity_order_detail_new)
@SuppressLint("NonConstantResourceId")
public class NewOrderDetailActivity extends BaseInjectActivity implements ChooseCertainDialog.ChooseSureListener,
        RemindDialog.OkTapListener, LongRechargeDialog.OkTapListener, UpdateTimeDialog.OkTapListener
        ,EndServerModifyPriceDialog.OkListener, CommonDeal, ChooseListener {


    private boolean is_accept = false;

    /**
     * Confirms a refusal in state 1 before the reject screen opens. It is built once in initViews
     * and gets a new sure listener on every click, so each click rejects the order that is shown
     * now.
     */
    private RefuseDialog refuseDialog;


    private WasteAreaDialog wasteAreaDialog;

    /**
     * Holds the last description-and-fee dialog opened for ending service. The change methods
     * close it after any successful reply, so it does not stay open once the price has been
     * posted.
     */
    private ServiceContentDialog serviceContentDialog;


    /**
     * Holds the content rows built by chooseType. It is cleared and refilled on every successful
     * load, so rows never pile up across reloads.
     */
    @ViewById(R.id.add_line_ll)
    LinearLayout add_line_ll;

    @ViewById(R.id.tv_cname)
    TextView tv_cname;

    @ViewById(R.id.back)
    FrameLayout back;

    /**
     * Together with btn_right, a fixed button pair outside ll_foot_view. footButton hides both at
     * the start of every call, and only a few state and category branches show them again with new
     * text and listeners.
     */
    @ViewById(R.id.btn_left)
    Button btn_left;

    @ViewById(R.id.btn_right)
    Button btn_right;

    /**
     * Holds the inflated footer button. footButton removes its children and makes it visible on
     * every call, so each state branch starts from an empty footer.
     */
    @ViewById(R.id.ll_foot_view)
    LinearLayout ll_foot_view;

    /**
     * Pause control for timed categories. It shows only while server_state is 0 in state 4 for
     * user type "0", and pause and resume swap it with btn_continue_order as soon as the server
     * accepts.
     */
    @ViewById(R.id.btn_stop_order)
    TextView btn_stop_order;


    @ViewById(R.id.btn_continue_order)
    TextView btn_continue_order;

    /**
     * A clock label shared by two modes. For categories 1, 2, 29 and 30 it counts up from
     * timeCount, and for category 26 it counts down from singleStartTime. The branch of the tick
     * handler that runs decides which mode is shown.
     */
    @ViewById(R.id.tv_time)
    TextView tv_time;

    @ViewById(R.id.order_detail_sv)
    NestedScrollView order_detail_sv;

    /**
     * Extra confirmation for starting categories that no start list in state 3 matches. It is
     * built once in initViews and gets a new sure listener on each click.
     */
    private CountdownDialog countdownDialog;

    //刷新控件
    @ViewById(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;

    /**
     * Order-state string from the last detail response. When it is "1", the state-2 button reads
     * as grab instead of depart and a toast is shown on each redraw. out also skips its
     * confirmation in that case.
     */
    private String orderStateNow; //订单最新状态 订单被抢 提示

    /**
     * Shared fee dialog. showAddSalaryDialog, showAddSalaryDialogByCategoryId and the fee-change
     * event each assign a new instance here. showMonthDialog and the state-4 fee branch then work
     * with whichever instance was assigned last.
     */
    private AddSalaryDialog addSalaryDialog;


    private RefuseDialog refuceDialog;

    /**
     * Aunt id from the intent. getOrderDetail sends it only when the logged-in user type is "1"
     * and the value is not null.
     */
    private String auntid;

    /**
     * Order id used by most actions. Every successful load replaces it with the id in the
     * response, and acceptOrder replaces it with the id the accept call returns.
     */
    private String orderid = "";

    //待接单ID
    private String accept_orderid = "";

    /**
     * Remaining package time in milliseconds. getPackRemainTime sets it, and each local tick
     * between fetches lowers it by 1000.
     */
    private long singleStartTime = 0;

    /**
     * Elapsed service value passed to CommonUtils.formatTime. It is seeded from the order's
     * servertime in state 4 and goes up by one on each tick while the order timer runs.
     */
    private long timeCount = 0;

    /**
     * Thirty-second reload subscription. It is non-null while the timer runs, and that is what
     * stops startRefreshTimer from starting a second one.
     */
    private Subscription refreshSubscribe;


    /**
     * One-second tick subscription. The null check in startOrderTimer and the reset to null in
     * both stop methods keep at most one running.
     */
    private Subscription orderSubscribe;

    private ChoosePayStyleDialog choosePayStyleDialog;

    private CustomPopDialog2 customPopDialog2;

    /**
     * Loading dialog shared by most network calls. It is shown before a call and dismissed in the
     * response paths. getOrderDetail dismisses it on every response, even when it was not shown.
     */
    private LoadingDialog dialog;

    private telecomServiceContentDialog mtelecomServiceContentDialog;

    /**
     * Detail request mode from the intent. "1" makes getOrderDetail look the order up by
     * orderid_user. acceptOrder sets it to "2", so later loads use orderid.
     */
    private String mType;

    /**
     * Last parsed detail response. It stays null until the first successful load, and onResume
     * relies on that to skip a reload during creation.
     */
    private OrderDetailResult orderDetailResult;

    /**
     * User-side order id. It is the lookup key when mType is "1", and it is also sent by
     * acceptOrder and passed to the reject screen.
     */
    private String orderid_user;

    /**
     * Set on every load. It is sent with a lateness reason after end_do asks for one.
     */
    private int user_orderid;

    /**
     * Distance text from the intent. chooseType copies it onto each freshly parsed order model
     * before the rows are built.
     */
    private String distance;

    /**
     * Starts the one-second tick that drives tv_time. It does nothing while a tick subscription
     * already exists, so footButton and resume can call it again safely. The first tick arrives
     * after one second with value 0. Ticks are delivered on the main thread so they can update
     * views, and onError and onCompleted are left empty.
     */
    public void startOrderTimer() {
        if (orderSubscribe == null) {
            orderSubscribe = Observable.interval(1000, 1000, TimeUnit.MILLISECONDS)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<Long>() {
                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable e) {
                        }

                        @Override
                        public void onNext(Long next) {
                            Log.i("PackRemainTime", "onTick: " + next);
                            // Ticks that arrive before the first load does nothing but log. So do
                            // ticks for categories other than 26, 1, 2, 29 and 30.
                            if (orderDetailResult != null) {
                                if (orderDetailResult.getOrderInfo().getCategoryid() == 26) {
                                    // Category 26 counts down only in state 4 or 17. In any other
                                    // state the tick leaves the label unchanged.
                                    if (orderDetailResult.getOrderInfo().getState() == 4 || orderDetailResult.getOrderInfo().getState() == 17) {
                                        // Every fifth tick, counting from the first at one second,
                                        // re-reads the remaining time from the server, and the
                                        // four ticks between count down locally. For ticks 0 to 5
                                        // that is: tick 0 fetches, ticks 1 to 4 take off 4000 ms
                                        // locally, tick 5 fetches again. So local drift never
                                        // lasts longer than about five seconds.
                                        if (next % 5 == 0) {
                                            // Asks for the remaining time with type "1" and the
                                            // current order id. The reply overwrites
                                            // singleStartTime, so local decrements never build up
                                            // past a fetch.
                                            getPackRemainTime("1", orderDetailResult.getOrderInfo().getOrderid() + "", orderDetailResult.getOrderInfo().getState());
                                        } else {
                                            // singleStartTime is in milliseconds and is shown in
                                            // seconds. A value of 65000 displays as secToTime(65),
                                            // and the next local tick makes it 64000.
                                            singleStartTime -= 1000;
                                            tv_time.setText(CommonUtils.secToTime(singleStartTime / 1000));
                                        }
                                    }
                                } else if (orderDetailResult.getOrderInfo().getCategoryid() == 1
                                        || orderDetailResult.getOrderInfo().getCategoryid() == 2
                                        || orderDetailResult.getOrderInfo().getCategoryid() == 29
                                        || orderDetailResult.getOrderInfo().getCategoryid() == 30 ) {
                                    // Count-up categories add one per tick to the value loaded
                                    // from servertime. Each reload makes footButton reseed
                                    // timeCount and restart the tick, so the local count is
                                    // realigned with the server at least every thirty seconds.
                                    timeCount++;
                                    String time = CommonUtils.formatTime(timeCount);
                                    tv_time.setText(time);
                                }
                            }
                        }
                    });
        }
    }

    /**
     * Starts a reload every thirty seconds, the first one thirty seconds after the call. Passing
     * false to getOrderDetail keeps these background reloads from showing the loading dialog. It
     * is only called after a successful load, and it does nothing while a refresh subscription
     * exists.
     */
    public void startRefreshTimer() {
        if (refreshSubscribe == null) {
            refreshSubscribe = Observable.interval(30 * 1000, 30 * 1000, TimeUnit.MILLISECONDS)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<Long>() {
                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable e) {
                        }

                        @Override
                        public void onNext(Long next) {
                            // A reload whose reply arrives after the screen paused still redraws
                            // the views, but it calls startRefreshTimer again only through the
                            // success path.
                            getOrderDetail(false);
                        }
                    });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is used both by the reject screen in state 1 and by changePerson. A
        // result of RESULT_OK or 3 from either one closes this screen. Any other result leaves it
        // open, and onResume reloads the order.
        if (requestCode == 1 && (resultCode == RESULT_OK || resultCode == 3)) {
            finish();
        }
    }

    /**
     * Stops both the tick and the refresh timers and clears their fields, so the next start call
     * can create new ones. It is used on pause, on destroy, after a successful service pause and
     * when package service ends.
     */
    private void stopTimer() {
        if (orderSubscribe != null && !orderSubscribe.isUnsubscribed()) {
            orderSubscribe.unsubscribe();
            orderSubscribe = null;
        }
        if (refreshSubscribe != null && !refreshSubscribe.isUnsubscribed()) {
            refreshSubscribe.unsubscribe();
            refreshSubscribe = null;
        }
    }

    /**
     * Stops only the tick timer and leaves the thirty-second reload running. footButton calls it
     * first so each state can decide again whether a clock should run.
     */
    private void stopOrderTimer() {
        if (orderSubscribe != null && !orderSubscribe.isUnsubscribed()) {
            orderSubscribe.unsubscribe();
            orderSubscribe = null;
        }
    }

    //底部按钮
    private void footButton(final OrderDetailValue data) {
        //订单最新状态
        final int state = data.getState();
        // The footer is rebuilt from scratch on every load. All optional controls are hidden and
        // the tick timer is stopped, then one switch on the order state adds at most one inflated
        // button or shows the btn_left and btn_right pair. States other than 1, 2, 3, 4, 11, 17
        // and 19 end with a visible but empty footer.
        final int categoryId = data.getCategoryid();
        ll_foot_view.removeAllViews();
        ll_foot_view.setVisibility(View.VISIBLE);
        btn_stop_order.setVisibility(View.GONE);
        btn_continue_order.setVisibility(View.GONE);
        btn_left.setVisibility(View.GONE);
        btn_right.setVisibility(View.GONE);
        tv_time.setVisibility(View.GONE);
        //先把计时器停掉，根据状态判断是否需要重新开启
        stopOrderTimer();
        // Each inflated footer uses detail_foot_layout with ll_foot_view as parent but without
        // attaching it, so a branch that decides not to show it simply never calls addView.
        switch (state) {
            case 1://待接单
                // Accept type 1 offers a single grab button that calls acceptOrder with 2. Any
                // other accept type offers refuse plus accept, and accept calls acceptOrder with
                // 1. Both paths send the same ids.
                if (data.getAccept_type() == 1) {
                    btn_right.setText("抢单");
                    btn_right.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            acceptOrder(2);
                        }
                    });
                    btn_right.setVisibility(View.VISIBLE);
                } else {
                    btn_left.setText("拒绝");
                    btn_left.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The sure listener is replaced on every click. It opens the reject
                            // screen with type "1", the order ids and request code 1, so a
                            // successful rejection finishes this activity through
                            // onActivityResult.
                            refuseDialog.show();
                            refuseDialog.setSure(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    startActivityForResult(new Intent(NewOrderDetailActivity.this, RejectOrder.class)
                                            .putExtra("type", "1")
                                            .putExtra("orderid", data.getOrderid() + "")
                                            .putExtra("orderid_user", orderid_user + ""), 1);
                                    refuseDialog.dismiss();
                                }
                            });


                        }
                    });
                    btn_right.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            acceptOrder(1);
                        }
                    });

                    // Category 31 gets only the accept button in this state. The refuse button
                    // keeps the listener set above but stays hidden.
                    if(categoryId!=31){
                        btn_left.setVisibility(View.VISIBLE);
                    }

                    btn_right.setVisibility(View.VISIBLE);
                }
                break;
            case 2: {
                View foot = LayoutInflater.from(this).inflate(R.layout.detail_foot_layout, ll_foot_view, false);
                TextView btn_todo = foot.findViewById(R.id.btn_todo);
                // For user type "0" in state 2, categories 14 and 18 get a start-interview button,
                // category 17 gets no footer, and every other category gets a depart button.
                if (myApplication.getUser_type().equals("0")) {
                    if (categoryId == 14 || categoryId == 18) {
                        btn_todo.setText("开始面试");
                        btn_todo.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                MyToast.makeText(mBaseActivity,"准备面试了", Toast.LENGTH_SHORT).show();
                                // Sends user type "0" to startInterview. A successful reply
                                // reloads the order, and the footer then follows the order's new
                                // state.
                                startInterview(data.getOrderid() + "", "0");
                            }
                        });

                        ll_foot_view.addView(foot);
                    } else if (categoryId != 17) {
                        btn_todo.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                out(data.getOrderid() + "");
                            }
                        });

                        ll_foot_view.addView(foot);
                        // An orderStateNow of "1" keeps the same depart action. It only relabels
                        // the button and shows a toast, and that toast repeats on every reload
                        // while the value lasts.
                        if ("1".equals(orderStateNow)) {
                            btn_todo.setText("抢单");
                            Toast.makeText(this, "订单已被抢", Toast.LENGTH_SHORT).show();
                        } else {
                            btn_todo.setText("立即出发");
                        }
                    }
                } else if (myApplication.getUser_type().equals("1")) {
                    // For user type "1" in state 2, issend 0 shows a dispatch button. With issend
                    // 1, category 31 gets depart, the listed categories get change person, and
                    // category 17 gets the left and right pair. Any other issend value adds
                    // nothing.
                    if (data.getIssend() == 0) {
                        btn_todo.setText("派单");
                        btn_todo.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (categoryId == 17) {
                                    // Category 17 with no address first opens the customer-details
                                    // dialog. Its OK comes back through dealWithOk, which updates
                                    // the order and then opens the staff picker. With an address
                                    // present, the click goes straight to choosePerson.
                                    if(TextUtils.isEmpty(data.getAddress())){
                                        UpdateOrderUserInfoDialog updateOrderUserInfoDialog=new UpdateOrderUserInfoDialog(NewOrderDetailActivity.this,orderid+"", data.getCategoryid()+"",data.getUserName(), data.getUserPhone());
                                        updateOrderUserInfoDialog.show();
                                        updateOrderUserInfoDialog.setOkButtonListener(NewOrderDetailActivity.this);
                                    }else {
                                        choosePerson(data);
                                    }
                                } else {
                                    // Category 31 dispatches through clickNurseSendService. Here
                                    // the category, user type, state 2 and issend 0 all hold, so
                                    // it always takes the path that asks before sending.
                                    if (categoryId == 31) {
                                        clickNurseSendService(data);
                                    } else {
                                        choosePerson(data);
                                    }
                                }
                            }
                        });

                        ll_foot_view.addView(foot);
                    } else if (data.getIssend() == 1) {
                        if (categoryId == 31) {
                            btn_todo.setText("立即出发");
                            btn_todo.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    out(data.getOrderid() + "");
                                }
                            });
                            ll_foot_view.addView(foot);
                        } else {
                            // Categories in this list get a change-person button, category 17 gets
                            // the button pair, and any other category leaves the footer empty.
                            List<Integer> categoryIds = Arrays.asList(1, 2,29,30, 3, 27, 32, 24, 12, 11, 10,26);
                            if (categoryIds.contains(categoryId)) {
                                btn_todo.setText("换人");
                                btn_todo.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        changePerson(data);
                                    }
                                });
                                ll_foot_view.addView(foot);
                            } else if (categoryId == 17) {
                                // Category 17 uses the fixed button pair instead of the inflated
                                // footer. Left changes person, and right starts service through
                                // the company endpoint with no price and month "0".
                                btn_right.setVisibility(View.VISIBLE);
                                btn_left.setVisibility(View.VISIBLE);
                                btn_left.setText("换人");
                                btn_right.setText("开始服务");
                                btn_right.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        company_start(data.getOrderid() + "", null, "0");
                                    }
                                });
                                btn_left.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        changePerson(data);
                                    }
                                });
                            }
                        }
                    }
                }

                break;
            }
            case 3: //待服务
                View view = LayoutInflater.from(this).inflate(R.layout.detail_foot_layout, ll_foot_view, false);
                TextView btn_todo1 = view.findViewById(R.id.btn_todo);
                // For user type "1" in state 3, category 31 gets a start button and category 17
                // gets the change and start pair. Every category outside 14 to 18 and 31 hides the
                // footer.
                if (myApplication.getUser_type().equals("1")) {
                    if (categoryId >= 14 && categoryId <= 18 || categoryId == 31) {
                        if (categoryId == 31) {
                            btn_todo1.setText("开始服务");
                            btn_todo1.setBackgroundResource(R.color.home_orage_color);
                            btn_todo1.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // "0" fills start's salary argument, so start_do sends price
                                    // "0" and no month.
                                    start(data.getOrderid() + "", "0", null);
                                }
                            });
                            ll_foot_view.addView(view);
                        } else {
                            List<Integer> categoryIds = Arrays.asList(1, 2, 29, 30,3, 27, 32, 24, 12, 11, 10);
                            if (categoryIds.contains(categoryId)) {
                                btn_todo1.setText("换人");
                                btn_todo1.setBackgroundResource(R.color.home_orage_color);
                                btn_todo1.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        changePerson(data);
                                    }
                                });
                                ll_foot_view.addView(view);
                            } else if (categoryId == 17) {
                                // Same pair as in state 2. Right starts through company_start,
                                // which posts to the company base path rather than order/start.
                                btn_right.setVisibility(View.VISIBLE);
                                btn_left.setVisibility(View.VISIBLE);
                                btn_left.setText("换人");
                                btn_right.setText("开始服务");
                                btn_right.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        company_start(data.getOrderid() + "", null, "0");
                                    }
                                });
                                btn_left.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        changePerson(data);
                                    }
                                });
                            }
                        }

                    } else {
                        // Other categories show no footer for user type "1" in this state.
                        // footButton resets the footer's children and this visibility on the next
                        // call.
                        ll_foot_view.setVisibility(View.GONE);
                    }
                } else {
                    // For every user type other than "1", state 3 shows one start button. What it
                    // sends is decided when it is clicked, not when the footer is built.
                    btn_todo1.setText("开始服务");
                    btn_todo1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            // Which start_do fields are sent depends on the category. The first
                            // list sends price "0" and the course list sends month "0". Category
                            // 26 asks through ChooseCertainDialog, whose chooseStart callback
                            // sends neither. Any other category confirms through countdownDialog
                            // and also sends neither.
                            List<Integer> categoryIds = Arrays.asList(3, 4, 7, 9, 10, 11, 12, 13, 19, 20, 21, 23, 24, 27,32,33);
                            if (categoryIds.contains(categoryId)) {
                                start(data.getOrderid() + "", "0", null);
                            } else {
                                List<Integer> courseIds = Arrays.asList(14, 15, 16, 18);
                                if (courseIds.contains(categoryId)) {
                                    start(data.getOrderid() + "", null, "0");
                                } else if (categoryId == 26) {
                                    ChooseCertainDialog dialog5 = new ChooseCertainDialog(NewOrderDetailActivity.this, data.getOrderid() + "", "温馨提醒", 1);
                                    dialog5.show();
                                    String txt = "确认开始服务吗？";
                                    dialog5.setContent(txt);
                                    dialog5.setCanceledOnTouchOutside(true);
                                    dialog5.setChooseSureListener(NewOrderDetailActivity.this);
                                } else {
                                    // countdownDialog is the shared instance from initViews. Its
                                    // sure listener is replaced on each click, so it always starts
                                    // the order captured in this footer.
                                    countdownDialog.show();
                                    countdownDialog.setSure(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            start(data.getOrderid() + "", null, null);
                                            countdownDialog.dismiss();
                                        }
                                    });

                                }
                            }
                        }
                    });

                    ll_foot_view.addView(view);
                }
                break;
            case 4://服务中
                // State 4 builds one inflated button per branch. Timed categories also show
                // tv_time and possibly the pause or continue control, which sit outside
                // ll_foot_view.
                View footView = LayoutInflater.from(this).inflate(R.layout.detail_foot_layout, ll_foot_view, false);
                TextView btn_todo = footView.findViewById(R.id.btn_todo);
                if (myApplication.getUser_type().equals("0")) {
                    List<Integer> categoryIds = Arrays.asList(1, 2,29,30);
                    // Timed categories need a non-null, non-negative servertime to show the clock.
                    // A null value skips this branch. A value that is not a number makes
                    // Long.parseLong throw NumberFormatException here.
                    if (categoryIds.contains(categoryId) && data.getServertime() != null && Long.parseLong(data.getServertime()) >= 0) {
                        //计时相关
                        timeCount = Long.parseLong(data.getServertime());
                        int server_state = data.getServer_state();
                        tv_time.setVisibility(View.VISIBLE);
                        // server_state 0 shows the clock running together with the pause button.
                        // Any other value shows a frozen time and the continue button, and the
                        // tick timer stays stopped.
                        if (server_state == 0) {
                            btn_stop_order.setVisibility(View.VISIBLE);
                            btn_continue_order.setVisibility(View.GONE);
                            startOrderTimer();
                        } else {
                            btn_stop_order.setVisibility(View.GONE);
                            btn_continue_order.setVisibility(View.VISIBLE);
                            String time = CommonUtils.formatTime(timeCount);
                            stopOrderTimer();
                            tv_time.setText(time);
                        }
                        // The pause and continue listeners are set on every redraw. They pass the
                        // two controls so the server reply can swap them without waiting for the
                        // reload.
                        btn_continue_order.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                resume(btn_continue_order, btn_stop_order);
                            }
                        });
                        btn_stop_order.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                pause(btn_continue_order, btn_stop_order);
                            }
                        });
                        //结束服务
                        btn_todo.setText("结束服务");
                        btn_todo.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Ends with no salary and uses the orderid field rather than
                                // data's id. The two match after a load, because getOrderDetail
                                // copies the response's id into orderid before footButton runs.
                                end(orderid, null);
                            }
                        });
                        ll_foot_view.addView(footView);

                    } else if (categoryId == 26 && data.getServertime() != null && Long.parseLong(data.getServertime()) >= 0) {
                        // Category 26 also seeds timeCount, but its ticks use singleStartTime.
                        // Because footButton stopped the tick first, the new subscription starts
                        // at tick 0, a multiple of five, so its first tick fetches the remaining
                        // time.
                        timeCount = Long.parseLong(data.getServertime());

                        btn_todo.setText("结束服务");
                        tv_time.setVisibility(View.VISIBLE);
                        startOrderTimer();
                        btn_todo.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Ending a category 26 order goes through ChooseCertainDialog with
                                // this activity as the listener. Its sure callbacks arrive in
                                // chooseStart, chooseRestart or endThisServerce.
                                ChooseCertainDialog dialog5 = new ChooseCertainDialog(NewOrderDetailActivity.this, data.getOrderid() + "", "温馨提醒", 3);
                                dialog5.show();
                                String txt = "确认结束本次服务吗？";
                                dialog5.setContent(txt);
                                dialog5.setCanceledOnTouchOutside(true);
                                dialog5.setChooseSureListener(NewOrderDetailActivity.this);
                            }
                        });
                        ll_foot_view.addView(footView);
                        btn_stop_order.setVisibility(View.GONE);
                        btn_continue_order.setVisibility(View.GONE);

                    } else if (categoryId != 17) {
                        // Every category except the timed ones above and category 17 lands here
                        // with the clock hidden. The click handler below then picks the end flow
                        // by category.
                        btn_stop_order.setVisibility(View.GONE);
                        btn_continue_order.setVisibility(View.GONE);
                        tv_time.setVisibility(View.GONE);
                        btn_todo.setText("结束服务");
                        // For categories 14, 18 and 33, cansign turns the button gray at 0 and
                        // orange at 1. The click handler checks cansign again and will not end the
                        // order while it is 0.
                        if (categoryId == 14 || categoryId == 18 || categoryId==33) {
                            //今日服务未结束
                            if (data.getCansign() == 0) {
                                btn_todo.setBackgroundResource(R.color.gray_black);

                            } else if (data.getCansign() == 1) {
                                btn_todo.setBackgroundResource(R.color.home_orage_color);
                            }
                        }
                        btn_todo.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Categories 5, 6 and 22 go straight to the end confirmation with
                                // an empty salary string and no fee dialog.
                                if (data.getCategoryid() == 6 || data.getCategoryid() == 5 || data.getCategoryid() == 22) {
                                    end(orderid, "");
                                } else if (data.getCategoryid() == 26) {

                                    ChooseCertainDialog dialog5 = new ChooseCertainDialog(NewOrderDetailActivity.this, data.getOrderid() + "", "温馨提醒", 3);
                                    dialog5.show();
                                    String txt = "确认结束本次服务吗？";
                                    dialog5.setContent(txt);
                                    dialog5.setCanceledOnTouchOutside(true);
                                    dialog5.setChooseSureListener(NewOrderDetailActivity.this);
                                } else {
                                    // These categories first ask for a service description and a
                                    // fee. An empty fee or "0" shows a toast and keeps the dialog
                                    // open. Any other text closes it and opens the end
                                    // confirmation with that text as the salary.
                                    List<Integer> courseIds = Arrays.asList(13, 10, 11, 12, 27, 32);
                                    if (courseIds.contains(categoryId)) {
                                        serviceContentDialog = new ServiceContentDialog(NewOrderDetailActivity.this, data.getOrderid() + "", new ServiceContentDialog.IsUp() {
                                            @Override
                                            public void isUp(String fee) {
                                                if (!fee.equals("") && !fee.equals("0")) {
                                                    serviceContentDialog.dismiss();
                                                    end(orderid, fee);

                                                } else {
                                                    ToastUtil.show(getApplicationContext(), "请输入费用");
                                                }
                                            }
                                        });
                                        serviceContentDialog.show();

                                        //洗衣服务
                                        if (data.getCategoryid() == 27) {

                                            // Category 27 uses the same dialog with its own title
                                            // and hint. The fee check and the end call stay the
                                            // same.
                                            serviceContentDialog.setTitle("简述洗护内容");
                                            serviceContentDialog.setHint("请输入洗护内容");
                                        }

                                    } else {

                                        List<Integer> courseId = Arrays.asList(3, 4, 7, 9, 20, 21);
                                        // These categories propose a fee with the shared
                                        // addSalaryDialog. Only a fee that is not empty and not
                                        // "0" opens the end confirmation, and the fee dialog
                                        // closes at that moment.
                                        if (courseId.contains(categoryId)) {
                                            addSalaryDialog.show();
                                            addSalaryDialog.setTitle("提出费用");
                                            addSalaryDialog.setSure(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    String salary = addSalaryDialog.getSalary();
                                                    if (!salary.equals("") && !salary.equals("0")) {
                                                        end(orderid, salary);
                                                        addSalaryDialog.dismiss();
                                                    } else {
                                                        ToastUtil.show(getApplicationContext(), "请输入费用");
                                                    }

                                                }
                                            });

                                        } else if (categoryId == 19) {

                                            // Category 19 collects its fee through
                                            // WasteAreaDialog, with the same empty and "0" check
                                            // before the end confirmation.
                                            wasteAreaDialog = new WasteAreaDialog(NewOrderDetailActivity.this, data.getOrderid() + "", new WasteAreaDialog.IsUp() {
                                                @Override
                                                public void isUp(String fee) {
                                                    if (!fee.equals("") && !fee.equals("0")) {
                                                        end(orderid, fee);

                                                    } else {
                                                        ToastUtil.show(getApplicationContext(), "请输入费用");
                                                    }
                                                }
                                            });
                                            wasteAreaDialog.show();
                                        } else if (Arrays.asList(14, 18,33).contains(categoryId)) {
                                            // Categories 14, 18 and 33 end only when cansign is 1.
                                            // At 0 a toast says the service has not finished, and
                                            // any other value does nothing.
                                            if (data.getCansign() == 0) {
                                                Toast.makeText(NewOrderDetailActivity.this, R.string.service_not_end, Toast.LENGTH_SHORT).show();
                                            } else if (data.getCansign() == 1) {
                                                end(orderid, null);
                                            }
                                        } else if (categoryId == 23) {
                                            serviceContentDialog = new ServiceContentDialog(NewOrderDetailActivity.this, data.getOrderid() + "", new ServiceContentDialog.IsUp() {
                                                @Override
                                                public void isUp(String fee) {
                                                    if (!fee.equals("") && !fee.equals("0")) {
                                                        end(orderid, fee);
                                                    } else {
                                                        ToastUtil.show(getApplicationContext(), "请输入费用");
                                                    }
                                                }
                                            });
                                            serviceContentDialog.show();
                                        } else if (data.getCategoryid() == 24) {
                                            // Category 24 uses its own content dialog type. The
                                            // fee rule is the same: empty or "0" is refused with a
                                            // toast.
                                            mtelecomServiceContentDialog = new telecomServiceContentDialog(NewOrderDetailActivity.this, data.getOrderid() + "", new telecomServiceContentDialog.IsUp() {
                                                @Override
                                                public void isUp(String fee) {
                                                    if (!fee.equals("") && !fee.equals("0")) {
                                                        end(orderid, fee);
                                                    } else {
                                                        ToastUtil.show(getApplicationContext(), "请输入费用");
                                                    }
                                                }
                                            });
                                            mtelecomServiceContentDialog.show();
                                        } else if (data.getCategoryid() == 31) {
                                            // Category 31 ends through the same
                                            // ChooseCertainDialog confirmation as category 26,
                                            // with this activity as listener.
                                            ChooseCertainDialog dialog5 = new ChooseCertainDialog(NewOrderDetailActivity.this, data.getOrderid() + "", "温馨提醒", 3);
                                            dialog5.show();
                                            String txt = "确认结束本次服务吗？";
                                            dialog5.setContent(txt);
                                            dialog5.setCanceledOnTouchOutside(true);
                                            dialog5.setChooseSureListener(NewOrderDetailActivity.this);
                                        } else {
                                            // Categories 1 and 2 reach this point only when the
                                            // servertime check above failed. If the continue
                                            // button is showing, resume is posted, and the end
                                            // confirmation opens right away without waiting for
                                            // the resume reply.
                                            if ((categoryId == 1 || categoryId == 2) && btn_continue_order.getVisibility() == View.VISIBLE) {
                                                resume(btn_continue_order, btn_stop_order);
                                            }
                                            end(orderid, null);
                                        }
                                    }
                                }
                            }
                        });
                        ll_foot_view.addView(footView);
                    }
                } else if (myApplication.getUser_type().equals("1")) {
                    // On the company side, category 31 ends through a value-added fee prompt. A
                    // fee is posted first and the order is then ended. Entering "0" or pressing
                    // cancel goes straight to the end confirmation without a fee.
                    if (categoryId == 31) {
                        btn_todo.setText("结束服务");
                        btn_todo.setBackgroundResource(R.color.home_orage_color);
                        btn_todo.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                showAddSalaryDialogByCategoryId("添加增值服务费", data.getOrderid() + "", 31);
                            }
                        });
                        ll_foot_view.addView(footView);
                    } else {
                        List<Integer> categoryIds = Arrays.asList(1, 2,29,30);
                        // On the company side, timed categories only show the clock. The pause and
                        // continue controls stay hidden and no footer button is added.
                        if (categoryIds.contains(categoryId) && data.getServertime() != null && Long.parseLong(data.getServertime()) >= 0) {
                            timeCount = Long.parseLong(data.getServertime());
                            int server_state = data.getServer_state();
                            btn_stop_order.setVisibility(View.GONE);
                            btn_continue_order.setVisibility(View.GONE);
                            tv_time.setVisibility(View.VISIBLE);
                            if (server_state == 0) {
                                startOrderTimer();
                            } else {
                                String time = CommonUtils.formatTime(timeCount);
                                tv_time.setText(time);
                            }
                        } else if (categoryId == 17) {
                            // Category 17 on the company side can change person or end with a
                            // price. The end click opens the price dialog instead of posting
                            // directly.
                            btn_right.setVisibility(View.VISIBLE);
                            btn_left.setVisibility(View.VISIBLE);
                            btn_left.setText("换人");
                            btn_right.setText("结束服务");
                            btn_right.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // The price dialog reports back through finshOk, which posts
                                    // the price to the company end endpoint.
                                    showEndSubmitPirceDialog(orderid);
                                }
                            });
                            btn_left.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    changePerson(data);
                                }
                            });
                        }
                    }
                }
                break;
            case 17: //已离岗
                View foot_view = LayoutInflater.from(this).inflate(R.layout.detail_foot_layout, ll_foot_view, false);
                TextView btn_todo_17 = foot_view.findViewById(R.id.btn_todo);
                if (myApplication.getUser_type().equals("0")) {
                    // For user type "0" in state 17, only category 26 gets a footer among the
                    // categories other than 14 and 18. Category 26 fetches the remaining time
                    // once, and because the tick is stopped here, the label keeps that value until
                    // the next reload.
                    if (categoryId != 14 && categoryId != 18) {
                        if (categoryId == 26) {
                            tv_time.setVisibility(View.VISIBLE);
                            // Reads the id and state from orderDetailResult. getOrderDetail
                            // assigns it before calling footButton, so it describes the same order
                            // as data.
                            getPackRemainTime("1", orderDetailResult.getOrderInfo().getOrderid() + "", orderDetailResult.getOrderInfo().getState());
                            btn_todo_17.setText("继续服务");
                            btn_todo_17.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // The reload and the continue dialog start together, and the
                                    // reload does not wait for the user's choice. If the reply
                                    // arrives first, the footer is rebuilt under the open dialog.
                                    getOrderDetail(true);
                                    ChooseCertainDialog dialog5 = new ChooseCertainDialog(NewOrderDetailActivity.this, data.getOrderid() + "", "温馨提醒", 2);
                                    dialog5.show();
                                    String txt = "确认开始服务吗？";
                                    dialog5.setContent(txt);
                                    dialog5.setCanceledOnTouchOutside(true);
                                    dialog5.setChooseSureListener(NewOrderDetailActivity.this);
                                }
                            });
                            ll_foot_view.addView(foot_view);
                        }
                    } else {
                        // Categories 14 and 18 in state 17 follow the same cansign rule as in
                        // state 4. The button is gray and refuses at 0, and it opens the end
                        // confirmation at 1.
                        btn_todo_17.setText("结束服务");
                        if (data.getCansign() == 0) {
                            btn_todo_17.setBackgroundResource(R.color.gray_black);
                        } else if (data.getCansign() == 1) {
                            btn_todo_17.setBackgroundResource(R.color.home_orage_color);
                        }
                        btn_todo_17.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (data.getCansign() == 0) {
                                    Toast.makeText(NewOrderDetailActivity.this, R.string.service_not_end, Toast.LENGTH_SHORT).show();
                                } else if (data.getCansign() == 1) {
                                    end(orderid, null);
                                }

                            }
                        });

                        ll_foot_view.addView(foot_view);
                    }
                } else if (myApplication.getUser_type().equals("1")) {
                    // In this state the company side can only change person, and only for
                    // categories 14, 18 and 26.
                    List<Integer> categoryIds = Arrays.asList(14, 18, 26);
                    if (categoryIds.contains(categoryId)) {
                        btn_todo_17.setText("换人");
                        btn_todo_17.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                changePerson(data);
                            }
                        });
                        ll_foot_view.addView(foot_view);
                    }
                }
                break;
            case 11://面试等待结果 14 18
                View foot_view1 = LayoutInflater.from(this).inflate(R.layout.detail_foot_layout, ll_foot_view, false);
                TextView btn_todo1_11 = foot_view1.findViewById(R.id.btn_todo);
                if (myApplication.getUser_type().equals("0")) {
                    // After an interview, the dialog's yes and no buttons report to this activity.
                    // tabOk(String) leads to the monthly salary prompt and tabNo to failInterview.
                    if (data.getCategoryid() == 14 || data.getCategoryid() == 18) {
                        btn_todo1_11.setText("面试完成");
                        btn_todo1_11.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                showInterviewDialog(data.getOrderid() + "");
                            }
                        });
                        ll_foot_view.addView(foot_view1);
                    }
                }
                break;
            case 19:
                // State 19 shows a depart button for every user type and category. It goes through
                // out, which may skip the confirmation when orderStateNow is "1".
                View foot_view2 = LayoutInflater.from(this).inflate(R.layout.detail_foot_layout, ll_foot_view, false);
                Button btn_todo2 = foot_view2.findViewById(R.id.btn_todo);
                btn_todo2.setText("立即出发");
                btn_todo2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        out(data.getOrderid() + "");
                    }
                });
                ll_foot_view.addView(foot_view2);
                break;
        }
    }

    /**
     * Picks the row builder for the order's category and returns its rows. Categories without a
     * case fall to OrderTypes.BaseServer. Each builder receives this activity, the user type and
     * orderStateNow, so the rows can differ by viewer and by the state flag.
     */
    private List<View> chooseType(OrderDetailResult orderIndexValue) {
        List<View> list = null;
        OrderDetailValue obj = orderIndexValue.getOrderInfo();
        // The detail response is parsed anew on each load, so the intent's distance has to be
        // copied onto every new model before its rows are built.
        obj.setDistance(distance);
        GenOrderDetailModel model;
        switch (obj.getCategoryid()) {
            case 1:
            case 2:
            case 29:
            case 30:
                model = new OrderTypes.TimerCountsCareServer(obj, this, myApplication.getUser_type(), orderStateNow);
                break;
            case 3:
            case 27:
            case 32:
            case 10:
            case 11:
            case 12:
            case 24:
                model = new OrderTypes.RepairCareServer(obj, this, myApplication.getUser_type(), orderStateNow);
                break;
            case 14:
            case 18:
                model = new OrderTypes.CareServer(obj, this, myApplication.getUser_type(), orderStateNow);
                break;
            case 19:
            case 20:
                model = new OrderTypes.HouseServer(obj, this, myApplication.getUser_type(), orderStateNow);
                break;
            case 17:
                model = new OrderTypes.MedicalServer(obj, this, myApplication.getUser_type(), orderStateNow);
                break;
            case 22:
                model = new OrderTypes.SecondsKill(obj, this, myApplication.getUser_type(), orderStateNow);
                break;
            case 26:
                model = new OrderTypes.PackageServer(obj, this, myApplication.getUser_type(), orderStateNow);
                break;
            case 31:
                model = new OrderTypes.MedicalVisits(obj, this, myApplication.getUser_type(), orderStateNow);
                break;
            case 33:
                model = new OrderTypes.MonthCare(obj, this, myApplication.getUser_type(), orderStateNow);
                break;
            default:
                model = new OrderTypes.BaseServer(obj, this, myApplication.getUser_type(), orderStateNow);
                break;
        }
        // The list may be null or empty. The caller adds rows only when it has at least one.
        list = model.OrderTemplate();
        return list;
    }


    /**
     * Opens the staff picker for a replacement with goal "1" and request code 1, so a result of
     * RESULT_OK or 3 closes this screen. serverid carries the category and thirdid comes from the
     * order.
     */
    private void changePerson(OrderDetailValue value) {
        startActivityForResult(new Intent(this, CompanyAuntActivity.class)
                .putExtra("from", "NewOrderDetailActivity")
                .putExtra("orderid", orderid + "")
                .putExtra("serverid", value.getCategoryid() + "")
                .putExtra("goal", "1")
                .putExtra("thirdid", value.getThirdid()), 1);
    }

    /**
     * Opens the same picker for a first assignment with goal "0" and mode "1". It is started
     * without a result, so this screen stays open and onResume reloads it when the user comes
     * back.
     */
    private void choosePerson(OrderDetailValue value) {
        startActivity(new Intent(this, CompanyAuntActivity.class)
                .putExtra("from", "NewOrderDetailActivity")
                .putExtra("orderid", orderid + "")
                .putExtra("serverid", value.getCategoryid() + "")
                .putExtra("goal", "0")
                .putExtra("mode", "1")
                .putExtra("thirdid", value.getThirdid()));
    }

    /**
     * Receives row actions posted on EventBus. They are delivered on the main thread, so dialogs
     * and activities can be opened directly. Registration happens in initViews and ends in
     * onDestroy.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void doMessage(OrderDetailMessage message) {
        final OrderDetailValue data = message.getOrderDetailValue();
        int categoryId = message.getOrderDetailValue().getCategoryid();
        switch (message.getOrderDetailType()) {
            case ZenZhiFuWuFei:
                // Adds a value-added fee. showAddSalaryDialog refuses an empty fee or "0" and
                // otherwise posts the fee through change, which reloads the order on code "1".
                showAddSalaryDialog("添加增值服务费", data.getOrderid() + "");
                break;
            case TuiDan:
                // Opens the cancel screen with mType "2" and the order id. When the user returns,
                // onResume reloads this screen.
                startActivity(new Intent(NewOrderDetailActivity.this, CancelOrder.class)
                        .putExtra("mType", "2")
                        .putExtra("orderid", data.getOrderid() + ""));
                break;
            case XuFei:
                // Builds the renewal start time from end_time. It takes the text before the first
                // space, then the text from the last space on, then ":00". For an end time shaped
                // "D X T" that gives "D T:00", which CommonUtils.getEndCal turns into the end
                // calendar. An end_time with no space makes indexOf return -1, and substring
                // throws StringIndexOutOfBoundsException.
                String endTime0 = data.getEnd_time();
                String datePart = endTime0.substring(0, endTime0.indexOf(" "));
                String timePart = endTime0.substring(endTime0.lastIndexOf(" "), endTime0.length());
                String startTime = datePart + timePart + ":00";
                Calendar calendar = CommonUtils.getEndCal(startTime);
                String str = CommonUtils.calToStr(calendar);
                // Passes empty month money and true. The dialog's choice comes back through tabOk
                // with four strings or through tabTime, both below.
                LongRechargeDialog dialog = new LongRechargeDialog(this, "续费", 2, startTime, str, data.getOrderid() + "", "", true);
                dialog.show();
                dialog.setOkTapListener(this);
                break;

            case XiuGaiFeiYong:
                List<Integer> categoryIds = Arrays.asList(14, 15, 16, 17, 18);
                // Categories 14 to 18 with order_type 0 send the new fee through auntraiseprice
                // with month "0". Every other order uses change, the same call the value-added fee
                // uses.
                if (categoryIds.contains(categoryId) && data.getOrder_type() == 0) {
                    addSalaryDialog = new AddSalaryDialog(this);
                    // The dialog is placed at the bottom and stretched to the display width. The
                    // window attributes are rewritten after the dialog is created and before it is
                    // shown.
                    Window window = addSalaryDialog.getWindow();
                    window.setGravity(Gravity.BOTTOM);
                    WindowManager.LayoutParams lp = window.getAttributes();
                    lp.width = getWindowManager().getDefaultDisplay().getWidth();
                    window.setAttributes(lp);
                    addSalaryDialog.show();
                    addSalaryDialog.setTitle("修改费用");
                    addSalaryDialog.setSure(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            String shuxi_money = addSalaryDialog.getSalary();
                            auntraiseprice(data.getOrderid() + "", shuxi_money, "0");
                            addSalaryDialog.dismiss();
                        }
                    });
                } else {
                    addSalaryDialog = new AddSalaryDialog(this);
                    Window window = addSalaryDialog.getWindow();
                    window.setGravity(Gravity.BOTTOM);
                    WindowManager.LayoutParams lp = window.getAttributes();
                    lp.width = getWindowManager().getDefaultDisplay().getWidth();
                    window.setAttributes(lp);
                    addSalaryDialog.show();
                    addSalaryDialog.setTitle("修改费用");
                    addSalaryDialog.setSure(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            String mshuxi_money = addSalaryDialog.getSalary();
                            // Unlike the value-added fee, this path posts whatever was typed,
                            // including an empty string or "0".
                            change(data.getOrderid() + "", mshuxi_money);
                            addSalaryDialog.dismiss();
                        }
                    });
                }
                break;

            case FuKuan:
                // The pay-style dialog calls back choose_wx or choose_zhifubao on this activity.
                // Each of them requests a payment QR code for the order.
                choosePayStyleDialog = new ChoosePayStyleDialog(NewOrderDetailActivity.this, data);
                choosePayStyleDialog.show();
                choosePayStyleDialog.setChooseListener(this);
                break;

            case Call:
                // ACTION_DIAL opens the dialer with the number filled in but does not place the
                // call. trim strips surrounding whitespace, and a null phone would throw
                // NullPointerException here.
                startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + data.getPhone().trim())));
                break;

            case DaoHang:
                // Navigation needs the latitude, longitude, address name and address detail all
                // present. If any is empty, only a toast is shown.
                if (!CommonUtils.isEmpty(data.getLatitude()) && !CommonUtils.isEmpty(data.getLongitude())
                        && !CommonUtils.isEmpty(data.getAddressname()) && !CommonUtils.isEmpty(data.getAddressdetail())) {
                    startActivity(new Intent(NewOrderDetailActivity.this, DriveRouteActivity.class)
                            .putExtra("lat", data.getLatitude())
                            .putExtra("lon", data.getLongitude())
                            .putExtra("addressName", data.getAddressname())
                            .putExtra("name", data.getRname() + "")
                            .putExtra("phonenum", data.getPhone() + "")
                            .putExtra("sex", data.getSex() + "")
                            .putExtra("addressDetail", data.getAddressdetail()));
                } else {
                    ToastUtil.show(getApplicationContext(), "缺少数据");
                }
                break;
        }
    }

    @Override
    protected void getIntentData() {
        super.getIntentData();
        // Each extra is read as a String, and a missing one leaves its field null. orderid is
        // replaced anyway by the id in the first successful detail response.
        auntid = getIntent().getStringExtra("auntid");
        orderid = getIntent().getStringExtra("orderid");
        mType = getIntent().getStringExtra("type");
        orderid_user = getIntent().getStringExtra("orderid_user");
        accept_orderid = getIntent().getStringExtra("accept_orderid");
        distance = getIntent().getStringExtra("distance");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Skips the reload until the first load has succeeded, so creation does not load twice.
        // After that, every return to the screen reloads with the loading dialog, which also
        // restarts the refresh timer stopped in onPause.
        if (orderDetailResult != null) {
            Log.e("getOrderDetail","getOrderDetail重新访问");

            getOrderDetail(true);

        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Both timers stop while the screen is hidden. onResume's reload restarts the refresh
        // timer, and footButton restarts the tick only for states that show a clock.
        stopTimer();
    }

    @Override
    protected void onDestroy() {
        // Teardown stops both timers, then ends the EventBus registration made in initViews before
        // the base class finishes destruction.
        stopTimer();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void initViews() {
        super.initViews();
        EventBus.getDefault().register(this);
        // The loading dialog cannot be closed by touching outside it, so it stays up until a
        // network callback dismisses it.
        dialog = new LoadingDialog(this);
        dialog.setCanceledOnTouchOutside(false);
        // These dialogs are created once and reused, and each use replaces their sure listener.
        // addSalaryDialog is the exception: several paths replace it with a new instance.
        refuseDialog = new RefuseDialog(this);
        countdownDialog = new CountdownDialog(this);
        addSalaryDialog = new AddSalaryDialog(this);
        refuceDialog = new RefuseDialog(this);
        tv_cname.setText("订单详情");
        //自定义刷新头
        MyHeaderView header = new MyHeaderView(mBaseActivity);
        // The custom header is aligned to the bottom before SmartRefreshLayout gets it.
        header.setGravity(Gravity.BOTTOM);
        refreshLayout.setRefreshHeader(header);

    }

    @Override
    protected void addListeners() {
        super.addListeners();
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Pull-to-refresh reloads without the loading dialog. getOrderDetail calls
                // finishRefresh in both response and failure, so the spinner always stops.
                getOrderDetail(false);
            }
        });
    }

    @Override
    protected void requestOnCreate() {
        super.requestOnCreate();
        // The first load shows the loading dialog. Once it succeeds, orderDetailResult is set, and
        // onResume starts reloading too.
        getOrderDetail(true);
    }

    /**
     * Opens the price dialog that ends a category 17 company order. Its OK arrives at finshOk.
     */
    private void showEndSubmitPirceDialog(String orderid) {
        EndServerModifyPriceDialog dialog=new EndServerModifyPriceDialog(this,orderid);
        dialog.show();
        dialog.setOkListener(this);
    }

    /**
     * Asks for confirmation, then calls end_do with the id the dialog returns and the salary
     * captured here. Cancel does nothing. All end flows in footButton lead here except the
     * category 26 and 31 dialogs and end_nurse.
     */
    private void end(final String orderid, final String salary) {
        RemindDialog dialog = new RemindDialog(this, "温馨提醒", 2, orderid);
        dialog.show();
        String txt = "您确定要结束吗?";
        dialog.setCancleText("取消");
        dialog.setOkText("确定");
        dialog.setContent(txt);
        dialog.setOkTapListener(new RemindDialog.OkTapListener() {
            @Override
            public void tabOk(String id) {
                end_do(id, salary);
            }

            @Override
            public void tabNo(String id) {

            }
        });
    }

    /**
     * Callback from UpdateOrderUserInfoDialog. All fields are passed unchanged to
     * updateOrderUserInfo, which posts them and then opens the staff picker.
     */
    @Override
    public void dealWithOk(String categoryid,String orderid, String userName, String userPhone, String serverTime, String address, String detailAddress, String expectTime,String serviceMoney) {
        updateOrderUserInfo(categoryid,orderid,userName,userPhone,serverTime,address,detailAddress,expectTime,serviceMoney);
    }

    /**
     * The two pay-style callbacks differ only in pay type. choose_wx sends "6" and choose_zhifubao
     * sends "7", and both send user type "1".
     */
    @Override
    public void choose_wx(OrderDetailValue data) {
        showQcreateQcode(data, "1", "6");
    }

    @Override
    public void choose_zhifubao(OrderDetailValue data) {
        showQcreateQcode(data, "1", "7");
    }

    /**
     * Shows the loading dialog before the request. createQcode dismisses it on success, error,
     * network error and failure alike.
     */
    private void showQcreateQcode(OrderDetailValue value, String userType, String payType) {
        dialog.show();
        createQcode(value.getOrderid() + "", userType, payType);
    }

    /**
     * Like every Retrofit interface here, this path is relative to the base URL passed to
     * CommonUtils.buildRetrofit, so the call site decides where it resolves.
     */
    private interface CreateQcodeService {
        @FormUrlEncoded
        @POST("order/createQrcode")
        Call<BaseResult> createQcodeService(@FieldMap Map<String, Object> option);
    }

    /**
     * Gson target for one QR-code result shape. Only code_url is read, directly as a public field.
     */
    public class MyScanData {

        public String code_url;
        private String prepay_id;

        public String getCode_url() {
            return code_url;
        }

        public void setCode_url(String code_url) {
            this.code_url = code_url;
        }

        public String getPrepay_id() {
            return prepay_id;
        }

        public void setPrepay_id(String prepay_id) {
            this.prepay_id = prepay_id;
        }
    }

    /**
     * Requests a payment QR code for the order, reads the code text according to the pay type, and
     * shows it as a 550 by 550 image in a popup. A pay type other than "6" or "7" leaves the code
     * text empty.
     */
    private void createQcode(String orderid, String userType, final String pay_type) {
        Retrofit retrofit = CommonUtils.buildRetrofit("https://service.example/auntapi/", mBaseActivity);
        CreateQcodeService service = retrofit.create(CreateQcodeService.class);
        CreateQcodeParams option = new CreateQcodeParams();
        option.setOrderid(orderid);
        option.setUserType(userType);
        //6为微信 7为支付宝
        option.setPay_type(pay_type);
        // Each request builder in this file calls initAccesskey after its fields are set and
        // before CommonUtils.getPostMap turns it into the form map.
        option.initAccesskey();
        Call<BaseResult> call = service.createQcodeService(CommonUtils.getPostMap(option));
        call.enqueue(new Callback<BaseResult>() {
            @Override
            public void onResponse(Call<BaseResult> call, Response<BaseResult> response) {
                // A null body is passed on to ResultHandler, which decides which of the three
                // listener methods runs.
                BaseResult result = response.body();
                ResultHandler.Handle(mBaseActivity, result, new ResultHandler.OnHandleListener<BaseResult>() {
                    @Override
                    public void onSuccess(BaseResult result) {
                        Log.e("createQcode", "onSuccess: ");
                        String codeUrl = "";
                        // Type "6" results are read as MyScanData's code_url. Type "7" results are
                        // parsed as AliPayResult and read through getAliPayQr.
                        if(pay_type.equals("6")){
                            codeUrl = new Gson().fromJson(result.getResult(), MyScanData.class).code_url;
                        }else if(pay_type.equals("7")){
                            codeUrl = new Gson().fromJson(result.getResult(),AliPayResult.class).getAliPayQr();
                        }
                        // CodeUtils.createImage draws the code text as a 550 by 550 bitmap with no
                        // logo.
                        Bitmap mBitmap = CodeUtils.createImage(codeUrl, 550, 550, null);
                        String name = "";

                        if(pay_type.equals("6")){
                            name = "请使用微信支付";
                        }else if(pay_type.equals("7")){
                            name = "请使用支付宝支付";
                        }
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        // The popup opens only after the loading dialog has been dismissed, so the
                        // two never show at once.
                        more_generateScanCode(NewOrderDetailActivity.this, mBitmap, name);
                    }

                    @Override
                    public void onNetError() {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }

                    @Override
                    public void onError(String code, String message) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                });
            }

            @Override
            public void onFailure(Call<BaseResult> call, Throwable t) {
                Toast.makeText(mBaseActivity, "网络连接失败，请稍后再试", Toast.LENGTH_SHORT).show();
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
    }

    /**
     * Builds the QR popup from the image and caption. The field keeps the latest popup, and
     * touching outside closes it.
     */
    public void more_generateScanCode(Context context, Bitmap bitmap, String payitem) {

        CustomPopDialog2.Builder builder = new CustomPopDialog2.Builder(context);
        builder.setImage(bitmap);
        builder.setName(payitem);
        customPopDialog2 = builder.create();
        customPopDialog2.setCanceledOnTouchOutside(true);
        customPopDialog2.show();
    }

    /**
     * ChooseCertainDialog confirmed a start. Posts order/start with neither price nor month, as
     * the category 26 start path expects.
     */
    @Override
    public void chooseStart(String id) {
        start_do(id, null, null);
    }

    /**
     * ChooseCertainDialog confirmed continuing package service. restartTaoCanService reloads the
     * order whatever the reply.
     */
    @Override
    public void chooseRestart(String id) {
        restartTaoCanService("" + id);
    }

    /**
     * Ends package service and stops both timers at once, so the countdown stops before the reload
     * arrives. endTaoCanService's reload then restarts the refresh timer.
     */
    @Override
    public void endThisServerce(String id) {
        endTaoCanService(id);
        stopTimer();
        Logger.i("结束当前服务endThisServerce");
    }

    /**
     * Callback from EndServerModifyPriceDialog. The chosen price goes to companyEnd, which reloads
     * on code "1".
     */
    @Override
    public void finshOk(String id,String price) {
        companyEnd(id,price);
    }

    /**
     * Renewal confirmed in LongRechargeDialog. Posts the chosen start, end and monthly money.
     */
    @Override
    public void tabOk(String startTime, String endTime, String monthMoney, String orderid) {
        longRecharge(startTime, endTime, monthMoney, orderid);
    }

    /**
     * Reopens the renewal dialog with the times and money just chosen. The last argument is false
     * here, while doMessage passes true when renewal first opens.
     */
    @Override
    public void tabTime(String startTime, String endTime, String monthMoney, String orderid) {
        LongRechargeDialog dialog = new LongRechargeDialog(this, "续费", 2, startTime, endTime, orderid + "", monthMoney, false);
        dialog.show();
        dialog.setOkTapListener(this);
    }

    /**
     * Interview passed. The monthly salary prompt opens before anything is posted.
     */
    @Override
    public void tabOk(String id) {
        showMonthDialog(id);

    }

    /**
     * Interview failed. failInterview is posted right away with no further prompt.
     */
    @Override
    public void tabNo(String id) {
        failInterview(id);
    }

    /**
     * The time change confirmed in UpdateTimeDialog is posted through changeLongRecharge.
     */
    @Override
    public void tabUpdateTime(String startTime, String endTime, String orderid) {
        changeLongRecharge(startTime, endTime, orderid);
    }

    /**
     * Opens UpdateTimeDialog prefilled with the given times. Its confirmation returns through
     * tabUpdateTime.
     */
    @Override
    public void showUpdateTime(String startTime, String endTime, String orderid) {
        UpdateTimeDialog dialog = new UpdateTimeDialog(this, "修改时间", 2, startTime, endTime, orderid, false);
        dialog.show();
        dialog.setOkTapListener(this);
    }

    /**
     * 获取工单详情
     */
    private void getOrderDetail(final boolean showProgress) {
        // Loads the order and redraws the screen. On success it replaces the cached result,
        // orderStateNow, the order id and user_orderid, rebuilds the content rows and the footer,
        // and makes sure the refresh timer runs. An empty result, an error code or a network error
        // leaves the screen as it was.
        Retrofit retrofit = CommonUtils.buildRetrofit("https://service.example/auntapi/", mBaseActivity);
        OrderDetialService service = retrofit.create(OrderDetialService.class);
        GetOrderDetailparams detailparams = new GetOrderDetailparams();
        detailparams.setUserid(MyApplication.getInstance().getId() + "");
        detailparams.setUser_type(MyApplication.getInstance().getUser_type() + "");
        // mType "1" looks the order up by orderid_user, and any other value, including null, by
        // orderid.
        if (mType != null && mType.equals("1")) {
            detailparams.setOrderid(orderid_user);
        } else {
            detailparams.setOrderid(orderid);
        }
        // mType is sent as text, so a null mType goes out as the string "null".
        detailparams.setType(mType + "");
        // auntid is attached only for user type "1" and only when the intent supplied one.
        if (MyApplication.getInstance().getUser_type().equals("1")) {
            if (auntid != null) {
                detailparams.setAuntid(auntid);
            }
        }
        detailparams.initAccesskey();
        // Background reloads pass false and skip show. The dialog is still dismissed in both
        // callbacks.
        if (showProgress) {
            dialog.show();
        }
        Call<BaseResult> call = service.getOrderDetial(CommonUtils.getPostMap(detailparams));
        call.enqueue(new Callback<BaseResult>() {
            @Override
            public void onResponse(final Call<BaseResult> call, final Response<BaseResult> response) {
                // Both the pull spinner and the loading dialog close before the result is checked,
                // so they also close when the reply is an error.
                refreshLayout.finishRefresh();
                dialog.dismiss();
                ResultHandler.Handle(mBaseActivity, response.body(), new ResultHandler.OnHandleListener<BaseResult>() {
                    @Override
                    public void onSuccess(BaseResult result) {
                        // An empty result leaves every field and view from the previous load in
                        // place.
                        if (!CommonUtils.isEmpty(result.getResult())) {
                            orderDetailResult = new Gson().fromJson(result.getResult(), OrderDetailResult.class);
                            orderStateNow = orderDetailResult.getOrderState();
                            // The id from the response becomes the key for later actions, and for
                            // later loads while mType is not "1".
                            orderid = orderDetailResult.getOrderInfo().getOrderid() + "";
                            user_orderid = orderDetailResult.getOrderInfo().getUser_orderid();
                            List<View> list = chooseType(orderDetailResult);
                            // Old rows are removed before new ones are added, so each reload
                            // replaces the rows instead of appending to them.
                            add_line_ll.removeAllViews();
                            if (list != null && list.size() > 0) {
                                for (View v : list) {
                                    add_line_ll.addView(v);
                                }
                            }
                            // The footer is built after the rows, from the same freshly parsed
                            // order.
                            footButton(orderDetailResult.getOrderInfo());
                            // Because the refresh timer starts here, a screen whose first load
                            // never succeeds never polls.
                            startRefreshTimer();

                        }
                    }

                    // Error codes and network errors leave the current screen unchanged. Any
                    // message is left to ResultHandler.
                    @Override
                    public void onError(String code, String message) {

                    }

                    @Override
                    public void onNetError() {

                    }
                });
            }

            // A transport failure closes the spinner and loading dialog and shows a toast. The
            // last loaded data stays on screen.
            @Override
            public void onFailure(Call<BaseResult> call, Throwable t) {
                refreshLayout.finishRefresh();
                dialog.dismiss();
                Toast.makeText(mBaseActivity, "网络连接失败，请稍后再试", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private interface OrderDetialService {
        @FormUrlEncoded
        @POST("order/orderDetailNew")
        Call<BaseResult> getOrderDetial(@FieldMap Map<String, Object> options);
    }

    /**
     * Gson target for the detail response. It carries the order-state string that feeds
     * orderStateNow and the order itself, which feeds chooseType and footButton.
     */
    private static class OrderDetailResult extends BaseResult {
        private String orderState;
        private OrderDetailValue orderInfo;

        public String getOrderState() {
            return orderState;
        }

        public void setOrderState(String orderState) {
            this.orderState = orderState;
        }

        public OrderDetailValue getOrderInfo() {
            return orderInfo;
        }

        public void setOrderInfo(OrderDetailValue orderInfo) {
            this.orderInfo = orderInfo;
        }
    }

    /**
     * Posts to order/changeOtherPrice. Both change overloads use it, for fee edits and for
     * value-added fees.
     */
    private interface ChangeServiceMoney {
        @FormUrlEncoded
        @POST("order/changeOtherPrice")
        Call<BaseResult> end(@FieldMap Map<String, Object> options);
    }

    /**
     * Opens a new bottom-aligned, full-width fee dialog. With the title "添加增值服务费", an empty fee or
     * "0" shows a toast and the dialog stays. With any other title, every input is posted. When
     * accepted, the fee goes to change and the dialog closes without waiting for the reply.
     */
    private void showAddSalaryDialog(String m, final String orderid) {
        addSalaryDialog = new AddSalaryDialog(this);
        Window window = addSalaryDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = getWindowManager().getDefaultDisplay().getWidth();
        window.setAttributes(lp);
        addSalaryDialog.show();
        addSalaryDialog.setTitle(m);
        addSalaryDialog.setSure(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String lefentotal_money = addSalaryDialog.getSalary();
                // The title string selects the validation, so callers must pass this exact text to
                // get the empty and "0" check.
                if (m.equals("添加增值服务费") && (lefentotal_money.equals("") || lefentotal_money.equals("0"))) {
                    ToastUtil.show(NewOrderDetailActivity.this, "请输入服务费");
                } else {
                    change(orderid, lefentotal_money);
                    addSalaryDialog.dismiss();
                }
            }
        });
    }

    /**
     * Same dialog, used to end a category-specific order. An empty fee is refused. "0" skips the
     * fee and goes to the end confirmation. Any other fee is posted through the three-argument
     * change, which ends the order afterwards for category 31.
     */
    private void showAddSalaryDialogByCategoryId(String m, final String orderid, final int categoryId) {
        addSalaryDialog = new AddSalaryDialog(this);
        Window window = addSalaryDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = getWindowManager().getDefaultDisplay().getWidth();
        window.setAttributes(lp);
        addSalaryDialog.show();
        addSalaryDialog.setTitle(m);
        addSalaryDialog.setSure(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String lefentotal_money = addSalaryDialog.getSalary();
                if (m.equals("添加增值服务费") && lefentotal_money.equals("")) {
                    ToastUtil.show(NewOrderDetailActivity.this, "请输入服务费");
                } else if (m.equals("添加增值服务费") && lefentotal_money.equals("0")) {
                    addSalaryDialog.dismiss();
                    end_nurse(orderid, "");
                } else {
                    change(orderid, lefentotal_money, categoryId);
                    addSalaryDialog.dismiss();
                }
            }
        });

        // Cancel also goes to the end confirmation, so every path except an empty entry leads to
        // ending the order.
        addSalaryDialog.setCancel(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addSalaryDialog.dismiss();
                end_nurse(orderid, "");
            }
        });
    }

    /**
     * Posts a price change for the order. An empty price leaves the price field unset. Code "1"
     * reloads the order, and serviceContentDialog closes after any successful reply, whatever the
     * code.
     */
    private void change(final String orderid, final String price) {
        Retrofit retrofit = CommonUtils.buildRetrofit("https://service.example/auntapi/", mBaseActivity);
        ChangeServiceMoney changeServiceMoney = retrofit.create(ChangeServiceMoney.class);
        DisposeOrderparams disposeOrderparams = new DisposeOrderparams();
        disposeOrderparams.setUserid(MyApplication.getInstance().getId());
        disposeOrderparams.setOrderid(orderid);
        // price must not be null here. Only the empty string means "no price".
        if (!price.equals("")) {
            disposeOrderparams.setPrice(price);
        }
        disposeOrderparams.initAccesskey();
        dialog.show();
        Call<BaseResult> call = changeServiceMoney.end(CommonUtils.getPostMap(disposeOrderparams));
        call.enqueue(new Callback<BaseResult>() {
            @Override
            public void onResponse(final Call<BaseResult> call, final Response<BaseResult> response) {
                dialog.dismiss();
                ResultHandler.Handle(mBaseActivity, response.body(), new ResultHandler.OnHandleListener<BaseResult>() {
                    @Override
                    public void onSuccess(BaseResult result) {
                        // Reloads only on code "1". Other codes still count as handled success,
                        // and the screen is left unchanged.
                        if (result.getCode().equals("1")) {
                            getOrderDetail(true);
                        }
                        if (serviceContentDialog != null) {
                            serviceContentDialog.dismiss();
                        }
                    }

                    @Override
                    public void onError(String code, String message) {

                    }

                    @Override
                    public void onNetError() {

                    }
                });
            }

            @Override
            public void onFailure(Call<BaseResult> call, Throwable t) {
                dialog.dismiss();
                Toast.makeText(mBaseActivity, "网络连接失败，请稍后再试", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Same post as the two-argument change, but it does not reload. For a category 31 order with
     * code "1", it goes straight to end_do with no price, and end_do reloads afterwards.
     */
    private void change(final String orderid, final String price, final int categoryId) {
        Retrofit retrofit = CommonUtils.buildRetrofit("https://service.example/auntapi/", mBaseActivity);
        ChangeServiceMoney changeServiceMoney = retrofit.create(ChangeServiceMoney.class);
        DisposeOrderparams disposeOrderparams = new DisposeOrderparams();
        disposeOrderparams.setUserid(MyApplication.getInstance().getId());
        disposeOrderparams.setOrderid(orderid);
        if (!price.equals("")) {
            disposeOrderparams.setPrice(price);
        }
        disposeOrderparams.initAccesskey();
        dialog.show();
        Call<BaseResult> call = changeServiceMoney.end(CommonUtils.getPostMap(disposeOrderparams));
        call.enqueue(new Callback<BaseResult>() {
            @Override
            public void onResponse(final Call<BaseResult> call, final Response<BaseResult> response) {
                dialog.dismiss();
                ResultHandler.Handle(mBaseActivity, response.body(), new ResultHandler.OnHandleListener<BaseResult>() {
                    @Override
                    public void onSuccess(BaseResult result) {
                        if (result.getCode().equals("1")) {
                            // Other categories get no reload here, so the screen shows the old fee
                            // until the next refresh.
                            if (categoryId == 31) {
                                end_do(orderid, null);
                            }
                        }
                        if (serviceContentDialog != null) {
                            serviceContentDialog.dismiss();
                        }
                    }

                    @Override
                    public void onError(String code, String message) {

                    }

                    @Override
                    public void onNetError() {

                    }
                });
            }

            @Override
            public void onFailure(Call<BaseResult> call, Throwable t) {
                dialog.dismiss();
                Toast.makeText(mBaseActivity, "网络连接失败，请稍后再试", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Like end, but the confirmation text comes from resources. It is reached only from the
     * category 31 fee dialog, for "0" or cancel.
     */
    private void end_nurse(final String orderid, final String salary) {
        RemindDialog dialog = new RemindDialog(this, "温馨提醒", 2, orderid);
        dialog.show();
        String txt = getString(R.string.is_end_order);
        dialog.setCancleText("取消");
        dialog.setOkText("确定");
        dialog.setContent(txt);
        dialog.setOkTapListener(new RemindDialog.OkTapListener() {
            @Override
            public void tabOk(String id) {
                end_do(id, salary);
            }

            @Override
            public void tabNo(String id) {

            }
        });
    }

    /**
     * Reuses the shared addSalaryDialog. An empty salary is refused with a toast, and anything
     * else goes to modifyPrice with no month. The dialog closes without waiting for the reply.
     */
    private void showMonthDialog(final String orderid) {
        addSalaryDialog.show();
        addSalaryDialog.setTitle("提出费用");
        addSalaryDialog.setSure(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String salary = addSalaryDialog.getSalary();
                if (salary.equals("")) {
                    ToastUtil.show(getApplicationContext(), "请输入月工资");
                } else {
                    modifyPrice(orderid + "", salary, null);
                    addSalaryDialog.dismiss();
                }
            }
        });
    }

    /**
     * Starts an interview without the loading dialog. Success reloads the order, and error
     * callbacks do nothing further here.
     */
    private void startInterview(String orderid, String userType) {
        Retrofit retrofit = CommonUtils.buildRetrofit("https://service.example/auntapi/", mBaseActivity);
        StartInterviewService service = retrofit.create(StartInterviewService.class);
        StartInterviewParams params = new StartInterviewParams();
        params.setUserid(MyApplication.getInstance().getId() + "");
        // userType is passed through from the caller. The only call in this file sends "0".
        params.setUserType(userType);
        params.setOrderid(orderid);
        params.initAccesskey();
        Call<BaseResult> call = service.startInterviewService(CommonUtils.getPostMap(params));
        call.enqueue(new Callback<BaseResult>() {
            @Override
            public void onResponse(Call<BaseResult> call, Response<BaseResult> response) {
                BaseResult result = response.body();
                ResultHandler.Handle(mBaseActivity, result, new ResultHandler.OnHandleListener<BaseResult>() {
                    @Override
                    public void onSuccess(BaseResult result) {
                        Log.e("startInterview", "onSuccess: ");
                        getOrderDetail(true);
                    }

                    @Override
                    public void onError(String code, String message) {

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

    private interface StartInterviewService {
        @FormUrlEncoded
        @POST("order/startInterview")
        Call<BaseResult> startInterviewService(@FieldMap Map<String, Object> map);
    }

    /**
     * Entry point for departing, used by the state-2, state-19 and category 31 buttons.
     */
    private void out(final String id) {
        // When orderStateNow is "1", departure is posted without confirmation. Otherwise a
        // confirmation dialog opens first, and its cancel does nothing.
        if (!"1".equals(orderStateNow)) {
            RemindDialog remindDialog = new RemindDialog(NewOrderDetailActivity.this, "温馨提醒", 2, id);
            remindDialog.show();
            remindDialog.setCancleText("取消");
            remindDialog.setOkText("确定");
            remindDialog.setContent("您确定要出发吗");
            remindDialog.setOkTapListener(new RemindDialog.OkTapListener() {
                @Override
                public void tabOk(String id) {
                    out_do(id);
                }

                @Override
                public void tabNo(String id) {

                }
            });
        } else {
            out_do(id);
        }
    }

    /**
     * Posts departure for the order. Code "1" speaks a reminder through MyApplication and reloads.
     * Other codes leave the screen unchanged.
     */
    private void out_do(final String orderid) {
        Retrofit retrofit = CommonUtils.buildRetrofit("https://service.example/auntapi/", mBaseActivity);
        OutService service = retrofit.create(OutService.class);
        DisposeOrderparams option = new DisposeOrderparams();
        option.setUserid(MyApplication.getInstance().getId() + "");
        option.setOrderid(orderid);
        option.initAccesskey();
        dialog.show();
        Call<BaseResult> call = service.out(CommonUtils.getPostMap(option));
        call.enqueue(new Callback<BaseResult>() {
            @Override
            public void onResponse(Call<BaseResult> call, Response<BaseResult> response) {
                dialog.dismiss();
                BaseResult result = response.body();
                ResultHandler.Handle(mBaseActivity, result, new ResultHandler.OnHandleListener<BaseResult>() {
                    @Override
                    public void onSuccess(BaseResult result) {
                        if (result.getCode().equals("1")) {
                            MyApplication.getInstance().speackMessage(getApplicationContext(), "立即出发，请带齐工具装备，出行遵守交规，注意安全");
                            getOrderDetail(true);
                        }
                    }

                    @Override
                    public void onError(String code, String message) {

                    }

                    @Override
                    public void onNetError() {

                    }
                });
            }

            @Override
            public void onFailure(Call<BaseResult> call, Throwable t) {
                dialog.dismiss();
                Toast.makeText(mBaseActivity, "网络连接失败，请稍后再试", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private interface OutService {
        @FormUrlEncoded
        @POST("order/out")
        Call<BaseResult> out(@FieldMap Map<String, Object> options);
    }

    /**
     * The return type names BaseResult by its full package, the same type the other interfaces
     * import.
     */
    private interface sendOrderService {
        @FormUrlEncoded
        @POST("company/sendOrder")
        Call<com.fenrotix.auntserver.Result.BaseResult> sendOrder(@FieldMap Map<String, Object> options);
    }

    //点击派单功能
    private void clickNurseSendService(OrderDetailValue data) {
        // Acts only for category 31 on the company side in state 2. issend 0 asks before
        // dispatching and issend 1 posts departure through out. Anything else does nothing.
        int state = data.getState();
        int categoryId = data.getCategoryid();
        if (categoryId == 31 && myApplication.getUser_type().equals("1")) {
            if (state == 2) {
                if (data.getIssend() == 0) {
                    showSendOrderDialog(data.getOrderid() + "", "请派单", MyApplication.getInstance().getId() + "");
                } else if (data.getIssend() == 1) {
                    out(data.getOrderid() + "");
                }
            }
        }
    }


    /**
     * RemindDialog type 1 with the title hidden. OK dispatches the order through nurseSendOrder
     * with the given companyid, and the only caller passes the current user's id.
     */
    private void showSendOrderDialog(final String orderid, String title, final String companyid) {
        RemindDialog remindDialog = new RemindDialog(this, title, 1, orderid + "");
        remindDialog.show();
        remindDialog.setTitleIsVisiable(false);
        String txt = getString(R.string.please_send_order);
        remindDialog.setOkText("确定");
        remindDialog.setContent(txt);
        remindDialog.setCanceledOnTouchOutside(true);
        remindDialog.setOkTapListener(new RemindDialog.OkTapListener() {
            @Override
            public void tabOk(String id) {
                nurseSendOrder(id, companyid);
            }

            @Override
            public void tabNo(String id) {

            }
        });
    }

    /**
     * Posts the dispatch with the aunt id fixed to "1" and reloads on any successful reply,
     * whatever the code.
     */
    private void nurseSendOrder(String orderid, String companyid) {
        Retrofit retrofit = CommonUtils.buildRetrofit("https://service.example/auntapi/", mBaseActivity);
        sendOrderService service = retrofit.create(sendOrderService.class);
        SendOrderparams slistParams = new SendOrderparams();
        slistParams.setCompanyid(companyid);
        slistParams.setAuntid("1");
        slistParams.setOrderid(orderid);
        slistParams.initAccesskey();
        dialog.show();
        Call<BaseResult> call = service.sendOrder(CommonUtils.getPostMap(slistParams));
        call.enqueue(new Callback<BaseResult>() {
            @Override
            public void onResponse(final Call<BaseResult> call, final Response<BaseResult> response) {
                dialog.dismiss();
                ResultHandler.Handle(mBaseActivity, response.body(), new ResultHandler.OnHandleListener<BaseResult>() {
                    @Override
                    public void onSuccess(BaseResult result) {
                        getOrderDetail(true);
                    }

                    @Override
                    public void onError(String code, String message) {

                    }

                    @Override
                    public void onNetError() {

                    }
                });

            }

            @Override
            public void onFailure(Call<BaseResult> call, Throwable t) {
                dialog.dismiss();
                Toast.makeText(mBaseActivity, "网络连接失败，请稍后再试", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Starts an order through the company base path, so the relative "start" resolves under
     * company/. Price and month are sent only when not null. Code "1" reloads.
     */
    private void company_start(String orderid, String price, final String month) {
        Retrofit retrofit = CommonUtils.buildRetrofit("https://service.example/auntapi/company/", mBaseActivity);
        ComPanyStartService service = retrofit.create(ComPanyStartService.class);
        StartOrderparams startOrderparams = new StartOrderparams();
        startOrderparams.setUserid(MyApplication.getInstance().getId());
        startOrderparams.setOrderid(orderid);
        if (price != null) {
            startOrderparams.setPrice(price);
        }
        if (month != null) {
            startOrderparams.setMonth(month);
        }
        startOrderparams.initAccesskey();
        dialog.show();
        Call<BaseResult> call = service.start(CommonUtils.getPostMap(startOrderparams));
        call.enqueue(new Callback<BaseResult>() {
            @Override
            public void onResponse(final Call<BaseResult> call, final Response<BaseResult> response) {
                dialog.dismiss();
                ResultHandler.Handle(mBaseActivity, response.body(), new ResultHandler.OnHandleListener<BaseResult>() {
                    @Override
                    public void onSuccess(BaseResult result) {
                        if (result.getCode().equals("1")) {
                            getOrderDetail(true);
                        }
                    }

                    @Override
                    public void onError(String code, String message) {

                    }

                    @Override
                    public void onNetError() {

                    }
                });

            }

            @Override
            public void onFailure(Call<BaseResult> call, Throwable t) {
                dialog.dismiss();
                Toast.makeText(mBaseActivity, "网络连接失败，请稍后再试", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Relative to the company base path that company_start passes to buildRetrofit.
     */
    private interface ComPanyStartService {
        @FormUrlEncoded
        @POST("start")
        Call<BaseResult> start(@FieldMap Map<String, Object> options);
    }

    /**
     * Starts an order through order/start with optional price and month. Unlike most actions, it
     * also reloads on error and network error, so the footer shows the server's state after a
     * refused start. Only code "1" speaks the start reminder.
     */
    private void start_do(String orderid, String price, final String month) {
        Retrofit retrofit = CommonUtils.buildRetrofit("https://service.example/auntapi/", mBaseActivity);
        StartService service = retrofit.create(StartService.class);
        StartOrderparams startOrderparams = new StartOrderparams();
        startOrderparams.setUserid(MyApplication.getInstance().getId());
        startOrderparams.setOrderid(orderid);
        if (price != null) {
            startOrderparams.setPrice(price);
        }
        if (month != null) {
            startOrderparams.setMonth(month);
        }
        startOrderparams.initAccesskey();
        dialog.show();
        Call<BaseResult> call = service.start(CommonUtils.getPostMap(startOrderparams));
        call.enqueue(new Callback<BaseResult>() {
            @Override
            public void onResponse(final Call<BaseResult> call, final Response<BaseResult> response) {
                dialog.dismiss();
                ResultHandler.Handle(mBaseActivity, response.body(), new ResultHandler.OnHandleListener<BaseResult>() {
                    @Override
                    public void onSuccess(BaseResult result) {
                        if (result.getCode().equals("1")) {
                            MyApplication.getInstance().speackMessage(getApplicationContext(), "开始服务，安心家政提醒您，请您按照平台标准，规范服务，如遇问题请及时与平台客服联系");
                            getOrderDetail(true);
                        }
                    }

                    @Override
                    public void onError(String code, String message) {
                        getOrderDetail(true);
                    }

                    @Override
                    public void onNetError() {
                        getOrderDetail(true);
                    }
                });

            }

            @Override
            public void onFailure(Call<BaseResult> call, Throwable t) {
                dialog.dismiss();
                Toast.makeText(mBaseActivity, "网络连接失败，请稍后再试", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Relative to the common base path, unlike ComPanyStartService's "start".
     */
    private interface StartService {
        @FormUrlEncoded
        @POST("order/start")
        Call<BaseResult> start(@FieldMap Map<String, Object> options);
    }

    /**
     * Pauses the timed service. On success both timers stop, the continue control replaces pause
     * at once, a reminder is spoken and the order reloads. The reload restarts the refresh timer,
     * and footButton shows the frozen time. A failed call only closes the loading dialog, without
     * a toast.
     */
    private void pause(final TextView btn_continue_order, final TextView btn_stop_order) {
        final Retrofit retrofit = CommonUtils.buildRetrofit("https://service.example/auntapi/", this);
        Pause pause = retrofit.create(Pause.class);
        OrderParams orderParams = new OrderParams();
        orderParams.setUserid(MyApplication.getInstance().getId());
        orderParams.setOrderid(orderid);
        orderParams.initAccesskey();
        Call<BaseResult> call = pause.pause(CommonUtils.getPostMap(orderParams));
        // The call is built before the dialog is shown. enqueue is what actually sends it.
        dialog.show();
        call.enqueue(new Callback<BaseResult>() {
            @Override
            public void onResponse(Call<BaseResult> call, Response<BaseResult> response) {
                dialog.dismiss();
                ResultHandler.Handle(mBaseActivity, response.body(), new ResultHandler.OnHandleListener<BaseResult>() {
                    @Override
                    public void onSuccess(BaseResult result) {
                        // stopTimer stops the refresh timer too, not just the tick. The reload
                        // requested below restarts it on success.
                        stopTimer();
                        btn_continue_order.setVisibility(View.VISIBLE);
                        btn_stop_order.setVisibility(View.GONE);
                        MyApplication.getInstance().speackMessage(getApplicationContext(), "暂停服务，安心家政提醒您请勿长时间离开工作岗位，回到工作岗位后请点击继续服务");
                        getOrderDetail(true);

                    }

                    @Override
                    public void onError(String code, String message) {

                    }

                    @Override
                    public void onNetError() {

                    }
                });
            }

            @Override
            public void onFailure(Call<BaseResult> call, Throwable t) {
                dialog.dismiss();
            }
        });
    }

    private interface Pause {
        @FormUrlEncoded
        @POST("order/pause")
        Call<BaseResult> pause(@FieldMap Map<String, Object> options);
    }

    /**
     * Posts the end of service, with a price only when it is not empty. Code "1" speaks a reminder
     * and reloads. Separately, a result of "1" opens the lateness dialog, so both can happen for
     * the same reply.
     */
    private void end_do(final String orderid, String price) {
        Retrofit retrofit = CommonUtils.buildRetrofit("https://service.example/auntapi/", mBaseActivity);
        EndService service = retrofit.create(EndService.class);
        DisposeOrderparams disposeOrderparams = new DisposeOrderparams();
        disposeOrderparams.setUserid(MyApplication.getInstance().getId());
        disposeOrderparams.setOrderid(orderid);
        if (!CommonUtils.isEmpty(price)) {
            disposeOrderparams.setPrice(price);
        }
        disposeOrderparams.initAccesskey();
        dialog.show();
        Call<BaseResult> call = service.end(CommonUtils.getPostMap(disposeOrderparams));
        call.enqueue(new Callback<BaseResult>() {
            @Override
            public void onResponse(final Call<BaseResult> call, final Response<BaseResult> response) {
                dialog.dismiss();
                ResultHandler.Handle(mBaseActivity, response.body(), new ResultHandler.OnHandleListener<BaseResult>() {
                    @Override
                    public void onSuccess(BaseResult result) {
                        if (result.getCode().equals("1")) {
                            MyApplication.getInstance().speackMessage(getApplicationContext(), "完成服务，安心家政提醒您请与客户确认服务已完成，离开前请带走垃圾袋");
                            getOrderDetail(true);
                        }
                        // This check reads the result payload, not the code, so a reply whose code
                        // is not "1" can still open the lateness dialog.
                        if(result.getResult().equals("1")){
                            showLaterDialog();
                        }
                    }

                    @Override
                    public void onError(String code, String message) {

                    }

                    @Override
                    public void onNetError() {

                    }
                });
            }

            @Override
            public void onFailure(Call<BaseResult> call, Throwable t) {
                dialog.dismiss();
                Toast.makeText(mBaseActivity, "网络连接失败，请稍后再试", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * The latest lateness dialog. laterReason dismisses it when the server replies.
     */
    LaterDialog laterDialog;

    /**
     * Opens a new lateness dialog each time. An empty reason keeps it open with a toast. A given
     * reason is posted with user_orderid from the last load, and the dialog stays open until the
     * reply.
     */
    private void showLaterDialog() {
        laterDialog=new LaterDialog(this);
        laterDialog.show();
        laterDialog.setSure(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String reason = laterDialog.getSalary();
                if(TextUtils.isEmpty(reason)){
                    Toast.makeText(NewOrderDetailActivity.this,"请输入迟到理由",Toast.LENGTH_SHORT).show();
                    return;
                }

                laterReason(user_orderid+"",reason);
            }
        });
    }

    private interface EndService {
        @FormUrlEncoded
        @POST("order/end")
        Call<BaseResult> end(@FieldMap Map<String, Object> options);
    }

    /**
     * Resumes the timed service. On success pause replaces the continue control, the tick timer
     * starts and the order reloads. footButton then stops the tick, reseeds timeCount from
     * servertime and starts it again, so the count does not skip. A failed call only closes the
     * loading dialog.
     */
    private void resume(final TextView btn_continue_order, final TextView btn_stop_order) {
        final Retrofit retrofit = CommonUtils.buildRetrofit("https://service.example/auntapi/", this);
        Resume resume = retrofit.create(Resume.class);
        OrderParams orderParams = new OrderParams();
        orderParams.setUserid(MyApplication.getInstance().getId());
        orderParams.setOrderid(orderid);
        orderParams.initAccesskey();
        Call<BaseResult> call = resume.resume(CommonUtils.getPostMap(orderParams));
        dialog.show();
        call.enqueue(new Callback<BaseResult>() {

            @Override
            public void onResponse(Call<BaseResult> call, Response<BaseResult> response) {
                dialog.dismiss();
                ResultHandler.Handle(mBaseActivity, response.body(), new ResultHandler.OnHandleListener<BaseResult>() {
                    @Override
                    public void onSuccess(BaseResult result) {
                        btn_continue_order.setVisibility(View.GONE);
                        btn_stop_order.setVisibility(View.VISIBLE);
                        startOrderTimer();
                        MyApplication.getInstance().speackMessage(getApplicationContext(), "继续服务");
                        getOrderDetail(true);
                    }

                    @Override
                    public void onError(String code, String message) {

                    }

                    @Override
                    public void onNetError() {

                    }
                });
            }

            @Override
            public void onFailure(Call<BaseResult> call, Throwable t) {
                dialog.dismiss();
            }
        });
    }


    /**
     * Relative to the common base path, like Pause.
     */
    private interface Resume {
        @FormUrlEncoded
        @POST("order/resume")
        Call<BaseResult> resume(@FieldMap Map<String, Object> options);
    }

    /**
     * RemindDialog type 2 with yes and no labels and this activity as listener. Yes arrives at
     * tabOk(String) and opens the salary prompt. No arrives at tabNo and posts failInterview.
     */
    private void showInterviewDialog(final String orderid) {
        RemindDialog dialog = new RemindDialog(this, "温馨提醒", 2, orderid);
        dialog.show();
        String txt = "面试是否通过?";
        dialog.setCancleText("否");
        dialog.setOkText("是");
        dialog.setContent(txt);
        dialog.setOkTapListener(this);
    }

    /**
     * Asks for confirmation, then calls start_do with salary as the price and month unchanged.
     * Cancel does nothing.
     */
    private void start(final String orderid, final String salary, final String month) {
        RemindDialog dialog = new RemindDialog(this, "温馨提醒", 2, orderid);
        dialog.show();
        String txt = "您确定要开始吗?";
        dialog.setCancleText("取消");
        dialog.setOkText("确定");
        dialog.setContent(txt);
        dialog.setOkTapListener(new RemindDialog.OkTapListener() {
            @Override
            public void tabOk(String id) {
                start_do(id, salary, month);
            }

            @Override
            public void tabNo(String id) {

            }
        });
    }

    /**
     * Posts the edited customer details to the company updateOrder endpoint without the loading
     * dialog. Success shows a toast and opens the staff picker with goal "0" and mode "0" and no
     * thirdid. Errors change nothing.
     */
    private void updateOrderUserInfo(String categoryid,final String orderid, String name, String phone, String book, String addressName, String addressDetail, String expectTime,String price) {
        Retrofit retrofit = CommonUtils.buildRetrofit("https://service.example/auntapi/company/", mBaseActivity);
        UpdateOrderUserInfoService service = retrofit.create(UpdateOrderUserInfoService.class);
        UpdateOrderUserInfoParam orderParams = new UpdateOrderUserInfoParam();
        orderParams.setOrderid(orderid);
        orderParams.setAddressName(addressName);
        orderParams.setAddressDetail(addressDetail);
        orderParams.setName(name);
        orderParams.setPhone(phone);
        orderParams.setBook(book);
        orderParams.setPrice(price);
        orderParams.setExpect_time(expectTime);
        orderParams.initAccesskey();
        Call<BaseResult> call = service.updateOrderUserInfoService(CommonUtils.getPostMap(orderParams));
        call.enqueue(new Callback<BaseResult>() {
            @Override
            public void onResponse(Call<BaseResult> call, Response<BaseResult> response) {
                BaseResult result = response.body();
                ResultHandler.Handle(mBaseActivity, result, new ResultHandler.OnHandleListener<BaseResult>() {
                    @Override
                    public void onSuccess(BaseResult result) {
                        Log.e("updateOrderUserInfo", "onSuccess: ");
                        Toast.makeText(NewOrderDetailActivity.this,"信息更新成功",Toast.LENGTH_SHORT).show();
                        startActivity(new Intent(NewOrderDetailActivity.this, CompanyAuntActivity.class)
                                .putExtra("from", "NewOrderDetailActivity")
                                .putExtra("orderid", orderid + "")
                                .putExtra("serverid", categoryid + "")
                                .putExtra("goal", "0")
                                .putExtra("mode", "0"));
                    }

                    @Override
                    public void onError(String code, String message) {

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
     * Relative to the company base path used by updateOrderUserInfo.
     */
    private interface UpdateOrderUserInfoService {
        @FormUrlEncoded
        @POST("updateOrder")
        Call<BaseResult> updateOrderUserInfoService(@FieldMap Map<String, Object> param);
    }

    /**
     * Restarts package service and reloads on success, error code and network error alike, so the
     * footer shows whatever state the server settled on.
     */
    private void restartTaoCanService(String orderid) {
        Retrofit retrofit = CommonUtils.buildRetrofit("https://service.example/auntapi/", mBaseActivity);
        RestartTaoCanService restartTaoCanService = retrofit.create(RestartTaoCanService.class);
        EndTaocanServParams params = new EndTaocanServParams();
        params.setUserid(MyApplication.getInstance().getId() + "");
        params.setOrderid(orderid);
        params.initAccesskey();
        Call<BaseResult> call = restartTaoCanService.restartTaoCanService(CommonUtils.getPostMap(params));
        call.enqueue(new Callback<BaseResult>() {
            @Override
            public void onResponse(Call<BaseResult> call, Response<BaseResult> response) {
                BaseResult result = response.body();
                ResultHandler.Handle(mBaseActivity, result, new ResultHandler.OnHandleListener<BaseResult>() {
                    @Override
                    public void onSuccess(BaseResult result) {
                        Log.i("restartTaoCanService", "onSuccess: ");
                        getOrderDetail(true);
                    }

                    @Override
                    public void onError( String code, String message) {
                        getOrderDetail(true);
                    }

                    @Override
                    public void onNetError() {
                        getOrderDetail(true);
                    }
                });
            }

            @Override
            public void onFailure(Call<BaseResult> call, Throwable t) {
                Toast.makeText(mBaseActivity, "网络连接失败，请稍后再试", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private interface RestartTaoCanService {
        @FormUrlEncoded
        @POST("order/restart")
        Call<BaseResult> restartTaoCanService(@FieldMap Map<String, Object> param);
    }

    /**
     * Ends package service. It reloads on any HTTP response without passing it through
     * ResultHandler, so error codes go unannounced here. Only a transport failure shows a toast.
     */
    private void endTaoCanService(String orderid) {
        Retrofit retrofit = CommonUtils.buildRetrofit("https://service.example/auntapi/", mBaseActivity);
        EndTaoCanService taoCanService = retrofit.create(EndTaoCanService.class);
        EndTaocanServParams endTaocanServParams = new EndTaocanServParams();
        endTaocanServParams.setUserid(MyApplication.getInstance().getId() + "");
        endTaocanServParams.setOrderid(orderid);
        endTaocanServParams.initAccesskey();
        Call<BaseResult> call = taoCanService.endTaoCanService(CommonUtils.getPostMap(endTaocanServParams));
        call.enqueue(new Callback<BaseResult>() {
            @Override
            public void onResponse(Call<BaseResult> call, Response<BaseResult> response) {
                getOrderDetail(true);
            }

            @Override
            public void onFailure(Call<BaseResult> call, Throwable t) {
                Toast.makeText(mBaseActivity, "网络连接失败，请稍后再试", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private interface EndTaoCanService {
        @FormUrlEncoded
        @POST("order/endHKpackage")
        Call<BaseResult> endTaoCanService(@FieldMap Map<String, Object> param);
    }

    /**
     * Ends an order through the company base path, so "end" resolves under company/. The price is
     * sent only when not empty. Code "1" reloads.
     */
    private void companyEnd(String orderid, String price) {
        Retrofit retrofit = CommonUtils.buildRetrofit("https://service.example/auntapi/company/", mBaseActivity);
        CompanyEndService service = retrofit.create(CompanyEndService.class);
        DisposeOrderparams disposeOrderparams = new DisposeOrderparams();
        disposeOrderparams.setUserid(MyApplication.getInstance().getId());
        disposeOrderparams.setOrderid(orderid);
        if (!CommonUtils.isEmpty(price)) {
            disposeOrderparams.setPrice(price);
        }
        disposeOrderparams.initAccesskey();
        dialog.show();
        Call<BaseResult> call = service.end(CommonUtils.getPostMap(disposeOrderparams));
        call.enqueue(new Callback<BaseResult>() {
            @Override
            public void onResponse(final Call<BaseResult> call, final Response<BaseResult> response) {
                dialog.dismiss();
                ResultHandler.Handle(mBaseActivity, response.body(), new ResultHandler.OnHandleListener<BaseResult>() {
                    @Override
                    public void onSuccess(BaseResult result) {
                        if (result.getCode().equals("1")) {
                            getOrderDetail(true);
                        }
                    }

                    @Override
                    public void onError(String code, String message) {

                    }

                    @Override
                    public void onNetError() {

                    }
                });
            }

            @Override
            public void onFailure(Call<BaseResult> call, Throwable t) {
                dialog.dismiss();
                Toast.makeText(mBaseActivity, "网络连接失败，请稍后再试", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Resolves against the company base path, separate from EndService's order/end.
     */
    private interface CompanyEndService {
        @FormUrlEncoded
        @POST("end")
        Call<BaseResult> end(@FieldMap Map<String, Object> param);
    }

    /**
     * Posts the renewal period and monthly money without the loading dialog. Code "1" reloads, and
     * other codes leave the screen as it was.
     */
    private void longRecharge(String startTime, String endTime, String orderMoney, String orderid) {
        Retrofit retrofit = CommonUtils.buildRetrofit("https://service.example/auntapi/", mBaseActivity);
        LongRechargeService service = retrofit.create(LongRechargeService.class);
        LongRechargeParams params = new LongRechargeParams();
        params.setStartTime(startTime);
        params.setEndTime(endTime);
        params.setMonthMoney(orderMoney);
        params.setOrderid(orderid);
        params.initAccesskey();
        Call<BaseResult> call = service.longRechargeService(CommonUtils.getPostMap(params));
        call.enqueue(new Callback<BaseResult>() {
            @Override
            public void onResponse(Call<BaseResult> call, Response<BaseResult> response) {
                BaseResult result = response.body();
                ResultHandler.Handle(mBaseActivity, result, new ResultHandler.OnHandleListener<BaseResult>() {
                    @Override
                    public void onSuccess(BaseResult result) {
                        Log.e("longRecharge", "onSuccess: ");
                        if (result.getCode().equals("1")) {
                            getOrderDetail(true);
                        }
                    }

                    @Override
                    public void onError(String code, String message) {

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

    private interface LongRechargeService {
        @FormUrlEncoded
        @POST("order/rechargeOrder")
        Call<BaseResult> longRechargeService(@FieldMap Map<String, Object> param);
    }

    /**
     * Posts a new price with user type "0" and an optional month. The same toast appears for
     * either code, and only code "1" reloads.
     */
    private void modifyPrice(String orderid, final String price, final String month) {
        Retrofit retrofit = CommonUtils.buildRetrofit("https://service.example/auntapi/", mBaseActivity);
        ModifyPriceService service = retrofit.create(ModifyPriceService.class);
        ModifyPriceParams params = new ModifyPriceParams();
        params.setUserid(MyApplication.getInstance().getId() + "");
        params.setOrderid(orderid);
        params.setPrice(price);
        // User type is fixed at "0" here, whatever the logged-in user type is.
        params.setUserType("0");
        if (month != null) {
            params.setMonth(month);
        }
        params.initAccesskey();
        dialog.show();
        Call<BaseResult> call = service.modifyPrice(CommonUtils.getPostMap(params));
        call.enqueue(new Callback<BaseResult>() {
            @Override
            public void onResponse(Call<BaseResult> call, Response<BaseResult> response) {
                dialog.dismiss();
                ResultHandler.Handle(mBaseActivity, response.body(), new ResultHandler.OnHandleListener<BaseResult>() {
                    @Override
                    public void onSuccess(BaseResult result) {
                        if (result.getCode().equals("1")) {
                            ToastUtil.show(mBaseActivity, "修改成功");
                            getOrderDetail(true);
                        } else {
                            ToastUtil.show(mBaseActivity, "修改成功");
                        }
                    }

                    @Override
                    public void onError(String code, String message) {

                    }

                    @Override
                    public void onNetError() {

                    }
                });
            }

            @Override
            public void onFailure(Call<BaseResult> call, Throwable t) {
                dialog.dismiss();
                Toast.makeText(mBaseActivity, "网络连接失败，请稍后再试", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private interface ModifyPriceService {
        @FormUrlEncoded
        @POST("order/modifyPrice")
        Call<BaseResult> modifyPrice(@FieldMap Map<String, Object> param);
    }

    /**
     * Posts a changed renewal period without the loading dialog. It reloads only when the result
     * text is not empty, rather than checking the code.
     */
    private void changeLongRecharge(final String startTime, final String endTime, String orderid) {
        Retrofit retrofit = CommonUtils.buildRetrofit("https://service.example/auntapi/", mBaseActivity);
        ChangeLongRechargeService service = retrofit.create(ChangeLongRechargeService.class);
        LongRechargeParams params = new LongRechargeParams();
        params.setStartTime(startTime);
        params.setEndTime(endTime);
        params.setOrderid(orderid);
        params.initAccesskey();
        Call<BaseResult> call = service.changeLongRechargeService(CommonUtils.getPostMap(params));
        call.enqueue(new Callback<BaseResult>() {
            @Override
            public void onResponse(Call<BaseResult> call, Response<BaseResult> response) {
                BaseResult result = response.body();
                ResultHandler.Handle(mBaseActivity, result, new ResultHandler.OnHandleListener<BaseResult>() {
                    @Override
                    public void onSuccess(BaseResult result) {
                        Log.e("changeLongRecharge", "onSuccess: ");
                        if (!CommonUtils.isEmpty(result.getResult())) {
                            getOrderDetail(true);
                        }
                    }

                    @Override
                    public void onError(String code, String message) {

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

    private interface ChangeLongRechargeService {
        @FormUrlEncoded
        @POST("order/changeRechargeOrder")
        Call<BaseResult> changeLongRechargeService(@FieldMap Map<String, Object> param);
    }

    /**
     * Shows the loading dialog first and dismisses it on success, error, network error and
     * failure. Only success reloads the order.
     */
    private void failInterview(String orderid) {
        dialog.show();
        // Set again on every call, although initViews already disabled touching outside.
        dialog.setCanceledOnTouchOutside(false);
        Retrofit retrofit = CommonUtils.buildRetrofit("https://service.example/auntapi/", mBaseActivity);
        FailInterviewService service = retrofit.create(FailInterviewService.class);
        StartInterviewParams params = new StartInterviewParams();
        params.setUserid(MyApplication.getInstance().getId() + "");
        params.setOrderid(orderid);
        params.initAccesskey();
        Call<BaseResult> call = service.failInterviewService(CommonUtils.getPostMap(params));
        call.enqueue(new Callback<BaseResult>() {
            @Override
            public void onResponse(Call<BaseResult> call, Response<BaseResult> response) {
                BaseResult result = response.body();
                ResultHandler.Handle(mBaseActivity, result, new ResultHandler.OnHandleListener<BaseResult>() {
                    @Override
                    public void onSuccess(BaseResult result) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        Log.e("failInterview", "onSuccess: ");
                        getOrderDetail(true);
                    }

                    @Override
                    public void onError(String code, String message) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }

                    @Override
                    public void onNetError() {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                });
            }

            @Override
            public void onFailure(Call<BaseResult> call, Throwable t) {
                Toast.makeText(mBaseActivity, "网络连接失败，请稍后再试", Toast.LENGTH_SHORT).show();
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
    }

    private interface FailInterviewService {
        @FormUrlEncoded
        @POST("order/failInterview")
        Call<BaseResult> failInterviewService(@FieldMap Map<String, Object> param);
    }

    /**
     * Posts a lateness reason through a base path one level above the one most calls use. The
     * lateness and loading dialogs close on any HTTP response, before the result is checked, and
     * code "1" reloads.
     */
    private void laterReason(String orderid, String reason) {
        Retrofit retrofit = CommonUtils.buildRetrofit("https://service.example/", mBaseActivity);
        LaterReasonService service = retrofit.create(LaterReasonService.class);
        LaterReasonParams params = new LaterReasonParams();
        params.setReason(reason);
        params.setOrderid(orderid);
        params.initAccesskey();
        dialog.show();
        Call<BaseResult> call = service.laterService(CommonUtils.getPostMap(params));
        call.enqueue(new Callback<BaseResult>() {
            @Override
            public void onResponse(Call<BaseResult> call, Response<BaseResult> response) {
                if(laterDialog!=null){
                    laterDialog.dismiss();
                }
                dialog.dismiss();
                ResultHandler.Handle(mBaseActivity, response.body(), new ResultHandler.OnHandleListener<BaseResult>() {
                    @Override
                    public void onSuccess(BaseResult result) {
                        if (result.getCode().equals("1")) {
                            getOrderDetail(true);
                        }
                    }

                    @Override
                    public void onError(String code, String message) {

                    }

                    @Override
                    public void onNetError() {

                    }
                });
            }

            @Override
            public void onFailure(Call<BaseResult> call, Throwable t) {
                dialog.dismiss();
                Toast.makeText(mBaseActivity, "网络连接失败，请稍后再试", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Relative to the shorter base path passed by laterReason.
     */
    private interface LaterReasonService {
        @FormUrlEncoded
        @POST("kang/mission/addReason")
        Call<BaseResult> laterService(@FieldMap Map<String, Object> param);
    }

    /**
     * Raises the price with optional price and month, using the same parameter type as modifyPrice
     * but without the fixed user type. Code "1" reloads.
     */
    private void auntraiseprice(String orderid, String price, final String month) {
        Retrofit retrofit = CommonUtils.buildRetrofit("https://service.example/auntapi/", mBaseActivity);
        AuntRaisePrice auntRaisePrice = retrofit.create(AuntRaisePrice.class);
        ModifyPriceParams params = new ModifyPriceParams();
        params.setUserid(MyApplication.getInstance().getId() + "");
        params.setOrderid(orderid);
        if (price != null) {
            params.setPrice(price);
        }
        if (month != null) {
            params.setMonth(month);
        }
        params.initAccesskey();
        dialog.show();
        Call<BaseResult> call = auntRaisePrice.auntraiseprice(CommonUtils.getPostMap(params));
        call.enqueue(new Callback<BaseResult>() {
            @Override
            public void onResponse(Call<BaseResult> call, Response<BaseResult> response) {
                dialog.dismiss();
                ResultHandler.Handle(mBaseActivity, response.body(), new ResultHandler.OnHandleListener<BaseResult>() {
                    @Override
                    public void onSuccess(BaseResult result) {
                        if (result.getCode().equals("1")) {
                            getOrderDetail(true);
                        }
                    }

                    @Override
                    public void onError(String code, String message) {

                    }

                    @Override
                    public void onNetError() {

                    }
                });
            }

            @Override
            public void onFailure(Call<BaseResult> call, Throwable t) {
                dialog.dismiss();
                Toast.makeText(mBaseActivity, "网络连接失败，请稍后再试", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private interface AuntRaisePrice {
        @FormUrlEncoded
        @POST("order/auntRaisePrice")
        Call<BaseResult> auntraiseprice(@FieldMap Map<String, Object> param);
    }

    /**
     * Reads the remaining package time through its own base path. A non-empty result sets
     * singleStartTime in milliseconds and shows it in seconds. Errors leave both the field and the
     * label unchanged.
     */
    private void getPackRemainTime(String type, String orderId, final int state) {
        Retrofit retrofit = CommonUtils.buildRetrofit("https://service.example/api/", mBaseActivity);
        GetPackRemainTimeService service = retrofit.create(GetPackRemainTimeService.class);
        GetTaoCanRemainTimeParams params = new GetTaoCanRemainTimeParams();
        params.setType(type);
        params.setOrderid(orderId);
        params.initAccesskey();
        Call<BaseResult> call = service.getPackRemainTimeService(CommonUtils.getPostMap(params));
        call.enqueue(new Callback<BaseResult>() {
            @Override
            public void onResponse(Call<BaseResult> call, Response<BaseResult> response) {
                BaseResult result = response.body();
                ResultHandler.Handle(mBaseActivity, result, new ResultHandler.OnHandleListener<BaseResult>() {
                    @Override
                    public void onSuccess(BaseResult result) {
                        Log.e("getPackRemainTime", "onSuccess: " + MyApplication.getInstance().getUser_type());

                        if (!CommonUtils.isEmpty(result.getResult())) {
                            RemainTimeResult remainResult = new Gson().fromJson(result.getResult(), RemainTimeResult.class);
                            // Worked example: a residue of 90000 is stored as is and shown as
                            // secToTime(90). The next local tick makes it 89000 and shows
                            // secToTime(89).
                            singleStartTime = remainResult.getResidueTime();
                            tv_time.setText(CommonUtils.secToTime(singleStartTime / 1000));
                        }

                    }

                    @Override
                    public void onError(String code, String message) {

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

    private interface GetPackRemainTimeService {
        @FormUrlEncoded
        @POST("system/getPackageReduseTime")
        Call<BaseResult> getPackRemainTimeService(@FieldMap Map<String, Object> param);
    }

    /**
     * Accepts with no count fields set.
     */
    private void acceptOrder(int acceptType) {
        acceptOrder(acceptType, null, null);
    }

    /**
     * Accepts the order. The counts are parsed with Integer.valueOf only when given, and text that
     * is not a number throws NumberFormatException. On success orderid becomes the returned id and
     * mType becomes "2", so the reload that follows looks the order up by orderid instead of
     * orderid_user.
     */
    private void acceptOrder(int acceptType, String aunt_m_count, String aunt_w_count) {
        Retrofit retrofit = CommonUtils.buildRetrofit("https://service.example/auntapi/", mBaseActivity);
        AcceptService service = retrofit.create(AcceptService.class);
        OrderParams orderParams = new OrderParams();
        if (aunt_m_count != null) {
            orderParams.setAunt_m_count(Integer.valueOf(aunt_m_count));
        }
        if (aunt_w_count != null) {
            orderParams.setAunt_w_count(Integer.valueOf(aunt_w_count));
        }
        orderParams.setUserid(MyApplication.getInstance().getId() + "");
        orderParams.setUser_type(MyApplication.getInstance().getUser_type() + "");
        // The order id sent is accept_orderid from the intent, not the orderid field that loads
        // keep replacing.
        orderParams.setOrderid(accept_orderid);
        orderParams.setOrderid_user(orderid_user);
        orderParams.initAccesskey();
        dialog.show();
        Call<BaseResult> call = service.acceptOrder(CommonUtils.getPostMap(orderParams));
        call.enqueue(new Callback<BaseResult>() {
            @Override
            public void onResponse(Call<BaseResult> call, Response<BaseResult> response) {
                dialog.dismiss();
                ResultHandler.Handle(mBaseActivity, response.body(), new ResultHandler.OnHandleListener<BaseResult>() {
                    @Override
                    public void onSuccess(BaseResult result) {
                        dialog.dismiss();
                        String json = result.getResult();
                        AcceptResult acceptResult = new Gson().fromJson(json, AcceptResult.class);
                        // Parsed with Gson as AcceptResult. Only its orderid is used, and it
                        // replaces the field before the reload.
                        orderid = acceptResult.getOrderid();
                        // mType "2" switches getOrderDetail from orderid_user to orderid for this
                        // and every later load.
                        mType = "2";
                        MyApplication.getInstance().speackMessage(getApplicationContext(), "接单成功，请及时与客户电话联系，确认上门时间及地点。同时规划好出行路线");
                        getOrderDetail(true);
                    }

                    @Override
                    public void onError(String code, String message) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onNetError() {
                        dialog.dismiss();
                    }
                });
            }

            @Override
            public void onFailure(Call<BaseResult> call, Throwable t) {
                Toast.makeText(mBaseActivity, "网络连接失败，请稍后再试", Toast.LENGTH_SHORT).show();
                dialog.dismiss();
            }
        });
    }

    /**
     * Gson target for the accept reply. Only orderid is read.
     */
    private class AcceptResult extends BaseResult {
        private String orderid;

        public String getOrderid() {
            return orderid;
        }

        public void setOrderid(String orderid) {
            this.orderid = orderid;
        }
    }

    /**
     * Relative to the common base path, like most services in this file.
     */
    private interface AcceptService {
        @FormUrlEncoded
        @POST("home/acceptOrder")
        Call<BaseResult> acceptOrder(@FieldMap Map<String, Object> param);
    }
}
