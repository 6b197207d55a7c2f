/*
 * Home page for a company account. It fills the header from cached company info and fetches three
 * things from the server: the balance, whether there are unread messages, and fresh company info.
 * The fetches are form-encoded Retrofit POSTs, and their results are passed through ResultHandler.
 * The fetches run when the view is created, on resume, and when the fragment is shown again, but
 * only if checkLogin returns 0 or 1. Taps on the menu rows open other activities, mostly through
 * one shared onClick switch. Refreshed company info is saved to the cache, and its skill list is
 * kept for the company info screen.
 */
package com.fenrotix.auntserver.view.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.fenrotix.auntserver.MyApplication;
import com.fenrotix.auntserver.R;
import com.fenrotix.auntserver.Result.BaseResult;
import com.fenrotix.auntserver.Result.ResultHandler;
import com.fenrotix.auntserver.Utils.CommonUtils;
import com.fenrotix.auntserver.Utils.CompanyInfo;
import com.fenrotix.auntserver.Utils.GlideCircleTransform;
import com.fenrotix.auntserver.Utils.injects.ContentView;
import com.fenrotix.auntserver.Utils.injects.ViewById;
import com.fenrotix.auntserver.params.BalanceParams;
import com.fenrotix.auntserver.params.MessageListParams;
import com.fenrotix.auntserver.view.Service.ServeMoreActivity;
import com.fenrotix.auntserver.view.Service.WatchCompanyInfoActivity;
import com.fenrotix.auntserver.view.WebViewActivity;
import com.fenrotix.auntserver.view.aunt.InviteActivity;
import com.fenrotix.auntserver.view.aunt.SettingActivity;
import com.fenrotix.auntserver.view.base.BaseInjectFragment;
import com.fenrotix.auntserver.view.company.CompanyAuntActivity;
import com.fenrotix.auntserver.view.company.CompanyDetailActivity;
import com.fenrotix.auntserver.view.company.OrderActivity;
import com.fenrotix.auntserver.view.customerview.MessageView;
import com.fenrotix.auntserver.view.dialog.LoadingDialog;
import com.fenrotix.auntserver.view.message.MessageList;
import com.fenrotix.auntserver.view.money.MyMoneyData;
import com.fenrotix.auntserver.view.money.mymoney;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

@ContentView(R.layout.fragment_company_homepage)
public class CompanyHomepageFragment extends BaseInjectFragment implements View.OnClickListener,MineFragment.HiddenChangedLisener {
    /**
     * Gson target for the refreshCompanyInfo reply: Gson fills the private field, so the JSON key
     * it reads is "userinfo", even though the accessors are named companyinfo.
     */
    private class resultBean {
        private com.fenrotix.auntserver.Data.Model.CompanyInfo userinfo;

        public com.fenrotix.auntserver.Data.Model.CompanyInfo getCompanyinfo() {
            return userinfo;
        }

        public void setCompanyinfo(com.fenrotix.auntserver.Data.Model.CompanyInfo companyinfo) {
            this.userinfo = companyinfo;
        }
    }

    @ViewById(R.id.person_name)
    private TextView tv_personName;
    @ViewById(R.id.btn_transfer)
    private LinearLayout ll_btn_transfer;
    @ViewById(R.id.btn_invite)
    private LinearLayout ll_btn_invite;
    @ViewById(R.id.createOrder)
    private TextView createOrder;
    @ViewById(R.id.btn_company_setting)
    private LinearLayout ll_company_setting;
    @ViewById(R.id.tools)
    private ImageView tools;
    @ViewById(R.id.ll_my_order)
    private LinearLayout ll_my_order;
    @ViewById(R.id.message)
    private MessageView message;
    @ViewById(R.id.company_pic)
    private ImageView company_pic;
    @ViewById(R.id.my_account)
    private LinearLayout my_account;
    @ViewById(R.id.staff_management)
    private LinearLayout staff_management;
    @ViewById(R.id.enterprise_information)
    private LinearLayout enterprise_information;
    @ViewById(R.id.btn_company_auth)
    private LinearLayout btn_company_auth;
    @ViewById(R.id.my_company)
    private LinearLayout my_company;
    @ViewById(R.id.tv_balance)
    private TextView tvBalance;
    public static float money;
    private LoadingDialog dialog;
    @Override
    protected void initViews(View view) {
        super.initViews(view);
        dialog = new LoadingDialog(getContext());
        // Starts with the unread-message tip hidden until getNewMessage reports a count.
        message.showMessageTip(false);
    }

    /**
     * Stays null until a refreshCompanyInfo call succeeds, so the company info screen can receive
     * null if opened before then.
     */
    private String[] skillList;
    @Override
    public void onResume() {
        super.onResume();
        // Resuming refreshes all three server values, while onHiddenChanged below refreshes only
        // the balance and message tip.
        if ((mBaseActivity.checkLogin() == 1) || (mBaseActivity.checkLogin() == 0)) {
            getMoney();
            getNewMessage();
            //刷新公司信息
            refreshCompanyInfo();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            if (mBaseActivity.checkLogin() == 1 || (mBaseActivity.checkLogin() == 0)) {
                getMoney();
                getNewMessage();
            }
        }
    }

