/*
 * Shows the companies that can be booked for a service and hands the one the user picks back to
 * the screen that opened this one. getIntentData reads the location, service and third ids, and
 * any company chosen earlier. initViews binds an empty list to the adapter before it posts the
 * form request. On success the parsed list replaces companyList and the adapter redraws. The
 * adapter reads companyList on every call, and a tap on a row's choose button returns that company
 * with RESULT_OK and closes the screen.
 */
package com.fenrotix.auntserver.view.Service;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.fenrotix.auntserver.Data.Model.Company;
import com.fenrotix.auntserver.R;
import com.fenrotix.auntserver.Result.BaseResult;
import com.fenrotix.auntserver.Result.ResultHandler;
import com.fenrotix.auntserver.Utils.CommonUtils;
import com.fenrotix.auntserver.Utils.GlideCircleTransform;
import com.fenrotix.auntserver.params.CanBookAuntListParam;
import com.fenrotix.auntserver.view.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Description:选择公司
 */
public class ChooseCompanyActivity extends BaseActivity {

    private FrameLayout back;
    private ListView company_lv;
    private Adapter adapter;
    private List<Company> companyList;
    //选择时已选中的公司
    private Company chooseCompany;
    /**
     * Location and id extras are kept as strings and copied into the request unchanged; an extra
     * the caller did not put is null.
     */
    private String longitude;
    private String latitude;
    private String serverid;
    private String thirdids;

    @Override
    protected void getIntentData() {
        super.getIntentData();

        // Runs before the request is built, so the four fields below are set by the time
        // getCanBookCompanyList copies them into the parameters.
        Intent intent = getIntent();
        longitude = intent.getStringExtra("longitude");
        latitude = intent.getStringExtra("latitude");
        serverid = intent.getStringExtra("serverid");
        thirdids = intent.getStringExtra("thirdids");
        // The earlier choice arrives as a Serializable under "company", the same key this screen
        // writes when it returns a result.
        chooseCompany = (Company) intent.getSerializableExtra("company");
    }

    @Override
    protected void findViews(Bundle savedInstanceState) {
        super.findViews(savedInstanceState);
        setContentView(R.layout.activity_choosecompany);
        company_lv = (ListView) findViewById(R.id.company_lv);
        back = (FrameLayout) findViewById(R.id.back);
    }

    @Override
    protected void initViews() {
        super.initViews();

        // Creating the list before setAdapter lets getCount return 0 while the request is still
        // pending.
        companyList = new ArrayList<>();
        adapter = new Adapter();
        company_lv.setAdapter(adapter);

        getCanBookCompanyList();
    }

