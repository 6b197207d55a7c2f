/*
 * Shows a company's profile page: it fetches one company's details from the server and fills the
 * header, text fields, picture grid and aunt grid with the answer. getIntentData picks the company
 * id, initViews creates the loading dialog and attaches the aunt adapter, and requestOnCreate
 * starts the request. getCompanyData uses the id, dialog and adapter set by those two earlier
 * steps, so they must have run first. The reply carries its real data as a JSON string, which is
 * parsed again into the same result type before setData copies it into the views.
 */
package com.fenrotix.auntserver.view.company;

import android.text.TextUtils;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.fenrotix.auntserver.Data.Model.CompanyDetail;
import com.fenrotix.auntserver.MyApplication;
import com.fenrotix.auntserver.R;
import com.fenrotix.auntserver.Result.CompanyDetailDataResult;
import com.fenrotix.auntserver.Result.ResultHandler;
import com.fenrotix.auntserver.Utils.CommonUtils;
import com.fenrotix.auntserver.Utils.GlideCircleTransform;
import com.fenrotix.auntserver.Utils.injects.ContentView;
import com.fenrotix.auntserver.Utils.injects.ViewById;
import com.fenrotix.auntserver.adapters.CompanyDetailAuntAdapter;
import com.fenrotix.auntserver.adapters.CompanyDetailPicAdapter;
import com.fenrotix.auntserver.params.CompanyDetailParams;
import com.fenrotix.auntserver.view.base.BaseInjectActivity;
import com.fenrotix.auntserver.view.dialog.LoadingDialog;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

@ContentView(R.layout.activity_company_detail)
public class CompanyDetailActivity extends BaseInjectActivity {
    /**
     * Sent as the companyid form field; when it comes from the logged-in company, its numeric user
     * id becomes a string, e.g. 42 becomes "42".
     */
    private String companyId;
    private CompanyDetailAuntAdapter auntListAdapter;

    @ViewById(R.id.iv_avatar)
    private ImageView logo;
    @ViewById(R.id.company_name)
    private TextView name;
    @ViewById(R.id.company_address)
    private TextView address;
    @ViewById(R.id.company_profile)
    private TextView profile;
    @ViewById(R.id.company_detail)
    private TextView company_detail;
    @ViewById(R.id.company_aunt_list)
    private GridView auntList;
    @ViewById(R.id.company_count)
    private TextView company_count;
    @ViewById(R.id.company_time)
    private TextView company_time;
    @ViewById(R.id.company_server)
    private TextView serverList;
    @ViewById(R.id.company_pic_list)
    private GridView picList;
    @ViewById(R.id.company_phone)
    private TextView relationPhone;
    /**
     * True only when the server's aunt list has at least one entry; a null or empty list leaves it
     * false.
     */
    private boolean canBooking;
    private LoadingDialog dialog;

    @Override
    protected void getIntentData() {
        super.getIntentData();
        // The company given (PayActivity), else the logged-in company's own.
        companyId = getIntent().getStringExtra("companyId");
        if (companyId == null) companyId = ""+MyApplication.getmCompanyInfo(this).getUserid();
    }

    @Override
    protected void initViews() {
        super.initViews();
        dialog = new LoadingDialog(this);
        // One adapter lives for the whole screen; setData only hands it new items instead of
        // replacing it.
        auntListAdapter = new CompanyDetailAuntAdapter(this);
        auntList.setAdapter(auntListAdapter);
    }

    @Override
    protected void requestOnCreate() {
        super.requestOnCreate();
        getCompanyData();
    }

    private void setData(CompanyDetailDataResult data){
        CompanyDetail companyInfo = data.getCompanyInfo();
        // Glide refuses a load for a screen already closed before the answer came.
        if (CommonUtils.checkActivityIsAlive(this)) {
            Glide.with(this)
                    .load(companyInfo.getLogo_url())
                    .transform(new GlideCircleTransform(this))
                    .error(R.mipmap.avatar_icon)
                    .placeholder(R.mipmap.avatar_icon)
                    .into(logo);
        }
        name.setText(companyInfo.getName());
        address.setText(companyInfo.getAddress());
        canBooking = data.getAuntList()!=null&&data.getAuntList().size()>0;
        profile.setText(companyInfo.getProfile());
        // Detail text and main business are written only when non-empty, so an empty value keeps
        // whatever the layout shows by default.
        if (!TextUtils.isEmpty(companyInfo.getCompany_detail())){
            company_detail.setText(""+companyInfo.getCompany_detail());
        }

        // Concatenating with an empty string hands setText a string whatever the getter returns,
        // e.g. 12 shows as "12".
        company_count.setText(""+companyInfo.getPeople_count());
        company_time.setText(""+companyInfo.getYear_create());
        if (!CommonUtils.isEmpty(companyInfo.getMain_business())){
            serverList.setText(""+companyInfo.getMain_business());
        }

        // The picture adapter is rebuilt from this answer's URL list on every load, unlike the
        // aunt adapter, which is reused.
        CompanyDetailPicAdapter picAdapter = new CompanyDetailPicAdapter(this,companyInfo.getPicurllist());
        picList.setAdapter(picAdapter);
        auntListAdapter.setItems(data.getAuntList(),false);
    }

    private void getCompanyData() {
        // A Retrofit client is built for each request; the service path "home/companyDetail" is
        // resolved against this base URL.
        CompanyDetailData data = CommonUtils.buildRetrofit("https://api-host.example/api/",mBaseActivity).create(CompanyDetailData.class);
        CompanyDetailParams model = new CompanyDetailParams();
        model.setCompanyid(companyId);
        // The access key is set after the company id and before getPostMap turns the params object
        // into the form fields.
        model.initAccesskey();
        Call<CompanyDetailDataResult> call = data.getCompanyDetailData(CommonUtils.getPostMap(model));
        // The dialog is shown before the call is queued and hidden in both onResponse and
        // onFailure, so either outcome clears it.
        dialog.show();
        call.enqueue(new Callback<CompanyDetailDataResult>() {
            @Override
            public void onResponse(Call<CompanyDetailDataResult> call, Response<CompanyDetailDataResult> response) {
                dialog.hide();
                ResultHandler.Handle(mBaseActivity, response.body(), new ResultHandler.OnHandleListener<CompanyDetailDataResult>() {
                    @Override
                    public void onSuccess(CompanyDetailDataResult result) {
                        // the actual payload is a JSON string inside the result field
                        if (!CommonUtils.isEmpty(result.getResult())){
                            CompanyDetailDataResult result1 = new Gson().fromJson(result.getResult(), CompanyDetailDataResult.class);
                            setData(result1);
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
            public void onFailure(Call<CompanyDetailDataResult> call, Throwable t) {
                dialog.hide();
                Toast.makeText(mBaseActivity,"网络连接失败，请稍后再试",Toast.LENGTH_SHORT).show();
            }

        });
    }

    /**
     * Retrofit turns each map entry into one url-encoded form field of the POST body.
     */
    private interface CompanyDetailData{
        @FormUrlEncoded
        @POST("home/companyDetail")
        Call<CompanyDetailDataResult> getCompanyDetailData(@FieldMap Map<String, Object> model);
    }
}
