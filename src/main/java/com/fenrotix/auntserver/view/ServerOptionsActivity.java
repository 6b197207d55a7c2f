/*
 * Multi-select category picker. initViews sends the province, city and district from the intent in
 * a form-encoded getCategory request. The success callback groups the flat category list into one
 * CategoryValue per run of equal catetype, sorts the groups and hands them to categoryAdapter,
 * which shows each group as a title over a grid with its own MultipleOptionsAdapter. Names passed
 * under SELECTED_KEY are pre-checked in every group containing them. The title button returns the
 * checked names as an array and the checked IDs as one concatenated string; until a response
 * succeeds the button does nothing.
 */
package com.fenrotix.auntserver.view;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.fenrotix.auntserver.Data.Model.CategoryValue;
import com.fenrotix.auntserver.R;
import com.fenrotix.auntserver.Result.BaseResult;
import com.fenrotix.auntserver.Result.GetCategoryResult;
import com.fenrotix.auntserver.Result.ResultHandler;
import com.fenrotix.auntserver.Utils.CommonUtils;
import com.fenrotix.auntserver.Utils.DensityUtils;
import com.fenrotix.auntserver.Utils.injects.ContentView;
import com.fenrotix.auntserver.Utils.injects.ViewById;
import com.fenrotix.auntserver.adapters.MultipleOptionsAdapter;
import com.fenrotix.auntserver.params.GetCategoryParams;
import com.fenrotix.auntserver.view.base.BaseInjectActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

@ContentView(R.layout.activity_server_options)
public class ServerOptionsActivity extends BaseInjectActivity implements View.OnClickListener {
    @ViewById(R.id.options_rv)
    private RecyclerView options_rv;
    @ViewById(R.id.title_btn)
    private Button titleBtn;
    private List<String> data1;
    public static final String SELECTED_KEY = "selectedValues";
    public static final String SELECTED_KEYID = "selectedValuesid";
    /**
     * Names to pre-check; they are matched by exact string against each group's name list in
     * categoryAdapter.setData.
     */
    private String[] selectedValues;
    private String provice,city,district;
    private categoryAdapter cAdapter;
    /**
     * Filled by the response callback, sorted in place and then passed to the adapter, which keeps
     * this same list object.
     */
    private List<CategoryValue> categoryValueList=new ArrayList<>();

    @Override
    protected void getIntentData() {
        super.getIntentData();

        Intent intent = getIntent();
        // May be null when the caller passes no preselection; setData then checks nothing.
        selectedValues = intent.getStringArrayExtra(SELECTED_KEY);
        provice = intent.getStringExtra("provice");
        city = intent.getStringExtra("city");
        district = intent.getStringExtra("district");
    }

    @Override
    protected void initViews() {
        super.initViews();
        data1 =Arrays.asList("日常保洁","擦窗清洁","家电清洗");
        titleBtn.setVisibility(View.VISIBLE);
        titleBtn.setText("确定");
        /**
         * 展示全部品类
         */
        getcategory(provice,city,district);
    }

    @Override
    protected void addListeners() {
        super.addListeners();
        titleBtn.setOnClickListener(this);
    }

    @Override
    protected void requestOnCreate() {
        super.requestOnCreate();

    }

