/*
 * Fills a ListView with order task rows, each showing the task's address, start and end times, up
 * to three item types with counts, phone and remarks. addData replaces the whole list and then
 * refreshes the view. getView reuses recycled rows through a ViewHolder kept in the row's tag. For
 * every field it either fills the text and shows the enclosing row, or hides that row when the
 * value is empty.
 */
package com.fenrotix.auntserver.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrotix.auntserver.Data.Model.OrderDetailValue;
import com.fenrotix.auntserver.R;

import java.util.ArrayList;
import java.util.List;

public class TaskListAdapter extends BaseAdapter {

    private Context context;
    /**
     * Never null: it is created in the constructor and afterwards only cleared and refilled.
     */
    private List<OrderDetailValue.TaskBean> data;
    private LayoutInflater inflater;

    public TaskListAdapter(Context context) {
        this.data = new ArrayList<>();
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Replaces rather than appends: the old items are cleared first, then notifyDataSetChanged
     * redraws, and passing an empty list empties the view.
     */
    public void addData(List<OrderDetailValue.TaskBean> model) {
        data.clear();
        data.addAll(model);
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
        // The position doubles as the id, so an id names a slot, not a particular task, across
        // addData calls.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means there is no row to reuse, so a new one is inflated and its
        // looked-up views are cached in its tag; otherwise the cached holder is read back and
        // findViewById is skipped.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.task_detail_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Each row is filled from the task at the same position. The name label depends only on
        // position: rows 0 to 2 get fixed labels and later rows get an empty string, which also
        // wipes a label left by a recycled row.
        OrderDetailValue.TaskBean taskBean = data.get(position);

        //任务名称
        if (position == 0) {
            holder.tv_task_name.setText("任务一");
        } else if (position == 1) {
            holder.tv_task_name.setText("任务二");
        } else if (position == 2) {
            holder.tv_task_name.setText("任务三");
        } else {
            holder.tv_task_name.setText("");
        }
        //运输物品地址
        if (!TextUtils.isEmpty(taskBean.getAddress())) {
            ((LinearLayout) holder.tv_task_arrive_address.getParent()).setVisibility(View.VISIBLE);
            // For this field and every field below, the enclosing row is shown when text exists
            // and hidden otherwise. Both branches set visibility because a recycled row keeps the
            // visibility it was last given. The cast requires each TextView's parent to be a
            // LinearLayout.
            holder.tv_task_arrive_address.setText(taskBean.getAddress());
        } else {
            ((LinearLayout) holder.tv_task_arrive_address.getParent()).setVisibility(View.GONE);
        }
        //开始时间
        if (!TextUtils.isEmpty(taskBean.getStimeStr())) {
            ((LinearLayout) holder.tv_task_start_time.getParent()).setVisibility(View.VISIBLE);
            // TextUtils.isEmpty treats null and an empty string alike, so either one hides the
            // start time row.
            holder.tv_task_start_time.setText(taskBean.getStimeStr());
        } else {
            ((LinearLayout) holder.tv_task_start_time.getParent()).setVisibility(View.GONE);
        }
        //结束时间
        if (!TextUtils.isEmpty(taskBean.getEtimeStr())) {
            ((LinearLayout) holder.tv_task_arrive_time.getParent()).setVisibility(View.VISIBLE);
            holder.tv_task_arrive_time.setText(taskBean.getEtimeStr());
        } else {
            ((LinearLayout) holder.tv_task_arrive_time.getParent()).setVisibility(View.GONE);
        }
        //运输类型1
        if (!TextUtils.isEmpty(taskBean.getTypeI())) {
            ((LinearLayout) holder.tv_task_trans_type_one.getParent()).setVisibility(View.VISIBLE);
            // Shown as type, a multiplication sign, then count; for example, type "Box" with count
            // 3 gives "Box×3". Only the type is checked, so the count is appended whatever its
            // value.
            holder.tv_task_trans_type_one.setText(taskBean.getTypeI() + "×" + taskBean.getCountI());
        } else {
            ((LinearLayout) holder.tv_task_trans_type_one.getParent()).setVisibility(View.GONE);
        }
        //运输类型2
        if (!TextUtils.isEmpty(taskBean.getTypeII())) {
            ((LinearLayout) holder.tv_task_trans_type_two.getParent()).setVisibility(View.VISIBLE);
            holder.tv_task_trans_type_two.setText(taskBean.getTypeII() + "×" + taskBean.getCountII());
        } else {
            ((LinearLayout) holder.tv_task_trans_type_two.getParent()).setVisibility(View.GONE);
        }
        //运输类型3
        if (!TextUtils.isEmpty(taskBean.getTypeIII())) {
            ((LinearLayout) holder.tv_task_trans_type_three.getParent()).setVisibility(View.VISIBLE);
            holder.tv_task_trans_type_three.setText(taskBean.getTypeIII() + "×" + taskBean.getCountIII());
        } else {
            ((LinearLayout) holder.tv_task_trans_type_three.getParent()).setVisibility(View.GONE);
        }
        //联系方式
        if (!TextUtils.isEmpty(taskBean.getPhone())) {
            ((LinearLayout) holder.tv_task_contact.getParent()).setVisibility(View.VISIBLE);
            holder.tv_task_contact.setText(taskBean.getPhone());
        } else {
            ((LinearLayout) holder.tv_task_contact.getParent()).setVisibility(View.GONE);
        }
        //其他备注
        if (!TextUtils.isEmpty(taskBean.getRemarks())) {
            ((LinearLayout) holder.tv_task_remark.getParent()).setVisibility(View.VISIBLE);
            holder.tv_task_remark.setText(taskBean.getRemarks());
        } else {
            ((LinearLayout) holder.tv_task_remark.getParent()).setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * Holds the row's text views so a reused row avoids repeated findViewById lookups; all nine
     * are found once when the row is inflated.
     */
    private class ViewHolder {
        TextView tv_task_name;
        TextView tv_task_arrive_address;
        TextView tv_task_start_time;
        TextView tv_task_arrive_time;
        TextView tv_task_trans_type_one;
        TextView tv_task_trans_type_two;
        TextView tv_task_trans_type_three;
        TextView tv_task_contact;
        TextView tv_task_remark;

        ViewHolder(View view) {
            tv_task_name = view.findViewById(R.id.task_name);
            tv_task_arrive_address = view.findViewById(R.id.tv_task_arrive_address);
            tv_task_start_time = view.findViewById(R.id.tv_task_start_time);
            tv_task_arrive_time = view.findViewById(R.id.tv_task_arrive_time);
            tv_task_trans_type_one = view.findViewById(R.id.tv_task_trans_type_one);
            tv_task_trans_type_two = view.findViewById(R.id.tv_task_trans_type_two);
            tv_task_trans_type_three = view.findViewById(R.id.tv_task_trans_type_three);
            tv_task_contact = view.findViewById(R.id.tv_task_contact);
            tv_task_remark = view.findViewById(R.id.tv_task_remark);
        }
    }
}
