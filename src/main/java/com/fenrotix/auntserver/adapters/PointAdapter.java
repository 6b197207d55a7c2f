package com.fenrotix.auntserver.adapters;

import android.content.Context;

import com.fenrotix.auntserver.Result.PointResult;

/**
 * Point records: what earned or spent the points, the change and the time. Pages are appended.
 */
public class PointAdapter extends TwoLineAdapter<PointResult.PointListBean> {

    public PointAdapter(Context context) {
        super(context);
    }

    @Override
    protected String firstLine(PointResult.PointListBean point) {
        return point.getContent() + "  " + point.getPoint();
    }

    @Override
    protected String secondLine(PointResult.PointListBean point) {
        return point.getTimeStr();
    }
}
