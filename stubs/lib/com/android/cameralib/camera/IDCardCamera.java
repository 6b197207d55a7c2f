// Stand-in for cameralib IDCardCamera: opens CameraActivity for a picture of the ID card; the result carries the picture's path.
package com.android.cameralib.camera;

import android.content.Intent;
import android.support.v4.app.Fragment;

public class IDCardCamera {
    /** The result code of a delivered picture. */
    static final int RESULT_CODE = 17;
    static final String IMAGE_PATH = "image_path";

    private final Fragment mFragment;

    private IDCardCamera(Fragment fragment) {
        mFragment = fragment;
    }

    public static IDCardCamera create(Fragment fragment) {
        return new IDCardCamera(fragment);
    }

    /** The type comes back as the request code; the flag asks for the camera's own frame, which the stand-in has not. */
    public void openCamera(int type, boolean showFrame) {
        mFragment.startActivityForResult(new Intent(mFragment.getActivity(), CameraActivity.class), type);
    }

    public static String getImagePath(Intent data) {
        return data == null ? null : data.getStringExtra(IMAGE_PATH);
    }
}
