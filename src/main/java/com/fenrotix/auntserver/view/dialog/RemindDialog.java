/*
 * Confirm dialog with a title, an optional detail line and OK/Cancel buttons. type chooses which
 * buttons show, and orderid is handed back through OkTapListener. OK dismisses first and then
 * notifies; Cancel notifies first and then dismisses. Most setters guard against views that are
 * not yet created. setContent, setOkText and setCancleText have no such guard, so they need
 * onCreate to have run.
 */
package com.fenrotix.auntserver.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.fenrotix.auntserver.R;

/**
 * 提示对话框，有确认，有取消
 */

public class RemindDialog extends Dialog {

    private final Context context;
    private String title;

    public OkTapListener okTapListener;
    private TextView ok;
    private TextView cancel;
    private TextView title_tv;
    /**
     * 1 hides Cancel, 2 shows both. Any other value, including the default 0, leaves the layout's
     * own visibility.
     */
    private int type; //默认有两个按钮
    private TextView detail_tv;
    private String orderid;
    // 设置按钮显示的文字颜色
    public void setOkTextColor(int mColor) {
        if (ok != null) {
            ok.setTextColor(mColor);
        }
    }
    public void setHiddenTitle(){
        if (title_tv != null) {
            title_tv.setVisibility(View.GONE);
        }
    }

    public void setOkTapListener(OkTapListener okTapListener) {
        this.okTapListener = okTapListener;
    }

    public RemindDialog(Context context,String title) {
        super(context, R.style.dim_dialog);
        this.context = context;
        this.title = title;
    }

    public RemindDialog(Context context,String title,int type) {
        super(context, R.style.dim_dialog);
        this.context = context;
        this.title = title;
        this.type = type;
    }

    public RemindDialog(Context context,String title,int type,String orderid) {
        super(context, R.style.dim_dialog);
        this.context = context;
        this.title = title;
        this.type = type;
        this.orderid = orderid;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_remind);
        ok = (TextView) findViewById(R.id.ok_tv);
        cancel = (TextView) findViewById(R.id.cancel_tv);
        title_tv = (TextView) findViewById(R.id.title_tv);
        detail_tv = (TextView)findViewById(R.id.detail_tv);
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        Window window = getWindow();

        window.getDecorView().setPadding(0, 0, 0, 0);
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);

        title_tv.setText(title);

        // Example: new RemindDialog(ctx, "Delete?", 1) shows only OK.
        if (type == 1){
            cancel.setVisibility(View.GONE);
        } else if (type == 2){
            cancel.setVisibility(View.VISIBLE);
            ok.setVisibility(View.VISIBLE);
        }

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is already dismissed when tabOk runs, so the callback can open
                // another dialog without stacking.
                dismiss();
                if (okTapListener != null) {
                    okTapListener.tabOk(orderid);
                }
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (okTapListener != null) {
                    okTapListener.tabNo(orderid);
                }
                dismiss();
            }
        });
    }

    /**
     * Before onCreate this does nothing, and the constructor title still applies.
     */
    public void setTitle(String str){
        if (title_tv != null) {
            title_tv.setText(str);
        }
    }

    public void setContent(String content){
        // null is ignored, but an empty string clears the detail text.
        if (content != null){
            detail_tv.setText(content);
        }
    }

    public void setOkText(String text) {
        // null or "" keeps the layout's default label.
        if (!TextUtils.isEmpty(text)) {
            ok.setText(text);
        }
    }

    public void setCancleText(String text) {
        if (!TextUtils.isEmpty(text)) {
            cancel.setText(text);
        }
    }

    /**
     * Passing null unboxes and throws once title_tv exists.
     */
    public void setTitleIsVisiable(Boolean isShow) {
        if (title_tv != null) {
            if (isShow) {
                title_tv.setVisibility(View.VISIBLE);
            } else {
                title_tv.setVisibility(View.GONE);
            }
        }
    }

    public interface OkTapListener {
        void tabOk(String orderid);

        void tabNo(String orderid);
    }

}
