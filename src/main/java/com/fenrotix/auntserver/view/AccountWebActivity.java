/*
 * Hosts a web page whose URL arrives in the "contentid" extra, with JavaScript, DOM storage and a
 * script bridge enabled. getIntentData reads the extras, findViews builds the WebView and loads
 * the page, and initViews creates the loading dialog. When the URL is non-empty, links to the same
 * host stay inside the WebView and other links go to an outside viewer. Each finished same-host
 * page also receives the user id through setUserid. Page scripts can call onPoster to open one of
 * two poster screens.
 */
package com.fenrotix.auntserver.view;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.fenrotix.auntserver.MyApplication;
import com.fenrotix.auntserver.R;
import com.fenrotix.auntserver.Utils.CommonUtils;
import com.fenrotix.auntserver.view.base.BaseActivity;
import com.fenrotix.auntserver.view.dialog.LoadingDialog;

public class AccountWebActivity extends BaseActivity {


    @Override
    protected void getIntentData() {
        super.getIntentData();
        // contentid holds the page URL, not an id: findViews loads it, and the link filter
        // compares every later URL's host against it.
        contentid=getIntent().getStringExtra("contentid");
        contenttype=getIntent().getStringExtra("contenttype");
    }  private WebView web;
    private FrameLayout back;
    private TextView title_name;
    private LoadingDialog dialog;
    private String contentid;
    private String contenttype;

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void findViews(Bundle savedInstanceState) {
        super.findViews(savedInstanceState);
        setContentView(R.layout.activity_web);
        title_name = (TextView) findViewById(R.id.title_name);
        back = (FrameLayout) findViewById(R.id.back);
        web = (WebView) findViewById(R.id.web);
        web.getSettings().setJavaScriptEnabled(true);
        web.getSettings().setDomStorageEnabled(true);
        // Registered under the name JSBrigeInterface, so page scripts call
        // JSBrigeInterface.onPoster(...); only methods marked @JavascriptInterface are reachable
        // from the page.
        web.addJavascriptInterface(new JSBrigeInterface(), "JSBrigeInterface");
        web.loadUrl(contentid);
        if (!CommonUtils.isEmpty(contentid)) {
            web.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Pages of other sites open in the browser, away from the JS bridge.
                    if (CommonUtils.isSameHost(contentid, url)) {
                        // Returning false lets the WebView load the same-host URL itself;
                        // returning true below marks the load as handled here.
                        return false;
                    }
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    return true;
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    // Pages from other hosts get no user id pushed into them.
                    if (!CommonUtils.isSameHost(contentid, url)) {
                        return;
                    }
                    Log.i("mm", "我被执行了 sendInfoToJs");
                    // The id is turned into a string by concatenation, so an id of 42 produces the
                    // script call setUserid('42').
                    sendInfoToJs(MyApplication.getInstance().getId() + "");
                }
            });
        } else {
            // With no URL, only a default chrome client is set, so no link filter or id push is
            // installed.
            web.setWebChromeClient(new WebChromeClient());
        }
        title_name.setText("");
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    @Override
    protected void initViews() {
        super.initViews();
        dialog = new LoadingDialog(this);
        CommonUtils.SaveVisitCount(this, "xiaomi_mall");
    }


    @Override
    protected void onResume() {
        super.onResume();
        if (web != null) {
            web.onResume();
        }
    }

    @Override
    protected void onPause() {
        // Pauses the WebView's pausable work, such as animations, while the screen is hidden;
        // onResume starts it again.
        if (web != null) {
            web.onPause();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The dialog is dismissed if it is showing, and the reference is then dropped.
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog = null;
        }
    }

    /**
     * The WebView calls these methods from its own background thread, not the main thread.
     */
    private class JSBrigeInterface {

        @JavascriptInterface
        public void onPoster(String title, String avataurl, int type) {
            if (type == 1) {
                startActivity(new Intent(AccountWebActivity.this, MinePosterActivity.class)
                        .putExtra("invitation_code", "123")
                        .putExtra("type", "0")
                        .putExtra("title", title)
                        .putExtra("avataUrl", avataurl));
            }else if(type==0){
                startActivity(new Intent(AccountWebActivity.this, NewMinePosterActivity.class)
                        .putExtra("invitation_code", "123")
                        .putExtra("type", "0")
                        .putExtra("title", title)
                        .putExtra("avataUrl", avataurl));
            }
        }

    }


    private void show(boolean show) {
        if (dialog != null) {
            if (show) {
                dialog.show();
            } else {
                dialog.dismiss();
            }
        }
    }

    /**
     * Runs the page's global setUserid function by loading a javascript: URL, with the id wrapped
     * in single quotes as a JS string.
     */
    private void sendInfoToJs(String userId) {
        web.loadUrl("javascript:setUserid('" + userId + "')");
    }

    private  void sendInfoToJsAunt(String AuntId) {
        web.loadUrl("javascript:setAuntId('" + AuntId + "')");
    }


}
