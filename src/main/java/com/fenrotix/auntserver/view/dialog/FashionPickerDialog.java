/*
 * Shows a sheet at the bottom of the screen with camera, gallery and cancel options and passes the
 * choice to a FashionPhotoPicker. onCreate sets the window width to the display width minus 20 dp,
 * raises the window 10 dp from the bottom and applies the dialog animation. It then sends clicks
 * on all three buttons to the dialog's own onClick. Every button closes the dialog after its
 * action.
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
import com.fenrotix.auntserver.Utils.FashionPhotoPicker;

public class FashionPickerDialog extends Dialog implements View.OnClickListener{
    private TextView mCamera=null;
    private TextView mGallery=null;
    private TextView mCancel=null;

    private FashionPhotoPicker mPhotoPicker=null;
    private Context context;
    /**
     * This constructor stores no picker; only the constructor that takes a FashionPhotoPicker
     * supplies the object the camera and gallery buttons call.
     */
    public FashionPickerDialog(Context context){
        super(context, R.style.dim_dialog);
    }
    public FashionPickerDialog(Context context, FashionPhotoPicker pikcer){
        super(context, R.style.photodialog);
        mPhotoPicker=pikcer;
        this.context=context;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photopicker_layout);
        WindowManager.LayoutParams layoutParams=getWindow().getAttributes();
        layoutParams.gravity= Gravity.BOTTOM;
        // For example, if DISPLAY_WIDTH is 1080 and dp2px turns 20 dp into 60 px, the window is
        // 1020 px wide. Because gravity is BOTTOM, y then moves the window up from the bottom
        // edge.
        layoutParams.width=Settings.DISPLAY_WIDTH- DensityUtils.dp2px(getContext(),20);
        layoutParams.y=DensityUtils.dp2px(getContext(),10);
        onWindowAttributesChanged(layoutParams);
        getWindow().setWindowAnimations(R.style.dialog_anim);

        mCamera=findViewById(R.id.camera);
        mGallery=findViewById(R.id.gallery);
        mCancel=findViewById(R.id.cancel);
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
        // The gallery button calls pickCamers on the picker, and the camera button calls
        // takePhoto.
        switch (v.getId()){
            case R.id.camera:
                mPhotoPicker.takePhoto();
                dismiss();
                break;
            case R.id.gallery:
                mPhotoPicker.pickCamers();
                dismiss();
                break;
            case R.id.cancel:
                dismiss();
                break;
        }
    }
}
