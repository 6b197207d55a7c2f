/*
 * Builds a bottom dialog of wheels for choosing a date and time, then reports the choice to a
 * listener. Builder collects the options. The constructor copies the start date into mCal and
 * clamps it into the range, and show() adds the wheels for the type, each selected from mCal.
 * Every wheel change writes into mCal, a month change refills the day wheel, and submit hands
 * mCal's time to the listener. mMonths and mDays map wheel indices back to dates, so they are
 * filled before their wheels can report changes.
 */
package com.fenrotix.auntserver.Utils.pickerview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrotix.auntserver.Utils.DensityUtils;
import com.fenrotix.auntserver.Utils.Wheel.views.OnWheelChangedListener;
import com.fenrotix.auntserver.Utils.Wheel.views.WheelAdapter;
import com.fenrotix.auntserver.Utils.Wheel.views.WheelView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Bottom dialog picking a date and/or time, one wheel per field of its Type. The month and day
 * wheels stay within the range (setRangDate); fields with no wheel keep the value of setDate.
 * Seconds are 0.
 */
public class TimePickerView {

    public enum Type {
        MONTH_DAY, HOURS_MINS, MONTH_DAY_HOUR_MIN, DAY
    }

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date, View v);
    }

    public static class Builder {
        private final Context mContext;
        private final OnTimeSelectListener mListener;
        private Type mType = Type.MONTH_DAY_HOUR_MIN;
        private int mContentSize = 18;
        private Calendar mDate;
        private Calendar mStart;
        private Calendar mEnd;
        private boolean mCyclic;
        private String mCancelText = "取消";
        private String mSubmitText = "确定";
        private String[] mLabels = {"年", "月", "日", "时", "分", "秒"};
        private boolean mCenterLabel = true;

        public Builder(Context context, OnTimeSelectListener listener) {
            mContext = context;
            mListener = listener;
        }

        public Builder setType(Type type) {
            mType = type;
            return this;
        }

        /**
         * Wheel text size in sp.
         */
        public Builder setContentSize(int size) {
            mContentSize = size;
            return this;
        }

        public Builder setDate(Calendar date) {
            mDate = date;
            return this;
        }

        public Builder setRangDate(Calendar start, Calendar end) {
            mStart = start;
            mEnd = end;
            return this;
        }

        public Builder isCyclic(boolean cyclic) {
            mCyclic = cyclic;
            return this;
        }

        public Builder setCancelText(String text) {
            mCancelText = text;
            return this;
        }

        public Builder setSubmitText(String text) {
            mSubmitText = text;
            return this;
        }

        public Builder setLabel(String year, String month, String day, String hours, String mins, String seconds) {
            mLabels = new String[]{year, month, day, hours, mins, seconds};
            return this;
        }

        /**
         * true: each label stands once beside its wheel; false: every item carries it.
         */
        public Builder isCenterLabel(boolean centerLabel) {
            mCenterLabel = centerLabel;
            return this;
        }

        public TimePickerView build() {
            return new TimePickerView(this);
        }
    }

    /**
     * These codes double as indices into mLabels, which setLabel orders as year, month, day,
     * hours, mins, seconds; for example, MONTH = 1 picks the month label.
     */
    private static final int MONTH = 1, DAY = 2, HOUR = 3, MIN = 4;
    private final Builder mB;
    /**
     * The single working value that every wheel writes into and submit reads. It is a clone, so
     * the calendar passed to setDate is left untouched.
     */
    private final Calendar mCal;
    /**
     * Holds the first day of the month for each month-wheel index; filled by fillMonths.
     */
    private final List<Calendar> mMonths = new ArrayList<>();
    /**
     * Holds one midnight calendar for each day-wheel index; filled by fillDays.
     */
    private final List<Calendar> mDays = new ArrayList<>();
    /**
     * Stays null when the type has no month wheel, and fillDays uses that to span the whole range
     * instead of one month.
     */
    private WheelView mMonthWheel;
    private WheelView mDayWheel;

    private TimePickerView(Builder builder) {
        mB = builder;
        mCal = (Calendar) (builder.mDate != null ? builder.mDate : Calendar.getInstance()).clone();
        mCal.set(Calendar.SECOND, 0);
        mCal.set(Calendar.MILLISECOND, 0);
        // Clamping here makes the first wheel selections fall inside the range.
        clampToRange();
    }

    /**
     * Returns a midnight copy of c, so that comparisons ignore the time of day; for example, 14:30
     * on the start day does not count as before a start of 09:00.
     */
    private static Calendar day(Calendar c) {
        Calendar d = (Calendar) c.clone();
        d.set(Calendar.HOUR_OF_DAY, 0);
        d.set(Calendar.MINUTE, 0);
        d.set(Calendar.SECOND, 0);
        d.set(Calendar.MILLISECOND, 0);
        return d;
    }

    /**
     * Copies only the year, month and day of d, so mCal keeps its hour and minute.
     */
    private void setDay(Calendar d) {
        mCal.set(d.get(Calendar.YEAR), d.get(Calendar.MONTH), d.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * A range needs both ends: once a start is set, the end is compared as well. Without a start,
     * no clamping is done.
     */
    private void clampToRange() {
        if (mB.mStart == null) {
            return;
        }
        // Example: 2 Jan 10:15 with a range of 5 Jan to 20 Jan becomes 5 Jan 10:15.
        if (day(mCal).before(day(mB.mStart))) {
            setDay(mB.mStart);
        } else if (day(mCal).after(day(mB.mEnd))) {
            setDay(mB.mEnd);
        }
    }

    /**
     * Each call builds new views and replaces mMonthWheel and mDayWheel.
     */
    public void show() {
        Context context = mB.mContext;
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 12dp converted to pixels; this is the padding unit for the bar and the wheels.
        int pad = DensityUtils.dp2px(context, 12);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        LinearLayout bar = new LinearLayout(context);
        bar.setBackgroundColor(Color.parseColor("#F5F5F5"));
        TextView cancel = barButton(context, mB.mCancelText, pad);
        TextView submit = barButton(context, mB.mSubmitText, pad);
        bar.addView(cancel);
        // A zero-width view with weight 1 takes the bar's spare width, which pushes cancel to the
        // left edge and submit to the right.
        bar.addView(new View(context), new LinearLayout.LayoutParams(0, 1, 1));
        bar.addView(submit);
        root.addView(bar);
        LinearLayout wheels = new LinearLayout(context);
        wheels.setGravity(Gravity.CENTER);
        wheels.setPadding(pad, pad, pad, pad);
        root.addView(wheels);

        Type type = mB.mType;
        // The month wheel is added and filled before the day wheel, so fillDays sees mMonthWheel
        // set and limits the days to one month.
        if (type == Type.MONTH_DAY || type == Type.MONTH_DAY_HOUR_MIN) {
            mMonthWheel = addWheel(wheels, MONTH);
            fillMonths();
        }
        // Every type except HOURS_MINS has a day wheel. For DAY with a range, it lists every day
        // of the range; with no range, the days of mCal's month.
        if (type != Type.HOURS_MINS) {
            mDayWheel = addWheel(wheels, DAY);
            fillDays();
        }
        if (type == Type.HOURS_MINS || type == Type.MONTH_DAY_HOUR_MIN) {
            // The items run 0..23 and 0..59, so the selected index is the hour or minute itself,
            // which onWheelChanged relies on.
            setItems(addWheel(wheels, HOUR), numbers(24, HOUR), mCal.get(Calendar.HOUR_OF_DAY));
            setItems(addWheel(wheels, MIN), numbers(60, MIN), mCal.get(Calendar.MINUTE));
        }

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // Fields without a wheel keep the values from setDate, or the time at construction if no
        // date was set.
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                mB.mListener.onTimeSelect(mCal.getTime(), v);
            }
        });
        dialog.setContentView(root);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.show();
    }

    private static TextView barButton(Context context, String text, int pad) {
        TextView tv = new TextView(context);
        tv.setText(text);
        tv.setTextSize(16);
        tv.setTextColor(Color.parseColor("#1CAEFF"));
        tv.setPadding(pad * 2, pad, pad * 2, pad);
        return tv;
    }

    /**
     * Creates a wheel for one field and sends its changes to onWheelChanged with that field code.
     * With centred labels, it adds the label text right after the wheel.
     */
    private WheelView addWheel(LinearLayout parent, final int field) {
        WheelView wheel = new WheelView(mB.mContext);
        wheel.setCyclic(mB.mCyclic);
        // NumberPicker.setTextSize exists only from API 29 and takes pixels, hence the sp
        // conversion; older devices keep the default size.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            wheel.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, mB.mContentSize,
                    mB.mContext.getResources().getDisplayMetrics()));
        }
        wheel.setChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView w, int oldValue, int newValue) {
                onWheelChanged(field, newValue);
            }
        });
        parent.addView(wheel);
        // For example, DAY reads mLabels[2].
        String label = mB.mLabels[field];
        if (mB.mCenterLabel && label != null && label.length() > 0) {
            TextView tv = new TextView(mB.mContext);
            tv.setText(label);
            // TextView sizes are in sp, so the label is 80% of the wheel text; for example, 18
            // gives 14.4.
            tv.setTextSize(mB.mContentSize * 0.8f);
            parent.addView(tv);
        }
        return wheel;
    }

    /**
     * For month and day, index is a position in mMonths or mDays; for hour and minute, it is the
     * value itself.
     */
    private void onWheelChanged(int field, int index) {
        if (field == MONTH) {
            Calendar m = mMonths.get(index);
            // The day is capped to the length of the new month, so 31 March moved to February in a
            // non-leap year becomes 28 February instead of rolling over into March.
            int d = Math.min(mCal.get(Calendar.DAY_OF_MONTH), m.getActualMaximum(Calendar.DAY_OF_MONTH));
            mCal.set(m.get(Calendar.YEAR), m.get(Calendar.MONTH), d);
            // The same day can fall outside the range in its first or last month, so the date is
            // clamped before the day list is rebuilt for the new month.
            clampToRange();
            fillDays();
        } else if (field == DAY) {
            setDay(mDays.get(index));
        } else if (field == HOUR) {
            mCal.set(Calendar.HOUR_OF_DAY, index);
        } else {
            mCal.set(Calendar.MINUTE, index);
        }
    }

    /**
     * The months of the range, or of the chosen year without one.
     */
    private void fillMonths() {
        // Without a range, both ends come from mCal and are widened to January and December of its
        // year.
        Calendar from = day(mB.mStart != null ? mB.mStart : mCal);
        Calendar to = day(mB.mStart != null ? mB.mEnd : mCal);
        if (mB.mStart == null) {
            from.set(Calendar.MONTH, Calendar.JANUARY);
            to.set(Calendar.MONTH, Calendar.DECEMBER);
        }
        // Both ends move to the 1st so the end month is included; for example, a range of 15 Mar
        // to 10 May lists Mar, Apr and May, where 15 May would pass 10 May.
        from.set(Calendar.DAY_OF_MONTH, 1);
        to.set(Calendar.DAY_OF_MONTH, 1);
        mMonths.clear();
        List<String> items = new ArrayList<>();
        int selected = 0;
        for (Calendar c = from; !c.after(to); c.add(Calendar.MONTH, 1)) {
            // The month matching mCal's year and month is selected; if none matches, the first
            // month is.
            if (c.get(Calendar.YEAR) == mCal.get(Calendar.YEAR) && c.get(Calendar.MONTH) == mCal.get(Calendar.MONTH)) {
                selected = mMonths.size();
            }
            mMonths.add((Calendar) c.clone());
            // Calendar.MONTH counts from 0, hence +1 for display.
            items.add(item(c.get(Calendar.MONTH) + 1, MONTH));
        }
        setItems(mMonthWheel, items, selected);
    }

    /**
     * The days of the chosen month within the range; with no month wheel, all days of the range.
     */
    private void fillDays() {
        Calendar from = day(mCal);
        Calendar to = day(mCal);
        // For DAY with a range, the single day wheel covers the whole range and may cross months.
        if (mMonthWheel == null && mB.mStart != null) {
            from = day(mB.mStart);
            to = day(mB.mEnd);
        } else {
            // Otherwise, the list runs from the 1st to the last day of mCal's month, clipped to
            // the range at each end.
            from.set(Calendar.DAY_OF_MONTH, 1);
            to.set(Calendar.DAY_OF_MONTH, to.getActualMaximum(Calendar.DAY_OF_MONTH));
            if (mB.mStart != null && from.before(day(mB.mStart))) {
                from = day(mB.mStart);
            }
            if (mB.mStart != null && to.after(day(mB.mEnd))) {
                to = day(mB.mEnd);
            }
        }
        mDays.clear();
        List<String> items = new ArrayList<>();
        int selected = 0;
        for (Calendar c = from; !c.after(to); c.add(Calendar.DAY_OF_MONTH, 1)) {
            // A day is selected when it equals mCal's day at midnight, checked from both sides.
            if (!c.before(day(mCal)) && !c.after(day(mCal))) {
                selected = mDays.size();
            }
            mDays.add((Calendar) c.clone());
            items.add(item(c.get(Calendar.DAY_OF_MONTH), DAY));
        }
        setItems(mDayWheel, items, selected);
        // mCal takes the selected day; if its day is not listed, the selection stays at 0 and mCal
        // moves to the first listed day.
        setDay(mDays.get(selected));
    }

    /**
     * Builds the texts for 0..count-1, so each index equals its value.
     */
    private List<String> numbers(int count, int field) {
        List<String> items = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            items.add(item(i, field));
        }
        return items;
    }

    /**
     * Gives the bare number when labels are centred or missing; otherwise the label follows the
     * number, for example 5 followed by the month label.
     */
    private String item(int value, int field) {
        String label = mB.mLabels[field];
        return mB.mCenterLabel || label == null ? String.valueOf(value) : value + label;
    }

    /**
     * Wraps the list in an adapter; WheelView copies the texts when setAdapter is called, and the
     * selection is set only after the new range exists.
     */
    private static void setItems(WheelView wheel, final List<String> items, int selected) {
        wheel.setAdapter(new WheelAdapter() {
            @Override
            public String getItem(int index) {
                return items.get(index);
            }

            @Override
            public int getItemsCount() {
                return items.size();
            }

            @Override
            public int getMaximumLength() {
                int max = 0;
                for (String s : items) {
                    max = Math.max(max, s.length());
                }
                return max;
            }
        });
        wheel.setCurrentItem(selected);
    }
}
