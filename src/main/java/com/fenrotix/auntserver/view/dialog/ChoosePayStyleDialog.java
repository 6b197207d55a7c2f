/*
 * Bottom-anchored dialog that offers two payment choices and a cancel button for one
 * OrderDetailValue. onCreate sizes and positions the window, sets the dialog_anim window animation
 * and routes all three buttons to onClick. onClick passes the order to the matching ChooseListener
 * method and then dismisses the dialog.
 */
package com.fenrotix.auntserver.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.fenrotix.auntserver.Common.Settings;
import com.fenrotix.auntserver.Data.Model.OrderDetailValue;
import com.fenrotix.auntserver.R;
import com.fenrotix.auntserver.Utils.ChooseListener;
import com.fenrotix.auntserver.Utils.DensityUtils;

/**
 * 底部弹出的支付方式选择框
 */

public class ChoosePayStyleDialog extends Dialog implements View.OnClickListener {

    private TextView mCamera = null;
    private TextView mGallery = null;
    private TextView mCancel = null;
    /**
     * Optional; when it is null the payment buttons only dismiss the dialog.
     */
    private ChooseListener chooseListener = null;

    public void setChooseListener(ChooseListener chooseListener) {
        this.chooseListener = chooseListener;
    }

    /**
     * Order passed to the listener; it is null when the one-argument constructor is used.
     */
    private OrderDetailValue data;

    public ChoosePayStyleDialog(Context context) {
        super(context, R.style.dim_dialog);
    }

    public ChoosePayStyleDialog(Context context,OrderDetailValue data) {
        super(context, R.style.dim_dialog);
        this.data = data;
    }

    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.choose_pay_style);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.gravity = Gravity.BOTTOM;
        // Width is the stored display width minus 20 dp; e.g. with DISPLAY_WIDTH 1080 and
        // dp2px(20) returning 60, the window is 1020 px wide.
        params.width = Settings.DISPLAY_WIDTH - DensityUtils.dp2px(getContext(), 20);
        // With BOTTOM gravity, y is an offset up from the bottom edge, so the dialog sits 10 dp
        // above it.
        params.y = DensityUtils.dp2px(getContext(), 10);
        onWindowAttributesChanged(params);
        getWindow().setWindowAnimations(R.style.dialog_anim);    //添加动画

        mCamera = (TextView) findViewById(R.id.camera);
        mGallery = (TextView) findViewById(R.id.gallery);
        mCancel = (TextView) findViewById(R.id.cancel);
        mCamera.setOnClickListener(this);
        mGallery.setOnClickListener(this);
        mCancel.setOnClickListener(this);
    }

    public TextView getmCamera() {
        return mCamera;
    }

    public TextView getmGallery() {
        return mGallery;
    }

    @Override
    public void onClick(View v) {
        // The camera view triggers choose_wx and the gallery view triggers choose_zhifubao, each
        // with the stored order; every matched branch then dismisses the dialog.
        switch (v.getId()) {
            case R.id.camera: {
                if (chooseListener != null) {
                    chooseListener.choose_wx(data);
                }
                dismiss();
                break;
            }
            case R.id.gallery: {
                if (chooseListener != null) {
                    chooseListener.choose_zhifubao(data);
                }
                dismiss();
                break;
            }
            case R.id.cancel: {
                dismiss();
                break;
            }
            default:
                break;
        }
    }
}
