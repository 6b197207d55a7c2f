/*
 * Swipeable list row: a ViewDragHelper lets the last child slide left by up to the first child's
 * width, revealing the first child pinned at the right edge. Releasing or setStatus settles the
 * row open or closed; smooth slides finish in computeScroll, which only then records the new
 * status and calls the listener. mStatus holds the settled state and mTarget the one being slid
 * to.
 */
package com.fenrotix.auntserver.Utils;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A list row whose front view (last child) slides left to show the menu behind it (first child,
 * kept at the right edge).
 */
public class SwipeListLayout extends FrameLayout {

    public enum Status {
        Open, Close
    }

    public interface OnSwipeStatusListener {
        void onStatusChanged(Status status);

        void onStartCloseAnimation();

        void onStartOpenAnimation();
    }

    private final ViewDragHelper mDragHelper;
    private View mHiddenView;
    private View mItemView;
    /**
     * Settled state, changed only in changeStatus.
     */
    private Status mStatus = Status.Close;
    /**
     * State a slide is heading for, applied once the drag helper goes idle.
     */
    private Status mTarget = Status.Close;
    private OnSwipeStatusListener mListener;

    public SwipeListLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDragHelper = ViewDragHelper.create(this, new ViewDragHelper.Callback() {
            @Override
            public boolean tryCaptureView(View child, int pointerId) {
                // Only the front view can be dragged; the menu stays put.
                return child == mItemView;
            }

            @Override
            public int getViewHorizontalDragRange(View child) {
                return mHiddenView.getWidth();
            }

            @Override
            public int clampViewPositionHorizontal(View child, int left, int dx) {
                // Keeps the front view between fully open and closed: with a 200 px menu, left
                // stays within -200..0.
                return Math.max(-mHiddenView.getWidth(), Math.min(0, left));
            }

            @Override
            public void onViewCaptured(View capturedChild, int activePointerId) {
                // Stops the parent list from taking the gesture as a scroll once the row is being
                // dragged.
                getParent().requestDisallowInterceptTouchEvent(true);
            }

            @Override
            public void onViewReleased(View releasedChild, float xvel, float yvel) {
                // A leftward fling opens and a rightward fling closes; with no velocity, a 200 px
                // menu opens if released left of -100.
                boolean open = xvel < 0 || (xvel == 0 && releasedChild.getLeft() < -mHiddenView.getWidth() / 2);
                setStatus(open ? Status.Open : Status.Close, true);
            }
        });
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Child order is the rule here: the first child is the menu and the last is the front
        // view.
        mHiddenView = getChildAt(0);
        mItemView = getChildAt(getChildCount() - 1);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int w = mHiddenView.getMeasuredWidth();
        // After the FrameLayout layout, the menu is moved so its right edge meets the row's right
        // edge.
        mHiddenView.layout(right - left - w, mHiddenView.getTop(), right - left, mHiddenView.getBottom());
        // super.onLayout puts the front view back at its layout position, so an open row is
        // shifted open again, but not mid-drag or mid-slide.
        if (mStatus == Status.Open && mDragHelper.getViewDragState() == ViewDragHelper.STATE_IDLE) {
            mItemView.offsetLeftAndRight(-w - mItemView.getLeft());
        }
    }

    public void setOnSwipeStatusListener(OnSwipeStatusListener listener) {
        mListener = listener;
    }

    /**
     * Opens or closes the row, sliding when smooth.
     */
    public void setStatus(Status status, boolean smooth) {
        mTarget = status;
        // Open means the front view's left edge at minus the menu width; closed means 0.
        int left = status == Status.Open ? -mHiddenView.getWidth() : 0;
        if (smooth) {
            if (mListener != null) {
                if (status == Status.Open) {
                    mListener.onStartOpenAnimation();
                } else {
                    mListener.onStartCloseAnimation();
                }
            }
            // When a slide is needed, the status change is left to computeScroll; when the view is
            // already there, it is applied at once below.
            if (mDragHelper.smoothSlideViewTo(mItemView, left, 0)) {
                ViewCompat.postInvalidateOnAnimation(this);
                return;
            }
        } else {
            // Stops any running slide before jumping, so it cannot move the view afterwards.
            mDragHelper.abort();
            mItemView.offsetLeftAndRight(left - mItemView.getLeft());
        }
        changeStatus(status);
    }

    private void changeStatus(Status status) {
        // The listener hears only real changes, not a repeat of the current state.
        if (mStatus != status) {
            mStatus = status;
            if (mListener != null) {
                mListener.onStatusChanged(status);
            }
        }
    }

    @Override
    public void computeScroll() {
        // Moves the slide one step per frame and asks for another frame until it ends.
        if (mDragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        } else if (mDragHelper.getViewDragState() == ViewDragHelper.STATE_IDLE) {
            changeStatus(mTarget);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The drag helper decides when a gesture becomes a drag that this row takes over from its
        // children.
        return mDragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mDragHelper.processTouchEvent(event);
        // Always consumes the event so the rest of the gesture comes here.
        return true;
    }
}
