/*
 * Shows a dialog for entering an invitation code and posts that code, with the current user's id,
 * to the user/invite endpoint through Retrofit. The constructor inflates the layout and wires the
 * confirm button straight away, so the views exist before show is called. A click with an empty
 * field only shows a toast. Otherwise bindAccount sends the request in the background, and a
 * success reported by ResultHandler notifies the registered PriorityListener with true and closes
 * the dialog. Touches on the dialog are consumed, so tapping outside does not dismiss it.
 */
package com.fenrotix.auntserver.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrotix.auntserver.MyApplication;
import com.fenrotix.auntserver.R;
import com.fenrotix.auntserver.Result.BaseResult;
import com.fenrotix.auntserver.Result.ResultHandler;
import com.fenrotix.auntserver.Utils.CommonUtils;
import com.fenrotix.auntserver.params.InviteParams;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public class Code_Dialog extends Dialog {


    private Context mContext;
    private boolean mCancelable;
    /**
     * Set through isCancle and may stay null; in that case a success only closes the dialog.
     */
    private PriorityListener listener;
    EditText ed;
    TextView ok;
    RelativeLayout dia_box;

    /**
     * The layout is set here rather than in onCreate, so ed, ok and dia_box can be looked up and
     * given listeners right after construction.
     */
    public Code_Dialog(Context context, int theme) {
        super(context, theme);
        mContext = context;
        setContentView(R.layout.code_dialog);
        ed=findViewById(R.id.editText);
        ok=findViewById(R.id.ok);
        dia_box=findViewById(R.id.box_codeDialog);
        addListeners();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    protected void addListeners() {
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an empty field is rejected; a code made only of spaces is still sent to the
                // server.
                if(ed.getText().length()==0){
                    Toast.makeText(mContext, "请输入您的邀请码", Toast.LENGTH_SHORT).show();
                }else {
                    bindAccount();
                }
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // This returns true without calling the superclass, so the platform's touch-outside
        // cancellation is skipped; the bounds test around dia_box, with its 10 px margin, leads to
        // no action and the dialog stays open.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (event.getX() < -10 || event.getY() < -10
                    || event.getX() >= dia_box.getWidth() + 10
                    || event.getY() >= dia_box.getHeight() + 10) {
                // 不可以退出
            }
        }
        return true;
    }
    public interface PriorityListener {
        public void cancle_or_ok(boolean callback);
    }
    public void isCancle(PriorityListener listener) {
        this.listener = listener;
    }
    private void bindAccount() {
        // A new Retrofit instance is built on each call; the params object is turned into a map by
        // CommonUtils.getPostMap, and each entry is sent as a form field in a POST to user/invite.
        BindAccountInfo service = CommonUtils.buildRetrofit("https://api.service.example/auntapi/", mContext)
                .create(BindAccountInfo.class);
        InviteParams params = new InviteParams();
        // Appending an empty string turns the Editable into its plain text.
        params.setIntive_code(ed.getText()+"");
        params.setUserid(MyApplication.getmUserInfo(mContext).getUserid()+"");
        params.initAccesskey();
        retrofit2.Call<BaseResult> call = service.bindAccountInfo(CommonUtils.getPostMap(params));
        // enqueue returns at once and the callbacks run when the request completes, so the dialog
        // stays open while the call is in flight.
        call.enqueue(new Callback<BaseResult>() {
            @Override
            public void onResponse(retrofit2.Call<BaseResult> call, Response<BaseResult> response) {
               ResultHandler.Handle(mContext, response.body(), new ResultHandler.OnHandleListener<BaseResult>() {
                   @Override
                   public void onNetError() {

                   }

                   @Override
                   public void onSuccess(BaseResult data) {
                       Toast.makeText(mContext, "邀请成功", Toast.LENGTH_SHORT).show();
                       // The listener is told before dismiss, so its code runs while the dialog is
                       // still showing.
                       if (listener != null)
                           listener.cancle_or_ok(true);
                       dismiss();
                   }

                   @Override
                   public void onError(String code, String message) {

                   }
               });
            }

            @Override
            public void onFailure(retrofit2.Call<BaseResult> call, Throwable t) {
                // A transport failure only shows a toast and leaves the dialog open for another
                // try.
                Toast.makeText(mContext, "网络连接失败，请稍后再试", Toast.LENGTH_SHORT).show();
            }

        });
    }

    /**
     * 绑定账户信息
     */
    private interface BindAccountInfo {
        @FormUrlEncoded
        @POST("user/invite")
        Call<BaseResult> bindAccountInfo(@FieldMap Map<String, Object> params);
    }
}
