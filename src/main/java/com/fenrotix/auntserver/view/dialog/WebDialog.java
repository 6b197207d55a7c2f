/*
 * Shows HTML text for one service, with a close icon. getLayoutId and findViews bind the WebView
 * and the icon. setWindowParam then wires the icon and starts the request, so it must run after
 * findViews has found both views. The request posts type "1" and the service id to
 * system/getWebHtml. The content field of the result JSON is then loaded into the WebView.
 */
package com.fenrotix.auntserver.view.dialog;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.fenrotix.auntserver.R;
import com.fenrotix.auntserver.Result.BaseResult;
import com.fenrotix.auntserver.Result.ResultHandler;
import com.fenrotix.auntserver.Utils.CommonUtils;
import com.fenrotix.auntserver.params.GetWebHtmlParams;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public class WebDialog extends BaseDialog {

    private String serverid;

    /**
     * Affects only requests started after the call. The one request this dialog sends is started
     * from setWindowParam.
     */
    public void setServerid(String serverid) {
        this.serverid = serverid;
    }

    public WebDialog(Context context, String serverid) {
        super(context, R.style.ShareDialog);
        this.serverid = serverid;
    }

    /**
     * Gson fills content from a JSON field of the same name. If that field is missing, content
     * stays null.
     */
    class GetWebHtmlResult {
        private String content;

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }
    }

    private interface GetWebHtml {
        @FormUrlEncoded
        @POST("system/getWebHtml")
        Call<BaseResult> getWebHtml(@FieldMap Map<String, Object> param);
    }

    private WebView webView;
    private ImageView del;

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_web;
    }

    @Override
    protected void findViews() {
        webView = (WebView) findViewById(R.id.web_wv);
        del = (ImageView) findViewById(R.id.del_iv);
    }

    @Override
    protected void setWindowParam() {
        addListener();
        getWebHtml();
    }

    private void addListener() {
        del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    private void getWebHtml() {
        // A new Retrofit service is built per request, using the context BaseDialog keeps in
        // mContext.
        GetWebHtml getWebHtml = CommonUtils.buildRetrofit("https://www.backend.example/api/", mContext).create(GetWebHtml.class);
        GetWebHtmlParams getWebHtmlParams = new GetWebHtmlParams();
        getWebHtmlParams.setType("1");
        getWebHtmlParams.setRelation_id(serverid);
        getWebHtmlParams.initAccesskey();
        getWebHtml.getWebHtml(CommonUtils.getPostMap(getWebHtmlParams)).enqueue(new Callback<BaseResult>() {
            @Override
            public void onResponse(Call<BaseResult> call, Response<BaseResult> response) {
                ResultHandler.Handle(mContext, response.body(), new ResultHandler.OnHandleListener<BaseResult>() {

                    // Holds the last HTML string received, which the WebView shows.
                    private String content;

                    @Override
                    public void onSuccess(BaseResult result) {
                        // Gson parses result.getResult() as a GetWebHtmlResult, and only its
                        // content field is used.
                        GetWebHtmlResult getWebHtml = new Gson().fromJson(result.getResult(), GetWebHtmlResult.class);
                        content = getWebHtml.getContent();
                        // String.valueOf keeps a null content from throwing and logs the word
                        // "null" instead.
                        Log.d("okhttp", String.valueOf(content));
                        // With a null base URL, the HTML string is loaded directly and decoded as
                        // UTF-8.
                        webView.loadDataWithBaseURL(null,content, "text/html", "utf-8", null);
                    }

                    // Errors, network errors and failed calls are ignored, so in those cases the
                    // WebView just stays empty.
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

            }
        });
    }
}
