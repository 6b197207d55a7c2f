package com.fenrotix.auntserver.view.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenrotix.auntserver.Event.CommonEvent;
import com.fenrotix.auntserver.MyApplication;
import com.fenrotix.auntserver.R;
import com.fenrotix.auntserver.Result.BaseResult;
import com.fenrotix.auntserver.Result.ResultHandler;
import com.fenrotix.auntserver.Utils.CommonUtils;
import com.fenrotix.auntserver.params.MessageListParams;
import com.fenrotix.auntserver.view.base.BaseFragment;
import com.fenrotix.auntserver.view.customerview.MessageView;
import com.fenrotix.auntserver.view.dialog.LoadingDialog;
import com.fenrotix.auntserver.view.message.MessageList;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Hosts two order-list tabs and a message tip that refreshes on start and on CommonEvent type 1.
 */
public class OrderFragment extends BaseFragment {
    private LoadingDialog dialog;
    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    private Adapter mAdapter;
    private MessageView message_view;
    /** The order lists of the last OrderFragment, for screens that refresh them (OrderToSay). */
    public static List<JustOrderListFragment> fragments;

    public static OrderFragment newInstance() {
        Bundle args = new Bundle();
        OrderFragment fragment = new OrderFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshMessageState(CommonEvent event) {
        Log.e("EventBus", "EventBus: ");
        // Only type 1 events refresh the message tip; all other types are ignored.
        if (event.getType() == 1) {
            getNewMessage();
        }
    }
    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Paired with unregister in onDestroy. createView must not run twice before onDestroy,
        // since EventBus throws when the same subscriber registers again.
        EventBus.getDefault().register(this);
        View view = inflater.inflate(R.layout.order_fragment_layout, container, false);
        dialog = new LoadingDialog(getActivity());
        dialog.setCanceledOnTouchOutside(false);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void initViews(View rootView) {
        super.initViews(rootView);
        this.mTabLayout = (TabLayout) rootView.findViewById(R.id.tabLayout);
        this.mViewPager = (ViewPager) rootView.findViewById(R.id.viewPager);
        message_view = rootView.findViewById(R.id.message_view);
        // The tip stays hidden until the server reports a non-zero message count.
        message_view.showMessageTip(false);
        mAdapter = new Adapter(getChildFragmentManager());
        // Fragments and titles must match in length and order, because getPageTitle indexes
        // mTitles with every position below the fragment count.
        mAdapter.reset(getFragments());
        mAdapter.reset(getTitles());
        mViewPager.setAdapter(mAdapter);
        mTabLayout.setupWithViewPager(mViewPager);

    }

    @Override
    protected void requestOnViewCreated() {
        super.requestOnViewCreated();
        // Initial message check; later checks come only through type 1 events.
        getNewMessage();
    }

    @Override
    protected void addListeners() {
        super.addListeners();
        message_view.setListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The message list opens only when checkGoLogin returns true.
                if (mBaseActivity.checkGoLogin()) {
                    startActivity(new Intent(getActivity(), MessageList.class));

                }
            }
        });
    }

    protected void setupTabView() {
    }

    protected List<Fragment> getFragments() {
        List<Fragment> fragments = new ArrayList<>();
        // Order must match getTitles: the first page is 进行中 and the second is 完成订单.
        fragments.add(JustOrderListFragment.newInstance("0"));
        fragments.add(JustOrderListFragment.newInstance("1"));
        OrderFragment.fragments = new ArrayList<>();
        for (Fragment f : fragments) {
            OrderFragment.fragments.add((JustOrderListFragment) f);
        }
        return fragments;
    }

    protected String[] getTitles() {
        return new String[]{ "进行中", "完成订单" };
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.e("******", "onResume: ");
        // mCurFragment stays null until the pager sets a primary item. Resuming does not change
        // that item, so the current page is marked visible again here.
        if (mAdapter != null && mAdapter.getCurFragment() != null) {
            mAdapter.getCurFragment().setUserVisibleHint(true);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            Log.e("******", "onHiddenChanged: ");
            if (mAdapter != null && mAdapter.getCurFragment() != null) {
                mAdapter.getCurFragment().setUserVisibleHint(true);
            }
        }
    }

    public static class Adapter extends FragmentPagerAdapter {
        private List<Fragment> mFragment = new ArrayList<>();
        private String[] mTitles;
        private Fragment mCurFragment;

        Adapter(FragmentManager fm) {
            super(fm);
        }

        void reset(List<Fragment> fragments) {
            mFragment.clear();
            mFragment.addAll(fragments);
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            super.setPrimaryItem(container, position, object);
            if (object instanceof Fragment) {
                mCurFragment = (Fragment) object;
            }
        }

        public Fragment getCurFragment() {
            return mCurFragment;
        }

        void reset(String[] mTitles) {
            this.mTitles = mTitles;
        }

        @Override
        public Fragment getItem(int position) {
            return mFragment.get(position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Object item = super.instantiateItem(container, position);
            if (item instanceof JustOrderListFragment && OrderFragment.fragments != null
                    && position < OrderFragment.fragments.size()) {
                OrderFragment.fragments.set(position, (JustOrderListFragment) item);
            }
            return item;
        }

        @Override
        public int getCount() {
            return mFragment.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTitles[position];
        }
    }

    private interface NewMessage {
        @FormUrlEncoded
        @POST("user/refreshMessage")
        Call<BaseResult> haveNewMessage(
                @FieldMap Map<String, Object> params
        );
    }

    private void getNewMessage() {
        NewMessage newMessage = CommonUtils
                .buildRetrofit("https://api.homeservice.example/auntapi/", mBaseActivity)
                .create(NewMessage.class);
        MessageListParams params = new MessageListParams();
        params.setUserid(MyApplication.getInstance().getId()+"");
        params.setUser_type(MyApplication.getInstance().getUser_type()+"");
        params.initAccesskey();
        Call<BaseResult> call = newMessage.haveNewMessage(CommonUtils.getPostMap(params));
        call.enqueue(new Callback<BaseResult>() {
            @Override
            public void onResponse(Call<BaseResult> call, Response<BaseResult> response) {
                ResultHandler.Handle(mBaseActivity, response.body(), new ResultHandler.OnHandleListener<BaseResult>() {

                    @Override
                    public void onSuccess(BaseResult data) {
                        Log.i("dev_log",data.getResult());
                        try {
                            JSONObject jsonObject = new JSONObject(data.getResult());
                            // The tip shows unless messagecount's text is exactly "0". A missing
                            // key makes JSONObject.get throw, and the tip stays as it was.
                            message_view.showMessageTip(!jsonObject.get("messagecount").toString().equals("0"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(String errorCode, String message) {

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
}
