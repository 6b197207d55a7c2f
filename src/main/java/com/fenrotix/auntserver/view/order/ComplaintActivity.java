/*
 * Lets the user file a complaint about an order. `getIntentData` reads the order id. The button
 * checks that the trimmed text is not empty, then posts the user id, order id and text to
 * order/complaintOrder while a loading dialog shows. A reply handled as success with code "1"
 * shows a toast and closes the screen; any other code shows a failure toast and keeps the screen
 * open.
 */
package com.fenrotix.auntserver.view.order;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.fenrotix.auntserver.MyApplication;
import com.fenrotix.auntserver.R;
import com.fenrotix.auntserver.Result.BaseResult;
import com.fenrotix.auntserver.Result.ResultHandler;
import com.fenrotix.auntserver.Utils.CommonUtils;
import com.fenrotix.auntserver.Utils.ToastUtil;
import com.fenrotix.auntserver.Utils.injects.ContentView;
import com.fenrotix.auntserver.Utils.injects.ViewById;
import com.fenrotix.auntserver.params.ComplaintOrderparams;
import com.fenrotix.auntserver.view.base.BaseInjectActivity;
import com.fenrotix.auntserver.view.dialog.LoadingDialog;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * 描述：投诉平台
 *
 */

@ContentView(R.layout.activity_complaint_order)
public class ComplaintActivity extends BaseInjectActivity{
    /**
     * Used as the submit button; its click runs the empty-text check and the request.
     */
    @ViewById(R.id.title_btn)
    private Button title_btn;
    @ViewById(R.id.editText)
    private EditText editText;
    private String orderid;
    private LoadingDialog dialog;

    @Override
    protected void initViews() {
        super.initViews();
        dialog = new LoadingDialog(this);
    }

    @Override
    protected void getIntentData() {
        super.getIntentData();
        // Stays null if the "orderid" extra is absent, and is then passed on as null.
        orderid = getIntent().getStringExtra("orderid");
    }

    @Override
    protected void addListeners() {
        super.addListeners();
        title_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming makes text of only spaces count as empty, so "   " shows the prompt
                // instead of sending.
                String content = editText.getText().toString().trim();
                if (CommonUtils.isEmpty(content)){
                    ToastUtil.show(getApplicationContext(), "请输入投诉内容");
                }else {
                    complaintOrder(orderid, content);
                }
            }
        });
    }

    /** 接口 */
    private interface ComplaintOrderService{
        @FormUrlEncoded
        @POST("order/complaintOrder")
        Call<BaseResult> complaintOrder(@FieldMap Map<String, Object> params);
    }

    /** 投诉考评数据 */
    private void complaintOrder(String orderid, String content) {
        ComplaintOrderService orderService = CommonUtils.buildRetrofit("https://www.houseservice.example/auntapi/", mBaseActivity).create(ComplaintOrderService.class);
        ComplaintOrderparams params = new ComplaintOrderparams();
        params.setUserid(MyApplication.getInstance().getId()+"");
        params.setContent(content);
        params.setOrderid(orderid);
        params.initAccesskey();
        // Shown just before the call is queued. It is dismissed both on any HTTP response and on
        // failure.
        dialog.show();
        Call<BaseResult> complaintCall = orderService.complaintOrder(CommonUtils.getPostMap(params));
        complaintCall.enqueue(new Callback<BaseResult>() {
            @Override
            public void onResponse(Call<BaseResult> call, Response<BaseResult> response) {
                dialog.dismiss();
                ResultHandler.Handle(mBaseActivity, response.body(), new ResultHandler.OnHandleListener<BaseResult>() {
                    @Override
                    public void onSuccess(BaseResult obj) {
                        // Even on the success path the code must equal "1". Any other value shows
                        // "投诉失败" and leaves the screen open so the user can retry.
                        if (obj.getCode().equals("1")){
                            ToastUtil.show(getApplicationContext(), "投诉成功");
                            finish();
                        }else {
                            ToastUtil.show(getApplicationContext(), "投诉失败");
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
                // Transport failure closes the dialog and shows a network toast. The typed text
                // stays in place for another attempt.
                dialog.dismiss();
                Toast.makeText(mBaseActivity, "网络连接失败，请稍后再试", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
