/*
 * Shows a list of UserDisplay skill rows, each with a name, a certificate name, and edit and
 * remove buttons. The data lives in a lazily created list that addData appends to and getDatas
 * hands out directly. Neither addData nor clear calls a notify method, so the caller must refresh
 * the view afterwards. Each bind stores the row's position in the tags of both buttons, and the
 * click handlers, set up once per holder, read that tag and pass the whole list plus the position
 * to the optional listener.
 */
package com.fenrotix.auntserver.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.fenrotix.auntserver.Data.Model.UserDisplay;
import com.fenrotix.auntserver.R;

import java.util.ArrayList;
import java.util.List;

public class SkillRecyclerAdapter extends RecyclerView.Adapter<SkillRecyclerAdapter.Holder>{

    /**
     * Optional: clicks are ignored while it is null, and a later call to addSkillRecyclerListener
     * replaces it.
     */
    private SkillRecyclerListener listener;
    private List<UserDisplay> datas;

    public SkillRecyclerAdapter(){

    }

    public void addSkillRecyclerListener(SkillRecyclerListener listener){
        this.listener = listener;
    }

    public void clear(){
        if (datas == null) return;
        datas.clear();
    }

    /**
     * Returns the adapter's own backing list, creating it if needed, so edits made through it
     * change what is displayed.
     */
    public List<UserDisplay> getDatas(){
        if (datas == null){
            datas = new ArrayList<>();
        }
        return datas;
    }

    public void addData(List<UserDisplay> userDisplays){
        if (datas == null){
            datas = new ArrayList<>();
        }
        datas.addAll(userDisplays);
    }

    @Override
    public Holder onCreateViewHolder(final ViewGroup parent, int viewType) {
        View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recycler_skill, parent, false);
        Holder holder = new Holder(root);
        holder.btnEdit.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                if (listener == null) return;
                // The position is read from the tag rather than captured, because this handler
                // lives as long as the holder while the bound position changes on each rebind.
                int position = (Integer)v.getTag();
                listener.onEdit(datas, position);
            }
        });
        holder.btnRemove.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                if (listener == null) return;
                int position = (Integer)v.getTag();
                listener.onRemove(datas, position);
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        UserDisplay userDisplay = datas.get(position);
        holder.tvName.setText(userDisplay.getSkill_name());
        holder.tvCert.setText(userDisplay.getCertificate_name());
        holder.btnRemove.setTag(position);
        holder.btnEdit.setTag(position);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so onBindViewHolder is not reached before any data is
        // added.
        return datas == null ? 0 : datas.size();
    }

    public class Holder extends RecyclerView.ViewHolder{

        TextView tvName;
        TextView tvCert;
        Button btnRemove;
        Button btnEdit;

        public Holder(View itemView) {
            super(itemView);
            tvName = (TextView)itemView.findViewById(R.id.tv_name);
            tvCert = (TextView)itemView.findViewById(R.id.tv_cert);
            btnEdit = (Button)itemView.findViewById(R.id.btn_edit);
            btnRemove = (Button)itemView.findViewById(R.id.btn_remove);
        }
    }

    public interface SkillRecyclerListener{

        /**
         * 编辑技能
         * @param datas
         * @param position
         */
        void onEdit(List<UserDisplay> datas, int position);

        /**
         * 移除技能
         * @param datas
         * @param position
         */
        void onRemove(List<UserDisplay> datas, int position);
    }
}
