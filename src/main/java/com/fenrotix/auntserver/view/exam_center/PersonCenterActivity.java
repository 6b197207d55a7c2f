package com.fenrotix.auntserver.view.exam_center;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.tencent.open.utils.Global;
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
import com.fenrotix.auntserver.view.base.BaseInjectActivity;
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

/**
 * 个人中心（我的）
 */
@ContentView(R.layout.fragment_mine_personal)
public class PersonCenterActivity extends BaseInjectActivity implements View.OnClickListener {

    @ViewById(R.id.btn_setting_one)
    private View btn_setting_one;
    @ViewById(R.id.fl_back)
    private FrameLayout fl_back;
    @ViewById(R.id.tv_name)
    private TextView tvName;
    @ViewById(R.id.tv_second_title)
    private TextView tvSecondTitle;
    @ViewById(R.id.btn_setting)
    private ImageView btnSetting;
    @ViewById(R.id.btn_message)
    private MessageView btnMessage;
    @ViewById(R.id.iv_level)
    private ImageView ivLevel;
    @ViewById(R.id.btn_sign)
    private TextView btnSign;
    @ViewById(R.id.tv_balance)
    private TextView tvBalance;
    @ViewById(R.id.tv_point)
    private TextView tvPoint;
    @ViewById(R.id.btn_balance)
    private View btnBalance;
    @ViewById(R.id.btn_point)
    private View btnPoint;
    @ViewById(R.id.btn_hongbao)
    private View btnHongbao;
    @ViewById(R.id.btn_jinsheng)
    private View btnjinsheng;
    @ViewById(R.id.btn_info)
    private View btnInfo;
    @ViewById(R.id.btn_pingjia)
    private View btnPingjia;
    @ViewById(R.id.btn_jiaocheng)
    private View btnJiaocheng;
    @ViewById(R.id.iv_avatar)
    private ImageView ivAvatar;
    @ViewById(R.id.btn_invite)
    private LinearLayout btn_invite;

    @ViewById(R.id.img_king)
    private ImageView img_king;


    @ViewById(R.id.btn_per_auth)
    private View btn_per_auth;
    @ViewById(R.id.company_info)
    private LinearLayout ll_company_info;
    private MyMoneyData myMoneyData;
    private String json;
    public static float money;
    private Code_Dialog code_dialog;
    public PersonCenterActivity() {
    }


