package com.fenrotix.auntserver.view.dialog;

import android.content.Context;
import android.os.Bundle;

/**
 * The paid notice after a service fee payment, with its own title; like PayResultDialog it opens
 * the order detail or closes the host.
 */
public class StartOrderDialog extends PayResultDialog {
    private String title;

    public StartOrderDialog(Context context, String orderid, String title) {
        super(context, orderid);
        this.title = title;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(title);
    }
}
