/*
 * Lets the user pick at most one usable coupon for an order and hands the choice back to the
 * calling screen. The caller passes an order id, an optional pay month and the id of the coupon
 * already chosen; a form POST fetches the coupons the order can use, and the one matching the
 * passed id starts ticked. The list and the adapter share one coupon list and one
 * position-to-ticked map: row clicks write the map, and the confirm button reads it. Confirming
 * with a ticked row returns its id, discount and condition as RESULT_OK extras.
 */
package com.fenrotix.auntserver.view.company;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.fenrotix.auntserver.Data.Model.CouponValue;
import com.fenrotix.auntserver.MyApplication;
import com.fenrotix.auntserver.R;
import com.fenrotix.auntserver.Result.BaseResult;
import com.fenrotix.auntserver.Result.ResultHandler;
import com.fenrotix.auntserver.Utils.CommonUtils;
import com.fenrotix.auntserver.Utils.MyToast;
import com.fenrotix.auntserver.params.GetCanUseParams;
import com.fenrotix.auntserver.view.base.BaseActivity;
import com.fenrotix.auntserver.view.dialog.LoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * 优惠券选择界面
 */

public class CouponListActivity extends BaseActivity {

    private RecyclerView recyclerview;
    private TextView title_sure;
    private ChoiceCouponAdapter adapter;
    private LoadingDialog dialog;
    private FrameLayout back;
    private LinearLayoutManager linearLayoutManager;
    private List<CouponValue> couponValues;
    private String orderid;
    /**
     * Maps a row position to whether that row is ticked; row clicks keep at most one entry true.
     */
    private Map<Integer, Boolean> selecteMap;
    /**
     * This and the next two fields hold the chosen coupon's values, filled in just before they are
     * returned.
     */
    private String couponid;
    private String discount;
    private String condition;
    /**
     * Coupon id the caller had already chosen, used to pre-tick the matching row after loading.
     */
    private String selectedItemCouponId;
    /**
     * Defaults to 0 when the caller sends no month, and then no month is sent to the server.
     */
    private int payMonth;

    @Override
    protected void findViews(Bundle savedInstanceState) {
        super.findViews(savedInstanceState);
        setContentView(R.layout.activity_coupon_list);
        back = (FrameLayout) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        title_sure = (TextView) findViewById(R.id.title_sure);
        recyclerview = (RecyclerView) findViewById(R.id.recyclerview);
        dialog = new LoadingDialog(this);
        // Created here so the map exists before any row can be bound or clicked.
        selecteMap = new HashMap<Integer, Boolean>();
    }

