/*
 * Shows the placeholder layout with a reload button and lets the host handle its clicks through
 * reload. Every constructor ends in the two-argument one, which inflates the layout into this view
 * and looks the button up once.
 */
package com.fenrotix.auntserver.view.customerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.fenrotix.auntserver.R;

public class BlankView extends RelativeLayout {

    private Button btnBlank;

    public BlankView(Context context) {
        this(context, null);
    }

    public BlankView(Context context, AttributeSet attrs) {
        super(context, attrs);
        View view = LayoutInflater.from(context).inflate(R.layout.blank_layout, this, true);
        btnBlank = (Button) view.findViewById(R.id.btn_reload);
    }

    public BlankView(Context context, AttributeSet attrs, int defStyleAttr) {
        // The defStyleAttr value is not passed on; styling comes only from attrs.
        this(context, attrs);
    }


    public void reload(View.OnClickListener listener) {
        btnBlank.setOnClickListener(listener);
    }
}
