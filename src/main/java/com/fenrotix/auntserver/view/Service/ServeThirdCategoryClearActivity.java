/*
 * Lets the user pick first-level service categories and second-level reasons for one server id,
 * restores earlier picks, and returns the new picks as the activity result. getIntentData reads
 * the prior selection, initViews builds both adapters and fires the POST request, and its
 * onSuccess swaps in the downloaded firstList, re-flags chosen items by id, then refreshes both
 * lists. Selection lives only in the isChoose flags of the First and Second objects: each tap
 * flips a flag, ChooseAdapter.setTopUI rebuilds the top summary from firstList, and the ListView
 * redraws. The confirm button walks firstList again and packs names and ids into the result
 * Intent.
 */
package com.fenrotix.auntserver.view.Service;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.fenrotix.auntserver.R;
import com.fenrotix.auntserver.Result.BaseResult;
import com.fenrotix.auntserver.Result.GetThirdCategoryResult;
import com.fenrotix.auntserver.Result.ResultHandler;
import com.fenrotix.auntserver.Utils.CommonUtils;
import com.fenrotix.auntserver.params.GetThirdCategoryParams;
import com.fenrotix.auntserver.view.base.BaseActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public class ServeThirdCategoryClearActivity extends BaseActivity {

    /**
     * Sent as the serverid form field in getThirdCategory; nothing in this class reassigns it.
     */
    private String serverid = "10";
    //取消
    private FrameLayout back;
    //确定
    private TextView ok_tv;
    //已经选中RV
    private RecyclerView choose_rv;
    private ChooseAdapter chooseAdapter;
    //所有的List
    private ListView repair_lv;
    private LVAdapter lvAdapter;
    //解析的数据
    private List<GetThirdCategoryResult.First> firstList;
    private List<String> firstNameList;

    @Override
    protected void getIntentData() {
        super.getIntentData();
        Intent intent = getIntent();
        if (intent != null && intent.getSerializableExtra("chooseSecondId") != null) {
            // Expects first-level id strings mapped to lists of chosen second-level id strings,
            // the same shape and key the confirm listener writes.
            flagGetSecondIdMap = (Map<String, List<String>>) intent.getSerializableExtra("chooseSecondId");
        } else {
            flagGetSecondIdMap = new HashMap<>();
        }
        Log.e("TAG", "id:——传入flagGetSecondIdMap—— " + flagGetSecondIdMap.size());
        if (intent != null && intent.getSerializableExtra("chooseFirstId") != null) {
            flagChooseFirstId = (List<String>) intent.getSerializableExtra("chooseFirstId");
        } else {
            flagChooseFirstId = new ArrayList<>();
        }
        Log.e("TAG", "id:——传入—flagChooseFirstId— " + flagChooseFirstId.size());
    }

    @Override
    protected void findViews(Bundle savedInstanceState) {
        super.findViews(savedInstanceState);
        // The layout must be set before the lookups below, otherwise findViewById returns null for
        // every view.
        setContentView(R.layout.activity_serve_thirdcategory_repair);
        back = (FrameLayout) findViewById(R.id.back);
        ok_tv = (TextView) findViewById(R.id.ok_tv);

        choose_rv = (RecyclerView) findViewById(R.id.choose_rv);

        repair_lv = (ListView) findViewById(R.id.repair_lv);
    }

    //遍历所有的数据，查询选中的，放入self--List<String>中
    private Map<String, String> chooseMap;
    private List<String> chooseId;
    /**
     * Names of chosen first-level items in firstList order, rebuilt on each confirm tap.
     */
    private List<String> chooseName;

    private List<ImageView> chooseIV;
    private List<RecyclerView> chooseRV;
    private List<TextView> chooseTV;
    /**
     * Written by LVAdapter.getView on every bind, keyed by first-level name; a recycled row
     * overwrites the entry for whichever item it now shows.
     */
    private Map<String, ImageView> getFirstChooseIV;
    private Map<String, RecyclerView> getFirstChooseRV;
    private Map<String, TextView> getFirstChooseTV;


    private Map<String, List<String>> getSecondTVMap;
    private List<TextView> getChooseTV;

    private Map<String, List<String>> flagGetSecondIdMap;//传入的一级Id与对应的二级Id
    /**
     * First-level id strings chosen before launch; onSuccess uses them to re-flag matching items.
     */
    private List<String> flagChooseFirstId;
    /**
     * Built on confirm: every first-level id string, chosen or not, maps to its chosen
     * second-level id strings, possibly an empty list.
     */
    private Map<String, List<String>> getSecondIdMap;
    /**
     * First-level id strings chosen at confirm time, returned under the key chooseFirstId.
     */
    private List<String> chooseFirstId;


    /**
     * Every collection is created before getThirdCategory fires, because the adapters and the
     * callback read them; firstList starts empty, so the ListView shows no rows until the response
     * arrives.
     */
    @Override
    protected void initViews() {
        super.initViews();
        //初始化所有Map
        chooseMap = new HashMap<>();
        chooseId = new ArrayList<>();
        chooseName = new ArrayList<>();

        chooseIV = new ArrayList<>();
        chooseRV = new ArrayList<>();
        chooseTV = new ArrayList<>();

        firstList = new ArrayList<>();
        firstNameList = new ArrayList<>();

        getFirstChooseIV = new HashMap<>();
        getFirstChooseRV = new HashMap<>();
        getFirstChooseTV = new HashMap<>();
        getSecondIdMap = new HashMap<>();
        getSecondTVMap = new HashMap<>();

        getChooseTV = new ArrayList<>();

        chooseFirstId = new ArrayList<>();

        // Two-column grid for the chips that summarise chosen first-level items.
        GridLayoutManager glm = new GridLayoutManager(this, 2);
        choose_rv.setLayoutManager(glm);
        chooseAdapter = new ChooseAdapter();
        choose_rv.setAdapter(chooseAdapter);

        lvAdapter = new LVAdapter();
        repair_lv.setAdapter(lvAdapter);
        getThirdCategory();
    }

    @Override
    protected void addListeners() {
        super.addListeners();
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishes without calling setResult, so the caller receives RESULT_CANCELED and
                // no data.
                finish();
            }
        });
        ok_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //名字遍历
                chooseName.clear();
                chooseFirstId.clear();
                chooseMap.clear();
                getSecondIdMap.clear();
                // Second-level picks are collected for every first-level item, even one whose own
                // flag is off, so such picks still reach chooseSecondName and chooseSecondId.
                for (GetThirdCategoryResult.First first : firstList) {
                    String secondNameStr = "";
                    if (first.isChoose()) {
                        chooseName.add(first.getName());
                        chooseFirstId.add(first.getId() + "");//获取的一级Id
                    }
                    List<String> secondIdList = new ArrayList<>();
                    for (GetThirdCategoryResult.First.Second second : first.getSecondList()) {
                        if (second.isChoose()) {
                            // Example: chosen seconds A and B build "A,B," here, and the trim
                            // below cuts it to "A,B"; with none chosen the string stays empty and
                            // the trim is skipped.
                            secondNameStr = secondNameStr + second.getName() + ",";
                            secondIdList.add(second.getId() + "");//获取到的二级Id
                        }
                    }
                    if (secondNameStr.length() > 0) {
                        secondNameStr = secondNameStr.substring(0, secondNameStr.length() - 1);
                    }
                    chooseMap.put(first.getName(), secondNameStr);
                    Log.e("TAG", "name:———————— " + first.getName() + "---->" + secondNameStr);

                    // Keyed by the id as a string, matching the format getIntentData reads back.
                    getSecondIdMap.put(first.getId() + "", secondIdList);
                    Log.e("TAG", "id:———————— " + first.getId() + "---->" + secondIdList.toString());
                }
                Intent data = new Intent();
                // The casts hold because ArrayList and HashMap are Serializable; the keys mirror
                // those read in getIntentData.
                data.putExtra("chooseFirstName", (Serializable) chooseName);
                data.putExtra("chooseFirstId", (Serializable) chooseFirstId);

                data.putExtra("chooseSecondName", (Serializable) chooseMap);
                data.putExtra("chooseSecondId", (Serializable) getSecondIdMap);
                setResult(RESULT_OK, data);
                finish();
            }
        });
    }


    //顶部已选分类列表
    private class ChooseAdapter extends RecyclerView.Adapter {

        /**
         * Both collections are rebuilt only by setTopUI: chooseNameIntop gives chip order and
         * count, and chooseMapInTop gives the bracketed suffix.
         */
        private Map<String, String> chooseMapInTop = new HashMap<>();//总的name--和一级list下对应的二级封装在一起
        private List<String> chooseNameIntop = new ArrayList<>();//选中的一级名称

        class VH extends RecyclerView.ViewHolder {

            TextView name;
            ImageView del;

            VH(View itemView) {
                super(itemView);
                name = (TextView) itemView.findViewById(R.id.name_tv);
                del = (ImageView) itemView.findViewById(R.id.del_iv);
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new VH(mBaseActivity.getLayoutInflater().inflate(R.layout.serve_thirdcategory_choose_item, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            VH vh = (VH) holder;
            // A chip shows the name alone, or name(A,B) when chosen second-level names exist, so
            // first "Kitchen" with seconds "Oven,Sink" reads Kitchen(Oven,Sink).
            final String name = chooseNameIntop.get(position);
            if (name != null) {
                vh.name.setText(name);
            }
            if (chooseMapInTop.get(name) != null && !chooseMapInTop.get(name).equals("")) {
                vh.name.setText(name + "(" + chooseMapInTop.get(name) + ")");
            }
            vh.del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //查询当前name的实体对了那个，改变IsChoose状态
                    for (GetThirdCategoryResult.First first : firstList) {
                        // Matching is by name, so every first-level item with this name is cleared
                        // along with all of its second-level picks.
                        if (first.getName().equals(name)) {
                            first.setChoose(false);
                            for (GetThirdCategoryResult.First.Second second : first.getSecondList()) {
                                second.setChoose(false);
                            }
                        }
                    }
                    setTopUI();
                    lvAdapter.notifyDataSetChanged();
                    // Once no chips remain, confirm is disabled and the strip hidden; getView and
                    // RVAdapter switch them back on only when they draw a chosen item.
                    if (chooseNameIntop.size() == 0) {
                        ok_tv.setEnabled(false);
                        choose_rv.setVisibility(View.GONE);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return chooseNameIntop.size();
        }

        //刷新顶部已选列表
        public void setTopUI() {
            // Only chosen first-level items produce chips, so reasons picked under an unchosen
            // first-level item are not shown here even though confirm still returns them.
            chooseNameIntop.clear();

            chooseMapInTop.clear();
            //名字遍历
            for (GetThirdCategoryResult.First first : firstList) {
                String secondNameStr = "";
                if (first.isChoose()) {
                    chooseNameIntop.add(first.getName());
                    for (GetThirdCategoryResult.First.Second second : first.getSecondList()) {
                        if (second.isChoose()) {
                            secondNameStr = secondNameStr + second.getName() + ",";
                        }
                    }
                    if (secondNameStr.length() > 0) {
                        secondNameStr = secondNameStr.substring(0, secondNameStr.length() - 1);
                    }
                    chooseMapInTop.put(first.getName(), secondNameStr);
                }
            }
            notifyDataSetChanged();
        }

    }

    //全部一级分类列表
    class LVAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return firstList.size();
        }

        @Override
        public GetThirdCategoryResult.First getItem(int position) {
            return firstList.get(position);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            LVViewHolder holder;
            if (convertView == null) {
                convertView = mBaseActivity.getLayoutInflater().inflate(R.layout.item_clear_thirdcategory, parent, false);
                holder = new LVViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (LVViewHolder) convertView.getTag();
            }
            final GetThirdCategoryResult.First item = getItem(position);
            // Confirm and the summary strip are switched on as a side effect of drawing any chosen
            // row; the else branch does not switch them off.
            if (item.isChoose()) {//改变选中UI
                holder.choose.setSelected(true);
                holder.reason_tv.setVisibility(View.VISIBLE);
                holder.reason_rv.setVisibility(View.VISIBLE);
                choose_rv.setVisibility(View.VISIBLE);
                ok_tv.setEnabled(true);
                ok_tv.setTextColor(Color.WHITE);
            } else {
                holder.choose.setSelected(false);
                holder.reason_rv.setVisibility(View.GONE);
                holder.reason_tv.setVisibility(View.GONE);
            }
            //原因更换完UI，放入map--->{key:名字，value：对应的View}
            GridLayoutManager glm = new GridLayoutManager(ServeThirdCategoryClearActivity.this, 3);
            //根据不同的item字符串长度来动态设置
            glm.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position1) {
                    // Names longer than six characters take two of the three columns: a
                    // seven-character name spans 2, a three-character name spans 1.
                    int spanSize = (item.getSecondList().get(position1).getName().length() > 6) ? 2 : 1;
                    return spanSize;
                }
            });
            holder.reason_rv.setLayoutManager(glm);

            // A new adapter and layout manager are built on each bind, so after
            // notifyDataSetChanged the nested grid always shows the current Second flags.
            RVAdapter rvAdapter = new RVAdapter(item);
            holder.reason_rv.setAdapter(rvAdapter);


            getFirstChooseIV.put(item.getName(), holder.choose);
            getFirstChooseRV.put(item.getName(), holder.reason_rv);
            getFirstChooseTV.put(item.getName(), holder.reason_tv);

            if (item.getName() != null) {
                holder.name.setText(item.getName());
            }
            // The listener reads the holder's selected state, which was set from item.isChoose
            // earlier in this bind, to choose the toggle direction.
            final LVViewHolder finalHolder = holder;
            holder.choose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the first-level flag flips; its Second flags are kept, so selecting it
                    // again restores the earlier reasons, unlike the chip's delete button, which
                    // clears them.
                    if (finalHolder.choose.isSelected()) {//如果为选中状态，则修改为未选
                        item.setChoose(false);
                        chooseAdapter.setTopUI();
                        lvAdapter.notifyDataSetChanged();
                    } else {//如果为未选，更新为选中
                        item.setChoose(true);
                        chooseAdapter.setTopUI();
                        lvAdapter.notifyDataSetChanged();
                    }
                }
            });
            return convertView;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }
    }

    class LVViewHolder {
        TextView name;
        ImageView choose;
        TextView reason_tv;
        RecyclerView reason_rv;

        LVViewHolder(View convertView) {
            name = (TextView) convertView.findViewById(R.id.name_tv);
            choose = (ImageView) convertView.findViewById(R.id.choose_iv);
            reason_tv = (TextView) convertView.findViewById(R.id.reason_tv);
            reason_rv = (RecyclerView) convertView.findViewById(R.id.reason_rv);
        }
    }

    /**
     * Shows one First's second-level items as tappable labels; each tap flips a Second flag, then
     * asks ChooseAdapter and the ListView to redraw from the flags.
     */
    private class RVAdapter extends RecyclerView.Adapter {

        private List<GetThirdCategoryResult.First.Second> secondList;
        private final GetThirdCategoryResult.First first;
        private List<String> getChooseId = new ArrayList<>();

        RVAdapter(GetThirdCategoryResult.First item) {
            secondList = item.getSecondList();
            this.first = item;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new SecondOneVH(mBaseActivity.getLayoutInflater().inflate(R.layout.repair_item, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final SecondOneVH oneVH = (SecondOneVH) holder;
            final GetThirdCategoryResult.First.Second second = secondList.get(position);
            if (second.getName() != null) {
                oneVH.name.setText(second.getName());
            }
            // A chosen reason also enables confirm and shows the summary strip, as getView does
            // for chosen rows.
            if (second.isChoose()) {//选中
                oneVH.name.setSelected(true);
                oneVH.name.setTextColor(Color.parseColor("#F96648"));
                ok_tv.setEnabled(true);
                choose_rv.setVisibility(View.VISIBLE);
            } else {
                oneVH.name.setSelected(false);
                oneVH.name.setTextColor(Color.BLACK);
            }
            oneVH.name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The view's selected state was set from second.isChoose during bind, so it
                    // tells which way to flip the flag.
                    if (!v.isSelected()) {//未选状态时改变成选中
                        second.setChoose(true);
                        chooseAdapter.setTopUI();
                        lvAdapter.notifyDataSetChanged();
                    } else {
                        second.setChoose(false);
                        chooseAdapter.setTopUI();
                        lvAdapter.notifyDataSetChanged();
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return secondList.size();
        }

    }

    class SecondOneVH extends RecyclerView.ViewHolder {

        final TextView name;

        SecondOneVH(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.text);
        }
    }

    /**
     * Posts serverid plus the access key from initAccesskey as form fields; Retrofit on Android
     * delivers these callbacks on the main thread, so the adapters are updated directly.
     */
    private void getThirdCategory() {
        GetThirdCategory get = CommonUtils.buildRetrofit("https://www.service-host.example/api/", mBaseActivity).create(GetThirdCategory.class);
        GetThirdCategoryParams params = new GetThirdCategoryParams();
        params.setServerid(serverid);
        params.initAccesskey();
        Call<BaseResult> call = get.getThirdCategory(CommonUtils.getPostMap(params));

        call.enqueue(new Callback<BaseResult>() {
            @Override
            public void onResponse(Call<BaseResult> call, Response<BaseResult> response) {
                // ResultHandler routes the body to onSuccess, onError or onNetError; the error and
                // failure paths leave firstList as it was.
                ResultHandler.Handle(mBaseActivity, response.body(), new ResultHandler.OnHandleListener<BaseResult>() {
                    @Override
                    public void onSuccess(BaseResult result) {
                        // The payload's result field is a JSON string parsed into ResultBean,
                        // whose firstList replaces the list created in initViews.
                        ResultBean resultBean = new Gson().fromJson(result.getResult(), ResultBean.class);
                        firstList = resultBean.getFirstList();

                        //根据传入的Id恢复选中状态
                        for (String firstId : flagChooseFirstId) {
                            List<String> secondIdList = flagGetSecondIdMap.get(firstId);
                            for (GetThirdCategoryResult.First first : firstList) {
                                if (firstId.equals(first.getId() + "")) {
                                    first.setChoose(true);
                                    for (String secondId : secondIdList) {
                                        for (GetThirdCategoryResult.First.Second second : first.getSecondList()) {
                                            if (secondId.equals(second.getId() + ""))
                                                second.setChoose(true);
                                        }
                                    }
                                }
                            }

                        }
                        // Both refreshes are needed: setTopUI rebuilds the chips, and
                        // notifyDataSetChanged redraws the rows and their nested grids.
                        chooseAdapter.setTopUI();
                        lvAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(String code, String message) {

                    }

                    @Override
                    public void onNetError() {

                    }
                });
            }

            @Override
            public void onFailure(Call<BaseResult> call, Throwable t) {

            }
        });


    }

    /**
     * Fields from the map are form-encoded into a POST to order/getThirdCategory, resolved against
     * the base URL passed to buildRetrofit.
     */
    private interface GetThirdCategory {
        @FormUrlEncoded
        @POST("order/getThirdCategory")
        Call<BaseResult> getThirdCategory(@FieldMap Map<String, Object> map);
    }

    /**
     * Gson target for the result string; its only field is the first-level list.
     */
    private class ResultBean {

        private List<GetThirdCategoryResult.First> firstList;

        public List<GetThirdCategoryResult.First> getFirstList() {
            return firstList;
        }

        public void setFirstList(List<GetThirdCategoryResult.First> firstList) {
            this.firstList = firstList;
        }
    }

}
