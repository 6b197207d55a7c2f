/*
 * Screen for changing the account's phone number: the annotated layout supplies a new-number
 * field, a code field, a get-code link and a next button, each bound to a field through ViewById.
 */
package com.fenrotix.auntserver.view.Service;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrotix.auntserver.R;
import com.fenrotix.auntserver.Utils.injects.ContentView;
import com.fenrotix.auntserver.Utils.injects.ViewById;
import com.fenrotix.auntserver.view.base.BaseInjectActivity;

/**
 * 修改手机号
 */
@ContentView(R.layout.activity_update_phone)
public class UpdatePhoneActivity extends BaseInjectActivity {


    /**
     * initViews reads this field, so injection must have filled it before initViews runs.
     */
    @ViewById(R.id.tv_cname)
    private TextView tv_cname;

    @ViewById(R.id.et_new_phone)
    private EditText et_new_phone;
    @ViewById(R.id.tv_get_vcode)
    private TextView tv_get_vcode;
    @ViewById(R.id.et_vcode)
    private EditText et_vcode;

    @ViewById(R.id.btn_next)
    private Button btn_next;

    @Override
    protected void initViews() {
        super.initViews();
        tv_cname.setText("更换手机号码");
    }

    /**
     * Checks the phone field before the code field and stops at the first empty one with a toast;
     * input is trimmed, so whitespace alone counts as empty.
     */
    private boolean checkParams() {
        if (TextUtils.isEmpty(et_new_phone.getText().toString().trim())) {
            Toast.makeText(this, "请先获取手机号码", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (TextUtils.isEmpty(et_vcode.getText().toString().trim())) {
            Toast.makeText(this, "请先获取验证码", Toast.LENGTH_SHORT).show();
            return false;
        }

        return true;
    }

    @Override
    protected void addListeners() {
        super.addListeners();
        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }
}
