/*
 * Grid layout manager built on FullyGridLayoutManager that always reports it cannot scroll
 * vertically.
 */
package com.fenrotix.auntserver.Utils;

import android.content.Context;

public class ExFullyGridLayoutManager extends FullyGridLayoutManager {

    public ExFullyGridLayoutManager(Context context, int numColumns) {
        super(context, numColumns);
    }

    @Override
    public boolean canScrollVertically() {
        return false;
    }
}
