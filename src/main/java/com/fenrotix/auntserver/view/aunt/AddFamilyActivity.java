/*
 * Collects an emergency contact's name, phone and relation, and saves them for the current aunt id
 * as an extra-info record with type id "5". Tapping the title-bar text runs checkParams, then
 * saveAuntExtraInfo. saveAuntExtraInfo shows the LoadingDialog, sends the request through
 * DataServiceHandler and closes the screen only when the result code is "1". The dialog is created
 * in initViews, so a click can only be handled safely once initViews has run.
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
import com.fenrotix.auntserver.Utils.injects.ContentView;
import com.fenrotix.auntserver.Utils.injects.ViewById;
import com.fenrotix.auntserver.dataservices.DataService;
import com.fenrotix.auntserver.dataservices.DataServiceCallBack;
import com.fenrotix.auntserver.dataservices.DataServiceHandler;
import com.fenrotix.auntserver.params.SaveAunExtraInfoParams;
import com.fenrotix.auntserver.view.base.BaseInjectActivity;
import com.fenrotix.auntserver.view.dialog.LoadingDialog;

import java.util.Map;

import retrofit2.Call;

@ContentView(R.layout.activity_add_family_info)
public class AddFamilyActivity extends BaseInjectActivity{
    @ViewById(R.id.tv_cname)
    private TextView tv_cname;
    /**
     * The title-bar text view doubles as the submit button.
     */
    @ViewById(R.id.title_tv)
    private TextView tv_submit;
    @ViewById(R.id.et_relation_name)
    private EditText et_relation_name;
    @ViewById(R.id.et_relation_phone)
    private EditText et_relation_phone;
    @ViewById(R.id.et_relation_type)
    private EditText et_relation_type;
    private LoadingDialog dialog;

    @Override
    protected void initViews() {
        super.initViews();
        // Created once here and reused by every save request.
        dialog=new LoadingDialog(this);
        tv_submit.setText("确定");
        tv_cname.setText("家庭信息");
    }

    @Override
    protected void addListeners() {
        super.addListeners();
        tv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkParams()){
                    String name=et_relation_name.getText().toString().trim();
                    String phone=et_relation_phone.getText().toString().trim();
                    String type=et_relation_type.getText().toString().trim();
                    // Arguments map in order to setTypeId, setName, setNum and setContent, so the
                    // relation text travels as the record's content.
                    saveAuntExtraInfo("5",name,phone,type);
                }
            }
        });
    }

    /**
     * Checks name, phone, phone length and relation in that order. The first failure shows its
     * toast and returns false, so only one message appears per tap.
     */
    private boolean checkParams() {
        if (TextUtils.isEmpty(et_relation_name.getText().toString().trim())){
            Toast.makeText(AddFamilyActivity.this,"请填写紧急联系人姓名",Toast.LENGTH_SHORT).show();
            return false;
        }
        if (TextUtils.isEmpty(et_relation_phone.getText().toString().trim())){
            Toast.makeText(AddFamilyActivity.this,"请填写紧急联系人联系方式",Toast.LENGTH_SHORT).show();
            return false;
        }
        // The check above already guarantees a non-empty phone, so only the length matters here.
        // It must be exactly 11 characters after trimming, so a 10-character entry is rejected.
        if (!TextUtils.isEmpty(et_relation_phone.getText().toString().trim())){
            if (et_relation_phone.getText().toString().trim().length()!=11){
                Toast.makeText(AddFamilyActivity.this,"请填写正确联系方式",Toast.LENGTH_SHORT).show();
                return false;
            }
        }
        if (TextUtils.isEmpty(et_relation_type.getText().toString().trim())){
            Toast.makeText(AddFamilyActivity.this,"请填写双方关系",Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * Builds the request from the logged-in aunt id taken from MyApplication plus the given
     * fields. The dialog is shown before the asynchronous call starts.
     */
    private void saveAuntExtraInfo(String type, String name, String num, String relation){
        SaveAunExtraInfoParams saveAunExtraInfoParams=new SaveAunExtraInfoParams();
        saveAunExtraInfoParams.setTypeId(type);
        String id= MyApplication.getInstance().getId();
        saveAunExtraInfoParams.setAuntid(id);
        saveAunExtraInfoParams.setName(name);
        saveAunExtraInfoParams.setNum(num);
        saveAunExtraInfoParams.setContent(relation);
        dialog.show();
        DataServiceHandler.Instance().handle(saveAunExtraInfoParams, new DataServiceCallBack<BaseResult>() {
            @Override
            public Call<BaseResult> onCall(DataService service, Map<String, Object> params) {
                return service.saveAuntExtraInfo(params);
            }

            @Override
            protected void onDataResult(BaseResult result) {
                // Any code other than "1" leaves the screen open with the inputs intact, and no
                // message is shown here.
                if ("1".equals(result.getCode())){
                    finish();
                }
            }

            @Override
            protected void onComplete() {
                // Closing the dialog here, rather than in onDataResult, means it is not tied to
                // the result code being "1".
                dialog.dismiss();
            }
        });
    }
}
