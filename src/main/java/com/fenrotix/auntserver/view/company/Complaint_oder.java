/*
 * Lets a company file a complaint against one of its orders. When the screen starts, it reads the
 * order id from the intent and requests the order's details, then adds one row per aunt in the
 * reply, showing her name and round avatar. Pressing commit posts the typed text for the same
 * order; on success it shows a toast, asks for the order list to be refreshed and closes the
 * screen. Both requests carry the same company id and order id, built the same way from the
 * application instance and the orderid field.
 */
package com.fenrotix.auntserver.view.company;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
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
import com.fenrotix.auntserver.params.CompanyOrderParams;
import com.fenrotix.auntserver.view.base.BaseActivity;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public class Complaint_oder extends BaseActivity {

    private Intent intent;
    /**
     * Read once in initViews; a missing "order_id" extra yields 0, which is then sent as "0" in
     * both requests.
     */
    private int orderid;
    private OrderDetailBean resultBean;
    private LinearLayout ayilist;
    /**
     * Overwritten for each inflated row in doAyi, so after the loop it holds only the last aunt's
     * views.
     */
    private MyViewHoder viewHoder;
    private TextView commit;
    private FrameLayout back;
    private EditText saywhat;


    @Override
    protected void findViews(Bundle savedInstanceState) {
        super.findViews(savedInstanceState);
        // The layout has to be set before the findViewById calls below, otherwise they find
        // nothing.
        setContentView(R.layout.activity_complaint_oder);
        back = (FrameLayout) findViewById(R.id.back);
        ayilist = (LinearLayout) findViewById(R.id.pic_ayi_line);
        commit = (TextView) findViewById(R.id.commit_tv);
        saywhat = (EditText) findViewById(R.id.saywhat);

    }

    @Override
    protected void initViews() {
        super.initViews();
        intent = getIntent();
        orderid = intent.getIntExtra("order_id",0);
        // The detail request starts right after orderid is read, so it uses the intent's value.
        getOrderList();

    }

    @Override
    protected void addListeners() {
        super.addListeners();
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Complaint_oder.this.finish();
            }
        });
        commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Any text counts, including only spaces; an empty box shows a prompt instead of
                // sending.
                if (saywhat.getText().length()>0){
                    doComplaintOrder();
                }else{
                    MyToast.makeText(Complaint_oder.this,"请输入投诉内容",Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private  void getOrderList(){
        OrderDetService orderListService = CommonUtils.buildRetrofit("https://api-host.example/auntapi/", mBaseActivity).create(OrderDetService.class);
        CompanyOrderParams companyOrderParams = new CompanyOrderParams();
        // Both ids are sent as strings made by concatenating with an empty string, e.g. order 57
        // becomes "57".
        companyOrderParams.setCompanyid(""+MyApplication.getInstance().getId());
        companyOrderParams.setOrderid(""+orderid);
        companyOrderParams.initAccesskey();
        Call<BaseResult> call = orderListService.getOrderDet(CommonUtils.getPostMap(companyOrderParams));
        call.enqueue(new Callback<BaseResult>() {
            @Override
            public void onResponse(Call<BaseResult> call, Response<BaseResult> response) {
                ResultHandler.Handle(mBaseActivity, response.body(), new ResultHandler.OnHandleListener<BaseResult>() {
                    @Override
                    public void onSuccess(BaseResult result) {
                        Log.i("czx",result.getResult());
                        // The order data arrives as a JSON string in the result field and is
                        // parsed into OrderDetailBean; Gson returns null for a null or empty
                        // string, hence the null check before the aunt list is read.
                        resultBean = new Gson().fromJson(result.getResult(), OrderDetailBean.class);
                        if (resultBean!=null&&resultBean.getOrderInfo().getAuntList()!=null){
                            doAyi(resultBean.getOrderInfo());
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
                MyToast.makeText(mBaseActivity,"网络连接失败，请稍后再试",Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Reuses the company id and order id from getOrderList's request and adds the typed text as
     * the content field.
     */
    private  void  doComplaintOrder(){
        Complaint the_Complaint = CommonUtils.buildRetrofit("https://api-host.example/auntapi/", mBaseActivity).create(Complaint.class);
        CompanyOrderParams companyOrderParams = new CompanyOrderParams();
        companyOrderParams.setCompanyid(""+MyApplication.getInstance().getId());
        companyOrderParams.setOrderid(""+orderid);
        // Concatenation turns the EditText's Editable into a plain string.
        companyOrderParams.setContent(""+saywhat.getText());
        companyOrderParams.initAccesskey();
        Call<BaseResult> call = the_Complaint.doComplaint(CommonUtils.getPostMap(companyOrderParams));
        call.enqueue(new Callback<BaseResult>() {
            @Override
            public void onResponse(Call<BaseResult> call, Response<BaseResult> response) {
                ResultHandler.Handle(mBaseActivity, response.body(), new ResultHandler.OnHandleListener<BaseResult>() {
                    @Override
                    public void onSuccess(BaseResult result) {
                        MyToast.makeText(Complaint_oder.this,"投诉成功",Toast.LENGTH_SHORT).show();
                        CommonUtils.refreshOrderList();
                        // Only a successful answer closes the screen; on a network failure the
                        // typed text stays for another try.
                        finish();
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
                MyToast.makeText(mBaseActivity,"网络连接失败，请稍后再试",Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Posts the complaint to "order/companyComplaintOrder", resolved against the auntapi base URL
     * used in doComplaintOrder.
     */
    private interface Complaint {
        @FormUrlEncoded
        @POST("order/companyComplaintOrder")
        Call<BaseResult> doComplaint(@FieldMap Map<String, Object> model);
    }

    //获得工单详情接口
    private interface OrderDetService{
        /**
         * Requests one order's details from "order/companyOrderDetail" with the same url-encoded
         * form fields.
         */
        @FormUrlEncoded
        @POST("order/companyOrderDetail")
        Call<BaseResult> getOrderDet(@FieldMap Map<String, Object> model);
    }

    /**
     * Appends one row per aunt to ayilist without clearing it first, so a second call would add
     * the rows again; it is called only from getOrderList's success path.
     */
    private  void doAyi(OrderDetailBean.OrderInfoBean data){
        for (int i = 0;i<data.getAuntList().size();i++){
            // Inflating against ayilist with attachToRoot false gives the row its parent's layout
            // params, while the addView at the end of the loop does the actual attaching.
            View v_pic = mBaseActivity.getLayoutInflater().inflate(R.layout.ayi_pic_item,ayilist,false);
            viewHoder = new MyViewHoder();
            viewHoder.name = (TextView) v_pic.findViewById(R.id.ayi_name);
            viewHoder.pic = (ImageView) v_pic.findViewById(R.id.ayi_head);
            viewHoder.name.setText(data.getAuntList().get(i).getName());
            // Each avatar is cropped to a circle and shows the default head picture while loading
            // and when the load fails, unless the screen was closed before the answer came.
            if (CommonUtils.checkActivityIsAlive(this)) {
                Glide.with(this).load(data.getAuntList().get(i).getPicurl())
                        .error(R.mipmap.default_head_pic)
                        .placeholder(R.mipmap.default_head_pic)
                        .transform(new GlideCircleTransform(this))
                        .into(viewHoder.pic);
            }
            ayilist.addView(v_pic);
        }
    }

    /**
     * Holds the name and avatar views of one aunt row while doAyi fills them.
     */
    class MyViewHoder{
        TextView name;
        ImageView pic;
    }
}
