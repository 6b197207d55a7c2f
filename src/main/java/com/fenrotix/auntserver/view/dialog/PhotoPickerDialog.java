/*
 * Bottom sheet offering camera, gallery or cancel. The first two call the IPhotoPicker passed in
 * and then close; cancel only closes. Only the two-argument constructor sets a picker and the
 * photodialog style. The one-argument form uses dim_dialog and leaves mPhotoPicker null.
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
import com.fenrotix.auntserver.R;
import com.fenrotix.auntserver.Utils.DensityUtils;
import com.fenrotix.auntserver.Utils.IPhotoPicker;

/**
 * 图片获取对话框
 */

public class PhotoPickerDialog extends Dialog implements View.OnClickListener {
    private TextView mCamera = null;
    private TextView mGallery = null;
    private TextView mCancel = null;
    private IPhotoPicker mPhotoPicker = null;
    private Context context;

    public PhotoPickerDialog(Context context) {
        super(context, R.style.dim_dialog);
    }

    public PhotoPickerDialog(Context context, IPhotoPicker photoPicker) {
        super(context, R.style.photodialog);
        this.mPhotoPicker = photoPicker;
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.photopicker_layout);

        //reset location
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.gravity = Gravity.BOTTOM;
        // Width is the display width minus 20dp. For example, a 1080px display at density 3 gives
        // 1080 - 60 = 1020px.
        layoutParams.width = Settings.DISPLAY_WIDTH - DensityUtils.dp2px(getContext(), 20);
        // With BOTTOM gravity, y is the gap above the bottom edge, here 10dp.
        layoutParams.y = DensityUtils.dp2px(getContext(), 10);
        // Pushes the changed params to the window, the same effect as getWindow().setAttributes.
        onWindowAttributesChanged(layoutParams);

        getWindow().setWindowAnimations(R.style.dialog_anim);

        mCamera = (TextView) findViewById(R.id.camera);
        mGallery = (TextView) findViewById(R.id.gallery);
        mCancel = (TextView) findViewById(R.id.cancel);

        mCamera.setOnClickListener(this);
        mGallery.setOnClickListener(this);
        mCancel.setOnClickListener(this);

    }

    /**
     * These getters return null until onCreate has run.
     */
    public TextView getmCamera() {
        return mCamera;
    }

    public TextView getmGallery() {
        return mGallery;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.camera:
                mPhotoPicker.cameraPicker();
                dismiss();
                break;
            case R.id.gallery:
                mPhotoPicker.imagePicker();
                dismiss();
                break;
            case R.id.cancel:
                dismiss();
                break;
        }
    }
}
