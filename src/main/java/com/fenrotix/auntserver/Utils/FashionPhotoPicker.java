package com.fenrotix.auntserver.Utils;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;

import com.fenrotix.auntserver.Common.Settings;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.UUID;

/**
 * Camera (request code 1) and album (request code 2) picker. The result comes back to the
 * activity or fragment that made it; bg_type tells which image slot is being filled.
 */
public class FashionPhotoPicker {
    private static final int MAX_SIDE = 1280;
    private Activity mActivity;
    private Fragment mFragment;
    private int bg_type;
    private Uri mUri;

    public FashionPhotoPicker(Activity activity) {
        mActivity = activity;
    }

    public FashionPhotoPicker(Fragment fragment) {
        mFragment = fragment;
    }

    private Activity getActivity() {
        return mFragment != null ? mFragment.getActivity() : mActivity;
    }

    private void start(Intent intent, int requestCode) {
        if (mFragment != null) {
            mFragment.startActivityForResult(intent, requestCode);
        } else {
            mActivity.startActivityForResult(intent, requestCode);
        }
    }

    /**
     * The camera writes into a new media entry, kept in getUri().
     */
    public void takePhoto() {
        mUri = getActivity().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, mUri);
        start(intent, 1);
    }

    public void pickCamers() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        start(intent, 2);
    }

    /**
     * Decodes the image sampled down to at most about 1280 px a side and turned upright from its
     * EXIF orientation. type is the request code it came from (1 camera, 2 album); both read alike.
     */
    public Bitmap getBitmapFormUri(Uri uri, int type) throws FileNotFoundException, IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        InputStream in = getActivity().getContentResolver().openInputStream(uri);
        BitmapFactory.decodeStream(in, null, options);
        in.close();
        int sample = 1;
        while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE) {
            sample *= 2;
        }
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        in = getActivity().getContentResolver().openInputStream(uri);
        Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
        in.close();
        if (bitmap != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            in = getActivity().getContentResolver().openInputStream(uri);
            int orientation;
            try {
                orientation = new ExifInterface(in).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            } finally {
                in.close();
            }
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                bitmap = BitmapUtil.rotateBitmap(bitmap, 90);
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                bitmap = BitmapUtil.rotateBitmap(bitmap, 180);
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                bitmap = BitmapUtil.rotateBitmap(bitmap, 270);
            }
        }
        return bitmap;
    }

    /**
     * Saves the bitmap as a JPEG under Settings.TEMP_PATH; null for a null bitmap.
     */
    public File saveBitmapToLocal(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        File file = new File(Settings.TEMP_PATH, UUID.randomUUID() + ".jpg");
        BitmapUtil.saveBitmapToFile(bitmap, file);
        return file;
    }

    public Uri getUri() {
        return mUri;
    }

    public int getBg_type() {
        return bg_type;
    }

    public void setBg_type(int bg_type) {
        this.bg_type = bg_type;
    }
}
