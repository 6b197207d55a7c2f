package com.fenrotix.auntserver.Utils;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;

/**
 * A grid that takes the full height of its items when its RecyclerView wraps its content
 * (GridLayoutManager measures wrap_content itself since support 23.2).
 */
public class FullyGridLayoutManager extends GridLayoutManager {

    public FullyGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }
}
