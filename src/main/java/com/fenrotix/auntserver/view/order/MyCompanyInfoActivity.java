/*
 * Shows the company of the logged-in aunt. On create it posts the stored user's company id with an
 * access key to home/companyDetail and parses the answer. It then fills the logo, name, address,
 * profile, headcount, founding year and main business. A failed connection shows a toast. The
 * error callbacks do nothing, so a server error leaves the fields as the layout has them.
 */
package com.fenrotix.auntserver.view.order;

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
import com.fenrotix.auntserver.Utils.MyToast;
import com.fenrotix.auntserver.Utils.injects.ContentView;
import com.fenrotix.auntserver.Utils.injects.ViewById;
import com.fenrotix.auntserver.params.CompanyDetailParams;
import com.fenrotix.auntserver.view.base.BaseInjectActivity;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * 我的公司: the company the logged-in aunt belongs to (home/companyDetail).
 */
@ContentView(R.layout.activity_my_company_info)
public class MyCompanyInfoActivity extends BaseInjectActivity {
    @ViewById(R.id.tv_cname)
    private TextView tv_cname;
    @ViewById(R.id.iv_avatar)
    private ImageView logo;
    @ViewById(R.id.company_name)
    private TextView name;
    @ViewById(R.id.company_address)
    private TextView address;
    @ViewById(R.id.company_profile)
    private TextView profile;
    @ViewById(R.id.company_count)
    private TextView company_count;
    @ViewById(R.id.company_time)
    private TextView company_time;
    /**
     * Despite its name, this shows the company's main business text.
     */
    @ViewById(R.id.company_server)
    private TextView serverList;

    @Override
    protected void initViews() {
        super.initViews();
        tv_cname.setText("我的公司");
    }

    @Override
    protected void requestOnCreate() {
        super.requestOnCreate();
        // Started from requestOnCreate, so the company is fetched once per creation of the screen.
        getCompanyData();
    }

    private void getCompanyData() {
        // A new Retrofit instance and service proxy are built for each request, given the activity
        // along with the base address.
        CompanyDetailData data = CommonUtils.buildRetrofit("https://api-host.example/api/", mBaseActivity).create(CompanyDetailData.class);
        CompanyDetailParams model = new CompanyDetailParams();
        // Concatenating with "" turns the id into text; an id of 12 is sent as "12".
        model.setCompanyid("" + MyApplication.getmUserInfo(this).getCompanyid());
        // Runs after the id is set and before getPostMap turns the model into form fields, so the
        // map is built from the finished model.
        model.initAccesskey();
        data.getCompanyDetailData(CommonUtils.getPostMap(model)).enqueue(new Callback<CompanyDetailDataResult>() {
            @Override
            public void onResponse(Call<CompanyDetailDataResult> call, Response<CompanyDetailDataResult> response) {
                // ResultHandler decides between success, error and net error from the body. For a
                // non-2xx reply Retrofit gives a null body, which is passed on as is.
                ResultHandler.Handle(mBaseActivity, response.body(), new ResultHandler.OnHandleListener<CompanyDetailDataResult>() {
                    @Override
                    public void onSuccess(CompanyDetailDataResult result) {
                        // The result field is itself a JSON string. It is parsed a second time
                        // into the same result type to reach companyInfo. An empty string skips
                        // the parse, and a missing companyInfo leaves the screen unfilled.
                        if (!CommonUtils.isEmpty(result.getResult())) {
                            CompanyDetail companyInfo = new Gson().fromJson(result.getResult(), CompanyDetailDataResult.class).getCompanyInfo();
                            if (companyInfo != null) {
                                setData(companyInfo);
                            }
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
                // Only transport failures reach this point; HTTP and server errors go through
                // ResultHandler above.
                MyToast.makeText(mBaseActivity, "网络连接失败，请稍后再试", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void setData(CompanyDetail companyInfo) {
        // The logo is cropped to a circle. The default avatar shows while it loads and stays if
        // loading fails.
        Glide.with(this)
                .load(companyInfo.getLogo_url())
                .transform(new GlideCircleTransform(this))
                .error(R.mipmap.avatar_icon)
                .placeholder(R.mipmap.avatar_icon)
                .into(logo);
        name.setText(companyInfo.getName());
        address.setText(companyInfo.getAddress());
        profile.setText(companyInfo.getProfile());
        // The "" + joins turn these values into text. If they are ints, passing them bare would
        // make setText read them as resource ids.
        company_count.setText("" + companyInfo.getPeople_count());
        company_time.setText("" + companyInfo.getYear_create());
        serverList.setText(companyInfo.getMain_business());
    }

    /**
     * Form-encoded POST: each entry of the map becomes one form field of the body.
     */
    private interface CompanyDetailData {
        @FormUrlEncoded
        @POST("home/companyDetail")
        Call<CompanyDetailDataResult> getCompanyDetailData(@FieldMap Map<String, Object> model);
    }
}
