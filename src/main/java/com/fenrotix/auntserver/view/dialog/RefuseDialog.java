package com.fenrotix.auntserver.view.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.fenrotix.auntserver.R;

/**
 * Asks before refusing an order. The caller's sure listener goes on the OK button and dismisses
 * the dialog itself; cancel only closes.
 */
public class RefuseDialog extends RemindDialog {

    public RefuseDialog(Context context) {
        super(context, "温馨提示", 2);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContent("确定要拒绝这个订单吗？");
    }

    /**
     * Call after show(), when the button exists.
     */
    public void setSure(View.OnClickListener listener) {
        findViewById(R.id.ok_tv).setOnClickListener(listener);
    }
}
