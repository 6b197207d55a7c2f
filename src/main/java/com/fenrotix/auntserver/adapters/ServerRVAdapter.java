/*
 * Renders a vertical list of service categories in which each row shows a group title and one to
 * five sub-entries, each with a name, a profile line and a picture, and opens a booking screen
 * when a sub-entry is tapped. getItemViewType picks a row type from the size of the row's
 * sub-list, onCreateViewHolder inflates the matching layout into one of the holder classes, and
 * onBindViewHolder fills it by position. Every tap goes through itemClick, which chooses the
 * target activity from the sub-entry id and forwards the adapter's book_type. Rows appear only
 * after setFirstList supplies data.
 */
package com.fenrotix.auntserver.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fenrotix.auntserver.R;
import com.fenrotix.auntserver.Result.GetThirdCategoryResult;
import com.fenrotix.auntserver.view.Service.ServeCareActivity;
import com.fenrotix.auntserver.view.Service.ServeCookActivity;
import com.fenrotix.auntserver.view.Service.ServeHelpActivity;
import com.fenrotix.auntserver.view.Service.ServeMoreActivity;
import com.fenrotix.auntserver.view.Service.ServeOneActivity;
import com.fenrotix.auntserver.view.Service.ServeRepairActivity;
import com.fenrotix.auntserver.view.Service.ServeTwoActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Raw RecyclerView.Adapter rather than a typed one, so onBindViewHolder has to tell holders apart
 * with instanceof checks and the row type.
 */
public class ServerRVAdapter extends RecyclerView.Adapter {
    /**
     * Shared by the inflater, every Glide load and every startActivity call in itemClick.
     */
    private Context context;
    /**
     * Each element becomes exactly one row; getItemCount, getItemViewType and onBindViewHolder all
     * index into it by adapter position.
     */
    private List<GetThirdCategoryResult.First> firstList ;//列表数据
    private LayoutInflater inflater;
    /**
     * Fixed at construction and attached as the book_type extra to every screen itemClick opens,
     * except the id 0 screen, which gets no extras.
     */
    private final String book_type;

    /**
     * Starts with an empty list so getItemCount returns 0 and nothing is bound until setFirstList
     * supplies data.
     */
    public ServerRVAdapter(Context context,String book_type) {
        this.context = context;
        firstList = new ArrayList<>();
        inflater = LayoutInflater.from(context);
        this.book_type = book_type;
    }

    /**
     * Stores the given list by reference and does not notify the adapter, so the caller has to
     * call notifyDataSetChanged or a related notify method afterwards; later changes to the same
     * list are seen on the next bind. A null list makes getItemCount throw a NullPointerException.
     */
    public void setFirstList(List<GetThirdCategoryResult.First> firstList) {
        this.firstList = firstList;
    }

    /**
     * Row-type codes keyed by how many sub-entries a row has; the numbers are only labels, so a
     * one-entry row is 5 and two to five entries are 1 to 4. The values have to stay distinct,
     * because both the holder and the bind branch are chosen by them.
     */
    private static final int POSITION_ONE = 5;//一个
    private static final int POSITION_TWO = 1;//两个
    private static final int POSITION_THREE = 2;//三个
    private static final int POSITION_FOUR = 3;//四个
    private static final int POSITION_FIVE = 4;//五个
    /**
     * Zero, the same value RecyclerView.Adapter's default getItemViewType returns, so rows with no
     * sub-list and rows whose size falls outside 1 to 5 both end up as blank rows.
     */
    private static final int NOME = 0;//没有

    /**
     * Derives the row type only from the current row's sub-list size; for example, three
     * sub-entries give POSITION_THREE (2) and one gives POSITION_ONE (5). onBindViewHolder calls
     * this again for TwoVH rows, so the result has to depend only on the data at that position.
     */
    @Override
    public int getItemViewType(int position) {
        List<GetThirdCategoryResult.First.Second> secondList = firstList.get(position).getSecondList();
        // A missing sub-list yields a blank row instead of a NullPointerException on size().
        if(secondList==null){
            return NOME;
        }
        switch (secondList.size()){
            case 1:
                return POSITION_ONE;
            case 2:
                return POSITION_TWO;
            case 3:
                return POSITION_THREE;
            case 4:
                return POSITION_FOUR;
            case 5:
                return POSITION_FIVE;
        }
        // Reached for an empty sub-list or one with more than five entries; the base
        // implementation returns 0, which equals NOME, so such rows also get the blank layout. For
        // example, six sub-entries give type 0 and a BVH.
        return super.getItemViewType(position);
    }

