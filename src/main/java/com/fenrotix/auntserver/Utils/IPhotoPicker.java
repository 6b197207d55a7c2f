/*
 * Declares a photo source that takes a picture with the camera or picks one from the gallery, and
 * hands the result, optionally cropped, to a BitmapListener as a Bitmap or a File according to
 * ReturnType. The host activity's results must be passed to onActivityResult.
 */
package com.fenrotix.auntserver.Utils;

import android.content.Intent;
import android.graphics.Bitmap;

import java.io.File;

/**
 * 调用图库
 */
 public interface IPhotoPicker {
    //返回值类型
    enum ReturnType {
        Bitmap, File
    }
    //调用系统相机
     void cameraPicker();
    //调用系统图片库
     void imagePicker() ;
    //设置为返回图片类型
     void setReturnType(ReturnType returnType);
    //剪裁图片需要重写onActivity方法
     void onActivityResult(int requestCode, int resultCode, Intent data) ;
    interface BitmapListener {
        void getBitmap(Bitmap bitmap);
        void getFile(File file);
    }

    //设置裁剪尺寸
     void cropPhoto(File file, int mWidth, int mHight);

    //设置监听
    // 更改返回类型之后调用来重新获取监听
     void setOnBitmapListener(BitmapListener bitmapListener);
}
