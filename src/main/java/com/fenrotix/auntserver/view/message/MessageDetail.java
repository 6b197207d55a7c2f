/*
 * Shows one category of messages as a paged list with pull-to-refresh, and lets the user follow a
 * link attached to a message. The "type" intent extra picks the title. The first page loads when
 * the views are set up. Pulling down reloads page 1 and replaces the list, and scrolling to the
 * bottom appends the next page while the last response reported more pages and no request is in
 * flight. Each request form-posts the user id, user type, page and message id, and parses the JSON
 * result into a MessageDelait. Its messages go into a list that the activity and the adapter
 * share. A row with a link title shows a link bar, and tapping it opens a screen or dialog chosen
 * by the message's link_type.
 */
package com.fenrotix.auntserver.view.message;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.fenrotix.auntserver.MyApplication;
import com.fenrotix.auntserver.R;
import com.fenrotix.auntserver.Result.BaseResult;
import com.fenrotix.auntserver.Result.ResultHandler;
import com.fenrotix.auntserver.Utils.AnimPtrFrameLayout;
import com.fenrotix.auntserver.Utils.CommonUtils;
import com.fenrotix.auntserver.params.MessageListParams;
import com.fenrotix.auntserver.view.WebViewActivity;
import com.fenrotix.auntserver.view.aunt.HongbaoActivity;
import com.fenrotix.auntserver.view.aunt.InfoActivity;
import com.fenrotix.auntserver.view.base.BaseActivity;
import com.fenrotix.auntserver.view.base.MainActivity;
import com.fenrotix.auntserver.view.company.OrderDetialActivity;
import com.fenrotix.auntserver.view.dialog.AuntApplyCompanyDialog;
import com.fenrotix.auntserver.view.dialog.CompanyAddDialog;
import com.fenrotix.auntserver.view.dialog.LoadingDialog;
import com.fenrotix.auntserver.view.money.history_money;
import com.fenrotix.auntserver.view.order.NewOrderDetailActivity;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public class MessageDetail extends BaseActivity {
    private FrameLayout back;
    private TextView titlename;
    private ListView detail_list;
    private View view;
    /**
     * Category code from the "type" intent extra, kept as a string and parsed to an int only to
     * choose the title.
     */
    private String type;
    /**
     * The same list instance is handed to the adapter, so clearing or appending here and then
     * calling notifyDataSetChanged is how new data reaches the screen.
     */
    private List<MessageDelait.MessagelistBean> messagelistBeen;
    private MessageDetailAdapter myadapter;
    /**
     * Next page to request, starting at 1. getMessageDetail takes its own page parameter, so
     * callbacks that must change this field use MessageDetail.this.page.
     */
    private int page = 1;
    /**
     * Last parsed response. It stays null until the first successful load, and the scroll listener
     * refuses to page until then.
     */
    private MessageDelait resultBean;
    private AnimPtrFrameLayout ptrFrameLayout;//刷新控件
    private boolean state = false;//下拉判断
    private LoadingDialog loadingDialog;
    /**
     * True from the moment a request is enqueued until onResponse or onFailure runs. onScroll
     * fires many times while the bottom is in view, and this flag keeps that from sending
     * duplicate page requests.
     */
    private boolean isLoading = false;

    @Override
    protected void findViews(Bundle savedInstanceState) {
        super.findViews(savedInstanceState);
        setContentView(R.layout.activity_message_detail);
        back = (FrameLayout) findViewById(R.id.back);
        titlename = (TextView) findViewById(R.id.title_name);
        type = getIntent().getStringExtra("type");
        // An empty or missing type leaves the title as the layout set it. Codes other than 1 to 4
        // also leave it unchanged.
        if (!CommonUtils.isEmpty(type)) {
            switch (Integer.valueOf(type)) {
                case 1:
                    titlename.setText("系统消息");
                    break;
                case 2:
                    titlename.setText("广告");
                    break;
                case 3:
                    titlename.setText("官方通知");
                    break;
                case 4:
                    titlename.setText("活动通知");
                    break;

            }
        }
        detail_list = (ListView) findViewById(R.id.detail_list);
        ptrFrameLayout = (AnimPtrFrameLayout) findViewById(R.id.ptrframlayout_message);
        loadingDialog = new LoadingDialog(this);
        // Footer row shown under the list as a loading indicator. onSuccess makes it visible only
        // when the server reports havemore == 1.
        view = LayoutInflater.from(MessageDetail.this).inflate(R.layout.load_view, null, false);
        messagelistBeen = new ArrayList<>();
        myadapter = new MessageDetailAdapter(messagelistBeen);
        detail_list.setAdapter(myadapter);
        // Because the footer is a row of the list, the scroll listener's totalItemCount counts it.
        // The bottom therefore counts as reached when the footer scrolls into view.
        detail_list.addFooterView(view);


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
        ptrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Checks detail_list rather than the content view passed in, so a pull only starts
                // a refresh when the list is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, detail_list, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {

                // Resetting to 1 with isRefresh true makes onSuccess clear the old rows before
                // adding the fresh first page, instead of appending duplicates.
                page = 1;
                getMessageDetail(page, true);

            }


        });
        detail_list.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE) {
                    // 当屏幕停止滚动时
                    state = true;
                } else {
                    state = false;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
                // firstVisibleItem 第一个可见的条目位置，visibleItemCount 屏幕可见的条目总数，totalItemCount 总条目数量
                if ((firstVisibleItem + visibleItemCount) == totalItemCount && resultBean != null) {
                    //第一个可见的条目位置 + 屏幕上总共可见的条目数量 == 总条目数量 ,说明已经滑动到底部
                    //resultBean != null 判断网络请求有没有成功
                    //resultBean.getHavemore() > 0  判断还有没有下一页 数据
                    if (resultBean.getHavemore() > 0 && resultBean != null && resultBean.getHavemore() > 0 && !isLoading) {
                        // The page number is raised before the request is sent. A failed request
                        // sets it back, so scrolling fetches the same page again.
                        page++;
                        getMessageDetail(page, false);
                    }

                }
            }
        });
    }

    @Override
    protected void initViews() {
        super.initViews();
        // First load, sent with isRefresh false. The list is still empty here, so appending gives
        // the same result as a refresh.
        getMessageDetail(page, false);
    }

    /**
     * Binds each MessagelistBean to a messagedetail_item row. It reads straight from the list it
     * was constructed with, which is the activity's own list.
     */
    class MessageDetailAdapter extends BaseAdapter {
        private List<MessageDelait.MessagelistBean> messagelistBeen;

        public MessageDetailAdapter(List<MessageDelait.MessagelistBean> list) {
            this.messagelistBeen = list;
        }

        @Override
        public int getCount() {
            return messagelistBeen != null ? messagelistBeen.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return messagelistBeen.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Positions double as ids, so ids are not stable across a refresh that replaces the
            // rows.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            MyViewHoder hoder;
            final MessageDelait.MessagelistBean messagelistBean = messagelistBeen.get(position);
            // Inflates a row and caches its child views in a MyViewHoder only when no recycled
            // view is supplied. A recycled row reuses the holder stored in its tag, which avoids
            // findViewById on every bind.
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) MessageDetail.this.getSystemService
                        (Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.messagedetail_item, parent, false);
                hoder = new MyViewHoder();
                hoder.title = (TextView) convertView.findViewById(R.id.det_item_title);
                hoder.body = (TextView) convertView.findViewById(R.id.det_item_body);
                hoder.date = (TextView) convertView.findViewById(R.id.time);
                hoder.blue = (TextView) convertView.findViewById(R.id.blue_text);
                hoder.right = (ImageView) convertView.findViewById(R.id.image_right);
                hoder.itembottom = (RelativeLayout) convertView.findViewById(R.id.blue_all);
                hoder.line = convertView.findViewById(R.id.det_line);
                convertView.setTag(hoder);
            } else {
                hoder = (MyViewHoder) convertView.getTag();
            }
            try {
                hoder.body.setText(messagelistBean.getDetail());
                hoder.title.setText(messagelistBean.getTitle());
                hoder.date.setText(messagelistBean.getTimestr());
                // Recycled rows may arrive with the link bar hidden from an earlier message, so it
                // is made visible first and hidden again only when this message has no link title.
                hoder.itembottom.setVisibility(View.VISIBLE);
                final String link_content = messagelistBean.getLink_content();
                if (CommonUtils.isEmpty(messagelistBean.getLink_title())) {

                    hoder.itembottom.setVisibility(View.GONE);
                } else {
                    hoder.blue.setText("" + messagelistBean.getLink_title());   //blue title
                    // This switch has only a default branch, so every message with a link title
                    // gets a click listener. The real dispatch on link_type happens when the bar
                    // is tapped.
                    switch (messagelistBean.getLink_type()) {
                        default:
                            hoder.itembottom.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Log.i("czx", messagelistBean.getId() + "type:" + messagelistBean.getLink_type());
                                    switch (messagelistBean.getLink_type()) {
                                        case 1://雇主  客户（代办、公司）待抢  联系客户
                                            // link_content is expected as two comma-separated ids.
                                            // For "12,345", orderid_user becomes "12" and orderid
                                            // "345", and the detail screen opens with type "1".
                                            // With fewer than two parts the tap does nothing.
                                            Intent intentweid = new Intent(getApplicationContext(),
                                                    NewOrderDetailActivity.class);
                                            String[] ss = link_content.split(",");
                                            if (ss != null && ss.length >= 2) {
                                                intentweid.putExtra("orderid_user", "" + ss[0]);
                                                intentweid.putExtra("orderid", "" + ss[1]);
                                                intentweid.putExtra("type", "1");//type = 1 抢单
                                                startActivity(intentweid);
                                                // Most link targets below start their screen and
                                                // then finish this activity, so Back from there
                                                // skips this list. The web view (4) and the two
                                                // dialogs (9 and 14) keep it open.
                                                finish();
                                            }

                                            break;
                                        case 0:
                                            startActivity(new Intent(getApplicationContext(), InfoActivity.class));
                                            finish();
                                            break;
                                        // Link types 2, 3, 15 and 16, and any value without a
                                        // case, do nothing on tap.
                                        case 2:
                                            break;
                                        case 3:
                                            break;
                                        case 4:
                                            //webview
                                            Intent wv = new Intent(getApplicationContext(),
                                                    WebViewActivity.class);
                                            // The whole link_content is passed as the content id,
                                            // and the web view gets an int type of 1. The order
                                            // cases pass type as a string instead.
                                            wv.putExtra("contentid", "" + link_content);
                                            wv.putExtra("type", 1);
                                            startActivity(wv);
                                            break;
                                        case 5:
                                            /**
                                             * 推送5 家政代办通过
                                             */
                                            if (!TextUtils.isEmpty(link_content)) {
                                                Intent intentweid1 = new Intent(getApplicationContext(),
                                                        NewOrderDetailActivity.class);
                                                intentweid1.putExtra("orderid", "" + link_content);
                                                intentweid1.putExtra("type", "2");//type = 2 代办进入已抢状态
                                                startActivity(intentweid1);
                                                finish();
                                            }

                                            break;
                                        case 7:
                                            startActivity(new Intent(getApplicationContext(), HongbaoActivity.class));
                                            finish();

                                            break;
                                        case 8:
                                            //阿姨信息变更提醒
                                            Intent informationaunt = new Intent(getApplicationContext(),
                                                    NewOrderDetailActivity.class);
                                            informationaunt.putExtra("orderid", "" + link_content);
                                            informationaunt.putExtra("type", "2");//type = 2 代办进入已抢状态
                                            startActivity(informationaunt);
                                            finish();
                                            break;
                                        case 9:
                                            //点击添加加入公司
                                            CompanyAddDialog c = new CompanyAddDialog(MessageDetail.this, link_content);
                                            c.show();
                                            c.setTitle("公司添加提醒");
                                            c.setContentString("点击确认加入公司");
                                            c.setCanceledOnTouchOutside(false);
                                            break;
                                        case 10:
                                            //历史收益 链接
                                            startActivity(new Intent(getApplicationContext(),history_money.class));
                                            finish();
                                            break;
                                        case 11://待评价
                                            startActivity(new Intent(getApplicationContext(),OrderDetialActivity.class)
                                            .putExtra("orderid","" + link_content));
                                            finish();
                                            break;
                                        case 12://跳转我的界面
                                            startActivity(new Intent(getApplicationContext(),MainActivity.class));
                                            finish();
                                            break;
                                        case 14:
                                            //阿姨申请加入公司 flag=0  同意或拒绝/flag=1 公司邀请
                                            AuntApplyCompanyDialog dialogaunt =
                                                    new AuntApplyCompanyDialog
                                                            (MessageDetail.this,messagelistBean.getLink_content());
                                            dialogaunt.show();
                                            dialogaunt.setTitle(messagelistBean.getTitle());
                                            dialogaunt.setContentString(messagelistBean.getDetail());
                                            dialogaunt.setOkText("同意");
                                            dialogaunt.setCancleText("拒绝");
                                            dialogaunt.setCanceledOnTouchOutside(false);
                                            break;
                                        case 15:
                                            break;
                                        case 16:
                                            break;
                                    }
                                }
                            });
                    }
                }
                // The icon colour comes from the "pic_message" intent extra, read again for every
                // row. Null is mapped to "" because a switch on a null String throws a
                // NullPointerException. Values other than "1" to "4" leave whatever image the row
                // already had.
                String pic = getIntent().getStringExtra("pic_message");
                switch (pic == null ? "" : pic) {
                    case "1":
                        hoder.right.setImageResource(R.mipmap.message_yellow);
                        break;
                    case "2":
                        hoder.right.setImageResource(R.mipmap.message_red);
                        break;
                    case "3":
                        hoder.right.setImageResource(R.mipmap.message_blue);
                        break;
                    case "4":
                        hoder.right.setImageResource(R.mipmap.message_green);
                        break;
                }
            } catch (NullPointerException e) {

            }

            return convertView;
        }


    }

    /**
     * Cached child views of one row, stored as the row's tag. The line view is looked up but not
     * changed while binding.
     */
    class MyViewHoder {
        TextView title;
        ImageView right;
        TextView body;
        TextView date;
        TextView blue;
        RelativeLayout itembottom;
        View line;
    }

    /**
     * 消息记录
     */
    private void getMessageDetail(final int page, final boolean isRefresh) {
        // Builds a Retrofit client for every call, then sends a form-encoded POST through the
        // MessageList interface below.
        MessageList messageList = CommonUtils.buildRetrofit("https://www.service-api.example/auntapi/", mBaseActivity).create(MessageList.class);
        MessageListParams messageListParams = new MessageListParams();
        // The user id comes from the application singleton and the user type from checkLogin().
        // Both are sent as strings, like the page number.
        messageListParams.setUserid(MyApplication.getInstance().getId() + "");
        messageListParams.setUser_type(mBaseActivity.checkLogin() + "");
        messageListParams.setPage(page + "");
        // The message id comes from the "id_message" extra of the intent that opened this screen.
        // It is the same for every page of this screen.
        messageListParams.setMessageid(getIntent().getStringExtra("id_message"));
        // Called only after every other field is set, just before the params are turned into the
        // POST map.
        messageListParams.initAccesskey();
        // The loading dialog and isLoading are set before enqueueing. Both callbacks clear them
        // again, so a request never leaves the dialog up or paging blocked.
        loadingDialog.show();
        isLoading = true;
        messageList.getMessage(CommonUtils.getPostMap(messageListParams)).enqueue(new Callback<BaseResult>() {
            @Override
            public void onResponse(Call<BaseResult> call, Response<BaseResult> response) {
                // The pull-to-refresh header is closed for every HTTP response, whether or not the
                // result handler later reports success.
                ptrFrameLayout.refreshComplete();
                loadingDialog.dismiss();
                isLoading = false;
                ResultHandler.Handle(mBaseActivity, response.body(), new ResultHandler.OnHandleListener<BaseResult>() {
                    @Override
                    public void onSuccess(BaseResult data) {
                        if (!TextUtils.isEmpty(data.getResult())) {
                            // data.getResult() holds a JSON string that Gson turns into
                            // MessageDelait. That object is kept in resultBean so the scroll
                            // listener can read havemore.
                            resultBean = new Gson().fromJson(data.getResult(), MessageDelait.class);
                            // The footer is shown only for havemore == 1, while the scroll
                            // listener loads more for any havemore > 0.
                            if (resultBean.getHavemore() == 1) {
                                view.setVisibility(View.VISIBLE);
                            } else {
                                view.setVisibility(View.GONE);
                            }
                            // Refresh replaces the rows, while initial and paged loads append. A
                            // null message list still triggers notifyDataSetChanged so the footer
                            // change is drawn.
                            if (isRefresh)
                                messagelistBeen.clear();
                            if (resultBean.getMessagelist() != null) {
                                messagelistBeen.addAll(resultBean.getMessagelist());
                            }
                            myadapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onError(String errorCode, String errorMsg) {

                    }

                    @Override
                    public void onNetError() {
                        ptrFrameLayout.refreshComplete();
                    }
                });
            }

            @Override
            public void onFailure(Call<BaseResult> call, Throwable t) {
                ptrFrameLayout.refreshComplete();
                loadingDialog.dismiss();
                isLoading = false;
                // Rolls back only the increment made by the scroll listener. For example, a failed
                // request for page 3 sets the field back to 2, so the next time the bottom is
                // reached page 3 is requested again. Refreshes and page 1 need no rollback.
                if (!isRefresh && page > 1) {
                    MessageDetail.this.page = page - 1;
                }
            }
        });
    }

    private interface MessageList {
        @FormUrlEncoded
        @POST("user/messageDetail")
        Call<BaseResult> getMessage(@FieldMap Map<String, Object> params);
    }
}
