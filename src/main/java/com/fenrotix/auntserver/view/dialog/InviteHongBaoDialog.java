/*
 * Announces red packets earned by inviting users and service staff and lets the user claim a
 * packet through user/receiveRedPacket. The constructor fixes the two counts and the packet id.
 * onCreate makes the window full width, applies the dialog animation and fills the count rows
 * through initView, and the confirm button sends the claim. On success the money history screen is
 * opened, and after any response or failure the dialog closes.
 */
package com.fenrotix.auntserver.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrotix.auntserver.MyApplication;
import com.fenrotix.auntserver.R;
import com.fenrotix.auntserver.Result.BaseResult;
import com.fenrotix.auntserver.Result.ResultHandler;
import com.fenrotix.auntserver.Utils.CommonUtils;
import com.fenrotix.auntserver.Utils.ToastUtil;
import com.fenrotix.auntserver.params.ReceiveRedPacketParams;
import com.fenrotix.auntserver.view.money.history_money;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * 邀请注册成功提示对话框
 */
public class InviteHongBaoDialog extends Dialog {


    private final Context context;
    /**
     * Number of packets from invited users; zero or less hides its row.
     */
    private final int uCount;
    /**
     * Number of packets from invited service staff; zero or less hides its row.
     */
    private final int aCount;
    /**
     * Sent as the packetid form field; appending an empty string turns a null id into the text
     * null.
     */
    private String packetid;
    private TextView sure_tv, num_tv, num2_tv;
    private ImageView del_iv;
    private TextView tv_time;

    public InviteHongBaoDialog(Context context, int uCount, int aCount, String packetid) {
        super(context, R.style.dim_dialog);
        this.packetid = packetid;
        this.context = context;
        this.uCount = uCount;
        this.aCount = aCount;
    }

    public ImageView getDel_iv() {
        return del_iv;
    }

    public void setDel_iv(ImageView del_iv) {
        // Replacing del_iv after onCreate leaves the close listener on the view found in onCreate.
        this.del_iv = del_iv;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_invitehongbao);
        del_iv = findViewById(R.id.del_iv);
        num_tv = findViewById(R.id.num_tv);
        num2_tv = findViewById(R.id.num2_tv);
        sure_tv = findViewById(R.id.sure_tv);
        WindowManager.LayoutParams windowparams = getWindow().getAttributes();
        Window window = getWindow();
        // Clearing the decor padding and setting a MATCH_PARENT width makes the dialog span the
        // screen width, while its height follows the content.
        window.getDecorView().setPadding(0, 0, 0, 0);
        windowparams.width = WindowManager.LayoutParams.MATCH_PARENT;
        windowparams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(windowparams);
        window.setWindowAnimations(R.style.dialog_anim);
        initView();


        del_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        sure_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                receiveRedPacket();
            }
        });
    }

    /**
     * 拆开红包
     */
    private interface ReceiveRedPacket {
        @FormUrlEncoded
        @POST("user/receiveRedPacket")
        Call<BaseResult> receiveRedPacket(@FieldMap Map<String, Object> params);
    }

    private void receiveRedPacket() {
        ReceiveRedPacket service = CommonUtils.buildRetrofit("https://api.service.example/auntapi/", context)
                .create(ReceiveRedPacket.class);
        ReceiveRedPacketParams params = new ReceiveRedPacketParams();
        params.setPacketid(packetid + "");
        params.setUserid(MyApplication.getInstance().getId() + "");
        params.setUserType(MyApplication.getInstance().getUser_type() + "");
        params.initAccesskey();
        retrofit2.Call<BaseResult> call = service.receiveRedPacket(CommonUtils.getPostMap(params));
        call.enqueue(new Callback<BaseResult>() {
            @Override
            public void onResponse(retrofit2.Call<BaseResult> call, Response<BaseResult> response) {
                // On success a toast is shown and history_money is started from the context passed
                // to the constructor.
                ResultHandler.Handle(context, response.body(), new ResultHandler.SimpleOnHandleListener<BaseResult>() {
                    @Override
                    public void onSuccess(BaseResult result) {
                        ToastUtil.show(context, "红包领取成功");
                        Intent intent = new Intent(context, history_money.class);
                        context.startActivity(intent);
                    }
                });
                // Runs after Handle returns, whatever the result, so an error result also closes
                // the dialog, and a success both opens the history screen and closes the dialog.
                dismiss();
            }

            @Override
            public void onFailure(retrofit2.Call<BaseResult> call, Throwable t) {
                // A transport failure shows a message and closes the dialog without opening the
                // history.
                ToastUtil.show(context, "网络异常，红包领取失败，请稍后重试");
                dismiss();
            }
        });
    }



    private void initView() {
        // For example, a uCount of 3 shows the first row ending in X3, while 0 hides the row with
        // GONE so it takes no space; aCount controls the second row the same way.
        if (uCount > 0) {
            num_tv.setText("邀请用户所得红包X" + uCount);
        } else {
            num_tv.setVisibility(View.GONE);
        }

        if (aCount > 0) {
            num2_tv.setText("邀请服务人员获得红包X" + aCount);
        } else {
            num2_tv.setVisibility(View.GONE);
        }
    }
}
