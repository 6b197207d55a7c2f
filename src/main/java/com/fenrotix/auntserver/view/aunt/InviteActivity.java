/*
 * Shows the account's invitation code with a QR image built from it, and either binds a code the
 * user types or opens a share dialog. initViews reads the code and the invitation state from the
 * user info or the company info, depending on the application's user type, and hides the input
 * field and the commit button when the state is "1". The commit button binds when the field has
 * text and otherwise opens newShareDialog, which is given this activity as its share listener. Two
 * of the listener methods capture ll_box into an image file on external storage through saveImage
 * and pass its path to ShareModel; the other three do nothing.
 */
package com.fenrotix.auntserver.view.aunt;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.uuzuche.lib_zxing.activity.CodeUtils;
import com.fenrotix.auntserver.Data.Model.ShareContent;
import com.fenrotix.auntserver.MyApplication;
import com.fenrotix.auntserver.R;
import com.fenrotix.auntserver.Result.BaseResult;
import com.fenrotix.auntserver.Result.ResultHandler;
import com.fenrotix.auntserver.Utils.CommonUtils;
import com.fenrotix.auntserver.Utils.ShareModel;
import com.fenrotix.auntserver.dialog.newShareDialog;
import com.fenrotix.auntserver.params.InviteParams;
import com.fenrotix.auntserver.view.OnShareItemClickListener;
import com.fenrotix.auntserver.view.base.BaseActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public class InviteActivity extends BaseActivity implements OnShareItemClickListener {

    private TextView invite_tv;
    private EditText invite_et;
    private FrameLayout commit;
    private FrameLayout back;
    private String invitation_code;
    private String invitationed_state;
    private ImageView mcode_iv;
    private Bitmap mBitmap;
    private LinearLayout ll_box;
    public static String TAG = "InviteActivity";

    @Override
    protected void getIntentData() {
        super.getIntentData();

    }

    @Override
    protected void findViews(Bundle savedInstanceState) {
        super.findViews(savedInstanceState);
        // The layout is set here, ahead of every findViewById below, because each of those lookups
        // needs the inflated views.
        setContentView(R.layout.activity_invite);
        ll_box = (LinearLayout) findViewById(R.id.ll_box);
        back = (FrameLayout) findViewById(R.id.back);
        commit = (FrameLayout) findViewById(R.id.commit_fl);
        invite_tv = (TextView) findViewById(R.id.invite_tv);
        invite_et = (EditText) findViewById(R.id.invite_et);
        mcode_iv = (ImageView) findViewById(R.id.iv_scancode);
    }

    @Override
    protected void initViews() {
        super.initViews();
        // User type "0" reads from the user info and "1" from the company info; any other type
        // leaves the code and state null and the views as laid out.
        if (MyApplication.getInstance().getUser_type().equals("0")) {
            invitation_code = MyApplication.getmUserInfo(this).getInvitation_code();
            invitationed_state = MyApplication.getmUserInfo(this).getInvitationed_state();
            if (!CommonUtils.isEmpty(invitation_code)) {
                invite_tv.setText(invitation_code);
            }
            if (!TextUtils.isEmpty(invitationed_state)) {
                if (invitationed_state.equals("1")) {
                    invite_et.setVisibility(View.GONE);
                    commit.setVisibility(View.GONE);
                }
            }
        } else if (MyApplication.getInstance().getUser_type().equals("1")) {
            MyApplication.getmCompanyInfo(this);
            invitation_code = MyApplication.getmCompanyInfo(this).getInvitation_code();
            invitationed_state = MyApplication.getmCompanyInfo(this).getInvitationed_state();
            if (!CommonUtils.isEmpty(invitation_code)) {
                invite_tv.setText(invitation_code);
            }
            if (!TextUtils.isEmpty(invitationed_state)) {
                if (invitationed_state.equals("1")) {
                    invite_et.setVisibility(View.GONE);
                    commit.setVisibility(View.GONE);
                }
            }
        }
        // Encodes a fixed address with the invitation code appended as a query value into a 350 by
        // 350 pixel QR bitmap, with no logo (null).
        mBitmap = CodeUtils.createImage("http://weixin.qq.com/r/YOUR_QR_ID?QRcode=" + invitation_code, 350, 350, null);
        mcode_iv.setImageBitmap(mBitmap);
    }

    @Override
    protected void addListeners() {
        super.addListeners();

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A typed invitation code is bound; with none, the button shares the invitation.
                if (!TextUtils.isEmpty(invite_et.getText())) {
                    bindAccount();
                    return;
                }
                CommonUtils.SaveVisitCount(InviteActivity.this, "invite_poster_share");

                // Passing this activity as the listener sends the dialog's item taps to the
                // on…Click methods below.
                new newShareDialog(InviteActivity.this, R.style.dim_dialog, InviteActivity.this).show();


            }
        });
    }

    /**
     * Copies the window's drawing cache, crops it to the rectangle that view occupies on screen,
     * and writes the crop as a PNG to screenshotPath. It returns that path, or null when the write
     * fails or createBitmap rejects the crop, for example when the view has zero width or height.
     */
    public static String saveImage(Activity act, View view, String screenshotPath) {
        View cv = act.getWindow().getDecorView();
        cv.setDrawingCacheEnabled(true);
        cv.buildDrawingCache();
        Bitmap bitmap = cv.getDrawingCache();
        Rect frame = new Rect();
        act.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        int[] viewXY = new int[2];
        // The on-screen x and y become the crop offsets into the decor view's bitmap.
        view.getLocationOnScreen(viewXY);
        try {
            bitmap =  Bitmap.createBitmap(bitmap, viewXY[0],viewXY[1], view.getWidth(), view.getHeight());
            FileOutputStream out = new FileOutputStream(screenshotPath);
            try {
                // PNG is lossless, so the quality value of 100 has no effect.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            Log.e(TAG, "生成预览图片失败：" + e);
            return null;
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "width is <= 0, or height is <= 0");
            return null;
        } finally {
            // Frees the drawing cache on every path, including both early null returns.
            cv.destroyDrawingCache();
        }
        return screenshotPath;
    }

    @Override
    public void onSinaClick() {
    }

    @Override
    public void onCircleClick() {
        //分享图片微信不能直接加载自定义的链接，照片需从sd卡获取
        File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), "ssp.jpg");
        // The file is created empty if it is missing, and a creation error is only logged. Both
        // share handlers use the same ssp.jpg path, so each share overwrites the previous capture.
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        //生成带二维码的分享页面
        String screenPath = file.getAbsolutePath();
        //首先截图该页面
        String path = saveImage(this, ll_box, screenPath);
        ShareContent content = new ShareContent();
        // path is null if the capture failed; the second argument is 1 here and 0 in
        // onFriendClick, which is the only difference between the two handlers.
        new ShareModel(mBaseActivity, content).imageShare(path, 1, this);
    }

    @Override
    public void onFriendClick() {
        File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), "ssp.jpg");
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        //生成带二维码的分享页面
        String screenPath = file.getAbsolutePath();
        //首先截图该页面
        String path = saveImage(this, ll_box, screenPath);
        ShareContent content = new ShareContent();
        new ShareModel(mBaseActivity, content).imageShare(path, 0, this);
    }

    @Override
    public void onQqClick() {
    }

    @Override
    public void onQqRoomClick() {
    }


    /**
     * 绑定邀请码
     */
    private void bindAccount() {
        // Builds a Retrofit client on each bind tap. initAccesskey runs after the code and user id
        // are set and before getPostMap turns the params into form fields.
        InviteActivity.BindAccountInfo bindAccountInfo = CommonUtils.buildRetrofit("https://www.homeservice.example/auntapi/", mBaseActivity).create(InviteActivity.BindAccountInfo.class);
        InviteParams params = new InviteParams();
        // Concatenating with "" turns the Editable into its plain text.
        params.setIntive_code(invite_et.getText() + "");
        params.setUserid(MyApplication.getmUserInfo(InviteActivity.this).getUserid() + "");
        params.initAccesskey();
        bindAccountInfo.bindAccountInfo(CommonUtils.getPostMap(params)).enqueue(new Callback<BaseResult>() {
            @Override
            public void onResponse(Call<BaseResult> call, Response<BaseResult> response) {
                // The body is handed over unchecked, and ResultHandler chooses the callback.
                // Success closes the screen, while the error and network callbacks leave it open
                // with no message.
                ResultHandler.Handle(mBaseActivity, response.body(), new ResultHandler.OnHandleListener<BaseResult>() {
                    @Override
                    public void onSuccess(BaseResult result) {
                        Toast.makeText(mBaseActivity, "填写邀请码成功", Toast.LENGTH_SHORT).show();
                        finish();
                    }

                    @Override
                    public void onError(String code, String message) {
                    }

                    @Override
                    public void onNetError() {
                    }
                });
            }

            @Override
            public void onFailure(Call<BaseResult> call, Throwable t) {
                // Transport failures such as no connection show a toast and keep the screen open,
                // so the user can tap again.
                Toast.makeText(mBaseActivity, "网络连接失败，请稍后再试", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Retrofit declaration: a form-encoded POST to user/invite, relative to the base URL given in
     * bindAccount, with every map entry sent as a field.
     */
    private interface BindAccountInfo {
        @POST("user/invite")
        @FormUrlEncoded
        Call<BaseResult> bindAccountInfo(@FieldMap Map<String, Object> params);
    }
}
