/*
 * Feeds a RecyclerView with order rows plus one extra row at the end, which is a loading footer,
 * or a single blank placeholder row when the list is empty. getItemViewType picks the row kind
 * from the position, onCreateViewHolder inflates the matching layout, and onBindViewHolder fills
 * order rows and shows or hides the footer from the havamore flag. Tapping an order row opens
 * NewOrderDetailActivity with the order id; on tab 1 it can also pass the aunt id, depending on
 * the user type and on fields of the order. changeHaveMore only stores the flag and calls no
 * notify method, so the footer changes only when that row is next bound.
 */
package com.fenrotix.auntserver.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrotix.auntserver.Data.Model.RorderList;
import com.fenrotix.auntserver.MyApplication;
import com.fenrotix.auntserver.R;
import com.fenrotix.auntserver.Utils.CommonUtils;
import com.fenrotix.auntserver.view.order.NewOrderDetailActivity;

import java.util.List;

public class OrderRecycelAdapter extends RecyclerView.Adapter {
    public List<RorderList> list;
    public Context mContext;
    /**
     * Chooses the extras for the click intent: 1 sends orderid and possibly auntid, 2 sends
     * orderid only, and any other value sends only the type extra.
     */
    private int tab_num;
    /**
     * When this is 1 the footer row is visible; any other value hides it. It is read at bind time
     * and changed through changeHaveMore.
     */
    int havamore;

    public OrderRecycelAdapter(Context mContext, List<RorderList> list, int tabnum, int havamore) {
        this.list = list;
        this.mContext = mContext;
        this.tab_num = tabnum;
        this.havamore = havamore;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // View type codes are 0 for the footer (load_view), 1 for the blank placeholder, and
        // anything else for an order row.
        if (viewType == 0) {
            return new FootViewHolder(LayoutInflater.from(mContext).inflate(R.layout.load_view, parent, false));
        } else if (viewType == 1) {
            return new BlankViewHolder(LayoutInflater.from(mContext).inflate(R.layout.blank_viewhodle_layout, parent, false));
        } else {
            return new ViewHold(LayoutInflater.from(mContext).inflate(R.layout.item_order_layout, parent, false));
        }
    }

