package com.fenrotix.auntserver.Utils;

import android.content.Context;
import android.util.AttributeSet;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.header.MaterialHeader;

/**
 * Pull-to-refresh frame with an animated (material spinner) header.
 */
public class AnimPtrFrameLayout extends PtrFrameLayout {

    public AnimPtrFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        MaterialHeader header = new MaterialHeader(context);
        header.setPadding(0, DensityUtils.dp2px(context, 15), 0, DensityUtils.dp2px(context, 10));
        header.setPtrFrameLayout(this);
        setHeaderView(header);
        addPtrUIHandler(header);
        setPinContent(true);
        setLoadingMinTime(500);
    }

    /**
     * The header's scroll steps (posted one after another) run once per animation frame.
     */
    @Override
    public boolean post(Runnable action) {
        postOnAnimation(action);
        return true;
    }
}
