/*
 * Runs the home screen: it loads nearby orders from the server and lists them under a header row,
 * and it lets the user accept, grab or refuse orders and switch between taking orders and being
 * away. A one-shot location fix, pull-to-refresh, resume, EventBus events and state changes all
 * lead into the two getOrderList variants. These refill the shared order list and recompute
 * bottomState before they notify HomeAdapter. The adapter reads mState, bottomState and the cached
 * UserInfo or CompanyInfo to pick row types, so those must be current before every notify. Most
 * behaviour branches on user type "0", read from UserInfo, or "1", read from CompanyInfo.
 */
package com.fenrotix.auntserver.view.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.Holder;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SynthesizerListener;
import com.fenrotix.auntserver.Data.Model.ApplyMessage;
import com.fenrotix.auntserver.Data.Model.BannerValue;
import com.fenrotix.auntserver.Data.Model.OrderListValue;
import com.fenrotix.auntserver.Data.Model.PushMessage;
import com.fenrotix.auntserver.Data.Model.RefreshInfo;
import com.fenrotix.auntserver.MyApplication;
import com.fenrotix.auntserver.R;
import com.fenrotix.auntserver.Result.BaseResult;
import com.fenrotix.auntserver.Result.ResultHandler;
import com.fenrotix.auntserver.Utils.AnimPtrFrameLayout;
import com.fenrotix.auntserver.Utils.CommonUtils;
import com.fenrotix.auntserver.Utils.CompanyInfo;
import com.fenrotix.auntserver.Utils.ToastUtil;
import com.fenrotix.auntserver.Utils.UserInfo;
import com.fenrotix.auntserver.params.BalanceParams;
import com.fenrotix.auntserver.params.BannerParams;
import com.fenrotix.auntserver.params.GetOrderListParams;
import com.fenrotix.auntserver.params.MessageListParams;
import com.fenrotix.auntserver.params.OrderParams;
import com.fenrotix.auntserver.params.SaveAuntDiarycountParams;
import com.fenrotix.auntserver.params.SetStateParams;
import com.fenrotix.auntserver.view.base.BaseActivity;
import com.fenrotix.auntserver.view.base.BaseFragment;
import com.fenrotix.auntserver.view.base.MainActivity;
import com.fenrotix.auntserver.view.customerview.BlankView;
import com.fenrotix.auntserver.view.customerview.MessageView;
import com.fenrotix.auntserver.view.dialog.LoadingDialog;
import com.fenrotix.auntserver.view.dialog.PeopleDialog;
import com.fenrotix.auntserver.view.dialog.RefuseDialog;
import com.fenrotix.auntserver.view.exam_center.ExamLearnCenter;
import com.fenrotix.auntserver.view.exam_center.InviteAuntActivity;
import com.fenrotix.auntserver.view.exam_center.PersonCenterActivity;
import com.fenrotix.auntserver.view.message.MessageList;
import com.fenrotix.auntserver.view.order.NewOrderDetailActivity;
import com.fenrotix.auntserver.view.order.RejectOrder;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.math.BigDecimal;
import java.net.ConnectException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * 首页
 */
public class HomeFragment extends BaseFragment {
    /**
     * Pull-to-refresh container. setStateUI replaces its PtrHandler on every call, and the
     * callbacks that can end a pull call refreshComplete on it.
     */
    private AnimPtrFrameLayout ptrFrameLayout;
    /**
     * One loading dialog shared by most requests and dismissed in their callbacks.
     * getOrderList(String) does not show it, so resume, pull and event reloads run without a
     * blocking dialog.
     */
    private LoadingDialog dialog;
    private RefuseDialog refuseDialog;
    /**
     * City of the latest location fix. getBannerData sends it, or a fixed default city while it is
     * still null or empty.
     */
    private String city;
    /**
     * This list object is handed to HomeAdapter in onViewCreated, so refilling it in place is what
     * changes the banner data. Assigning a new list would leave the adapter on the old one.
     */
    private List<BannerValue> bannerList;
    private RecyclerView mRecyclerView;
    private LinearLayoutManager linearLayoutManager;

    private BlankView blank_view;
    private HomeAdapter homeAdapter;
    /**
     * This is the same list instance the adapter holds. Callers clear and addAll it rather than
     * replace it, and then notify the adapter.
     */
    private List<OrderListValue> orderListValues;
    private TextView tv_user_state;
    private SwitchCompat sc_state;
    private ImageView iv_state;
    /**
     * Order-taking state from the server, where 0 means taking orders. getOrderList and the pull
     * handler treat every other value as stopped, while the adapter's row logic tests for 1
     * specifically.
     */
    private int mState;
    private MessageView message_view;
    /**
     * Mirrors the last onHiddenChanged value. onResume uses it to choose between the announcing
     * "refresh" reload and the plain reload.
     */
    private boolean isHidden;
    /**
     * Created in initLocation and released in onDestroy, which also sets it to null.
     */
    public AMapLocationClient mLocationClient = null;
    public AMapLocationClientOption mLocationOption = null;

    /**
     * Status-card code shared between the get*BottomState methods, which write it, and
     * onBindViewHolder, which reads it. It must be written before notifyDataSetChanged, or the
     * rebound card shows the previous status.
     */
    public int bottomState = 0;

    /**
     * Dispatches on user type: "0" goes to getAuntBottomState and "1" to getCompanyBottomState.
     * Any other type returns the previous bottomState unchanged. The "0".equals form means a null
     * type takes that default path instead of throwing. Callers ignore the return value and rely
     * on the field being written.
     */
    private int getBottomState(int size, int state) {
        if ("0".equals(MyApplication.getInstance().getUser_type())) {
            return getAuntBottomState(size, state);
        } else if ("1".equals(MyApplication.getInstance().getUser_type())) {
            return getCompanyBottomState(size, state);
        }
        return bottomState;
    }

    /**
     * @param size  订单列表的大小
     * @param state 接单还是停止接单状态
     * @return 底部提示状态
     * <p>
     * -1 考试未通过
     * 0  考试通过，用户状态为0
     * 1  考试通过，接单状态，订单列表为空
     * 2  账户冻结
     * 4  考试通过，接单状态，订单列表有值
     * 5  考试通过，停止接单
     */
    private int getAuntBottomState(int size, int state) {
        // Worked cases: level 2 gives -1 whatever else holds. At level 3 with profile state "1",
        // mState 0 and 3 orders give 4, mState 0 and no orders give 1, and mState 1 gives 5. Level
        // 3 with profile state "0" gives 0, and any other profile state, such as "2", gives 2. The
        // profile state is compared with equals on itself, so it must not be null.
        UserInfo userInfo = MyApplication.getmUserInfo(mBaseActivity);
        if (userInfo.getLevel() < 3) {//未通过考试
            bottomState = -1;
        } else if (userInfo.getLevel() >= 3) {//已经通过考试
            if (userInfo.getState().equals("0")) {//不干活
                bottomState = 0;
            } else if (userInfo.getState().equals("1")) {// 开始干活
                if (state == 0) {//是否有接单
                    if (size == 0) {//暂无新订单
                        bottomState = 1;
                    } else {
                        bottomState = 4;
                    }
                } else {//停止接单
                    bottomState = 5;
                }
            } else {//账户冻结
                bottomState = 2;
            }
        }
        Log.d("gg", bottomState + "");
        return bottomState;
    }

    /**
     * Company case, driven by the cached state_del: 0 gives -2 and 2 gives 2. State 1 combines
     * with the order state as in the worker case: mState 0 with no orders gives 1, with orders 4,
     * and mState 1 gives 5. A state_del outside 0 to 2, or an approved company with an order state
     * other than 0 or 1, leaves bottomState at its previous value.
     */
    private int getCompanyBottomState(int size, int state) {
        CompanyInfo info = MyApplication.getmCompanyInfo(getActivity());
        if (info.getState_del() == 0) {//待审核
            bottomState = -2;
        } else if (info.getState_del() == 1) {//审核通过
            if (state == 0) {//开始接单
                if (size == 0) {//暂无新订单
                    bottomState = 1;
                } else {
                    bottomState = 4;
                }
            } else if (state==1){//停止接单
                bottomState = 5;
            }
        } else if (info.getState_del() == 2) {//账户冻结
            bottomState = 2;
        }
        return bottomState;
    }