    @Override
    public int getItemViewType(int position) {
        // For an empty list every position is type 1. getItemCount returns 1 for an empty list and
        // 0 for null, so an empty list gives exactly one blank row and a null list gives no rows.
        if (list == null || list.size() == 0)
            return 1;
        // The index one past the last order is the footer. For example, with 3 orders, positions 0
        // to 2 are type 2 and position 3 is type 0.
        if (position == list.size()) {
            return 0;
        }
        return 2;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The type is recomputed from the position instead of read from the holder. Type 1 rows
        // fall through both branches and get no binding.
        int type = getItemViewType(position);
        if (type == 2) {
            final RorderList rorderList = list.get(position);
            ViewHold viewHold = (ViewHold) holder;
            // The listener is set again on each bind and captures the final rorderList, so a
            // recycled row opens the order it currently shows.
            viewHold.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(mContext, NewOrderDetailActivity.class);
                    if (tab_num == 1) {
                        intent.putExtra("orderid", "" + rorderList.getOrderid());
                        // The auntid extra is added only when the user type is "1", issend is 1,
                        // auntid is nonzero, and the category id is 5 or 6.
                        if (MyApplication.getInstance().getUser_type().equals("1")) {
                            if (rorderList.getIssend()==1&&rorderList.getAuntid() != 0) {
                                if (rorderList.getCategoryid()==5 || rorderList.getCategoryid()==6)
                                intent.putExtra("auntid",""+rorderList.getAuntid());
                            }
                        }

                    } else if (tab_num == 2) {
                        intent.putExtra("orderid", "" + rorderList.getOrderid());
                    }
                    // The type extra "2" is sent on every tab, including tab values other than 1
                    // or 2.
                    intent.putExtra("type", "2");
                    mContext.startActivity(intent);
                }
            });
            ((ViewHold) holder).type.setText("【" + rorderList.getServername() + "】");
            if (rorderList.getCategoryid() >= 14 && rorderList.getCategoryid() <= 18) {
                ((ViewHold) holder).time_title.setText("上门时间：");
            } else if (rorderList.getCategoryid() == 100 || rorderList.getCategoryid() == 25) {
                ((ViewHold) holder).time_title.setText("上门时间：");
            } else {
                if (tab_num == 2) {
                    if (rorderList.getState().equals("待支付") || rorderList.getState().equals("服务完成")) {
                        ((ViewHold) holder).time_title.setText("上门时间：");
                    } else {
                        ((ViewHold) holder).time_title.setText("上门时间：");
                    }
                } else
                    ((ViewHold) holder).time_title.setText("上门时间：");

            }


            ((ViewHold) holder).time.setText(rorderList.getTimetitle());

            // The whole address row (li) is hidden when CommonUtils.isEmpty reports no address, so
            // no label is left without a value.
            if (!CommonUtils.isEmpty(rorderList.getAddress())) {
                ((ViewHold) holder).li.setVisibility(View.VISIBLE);
                ((ViewHold) holder).place.setText("服务地址：" + rorderList.getAddress());
            } else
                ((ViewHold) holder).li.setVisibility(View.GONE);

            // The expected-duration row appears only for categories 1, 2, 29 and 30 with a
            // positive getExceptTime. For example, category 2 with 3 shows "预计时长：3小时". The parent
            // LinearLayout is toggled so the label and value hide together, which requires
            // tv_expect_time's parent in the layout to be a LinearLayout or the cast fails.
            if (rorderList.getCategoryid() == 1 || rorderList.getCategoryid() == 2
                    || rorderList.getCategoryid() == 29 || rorderList.getCategoryid() == 30) {
                if (rorderList.getExceptTime() > 0) {
                    ((LinearLayout) ((ViewHold) holder).tv_expect_time.getParent()).setVisibility(View.VISIBLE);
                    ((ViewHold) holder).tv_expect_time.setText("预计时长：" + rorderList.getExceptTime() + "小时");
                } else {
                    ((LinearLayout) ((ViewHold) holder).tv_expect_time.getParent()).setVisibility(View.GONE);
                }
            } else {
                ((LinearLayout) ((ViewHold) holder).tv_expect_time.getParent()).setVisibility(View.GONE);
            }

            // TextUtils.isEmpty treats both null and "" as empty, and either one hides the price's
            // parent row.
            if (!TextUtils.isEmpty(rorderList.getPriceStr())) {
                ((LinearLayout) ((ViewHold) holder).price.getParent()).setVisibility(View.VISIBLE);
                ((ViewHold) holder).price.setText(rorderList.getPriceStr());
            } else {
                ((LinearLayout) ((ViewHold) holder).price.getParent()).setVisibility(View.GONE);
            }
            ((ViewHold) holder).state.setText(rorderList.getState() + " ");
            // The cash label is shown only when tip_state is exactly 1.
            if (rorderList.getTip_state() == 1) {
                ((ViewHold) holder).cash.setVisibility(View.VISIBLE);
            } else {
                ((ViewHold) holder).cash.setVisibility(View.GONE);
            }
            //加上距离的处理
            if (rorderList.getDistance() != null) {
                ((ViewHold) holder).distance.setVisibility(View.VISIBLE);
                ((ViewHold) holder).distance.setText(rorderList.getDistance());
            } else
                ((ViewHold) holder).distance.setVisibility(View.GONE);
            ((ViewHold) holder).speech.setOnClickListener(new View.OnClickListener() {
                @Override

                public void onClick(View v) {
                    // Each tap on the speech icon passes this fixed text to the application's
                    // speech method, whatever the row.
                    MyApplication.getInstance().speackMessage(mContext, "语音内容");
                }
            });
        } else if (type == 0) {
            // The footer is set to GONE rather than removed, so it still counts in getItemCount
            // but takes no space on screen.
            if (havamore == 1) {
                ((FootViewHolder) holder).itemView.setVisibility(View.VISIBLE);

                ((FootViewHolder) holder).itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                    }
                });
            } else {
                ((FootViewHolder) holder).itemView.setVisibility(View.GONE);
            }

        }


    }

    @Override
    public int getItemCount() {
        // The +1 is the footer slot. For an empty list that one slot is rendered as the blank type
        // instead.
        return list == null ? 0 : list.size() + 1;
    }

    /**
     * No notify call is made here, so the caller must refresh the adapter for the footer to appear
     * or disappear.
     */
    public void changeHaveMore(int have) {
        this.havamore = have;
    }

    /**
     * Caches the footer's icon, text and container views, which the getters expose so callers can
     * change the footer's look.
     */
    public class FootViewHolder extends RecyclerView.ViewHolder {
        ImageView mIcon;
        TextView mTv;
        LinearLayout mMore;

        private FootViewHolder(View view) {
            super(view);
            mIcon = view.findViewById(R.id.icon_iv);
            mTv = view.findViewById(R.id.tv);
            mMore = view.findViewById(R.id.mMore);
        }

        public ImageView getmIcon() {
            return mIcon;
        }

        public TextView getmTv() {
            return mTv;
        }

        public LinearLayout getmMore() {
            return mMore;
        }
    }

    class BlankViewHolder extends RecyclerView.ViewHolder {
        public BlankViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Looks up each child view once per inflated row, so binds reuse the references instead of
     * calling findViewById.
     */
    class ViewHold extends RecyclerView.ViewHolder {
        TextView type, time, time_title, place, price, state, cash, distance;
        LinearLayout li;
        ImageView speech;
        TextView tv_expect_time;

        public ViewHold(View itemView) {
            super(itemView);
            cash = itemView.findViewById(R.id.cash);
            type = itemView.findViewById(R.id.type);
            time = itemView.findViewById(R.id.time);
            time_title = itemView.findViewById(R.id.time_title);
            li = itemView.findViewById(R.id.ll_place);
            place = itemView.findViewById(R.id.place);
            price = itemView.findViewById(R.id.price);
            distance = itemView.findViewById(R.id.distance);
            state = itemView.findViewById(R.id.state);
            speech = itemView.findViewById(R.id.speech);
            tv_expect_time = itemView.findViewById(R.id.tv_expect_time);
        }
    }
}
