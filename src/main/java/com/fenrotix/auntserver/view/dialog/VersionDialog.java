/*
 * Announces a new app version. Release notes given as HTML are rendered in a WebView. OK opens
 * this app's store page through a market URI. Cancel either quits the app or just closes the
 * dialog, depending on versiontype. OK leaves the dialog open.
 */
package com.fenrotix.auntserver.view.dialog;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.fenrotix.auntserver.MyApplication;
import com.fenrotix.auntserver.R;
import com.fenrotix.auntserver.Utils.CommonUtils;

public class VersionDialog extends Dialog {

    private final Context context;
    private String downloadurl;
    private int versiontype;
    private String newcontent;
    private TextView title_tv;
    private TextView ok;
    private TextView cancel;
    /**
     * WebView that renders newcontent as HTML.
     */
    private WebView detail_tv;

    public VersionDialog(Context context, String downloadurl, String newcontent, int versiontype) {
        super(context, R.style.dim_dialog);
        this.context = context;
        this.downloadurl = downloadurl;
        this.newcontent = newcontent;
        this.versiontype = versiontype;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_version);
        ok = (TextView) findViewById(R.id.ok_tv);
        cancel = (TextView) findViewById(R.id.cancel_tv);
        title_tv = (TextView) findViewById(R.id.title_tv);
        detail_tv = (WebView) findViewById(R.id.detail_tv);
        //获取dialog,布局参数
        WindowManager.LayoutParams lp = this.getWindow().getAttributes();
        Window window1 = this.getWindow();
        window1.getDecorView().setPadding(0, 0, 0, 0);
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window1.setAttributes(lp);


        title_tv.setText("发现新版本");
        // Empty notes leave the WebView blank. The clients and JavaScript are set up only when
        // there is content to show.
        if (!CommonUtils.isEmpty(newcontent)) {
            detail_tv.setWebChromeClient(new WebChromeClient());
            detail_tv.setWebViewClient(new WebViewClient());
            WebSettings webSettings = detail_tv.getSettings();
            webSettings.setJavaScriptEnabled(true);
            // A null base URL loads the string directly as an HTML page, decoded as UTF-8.
            detail_tv.loadDataWithBaseURL(null, newcontent, "text/html", "utf-8", null);
        }
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The package name is fixed here, so the link always points to this app whatever
                // context is passed.
                goToMarket(context, "com.fenrotix.auntserver");
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeApp();
            }
        });
    }

    /**
     * 强制更新时退出应用，否则关闭对话框
     */
    public void closeApp() {
        // versiontype 1 quits through MyApplication's finish. Any other value only dismisses the
        // dialog.
        if (versiontype == 1) {
            MyApplication.getInstance().finish();
        } else {
            dismiss();
        }
    }

    /**
     * 具体应用市场跳转:需传入包名
     *
     * @param context
     * @param packageName
     */
    public static void goToMarket(Context context, String packageName) {
        Uri uri = Uri.parse("market://details?id=" + packageName);
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        try {
            context.startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }


    /**
     * 设置标题
     */
    public void setTitle(String title) {
        // title_tv exists only after onCreate, and onCreate writes its own title. A change made
        // here must therefore come after the dialog is shown.
        this.title_tv.setText(title);
    }

}