    @Override
    public void onClick(View v) {
        // cAdapter is only created inside the success callback, so a tap before a successful
        // response, or after an error, is ignored.
        if(v.getId() == R.id.title_btn && cAdapter != null){
            Intent intent = new Intent();
            intent.putExtra(SELECTED_KEY, cAdapter.getChooseItem());
            // Names go out as a String[] and IDs as a single String built by getChooseID.
            intent.putExtra(SELECTED_KEYID,cAdapter.getChooseID());
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    /**
     * 请求工作品类接口
     */

    private void getcategory(String provice,String city, String district){
                Retrofit retrofit = CommonUtils.buildRetrofit("https://api.service.example/auntapi/", mBaseActivity);
                GetCategory hService = retrofit.create(GetCategory.class);
                GetCategoryParams params = new GetCategoryParams();
                //用户类型为1时，添加参数type为1
                if ("1".equals(myApplication.getUser_type())){
                    params.setType("1");
                }
                params.setProvice(provice);
                params.setCity(city);
                params.setArea(district);
                params.initAccesskey();
                // getPostMap turns the params object into the map that @FieldMap sends as form
                // fields.
                Call<BaseResult> call = hService.getCategory(CommonUtils.getPostMap(params));
                call.enqueue(new Callback<BaseResult>() {
                    @Override
                    public void onResponse(final Call<BaseResult> call, Response<BaseResult> response) {
                        // Only onSuccess acts; onError, onNetError and onFailure are empty, so on
                        // any failure the list stays empty and no adapter is installed.
                        ResultHandler.Handle(mBaseActivity, response.body(), new ResultHandler.OnHandleListener<BaseResult>() {
                            @Override
                            public void onSuccess(BaseResult result) {
                                // The payload arrives as a JSON string inside BaseResult and is
                                // parsed with Gson.
                                GetCategoryResult goCateGory = new Gson().fromJson(result.getResult(), GetCategoryResult.class);

                                //将列表中的数据进行不同类型区分
                                for (int i = 0;i< goCateGory.getCategoryInfoValueList().size();i++){
                                    // Groups by runs of equal catetype. For catetypes [A, A, B,
                                    // A]: item 0 opens group A and item 1 matches its predecessor,
                                    // so it is appended to that group. Item 2 opens group B. Item
                                    // 3 differs from its predecessor B, so it opens a second group
                                    // A instead of joining the first. A group's area, city and
                                    // sort come from its first item.
                                    if (i==0){
                                        List<String> name=new ArrayList<>();
                                        List<String> categoryid=new ArrayList<>();
                                        CategoryValue categoryValue=new CategoryValue();
                                        categoryValue.setArea(goCateGory.getCategoryInfoValueList().get(i).getArea());
                                        categoryValue.setCity(goCateGory.getCategoryInfoValueList().get(i).getCity());
                                        categoryValue.setCatetype(goCateGory.getCategoryInfoValueList().get(i).getCatetype());
                                        categoryValue.setSort(goCateGory.getCategoryInfoValueList().get(i).getSort());
                                        name.add(goCateGory.getCategoryInfoValueList().get(i).getCatename());
                                        categoryid.add(goCateGory.getCategoryInfoValueList().get(i).getCategoryid());
                                        categoryValue.setName(name);
                                        categoryValue.setCategoryid(categoryid);
                                        categoryValueList.add(categoryValue);

                                    }else {
                                        if (goCateGory.getCategoryInfoValueList().get(i).getCatetype().equals(
                                                goCateGory.getCategoryInfoValueList().get(i-1).getCatetype())){
                                            // Appends to the latest group with this catetype;
                                            // name and ID lists grow in step, so index n refers to
                                            // the same entry in both.
                                            for (int k=categoryValueList.size()-1;k>=0;k--){
                                                if (categoryValueList.get(k).getCatetype().equals(goCateGory.getCategoryInfoValueList().get(i).getCatetype())){
                                                    List<String> name = categoryValueList.get(k).getName();
                                                    List<String> categoryid = categoryValueList.get(k).getCategoryid();
                                                    name.add(goCateGory.getCategoryInfoValueList().get(i).getCatename());
                                                    categoryid.add(goCateGory.getCategoryInfoValueList().get(i).getCategoryid());
                                                    categoryValueList.get(k).setName(name);
                                                    categoryValueList.get(k).setCategoryid(categoryid);
                                                    break;
                                                }

                                            }
                                        }else {
                                            // Reached whenever catetype differs from the previous
                                            // item, even if an earlier group already has this
                                            // catetype.
                                            List<String> name=new ArrayList<>();
                                            List<String> categoryid=new ArrayList<>();
                                            CategoryValue categoryValue=new CategoryValue();
                                            categoryValue.setArea(goCateGory.getCategoryInfoValueList().get(i).getArea());
                                            categoryValue.setCity(goCateGory.getCategoryInfoValueList().get(i).getCity());
                                            categoryValue.setCatetype(goCateGory.getCategoryInfoValueList().get(i).getCatetype());
                                            categoryValue.setSort(goCateGory.getCategoryInfoValueList().get(i).getSort());
                                            name.add(goCateGory.getCategoryInfoValueList().get(i).getCatename());
                                            categoryid.add(goCateGory.getCategoryInfoValueList().get(i).getCategoryid());
                                            categoryValue.setName(name);
                                            categoryValue.setCategoryid(categoryid);
                                            categoryValueList.add(categoryValue);
                                        }
                                    }

                                }
                                // The adapter is attached before sorting, but setData only runs
                                // after the sort, so the rows and their per-row adapters follow
                                // the sorted order.
                                cAdapter=new categoryAdapter();

                                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mBaseActivity);
                                linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                                options_rv.setLayoutManager(linearLayoutManager);
                                options_rv.setAdapter(cAdapter);

                                //对所有分类进行排序
                                Collections.sort(categoryValueList, new Comparator<CategoryValue>() {
                                    @Override
                                    public int compare(CategoryValue o1, CategoryValue o2) {
                                        // Arguments are swapped, so groups end up in the reverse
                                        // of CategoryValue's own compareTo order.
                                        return o2.compareTo(o1);
                                    }
                                });

                                cAdapter.setData(categoryValueList);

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
     * One row per group. Each row's checked state lives in its own MultipleOptionsAdapter, kept in
     * adapterList at the row's index rather than in the recycled views. That is why getChooseItem
     * and getChooseID can read selections from rows that are off screen.
     */
    private class categoryAdapter extends RecyclerView.Adapter{

        private  List<CategoryValue> categoryList=new ArrayList<>() ;
        private String[] choosedata;
        private String choosedataid="";
        private MultipleOptionsAdapter multadapter;
        /**
         * Row indexes that already own an entry in adapterList; adapterList.get(pos) relies on
         * setData adding adapters for positions 0 to size-1 in that order.
         */
        private List<Integer> mposition=new ArrayList<>();
        private List<MultipleOptionsAdapter> adapterList=new ArrayList<>();

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = mBaseActivity.getLayoutInflater().inflate(R.layout.options_item, parent, false);
            categoryHolder holder = new categoryHolder(view);
            holder.option_title=(TextView)view.findViewById(R.id.options_title);
            holder.option_item=(GridView) view.findViewById(R.id.options_item);
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int mpos) {
            categoryHolder myholder=(categoryHolder)holder;
            final CategoryValue data=categoryList.get(mpos);
            myholder.option_item.setTag(mpos);

            //每个位置使用各自的适配器，避免RecyclerView复用时数据混乱
            if(!mposition.contains(mpos)){
                multadapter=new MultipleOptionsAdapter(mBaseActivity);
                adapterList.add(multadapter);
                mposition.add(mpos);
            }

            myholder.option_title.setText(data.getCatetype());

            // Each bind passes this group's names and IDs to the row's adapter again before it is
            // attached to the possibly recycled GridView.
            adapterList.get(mpos).setData(data.getName());
            adapterList.get(mpos).setDataid(data.getCategoryid());

            // Grid height assumes three columns. For 7 options, ceil(7/3.0) = 3 rows and a height
            // of 195 dp. One row gets a fixed 80 dp rather than 65, two rows get 130 dp, and an
            // empty group gives 0 rows and zero height.
            float row=(float)Math.ceil(adapterList.get(mpos).getCount()/3.0);

            ViewGroup.LayoutParams params= myholder.option_item.getLayoutParams();

            if (row==1.0){
                params.height=DensityUtils.dp2px(mBaseActivity,80);
            }else {
                params.height=DensityUtils.dp2px(mBaseActivity,65*row);
            }
            myholder.option_item.setLayoutParams(params);

            myholder.option_item.setAdapter(adapterList.get(mpos));

            myholder.option_item.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The tapped item view must be a TextView. Its trimmed text is compared with
                    // the group's names, and on a match the grid position, not the matched name
                    // index, is passed to setCheckedPosition.
                    String clickstr=((TextView)view).getText().toString().trim();
                    for (int i=0;i<data.getName().size();i++){
                        if (clickstr.equals(data.getName().get(i))){
                            adapterList.get(mpos).setCheckedPosition(position);
                        }
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return categoryList == null ? 0 : categoryList.size();
        }

        public void setData(List<CategoryValue> list){
            // Keeps the caller's list object rather than a copy. Positions that already have an
            // adapter are skipped, so a second call with a longer list only adds adapters for the
            // new tail.
            categoryList = list;
            for (int i = 0; i < list.size(); i++) {
                if (!mposition.contains(i)) {
                    MultipleOptionsAdapter adapter = new MultipleOptionsAdapter(mBaseActivity);
                    adapter.setData(list.get(i).getName());
                    adapter.setDataid(list.get(i).getCategoryid());
                    // Pre-check by name: for group names [X, Y, Z] and selectedValues [Z, Q],
                    // checks is [2]. Q is ignored, and a name repeated within the group marks only
                    // its first index.
                    if (selectedValues != null && selectedValues.length > 0) {
                        List<Integer> checks = new ArrayList<>();
                        for (String selectedValue : selectedValues) {
                            int index = list.get(i).getName().indexOf(selectedValue);
                            if (index != -1) {
                                checks.add(index);
                            }
                        }
                        adapter.setChecks(checks);
                    }
                    adapterList.add(adapter);
                    mposition.add(i);
                }
            }
        }

        /**
         * Two passes over adapterList: the first sums checked counts to size the array, and the
         * second copies names in row order. Rows with 2 and 1 checked items give an array of 3
         * with row 0's names first.
         */
        public  String[] getChooseItem(){
            int count=0;
            for(int i=0;i<adapterList.size();i++){
                count+=adapterList.get(i).getCheckedItems().length;
            }
            choosedata=new String[count];
            int k=0;
            for (int i=0;i<adapterList.size();i++){
                for (int j=0;j<adapterList.get(i).getCheckedItems().length;j++){
                    choosedata[k++]=adapterList.get(i).getCheckedItems()[j];
                }
            }

            return choosedata;
        }

        /**
         * Checked IDs of all rows are joined in row order with nothing inserted between them.
         */
        public  String getChooseID(){
            for(int i=0;i<adapterList.size();i++){
                choosedataid=choosedataid+adapterList.get(i).getCheckedID();
            }
            return choosedataid;
        }

    }

    /**
     * Looks up both child views itself; onCreateViewHolder assigns the same two fields again from
     * the same view.
     */
    private class categoryHolder extends RecyclerView.ViewHolder {
        TextView option_title;
        GridView option_item;
        public categoryHolder(View itemView) {
            super(itemView);
            option_item=(GridView) itemView.findViewById(R.id.options_item);
            option_title=(TextView) itemView.findViewById(R.id.options_title);
        }
    }

    /**
     * Retrofit service interface: getCategory posts each map entry as a form field to
     * user/getCategory, resolved against the base URL given to buildRetrofit.
     */
    private interface GetCategory {
        @FormUrlEncoded
        @POST("user/getCategory")
        public Call<BaseResult> getCategory(@FieldMap Map<String, Object> fields);
    }

}