    /**
     * Asks for one high-accuracy fix with the location cache off, so mLocationListener gets a
     * fresh position rather than a stored one. This starts from createView, so the fix may arrive
     * before or after the first order request. The listener reloads orders when it does, and that
     * request then carries coordinates.
     */
    private void initLocation() {
        mLocationClient = new AMapLocationClient(getActivity());
        mLocationClient.setLocationListener(mLocationListener);
        mLocationOption = new AMapLocationClientOption();
        mLocationOption.setLocationMode(
                AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // One-shot mode: after the first result the client delivers no more fixes unless
        // startLocation is called again.
        mLocationOption.setOnceLocation(true);
        mLocationOption.setLocationCacheEnable(false);
        mLocationClient.setLocationOption(mLocationOption);
        mLocationClient.startLocation();
    }

    /**
     * Binds the views, creates both dialogs, registers for EventBus and starts location, all
     * before onViewCreated builds the adapter. The registration here pairs with the unregister in
     * onDestroy.
     */
    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false, so the container is used only for layout parameters and the
        // fragment framework attaches the returned view.
        View mView = getActivity().getLayoutInflater().inflate(R.layout.home_fragment_layout, container, false);
        ptrFrameLayout = (AnimPtrFrameLayout) mView.findViewById(R.id.ptrframlayout);
        mRecyclerView = (RecyclerView) mView.findViewById(R.id.recyclerview);
        blank_view = (BlankView) mView.findViewById(R.id.blank_view);
        tv_user_state = (TextView) mView.findViewById(R.id.tv_user_state);
        sc_state = (SwitchCompat) mView.findViewById(R.id.sc_state);
        iv_state = (ImageView) mView.findViewById(R.id.sy_state);
        message_view = (MessageView) mView.findViewById(R.id.message_view);
        dialog = new LoadingDialog(getActivity());
        refuseDialog = new RefuseDialog(getActivity());
        // Both subscribers are sticky, so an event posted before this call can be delivered during
        // it. The views and dialogs those handlers use are therefore bound above this line.
        EventBus.getDefault().register(this);
        initLocation();
        return mView;
    }

