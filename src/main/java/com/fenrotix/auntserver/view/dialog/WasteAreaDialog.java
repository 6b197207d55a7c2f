/*
 * Asks for the actually cleaned area of an order and uploads it. The confirm button first checks
 * that the first field is not empty. It then posts the user id, the order id and the typed area as
 * maintain_mark to order/uploadMaintainMark. A successful result closes the dialog, shows a toast
 * and passes the second field's text to the IsUp callback.
 */
package com.fenrotix.auntserver.view.dialog;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fenrotix.auntserver.MyApplication;
import com.fenrotix.auntserver.R;
import com.fenrotix.auntserver.Result.BaseResult;
import com.fenrotix.auntserver.Result.ResultHandler;
import com.fenrotix.auntserver.Utils.CommonUtils;
import com.fenrotix.auntserver.Utils.ToastUtil;
import com.fenrotix.auntserver.params.MarkParams;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public class WasteAreaDialog extends BaseDialog {


    private TextView title;
    private TextView sure;
    private TextView cancel;
    private Context context;
    /**
     * Holds the area that is uploaded.
     */
    public EditText et_content;
    /**
     * isUp receives this field's text, not the area, after a successful upload.
     */
    public EditText et_content2;
    private String orderid;
    /**
     * Set only by the three-argument constructor. onSuccess calls it without a null check.
     */
    private IsUp isup;

    public interface IsUp {
        void isUp(String content);
    }

    /**
     * The id given here is sent as the order id.
     */
    public WasteAreaDialog(Context context, String id, IsUp isup) {
        super(context, R.style.dim_dialog);
        this.context = context;
        this.orderid = id;
        this.isup = isup;
    }


    /**
     * Leaves orderid and isup unset. A dialog that may reach a successful upload has to be built
     * with the three-argument constructor.
     */
    public WasteAreaDialog(Context context, int themeResId) {
        super(context, R.style.dim_dialog);
        this.context = context;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.servicecontent_dialog;
    }

    @Override
    protected void findViews() {
        title = (TextView) findViewById(R.id.title);
        sure = (TextView) findViewById(R.id.sure);
        cancel = (TextView) findViewById(R.id.cancel);
        et_content = (EditText) findViewById(R.id.et_content);
        et_content2 = (EditText) findViewById(R.id.et_content2);
        title.setText("请输入实际保洁面积");
        et_content.setHint("请输入实际保洁面积(单位/m²)");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an exact empty string is refused. A single space is not "", so it gets
                // uploaded.
                if (et_content.getText().toString().equals("")) {
                    ToastUtil.show(context, "请输入内容");
                } else {
                    upServiceContent();

                }
            }
        });
    }

    private void upServiceContent() {
        // A new Retrofit service is built on each confirm. The relative path in UPServiceContent
        // resolves against this base URL.
        UPServiceContent upServiceContent = CommonUtils.buildRetrofit("https://www.backend.example/auntapi/", context).create
                (UPServiceContent.class);
        MarkParams markParams = new MarkParams();
        // Appending "" turns getId's value into a String for setUserid.
        markParams.setUserid(MyApplication.getInstance().getId() + "");
        markParams.setOrderid(orderid);
        markParams.setMaintain_mark(et_content.getText().toString());
        // Runs after all fields are filled and before getPostMap turns the object into form
        // fields.
        markParams.initAccesskey();
        // enqueue sends the call asynchronously. Retrofit on Android delivers the callbacks on the
        // main thread, so the views and toasts below can be touched directly.
        upServiceContent.getMessage(CommonUtils.getPostMap(markParams)).enqueue(new
                                                                                        Callback<BaseResult>() {
                                                                                            @Override
                                                                                            public void
                                                                                            onResponse
                                                                                                    (
                                                                                                            Call<BaseResult> call, Response<BaseResult> response) {
                                                                                                // response.body() is null when the HTTP status is
                                                                                                // not a success. It is handed to ResultHandler
                                                                                                // unchanged, and the listener below covers
                                                                                                // ResultHandler's three outcomes.
                                                                                                ResultHandler
                                                                                                        .Handle(context,
                                                                                                                response.body(), new ResultHandler.OnHandleListener
                                                                                                                        <BaseResult>() {
                                                                                                                    @Override
                                                                                                                    public void onSuccess(BaseResult result) {
                                                                                                                        // Only success closes the dialog. onError and
                                                                                                                        // onNetError do nothing and onFailure only shows a
                                                                                                                        // toast, so the dialog stays open for another try.
                                                                                                                        dismiss();
                                                                                                                        ToastUtil.show(context, "上传成功");
                                                                                                                        // Reads et_content2 after dismiss. The view keeps
                                                                                                                        // its text, so the callback still gets what was
                                                                                                                        // typed.
                                                                                                                        isup.isUp(et_content2.getText().toString());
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
                                                                                                // Covers transport failures where no HTTP response
                                                                                                // arrived.
                                                                                                ToastUtil.show(context, "上传失败");
                                                                                            }
                                                                                        });
    }

    /**
     * 上传实际保洁面积
     */
    private interface UPServiceContent {
        @FormUrlEncoded
        @POST("order/uploadMaintainMark")
        Call<BaseResult> getMessage(@FieldMap Map<String, Object> param);
    }

    /**
     * No window attributes are changed here.
     */
    @Override
    protected void setWindowParam() {

    }

}
