/*
 * Shows a poster image and lets the user share a screenshot of it either to the friend circle or
 * to a single chat. When type is 1, getSharePoster asks the server for a poster URL and Glide
 * loads it into the image view. For any other type, a bundled image is shown instead. Each share
 * button crops the poster's on-screen area out of the window's drawing cache with saveImage,
 * writes it to a file on external storage and hands that path to ShareModel. For type 1, each
 * share is then reported back to the server. A loading dialog is shown for each request and
 * dismissed on every outcome.
 */
package com.fenrotix.auntserver.view.exam_center;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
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
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.fenrotix.auntserver.Data.Model.ShareContent;
import com.fenrotix.auntserver.MyApplication;
import com.fenrotix.auntserver.R;
import com.fenrotix.auntserver.Result.BaseResult;
import com.fenrotix.auntserver.Result.ResultHandler;
import com.fenrotix.auntserver.Result.SharePosterResult;
import com.fenrotix.auntserver.Utils.CommonUtils;
import com.fenrotix.auntserver.Utils.ShareModel;
import com.fenrotix.auntserver.Utils.injects.ContentView;
import com.fenrotix.auntserver.Utils.injects.ViewById;
import com.fenrotix.auntserver.params.GetTaskListParams;
import com.fenrotix.auntserver.view.base.BaseInjectActivity;
import com.fenrotix.auntserver.view.dialog.LoadingDialog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * 海报预览页面
 *
 * poster_layout
 */
@ContentView(R.layout.poster_layout)
public class PosterActivity extends BaseInjectActivity {
    @ViewById(R.id.fl_back)
    private FrameLayout fl_back;
    @ViewById(R.id.tv_top_title)
    private TextView tv_top_title;
    private LoadingDialog dialog;
    @ViewById(R.id.rl_friend_circle)
    private RelativeLayout rl_friend_circle;
    @ViewById(R.id.rl_wechat)
    private RelativeLayout rl_wechat;
    @ViewById(R.id.iv_poster)
    private ImageView rl_poster;
    /**
     * A value of 1 means the poster is fetched from the server and every share is reported back.
     * Any other value, including the default 0 when the extra is absent, shows the bundled poster.
     */
    private int type=0;
    private static final String TAG = "PosterActivity";
    /**
     * Lets the fetch in onCreate run only once per instance.
     */
    Boolean isFirstLoad = true;
    private String dataid="";

    @Override
    protected void getIntentData() {
        super.getIntentData();
        dataid = getIntent().getStringExtra("dataid");
        type = getIntent().getIntExtra("type", 0);

    }

    @Override
    protected void findViews(Bundle savedInstanceState) {
        super.findViews(savedInstanceState);
        // Created here so that getSharePoster can show it and dialogdismiss can hide it.
        dialog = new LoadingDialog(this);
        tv_top_title.setText("每日海报");
        tv_top_title.setTextColor(Color.BLACK);
        fl_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The back arrow is looked up inside fl_back because it is not an injected field of this
        // class.
        ImageView iv_back = (ImageView) fl_back.findViewById(R.id.iv_back);
        iv_back.setImageResource(R.mipmap.black_back);
    }

    /**
     * Retrofit service: a form-encoded POST to user/share, resolved against the base URL, with one
     * form field for each map entry.
     */
    private interface SharePoster {
        @FormUrlEncoded
        @POST("user/share")
        Call<BaseResult> sharePoster(@FieldMap Map<String, Object> map);
    }



