/*
 * Shows a certification page that has no report yet and offers an underlined phone link to
 * customer service. initViews expects the annotated view fields to be set before it runs, styles
 * and wires the link, then picks the header and prompt texts from the launching intent.
 */
package com.fenrotix.auntserver.view.Service;

import android.graphics.Paint;
import android.view.View;
import android.widget.TextView;

import com.fenrotix.auntserver.R;
import com.fenrotix.auntserver.Utils.CommonUtils;
import com.fenrotix.auntserver.Utils.injects.ContentView;
import com.fenrotix.auntserver.Utils.injects.ViewById;
import com.fenrotix.auntserver.view.base.BaseInjectActivity;

/**
 * 验证
 */
@ContentView(R.layout.per_auth_activity)
public class AuthActivity extends BaseInjectActivity {
    @ViewById(R.id.tv_call_phone)
    private TextView tv_call_phone;
    @ViewById(R.id.tv_cname)
    private TextView tv_cname;
    @ViewById(R.id.tv_pre)
    private TextView tv_pre;
    private int type;

    @Override
    protected void initViews() {
        super.initViews();
        // setFlags replaces every paint flag, so anti-aliasing has to be switched back on
        // afterwards.
        tv_call_phone.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        tv_call_phone.getPaint().setAntiAlias(true);
        tv_call_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The number comes from the customer_phone string resource, and the activity
                // itself is passed as the context for the call.
                CommonUtils.callPhone(getResources().getString(
                        R.string.customer_phone), AuthActivity.this);
            }
        });
        // The "type" extra: 0 (or none) shows the team-leader certification text and 1 shows the
        // personal one; any other value leaves the layout's own texts.
        type = getIntent().getIntExtra("type", 0);
        if (type == 0) {
            tv_pre.setText("团队长认证报告暂无, 请联系");
            tv_cname.setText("团队长认证");
        } else if (type == 1) {
            tv_pre.setText("个人认证报告暂无, 请联系");
            tv_cname.setText("个人认证");
        }
    }

}
