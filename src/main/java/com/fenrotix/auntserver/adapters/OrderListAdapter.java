/*
 * Lists RorderList orders in a list view, one row per entry of the list the caller passes in;
 * getListData hands back that same list. getView inflates item_order_layout only for new rows and
 * stores the looked-up views in a ViewHold as the row's tag. Recycled rows reuse those views, and
 * each row then gets its service name, time, address, price, state, tip label, distance and speech
 * button.
 */
package com.fenrotix.auntserver.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrotix.auntserver.Data.Model.RorderList;
import com.fenrotix.auntserver.MyApplication;
import com.fenrotix.auntserver.R;

import java.util.List;

public class OrderListAdapter extends BaseAdapter {

    public List<RorderList> list;
    public Context mContext;

    public OrderListAdapter(Context context, List<RorderList> list) {
        this.list = list;
        this.mContext = context;
    }

    public List<RorderList> getListData(){
        return list;
    }

    @Override
    public int getCount() {
        // A null list shows no rows.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup parent) {
        View v = null;
        ViewHold vh = null;
        // No view to recycle: inflate one and cache its child views in the tag.
        if (view == null) {
            vh = new ViewHold();
            v = View.inflate(mContext, R.layout.item_order_layout, null);
            vh.cash = (TextView) v.findViewById(R.id.cash);
            vh.type = (TextView) v.findViewById(R.id.type);
            vh.time = (TextView) v.findViewById(R.id.time);
            vh.place = (TextView) v.findViewById(R.id.place);
            vh.price = (TextView) v.findViewById(R.id.price);
            vh.distance = (TextView) v.findViewById(R.id.distance);
            vh.state = (TextView) v.findViewById(R.id.state);
            vh.speech = (ImageView) v.findViewById(R.id.speech);
            v.setTag(vh);
        } else {
            v = view;
            vh = (ViewHold) v.getTag();
        }

        // A null entry is not bound, so a recycled row keeps the previous order's contents.
        if (list.get(i) != null) {
            final RorderList data = list.get(i);

            vh.type.setText("【" + data.getServername() + "】");
            vh.time.setText(data.getTimetitle());
            vh.place.setText(" " + data.getAddress());
            vh.price.setText(data.getPrice() + "元");
            vh.state.setText(data.getState() + " ");
            // Only tip_state 1 shows the cash label.
            if (data.getTip_state() == 1) {
                vh.cash.setVisibility(View.VISIBLE);
            } else {
                vh.cash.setVisibility(View.GONE);
            }
            // A missing distance hides its view rather than showing empty text.
            if (data.getDistance() != null) {
                vh.distance.setText(data.getDistance());
                vh.distance.setVisibility(View.VISIBLE);
            } else vh.distance.setVisibility(View.GONE);
            vh.speech.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The speech button reads out a fixed text, not the order's data.
                    MyApplication.getInstance().speackMessage(mContext, "语音内容");
                }
            });
        }
        return v;
    }

    class ViewHold {
        TextView type, time, place, price, distance, state, cash;
        ImageView speech;
    }
}
