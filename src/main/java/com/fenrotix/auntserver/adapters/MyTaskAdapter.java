/*
 * Shows a task page in a RecyclerView: adapter position 0 is an experience header, and every later
 * position p shows myTaskBeanList entry p - 1. dealAndRefreshData flattens the three mission
 * groups of a MissionListResult into that list, each group after its own title bean, and fills in
 * icons, display titles and flags. getItemViewType picks one of three layouts from the position
 * and isTitle. onBindViewHolder fills the rows and picks the divider, rounded background and state
 * button from the neighbouring entries. Button clicks go to the EveryDayClick or OrderClick
 * listener set by the host.
 */
package com.fenrotix.auntserver.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrotix.auntserver.Data.Model.MyTaskBean;
import com.fenrotix.auntserver.R;
import com.fenrotix.auntserver.Result.MissionListResult;
import com.fenrotix.auntserver.Utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 任务pager的adapter
 */
public class MyTaskAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int ITEM_TYPE_NORMAL = 1;
    private static final int ITEM_TYPE_TITLE = 2;
    private static final int ITEM_TYPE_EXP = 3;
    /**
     * Titles and missions interleaved, one position behind the adapter because of the header row.
     */
    List<MyTaskBean> myTaskBeanList = new ArrayList<>();

    private Context context;

    /**
     * Numeric strings shown in the header; when both are non-empty they also become the progress
     * bar weights.
     */
    String current_exp = "";
    String next_exp = "";

    /**
     * Icons indexed by position among the daily missions left after the first is removed; with
     * three entries, at most three remaining daily missions fit.
     */
    int[] dailys = new int[]{R.mipmap.everyday_share_icon, R.mipmap.everyday_test_icon,
            R.mipmap.everyday_share_icon};

    /**
     * Six icons here and six in goods, so the order and comment mission lists can hold at most six
     * entries each.
     */
    int[] orders = new int[]{R.mipmap.order_1, R.mipmap.order_10, R.mipmap.order_30,
            R.mipmap.order_50, R.mipmap.order_120, R.mipmap.order_250};

    int[] goods = new int[]{R.mipmap.good_1, R.mipmap.good_10, R.mipmap.good_30,
            R.mipmap.good_50, R.mipmap.good_120, R.mipmap.good_250};
    /**
     * Does nothing; binding installs it first, so a recycled button loses a handler left over from
     * an earlier row before a branch may attach a new one.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

        }
    };

    public MyTaskAdapter(Context context) {
        this.context = context;
    }


    EveryDayClick everyDayClick;

    public interface EveryDayClick {
        void doEveryDayClick(MyTaskBean myTaskBean);
    }

    public void setEveryDayClick(EveryDayClick clickListener) {
        this.everyDayClick = clickListener;
    }

    OrderClick orderClick;

    public interface OrderClick {
        void doOrderClick();
    }

    public void setOrderClick(OrderClick clickListener) {
        this.orderClick = clickListener;
    }


    /**
     * 处理数据,并刷新
     */

    public void dealAndRefreshData(MissionListResult missionListResult, String current_exp,
                                   String next_exp) {

        this.current_exp = current_exp;
        this.next_exp = next_exp;


        myTaskBeanList.clear();

        MyTaskBean myTaskBeanD = new MyTaskBean(true, "每日任务");
        MyTaskBean myTaskBeanO = new MyTaskBean(true, "接单任务");
        MyTaskBean myTaskBeanG = new MyTaskBean(true, "好评任务");

        myTaskBeanList.add(myTaskBeanD);
        // Removes the first daily mission from the caller's result object itself, so passing the
        // same result twice drops a second entry; an empty daily list throws.
        missionListResult.getDaily_mission().remove(0);

        // Each remaining daily mission gets its icon, the everyday flag that later selects the go
        // button, and its own title as display title.
        for (int i = 0; i < missionListResult.getDaily_mission().size(); i++) {
            missionListResult.getDaily_mission().get(i).setPic(dailys[i]);
            missionListResult.getDaily_mission().get(i).setEverydaymission(true);
            missionListResult.getDaily_mission().get(i).setLastTitle
                    (missionListResult.getDaily_mission().get(i).getTitle());

        }
        // Final order: daily title, dailies, order title, order missions, comment title, comment
        // missions.
        myTaskBeanList.addAll(missionListResult.getDaily_mission());

        myTaskBeanList.add(myTaskBeanO);
        for (int i = 0; i < missionListResult.getOrder_ninety_mission().size(); i++) {
            // The first order mission always shows the go button and gets a fixed title; later
            // ones build it from the target, so target 10 gives "完成10笔订单".
            if (i == 0) {
                missionListResult.getOrder_ninety_mission().get(0).setAlwaysGo(true);
                missionListResult.getOrder_ninety_mission().get(i).setLastTitle("完成1笔订单");
            } else {
                missionListResult.getOrder_ninety_mission().get(i).setLastTitle
                        ("完成" + missionListResult.getOrder_ninety_mission().get(i).getTarget() + "笔订单");
            }

            missionListResult.getOrder_ninety_mission().get(i).setPic(orders[i]);
        }
        myTaskBeanList.addAll(missionListResult.getOrder_ninety_mission());

        myTaskBeanList.add(myTaskBeanG);
        // Same scheme as the order missions, with the good-review wording and icons.
        for (int i = 0; i < missionListResult.getComment_ninety_mission().size(); i++) {
            if (i == 0) {
                missionListResult.getComment_ninety_mission().get(0).setAlwaysGo(true);
                missionListResult.getComment_ninety_mission().get(i).setLastTitle("完成1笔好评");
            } else {
                missionListResult.getComment_ninety_mission().get(i).setLastTitle
                        ("完成" + missionListResult.getComment_ninety_mission().get(i).getTarget() + "笔好评");
            }
            missionListResult.getComment_ninety_mission().get(i).setPic(goods[i]);
        }
        myTaskBeanList.addAll(missionListResult.getComment_ninety_mission());

        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // getItemViewType yields only these three values, so every position gets a holder.
        RecyclerView.ViewHolder viewHolder = null;
        if (viewType == ITEM_TYPE_NORMAL) {
            viewHolder = new MyTaskViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.recycle_task_item, parent, false));
        } else if (viewType == ITEM_TYPE_TITLE) {
            viewHolder = new MyTitleViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.recycle_task_title_item, parent, false));
        } else if (viewType == ITEM_TYPE_EXP) {
            viewHolder = new MyExpViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.recycle_task_exp_item, parent, false));
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        if (holder == null) {
            return;
        }
        if (holder instanceof MyTaskViewHolder) {


            MyTaskViewHolder myTaskViewHolder = (MyTaskViewHolder) holder;

            //判断是否显示分割线
            if (isShowDivider(position - 1)) {
                myTaskViewHolder.divider.setVisibility(View.VISIBLE);
            } else {
                myTaskViewHolder.divider.setVisibility(View.INVISIBLE);
            }

            //判断背景色
            boolean[] showbgType = getShowBgType(position - 1);
            if (showbgType[0] && !showbgType[1])
                myTaskViewHolder.item_ll.setBackgroundResource(R.drawable.bg_item_top);
            else if (showbgType[1] && !showbgType[0])
                myTaskViewHolder.item_ll.setBackgroundResource(R.drawable.bg_item_bot);
            else if (showbgType[1] && showbgType[0])
                myTaskViewHolder.item_ll.setBackgroundResource(R.color.white);
            else
                myTaskViewHolder.item_ll.setBackgroundResource(R.color.white);

            myTaskViewHolder.task_name_tv.setText(myTaskBeanList.get(position - 1).getLastTitle());
            myTaskViewHolder.task_content_tv.setText(myTaskBeanList.get(position - 1).getMission());
            myTaskViewHolder.task_im.setImageResource(myTaskBeanList.get(position - 1).getPic());
            // A zero exp or award clears its text and hides its icon.
            myTaskViewHolder.task_water_tv.setText
                    (myTaskBeanList.get(position - 1).getExp() == 0 ? "" : "+" + myTaskBeanList.get(position - 1).getExp
                            () + "");
            myTaskViewHolder.task_gold_im.setVisibility
                    (myTaskBeanList.get(position - 1).getAward() == 0 ? View.GONE : View.VISIBLE);
            myTaskViewHolder.task_gold_tv.setText
                    (myTaskBeanList.get(position - 1).getAward() == 0 ? "" : "+" + myTaskBeanList.get(position - 1)
                            .getAward() + "");
            myTaskViewHolder.task_water_im.setVisibility
                    (myTaskBeanList.get(position - 1).getExp() == 0 ? View.GONE : View.VISIBLE);

            // Reset first; only the two go branches attach a working listener.
            myTaskViewHolder.task_state_tv.setOnClickListener(onClickListener);
            // Checked in order: first mission of the order or comment group, then claimable (state
            // 1 and get_state 0), then claimed, then the daily go button, and otherwise grey
            // progress such as "3/10".
            if (myTaskBeanList.get(position - 1).isAlwaysGo()) {

                myTaskViewHolder.task_state_tv.setText("前往");
                myTaskViewHolder.task_state_tv.setBackgroundResource(R.drawable.bg_orange);
                myTaskViewHolder.task_state_tv.setTextColor(Color.parseColor("#FFFFFF"));
                // The first order mission and the first good-review mission both call the same
                // OrderClick.
                myTaskViewHolder.task_state_tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (orderClick != null) {
                            orderClick.doOrderClick();
                        }
                    }
                });
            } else if (myTaskBeanList.get(position - 1).getState() == 1
                    && myTaskBeanList.get(position - 1).getGet_state() == 0) {
                myTaskViewHolder.task_state_tv.setText("待领");
                myTaskViewHolder.task_state_tv.setTextColor(Color.parseColor("#FF6300"));
                myTaskViewHolder.task_state_tv.setBackgroundResource(R.drawable.bg_orange_wid);
            } else if (myTaskBeanList.get(position - 1).getGet_state() == 1) {
                myTaskViewHolder.task_state_tv.setText("已领");
                myTaskViewHolder.task_state_tv.setTextColor(Color.parseColor("#FF6300"));
                myTaskViewHolder.task_state_tv.setBackgroundResource(R.drawable.bg_orange_wid);
            } else if (myTaskBeanList.get(position - 1).isEverydaymission()) {
                //前往
                myTaskViewHolder.task_state_tv.setText("前往");
                myTaskViewHolder.task_state_tv.setBackgroundResource(R.drawable.bg_orange);
                myTaskViewHolder.task_state_tv.setTextColor(Color.parseColor("#FFFFFF"));
                myTaskViewHolder.task_state_tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (everyDayClick != null) {
                            // Uses the position captured when this row was bound.
                            everyDayClick.doEveryDayClick(myTaskBeanList.get(position - 1));
                        }
                    }
                });
            } else {
                myTaskViewHolder.task_state_tv.setBackgroundResource(R.drawable.bg_grey);
                myTaskViewHolder.task_state_tv.setTextColor(Color.parseColor("#FFFFFF"));
                String str = myTaskBeanList.get(position - 1).getCompleted() + "/" +
                        myTaskBeanList.get(position - 1).getTarget();
                myTaskViewHolder.task_state_tv.setText(str);
            }
        } else if (holder instanceof MyTitleViewHolder) {
            // Title rows take their text from the bean's title.
            if (myTaskBeanList.get(position - 1).isTitle()) {
                ((MyTitleViewHolder) holder).title_tv.setText(myTaskBeanList.get(position - 1).getTitle());
            }
        } else if (holder instanceof MyExpViewHolder) {


            // The parsed values become layout weights of the filled and blank views, so the bar
            // fills current / (current + next): 30 and 70 give 30%. A non-numeric string throws.
            if (!CommonUtils.isEmpty(current_exp) && !CommonUtils.isEmpty(next_exp)) {
                int current_exp_int = Integer.parseInt(current_exp);
                int next_exp_int = Integer.parseInt(next_exp);

                LinearLayout.LayoutParams contentLayoutParams = new LinearLayout.LayoutParams
                        (0, LinearLayout.LayoutParams.MATCH_PARENT, current_exp_int);
                ((MyExpViewHolder) holder).experience_vw.setLayoutParams(contentLayoutParams);

                LinearLayout.LayoutParams contentLayoutParams2 = new LinearLayout.LayoutParams
                        (0, LinearLayout.LayoutParams.MATCH_PARENT, next_exp_int);
                ((MyExpViewHolder) holder).blank_vw.setLayoutParams(contentLayoutParams2);

            }


            ((MyExpViewHolder) holder).current_exp_tv.setText("当前服务值 " + current_exp);
            ((MyExpViewHolder) holder).next_exp_tv.setText("距离下一等级 " + next_exp);

        }
    }


    @Override
    public int getItemCount() {
        // One extra row for the header at position 0.
        return myTaskBeanList.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        int type = ITEM_TYPE_NORMAL;
        if (position == 0) {
            type = ITEM_TYPE_EXP;
        } else if (position >= 1 && myTaskBeanList.get(position - 1).isTitle()) {
            type = ITEM_TYPE_TITLE;
        }
        return type;
    }


    /**
     * 判断是否显示分隔横线
     */
    private boolean isShowDivider(int position) {
        // Here position is a list index, not an adapter position.
        int nextPosition = position + 1;
        return nextPosition < myTaskBeanList.size() && !myTaskBeanList.get(nextPosition).isTitle();
    }

    /**
     * 判断item的背景类型
     *
     * @return [0] 上一个是title, [1] 下一个是title或是最后一个
     */
    private boolean[] getShowBgType(int position) {
        boolean[] bgType = new boolean[2];
        int nextPosition = position + 1;
        if (nextPosition < myTaskBeanList.size()) {
            if (myTaskBeanList.get(nextPosition).isTitle()) {
                bgType[1] = true;
            } else {
                bgType[1] = false;
            }
        } else {
            bgType[1] = true;
        }
        int prePosition = position - 1;
        // prePosition >= 0 covers the first list entry, which has no predecessor.
        if (prePosition >= 0 && myTaskBeanList.get(prePosition).isTitle()) {
            bgType[0] = true;
        } else {
            bgType[0] = false;
        }

        return bgType;
    }


    /**
     * Header holder; experience_vw and blank_vw split their row by the weights set in
     * onBindViewHolder.
     */
    static class MyExpViewHolder extends RecyclerView.ViewHolder {
        View blank_vw;
        LinearLayout experience_fl;
        View experience_vw;
        TextView current_exp_tv;
        TextView next_exp_tv;

        public MyExpViewHolder(View itemView) {
            super(itemView);
            this.blank_vw = itemView.findViewById(R.id.blank_vw);
            this.experience_fl = (LinearLayout) itemView.findViewById(R.id.experience_fl);
            this.experience_vw = itemView.findViewById(R.id.experience_vw);
            this.current_exp_tv = (TextView) itemView.findViewById(R.id.current_exp_tv);
            this.next_exp_tv = (TextView) itemView.findViewById(R.id.next_exp_tv);
        }
    }

    static class MyTitleViewHolder extends RecyclerView.ViewHolder {
        TextView title_tv;

        public MyTitleViewHolder(View itemView) {
            super(itemView);
            this.title_tv = (TextView) itemView.findViewById(R.id.title_tv);
        }
    }

    /**
     * Holder for one mission row; its views are looked up once at creation.
     */
    static class MyTaskViewHolder extends RecyclerView.ViewHolder {
        View divider;
        LinearLayout item_ll;
        ImageView task_im;
        ImageView task_water_im;
        ImageView task_gold_im;
        TextView task_name_tv;
        TextView task_water_tv;
        TextView task_gold_tv;
        TextView task_content_tv;
        TextView task_state_tv;

        public MyTaskViewHolder(View itemView) {
            super(itemView);
            this.divider = itemView.findViewById(R.id.divider);
            this.item_ll = (LinearLayout) itemView.findViewById(R.id.item_ll);
            this.task_im = (ImageView) itemView.findViewById(R.id.task_im);
            this.task_water_im = (ImageView) itemView.findViewById(R.id.task_water_im);
            this.task_gold_im = (ImageView) itemView.findViewById(R.id.task_gold_im);
            this.task_name_tv = (TextView) itemView.findViewById(R.id.task_name_tv);
            this.task_water_tv = (TextView) itemView.findViewById(R.id.task_water_tv);
            this.task_gold_tv = (TextView) itemView.findViewById(R.id.task_gold_tv);
            this.task_content_tv = (TextView) itemView.findViewById(R.id.task_content_tv);
            this.task_state_tv = (TextView) itemView.findViewById(R.id.task_state_tv);
        }
    }
}
