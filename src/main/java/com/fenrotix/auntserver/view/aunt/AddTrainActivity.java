/*
 * Collects one training record (a start and end month, the training organ and the training
 * content) and saves it with type id "1". initViews fills both months with the current month, and
 * addListeners wires the two month pickers and the submit button. A submit that passes checkParams
 * goes to saveAuntExtraInfo, which shows the loading dialog, sends the request and closes the
 * screen when the result code is "1".
 */
package com.fenrotix.auntserver.view.aunt;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrotix.auntserver.MyApplication;
import com.fenrotix.auntserver.R;
import com.fenrotix.auntserver.Result.BaseResult;
import com.fenrotix.auntserver.Utils.CommonUtils;
import com.fenrotix.auntserver.Utils.injects.ContentView;
import com.fenrotix.auntserver.Utils.injects.ViewById;
import com.fenrotix.auntserver.dataservices.DataService;
import com.fenrotix.auntserver.dataservices.DataServiceCallBack;
import com.fenrotix.auntserver.dataservices.DataServiceHandler;
import com.fenrotix.auntserver.params.SaveAunExtraInfoParams;
import com.fenrotix.auntserver.view.base.BaseInjectActivity;
import com.fenrotix.auntserver.view.dialog.LoadingDialog;

import java.util.Calendar;
import java.util.Map;

import retrofit2.Call;

@ContentView(R.layout.activity_add_train)
public class AddTrainActivity extends BaseInjectActivity{

    /**
     * The title_tv view acts as the submit button; its label is set in initViews.
     */
    @ViewById(R.id.title_tv)
    private TextView tv_submit;
    @ViewById(R.id.tv_exper_start_time)
    private TextView tv_exper_start_time;
    @ViewById(R.id.tv_exper_end_time)
    private TextView tv_exper_end_time;
    @ViewById(R.id.tv_cname)
    private TextView tv_cname;
    @ViewById(R.id.et_train_group)
    private EditText et_train_group;
    @ViewById(R.id.et_train_content)
    private EditText et_train_content;
    private LoadingDialog dialog;

    @Override
    protected void initViews() {
        super.initViews();
        // Both months start as the current month in yyyy-MM, the pattern checkParams parses back.
        initTime();
        dialog = new LoadingDialog(this);
        tv_cname.setText("培训经历");
        tv_submit.setText("确定");
    }

    private void initTime() {
        Calendar c = Calendar.getInstance();
        String time = CommonUtils.getTimeFormat(c.getTime(), "yyyy-MM");
        tv_exper_start_time.setText(time);
        tv_exper_end_time.setText(time);
    }

    private Boolean checkParams() {
        // The month range is checked before the text fields, and a false result ends validation at
        // once. After it, organ and then content are checked, with one prompt per tap.
        Boolean isRight = CommonUtils.compareTime(AddTrainActivity.this, tv_exper_start_time.getText().toString().trim(), tv_exper_end_time.getText().toString().trim(), "yyyy-MM");
        if (!isRight) return false;
        if (TextUtils.isEmpty(et_train_group.getText().toString().trim())) {
            Toast.makeText(this, "请填写培训机构", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (TextUtils.isEmpty(et_train_content.getText().toString().trim())){
            Toast.makeText(this, "请填写培训内容", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    @Override
    protected void addListeners() {
        super.addListeners();
        tv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击确定按钮，判断信息是否合法，向服务器发送信息
                if (checkParams()) {
                    // Here the month texts are trimmed as well as the typed fields, unlike the
                    // skill and work screens, which send them as displayed.
                    String startTime = tv_exper_start_time.getText().toString().trim();
                    String endTime = tv_exper_end_time.getText().toString().trim();
                    String trainGroup = et_train_group.getText().toString().trim();
                    String content = et_train_content.getText().toString().trim();
                    saveAuntExtraInfo("1", startTime, endTime, trainGroup, content);
                }
            }
        });
        tv_exper_start_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtils.showCalender(AddTrainActivity.this, tv_exper_start_time, 0);
            }
        });
        tv_exper_end_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtils.showCalender(AddTrainActivity.this, tv_exper_end_time, 0);
            }
        });
    }

    /**
     * Beyond the months, aunt id and type id, only organ and content are set; the certificate and
     * work fields of the params are not set here.
     */
    private void saveAuntExtraInfo(String type,String stime,String etime,String organ,String content) {
        SaveAunExtraInfoParams params = new SaveAunExtraInfoParams();
        params.setTypeId(type);
        params.setAuntid(MyApplication.getInstance().getId());
        params.setStime(stime);
        params.setEtime(etime);
        params.setOrgan(organ);
        params.setContent(content);
        dialog.show();
        DataServiceHandler.Instance().handle(params, new DataServiceCallBack<BaseResult>() {
            @Override
            public Call<BaseResult> onCall(DataService service, Map<String, Object> map) {
                return service.saveAuntExtraInfo(map);
            }

            @Override
            protected void onDataResult(BaseResult result) {
                // Only code "1" finishes the activity. Any other code leaves the entries in place
                // for another try, and the dialog is dismissed in onComplete.
                if ("1".equals(result.getCode())) {
                    finish();
                }
            }

            @Override
            protected void onComplete() {
                dialog.dismiss();
            }
        });
    }
}
