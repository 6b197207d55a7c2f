/*
 * Bottom sheet offering camera, gallery or cancel for choosing a photo. When built with a
 * FashionPhotoPicker and a PickerInterface, the camera choice calls openCameraPicker with the
 * picker's bg_type and the gallery choice calls the picker's pickCamers. Every choice then
 * dismisses the sheet.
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

public class NewPickerDialog extends Dialog implements View.OnClickListener {
    private TextView mCamera = null;
    private TextView mGallery = null;
    private TextView mCancel = null;
    private FashionPhotoPicker mPhotoPicker = null;
    private  Context context;
    /**
     * Called only for the camera button; the gallery button goes to mPhotoPicker directly.
     */
    private  PickerInterface pickerInterface;
    public interface  PickerInterface{
        void openCameraPicker(int bg_type);
        void openImagePicker(int bg_type);
    }
    /**
     * Leaves mPhotoPicker and pickerInterface null and uses dim_dialog instead of photodialog. The
     * camera and gallery buttons then only dismiss.
     */
    public NewPickerDialog(Context context) {
        super(context, R.style.dim_dialog);
    }

    public NewPickerDialog(Context context, FashionPhotoPicker photoPicker,PickerInterface pickerInterface) {
        super(context, R.style.photodialog);
        mPhotoPicker = photoPicker;
        this.context=context;
        this.pickerInterface=pickerInterface;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photopicker_n_layout);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.gravity = Gravity.BOTTOM;
        // Width is the display width less 20dp; if dp2px gives 60px for 20dp, a 1080px display
        // yields a 1020px sheet.
        lp.width = Settings.DISPLAY_WIDTH - DensityUtils.dp2px(getContext(), 20.0F);
        // With bottom gravity, y lifts the sheet 10dp above the screen's bottom edge.
        lp.y = DensityUtils.dp2px(getContext(), 10.0F);
        // The edited attributes reach the window through this callback rather than through
        // setAttributes.
        onWindowAttributesChanged(lp);
        getWindow().setWindowAnimations(R.style.dialog_anim);

        mCamera = (TextView) findViewById(R.id.camera);
        mGallery = (TextView) findViewById(R.id.gallery);
        mCancel = (TextView) findViewById(R.id.cancel);

        mCamera.setOnClickListener(this);
        mGallery.setOnClickListener(this);
        mCancel.setOnClickListener(this);

    }

    /**
     * Null until onCreate has bound the views.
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

                // The check is on mPhotoPicker, not pickerInterface; the three-argument
                // constructor sets both together.
                if (mPhotoPicker != null) {
                    pickerInterface.openCameraPicker(mPhotoPicker.getBg_type());
                }
                // Dismissal follows in each branch whether or not a picker ran.
                dismiss();
                break;
            case R.id.gallery:
                if (mPhotoPicker != null) {
                    mPhotoPicker.pickCamers();
                }
                dismiss();
                break;
            case R.id.cancel:
                dismiss();
                break;
            default:
                break;
        }
    }
}
