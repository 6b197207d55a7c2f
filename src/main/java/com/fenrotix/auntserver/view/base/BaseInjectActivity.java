/*
 * Gives activities a shared setup step: after the base findViews runs, InjectUtil.inject processes
 * this activity. A view with id back, when the layout has one, is wired to finish the activity on
 * click.
 */
package com.fenrotix.auntserver.view.base;

import android.os.Bundle;
import android.view.View;

import com.fenrotix.auntserver.R;
import com.fenrotix.auntserver.Utils.injects.InjectUtil;

public class BaseInjectActivity extends BaseActivity {

    protected View btnBack;

    @Override
    protected void findViews(Bundle mSavedInstance) {
        super.findViews(mSavedInstance);
        InjectUtil.inject(this);
        btnBack = findViewById(R.id.back);
        if (null != btnBack) {
            btnBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
    }
}
