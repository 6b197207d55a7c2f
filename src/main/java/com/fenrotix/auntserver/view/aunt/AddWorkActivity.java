/*
 * Collects one work-history record (a start and end month, the work address, business type, work
 * content and salary) and saves it with type id "2". initViews fills both months with the current
 * month and creates the loading dialog. The submit button runs checkParams, and when it passes,
 * saveAuntExtraInfo sends the record with the aunt id from MyApplication and closes the screen on
 * result code "1".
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

@ContentView(R.layout.activity_add_work)
public class AddWorkActivity extends BaseInjectActivity{

    /**
     * The title_tv view acts as the submit button; initViews labels it and addListeners gives it
     * the save handler.
     */
    @ViewById(R.id.title_tv)
    private TextView tv_submit;
    @ViewById(R.id.tv_cname)
    private TextView tv_cname;
    @ViewById(R.id.tv_exper_start_time)
    private TextView tv_exper_start_time;
    @ViewById(R.id.tv_exper_end_time)
    private TextView tv_exper_end_time;
    @ViewById(R.id.et_work_address)
    private EditText et_work_address;
    @ViewById(R.id.et_work_content)
    private EditText et_work_content;
    @ViewById(R.id.et_work_type)
    private EditText et_work_type;
    @ViewById(R.id.et_work_salary)
    private EditText et_work_salary;
    private LoadingDialog dialog;

    @Override
    protected void initViews() {
        super.initViews();
        dialog = new LoadingDialog(this);
        initTime();
        tv_submit.setText("确定");
        tv_cname.setText("工作经历");
    }

    private void initTime() {
        Calendar c = Calendar.getInstance();
        // Both months use yyyy-MM, the same pattern checkParams hands to compareTime.
        String time = CommonUtils.getTimeFormat(c.getTime(), "yyyy-MM");
        tv_exper_start_time.setText(time);
        tv_exper_end_time.setText(time);
    }

    /**
     * The two type parameters differ: workType carries the record type id "2" into setTypeId,
     * while type carries the business type the user typed into setType.
     */
    private void saveAuntExtraInfo(String workType,String stime,String etime,
                                   String address,String type,String content,
                                   String wages) {
        SaveAunExtraInfoParams params = new SaveAunExtraInfoParams();
        params.setTypeId(workType);
        params.setAuntid(MyApplication.getInstance().getId());
        params.setStime(stime);
        params.setEtime(etime);
        params.setWorkaddress(address);
        params.setType(type);
        params.setContent(content);
        params.setWages(wages);
        // The dialog is dismissed in onComplete. Only code "1" closes the screen; any other code
        // keeps the form filled for another try.
        dialog.show();
        DataServiceHandler.Instance().handle(params, new DataServiceCallBack<BaseResult>() {
            @Override
            public Call<BaseResult> onCall(DataService service, Map<String, Object> map) {
                return service.saveAuntExtraInfo(map);
            }

            @Override
            protected void onDataResult(BaseResult result) {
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

    private Boolean checkParams() {
        Boolean isRight = CommonUtils.compareTime(AddWorkActivity.this, tv_exper_start_time.getText().toString().trim(), tv_exper_end_time.getText().toString().trim(), "yyyy-MM");
        // A false month comparison stops validation before any field prompt. After it the order is
        // address, business type, content, salary, and the first empty one shows its prompt and
        // stops.
        if (!isRight) return false;
        if (TextUtils.isEmpty(et_work_address.getText().toString().trim())) {
            Toast.makeText(AddWorkActivity.this, "请填写工作地点", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (TextUtils.isEmpty(et_work_type.getText().toString().trim())) {
            Toast.makeText(AddWorkActivity.this, "请填写业务类型", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (TextUtils.isEmpty(et_work_content.getText().toString().trim())) {
            Toast.makeText(AddWorkActivity.this, "请填写工作内容", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (TextUtils.isEmpty(et_work_salary.getText().toString().trim())) {
            Toast.makeText(AddWorkActivity.this, "请填写薪资待遇", Toast.LENGTH_SHORT).show();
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
                    // The months are sent untrimmed as displayed, while the typed fields are
                    // trimmed exactly as checkParams tested them.
                    String startTime = tv_exper_start_time.getText().toString();
                    String endTime = tv_exper_end_time.getText().toString();
                    String workAdd = et_work_address.getText().toString().trim();
                    String workType = et_work_type.getText().toString().trim();
                    String content = et_work_content.getText().toString().trim();
                    String wages = et_work_salary.getText().toString().trim();
                    // Arguments follow saveAuntExtraInfo's order: type id, months, address,
                    // business type, content, wages. Swapping workType and content here would send
                    // them to the wrong setters.
                    saveAuntExtraInfo("2", startTime, endTime, workAdd, workType, content, wages);
                }
            }
        });
        tv_exper_start_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each month field hands itself to CommonUtils.showCalender, and checkParams later
                // reads whatever text that field then holds.
                CommonUtils.showCalender(AddWorkActivity.this, tv_exper_start_time, 0);
            }
        });
        tv_exper_end_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtils.showCalender(AddWorkActivity.this, tv_exper_end_time, 0);
            }
        });
    }
}
