/*
 * Registration-agreement dialog. onCreate centres the window at full display width and requests
 * the HTML through a form POST to system/getWebHtml with type "2". On success the result JSON
 * string is decoded with Gson into GetWebHtmlResult, and its content is loaded into the WebView.
 * Error, net-error and failure callbacks do nothing, so the WebView stays blank in those cases.
 * addListener attaches the caller's click handler to the agree row, which exists only after
 * onCreate.
 */
package com.fenrotix.auntserver.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.fenrotix.auntserver.Common.Settings;
import com.fenrotix.auntserver.R;
import com.fenrotix.auntserver.Result.BaseResult;
import com.fenrotix.auntserver.Result.ResultHandler;
import com.fenrotix.auntserver.Utils.CommonUtils;
import com.fenrotix.auntserver.params.GetWebHtmlParams;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * 注册协议
 */
public class RegisterDialog extends Dialog {
    private WebView webView;
    private RelativeLayout agree; //同意注册
    private final Context context;
    public RegisterDialog(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_register);
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.width = Settings.DISPLAY_WIDTH;
        onWindowAttributesChanged(layoutParams);
        // The window animation is taken from the ShareDialog style resource.
        getWindow().setWindowAnimations(R.style.ShareDialog);

        webView = (WebView)findViewById(R.id.webView);
        agree = (RelativeLayout)findViewById(R.id.agree_rl);

        // A new request is sent every time the dialog is created; nothing is cached.
        getWebHtml();

    }

    private void  getWebHtml(){
        Retrofit retrofit = CommonUtils.buildRetrofit("https://www.domestic-helper.example/api/", context);
        GetWebHtml getWebHtml = retrofit.create(GetWebHtml.class);
        GetWebHtmlParams params = new GetWebHtmlParams();
        params.setType("2"); //注册协议
        // The access key is set before getPostMap so it is part of the posted fields.
        params.initAccesskey();
        Map<String, Object> map = CommonUtils.getPostMap(params);
        Call<BaseResult> call = getWebHtml.getWebHtml(map);
        call.enqueue(new Callback<BaseResult>() {
            @Override
            public void onResponse(Call<BaseResult> call, Response<BaseResult> response) {
                // Uses the three-argument Handle overload, unlike the four-argument form in
                // PayDepositDialog.
                ResultHandler.Handle(context, response.body(), new ResultHandler.OnHandleListener<BaseResult>() {
                    private String content;
                    @Override
                    public void onSuccess(BaseResult result) {
                        Gson gson = new Gson();
                        String htmlData = result.getResult();
                        // The result field holds JSON text. Only its "content" key is read, and
                        // the name must match GetWebHtmlResult's field.
                        GetWebHtmlResult webHtmlResult = gson.fromJson(htmlData, GetWebHtmlResult.class);
                        content = webHtmlResult.getContent();
                        Log.d("okhttp", content);
                        // A null base URL means relative links in the HTML have no base to resolve
                        // against.
                        webView.loadDataWithBaseURL(null,content,"text/html", "utf-8",null);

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

    /**
     * agree is assigned in onCreate, so this must be called after show().
     */
    public void addListener(View.OnClickListener listener){
        agree.setOnClickListener(listener);
    }

    private   interface GetWebHtml{
        @FormUrlEncoded
        @POST("system/getWebHtml")
        Call<BaseResult> getWebHtml(@FieldMap Map<String,Object> map);
    }

    /**
     * Gson decoding target; the field name content is the JSON key it maps from.
     */
    class GetWebHtmlResult{
        private String content;

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }
    }

}
