/*
 * Fetches a service's two-level category tree for the current serverid and lets the user pick
 * second-level items, then returns the picks to the calling activity as result extras. The left
 * list shows first-level names, and the right list shows one row per first-level entry, each row
 * holding a nested RecyclerView of that entry's seconds. Both lists index the same firstList, so
 * scrolling one moves the highlight or position of the other. With serverid "4" the user picks one
 * second per first by toggling it; otherwise each second has a count changed with up and down
 * buttons. All adapters read and write the same selection maps and lists, and the bottom
 * ChooseAdapter shows and deletes entries from them.
 */
package com.fenrotix.auntserver.view.Service;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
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
import retrofit2.Retrofit;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

//底部已选择那里显示类型设置
public class ServeThirdCategoryActivity extends BaseActivity {

    private FrameLayout back;
    private TextView title_tv;
    private TextView ok;
    private RecyclerView choose_rv;
    private ListView first_lv;
    private ListView second_lv;
    /**
     * Replaced as a whole in onSuccess; FirstAdapter and SecondAdapter both read this field
     * directly, so after the swap it is enough to notify them.
     */
    private List<GetThirdCategoryResult.First> firstList; //获取到的最外层列表
    /**
     * Must be non-null: every mode switch in the class calls serverid.equals, so a missing extra
     * would throw at the first comparison.
     */
    private String serverid;
    private String title;
    /**
     * Maps a chosen second's id string to its first's id string. It is the only selection map
     * created at declaration, and it is returned in both result branches.
     */
    private Map<String, String> chooseFidMap = new HashMap<>(); //存储父类的id
    /**
     * Key is "firstName-secondName" and value is the current count in counting mode. For example,
     * pressing up twice on second "B" under first "A" leaves "A-B" -> 2.
     */
    private Map<String, Integer> chooseMap; //保存选中的数组,需要拼接
    /**
     * Maps a second's id to its "first-second" key; an entry here marks the item as already
     * counted, which decides whether up adds new records.
     */
    private Map<String, String> chooseIdMap;//保存点击之后的id，方便删除选中的数组,也需要拼接
    /**
     * Holds the count TextView bound when the item was first incremented, so the bottom delete
     * button can reset that view to "0".
     */
    private Map<String, TextView> chooseTVMap; //保存选中的TextView，因为一些菜品要进行加减，方便删除

    /**
     * Keyed by first name: the position-to-selected map of that first's seconds in the chef mode;
     * RVAdapter.setData reuses it so a pick survives row recycling.
     */
    private Map<String, Map<Integer, Boolean>> ckGetPositionMap; //保存对应列表可以选中的位置
    /**
     * Keyed by first name: the id of the second currently picked under it, used to find that id's
     * slot in chooseId when the pick is replaced.
     */
    private Map<String, String> cookGetIdMap; //保存对应厨师获取的id
    /**
     * Together with chooseId and cookMap, lets ChooseAdapter build the "first-second" label for
     * each chosen id.
     */
    private Map<String, String> cookIdMap; //<id,name>
    private Map<String, String> cookMap;//<name,secondname>

    /**
     * Holds "first-second" strings added on first increment in counting mode; ChooseAdapter reads
     * it by position only when serverid is "10".
     */
    private List<String> choose; //已经选中的
    /**
     * Ordered list of chosen second ids, each at most once. Its size is ChooseAdapter's item count
     * and decides whether the ok button is enabled.
     */
    private List<String> chooseId; //选中的id

    private FirstAdapter firstAdapter;
    private SecondAdapter secondAdapter;
    private ChooseAdapter chooseAdapter;

    /**
     * Last first-visible row handled by the scroll listener; -1 matches no row, so the first
     * onScroll call always runs the sync.
     */
    private int scrollPosition = -1;
    /**
     * Unit label chosen in SecondTwoVH's constructor from serverid and appended after the count in
     * the bottom list.
     */
    private String typeString;

    @Override
    protected void getIntentData() {
        super.getIntentData();
        // Both values come from the starting Intent; title goes to the header and serverid selects
        // the mode and the request parameter.
        title = getIntent().getStringExtra("title");
        serverid = getIntent().getStringExtra("serverid");
    }

