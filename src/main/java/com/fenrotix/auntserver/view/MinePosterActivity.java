/*
 * Shows an invitation poster with an avatar, a title and an invite code, and shares a screenshot
 * of it. getIntentData reads four extras, findViews binds the views, and initViews fills them
 * according to the type extra and loads the avatar as a circle with Glide. Tapping the poster, the
 * share text or the share button opens a share dialog that calls back into this activity. The
 * friend and circle callbacks capture the poster area into ssp.jpg on external storage and hand
 * that path to ShareModel with channel 0 or 1.
 */
package com.fenrotix.auntserver.view;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fenrotix.auntserver.Data.Model.ShareContent;
import com.fenrotix.auntserver.R;
import com.fenrotix.auntserver.Utils.CommonUtils;
import com.fenrotix.auntserver.Utils.GlideCircleTransform;
import com.fenrotix.auntserver.Utils.ImageViewPlus;
import com.fenrotix.auntserver.Utils.ShareModel;
import com.fenrotix.auntserver.dialog.newShareDialog;
import com.fenrotix.auntserver.view.base.BaseActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class MinePosterActivity extends BaseActivity implements OnShareItemClickListener {

    public FrameLayout back;  //返回
    public TextView iv_save_album;  // 保存到相册
    RelativeLayout rl_poster;  //根布局
    public ImageView iv_show;  //展示海报图片的ImageView
    public TextView tv_invite_code;  //我的邀请码
    public ImageView btn_share;  //分享按钮
    public ImageView iv_avatar;  //家政阿姨头像
    public TextView tv_honor;  //家政阿姨头衔
    public ImageView icon_share;
    TextView tv_sharePoster;


    /**
     * Filled from intent extras in getIntentData: honor comes from the "title" extra and avataUrl
     * from "avataUrl".
     */
    public String invitation_code;
    public String type;
    public String honor;
    public static String TAG = "PosterActivity";


    public String avataUrl;

    @Override
    protected void findViews(Bundle savedInstanceState) {
        super.findViews(savedInstanceState);
        setContentView(R.layout.activity_mine_poster_activity);
        rl_poster = (RelativeLayout) findViewById(R.id.rl_poster);
        tv_sharePoster = (TextView) findViewById(R.id.tv_shareposter);
        iv_show = (ImageView) findViewById(R.id.iv_show);
        tv_invite_code = (TextView) findViewById(R.id.tv_invite_code);
        btn_share = (ImageView) findViewById(R.id.btn_share);
        back = (FrameLayout) findViewById(R.id.back);
        // The avatar view is cast to ImageViewPlus, so the layout must declare that type for this
        // id or the cast throws ClassCastException.
        iv_avatar = (ImageViewPlus) findViewById(R.id.iv_avatar);
        tv_honor = (TextView) findViewById(R.id.tv_honor);
        iv_save_album = (TextView) findViewById(R.id.tv_save_album);
    }

    @Override
    protected void initViews() {
        super.initViews();
        // A null or empty type skips the invite text, honor and avatar setup entirely, leaving the
        // layout defaults in place.
        if (!TextUtils.isEmpty(type)) {
            // Type "0" shows the invite code, or a message saying no invite code was obtained when
            // none was passed.
            if (type.equals("0")) {
                if (!TextUtils.isEmpty(invitation_code)) {
                    tv_invite_code.setText("我的邀请码是:" + invitation_code);
                } else {
                    tv_invite_code.setText("没有获取到邀请码");
                }

            } else if (type.equals("1"))

            {
                // Type "1" removes the invite line and the share button from the layout.
                tv_invite_code.setVisibility(View.GONE);
                btn_share.setVisibility(View.GONE);
            }
            tv_invite_code.setVisibility(View.INVISIBLE);
            tv_honor.setText(honor);
            // Glide loads avataUrl asynchronously and crops it to a circle; the default head
            // picture shows while loading and when the load fails.
            Glide.with(MinePosterActivity.this).load(avataUrl).transform(new GlideCircleTransform(mBaseActivity)).error(R.mipmap.default_head_pic).placeholder(R.mipmap.default_head_pic).into(iv_avatar);
        }

        // Tapping the poster itself also counts a share visit and opens the share dialog, with
        // this activity as the listener for the channel chosen.
        rl_poster.setOnClickListener (new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CommonUtils.SaveVisitCount(MinePosterActivity.this, "invite_poster_share");
                new newShareDialog(MinePosterActivity.this, R.style.dim_dialog, MinePosterActivity.this).show();
            }
        });
    }

    @Override
    protected void addListeners() {
        super.addListeners();
        tv_sharePoster.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new newShareDialog(MinePosterActivity.this, R.style.dim_dialog, MinePosterActivity.this).show();
            }
        });
        btn_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MinePosterActivity.this.btn_share.setVisibility(View.GONE);
                CommonUtils.SaveVisitCount(MinePosterActivity.this, "invite_poster_share");
                new newShareDialog(MinePosterActivity.this, R.style.dim_dialog, MinePosterActivity.this).show();
            }
        });

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


    }


    private class ResultBean {
        private String picurl;

        public String getPicurl() {
            return picurl;
        }

        public void setPicurl(String picurl) {
            this.picurl = picurl;
        }
    }


    /**
     * 保存图片到本地
     *
     * @param activity
     * @param relativeLayout
     * @param path
     */

    public static String saveImage(Activity activity, View relativeLayout, String path) {
        // Captures the whole window through the decor view's drawing cache, cuts out the rectangle
        // the given view covers, and writes it as a PNG to path. Returns path on success, and null
        // when the file cannot be opened or the rectangle is invalid.
        View view = activity.getWindow().getDecorView();
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        //获取屏幕整张图片
        Bitmap bitmap = view.getDrawingCache();


        Rect frame = new Rect();
        //获取状态栏高度
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        //获取根布局在窗体的坐标
        int[] location = new int[2];
        //获取RelativeLayout控件的对象
        relativeLayout.getLocationOnScreen(location);

        Bitmap finalBitmap = null;
        FileOutputStream outputStream = null;

        // Screen coordinates are used as positions in the window image. A view at (0, 240) sized
        // 1080x1500 gives a 1080x1500 bitmap starting 240 pixels down; createBitmap throws
        // IllegalArgumentException for a zero size or a rectangle outside the image.
        try {
            //create bitmap screen capture
            //按照选定控件的位置来截图
            finalBitmap = Bitmap.createBitmap(bitmap, location[0], location[1], relativeLayout.getWidth(), relativeLayout.getHeight());

            outputStream = new FileOutputStream(path);
            // PNG is lossless, so the quality argument of 100 has no effect.
            finalBitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            Log.e(TAG, "生成预览图片失败：" + e);
            return null;
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "width is <= 0, or height is <= 0");
            return null;
        } finally {
            // The drawing cache is released on every exit path, and the stream is closed if it was
            // opened.
            view.destroyDrawingCache();
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return path;
    }



    @Override
    protected void getIntentData() {
        super.getIntentData();
        invitation_code = getIntent().getStringExtra("invitation_code");
        type = getIntent().getStringExtra("type");
        honor = getIntent().getStringExtra("title");
        avataUrl = getIntent().getStringExtra("avataUrl");
    }


    @Override
    public void onSinaClick() {

    }

    @Override
    public void onQqClick() {

    }

    @Override
    public void onQqRoomClick() {

    }

    @Override
    public void onFriendClick() {
        // Makes sure ssp.jpg exists in the external storage root before the capture writes to it;
        // a failed create is only printed, and the capture still goes ahead.
        File mainPath = Environment.getExternalStorageDirectory();
        final String path = mainPath.getAbsolutePath();
        File f = new File(path, "ssp.jpg");

        if (!f.exists()) {
            try {
                f.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // This is the same file as f above, built as a string for FileOutputStream.
        String save_path = path + File.separator + "ssp.jpg";
        // save_path is replaced by saveImage's result, which is null if the capture failed.
        save_path = saveImage(this, rl_poster, save_path);

        ShareContent shareContent = new ShareContent();

        ShareModel shareModel = new ShareModel(mBaseActivity, shareContent);
        // Channel 0 is passed for the friend share; onCircleClick runs the same steps with channel
        // 1.
        shareModel.imageShare(save_path, 0, this);

    }

    @Override
    public void onCircleClick() {
        // Same capture as onFriendClick; only the channel number given to imageShare differs.
        File mainPath = Environment.getExternalStorageDirectory();
        final String path = mainPath.getAbsolutePath();
        File f = new File(path, "ssp.jpg");

        if (!f.exists()) {
            try {
                f.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        String save_path = path + File.separator + "ssp.jpg";
        save_path = saveImage(this, rl_poster, save_path);

        ShareContent shareContent = new ShareContent();

        ShareModel shareModel = new ShareModel(mBaseActivity, shareContent);
        shareModel.imageShare(save_path, 1, this);
    }
}
