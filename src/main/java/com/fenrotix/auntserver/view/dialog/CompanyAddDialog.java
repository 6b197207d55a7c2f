/*
 * Presents a full-width confirmation dialog for joining a company. When the user confirms, it
 * posts the current user's id, the user type and the given company id to company/comfirmAdd. Views
 * are looked up and wired in onCreate, so the setters that touch views only work once the dialog
 * has been shown. The ok button calls comfirmAdd by default, and setListener can replace that.
 * Every outcome of the request (success, server error, network error or transport failure) ends by
 * dismissing the dialog, and only a success shows a message.
 */
package com.fenrotix.auntserver.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.fenrotix.auntserver.MyApplication;
import com.fenrotix.auntserver.R;
import com.fenrotix.auntserver.Result.BaseResult;
import com.fenrotix.auntserver.Result.ResultHandler;
import com.fenrotix.auntserver.Utils.CommonUtils;
import com.fenrotix.auntserver.Utils.ToastUtil;
import com.fenrotix.auntserver.params.ComfirmAddParams;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 *公司加入对话框
 */
public class CompanyAddDialog extends Dialog {


    private final Context context;
    /**
     * Sent unchanged as the companyid form field; it is fixed at construction.
     */
    private final String companyid;
    private TextView ok, cancel, title_tv, detail_tv;

    public CompanyAddDialog(Context context,String companyid) {
        super(context, R.style.dim_dialog);
        this.context = context;
        this.companyid=companyid;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_payresult);
        ok = findViewById(R.id.ok_tv);
        cancel = findViewById(R.id.cancel_tv);
        title_tv = findViewById(R.id.title_tv);
        detail_tv = findViewById(R.id.detail_tv);
        // Clearing the decor view padding and setting a MATCH_PARENT width lets the dialog span
        // the whole screen width, while its height follows the content.
        WindowManager.LayoutParams windowparams = getWindow().getAttributes();
        Window window = getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        windowparams.width = WindowManager.LayoutParams.MATCH_PARENT;
        windowparams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(windowparams);
        // This default text overwrites anything set earlier, so custom detail text must be applied
        // after the dialog is shown.
        detail_tv.setText("点击确认查看");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                comfirmAdd();
            }
        });
    }

    public void setTitle(String title) {
        // title_tv is null until onCreate runs, so a title set before show is dropped instead of
        // failing.
        if (title_tv != null)
            title_tv.setText(title);
    }

    public void setContentString(String s) {
        // Unlike setTitle, this reads detail_tv without a check, so onCreate must already have
        // run; a null string leaves the current text as it is.
        if (s != null)
            detail_tv.setText(s);
    }

    public void setListener(View.OnClickListener listener) {
        // Replaces the click handler installed in onCreate, so comfirmAdd no longer runs unless
        // the new listener calls it; ok exists only after onCreate, so call this after show.
        ok.setOnClickListener(listener);
    }

    /**
     * 公司加入确认
     */
    private interface ComfirmAddService {
        @FormUrlEncoded
        @POST("company/comfirmAdd")
        Call<BaseResult> comfirmAdd(@FieldMap Map<String, Object> params);
    }

    public void comfirmAdd(){
        ComfirmAddService service = CommonUtils.buildRetrofit("https://api.service.example/auntapi/", context)
                .create(ComfirmAddService.class);
        ComfirmAddParams params = new ComfirmAddParams();
        params.setUserid(MyApplication.getInstance().getId() + "");
        params.setUser_type(MyApplication.getInstance().getUser_type() + "");
        params.setCompanyid(companyid);
        params.initAccesskey();
        retrofit2.Call<BaseResult> call = service.comfirmAdd(CommonUtils.getPostMap(params));
        call.enqueue(new Callback<BaseResult>() {
            @Override
            public void onResponse(retrofit2.Call<BaseResult> call, Response<BaseResult> response) {
                ResultHandler.Handle(context, response.body(), new ResultHandler.OnHandleListener<BaseResult>() {
                    @Override
                    public void onNetError() {
                        dismiss();
                    }

                    @Override
                    public void onSuccess(BaseResult data) {
                        // Shows the server's message; appending an empty string turns a null
                        // message into the text null.
                        ToastUtil.show(context,data.getMessage()+"");
                        dismiss();
                    }

                    @Override
                    public void onError(String code, String message) {
                      dismiss();
                    }
                });
            }

            @Override
            public void onFailure(retrofit2.Call<BaseResult> call, Throwable t) {
              // A transport failure closes the dialog without any message.
              dismiss();
            }
        });
    }
}
