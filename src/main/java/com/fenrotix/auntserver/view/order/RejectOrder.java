/*
 * Lets a worker decline an order by picking a reason from a server-supplied list and adding an
 * optional note. initViews reads the order ids and a reason type from the launching intent, then
 * requests the reason list for that type. When that list arrives, it is stored in resultBean, the
 * first reason is shown in the spinner text view, and the SpinnnerAdapter is attached to the list
 * below it. Tapping the text view shows or hides the list, and tapping a row copies that row's
 * text into it. The title button posts the rejection, and a successful reply opens the main
 * screen.
 */
package com.fenrotix.auntserver.view.order;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.fenrotix.auntserver.Common.OnMultiClickListener;
import com.fenrotix.auntserver.MyApplication;
import com.fenrotix.auntserver.R;
import com.fenrotix.auntserver.Result.BaseResult;
import com.fenrotix.auntserver.Result.ResultHandler;
import com.fenrotix.auntserver.Utils.CommonUtils;
import com.fenrotix.auntserver.Utils.injects.ContentView;
import com.fenrotix.auntserver.Utils.injects.ViewById;
import com.fenrotix.auntserver.params.ReasonParams;
import com.fenrotix.auntserver.params.Reject_commit_params;
import com.fenrotix.auntserver.view.base.BaseInjectActivity;
import com.fenrotix.auntserver.view.base.MainActivity;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

@ContentView(R.layout.activity_reject_order)
public class RejectOrder extends BaseInjectActivity {
    @ViewById(R.id.title_btn)
    private Button title_btn;
    @ViewById(R.id.spinner)
    private TextView spinner;
    @ViewById(R.id.spinner_data)
    private ListView spinner_data;
    @ViewById(R.id.editText)
    private EditText editText;


    /**
     * Chooses which reason list getRejectReason asks for; initViews sets it to "1" when the intent
     * extra is missing or empty.
     */
    private String type;
    /**
     * Set to "1" when the extra is missing or empty; orderid_user gets no such default and is sent
     * exactly as received, possibly null.
     */
    private String orderid;
    private String orderid_user;
    private Intent intent;

    /**
     * Written only by the reason request's success callback and read by every SpinnnerAdapter
     * method; it stays null until that reply is parsed. The adapter is attached only once the
     * parsed list is non-null and non-empty, so the adapter never sees a null list.
     */
    private RejectReasonList resultBean;


    /**
     * The extras must be read and given their defaults before getRejectReason runs, because the
     * request is built from type. The request is asynchronous, so the screen first appears without
     * reasons.
     */
    @Override
    protected void initViews() {
        super.initViews();
        intent = getIntent();
        type = intent.getStringExtra("type");
        orderid = intent.getStringExtra("orderid");
        orderid_user=intent.getStringExtra("orderid_user");
        if (type == null||type.equals("")) {
            type = "1";
        }
        if (orderid == null||orderid.equals("")) {
            orderid = "1";
        }
        getRejectReason();
    }