    @Override
    protected void initViews() {
        super.initViews();

        linearLayoutManager = new LinearLayoutManager(mBaseActivity);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerview.setLayoutManager(linearLayoutManager);

        couponValues = new ArrayList<>();
        // The adapter keeps this same list object, so later loads must change its contents rather
        // than assign a new list.
        adapter = new ChoiceCouponAdapter(couponValues, this);
        recyclerview.setAdapter(adapter);

        title_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no coupon ticked (or the list never loaded) the screen closes without setting
                // a result and the caller sees the default cancel.
                if (selecteMap != null && selecteMap.containsValue(true)) {
                    // With at most one true entry, the values taken from the last true entry are
                    // the single ticked coupon.
                    Iterator<Map.Entry<Integer, Boolean>> iterator = selecteMap.entrySet().iterator();
                    while (iterator.hasNext()) {
                        Map.Entry<Integer, Boolean> next = iterator.next();
                        if (next.getValue()) {
                            couponid = "" + couponValues.get(next.getKey()).getCouponid();
                            discount = couponValues.get(next.getKey()).getDiscount();
                            condition = couponValues.get(next.getKey()).getCondition();
                        }
                    }

                    // The extras are written into the launching intent, which is then handed back
                    // as the result.
                    Intent intent = getIntent();
                    intent.putExtra("discount", discount);
                    intent.putExtra("couponid", couponid);
                    intent.putExtra("condition", condition);
                    setResult(RESULT_OK, intent);
                    finish();

                } else {
                    couponid = "0";
                    finish();
                }
            }
        });
    }

    @Override
    protected void requestOnCreate() {
        super.requestOnCreate();
        // Relies on getIntentData having filled orderid first; with no order id nothing is fetched
        // and the list stays empty.
        if (!CommonUtils.isEmpty(orderid)) {
            getCanUseCoupon(orderid);
        }
    }

    @Override
    protected void getIntentData() {
        super.getIntentData();
        orderid = getIntent().getStringExtra("orderid");
        selectedItemCouponId = getIntent().getStringExtra("couponid");
        payMonth = getIntent().getIntExtra("payMonth", 0);
    }

    private void getCanUseCoupon(final String orderid) {
        Retrofit retrofit = CommonUtils.buildRetrofit("https://api.example/auntapi/", mBaseActivity);
        GetCanUseCouponService service = retrofit.create(GetCanUseCouponService.class);
        GetCanUseParams params = new GetCanUseParams();
        params.setUserid(MyApplication.getInstance().getId() + "");
        params.setOrderid(orderid);
        // Only a non-zero month is added, so a caller that sends no month leaves the field out of
        // the request.
        if (payMonth != 0) {
            params.setMonth("" + payMonth);
        }
        params.initAccesskey();
        service.getCanUseCoupon(CommonUtils.getPostMap(params)).enqueue(new Callback<BaseResult>() {
            @Override
            public void onResponse(Call<BaseResult> call, Response<BaseResult> response) {
                ResultHandler.Handle(mBaseActivity, response.body(), new ResultHandler.OnHandleListener<BaseResult>() {
                    @Override
                    public void onSuccess(BaseResult baseResult) {
                        // Gson fills ResultBean by field name, so the JSON must carry the list
                        // under the key couponList.
                        ResultBean resultBean = new Gson().fromJson(baseResult.getResult(), ResultBean.class);
                        // A missing list leaves the current rows and ticks as they were.
                        if (resultBean.getCouponList() != null) {
                            // Clearing and refilling keeps the list the adapter holds instead of
                            // swapping in a new one.
                            couponValues.clear();
                            couponValues.addAll(resultBean.getCouponList());

                            // Each position gets an entry, true only for a coupon whose id, as
                            // text, equals the caller's id. For example, with ids 5, 12 and 7 and
                            // a passed id "12", the map becomes {0:false, 1:true, 2:false}.
                            for (int i = 0; i < couponValues.size(); i++) {
                                int couponid = couponValues.get(i).getCouponid();
                                String string = "" + couponid;
                                if (selectedItemCouponId.equals(string)) {
                                    selecteMap.put(i, true);
                                } else {
                                    selecteMap.put(i, false);
                                }
                            }
                            adapter.notifyDataSetChanged();
                        }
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
                // Only a failed call shows this message; an error reported in a received response
                // goes to the empty handlers above.
                MyToast.makeText(CouponListActivity.this, "获取信息失败,请稍后再试", Toast.LENGTH_SHORT).show();
            }
        });

    }


    /**
     * Retrofit builds this form-encoded POST against the base URL given above, sending each map
     * entry as one form field.
     */
    private interface GetCanUseCouponService {
        @FormUrlEncoded
        @POST("order/getCanUseCoupon")
        Call<BaseResult> getCanUseCoupon(@FieldMap Map<String, Object> encStr);
    }


    /**
     * Gson target for the JSON text inside the response's result field.
     */
    private class ResultBean {
        private List<CouponValue> couponList;

        public List<CouponValue> getCouponList() {
            return couponList;
        }

        public void setCouponList(List<CouponValue> couponList) {
            this.couponList = couponList;
        }
    }

    /**
     * Binds each coupon to a ticket-style row and records taps in the activity's tick map.
     */
    private class ChoiceCouponAdapter extends RecyclerView.Adapter<ChoiceCouponAdapter.ChoiceCouponViewHolder> {

        private List<CouponValue> data;
        private Context context;

        public ChoiceCouponAdapter(List<CouponValue> data, Context context) {
            this.data = data;
            this.context = context;
        }

        @Override
        public ChoiceCouponViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            ChoiceCouponViewHolder vh = new ChoiceCouponViewHolder(LayoutInflater.from(CouponListActivity.this)
                    .inflate(R.layout.coupon_item, parent, false));
            return vh;
        }

        @Override
        public void onBindViewHolder(final ChoiceCouponViewHolder viewHolder, final int position) {
            // 绑定数据
            CouponValue couponValue = data.get(position);

            // The tick shown always comes from the map, so rebinding a recycled row shows that
            // position's own state.
            viewHolder.rb_select.setSelected(selecteMap.get(position));

            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // put only replaces values for keys already in the map, so the map does not
                    // change shape while it is being walked.
                    Iterator<Map.Entry<Integer, Boolean>> iterator = selecteMap.entrySet().iterator();
                    while (iterator.hasNext()) {
                        Map.Entry<Integer, Boolean> next = iterator.next();
                        if (next.getKey() == position) {
                            // Tapping a ticked row unticks it and tapping an unticked row ticks
                            // it, while every other row is cleared. For example, with row 1
                            // ticked, tapping row 2 gives {0:false, 1:false, 2:true}, and tapping
                            // row 2 again leaves nothing ticked.
                            selecteMap.put(position, !viewHolder.rb_select.isSelected());
                        } else {
                            selecteMap.put(next.getKey(), false);
                        }
                    }

                    // Rebinds every row so the ticks on screen match the map.
                    notifyDataSetChanged();
                }
            });


            // Range type 0 shows the platform style with the bundled logo and a fixed title; type
            // 1 shows the company style with the coupon's own logo and title.
            if (couponValue.getRangetype() == 0) {
                viewHolder.bg_rl.setBackgroundResource(R.mipmap.coupon_normal);
                Glide.with(context).load(R.mipmap.coupon_logo).into(viewHolder.logo);
                viewHolder.title.setText("示例官方平台");
            } else if (couponValue.getRangetype() == 1) {
                viewHolder.bg_rl.setBackgroundResource(R.mipmap.coupon_company);
                if (couponValue.getLogourl() != null) {
                    // The bundled logo shows while the remote logo loads and if loading fails.
                    Glide.with(context).load(couponValue.getLogourl()).placeholder(R.mipmap.coupon_logo).error(R.mipmap.coupon_logo).into(viewHolder.logo);
                } else {
                    Glide.with(context).load(R.mipmap.coupon_logo).into(viewHolder.logo);
                }
                if (couponValue.getTitle() != null) {
                    viewHolder.title.setText(couponValue.getTitle());
                }
            }

            String condition = couponValue.getCondition();
            StringBuilder sb = new StringBuilder();
            // The usage line always opens with the category limit.
            sb.append("仅限" + couponValue.getCategory() + "使用");
            if (condition != null) {
                // Condition "0" labels the coupon as cash; any other value labels it as a coupon
                // and adds a spending threshold, so discount "10" with condition "100" reads
                // "10优惠券" with "满100使用" after the category limit.
                if (condition.equals("0")) {
                    viewHolder.discount.setText(couponValue.getDiscount() + "现金券");
                } else {
                    viewHolder.discount.setText(couponValue.getDiscount() + "优惠券");
                    sb.append("   ");
                    sb.append("满" + condition + "使用");
                }
            }
            viewHolder.condition.setText(sb.toString());

            if (couponValue.getTimestr() != null) {
                viewHolder.time.setText(couponValue.getTimestr());
            }

            // State is applied last; state 1 overrides the background and logo set by
            // rangetype. State 1 greys the row out.
            if (couponValue.getState() == 1) {
                viewHolder.bg_rl.setBackgroundResource(R.mipmap.coupon_ago);
                viewHolder.condition.setTextColor(Color.parseColor("#7B7B7B"));
                viewHolder.time.setTextColor(Color.parseColor("#7B7B7B"));
                viewHolder.discount.setTextColor(Color.parseColor("#7B7B7B"));
                viewHolder.bg_rl.setBackgroundResource(R.mipmap.coupon_ago);
                Glide.with(context).load(R.mipmap.coupon_logo_ago).into(viewHolder.logo);
            } else {
                // Rows are reused, so the normal colours must be set again here or a row that once
                // showed an expired coupon would stay grey.
                viewHolder.condition.setTextColor(Color.WHITE);
                viewHolder.time.setTextColor(Color.WHITE);
                viewHolder.discount.setTextColor(Color.BLACK);
                // Type 1 keeps the company background and logo set above; other types get the
                // platform style again.
                if (couponValue.getRangetype() != 1) {
                    viewHolder.bg_rl.setBackgroundResource(R.mipmap.coupon_normal);
                    Glide.with(context).load(R.mipmap.coupon_logo).into(viewHolder.logo);
                }
            }

        }

        @Override
        public int getItemCount() {
            // A null list counts as zero rows.
            return data == null ? 0 : data.size();
        }

        /**
         * Holds the row's child views, looked up once when the row is inflated.
         */
        class ChoiceCouponViewHolder extends RecyclerView.ViewHolder {

            private final RelativeLayout bg_rl;
            private final ImageView logo;
            private final TextView time, title, discount, condition;
            private final RadioButton rb_select;

            public ChoiceCouponViewHolder(View itemView) {
                super(itemView);
                bg_rl = (RelativeLayout) itemView.findViewById(R.id.bg_rl);
                logo = (ImageView) itemView.findViewById(R.id.logo_iv);
                time = (TextView) itemView.findViewById(R.id.time_tv);
                title = (TextView) itemView.findViewById(R.id.title_tv);
                discount = (TextView) itemView.findViewById(R.id.discount_tv);
                condition = (TextView) itemView.findViewById(R.id.condition_tv);
                rb_select = (RadioButton) itemView.findViewById(R.id.rb_select);
            }
        }
    }
}
