/*
 * Collects free-text feedback and posts it to the server. initViews sets the title and creates the
 * loading dialog, and addListeners wires the submit button. onClick rejects empty input, then
 * getAuntSuggested builds the form, sends it through Retrofit and passes the reply to
 * ResultHandler. A reply with code "1" shows a confirm dialog that closes the screen; other
 * outcomes show a toast.
 */
package com.fenrotix.auntserver.view;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrotix.auntserver.R;
import com.fenrotix.auntserver.Result.BaseResult;
import com.fenrotix.auntserver.Result.ResultHandler;
import com.fenrotix.auntserver.Utils.CommonUtils;
import com.fenrotix.auntserver.Utils.ToastUtil;
import com.fenrotix.auntserver.Utils.injects.ContentView;
import com.fenrotix.auntserver.Utils.injects.ViewById;
import com.fenrotix.auntserver.params.FeedbackParams;
import com.fenrotix.auntserver.view.base.BaseInjectActivity;
import com.fenrotix.auntserver.view.dialog.LoadingDialog;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

@ContentView(R.layout.activity_feedback)
public class FeedbackActivity extends BaseInjectActivity implements View.OnClickListener {
    @ViewById(R.id.tv_cname)
    private TextView title;
    @ViewById(R.id.et_content)
    private EditText content;
    @ViewById(R.id.btn_submit)
    private Button submit;

    @Override
    protected void initViews() {
        super.initViews();
        title.setText("意见反馈");
        dialog = new LoadingDialog(this);
    }

    @Override
    protected void addListeners() {
        super.addListeners();
        submit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Log.i("垃圾代码内容",content.getText().toString());
        // A null Editable and an empty string both count as empty and bring up a prompt asking for
        // suggestions; text made only of spaces is still sent.
        if (content.getText() == null || "".equals(content.getText().toString())) {
            Toast.makeText(FeedbackActivity.this, "请提出您宝贵的建议", Toast.LENGTH_SHORT).show();
            return;
        }
            getAuntSuggested();
    }

    LoadingDialog dialog;

    /**
     * Only a code that is exactly the string "1" counts as accepted, and tapping OK in its dialog
     * finishes the activity; any other code shows a failure toast.
     */
    private void returnCall(BaseResult data) {
        if ("1".equals(data.getCode())) {
            new AlertDialog.Builder(FeedbackActivity.this).setTitle("提示").setMessage("提交成功").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    FeedbackActivity.this.finish();
                }
            }).show();
        } else
            ToastUtil.show(FeedbackActivity.this, "提交失败");
        return;
    }

    /**
     * Retrofit service with one form-encoded POST to user/feedBack, relative to the base URL; each
     * map entry is sent as a form field.
     */
    private interface AuntSuggested {
        @FormUrlEncoded
        @POST("user/feedBack")
        Call<BaseResult> getAuntSuggested(@FieldMap Map<String, Object> fields);
    }

    private void getAuntSuggested() {
        Retrofit retrofit = CommonUtils.buildRetrofit("https://www.service-host.example/auntapi/", mBaseActivity);
        AuntSuggested suggested = retrofit.create(AuntSuggested.class);
        FeedbackParams params = new FeedbackParams();
        // User id and user type come from the shared application object and become strings by
        // concatenation, so a type of 2 is sent as "2".
        params.setUserid(myApplication.getId() + "");
        params.setUser_type(myApplication.getUser_type() + "");
        params.setContent(content.getText().toString());
        // Called after the three fields are filled and before the params are turned into the post
        // map.
        params.initAccesskey();
        Call<BaseResult> call = suggested.getAuntSuggested(CommonUtils.getPostMap(params));
        // enqueue sends the request off the main thread, and on Android Retrofit delivers the
        // callbacks on the main thread, so toasts and dialogs can be shown directly.
        call.enqueue(new Callback<BaseResult>() {
            @Override
            public void onResponse(Call<BaseResult> call, Response<BaseResult> response) {
                // ResultHandler decides which listener method runs; the body is null when the HTTP
                // status is not successful.
                ResultHandler.Handle(mBaseActivity, response.body(), new ResultHandler.OnHandleListener<BaseResult>() {
                    @Override
                    public void onSuccess(BaseResult data) {
                        returnCall(data);
                    }

                    @Override
                    public void onNetError() {
                        Toast.makeText(FeedbackActivity.this, "网络连接失败，请稍后再试", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onError(String code, String msg) {
                        // A server-side error shows the same prompt used for empty input, not the
                        // server's msg.
                        Toast.makeText(FeedbackActivity.this, "请提出您宝贵的建议", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onFailure(Call<BaseResult> call, Throwable t) {
                // Transport failures, such as no connection or a timeout, land here.
                Toast.makeText(FeedbackActivity.this, "网络连接失败，请稍后再试", Toast.LENGTH_SHORT).show();
            }
        });

    }
}