    /**
     * A return from the background while the fragment is visible runs the "refresh" reload, which
     * reads the nearest order aloud and replaces the list. A hidden fragment, or a resume that is
     * not from the background, runs the plain reload with its loading dialog. The unread-message
     * dot is refreshed only when checkLogin returns 0 or 1.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (((BaseActivity) getActivity()).isAPPFromBackground()) {//从后台切换
            if (!isHidden) {//是否被遮挡
                getOrderList("refresh");
            } else {
                getOrderList();
            }
        } else {
            getOrderList();
        }
        if (mBaseActivity.checkLogin() == 1 || mBaseActivity.checkLogin() == 0) {
            getNewMessage();
        }
    }

    /**
     * Records visibility for onResume and refreshes the unread dot each time the fragment is
     * shown, under the same checkLogin condition as onResume. Orders are not reloaded on this
     * path.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        isHidden = hidden;
        if (!hidden) {//只要出现就刷新
            if (mBaseActivity.checkLogin() == 1 || mBaseActivity.checkLogin() == 0) {
                getNewMessage();
            }
        }
    }

    /**
     * Unregisters from EventBus and releases the location client. Setting the field to null stops
     * a later destroy from touching a released client.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (mLocationClient != null) {
            mLocationClient.onDestroy();
            mLocationClient = null;
        }
    }

    /**
     * Applies an order-taking state to the screen. State 0 gives a checked switch, the open icon
     * and the "接单" label, and any other value the opposite. It then reloads orders, which for a
     * non-zero state only empties the list and shows the stopped card. It also swaps the pull
     * handler so that pulling works only while taking orders.
     */
    private void setStateUI(int state) {
        mState = state;
        if (0 == state) {
            // setChecked runs the switch listener from onViewCreated only when the checked value
            // really changes, and that listener then sends setState with the matching value. When
            // the value is unchanged, no request goes out.
            sc_state.setChecked(true);
        } else {
            sc_state.setChecked(false);
        }
        if (mState == 0) {
            iv_state.setImageResource(R.mipmap.open_order);
        } else {
            iv_state.setImageResource(R.mipmap.close_order);
        }
        tv_user_state.setText((state == 0 ? "接单" : ("离开")));
        getOrderList();

        /**
         *  不能接单的时候不允许刷新，接单的时候允许刷新
         */

        if (mState != 0) {
            // checkCanDoRefresh returns false here, which blocks the pull gesture while stopped.
            // onRefreshBegin is then never reached.
            ptrFrameLayout.setPtrHandler(new PtrHandler() {
                @Override
                public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                    return false;
                }

                @Override
                public void onRefreshBegin(PtrFrameLayout frame) {

                }

            });
        } else {
            // Pulling is allowed only while mRecyclerView is scrolled to the top, as
            // PtrDefaultHandler checks whether it can still scroll up. A pull first refreshes the
            // profile, with refreshInfo for type "0" and refreshCompanyInfo for type "1". Each of
            // these ends in getOrderList("refresh"), whose reply completes the pull.
            ptrFrameLayout.setPtrHandler(new PtrHandler() {
                @Override
                public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                    return PtrDefaultHandler.checkContentCanBePulledDown(frame, mRecyclerView, header);
                }

                @Override
                public void onRefreshBegin(PtrFrameLayout frame) {
                    if (MyApplication.getInstance().getUser_type().equals("0")) {
                        refreshInfo();
                    } else if (MyApplication.getInstance().getUser_type().equals("1")) {
                        refreshCompanyInfo();
                    }
                }

            });
        }

    }

    /**
     * Returns the cached account status as a string for the adapter: state_del for type "1", the
     * worker state for type "0", and "1" for any other type, which never forces the status card.
     * For example, a company with state_del 2 yields "2", so getItemCount shows only the header
     * and the status card.
     */
    private String getUserState(String userType) {
        if (userType.equals("1")) {
            return MyApplication.getmCompanyInfo(getActivity()).getState_del() + "";
        } else if(userType.equals("0")){
            return MyApplication.getmUserInfo(mBaseActivity).getState()+"";
        }
        return "1";
    }

    /**
     * Wires the listeners and the list once the view exists. The adapter is built over the two
     * field lists created here, so the rest of the fragment must keep mutating these instances.
     * autoRefresh starts the pull animation. setStateUI(0) then installs the pull handler and
     * requests orders, and both user types start in state 0.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Hides the unread dot until getNewMessage reports a count.
        message_view.showMessageTip(false);
        if (mBaseActivity.checkLogin() == 1 || mBaseActivity.checkLogin() == 0) {
            getNewMessage();
        }
        // Checked sends "0" (take orders) and unchecked sends "1" (stop). The icon and label
        // change only when setState's success path calls setStateUI with the state the server
        // returns.
        sc_state.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    setState("0");
                } else {
                    setState("1");
                }
            }
        });
        // Opens the message list only when checkGoLogin returns true.
        message_view.setListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mBaseActivity.checkGoLogin()) {
                    startActivity(new Intent(getActivity(), MessageList.class));
                }
            }
        });
        orderListValues = new ArrayList<>();
        bannerList = new ArrayList<>();

        homeAdapter = new HomeAdapter(orderListValues, bannerList);
        linearLayoutManager = new LinearLayoutManager(mBaseActivity);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.setAdapter(homeAdapter);
        ptrFrameLayout.autoRefresh();
        if (MyApplication.getInstance().getUser_type().equals("0")) {
            setStateUI(0);
        } else {
            setStateUI(0);
        }
    }

    /**
     * Posts the worker id with source "android" to the diary-count endpoint. Success, error and
     * transport failure are all ignored, so nothing on screen changes either way.
     */
    private void saveAuntDiarycount() {
        SaveAuntDiarycount diarycount = CommonUtils.buildRetrofit("https://www.housekeeping.example/api/", mBaseActivity).create(SaveAuntDiarycount.class);
        SaveAuntDiarycountParams params = new SaveAuntDiarycountParams();
        params.setAuntid("" + MyApplication.getInstance().getId());
        params.setFromsrc("android");
        params.initAccesskey();
        diarycount.saveAuntDiarycount(CommonUtils.getPostMap(params)).enqueue(new Callback<BaseResult>() {
            @Override
            public void onResponse(Call<BaseResult> call, Response<BaseResult> response) {
                ResultHandler.Handle(mBaseActivity, response.body(), new ResultHandler.OnHandleListener<BaseResult>() {
                    @Override
                    public void onSuccess(BaseResult result) {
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

    private interface SaveAuntDiarycount {
        @FormUrlEncoded
        @POST("system/saveAuntDiarycount")
        Call<BaseResult> saveAuntDiarycount(@FieldMap Map<String, Object> params);
    }

    /**
     * Plain reload. While mState is 0 it posts the user id, the type and, once a fix exists,
     * latitude and longitude, with the loading dialog shown until the reply arrives. With any
     * other state it sends no request: it empties the list, recomputes bottomState for size 0 and
     * redraws, so the adapter shows the stopped card.
     */
    private void getOrderList() {
        if (mState == 0) {
            // A service proxy is created for each request from the base address passed to
            // buildRetrofit.
            OrderListService service = CommonUtils.buildRetrofit("https://www.housekeeping.example/auntapi/", mBaseActivity).create(OrderListService.class);
            GetOrderListParams params = new GetOrderListParams();
            params.setUserid("" + MyApplication.getInstance().getId());
            params.setUser_type("" + MyApplication.getInstance().getUser_type());
            // Coordinates are added only after mLocationListener has stored a fix. Earlier
            // requests go out without latitude and longitude.
            if (MyApplication.getInstance().getaMapLocation() != null) {
                params.setLatitude("" + MyApplication.getInstance().getaMapLocation().getLatitude());
                params.setLongitude("" + MyApplication.getInstance().getaMapLocation().getLongitude());
            }
            params.initAccesskey();
            dialog.show();
            service.getOrderList(CommonUtils.getPostMap(params)).enqueue(new Callback<BaseResult>() {
                @Override
                public void onResponse(Call<BaseResult> call, Response<BaseResult> response) {
                    // The dialog and the pull indicator close before the body is handled. They
                    // therefore close even when ResultHandler routes to the empty onError or
                    // onNetError.
                    dialog.dismiss();
                    ptrFrameLayout.refreshComplete();
                    ResultHandler.Handle(mBaseActivity, response.body(), new ResultHandler.OnHandleListener<BaseResult>() {
                        @Override
                        public void onSuccess(BaseResult result) {
                            Log.e("OrderListFragment", "onSuccess: ");
                            // An empty result string leaves the previous list, bottomState and
                            // views as they were.
                            if (!CommonUtils.isEmpty(result.getResult())) {
                                OrderListResult orderResult = new Gson().fromJson(result.getResult(), OrderListResult.class);
                                int invitate_aunt_num = orderResult.getAuntInvitateAuntRedPacketCount();
                                int invitate_userCount = orderResult.getAuntInvitateUserRedPacketCount();

                                // When either red-packet count is positive, a broadcast carries
                                // both counts, the packet string and type "100" to the receiver
                                // registered for that action. For example, counts 0 and 2 send it,
                                // while 0 and 0 do not.
                                if (invitate_aunt_num > 0 || invitate_userCount > 0) {//如果有新的红包弹框通知
                                    Intent intentBroadcast = new Intent("com.fenrotix.uncleserver.push");
                                    intentBroadcast.putExtra("uCount", invitate_userCount);
                                    intentBroadcast.putExtra("aCount", invitate_aunt_num);
                                    intentBroadcast.putExtra("redPackets", orderResult.getRedPackets());
                                    intentBroadcast.putExtra("type", "100");// 是个特殊类型 制造一下
                                    mBaseActivity.sendBroadcast(intentBroadcast);
                                }

                                // The list is cleared and refilled rather than replaced, so the
                                // adapter keeps its reference. bottomState is written before
                                // notifyDataSetChanged so that the rebinding reads the new status.
                                orderListValues.clear();
                                orderListValues.addAll(orderResult.getOrderList());
                                blank_view.setVisibility(View.GONE);
                                mRecyclerView.setVisibility(View.VISIBLE);

                                // The return value is discarded; the call matters only for the
                                // bottomState field it writes.
                                getBottomState(orderListValues.size(), mState);
                                homeAdapter.notifyDataSetChanged();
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
                    Log.e("OrderListFragment", "onFailure: ");
                    dialog.dismiss();
                    // The reload page appears only for a ConnectException while the device reports
                    // no network. Other failures keep the old list and show only the toast. The
                    // reload button calls the plain variant, which shows the dialog again.
                    if (t instanceof ConnectException && !CommonUtils.isNetworkAvailable(mBaseActivity.getApplicationContext())) {
                        blank_view.setVisibility(View.VISIBLE);
                        mRecyclerView.setVisibility(View.GONE);
                        blank_view.reload(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                getOrderList();
                            }
                        });
                    }
                    // refreshComplete runs on every transport failure, so a pull does not keep
                    // spinning after an error.
                    ptrFrameLayout.refreshComplete();
                    Toast.makeText(mBaseActivity, "网络连接失败，请稍后再试", Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            orderListValues.clear();
            getBottomState(orderListValues.size(), mState);
            homeAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Order-list endpoint. The result string of the reply is parsed into OrderListResult.
     */
    private interface OrderListService {
        @FormUrlEncoded
        @POST("home/orderList")
        Call<BaseResult> getOrderList(@FieldMap Map<String, Object> params);
    }

    /**
     * Gson target for the order-list reply. Fields are filled by matching JSON key names, so
     * renaming a field changes the key it reads. Missing counts stay 0, and missing lists or
     * strings stay null.
     */
    private class OrderListResult extends BaseResult {

        private List<OrderListValue> orderList;

        private int auntInvitateUserRedPacketCount;
        private int auntInvitateAuntRedPacketCount;
        private String redPackets;

        public int getAuntInvitateUserRedPacketCount() {
            return auntInvitateUserRedPacketCount;
        }

        public void setAuntInvitateUserRedPacketCount(int auntInvitateUserRedPacketCount) {
            this.auntInvitateUserRedPacketCount = auntInvitateUserRedPacketCount;
        }

        public int getAuntInvitateAuntRedPacketCount() {
            return auntInvitateAuntRedPacketCount;
        }

        public void setAuntInvitateAuntRedPacketCount(int auntInvitateAuntRedPacketCount) {
            this.auntInvitateAuntRedPacketCount = auntInvitateAuntRedPacketCount;
        }

        public String getRedPackets() {
            return redPackets;
        }

        public void setRedPackets(String redPackets) {
            this.redPackets = redPackets;
        }

        public List<OrderListValue> getOrderList() {
            return orderList;
        }

        public void setOrderList(List<OrderListValue> orderList) {
            this.orderList = orderList;
        }
    }

    /**
     * Reload without a dialog, used on resume, after profile refreshes and after the
     * start-taking-orders speech. When the reply holds orders, the first one is read aloud with
     * its distance, address and title. Only type "refresh" also sends the red-packet broadcast and
     * replaces the list. Any other type, such as "bofang" from setState, speaks and leaves the
     * list as it was.
     */
    private void getOrderList(final String type) {
        if (mState == 0) {
            OrderListService service = CommonUtils.buildRetrofit("https://www.housekeeping.example/auntapi/", mBaseActivity).create(OrderListService.class);
            GetOrderListParams params = new GetOrderListParams();
            params.setUserid("" + MyApplication.getInstance().getId());
            params.setUser_type("" + MyApplication.getInstance().getUser_type());
            if (MyApplication.getInstance().getaMapLocation() != null) {
                params.setLatitude("" + MyApplication.getInstance().getaMapLocation().getLatitude());
                params.setLongitude("" + MyApplication.getInstance().getaMapLocation().getLongitude());
            }
            params.initAccesskey();
            service.getOrderList(CommonUtils.getPostMap(params)).enqueue(new Callback<BaseResult>() {
                @Override
                public void onResponse(Call<BaseResult> call, Response<BaseResult> response) {
                    // The pull indicator completes here as well, because pull-to-refresh reaches
                    // this variant through refreshInfo or refreshCompanyInfo.
                    ptrFrameLayout.refreshComplete();
                    ResultHandler.Handle(mBaseActivity, response.body(), new ResultHandler.OnHandleListener<BaseResult>() {
                        @Override
                        public void onSuccess(BaseResult result) {
                            Log.e("OrderListFragment", "onSuccess: ");
                            if (!CommonUtils.isEmpty(result.getResult())) {
                                OrderListResult orderResult = new Gson().fromJson(result.getResult(), OrderListResult.class);
                                // For example, a first order with distance 1.2 gives speech text
                                // that begins "距离你1.2千米" and continues with its address and title.
                                // An empty list is not announced.
                                if (orderResult.getOrderList().size() > 0) {
                                    String s = orderResult.getOrderList().get(0).getTitle();
                                    MyApplication.getInstance().speackMessage(getActivity(), "距离你" + orderResult.getOrderList().get(0).getDistance() + "千米" + orderResult.getOrderList().get(0).getAddress() + "有一笔" + s + " 订单");
                                }
                                // The broadcast, the list replacement and the bottomState update
                                // all sit inside this branch, so a non-"refresh" call changes
                                // nothing on screen.
                                if (type.equals("refresh")) {
                                    int invitate_aunt_num = orderResult.getAuntInvitateAuntRedPacketCount();
                                    int invitate_userCount = orderResult.getAuntInvitateUserRedPacketCount();

                                    if (invitate_aunt_num > 0 || invitate_userCount > 0) {//如果有新的红包弹框通知
                                        Intent intentBroadcast = new Intent("com.fenrotix.uncleserver.push");
                                        intentBroadcast.putExtra("uCount", invitate_userCount);
                                        intentBroadcast.putExtra("aCount", invitate_aunt_num);
                                        intentBroadcast.putExtra("redPackets", orderResult.getRedPackets());
                                        intentBroadcast.putExtra("type", "100");// 是个特殊类型 制造一下
                                        mBaseActivity.sendBroadcast(intentBroadcast);
                                    }

                                    orderListValues.clear();
                                    orderListValues.addAll(orderResult.getOrderList());
                                    blank_view.setVisibility(View.GONE);
                                    mRecyclerView.setVisibility(View.VISIBLE);

                                    Log.i(TAG, MyApplication.getmUserInfo(mBaseActivity).toString());
                                    getBottomState(orderListValues.size(), mState);
                                    homeAdapter.notifyDataSetChanged();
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
                    Log.e("OrderListFragment", "onFailure: ");
                    dialog.dismiss();
                    // Same offline rule as the plain variant. Here the Context comes from
                    // getActivity(), so the fragment must still be attached when the failure
                    // arrives.
                    if (t instanceof ConnectException && !CommonUtils.isNetworkAvailable(getActivity().getApplicationContext())) {
                        blank_view.setVisibility(View.VISIBLE);
                        mRecyclerView.setVisibility(View.GONE);
                        blank_view.reload(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                getOrderList();
                            }
                        });
                    }
                    ptrFrameLayout.refreshComplete();
                    Toast.makeText(mBaseActivity, "网络连接失败，请稍后再试", Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            // Same stopped-state path as the plain variant: no request, an empty list and a
            // recomputed bottomState, then a redraw.
            orderListValues.clear();
            getBottomState(orderListValues.size(), mState);
            homeAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Receives the one-shot fix from initLocation and stores it in the application, where both
     * order-request builders read it. It keeps the city for getBannerData and reloads orders so
     * the next request carries coordinates.
     */
    public AMapLocationListener mLocationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation location) {
            Log.e("HomeFragment", "start******************Location");
            MyApplication.getInstance().setaMapLocation(location);
            city = location.getCity();
            getOrderList();
        }
    };

    /**
     * Requests banners for the current city, or for a fixed default city when no fix has supplied
     * one. On success the shared bannerList is refilled in place and the banner widget held by the
     * adapter is told to redraw.
     */
    private void getBannerData() {
        BannerService service = CommonUtils.buildRetrofit("https://www.housekeeping.example/auntapi/", mBaseActivity).create(BannerService.class);
        BannerParams params = new BannerParams();
        if (!CommonUtils.isEmpty(city)) {
            params.setCity(city);
        } else {
            params.setCity("杭州");
        }
        params.initAccesskey();
        dialog.show();
        service.getBannerData(CommonUtils.getPostMap(params)).enqueue(new Callback<BaseResult>() {
            @Override
            public void onResponse(Call<BaseResult> call, Response<BaseResult> response) {
                dialog.dismiss();
                ptrFrameLayout.refreshComplete();
                ResultHandler.Handle(mBaseActivity, response.body(), new ResultHandler.OnHandleListener<BaseResult>() {
                    @Override
                    public void onSuccess(BaseResult result) {
                        Log.e("OrderListFragment", "onSuccess: ");
                        if (!CommonUtils.isEmpty(result.getResult())) {
                            // Only a non-empty result string is parsed. An empty one leaves the
                            // current banners as they were.
                            BannerResult bannerResult = new Gson().fromJson(result.getResult(), BannerResult.class);
                            bannerList.clear();
                            bannerList.addAll(bannerResult.getBannerList());
                            homeAdapter.mBanner.notifyDataSetChanged();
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
                Log.e("OrderListFragment", "onFailure: ");
                dialog.dismiss();
                Toast.makeText(mBaseActivity, "网络连接失败，请稍后再试", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Gson target for the banner reply. It reads the "bannerList" key by field name.
     */
    private class BannerResult extends BaseResult {

        private List<BannerValue> bannerList;

        public List<BannerValue> getBannerList() {
            return bannerList;
        }

        public void setBannerList(List<BannerValue> bannerList) {
            this.bannerList = bannerList;
        }
    }

    /**
     * Banner endpoint, using the same form-encoded POST pattern as the other services here.
     */
    private interface BannerService {
        @FormUrlEncoded
        @POST("home/getBanner")
        Call<BaseResult> getBannerData(@FieldMap Map<String, Object> params);
    }

    /**
     * Shorter form for a plain accept or grab, which sends no worker counts.
     */
    private void acceptOrder(String orderid, final String orderid_user, final int type) {
        acceptOrder(orderid, orderid_user, type, null, null);
    }

    /**
     * Posts an accept or grab request for one order. The worker counts are optional: null leaves
     * the field unset. A non-null count must be a decimal integer string, because Integer.valueOf
     * throws NumberFormatException otherwise; for example, "2" is sent as 2. The loading dialog
     * stays up until the reply arrives.
     */
    private void acceptOrder(String orderid, final String orderid_user, final int type, final String auntMCount, final String auntWCount) {
        AcceptService service = CommonUtils.buildRetrofit("https://www.housekeeping.example/auntapi/", mBaseActivity).create(AcceptService.class);
        OrderParams params = new OrderParams();
        params.setUserid("" + MyApplication.getInstance().getId());
        params.setUser_type("" + MyApplication.getInstance().getUser_type());
        params.setOrderid(orderid);
        params.setOrderid_user(orderid_user);
        if (auntMCount != null) {
            params.setAunt_m_count(Integer.valueOf(auntMCount));
        }
        if (auntWCount != null) {
            params.setAunt_w_count(Integer.valueOf(auntWCount));
        }
        params.initAccesskey();
        dialog.show();
        service.acceptOrder(CommonUtils.getPostMap(params)).enqueue(new Callback<BaseResult>() {

            @Override
            public void onResponse(Call<BaseResult> call, Response<BaseResult> response) {
                dialog.dismiss();
                ptrFrameLayout.refreshComplete();
                ResultHandler.Handle(mBaseActivity, response.body(), new ResultHandler.OnHandleListener<BaseResult>() {

                    @Override
                    public void onError(String code, String msg) {
                    }

                    // Every handled success toasts the server message, but only code "1" counts as
                    // accepted. An accepted order reloads the list, reads a fixed reminder aloud
                    // and, if the reply carries an orderid, opens the detail screen in type "2"
                    // mode.
                    @Override
                    public void onSuccess(BaseResult result) {
                        ToastUtil.show(mBaseActivity, result.getMessage());
                        if (result.getCode().equals("1")) {
                            getOrderList();
                            MyApplication.getInstance().speackMessage(getActivity(), "接单成功，请及时与客户电话联系，确认上门时间及地点。同时规划好出行路线");
                            if (!CommonUtils.isEmpty(result.getResult())) {
                                // The result string is parsed here as AcceptResult to get the
                                // order id. A missing or null id skips the detail screen.
                                AcceptResult acceptResult = new Gson().fromJson(result.getResult(), AcceptResult.class);
                                if (acceptResult != null) {
                                    if (acceptResult.getOrderid() != null) {
                                        Intent intent = new Intent(getActivity(), NewOrderDetailActivity.class);
                                        intent.putExtra("orderid", "" + acceptResult.getOrderid());
                                        intent.putExtra("type", "2");
                                        startActivity(intent);
                                    }
                                }
                            }
                        }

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
     * Accept endpoint, shared by the accept button and the grab button.
     */
    private interface AcceptService {
        @FormUrlEncoded
        @POST("home/acceptOrder")
        Call<BaseResult> acceptOrder(@FieldMap Map<String, Object> params);
    }

    /**
     * Gson target for the accept reply. Only the "orderid" key is read.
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
     * Posts a refusal for one order. Only reply code "1" reloads orders; other codes only toast
     * the server message. Transport failures show the network toast.
     */
    private void refuseOrder(String orderid, final String orderid_user) {
        RefuseService service = CommonUtils.buildRetrofit("https://www.housekeeping.example/auntapi/", mBaseActivity).create(RefuseService.class);
        OrderParams params = new OrderParams();
        params.setUserid("" + MyApplication.getInstance().getId());
        params.setUser_type("" + MyApplication.getInstance().getUser_type());
        params.setOrderid(orderid);
        params.initAccesskey();
        params.setOrderid_user(orderid_user);
        dialog.show();
        service.refuseOrder(CommonUtils.getPostMap(params)).enqueue(new Callback<BaseResult>() {

            @Override
            public void onResponse(Call<BaseResult> call, Response<BaseResult> response) {
                dialog.dismiss();
                ptrFrameLayout.refreshComplete();
                ResultHandler.Handle(mBaseActivity, response.body(), new ResultHandler.OnHandleListener<BaseResult>() {

                    @Override
                    public void onError(String code, String msg) {

                    }

                    @Override
                    public void onSuccess(BaseResult result) {
                        ToastUtil.show(mBaseActivity, result.getMessage());
                        if (result.getCode().equals("1")) {
                            getOrderList();
                        }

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

    private interface RefuseService {
        @FormUrlEncoded
        @POST("home/refuseOrder")
        Call<BaseResult> refuseOrder(@FieldMap Map<String, Object> params);
    }

    /**
     * Asks the server for the unread-message count and shows or hides the dot on the message view.
     * A reply without "messagecount" ends in the JSONException handler with the dot unchanged.
     * Transport failures and error replies are ignored.
     */
    private void getNewMessage() {
        NewMessage message = CommonUtils.buildRetrofit("https://www.housekeeping.example/auntapi/", mBaseActivity).create(NewMessage.class);
        MessageListParams params = new MessageListParams();
        params.setUserid("" + MyApplication.getInstance().getId());
        params.setUser_type("" + MyApplication.getInstance().getUser_type());
        params.initAccesskey();
        message.haveNewMessage(CommonUtils.getPostMap(params)).enqueue(new Callback<BaseResult>() {
            @Override
            public void onResponse(Call<BaseResult> call, Response<BaseResult> response) {
                ResultHandler.Handle(mBaseActivity, response.body(), new ResultHandler.OnHandleListener<BaseResult>() {
                    @Override
                    public void onSuccess(BaseResult result) {
                        try {
                            // The count's string form is compared, so 0 returned as a number or as
                            // the string "0" hides the dot, while a count such as 3 shows it.
                            if (new JSONObject(result.getResult()).get("messagecount").toString().equals("0")) {
                                message_view.showMessageTip(false);
                            } else {
                                message_view.showMessageTip(true);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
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

            }
        });
    }

    /**
     * Unread-count endpoint.
     */
    private interface NewMessage {
        @FormUrlEncoded
        @POST("user/refreshMessage")
        Call<BaseResult> haveNewMessage(@FieldMap Map<String, Object> params);
    }

    /**
     * Sends the requested order-taking state, "0" to take orders and "1" to stop. It then uses the
     * state in the reply, not the one sent: it stores that state in mState and in the cached
     * worker or company profile as live_state, then redraws through setStateUI. Starting is
     * announced by speech, and the nearest order is read out once that speech completes. Stopping
     * is announced with a fixed phrase.
     */
    private void setState(final String state) {
        SetstateService service = CommonUtils.buildRetrofit("https://www.housekeeping.example/auntapi/", mBaseActivity).create(SetstateService.class);
        SetStateParams params = new SetStateParams();
        params.setUserid("" + MyApplication.getInstance().getId());
        params.setUser_type("" + MyApplication.getInstance().getUser_type());
        params.setState(state);
        params.initAccesskey();
        dialog.show();
        service.setState(CommonUtils.getPostMap(params)).enqueue(new Callback<BaseResult>() {
            @Override
            public void onResponse(Call<BaseResult> call, Response<BaseResult> response) {
                dialog.dismiss();
                ptrFrameLayout.refreshComplete();
                ResultHandler.Handle(mBaseActivity, response.body(), new ResultHandler.OnHandleListener<BaseResult>() {
                    @Override
                    public void onSuccess(BaseResult result) {
                        // Parses the result string of the reply. A reply without a "state" key
                        // leaves the int at 0, which the rest of the fragment reads as taking
                        // orders.
                        SetStateResult setStateResult = new Gson().fromJson(result.getResult(), SetStateResult.class);
                        Log.e("TAG", "onSuccess: " + setStateResult.getState());
                        // mState is set here before setStateUI sets it again. Code running in
                        // between, such as the profile update, therefore already sees the server
                        // value.
                        mState = setStateResult.getState();
                        if (MyApplication.getInstance().getUser_type().equals("0")) {
                            MyApplication.getmUserInfo(mBaseActivity).setLive_state(setStateResult.getState());
                        } else {
                            MyApplication.getmCompanyInfo(mBaseActivity).setLive_state(setStateResult.getState());
                        }
                        // setStateUI runs before the speech starts, so the switch, icon and list
                        // change at once. speechError is not checked, so the follow-up reload runs
                        // on every completion callback.
                        if (setStateResult.getState() == 0) {
                            setStateUI(setStateResult.getState());
                            MyApplication.getInstance().speackMessage(getActivity(), "开始接单了", new SynthesizerListener() {
                                @Override
                                public void onSpeakBegin() {

                                }

                                @Override
                                public void onBufferProgress(int percent, int beginPos, int endPos, String info) {

                                }

                                @Override
                                public void onSpeakPaused() {

                                }

                                @Override
                                public void onSpeakResumed() {

                                }

                                @Override
                                public void onSpeakProgress(int percent, int beginPos, int endPos) {

                                }

                                @Override
                                public void onCompleted(SpeechError speechError) {
                                    // "bofang" is not "refresh", so this call only reads the
                                    // nearest order aloud. The list itself was already reloaded by
                                    // setStateUI.
                                    getOrderList("bofang");
                                }

                                @Override
                                public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {

                                }
                            });
                        } else {
                            setStateUI(setStateResult.getState());
                            MyApplication.getInstance().speackMessage(getActivity(), "停止接单了");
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
     * Endpoint that sets the order-taking state.
     */
    private interface SetstateService {
        @FormUrlEncoded
        @POST("home/setState")
        Call<BaseResult> setState(@FieldMap Map<String, Object> params);
    }

    /**
     * Gson target for the state reply. Only the int "state" is read.
     */
    private class SetStateResult extends BaseResult {
        private int state;

        public int getState() {
            return state;
        }

        public void setState(int state) {
            this.state = state;
        }
    }

    /**
     * Builds the home list. Position 0 is a header row, followed either by one row per order or by
     * a single status card. The adapter holds the fragment's own list instances and reads the
     * fragment fields mState and bottomState at bind time, so those must be set before each
     * notify.
     */
    private class HomeAdapter extends RecyclerView.Adapter {

        private List<OrderListValue> orderListValues;
        private List<BannerValue> bannerList;
        /**
         * Banner widget that getBannerData redraws after new banners arrive.
         */
        private ConvenientBanner mBanner;

        public HomeAdapter(List<OrderListValue> orderListValues, List<BannerValue> bannerList) {
            this.orderListValues = orderListValues;
            this.bannerList = bannerList;
        }

        /**
         * Maps view types to layouts: 1 is the header, 2 an order to accept, 3 an order to grab
         * and 4 the status card. The header depends on the user type through contains, with "0"
         * checked first. A type that matches neither check gets the accept layout as its header.
         */
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = null;
            RecyclerView.ViewHolder viewHolder = null;
            switch (viewType) {
                case 1:

                    // Type "0" gets the menu of shortcut tiles bound in onBindViewHolder, and type
                    // "1" an empty spacer header.
                    if (MyApplication.getInstance().getUser_type().contains("0")) {
                        view = mBaseActivity.getLayoutInflater().inflate(R.layout.top_menu, parent, false);
                        viewHolder = new TopMenuViewHolder(view);
                    } else if (MyApplication.getInstance().getUser_type().contains("1")) {
                        view = mBaseActivity.getLayoutInflater().inflate(R.layout.item_top_blank, parent, false);
                        viewHolder = new TopBalnkViewHolder(view);
                    } else {
                        view = mBaseActivity.getLayoutInflater().inflate(R.layout.home_item_accept_layout, parent, false);
                        viewHolder = new AcceptViewHolder(view);
                    }
                    break;

                case 2:
                    //如果是接单
                    view = mBaseActivity.getLayoutInflater().inflate(R.layout.home_item_accept_layout, parent, false);
                    viewHolder = new AcceptViewHolder(view);
                    break;
                case 3:
                    //如果是抢单
                    view = mBaseActivity.getLayoutInflater().inflate(R.layout.home_item_loot_layout, parent, false);
                    viewHolder = new LootViewHolder(view);
                    break;
                case 4:
                    //如果是不允许休息或者没考试及其结果审核
                    view = mBaseActivity.getLayoutInflater().inflate(R.layout.item_no_location, parent, false);
                    viewHolder = new NotStartLocationHolder(view);
                    break;
            }
            return viewHolder;

        }

        /**
         * Binds by view type. Order rows use position - 1 because row 0 is the header; for
         * example, position 3 shows orderListValues.get(2). Status cards take their image, and for
         * -1 their button, from bottomState, which the fragment computed before notifying.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The label text follows mState: a waiting message while taking orders and an away
            // message otherwise.
            if (holder instanceof BlankViewHolder) {
                BlankViewHolder blankViewHolder = (BlankViewHolder) holder;
                if (mState == 0) {
                    blankViewHolder.lable.setText("尚无订单，请耐心等候");
                } else {
                    blankViewHolder.lable.setText("离开状态无法接收订单");
                }
                return;
            }

            int viewType = getItemViewType(position);
            if (viewType == 4) {
                if (holder instanceof NotStartLocationHolder) {
                    NotStartLocationHolder startLocationHolder = (NotStartLocationHolder) holder;
                    // The exam-not-passed card is the only card with an action, which opens the
                    // learning center. The other cards hide the action text and show only an
                    // image.
                    if (bottomState == -1) {
                        // 考试未通过
                        startLocationHolder.tv_start_location.setVisibility(View.VISIBLE);
                        startLocationHolder.tv_start_location.setText("去学习");
                        startLocationHolder.iv_pic.setImageResource(R.mipmap.auth_pass);
                        startLocationHolder.tv_start_location.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                startActivity(new Intent(getActivity(), ExamLearnCenter.class));
                            }
                        });
                    } else if (bottomState == -2) {
                        // 公司信息待审核
                        startLocationHolder.tv_start_location.setVisibility(View.GONE);
                        startLocationHolder.iv_pic.setImageResource(R.mipmap.wait_verify);
                    } else if (bottomState == 0) {
                        // 考试通过
                        startLocationHolder.tv_start_location.setVisibility(View.GONE);
                        startLocationHolder.iv_pic.setImageResource(R.mipmap.exam_pass);
                    } else if (bottomState == 1) {
                        // 没有订单
                        startLocationHolder.tv_start_location.setVisibility(View.GONE);
                        startLocationHolder.iv_pic.setImageResource(R.mipmap.no_order);
                    } else if (bottomState == 5) {
                        // 停止接单
                        startLocationHolder.tv_start_location.setVisibility(View.GONE);
                        startLocationHolder.iv_pic.setImageResource(R.mipmap.stop_order);
                    } else if (bottomState == 2) {
                        // 账户冻结
                        startLocationHolder.tv_start_location.setVisibility(View.GONE);
                        startLocationHolder.iv_pic.setImageResource(R.mipmap.account_freeze);
                    } else if (bottomState == 3) {
                        startLocationHolder.tv_start_location.setVisibility(View.VISIBLE);
                        startLocationHolder.tv_start_location.setText("去开启");
                        startLocationHolder.tv_start_location.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        });
                    }

                }
            } else if (viewType == 1) {
                // Binds the four shortcut tiles of the menu header. The blank company header fails
                // this instanceof check, so nothing is bound to it.
                if (holder instanceof TopMenuViewHolder) {
                    TopMenuViewHolder topMenuViewHolder = (TopMenuViewHolder) holder;
                    topMenuViewHolder.rl_test_center.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            startActivity(new Intent(getActivity(), ExamLearnCenter.class));
                        }
                    });
                    // The cast requires the host activity to be MainActivity; any other host
                    // throws ClassCastException on this tap.
                    topMenuViewHolder.rl_do_task.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            //跳转到任务页
                            ((MainActivity) getActivity()).jumpIndexPage(3);
                        }
                    });
                    topMenuViewHolder.rl_invite_aunt.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            startActivity(new Intent(getActivity(), InviteAuntActivity.class));
                        }
                    });
                    topMenuViewHolder.rl_person_center.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            startActivity(new Intent(getActivity(), PersonCenterActivity.class));
                        }
                    });
                }
            } else {
                // Both order layouts read their order here. iv_top_pool is shown only on the first
                // order, at position 1, and hidden on every other row.
                final OrderListValue orderListValue = orderListValues.get(position - 1);
                if (viewType == 2) {
                    AcceptViewHolder acceptViewHolder = (AcceptViewHolder) holder;
                    if (position - 1 == 0) {
                        acceptViewHolder.iv_top_pool.setVisibility(View.VISIBLE);
                    } else {
                        acceptViewHolder.iv_top_pool.setVisibility(View.GONE);
                    }
                    // Tapping the row opens the detail screen in type "1" mode with both order ids
                    // and the distance.
                    acceptViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startActivity(new Intent(getActivity(), NewOrderDetailActivity.class)
                                    .putExtra("type", "1")
                                    .putExtra("accept_orderid", "" + orderListValue.getOrderid())
                                    .putExtra("distance", orderListValue.getDistance())
                                    .putExtra("orderid_user", "" + orderListValue.getOrderid_user()));
                        }
                    });
                    // Every field is set or hidden in both branches, because recycled rows reuse
                    // views. Otherwise an empty title or time would keep the previous order's
                    // value.
                    if (!CommonUtils.isEmpty(orderListValue.getTitle())) {
                        acceptViewHolder.tv_order_title.setText("【" + orderListValue.getTitle() + "】");
                    } else {
                        acceptViewHolder.tv_order_title.setText("");
                    }
                    // Distances at or below 0.1 km show as under 100 m, and larger ones in km as
                    // given. For example, "0.08" and "0.1" give "距离我<100m" and "2.5" gives
                    // "距离我2.5km". The string must parse as a number, because new BigDecimal throws
                    // NumberFormatException otherwise. An empty distance clears the text.
                    if (!CommonUtils.isEmpty(orderListValue.getDistance())) {
                        if (new BigDecimal(orderListValue.getDistance()).compareTo(new BigDecimal("0.1")) <= 0) {
                            acceptViewHolder.tv_distance.setText("距离我<100m");
                        } else {
                            acceptViewHolder.tv_distance.setText("距离我" + orderListValue.getDistance() + "km");
                        }

                    } else {
                        acceptViewHolder.tv_distance.setText("");
                    }
                    if (!CommonUtils.isEmpty(orderListValue.getTotime())) {
                        acceptViewHolder.come_time.setVisibility(View.VISIBLE);
                        acceptViewHolder.tv_come_time.setText(orderListValue.getTotime());
                    } else {
                        acceptViewHolder.come_time.setVisibility(View.GONE);
                    }
                    if (!CommonUtils.isEmpty(orderListValue.getAddress())) {
                        acceptViewHolder.order_address.setVisibility(View.VISIBLE);
                        acceptViewHolder.tv_order_address.setText("服务地址：" + orderListValue.getAddress());
                    } else {
                        acceptViewHolder.order_address.setVisibility(View.GONE);
                    }
                    // Income display by category. Ids in the first array show priceStr, and for 22
                    // only the content line as well. Ids in the second array show priceStr alone,
                    // and any other id hides income. For example, 22 with both strings shows both
                    // lines, 27 shows income only, and 5 shows neither. An empty priceStr hides
                    // the income line in either list.
                    Integer[] feeType = new Integer[]{1, 2, 29, 30, 31, 22, 26};
                    if (Arrays.asList(feeType).contains(orderListValue.getCategoryid())) {
                        if (!CommonUtils.isEmpty(orderListValue.getPriceStr())) {
                            acceptViewHolder.order_income.setVisibility(View.VISIBLE);
                            acceptViewHolder.tv_order_income.setText(orderListValue.getPriceStr());
                        } else {
                            acceptViewHolder.order_income.setVisibility(View.GONE);
                        }
                        if (orderListValue.getCategoryid() == 22) {
                            if (!CommonUtils.isEmpty(orderListValue.getContent())) {
                                acceptViewHolder.order_content.setVisibility(View.VISIBLE);
                                acceptViewHolder.tv_order_content.setText(orderListValue.getContent());
                            } else {
                                acceptViewHolder.order_content.setVisibility(View.GONE);
                            }
                        } else {
                            acceptViewHolder.order_content.setVisibility(View.GONE);
                        }
                    } else {
                        Integer[] yuan = new Integer[]{27, 3, 32, 24, 12, 11, 10, 19, 20};
                        if (Arrays.asList(yuan).contains(orderListValue.getCategoryid())) {
                            if (!CommonUtils.isEmpty(orderListValue.getPriceStr())) {
                                acceptViewHolder.order_income.setVisibility(View.VISIBLE);
                                acceptViewHolder.tv_order_income.setText(orderListValue.getPriceStr());
                            } else {
                                acceptViewHolder.order_income.setVisibility(View.GONE);
                            }
                        } else {
                            acceptViewHolder.order_income.setVisibility(View.GONE);
                        }
                    }

                    // Rows in category 31 hide the refuse button; every other category shows it.
                    if (orderListValue.getCategoryid() == 31) {
                        acceptViewHolder.btn_refuse_order.setVisibility(View.GONE);
                    } else {
                        acceptViewHolder.btn_refuse_order.setVisibility(View.VISIBLE);
                    }

                    // Refusing asks for confirmation first. Confirming opens RejectOrder in type
                    // "1" mode with the ids instead of calling refuseOrder. The sure listener is
                    // set again on every click, so the dialog acts on the row clicked last.
                    acceptViewHolder.btn_refuse_order.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            refuseDialog.show();
                            refuseDialog.setSure(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    startActivity(new Intent(getActivity(), RejectOrder.class)
                                            .putExtra("type", "1")
                                            .putExtra("orderid", "" + orderListValue.getOrderid())
                                            .putExtra("orderid_user", "" + orderListValue.getOrderid_user()));
                                    refuseDialog.dismiss();
                                }
                            });
                        }
                    });

                    // Accept goes to the server at once, without worker counts or a confirmation
                    // dialog.
                    acceptViewHolder.btn_accept_order.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            acceptOrder("" + orderListValue.getOrderid(), "" + orderListValue.getOrderid_user(), 1);
                        }
                    });
                } else if (viewType == 3) {
                    // Grab rows follow the same title, distance, time, address and income rules as
                    // accept rows, but have a single grab button and no refuse button.
                    LootViewHolder lootViewHolder = (LootViewHolder) holder;
                    if (position - 1 == 0) {
                        lootViewHolder.iv_top_pool.setVisibility(View.VISIBLE);
                    } else {
                        lootViewHolder.iv_top_pool.setVisibility(View.GONE);
                    }
                    lootViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startActivity(new Intent(getActivity(), NewOrderDetailActivity.class)
                                    .putExtra("type", "1")
                                    .putExtra("accept_orderid", "" + orderListValue.getOrderid())
                                    .putExtra("distance", orderListValue.getDistance())
                                    .putExtra("orderid_user", "" + orderListValue.getOrderid_user()));
                        }
                    });

                    if (!CommonUtils.isEmpty(orderListValue.getTitle())) {
                        lootViewHolder.tv_order_title.setText("【" + orderListValue.getTitle() + "】");
                    } else {
                        lootViewHolder.tv_order_title.setText("");
                    }
                    if (!CommonUtils.isEmpty(orderListValue.getDistance())) {
                        if (new BigDecimal(orderListValue.getDistance()).compareTo(new BigDecimal("0.1")) <= 0) {
                            lootViewHolder.tv_distance.setText("距离我<100m");
                        } else {
                            lootViewHolder.tv_distance.setText("距离我" + orderListValue.getDistance() + "km");
                        }
                    } else {
                        lootViewHolder.tv_distance.setText("");
                    }
                    if (!CommonUtils.isEmpty(orderListValue.getTotime())) {
                        lootViewHolder.come_time.setVisibility(View.VISIBLE);
                        lootViewHolder.tv_come_time.setText(orderListValue.getTotime());
                    } else {
                        lootViewHolder.come_time.setVisibility(View.GONE);
                    }
                    if (!CommonUtils.isEmpty(orderListValue.getAddress())) {
                        lootViewHolder.order_address.setVisibility(View.VISIBLE);
                        lootViewHolder.tv_order_address.setText("服务地址：" + orderListValue.getAddress());
                    } else {
                        lootViewHolder.order_address.setVisibility(View.GONE);
                    }
                    Integer[] feeType = new Integer[]{1, 2, 29, 30, 31, 22, 26};
                    if (Arrays.asList(feeType).contains(orderListValue.getCategoryid())) {
                        if (!CommonUtils.isEmpty(orderListValue.getPriceStr())) {
                            lootViewHolder.order_income.setVisibility(View.VISIBLE);
                            lootViewHolder.tv_order_income.setText(orderListValue.getPriceStr());
                        } else {
                            lootViewHolder.order_income.setVisibility(View.GONE);
                        }

                        if (orderListValue.getCategoryid() == 22) {
                            if (!CommonUtils.isEmpty(orderListValue.getContent())) {
                                lootViewHolder.order_content.setVisibility(View.VISIBLE);
                                lootViewHolder.tv_order_content.setText(orderListValue.getContent());
                            } else {
                                lootViewHolder.order_content.setVisibility(View.GONE);
                            }
                        } else {
                            lootViewHolder.order_content.setVisibility(View.GONE);
                        }
                    } else {
                        Integer[] yuan = new Integer[]{27, 3, 32, 24, 12, 11, 10, 19, 20};
                        if (Arrays.asList(yuan).contains(orderListValue.getCategoryid())) {
                            if (!CommonUtils.isEmpty(orderListValue.getPriceStr())) {
                                lootViewHolder.order_income.setVisibility(View.VISIBLE);
                                lootViewHolder.tv_order_income.setText(orderListValue.getPriceStr());
                            } else {
                                lootViewHolder.order_income.setVisibility(View.GONE);
                            }
                        } else {
                            lootViewHolder.order_income.setVisibility(View.GONE);
                        }
                    }
                    // Only categories 5 and 6, grabbed under user type "1", open PeopleDialog
                    // preset with the order's current male and female counts. The picked counts go
                    // out with the accept request, and all other cases grab without counts.
                    lootViewHolder.btn_loot_order.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // 公司抢单时弹框选择人数
                            if ((orderListValue.getCategoryid() == 5 ||
                                    orderListValue.getCategoryid() == 6)
                                    && MyApplication.getInstance().getUser_type().equals("1")) {
                                CommonUtils.showPeopleDialog(getActivity(), orderListValue.getAunt_m_count(), orderListValue.getAunt_w_count(), new PeopleDialog.OnBirthListener() {

                                    @Override
                                    public void onClick(String m, String w) {
                                        // The last character of each picked value is dropped
                                        // before sending; for example, "3x" becomes "3", which
                                        // acceptOrder then parses as an integer. An empty value
                                        // would make substring throw
                                        // StringIndexOutOfBoundsException.
                                        String wCount = w.substring(0, w.length() - 1);
                                        String mCount = m.substring(0, m.length() - 1);
                                        acceptOrder("" + orderListValue.getOrderid(), "" + orderListValue.getOrderid_user(), 2, "" + mCount, "" + wCount);
                                    }
                                });
                            } else {
                                acceptOrder("" + orderListValue.getOrderid(), "" + orderListValue.getOrderid_user(), 2);
                            }
                        }
                    });
                }
            }
        }

        /**
         * Returns the header plus either one row per order or one status card. The count is 2 when
         * there are no orders, when mState is 1, or when the account status string is "0" or "2".
         * For example, 3 orders with mState 0 and status "1" give 4 rows, and the same with status
         * "2" gives 2.
         */
        @Override
        public int getItemCount() {
            // The cached profile is read on every call, so a profile update takes effect at the
            // next notify without further work.
            String userState = getUserState(MyApplication.getInstance().getUser_type());
            if (orderListValues == null || orderListValues.size() <= 0 || mState == 1 || "0".equals(userState) || "2".equals(userState)) {
                return 2;
            }
            return orderListValues.size() + 1;
        }

        /**
         * Must agree with getItemCount. Position 0 is always the header. When the same condition
         * holds, position 1 is the status card. Otherwise position p maps to order p - 1, where
         * order_type 0 gives an accept row (2) and any other value a grab row (3).
         */
        @Override
        public int getItemViewType(int position) {
            String userState = getUserState(MyApplication.getInstance().getUser_type());
            if (position == 0) {
                return 1;
            } else if (orderListValues == null || orderListValues.size() <= 0 || mState == 1 || "0".equals(userState) || "2".equals(userState)) {
                return 4;
            }
            return orderListValues.get(position - 1).getOrder_type() == 0 ? 2 : 3;
        }

        /**
         * Views of the status card: an optional action text and an image chosen from bottomState.
         */
        public class NotStartLocationHolder extends RecyclerView.ViewHolder {
            private TextView tv_start_location;
            private ImageView iv_pic;

            public NotStartLocationHolder(View itemView) {
                super(itemView);
                tv_start_location = (TextView) itemView.findViewById(R.id.tv_start_location);
                iv_pic = (ImageView) itemView.findViewById(R.id.iv_pic);
            }
        }

        private class BannerViewHolder extends RecyclerView.ViewHolder {
            ConvenientBanner mBanner;

            private BannerViewHolder(View view) {
                super(view);
                mBanner = (ConvenientBanner) view.findViewById(R.id.banner);
            }
        }

        /**
         * The four shortcut tiles of the menu header: exam center, tasks, invitations and personal
         * center. onBindViewHolder wires each one.
         */
        private class TopMenuViewHolder extends RecyclerView.ViewHolder {
            RelativeLayout rl_test_center;
            RelativeLayout rl_do_task;
            RelativeLayout rl_invite_aunt;
            RelativeLayout rl_person_center;

            private TopMenuViewHolder(View view) {
                super(view);
                rl_test_center = (RelativeLayout) view.findViewById(R.id.container_test);
                rl_do_task = (RelativeLayout) view.findViewById(R.id.container_task);
                rl_invite_aunt = (RelativeLayout) view.findViewById(R.id.container_invite_aunt);
                rl_person_center = (RelativeLayout) view.findViewById(R.id.container_person_center);
            }
        }

        /**
         * Empty header for company users; no views are looked up and nothing is bound.
         */
        private class TopBalnkViewHolder extends RecyclerView.ViewHolder {
            private TopBalnkViewHolder(View view) {
                super(view);
            }
        }

        /**
         * Views of an accept row. The wrapper layouts order_address, order_income, come_time and
         * order_content are shown or hidden as a whole, while the text views inside them hold the
         * values.
         */
        private class AcceptViewHolder extends RecyclerView.ViewHolder {

            private final ImageView iv_top_pool;
            private final LinearLayout order_address;
            private final LinearLayout order_income;
            private final LinearLayout come_time;
            private final TextView tv_order_content;
            private final LinearLayout order_content;
            private final TextView tv_distance;
            private final TextView tv_order_title;
            private final TextView tv_come_time;
            private final TextView tv_order_income;
            private final TextView tv_order_address;
            private final Button btn_refuse_order;
            private final Button btn_accept_order;


            public AcceptViewHolder(View itemView) {
                super(itemView);
                iv_top_pool= (ImageView) itemView.findViewById(R.id.iv_top_pool);
                order_address = (LinearLayout) itemView.findViewById(R.id.order_address);
                order_income = (LinearLayout) itemView.findViewById(R.id.order_income);
                come_time = (LinearLayout) itemView.findViewById(R.id.come_time);
                order_content = (LinearLayout) itemView.findViewById(R.id.order_content);
                tv_order_content = (TextView) itemView.findViewById(R.id.tv_order_content);
                tv_distance = (TextView) itemView.findViewById(R.id.tv_distance);
                tv_order_title = (TextView) itemView.findViewById(R.id.tv_order_title);
                tv_come_time = (TextView) itemView.findViewById(R.id.tv_come_time);
                tv_order_income = (TextView) itemView.findViewById(R.id.tv_order_income);
                tv_order_address = (TextView) itemView.findViewById(R.id.tv_order_address);
                btn_refuse_order = (Button) itemView.findViewById(R.id.btn_refuse_order);
                btn_accept_order = (Button) itemView.findViewById(R.id.btn_accept_order);
            }
        }

        /**
         * Views of a grab row, laid out like AcceptViewHolder but with one grab button in place of
         * accept and refuse.
         */
        private class LootViewHolder extends RecyclerView.ViewHolder {


            private final ImageView iv_top_pool;
            private final LinearLayout order_address;
            private final LinearLayout order_income;
            private final LinearLayout come_time;
            private final LinearLayout order_content;
            private final TextView tv_distance;
            private final TextView tv_order_title;
            private final TextView tv_come_time;
            private final TextView tv_order_income;
            private final TextView tv_order_address;
            private final Button btn_loot_order;
            private final TextView tv_order_content;

            public LootViewHolder(View itemView) {
                super(itemView);
                iv_top_pool = (ImageView) itemView.findViewById(R.id.iv_top_pool);
                order_address = (LinearLayout) itemView.findViewById(R.id.order_address);
                order_income = (LinearLayout) itemView.findViewById(R.id.order_income);
                come_time = (LinearLayout) itemView.findViewById(R.id.come_time);
                order_content = (LinearLayout) itemView.findViewById(R.id.order_content);
                tv_distance = (TextView) itemView.findViewById(R.id.tv_distance);
                tv_order_title = (TextView) itemView.findViewById(R.id.tv_order_title);
                tv_come_time = (TextView) itemView.findViewById(R.id.tv_come_time);
                tv_order_income = (TextView) itemView.findViewById(R.id.tv_order_income);
                tv_order_address = (TextView) itemView.findViewById(R.id.tv_order_address);
                btn_loot_order = (Button) itemView.findViewById(R.id.btn_loot_order);
                tv_order_content = (TextView) itemView.findViewById(R.id.tv_order_content);
            }
        }

        /**
         * ConvenientBanner page holder. createView builds one stretched ImageView per page.
         * UpdateUI then loads the banner picture into it with Glide, center-cropped, and shows the
         * default home picture while loading and on error.
         */
        private class ImageHolder implements Holder<BannerValue> {
            private ImageView mIV;

            @Override
            public View createView(Context context) {
                mIV = new ImageView(context);
                mIV.setScaleType(ImageView.ScaleType.FIT_XY);
                return mIV;
            }

            @Override
            public void UpdateUI(Context context, int position, BannerValue data) {
                Glide.with(context)
                        .load(data.getPicurl())
                        .centerCrop()
                        .placeholder(R.mipmap.home_big_default)
                        .error(R.mipmap.home_big_default)
                        .into(mIV);
            }
        }

        /**
         * Row with a single label whose text depends on mState.
         */
        class BlankViewHolder extends RecyclerView.ViewHolder {
            final TextView lable;

            public BlankViewHolder(View view) {
                super(view);
                lable = (TextView) view.findViewById(R.id.tv_lable);
            }
        }
    }

    /**
     * Sticky subscriber run on the main thread. A PushMessage, including one posted before this
     * fragment registered, triggers a plain order reload and an unread-dot refresh. The message
     * content is not read.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void refreshList(PushMessage message) {
        Log.e("EventBus", "EventBus: ");
        //刷新首页
        getOrderList();
        //刷新新消息
        getNewMessage();
    }

    /**
     * Refreshes the cached profile after an ApplyMessage so that bottomState and the row types
     * follow the new level or account status. Each refresh path ends in getOrderList("refresh"),
     * and other user types do nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void refreshApplyState(ApplyMessage message) {
        Log.e("EventBus", "EventBus: ");
        //刷新审核状态，重新获取一下用户信息，刷新首页
        if(MyApplication.getInstance().getUser_type().equals("0")){
             refreshInfo();
        }else if(MyApplication.getInstance().getUser_type().equals("1")){
             refreshCompanyInfo();
        }
    }

    /**
     * Adds a tap handler on the status icon on top of the base listeners. Like the switch, the
     * icon changes state only through setState and its reply. An mState other than 0 or 1 is sent
     * back unchanged.
     */
    @Override
    protected void addListeners() {
        super.addListeners();
        iv_state.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The sent value is the opposite of the current state. mState is left as it is
                // and the reply then overwrites it.
                int newState = mState;
                if (mState == 0) {
                    newState = 1;
                } else if (mState == 1) {
                    newState = 0;
                }
                setState("" + newState);
            }
        });
    }

    /**
     * Worker-profile refresh used by pull-to-refresh and by ApplyMessage. It writes the server's
     * level and state into the cached UserInfo, then runs the "refresh" reload so the status card
     * follows the new values. The pull indicator completes on both reply and transport failure,
     * and error replies change nothing else.
     */
    private void refreshInfo() {
        RefreshInfoService service = CommonUtils.buildRetrofit("https://www.housekeeping.example/auntapi/", mBaseActivity).create(RefreshInfoService.class);
        BalanceParams params = new BalanceParams();
        params.setUserid(MyApplication.getInstance().getId());
        params.initAccesskey();
        service.refreshInfo(CommonUtils.getPostMap(params)).enqueue(new Callback<BaseResult>() {
            @Override
            public void onResponse(Call<BaseResult> call, Response<BaseResult> response) {
                ptrFrameLayout.refreshComplete();
                ResultHandler.Handle(mBaseActivity, response.body(), new ResultHandler.OnHandleListener<BaseResult>() {
                    @Override
                    public void onSuccess(BaseResult result) {
                        if (!CommonUtils.isEmpty(result.getResult())) {
                            RefreshInfo refreshInfo = new Gson().fromJson(result.getResult(), RefreshInfo.class);
                            if (refreshInfo != null) {
                                // 更新用户的最新信息，首先用户等级，用户休息状态
                                MyApplication.getmUserInfo(mBaseActivity).updateLevel(refreshInfo.getLevel());
                                MyApplication.getmUserInfo(mBaseActivity).updateSate(refreshInfo.getState());
                                getOrderList("refresh");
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
                ptrFrameLayout.refreshComplete();
            }
        });
    }

    /**
     * Worker-profile endpoint.
     */
    private interface RefreshInfoService {
        @FormUrlEncoded
        @POST("user/refreshInfo")
        Call<BaseResult> refreshInfo(@FieldMap Map<String, Object> params);
    }


    /**
     * Company-profile refresh. It saves the company info into the cached CompanyInfo when the
     * reply parses to a bean. On any handled success it then runs the "refresh" reload, which also
     * completes a pending pull. Error and failure paths only log.
     */
    private void refreshCompanyInfo() {
        RefreshCompanyInfo info = CommonUtils.buildRetrofit("https://www.housekeeping.example/auntapi/", mBaseActivity).create(RefreshCompanyInfo.class);
        BalanceParams params = new BalanceParams();
        params.setUserid(MyApplication.getInstance().getId());
        params.initAccesskey();
        info.refreshCompanyInfo(CommonUtils.getPostMap(params)).enqueue(new Callback<BaseResult>() {
            @Override
            public void onResponse(Call<BaseResult> call, Response<BaseResult> response) {
                ResultHandler.Handle(mBaseActivity, response.body(), new ResultHandler.OnHandleListener<BaseResult>() {
                    @Override
                    public void onSuccess(BaseResult result) {
                        // Gson returns null for a null or empty result string, which skips the
                        // save but still reloads orders.
                        resultBean bean = new Gson().fromJson(result.getResult(), resultBean.class);
                        if (bean != null) {
                            MyApplication.getmCompanyInfo(mBaseActivity).saveCompanyInfo(bean.getCompanyinfo());
                        }
                        getOrderList("refresh");
                    }

                    @Override
                    public void onNetError() {
                        Log.i("czx", "3");
                    }

                    @Override
                    public void onError(String code, String msg) {
                        Log.i("czx", "4");
                    }
                });
            }

            @Override
            public void onFailure(Call<BaseResult> call, Throwable t) {
                Log.i("czx", "5");
            }
        });
    }


    /**
     * Company-profile endpoint.
     */
    private interface RefreshCompanyInfo {
        @FormUrlEncoded
        @POST("user/refreshCompanyInfo")
        Call<BaseResult> refreshCompanyInfo(@FieldMap Map<String, Object> params);
    }

    /**
     * Gson target for the company reply. The field is filled from the "userinfo" key by name,
     * while its accessors call it company info.
     */
    private class resultBean {
        private com.fenrotix.auntserver.Data.Model.CompanyInfo userinfo;
        public com.fenrotix.auntserver.Data.Model.CompanyInfo getCompanyinfo() {
            return userinfo;
        }

        public void setCompanyinfo(com.fenrotix.auntserver.Data.Model.CompanyInfo userinfo) {
            this.userinfo = userinfo;
        }
    }

}
