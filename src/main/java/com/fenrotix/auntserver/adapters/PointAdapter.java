package com.fenrotix.auntserver.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenrotix.auntserver.Result.PointResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Point records: what earned or spent the points, the change and the time. Pages are appended.
 */
public class PointAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<PointResult.PointListBean> data = new ArrayList<>();

    public PointAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    public void addData(List<PointResult.PointListBean> points) {
        if (points != null) {
            data.addAll(points);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(android.R.layout.simple_list_item_2, parent, false);
        }
        PointResult.PointListBean point = data.get(position);
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(point.getContent() + "  " + point.getPoint());
        ((TextView) convertView.findViewById(android.R.id.text2)).setText(point.getTimeStr());
        return convertView;
    }
}
