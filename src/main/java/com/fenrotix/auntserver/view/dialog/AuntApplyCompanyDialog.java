/*
 * Asks whether to accept or reject an application identified by dataid, then reports the choice to
 * the server. Buttons are wired in onCreate: confirm dismisses and calls passAunt with the company
 * id from MyApplication, and cancel dismisses and calls refuseAunt. Both requests build
 * ApplyCompanyParams, show a fresh LoadingDialog and send through DataServiceHandler with a
 * callback that picks the service endpoint. Each callback closes the loading dialog in onComplete
 * and shows a toast only when the result code is "1".
 */
package com.fenrotix.auntserver.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrotix.auntserver.MyApplication;
import com.fenrotix.auntserver.R;
import com.fenrotix.auntserver.Result.BaseResult;
import com.fenrotix.auntserver.dataservices.DataService;
import com.fenrotix.auntserver.dataservices.DataServiceCallBack;
import com.fenrotix.auntserver.dataservices.DataServiceHandler;
import com.fenrotix.auntserver.params.ApplyCompanyParams;

import java.util.Map;

import retrofit2.Call;

public class AuntApplyCompanyDialog extends Dialog {

    private final Context context;
    private LoadingDialog dialog;
    private TextView cancel;
    private TextView ok;
    private TextView title_tv;
    private TextView detail_tv;
    private final String dataid;

    public AuntApplyCompanyDialog(Context context, String dataid) {
        super(context, R.style.dim_dialog);
        this.context = context;
        this.dataid = dataid;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_payresult);
        ok = (TextView) findViewById(R.id.ok_tv);
        cancel = (TextView) findViewById(R.id.cancel_tv);
        title_tv = (TextView) findViewById(R.id.title_tv);
        detail_tv = (TextView) findViewById(R.id.detail_tv);
        // The window is stretched to full width with its decor padding removed, so the layout
        // spans edge to edge while the height follows the content.
        WindowManager.LayoutParams lp = this.getWindow().getAttributes();
        Window window = getWindow();
        View view = window.getDecorView();
        view.setPadding(0, 0, 0, 0);
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        // This is the default detail text. setContentString calls made before onCreate hit its
        // null guard and are dropped, so custom text must be set after the dialog is shown.
        detail_tv.setText("点击确认查看");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing first leaves the loading dialog on screen alone while the request
                // runs.
                dismiss();
                refuseAunt(dataid);

            }
        });
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                passAunt(dataid, MyApplication.getInstance().getId());
            }
        });
        // Tapping outside closes the dialog without sending either request.
        setCanceledOnTouchOutside(true);
    }

    /**
     * 设置标题内容
     *
     * @param text
     */
    public void setTitle(String text) {
        if (title_tv != null) {
            title_tv.setText(text);
        }
    }

    /**
     * 设置确认按钮
     *
     * @param string
     */
    public void setOkText(String string) {
        if (ok != null) {
            ok.setText(string);
        }
    }

    /**
     * 设置取消按钮
     *
     * @param string
     */
    public void setCancleText(String string) {
        if (cancel != null) {
            cancel.setText(string);
        }
    }

    /**
     * 设置Detail
     *
     * @param content
     */
    public void setContentString(String content) {
        if (content != null && detail_tv != null) {
            detail_tv.setText(content);
        }
    }

    /**
     * Replaces the confirm handler set in onCreate, so passAunt no longer runs on confirm. Unlike
     * the other setters this has no null guard, so ok must already be assigned by onCreate.
     */
    public void setListener(View.OnClickListener onClickListener) {
        ok.setOnClickListener(onClickListener);
    }

    /**
     * 通过申请加入公司
     *
     * @param dataid
     */
    private void passAunt(String dataid, String companyid) {
        // A new loading dialog is made for each request; the field holds the latest one, which
        // onComplete closes.
        dialog = new LoadingDialog(context);
        ApplyCompanyParams params = new ApplyCompanyParams();
        params.setDataid(dataid);
        params.setCompanyid(companyid);
        dialog.show();
        DataServiceHandler.Instance().handle(params, new DataServiceCallBack<BaseResult>() {
            @Override
            public Call<BaseResult> onCall(DataService service, Map<String, Object> params) {
                return service.auntPass(params);
            }

            @Override
            protected void onComplete() {
                dialog.dismiss();
            }

            @Override
            protected void onDataResult(BaseResult data) {
                // Any code other than "1" gives the user no feedback.
                if ("1".equals(data.getCode())) {
                    Toast.makeText(context, "加入公司成功", Toast.LENGTH_SHORT).show();
                }
            }
        });


    }

    /**
     * 拒绝加入公司的申请
     *
     * @param dataid
     */
    private void refuseAunt(String dataid) {
        dialog = new LoadingDialog(context);
        ApplyCompanyParams params = new ApplyCompanyParams();
        params.setDataid(dataid);
        // The company id is read here rather than passed in, from the same source passAunt
        // receives it from.
        params.setCompanyid(MyApplication.getInstance().getId());
        dialog.show();
        DataServiceHandler.Instance().handle(params, new DataServiceCallBack<BaseResult>() {
            @Override
            public Call<BaseResult> onCall(DataService service, Map<String, Object> params) {
                return service.auntNoPass(params);
            }

            @Override
            protected void onComplete() {
                dialog.dismiss();
            }

            @Override
            protected void onDataResult(BaseResult data) {
                // Rejection mirrors approval except for the auntNoPass endpoint and the toast
                // text.
                if ("1".equals(data.getCode())) {
                    Toast.makeText(context, "拒绝阿姨的申请", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
