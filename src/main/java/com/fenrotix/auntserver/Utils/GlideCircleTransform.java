/*
 * Glide transformation that crops the centre square of an image, paints it as a filled circle
 * through a bitmap shader, and can add a ring border. Its cache id includes the border settings,
 * so each border style is cached apart.
 */
package com.fenrotix.auntserver.Utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * Glide transformation: crops the image to a circle, with an optional border.
 */
public class GlideCircleTransform extends BitmapTransformation {
    /**
     * Border width already converted to pixels; 0 means no border.
     */
    private final float mBorderWidth;
    private final int mBorderColor;

    public GlideCircleTransform(Context context) {
        this(context, 0, 0);
    }

    /**
     * borderWidth in dp.
     */
    public GlideCircleTransform(Context context, int borderWidth, int borderColor) {
        super(context);
        // The dp argument becomes pixels here, so a width of 2 at density 3 gives 6 px.
        mBorderWidth = DensityUtils.dp2px(context, borderWidth);
        mBorderColor = borderColor;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        // Takes the centre square of the shorter side: a 200x100 image gives size 100 at x 50, y
        // 0.
        int size = Math.min(toTransform.getWidth(), toTransform.getHeight());
        int x = (toTransform.getWidth() - size) / 2;
        int y = (toTransform.getHeight() - size) / 2;
        Bitmap squared = Bitmap.createBitmap(toTransform, x, y, size, size);
        // Reuses a bitmap from Glide's pool when one of this size and config is free, and creates
        // one otherwise.
        Bitmap result = pool.get(size, size, Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The shader paints the square's pixels inside whatever shape is drawn, here the circle
        // filling the output.
        paint.setShader(new BitmapShader(squared, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
        float r = size / 2f;
        canvas.drawCircle(r, r, r, paint);
        if (mBorderWidth > 0) {
            Paint border = new Paint(Paint.ANTI_ALIAS_FLAG);
            border.setStyle(Paint.Style.STROKE);
            border.setColor(mBorderColor);
            border.setStrokeWidth(mBorderWidth);
            // A stroke is centred on its path, so the radius is reduced by half the width to keep
            // the whole ring inside the bitmap.
            canvas.drawCircle(r, r, r - mBorderWidth / 2, border);
        }
        return result;
    }

    @Override
    public String getId() {
        // The id joins the class name, border width and colour, so transforms with different
        // borders never share a cached result.
        return getClass().getName() + mBorderWidth + "_" + mBorderColor;
    }
}
