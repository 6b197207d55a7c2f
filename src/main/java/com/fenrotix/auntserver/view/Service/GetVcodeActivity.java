/*
 * Screen whose layout and view fields are bound through the ContentView and ViewById annotations;
 * initViews sets the title text and addListeners wires the next button, each after calling the
 * base class version.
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

@ContentView(R.layout.activity_send_vcode)
public class GetVcodeActivity extends BaseInjectActivity {


    /**
     * Each field is looked up by its layout id via the annotation and is read later without a null
     * check, so binding must happen before initViews or checkParams runs.
     */
    @ViewById(R.id.tv_cname)
    private TextView tv_cname;
    @ViewById(R.id.tv_phone)
    private TextView tv_phone;
    @ViewById(R.id.tv_get_vcode)
    private TextView tv_get_vcode;
    @ViewById(R.id.et_vcode)
    private EditText et_vcode;
    @ViewById(R.id.btn_next)
    private Button btn_next;

    @Override
    protected void initViews() {
        super.initViews();
        tv_cname.setText("更新手机号");
    }

    /**
     * Stops at the first empty field, phone before verification code, showing a short toast and
     * returning false; text is trimmed first, so whitespace-only input counts as empty.
     */
    private Boolean checkParams() {
        String phone = tv_phone.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            Toast.makeText(this, "请先获取手机号码", Toast.LENGTH_SHORT).show();
            return false;
        }
        String vcode = et_vcode.getText().toString().trim();
        if (TextUtils.isEmpty(vcode)) {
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
