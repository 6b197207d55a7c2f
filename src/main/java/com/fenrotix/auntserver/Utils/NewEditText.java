/*
 * Password entry of six characters that draws six outlined boxes and a dot in each box already
 * typed, in place of the text itself. Every text change is passed to the input listener, and once
 * the view is attached the keyboard listener is called to show the keyboard.
 */
package com.fenrotix.auntserver.Utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatEditText;
import android.text.InputFilter;
import android.util.AttributeSet;

/**
 * Six-box password entry: each typed character shows as a dot in its box.
 */
public class NewEditText extends AppCompatEditText {
    /**
     * Number of boxes drawn, and also the maximum text length.
     */
    private static final int LENGTH = 6;
    private final Paint mBoxPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mDotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnInputFinishListener mOnInputFinishListener;
    private ShowKeyBoardListener mShowKeyBoardListener;

    public interface OnInputFinishListener {
        /**
         * Called on every change with the text typed so far.
         */
        void onInputFinish(String password);
    }

    public interface ShowKeyBoardListener {
        /**
         * Called once the view is shown, to bring up the keyboard.
         */
        void showKeyBoard();
    }

    public NewEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The length filter keeps the text at six characters, so dots never outnumber the boxes.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(LENGTH)});
        // No cursor, no long-press menu and no background, since onDraw paints the whole look
        // itself.
        setCursorVisible(false);
        setLongClickable(false);
        setBackgroundColor(Color.TRANSPARENT);
        mBoxPaint.setStyle(Paint.Style.STROKE);
        mBoxPaint.setStrokeWidth(DensityUtils.dp2px(context, 1));
        mBoxPaint.setColor(Color.parseColor("#CCCCCC"));
        mDotPaint.setColor(Color.parseColor("#333333"));
    }

    public void setOnInputFinishListener(OnInputFinishListener listener) {
        mOnInputFinishListener = listener;
    }

    public void setShowKeyBoardListener(ShowKeyBoardListener listener) {
        mShowKeyBoardListener = listener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Posted so the keyboard request runs after the view is in the window, not during
        // attachment.
        post(new Runnable() {
            @Override
            public void run() {
                if (mShowKeyBoardListener != null) {
                    mShowKeyBoardListener.showKeyBoard();
                }
            }
        });
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // Called for every change, not just at six characters, so the listener must check the
        // length itself.
        if (mOnInputFinishListener != null) {
            mOnInputFinishListener.onInputFinish(text.toString());
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // super.onDraw is never called, so the typed characters are never drawn, only boxes and
        // dots.
        float stroke = mBoxPaint.getStrokeWidth();
        // Each box gets an equal share of the width less one stroke: width 301 with a 1 px stroke
        // gives boxes 50 px wide.
        float box = (getWidth() - stroke) / LENGTH;
        float h = getHeight() - stroke;
        for (int i = 0; i < LENGTH; i++) {
            // Boxes are offset by half a stroke so the outer lines are drawn fully inside the
            // view.
            canvas.drawRect(stroke / 2 + i * box, stroke / 2, stroke / 2 + (i + 1) * box, stroke / 2 + h, mBoxPaint);
        }
        int typed = getText().length();
        // Dot radius is an eighth of the box's smaller side, so a 50x48 box gets a radius of 6.
        float r = Math.min(box, h) / 8;
        for (int i = 0; i < typed; i++) {
            // Each dot sits at the centre of its box, on the view's vertical middle.
            canvas.drawCircle(stroke / 2 + (i + 0.5f) * box, getHeight() / 2f, r, mDotPaint);
        }
    }
}
