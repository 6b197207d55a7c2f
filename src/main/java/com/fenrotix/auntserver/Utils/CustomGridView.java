package com.fenrotix.auntserver.Utils;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The fully expanded grid of a list row (serve_more_item).
 */
public class CustomGridView extends MyGridView {

    public CustomGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
