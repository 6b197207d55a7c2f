/*
 * Builds the Android views for one order's detail screen from a single OrderDetailValue.
 * OrderTemplate calls the section builders in a fixed order (head, time, content, rule, income,
 * other, foot) and skips any section that returns null or an empty list. Subclasses supply the
 * five middle sections. The head and foot sections depend on the state read in the constructor and
 * on orderStateNow, which decide whether the distance, a cancel button, a call or navigation link,
 * and a full or masked phone and address appear. Row buttons post an OrderDetailMessage to the
 * default EventBus, while picture taps open PhotoDetailActivity.
 */
package com.fenrotix.auntserver.Utils;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fenrotix.auntserver.Data.Model.OrderDetailValue;
import com.fenrotix.auntserver.Event.OrderDetailMessage;
import com.fenrotix.auntserver.R;
import com.fenrotix.auntserver.view.order.PhotoDetailActivity;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Subclasses implement the time, content, rule, income and other sections; each may return null or
 * an empty list to leave that section out.
 */
public abstract class GenOrderDetailModel {
    private static final String TAG = "GenOrderDetailModel";
    // 抢单页判断订单是否还在该页
    protected String orderStateNow;
    protected final OrderDetailValue orderDetailValue;
    /**
     * Copied once from orderDetailValue, so every builder uses the state the order had when this
     * model was created.
     */
    protected final int state;
    /**
     * Used to inflate every row, so it must be non-null before any builder runs.
     */
    protected Context context;
    protected String userType;

    public GenOrderDetailModel(OrderDetailValue orderDetailValue, Context context, String userType, String orderStateNow) {
        // Only a null order is rejected; a null context or userType is accepted here and fails
        // later, when a view is inflated.
        if (orderDetailValue == null)
            throw new IllegalArgumentException("类目数据不能为空");
        this.orderStateNow=orderStateNow;
        this.orderDetailValue = orderDetailValue;
        this.state = orderDetailValue.getState();
        this.context = context;
        this.userType = userType;
    }

    /**
     * 订单头
     * 订单编号和操作
     * 类目
     *
     * @return
     */
    public List<View> getHeadLine() {
        Log.d(TAG, "getHeadLine: ");
        List<View> viewList = new ArrayList<>();
        boolean isCancel = false;
        boolean needDistance = false;
        // For state 2 or 3 the cancel button depends only on the category id; for example, state 2
        // with category 29 gets the cancel button and no distance.
        if (state == 2 || state == 3) {
            Integer[] cancelOrderType = {1, 2, 29, 30, 3, 27, 32, 24, 12, 11, 10, 19, 20};
            if (Arrays.asList(cancelOrderType).contains(orderDetailValue.getCategoryid())) {
                isCancel = true;
                needDistance=false;
            }
        } else if (state == 1) {
            needDistance = true;
        }
        // This overrides the state check. Because getBigLineView prefers distance over cancel,
        // state 2, category 29 and orderStateNow "1" show the distance and no cancel button.
        if ("1".equals(orderStateNow)) {
            //如果抢单页还有这个订单显示,显示距离
            needDistance=true;
        }
        // 订单编号
        viewList.add(getBigLineView(orderDetailValue,orderDetailValue.getOrdernum(), isCancel, needDistance));
        // 类目名称
        viewList.add(getLineView("类目名称", "【" + orderDetailValue.getServername() + "】"));
        return viewList;
    }