    @Override
    protected void findViews(Bundle savedInstanceState) {
        super.findViews(savedInstanceState);
        // The layout has to be set before the findViewById calls below, or they would find
        // nothing.
        setContentView(R.layout.activity_serve_thirdcategory);
        back = findViewById(R.id.back);
        title_tv = findViewById(R.id.title_name);
        ok = findViewById(R.id.ok_tv);
        choose_rv = findViewById(R.id.choose_rv);
        first_lv = findViewById(R.id.first_lv);
        second_lv = findViewById(R.id.second_lv);
    }

    @Override
    protected void initViews() {
        super.initViews();
        // The maps and lists are created before the adapters below, because every adapter's bind
        // and click code reads them.
        chooseMap = new HashMap<>();
        chooseIdMap = new HashMap<>();
        chooseTVMap = new HashMap<>();
        cookIdMap = new HashMap<>();
        cookMap = new HashMap<>();
        cookGetIdMap = new HashMap<>();
        ckGetPositionMap = new HashMap<>();
        choose = new ArrayList<>();
        chooseId = new ArrayList<>();
        firstList = new ArrayList<>();
        title_tv.setText(title);


        // Both list adapters count firstList, so row i on the left and row i on the right are the
        // same first; the scroll and click syncing rely on this.
        firstAdapter = new FirstAdapter();
        first_lv.setAdapter(firstAdapter);
        secondAdapter = new SecondAdapter();

        second_lv.setAdapter(secondAdapter);


        //设置底部的已选择列表
        GridLayoutManager manager = new GridLayoutManager(mBaseActivity, 2);
        // Two columns of chosen-item chips at the bottom.
        choose_rv.setLayoutManager(manager);
        chooseAdapter = new ChooseAdapter();
        choose_rv.setAdapter(chooseAdapter);

        // The request starts after the adapters are attached, so both lists bind empty until the
        // response arrives.
        getThirdCategory();
    }


