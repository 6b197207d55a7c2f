/*
 * Lets the user pick Aunt entries for a booking. getIntentData reads the location, service id,
 * third ids, flag and any preselection from the intent; initViews reads serverid and getAuntList,
 * so it must run after that. initViews then posts to order/canBookAuntList and lists the returned
 * entries in a ListView, while chosen entries show in a two-column RecyclerView. Services "5" and
 * "6" allow many picks: the row icon adds an entry to chooseAuntList, the delete icon removes it,
 * and ok returns the list as "auntList". For every other service, tapping a row icon returns that
 * single entry as "aunt" and closes at once.
 */
package com.fenrotix.auntserver.view.Service;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.fenrotix.auntserver.R;
import com.fenrotix.auntserver.Data.Model.Aunt;
import com.fenrotix.auntserver.Result.BaseResult;
import com.fenrotix.auntserver.Result.ResultHandler;
import com.fenrotix.auntserver.Utils.CommonUtils;
import com.fenrotix.auntserver.Utils.GlideCircleTransform;
import com.fenrotix.auntserver.Utils.ImageViewPlus;
import com.fenrotix.auntserver.Utils.RatingBar;
import com.fenrotix.auntserver.Utils.ToastUtil;
import com.fenrotix.auntserver.params.CanBookAuntListParam;
import com.fenrotix.auntserver.view.base.BaseActivity;
import com.fenrotix.auntserver.view.company.AuntDetailActivity;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public class ChooseAuntActivity extends BaseActivity {
    /**
     * Single-select preselection. getView clears it the first time its row binds, so the check
     * mark is applied only once.
     */
    private Aunt chooseAunt; // 单选的阿姨
    /**
     * auntList is replaced wholesale by the server response. chooseAuntList is the multi-select
     * selection: it backs the RecyclerView and is what ok returns.
     */
    private List<Aunt> auntList, chooseAuntList;//阿姨数组信息
    /**
     * First entry of the incoming preselection. When the flag extra is present, delete refuses to
     * remove any entry with the same auntid.
     */
    private Aunt noChangeAunt;
    private ChooseAuntAdapter chooseAuntAdapter;
    private ListViewAdapter listViewAdapter;
    private String longitude, latitude, serverid, thirdids, flag; // 经纬度
    public FrameLayout back, ok;// 返回, 确定
    public TextView noaunt;
    public ListView aunt_lv; //服务人员列表
    private RecyclerView chooseaunt;
    /**
     * Preselection from the intent. getView removes entries as their rows are matched, so this
     * list shrinks while the user scrolls.
     */
    private List<Aunt> getAuntList;

    @Override
    protected void getIntentData() {
        super.getIntentData();
        Intent intent = getIntent();
        longitude = intent.getStringExtra("longitude");
        latitude = intent.getStringExtra("latitude");
        serverid = intent.getStringExtra("serverid");
        thirdids = intent.getStringExtra("thirdids");
        flag = intent.getStringExtra("flag");
        getAuntList = (List<Aunt>) getIntent().getSerializableExtra("auntList");
        if (getAuntList != null && getAuntList.size() != 0) {
            noChangeAunt = getAuntList.get(0);

        }
        chooseAunt = (Aunt) intent.getSerializableExtra("aunt");

    }

    @Override
    protected void findViews(Bundle savedInstanceState) {
        super.findViews(savedInstanceState);
        setContentView(R.layout.activity_chooseaunt);
        back = (FrameLayout) findViewById(R.id.back);
        ok = (FrameLayout) findViewById(R.id.ok);
        noaunt = (TextView) findViewById(R.id.noaunt_tv);
        aunt_lv = (ListView) findViewById(R.id.aunt_lv);
        chooseaunt = (RecyclerView) findViewById(R.id.chooseaunt_rv);
    }

    @Override
    protected void initViews() {
        super.initViews();
        auntList = new ArrayList<Aunt>();
        chooseAuntList = new ArrayList<Aunt>();
        // Only services "5" and "6" keep ok and the empty-selection hint visible, because
        // single-select returns straight from the row tap.
        if (!serverid.equals("5") && !serverid.equals("6")) {
            noaunt.setVisibility(View.GONE);
            ok.setVisibility(View.GONE);
        }

        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
        chooseaunt.setLayoutManager(gridLayoutManager);
        chooseAuntAdapter = new ChooseAuntAdapter();
        chooseaunt.setAdapter(chooseAuntAdapter);
        // Preselected entries are marked chosen and copied into chooseAuntList, so ok starts
        // enabled with white text.
        if (getAuntList != null && getAuntList.size() != 0) {

            for (int i = 0; i < getAuntList.size(); i++) {
                getAuntList.get(i).setChoose(true);
            }
            chooseAuntList.addAll(getAuntList);
            chooseaunt.setVisibility(View.VISIBLE);
            noaunt.setVisibility(View.GONE);
            ok.setEnabled(true);
            ((TextView) ok.getChildAt(0)).setTextColor(Color.WHITE);
        }
        chooseAuntAdapter.notifyDataSetChanged();

        listViewAdapter = new ListViewAdapter(this);
        aunt_lv.setAdapter(listViewAdapter);
        // The request is asynchronous. Until it answers, auntList is empty and the ListView shows
        // no rows.
        getCanBookAuntList();
    }

    @Override
    protected void addListeners() {
        super.addListeners();
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty selection shows a toast and keeps the screen open instead of returning.
                if (chooseAuntList.size() > 0) {
                    Intent intent = new Intent();
                    // chooseAuntList is an ArrayList, so the cast holds and the whole list travels
                    // in the result intent.
                    intent.putExtra("auntList", (Serializable) chooseAuntList);
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    ToastUtil.show(ChooseAuntActivity.this.getApplicationContext(), "请选择服务人员");
                }
            }
        });
    }

    private static final String BASE_URL = "https://www.app.example/api/";

    /**
     * Retrofit interface that posts the parameter map as form fields to order/canBookAuntList
     * under BASE_URL.
     */
    private interface CanBookAuntList {
        @FormUrlEncoded
        @POST("order/canBookAuntList")
        Call<BaseResult> canBookAuntList(@FieldMap Map<String, Object> map);
    }

    /**
     * Fills CanBookAuntListParam with the intent values, adds the access key, flattens it into a
     * form map and enqueues the call. On success, the result JSON becomes the new auntList.
     * Network errors, server errors and transport failures are ignored, which leaves the current
     * list as it was.
     */
    private void getCanBookAuntList() {
        CanBookAuntList canBookAuntAist = CommonUtils.buildRetrofit(BASE_URL, mBaseActivity).create(CanBookAuntList.class);
        CanBookAuntListParam canBookAuntListParam = new CanBookAuntListParam();
        canBookAuntListParam.setLatitude(latitude);
        canBookAuntListParam.setThirdids(thirdids);
        canBookAuntListParam.setLongitude(longitude);
        canBookAuntListParam.setServerid(serverid);
        canBookAuntListParam.initAccesskey();
        Map<String, Object> map = CommonUtils.getPostMap(canBookAuntListParam);
        Call<BaseResult> call = canBookAuntAist.canBookAuntList(map);
        call.enqueue(new Callback<BaseResult>() {
            @Override
            public void onResponse(Call<BaseResult> call, Response<BaseResult> response) {
                ResultHandler.Handle(mBaseActivity, response.body(), new ResultHandler.OnHandleListener<BaseResult>() {
                    @Override
                    public void onSuccess(BaseResult baseResult) {
                        // getResult holds the JSON text, and Gson maps it into AuntResultBean.
                        AuntResultBean result = new Gson().fromJson(baseResult.getResult(), AuntResultBean.class);
                        // Reassigning the field is enough, because ListViewAdapter reads the outer
                        // auntList on every call.
                        auntList = result.getAuntList();
                        listViewAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onNetError() {
                    }

                    @Override
                    public void onError(String errorMessage, String code) {
                    }
                });
            }

            @Override
            public void onFailure(Call<BaseResult> call, Throwable t) {
            }
        });
    }

    private class ListViewAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private Context context;

        public ListViewAdapter(Context context) {
            this.context = context;
            this.inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // Reads the outer field each time, so a replaced list is picked up after
            // notifyDataSetChanged.
            return auntList.size();
        }

        public Aunt getItem(int i) {
            return auntList.get(i);
        }

        public long getItemId(int i) {
            // The row position doubles as the item id.
            return i;
        }

        private class LvViewHolder {
            private ImageView avatarurl; // 阿姨头像
            private TextView name, distance, age, place, eva_tv;      // 阿姨距离   姓名  订单数
            private ImageView ischoose;     // 单选  多选
            private RatingBar start;
            private ImageView img_king;

            public LvViewHolder(View view) {
                avatarurl = (ImageView) view.findViewById(R.id.avatarurl_cv);
                name = (TextView) view.findViewById(R.id.name_tv);
                place = (TextView) view.findViewById(R.id.place_tv);
                distance = (TextView) view.findViewById(R.id.distance_tv);
                age = (TextView) view.findViewById(R.id.age_tv);
                ischoose = (ImageView) view.findViewById(R.id.ischoose_iv);
                start = (RatingBar) view.findViewById(R.id.start_rb);
                img_king = (ImageView) view.findViewById(R.id.img_king);
                eva_tv = (TextView) view.findViewById(R.id.eva_tv);
            }
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            LvViewHolder lvViewHolder;
            // Standard view recycling: a new row gets its holder stored as the tag, and a reused
            // row gets it back from there.
            if (view == null) {
                view = inflater.inflate(R.layout.chooseaunt_item, viewGroup, false);
                lvViewHolder = new LvViewHolder(view);
                view.setTag(lvViewHolder);
            } else {
                lvViewHolder = (LvViewHolder) view.getTag();
            }
            final Aunt aunt = getItem(i);
            final ImageView ischoose = lvViewHolder.ischoose;
            // 点击每一个Item 都进入详情的界面
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(ChooseAuntActivity.this, AuntDetailActivity.class)
                            .putExtra("auntId", aunt.getAuntid() + ""));
                }
            });

            // 判断选中的阿姨列表中有当前的阿姨 则吧当前的状态赋值为选中   相当于多选的判断 只有多选才会有选中状态
            if (getAuntList != null && getAuntList.size() != 0) {
                for (int z = 0; z < getAuntList.size(); z++) {
                    if (getAuntList.get(z).getAuntid() == aunt.getAuntid() && chooseAuntList.contains(getAuntList.get(z))) {
                        ischoose.setSelected(true);
                        aunt.setChoose(true);
                        getAuntList.remove(z);
                    }
                }
            }

            // 单选
            if (chooseAunt != null && chooseAunt.getAuntid() == aunt.getAuntid()) {
                aunt.setChoose(true);
                ischoose.setSelected(true);
                chooseAunt = null;
            }


            // 阿姨距离
            lvViewHolder.distance.setTextColor(Color.BLACK);
            // getDistance must be a decimal string, which is rounded half up to one place. For
            // example, "2.346" shows as 2.3km, "0.05" as 0.1km, and "0.04" rounds to 0 and shows
            // <100m.
            String distance = aunt.getDistance();
            BigDecimal bigDecimal = new BigDecimal(distance);
            BigDecimal newBd = bigDecimal.setScale(1, BigDecimal.ROUND_HALF_UP);
            float newDistance = newBd.floatValue();

            if (newDistance == 0) {
                lvViewHolder.distance.setText("<100m");
            } else {
                lvViewHolder.distance.setText(newDistance + "km");
            }

            // 阿姨头像赋值

            if (aunt.getAvatarurl() != null) {
                Glide.with(context).load(aunt.getAvatarurl()).transform(new GlideCircleTransform(context))
                        .placeholder(R.mipmap.default_head_pic).error(R.mipmap.default_head_pic)
                        .into(lvViewHolder.avatarurl);
            } else {
                lvViewHolder.avatarurl.setImageResource(R.mipmap.coupon_logo_ago);
            }
            if (aunt.getName() != null) {
                // 阿姨名字
                lvViewHolder.name.setText(aunt.getName());
            }
            if (aunt.getAge() != null) {
                lvViewHolder.age.setText(aunt.getAge() + "岁"); // 阿姨年龄
            }
            // The approval percentage is score / 5 × 100, and intValue cuts off any fraction. For
            // example, a score of 4.5 gives 0.9 × 100 = 90%好评. Dividing by 5 always ends in a
            // finite decimal, so divide without a scale does not throw.
            BigDecimal b1 = new BigDecimal(aunt.getScore());//得分
            BigDecimal b2 = new BigDecimal(5);//满分
            BigDecimal num = b1.divide(b2).multiply(new BigDecimal(100)); //好评百分数
            lvViewHolder.eva_tv.setText(num.intValue() + "%好评");


            if (!CommonUtils.isEmpty(aunt.getOrder_sumcount())) {
                lvViewHolder.place.setText(aunt.getOrder_sumcount() + "单"); // 阿姨订单数
            } else {
                lvViewHolder.place.setText("0" + "单"); // 阿姨订单数
            }

            // Stars use the rounded score: 4.5 gives 5 and 4.4 gives 4.
            int score = Math.round(aunt.getScore()); //阿姨分数
            // 设置星星评分
            lvViewHolder.start.setStar(score);
            // 可用的阿姨改变当前的背景颜色
            if (aunt.isChoose()) {
                ischoose.setSelected(true);
            } else {
                ischoose.setSelected(false);
            }
             // A king_state of "0" hides img_king, and any other value shows it.
             if (aunt.getKing_state().equals("0")) {
			 lvViewHolder.img_king.setVisibility(View.GONE);
		} else {
			 lvViewHolder.img_king.setVisibility(View.VISIBLE);
		}
            // 点击每一个ischoose 状态也会改变
            ischoose.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Multi-select only adds: an icon that is already selected does nothing here,
                    // and removal happens only through the delete icon in the chosen grid. The
                    // auntid scan stops the same entry from being added twice.
                    if (serverid.equals("5") || serverid.equals("6")) { // 服务5和6可多选   其他服务都为单选
                        noaunt.setVisibility(View.GONE);
                        chooseaunt.setVisibility(View.VISIBLE);
                        boolean b = false;
                        if (!ischoose.isSelected()) {
                            for (int z = 0; z < chooseAuntList.size(); z++) {
                                if (chooseAuntList.get(z).getAuntid() == aunt.getAuntid()) {
                                    b = true;
                                }
                            }
                            if (!b) {
                                aunt.setChoose(true);
                                ischoose.setSelected(true);
                                chooseAuntList.add(aunt);
                                ok.setEnabled(true);
                                ((TextView) ok.getChildAt(0)).setTextColor(Color.WHITE);
                                chooseAuntAdapter.notifyDataSetChanged();
                            }
                        }
                    } else {
                        // Single-select returns the tapped entry and closes, unless its icon is
                        // already selected.
                        if (!ischoose.isSelected()) {
                            Intent intent = new Intent();
                            intent.putExtra("aunt", aunt);
                            setResult(RESULT_OK, intent);
                            finish();
                        }
                    }
                }
            });
            return view;
        }
    }


    /**
     * Shows chooseAuntList in the two-column grid, with a delete icon on each cell.
     */
    private class ChooseAuntAdapter extends RecyclerView.Adapter {

        @Override
        public ChooseAuntVH onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = mBaseActivity.getLayoutInflater()
                    .inflate(R.layout.chooseaunt_ok_item, parent, false);
            return new ChooseAuntVH(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ChooseAuntVH chooseAuntVH = (ChooseAuntVH) holder;
            // 多选只有确认阿姨  取消阿姨... 是可以删除的
            final Aunt aunt = chooseAuntList.get(position);
            // A divider shows at odd positions except the last. For example, with 4 entries,
            // position 1 shows one and position 3 (the last) does not.
            if (position % 2 != 0 && position != chooseAuntList.size() - 1) { // 分隔线的显示问题
                chooseAuntVH.shu.setVisibility(View.VISIBLE); // 确认阿姨的分隔线
            } else {
                chooseAuntVH.shu.setVisibility(View.GONE); // 确认阿姨的分隔线
            }

            if (aunt.getName() != null) {
                // 阿姨名字赋值
                chooseAuntVH.name.setText(aunt.getName());
            }
            if (aunt.getAvatarurl() != null) {
                // 阿姨头像赋值
                Glide.with(mBaseActivity).load(aunt.getAvatarurl()).placeholder(R.mipmap.default_head_pic)
                        .error(R.mipmap.default_head_pic)
                        .into(chooseAuntVH.avatarurl);
            }
            if (aunt.getAge() != null) {
                // 阿姨年龄
                chooseAuntVH.age.setText(aunt.getAge() + "岁");
            }
            // 阿姨剔除
            chooseAuntVH.del.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With the flag set, the entry matching noChangeAunt is protected. Otherwise
                    // both branches do the same work: remove the entry, update ok, unmark it in
                    // auntList, and refresh both lists.
                    if (flag != null) {
                        if (aunt.getAuntid() == noChangeAunt.getAuntid()) {
                            Toast.makeText(ChooseAuntActivity.this, "  该阿姨无法删除  ", Toast.LENGTH_SHORT).show();
                        } else {
                            chooseAuntList.remove(aunt);
                            if (chooseAuntList.size() == 0) {
                                ok.setEnabled(false);
                                ((TextView) ok.getChildAt(0)).setTextColor(Color.parseColor("#BACEFC"));
                            } else {
                                ok.setEnabled(true);
                                ((TextView) ok.getChildAt(0)).setTextColor(Color.WHITE);
                            }
                            // The entry is unmarked by auntid, because the server list holds
                            // objects separate from those in chooseAuntList.
                            for (int i = 0; i < auntList.size(); i++) {
                                if (aunt.getAuntid() == auntList.get(i).getAuntid()) {
                                    auntList.get(i).setChoose(false);
                                }
                            }
                            if (chooseAuntList.size() == 0) {
                                noaunt.setVisibility(View.VISIBLE);
                            }
                            // Both adapters are refreshed, so the row icon clears and the grid
                            // cell disappears.
                            listViewAdapter.notifyDataSetChanged();
                            chooseAuntAdapter.notifyDataSetChanged();
                        }
                    } else {
                        chooseAuntList.remove(aunt);
                        if (chooseAuntList.size() == 0) {
                            ok.setEnabled(false);
                            ((TextView) ok.getChildAt(0)).setTextColor(Color.parseColor("#BACEFC"));
                        } else {
                            ok.setEnabled(true);
                            ((TextView) ok.getChildAt(0)).setTextColor(Color.WHITE);
                        }
                        for (int i = 0; i < auntList.size(); i++) {
                            if (aunt.getAuntid() == auntList.get(i).getAuntid()) {
                                auntList.get(i).setChoose(false);
                            }
                        }
                        if (chooseAuntList.size() == 0) {
                            noaunt.setVisibility(View.VISIBLE);
                        }
                        listViewAdapter.notifyDataSetChanged();
                        chooseAuntAdapter.notifyDataSetChanged();
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return chooseAuntList.size();
        }

        private class ChooseAuntVH extends RecyclerView.ViewHolder {
            private TextView name, age;
            private ImageViewPlus avatarurl;
            private ImageView del;
            private View shu;

            public ChooseAuntVH(View itemView) {
                super(itemView);
                avatarurl = (ImageViewPlus) itemView.findViewById(R.id.avatarurl_cv);
                name = (TextView) itemView.findViewById(R.id.name_tv);
                age = (TextView) itemView.findViewById(R.id.age_tv);
                del = (ImageView) itemView.findViewById(R.id.delaunt_iv);
                shu = itemView.findViewById(R.id.shu_v);

            }
        }

    }

    /**
     * Gson target for the response. The field name must match the JSON key auntList.
     */
    private class AuntResultBean {
        private List<Aunt> auntList; //阿姨列表

        public List<Aunt> getAuntList() {
            return auntList;
        }

        public void setAuntList(List<Aunt> auntList) {
            this.auntList = auntList;
        }

    }
}
