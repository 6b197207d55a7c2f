/*
 * Runs an auto-advance loop on the view's own message queue: startAutoScroll posts mScrollTask,
 * and each run turns one page and reposts itself after mInterval. mAutoScroll remembers that
 * scrolling was wanted, so detaching drops the pending task and reattaching starts it again.
 * initPointView draws a row of dots and keeps the lit one in step with page changes, whether they
 * come from the timer or a swipe.
 */
package com.fenrotix.auntserver.Utils;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * A ViewPager that turns to the next page every interval, with an optional row of page dots.
 */
public class AutoScrollViewPager extends ViewPager {
    /**
     * In milliseconds; a change applies from the next repost.
     */
    private long mInterval = 3000;
    private boolean mCycle = true;
    private boolean mAutoScroll;

    private final Runnable mScrollTask = new Runnable() {
        @Override
        public void run() {
            PagerAdapter adapter = getAdapter();
            int next = getCurrentItem() + 1;
            // Example with 3 pages: from page 2, next is 3, which is not below the count, so with
            // cycling on the pager goes back to page 0.
            if (adapter != null && next < adapter.getCount()) {
                setCurrentItem(next, true);
            } else if (adapter != null && mCycle) {
                setCurrentItem(0, true);
            } else if (adapter != null) {
                // last page and no cycling: stop here
                mAutoScroll = false;
                // Returning skips the repost, and the cleared flag keeps onAttachedToWindow from
                // restarting the loop.
                return;
            }
            // Also reached while there is no adapter, so the task keeps waiting until one is set.
            postDelayed(this, mInterval);
        }
    };

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setInterval(long interval) {
        mInterval = interval;
    }

    /**
     * Whether the last page turns back to the first.
     */
    public void setCycle(boolean cycle) {
        mCycle = cycle;
    }

    public void startAutoScroll() {
        mAutoScroll = true;
        // Removing first keeps a repeated call from running two chains that would turn pages twice
        // as often.
        removeCallbacks(mScrollTask);
        postDelayed(mScrollTask, mInterval);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mAutoScroll) {
            startAutoScroll();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Pending turns are dropped while detached; mAutoScroll is left as it was so a later
        // attach resumes.
        removeCallbacks(mScrollTask);
        super.onDetachedFromWindow();
    }

    /**
     * Fills container with count dots, spaceDp apart, the current page's dot showing selectedRes.
     */
    public void initPointView(final LinearLayout container, int spaceDp, int count, final int selectedRes, final int unselectedRes) {
        container.removeAllViews();
        for (int i = 0; i < count; i++) {
            ImageView point = new ImageView(getContext());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.setMargins(DensityUtils.dp2px(getContext(), spaceDp), 0, 0, 0);
            // Starts from the page shown at the time of the call, so dots set up after a page
            // change still light the right one.
            point.setImageResource(i == getCurrentItem() ? selectedRes : unselectedRes);
            container.addView(point, lp);
        }
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Lights the dot at the selected position and clears every other child of the
                // container.
                for (int i = 0; i < container.getChildCount(); i++) {
                    ((ImageView) container.getChildAt(i)).setImageResource(i == position ? selectedRes : unselectedRes);
                }
            }
        });
    }
}