    private void getThirdCategory() {
        String url = "https://app.example/api/";
        Retrofit retrofit = CommonUtils.buildRetrofit(url, mBaseActivity);
        GetThirdCategory getThirdCategory = retrofit.create(GetThirdCategory.class);
        // The params carry the serverid and an access key; CommonUtils.getPostMap turns them into
        // the form fields sent through @FieldMap.
        GetThirdCategoryParams params = new GetThirdCategoryParams();
        params.setServerid(serverid);
        params.initAccesskey();
        // enqueue runs the call asynchronously; Retrofit on Android delivers these callbacks on
        // the main thread, so the adapters can be notified directly.
        getThirdCategory.getThirdCategory(CommonUtils.getPostMap(params)).enqueue(new Callback<BaseResult>() {
            @Override
            public void onResponse(Call<BaseResult> call, Response<BaseResult> response) {
                ResultHandler.Handle(mBaseActivity, response.body(), new ResultHandler.OnHandleListener<BaseResult>() {
                    @Override
                    public void onSuccess(BaseResult result) {
                        // The result payload is parsed by Gson into ResultBean, so only its
                        // firstList key is read.
                        ResultBean bean = new Gson().fromJson(result.getResult(), ResultBean.class);
                        firstList = bean.getFirstList();
                        //默认第一个first
                        firstList.get(0).setChoose(true);
                        firstAdapter.notifyDataSetChanged();
                        secondAdapter.notifyDataSetChanged();
                    }

                    // In the error, network-error and failure callbacks nothing is shown and both
                    // lists stay empty.
                    @Override
                    public void onError(String code, String info) {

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


    @Override
    protected void addListeners() {
        super.addListeners();
        // Keeps the left highlight in step with the right list: the index of the top visible right
        // row becomes the chosen left entry.
        second_lv.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                // Runs only when the top row changes. For example, scrolling so that right row 2
                // is on top marks left entry 2 chosen and the rest unchosen, scrolls the left list
                // so 2 is at its top, and stores 2 so later onScroll calls with 2 do nothing.
                if (scrollPosition != firstVisibleItem) {
                    //滚动过程中改变one
                    for (int i = 0; i < firstList.size(); i++) {
                        if (i == firstVisibleItem) {
                            firstList.get(i).setChoose(true);
                        } else {
                            firstList.get(i).setChoose(false);
                        }
                    }
                    first_lv.smoothScrollToPositionFromTop(firstVisibleItem, 0);
                    firstAdapter.notifyDataSetChanged();
                    scrollPosition = firstVisibleItem;
                }
            }
        });

        //first的监听
        first_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Clicking left entry i scrolls the left list to i and positions the right list at
                // row i, then marks only entry i chosen.
                first_lv.smoothScrollToPositionFromTop(position, 0);
                second_lv.requestFocus();
                second_lv.setItemChecked(position, true);
                second_lv.setSelection(position);
                for (int i = 0; i < firstList.size(); i++) {
                    if (i == position) {
                        firstList.get(i).setChoose(true);
                    } else {
                        firstList.get(i).setChoose(false);
                    }
                }

                firstAdapter.notifyDataSetChanged();
            }
        });


        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });


        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The result extras depend on the mode. Chef mode returns chooseId with the two
                // name maps and chooseFidMap; the other modes return chooseId under "choose" plus
                // chooseFidMap, chooseMap and chooseIdMap. The ArrayList and HashMap instances are
                // Serializable, which makes the casts valid.
                if (!serverid.equals("10")) {
                    if (serverid.equals("4")) {//厨师
                        Intent intent = new Intent();
                        intent.putExtra("chooseId", (Serializable) chooseId);
                        intent.putExtra("chooseFirstName", (Serializable) cookIdMap);
                        intent.putExtra("chooseSecondName", (Serializable) cookMap);
                        setResult(RESULT_OK, intent);
                        // The extra is put on the same Intent object that was passed to setResult
                        // just above.
                        intent.putExtra("chooseFidMap", (Serializable) chooseFidMap);
                        finish();
                    }else {
                        Intent intent = new Intent();
                        intent.putExtra("choose", (Serializable) chooseId);
                        intent.putExtra("chooseFid", (Serializable) chooseFidMap);
                        intent.putExtra("chooseName", (Serializable) chooseMap);
                        intent.putExtra("chooseIdMap", (Serializable) chooseIdMap);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                }
            }
        });
    }

    /**
     * Renders the first-level names, and colors each row by its isChoose flag.
     */
    private class FirstAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return firstList.size();
        }

        @Override
        public GetThirdCategoryResult.First getItem(int position) {
            return firstList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            FirstVH vh;
            // Inflates a row only when none is recycled and keeps its holder in the view's tag for
            // reuse.
            if (convertView == null) {
                convertView = mBaseActivity.getLayoutInflater().inflate(R.layout.serve_thirdcategory_first_item, parent, false);
                vh = new FirstVH(convertView);
                convertView.setTag(vh);
            } else {
                vh = (FirstVH) convertView.getTag();
            }

            GetThirdCategoryResult.First first = getItem(position);
            if (first.getName() != null) {
                vh.name.setText(first.getName());
            }
            // Both branches set the text color and the background, so a recycled row never keeps
            // the previous row's highlight.
            if (first.isChoose()) {
                vh.name.setTextColor(Color.parseColor("#F96648"));
                vh.name.setBackgroundColor(Color.WHITE);
            } else {
                vh.name.setTextColor(Color.BLACK);
                vh.name.setBackgroundColor(Color.parseColor("#FAFAFA"));
            }

            return convertView;
        }
    }


    /**
     * One row per first: a title plus a nested RecyclerView of that first's seconds.
     */
    private class SecondAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return firstList.size();
        }

        @Override
        public GetThirdCategoryResult.First getItem(int position) {
            return firstList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            SecondVH vh;
            if (convertView == null) {
                convertView = mBaseActivity.getLayoutInflater().inflate(R.layout.serve_thirdcategory_second_item, parent, false);
                vh = new SecondVH(convertView);
                convertView.setTag(vh);
            } else {
                vh = (SecondVH) convertView.getTag();
            }
            GetThirdCategoryResult.First first = firstList.get(position);
            // Each recycled row keeps its own RVAdapter; setData swaps in this position's first
            // and its stored position map, so a reused row shows the right seconds and picks.
            vh.adapter.setData(first);

            if (first.getName() != null) {
                vh.name.setText(first.getName());
            }

            // The layout manager is rebuilt on every bind: a three-column grid in chef mode,
            // otherwise a vertical list.
            if (serverid.equals("4")) {
                GridLayoutManager gridLayoutManager = new GridLayoutManager(mBaseActivity, 3);
                vh.recyclerView.setLayoutManager(gridLayoutManager);
            } else {
                LinearLayoutManager manager = new LinearLayoutManager(mBaseActivity);
                manager.setOrientation(LinearLayoutManager.VERTICAL);
                vh.recyclerView.setLayoutManager(manager);
            }

            vh.recyclerView.setAdapter(vh.adapter);

            return convertView;
        }
    }


    /**
     * The nested adapter is created once per holder and refilled through setData on every bind.
     */
    class SecondVH {
        RecyclerView recyclerView;
        TextView name;
        RVAdapter adapter;

        public SecondVH(View view) {
            recyclerView = view.findViewById(R.id.rv);
            name = view.findViewById(R.id.name_tv);
            adapter = new RVAdapter();
        }
    }

    /**
     * Shows the seconds of one first. The view type, and with it the click behavior, depends only
     * on serverid: toggle selection in chef mode, counters otherwise. Both handlers write the
     * activity's shared selection state.
     */
    private class RVAdapter extends RecyclerView.Adapter {
        private static final int TYPE_COOK = 0;//厨师
        private static final int TYPE_NORMAL = 1;//其他

        private List<GetThirdCategoryResult.First.Second> secondList;
        private GetThirdCategoryResult.First first;
        private Map<Integer, Boolean> positionMap;

        /**
         * Starts every position of the given list as unselected.
         */
        public RVAdapter(GetThirdCategoryResult.First firstName, List<GetThirdCategoryResult.First.Second> list) {
            secondList = list;
            first = firstName;
            positionMap = new HashMap<>();
            for (int i = 0; i < list.size(); i++) {
                positionMap.put(i, false);
            }
        }

        /**
         * Starts with an empty list, so the loop adds nothing; the real data arrives through
         * setData.
         */
        public RVAdapter() {
            first = new GetThirdCategoryResult.First();
            secondList = new ArrayList<>();
            positionMap = new HashMap<>();
            for (int i = 0; i < secondList.size(); i++) {
                positionMap.put(i, false);
            }
        }

        /**
         * Replaces the displayed category. positionMap is switched to that category's own map.
         */
        public void setData(GetThirdCategoryResult.First me) {
            first = me;
            secondList = me.getSecondList();
            // The map is looked up by first name, so two firsts with the same name would share
            // picks. Until a click stores one under that name, a fresh all-false map is built on
            // each setData.
            positionMap = ckGetPositionMap.get(me.getName());
            if (positionMap == null) {
                positionMap = new HashMap<>();
                for (int i = 0; i < secondList.size(); i++) {
                    positionMap.put(i, false);
                }
            }
            notifyDataSetChanged();
        }


        @Override
        public int getItemViewType(int position) {
            // Every position gets the same type, so one adapter never mixes the two row layouts.
            if (serverid.equals("4")) {
                return TYPE_COOK;
            } else {
                return TYPE_NORMAL;
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == TYPE_COOK) {
                View view = mBaseActivity.getLayoutInflater().inflate(R.layout.serve_thirdcategory_second_one, parent, false);
                return new SecondOneVH(view);
            } else if (viewType == TYPE_NORMAL) {
                View view = mBaseActivity.getLayoutInflater().inflate(R.layout.serve_thirdcategoty_second_two, parent, false);
                return new SecondTwoVH(view);
            }
            // Reached only for a type that getItemViewType never returns.
            return null;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The bind position is captured in a final local so the click listener can record it
            // in positionMap.
            final int anaPosition = position;
            if (holder instanceof SecondOneVH) {
                final SecondOneVH vh = (SecondOneVH) holder;
                //判断是否选定
                boolean isChoose = false;
                // Any positions not in positionMap are left with whatever state the recycled view
                // had. Entries are added by setData and on click.
                for (Map.Entry<Integer, Boolean> en : positionMap.entrySet()) {
                    int p = en.getKey();
                    boolean b = en.getValue();
                    if (p == position) {
                        vh.name.setSelected(b);
                        if (b) {
                            vh.name.setTextColor(Color.parseColor("#F96648"));
                        } else {
                            vh.name.setTextColor(Color.BLACK);
                        }
                    }
                    // isChoose becomes true if any second of this first is selected, whatever
                    // position is being bound.
                    if (b) {
                        isChoose = true;
                    }
                }
                // The ok button is disabled only when this first has no pick and chooseId is
                // empty, so every bind re-checks the button.
                if (!isChoose && chooseId.size() == 0) {
                    ok.setEnabled(false);
                    ok.setTextColor(Color.parseColor("#BACEFC"));
                } else {
                    ok.setEnabled(true);
                    ok.setTextColor(Color.WHITE);
                }

                final GetThirdCategoryResult.First.Second s = secondList.get(position);
                if (s.getName() != null) {
                    vh.name.setText(s.getName());
                }

                //第二部分点击
                vh.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The TextView's selected state acts as the toggle flag for this row.
                        if (!vh.name.isSelected()) {
                            //选中操作
                            vh.name.setSelected(true);
                            vh.name.setTextColor(Color.parseColor("#F96648"));
                            // Single choice within a first: this position is set true and every
                            // other key in the map false.
                            positionMap.put(anaPosition, true);
                            //其他position取消选中
                            for (int pp : positionMap.keySet()) {
                                if (anaPosition != pp) {
                                    positionMap.put(pp, false);
                                }
                            }
                            //设置选中项
                            boolean isSave = false;
                            // If a chosen id already belongs to this first (cookIdMap maps id to
                            // first name), its slot is overwritten instead of appending. For
                            // example, chooseId ["11","25"] with 25 under first "X", then a click
                            // on second 27 in "X", gives ["11","27"] and drops 25's entries. Every
                            // id in chooseId needs a cookIdMap entry here, or f.equals would
                            // throw.
                            for (int i = 0; i < chooseId.size(); i++) {
                                String f = cookIdMap.get(chooseId.get(i));
                                if (f.equals(first.getName())) {
                                    int ii = chooseId.indexOf(cookGetIdMap.get(first.getName()));
                                    cookIdMap.remove(chooseId.get(ii));
                                    chooseFidMap.remove(chooseId.get(ii));
                                    chooseId.set(ii, s.getId() + "");
                                    isSave = true;
                                }
                            }
                            if (!isSave) {
                                chooseId.add(s.getId() + "");
                            }

                            // Records the pick in every chef map, keyed by first name or by second
                            // id, so ChooseAdapter and later binds can find it.
                            ckGetPositionMap.put(first.getName(), positionMap);
                            cookMap.put(first.getName(), s.getName());
                            cookIdMap.put(s.getId() + "", first.getName());
                            chooseFidMap.put(s.getId()+"",first.getId()+"");
                            cookGetIdMap.put(first.getName(), s.getId() + "");

                            ok.setEnabled(true);
                            ok.setTextColor(Color.WHITE);
                            choose_rv.setVisibility(View.VISIBLE);
                            chooseAdapter.notifyDataSetChanged();
                            // Rebinding this adapter redraws the row that lost selection from
                            // positionMap.
                            notifyDataSetChanged();

                        } else {
                            //取消选中的操作
                            vh.name.setSelected(false);
                            // Deselecting removes this first's chef records and drops the id from
                            // chooseId by value; remove(String) removes the matching element, not
                            // an index.
                            vh.name.setTextColor(Color.BLACK);

                            //删除该项对应的厨师记录
                            cookMap.remove(first.getName());
                            cookIdMap.remove(s.getId() + "");
                            cookGetIdMap.remove(first.getName());
                            chooseFidMap.remove(s.getId()+"");
                            chooseId.remove(s.getId() + "");

                            // The cleared map is stored back so later setData calls see the
                            // deselection.
                            positionMap.put(anaPosition, false);
                            ckGetPositionMap.put(first.getName(), positionMap);
                            chooseAdapter.notifyDataSetChanged();
                            notifyDataSetChanged();
                        }

                    }
                });

            } else if (holder instanceof SecondTwoVH) {
                final SecondTwoVH vh = (SecondTwoVH) holder;
                final GetThirdCategoryResult.First.Second s = secondList.get(position);
                if (s.getName() != null) {
                    vh.name.setText(s.getName());
                }


                // The count must be set on every bind because the view is recycled; it comes from
                // chooseMap through the id's key, or "0" if the item is not chosen.
                if (chooseIdMap.get(s.getId() + "") != null) {
                    vh.content_tv.setText(chooseMap.get(chooseIdMap.get(s.getId() + "")) + "");
                } else {
                    vh.content_tv.setText("0");
                }

                vh.up_iv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The new count is read from the TextView and stored under "first-second";
                        // for example "2" becomes 3.
                        int sum = Integer.parseInt(vh.content_tv.getText().toString().trim()) + 1;
                        vh.content_tv.setText(sum + "");
                        chooseMap.put(first.getName() + "-" + s.getName(), sum);

                        //如果是第一次选择，加到chooseId, chooseTVMap,chooseIdMap里面,因为有了map就根据map删除。
                        if (chooseIdMap.get(s.getId() + "") == null) {
                            // Only the first increment adds the id, so chooseId and choose get
                            // each item once however many times up is pressed.
                            chooseId.add(s.getId() + "");
                            chooseTVMap.put(first.getName() + "-" + s.getName(), vh.content_tv);
                            chooseIdMap.put(s.getId() + "", first.getName() + "-" + s.getName());
                            chooseFidMap.put(s.getId()+"",first.getId()+"");
                            choose.add(first.getName() + "-" + s.getName());
                        }
                        chooseAdapter.notifyDataSetChanged();
                        notifyDataSetChanged();

                        ok.setEnabled(true);
                        ok.setTextColor(Color.WHITE);
                        choose_rv.setVisibility(View.VISIBLE);
                    }
                });

                vh.down_iv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A count of 0 does nothing. Going from 1 to 0 removes the item from every
                        // selection record; any other decrement just stores the new count.
                        int num = Integer.parseInt(vh.content_tv.getText().toString());
                        if (num == 0) {

                        } else {
                            --num;
                            if (num == 0) {
                                chooseMap.remove(first.getName() + "-" + s.getName());
                                chooseId.remove(s.getId() + "");
                                chooseIdMap.remove(s.getId() + "");
                                chooseTVMap.remove(first.getName()+"-"+s.getName());
                                choose.remove(first.getName() + "-" + s.getName());
                                chooseFidMap.remove(s.getId()+"");
                            }else {
                                chooseMap.put(first.getName() + "-" + s.getName(), num);
                            }
                            vh.content_tv.setText(num+"");
                            // chooseId spans all firsts, so the bottom list hides and ok disables
                            // only when no item in any first is left.
                            if (chooseId.size() == 0) {
                                choose_rv.setVisibility(View.GONE);
                                //没有选中的删除了，隐藏
                                ok.setEnabled(false);
                                ok.setTextColor(Color.parseColor("#BACEFC"));
                            }
                        }

                        chooseAdapter.notifyDataSetChanged();
                        notifyDataSetChanged();
                    }
                });


            }
        }

        @Override
        public int getItemCount() {
            return secondList.size();
        }
    }

    /**
     * Holds one counter row. Its constructor also writes the activity-wide typeString, but the
     * value depends only on serverid, so every holder writes the same one.
     */
    class SecondTwoVH extends RecyclerView.ViewHolder {

        TextView name;
        TextView content_tv;
        ImageView up_iv;
        ImageView down_iv;
        TextView type_tv;

        public SecondTwoVH(View view) {
            super(view);
            name = view.findViewById(R.id.name_tv);
            content_tv = view.findViewById(R.id.content_tv);
            type_tv = view.findViewById(R.id.type_tv);
            up_iv = view.findViewById(R.id.up_iv);
            down_iv = view.findViewById(R.id.down_iv);
            // Only serverid "3", "7" and "9" set a unit label; for others type_tv keeps its layout
            // text and typeString is unchanged.
            if (serverid.equals("3")) {
                typeString = "台";
                type_tv.setText(typeString);
            }
            if (serverid.equals("7")) {
                typeString = "座";
                type_tv.setText("座");
            }
            if (serverid.equals("9")) {
                typeString = "双";
                type_tv.setText("双");
            }

        }
    }

    class SecondOneVH extends RecyclerView.ViewHolder {
        TextView name;

        public SecondOneVH(View view) {
            super(view);
            name = view.findViewById(R.id.name_tv);
        }
    }


    /**
     * Lists the chosen ids at the bottom, with labeling and deletion done one of three ways by
     * serverid; its item count is always chooseId's size.
     */
    private class ChooseAdapter extends RecyclerView.Adapter {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = mBaseActivity.getLayoutInflater().inflate(R.layout.serve_thirdcategory_choose_item, parent, false);
            return new VH(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            final VH vh = (VH) holder;
            // For serverid "10", rows read choose and chooseId by the same index, so deletion
            // removes the bound position from both to keep them parallel.
            if (serverid.equals("10")) {
                if (choose.get(position) != null) {
                    vh.name.setText(choose.get(position));
                }

                vh.del.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        choose.remove(position);
                        chooseId.remove(position);
                        if (choose.size() == 0) {
                            //没有选中的删除了，隐藏
                            ok.setEnabled(false);
                            ok.setTextColor(Color.parseColor("#BACEFC"));
                            choose_rv.setVisibility(View.GONE);
                        }
                        notifyDataSetChanged();
                    }
                });


            } else if (serverid.equals("4")) {
                //厨师

                String firstName = cookIdMap.get(chooseId.get(position));
                // Chef mode: the id leads to the first name through cookIdMap, then to the second
                // name through cookMap, and the label is "first-second".
                final String secondName = cookMap.get(firstName);
                vh.name.setText(firstName + "-" + secondName);

                vh.del.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //去掉底部选中
                        String delId = chooseId.remove(position);
                        // Deleting clears every chef record of this entry and sets the first's
                        // stored position map to all false, so the secondAdapter refresh below
                        // un-highlights its row. The map exists because a pick always stores it.
                        cookIdMap.remove(delId);
                        chooseFidMap.remove(delId);
                        cookMap.remove(firstName);
                        cookGetIdMap.remove(firstName);
                        //去掉选中的ListView置换的值
                        Map<Integer, Boolean> map = ckGetPositionMap.get(firstName);
                        for(int po:map.keySet()){
                            map.put(po,false);
                        }
                        if (chooseId.size() == 0) {
                            //没有选中的删除了，隐藏
                            ok.setEnabled(false);
                            ok.setTextColor(Color.parseColor("#BACEFC"));
                            choose_rv.setVisibility(View.GONE);
                        }
                        secondAdapter.notifyDataSetChanged();
                        ChooseAdapter.this.notifyDataSetChanged();
                    }
                });
            } else {
                // Other modes label a row as name plus count and unit; for example "A-B" with
                // count 3 and typeString "台" shows "A-B(3台)".
                final String id = chooseId.get(position);
                final String name = chooseIdMap.get(id);
                vh.name.setText(name + "(" + chooseMap.get(name) + typeString + ")");

                vh.del.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //全局删除
                        chooseIdMap.remove(id);
                        // Deletes the item from the selection records, then resets the count
                        // TextView saved at its first increment back to "0".
                        chooseFidMap.remove(id);
                        chooseMap.remove(name);
                        chooseId.remove(id);
                        notifyDataSetChanged();
                        chooseTVMap.get(name).setText("0");
                        secondAdapter.notifyDataSetChanged();
                        if (chooseId.size() == 0) {
                            //没有选中的删除了，隐藏
                            ok.setEnabled(false);
                            ok.setTextColor(Color.parseColor("#BACEFC"));
                            choose_rv.setVisibility(View.GONE);
                        }
                    }
                });
            }


        }

        @Override
        public int getItemCount() {
            return chooseId.size();
        }

        /**
         * Holds one chip: a label and a delete icon.
         */
        class VH extends RecyclerView.ViewHolder {

            TextView name;
            ImageView del;

            public VH(View view) {
                super(view);
                name = view.findViewById(R.id.name_tv);
                del = view.findViewById(R.id.del_iv);
            }
        }

    }


    /**
     * Holds the single name TextView of a left-list row.
     */
    class FirstVH {
        private TextView name;

        public FirstVH(View view) {
            name = view.findViewById(R.id.name_tv);
        }
    }

    /**
     * Parses the TextView's text as an int and writes back one more, for example "4" becomes "5".
     */
    private void upNum(TextView textView) {
        String s = textView.getText().toString();
        int num = Integer.parseInt(s);
        ++num;
        textView.setText(num + "");
    }

    /**
     * Decrements the number shown but never below 1; for example "1" becomes 0 and is raised back
     * to "1".
     */
    private void downNum(TextView textView) {
        String s = textView.getText().toString();
        int num = Integer.parseInt(s);
        --num;
        if (num < 1) {
            num = 1;
        }
        textView.setText(num + "");
    }

    /**
     * Retrofit interface for a form-encoded POST to order/getThirdCategory, relative to the base
     * URL given to buildRetrofit, with its fields taken from the map.
     */
    private interface GetThirdCategory {
        @FormUrlEncoded
        @POST("order/getThirdCategory")
        Call<BaseResult> getThirdCategory(@FieldMap Map<String, Object> params);
    }

    /**
     * Gson target for the result payload; its single field matches a firstList key in the JSON.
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
