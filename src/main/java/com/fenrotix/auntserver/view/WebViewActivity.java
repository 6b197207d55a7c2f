/*
 * Shows web content picked by the intent's "type" extra. Type 1 loads the URL in "contentid" with
 * JavaScript, DOM storage and a poster bridge enabled. Links on the same host stay in the view,
 * while tel: links and other hosts go to outside apps. When a same-host page finishes loading, the
 * app's id is passed into the page's setUserid and setAuntId functions. Types 2, 4, 5 and 23 post
 * the type to system/getWebHtml and show the returned content: as a URL for 23, as inline HTML for
 * the others. initViews relies on getIntentData having already filled type and title_str.
 */
package com.fenrotix.auntserver.view;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.fenrotix.auntserver.MyApplication;
import com.fenrotix.auntserver.R;
import com.fenrotix.auntserver.Result.BaseResult;
import com.fenrotix.auntserver.Result.ResultHandler;
import com.fenrotix.auntserver.Utils.CommonUtils;
import com.fenrotix.auntserver.Utils.injects.ContentView;
import com.fenrotix.auntserver.Utils.injects.ViewById;
import com.fenrotix.auntserver.params.GetWebHtmlParams;
import com.fenrotix.auntserver.view.base.BaseInjectActivity;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * 显示网页信息
 */
@ContentView(R.layout.webview_activity)
public class WebViewActivity extends BaseInjectActivity {

    @ViewById(R.id.web_view)
    private WebView webView;

    /**
     * Holds the page URL for type 1 and is the host reference for every isSameHost check; the
     * server-fetched types never read it.
     */
    private String contentid;
    /**
     * getIntentData overwrites this with the "title" extra, which can be null; TextUtils.isEmpty
     * treats null and empty the same.
     */
    private String title_str = "";
    @ViewById(R.id.back)
    private FrameLayout back;

    @ViewById(R.id.titlename)
    private TextView titlename;
    @ViewById(R.id.title)
    private RelativeLayout rl_title;
    /**
     * Defaults to 0 when the extra is absent, which matches no case, so only the chrome client and
     * JavaScript setting below are applied.
     */
    private int type;
    @ViewById(R.id.fl_back)
    private FrameLayout fl_back;

    @Override
    protected void findViews(Bundle savedInstanceState) {
        super.findViews(savedInstanceState);
        // From API 21, lets a secure page load subresources over plain HTTP; older versions have
        // no such setting.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Forwards the activity's pause to the WebView so page processing pauses while hidden;
        // onResume below reverses it.
        webView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        webView.onResume();
    }

    @Override
    protected void getIntentData() {
        super.getIntentData();
        contentid = getIntent().getStringExtra("contentid");
        type = getIntent().getIntExtra("type", 0);
        title_str = getIntent().getStringExtra("title");
    }

    @Override
    protected void initViews() {
        // A supplied title switches to the titled header, whose fl_back closes the activity, and
        // hides the other back view.
        if (!TextUtils.isEmpty(title_str)) {
            rl_title.setVisibility(View.VISIBLE);
            back.setVisibility(View.GONE);
            titlename.setText(title_str);
            fl_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
        super.initViews();
        switch (type) {
            case 1:
                webView.getSettings().setJavaScriptEnabled(true);
                webView.getSettings().setDomStorageEnabled(true);
                // Page scripts reach the bridge under the name JSBrigeInterface; only its
                // @JavascriptInterface methods are callable.
                webView.addJavascriptInterface(new JSBrigeInterface(), "JSBrigeInterface");
                CommonUtils.SaveVisitCount(this,"bill_detail");
                webView.loadUrl(contentid);
                //重写WebViewClient
                webView.setWebViewClient(new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        if (url.startsWith("tel:")) {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            startActivity(intent);
                        } else if (CommonUtils.isSameHost(contentid, url))
                            view.loadUrl(url);
                        else
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                        return true;
                    }

                    @Override
                    public void onPageFinished(WebView view, String url) {
                        super.onPageFinished(view, url);
                        // Pages on other hosts never receive the id.
                        if (!CommonUtils.isSameHost(contentid, url)) {
                            return;
                        }
                        Log.i("mm","我被执行了 sendInfoToJs"+MyApplication.getInstance().getId());
                        sendInfoToJs("" + MyApplication.getInstance().getId());
                        sendInfoToJsAunt("" + MyApplication.getInstance().getId());
                    }
                });
                break;
            case 23:
            case 2:
            case 4:
            case 5:
                getWebHtml(type);
                break;
        }

