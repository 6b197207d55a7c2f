/*
 * Displays a list of people to be served, one row each with sex, age, height, weight, self-care
 * level and infectious-disease status. The adapter keeps the list reference it is given, so the
 * caller's later changes show up after notifyDataSetChanged. The list must not be null, because
 * getCount dereferences it. Each bind hides the row's delete control.
 */
package com.fenrotix.auntserver.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.fenrotix.auntserver.Data.Model.ServePeople;
import com.fenrotix.auntserver.R;

import java.util.List;

public class ServePeopleAdapter extends BaseAdapter {

    private List<ServePeople> servePeopleList;//服务者列表
    private String type = "";

    public void setType(String type) {
        this.type = type;
    }

    private Context context;

    public ServePeopleAdapter(List<ServePeople> servePeopleList, Context context) {
        this.servePeopleList = servePeopleList;
        this.context = context;
    }

    @Override
    public int getCount() {
        return servePeopleList.size();
    }

    /**
     * Returns ServePeople instead of Object, so getView uses the item without a cast.
     */
    @Override
    public ServePeople getItem(int position) {
        return servePeopleList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ServePeopleVH servePeopleVH;
        if (convertView == null) {
            // Inflating with the parent and false applies the XML's layout params without
            // attaching the row twice.
            convertView = LayoutInflater.from(context).inflate(R.layout.servepeople_item, parent, false);
            servePeopleVH = new ServePeopleVH(convertView);
            convertView.setTag(servePeopleVH);

        } else {
            servePeopleVH = (ServePeopleVH) convertView.getTag();
        }

        final ServePeople servePeople = getItem(position);
        // Hidden on every bind, so no row in this list offers deletion.
        servePeopleVH.del.setVisibility(View.GONE);
        servePeopleVH.sex.setText(servePeople.getSex());
        servePeopleVH.age.setText(servePeople.getAge() + "岁");
        servePeopleVH.height.setText(servePeople.getHeight() + "cm");
        servePeopleVH.weight.setText(servePeople.getWeight() + "kg");
        // Behavior type 2 shows "cannot care for self", 1 shows "partly self-caring" and 0 shows
        // "fully self-caring". Any other value leaves whatever text the recycled row already had.
        if (servePeople.getBehavior_type() == 2) {
            servePeopleVH.ability.setText("不能自理");
        } else if (servePeople.getBehavior_type() == 1) {
            servePeopleVH.ability.setText("部分自理");
        } else if (servePeople.getBehavior_type() == 0) {
            servePeopleVH.ability.setText("完全自理");
        }
        servePeopleVH.illness_tv.setVisibility(View.VISIBLE);
        // An illness type of 1 shows "has an infectious disease", and any other value shows "no
        // infectious disease". The view is made visible on each bind first.
        if (servePeople.getIllness_type() == 1) {
            servePeopleVH.illness_tv.setText("有传染病");

        }else
            servePeopleVH.illness_tv.setText("无传染病");



        return convertView;
    }

    /**
     * Holds the row's views so getView finds them once per inflated row instead of on each bind.
     */
    private class ServePeopleVH {//服务人ViewHolder
        private TextView sex,  age, height, weight, ability;
        private FrameLayout del;
        private TextView illness_tv;
        public ServePeopleVH(View view) {
            sex = (TextView) view.findViewById(R.id.sex_tv);
            age = (TextView) view.findViewById(R.id.age_tv);
            height = (TextView) view.findViewById(R.id.high_tv);
            weight = (TextView) view.findViewById(R.id.weight_tv);
            ability = (TextView) view.findViewById(R.id.ability_tv);
            del = (FrameLayout) view.findViewById(R.id.del_fl);
            illness_tv = (TextView) view.findViewById(R.id.illness_tv);
        }
    }

}