    @Override
    protected void addListeners() {
        super.addListeners();
        btn_setting_one.setOnClickListener(this);
        fl_back.setOnClickListener(this);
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
            public void onClick(View v) {
                String url = "https://www.homeservice.example/other?view=identity&userid="+ MyApplication.getInstance().getId()+"&type=1";
                startActivity(new Intent(PersonCenterActivity.this, WebViewActivity.class).putExtra("type", 1).putExtra("contentid",url));
            }
        });
    }

    @Override
    protected void initViews() {
        super.initViews();
        btnMessage.showMessageTip(false);
    }

    private void initUserUI() {
        UserInfo user = MyApplication.getmUserInfo(mBaseActivity);
        //加载头像
        Glide.with(Global.getContext()).load(user.getAvatarurl()).transform(new GlideCircleTransform(Global.getContext())).error(R.mipmap.avatar_icon).placeholder(R.mipmap.avatar_icon).into(ivAvatar);
        if (user.getKing_state()==1){
            img_king.setVisibility(View.VISIBLE);
        }else {
            img_king.setVisibility(View.GONE);
        }
        btnSign.setText(user.getToday_sign() == 1 ? "已签到" : "签到");
        tvName.setText(user.getReal_name());

        //等级图标
        int levelIcons[] = {R.mipmap.lv1, R.mipmap.lv2, R.mipmap.lv3, R.mipmap.lv4, R.mipmap.lv5, R.mipmap.lv6, R.mipmap.lv7};

        int level = user.getLevel() > 0 ? user.getLevel() : 1;

        ivLevel.setImageResource(levelIcons[level - 1]);


        //阿姨状态
        String aunt_state = (user.getState().equals("0") ? "待审核" : (user.getState().equals("1") ? "正常" : "冻结"));

        tvSecondTitle.setText(user.getWork_year() + "年工作经验 | " + user.getOrigin_place() + "|" + aunt_state);

        tvPoint.setText(user.getPoint() + "");


        if (mBaseActivity.checkLogin()==1||mBaseActivity.checkLogin()==0){
            getNewMessage();
        }

    }

    /**
     * @description 获取余额
     */
    private void getMoney() {
        GetBalanceRecord balanceService = CommonUtils.buildRetrofit("https://www.homeservice.example/auntapi/", mBaseActivity).create(GetBalanceRecord.class);
        final BalanceParams balanceParams = new BalanceParams();
        balanceParams.setUserid(MyApplication.getInstance().getId());
        balanceParams.setUser_type("0");
        balanceParams.setPage("1");
        balanceParams.initAccesskey();
        balanceService.getBalanceRecord(CommonUtils.getPostMap(balanceParams)).enqueue(new Callback<BaseResult>() {
            @Override
            public void onResponse(Call<BaseResult> call, Response<BaseResult> response) {
                ResultHandler.Handle(mBaseActivity, response.body(), new ResultHandler.OnHandleListener<BaseResult>() {

                    @Override
                    public void onSuccess(BaseResult result) {
                        Log.i("PersonCenter", result.getResult());
                        json = result.getResult();
                        Gson gson = new Gson();
                        myMoneyData = gson.fromJson(result.getResult(), MyMoneyData.class);
                        tvBalance.setText(myMoneyData.getBalance()+"");

                    }

                    @Override
                    public void onNetError() {
                        Log.i("PersonCenter", "3");
                    }

                    @Override
                    public void onError(String code, String message) {
                        Log.i("PersonCenter", "4");
                    }


                });
            }

            @Override
            public void onFailure(Call<BaseResult> call, Throwable t) {
                Log.i("PersonCenter", "5");

            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        getMoney();
        refreshInfo();
        if (mBaseActivity.checkLogin()==1||mBaseActivity.checkLogin()==0){
            getNewMessage();
        }

    }

    @Override
    public void onClick(View v) {
        Class clz = null;
        switch (v.getId()) {
            case R.id.fl_back:
                finish();
                break;
            case R.id.btn_setting_one:
                clz = SettingActivity.class;
                break;
            case R.id.company_info:
                startActivity(new Intent(this, MyCompanyInfoActivity.class));
                break;
            case R.id.btn_setting:
                clz = SettingActivity.class;
                break;
            case R.id.iv_avatar:
            case R.id.btn_info:
                clz = InfoActivity.class;
                break;
            case R.id.btn_sign:
                clz = SignActivity.class;
                break;
            case R.id.btn_message:
                boolean isLogin = mBaseActivity.checkGoLogin();
                if (isLogin)
                    clz = MessageList.class;
                break;
            case R.id.btn_balance:
                clz = mymoney.class;
                break;
            case R.id.btn_point:
                clz = PointActivity.class;
                break;
            case R.id.btn_hongbao:
                clz = HongbaoActivity.class;
                break;
            case R.id.btn_pingjia:
                clz = CommentActivity.class;
                break;
            case R.id.btn_invite:
                startActivity(new Intent(this, InviteActivity.class));
                break;
            case R.id.btn_jiaocheng:
                startActivity(new Intent(this, CourseActivity.class));
                break;
            case R.id.btn_jinsheng:
                startActivity(new Intent(this, WebViewActivity.class).putExtra("type", 5));
                break;
        }
        if (clz == null) return;
        startActivity(new Intent(this, clz));

    }


    private interface RefreshInfoService {
        @FormUrlEncoded
        @POST("user/refreshInfo")
        Call<BaseResult> refreshInfo(@FieldMap Map<String, Object> params);
    }

    private interface NewMessage {
        @FormUrlEncoded
        @POST("user/refreshMessage")
        Call<BaseResult> haveNewMessage(@FieldMap Map<String, Object> params);
    }

    private interface GetBalanceRecord {
        @FormUrlEncoded
        @POST("user/getBalanceRecord")
        Call<BaseResult> getBalanceRecord(@FieldMap Map<String, Object> params);
    }

    ///有没有未读信息

    private void getNewMessage(){
        NewMessage haveNewMessage = CommonUtils.buildRetrofit("https://www.homeservice.example/auntapi/", mBaseActivity).create(NewMessage.class);
        MessageListParams messageListParams = new MessageListParams();
        messageListParams.setUserid("" + MyApplication.getInstance().getId());
        messageListParams.setUser_type(""+MyApplication.getInstance().getUser_type());
        messageListParams.initAccesskey();
        haveNewMessage.haveNewMessage(CommonUtils.getPostMap(messageListParams)).enqueue(new Callback<BaseResult>() {
            @Override
            public void onResponse(Call<BaseResult> call, Response<BaseResult> response) {
                ResultHandler.Handle(mBaseActivity, response.body(), new ResultHandler.OnHandleListener<BaseResult>() {
                    @Override
                    public void onSuccess(BaseResult result) {
                        Log.i("PersonCenter", result.getResult());
                        JSONObject jsonObject;
                        try {
                            jsonObject = new JSONObject(result.getResult());
                            String number = jsonObject.get("messagecount").toString();
                            if ((number).equals("0")){
                                btnMessage.showMessageTip(false);
                            }else {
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
                    public void onError(String code, String message) {

                    }


                });
            }

            @Override
            public void onFailure(Call<BaseResult> call, Throwable t) {

            }
        });
    }


    /**
     * 刷新用户信息
     */
    private void refreshInfo() {
        RefreshInfoService refreshInfoService = CommonUtils.buildRetrofit("https://www.homeservice.example/auntapi/", mBaseActivity).create(RefreshInfoService.class);
        BalanceParams balanceParams = new BalanceParams();
        balanceParams.setUserid(MyApplication.getInstance().getId());
        balanceParams.initAccesskey();
        refreshInfoService.refreshInfo(CommonUtils.getPostMap(balanceParams)).enqueue(new Callback<BaseResult>() {
            @Override
            public void onResponse(Call<BaseResult> call, Response<BaseResult> response) {
                ResultHandler.Handle(mBaseActivity, response.body(), new ResultHandler.OnHandleListener<BaseResult>() {
                    @Override
                    public void onSuccess(BaseResult result) {
                        if (CommonUtils.isEmpty(result.getResult()))
                            return;
                        RefreshInfo info = new Gson().fromJson(result.getResult(), RefreshInfo.class);
                        if (info == null) return;
                        UserInfo userInfo = MyApplication.getmUserInfo(mBaseActivity);
                        userInfo.setReal_name(info.getReal_name());
                        userInfo.setAvatarurl(info.getAvatarurl());
                        userInfo.setLevel(info.getLevel());
                        userInfo.setLevelname(info.getLevelname());
                        userInfo.setPoint(info.getPoint());
                        userInfo.setBalance(info.getBalance());
                        userInfo.setSign_week(info.getSign_week());
                        userInfo.setToday_sign(info.getToday_sign());
                        userInfo.setWork_year(Integer.valueOf(info.getWork_year()));
                        userInfo.setInvitation_code(info.getInvitation_code());
                        userInfo.setInvitationed_state(info.getInvitationed_state());
                        initUserUI();
                    }

                    @Override
                    public void onNetError() {

                    }

                    @Override
                    public void onError(String code, String message) {

                    }


                });
            }

            @Override
            public void onFailure(Call<BaseResult> call, Throwable t) {

            }
        });
    }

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