    /**
     * Maps each row type to a layout and a holder; the number of slots in the holder fixes how
     * many sub-entries the bind step fills.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // One-entry and two-entry rows share the item_serve_two layout and TwoVH; the one-entry
        // case later hides part of it in onBindViewHolder.
        if(viewType ==POSITION_ONE||viewType ==POSITION_TWO){
            View view = inflater.inflate(R.layout.item_serve_two,parent,false);
            return new TwoVH(view);
        }
        if(viewType ==POSITION_THREE){
            View view = inflater.inflate(R.layout.item_serve_three,parent,false);
            return new ThreeVH(view);
        }
        if(viewType ==POSITION_FOUR){
            View view = inflater.inflate(R.layout.item_serve_four,parent,false);
            return new FourVH(view);
        }
        if(viewType ==POSITION_FIVE){
            View view = inflater.inflate(R.layout.item_serve_five,parent,false);
            return new FiveVH(view);
        }
        // Blank rows get an empty holder that onBindViewHolder never touches.
        if(viewType == NOME){
            View view = inflater.inflate(R.layout.blank_view,parent,false);
            return new BVH(view);
        }
        return null;
    }

    /**
     * Fills a holder from firstList at the position: first the group title, then for each
     * sub-entry its name, profile text, picture via Glide and a click listener on its container.
     * Listeners are set again on every bind, replacing those from whichever row the recycled
     * holder showed before, so each tap reports the sub-entry now on screen. BVH holders match no
     * branch and are left as inflated.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // TwoVH serves two row types, so the row type is recomputed to decide whether one slot or
        // two slots are filled.
        if(holder instanceof TwoVH&&getItemViewType(position) ==POSITION_ONE){
            TwoVH holder2 = (TwoVH) holder;
            final GetThirdCategoryResult.First first = firstList.get(position);
            holder2.title_tv.setText(first.getName());
            // Index 0 exists because this branch runs only for rows whose sub-list size is 1.
            final GetThirdCategoryResult.First.Second second_one = first.getSecondList().get(0);
            holder2.second_tv.setText(second_one.getName());
            holder2.recommend_tv.setText(second_one.getProfile());
            Glide.with(context).load(second_one.getPicurl()).into(holder2.iv);
            holder2.one.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The sub-entry id goes through Integer.valueOf into itemClick's int
                    // parameter, together with the name and the needpic flag; itemClick then picks
                    // the screen.
                    itemClick(Integer.valueOf(second_one.getId()),second_one.getName(),second_one.getNeedpic());
                }
            });
            // Hidden for single-entry rows; RecyclerView pools recycled holders by view type, so a
            // holder created for POSITION_ONE is reused only for POSITION_ONE rows. The second
            // slot's views (second2_tv, recommend2_tv, iv2, two) are not bound here and keep their
            // inflated contents.
            holder2.shu_view.setVisibility(View.GONE);
        }else if(holder instanceof TwoVH&&getItemViewType(position) ==POSITION_TWO){
            // Two-entry rows: indexes 0 and 1 are filled and both slot containers get listeners,
            // while shu_view is left as inflated.
            final TwoVH holder2 = (TwoVH) holder;
            final GetThirdCategoryResult.First first = firstList.get(position);
            holder2.title_tv.setText(first.getName());
            final GetThirdCategoryResult.First.Second second_one = first.getSecondList().get(0);
            final GetThirdCategoryResult.First.Second second_two = first.getSecondList().get(1);
            holder2.second_tv.setText(second_one.getName());
            holder2.second2_tv.setText(second_two.getName());
            holder2.recommend_tv.setText(second_one.getProfile());
            holder2.recommend2_tv.setText(second_two.getProfile());
            Glide.with(context).load(second_one.getPicurl()).into(holder2.iv);
            Glide.with(context).load(second_two.getPicurl()).into(holder2.iv2);
            holder2.one.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemClick(Integer.valueOf(second_one.getId()),second_one.getName(),second_one.getNeedpic());
                }
            });
            holder2.two.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemClick(Integer.valueOf(second_two.getId()),second_two.getName(),second_two.getNeedpic());
                }
            });
        }else if(holder instanceof ThreeVH){
            // Three-entry rows; the holder type alone identifies the row because ThreeVH is
            // created only for POSITION_THREE, and indexes 0 to 2 are present for the same reason.
            final ThreeVH holder3 = (ThreeVH) holder;
            final GetThirdCategoryResult.First first = firstList.get(position);
            holder3.title_tv.setText(first.getName());
            final GetThirdCategoryResult.First.Second second_one = first.getSecondList().get(0);
            final GetThirdCategoryResult.First.Second second_two = first.getSecondList().get(1);
            final GetThirdCategoryResult.First.Second second_three = first.getSecondList().get(2);
            holder3.second_tv.setText(second_one.getName());
            holder3.second2_tv.setText(second_two.getName());
            holder3.second3_tv.setText(second_three.getName());
            holder3.recommend_tv.setText(second_one.getProfile());
            holder3.recommend2_tv.setText(second_two.getProfile());
            holder3.recommend3_tv.setText(second_three.getProfile());
            Glide.with(context).load(second_one.getPicurl()).into(holder3.iv);
            Glide.with(context).load(second_two.getPicurl()).into(holder3.iv2);
            Glide.with(context).load(second_three.getPicurl()).into(holder3.iv3);
            holder3.one.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemClick(Integer.valueOf(second_one.getId()),second_one.getName(),second_one.getNeedpic());
                }
            });
            holder3.two.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemClick(Integer.valueOf(second_two.getId()),second_two.getName(),second_two.getNeedpic());
                }
            });
            holder3.three.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemClick(Integer.valueOf(second_three.getId()),second_three.getName(),second_three.getNeedpic());
                }
            });
        }else if(holder instanceof FourVH){
            // Four-entry rows, filled the same way over indexes 0 to 3.
            final FourVH holder4 = (FourVH) holder;
            final GetThirdCategoryResult.First first = firstList.get(position);
            holder4.title_tv.setText(first.getName());
            final GetThirdCategoryResult.First.Second second_one = first.getSecondList().get(0);
            final GetThirdCategoryResult.First.Second second_two = first.getSecondList().get(1);
            final GetThirdCategoryResult.First.Second second_three = first.getSecondList().get(2);
            final GetThirdCategoryResult.First.Second second_four = first.getSecondList().get(3);
            holder4.second_tv.setText(second_one.getName());
            holder4.second2_tv.setText(second_two.getName());
            holder4.second3_tv.setText(second_three.getName());
            holder4.second4_tv.setText(second_four.getName());
            holder4.recommend_tv.setText(second_one.getProfile());
            holder4.recommend2_tv.setText(second_two.getProfile());
            holder4.recommend3_tv.setText(second_three.getProfile());
            holder4.recommend4_tv.setText(second_four.getProfile());
            Glide.with(context).load(second_one.getPicurl()).into(holder4.iv);
            Glide.with(context).load(second_two.getPicurl()).into(holder4.iv2);
            Glide.with(context).load(second_three.getPicurl()).into(holder4.iv3);
            Glide.with(context).load(second_four.getPicurl()).into(holder4.iv4);
            holder4.one.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemClick(Integer.valueOf(second_one.getId()),second_one.getName(),second_one.getNeedpic());
                }
            });
            holder4.two.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemClick(Integer.valueOf(second_two.getId()),second_two.getName(),second_two.getNeedpic());
                }
            });
            holder4.three.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemClick(Integer.valueOf(second_three.getId()),second_three.getName(),second_three.getNeedpic());
                }
            });
            holder4.four.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemClick(Integer.valueOf(second_four.getId()),second_four.getName(),second_four.getNeedpic());
                }
            });
        }else if(holder instanceof FiveVH){
            // Five-entry rows, the largest size handled, filled over indexes 0 to 4; a row with a
            // sixth entry never reaches this branch because it is typed as blank.
            final FiveVH holder5 = (FiveVH) holder;
            final GetThirdCategoryResult.First first = firstList.get(position);
            holder5.title_tv.setText(first.getName());
            final GetThirdCategoryResult.First.Second second_one = first.getSecondList().get(0);
            final GetThirdCategoryResult.First.Second second_two = first.getSecondList().get(1);
            final GetThirdCategoryResult.First.Second second_three = first.getSecondList().get(2);
            final GetThirdCategoryResult.First.Second second_four = first.getSecondList().get(3);
            final GetThirdCategoryResult.First.Second second_five = first.getSecondList().get(4);
            holder5.second_tv.setText(second_one.getName());
            holder5.second2_tv.setText(second_two.getName());
            holder5.second3_tv.setText(second_three.getName());
            holder5.second4_tv.setText(second_four.getName());
            holder5.second5_tv.setText(second_five.getName());
            holder5.recommend_tv.setText(second_one.getProfile());
            holder5.recommend2_tv.setText(second_two.getProfile());
            holder5.recommend3_tv.setText(second_three.getProfile());
            holder5.recommend4_tv.setText(second_four.getProfile());
            holder5.recommend5_tv.setText(second_five.getProfile());
            Glide.with(context).load(second_one.getPicurl()).into(holder5.iv);
            Glide.with(context).load(second_two.getPicurl()).into(holder5.iv2);
            Glide.with(context).load(second_three.getPicurl()).into(holder5.iv3);
            Glide.with(context).load(second_four.getPicurl()).into(holder5.iv4);
            Glide.with(context).load(second_five.getPicurl()).into(holder5.iv5);
            holder5.one.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemClick(Integer.valueOf(second_one.getId()),second_one.getName(),second_one.getNeedpic());
                }
            });
            holder5.two.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemClick(Integer.valueOf(second_two.getId()),second_two.getName(),second_two.getNeedpic());
                }
            });
            holder5.three.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemClick(Integer.valueOf(second_three.getId()),second_three.getName(),second_three.getNeedpic());
                }
            });
            holder5.four.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemClick(Integer.valueOf(second_four.getId()),second_four.getName(),second_four.getNeedpic());
                }
            });
            holder5.five.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemClick(Integer.valueOf(second_five.getId()),second_five.getName(),second_five.getNeedpic());
                }
            });
        }
    }

    /**
     * Holder for one-entry and two-entry rows; fields ending in 2 belong to the second slot, and
     * one and two are the tappable containers of the two slots.
     */
    class TwoVH extends RecyclerView.ViewHolder{
        TextView title_tv;
        TextView second_tv;
        TextView second2_tv;
        ImageView iv;
        ImageView iv2;
        TextView recommend_tv;
        TextView recommend2_tv;
        RelativeLayout one;
        RelativeLayout two;
        View shu_view;
        public TwoVH(View itemView) {
            super(itemView);
            title_tv = (TextView) itemView.findViewById(R.id.title_tv);
            second_tv = (TextView) itemView.findViewById(R.id.second_tv);
            second2_tv = (TextView) itemView.findViewById(R.id.second2_tv);
            iv = (ImageView) itemView.findViewById(R.id.iv);
            iv2 = (ImageView) itemView.findViewById(R.id.iv2);
            recommend_tv = (TextView) itemView.findViewById(R.id.recommend_tv);
            recommend2_tv = (TextView) itemView.findViewById(R.id.recommend2_tv);
            one = (RelativeLayout) itemView.findViewById(R.id.one);
            two = (RelativeLayout) itemView.findViewById(R.id.two);
            shu_view = itemView.findViewById(R.id.shu_view);
        }
    }
    /**
     * Same pattern as TwoVH, extended to three slots, each with a name, a profile, an image and a
     * tappable container.
     */
    class ThreeVH extends RecyclerView.ViewHolder{
        TextView title_tv;
        TextView second_tv;
        TextView second2_tv;
        TextView second3_tv;
        ImageView iv;
        ImageView iv2;
        ImageView iv3;
        TextView recommend_tv;
        TextView recommend2_tv;
        TextView recommend3_tv;
        RelativeLayout one;
        RelativeLayout two;
        RelativeLayout three;
        public ThreeVH(View itemView) {
            super(itemView);
            title_tv = (TextView) itemView.findViewById(R.id.title_tv);
            second_tv = (TextView) itemView.findViewById(R.id.second_tv);
            second2_tv = (TextView) itemView.findViewById(R.id.second2_tv);
            second3_tv = (TextView) itemView.findViewById(R.id.second3_tv);
            iv = (ImageView) itemView.findViewById(R.id.iv);
            iv2 = (ImageView) itemView.findViewById(R.id.iv2);
            iv3 = (ImageView) itemView.findViewById(R.id.iv3);
            recommend_tv = (TextView) itemView.findViewById(R.id.recommend_tv);
            recommend2_tv = (TextView) itemView.findViewById(R.id.recommend2_tv);
            recommend3_tv = (TextView) itemView.findViewById(R.id.recommend3_tv);
            one = (RelativeLayout) itemView.findViewById(R.id.one);
            two = (RelativeLayout) itemView.findViewById(R.id.two);
            three = (RelativeLayout) itemView.findViewById(R.id.three);
        }
    }
    /**
     * Four-slot version of the same holder shape.
     */
    class FourVH extends RecyclerView.ViewHolder{
        TextView title_tv;
        TextView second_tv;
        TextView second2_tv;
        TextView second3_tv;
        TextView second4_tv;
        ImageView iv;
        ImageView iv2;
        ImageView iv3;
        ImageView iv4;
        TextView recommend_tv;
        TextView recommend2_tv;
        TextView recommend3_tv;
        TextView recommend4_tv;
        RelativeLayout one;
        RelativeLayout two;
        RelativeLayout three;
        RelativeLayout four;
        public FourVH(View itemView) {
            super(itemView);
            title_tv = (TextView) itemView.findViewById(R.id.title_tv);
            second_tv = (TextView) itemView.findViewById(R.id.second_tv);
            second2_tv = (TextView) itemView.findViewById(R.id.second2_tv);
            second3_tv = (TextView) itemView.findViewById(R.id.second3_tv);
            second4_tv = (TextView) itemView.findViewById(R.id.second4_tv);
            iv = (ImageView) itemView.findViewById(R.id.iv);
            iv2 = (ImageView) itemView.findViewById(R.id.iv2);
            iv3 = (ImageView) itemView.findViewById(R.id.iv3);
            iv4 = (ImageView) itemView.findViewById(R.id.iv4);
            recommend_tv = (TextView) itemView.findViewById(R.id.recommend_tv);
            recommend2_tv = (TextView) itemView.findViewById(R.id.recommend2_tv);
            recommend3_tv = (TextView) itemView.findViewById(R.id.recommend3_tv);
            recommend4_tv = (TextView) itemView.findViewById(R.id.recommend4_tv);
            one = (RelativeLayout) itemView.findViewById(R.id.one);
            two = (RelativeLayout) itemView.findViewById(R.id.two);
            three = (RelativeLayout) itemView.findViewById(R.id.three);
            four = (RelativeLayout) itemView.findViewById(R.id.four);
        }
    }
    /**
     * Five-slot version, bound by the last branch of onBindViewHolder.
     */
    class FiveVH extends RecyclerView.ViewHolder{
        TextView title_tv;
        TextView second_tv;
        TextView second2_tv;
        TextView second3_tv;
        TextView second4_tv;
        TextView second5_tv;
        ImageView iv;
        ImageView iv2;
        ImageView iv3;
        ImageView iv4;
        ImageView iv5;
        TextView recommend_tv;
        TextView recommend2_tv;
        TextView recommend3_tv;
        TextView recommend4_tv;
        TextView recommend5_tv;
        RelativeLayout one;
        RelativeLayout two;
        RelativeLayout three;
        RelativeLayout four;
        RelativeLayout five;
        public FiveVH(View itemView) {
            super(itemView);
            title_tv = (TextView) itemView.findViewById(R.id.title_tv);
            second_tv = (TextView) itemView.findViewById(R.id.second_tv);
            second2_tv = (TextView) itemView.findViewById(R.id.second2_tv);
            second3_tv = (TextView) itemView.findViewById(R.id.second3_tv);
            second4_tv = (TextView) itemView.findViewById(R.id.second4_tv);
            second5_tv = (TextView) itemView.findViewById(R.id.second5_tv);
            iv = (ImageView) itemView.findViewById(R.id.iv);
            iv2 = (ImageView) itemView.findViewById(R.id.iv2);
            iv3 = (ImageView) itemView.findViewById(R.id.iv3);
            iv4 = (ImageView) itemView.findViewById(R.id.iv4);
            iv5 = (ImageView) itemView.findViewById(R.id.iv5);
            recommend_tv = (TextView) itemView.findViewById(R.id.recommend_tv);
            recommend2_tv = (TextView) itemView.findViewById(R.id.recommend2_tv);
            recommend3_tv = (TextView) itemView.findViewById(R.id.recommend3_tv);
            recommend4_tv = (TextView) itemView.findViewById(R.id.recommend4_tv);
            recommend5_tv = (TextView) itemView.findViewById(R.id.recommend5_tv);
            one = (RelativeLayout) itemView.findViewById(R.id.one);
            two = (RelativeLayout) itemView.findViewById(R.id.two);
            three = (RelativeLayout) itemView.findViewById(R.id.three);
            four = (RelativeLayout) itemView.findViewById(R.id.four);
            five = (RelativeLayout) itemView.findViewById(R.id.five);
        }
    }
    /**
     * Holder for blank rows; it looks up no views because nothing is bound into it.
     */
    class BVH extends RecyclerView.ViewHolder{
        public BVH(View itemView) {
            super(itemView);
        }
    }

