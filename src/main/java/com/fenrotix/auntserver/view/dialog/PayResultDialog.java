/*
 * Post-payment dialog with two buttons. Both finish the host activity, which must be a
 * BaseActivity, and then close the dialog. The OK button first opens OrderDetialActivity with the
 * order id from the constructor. The window is full width with zero decor padding and wraps its
 * content in height. setTitle writes to title_tv, which only exists after onCreate, so it must be
 * called after show().
 */
package com.fenrotix.auntserver.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.fenrotix.auntserver.R;
import com.fenrotix.auntserver.view.base.BaseActivity;
import com.fenrotix.auntserver.view.company.OrderDetialActivity;

/**
 * 支付成功，点击跳转到查看详情
 */
public class PayResultDialog extends Dialog {
    private final Context context;
    private TextView ok;
    private TextView cancel;
    private TextView title_tv;
    private String orderid;

    public PayResultDialog(Context context,String orderid) {
        super(context, R.style.dim_dialog);
        this.context = context;
        this.orderid = orderid;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_payresult);
        ok = (TextView) findViewById(R.id.ok_tv);
        cancel = (TextView) findViewById(R.id.cancel_tv);
        title_tv = (TextView) findViewById(R.id.title_tv);
        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();

        // Removes the decor view's padding so the MATCH_PARENT width reaches the screen edges.
        window.getDecorView().setPadding(0, 0, 0, 0);
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The order id travels as the "orderid" extra. The host activity is finished
                // afterwards, so Back from the detail screen skips it.
                context.startActivity(new Intent(context, OrderDetialActivity.class).putExtra("orderid",orderid));
                ((BaseActivity)context).finish();
                dismiss();
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((BaseActivity)context).finish();
                dismiss();
            }
        });
    }

    /**
     * title_tv is null until onCreate runs, so calling this before show() throws.
     */
    public void setTitle(String str){
        title_tv.setText(str);
    }
}
