/*
 * Builds a housekeeper's task screen: avatar and name, a star rank shown as a tree image and
 * badge, a balance total, a CollectionView of claimable award and experience items, and a daily
 * task list. getAwardList is the main load path: it rebuilds treeCollectionList from the server
 * items, sets the rank visuals, waits for the CollectionView to have a size before handing it the
 * items, then calls getTaskList, which reads the experience strings it stored. When the
 * CollectionView reports a successful collect through refreshCollectionView, treeAnim plays and,
 * once it ends, receiveAward claims the item and reloads everything. The lists, isShow, mRank and
 * the two rank strings are shared across these asynchronous callbacks.
 */
package com.fenrotix.auntserver.view.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.fenrotix.auntserver.Data.Model.MyTaskBean;
import com.fenrotix.auntserver.MyApplication;
import com.fenrotix.auntserver.R;
import com.fenrotix.auntserver.Result.AwardListResult;
import com.fenrotix.auntserver.Result.BalanceResult;
import com.fenrotix.auntserver.Result.BaseResult;
import com.fenrotix.auntserver.Result.GetTopicResult;
import com.fenrotix.auntserver.Result.MissionListResult;
import com.fenrotix.auntserver.Result.ResultHandler;
import com.fenrotix.auntserver.Utils.CommonUtils;
import com.fenrotix.auntserver.Utils.GlideCircleTransform;
import com.fenrotix.auntserver.Utils.ToastUtil;
import com.fenrotix.auntserver.Utils.injects.ContentView;
import com.fenrotix.auntserver.Utils.injects.ViewById;
import com.fenrotix.auntserver.Utils.widgets.CollectionView;
import com.fenrotix.auntserver.Utils.widgets.model.TreeCollection;
import com.fenrotix.auntserver.adapters.MyTaskAdapter;
import com.fenrotix.auntserver.params.BalanceParams;
import com.fenrotix.auntserver.params.GetTaskListParams;
import com.fenrotix.auntserver.view.WebViewActivity;
import com.fenrotix.auntserver.view.base.BaseInjectFragment;
import com.fenrotix.auntserver.view.base.MainActivity;
import com.fenrotix.auntserver.view.dialog.UpgradeDialog;
import com.fenrotix.auntserver.view.exam_center.DairyQuestionActivity;
import com.fenrotix.auntserver.view.exam_center.InviteAuntActivity;
import com.fenrotix.auntserver.view.exam_center.PosterActivity;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

@ContentView(R.layout.fragment_new_task)
public class NewTaskFragment extends BaseInjectFragment implements MineFragment.HiddenChangedLisener, CollectionView.TapTreeCollectionListener {
    @ViewById(R.id.collection_view)
    private CollectionView collectionView;

    @ViewById(R.id.tree_im)
    private ImageView tree_im;

    /**
     * Outer scroll container; the task list below turns its own nested scrolling off so this view
     * scrolls the whole page.
     */
    @ViewById(R.id.task_nslv)
    private NestedScrollView task_nslv;

    @ViewById(R.id.task_list)
    private RecyclerView task_list;

    /**
     * Anchor view whose position becomes the flower (experience) target in the CollectionView; see
     * setView type 1.
     */
    @ViewById(R.id.collect_view)
    private View collect_view;

    @ViewById(R.id.strategy_tv)
    TextView strategy__tv;

    @ViewById(R.id.every_answer_tv)
    TextView every_answer_tv;

    @ViewById(R.id.every_share_tv)
    TextView every_share_tv;

    @ViewById(R.id.aunt_head_im)
    ImageView aunt_head_im;

    @ViewById(R.id.aunt_rank_im)
    ImageView aunt_rank_im;

    @ViewById(R.id.aunt_name_tv)
    TextView aunt_name_tv;

    @ViewById(R.id.aunt_rank_tv)
    TextView aunt_rank_tv;

    /**
     * The animated money package; its drawable is kept in gifDrawable so playback can follow
     * onStart and onStop, and tapping it opens InviteAuntActivity.
     */
    @ViewById(R.id.money_package_im)
    GifImageView money_package_im;

    /**
     * Balance row: setView type 2 uses its centre as the income target, and tapping it asks
     * MainActivity to jump to page index 2.
     */
    @ViewById(R.id.money_ll)
    LinearLayout money_ll;

