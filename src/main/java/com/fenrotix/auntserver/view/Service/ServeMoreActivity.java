/*
 * Fetches the service category tree and shows it in a RecyclerView through ServerRVAdapter. Each
 * First group holds Second entries. findViews sets the layout, initViews attaches the adapter with
 * an empty list before it posts the request, and the success callback hands the parsed list to the
 * adapter. The file also holds ServeAdapter and GridViewAdapter, a list-row adapter that draws
 * each group's seconds in a grid. A grid tap maps the second's id to a booking activity and passes
 * it the id, name and needpic flag as string extras.
 */
package com.fenrotix.auntserver.view.Service;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.fenrotix.auntserver.R;
import com.fenrotix.auntserver.Result.BaseResult;
import com.fenrotix.auntserver.Result.GetThirdCategoryResult;
import com.fenrotix.auntserver.Result.GetThirdCategoryResult.First;
import com.fenrotix.auntserver.Result.ResultHandler;
import com.fenrotix.auntserver.Utils.CommonUtils;
import com.fenrotix.auntserver.Utils.CustomGridView;
import com.fenrotix.auntserver.adapters.ServerRVAdapter;
import com.fenrotix.auntserver.params.BaseParam;
import com.fenrotix.auntserver.view.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public class ServeMoreActivity extends BaseActivity {

    private FrameLayout back;

    private RecyclerView servemore_rv;
    private ServerRVAdapter adapter;
    /**
     * Replaced by the parsed response; ServeAdapter reads this field on each call, while
     * ServerRVAdapter gets it through setFirstList.
     */
    private List<First> firstList;

    @Override
    protected void findViews(Bundle savedInstanceState) {
        super.findViews(savedInstanceState);
        setContentView(R.layout.activity_serve_more);

        back= (FrameLayout) findViewById(R.id.back);
        servemore_rv= (RecyclerView) findViewById(R.id.servemore_rv);
    }

    @Override
    protected void initViews() {
        super.initViews();
        firstList=new ArrayList<>();
        // The layout manager and adapter are attached before the request starts, so the view is
        // ready when the data arrives.
        adapter = new ServerRVAdapter(this, "1");
        servemore_rv.setLayoutManager(new LinearLayoutManager(this));
        servemore_rv.setAdapter(adapter);

        getServerCategory();
    }

    /**
     * Sends only the access key set by initAccesskey, flattened to form fields by getPostMap, to
     * order/getServerCategory. The enqueued call answers later on the callback.
     */
    private void getServerCategory() {

        GetServerCategory serverCategory = CommonUtils.buildRetrofit("https://www.service.example/api/", mBaseActivity)
                .create(GetServerCategory.class);

        BaseParam param=new BaseParam();
        param.initAccesskey();
        serverCategory.getServerCategory(CommonUtils.getPostMap(param)).enqueue(new Callback<BaseResult>() {
            @Override
            public void onResponse(Call<BaseResult> call, Response<BaseResult> response) {
                ResultHandler.Handle(mBaseActivity, response.body(), new ResultHandler.OnHandleListener<BaseResult>() {
                    @Override
                    public void onSuccess(BaseResult result) {

                        // The result string is parsed as GetThirdCategoryResult, whose first list
                        // holds the groups and their seconds.
                        GetThirdCategoryResult serverCategoryResult = new Gson().fromJson(result.getResult(), GetThirdCategoryResult.class);
                        firstList = serverCategoryResult.getFirstList();

                        // The adapter needs the new list handed to it first; notifyDataSetChanged
                        // then makes the RecyclerView rebind every row.
                        adapter.setFirstList(firstList);
                        adapter.notifyDataSetChanged();
                    }

                    // Service errors, network errors and call failures leave the screen with the
                    // empty list from initViews.
                    @Override
                    public void onError(String code, String des) {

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
     * Retrofit declaration: a form-encoded POST where each map entry becomes one form field.
     */
    private interface GetServerCategory{

        @POST("order/getServerCategory")
        @FormUrlEncoded
        Call<BaseResult> getServerCategory(@FieldMap Map<String,Object> map);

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
    }

    /**
     * List adapter over firstList. Each row shows a group title above a CustomGridView of that
     * group's seconds.
     */
    private class ServeAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            return firstList.size();
        }

        @Override
        public First getItem(int position) {
            return firstList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            MoreVH vh;
            // The row view and its MoreVH are created once and then reused through the view tag.
            if (convertView == null) {
                convertView = mBaseActivity.getLayoutInflater().inflate(R.layout.serve_more_item, parent, false);
                vh=new MoreVH(convertView);
                convertView.setTag(vh);
            }else{
                vh= (MoreVH) convertView.getTag();
            }

            First first=getItem(position);

            if(first.getName()!=null){
                vh.title.setText(first.getName());
            }

            // A new grid adapter is bound on each row bind, so a recycled row never shows the
            // previous group's entries. The list is final so the click listener below can capture
            // it.
            final List<First.Second> secondList = first.getSecondList();
            GridViewAdapter gridViewAdapter = new GridViewAdapter(secondList);
            gridViewAdapter.setSecondList(secondList);
            vh.gridView.setAdapter(gridViewAdapter);
            // The listener is replaced on each bind. Its position parameter is the grid cell's
            // index and shadows the row's position.
            vh.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    // The id picks the booking screen, and both numbers are sent as strings
                    // through ""+. For example, id 4 opens ServeCookActivity with serverid "4" and
                    // needpic "1" when getNeedpic returns 1.
                    int secondType = secondList.get(position).getId();
                    int needpic = secondList.get(position).getNeedpic();

                    //按服务分类id跳转到对应的预约页面
                    switch (secondType){
                        case 1:
                        case 2:
                        case 8:
                            startActivity(new Intent(ServeMoreActivity.this,ServeOneActivity.class)
                                    .putExtra("serverid",""+secondType)
                                    .putExtra("title",secondList.get(position).getName())
                                    .putExtra("book_type","1")
                                    .putExtra("needpic",""+needpic));
                            break;
                        case 3:
                        case 7:
                        case 9:
                            startActivity(new Intent(ServeMoreActivity.this, ServeHelpActivity.class)
                                    .putExtra("serverid",""+secondType)
                                    .putExtra("title",secondList.get(position).getName())
                                    .putExtra("book_type","1")
                                    .putExtra("needpic",""+needpic));
                            break;
                        case 4:
                            startActivity(new Intent(ServeMoreActivity.this,ServeCookActivity.class)
                                    .putExtra("serverid",""+secondType)
                                    .putExtra("title",secondList.get(position).getName())
                                    .putExtra("book_type","1")
                                    .putExtra("needpic",""+needpic));
                            break;
                        case 5:
                        case 6:
                            // Every booking branch sends the same four extras, with book_type
                            // always "1"; only the target class changes.
                            startActivity(new Intent(ServeMoreActivity.this,ServeTwoActivity.class)
                                    .putExtra("serverid",""+secondType)
                                    .putExtra("title",secondList.get(position).getName())
                                    .putExtra("book_type","1")
                                    .putExtra("needpic",""+needpic));
                            break;
                        case 10:
                        case 11:
                        case 12:
                        case 13:
                            startActivity(new Intent(ServeMoreActivity.this,ServeRepairActivity.class)
                                    .putExtra("serverid",""+secondType)
                                    .putExtra("title",secondList.get(position).getName())
                                    .putExtra("book_type","1")
                                    .putExtra("needpic",""+needpic));
                            break;
                        case 14:
                        case 15:
                        case 16:
                        case 17:
                        case 18:
                            startActivity(new Intent(ServeMoreActivity.this,ServeCareActivity.class)
                                    .putExtra("serverid",""+secondType)
                                    .putExtra("title",secondList.get(position).getName())
                                    .putExtra("book_type","1")
                                    .putExtra("needpic",""+needpic));
                            break;
                        // Id 0 opens a new instance of this screen with no extras, while any id
                        // not listed does nothing.
                        case 0:
                            startActivity(new Intent(ServeMoreActivity.this,ServeMoreActivity.class));
                            break;
                        default:
                            break;
                    }
                }
            });

            return convertView;
        }

        private class MoreVH{

            TextView title;
            CustomGridView gridView;

            public MoreVH(View convertView) {
                title= (TextView) convertView.findViewById(R.id.title_tv);
                gridView= (CustomGridView) convertView.findViewById(R.id.gridView);
            }
        }

    }

    /**
     * Grid adapter over one group's seconds. The list is given in the constructor, and
     * setSecondList can swap it later.
     */
    private class GridViewAdapter extends BaseAdapter{

        private List<First.Second> secondList;

        public void setSecondList(List<First.Second> secondList) {
            this.secondList = secondList;
        }

        public GridViewAdapter(List<First.Second> secondList) {
            this.secondList = secondList;
        }

        @Override
        public int getCount() {
            return secondList.size();
        }

        @Override
        public First.Second getItem(int position) {
            return secondList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            GridVH vh;
            // Cells follow the same holder-in-tag reuse as the list rows.
            if (convertView == null) {
                convertView = mBaseActivity.getLayoutInflater().inflate(R.layout.serve_more_gvitem, parent, false);
                vh = new GridVH(convertView);
                convertView.setTag(vh);
            }else{
                vh= (GridVH) convertView.getTag();
            }

            First.Second second=getItem(position);

            if(second.getName()!=null){
                vh.title.setText(second.getName());
            }

            // When the second has no picture URL, no Glide load is started for the cell.
            if(second.getPicurl()!=null){

                Glide.with(mBaseActivity)
                        .load(second.getPicurl())
                        .into(vh.pic);
            }

            if(second.getProfile()!=null){
                vh.profile.setText(second.getProfile());
            }

            return convertView;
        }

        /**
         * Caches the picture, title and profile views of one grid cell.
         */
        private class GridVH{

            ImageView pic;
            TextView title;
            TextView profile;

            public GridVH(View convertView) {

                pic= (ImageView) convertView.findViewById(R.id.pic_iv);
                title= (TextView) convertView.findViewById(R.id.title_tv);
                profile= (TextView) convertView.findViewById(R.id.profile_tv);
            }
        }

    }

}
