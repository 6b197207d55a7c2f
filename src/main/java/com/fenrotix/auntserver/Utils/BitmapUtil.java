/*
 * Static helpers that load, turn and save bitmaps on disk, with no shared state between calls; a
 * typical path decodes a scaled-down photo, rotates it, then writes it back as JPEG.
 */
package com.fenrotix.auntserver.Utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtil {

    /**
     * Decodes the file, sampled down to about width x height; 0 for either keeps the full size.
     */
    public static Bitmap getBitmapFromFile(File file, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        if (width > 0 && height > 0) {
            // A bounds-only decode fills outWidth and outHeight without allocating any pixels.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(file.getAbsolutePath(), options);
            int sample = 1;
            // The sample doubles while the halved image still meets both targets; for example
            // 4000x3000 with a target of 1000x750 stops at 4 and decodes 1000x750, never smaller
            // than the target.
            while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
                sample *= 2;
            }
            options.inSampleSize = sample;
            options.inJustDecodeBounds = false;
        }
        return BitmapFactory.decodeFile(file.getAbsolutePath(), options);
    }

    /**
     * Turns the bitmap clockwise by degree.
     */
    public static Bitmap rotateBitmap(Bitmap bitmap, int degree) {
        if (bitmap == null || degree % 360 == 0) {
            // Multiples of 360 hand back the same instance, not a copy.
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * Writes the bitmap to file as a quality-100 JPEG.
     */
    public static void saveBitmapToFile(Bitmap bitmap, File file) {
        FileOutputStream os = null;
        boolean saved = false;
        try {
            file.getParentFile().mkdirs();
            os = new FileOutputStream(file);
            boolean compressed = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
            os.flush();
            saved = compressed;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    saved = false;
                    e.printStackTrace();
                }
            }
        }
        // saved is true only when compress reported success and the stream closed without error;
        // any other outcome deletes the partly written file.
        if (!saved) {
            file.delete();
        }
    }
}