    /**
     * Target of the type 2 pulse in treeAnim.
     */
    @ViewById(R.id.money_c_tv)
    TextView money_c_tv;

    /**
     * Shows the balance plus frozen balance computed in getMoney, with two decimals.
     */
    @ViewById(R.id.money_tv)
    TextView money_tv;


    /**
     * Created in initViews; addListeners registers click handlers on it, so it must already exist
     * when addListeners runs.
     */
    MyTaskAdapter myTaskAdapter;

    /**
     * Cast from money_package_im in initViews; onStart and onStop call it directly, so it has to
     * be set before the fragment starts.
     */
    private GifDrawable gifDrawable;

    /**
     * Guards the one-time layout work in getAwardList: cleared on each successful load, set once
     * the collection items have been placed.
     */
    private boolean isShow = false;

    /**
     * Copy of the latest server mission items; cleared and refilled on each successful load before
     * refreshData converts it.
     */
    List<AwardListResult.AuntMissionListBean> awardList = new ArrayList<>();

    /**
     * Current and next level experience as text, set from the award list response and passed to
     * the adapter in getTaskList; getTaskList called before any award list has loaded passes null
     * for both.
     */
    private String current_rank_content;
    private String next_rank_content;
    @Override
    protected void initViews(View view) {
        super.initViews(view);
        //头像，姓名
        Glide
                .with(mBaseActivity)
                .load(MyApplication.getmUserInfo(mBaseActivity).getAvatarurl())
                .placeholder(R.mipmap.coupon_logo_ago)
                .error(R.mipmap.coupon_logo_ago)
                .transform(new GlideCircleTransform(mBaseActivity, 2, Color.parseColor("#FFFFFF")))
                .into(aunt_head_im);
        // Name and avatar come from the cached user info, so they are filled once here and not
        // refreshed by the network calls.
        aunt_name_tv.setText(MyApplication.getmUserInfo(mBaseActivity).getReal_name());

        myTaskAdapter = new MyTaskAdapter(mBaseActivity);
        LinearLayoutManager manager = new LinearLayoutManager(mBaseActivity);
        task_list.setLayoutManager(manager);
        task_list.setAdapter(myTaskAdapter);
        // Auto-measure plus disabled nested scrolling let the RecyclerView size itself to all its
        // rows inside the NestedScrollView, so the page scrolls as one piece.
        manager.setSmoothScrollbarEnabled(true);
        manager.setAutoMeasureEnabled(true);
        task_list.setHasFixedSize(true);
        task_list.setNestedScrollingEnabled(false);

        // The cast requires the layout to give money_package_im a GifDrawable; any other drawable
        // type throws ClassCastException here.
        gifDrawable= (GifDrawable) money_package_im.getDrawable();

    }

    @Override
    protected void requestOnViewCreated() {
        // Both the first view creation and every onResume reload the award list and balance, so
        // data is refreshed each time the fragment comes back to the foreground.
        super.requestOnViewCreated();
        getAwardList();
        getMoney();
    }

