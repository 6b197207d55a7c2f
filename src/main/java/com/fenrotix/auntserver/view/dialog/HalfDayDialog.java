/*
 * Builds its layout in code: a title, a NumberPicker over 20 text labels, and a confirm button.
 * Tapping the button dismisses the dialog and passes the selected label to the listener.
 */
package com.fenrotix.auntserver.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.fenrotix.auntserver.R;

/**
 * Picks a trial length in half days (0.5 to 10) and hands back the number as text, e.g. "1.5".
 */
public class HalfDayDialog extends Dialog {
    /**
     * Twenty half-day steps cover 0.5 to 10 days.
     */
    private static final int MAX_HALF_DAYS = 20;
    private OnBirthListener listener;

    public interface OnBirthListener {
        void onClick(String days);
    }

    public HalfDayDialog(Context context, OnBirthListener listener) {
        super(context, R.style.dim_dialog);
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Context context = getContext();
        // 16 dp converted to pixels, e.g. 32 px at density 2.0; all padding and the width derive
        // from it.
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        final String[] values = new String[MAX_HALF_DAYS];
        for (int i = 1; i <= MAX_HALF_DAYS; i++) {
            // Odd i gives a half, even i a whole number: i=1 → "0.5", i=2 → "1", i=3 → "1.5", i=20
            // → "10".
            values[i - 1] = i % 2 == 0 ? String.valueOf(i / 2) : (i / 2) + ".5";
        }
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        root.setBackgroundColor(Color.WHITE);
        root.setPadding(pad, pad, pad, pad);

        TextView title = new TextView(context);
        title.setText("试工天数");
        title.setTextSize(18);
        root.addView(title);

        final NumberPicker picker = new NumberPicker(context);
        // Min 0 and max 19 make the picker's value an index into values, which setDisplayedValues
        // requires to match the array length.
        picker.setMinValue(0);
        picker.setMaxValue(values.length - 1);
        picker.setDisplayedValues(values);
        // Stops scrolling from wrapping past 10 back to 0.5.
        picker.setWrapSelectorWheel(false);
        root.addView(picker);

        TextView ok = new TextView(context);
        ok.setText("确定");
        ok.setTextColor(Color.parseColor("#FF6300"));
        ok.setPadding(pad, pad, pad, 0);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // The value is an index, so picker value 2 returns "1.5".
                listener.onClick(values[picker.getValue()]);
            }
        });
        root.addView(ok);
        // The width is pad * 17, i.e. 272 dp.
        setContentView(root, new ViewGroup.LayoutParams(pad * 17, ViewGroup.LayoutParams.WRAP_CONTENT));
    }
}