    /**
     * 需要隐藏的信息（地址/电话）
     * 按订单状态决定是否隐藏电话、地址以及是否可拨打、导航
     *
     * @return
     */
    public List<View> getFootLine() {
        List<View> viewList = new ArrayList<>();
        // 显示昵称和性别
        viewList.add(getBigLineView(orderDetailValue,orderDetailValue.getRname() + orderDetailValue.getSex(), false, false));
        boolean call = false;
        // The exact length of 11 is what keeps substring(7, 11) below in range; a phone of any
        // other length gets no row at all.
        if (!CommonUtils.isEmpty(orderDetailValue.getPhone()) && orderDetailValue.getPhone().length() == 11) {
            Integer[] phoneFiltrate = {1, 5, 6, 7, 12, 14};
            // Calling is allowed only when the state is outside this list and the order is not on
            // the grab page.
            if (!Arrays.asList(phoneFiltrate).contains(state)&&!"1".equals(orderStateNow)) {
              call=true;
            }

            Integer[] noPhoneFiltrate = {5, 6, 7, 12, 14};
            if (!Arrays.asList(noPhoneFiltrate).contains(state)) {
                // Middle digits are masked, so for example "12345678901" is shown as
                // "123****8901".
                viewList.add(getWrapLineView("联系电话", orderDetailValue.getPhone().substring(0, 3) + "****" + orderDetailValue.getPhone().substring(7, 11), call?1:0));
            } else {
                // Shown fully masked. Outside states 1, 5, 6, 7, 12 and 14, with orderStateNow not
                // "1", the call link is still enabled on the masked number.
                viewList.add(getWrapLineView("联系电话", "***********", call?1:0));
            }
        }
        if (!CommonUtils.isEmpty(orderDetailValue.getAddress())) {
            // The navigation flag is decided apart from which address text is shown, so for
            // example state 3 with orderStateNow "1" shows the masked address with a navigation
            // link.
            boolean navi = false;
            Integer[] naviForAddressOld = {1, 2, 3,4,17,19,11,10};
            if (Arrays.asList(naviForAddressOld).contains(state)) {
                navi = true;
            }
            Integer[] showAddressServiceBList = {2, 3,4,19,17,11,10};
            if (Arrays.asList(showAddressServiceBList).contains(state)&&!"1".equals(orderStateNow)) {
                viewList.add(getWrapLineView("服务地址", orderDetailValue.getAddress(), navi ? 2 : 0));
            } else if (state==1||"1".equals(orderStateNow)) {
                    viewList.add(getWrapLineView("服务地址", orderDetailValue.getAddressname() + "*****", navi ? 2 : 0));
            } else {
                viewList.add(getWrapLineView("服务地址", "**********", navi ? 2 : 0));
            }
        }
        return viewList;
    }

    /**
     * 往list中填充view，忽略空布局
     *
     * @param list
     * @param viewList
     */
    protected void addToViewList(List<View> list, List<View> viewList) {
        // Null or empty sections are skipped, so subclasses may return null for a section they do
        // not have.
        if (viewList != null && viewList.size() > 0) {
            list.addAll(viewList);
        }
    }

    /**
     * An empty content hides the row but still returns it, with no title set, so callers can add
     * the view without checking.
     */
    protected View getLineView(String title, String content) {
        View view = LayoutInflater.from(context).inflate(R.layout.order_detail_line, null);
        if (CommonUtils.isEmpty(content)) {
            view.setVisibility(View.GONE);
        } else {
            TextView line_title = view.findViewById(R.id.line_title);
            line_title.setText(title);
            TextView line_content = view.findViewById(R.id.line_content);
            line_content.setText(content);
        }
        return view;
    }
    /**
     * Fills the row exactly like getLineView and does not touch line_btn, which keeps the
     * visibility given in the layout.
     */
    protected View getLineBtnView(String title, String content) {
        View view = LayoutInflater.from(context).inflate(R.layout.order_detail_line, null);
        if (CommonUtils.isEmpty(content)) {
            view.setVisibility(View.GONE);
        } else {
            TextView line_title = view.findViewById(R.id.line_title);
            line_title.setText(title);
            TextView line_content = view.findViewById(R.id.line_content);
            line_content.setText(content);
        }
        return view;
    }

    /**
     * 生成指定布局
     *
     * @param title
     * @param content
     * @return
     */
    protected View getSpannerLineView(String title, String content, String spanner) {
        // The spanner text is passed to CommonUtils.setSpannerText with a leading space.
        View view = LayoutInflater.from(context).inflate(R.layout.order_detail_line, null);
        if (CommonUtils.isEmpty(content)) {
            view.setVisibility(View.GONE);
        } else {
            TextView line_title = view.findViewById(R.id.line_title);
            line_title.setText(title);
            TextView line_content = view.findViewById(R.id.line_content);
            CommonUtils.setSpannerText(line_content, content, " " + spanner);
        }
        return view;
    }

    /**
     * 生成指定布局,并对得到的值是否为零进行判断,来解决显示或隐藏布局
     *
     * @param title
     * @param content
     * @return
     */
    protected View getSpannerLineViewAndIfZero(String title, String content, String spanner) {
        View view = LayoutInflater.from(context).inflate(R.layout.order_detail_line, null);
        // Content must parse as a float; non-numeric text throws NumberFormatException instead of
        // hiding the row.
        float contentf = 0;
        if (!CommonUtils.isEmpty(content)) {
            contentf = Float.parseFloat(content);
        }
        // Any value equal to zero hides the row. For example, "0.00" parses to 0 and is hidden,
        // while "12.5" is shown.
        if (CommonUtils.isEmpty(content) || contentf == 0) {
            view.setVisibility(View.GONE);
        } else {
            TextView line_title = view.findViewById(R.id.line_title);
            line_title.setText(title);
            TextView line_content = view.findViewById(R.id.line_content);
            CommonUtils.setSpannerText(line_content, content, " " + spanner);
        }
        return view;
    }

