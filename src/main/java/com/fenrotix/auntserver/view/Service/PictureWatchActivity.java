/*
 * Displays one picture from the URL in the "url" extra under a fixed header text. The layout and
 * both views come from the ContentView and ViewById annotations that BaseInjectActivity handles.
 * getIntentData stores the URL, and initViews sets the header and has Glide load that URL into the
 * image view.
 */
package com.fenrotix.auntserver.view.Service;

import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fenrotix.auntserver.R;
import com.fenrotix.auntserver.Utils.injects.ContentView;
import com.fenrotix.auntserver.Utils.injects.ViewById;
import com.fenrotix.auntserver.view.base.BaseInjectActivity;

@ContentView(R.layout.activity_picture_watch)
public class PictureWatchActivity extends BaseInjectActivity{
    @ViewById(R.id.iv_pic)
    private ImageView iv_pic;
    @ViewById(R.id.tv_cname)
    private TextView tv_cname;

    private String imgUrl = "";

    @Override
    protected void getIntentData() {
        super.getIntentData();
        imgUrl = getIntent().getStringExtra("url");
        Log.d("url",imgUrl);
    }

    @Override
    protected void initViews() {
        super.initViews();
        tv_cname.setText("图片查看");
        Glide.with(this)
                .load(imgUrl)
                .into(iv_pic);
    }
}
