/*
 * Lets the user edit one profile field as free text and save it on the server. The launching
 * intent supplies a title, the current value and an integer type. The type sets how the input box
 * behaves and is also sent as the field key. Tapping the title-bar button posts the user id, key
 * and text through DataServiceHandler. On result code "1" the trimmed text and the two ratio
 * values from the response go back to the caller with RESULT_OK; on any other code a toast is
 * shown and the screen closes without setting a result.
 */
package com.fenrotix.auntserver.view.aunt;

import android.content.Intent;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.fenrotix.auntserver.MyApplication;
import com.fenrotix.auntserver.R;
import com.fenrotix.auntserver.Result.ChangeInfoResult;
import com.fenrotix.auntserver.Utils.ToastUtil;
import com.fenrotix.auntserver.Utils.injects.ContentView;
import com.fenrotix.auntserver.Utils.injects.ViewById;
import com.fenrotix.auntserver.dataservices.DataService;
import com.fenrotix.auntserver.dataservices.DataServiceCallBack;
import com.fenrotix.auntserver.dataservices.DataServiceHandler;
import com.fenrotix.auntserver.params.ChangeUserInfoParams;
import com.fenrotix.auntserver.view.base.BaseInjectActivity;

import java.util.Map;

import retrofit2.Call;

/**
 * 编辑资料
 *
 */
@ContentView(R.layout.activity_info_edit_text)
public class InfoEditTextActivity extends BaseInjectActivity {
    /**
     * Intent extra keys: the caller sets TITLE, VALUE and TYPE_KEY when launching and reads VALUE
     * and the two ratio keys from the result; the other option screens reuse the ratio keys, so
     * one caller can read them all the same way.
     */
    public final static String TITLE = "_KEY";
    public final static String VALUE = "_VALUE";
    public final static String TYPE_KEY = "_TYPE";
    public final static String RATIO_REQUIRED="_RATIO_REQUIRED";
    public final static String RATIO_OPTIONAL="_RATIO_OPTAIONAL";
    @ViewById(R.id.tv_cname)
    TextView tvTitle;
    @ViewById(R.id.ed_value)
    EditText edValue;
    @ViewById(R.id.title_btn)
    Button btnConfirm;
    private String title, value;
    /**
     * Stays -1 when the type extra is absent; no branch in initEditText matches -1, so the box
     * keeps its layout defaults and "-1" is posted as the key.
     */
    private int typeKey = -1;

    @Override
    protected void getIntentData() {
        super.getIntentData();
        typeKey = getIntent().getIntExtra(TYPE_KEY,-1);
        title = getIntent().getStringExtra(TITLE);
        value = getIntent().getStringExtra(VALUE);
        // A missing value becomes an empty string so the box starts blank.
        value = value == null ? "" : value;
    }

    @Override
    protected void initViews() {
        super.initViews();
        tvTitle.setText(title);
        initEditText(edValue, value, typeKey);
        btnConfirm.setText("确定");
        btnConfirm.setVisibility(View.VISIBLE);
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is sent exactly as typed, untrimmed; only the copy returned on success
                // is trimmed.
                String relaValue = edValue.getText().toString();
                // The field key is the type number as a string, e.g. type 16 posts key "16".
                String key = "" + typeKey;
                postChangeInfo(key, relaValue);
            }
        });
    }

    /**
     * 编辑框根据类型更改
     */
    private void initEditText(EditText edValue, String value, int sourceType) {
        // Types 1, 3, 11 and 13 only force a single line; 4 and 16 also restrict input to digits;
        // 17 allows digits with a decimal point, e.g. "12.5"; every other type keeps the default
        // multi-line text input.
        if (sourceType == 1) {
            edValue.setSingleLine();
        } else if (sourceType == 3) {
            edValue.setSingleLine();
        } else if (sourceType == 4) {
            edValue.setSingleLine();
            edValue.setInputType(InputType.TYPE_CLASS_NUMBER);
        }else if (sourceType == 11) {
            edValue.setSingleLine();
        }
        else if (sourceType == 13) {
            edValue.setSingleLine();
        } else if (sourceType == 16) {
            edValue.setSingleLine();
            edValue.setInputType(InputType.TYPE_CLASS_NUMBER);
        } else if (sourceType == 17) {
            edValue.setSingleLine();
            edValue.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        }
        edValue.setText(value);
    }

    private void postChangeInfo(String key, String value) {
        ChangeUserInfoParams param = new ChangeUserInfoParams();
        param.setUserid(MyApplication.getInstance().getId() + "");
        param.setKey(key);
        param.setValue(value);
        DataServiceHandler.Instance().handle(param,
                new DataServiceCallBack<ChangeInfoResult>() {

                    @Override
                    public Call<ChangeInfoResult> onCall(
                            DataService dataService,
                            Map<String, Object> querys) {
                        return dataService.getChangeUserInfo(querys);
                    }

                    @Override
                    protected void onDataResult(ChangeInfoResult result) {
                        // Only the exact code "1" counts as success; any other code, including
                        // null, takes the failure branch.
                        if ("1".equals(result.getCode())) {
                            // The returned value is read again from the box rather than taken from
                            // the posted argument.
                            String value = edValue.getText().toString().trim();
                            Intent data = new Intent();
                            data.putExtra(VALUE, value);
                            data.putExtra(RATIO_REQUIRED,result.getRatio1());
                            data.putExtra(RATIO_OPTIONAL,result.getRatio2());
                            setResult(RESULT_OK, data);
                            finish();
                        } else {
                            ToastUtil.show(getBaseContext(), title + "更新失败");
                            finish();
                        }
                    }

                });
    }
}