    @Override
    public void onResume() {
        super.onResume();
        getAwardList();
        getMoney();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Starts the money package GIF only while visible and stops it in onStop, so it does not
        // keep animating in the background.
        gifDrawable.start();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifDrawable.stop();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registers this fragment so the CollectionView can report collects to
        // refreshCollectionView.
        collectionView.setTapTreeCollectionListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only delegates to the base class, which inflates the layout named in @ContentView.
        return super.onCreateView(inflater, container, savedInstanceState);

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    protected void addListeners() {
        super.addListeners();
        // All click handlers assume the host is a MainActivity where a page jump is needed;
        // another host would fail the cast.
        money_package_im.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(), InviteAuntActivity.class));
            }
        });
        money_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((MainActivity)getActivity()).jumpIndexPage(2);
            }
        });


        myTaskAdapter.setEveryDayClick(new MyTaskAdapter.EveryDayClick() {
            @Override
            public void doEveryDayClick(MyTaskBean myTaskBean) {
                // A task opens its own flow only when the title matches exactly and state is 0;
                // any other task, including a matched one with another state, falls through to the
                // page jump.
                if(myTaskBean.getTitle().equals("每日分享") && myTaskBean.getState() == 0 ) {
                    getSharePoster();
                }else if(myTaskBean.getTitle().equals("每日答题") && myTaskBean.getState() == 0){
                    getDairyQuestionList();
                }else {
                    //跳转到首页
                    ((MainActivity)getActivity()).jumpIndexPage(0);
                }
            }
        });

        myTaskAdapter.setOrderClick(new MyTaskAdapter.OrderClick() {
            @Override
            public void doOrderClick() {
                //跳转到首页
                ((MainActivity)getActivity()).jumpIndexPage(0);
            }
        });
        tree_im.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Type 0 with no collection plays only the tree shake, so no award is claimed from
                // a plain tap on the tree.
                treeAnim(0, null);
            }
        });

        // Both daily shortcuts make the same server checks as the task rows, so the activity only
        // opens if the server accepts.
        every_answer_tv.setOnClickListener(view -> getDairyQuestionList());
        every_share_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getSharePoster();
            }
        });
        strategy__tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the level explanation page in WebViewActivity, passing the address as
                // contentid with type 1 and a fixed title.
                startActivity(new Intent(getActivity(), WebViewActivity.class)
                                .putExtra("contentid", "https://www.housekeeping.example/other?view=servelevel")
                                .putExtra("type", 1)
                                .putExtra("title", "服务人员等级说明")
                );
            }
        });
    }

    @Override
    public void refresh() {
        // Callback from MineFragment.HiddenChangedLisener; reloads the same data as onResume.
        getAwardList();
        getMoney();
    }

    @Override
    public void refreshCollectionView(TreeCollection treeCollection, boolean success) {
        // A failed collect does nothing here, so no animation plays and receiveAward is never
        // called for it.
        if (success) {
            //播放动画，进行网络请求
            treeAnim(treeCollection.getType(), treeCollection);
        }
    }

    // type 1: flower (experience), type 2: money (award), otherwise only the tree shakes
    private void treeAnim(int type, TreeCollection treeCollection) {
        // Type 1 squashes the tree vertically twice (down to 0.95, then 0.96) while scaleX barely
        // changes, over 800 ms.
        if(type == 1) {
            ObjectAnimator animatorX = ObjectAnimator.ofFloat(tree_im,
                    "scaleX", 1f, 1.001f, 1.002f, 1.001f, 1f);
            ObjectAnimator animatorY = ObjectAnimator.ofFloat(tree_im,
                    "scaleY", 1f, .975f, .95f,.975f,1f,1f, 0.98f, 0.96f, 0.98f, 1f);
            // Pivot at the bottom edge makes the squash happen toward the ground instead of around
            // the centre; it uses the measured height, so the tree must already be laid out.
            tree_im.setPivotY(tree_im.getMeasuredHeight());
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // The claim is sent only after the animation finishes; treeCollection must be
                    // non-null here, which holds because only refreshCollectionView passes types 1
                    // and 2.
                    receiveAward(treeCollection.getDataid() + "");
                }
            });
            animatorSet.setDuration(800);
            animatorSet.playTogether(animatorX, animatorY);
            animatorSet.start();
        }else if(type == 2) {
            // Type 2 pulses the balance label up to 105% twice in both axes before claiming, so
            // the money seems to land in the balance.
            ObjectAnimator animatorX = ObjectAnimator.ofFloat(money_c_tv,
                    "scaleX", 1f, 1.05f, 1.002f, 1.05f, 1f);
            ObjectAnimator animatorY = ObjectAnimator.ofFloat(money_c_tv,
                    "scaleY", 1f, 1.05f, 1.002f, 1.05f, 1f);
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    receiveAward(treeCollection.getDataid() + "");
                }
            });
            animatorSet.setDuration(800);
            animatorSet.playTogether(animatorX, animatorY);
            animatorSet.start();
        }else {
            // Any other type plays the same shake as type 1 with no end listener, so nothing is
            // sent to the server.
            ObjectAnimator animatorX = ObjectAnimator.ofFloat(tree_im,
                    "scaleX", 1f, 1.001f, 1.002f, 1.001f, 1f);
            ObjectAnimator animatorY = ObjectAnimator.ofFloat(tree_im,
                    "scaleY", 1f, .975f, .95f,.975f,1f,1f, 0.98f, 0.96f, 0.98f, 1f);
            tree_im.setPivotY(tree_im.getMeasuredHeight());
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.setDuration(800);
            animatorSet.playTogether(animatorX, animatorY);
            animatorSet.start();
        }
    }

    /**
     * Work runs in view.post so the view has been laid out and has real coordinates when they are
     * read.
     */
    private void setView(View view, int type) {
        view.post(new Runnable() {
            @Override
            public void run() {
                if(type == 1) {
                    // Flower target uses getX and getY, which include any translation, and is the
                    // view's top-left corner.
                    int x = (int) view.getX();
                    int y = (int) view.getY();
                    collectionView.setTargetLocation_flower(x, y);
                }else if(type == 2) {
                    int x = view.getLeft();
                    int y = view.getTop();
                    int width = view.getWidth();
                    int height = view.getHeight();
                    // Income target is the centre of the view from its layout bounds, for example
                    // left 100 and width 60 give centerX 130.
                    int centerX = x + width / 2;
                    int centerY = y + height / 2;
                    collectionView.setTargetLocation_income(centerX, centerY);
                }
            }
        });
    }

    /**
     * Built by refreshData from awardList and handed to the CollectionView once it has a size;
     * cleared at the start of each successful award load.
     */
    private List<TreeCollection> treeCollectionList = new ArrayList<>();

    /**
     * Appends one TreeCollection per server item and never clears the list itself, so callers must
     * clear treeCollectionList first or items would repeat.
     */
    private void refreshData(List<AwardListResult.AuntMissionListBean> awardList) {
        for (int i = 0; i < awardList.size(); i++) {
            AwardListResult.AuntMissionListBean awardBean = awardList.get(i);
            TreeCollection treeCollection = new TreeCollection();
            treeCollection.setDataid(awardBean.getDataid());
            treeCollection.setTitle(awardBean.getTitle());
            treeCollection.setCan_award(awardBean.getCan_award());
            treeCollection.setCan_exp(awardBean.getCan_exp());
            // Award takes priority: an item with award 1.5 and experience 10 becomes type 2. An
            // item with neither value above zero gets no setType call and keeps the default type
            // of a new TreeCollection.
            if(awardBean.getCan_award() != 0.0 && awardBean.getCan_award() > 0.0) {
                treeCollection.setType(2);
            }else if(awardBean.getCan_exp() != 0f && awardBean.getCan_exp() > 0){
                treeCollection.setType(1);
            }
            treeCollectionList.add(treeCollection);
        }
    }

    /**
     * Rank from the previous load; null until the first load, so no upgrade dialog can appear on
     * the first result.
     */
    private Integer mRank = null;
    private void setFlowerByRank(int rank) {
        int imageRes = R.mipmap.no_star_tree;
        int resRank = R.mipmap.no_rank;
        String rankName = "";
        String rankDesc = "";
        // Levels below 3 show the no-star images with the no-star label; levels above 5 match no
        // branch and show the no-star images with an empty name.
        if (rank < 3) {
            rankName = "无星级";
        } else if (rank == 3) {
            resRank = R.mipmap.three_rank;
            imageRes = R.mipmap.three_star_tree;
            rankName = "三星家政员";
            rankDesc = "可以接单赚收益啦";
        } else if (rank == 4) {
            resRank = R.mipmap.four_rank;
            imageRes = R.mipmap.four_star_tree;
            rankName = "四星家政员";
            rankDesc = "赚取更多收益啦";
        } else if (rank == 5) {
            resRank = R.mipmap.five_rank;
            imageRes = R.mipmap.five_star_tree;
            rankName = "五星家政员";
            rankDesc = "明星阿姨，收益增加啦";
        }
        tree_im.setImageResource(imageRes);
        aunt_rank_im.setImageResource(resRank);
        aunt_rank_tv.setText(rankName);
        //成功升级
        if (null != mRank && mRank < rank) {
            UpgradeDialog upgradeDialog = new UpgradeDialog(mBaseActivity);
            upgradeDialog.show();
            // Image and texts are set after show, so the dialog fills them in while already
            // visible.
            upgradeDialog.setResId(resRank);
            upgradeDialog.setStr("恭喜你成为" + rankName);
            upgradeDialog.setStr2(rankDesc);
        }
        // Stores this level as the baseline for the next comparison.
        mRank = new Integer(rank);
    }

    private void getMoney() {
        // A new Retrofit instance is built for every call, with the same base address in each
        // request method.
        Retrofit retrofit = CommonUtils.buildRetrofit("https://www.housekeeping.example/auntapi/", mBaseActivity);
        GetBalanceRecord getBalanceRecord = retrofit.create(GetBalanceRecord.class);
        BalanceParams balanceParams = new BalanceParams();
        balanceParams.setUserid(MyApplication.getInstance().getId());
        // Requests page 1 of the balance record with user type "0"; only the two balance fields of
        // the result are used.
        balanceParams.setUser_type("0");
        balanceParams.setPage("1");
        balanceParams.initAccesskey();
        Call<BaseResult> call = getBalanceRecord.getBalanceRecord(CommonUtils.getPostMap(balanceParams));
        call.enqueue(new Callback<BaseResult>() {
            @Override
            public void onResponse(Call<BaseResult> call, Response<BaseResult> response) {
                ResultHandler.Handle(mBaseActivity, response.body(), new ResultHandler.OnHandleListener<BaseResult>() {
                    @Override
                    public void onSuccess(BaseResult model) {
                        BalanceResult balance = new Gson().fromJson(model.getResult(), BalanceResult.class);
                        // Values go through a string into BigDecimal and are rounded half up to
                        // two places, for example 12.345 becomes 12.35, plus a frozen 0.5 as 0.50,
                        // so the label shows 12.85.
                        BigDecimal cashbalance = new BigDecimal("" + balance.getCashbalanceNew()).setScale(2, BigDecimal.ROUND_HALF_UP);
                        BigDecimal acceptCash = new BigDecimal("" + balance.getFreezebalance()).setScale(2, BigDecimal.ROUND_HALF_UP);
                        money_tv.setText(acceptCash.add(cashbalance).toString());
                    }

                    @Override
                    public void onError(String msg, String code) {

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

    private void getAwardList() {
        Retrofit retrofit = CommonUtils.buildRetrofit("https://www.housekeeping.example/auntapi/", mBaseActivity);
        GetAwardList getAwardList = retrofit.create(GetAwardList.class);
        GetTaskListParams params = new GetTaskListParams();
        params.setAuntid(MyApplication.getInstance().getId() + "");
        params.initAccesskey();
        Call<BaseResult> awardCall = getAwardList.getAwardList(CommonUtils.getPostMap(params));
        awardCall.enqueue(new Callback<BaseResult>() {
            @Override
            public void onResponse(Call<BaseResult> call, Response<BaseResult> response) {
                ResultHandler.Handle(mBaseActivity, response.body(), new ResultHandler.OnHandleListener<BaseResult>() {
                    @Override
                    public void onSuccess(BaseResult model) {
                        // Clearing isShow and resetting the CollectionView before adding the new
                        // listener lets the placement below run again for this load.
                        isShow = false;
                        treeCollectionList.clear();
                        collectionView.reset();
                        AwardListResult result = new Gson().fromJson(model.getResult(), AwardListResult.class);
                        awardList.clear();
                        // Copies the server items into the shared awardList, so refreshData works
                        // on a snapshot that later calls clear and refill.
                        awardList.addAll(result.getAuntMissionList());
                        refreshData(awardList);
                        //设置树状态
                        setFlowerByRank(result.getLevel());
                        // Stored before getTaskList is called at the end of this callback, so the
                        // task list receives this load's experience values.
                        current_rank_content = result.getExp() + "";
                        next_rank_content = result.getEx_exp() + "";
                        //collectionview 和 模拟的树枝都要计算尺寸
                        collectionView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                int height = collectionView.getHeight();
                                int width = collectionView.getWidth();
                                // The global layout listener fires on every layout pass. This
                                // check lets the collection items be placed once per load, and
                                // only after the view has a real nonzero size. isShow was cleared
                                // before the listener was added, so the first sized pass after
                                // each load does the work and the listener then removes itself.
                                if (width != 0 && height != 0 && !isShow) {
                                    // The collection area's measured size becomes the bounds the
                                    // CollectionView uses for its items.
                                    collectionView.setmaxX(width);
                                    collectionView.setmaxY(height);
                                    setView(collect_view, 1);
                                    setView(money_ll, 2);
                                    collectionView.setTreeCollections(treeCollectionList);
                                    isShow = true;
                                    collectionView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                                }
                            }
                        });
                        // The mission list is requested only after the award list succeeds,
                        // because it needs the rank strings set above.
                        getTaskList();
                    }

                    @Override
                    public void onError(String msg, String code) {

                    }

                    @Override
                    public void onNetError() {

                    }
                });
            }

            @Override
            public void onFailure(Call<BaseResult> call, Throwable t) {
                // Only a transport failure shows a toast; server errors reported through
                // ResultHandler leave the screen unchanged.
                Toast.makeText(mBaseActivity, "网络连接失败，请稍后再试", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void getTaskList() {
        Retrofit retrofit = CommonUtils.buildRetrofit("https://www.housekeeping.example/auntapi/", mBaseActivity);
        GetTaskList getTaskList = retrofit.create(GetTaskList.class);
        GetTaskListParams getTaskListParams = new GetTaskListParams();
        getTaskListParams.setAuntid(MyApplication.getInstance().getId() + "");
        getTaskListParams.initAccesskey();
        Call<BaseResult> taskCall = getTaskList.getTaskList(CommonUtils.getPostMap(getTaskListParams));
        taskCall.enqueue(new Callback<BaseResult>() {
            @Override
            public void onResponse(Call<BaseResult> call, Response<BaseResult> response) {
                ResultHandler.Handle(mBaseActivity, response.body(), new ResultHandler.OnHandleListener<BaseResult>() {
                    @Override
                    public void onSuccess(BaseResult model) {
                        MissionListResult missionListResult = new Gson().fromJson(model.getResult(), MissionListResult.class);
                        // The adapter turns the missions and the two experience strings into task
                        // rows.
                        myTaskAdapter.dealAndRefreshData(missionListResult, current_rank_content,next_rank_content);
                    }

                    @Override
                    public void onError(String msg, String code) {

                    }

                    @Override
                    public void onNetError() {

                    }
                });
            }

            @Override
            public void onFailure(Call<BaseResult> call, Throwable t) {
                Toast.makeText(mBaseActivity, "网络连接失败，请稍后再试", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Claims one award or experience item by its dataid on the server.
     */
    private void receiveAward(String id) {
        Retrofit retrofit = CommonUtils.buildRetrofit("https://www.housekeeping.example/auntapi/", mBaseActivity);
        ReceiveAward receiveAward = retrofit.create(ReceiveAward.class);
        GetTaskListParams getTaskListParams = new GetTaskListParams();
        // The auntid is set from getId with no string conversion here, unlike the list requests.
        getTaskListParams.setAuntid(MyApplication.getInstance().getId());
        getTaskListParams.setDataid(id);
        getTaskListParams.initAccesskey();
        Call<BaseResult> call = receiveAward.receiveAward(CommonUtils.getPostMap(getTaskListParams));
        call.enqueue(new Callback<BaseResult>() {
            @Override
            public void onResponse(Call<BaseResult> call, Response<BaseResult> response) {
                // Award list and task list are reloaded on any response, successful or not, while
                // the balance is reloaded only on success; the award reload itself requests the
                // task list again.
                getAwardList();
                getTaskList();
                ResultHandler.Handle(mBaseActivity, response.body(), new ResultHandler.OnHandleListener<BaseResult>() {
                    @Override
                    public void onSuccess(BaseResult model) {
                        getMoney();
                    }

                    @Override
                    public void onError(String msg, String code) {

                    }

                    @Override
                    public void onNetError() {

                    }
                });
            }

            @Override
            public void onFailure(Call<BaseResult> call, Throwable t) {
                Toast.makeText(mBaseActivity, "网络连接失败，请稍后再试", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 每日分享
     */
    private void getSharePoster() {
        Retrofit retrofit = CommonUtils.buildRetrofit("https://www.housekeeping.example/auntapi/", mBaseActivity);
        SharePoster sharePoster = retrofit.create(SharePoster.class);
        GetTaskListParams params = new GetTaskListParams();
        params.setAuntid(MyApplication.getInstance().getId());
        // Sends an empty dataid; the daily share is identified by the aunt alone.
        params.setDataid("");
        params.initAccesskey();
        Call<BaseResult> call = sharePoster.sharePoster(CommonUtils.getPostMap(params));
        call.enqueue(new Callback<BaseResult>() {
            @Override
            public void onResponse(Call<BaseResult> call, Response<BaseResult> response) {
                // Uses the ResultHandler overload with an extra false argument, as in
                // getDairyQuestionList; on success the poster screen opens with type 1.
                ResultHandler.Handle(mBaseActivity, response.body(),false, new ResultHandler.OnHandleListener<BaseResult>() {
                    @Override
                    public void onSuccess(BaseResult model) {
                        startActivity(new Intent(getActivity(), PosterActivity.class).putExtra("type", 1));
                    }

                    @Override
                    public void onError(String msg, String code) {
                        // Passes the server code to ToastUtil and shows the resulting toast for
                        // 1500 ms.
                        ToastUtil.showMyToast(ToastUtil.showToast(code, mBaseActivity), 1500);
                    }

                    @Override
                    public void onNetError() {

                    }
                });
            }

            @Override
            public void onFailure(Call<BaseResult> call, Throwable t) {
                Toast.makeText(mBaseActivity, "网络连接失败，请稍后再试", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 每日答题
     */
    private void getDairyQuestionList() {
        Retrofit retrofit = CommonUtils.buildRetrofit("https://www.housekeeping.example/auntapi/", mBaseActivity);
        GetDairyQuestionList dairyQuestionService = retrofit.create(GetDairyQuestionList.class);
        GetTaskListParams params = new GetTaskListParams();
        params.setAuntid(MyApplication.getInstance().getId() + "");
        params.initAccesskey();
        Call<BaseResult> call = dairyQuestionService.getDairyQuestion(CommonUtils.getPostMap(params));
        call.enqueue(new Callback<BaseResult>() {
            @Override
            public void onResponse(Call<BaseResult> call, Response<BaseResult> response) {
                ResultHandler.Handle(mBaseActivity, response.body(), false, new ResultHandler.OnHandleListener<BaseResult>() {
                    @Override
                    public void onSuccess(BaseResult model) {
                        GetTopicResult result = new Gson().fromJson(model.getResult(), GetTopicResult.class);
                        // Opens the question screen only when the response parses and has at least
                        // one exam; an empty list opens nothing and shows nothing.
                        if(null != result && result.getExamList().size() > 0) {
                            startActivity(new Intent(getActivity(), DairyQuestionActivity.class));
                        }
                    }

                    @Override
                    public void onError(String msg, String code) {
                        ToastUtil.showMyToast(ToastUtil.showToast(code, mBaseActivity), 1500);
                    }

                    @Override
                    public void onNetError() {

                    }
                });
            }

            @Override
            public void onFailure(Call<BaseResult> call, Throwable t) {
                Toast.makeText(mBaseActivity, "网络连接失败，请稍后再试", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Taps are not handled here; collects arrive through refreshCollectionView instead.
     */
    @Override
    public void treeCollectionTap(TreeCollection treeCollection) {

    }

    /**
     * Each interface below is a Retrofit service for one form-encoded POST whose fields come from
     * CommonUtils.getPostMap applied to a params object.
     */
    private interface GetAwardList {
        @FormUrlEncoded
        @POST("user/awardList")
        Call<BaseResult> getAwardList(@FieldMap Map<String, Object> params);
    }

    /**
     * Used both after a successful award list load and after every award claim.
     */
    private interface GetTaskList {
        @FormUrlEncoded
        @POST("user/getMissionList")
        Call<BaseResult> getTaskList(@FieldMap Map<String, Object> params);
    }

    private interface GetBalanceRecord {
        @FormUrlEncoded
        @POST("user/getBalanceRecord")
        Call<BaseResult> getBalanceRecord(@FieldMap Map<String, Object> params);
    }

    /**
     * Server endpoint that claims either an award or experience for the given dataid.
     */
    private interface ReceiveAward {
        @FormUrlEncoded
        @POST("user/drawAwardOrExp")
        Call<BaseResult> receiveAward(@FieldMap Map<String, Object> params);
    }

    /**
     * Called before opening the share poster; the poster opens only if this call succeeds.
     */
    private interface SharePoster {
        @FormUrlEncoded
        @POST("user/share")
        Call<BaseResult> sharePoster(@FieldMap Map<String, Object> params);
    }

    /**
     * Called before opening daily questions; the question screen opens only if the response has
     * exams.
     */
    private interface GetDairyQuestionList {
        @FormUrlEncoded
        @POST("user/dailyTesting")
        Call<BaseResult> getDairyQuestion(@FieldMap Map<String, Object> params);
    }
}
