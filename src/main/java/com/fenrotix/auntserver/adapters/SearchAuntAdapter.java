/*
 * Shows staff search results in a BaseAdapter. addData appends and clearData empties, and both
 * notify the list. getView loads a circular avatar through Glide with a fallback icon, fills in
 * the name, place of origin, age and ID number, and draws the star rating by swapping the images
 * of the star container's children. It tags the add button with the staff's aunt id, so one shared
 * listener from setOnAddClickListener can tell which person was tapped. Rows bound before that
 * listener is set keep the old listener until they are bound again.
 */
package com.fenrotix.auntserver.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fenrotix.auntserver.Data.Model.Staff;
import com.fenrotix.auntserver.R;
import com.fenrotix.auntserver.Utils.GlideCircleTransform;

import java.util.ArrayList;
import java.util.List;

public class SearchAuntAdapter extends BaseAdapter{
    private Context context;
    private LayoutInflater inflater;
    private List<Staff> data=new ArrayList<>();
    private View.OnClickListener addListener;
    public SearchAuntAdapter(Context context) {
        this.context=context;
        inflater=LayoutInflater.from(context);
    }
    public void addData(List<Staff> staffList){
        // staffList must not be null, since ArrayList.addAll throws on a null collection.
        data.addAll(staffList);
        notifyDataSetChanged();
    }
    public void setOnAddClickListener(View.OnClickListener listener){
        addListener=listener;
    }
    public void clearData(){
        data.clear();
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
        ViewHolder holder;
        if(convertView==null){
            convertView=inflater.inflate(R.layout.search_aunt_item,null);
            holder=new ViewHolder(convertView);
            convertView.setTag(holder);
        }else{
            holder=(ViewHolder)convertView.getTag();
        }
        Staff staff=data.get(position);
        // Glide shows avatar_icon while loading and again if the load fails, so recycled rows
        // never keep the previous person's photo.
        Glide.with(context).load(data.get(position).getPicurl()).transform(new GlideCircleTransform(context))
                .error(R.mipmap.avatar_icon)
                .placeholder(R.mipmap.avatar_icon)
                .into(holder.avatar);
        holder.name.setText(staff.getName());
        holder.place.setText("籍贯"+staff.getOriginPlace());
        // The distance text is cleared on every bind so a recycled row shows no value from the
        // previous staff.
        holder.distance.setText("");
        holder.age.setText(staff.getAge()+"岁");

        if (!TextUtils.isEmpty(staff.getIdCardNumber())) {
            holder.tv_id_cardNumber.setText(staff.getIdCardNumber());
        } else {
            holder.tv_id_cardNumber.setText("");
        }

        holder.tv_id_cardNumber.setText(staff.getIdCardNumber());

        // Lights the first getScore() star images and dims the rest. For example, a score of 3
        // with five children lights stars 0 to 2. The number of stars is the number of children in
        // the layout, and every child must be an ImageView.
        for (int i = 0; i < holder.starContainer.getChildCount(); i++) {
            ImageView imageView = (ImageView) holder.starContainer.getChildAt(i);
            if (i < staff.getScore()) {
                imageView.setImageResource(R.mipmap.ratingbar_select);
            } else {
                imageView.setImageResource(R.mipmap.ratingbar_unselector);
            }
        }
        // The tag carries the aunt id so the shared listener can read it from the clicked view.
        holder.add.setTag(staff.getAuntid());
        holder.add.setOnClickListener(addListener);
        return convertView;
    }
    /**
     * Caches the row's child views once per inflated row; starContainer and tv_id_cardNumber are
     * cast from the layout ids.
     */
    private class ViewHolder{
        ImageView avatar;
        TextView name,place,distance,age,tv_id_cardNumber;
        Button add;
        LinearLayout starContainer;
        ViewHolder(View v){
            avatar=v.findViewById(R.id.avatar);
            name=v.findViewById(R.id.name);
            place=v.findViewById(R.id.place);
            distance=v.findViewById(R.id.distance);
            age=v.findViewById(R.id.age);
            add=v.findViewById(R.id.btn_add);
            starContainer = (LinearLayout) v.findViewById(R.id.star_container);
            tv_id_cardNumber = (TextView) v.findViewById(R.id.tv_id_cardNum);
        }
    }
}