    /**
     * 生成指定布局 带btn
     *
     * @param title
     * @param content
     * @return
     */
    protected View getSpannerLineView(OrderDetailValue orderDetailModel, OrderDetailMessage.OrderDetailType type, String title, String content, String spanner) {
        View view = LayoutInflater.from(context).inflate(R.layout.order_detail_line, null);
        if (CommonUtils.isEmpty(content)) {
            view.setVisibility(View.GONE);
        } else {
            TextView line_title = view.findViewById(R.id.line_title);
            line_title.setText(title);
            TextView line_content = view.findViewById(R.id.line_content);
            CommonUtils.setSpannerText(line_content, content, " " + spanner);
        }
        // The button is set up even when the content is empty, but it is not seen then because its
        // row is GONE.
        Button btn = view.findViewById(R.id.line_btn);
        btn.setVisibility(View.VISIBLE);
        // Only these four types get a label and a visible button; any other type hides it.
        switch (type) {
            case ZenZhiFuWuFei:
                btn.setText("增值服务费");
                break;
            case XuFei:
                btn.setText("续费");
                break;
            case XiuGaiFeiYong:
                btn.setText("修改费用");
                break;
            case FuKuan:
                btn.setText("付款");
                break;
            default: btn.setVisibility(View.GONE);

        }
        // The listener is attached for every type, and it posts the model and type passed in
        // rather than the field.
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventBus.getDefault().post(new OrderDetailMessage(orderDetailModel, type));
            }
        });
        return view;
    }

    /**
     * 生成指定布局
     *
     * @param titleStr
     * @param contentStr
     * @param jump       0-无跳转 、 1-拨打电话 、 2-导航  3-最多显示两行，内容为空时隐藏
     * @return
     */
    protected View getWrapLineView(String titleStr, String contentStr, int jump) {
        // With jump 0 or an unknown value, the row is plain and stays visible even with empty
        // content; only jump 3 hides empty content.
        View view = LayoutInflater.from(context).inflate(R.layout.order_detail_warp_line, null);
        TextView title = view.findViewById(R.id.line_title);
        title.setText(titleStr);
        TextView content = view.findViewById(R.id.line_content);
        content.setText(contentStr);
        // The link and the content text post the same DaoHang message, so tapping either starts
        // the same navigation.
        if (jump == 2) {
            TextView tv_goto = view.findViewById(R.id.tv_goto);
            tv_goto.setVisibility(View.VISIBLE);
            tv_goto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    EventBus.getDefault().post(new OrderDetailMessage(orderDetailValue, OrderDetailMessage.OrderDetailType.DaoHang));
                }
            });
            content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    EventBus.getDefault().post(new OrderDetailMessage(orderDetailValue, OrderDetailMessage.OrderDetailType.DaoHang));
                }
            });
        } else if (jump == 1) {
            TextView tv_call = view.findViewById(R.id.tv_call);
            tv_call.setVisibility(View.VISIBLE);
            tv_call.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    EventBus.getDefault().post(new OrderDetailMessage(orderDetailValue, OrderDetailMessage.OrderDetailType.Call));
                }
            });

            content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    EventBus.getDefault().post(new OrderDetailMessage(orderDetailValue, OrderDetailMessage.OrderDetailType.Call));
                }
            });
        } else if (jump == 3) {
            if (CommonUtils.isEmpty(contentStr)) {
                view.setVisibility(View.GONE);
            } else {
                content.setMaxLines(2);
                content.setEllipsize(TextUtils.TruncateAt.END);
            }

        }
        return view;
    }

    /**
     * 生成对齐的布局
     *
     * @param titleStr
     * @param contentStr
     * @return
     */
    protected View getMultipleLineView(String titleStr, String contentStr) {
        // Each comma-separated piece becomes its own item row; for example, "a,b,c" gives three
        // rows.
        View view = LayoutInflater.from(context).inflate(R.layout.order_detail_multiple_line, null);
        TextView title = view.findViewById(R.id.line_title);
        title.setText(titleStr);
        LinearLayout content = view.findViewById(R.id.ll_line_content);
        if (!CommonUtils.isEmpty(contentStr)) {
            String[] strings = contentStr.split(",");
            // String.split drops trailing empty pieces, so "," yields zero pieces: no items are
            // added, but the titled row stays visible.
            if (strings.length != 0) {
                content.removeAllViews();
                for (String str : strings) {
                    View child = LayoutInflater.from(context).inflate(R.layout.order_detail_tv_item, null);
                    TextView tv_server_list = child.findViewById(R.id.tv_server_list);
                    tv_server_list.setText(str);
                    content.addView(child);
                }
            }
        } else {
            view.setVisibility(View.GONE);
        }
        return view;
    }

    /**
     * 生成,加入了距离,头部设置
     *
     * @param titleStr
     * @param needDistance
     * @return
     */
    protected View getBigLineView(OrderDetailValue orderDetailValue, String titleStr, boolean needCancelOrder, boolean needDistance) {
        // This parameter shadows the orderDetailValue field. If needDistance and needCancelOrder
        // are both true, only the distance is handled.
        View view = LayoutInflater.from(context).inflate(R.layout.order_detail_big_line, null);
        TextView title = view.findViewById(R.id.line_title);
        title.setText(titleStr);
        if (needDistance) {
            TextView tv_service_distance = view.findViewById(R.id.tv_service_distance);
            if (!CommonUtils.isEmpty(orderDetailValue.getDistance())) {
                tv_service_distance.setVisibility(View.VISIBLE);
                // A distance that is not a number throws NumberFormatException here.
                BigDecimal distanceBig = new BigDecimal(orderDetailValue.getDistance());
                // Values of 0.1 or less show "<100m". Larger values show the raw string with "km"
                // and are not rounded, so "2.35" appears as "距离我2.35km".
                if (distanceBig.compareTo(new BigDecimal("0.1")) <= 0) {
                    tv_service_distance.setText("距离我<100m");
                } else {
                    tv_service_distance.setText("距离我" + orderDetailValue.getDistance() + "km");
                }

            } else {
                tv_service_distance.setVisibility(View.GONE);
            }
        } else if (needCancelOrder) {
            Button btn_cancel_order = view.findViewById(R.id.btn_cancel_order);
            btn_cancel_order.setVisibility(View.VISIBLE);
            btn_cancel_order.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    EventBus.getDefault().post(new OrderDetailMessage(orderDetailValue, OrderDetailMessage.OrderDetailType.TuiDan));

                }
            });

        }
        return view;

    }
    /**
     * 生成图片显示布局
     *
     * @param picurlList
     * @return
     */
    protected View getPicView(List<String> picurlList) {
        // Builds one 60dp square ImageView per URL, with each image loaded by Glide. A null list
        // throws; an empty list gives an empty strip that is still returned.
        View view = LayoutInflater.from(context).inflate(R.layout.order_detail_pic_line, null);
        LinearLayout ll_pic = view.findViewById(R.id.ll_pic);
        ll_pic.removeAllViews();
        for (int i = 0; i < picurlList.size(); i++) {
            ImageView child = new ImageView(context);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(DensityUtils.dp2px(context, 60), DensityUtils.dp2px(context, 60));
            layoutParams.gravity = Gravity.CENTER_VERTICAL;
            child.setLayoutParams(layoutParams);
            Glide.with(context).load(picurlList.get(i)).into(child);
            // Each listener captures the index of its own image, so the viewer opens at the
            // picture that was tapped.
            final int finalI = i;
            child.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    imageBrower(finalI, picurlList);
                }
            });
            ll_pic.addView(child);
        }
        return view;
    }

    /**
     * 打开图片查看器
     *
     * @param position
     * @param urls
     */
    private void imageBrower(int position, List<String> urls) {
        // No new-task flag is added, so context has to be one that can start an activity directly.
        Intent intent = new Intent(context, PhotoDetailActivity.class);
        // The viewer gets the whole list as a String array under "picList" and the tapped index
        // under "position".
        String[] picList = new String[urls.size()];
        for (int i = 0; i < urls.size(); i++) {
            picList[i] = urls.get(i);
        }
        intent.putExtra("picList", picList);//图片url链接
        intent.putExtra("position", position);//点击位置
        context.startActivity(intent);
    }



    /**
     * 获取时间线
     *
     * @return
     */
    public abstract List<View> getTimeLine();

    /**
     * 获取内容线
     *
     * @return
     */
    public abstract List<View> getContentLine();

    /**
     * 获取规定线
     *
     * @return
     */
    public abstract List<View> getRuleLine();

    /**
     * 获取收入线
     *
     * @return
     */
    public abstract List<View> getIncomeLine();

    /**
     * 获取其它线
     *
     * @return
     */
    public abstract List<View> getOtherLine();

    /**
     * 合成订单模版
     *
     * @return
     */
    public List<View> OrderTemplate() {
        // Head and foot rows are freshly inflated on every call, so calling this twice gives two
        // separate sets of views.
        ArrayList<View> viewList = new ArrayList<>();
        addToViewList(viewList, getHeadLine());
        addToViewList(viewList, getTimeLine());
        addToViewList(viewList, getContentLine());
        addToViewList(viewList, getRuleLine());
        addToViewList(viewList, getIncomeLine());
        addToViewList(viewList, getOtherLine());
        addToViewList(viewList, getFootLine());
        return viewList;
    }

}
