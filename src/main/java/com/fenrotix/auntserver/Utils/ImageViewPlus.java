/*
 * Draws an ImageView clipped to a circle whose diameter is the view's shorter side, centred in the
 * view.
 */
package com.fenrotix.auntserver.Utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * An ImageView shown as a circle (avatars, logos).
 */
public class ImageViewPlus extends AppCompatImageView {
    /**
     * Clip path, rebuilt whenever the view's size changes.
     */
    private final Path mClip = new Path();

    public ImageViewPlus(Context context) {
        super(context);
    }

    public ImageViewPlus(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mClip.reset();
        // For a 200x120 view the circle is centred at 100,60 with radius 60.
        mClip.addCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, Path.Direction.CW);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The canvas state is saved and restored so the clip covers only this view's drawing.
        canvas.save();
        canvas.clipPath(mClip);
        super.onDraw(canvas);
        canvas.restore();
    }
}
