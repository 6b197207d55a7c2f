/*
 * Lists red packets in a BaseAdapter and lets the user claim one. addData appends to the backing
 * list or replaces it, then notifies. getView shows each packet's count and wires its claim
 * button. A claim builds a Retrofit client, posts a form with the packet id, user type and user
 * id, calls initAccesskey on the params, and routes the reply through ResultHandler.
 * refreshUI.refresh() runs after a success with code "1", a network error, a server error, or a
 * transport failure; a success with any other code neither shows a toast nor refreshes. The
 * context must be a BaseActivity, because the claim casts it to one.
 */
package com.fenrotix.auntserver.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrotix.auntserver.Data.Model.RedPacket;
import com.fenrotix.auntserver.MyApplication;
import com.fenrotix.auntserver.R;
import com.fenrotix.auntserver.Result.BaseResult;
import com.fenrotix.auntserver.Result.ResultHandler;
import com.fenrotix.auntserver.Utils.CommonUtils;
import com.fenrotix.auntserver.Utils.ToastUtil;
import com.fenrotix.auntserver.params.ReceiveRedPacketParams;
import com.fenrotix.auntserver.view.aunt.HongbaoActivity;
import com.fenrotix.auntserver.view.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public class RedPacketAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    /**
     * This list is owned by the adapter, starts empty and is never replaced, so getCount works
     * before any data arrives.
     */
    private List<RedPacket> data = new ArrayList<>();
    private HongbaoActivity.RefreshUI refreshUI;
    public RedPacketAdapter(Context context,HongbaoActivity.RefreshUI refreshUI) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.refreshUI = refreshUI;
    }

    /**
     * A null argument appends nothing, but the adapter still calls notifyDataSetChanged.
     */
    public void addData(List<RedPacket> data) {
        if (data != null)
            this.data.addAll(data);

        notifyDataSetChanged();
    }

    /**
     * With clear set to true, the list is replaced; passing null here empties the list. With clear
     * set to false, this acts like addData(data).
     */
    public void addData(List<RedPacket> data, boolean clear) {
        if (clear) {
            this.data.clear();
            if (data != null)
                this.data.addAll(data);
            notifyDataSetChanged();
        } else {
            if (data != null)
                this.data.addAll(data);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflating with a null parent means the root layout params from the XML are not
            // applied to the row.
            convertView = inflater.inflate(R.layout.redpacket_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final RedPacket p = data.get(position);
        holder.count_tv.setText(p.getCount() + "");
        // The listener is reassigned on each bind so a recycled row claims the packet it currently
        // shows.
        holder.get_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                receiveRedPacket(p.getPacketid());
            }
        });
        return convertView;
    }

    private class ViewHolder {
        ImageView icon;
        TextView count_tv, get_tv;

        ViewHolder(View v) {
            icon = (ImageView) v.findViewById(R.id.iv_icon);
            count_tv = (TextView) v.findViewById(R.id.count_tv);
            get_tv = (TextView) v.findViewById(R.id.get_tv);
        }
    }
    private void receiveRedPacket(int packetid) {//抢红包
        Retrofit retrofit = CommonUtils.buildRetrofit("https://www.service-host.example/auntapi/", context);
        ReceiveRedPacket receiveRedPacket = retrofit.create(ReceiveRedPacket.class);
        ReceiveRedPacketParams params = new ReceiveRedPacketParams();
        params.setPacketid(packetid + "");
        // The user type comes from the host's checkLogin result, so the context must be a
        // BaseActivity or this cast throws.
        params.setUserType(((BaseActivity) context).checkLogin() + "");
        params.setUserid(MyApplication.getInstance().getId() + "");
        params.initAccesskey();
        Call<BaseResult> call = receiveRedPacket.receiveRedPacket(CommonUtils.getPostMap(params));
        call.enqueue(new Callback<BaseResult>() {
            @Override
            public void onResponse(Call<BaseResult> call, Response<BaseResult> response) {
                // response.body() is null when Retrofit gets an unsuccessful HTTP status, and it
                // is passed to ResultHandler as is.
                ResultHandler.Handle(context, response.body(), new ResultHandler.OnHandleListener<BaseResult>() {
                    @Override
                    public void onSuccess(BaseResult value) {
                        if (value.getCode().equals("1")) {
                            ToastUtil.show(context, "领取成功");
                            refreshUI.refresh();
                        }
                    }

                    @Override
                    public void onNetError() {
                        refreshUI.refresh();

                    }

                    @Override
                    public void onError(String code, String msg) {
                        refreshUI.refresh();
                    }
                });

            }

            @Override
            public void onFailure(Call<BaseResult> call, Throwable t) {
                // Transport failures also refresh, so the list is reloaded even when the request
                // never completed.
                refreshUI.refresh();
            }
        });
    }

    /**
     * Posts the map's entries as form-encoded fields to user/receiveRedPacket, relative to the
     * base URL given to buildRetrofit.
     */
    private interface ReceiveRedPacket {
        @FormUrlEncoded
        @POST("user/receiveRedPacket")
        Call<BaseResult> receiveRedPacket(@FieldMap Map<String, Object> map);
    }
}
