// Stand-in for ImgSel (yuyh) ImageLoader: how the picker draws a picture (the app gives its own).
package com.yuyh.library.imgsel;

import android.content.Context;
import android.widget.ImageView;

public interface ImageLoader {
    void displayImage(Context context, String path, ImageView imageView);
}
