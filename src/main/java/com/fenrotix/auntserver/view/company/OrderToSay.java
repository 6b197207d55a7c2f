/*
 * Collects a rating for one order and posts it: three whole-step rating bars, a grid of reason
 * tags, an optional text and a row of the order's aunts. initViews fills views found in findViews,
 * so it must run after findViews. It starts two independent requests: the order detail fills the
 * aunt row, and the reason list becomes the grid's data. The tag grid and the submit code share
 * the reasons field: taps flip each tag's select flag, and submit reads those flags. Submitting
 * needs at least one selected tag; on success it sets the static isorder flag, refreshes the
 * orders list and closes the screen.
 */
package com.fenrotix.auntserver.view.company;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.fenrotix.auntserver.Data.Model.OrderDetailBean;
import com.fenrotix.auntserver.MyApplication;
import com.fenrotix.auntserver.R;
import com.fenrotix.auntserver.Result.BaseResult;
import com.fenrotix.auntserver.Result.ResultHandler;
import com.fenrotix.auntserver.Utils.CommonUtils;
import com.fenrotix.auntserver.Utils.ImageViewPlus;
import com.fenrotix.auntserver.Utils.MyToast;
import com.fenrotix.auntserver.Utils.RatingBar;
import com.fenrotix.auntserver.params.CompanyOrderParams;
import com.fenrotix.auntserver.params.DoComentParams;
import com.fenrotix.auntserver.params.GetOrderDetailparams;
import com.fenrotix.auntserver.view.base.BaseActivity;
import com.fenrotix.auntserver.view.fragment.OrderFragment;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public class OrderToSay extends BaseActivity {
    /**
     * Static and set to true here only after the server accepts a comment, so its value outlives
     * this screen.
     */
    public static boolean isorder;
    /**
     * Read from the "order_type" extra; when true the three rating bars are made unclickable.
     */
    private boolean flag = false;
    private ImageView good_ima, bad_ima, nobad_ima;
    private TextView commit;
    private EditText saywhat;
    private FrameLayout back;
    private LinearLayout ayilist, good, nobad, bad;
    /**
     * Comma-joined names of the selected tags, rebuilt from scratch on each submit.
     */
    private StringBuffer signs;
    private RatingBar rb1, rb2, rb3;
    /**
     * Sum of the three bars' current steps, recomputed by each bar's listener and passed to
     * starsChange.
     */
    private float stars;
    private Intent intent;
    /**
     * Order being rated, from the "order_id" extra; 0 if the extra is missing.
     */
    private int orderid;
    /**
     * Reason tags from the server; null until getSignlist succeeds, and afterwards it also holds
     * each tag's selection state.
     */
    private listReason reasons;
    /**
     * Parsed order detail; only its aunt list is used, to fill the aunt row.
     */
    private OrderDetailBean resultBean;
    private MyViewHoder viewHoder;
    private GridView signLine;


    @Override
    protected void findViews(Bundle savedInstanceState) {
        super.findViews(savedInstanceState);
        setContentView(R.layout.activity_order_to_say);
        back = (FrameLayout) findViewById(R.id.back);
        rb1 = (RatingBar) findViewById(R.id.rb1);
        rb2 = (RatingBar) findViewById(R.id.rb2);
        rb3 = (RatingBar) findViewById(R.id.rb3);
        rb1.setStepSize(RatingBar.StepSize.Full);
        rb2.setStepSize(RatingBar.StepSize.Full);
        rb3.setStepSize(RatingBar.StepSize.Full);
        good = (LinearLayout) findViewById(R.id.good);
        nobad = (LinearLayout) findViewById(R.id.nobad);
        bad = (LinearLayout) findViewById(R.id.bad);
        good_ima = (ImageView) findViewById(R.id.good_ima);
        nobad_ima = (ImageView) findViewById(R.id.notbad_ima);
        bad_ima = (ImageView) findViewById(R.id.bad_ima);
        ayilist = (LinearLayout) findViewById(R.id.pic_ayi_line);
        signLine = (GridView) findViewById(R.id.signLine);
        commit = (TextView) findViewById(R.id.commit_tv);
        saywhat = (EditText) findViewById(R.id.saywhat);
        signs = new StringBuffer();
    }

    @Override
    protected void addListeners() {
        super.addListeners();
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Each listener adds its own new value (the callback argument) to the other two bars'
        // current steps, so stars becomes the total of all three after any change.
        rb1.setOnRatingChangeListener(new RatingBar.OnRatingChangeListener() {
            @Override
            public void onRatingChange(float stepSize) {
                stars = stepSize + rb2.getStarStep() + rb3.getStarStep();
                starsChange(stars);
            }
        });
        rb2.setOnRatingChangeListener(new RatingBar.OnRatingChangeListener() {
            @Override
            public void onRatingChange(float stepSize) {
                stars = stepSize + rb1.getStarStep() + rb3.getStarStep();
                starsChange(stars);
            }
        });
        rb3.setOnRatingChangeListener(new RatingBar.OnRatingChangeListener() {
            @Override
            public void onRatingChange(float stepSize) {
                stars = stepSize + rb2.getStarStep() + rb1.getStarStep();
                starsChange(stars);
            }
        });
        commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This local flag shadows the field and records only whether any tag is selected;
                // with no reasons loaded it stays false, so submit is refused with a toast asking
                // for a tag.
                boolean flag = false;
                if (reasons != null && reasons.getListReason() != null) {
                    for (int i = 0; i < reasons.getListReason().size(); i++) {
                        if (reasons.getListReason().get(i).isSelect()) {
                            flag = true;
                        }
                    }
                }
                if (!flag) {
                    MyToast.makeText(OrderToSay.this, "请选择标签", Toast.LENGTH_SHORT).show();
                } else {
                    doComent();
                }
            }
        });
    }

    // The summed score of the three rating bars picks good, not bad or bad
    private void starsChange(float stars) {
        // All six views are cleared first so exactly one verdict stays highlighted. Example: bars
        // at 4, 4, 4 sum to 12 and select good; 3, 2, 2 sum to 7 and select not bad; 2, 2, 2 sum
        // to 6 and select bad.
        good.setSelected(false);
        nobad.setSelected(false);
        bad.setSelected(false);
        good_ima.setSelected(false);
        nobad_ima.setSelected(false);
        bad_ima.setSelected(false);
        if (stars >= 12) {
            good.setSelected(true);
            good_ima.setSelected(true);
        } else if (stars >= 7) {
            nobad.setSelected(true);
            nobad_ima.setSelected(true);
        } else {
            bad.setSelected(true);
            bad_ima.setSelected(true);
        }
    }

    @Override
    protected void initViews() {
        super.initViews();
        // Starts the verdict at good regardless of the bars' own values, until a bar changes.
        stars = 12;
        starsChange(stars);
        intent = getIntent();
        // order_type decides whether rating is disabled, and order_id picks the order whose detail
        // is fetched and rated.
        flag = intent.getBooleanExtra("order_type", false);
        orderid = intent.getIntExtra("order_id", 0);
        // Both requests run asynchronously with no fixed order between them; the submit check
        // copes with reasons still being null.
        getOrderList();
        getSignlist();
        if (flag) {
            rb1.setClickable(false);
            rb2.setClickable(false);
            rb3.setClickable(false);
        }
    }

    private void getOrderList() {
        // Posts the company id and order id; initAccesskey is called after those fields are set
        // and before the params become the form map.
        OrderDetService orderDetService = CommonUtils.buildRetrofit("https://www.service.example/auntapi/", mBaseActivity).create(OrderDetService.class);
        CompanyOrderParams companyOrderParams = new CompanyOrderParams();
        companyOrderParams.setCompanyid(MyApplication.getInstance().getId() + "");
        companyOrderParams.setOrderid(orderid + "");
        companyOrderParams.initAccesskey();
        orderDetService.getOrderDet(CommonUtils.getPostMap(companyOrderParams)).enqueue(new Callback<BaseResult>() {
            @Override
            public void onResponse(Call<BaseResult> call, Response<BaseResult> response) {
                ResultHandler.Handle(mBaseActivity, response.body(), new ResultHandler.OnHandleListener<BaseResult>() {
                    @Override
                    public void onSuccess(BaseResult result) {
                        Log.i("czx", result.getResult());
                        // The result field is a JSON string parsed into OrderDetailBean; the aunt
                        // row is filled only when the bean and its aunt list are present.
                        resultBean = new Gson().fromJson(result.getResult(), OrderDetailBean.class);
                        if (resultBean != null && resultBean.getOrderInfo().getAuntList() != null) {
                            doAyi(resultBean.getOrderInfo());
                        }

                    }

                    @Override
                    public void onNetError() {

                    }

                    @Override
                    public void onError(String code, String msg) {

                    }
                });
            }

            @Override
            public void onFailure(Call<BaseResult> call, Throwable t) {
                MyToast.makeText(mBaseActivity, "网络连接失败，请稍后再试", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void getSignlist() {
        SignList signlist = CommonUtils.buildRetrofit("https://www.service.example/api/", mBaseActivity).create(SignList.class);
        GetOrderDetailparams getOrderDetailparams = new GetOrderDetailparams();
        // Asks for reasons of type "1"; on success the JSON becomes a listReason and a fresh
        // signAdapter is attached, so the grid shows tags only after this reply.
        getOrderDetailparams.setType("1");
        getOrderDetailparams.initAccesskey();
        signlist.getSignList(CommonUtils.getPostMap(getOrderDetailparams)).enqueue(new Callback<BaseResult>() {
            @Override
            public void onResponse(Call<BaseResult> call, Response<BaseResult> response) {
                ResultHandler.Handle(mBaseActivity, response.body(), new ResultHandler.OnHandleListener<BaseResult>() {
                    @Override
                    public void onSuccess(BaseResult result) {
                        Log.i("czx", result.getResult());
                        reasons = new Gson().fromJson(result.getResult(), listReason.class);
                        if (reasons != null) {
                            signLine.setAdapter(new signAdapter());
                        }
                    }

                    @Override
                    public void onNetError() {

                    }

                    @Override
                    public void onError(String code, String msg) {

                    }
                });
            }

            @Override
            public void onFailure(Call<BaseResult> call, Throwable t) {
                MyToast.makeText(mBaseActivity, "网络连接失败，请稍后再试", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void doComent() {
        // Rebuilt here so a second submit does not append to the first. Example: tags A and B
        // selected give "A,B," and the trailing comma is cut to "A,B"; the length check guards the
        // case with nothing to cut.
        signs = new StringBuffer();
        for (int i = 0; i < reasons.getListReason().size(); i++) {
            if (reasons.getListReason().get(i).isSelect()) {
                signs.append(reasons.getListReason().get(i).getName() + ",");
            }
        }
        if (signs.length() > 0) {
            signs.delete(signs.length() - 1, signs.length());
        }
        Log.i("czx", signs.toString());
        Coment coment = CommonUtils.buildRetrofit("https://www.service.example/auntapi/", mBaseActivity).create(Coment.class);
        DoComentParams doComentParams = new DoComentParams();
        doComentParams.setUserid(MyApplication.getInstance().getId() + "");
        doComentParams.setOrderid(orderid + "");
        // Content is set only when the box is not empty.
        if (!saywhat.getText().toString().equals("")) {
            doComentParams.setContent(saywhat.getText() + "");
        }
        // Step values are cast to int and sent as strings, so a step of 4.0 is sent as "4".
        doComentParams.setScore1((int) rb1.getStarStep() + "");
        doComentParams.setScore2((int) rb2.getStarStep() + "");
        doComentParams.setScore3((int) rb3.getStarStep() + "");
        doComentParams.setReason(signs.toString());
        doComentParams.initAccesskey();
        coment.toComent(CommonUtils.getPostMap(doComentParams)).enqueue(new Callback<BaseResult>() {
            @Override
            public void onResponse(Call<BaseResult> call, Response<BaseResult> response) {
                ResultHandler.Handle(mBaseActivity, response.body(), new ResultHandler.OnHandleListener<BaseResult>() {
                    @Override
                    public void onSuccess(BaseResult result) {
                        MyToast.makeText(OrderToSay.this, "评论成功", Toast.LENGTH_SHORT).show();
                        isorder = true;
                        // Refreshes the finished-orders list (index 1 of OrderFragment.fragments), if
                        // the list and that entry exist, before this screen closes.
                        if (OrderFragment.fragments!=null&&OrderFragment.fragments.get(1)!=null){
                            OrderFragment.fragments.get(1).refresh();
                        }
                        // Closing happens only on success; on an error response the screen stays
                        // open and the user can submit again.
                        finish();
                    }

                    @Override
                    public void onNetError() {

                    }

                    @Override
                    public void onError(String code, String msg) {

                    }
                });
            }

            @Override
            public void onFailure(Call<BaseResult> call, Throwable t) {
                MyToast.makeText(mBaseActivity, "onFailure", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void doAyi(OrderDetailBean.OrderInfoBean orderInfoBean) {
        // Inflates one item per aunt and appends it to the row; nothing is removed first, so each
        // call adds to what is already there.
        for (int i = 0; i < orderInfoBean.getAuntList().size(); i++) {
            View view = mBaseActivity.getLayoutInflater().inflate(R.layout.ayi_pic_item, null);
            viewHoder = new MyViewHoder();
            viewHoder.name = (TextView) view.findViewById(R.id.ayi_name);
            viewHoder.pic = (ImageViewPlus) view.findViewById(R.id.ayi_head);
            viewHoder.name.setText(orderInfoBean.getAuntList().get(i).getName());
            // Glide shows the default head picture while the image loads and if it fails to load.
            Glide.with(this).load(orderInfoBean.getAuntList().get(i).getPicurl()).error(R.mipmap.default_head_pic)
                    .placeholder(R.mipmap.default_head_pic).into(viewHoder.pic);
            ayilist.addView(view);
        }
    }

    /**
     * Holder shared by the aunt row (name and picture) and the tag grid (name only).
     */
    class MyViewHoder {
        TextView name;
        ImageViewPlus pic;
    }

    /**
     * Gson target for the reason list: a JSON object whose listReason array holds tags with a
     * name; select is local UI state and stays false unless the JSON carries it.
     */
    class listReason {
        private List<ListReasonBean> listReason;

        public List<ListReasonBean> getListReason() {
            return listReason;
        }

        public void setListReason(List<ListReasonBean> listReason) {
            this.listReason = listReason;
        }

        class ListReasonBean {
            private boolean select;

            public boolean isSelect() {
                return select;
            }

            public void setSelect(boolean select) {
                this.select = select;
            }

            private String name;

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }
        }
    }

    /**
     * Grid adapter over reasons; it is attached only once reasons is non-null, so getCount can
     * read the list directly.
     */
    class signAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return reasons.getListReason().size();
        }

        @Override
        public Object getItem(int i) {
            return reasons.getListReason();
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            MyViewHoder viewHoder;
            // New views get a holder stored as their tag; recycled views reuse it instead of
            // looking up the text view again.
            if (view == null) {
                LayoutInflater inflater = (LayoutInflater) (OrderToSay.this).getSystemService
                        (Context.LAYOUT_INFLATER_SERVICE);
                view = inflater.inflate(R.layout.sign_item, viewGroup, false);
                viewHoder = new MyViewHoder();
                viewHoder.name = (TextView) view.findViewById(R.id.signitem);
                view.setTag(viewHoder);
            } else {
                viewHoder = (MyViewHoder) view.getTag();
            }
            viewHoder.name.setText(reasons.getListReason().get(i).getName());
            // Selection is set from the model on every bind, so a recycled view never keeps
            // another tag's highlight.
            viewHoder.name.setSelected(reasons.getListReason().get(i).isSelect());
            final MyViewHoder finalViewHoder = viewHoder;
            viewHoder.name.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // Flips the view first, then copies its state into the model at position i,
                    // which doComent and the submit check read.
                    finalViewHoder.name.setSelected(!finalViewHoder.name.isSelected());
                    reasons.getListReason().get(i).setSelect(finalViewHoder.name.isSelected());
                }
            });
            return view;
        }
    }

    /**
     * Retrofit form-encoded POST; the params map becomes the form fields.
     */
    private interface SignList {
        @FormUrlEncoded
        @POST("system/getReasonUser")
        Call<BaseResult> getSignList(@FieldMap Map<String, Object> params);
    }

    /**
     * Same form-encoded pattern, for the order detail that fills the aunt row.
     */
    private interface OrderDetService {
        @FormUrlEncoded
        @POST("order/companyOrderDetail")
        Call<BaseResult> getOrderDet(@FieldMap Map<String, Object> params);
    }

    /**
     * Same form-encoded pattern, carrying the scores, reasons and optional content built in
     * doComent.
     */
    private interface Coment {
        @FormUrlEncoded
        @POST("order/commentOrder")
        Call<BaseResult> toComent(@FieldMap Map<String, Object> params);
    }
}