    /**
     * Builds a Retrofit service for the base URL and fills a CanBookAuntListParam with the intent
     * values. It calls initAccesskey and then flattens the param into a form map with getPostMap.
     * The call is enqueued, so onResponse runs later, after initViews has returned.
     */
    private void getCanBookCompanyList() {
        CanBookCompanyList canBookCompanyList = CommonUtils.buildRetrofit("https://www.service.example/api/", mBaseActivity)
                .create(CanBookCompanyList.class);

        CanBookAuntListParam param = new CanBookAuntListParam();
        param.setServerid(serverid);
        param.setThirdids(thirdids);
        param.setLongitude(longitude);
        param.setLatitude(latitude);
        param.initAccesskey();
        canBookCompanyList.canBookCompanyList(CommonUtils.getPostMap(param)).enqueue(new Callback<BaseResult>() {
            @Override
            public void onResponse(Call<BaseResult> call, Response<BaseResult> response) {
                // ResultHandler takes the raw body and calls exactly one of onSuccess, onError or
                // onNetError on the listener below.
                ResultHandler.Handle(mBaseActivity, response.body(), new ResultHandler.OnHandleListener<BaseResult>() {
                    @Override
                    public void onSuccess(BaseResult result) {
                        // The result string is JSON whose companyList key fills the bean by Gson's
                        // field naming.
                        CompanyResultBean resultBean = new Gson().fromJson(result.getResult(), CompanyResultBean.class);
                        // The field gets a new list reference; this works because the adapter
                        // always reads the outer field and never keeps a copy.
                        ChooseCompanyActivity.this.companyList = resultBean.getCompanyList();
                        adapter.notifyDataSetChanged();
                    }

                    // Service errors, network errors and failures below do nothing, so the list
                    // stays as it was, empty on first load.
                    @Override
                    public void onError(String code, String des) {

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
     * Retrofit declaration: a form-encoded POST to order/canBookCompanyList relative to the base
     * URL, where each map entry becomes one form field.
     */
    private interface CanBookCompanyList{

        @POST("order/canBookCompanyList")
        @FormUrlEncoded
        Call<BaseResult> canBookCompanyList(@FieldMap Map<String ,Object> map);
    }

    /**
     * Gson target for the success payload; only its companyList is read.
     */
    private class CompanyResultBean{

        private List<Company> companyList;

        public List<Company> getCompanyList() {
            return companyList;
        }

        public void setCompanyList(List<Company> companyList) {
            this.companyList = companyList;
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
    }

    /**
     * Adapter over the activity's companyList, rebuilt through notifyDataSetChanged when the
     * response arrives.
     */
    private class Adapter extends BaseAdapter{

        @Override
        public int getCount() {
            return companyList.size();
        }

        @Override
        public Company getItem(int position) {
            return companyList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder;
            // Inflates a row only when no view is recycled, and keeps its ViewHolder in the tag so
            // later binds skip findViewById.
            if (convertView == null) {
                convertView = mBaseActivity.getLayoutInflater().inflate(R.layout.choosecompany_item, parent, false);
                holder=new ViewHolder(convertView);
                convertView.setTag(holder);
            }else{
                holder= (ViewHolder) convertView.getTag();
            }

            final Company company=getItem(position);

            // Marks the earlier choice as selected and disables its button. Other rows get the
            // button's default picture back and are enabled, since row views are recycled.
            if(chooseCompany !=null && chooseCompany.getCompanyid()==company.getCompanyid()){
                //选中此公司
                holder.isChoose.setImageResource(R.mipmap.chooseaunt_btn);
                holder.isChoose.setEnabled(false);
            }else{
                holder.isChoose.setImageDrawable(holder.chooseDefault);
                holder.isChoose.setEnabled(true);
            }

            // With a URL, Glide loads the logo cropped by GlideCircleTransform and shows the
            // default head picture while loading and on error.
            if(company.getLogourl()!=null){
                Glide.with(mBaseActivity)
                        .load(company.getLogourl())
                        .transform(new GlideCircleTransform(mBaseActivity))
                        .placeholder(R.mipmap.default_head_pic)
                        .error(R.mipmap.default_head_pic)
                        .into(holder.logo);
            }else{
                // Clearing cancels any load still pending on a recycled view, so an earlier
                // company's logo cannot replace the default picture afterwards.
                Glide.clear(holder.logo);
                holder.logo.setImageResource(R.mipmap.default_head_pic);
            }

            if(company.getName()!=null){
                holder.name.setText(company.getName());
            }

            // Every pass of the loop tests the row at position, not i. The button is hidden when
            // this company's aunt list is empty and shown otherwise.
            for (int i = 0; i <companyList.size() ; i++) {
                if(companyList.get(position).getAuntlist().size()<=0){
                    holder.isChoose.setVisibility(View.GONE);
                }else{
                    holder.isChoose.setVisibility(View.VISIBLE);
                }
            }



            // A new listener is set on each bind, so a recycled row returns its current company
            // and not the one it showed before.
            holder.isChoose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent=new Intent();
                    intent.putExtra("company",company);
                    setResult(Activity.RESULT_OK,intent);
                    finish();
                }
            });

            return convertView;
        }

        /**
         * Holds a row's views plus the choose button's drawable as inflated, used to undo the
         * selected picture.
         */
        private class ViewHolder{

            private ImageView logo;
            private ImageView isChoose;
            private TextView name;
            private Drawable chooseDefault;

            public ViewHolder(View convertView) {

                logo = (ImageView) convertView.findViewById(R.id.logo_iv);
                isChoose = (ImageView) convertView.findViewById(R.id.choosecompany_iv);
                // Read at inflate time, before any bind calls setImageResource, so it is the
                // layout's own drawable.
                chooseDefault = isChoose.getDrawable();
                name= (TextView) convertView.findViewById(R.id.name_tv);
            }
        }


    }

}
