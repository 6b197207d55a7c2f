/*
 * Shows one order to a worker before it is taken, and lets them grab it, accept it or refuse it.
 * Each time the screen resumes, it posts orderid_user, type and the current user to the detail
 * endpoint and parses the JSON result with Gson. When the order info is present it calls setData,
 * setAddView, initTaskList, hideExtraInfo and showServerFrequ in that order, so a later step can
 * override row visibility set by an earlier one. Most rows are shown, hidden or relabelled by the
 * order's category id, and some also by its order type or state. The footer buttons post to the
 * accept endpoint or go through RejectOrder, and either path can close this screen.
 */
package com.fenrotix.auntserver.view.home;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.fenrotix.auntserver.Data.Model.OrderDetailValue;
import com.fenrotix.auntserver.MyApplication;
import com.fenrotix.auntserver.R;
import com.fenrotix.auntserver.Result.BaseResult;
import com.fenrotix.auntserver.Result.ResultHandler;
import com.fenrotix.auntserver.Utils.CommonUtils;
import com.fenrotix.auntserver.Utils.DensityUtils;
import com.fenrotix.auntserver.Utils.ToastUtil;
import com.fenrotix.auntserver.Utils.injects.ContentView;
import com.fenrotix.auntserver.Utils.injects.ViewById;
import com.fenrotix.auntserver.adapters.TaskListAdapter;
import com.fenrotix.auntserver.params.GetOrderDetailparams;
import com.fenrotix.auntserver.params.OrderParams;
import com.fenrotix.auntserver.view.base.BaseInjectActivity;
import com.fenrotix.auntserver.view.dialog.AddSalaryDialog;
import com.fenrotix.auntserver.view.dialog.CountdownDialog;
import com.fenrotix.auntserver.view.dialog.LoadingDialog;
import com.fenrotix.auntserver.view.dialog.PeopleDialog;
import com.fenrotix.auntserver.view.dialog.RefuseDialog;
import com.fenrotix.auntserver.view.order.DriveRouteActivity;
import com.fenrotix.auntserver.view.order.NewOrderDetailActivity;
import com.fenrotix.auntserver.view.order.PhotoDetailActivity;
import com.fenrotix.auntserver.view.order.RejectOrder;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

@ContentView(R.layout.activity_order_detail)
@SuppressLint("NonConstantResourceId")
public class HomeOrderDetailActivity extends BaseInjectActivity {
    /**
     * Launch id that acceptOrder sends as the order id; the detail request uses orderid_user
     * instead. getIntentData replaces the "" default, so it is null when the extra is missing.
     */
    private String orderid = "";

    /**
     * ll_common holds the standard detail rows and ll_trans holds the transport-task block;
     * initTaskList makes exactly one of them visible.
     */
    private LinearLayout ll_common, ll_trans;
    /**
     * Found inside ll_trans in onCreate, so these are the copies within the transport block; they
     * are filled only for category 28.
     */
    private TextView tv_task_category, tv_task_orderNum, tv_task_pick_address;
    private TaskListAdapter taskListAdapter;
    private ListView listview_task;

    @ViewById(R.id.tv_service_category)
    private TextView tv_service_category;//订单分类
    @ViewById(R.id.tv_service_distance)
    private TextView tv_service_distance;//订单距离
    @ViewById(R.id.tv_service_num)
    private TextView tv_service_num;//订单编号
    @ViewById(R.id.img_tip)
    private ImageView img_tip;
    @ViewById(R.id.tv_name)
    private TextView tv_name;//姓名
    @ViewById(R.id.tv_address)
    private TextView tv_address;//地址
    @ViewById(R.id.tv_beizhu)
    private TextView tv_beizhu;//备注
    @ViewById(R.id.tv_salary)
    private TextView tv_salary;//薪水
    @ViewById(R.id.tv_oneprice)
    private TextView tv_oneprice;
    @ViewById(R.id.tv_income2)
    private TextView tv_income2;
    @ViewById(R.id.tv_phone)
    private TextView tv_phone;//电话号码
    @ViewById(R.id.tv_call)
    private TextView tv_call;//呼叫
    @ViewById(R.id.tv_goto)
    private TextView tv_goto;//导航
    @ViewById(R.id.start_time)
    private TextView start_time;
    @ViewById(R.id.tv_start_time)
    private TextView tv_start_time;
    @ViewById(R.id.tv_end_time)
    private TextView tv_end_time;
    @ViewById(R.id.server_time)
    private TextView server_time;
    @ViewById(R.id.tv_server_time)
    private TextView tv_server_time;//上门时间
    @ViewById(R.id.tv_server_name)
    private TextView tv_server_name;//服务名称
    @ViewById(R.id.ll_server_content)
    private LinearLayout ll_server_content;
    @ViewById(R.id.yuji_time)
    private TextView yuji_time;
    @ViewById(R.id.tv_server_content)
    private TextView tv_server_content;
    @ViewById(R.id.ll_old_content)
    private LinearLayout ll_old_company;
    @ViewById(R.id.ll_remaintime)
    private LinearLayout ll_remainTime;
    @ViewById(R.id.tv_remain_time)
    private TextView tv_remainTime;
    @ViewById(R.id.ll_baomu_content)
    private LinearLayout ll_baomu_content;
    @ViewById(R.id.extra_tv)
    private TextView extra_tv;
    @ViewById(R.id.tv_need_tools)
    private TextView tv_need_tools;
    @ViewById(R.id.tv_duration)
    private TextView tv_duration;
    @ViewById(R.id.ll_pic)
    private LinearLayout ll_pic;//图片
    @ViewById(R.id.hs_pics)
    private HorizontalScrollView hs_pics;//图片
    @ViewById(R.id.tv_beizhu2)
    private TextView tv_beizhu2;
    @ViewById(R.id.tv_price_detail)
    private TextView tv_price_detail;//费用详情
    @ViewById(R.id.ll_foot_view)
    private LinearLayout ll_foot_view;//底部栏目
    @ViewById(R.id.ll_top_view)
    private LinearLayout ll_top_view;//顶部栏目
    private View viewTop;
    /**
     * Footer inflated again on every setData call, either the single grab button or the
     * accept/refuse pair, and added to ll_foot_view after it has been cleared.
     */
    private View viewFoot;
    @ViewById(R.id.tv_cname)
    private TextView tv_cname;
    private Button btn_refuse_order;
    private Button btn_accept_order;
    private Button btn_todo;
    private Button btn_complaint;
    private Button btn_cancel_order, btn_add_salary, btn_connection, btn_put_salary;
    /**
     * Distance in kilometres as a decimal string from the intent; setData parses it with
     * BigDecimal, so non-numeric text throws NumberFormatException.
     */
    private String distance;
    private RefuseDialog refuseDialog;
    /**
     * Loading dialog created in initViews; it is shown before each of the two network calls and
     * dismissed in their callbacks.
     */
    private LoadingDialog dialog;
    private CountdownDialog countdownDialog;
    @ViewById(R.id.tv_babya_age)
    private TextView tv_baby_age;
    /**
     * Order key used as the detail request's order id; it is also sent by acceptOrder and
     * forwarded to RejectOrder.
     */
    private String orderid_user;
    private AddSalaryDialog addSalaryDialog;
    /**
     * Any non-null value makes setData remove the footer buttons at its end, leaving the order
     * view-only.
     */
    private String from;
    /**
     * Sent as the detail request's type field; because it is concatenated with "", a missing extra
     * is sent as the text "null".
     */
    private String type;
    private TextView tv_time;
    @ViewById(R.id.tv_add_time)
    private TextView tv_add_time;
    @ViewById(R.id.tv_day_time)
    private TextView tv_day_time;
    @ViewById(R.id.ll_address)
    private RelativeLayout ll_address;
    @ViewById(R.id.tv_fee_detail)
    private TextView tv_fee_detail;

