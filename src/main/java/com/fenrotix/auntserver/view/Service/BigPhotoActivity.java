/*
 * Takes a photo file and an id from the intent and shows the file with Glide. Delete returns that
 * id and closes the screen; the file itself is never deleted here.
 */
package com.fenrotix.auntserver.view.Service;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fenrotix.auntserver.R;
import com.fenrotix.auntserver.Utils.injects.ContentView;
import com.fenrotix.auntserver.Utils.injects.ViewById;
import com.fenrotix.auntserver.view.base.BaseInjectActivity;

import java.io.File;

/**
 * Shows one picked photo ("photoFile") big. Delete answers RESULT_OK with the photo's "id", so
 * the Serve* screen (request 500) drops it.
 */
@ContentView(R.layout.activity_big_photo)
public class BigPhotoActivity extends BaseInjectActivity {
    @ViewById(R.id.tv_cname)
    private TextView tv_cname;
    @ViewById(R.id.iv_photo)
    private ImageView iv_photo;
    @ViewById(R.id.btn_delete)
    private TextView btn_delete;

    private File photoFile;
    private int id;

    @Override
    protected void getIntentData() {
        super.getIntentData();
        photoFile = (File) getIntent().getSerializableExtra("photoFile");
        // Falls back to -1 when the extra is missing, and a delete then reports -1.
        id = getIntent().getIntExtra("id", -1);
    }

    @Override
    protected void initViews() {
        super.initViews();
        tv_cname.setText("图片查看");
        // Glide loads the file off the main thread, so the view can stay blank for a moment.
        Glide.with(this).load(photoFile).into(iv_photo);
    }

    @Override
    protected void addListeners() {
        super.addListeners();
        btn_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns the id exactly as received; leaving with back instead sets no result.
                setResult(RESULT_OK, new Intent().putExtra("id", id));
                finish();
            }
        });
    }
}