    /**
     * Sends the aunt id from the application singleton together with the given dataid, and
     * initAccesskey is called only after both are set. The dialog is shown before the call is
     * enqueued, so it stays visible for the whole request; the success, error, net-error and
     * failure paths each dismiss it.
     */
    private void getSharePoster(String dataid) {
        String BASE_URL = "https://api.aunt-service.example/auntapi/";
        Retrofit retrofit = CommonUtils.buildRetrofit(BASE_URL, mBaseActivity);
        SharePoster sharePoster = retrofit.create(SharePoster.class);
        GetTaskListParams params = new GetTaskListParams();
        params.setAuntid(MyApplication.getInstance().getId());
        params.setDataid(dataid);
        params.initAccesskey();
        dialog.show();
        sharePoster.sharePoster(CommonUtils.getPostMap(params)).enqueue(new Callback<BaseResult>() {
            @Override
            public void onResponse(Call<BaseResult> call, Response<BaseResult> response) {
                // ResultHandler takes the raw body and routes it to exactly one of onSuccess,
                // onError or onNetError.
                ResultHandler.Handle(mBaseActivity, response.body(), new ResultHandler.OnHandleListener<BaseResult>() {
                    @Override
                    public void onSuccess(BaseResult result) {
                        // The result is a JSON string, and it is parsed only when it is non-empty.
                        if (!CommonUtils.isEmpty(result.getResult())) {
                            SharePosterResult sharePosterResult = new Gson().fromJson(result.getResult(),
                                    SharePosterResult.class);
                            // An empty poster URL, or a screen closed before the answer came,
                            // leaves the image unchanged instead of clearing it.
                            if (!TextUtils.isEmpty(sharePosterResult.getShare_poster())
                                    && CommonUtils.checkActivityIsAlive(PosterActivity.this)){
                                Glide.with(PosterActivity.this).load(sharePosterResult.getShare_poster()).into(rl_poster);
                            }
                        }
                        // The dialog is dismissed on success even when no image was loaded.
                        dialogdismiss();
                    }
                    @Override
                    public void onError(String code, String msg) {
                        dialogdismiss();

                    }

                    @Override
                    public void onNetError() {
                        dialogdismiss();

                    }
                });
            }

            // Transport-level failure, such as no connection: the dialog is dismissed and a short
            // toast is shown.
            @Override
            public void onFailure(Call<BaseResult> call, Throwable t) {
                dialogdismiss();
                Toast.makeText(mBaseActivity, "网络连接失败，请稍后再试", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * The isShowing check makes a repeated call, or a call when the dialog was never shown, do
     * nothing.
     */
    private void dialogdismiss(){
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (type==1){
            if (isFirstLoad){
                isFirstLoad=false;
                // The fixed value "19" is sent as dataid for the first load.
                getSharePoster("19");
            }
        }else{
            // No request is made in this case; the bundled yellow poster is shown.
            rl_poster.setImageResource(R.mipmap.yellow_poster);
        }
    }

    /**
     * 保存预览效果图
     * @param activity 保持activity
     * @param view 截图view
     * @param bitmappath 保存路径
     * @return 保存路径，失败时为 null
     */
    public static String saveImage(Activity activity, View view, String bitmappath) {
        // Renders the whole window into the drawing cache and then crops the view's rectangle out
        // of it. For example, a view at screen position (0, 200) that is 1080 by 1500 is cut from
        // x 0 to 1080 and y 200 to 1700. If that crop falls outside the cached bitmap, or the view
        // has zero width or height, createBitmap throws IllegalArgumentException and the method
        // returns null.
        View foregroundView = activity.getWindow().getDecorView();
        foregroundView.setDrawingCacheEnabled(true);
        foregroundView.buildDrawingCache();
        Bitmap foregroundBitmap = foregroundView.getDrawingCache();
        Rect rect = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        Bitmap newBitmap = null;
        try {
            // The view's screen location is used as the offset into the window bitmap.
            newBitmap = Bitmap.createBitmap(foregroundBitmap, location[0], location[1], view.getWidth(), view.getHeight());
            FileOutputStream fos = new FileOutputStream(bitmappath);
            newBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            Log.e(TAG, "生成预览图片失败：" + e);
            return null;
        }catch (IllegalArgumentException e){
            Log.e(TAG, "width is <= 0, or height is <= 0");
            return null;
        }finally {
            foregroundView.destroyDrawingCache();
        }
        // On success, the same path that was passed in is returned.
        return bitmappath;
    }

    @Override
    protected void addListeners() {
        super.addListeners();
        //返回
        fl_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //分享朋友圈
        rl_friend_circle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The file lives in the root of external storage and is created only if missing. A
                // failure to create it is just printed, and the capture is still attempted.
                File bitmapFile= new File(Environment.getExternalStorageDirectory().getAbsolutePath(), "ssp.jpg");
                if (!bitmapFile.exists()){
                    try {
                        bitmapFile.createNewFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                String bitmappath = bitmapFile.getAbsolutePath();
                // This may be null if the capture failed, and it is passed on to imageShare as it
                // is.
                String bitmapPath = PosterActivity.saveImage(PosterActivity.this,rl_poster,bitmappath);
                ShareContent bean = new ShareContent();
                ShareModel shareModel = new ShareModel(mBaseActivity, bean);
                // The friend-circle button passes 1 as the second argument, while the chat button
                // passes 0.
                shareModel.imageShare(bitmapPath, 1,PosterActivity.this);
                if (type==1) {
                    // Reports the share with the fixed dataid "1".
                    getSharePoster("1");
                }
            }
        });

        //分享微信
        rl_wechat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                File bitmapFile= new File(Environment.getExternalStorageDirectory().getAbsolutePath(), "ssp.jpg");
                if (!bitmapFile.exists()){
                    try {
                        bitmapFile.createNewFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                String bitmappath = bitmapFile.getAbsolutePath();
                // The same capture as in the friend-circle button, writing to the same file name.
                String bitmapPath = PosterActivity.saveImage(PosterActivity.this,rl_poster,bitmappath);
                ShareContent bean = new ShareContent();
                ShareModel shareModel = new ShareModel(mBaseActivity, bean);
                // This path differs from the friend-circle one only in passing 0 as the share
                // channel.
                shareModel.imageShare(bitmapPath, 0,PosterActivity.this);
                if (type==1) {

                    getSharePoster("1");
                }
            }
        });
    }

}