    @Override
    protected void addListeners() {
        super.addListeners();
        title_btn.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                doRejectCommit();
            }
        });
        // Toggles only the list's visibility; choosing a row in getView also hides it again.
        spinner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (spinner_data.getVisibility() == View.GONE) {
                    spinner_data.setVisibility(View.VISIBLE);
                } else {
                    spinner_data.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Sends the rejection. The reason is whatever text the spinner view shows at that moment: the
     * first loaded reason, the row the user picked, or the layout's own text if no list arrived.
     * The user id and user type come from the application object and are turned into strings by
     * concatenation.
     */
    private void doRejectCommit() {
        Retrofit retrofit = CommonUtils.buildRetrofit("https://www.housekeeping.example/auntapi/", mBaseActivity);
        RejectCommit rejectCommit = retrofit.create(RejectCommit.class);

        Reject_commit_params reject_commit_params = new Reject_commit_params();
        reject_commit_params.setUserid("" + MyApplication.getInstance().getId());
        reject_commit_params.setUser_type("" + MyApplication.getInstance().getUser_type());
        reject_commit_params.setOrderid(orderid);
        reject_commit_params.setOrderid_user(orderid_user);
        reject_commit_params.setReason(spinner.getText().toString());
        // An empty note leaves content unset instead of sending an empty string.
        if (editText.getText().length() > 0) {
            reject_commit_params.setContent(editText.getText().toString());
        }
        // Called after every field is set and before getPostMap turns the object into form fields,
        // so the map includes whatever it adds.
        reject_commit_params.initAccesskey();
        Map<String, Object> postMap = CommonUtils.getPostMap(reject_commit_params);
        Call<BaseResult> call = rejectCommit.getMessage(postMap);
        call.enqueue(new Callback<BaseResult>() {
            @Override
            public void onResponse(Call<BaseResult> call, Response<BaseResult> response) {
                ResultHandler.Handle(mBaseActivity, response.body(), new ResultHandler.OnHandleListener<BaseResult>() {
                    @Override
                    public void onSuccess(BaseResult bean) {
                        // Only code "1" shows the success toast and leaves this screen. onError
                        // also opens the main screen, while network errors and transport failures
                        // do nothing and keep the user here.
                        if (bean.getCode().equals("1")) {
                            Toast.makeText(getApplicationContext(), "拒单成功", Toast.LENGTH_SHORT).show();
                            MainActivity.start(mBaseActivity);
                        }
                    }

                    @Override
                    public void onError(String code, String msg) {
                        MainActivity.start(mBaseActivity);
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

    /**
     * Uses a different base path from doRejectCommit, and both the request and its form fields are
     * built the same way.
     */
    private void getRejectReason() {
        Retrofit retrofit = CommonUtils.buildRetrofit("https://www.housekeeping.example/api/", mBaseActivity);
        GetRejectReason getRejectReason = retrofit.create(GetRejectReason.class);
        ReasonParams reasonParams = new ReasonParams();
        reasonParams.setType(type);
        reasonParams.initAccesskey();
        Map<String, Object> postMap = CommonUtils.getPostMap(reasonParams);
        Call<BaseResult> call = getRejectReason.getReason(postMap);
        call.enqueue(new Callback<BaseResult>() {
            @Override
            public void onResponse(Call<BaseResult> call, Response<BaseResult> response) {
                ResultHandler.Handle(mBaseActivity, response.body(), new ResultHandler.OnHandleListener<BaseResult>() {
                    @Override
                    public void onSuccess(BaseResult bean) {
                        Log.i("czx", bean.getResult());
                        // The result field carries a JSON string. Gson matches the field name
                        // listReason, not the getter name, so the key must be "listReason".
                        resultBean = new Gson().fromJson(bean.getResult(), RejectReasonList.class);
                        if (resultBean != null && resultBean.getMessagelist() != null
                                && !resultBean.getMessagelist().isEmpty()) {
                            // The first reason is preselected, so submitting without opening the
                            // list sends it.
                            spinner.setText("" + resultBean.getMessagelist().get(0).getName());
                            SpinnnerAdapter spinnnerAdapter = new SpinnnerAdapter();
                            spinner_data.setAdapter(spinnnerAdapter);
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

            }
        });
    }

    /**
     * Form-encoded POST for the reason list, relative to the base URL built in getRejectReason.
     */
    private interface GetRejectReason {
        //拒单原因接口
        @FormUrlEncoded
        @POST("system/getReasonAunt")
        Call<BaseResult> getReason(@FieldMap Map<String, Object> params);
    }

    /**
     * Form-encoded POST for the rejection, relative to the base URL built in doRejectCommit.
     */
    private interface RejectCommit {
        //拒单提交接口
        @FormUrlEncoded
        @POST("home/refuseOrder")
        Call<BaseResult> getMessage(@FieldMap Map<String, Object> params);
    }

    /**
     * Renders one row per reason in resultBean, using the position as the item id.
     */
    class SpinnnerAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return resultBean.getMessagelist().size();
        }

        @Override
        public Object getItem(int position) {
            return resultBean.getMessagelist().get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            MyViewHoder myViewHoder = null;
            // A new row inflates spinner_item and caches its views in a holder tag, and a recycled
            // row reuses that holder.
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.spinner_item, parent, false);
                myViewHoder = new MyViewHoder();
                myViewHoder.item = (TextView) convertView.findViewById(R.id.item);
                myViewHoder.view = convertView.findViewById(R.id.view2);
                convertView.setTag(myViewHoder);
            } else {
                myViewHoder = (MyViewHoder) convertView.getTag();
            }
            // The view2 divider is hidden on every row except the last; with three reasons,
            // positions 0 and 1 hide it and position 2 shows it.
            if (position < resultBean.getMessagelist().size() - 1) {
                myViewHoder.view.setVisibility(View.GONE);
            } else {
                myViewHoder.view.setVisibility(View.VISIBLE);
            }
            myViewHoder.item.setText(resultBean.getMessagelist().get(position).getName());
            final MyViewHoder finalViewHoder = myViewHoder;
            // The listener is set again on each bind, so a recycled row copies its current text,
            // not the text it had when first created.
            myViewHoder.item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    spinner_data.setVisibility(View.GONE);
                    spinner.setText(finalViewHoder.item.getText());

                }
            });

            return convertView;
        }


    }

    /**
     * Holds the two looked-up views of one row so recycled rows skip findViewById.
     */
    class MyViewHoder {
        TextView item;
        View view;
    }

    /**
     * Gson target for the reason reply; getMessagelist and setMessagelist read and write
     * listReason.
     */
    class RejectReasonList {
        private List<ListReasonBean> listReason;

        public List<ListReasonBean> getMessagelist() {
            return listReason;
        }

        public void setMessagelist(List<ListReasonBean> messagelist) {
            this.listReason = messagelist;
        }

        public class ListReasonBean {
            private String name;

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }
        }
    }
}
