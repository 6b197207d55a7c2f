/*
 * Shows the about screen: once the injected views exist, initViews sets a fixed heading and writes
 * a version string into the version view.
 */
package com.fenrotix.auntserver.view;

import android.text.TextUtils;
import android.widget.TextView;

import com.fenrotix.auntserver.R;
import com.fenrotix.auntserver.Utils.injects.ContentView;
import com.fenrotix.auntserver.Utils.injects.ViewById;
import com.fenrotix.auntserver.view.base.BaseInjectActivity;

@ContentView(R.layout.activity_about)
public class AboutActivity extends BaseInjectActivity{
    @ViewById(R.id.tv_cname)
    private TextView title;
    @ViewById(R.id.tv_version_name)
    private TextView tv_version_name;

    @Override
    protected void initViews() {
        super.initViews();
        // The heading text means "About us".
        title.setText("关于我们");
        String versionName = "6.2.8";
        // When the version string is empty, the version view keeps whatever text the layout gives
        // it.
        if(!TextUtils.isEmpty(versionName)){
            tv_version_name.setText(versionName);
        }
    }
}
