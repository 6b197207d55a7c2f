/*
 * Lists the user's saved addresses, reloading them from the getAddressList endpoint on every
 * onResume, and lets the user add, edit, delete or pick one. The activity owns the list in addAll
 * and the adapter reads that same list object, so a reload or a removal only needs
 * notifyDataSetChanged. The header buttons set two flags, del_ok and type, which switch between
 * normal mode and edit mode; edit mode shows a delete button on each row. When a categoryid extra
 * is present the screen also works as a picker: in normal mode, tapping a row whose choose_state
 * is nonzero returns that Address under "place" and closes.
 */
package com.fenrotix.auntserver.view.company;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.fenrotix.auntserver.Data.Model.Address;
import com.fenrotix.auntserver.MyApplication;
import com.fenrotix.auntserver.R;
import com.fenrotix.auntserver.Result.BaseResult;
import com.fenrotix.auntserver.Result.GetAddressListResult;
import com.fenrotix.auntserver.Result.ResultHandler;
import com.fenrotix.auntserver.Utils.CommonUtils;
import com.fenrotix.auntserver.Utils.Divider;
import com.fenrotix.auntserver.params.DelAddRessParams;
import com.fenrotix.auntserver.params.GetAddressListParams;
import com.fenrotix.auntserver.view.base.BaseActivity;
import com.fenrotix.auntserver.view.dialog.LoadingDialog;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public class PlaceActivity extends BaseActivity {

    private RecyclerView mRecyclerView;
    private FrameLayout back, edit_ok, edit;
    private RelativeLayout add_new_place_rl;
    private LinearLayout add_place;
    private LinearLayoutManager layoutManager;
    private PlaceAdapter placeAdapter;
    private List<Address> addAll;
    /**
     * Address id of the row last tapped for deletion; the tap handler sets it just before
     * dodelAddress reads it.
     */
    private String mNum;
    private int mType = 1;
    private LoadingDialog dialog;
    /**
     * Optional intent extra; when non-null it is sent with the list request, rows with
     * choose_state 0 get the enable_iv marker, and row taps can return a result.
     */
    private String categoryid;
    /**
     * True only while in edit mode; onBindViewHolder reads it to show or hide every row's delete
     * button.
     */
    private Boolean del_ok = false;
    /**
     * 1 in normal mode and 2 in edit mode; in picker mode it decides whether a row tap returns the
     * address or opens it for editing.
     */
    private int type = 1;


    @Override
    protected void findViews(Bundle savedInstanceState) {
        super.findViews(savedInstanceState);
        // The layout must be set before the findViewById lookups below, which would otherwise
        // return null.
        setContentView(R.layout.activity_place);
        back = (FrameLayout) findViewById(R.id.back);
        // As the listeners show, edit_ok is the button that enters edit mode and edit is the one
        // that leaves it.
        edit_ok = (FrameLayout) findViewById(R.id.dea_place);
        edit = (FrameLayout) findViewById(R.id.dea_place_ok);
        add_place = (LinearLayout) findViewById(R.id.add_new_place);
        mRecyclerView = (RecyclerView) findViewById(R.id.recy_place);
        add_new_place_rl = (RelativeLayout) findViewById(R.id.add_new_place_rl);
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

        // Enters edit mode by hiding the add-new entry and this button and showing the finish
        // button, then rebinds every row so the delete buttons appear.
        edit_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                edit_ok.setVisibility(View.GONE);
                add_new_place_rl.setVisibility(View.GONE);
                edit.setVisibility(View.VISIBLE);
                del_ok = true;
                type = 2;
                placeAdapter.notifyDataSetChanged();
            }
        });

        // Leaves edit mode by undoing each step of the edit_ok handler, so the two stay in step
        // only if both are changed together.
        edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                type = 1;
                del_ok = false;
                edit_ok.setVisibility(View.VISIBLE);
                add_new_place_rl.setVisibility(View.VISIBLE);
                edit.setVisibility(View.GONE);
                placeAdapter.notifyDataSetChanged();
            }
        });

        add_new_place_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No extras are passed, so AddPlaceActivity creates a new address; the list picks
                // it up on return because onResume reloads it.
                startActivity(new Intent(getApplicationContext(), AddPlaceActivity.class));
            }
        });

    }

    @Override
    protected void getIntentData() {
        super.getIntentData();
        categoryid = this.getIntent().getStringExtra("categoryid");
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here, not just at creation, makes additions and edits made in AddPlaceActivity
        // appear when the user comes back.
        doAddressList();
    }

    @Override
    protected void initViews() {
        super.initViews();
        dialog = new LoadingDialog(PlaceActivity.this);
        // addAll must exist before the adapter is built, because the adapter's constructor keeps
        // this exact list; assigning a new list to addAll later would leave the adapter showing
        // the old one.
        addAll = new ArrayList<>();
        layoutManager = new LinearLayoutManager(mBaseActivity);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.addItemDecoration(new Divider(PlaceActivity.this, 1));
        placeAdapter = new PlaceAdapter(this);
        mRecyclerView.setAdapter(placeAdapter);
    }

    /**
     * Sends the user id and, in picker mode, the categoryid as form fields, and shows the loading
     * dialog until the response or the failure arrives. On success the result payload is parsed
     * with Gson into resultBean and its addressList replaces the contents of addAll; on a network
     * or server error the current list stays as it was.
     */
    private void doAddressList() {
        AddressList service = CommonUtils.buildRetrofit("https://api.example/auntapi/", mBaseActivity).create(AddressList.class);
        GetAddressListParams getAddressListParams = new GetAddressListParams();
        getAddressListParams.setUserid(MyApplication.getInstance().getId() + "");
        if (categoryid != null) {
            getAddressListParams.setCategoryid(categoryid);
        }
        getAddressListParams.initAccesskey();
        dialog.show();
        service.GetAddressList(CommonUtils.getPostMap(getAddressListParams)).enqueue(new Callback<GetAddressListResult>() {
            @Override
            public void onResponse(Call<GetAddressListResult> call, Response<GetAddressListResult> response) {
                dialog.dismiss();
                ResultHandler.Handle(getApplicationContext(), response.body(), new ResultHandler.OnHandleListener<GetAddressListResult>() {
                    @Override
                    public void onSuccess(GetAddressListResult result) {
                        if (result.getResult() != null) {
                            resultBean address = new Gson().fromJson(result.getResult(), resultBean.class);
                            // Clearing and refilling the list in place keeps the adapter's shared
                            // reference valid.
                            addAll.clear();
                            addAll.addAll(address.getAddressList());
                            placeAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onNetError() {

                    }

                    @Override
                    public void onError(String code, String errorMsg) {

                    }
                });

            }

            @Override
            public void onFailure(Call<GetAddressListResult> call, Throwable t) {
                dialog.dismiss();
            }
        });

    }


    /**
     * Asks the server to delete the address whose id is in mNum, sending the user id and the
     * company access token. The row has already been taken out of the local list by the tap
     * handler, so success only shows a toast and the list is not reloaded here.
     */
    private void dodelAddress() {
        DelAddress service = CommonUtils.buildRetrofit("https://api.example/auntapi/", mBaseActivity).create(DelAddress.class);
        DelAddRessParams delAddRessParams = new DelAddRessParams();
        delAddRessParams.setUserid(MyApplication.getInstance().getId());

        delAddRessParams.setAccesstoken(MyApplication.getmCompanyInfo(mBaseActivity).getAccesstoken());
        delAddRessParams.setAddressid(mNum);
        delAddRessParams.initAccesskey();
        dialog.show();
        service.GetdelAddress(CommonUtils.getPostMap(delAddRessParams)).enqueue(new Callback<BaseResult>() {
            @Override
            public void onResponse(Call<BaseResult> call, Response<BaseResult> response) {
                dialog.dismiss();
                ResultHandler.Handle(getApplicationContext(), response.body(), new ResultHandler.OnHandleListener<BaseResult>() {
                    @Override
                    public void onSuccess(BaseResult result) {
                        if (result != null) {
                            Toast.makeText(getApplicationContext(), "  删除成功  ", Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onNetError() {

                    }

                    @Override
                    public void onError(String code, String errorMsg) {

                    }
                });

            }

            @Override
            public void onFailure(Call<BaseResult> call, Throwable t) {
                dialog.dismiss();

            }
        });

    }

    /**
     * Retrofit service: a form-encoded POST whose map entries become form fields, with the path
     * resolved against the base URL given to buildRetrofit.
     */
    private interface AddressList {
        @FormUrlEncoded
        @POST("company/getAddressList")
        Call<GetAddressListResult> GetAddressList(@FieldMap Map<String, Object> params);
    }

    /**
     * Gson target for the list response payload; only addressList is read from it.
     */
    public class resultBean {
        private List<Address> addressList;

        public List<Address> getAddressList() {
            return addressList;
        }

        public void setAddressList(List<Address> addressList) {
            this.addressList = addressList;
        }
    }

    /**
     * Binds addAll rows and reads the activity's del_ok, type, categoryid and mNum directly; the
     * activity itself is held through a WeakReference.
     */
    private class PlaceAdapter extends RecyclerView.Adapter {
        private LayoutInflater mInflater;
        private List<Address> mList;
        private WeakReference<PlaceActivity> mActivity;

        private PlaceAdapter(PlaceActivity activity) {
            mActivity = new WeakReference<>(activity);
            mList = new ArrayList<>();
            if (mActivity.get() != null) {
                mInflater = mActivity.get().mBaseActivity.getLayoutInflater();
                // mList becomes the activity's addAll, so getItemCount follows every change made
                // to addAll; the empty list is kept only if the reference is already cleared.
                mList = mActivity.get().addAll;
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            PlaceActivity activity = mActivity.get();
            if (activity != null) {
                View view = mInflater.inflate(R.layout.item_place, null);
                MainViewHolde viewHolde = new MainViewHolde(view);
                viewHolde.mName = (TextView) view.findViewById(R.id.item_name);
                viewHolde.mGan = (TextView) view.findViewById(R.id.tv_gan);
                viewHolde.mPhone = (TextView) view.findViewById(R.id.item_phone);
                viewHolde.mContent = (TextView) view.findViewById(R.id.item_place);
                viewHolde.del = (RelativeLayout) view.findViewById(R.id.re_del);
                viewHolde.iv_dea = (ImageView) view.findViewById(R.id.iv_dea);
                viewHolde.enable_iv = (ImageView) view.findViewById(R.id.enable_iv);
                return viewHolde;
            }
            return null;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            if (mActivity.get() != null) {
                MainViewHolde viewHolde = (MainViewHolde) holder;
                viewHolde.mName.setText(mList.get(position).getRname());
                String sex = mList.get(position).getSex();
                // Maps the sex code "0" to "女士" and "1" to "先生"; any other value is shown
                // unchanged.
                switch (sex) {
                    case "0":
                        sex = "女士";
                        break;
                    case "1":
                        sex = "先生";
                        break;
                }
                viewHolde.mGan.setText(sex);
                viewHolde.mPhone.setText(mList.get(position).getPhone());

                if (del_ok) {
                    viewHolde.del.setVisibility(View.VISIBLE);
                } else {
                    viewHolde.del.setVisibility(View.GONE);
                }
                // The handler uses the position captured at bind time: it stores the address id,
                // removes that item from the shared list, refreshes the list, and contacts the
                // server only when the id is non-null.
                viewHolde.del.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mNum = mList.get(position).getAddressid();
                        addAll.remove(mList.get(position));
                        placeAdapter.notifyDataSetChanged();
                        if (mNum != null) {
                            dodelAddress();
                        }
                    }
                });
                // Picks one of three row styles. In picker mode a row with choose_state 0 gets the
                // enable_iv marker. Otherwise a row with isdefault "1" gets the iv_dea marker, and
                // any other row gets no marker. The leading spaces are added only when a marker
                // icon is shown.
                if (categoryid != null && mList.get(position).getChoose_state() == 0) {

                    viewHolde.mContent
                            .setText("             " + mList.get(position).getAddressname() + mList.get(position)
                                    .getAddressdetail());
                    viewHolde.enable_iv.setVisibility(View.VISIBLE);
                    viewHolde.iv_dea.setVisibility(View.GONE);
                } else if (mList.get(position).getIsdefault().equals("1")) {
                    viewHolde.iv_dea.setVisibility(View.VISIBLE);
                    viewHolde.enable_iv.setVisibility(View.GONE);
                    viewHolde.mContent
                            .setText("          " + mList.get(position).getAddressname() + mList.get(position)
                                    .getAddressdetail());
                } else {
                    viewHolde.mContent.setText(mList.get(position).getAddressname() + mList.get(position).getAddressdetail());
                    viewHolde.enable_iv.setVisibility(View.GONE);
                    viewHolde.iv_dea.setVisibility(View.GONE);
                }
                // Routes a row tap. Without categoryid it always opens AddPlaceActivity with the
                // address to edit it. In picker mode, edit mode (type 2) also opens it for
                // editing; normal mode returns the address only when choose_state is nonzero, so a
                // tap on a choose_state 0 row does nothing.
                viewHolde.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (categoryid != null) {
                            if (type != 2) {
                                if (type == 1 && mList.get(position).getChoose_state() != 0) {
                                    Intent intent = new Intent();
                                    intent.putExtra("place", (Serializable) mList.get(position));
                                    setResult(RESULT_OK, intent);
                                    finish();
                                }
                            } else {
                                Intent intent = new Intent(mBaseActivity, AddPlaceActivity.class);
                                intent.putExtra("address", (Serializable) mList.get(position));
                                startActivity(intent);
                            }
                        } else {
                            Intent intent = new Intent(mBaseActivity, AddPlaceActivity.class);
                            intent.putExtra("address", (Serializable) mList.get(position));
                            startActivity(intent);
                        }
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            return mList.size();
        }

        /**
         * Its view fields are filled by onCreateViewHolder rather than by this constructor.
         */
        public class MainViewHolde extends RecyclerView.ViewHolder {
            private TextView mName, mGan, mPhone, mContent;
            private RelativeLayout del;
            private ImageView iv_dea, enable_iv;

            public MainViewHolde(View itemView) {
                super(itemView);

            }
        }
    }

    /**
     * Retrofit service for deletion; the method name says Get, but the request is a form-encoded
     * POST like the list call.
     */
    private interface DelAddress {
        @FormUrlEncoded
        @POST("company/delAddress")
        Call<BaseResult> GetdelAddress(@FieldMap Map<String, Object> params);
    }
}
