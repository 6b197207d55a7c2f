/*
 * Asks the user to confirm a change for one aunt id. It shows a title, optional detail text and
 * one or two buttons. OK closes the dialog and, if a listener is set, passes the stored id to
 * ComTapOkListenr.singeleTabOk. Cancel only closes the dialog.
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
import com.fenrotix.auntserver.view.comInterface.ComTapOkListenr;

public class UpdateUserInfoDialog extends Dialog {

    private final Context context;
    private String title;
    private int type;
    private TextView title_tv;
    private TextView detail_tv;
    private TextView ok;
    private TextView cancel;
    private String auntid;

    /**
     * Can be called before or after the dialog is shown, because the OK handler reads the field at
     * click time.
     */
    public void setComTabOkListener(ComTapOkListenr callback) {
        this.comTapOkListenr = callback;
    }

    /**
     * When this is null, OK just closes the dialog.
     */
    public ComTapOkListenr comTapOkListenr;

    public UpdateUserInfoDialog(Context context, String title) {
        super(context, R.style.dim_dialog);
        this.context = context;
        this.title = title;
    }

    public UpdateUserInfoDialog(Context context, String title, int type) {
        super(context, R.style.dim_dialog);
        this.context = context;
        this.title = title;
        this.type = type;
    }

    /**
     * Only this constructor stores auntid. The other constructors leave it null, and OK then
     * passes null to the listener.
     */
    public UpdateUserInfoDialog(Context context, String title, int type, String auntid) {
        super(context, R.style.dim_dialog);
        this.context = context;
        this.title = title;
        this.type = type;
        this.auntid = auntid;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_update);
        ok = (TextView) findViewById(R.id.ok_tv);
        cancel = (TextView) findViewById(R.id.cancel_tv);
        title_tv = (TextView) findViewById(R.id.title_tv);
        detail_tv = (TextView) findViewById(R.id.detail_tv);
        //获取dialog,布局参数
        WindowManager.LayoutParams lp = this.getWindow().getAttributes();
        Window window1 = this.getWindow();
        // Zero decor padding with MATCH_PARENT width makes the dialog fill the screen width, while
        // its height follows the content.
        window1.getDecorView().setPadding(0, 0, 0, 0);
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window1.setAttributes(lp);


        title_tv.setText(title);
        //dialog的点击事件设置
        if (type == 1) {//只有一个按钮
            cancel.setVisibility(View.GONE);//不显示取消按钮
        } else if (type == 2) {//两个按钮都有
            cancel.setVisibility(View.VISIBLE);//显示取消按钮
            ok.setVisibility(View.VISIBLE);//确定按钮
        }
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes before calling back, so the listener runs after the dialog is gone.
                dismiss();
                if (comTapOkListenr != null) {
                    comTapOkListenr.singeleTabOk(auntid);
                }

            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }


    /**
     * 设置标题
     */
    public void  setTitle(String title) {
        // Ignored until onCreate has created title_tv.
        if (title_tv != null) {
            this.title_tv.setText(title);
        }
    }

    /**
     * 设置内容
     */
    public void setContent(String content) {
        // Only the content is checked here, not the view. detail_tv is assigned in onCreate, so
        // call this after the dialog is shown. Null content keeps the previous text.
        if (content != null) {
            detail_tv.setText(content);
        }
    }

    /**
     * 设置确定按钮文字
     *
     * @param okText 确定文字
     */
    public void setOkText(String okText) {
        // ok is assigned in onCreate, so this must run after the dialog is shown. Null or empty
        // text keeps the layout's label.
        if (!TextUtils.isEmpty(okText))
        this.ok.setText(okText);
    }

    /**
     * 设置取消按钮文字
     *
     * @param cancleText 取消文字
     */
    public void setCancleText(String cancleText) {
        if (!TextUtils.isEmpty(cancleText))
        this.cancel.setText(cancleText);
    }
}