    /**
     * Opens the screen for a tapped sub-entry, choosing the activity class by id; ids outside 0 to
     * 18 match no case, so the tap does nothing. Every case except 0 sends the same four extras:
     * serverid as a String, the title, the adapter's book_type and the int needpic flag. For
     * example, id 9 opens ServeHelpActivity with serverid "9".
     */
    private void itemClick(int secondId, String title, int needpic) {
        switch (secondId){
            case 0:
                // Id 0 starts ServeMoreActivity with no extras at all, so that screen receives no
                // title, book_type or needpic.
                context.startActivity(new Intent(context, ServeMoreActivity.class));
                break;
            case 1:
            case 2:
            case 8:
                // serverid is built with ""+secondId, so receivers get it as a String extra, while
                // needpic stays an int extra; the key names and types have to match what the
                // target activities read.
                context.startActivity(new Intent(context, ServeOneActivity.class)
                        .putExtra("serverid",""+secondId)
                        .putExtra("title",title)
                        .putExtra("book_type",book_type)
                        .putExtra("needpic",needpic));
                break;
            case 3:
            case 7:
            case 9:
            case 10:
                // Ids 3, 7, 9 and 10 share one screen; the groups are not numeric ranges, so
                // adding an id means placing it in the right case list.
                context.startActivity(new Intent(context, ServeHelpActivity.class)
                        .putExtra("serverid",""+secondId)
                        .putExtra("title",title)
                        .putExtra("book_type",book_type)
                        .putExtra("needpic",needpic));
                break;
            case 4:
                // Only id 4 goes to ServeCookActivity.
                context.startActivity(new Intent(context, ServeCookActivity.class)
                        .putExtra("serverid",""+secondId)
                        .putExtra("title",title)
                        .putExtra("book_type",book_type)
                        .putExtra("needpic",needpic));
                break;
            case 5:
            case 6:
                // Ids 5 and 6 go to ServeTwoActivity.
                context.startActivity(new Intent(context, ServeTwoActivity.class)
                        .putExtra("serverid",""+secondId)
                        .putExtra("title",title)
                        .putExtra("book_type",book_type)
                        .putExtra("needpic",needpic));
                break;
            case 11:
            case 12:
            case 13:
                // Ids 11 to 13 go to ServeRepairActivity.
                context.startActivity(new Intent(context, ServeRepairActivity.class)
                        .putExtra("serverid",""+secondId)
                        .putExtra("title",title)
                        .putExtra("book_type",book_type)
                        .putExtra("needpic",needpic));
                break;

            case 14:
            case 15:
            case 16:
            case 17:
            case 18:
                // Ids 14 to 18 go to ServeCareActivity; 18 is the highest id handled.
                context.startActivity(new Intent(context, ServeCareActivity.class)
                        .putExtra("serverid",""+secondId)
                        .putExtra("title",title)
                        .putExtra("book_type",book_type)
                        .putExtra("needpic",needpic));
                break;
        }
    }

    /**
     * One row per First in the list, however many sub-entries it holds.
     */
    @Override
    public int getItemCount() {
        return firstList.size();
    }
}
