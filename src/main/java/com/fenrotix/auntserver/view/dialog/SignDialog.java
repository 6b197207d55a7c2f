/*
 * Builds a card in code with a bold title, the points text and an OK button that only dismisses
 * the dialog.
 */
package com.fenrotix.auntserver.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrotix.auntserver.R;

/**
 * Shows the points the day's check-in earned.
 */
public class SignDialog extends Dialog {
    private String point;

    public SignDialog(Context context, String point) {
        super(context, R.style.dim_dialog);
        this.point = point;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Context context = getContext();
        // 20 dp in pixels, larger than the other dialogs' 16 dp; the padding and the width both
        // derive from it.
        int pad = (int) (20 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        root.setBackgroundColor(Color.WHITE);
        root.setPadding(pad, pad, pad, pad);

        TextView title = new TextView(context);
        title.setText("签到成功");
        title.setTextSize(18);
        title.setTypeface(Typeface.DEFAULT_BOLD);
        title.setTextColor(Color.parseColor("#333333"));
        root.addView(title);

        TextView content = new TextView(context);
        // The point string is inserted as given, e.g. "5" shows "获得5积分"; a null point prints
        // "null".
        content.setText("获得" + point + "积分");
        content.setTextColor(Color.parseColor("#FF6300"));
        // Half a pad above and a full pad below separate the points text from the title and the
        // button.
        content.setPadding(0, pad / 2, 0, pad);
        root.addView(content);

        TextView ok = new TextView(context);
        ok.setText("确定");
        ok.setTextColor(Color.parseColor("#FF6300"));
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        root.addView(ok);
        // The width is pad * 14, i.e. 280 dp.
        setContentView(root, new ViewGroup.LayoutParams(pad * 14, ViewGroup.LayoutParams.WRAP_CONTENT));
    }
}
