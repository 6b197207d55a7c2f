/*
 * Shows the signed-in user's messages in a pull-to-refresh list. The user can mark chosen messages
 * as read or delete them, either in batches through an edit mode or one at a time by swiping a row
 * open. Each load, mark and delete builds form fields from the user id and login type and posts
 * them through Retrofit; a successful mark or delete then reloads the list from the server. The
 * adapter reads resultBean and the edit-mode flag every time it binds a row. Each message object
 * carries its own select flag, which the batch buttons scan to build a comma-joined id string, and
 * open swipe rows are tracked in sets so that only one stays open.
 */
package com.fenrotix.auntserver.view.message;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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
import android.widget.Toast;

import com.google.gson.Gson;
import com.fenrotix.auntserver.MyApplication;
import com.fenrotix.auntserver.R;
import com.fenrotix.auntserver.Result.BaseResult;
import com.fenrotix.auntserver.Result.ResultHandler;
import com.fenrotix.auntserver.Utils.AnimPtrFrameLayout;
import com.fenrotix.auntserver.Utils.CommonUtils;
import com.fenrotix.auntserver.Utils.SwipeListLayout;
import com.fenrotix.auntserver.params.MessageListParams;
import com.fenrotix.auntserver.view.base.BaseActivity;
import com.fenrotix.auntserver.view.dialog.LoadingDialog;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public class MessageList extends BaseActivity {

    /**
     * Shown before each request and dismissed in both the response and failure callbacks, so a
     * failed call does not leave it on screen.
     */
    private LoadingDialog loadingDialog;
    private FrameLayout back;
    private FrameLayout change;
    private FrameLayout done;
    private ListView messageList;
    private MessageListAdapter myadapter;
    private RelativeLayout bottomLine;
    private FrameLayout read;
    private FrameLayout del;
    private ImageView chooseAll;
    /**
     * Parsed server payload: null until the first successful load and replaced on each reload. The
     * adapter, the batch buttons and the row click handlers all index its messagelist by list
     * position.
     */
    private MessageListData resultBean;
    private AnimPtrFrameLayout ptrFrameLayout;
    /**
     * True while edit mode is on. getView shows each row's select area only when it is set, so the
     * list must be re-bound or notified after it changes.
     */
    private boolean flag=false;
    /**
     * Swipe rows that are currently open: MyOnSlipStatusListener adds a row on open and removes it
     * on close, and a touch scroll closes and removes every row in it.
     */
    private Set<SwipeListLayout> sets = new HashSet();

    @Override
    protected void findViews(Bundle savedInstanceState) {
        super.findViews(savedInstanceState);
        setContentView(R.layout.activity_message_list);
        loadingDialog = new LoadingDialog(this);
        back = (FrameLayout) findViewById(R.id.back);
        change = (FrameLayout) findViewById(R.id.message_change);
        done = (FrameLayout) findViewById(R.id.message_ok);
        messageList = (ListView) findViewById(R.id.message_list);
        bottomLine = (RelativeLayout) findViewById(R.id.bottomLine);
        read = (FrameLayout) findViewById(R.id.readButton);
        del = (FrameLayout) findViewById(R.id.delButton);
        chooseAll = (ImageView) findViewById(R.id.choose_all);
        ptrFrameLayout = (AnimPtrFrameLayout) findViewById(R.id.ptrframlayout_message);
    }

    @Override
    protected void initViews() {
        super.initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume, so coming back from another screen shows the server's current
        // list.
        getMessageList();
    }

    @Override
    protected void addListeners() {
        super.addListeners();

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MessageList.this.finish();
            }
        });
        change.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Enters edit mode: swaps the change button for done and shows the bottom bar with
                // read, delete and select-all.
                done.setVisibility(View.VISIBLE);
                change.setVisibility(View.GONE);
                flag = true;
                bottomLine.setVisibility(View.VISIBLE);
                if (resultBean!=null&&resultBean.getMessagelist()!=null&&resultBean.getMessagelist().size()>0) {
                    // Setting the same adapter again makes the ListView rebuild its rows, so
                    // getView sees the new flag and shows the select areas; this is skipped when
                    // no messages loaded, because myadapter is only created for a non-empty list.
                    messageList.setAdapter(myadapter);
                }
            }
        });

        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Leaves edit mode the same way in reverse; the per-message select flags are left
                // as they are.
                done.setVisibility(View.GONE);
                change.setVisibility(View.VISIBLE);
                flag = false;
                bottomLine.setVisibility(View.GONE);
                if (resultBean!=null&&resultBean.getMessagelist().size()>0) {
                    messageList.setAdapter(myadapter);
                }


            }
        });

        messageList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {

                // Once the user starts dragging the list, each open swipe row is closed with
                // animation and dropped from sets.
                if (scrollState == SCROLL_STATE_TOUCH_SCROLL && sets.size() > 0) {

                    for (SwipeListLayout s : sets) {
                        s.setStatus(SwipeListLayout.Status.Close, true);
                        sets.remove(s);
                    }
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {

            }
        });



        del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Collects the ids of selected messages, comma-joined. With ids 5 and 9 selected
                // the buffer holds "5,9," and the trailing comma is cut below, giving "5,9".
                StringBuffer buffer = new StringBuffer();
                if(resultBean==null)return;
                for (int i = 0; i < resultBean.getMessagelist().size(); i++) {
                    if(resultBean.getMessagelist().get(i).isSelect()){
                        buffer.append(resultBean.getMessagelist().get(i).getId()+",");
                    }
                }
                // With nothing selected no request is sent and edit mode stays on.
                if (buffer.length()>0) {
                    buffer.delete(buffer.length()-1,buffer.length());
                    Log.i("czx",buffer.toString());
                    // The delete runs asynchronously; select-all is cleared and edit mode is left
                    // at once, before the server answers, and the list reloads only when
                    // delMessage succeeds.
                    delMessage(buffer.toString());
                    chooseAll.setSelected(false);
                    done.performClick();
                }
            }
        });

        read.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Builds the same comma-joined id string as the delete button, but sends it to
                // setReaded.
                StringBuffer buffer = new StringBuffer();
                if(resultBean==null)return;
                for (int i = 0; i < resultBean.getMessagelist().size(); i++) {
                    if(resultBean.getMessagelist().get(i).isSelect()){
                        buffer.append(resultBean.getMessagelist().get(i).getId()+",");
                    }
                }
                if (buffer.length()>0) {
                    buffer.delete(buffer.length()-1,buffer.length());
                    setReaded(buffer.toString());
                    chooseAll.setSelected(false);
                    done.performClick();
                }
            }
        });

        chooseAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Flips the select-all state, then copies it onto every message's select flag so
                // that the batch buttons act on all or none.
                chooseAll.setSelected(!chooseAll.isSelected());
                if(resultBean!=null){
                    for (int i = 0; i < resultBean.getMessagelist().size(); i++) {
                        resultBean.getMessagelist().get(i).setSelect(chooseAll.isSelected());
                    }
                }
                try {
                    // myadapter is null until a non-empty list has loaded; the catch swallows the
                    // exception this call then throws.
                    myadapter.notifyDataSetChanged();
                } catch (Exception e) {

                }
            }
        });

        ptrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull starts a refresh only while messageList is scrolled to its top; the list
                // itself is checked rather than the content view passed in.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, messageList, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Reuses the normal load, whose callbacks call refreshComplete to retract the
                // header.
                getMessageList();
            }
        });

    }

    /**
     * Loads the message list. On success the result string is parsed as JSON into MessageListData;
     * a non-empty list gets a fresh adapter, while an empty one notifies any existing adapter,
     * whose getCount then returns 0 and clears the rows.
     */
    private  void getMessageList(){
        MessageList.MessageLists messageLists = CommonUtils.buildRetrofit("https://www.service.example/auntapi/",mBaseActivity).create(MessageLists.class);
        MessageListParams params = new MessageListParams();
        // The empty-string prefix turns the numeric id and login type into string form values.
        params.setUserid(""+MyApplication.getInstance().getId());
        params.setUser_type(""+mBaseActivity.checkLogin());
        params.initAccesskey();
        loadingDialog.show();
        messageLists.getMessageList(CommonUtils.getPostMap(params)).enqueue(new Callback<BaseResult>() {
            @Override
            public void onResponse(Call<BaseResult> call, Response<BaseResult> response) {
                loadingDialog.dismiss();
                // Called on every response, whether the load came from a pull or from onResume.
                ptrFrameLayout.refreshComplete();
                // ResultHandler decides from the body whether the call succeeded; onError and
                // onNetError do nothing, so a failed load leaves the previous list and resultBean
                // in place.
                ResultHandler.Handle(mBaseActivity, response.body(), new ResultHandler.OnHandleListener<BaseResult>() {
                    @Override
                    public void onSuccess(BaseResult result) {
                        Log.i("czx",result.getResult());
                        // Replaces resultBean with a fresh parse, so earlier references to its
                        // message objects no longer match what the adapter shows.
                        resultBean = new Gson().fromJson(result.getResult(), MessageListData.class);
                        if (resultBean!=null&&resultBean.getMessagelist()!=null&&resultBean.getMessagelist().size()>0) {
                            myadapter = new MessageListAdapter();
                            messageList.setAdapter(myadapter);
                        }else{
                            if(myadapter!=null)
                                myadapter.notifyDataSetChanged();
                        }

                    }

                    @Override
                    public void onError(String code, String msg) {

                    }

                    @Override
                    public void onNetError() {

                    }
                });

            }

            @Override
            public void onFailure(Call<BaseResult> call, Throwable t) {
                loadingDialog.dismiss();
                ptrFrameLayout.refreshComplete();
            }
        });
    }


    /**
     * Marks the given ids, sent as mids, as read; on success it shows the server's message and
     * reloads the list, so the unread dots reflect the new state.
     */
    private  void setReaded(String ids){
        MessageList.SetReaded setReaded = CommonUtils.buildRetrofit("https://www.service.example/auntapi/",mBaseActivity).create(SetReaded.class);
        MessageListParams params = new MessageListParams();
        params.setUserid(""+MyApplication.getInstance().getId());
        params.setUser_type(""+mBaseActivity.checkLogin());
        params.setMids(ids);
        params.initAccesskey();
        loadingDialog.show();
        setReaded.setReaded(CommonUtils.getPostMap(params)).enqueue(new Callback<BaseResult>() {
            @Override
            public void onResponse(Call<BaseResult> call, Response<BaseResult> response) {
                loadingDialog.dismiss();
                ResultHandler.Handle(mBaseActivity, response.body(), new ResultHandler.OnHandleListener<BaseResult>() {
                    @Override
                    public void onSuccess(BaseResult result) {
                        Toast.makeText(MessageList.this,result.getMessage(),Toast.LENGTH_SHORT).show();
                        getMessageList();
                    }

                    @Override
                    public void onError(String code, String msg) {

                    }

                    @Override
                    public void onNetError() {

                    }
                });

            }

            @Override
            public void onFailure(Call<BaseResult> call, Throwable t) {
                loadingDialog.dismiss();
            }
        });
    }

    /**
     * Deletes the given ids; called with a comma-joined list by the batch delete button and with a
     * single id by a row's swipe delete. On success it shows the server's message and reloads the
     * list.
     */
    private  void delMessage(String ids){
        MessageList.DelMessage delMessages = CommonUtils.buildRetrofit("https://www.service.example/auntapi/",mBaseActivity).create(DelMessage.class);
        MessageListParams params = new MessageListParams();
        params.setUserid(""+MyApplication.getInstance().getId());
        params.setUser_type(""+mBaseActivity.checkLogin());
        params.setMids(ids);
        params.initAccesskey();
        loadingDialog.show();
        delMessages.delMessage(CommonUtils.getPostMap(params)).enqueue(new Callback<BaseResult>() {
            @Override
            public void onResponse(Call<BaseResult> call, Response<BaseResult> response) {
                loadingDialog.dismiss();
                ResultHandler.Handle(mBaseActivity, response.body(), new ResultHandler.OnHandleListener<BaseResult>() {
                    @Override
                    public void onSuccess(BaseResult result) {
                        Toast.makeText(MessageList.this,result.getMessage(),Toast.LENGTH_SHORT).show();
                        getMessageList();
                    }

                    @Override
                    public void onError(String code, String msg) {

                    }

                    @Override
                    public void onNetError() {

                    }
                });

            }

            @Override
            public void onFailure(Call<BaseResult> call, Throwable t) {
                loadingDialog.dismiss();
            }
        });
    }



    /**
     * Binds rows straight from resultBean rather than from a copy, so any change to resultBean or
     * flag shows after a notify or re-bind. getCount returns 0 while nothing has loaded, and the
     * item id is just the position.
     */
    class MessageListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return resultBean != null&&resultBean.getMessagelist()!=null ? resultBean.getMessagelist().size() : 0;
        }

        @Override
        public Object getItem(int i) {
            return resultBean.getMessagelist().get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup viewGroup) {
            // Inflates and caches child views only for new rows; recycled rows reuse the holder
            // kept in the tag.
            MyViewHoder viewHoder;
            if (convertView == null) {
                convertView = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.message_list_item, viewGroup, false);
                viewHoder = new MyViewHoder();
                viewHoder.select = (FrameLayout) convertView.findViewById(R.id.ok);
                viewHoder.title = (TextView) convertView.findViewById(R.id.item_title);
                viewHoder.body = (TextView) convertView.findViewById(R.id.message);
                viewHoder.date = (TextView) convertView.findViewById(R.id.date);
                viewHoder.right = (ImageView) convertView.findViewById(R.id.item_logo);
                viewHoder.choose = (ImageView) convertView.findViewById(R.id.choose);
                viewHoder.newMessage = (ImageView) convertView.findViewById(R.id.new_massage);
                viewHoder.itemall = (RelativeLayout) convertView.findViewById(R.id.item_all);
                convertView.setTag(viewHoder);
            } else {
                viewHoder = (MyViewHoder) convertView.getTag();
            }
            // The check mark is set from the model on every bind, because a recycled row still
            // shows the check of the message it held before.
            viewHoder.choose.setSelected(resultBean.getMessagelist().get(position).isSelect());


            // Type values 1 to 4 each pick a coloured icon and a fixed title.
            switch (resultBean.getMessagelist().get(position).getType()){
                case 1:
                    viewHoder.right.setImageResource(R.mipmap.message_yellow);
                    viewHoder.title.setText("系统消息");
                    break;
                case 2:
                    viewHoder.right.setImageResource(R.mipmap.message_red);
                    viewHoder.title.setText("广告");
                    break;
                case 3:
                    viewHoder.right.setImageResource(R.mipmap.message_blue);
                    viewHoder.title.setText("官方通知");
                    break;
                case 4:
                    viewHoder.right.setImageResource(R.mipmap.message_green);
                    viewHoder.title.setText("活动通知");
                    break;
            }

            // read_state 1 hides the new-message dot and 0 shows it.
            if (resultBean.getMessagelist().get(position).getRead_state() == 1) {
                viewHoder.newMessage.setVisibility(View.GONE);
            } else if (resultBean.getMessagelist().get(position).getRead_state() == 0){
                viewHoder.newMessage.setVisibility(View.VISIBLE);
            }

            viewHoder.date.setText(resultBean.getMessagelist().get(position).getTimestr());
            viewHoder.body.setText(resultBean.getMessagelist().get(position).getLastmessage());


            // The select area appears only in edit mode.
            if (flag){
                viewHoder.select.setVisibility(View.VISIBLE);

            } else {
                viewHoder.select.setVisibility(View.GONE);
            }



            // Final copy so the click listener below can reach this row's holder.
            final MyViewHoder finalViewHoder1 = viewHoder;
            viewHoder.select.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Toggles this row's check and stores it on the message. Select-all is then
                    // set on only if every message is selected: with three messages and two
                    // selected it stays off, and selecting the third turns it on.
                    finalViewHoder1.choose.setSelected(!finalViewHoder1.choose.isSelected());
                    resultBean.getMessagelist().get(position).setSelect(finalViewHoder1.choose.isSelected());
                    chooseAll.setSelected(true);
                    for (int i = 0; i < resultBean.getMessagelist().size(); i++) {
                        if(!resultBean.getMessagelist().get(i).isSelect()){
                            chooseAll.setSelected(false);
                        }

                    }
                }
            });

            viewHoder.itemall.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens MessageDetail with the message id, title and type as string extras;
                    // the type is sent under both pic_message and type.
                    Intent intent = new Intent(MessageList.this, MessageDetail.class);
                    intent.putExtra("id_message","" + resultBean.getMessagelist().get(position).getId());
                    intent.putExtra("pic_message","" + resultBean.getMessagelist().get(position).getType());
                    intent.putExtra("title_message","" + resultBean.getMessagelist().get(position).getTitle());
                    intent.putExtra("type","" + resultBean.getMessagelist().get(position).getType());
                    startActivity(intent);
                }
            });

            // 获取滑动删除布局_________________________________________________________________________
            final SwipeListLayout sll_main = (SwipeListLayout) convertView.findViewById(R.id.my_swipe);
            TextView item_del = (TextView) convertView.findViewById(R.id.item_del);
            // 获取delete的TextView并设置点击事件________________________________________________________________
            item_del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Sends only this row's id, captured through position when the row was bound.
                    delMessage(resultBean.getMessagelist().get(position).getId()+"");

                }
            });

            // A new listener is attached on every bind and tied to this row's swipe layout, so
            // open and close events update sets for the right row.
            sll_main.setOnSwipeStatusListener(new MyOnSlipStatusListener(sll_main));

            // 将 convertView return_________________________________________________________________________
            return convertView;
        }


        /**
         * Holds one row's child views so that recycled rows skip the findViewById lookups.
         */
        class MyViewHoder {

            TextView title;
            TextView body;
            TextView date;
            ImageView right;
            FrameLayout select;
            ImageView choose;
            ImageView newMessage;
            RelativeLayout itemall;

        }
    }

    // 滑动删除_________________________________________________________________________
    class MyOnSlipStatusListener implements SwipeListLayout.OnSwipeStatusListener {

        /**
         * The row whose swipe events this listener reports; it is what gets added to or removed
         * from sets.
         */
        private SwipeListLayout slipListLayout;

        public MyOnSlipStatusListener(SwipeListLayout slipListLayout) {
            this.slipListLayout = slipListLayout;
        }

        @Override
        public void onStatusChanged(SwipeListLayout.Status status) {
            // When this row opens, any other open row is closed with animation and removed before
            // this one is added, so at most one row stays open; any other status just removes this
            // row from sets.
            if (status == SwipeListLayout.Status.Open) {
                // 若有其他的item的状态为Open，则Close，然后移除
                if (sets.size() > 0) {
                    for (SwipeListLayout s : sets) {
                        s.setStatus(SwipeListLayout.Status.Close, true);
                        sets.remove(s);
                    }
                }
                sets.add(slipListLayout);
            } else {
                if (sets.contains(slipListLayout))
                    sets.remove(slipListLayout);
            }
        }

        @Override
        public void onStartCloseAnimation() {

        }

        @Override
        public void onStartOpenAnimation() {

        }
    }

    /**
     * Retrofit endpoint, relative to the base URL passed to buildRetrofit, that posts the params
     * map as form fields; SetReaded and DelMessage below follow the same pattern.
     */
    private interface MessageLists{
        @FormUrlEncoded
        @POST("user/messageList")
        Call<BaseResult> getMessageList(@FieldMap Map<String, Object> params);
    }

    private interface SetReaded{
        @FormUrlEncoded
        @POST("user/setReaded")
        Call<BaseResult> setReaded(@FieldMap Map<String, Object> params);
    }

    private interface DelMessage{
        @FormUrlEncoded
        @POST("user/delMessage")
        Call<BaseResult> delMessage(@FieldMap Map<String, Object> params);
    }

}
