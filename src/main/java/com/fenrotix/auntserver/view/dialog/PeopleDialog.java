/*
 * Builds a layout in code with two side-by-side NumberPickers, men then women. Each picker ranges
 * from 0 to the count given to the constructor and starts at that maximum. The confirm button
 * dismisses the dialog and passes both picks as text with "人" appended.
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
 * Picks how many men and women to send, up to the counts the order asks for. Each count comes
 * back with a unit after it, e.g. "2人".
 */
public class PeopleDialog extends Dialog {
    /**
     * Upper limit for the first picker (men); wCount is the same for the second (women).
     */
    private int mCount;
    private int wCount;
    private OnBirthListener listener;

    public interface OnBirthListener {
        void onClick(String m, String w);
    }

    public PeopleDialog(Context context, int mCount, int wCount, OnBirthListener listener) {
        super(context, R.style.dim_dialog);
        this.mCount = mCount;
        this.wCount = wCount;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Context context = getContext();
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        root.setBackgroundColor(Color.WHITE);
        root.setPadding(pad, pad, pad, pad);

        TextView title = new TextView(context);
        title.setText("选择服务人数（男 / 女）");
        title.setTextSize(18);
        root.addView(title);

        LinearLayout pickers = new LinearLayout(context);
        // Order matters: the first picker added is men and the second is women, matching the
        // listener's m, w arguments.
        final NumberPicker men = newCountPicker(context, mCount);
        final NumberPicker women = newCountPicker(context, wCount);
        pickers.addView(men);
        pickers.addView(women);
        root.addView(pickers);

        TextView ok = new TextView(context);
        ok.setText("确定");
        ok.setTextColor(Color.parseColor("#FF6300"));
        ok.setPadding(pad, pad, pad, 0);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // Picks of 2 and 0 arrive as "2人" and "0人".
                listener.onClick(men.getValue() + "人", women.getValue() + "人");
            }
        });
        root.addView(ok);
        setContentView(root, new ViewGroup.LayoutParams(pad * 17, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Negative limits are clamped, so max -1 gives a picker fixed at 0.
     */
    private static NumberPicker newCountPicker(Context context, int max) {
        NumberPicker picker = new NumberPicker(context);
        picker.setMinValue(0);
        // The maximum is set before the value, so setValue is not clamped to the picker's default
        // range.
        picker.setMaxValue(Math.max(max, 0));
        // Starts at the full requested count, so tapping OK unchanged sends the maximum.
        picker.setValue(Math.max(max, 0));
        picker.setWrapSelectorWheel(false);
        return picker;
    }
}
