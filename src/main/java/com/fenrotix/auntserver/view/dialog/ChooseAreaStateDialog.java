/*
 * Confirmation dialog for one order that reports the user's choice to the server and then requests
 * a payment QR code. Either button dismisses the dialog and posts order/changeFacePayState, with
 * state "1" for ok or "0" for cancel. When ResultHandler reports success, facePay posts
 * order/facepay with pay_type "6", parses the returned code_url and renders it as a QR bitmap
 * handed to CommonUtils.generateScanCode. Both requests run asynchronously through Retrofit's
 * enqueue and use only the stored Context once the dialog has closed.
 */
package com.fenrotix.auntserver.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.uuzuche.lib_zxing.activity.CodeUtils;
import com.fenrotix.auntserver.MyApplication;
import com.fenrotix.auntserver.R;
import com.fenrotix.auntserver.Result.BaseResult;
import com.fenrotix.auntserver.Result.ResultHandler;
import com.fenrotix.auntserver.Utils.CommonUtils;
import com.fenrotix.auntserver.params.ChangeFacePayStateParams;
import com.fenrotix.auntserver.params.FacePayParams;
import com.fenrotix.auntserver.view.order.NewOrderDetailActivity;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public class ChooseAreaStateDialog extends Dialog {

    /**
     * Kept for toasts, Retrofit setup and QR display, which all run after the dialog has been
     * dismissed.
     */
    private final Context context;
    private TextView ok;
    private TextView cancel;
    private TextView title_tv;
    private TextView detail_tv;
    private String title;

    private final String orderid;
    private String userid;

    /**
     * title is applied in onCreate, and orderid identifies the order in both requests.
     */
    public ChooseAreaStateDialog(Context context,String orderid,String title,String userid) {
        super(context, R.style.dim_dialog);
        this.context = context;
        this.orderid = orderid;
        this.title = title;
        this.userid = userid;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_choose_area);
        ok = (TextView) findViewById(R.id.ok_tv);
        cancel = (TextView) findViewById(R.id.cancel_tv);
        title_tv = (TextView) findViewById(R.id.title_tv);
        detail_tv = (TextView) findViewById(R.id.detail_tv);
        title_tv.setText(title);
        //宽度铺满屏幕，高度随内容
        WindowManager.LayoutParams params = getWindow().getAttributes();
        Window window = getWindow();
        // Removes the decor view's padding so the padding does not reduce the MATCH_PARENT width.
        window.getDecorView().setPadding(0, 0, 0, 0);
        params.width = LinearLayout.LayoutParams.MATCH_PARENT;
        params.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses first; the request still runs because it needs only the Context, not
                // the dialog's views.
                ChooseAreaStateDialog.this.dismiss();
                changeFacePayState(userid,orderid,"1");
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChooseAreaStateDialog.this.dismiss();
                // Cancel also sends a request, with state "0", so either button leads to facePay
                // if the server accepts it.
                changeFacePayState(userid,orderid,"0");
            }
        });
    }

    /**
     * Updates the view only after onCreate has bound title_tv; before that the call has no effect,
     * and the title passed to the constructor is shown.
     */
    public void setTitle(String title){
        if (title_tv != null){
            title_tv.setText(title);
        }
    }

    /**
     * Retrofit interface: the params map is sent as form-encoded fields in a POST.
     */
    private interface ChangeFacePayState {
        @FormUrlEncoded
        @POST("order/changeFacePayState")
        Call<BaseResult> changeFacePayState(@FieldMap Map<String, Object> map);
    }

    /**
     * Builds a fresh Retrofit instance on each call; the params carry the order id and state, and
     * initAccesskey() runs after those are set and before getPostMap() turns them into fields.
     */
    private void changeFacePayState(String userid,String user_orderid,String payType){
        Retrofit retrofit = CommonUtils.buildRetrofit("https://service.example/auntapi/",context);
        ChangeFacePayState changeFacePayState = retrofit.create(ChangeFacePayState.class);
        ChangeFacePayStateParams changeFacePayStateParams = new ChangeFacePayStateParams();
        changeFacePayStateParams.setUser_orderid(user_orderid);
        changeFacePayStateParams.setState(payType);
        changeFacePayStateParams.initAccesskey();
        changeFacePayState.changeFacePayState(CommonUtils.getPostMap(changeFacePayStateParams)).enqueue(new Callback<BaseResult>() {
            @Override
            public void onResponse(Call<BaseResult> call, Response<BaseResult> response) {
                // response.body() is null for a non-2xx response; ResultHandler receives it as is,
                // and only its success path goes on to facePay.
                ResultHandler.Handle(context, response.body(), new ResultHandler.OnHandleListener<BaseResult>() {
                    @Override
                    public void onSuccess(BaseResult baseResult) {
                         facePay(userid,user_orderid,"6");
                    }

                    @Override
                    public void onError(String code, String info) {

                    }

                    @Override
                    public void onNetError() {
                    }
                });
            }

            @Override
            public void onFailure(Call<BaseResult> call, Throwable t) {
                Toast.makeText(context, "网络连接失败，请稍后再试", Toast.LENGTH_SHORT).show();
            }
        });
    }
    private interface FacePayService {
        @FormUrlEncoded
        @POST("order/facepay")
        Call<BaseResult> facePay(@FieldMap Map<String, Object> map);
    }
    /**
     * The user id sent comes from MyApplication.getInstance().getId(), while orderid and payType
     * come from the arguments.
     */
    private void facePay(String userid, String orderid, String payType) {
        Retrofit retrofit = CommonUtils.buildRetrofit("https://service.example/auntapi/",context);
        FacePayService facePayService = retrofit.create(FacePayService.class);
        FacePayParams facePayParams = new FacePayParams();
        facePayParams.setUserid(MyApplication.getInstance().getId());
        facePayParams.setOrderid(orderid);
        facePayParams.setPay_type(payType);
        facePayParams.initAccesskey();
        facePayService.facePay(CommonUtils.getPostMap(facePayParams)).enqueue(new Callback<BaseResult>() {

            @Override
            public void onResponse(Call<BaseResult> call, Response<BaseResult> response) {
                ResultHandler.Handle(context, response.body(), new ResultHandler.OnHandleListener<BaseResult>() {

                    @Override
                    public void onSuccess(BaseResult commonResult) {
                        Toast.makeText(context, "2小时内有效，仅微信扫描使用", Toast.LENGTH_LONG).show();
                        // The result string is parsed as JSON into MyScanData, and
                        // CodeUtils.createImage encodes its code_url into a 350 by 350 QR bitmap.
                        NewOrderDetailActivity.MyScanData myScanData = new Gson().fromJson(commonResult.getResult(), NewOrderDetailActivity.MyScanData.class);
                        Bitmap bitmap = CodeUtils.createImage(myScanData.code_url, 350, 350, null);
                        CommonUtils.generateScanCode(context, bitmap);
                    }

                    @Override
                    public void onError(String code, String info) {
                    }

                    @Override
                    public void onNetError() {
                    }
                });
            }

            @Override
            public void onFailure(Call<BaseResult> call, Throwable t) {
                // A transport failure only shows a toast, and the request is not retried.
                Toast.makeText(context, "网络连接失败，请稍后再试", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
