// Stand-in for SmartRefreshLayout 1.x: wraps its content child; a pull down (or autoRefresh) refreshes, a pull up loads more.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * Header and content move by setting translationY straight to the new offset, with no animation;
 * the library animates the spinner both out and back.
 */
public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {
    private final RefreshKernel mKernel = new RefreshKernel() {
    };
    private final Runnable mClose = () -> moveSpinner(0);
    private final int mTouchSlop;
    // pull distance that triggers when the header has no height (and for load-more)
    private final int mMinTrigger;
    private RefreshHeader mHeader;
    private int mHeaderHeight;
    private OnRefreshListener mRefreshListener;
    private OnLoadMoreListener mLoadMoreListener;
    private boolean mEnableLoadMore = true;
    private RefreshState mState = RefreshState.None;
    // > 0 pulled down, < 0 pulled up
    private int mOffset;
    private float mDownY;
    private boolean mDragging;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mMinTrigger = (int) (60 * context.getResources().getDisplayMetrics().density);
    }

    @Override
    public RefreshLayout setRefreshHeader(RefreshHeader header) {
        if (mHeader != null) {
            removeView(mHeader.getView());
        }
        mHeader = header;
        mHeaderHeight = 0;
        addView(header.getView(), new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return this;
    }

    @Override
    public RefreshLayout setEnableLoadMore(boolean enabled) {
        mEnableLoadMore = enabled;
        return this;
    }

    @Override
    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
        return this;
    }

    @Override
    public RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        mLoadMoreListener = listener;
        return this;
    }

    /**
     * Here onRefresh runs at once, inside this call, with the header already at its full height;
     * the library first animates the header down and calls onRefresh when that animation ends.
     */
    @Override
    public boolean autoRefresh() {
        if (mState != RefreshState.None) {
            return false;
        }
        setState(RefreshState.PullDownToRefresh);
        startRefresh();
        return true;
    }

    @Override
    public RefreshLayout finishRefresh() {
        if (mState == RefreshState.Refreshing) {
            int delay = mHeader != null ? mHeader.onFinish(this, true) : 0;
            setState(RefreshState.None);
            postDelayed(mClose, delay);
        }
        return this;
    }

    @Override
    public RefreshLayout finishLoadMore() {
        if (mState == RefreshState.Loading) {
            setState(RefreshState.None);
        }
        return this;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (mHeader != null) {
            // the header waits above the top edge; the pull moves it in
            View header = mHeader.getView();
            int height = header.getMeasuredHeight();
            header.layout(0, -height, header.getMeasuredWidth(), 0);
            if (height != mHeaderHeight) {
                mHeaderHeight = height;
                mHeader.onInitialized(mKernel, height, height);
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownY = ev.getY();
            mDragging = false;
            return false;
        }
        return ev.getActionMasked() == MotionEvent.ACTION_MOVE && startDrag(ev.getY());
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mDragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mDragging || startDrag(ev.getY())) {
                    int offset = (int) ((ev.getY() - mDownY) / 2);
                    moveSpinner(mState == RefreshState.PullDownToRefresh ? Math.max(0, offset) : Math.min(0, offset));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    mDragging = false;
                    release();
                }
                return true;
            default:
                return true;
        }
    }

    private boolean startDrag(float y) {
        if (mDragging || mState != RefreshState.None) {
            return mDragging;
        }
        float dy = y - mDownY;
        View content = getContent();
        if (dy > mTouchSlop && mRefreshListener != null && (content == null || !content.canScrollVertically(-1))) {
            setState(RefreshState.PullDownToRefresh);
        } else if (dy < -mTouchSlop && mEnableLoadMore && mLoadMoreListener != null
                && (content == null || !content.canScrollVertically(1))) {
            setState(RefreshState.PullUpToLoad);
        } else {
            return false;
        }
        removeCallbacks(mClose);
        mDownY = y;
        mDragging = true;
        return true;
    }

    private void release() {
        int offset = mOffset;
        if (mState == RefreshState.PullDownToRefresh && offset >= getTrigger()) {
            startRefresh();
            return;
        }
        moveSpinner(0);
        if (mState == RefreshState.PullUpToLoad && -offset >= mMinTrigger) {
            setState(RefreshState.Loading);
            mLoadMoreListener.onLoadMore(this);
        } else {
            setState(RefreshState.None);
        }
    }

    private void startRefresh() {
        removeCallbacks(mClose);
        moveSpinner(getTrigger());
        if (mHeader != null) {
            mHeader.onReleased(this, mHeaderHeight, mHeaderHeight);
            mHeader.onStartAnimator(this, mHeaderHeight, mHeaderHeight);
        }
        setState(RefreshState.Refreshing);
        if (mRefreshListener != null) {
            mRefreshListener.onRefresh(this);
        }
    }

    private int getTrigger() {
        return mHeaderHeight > 0 ? mHeaderHeight : mMinTrigger;
    }

    private View getContent() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (mHeader == null || child != mHeader.getView()) {
                return child;
            }
        }
        return null;
    }

    /**
     * The offset takes effect in one step; the library moves the header and content toward it over
     * an animation.
     */
    private void moveSpinner(int offset) {
        mOffset = offset;
        View content = getContent();
        if (content != null) {
            content.setTranslationY(offset);
        }
        if (mHeader != null) {
            mHeader.getView().setTranslationY(Math.max(0, offset));
            if (offset >= 0) {
                mHeader.onMoving(mDragging, offset / (float) getTrigger(), offset, mHeaderHeight, mHeaderHeight);
            }
        }
    }

    private void setState(RefreshState state) {
        RefreshState old = mState;
        mState = state;
        if (mHeader != null && old != state) {
            mHeader.onStateChanged(this, old, state);
        }
    }
}
