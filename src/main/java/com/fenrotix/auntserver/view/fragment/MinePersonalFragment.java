/*
 * Shows a worker's profile page: avatar, name, badge, sign-in label, level icon, status line,
 * points, balance and an unread-message dot. It also sends taps on its buttons to other screens.
 * Data comes from three form-encoded POST endpoints that share one base URL, built with Retrofit.
 * onResume asks for the balance, the profile and the message count; the profile reply is copied
 * into the shared UserInfo from MyApplication and then redrawn by initUserUI. Visibility callbacks
 * re-run the message check, and setUserVisibleHint also reloads the balance, whenever checkLogin
 * returns 0 or 1.
 */
package com.fenrotix.auntserver.view.fragment;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.fenrotix.auntserver.Data.Model.BalanceValue;
import com.fenrotix.auntserver.Data.Model.RefreshInfo;
import com.fenrotix.auntserver.MyApplication;
import com.fenrotix.auntserver.R;
import com.fenrotix.auntserver.Result.BaseResult;
import com.fenrotix.auntserver.Result.ResultHandler;
import com.fenrotix.auntserver.Utils.CommonUtils;
import com.fenrotix.auntserver.Utils.GlideCircleTransform;
import com.fenrotix.auntserver.Utils.UserInfo;
import com.fenrotix.auntserver.Utils.injects.ContentView;
import com.fenrotix.auntserver.Utils.injects.ViewById;
import com.fenrotix.auntserver.params.BalanceParams;
import com.fenrotix.auntserver.params.MessageListParams;
import com.fenrotix.auntserver.view.WebViewActivity;
import com.fenrotix.auntserver.view.aunt.CommentActivity;
import com.fenrotix.auntserver.view.aunt.CourseActivity;
import com.fenrotix.auntserver.view.aunt.HongbaoActivity;
import com.fenrotix.auntserver.view.aunt.InfoActivity;
import com.fenrotix.auntserver.view.aunt.InviteActivity;
import com.fenrotix.auntserver.view.aunt.PointActivity;
import com.fenrotix.auntserver.view.aunt.SettingActivity;
import com.fenrotix.auntserver.view.aunt.SignActivity;
import com.fenrotix.auntserver.view.base.BaseInjectFragment;
import com.fenrotix.auntserver.view.customerview.MessageView;
import com.fenrotix.auntserver.view.dialog.Code_Dialog;
import com.fenrotix.auntserver.view.message.MessageList;
import com.fenrotix.auntserver.view.money.MyMoneyData;
import com.fenrotix.auntserver.view.money.mymoney;
import com.fenrotix.auntserver.view.order.MyCompanyInfoActivity;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

@ContentView(R.layout.fragment_mine_personal)
public class MinePersonalFragment extends BaseInjectFragment implements View.OnClickListener, MineFragment.HiddenChangedLisener {

    @ViewById(R.id.btn_setting)
    private ImageView btnSetting;
    @ViewById(R.id.iv_avatar)
    private ImageView ivAvatar;
    @ViewById(R.id.tv_name)
    private TextView tvName;
    @ViewById(R.id.tv_second_title)
    private TextView tvSecondTitle;
    @ViewById(R.id.btn_message)
    private MessageView btnMessage;
    @ViewById(R.id.btn_sign)
    private TextView btnSign;
    @ViewById(R.id.tv_balance)
    private TextView tvBalance;
    @ViewById(R.id.btn_balance)
    private View btnBalance;
    @ViewById(R.id.tv_point)
    private TextView tvPoint;
    @ViewById(R.id.btn_point)
    private View btnPoint;
    @ViewById(R.id.btn_hongbao)
    private View btnHongbao;
    @ViewById(R.id.btn_info)
    private View btnInfo;
    @ViewById(R.id.btn_pingjia)
    private View btnPingjia;
    @ViewById(R.id.btn_jiaocheng)
    private View btnJiaocheng;
    @ViewById(R.id.iv_level)
    private ImageView ivLevel;
    @ViewById(R.id.img_king)
    private ImageView img_king;

    @ViewById(R.id.btn_invite)
    private LinearLayout btn_invite;

    @ViewById(R.id.btn_per_auth)
    private View btn_per_auth;

    @ViewById(R.id.btn_jinsheng)
    private View btnjinsheng;

    @ViewById(R.id.company_info)
    private LinearLayout ll_company_info;

    /**
     * Holds the last parsed balance reply; each successful getMoney replaces it.
     */
    private MyMoneyData myMoneyData;

    public static float money;
    /**
     * Raw result string of the last successful balance reply, kept next to its parsed form.
     */
    private String json;
    private Code_Dialog code_dialog;

