/*
 * A ListView that measures to the full height of all its items instead of scrolling within a fixed
 * height.
 */
package com.fenrotix.auntserver.Utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class SpecListView extends ListView {
    public SpecListView(Context context) {
        super(context);
    }

    public SpecListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 高度按内容完全展开
		heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
