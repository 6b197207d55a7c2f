package com.fenrotix.auntserver.Utils;

import android.app.Activity;

/**
 * The picker of UpimageActivity: the same camera, album and crop flow as PhotoPicker.
 */
public class PhotoPicker2 extends PhotoPicker {

    public PhotoPicker2(Activity activity) {
        super(activity);
    }
}
