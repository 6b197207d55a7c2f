/*
 * Shows a red-packet dialog with its amount and title. When the user confirms, it posts the packet
 * id, user id and user type to user/receiveRedPacket. The amount, packet id and type are fixed by
 * the constructor and filled in by initView during onCreate, which also makes the window full
 * width and applies the dialog animation. The close icon only dismisses the dialog. The confirm
 * button sends the request, and the dialog closes after any response or failure, with a success
 * toast only when ResultHandler reports success.
 */
package com.fenrotix.auntserver.view.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.os.CountDownTimer;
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
import com.fenrotix.auntserver.view.base.BaseActivity;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 *红包领取对话框
 */
public class HongBaoDialog extends Dialog {


    /**
     * Typed as BaseActivity and used as the dialog's context, for building Retrofit, for
     * ResultHandler and for toasts.
     */
    private final BaseActivity context;
    private TextView sure_tv,title_tv;
    private ImageView del_iv;
    private MyCountDownTimer mMyCountDownTimer;
    private TextView tv_time,num_tv;
    /**
     * Shown as the packet amount; because it is a float, a value of 5 appears as 5.0.
     */
    private float count;
    private int packetid;
    /**
     * Title text; the literal text null selects the default title.
     */
    private String HongBaotype;

    public HongBaoDialog(BaseActivity context,float count,int packetid,String HongBaotype) {
        super(context, R.style.dim_dialog);
        this.count=count;
        this.packetid=packetid;
        this.HongBaotype=HongBaotype;
        this.context=context;
    }

    public ImageView getDel_iv() {
        return del_iv;
    }

    /**
     * Replacing del_iv after onCreate does not move the close listener, which stays on the view
     * found in onCreate.
     */
    public void setDel_iv(ImageView del_iv) {
        this.del_iv = del_iv;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_hongbao);
        del_iv = findViewById(R.id.del_iv);
        num_tv = findViewById(R.id.num_tv);
        sure_tv = findViewById(R.id.sure_tv);
        title_tv = findViewById(R.id.title_tv);
        // Clearing the decor padding and using a MATCH_PARENT width lets the dialog fill the
        // screen width, while its height follows the content.
        WindowManager.LayoutParams windowparams = getWindow().getAttributes();
        Window window = getWindow();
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
    private void receiveRedPacket(){
        ReceiveRedPacket service = CommonUtils.buildRetrofit("https://api.service.example/auntapi/", context)
                .create(ReceiveRedPacket.class);
        ReceiveRedPacketParams params=new ReceiveRedPacketParams();
        params.setPacketid(packetid+"");
        params.setUserid(MyApplication.getInstance().getId()+"");
        params.setUserType(MyApplication.getInstance().getUser_type()+"");
        params.initAccesskey();
        retrofit2.Call<BaseResult> call = service.receiveRedPacket(CommonUtils.getPostMap(params));
        call.enqueue(new Callback<BaseResult>() {
            @Override
            public void onResponse(retrofit2.Call<BaseResult> call, Response<BaseResult> response) {
                ResultHandler.Handle(context, response.body(), new ResultHandler.SimpleOnHandleListener<BaseResult>() {
                    @Override
                    public void onSuccess(BaseResult result) {
                        ToastUtil.show(context,"红包领取成功");
                    }
                });
                // dismiss is called once Handle returns, whatever the result body, so a
                // server-side error also closes the dialog, just without the success toast.
                dismiss();
            }

            @Override
            public void onFailure(retrofit2.Call<BaseResult> call, Throwable t) {
              // A transport failure shows a message and closes the dialog.
              ToastUtil.show(context,"网络异常，红包领取失败，请稍后重试");
              dismiss();
            }
        });
    }

    /**
     * For the 5000 ms total and 1000 ms interval used in initView, onTick is called about once a
     * second; a millisUntilFinished of 3000 gives 3 whole seconds.
     */
    private class MyCountDownTimer extends CountDownTimer {
        /**
         * @param millisInFuture    表示以毫秒为单位 倒计时的总数 例如 millisInFuture=1000 表示1秒
         * @param countDownInterval 表示 间隔 多少毫秒 调用一次 onTick 方法 例如: countDownInterval =1000 ; 表示每1000毫秒调用一次onTick()
         */
        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);

        }

        @Override
        public void onTick(long millisUntilFinished) {
            long millis = millisUntilFinished / 1000;
        }

        @Override
        public void onFinish() {
        }

    }

    private void initView(){
        new MyCountDownTimer(5000, 1000).start();
        num_tv.setText(""+count);
        // The comparison is with the text null, not with a null reference: a type equal to the
        // text null shows the default title, and any other text is shown as it is.
        if(!HongBaotype.equals("null")){
            title_tv.setText(HongBaotype);
        }else{
            title_tv.setText("红包");
        }
    }
}
