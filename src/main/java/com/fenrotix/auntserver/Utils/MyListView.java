package com.fenrotix.auntserver.Utils;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A ListView that shows all its rows inside a scrolling parent.
 */
public class MyListView extends SpecListView {

    public MyListView(Context context) {
        super(context);
    }

    public MyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
