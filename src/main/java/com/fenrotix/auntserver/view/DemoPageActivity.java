/*
 * A navigation screen whose buttons each open another activity: click maps the tapped view's id to
 * a target class and starts that activity.
 */
package com.fenrotix.auntserver.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.fenrotix.auntserver.R;
import com.fenrotix.auntserver.Utils.injects.ContentView;
import com.fenrotix.auntserver.Utils.injects.InjectUtil;
import com.fenrotix.auntserver.view.base.BaseActivity;
import com.fenrotix.auntserver.view.base.MainActivity;
import com.fenrotix.auntserver.view.login.CompanyLoginActivity;
import com.fenrotix.auntserver.view.message.MessageList;
import com.fenrotix.auntserver.view.money.mymoney;
import com.fenrotix.auntserver.view.order.RejectOrder;
import com.fenrotix.auntserver.view.register_login.ChooseIdentityActivity;

/**
 * 工具类，作为一些<br>
 * Activity的导航页面或者功能的入口
 */
@ContentView(R.layout.activity_demo_page)
public class DemoPageActivity extends BaseActivity {

    @Override
    protected void findViews(Bundle savedInstanceState) {
        super.findViews(savedInstanceState);
        // The class carries @ContentView, and findViews hands the activity to InjectUtil.inject
        // after the base class's own setup.
        InjectUtil.inject(this);
    }

    /**
     * This override and the two after it only defer to the base class and add no behaviour.
     */
    @Override
    protected void initViews() {
        super.initViews();
    }

    @Override
    protected void addListeners() {
        super.addListeners();
    }

    @Override
    protected void requestOnCreate() {
        super.requestOnCreate();
    }

    /**
     * Maps six button ids to screens; for example, R.id.btn_money opens mymoney.
     */
    public void click(View view) {
        Class<?> clazz = null;
        switch (view.getId()) {
            case R.id.home:
                clazz = MainActivity.class;
                break;
            case R.id.reject:
                clazz = RejectOrder.class;
                break;
            case R.id.btn_message:
                clazz = MessageList.class;
                break;
            case R.id.btn_money:
                clazz = mymoney.class;
                break;
            case R.id.btn_company_login:
                clazz = CompanyLoginActivity.class;
                break;
            case R.id.btn_personal_login:
                clazz = ChooseIdentityActivity.class;
                break;
        }
        // An id outside the switch arrives here with clazz still null, so the click is ignored
        // rather than starting anything.
        if (clazz == null)
            return;
        startActivity(new Intent(this, clazz));
    }

}
