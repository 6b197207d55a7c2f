/*
 * A one-button RemindDialog whose OK tap finishes the activity it was created with.
 */
package com.fenrotix.auntserver.view.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

/**
 * Tells that the withdrawal went through; its button closes the withdrawal screen.
 */
public class CashSuccessDialog extends RemindDialog {

    public CashSuccessDialog(final Context context) {
        super(context, "提现成功", 1);
        setOkTapListener(new OkTapListener() {
            @Override
            public void tabOk(String orderid) {
                // With a non-Activity context, OK closes nothing beyond the dialog's own handling.
                if (context instanceof Activity) {
                    ((Activity) context).finish();
                }
            }

            @Override
            public void tabNo(String orderid) {
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The message is set after super.onCreate, so the parent's layout is already in place.
        setContent("提现申请已提交，请留意微信到账通知");
    }
}