    @Override
    protected void addListeners() {
        super.addListeners();
        ll_company_setting.setOnClickListener(this);
        tools.setOnClickListener(this);
        message.setOnClickListener(this);
        createOrder.setOnClickListener(this);
        company_pic.setOnClickListener(this);
        my_account.setOnClickListener(this);
        staff_management.setOnClickListener(this);
        enterprise_information.setOnClickListener(this);
        ll_my_order.setOnClickListener(this);
        ll_btn_invite.setOnClickListener(this);
        // The transfer row has no case in onClick, so it gets its own listener that opens the
        // staff list with goal "2" and the caller's name.
        ll_btn_transfer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), CompanyAuntActivity.class);
                intent.putExtra("from", "CompanyHomepageFragment");
                intent.putExtra("goal", "2");
                startActivity(intent);
            }

        });
        my_company.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), WatchCompanyInfoActivity.class);
                Bundle bundle = new Bundle();
                bundle.putStringArray("skill", skillList);
                intent.putExtras(bundle);
                getActivity().startActivity(intent);
            }
        });
        btn_company_auth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The identity page address carries the current user id and type=2, and the web
                // view is opened with type 1 and the address as its contentid.
                String url = "https://www.aunt-service.example/other?view=identity&userid="+ MyApplication.getInstance().getId()
                        +"&type=2";
                startActivity(new Intent(getActivity(),WebViewActivity.class).putExtra("type",1).putExtra("contentid",url));
            }
        });
    }

    @Override
    protected void requestOnViewCreated() {
        super.requestOnViewCreated();
        initUserUI();
        getMoney();
    }
    private void initUserUI() {
        // Reads the locally saved company info, so the labels show cached values;
        // refreshCompanyInfo updates the cache but does not call this method again.
        CompanyInfo mCompanyInfo = MyApplication.getmCompanyInfo(this.getActivity());
        // Loads the logo as a circle, and shows the default avatar while it loads or if loading
        // fails.
        com.bumptech.glide.Glide.with(getContext()).load(mCompanyInfo.getLogourl()).
                transform(new GlideCircleTransform(getContext())).
                error(R.mipmap.avatar_icon).placeholder(R.mipmap.avatar_icon).into(company_pic);

        tv_personName.setText(mCompanyInfo.getName());
        company_name.setText(mCompanyInfo.getCompanyName());
        company_address.setText(mCompanyInfo.getAddress());
        company_phone.setText(mCompanyInfo.getRelation_phone());
    }

    @Override
    public void onClick(View view) {
        // Cases that set c open that class with a plain intent below; createOrder and message
        // start their own intents and leave c null.
        Class c = null;
        switch (view.getId()) {
            case R.id.btn_invite:
                c = InviteActivity.class;
                break;
            case R.id.createOrder:
                Intent intent = new Intent(getContext(), ServeMoreActivity.class);
                startActivity(intent);
                break;
            case R.id.btn_company_setting:
                c = SettingActivity.class;
                break;
            case R.id.enterprise_information:
                c = CompanyDetailActivity.class;
                break;
            case R.id.tools:
                c = SettingActivity.class;
                break;
            case R.id.my_account:
                c = mymoney.class;
                break;
            case R.id.ll_my_order:
                c = OrderActivity.class;
                break;
            case R.id.message:
                startActivity(new Intent(getActivity(), MessageList.class));
                break;
            case R.id.staff_management:
                c = CompanyAuntActivity.class;
                break;
        }
        // Views with no case, such as company_pic, also leave c null, so a tap on them does
        // nothing.
        if (c == null) {
            return;
        }
        startActivity(new Intent(getContext(), c));
    }

    @Override
    public void refresh() {
        if (mBaseActivity.checkLogin() != 1) {
            mBaseActivity.checkLogin();
        }
    }
    /**
     * Asks for page 1 of the balance record with user_type "1", parses the result string into
     * MyMoneyData, and shows its balance; errors and failures are only logged.
     */
    private void getMoney() {
        Retrofit retrofit = CommonUtils.buildRetrofit("https://www.aunt-service.example/auntapi/",mBaseActivity);

        GetBalanceRecord balanceService = retrofit.create(GetBalanceRecord.class);
        BalanceParams balanceParams = new BalanceParams();
        balanceParams.setUserid(MyApplication.getInstance().getId());
        balanceParams.setUser_type("1");
        balanceParams.setPage("1");
        balanceParams.initAccesskey();
        Call<BaseResult> call = balanceService.getBalanceRecord(CommonUtils.getPostMap(balanceParams));
        call.enqueue(new retrofit2.Callback<BaseResult>() {
            @Override
            public void onResponse(Call<BaseResult> call, Response<BaseResult> response) {
                ResultHandler.Handle(mBaseActivity, response.body(), new ResultHandler.OnHandleListener<BaseResult>() {
                    @Override
                    public void onSuccess(final BaseResult result) {
                        // Keeps the raw result string; the same string is then parsed for the
                        // balance.
                        json = result.getResult();
                        Gson gson = new Gson();
                        myMoneyData = gson.fromJson(result.getResult(), MyMoneyData.class);
                        tvBalance.setText(myMoneyData.getBalance() +"");
                    }

                    @Override
                    public void onNetError() {
                        Log.i("czx","3");
                    }

                    @Override
                    public void onError(String errorCode, String errorMessage) {
                        Log.i("czx","4");
                    }
                });
            }

            @Override
            public void onFailure(Call<BaseResult> call, Throwable t) {
                Log.i("czx","5");
            }


        });
    }
    /**
     * Last parsed balance reply, replaced on each successful getMoney call.
     */
    MyMoneyData myMoneyData;
    private String json;
    /**
     * Retrofit endpoint; its path is relative to the base address given to buildRetrofit, and the
     * field map becomes the form body.
     */
    private interface GetBalanceRecord {
        @FormUrlEncoded
        @POST("user/getBalanceRecord")
        Call<BaseResult> getBalanceRecord(@FieldMap Map<String, Object> fieldMap);
    }
    /**
     * Asks whether there are new messages and shows or hides the tip on the message view to match.
     */
    private void getNewMessage(){
        Retrofit retrofit = CommonUtils.buildRetrofit("https://www.aunt-service.example/auntapi/", this.mBaseActivity);
        NewMessage messageService = retrofit.create(NewMessage.class);
        MessageListParams listParams = new MessageListParams();
        listParams.setUserid(MyApplication.getInstance().getId() + "");
        // Sends the checkLogin() value as the user type, unlike getMoney, which always sends "1".
        listParams.setUser_type(mBaseActivity.checkLogin() + "");
        listParams.initAccesskey();

        Call<BaseResult> call = messageService.haveNewMessage(CommonUtils.getPostMap(listParams));
        call.enqueue(new retrofit2.Callback<BaseResult>() {
            public void onResponse(Call<BaseResult> call, Response<BaseResult> response) {
                ResultHandler.Handle(mBaseActivity, response.body(), new ResultHandler.OnHandleListener<BaseResult>() {
                    @Override
                    public void onSuccess(BaseResult result) {
                        Log.i("czx",result.getResult());
                        try {
                            JSONObject  json = new JSONObject(result.getResult());
                            // The tip is hidden only when messagecount reads exactly "0"; for
                            // example, {"messagecount":3} shows it. A missing key throws
                            // JSONException, which is printed, and the tip keeps its current
                            // state.
                            if(json.get("messagecount").toString().equals("0")){
                                message.showMessageTip(false);
                            }else{
                                message.showMessageTip(true);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(String errorCode, String errorMessage) {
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
    private interface NewMessage {
        @FormUrlEncoded
        @POST("user/refreshMessage")
        Call<BaseResult> haveNewMessage(@FieldMap Map<String, Object> fieldMap);
    }
    /**
     * Fetches the company's current info, keeps its skill list for the company info screen, and
     * saves it into the cached company info that initUserUI reads.
     */
    private void refreshCompanyInfo() {
        Retrofit retrofit = CommonUtils.buildRetrofit("https://www.aunt-service.example/auntapi/", mBaseActivity);
        RefreshCompanyInfo companyInfoService = retrofit.create(RefreshCompanyInfo.class);
        BalanceParams balanceParams = new BalanceParams();
        balanceParams.setUserid(MyApplication.getInstance().getId());
        balanceParams.initAccesskey();
        Call<BaseResult> call = companyInfoService.refreshCompanyInfo(CommonUtils.getPostMap(balanceParams));
        call.enqueue(new retrofit2.Callback<BaseResult>() {
            @Override
            public void onResponse(Call<BaseResult> call, Response<BaseResult> response) {
                ResultHandler.Handle(mBaseActivity, response.body(), new ResultHandler.OnHandleListener<BaseResult>() {
                    @Override
                    public void onSuccess(final BaseResult result) {

                        Gson gson = new Gson();
                        CompanyHomepageFragment.resultBean bean = gson.fromJson(result.getResult(), CompanyHomepageFragment.resultBean.class);
                        skillList = bean.getCompanyinfo().getSkillList();
                        // Saving into the shared cache means the next initUserUI run and other
                        // screens reading MyApplication.getmCompanyInfo see the refreshed values.
                        MyApplication.getmCompanyInfo(mBaseActivity).saveCompanyInfo(bean.getCompanyinfo());
                    }

                    @Override
                    public void onNetError() {
                        Log.i("czx", "3");
                    }

                    @Override
                    public void onError(String errorCode, String errorMessage) {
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
    private interface RefreshCompanyInfo {
        @FormUrlEncoded
        @POST("user/refreshCompanyInfo")
        Call<BaseResult> refreshCompanyInfo(@FieldMap Map<String, Object> fieldMap);
    }
    /**
     * Injected like the fields above, and filled by initUserUI from the cached company name, phone
     * and address.
     */
    @ViewById(R.id.company_name)
    private TextView company_name;
    @ViewById(R.id.company_phone)
    private TextView company_phone;
    @ViewById(R.id.company_address)
    private TextView company_address;
}
