/*
 * Shows the "my orders" screen by setting the header title and placing a single order list
 * fragment in the container.
 */
package com.fenrotix.auntserver.view.company;

import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.fenrotix.auntserver.R;
import com.fenrotix.auntserver.Utils.injects.ContentView;
import com.fenrotix.auntserver.view.base.BaseInjectActivity;
import com.fenrotix.auntserver.view.fragment.OrderFragment;

/**
 * 我的订单
 */

@ContentView(R.layout.activity_order)
public class OrderActivity extends BaseInjectActivity {
    private TextView tv_cname;
    private FrameLayout container;

    @Override
    protected void findViews(Bundle savedInstanceState) {
        super.findViews(savedInstanceState);
        tv_cname = (TextView) findViewById(R.id.tv_cname);
        tv_cname.setText("我的订单");

        container = (FrameLayout) findViewById(R.id.fl_container);

        // After the activity is recreated, the fragment manager restores the fragment it already
        // had, so adding one again would stack a second copy.
        if (savedInstanceState == null) {
            OrderFragment orderFragment = new OrderFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.fl_container, orderFragment).commit();
        }

    }

}
