package com.fenrotix.auntserver.Utils;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.DividerItemDecoration;

/**
 * A 1dp light grey line between the items of a list; orientation as LinearLayoutManager's.
 */
public class Divider extends DividerItemDecoration {

    public Divider(Context context, int orientation) {
        super(context, orientation);
        GradientDrawable line = new GradientDrawable();
        line.setColor(0xFFE5E5E5);
        int px = DensityUtils.dp2px(context, 1);
        line.setSize(px, px);
        setDrawable(line);
    }
}