    @ViewById(R.id.income_title)
    private TextView income_title;

    /**
     * Copies the launch extras into fields before any request is made; a missing extra leaves its
     * field null.
     */
    @Override
    protected void getIntentData() {
        super.getIntentData();
        orderid = getIntent().getStringExtra("orderid");
        type = getIntent().getStringExtra("type");
        orderid_user = getIntent().getStringExtra("orderid_user");
        distance = getIntent().getStringExtra("distance");
        from = getIntent().getStringExtra("from");

    }

    /**
     * Each dialog is built once and reused; a refuse click installs a fresh confirm listener on
     * refuseDialog every time.
     */
    @Override
    protected void findViews(Bundle savedInstanceState) {
        super.findViews(savedInstanceState);
        refuseDialog = new RefuseDialog(this);
        countdownDialog = new CountdownDialog(this);
        addSalaryDialog = new AddSalaryDialog(this);
    }

    /**
     * Writes one order into the detail rows and builds the footer. Each section sets a row's text
     * and also the visibility of that row's parent layout, so a reload overwrites the previous
     * render. The comma-only content case further down is the only early return.
     */
    private void setData(final OrderDetailValue data) {

        // Both bars are cleared first, so repeated loads from onResume do not stack a second
        // footer.
        ll_top_view.setVisibility(View.GONE);
        ll_top_view.removeAllViews();
        ll_foot_view.setVisibility(View.GONE);
        ll_foot_view.removeAllViews();

        // Category 26 hides the price-detail row here, and the price-detail block further down
        // keeps it hidden as well.
        if (data.getCategoryid() == 26) {
            ll_remainTime.setVisibility(View.VISIBLE);
            //取消费用详情
            LinearLayout parent = (LinearLayout) tv_price_detail.getParent();
            parent.setVisibility(View.GONE);
        }
        // The unit-price row is hidden when the expected price is empty or "0". Otherwise the
        // switch chooses a unit, and only categories 5 and 6 leave the row visible: a price of
        // "200" in category 5 reads "200元/天".
        if (CommonUtils.isEmpty(data.getExpected_price()) || data.getExpected_price().equals("0")) {
            ((View) tv_oneprice.getParent()).setVisibility(View.GONE);
        } else {
            ((View) tv_oneprice.getParent()).setVisibility(View.VISIBLE);
            String content = "";
            switch ("" + data.getCategoryid()) {
                case "1":
                    content = "小时";
                    ((View) tv_oneprice.getParent()).setVisibility(View.GONE);
                case "2":
                    content = "小时";
                    ((View) tv_oneprice.getParent()).setVisibility(View.GONE);
                    break;
                case "5":
                case "6":
                    content = "天";
                    break;
                case "14":
                case "15":
                case "16":
                case "17":
                case "18":
                    ((View) tv_oneprice.getParent()).setVisibility(View.GONE);
                    if (data.getOrder_type() == 0) {
                        content = "月";
                    }
                    if (data.getOrder_type() == 1) {
                        content = "半天";
                        // For categories 14–18 with order type 1, the duration label is renamed as
                        // well, and the unit becomes half-days.
                        yuji_time.setText("试用天数");
                    }
                    break;
                case "8":
                    content = "小时";
                    ((View) tv_oneprice.getParent()).setVisibility(View.GONE);
                    break;
                default:
                    ((View) tv_oneprice.getParent()).setVisibility(View.GONE);
            }
            // The text is set even when the row was hidden above, so that row only shows for the
            // visible cases.
            tv_oneprice.setText(data.getExpected_price() + "元" + "/" + content);
        }


        switch (data.getState()) {
            case 0:
                break;
            case 1:
                break;
            case 2:
                break;
            case 3:
                break;
            case 6:
                break;

        }

        tv_cname.setText("订单详情");
        // Accept type 1 gets a single grab button; any other value gets the accept and refuse
        // pair.
        if (data.getAccept_type() == 1) {
            viewFoot = LayoutInflater.from(HomeOrderDetailActivity.this).inflate(R.layout.detail_foot_layout, null);
            btn_todo = viewFoot.findViewById(R.id.btn_todo);
            btn_todo.setText("抢单");
            btn_todo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Categories 5 and 6, for user type "1", first ask how many male and female
                    // workers to send, starting from the order's own counts.
                    if ((data.getCategoryid() == 5 || data.getCategoryid() == 6) && MyApplication.getInstance().getUser_type().equals("1")) {
                        CommonUtils.showPeopleDialog(HomeOrderDetailActivity.this, data.getAunt_m_count(), data.getAunt_w_count(), new PeopleDialog.OnBirthListener() {
                            @Override
                            public void onClick(String mAuntCount, String wAuntCount) {
                                // Drops the last character of each picked value, so only the
                                // leading number reaches Integer.valueOf in acceptOrder; anything
                                // else there throws NumberFormatException.
                                String m = mAuntCount.substring(0, mAuntCount.length() - 1);
                                String w = wAuntCount.substring(0, wAuntCount.length() - 1);
                                acceptOrder(2, "" + m, "" + w);
                            }
                        });
                    } else {
                        // No counts are passed, so the accept request leaves both count fields
                        // unset.
                        acceptOrder(2);
                    }


                }
            });
            ll_foot_view.addView(viewFoot);
            ll_foot_view.setVisibility(View.VISIBLE);
        } else {
            viewFoot = LayoutInflater.from(HomeOrderDetailActivity.this).inflate(R.layout.detail_foot_layout_ac_re, null);
            btn_refuse_order = viewFoot.findViewById(R.id.btn_refuse_order);
            // Category 31 can only be accepted, not refused; the listener is still attached to the
            // hidden button.
            if (data.getCategoryid() == 31) {
                btn_refuse_order.setVisibility(View.GONE);
            }
            btn_refuse_order.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    refuseDialog.show();
                    refuseDialog.setSure(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Request code 1 pairs with onActivityResult, which closes this screen
                            // once RejectOrder reports RESULT_OK.
                            startActivityForResult(new Intent(HomeOrderDetailActivity.this, RejectOrder.class).putExtra("type", "1").putExtra("orderid", "" + data.getOrderid())
                                    .putExtra("orderid_user", "" + orderid_user), 1);
                            refuseDialog.dismiss();
                        }
                    });
                }
            });
            btn_accept_order = viewFoot.findViewById(R.id.btn_accept_order);
            btn_accept_order.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    acceptOrder(1);
                }
            });


            ll_foot_view.addView(viewFoot);
            ll_foot_view.setVisibility(View.VISIBLE);
        }

        // The order number row is hidden when the number is empty, rather than showing a blank
        // value.
        if (!CommonUtils.isEmpty(data.getOrdernum())) {
            ((LinearLayout) tv_service_num.getParent()).setVisibility(View.VISIBLE);
            tv_service_num.setText(data.getOrdernum() + "");
        } else {
            ((LinearLayout) tv_service_num.getParent()).setVisibility(View.GONE);
        }

        if (!CommonUtils.isEmpty(distance)) {
            // Distances up to 0.1 km are shown as under 100 m: "0.08" gives "距离我<100m", while
            // "2.5" gives "距离我2.5km".
            if (new BigDecimal(distance).compareTo(new BigDecimal("0.1")) <= 0) {
                tv_service_distance.setText("距离我<100m");
            } else {
                tv_service_distance.setText("距离我" + distance + "km");

            }


        } else {
            tv_service_distance.setText("");
        }

        if (!CommonUtils.isEmpty(data.getServername())) {
            tv_service_category.setText("【" + data.getServername() + "】");
        } else {
            tv_service_category.setText("");
        }

        // Any tip state other than 0 shows the tip icon.
        if (data.getTip_state() == 0) {
            img_tip.setVisibility(View.GONE);
        } else {
            img_tip.setVisibility(View.VISIBLE);
        }

        // The long list of categories leaves the service-name row as laid out. Categories 100, 25
        // and 26 relabel it and fill the income row. Categories 23 and 31 also leave it alone, and
        // every other category hides it.
        if (data.getCategoryid() == 3 || data.getCategoryid() == 4 || data.getCategoryid() == 7 || data.getCategoryid() == 9 || data.getCategoryid() == 27 || data.getCategoryid() == 10 || data.getCategoryid() == 32 || data.getCategoryid() == 11 || data.getCategoryid() == 12 || data.getCategoryid() == 13 || data.getCategoryid() == 14 || data.getCategoryid() == 15 || data.getCategoryid() == 16 || data.getCategoryid() == 17 || data.getCategoryid() == 18 || data.getCategoryid() == 19 || data.getCategoryid() == 22 || data.getCategoryid() == 20 || data.getCategoryid() == 21) {
        } else if (data.getCategoryid() == 100 || data.getCategoryid() == 25 || data.getCategoryid() == 26) {
            tv_server_name.setText("套餐类型");
            LinearLayout parent = (LinearLayout) income_title.getParent();
            parent.setVisibility(View.VISIBLE);
            TextView income2 = parent.findViewById(R.id.tv_income2);
            CommonUtils.setSpannerText(income2, data.getExpectedIncome(), " 元");
            income_title.setText("预计收入");

        } else if (data.getCategoryid() == 23 || data.getCategoryid() == 31) {

        } else {
            ((LinearLayout) tv_server_name.getParent()).setVisibility(View.GONE);
        }

        // Service content comes from the order type for categories 100, 25 and 26, and from the
        // combo text for 22 and 23. Other categories list the comma-separated description items
        // instead.
        if (data.getCategoryid() == 100 || data.getCategoryid() == 25 || data.getCategoryid() == 26) {
            if (!CommonUtils.isEmpty(data.getOrdertype())) {
                tv_server_content.setText(data.getOrdertype());
            } else {
                tv_server_content.setText("");
            }
        } else if (data.getCategoryid() == 22 || data.getCategoryid() == 23) {
            if (!CommonUtils.isEmpty(data.getCombostr())) {
                tv_server_content.setText(data.getCombostr());
            } else {
                tv_server_content.setText("");
            }
        } else {
            if (!CommonUtils.isEmpty(data.getContentdes())) {
                // Each comma-separated item gets its own inflated row: "a,b" gives two rows, and
                // the container is emptied first so reloads do not duplicate them.
                String[] strings = data.getContentdes().split(",");

                // Only happens when the description is made of commas alone, because split drops
                // trailing empty strings. It then returns from setData and skips every later
                // section.
                if (strings.length == 0) {
                    return;
                }
                ll_server_content.removeAllViews();
                for (String content : strings) {
                    View view = LayoutInflater.from(this).inflate(R.layout.order_detail_tv_item, null);
                    TextView tv_list = view.findViewById(R.id.tv_server_list);
                    tv_list.setText(content);
                    ll_server_content.addView(view);

                }
            } else {
                tv_server_content.setText("");
                ((LinearLayout) tv_server_name.getParent()).setVisibility(View.GONE);
            }
        }

        // Categories 100, 25 and 26 reuse the server-time row to show the combo contents under a
        // relabelled title. Other categories show the service time, or hide the row when it is
        // empty.
        if (data.getCategoryid() == 100 || data.getCategoryid() == 25 || data.getCategoryid() == 26) {
            ((LinearLayout) tv_server_time.getParent()).setVisibility(View.VISIBLE);
            if (!CommonUtils.isEmpty(data.getCombostr())) {
                server_time.setText("套餐内容");
                tv_server_time.setText(data.getCombostr());
            } else {
                ((LinearLayout) tv_server_time.getParent()).setVisibility(View.GONE);

            }
        } else {
            if (!CommonUtils.isEmpty(data.getServer_time())) {
                // Categories 14, 16 and 18 hide the row, but its text is still written below.
                if (data.getCategoryid() == 14 || data.getCategoryid() == 16 || data.getCategoryid() == 18) {
                    ((LinearLayout) tv_server_time.getParent()).setVisibility(View.GONE);
                } else {
                    ((LinearLayout) tv_server_time.getParent()).setVisibility(View.VISIBLE);
                }

                if (data.getCategoryid() == 15) {
                    server_time.setText("预产期");
                    // Category 15 keeps only the first 14 characters under the due-date label; a
                    // shorter server time throws StringIndexOutOfBoundsException.
                    String time = data.getServer_time().substring(0, 14);
                    tv_server_time.setText(time);
                } else {
                    tv_server_time.setText(data.getServer_time());
                }
            } else {
                ((LinearLayout) tv_server_time.getParent()).setVisibility(View.GONE);
            }
        }
        // For these categories the end-time row is relabelled to show the visit time, and it is
        // hidden when there is none. Other categories leave that row as laid out.
        if (Arrays.asList(new Integer[]{1, 2, 18, 14, 19, 20, 22, 26}).contains(data.getCategoryid())) {
            if (!CommonUtils.isEmpty(data.getServer_time())) {
                ((LinearLayout) tv_end_time.getParent()).setVisibility(View.VISIBLE);
                TextView textView = ((LinearLayout) tv_end_time.getParent()).findViewById(R.id.tv_title_end_time);
                textView.setText("上门时间");
                tv_end_time.setText(data.getServer_time());
            } else {
                ((LinearLayout) tv_end_time.getParent()).setVisibility(View.GONE);

            }
        }


        // The salary row is always hidden, whatever the order contains.
        tv_salary.setVisibility(View.GONE);
        ((LinearLayout) (tv_salary.getParent())).setVisibility(View.GONE);

        // Duration units follow the category: 1, 2 and 8 use hours, and 5 and 6 use days.
        // Categories 14–18 use months for order type 0 and days for type 1, and 17 always ends in
        // days because its line runs last. An expect time of "3" in category 1 reads as 3 hours.
        if (!CommonUtils.isEmpty(data.getExpect_time())) {
            ((LinearLayout) (tv_duration.getParent())).setVisibility(View.VISIBLE);
            switch ("" + data.getCategoryid()) {
                case "1":
                case "2":
                    CommonUtils.setSpannerText(tv_duration, data.getExpect_time(), "小时");

                    break;
                case "5":
                case "6":
                    CommonUtils.setSpannerText(tv_duration, data.getExpect_time(), "天");

                    break;
                case "8":
                    CommonUtils.setSpannerText(tv_duration, data.getExpect_time(), "小时");
                    break;
                case "14":
                case "15":
                case "16":
                case "17":
                case "18":
                    if (data.getOrder_type() == 0) {
                        CommonUtils.setSpannerText(tv_duration, data.getExpect_time(), "月");
                    }
                    if (data.getOrder_type() == 1) {
                        CommonUtils.setSpannerText(tv_duration, data.getExpect_time(), "天");
                    }
                    if (data.getCategoryid() == 17) {
                        CommonUtils.setSpannerText(tv_duration, data.getExpect_time(), "天");
                    }
                    break;
                default:
                    // Categories without a known unit hide both the value and its row.
                    tv_duration.setVisibility(View.GONE);
                    ((LinearLayout) (tv_duration.getParent())).setVisibility(View.GONE);
            }
        } else {
            tv_duration.setVisibility(View.GONE);
            ((LinearLayout) (tv_duration.getParent())).setVisibility(View.GONE);

        }

        // The booking note row appears only when that field is non-empty.
        if (!CommonUtils.isEmpty(data.getBook())) {
            ((LinearLayout) tv_beizhu2.getParent()).setVisibility(View.VISIBLE);
            tv_beizhu2.setText(data.getBook() + "");
        } else {
            ((LinearLayout) tv_beizhu2.getParent()).setVisibility(View.GONE);

        }

        // The age row shows only for category 16 whose thing count is exactly "0", and then reads
        // "0岁". Every other case hides the row.
        if (data.getThingCount().equals("0")) {
            if (data.getCategoryid() == 16) {
                ((LinearLayout) tv_baby_age.getParent()).setVisibility(View.VISIBLE);
                tv_baby_age.setText(data.getThingCount() + "岁");
            } else {
                ((LinearLayout) tv_baby_age.getParent()).setVisibility(View.GONE);

            }

        } else {
            ((LinearLayout) tv_baby_age.getParent()).setVisibility(View.GONE);

        }

        // Price detail is only considered outside categories 14–18, and 22, 25 and 26 hide it as well.
        // Commas become line breaks, so "a,b" is shown as "a" and "b" on two lines.
        if (!CommonUtils.isEmpty(data.getPrice_detail()) && (data.getCategoryid() <= 13 || data.getCategoryid() >= 19)) {
            if (data.getCategoryid() == 25 || data.getCategoryid() == 22 || data.getCategoryid() == 26) {
                LinearLayout parent = (LinearLayout) tv_price_detail.getParent();
                parent.setVisibility(View.GONE);
            } else {

                String replace = data.getPrice_detail().replace(",", "\n");
                ((LinearLayout) tv_price_detail.getParent()).setVisibility(View.VISIBLE);

                tv_price_detail.setText(replace + "");
            }
        } else if (data.getCategoryid() > 13 && data.getCategoryid() < 19) {
            ((LinearLayout) tv_price_detail.getParent()).setVisibility(View.GONE);
        } else {
            LinearLayout parent = (LinearLayout) tv_price_detail.getParent();
            parent.setVisibility(View.GONE);
        }

        // Only category 9 shows the tools row: 0 means tools are needed and any other value means
        // they are not. showServerFrequ may show this row again later for category 33.
        if (data.getCategoryid() == 9) {
            LinearLayout parent = (LinearLayout) tv_need_tools.getParent();
            parent.setVisibility(View.VISIBLE);
            tv_need_tools.setText(data.getNeed_tools() == 0 ? "需要" : "不需要");
        } else {
            ((LinearLayout) tv_need_tools.getParent()).setVisibility(View.GONE);

        }

        // With both name and sex present, the name is followed by a form of address. With only a
        // name it is shown alone, and in any other case the field is blanked.
        if (CommonUtils.isEmpty(data.getRname()) || CommonUtils.isEmpty(data.getSex())) {
            if (!CommonUtils.isEmpty(data.getRname()) && CommonUtils.isEmpty(data.getSex())) {
                tv_name.setText(data.getRname());

            } else {
                tv_name.setText("");
            }
        } else {
            String sex = "";
            // Sex "1" and "0" map to the two forms of address; any other value is appended as it
            // stands.
            switch (data.getSex()) {
                case "1":
                    sex = "先生";
                    break;
                case "0":
                    sex = "女士";
                    break;
                default:
                    sex = data.getSex();
            }
            tv_name.setText(data.getRname() + sex);
        }

        if (!CommonUtils.isEmpty(data.getAddress())) {
            // The check uses the address, but the text shown is the address name followed by a
            // fixed run of asterisks, so the detailed address never appears here.
            tv_address.setText(data.getAddressname() + "*********");
        } else {
            tv_address.setText("");
        }

        if (!CommonUtils.isEmpty(data.getPhone())) {
            tv_phone.setVisibility(View.VISIBLE);
            tv_phone.setText(data.getPhone());
        } else {
            tv_phone.setVisibility(View.GONE);
        }


        // The start-time row is reused to show the service duration under a relabelled title.
        if (!CommonUtils.isEmpty(data.getDuration())) {
            ((LinearLayout) tv_start_time.getParent()).setVisibility(View.VISIBLE);
            start_time.setText("服务时长");
            tv_start_time.setText(data.getDuration());
        } else {
            ((LinearLayout) tv_start_time.getParent()).setVisibility(View.GONE);
        }


        // Expected income is shown only for categories 1, 2, 25, 26 and 100, and only when it is non-empty.
        // The row is not hidden when it is empty.
        if (data.getCategoryid() == 1 || data.getCategoryid() == 2 || data.getCategoryid() == 26 || data.getCategoryid() == 100 || data.getCategoryid() == 25) {

            if (!CommonUtils.isEmpty(data.getExpectedIncome())) {
                ((LinearLayout) tv_income2.getParent()).setVisibility(View.VISIBLE);
                CommonUtils.setSpannerText(tv_income2, data.getExpectedIncome(), " 元");
            }
        } else {
            ((LinearLayout) tv_income2.getParent()).setVisibility(View.GONE);

        }
        // The address row is made visible for every order, even when its text was blanked above.
        ll_address.setVisibility(View.VISIBLE);

        tv_goto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Navigation needs latitude, longitude, address name and address detail all
                // present; otherwise it only shows a toast and stays on this screen.
                if (CommonUtils.isEmpty(data.getLatitude()) || CommonUtils.isEmpty(data.getLongitude()) || CommonUtils.isEmpty(data.getAddressname()) || CommonUtils.isEmpty(data.getAddressdetail())) {
                    ToastUtil.show(getApplicationContext(), "缺少数据");
                    return;
                }

                startActivity(new Intent(HomeOrderDetailActivity.this, DriveRouteActivity.class)
                        .putExtra("lat", data.getLatitude()).putExtra("lon", data.getLongitude())
                        .putExtra("name", "" + data.getRname()).putExtra("phonenum", "" + data.getPhone())
                        .putExtra("addressName", data.getAddressname()).putExtra("sex", "" + data.getSex())
                        .putExtra("addressDetail", data.getAddressdetail()));
            }
        });

        // Builds one tappable thumbnail per picture URL after clearing old thumbnails; with no
        // list, or an empty one, the picture strip is hidden.
        if (data.getPicurlList() != null && data.getPicurlList().size() > 0) {
            ll_pic.setVisibility(View.VISIBLE);
            hs_pics.setVisibility(View.VISIBLE);
            ll_pic.removeAllViews();
            for (int i = 0; i < data.getPicurlList().size(); i++) {

                ImageView imageView = new ImageView(this);
                // Each thumbnail is a 60dp square with a 2dp margin on every side, converted to
                // pixels for the current screen density.
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(DensityUtils.dp2px(this, 60), DensityUtils.dp2px(this, 60));
                lp.gravity = Gravity.CENTER_VERTICAL;
                lp.setMargins(DensityUtils.dp2px(this, 2), DensityUtils.dp2px(this, 2), DensityUtils.dp2px(this, 2), DensityUtils.dp2px(this, 2));
                imageView.setLayoutParams(lp);
                // A copy of the loop index for the click listener, so each thumbnail opens the
                // viewer at its own position.
                int finalI = i;
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        imageBrower(finalI, data.getPicurlList());
                    }
                });

                Glide.with(this).load(data.getPicurlList().get(i)).into(imageView);
                ll_pic.addView(imageView);
            }
        } else {
            ll_pic.setVisibility(View.GONE);
            hs_pics.setVisibility(View.GONE);

        }
        // Runs after both footer variants were added, so opening with a from extra always ends
        // with an empty footer.
        if (from != null) {
            Log.e("from removeAllViews", "removeAllViews");
            ll_foot_view.removeAllViews();
        }
    }

    /**
     * Copies the URL list into an array for the intent extra and opens the viewer at the tapped
     * index.
     */
    private void imageBrower(int position, List<String> urls) {
        Intent intent = new Intent(this, PhotoDetailActivity.class);
        // 图片url，可以网络图片的url
        String[] picList = new String[urls.size()];
        for (int i = 0; i < urls.size(); i++) {
            picList[i] = urls.get(i);
        }
        intent.putExtra("picList", picList);
        // 当前的位置
        intent.putExtra("position", position);
        startActivity(intent);
    }

    @Override
    protected void initViews() {
        super.initViews();
        dialog = new LoadingDialog(this);
    }

    @Override
    protected void addListeners() {
        super.addListeners();
    }

    @Override
    protected void requestOnCreate() {
        super.requestOnCreate();
    }

    /**
     * The order is reloaded every time the screen comes back to the foreground, including after
     * returning from RejectOrder or navigation.
     */
    @Override
    protected void onResume() {
        super.onResume();
        getOrderDetail();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the RejectOrder launch uses request code 1; a successful refusal closes this
        // screen, and any other result leaves it open.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            finish();
        }
    }

    /**
     * Loads the order and renders it. The request sends orderid_user as the order id, plus the
     * user id, user type and the type extra.
     */
    private void getOrderDetail() {
        OrderDetialService orderDetialService = CommonUtils.buildRetrofit("https://www.service.example/auntapi/", mBaseActivity).create(OrderDetialService.class);
        GetOrderDetailparams orderParams = new GetOrderDetailparams();


        orderParams.setUserid("" + MyApplication.getInstance().getId());
        orderParams.setUser_type("" + MyApplication.getInstance().getUser_type());
        orderParams.setOrderid(orderid_user);
        orderParams.setType("" + type);
        // Called after all other fields are set on the params object.
        orderParams.initAccesskey();
        // The dialog stays up until the response or failure callback dismisses it.
        dialog.show();
        orderDetialService.getOrderDetial(CommonUtils.getPostMap(orderParams)).enqueue(new Callback<BaseResult>() {
            @Override
            public void onResponse(Call<BaseResult> call, Response<BaseResult> response) {
                dialog.dismiss();
                ResultHandler.Handle(mBaseActivity, response.body(), new ResultHandler.OnHandleListener<BaseResult>() {
                    @Override
                    public void onSuccess(BaseResult result) {
                        Log.e("OrderListFragment", "onSuccess: ");
                        // An empty result string renders nothing and leaves the screen as it was.
                        if (!CommonUtils.isEmpty(result.getResult())) {
                            Gson gson = new Gson();

                            OrderDetailResult orderDetailResult = gson.fromJson(result.getResult(), OrderDetailResult.class);
                            // Rendering only happens when the order info parsed; the later steps
                            // depend on setData having run first, because they override the
                            // visibility it chose.
                            if (orderDetailResult.getOrderInfo() != null) {
                                setData(orderDetailResult.getOrderInfo());
                                setAddView(orderDetailResult.getOrderInfo());
                                initTaskList(orderDetailResult);
                                hideExtraInfo(orderDetailResult.getOrderInfo());
                                showServerFrequ(orderDetailResult);
                            }

                        }
                    }

                    @Override
                    public void onNetError() {
                    }

                    @Override
                    public void onError(String code, String message) {

                    }
                });
            }

            @Override
            public void onFailure(Call<BaseResult> call, Throwable t) {
                dialog.dismiss();
                // Transport failures only show a toast; nothing is retried.
                Toast.makeText(mBaseActivity, "网络连接失败，请稍后再试", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Category 33 shows the tools row with a fixed monthly frequency text instead, overriding the
     * hidden state setData left it in.
     */
    private void showServerFrequ(OrderDetailResult orderDetailResult) {
        if (orderDetailResult.getOrderInfo().getCategoryid() == 33) {
            ((LinearLayout) tv_need_tools.getParent()).setVisibility(View.VISIBLE);
            tv_need_tools.setText("26天/月");
        }
    }

    /**
     * Fills the extra blocks for categories 14 and 18 and then applies the category 17 footer
     * rule. It runs after setData, so its visibility changes win.
     */
    private void setAddView(OrderDetailValue value) {
        int categoryid = value.getCategoryid();
        if (categoryid == 14) {
            ll_baomu_content.setVisibility(View.VISIBLE);
            TextView tv_has_kid = ll_baomu_content.findViewById(R.id.tv_has_kid);
            TextView tv_has_old = ll_baomu_content.findViewById(R.id.tv_has_old);
            TextView tv_house_area = ll_baomu_content.findViewById(R.id.tv_house_area);
            TextView tv_day_time = ll_baomu_content.findViewById(R.id.tv_day_time);

            // Category 14 reuses the male and female worker counts as the child and elderly flags,
            // turned into text by getContentByType.
            tv_has_kid.setText(CommonUtils.getContentByType(value.getAunt_m_count()));
            tv_has_old.setText(CommonUtils.getContentByType(value.getAunt_w_count()));
            // An empty order type hides the house-area row instead of showing a bare unit.
            if (!CommonUtils.isEmpty(value.getOrdertype())) {
                CommonUtils.setSpannerText(tv_house_area, value.getOrdertype(), " m²");
            } else {
                LinearLayout parent = (LinearLayout) tv_house_area.getParent();
                parent.setVisibility(View.GONE);
            }
            CommonUtils.setSpannerText(tv_day_time, value.getDay_time(), " 天");

        } else if (categoryid == 18) {
            ((LinearLayout) tv_server_name.getParent()).setVisibility(View.GONE);
            ll_old_company.setVisibility(View.VISIBLE);
            TextView tv_mind = ll_old_company.findViewById(R.id.tv_mind_price);
            TextView tv_home = ll_old_company.findViewById(R.id.tv_home_type);
            TextView tv_com = ll_old_company.findViewById(R.id.tv_company_obj);
            TextView tv_self = ll_old_company.findViewById(R.id.tv_self_ability);
            TextView tv_arrive = ll_old_company.findViewById(R.id.tv_arrvieTime);
            // The reason-mark field is shown as a monthly price.
            tv_mind.setText(value.getReason_mark() + "元/月");
            // Commas in the description are removed, not turned into line breaks: "a,b" reads
            // "ab".
            tv_home.setText(value.getContentdes().replace(",", ""));
            CommonUtils.setSpannerText(tv_arrive, value.getDay_time(), "天");
            String combostr = value.getCombostr();
            // The combo text is split on single whitespace characters. With exactly two parts, "A
            // B" fills the two fields with A and B; any other count puts the whole text in the
            // first field.
            String[] split = combostr.split("\\s");
            if (split.length == 2) {
                tv_com.setText(split[0]);
                tv_self.setText(split[1]);
            } else {
                tv_com.setText(value.getCombostr());

            }


        }
        setPatientCarer(value);
    }

    /**
     * For category 17, user type "0" loses the footer bar, so that user type cannot accept or
     * refuse here.
     */
    private void setPatientCarer(OrderDetailValue value) {
        if (value.getCategoryid() == 17) {
            if (myApplication.getUser_type().equals("0")) {
                ll_foot_view.setVisibility(View.GONE);
            } else if (myApplication.getUser_type().equals("1")) {

            }
        }
    }

    /**
     * Accept without counts; both count fields stay unset in the request.
     */
    private void acceptOrder(int type) {
        acceptOrder(type, null, null);
    }

    /**
     * Posts the acceptance with the user, orderid and orderid_user, plus the worker counts when
     * given. Integer.valueOf throws NumberFormatException on non-numeric counts.
     */
    private void acceptOrder(int type, String mAuntCount, String wAuntCount) {
        AcceptService acceptService = CommonUtils.buildRetrofit("https://www.service.example/auntapi/", mBaseActivity).create(AcceptService.class);
        OrderParams params = new OrderParams();
        if (mAuntCount != null) {
            params.setAunt_m_count(Integer.valueOf(mAuntCount));
        }
        if (wAuntCount != null)
            params.setAunt_w_count(Integer.valueOf(wAuntCount));
        params.setUserid("" + MyApplication.getInstance().getId());
        params.setUser_type("" + MyApplication.getInstance().getUser_type());
        params.setOrderid(orderid);
        params.setOrderid_user(orderid_user);
        params.initAccesskey();
        dialog.show();
        // The server's message is shown as a toast for every handled success, whatever its code.
        acceptService.acceptOrder(CommonUtils.getPostMap(params)).enqueue(new Callback<BaseResult>() {
            @Override
            public void onResponse(Call<BaseResult> call, Response<BaseResult> response) {
                dialog.dismiss();
                ResultHandler.Handle(mBaseActivity, response.body(), new ResultHandler.OnHandleListener<BaseResult>() {
                    @Override
                    public void onSuccess(BaseResult result) {
                        dialog.dismiss();
                        ToastUtil.show(mBaseActivity, result.getMessage());
                        //判断code 码为1的进入订单详情页面
                        if (result.getCode().equals("1")) {
                            MyApplication.getInstance().speackMessage(getApplicationContext(), "接单成功，请及时与客户电话联系，确认上门时间及地点。同时规划好出行路线");
                            if (!CommonUtils.isEmpty(result.getResult())) {

                                AcceptResult acceptResult = new Gson().fromJson(result.getResult(), AcceptResult.class);

                                if (acceptResult != null) {
                                    if (acceptResult.getOrderid() != null) {
                                        Intent intent = new Intent(HomeOrderDetailActivity.this, NewOrderDetailActivity.class);
                                        // The new screen gets the returned order id with type "2".
                                        intent.putExtra("orderid", "" + acceptResult.getOrderid());
                                        intent.putExtra("type", "2");
                                        startActivity(intent);

                                    }
                                }
                            }
                            // Reached for every code "1", even when no order id came back, so the
                            // screen closes without opening anything.
                            finish();
                            return;
                        }
                    }

                    @Override
                    public void onNetError() {
                        dialog.dismiss();
                    }

                    @Override
                    public void onError(String code, String message) {
                        dialog.dismiss();
                    }
                });
            }

            @Override
            public void onFailure(Call<BaseResult> call, Throwable t) {
                // Transport failures show a toast and close the loading dialog; the order stays
                // open for another try.
                Toast.makeText(mBaseActivity, "网络连接失败，请稍后再试", Toast.LENGTH_SHORT).show();
                dialog.dismiss();
            }
        });
    }

    /**
     * Form-encoded POST whose fields come from the params object via CommonUtils.getPostMap.
     */
    private interface OrderDetialService {
        @FormUrlEncoded
        @POST("order/orderDetail")
        Call<BaseResult> getOrderDetial(@FieldMap Map<String, Object> map);
    }

    /**
     * Same form-encoded POST shape as the detail call, sent to the accept path.
     */
    private interface AcceptService {
        @FormUrlEncoded
        @POST("home/acceptOrder")
        Call<BaseResult> acceptOrder(@FieldMap Map<String, Object> map);
    }

    /**
     * Looks up the transport-task views inside ll_trans and attaches the task adapter once, before
     * any data arrives.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ll_common = findViewById(R.id.ll_common);
        ll_trans = findViewById(R.id.ll_trans);
        tv_task_category = ll_trans.findViewById(R.id.tv_service_category);
        tv_task_orderNum = ll_trans.findViewById(R.id.tv_service_num);
        tv_task_pick_address = ll_trans.findViewById(R.id.tv_task_pick_address);

        taskListAdapter = new TaskListAdapter(this);
        listview_task = ll_trans.findViewById(R.id.task_list);

        listview_task.setAdapter(taskListAdapter);

    }

    /**
     * Category 28 switches from the standard rows to the transport block and fills it with the
     * mission list; every other category shows only the standard rows.
     */
    private void initTaskList(OrderDetailResult orderDetailResult) {

        OrderDetailValue orderInfo = orderDetailResult.getOrderInfo();

        if (orderInfo.getCategoryid() != 28) {
            ll_common.setVisibility(View.VISIBLE);
            ll_trans.setVisibility(View.GONE);
        } else {
            ll_common.setVisibility(View.GONE);
            ll_trans.setVisibility(View.VISIBLE);

            List<OrderDetailValue.TaskBean> missionList = orderInfo.getMissionList();
            tv_task_orderNum.setText("订单号:" + orderInfo.getOrdernum());
            tv_task_category.setText("【" + orderInfo.getServername() + "】");
            // The pickup address comes from the first mission, so category 28 expects at least one
            // mission; an empty list throws IndexOutOfBoundsException.
            tv_task_pick_address.setText(missionList.get(0).getPickupPoint());
            // The loaded missions go to the adapter, and the refresh call makes the list redraw
            // them.
            taskListAdapter.addData(missionList);
            taskListAdapter.notifyDataSetChanged();
        }

    }

    /**
     * 根据订单类型展示隐藏记录
     */
    private void hideExtraInfo(OrderDetailValue orderInfo) {
        // Categories 29 and 30 always hide the extra row. Once the state is 1 or more, the
        // duration row is shown with the expect time in hours, for example "4" reads "4小时";
        // otherwise it is hidden.
        if (orderInfo.getCategoryid() == 29 || orderInfo.getCategoryid() == 30) {
            LinearLayout ll_extra_time = (LinearLayout) extra_tv.getParent();
            ll_extra_time.setVisibility(View.GONE);
            if (orderInfo.getState() >= 1) {
                if (!TextUtils.isEmpty(orderInfo.getExpect_time())) {
                    ((LinearLayout) yuji_time.getParent()).setVisibility(View.VISIBLE);
                    tv_duration.setVisibility(View.VISIBLE);
                    tv_duration.setText(orderInfo.getExpect_time() + "小时");
                } else {
                    ((LinearLayout) yuji_time.getParent()).setVisibility(View.GONE);
                }
            } else {
                ((LinearLayout) yuji_time.getParent()).setVisibility(View.GONE);
            }
        }
    }

    /**
     * Gson target for the accept response's result JSON; only the new order id is read from it.
     */
    private class AcceptResult extends BaseResult {
        private String orderid;

        public String getOrderid() {
            return orderid;
        }

        public void setOrderid(String orderid) {
            this.orderid = orderid;
        }
    }

    /**
     * Gson target for the detail response's result JSON; the order info inside it drives the whole
     * render.
     */
    private class OrderDetailResult extends BaseResult {
        private OrderDetailValue orderInfo;

        public OrderDetailValue getOrderInfo() {
            return orderInfo;
        }

        public void setOrderInfo(OrderDetailValue orderInfo) {
            this.orderInfo = orderInfo;
        }

    }
}