        // Type 23 gets a plain WebViewClient so the fetched URL and its links load inside the
        // view. For type 1 the else branch also runs, adding a WebChromeClient and keeping the
        // custom WebViewClient set above.
        if (type == 23) {
            webView.setWebViewClient(new WebViewClient());
        } else {
            webView.setWebChromeClient(new WebChromeClient());
            //设置JavaScript可用
            webView.getSettings().setJavaScriptEnabled(true);
        }
    }



    private void sendInfoToJs(String id) {
        // Runs the page's setUserid function with the id in single quotes; nothing happens if the
        // page does not define it.
        webView.loadUrl("javascript:setUserid('" + id + "')");
    }
    private void sendInfoToJsAunt(String id) {
        webView.loadUrl("javascript:setAuntId('" + id + "')");
    }

    @Override
    protected boolean needRequestPermissions() {
        return false;
    }

    /**
     * posterType 1 opens MinePosterActivity and 0 opens NewMinePosterActivity; any other value is
     * ignored. Both receive the title and avatar URL as extras.
     */
    private class JSBrigeInterface {
        @JavascriptInterface
//        title 海报标题和  avataUrl用户头像
        public void onPoster(String title,String avataUrl,int posterType) {
            Log.i("kk",posterType+"-----------------");
            if (posterType==1){
                startActivity(new Intent(WebViewActivity.this,MinePosterActivity.class).putExtra("invitation_code", "123").putExtra("type","0").putExtra("title",title) .putExtra("avataUrl",avataUrl));
            }else if (posterType==0){
                startActivity(new Intent(WebViewActivity.this,NewMinePosterActivity.class).putExtra("invitation_code", "123").putExtra("type","0").putExtra("title",title) .putExtra("avataUrl",avataUrl));
            }
        }
    }

    /**
     * Sends the type as a string form field, together with whatever initAccesskey sets, flattened
     * by getPostMap into the POST body. The response is handled asynchronously.
     */
    private void getWebHtml(final int type) {
        Retrofit retrofit = CommonUtils.buildRetrofit("https://www.homeservice.example/api/", this);
        GetWebHtml getWebHtml = retrofit.create(GetWebHtml.class);
        GetWebHtmlParams params = new GetWebHtmlParams();
        params.setType("" + type);
        params.initAccesskey();
        Map<String, Object> map = CommonUtils.getPostMap(params);
        Call<BaseResult> call = getWebHtml.getWebHtml(map);
        call.enqueue(new Callback<BaseResult>() {
            @Override
            public void onResponse(Call<BaseResult> call, Response<BaseResult> response) {
                // The network-error and error callbacks are empty, so those outcomes leave the
                // view unchanged.
                ResultHandler.Handle(WebViewActivity.this, response.body(), new ResultHandler.OnHandleListener<BaseResult>() {
                    private String content;

                    @Override
                    public void onNetError() {

                    }

                    @Override
                    public void onError(String errcode, String msg) {

                    }

                    @Override
                    public void onSuccess(BaseResult result) {
                        // The result string is parsed as JSON into GetWebHtmlResult. Type 23
                        // treats content as a URL to load; other types render it as HTML with a
                        // null base URL.
                        content = new Gson().fromJson(result.getResult(), GetWebHtmlResult.class).getContent();
                        if (type == 23) {
                            webView.loadUrl(content);
                        } else {
                            webView.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
                        }

                    }
                });
            }

            @Override
            public void onFailure(Call<BaseResult> call, Throwable t) {
                // Reached only on transport failure; a received response goes through
                // ResultHandler instead.
                Toast.makeText(WebViewActivity.this, "网络请求失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Retrofit builds this interface; the relative path is resolved against the base URL passed to
     * buildRetrofit.
     */
    private interface GetWebHtml {
        @POST("system/getWebHtml")
        @FormUrlEncoded
        Call<BaseResult> getWebHtml(@FieldMap Map<String, Object> map);
    }

    /**
     * Gson fills this by field name, so content must match the JSON key in the result.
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

}