    @Override
    protected void addListeners() {
        super.addListeners();
        btnSetting.setOnClickListener(this);
        btnMessage.setOnClickListener(this);
        btnSign.setOnClickListener(this);
        btnBalance.setOnClickListener(this);
        btnPoint.setOnClickListener(this);
        btnHongbao.setOnClickListener(this);
        btnInfo.setOnClickListener(this);
        btnPingjia.setOnClickListener(this);
        btnJiaocheng.setOnClickListener(this);
        ivAvatar.setOnClickListener(this);
        btn_invite.setOnClickListener(this);
        btnjinsheng.setOnClickListener(this);
        ll_company_info.setOnClickListener(this);

        btn_per_auth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The user id is read at click time, so the page always gets the id of the user
                // logged in at that moment; type=1 is sent both in the query and as an extra.
                String url = "https://www.housekeeping.example/other?view=identity&userid="+ MyApplication.getInstance().getId() +"&type=1";
                startActivity(new Intent(getActivity(), WebViewActivity.class).putExtra("type",1).putExtra("contentid", url));
            }
        });
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        // The unread dot starts hidden and only appears once getNewMessage gets a count other than
        // "0".
        btnMessage.showMessageTip(false);
    }

    /**
     * Fills the header from the shared UserInfo; refreshInfo calls it after it has copied the
     * server fields in, so the values shown are the fresh ones.
     */
    private void initUserUI() {
        UserInfo userInfo = MyApplication.getmUserInfo(mBaseActivity);
        // A network reply can arrive after the fragment is detached; with no Context, Glide cannot
        // start, so the whole redraw is skipped.
        if (getContext() == null) {
            return;
        }
        // Crops the avatar to a circle and uses the default icon both while loading and when
        // loading fails.
        Glide.with(getContext()).load(userInfo.getAvatarurl())
                .transform(new GlideCircleTransform(getContext()))
                .error(R.mipmap.avatar_icon)
                .placeholder(R.mipmap.avatar_icon)
                .into(ivAvatar);
        // Only king_state 1 shows the badge; any other value hides it, so a stale badge disappears
        // on refresh.
        if (userInfo.getKing_state() == 1) {
            img_king.setVisibility(View.VISIBLE);
        } else {
            img_king.setVisibility(View.GONE);
        }
        // today_sign 1 shows the "signed in" label; any other value shows the sign-in prompt.
        btnSign.setText(userInfo.getToday_sign() == 1 ? "已签到" : "签到");
        tvName.setText(userInfo.getReal_name());
        int[] images = {R.mipmap.lv1, R.mipmap.lv2, R.mipmap.lv3, R.mipmap.lv4, R.mipmap.lv5, R.mipmap.lv6, R.mipmap.lv7};

        // Level maps to lv1..lv7 through index level-1, e.g. level 3 gives images[2], which is
        // lv3; level 0 or below falls back to lv1.
        int level = userInfo.getLevel();
        int selectImg = 1;
        if (level > 0) {
            selectImg = level;
        }

        ivLevel.setImageResource(images[selectImg-1]);

        // State "0" reads as pending review, "1" as normal, and any other value as frozen.
        String state = "";
        // equals is called on the state itself, so UserInfo must hold a non-null state here.
        if(userInfo.getState().equals("0")){
            state = "待审核";
        }else if(userInfo.getState().equals("1")){
            state = "正常";
        }else{
            state = "冻结";
        }
        // For example, work_year 5, origin "X" and state "1" give "5年工作经验 | X|正常".
        tvSecondTitle.setText(userInfo.getWork_year() + "年工作经验 | " + userInfo.getOrigin_place()+"|"+ state);
        tvPoint.setText(userInfo.getPoint() + "");
        // The unread check runs only when checkLogin returns 1 or 0.
        if(mBaseActivity.checkLogin()==1 ||mBaseActivity.checkLogin()==0){
            getNewMessage();
        }
    }

    /**
     * Posts to user/getBalanceRecord with the user id, user_type "0" and page "1", then shows the
     * balance parsed from the result string.
     */
    private void getMoney(){
        GetBalanceRecord record = CommonUtils.buildRetrofit("https://www.housekeeping.example/auntapi/", mBaseActivity).create(GetBalanceRecord.class);
        BalanceParams params = new BalanceParams();
        params.setUserid(MyApplication.getInstance().getId());
        params.setUser_type("0");
        params.setPage("1");
        // The access key is set after the other fields, the same order every request in this class
        // uses.
        params.initAccesskey();

        // getPostMap turns the params into form fields; enqueue runs the call in the background
        // and Retrofit on Android delivers the callback on the main thread, so views can be
        // touched directly.
        record.getBalanceRecord(CommonUtils.getPostMap(params)).enqueue(new Callback<BaseResult>() {
            @Override
            public void onResponse(Call<BaseResult> call, Response<BaseResult> response) {
                // ResultHandler.Handle routes the body to exactly one of onSuccess, onNetError or
                // onError.
                ResultHandler.Handle(mBaseActivity, response.body(), new ResultHandler.OnHandleListener<BaseResult>() {
                    @Override
                    public void onSuccess(BaseResult result) {
                        Log.i("czx", result.getResult());
                        json = result.getResult();

                        // Gson yields null when the result is the JSON literal null, hence the
                        // check before use.
                        myMoneyData = new Gson().fromJson(result.getResult(), MyMoneyData.class);

                        if (myMoneyData != null) {
                            tvBalance.setText(myMoneyData.getBalance() + "");
                        }

                    }

                    @Override
                    public void onNetError() {
                        // On errors the balance text keeps its earlier value; the failure is only
                        // logged under the same tag.
                        Log.i("czx", "3");
                    }

                    @Override
                    public void onError(String resultCode, String resultDesc) {
                        Log.i("czx", "4");
                    }
                });
            }

            @Override
            public void onFailure(Call<BaseResult> call, Throwable t) {
                // Transport failures, such as no connection, land here rather than in
                // ResultHandler.
                Log.i("czx", "5");
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        getMoney();
        refreshInfo();
        if(mBaseActivity.checkLogin()==1 ||mBaseActivity.checkLogin()==0){
            getNewMessage();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            if(mBaseActivity.checkLogin()==1 ||mBaseActivity.checkLogin()==0){
                getNewMessage();
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if(mBaseActivity.checkLogin()==1 ||mBaseActivity.checkLogin()==0){
            getNewMessage();
            getMoney();
        }
    }

    @Override
    public void onClick(View v) {
        Class aClass = null;
        switch (v.getId()) {
            case R.id.btn_setting:
                aClass = SettingActivity.class;
                break;
            case R.id.iv_avatar:
                aClass = InfoActivity.class;
                break;
            case R.id.btn_info:
                aClass = InfoActivity.class;
                break;
            case R.id.btn_message:
                // The message list opens only if checkGoLogin returns true; otherwise aClass stays
                // null and nothing is started here.
                if (mBaseActivity.checkGoLogin()) {
                    aClass = MessageList.class;
                }

                break;
            case R.id.btn_sign:
                aClass = SignActivity.class;
                break;
            case R.id.btn_balance:
                aClass = mymoney.class;
                break;
            case R.id.btn_point:
                aClass = PointActivity.class;
                break;
            case R.id.btn_hongbao:
                aClass = HongbaoActivity.class;
                break;
            case R.id.btn_pingjia:
                aClass = CommentActivity.class;
                break;
            case R.id.btn_jiaocheng:
                startActivity(new Intent(getActivity(), CourseActivity.class));
                return;
            case R.id.btn_invite:
                startActivity(new Intent(getContext(), InviteActivity.class));
                return;
            case R.id.btn_jinsheng:
                // Opens the web screen with type 5 and no contentid, unlike the identity page,
                // which passes a URL.
                startActivity(new Intent(getActivity(), WebViewActivity.class).putExtra("type",5));
                return;
            case R.id.company_info:
                startActivity(new Intent(getActivity(), MyCompanyInfoActivity.class));
                return;
        }
        // aClass is null for ids not listed above and when the message login check refused.
        if (aClass == null)
            return;
        Intent intent = new Intent(getContext(), aClass);
        Log.e("InfoActivity", "onClick:1 ");
        startActivity(intent);

    }

    @Override
    public void refresh() {
        if(mBaseActivity.checkLogin()==1 ||mBaseActivity.checkLogin()==0){
            getNewMessage();
        }
    }

    /**
     * Posts to user/refreshInfo with just the user id and copies the returned profile fields into
     * the shared UserInfo before redrawing.
     */
    private void refreshInfo() {
        RefreshInfoService service = CommonUtils.buildRetrofit("https://www.housekeeping.example/auntapi/", mBaseActivity).create(RefreshInfoService.class);
        BalanceParams params = new BalanceParams();
        params.setUserid(MyApplication.getInstance().getId());
        params.initAccesskey();
        service.refreshInfo(CommonUtils.getPostMap(params)).enqueue(new Callback<BaseResult>() {
            @Override
            public void onResponse(Call<BaseResult> call, Response<BaseResult> response) {
                ResultHandler.Handle(mBaseActivity, response.body(),new ResultHandler.OnHandleListener<BaseResult>() {
                    @Override
                    public void onSuccess(BaseResult result) {
                        // An empty result leaves UserInfo and the screen unchanged.
                        if (CommonUtils.isEmpty(result.getResult())) {
                            return;
                        }
                        RefreshInfo refreshInfo = new Gson().fromJson(result.getResult(), RefreshInfo.class);
                        if (refreshInfo != null) {
                            // This is the same object initUserUI reads, so the setters below are
                            // what the redraw shows.
                            UserInfo userInfo = MyApplication.getmUserInfo(mBaseActivity);
                            userInfo.setReal_name(refreshInfo.getReal_name());
                            userInfo.setAvatarurl(refreshInfo.getAvatarurl());
                            userInfo.setLevel(refreshInfo.getLevel());
                            userInfo.setLevelname(refreshInfo.getLevelname());
                            userInfo.setPoint(refreshInfo.getPoint());

                            userInfo.setBalance(refreshInfo.getBalance());

                            userInfo.setSign_week(refreshInfo.getSign_week());
                            userInfo.setToday_sign(refreshInfo.getToday_sign());

                            // work_year arrives as text and is parsed to int; a non-numeric value
                            // throws NumberFormatException, and the redraw below does not run.
                            userInfo.setWork_year(Integer.valueOf(refreshInfo.getWork_year()));
                            userInfo.setInvitation_code(refreshInfo.getInvitation_code());
                            userInfo.setInvitationed_state(refreshInfo.getInvitationed_state());
                            // The redraw runs only after all fields are copied, so the header
                            // never mixes old and new values.
                            initUserUI();
                        }
                    }

                    @Override
                    public void onNetError() {

                    }

                    @Override
                    public void onError(String resultCode, String resultDesc) {

                    }
                });
            }

            @Override
            public void onFailure(Call<BaseResult> call, Throwable t) {

            }
        });
    }
    private interface RefreshInfoService {
        @FormUrlEncoded
        @POST("user/refreshInfo")
        Call<BaseResult> refreshInfo(@FieldMap Map<String, Object> params);
    }

    /**
     * Sends the user id and user type, both turned into strings, and toggles the unread dot from
     * the returned messagecount.
     */
    private void getNewMessage(){
        NewMessage newMessage = CommonUtils.buildRetrofit("https://www.housekeeping.example/auntapi/",mBaseActivity).create(NewMessage.class);
        MessageListParams param = new MessageListParams();
        param.setUserid(MyApplication.getInstance().getId()+"");
        param.setUser_type(MyApplication.getInstance().getUser_type()+"");
        param.initAccesskey();
        newMessage.haveNewMessage(CommonUtils.getPostMap(param)).enqueue(new Callback<BaseResult>() {
            @Override
            public void onResponse(Call<BaseResult> call, Response<BaseResult> response) {
                ResultHandler.Handle(mBaseActivity, response.body(), new ResultHandler.OnHandleListener<BaseResult>() {
                    @Override
                    public void onSuccess(BaseResult result) {
                        Log.i("czx", result.getResult());
                        try {
                            // A result that is not a JSON object throws JSONException here and is
                            // caught below, leaving the dot as it was.
                            JSONObject resultBean = new JSONObject(result.getResult());

                            // The count is compared as text: "0" hides the dot and anything else,
                            // e.g. "3", shows it; a missing key also throws JSONException.
                            if (resultBean.get("messagecount").toString().equals("0")) {
                                btnMessage.showMessageTip(false);
                            } else {
                                btnMessage.showMessageTip(true);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onNetError() {
                    }

                    @Override
                    public void onError(String resultCode, String resultDesc) {

                    }
                });
            }

            @Override
            public void onFailure(Call<BaseResult> call, Throwable t) {

            }
        });
    }

    /**
     * Endpoint for the unread-message count used by getNewMessage.
     */
    private interface NewMessage {
        @FormUrlEncoded
        @POST("user/refreshMessage")
        Call<BaseResult> haveNewMessage(@FieldMap Map<String, Object> params);
    }

    /**
     * Endpoint for the balance record used by getMoney; the request asks for page "1".
     */
    private interface GetBalanceRecord {
        @FormUrlEncoded
        @POST("user/getBalanceRecord")
        Call<BaseResult> getBalanceRecord(@FieldMap Map<String, Object> params);
    }

    /**
     * Shape of a balance reply: a float total plus a list of BalanceValue entries, with plain
     * getters and setters.
     */
    private class ResultBean extends BaseResult {
        private float balance;
        private List<BalanceValue> balanceList;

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
}
