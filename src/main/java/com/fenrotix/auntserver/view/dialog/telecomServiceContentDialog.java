/*
 * Builds a dialog for adding remark lines to a service order. The dialog starts with one input row
 * and grows or shrinks as the user adds or removes rows. On confirm, every row's text is joined
 * with commas and posted as the order's maintain_mark, together with the user id and order id. A
 * successful upload shows a toast and reports back through the caller's IsUp callback. A network
 * failure only shows a toast.
 */
package com.fenrotix.auntserver.view.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

/**
 * 电信服务单添加备注
 * */
public class telecomServiceContentDialog  extends BaseDialog {

    private Context context;
    /**
     * Container for the input rows; each child is an inflated layout_item_view.
     */
    private LinearLayout mLinearLayout;

    /**
     * Receives the result after a successful upload.
     */
    private IsUp isup;

    private TextView title;
    private TextView sure;
    private TextView cancel;
    public EditText et_content2,et_content;
    /**
     * Sent as the order id of the remark upload.
     */
    private String orderid;

    public interface IsUp{
        void isUp(String content);
    }

    /**
     * Chains to the two-argument constructor first, so context is set before orderid and isup are
     * stored.
     */
    public telecomServiceContentDialog(Context context,String orderid,IsUp isup) {
        this(context, R.style.dim_dialog);
        this.orderid=orderid;
        this.isup=isup;
    }

    /**
     * Always uses the dim_dialog theme; the themeResId argument is not passed on.
     */
    public telecomServiceContentDialog(Context context, int themeResId) {
        super(context, R.style.dim_dialog);
        this.context=context;
    }

    @Override
    protected void findViews() {

        mLinearLayout = (LinearLayout) findViewById(R.id.linear_layout);
        title = ((TextView) findViewById(R.id.title));
        sure = (TextView) findViewById(R.id.sure);
        cancel = (TextView) findViewById(R.id.cancel);
        et_content2 = (EditText) findViewById(R.id.et_content2);

        // The first row is added before the listeners, so the container is never empty when the
        // dialog first shows.
        addInitView();
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Blocks the upload and shows a prompt when the joined text of all rows is empty.
                if(getALLContent().equals("")){
                    ToastUtil.show(context,"请输入内容");
                }else{
                    upServiceContent();
                }

            }
        });

    }


    /**
     * Appends a row whose add button appends another row and whose remove button removes that
     * exact row, wherever it sits in the list.
     */
    void addNewView() {

        final View item = LayoutInflater.from(getContext()).inflate(R.layout.layout_item_view, null);
        ImageView imageView = (ImageView) item.findViewById(R.id.btn_add);
        ImageView removeView = (ImageView) item.findViewById(R.id.btn_remove);
        mLinearLayout.addView(item);

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addNewView();
            }
        });
        removeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLinearLayout.removeView(item);
            }
        });
    }

    void addInitView() {
        View item = LayoutInflater.from(getContext()).inflate(R.layout.layout_item_view, null);
        ImageView imageView = (ImageView) item.findViewById(R.id.btn_add);
        ImageView removeView = (ImageView) item.findViewById(R.id.btn_remove);
        // The first row hides its remove button. Its remove listener calls removeEdit, which drops
        // the last row rather than this one.
        removeView.setVisibility(View.INVISIBLE);
        mLinearLayout.addView(item);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addNewView();
            }
        });
        removeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeEdit();
            }
        });
    }


    /**
     * Joins the text of every row with commas in display order; rows "a" and "b" give "a,b". Each
     * row is cast to LinearLayout and its first child to EditText, so the row layout must keep the
     * EditText at index 0.
     */
    String getALLContent() {
        StringBuilder builder = new StringBuilder();
        EditText editText;
        for (int i = 0; i < mLinearLayout.getChildCount(); i++) {
            LinearLayout childAt = (LinearLayout) mLinearLayout.getChildAt(i);
            editText = (EditText) childAt.getChildAt(0);
            if(i==0){
                builder.append(editText.getText());
            }else{
                builder.append(",");
                builder.append(editText.getText());
            }
        }
        return builder.toString();
    }

    /**
     * Removes whichever row is currently last in the container.
     */
    void removeEdit() {
        int childCount = mLinearLayout.getChildCount();
        mLinearLayout.removeViewAt(childCount - 1);
    }

    private void initView() {


    }

    /**
     * Supplies the content layout to BaseDialog.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.telecom_servicecontent;
    }

    @Override
    protected void setWindowParam() {
    }


    /**
     * Builds MarkParams from the current user id, the order id and the joined row text, calls
     * initAccesskey after those fields are set, and posts them as a form through UPServiceContent.
     */
    private void upServiceContent() {
        UPServiceContent service = CommonUtils.buildRetrofit("https://api.example/auntapi/", context).create(UPServiceContent.class);
        MarkParams markParams = new MarkParams();
        markParams.setUserid(MyApplication.getInstance().getId() + "");
        markParams.setOrderid(orderid);
        markParams.setMaintain_mark(getALLContent());
        markParams.initAccesskey();
        Call<BaseResult> call = service.getMessage(CommonUtils.getPostMap(markParams));
        call.enqueue(new Callback<BaseResult>() {
            @Override
            public void onResponse(Call<BaseResult> call, Response<BaseResult> response) {
                ResultHandler.Handle(context, response.body(), new ResultHandler.OnHandleListener<BaseResult>() {
                    @Override
                    public void onSuccess(BaseResult result) {
                        ToastUtil.show(context,"上传成功");
                        // Hands the caller the text of et_content2, not the comma-joined string
                        // that was uploaded.
                        isup.isUp(et_content2.getText().toString());
                    }

                    // Server errors and network errors reported through ResultHandler show nothing
                    // to the user.
                    @Override
                    public void onError(String errorCode, String errorMessage) {

                    }

                    @Override
                    public void onNetError() {

                    }
                });
            }

            @Override
            public void onFailure(Call<BaseResult> call, Throwable t) {
                // Runs when the request itself fails, for example with no connection.
                ToastUtil.show(context,"上传失败");
            }
        });
    }

    /**
     * Retrofit endpoint for the upload; the parameter map is sent as form-encoded fields.
     */
    private interface UPServiceContent {
        @POST("order/uploadMaintainMark")
        @FormUrlEncoded
        Call<BaseResult> getMessage(@FieldMap Map<String, Object> map);
    }
}
