/*
 * Puts a wheel API over the platform NumberPicker. setAdapter copies the adapter's texts into
 * displayed values at indices 0 to n-1, and setCurrentItem and the change listener work in those
 * same indices. The cyclic flag is stored so that each new adapter keeps the wrap setting.
 */
package com.fenrotix.auntserver.Utils.Wheel.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

/**
 * A scrolling wheel over the texts of a WheelAdapter (the platform NumberPicker underneath).
 */
public class WheelView extends NumberPicker {
    /**
     * Kept so setAdapter can apply the wrap setting again after it changes the range.
     */
    private boolean mCyclic;

    public WheelView(Context context) {
        super(context);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(WheelAdapter adapter) {
        String[] items = new String[adapter.getItemsCount()];
        for (int i = 0; i < items.length; i++) {
            items[i] = adapter.getItem(i);
        }
        // The displayed values are cleared first so the picker never indexes the old, shorter
        // array while the range grows; for example, going from 12 texts to 31.
        setDisplayedValues(null);
        setMinValue(0);
        setMaxValue(items.length - 1);
        setDisplayedValues(items);
        // Setting min and max resets wrapping from the range size, so the stored flag is applied
        // again afterwards.
        setWrapSelectorWheel(mCyclic);
    }

    public void setCurrentItem(int index) {
        setValue(index);
    }

    public void setCyclic(boolean cyclic) {
        mCyclic = cyclic;
        setWrapSelectorWheel(cyclic);
    }

    public void setChangingListener(final OnWheelChangedListener listener) {
        setOnValueChangedListener(new OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // oldVal and newVal are picker values, which equal adapter indices because the
                // minimum is 0.
                listener.onChanged(WheelView.this, oldVal, newVal);
            }
        });
    }
}
