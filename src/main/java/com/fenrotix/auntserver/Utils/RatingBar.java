/*
 * Rating view of five stars: one star path is built for the current size and drawn in each slot,
 * first in grey and then in colour clipped to the filled fraction. Touches turn the x position
 * into a rating rounded up to half or whole stars, then store it and tell the listener. setStar
 * clamps any value set from code to 0..5.
 */
package com.fenrotix.auntserver.Utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Five stars, drawn in code. A tap or drag sets the rating unless the bar is made unclickable.
 */
public class RatingBar extends View {
    private static final int STARS = 5;

    public enum StepSize {
        Half, Full
    }

    public interface OnRatingChangeListener {
        void onRatingChange(float starStep);
    }

    private final Paint mFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mEmptyPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mStar = new Path();
    /**
     * Starts fully rated at five stars.
     */
    private float mStarStep = STARS;
    /**
     * Half lets touches pick ratings such as 2.5; Full gives whole stars only.
     */
    private StepSize mStepSize = StepSize.Half;
    private OnRatingChangeListener mListener;

    public RatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mFillPaint.setColor(Color.parseColor("#FFB400"));
        mEmptyPaint.setColor(Color.parseColor("#DDDDDD"));
        setClickable(true);
    }

    public void setStepSize(StepSize stepSize) {
        mStepSize = stepSize;
    }

    public void setStar(float star) {
        // Clamps to 0..5, so 7 becomes 5 and -1 becomes 0.
        mStarStep = Math.max(0, Math.min(STARS, star));
        invalidate();
    }

    public float getStarStep() {
        return mStarStep;
    }

    public void setOnRatingChangeListener(OnRatingChangeListener listener) {
        mListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for 20 dp per star plus padding, which the parent's measure spec can override.
        int star = DensityUtils.dp2px(getContext(), 20);
        int w = resolveSize(star * STARS + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        int h = resolveSize(star + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(w, h);
    }

    private float starSize() {
        // Star size is the smaller of one fifth of the inner width and the inner height, so stars
        // stay square.
        return Math.min((getWidth() - getPaddingLeft() - getPaddingRight()) / (float) STARS,
                getHeight() - getPaddingTop() - getPaddingBottom());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // one five-pointed star of size s at 0,0
        float s = starSize();
        // The outer radius is 95% of half the star size, leaving a small margin in the square.
        float r = s / 2 * 0.95f;
        mStar.reset();
        for (int i = 0; i < 10; i++) {
            // Ten points every 36 degrees starting at the top, even ones on the outer radius and
            // odd ones at 45% of it, giving five tips with five notches between them.
            double a = Math.PI / 5 * i - Math.PI / 2;
            float rr = i % 2 == 0 ? r : r * 0.45f;
            float x = s / 2 + (float) (rr * Math.cos(a));
            float y = s / 2 + (float) (rr * Math.sin(a));
            if (i == 0) {
                mStar.moveTo(x, y);
            } else {
                mStar.lineTo(x, y);
            }
        }
        mStar.close();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float s = starSize();
        // Width left over by the stars is split into five gaps, with half a gap at each end.
        float gap = (getWidth() - getPaddingLeft() - getPaddingRight() - s * STARS) / STARS;
        for (int i = 0; i < STARS; i++) {
            canvas.save();
            canvas.translate(getPaddingLeft() + gap / 2 + i * (s + gap), getPaddingTop());
            canvas.drawPath(mStar, mEmptyPaint);
            // Fraction of star i to fill: a rating of 3.5 fills stars 0 to 2 fully, star 3 half
            // and star 4 not at all.
            float fill = Math.max(0, Math.min(1, mStarStep - i));
            if (fill > 0) {
                // The clip limits the coloured copy to the left part of the star; restore removes
                // it before the next star.
                canvas.clipRect(0, 0, s * fill, s);
                canvas.drawPath(mStar, mFillPaint);
            }
            canvas.restore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isClickable()) {
            // An unclickable bar declines the touch so the parent can handle it.
            return false;
        }
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE || action == MotionEvent.ACTION_UP) {
            float width = getWidth() - getPaddingLeft() - getPaddingRight();
            // Maps x inside the padding to 0..5 stars, so a touch at 42% of the width gives 2.1.
            float star = (event.getX() - getPaddingLeft()) / width * STARS;
            float step = mStepSize == StepSize.Full ? 1 : 0.5f;
            // Rounds up to the step and never below one step: 2.1 becomes 2.5 with half steps and
            // 3 with whole steps, and a touch left of the stars still gives one step.
            star = Math.max(step, Math.min(STARS, (float) Math.ceil(star / step) * step));
            // The listener is called only when the rating actually changes during the gesture.
            if (star != mStarStep) {
                setStar(star);
                if (mListener != null) {
                    mListener.onRatingChange(star);
                }
            }
        }
        return true;
    }
}
