/*
 * Draws one month as a Sunday-first grid below a row of weekday names, measuring its height from
 * the number of week rows the month needs. Days are stored as unpadded year-month-day keys in two
 * maps, one for background colours and one for mark drawables, and onDraw looks up each day of the
 * shown month in both. Changing the month redraws with the same maps, so marks on other months
 * stay kept.
 */
package com.fenrotix.auntserver.Utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A month calendar (Sunday first) whose days can carry a background colour and a mark image.
 * Days are given as "yyyy-MM-dd" (any separators), or as a bare day of the month shown.
 */
public class SignCalendar extends View {
    private static final String[] WEEK = {"日", "一", "二", "三", "四", "五", "六"};
    private int mYear;
    /**
     * Month is 1-based here, one more than Calendar's 0-based month.
     */
    private int mMonth;
    /**
     * Keys look like 2018-3-5, with no zero padding.
     */
    private final Map<String, Integer> mMarks = new HashMap<>();
    private final Map<String, Integer> mBgColors = new HashMap<>();
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mBgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SignCalendar(Context context, AttributeSet attrs) {
        super(context, attrs);
        Calendar now = Calendar.getInstance();
        mYear = now.get(Calendar.YEAR);
        mMonth = now.get(Calendar.MONTH) + 1;
        mTextPaint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * Shows the given month (1-12).
     */
    public void onlyShowCalendar(int year, int month) {
        mYear = year;
        mMonth = month;
        // The month can need a different number of rows, so the height is measured again.
        requestLayout();
        invalidate();
    }

    public void addMarks(List<String> days, int resId) {
        for (String day : days) {
            mMarks.put(key(day), resId);
        }
        invalidate();
    }

    public void setCalendarDaysBgColor(List<String> days, int color) {
        for (String day : days) {
            mBgColors.put(key(day), color);
        }
        invalidate();
    }

    public void removeAllMarks() {
        mMarks.clear();
        invalidate();
    }

    public void removeAllBgColor() {
        mBgColors.clear();
        invalidate();
    }

    private String key(String day) {
        // Splits on runs of non-digits: 2018-03-05 or 2018/3/5 both become 2018-3-5.
        String[] p = day.trim().split("[^0-9]+");
        if (p.length >= 3) {
            return Integer.parseInt(p[0]) + "-" + Integer.parseInt(p[1]) + "-" + Integer.parseInt(p[2]);
        }
        // A bare day takes the year and month shown when it is added, so showing another month
        // later does not move it.
        return mYear + "-" + mMonth + "-" + Integer.parseInt(p[p.length - 1]);
    }

    private Calendar firstDay() {
        Calendar c = Calendar.getInstance();
        // Clearing first leaves no time-of-day fields from the current moment.
        c.clear();
        c.set(mYear, mMonth - 1, 1);
        return c;
    }

    private int rows() {
        Calendar c = firstDay();
        // Blank cells before the 1st plus the days, rounded up to weeks: a 31-day month starting
        // on Wednesday gives 3 + 31 = 34 cells, so 5 rows.
        int cells = c.get(Calendar.DAY_OF_WEEK) - 1 + c.getActualMaximum(Calendar.DAY_OF_MONTH);
        return (cells + 6) / 7;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        float cell = width / 7f;
        // Cells are one seventh of the width; height is a header of 0.6 cell plus one cell per
        // row.
        setMeasuredDimension(width, resolveSize((int) (cell * (0.6f + rows())), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cell = getWidth() / 7f;
        float header = cell * 0.6f;
        mTextPaint.setTextSize(cell * 0.3f);
        mTextPaint.setColor(Color.parseColor("#999999"));
        for (int i = 0; i < 7; i++) {
            canvas.drawText(WEEK[i], cell * (i + 0.5f), header * 0.65f, mTextPaint);
        }
        Calendar c = firstDay();
        // DAY_OF_WEEK is 1 for Sunday, so offset counts the blank cells before the 1st.
        int offset = c.get(Calendar.DAY_OF_WEEK) - 1;
        int days = c.getActualMaximum(Calendar.DAY_OF_MONTH);
        mTextPaint.setTextSize(cell * 0.35f);
        for (int d = 1; d <= days; d++) {
            int pos = offset + d - 1;
            float cx = cell * (pos % 7 + 0.5f);
            float cy = header + cell * (pos / 7 + 0.5f);
            String k = mYear + "-" + mMonth + "-" + d;
            Integer bg = mBgColors.get(k);
            if (bg != null) {
                mBgPaint.setColor(bg);
                // The background circle is drawn before the number so the number stays on top.
                canvas.drawCircle(cx, cy, cell * 0.4f, mBgPaint);
            }
            mTextPaint.setColor(Color.parseColor("#333333"));
            // Shifting by half of ascent plus descent centres the digits on cy, not their
            // baseline.
            canvas.drawText(String.valueOf(d), cx, cy - (mTextPaint.descent() + mTextPaint.ascent()) / 2, mTextPaint);
            Integer mark = mMarks.get(k);
            if (mark != null) {
                Drawable drawable = ContextCompat.getDrawable(getContext(), mark);
                int half = (int) (cell * 0.12f);
                // Mark is a square 0.24 of a cell wide, centred horizontally, with its bottom 0.38
                // of a cell below the day's centre.
                drawable.setBounds((int) cx - half, (int) (cy + cell * 0.38f) - 2 * half, (int) cx + half, (int) (cy + cell * 0.38f));
                drawable.draw(canvas);
            }
        }
    }
}
