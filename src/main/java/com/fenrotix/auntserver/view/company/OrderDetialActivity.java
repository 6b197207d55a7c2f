/*
 * Loads one company order from the server and shows it. The order id comes from the launching
 * intent. It is sent with the application's company id as a form-encoded POST. The JSON text
 * inside the reply is parsed into OrderDetailBean and written into the text views, plus one avatar
 * row per aunt. requestOnCreate reads orderid, which getIntentData fills.
 */
package com.fenrotix.auntserver.view.company;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.fenrotix.auntserver.Data.Model.OrderDetailBean;
import com.fenrotix.auntserver.MyApplication;
import com.fenrotix.auntserver.R;
import com.fenrotix.auntserver.Result.BaseResult;
import com.fenrotix.auntserver.Result.ResultHandler;
import com.fenrotix.auntserver.Utils.CommonUtils;
import com.fenrotix.auntserver.Utils.GlideCircleTransform;
import com.fenrotix.auntserver.Utils.MyToast;
import com.fenrotix.auntserver.Utils.injects.ContentView;
import com.fenrotix.auntserver.Utils.injects.ViewById;
import com.fenrotix.auntserver.params.CompanyOrderParams;
import com.fenrotix.auntserver.view.base.BaseInjectActivity;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * 订单详情（公司端）. Opened with "orderid" (PayResultDialog, MessageDetail) or, from a push,
 * with "extra".
 */
@ContentView(R.layout.activity_company_order_detail)
public class OrderDetialActivity extends BaseInjectActivity {
    @ViewById(R.id.tv_cname)
    private TextView tv_cname;
    @ViewById(R.id.tv_orderid)
    private TextView tv_orderid;
    @ViewById(R.id.tv_servername)
    private TextView tv_servername;
    @ViewById(R.id.tv_timetitle)
    private TextView tv_timetitle;
    @ViewById(R.id.tv_server_time)
    private TextView tv_server_time;
    @ViewById(R.id.tv_expect_time)
    private TextView tv_expect_time;
    @ViewById(R.id.tv_address)
    private TextView tv_address;
    @ViewById(R.id.tv_auntcount)
    private TextView tv_auntcount;
    @ViewById(R.id.pic_ayi_line)
    private LinearLayout ayilist;

    /**
     * Filled from the intent; it can stay null if neither extra is present, and it is then sent
     * as-is.
     */
    private String orderid;

    @Override
    protected void getIntentData() {
        super.getIntentData();
        orderid = getIntent().getStringExtra("orderid");
        // "orderid" wins; "extra" is read only when "orderid" is absent.
        if (orderid == null) {
            orderid = getIntent().getStringExtra("extra");
        }
    }

    @Override
    protected void initViews() {
        super.initViews();
        tv_cname.setText("订单详情");
    }

    @Override
    protected void requestOnCreate() {
        super.requestOnCreate();
        getOrderDetail();
    }

    private void getOrderDetail() {
        // The service is built for each call, with mBaseActivity passed to the builder.
        OrderDetService orderDetService = CommonUtils.buildRetrofit("https://www.service.example/auntapi/", mBaseActivity).create(OrderDetService.class);
        CompanyOrderParams companyOrderParams = new CompanyOrderParams();
        // Concatenating with an empty string turns the id into text, e.g. 12 becomes "12".
        companyOrderParams.setCompanyid(MyApplication.getInstance().getId() + "");
        companyOrderParams.setOrderid(orderid);
        companyOrderParams.initAccesskey();
        // enqueue runs the request asynchronously, and Retrofit delivers the callbacks on the
        // Android main thread, so the views can be touched directly in them.
        orderDetService.getOrderDet(CommonUtils.getPostMap(companyOrderParams)).enqueue(new Callback<BaseResult>() {
            @Override
            public void onResponse(Call<BaseResult> call, Response<BaseResult> response) {
                ResultHandler.Handle(mBaseActivity, response.body(), new ResultHandler.OnHandleListener<BaseResult>() {
                    @Override
                    public void onSuccess(BaseResult result) {
                        // The result field is itself a JSON string. Gson returns null for null
                        // input, and the check below then skips setData, leaving the screen
                        // unfilled.
                        OrderDetailBean bean = new Gson().fromJson(result.getResult(), OrderDetailBean.class);
                        if (bean != null && bean.getOrderInfo() != null) {
                            setData(bean.getOrderInfo());
                        }
                    }

                    @Override
                    public void onNetError() {

                    }

                    @Override
                    public void onError(String code, String msg) {

                    }
                });
            }

            @Override
            public void onFailure(Call<BaseResult> call, Throwable t) {
                // Only transport failures arrive here; server replies, including error codes, go
                // through ResultHandler above.
                MyToast.makeText(mBaseActivity, "网络连接失败，请稍后再试", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void setData(OrderDetailBean.OrderInfoBean info) {
        // If the getter returns a number, the empty-string concatenation keeps setText from
        // treating it as a resource id.
        tv_orderid.setText("" + info.getOrderid());
        tv_servername.setText(info.getServername());
        tv_timetitle.setText(info.getTimetitle());
        tv_server_time.setText(info.getServer_time());
        tv_expect_time.setText(info.getExpect_time());
        tv_address.setText(info.getAddress());
        tv_auntcount.setText("" + info.getAuntcount());
        // A missing aunt list leaves the text fields filled and the avatar row empty.
        if (info.getAuntList() == null) {
            return;
        }
        for (OrderDetailBean.OrderInfoBean.AuntListBean aunt : info.getAuntList()) {
            // The parent is passed only so the row's layout params resolve; attachToRoot is false
            // because the row is added explicitly below.
            View v_pic = getLayoutInflater().inflate(R.layout.ayi_pic_item, ayilist, false);
            ((TextView) v_pic.findViewById(R.id.ayi_name)).setText(aunt.getName());
            // The default head picture shows while loading and on failure, and every picture is
            // cropped to a circle.
            Glide.with(this).load(aunt.getPicurl())
                    .error(R.mipmap.default_head_pic)
                    .placeholder(R.mipmap.default_head_pic)
                    .transform(new GlideCircleTransform(this))
                    .into((ImageView) v_pic.findViewById(R.id.ayi_head));
            // Rows are appended, not replaced, so each call of setData adds to any rows already
            // there.
            ayilist.addView(v_pic);
        }
    }

    /**
     * Form-encoded POST to order/companyOrderDetail relative to the base URL; the field map comes
     * from CommonUtils.getPostMap.
     */
    private interface OrderDetService {
        @FormUrlEncoded
        @POST("order/companyOrderDetail")
        Call<BaseResult> getOrderDet(@FieldMap Map<String, Object> params);
    }
}
