/*
 * Lets the user enter an ID card number and attach front and back photos, then uploads the photos
 * and returns the results to the caller. When "from" is "InfoActivity", the screen only displays
 * stored data. Photos are picked through FashionPickerDialog and FashionPhotoPicker;
 * onActivityResult decodes and saves each picked image, and dealWithbg stores its path in
 * fileurls, slot 0 for the front and slot 1 for the back. submit starts one chain per non-empty
 * path: getUploadToken, then doUpImageTo, which uploads the file under a timestamp key, then
 * doUploadFilePath, which registers the key and collects a file id. When the collected ids reach
 * realyContentCount, the number, the comma-joined ids and the paths go back through setResult.
 */
package com.fenrotix.auntserver.view.aunt;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.fenrotix.auntserver.MyApplication;
import com.fenrotix.auntserver.R;
import com.fenrotix.auntserver.Result.DoUploadFilePathResult;
import com.fenrotix.auntserver.Result.GetUploadTokenResult;
import com.fenrotix.auntserver.Utils.CommonUtils;
import com.fenrotix.auntserver.Utils.FashionPhotoPicker;
import com.fenrotix.auntserver.Utils.ToastUtil;
import com.fenrotix.auntserver.dataservices.DataService;
import com.fenrotix.auntserver.dataservices.DataServiceCallBack;
import com.fenrotix.auntserver.dataservices.DataServiceHandler;
import com.fenrotix.auntserver.params.BaseParam;
import com.fenrotix.auntserver.params.UploadFilePathParams;
import com.fenrotix.auntserver.view.base.BaseActivity;
import com.fenrotix.auntserver.view.dialog.FashionPickerDialog;
import com.fenrotix.auntserver.view.dialog.LoadingDialog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;

/**
 * 拍摄身份证照片类
 */
public class IDCardActivity extends BaseActivity implements View.OnClickListener {


    private FrameLayout back;
    private ImageView btn_search;
    private Button title_btn;
    private TextView tv_cname;
    private EditText idcard_num;
    private ImageView img_id_card_background, img_id_card_foreground;
    private FrameLayout fl_background, fl_foreground;
    private LoadingDialog dialog;
    /**
     * File ids returned by doUploadFilePath, in the order the responses arrive rather than in slot
     * order.
     */
    private List<String> cardIdList = new ArrayList<>();
    private String num;
    private LinearLayout idcard_ll;
    private String id_num;
    /** The stored number as the field first shows it, or null when none is stored. */
    private String maskedNum;
    /**
     * Caller tag from the intent; initViews calls from.equals without a null check, so the
     * starting intent must carry "from".
     */
    private String from;
    private FashionPhotoPicker mFashionPhotoPicker;
    private FashionPickerDialog mFashionPickerDialog;
    private ImageView currentImageView;
    /**
     * Request code matched in onActivityResult; code 2 is handled there too and reads the image
     * from the returned intent.
     */
    private final int REQUEST_PHOTO = 1;
    /**
     * Two slots, 0 for the front and 1 for the back, where "" means no photo; a non-empty
     * "fileurl" extra replaces the list wholesale.
     */
    private List<String> fileurls = new ArrayList<>();
    private String[] fileurlArray;
    private TextView tv_background_icon;
    private TextView tv_foreground_icon;
    /**
     * Number of non-empty paths at submit time; the result is returned only when cardIdList
     * reaches this size.
     */
    private int realyContentCount = 0;

    @Override
    protected void getIntentData() {
        super.getIntentData();
        // The two empty placeholders give dealWithbg the slots it writes with set(0) and set(1),
        // which would throw on an empty list.
        fileurls.add("");
        fileurls.add("");
        fileurlArray = getIntent().getStringArrayExtra("fileurl");
        if (fileurlArray != null && fileurlArray.length > 0) {
            fileurls.clear();
            for (int i = 0; i < fileurlArray.length; i++) {
                fileurls.add(fileurlArray[i]);
            }
        }
        id_num = getIntent().getStringExtra("id_num");
        from = getIntent().getStringExtra("from");
    }

    @Override
    protected void findViews(Bundle savedInstanceState) {
        super.findViews(savedInstanceState);
        setContentView(R.layout.activity_idcard);
        dialog = new LoadingDialog(this);
        // Camera permission is requested with code 2 and storage with code 3; the screen continues
        // whether or not either request is granted.
        if (ContextCompat.checkSelfPermission(mBaseActivity, Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(mBaseActivity, new String[]{Manifest.permission.CAMERA}, 2);
        }
        if (ContextCompat.checkSelfPermission(mBaseActivity, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // READ_EXTERNAL_STORAGE exists as a runtime permission only from API 16, hence the
            // version check.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                ActivityCompat.requestPermissions(mBaseActivity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 3);
        }
    }

    /**
     * 初始化控件
     */
    @Override
    protected void initViews() {
        super.initViews();
        back = (FrameLayout) findViewById(R.id.back);
        btn_search = (ImageView) findViewById(R.id.btn_search);
        tv_cname = (TextView) findViewById(R.id.tv_cname);
        idcard_ll = (LinearLayout) findViewById(R.id.idcard_ll);
        tv_cname.setText("身份证");
        title_btn = (Button) findViewById(R.id.title_btn);
        title_btn.setVisibility(View.VISIBLE);
        title_btn.setText("确定");
        idcard_num = (EditText) findViewById(R.id.idcard_num);
        if (!TextUtils.isEmpty(id_num)) {
            // Masks the stored number as first char, 16 stars, last char, so "1…X" shows as
            // "1****************X". The masked text becomes the field's value; submit sends the
            // stored number while the field still holds the mask.
            maskedNum = id_num.charAt(0) + "****************" + id_num.charAt(id_num.length() - 1);
            idcard_num.setText(maskedNum);
        }
        img_id_card_foreground = (ImageView) findViewById(R.id.img_id_card_foreground);
        tv_foreground_icon = (TextView) findViewById(R.id.tv_foreground_icon);
        fl_foreground = (FrameLayout) findViewById(R.id.fl_foreground);
        img_id_card_background = (ImageView) findViewById(R.id.img_id_card_background);
        tv_background_icon = (TextView) findViewById(R.id.tv_background_icon);
        fl_background = (FrameLayout) findViewById(R.id.fl_background);
        // Indexes 0 and 1 are both read whenever the array is non-empty, so a passed array needs
        // at least two entries. A stored photo is shown and its placeholder icon hidden; in
        // InfoActivity mode an empty slot hides its whole frame.
        if (fileurlArray != null && fileurlArray.length > 0) {
            if (!CommonUtils.isEmpty(fileurlArray[0])) {
                Glide.with(mBaseActivity).load(fileurlArray[0]).centerCrop().into(img_id_card_foreground);
                tv_foreground_icon.setVisibility(View.GONE);
            } else {
                if (from.equals("InfoActivity")) {
                    fl_foreground.setVisibility(View.GONE);
                }
            }
            if (!CommonUtils.isEmpty(fileurlArray[1])) {
                Glide.with(mBaseActivity).load(fileurlArray[1]).centerCrop().into(img_id_card_background);
                tv_background_icon.setVisibility(View.GONE);
            } else {
                if (from.equals("InfoActivity")) {
                    fl_background.setVisibility(View.GONE);
                }
            }
        } else {
            if (from.equals("InfoActivity")) {
                fl_foreground.setVisibility(View.GONE);
                fl_background.setVisibility(View.GONE);
            }
        }
        title_btn.setOnClickListener(this);
        back.setOnClickListener(this);
        fl_foreground.setOnClickListener(this);
        fl_background.setOnClickListener(this);
        idcard_ll.setOnClickListener(this);
        // In InfoActivity mode the confirm button is hidden and the inputs and frames are
        // disabled, so the screen only displays the stored data.
        if (from.equals("InfoActivity")) {
            title_btn.setVisibility(View.GONE);
            img_id_card_foreground.setEnabled(false);
            img_id_card_background.setEnabled(false);
            idcard_num.setEnabled(false);
            fl_foreground.setEnabled(false);
            fl_background.setEnabled(false);
            tv_foreground_icon.setVisibility(View.GONE);
            tv_background_icon.setVisibility(View.GONE);

        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.back:
                finish();
                break;

            case R.id.title_btn:
                submit();
                break;
            case R.id.fl_background:
                fashionUpdateIDCard(2);
                break;
            case R.id.fl_foreground:
                fashionUpdateIDCard(1);
                break;
            case R.id.idcard_ll:
                // Tapping the number row only shows a toast when the user's state is anything but
                // "0"; it changes nothing.
                if (!("0".equals(MyApplication.getmUserInfo(mBaseActivity).getState()))) {
                    ToastUtil.show(getBaseContext(), "已审核用户身份证不能修改");
                }
                break;
        }
    }

    private void submit() {
        // 基本信息
        num = idcard_num.getText().toString().trim();
        // An unchanged field sends the stored number, while any edit sends the typed text; when
        // nothing was stored, maskedNum is null and this test is false.
        if (num.equals(maskedNum)) {
            num = id_num;
        }

        if (TextUtils.isEmpty(num)) {
            Toast.makeText(this, "请输入身份证号码", Toast.LENGTH_SHORT).show();
            return;
        }
        // At least one of the two slots must hold a path before any upload starts.
        if (fileurls.size() > 0 && (!fileurls.get(0).equals("") || !fileurls.get(1).equals(""))) {
            // 每次提交重新计数，避免重复提交后结果永远凑不齐
            realyContentCount = 0;
            cardIdList.clear();
            // Each non-empty path starts its own token, upload and register chain, and these run
            // concurrently; with only the front set, the count is 1 and a single returned id
            // completes the submit.
            for (int i = 0; i < fileurls.size(); i++) {
                if (fileurls.get(i) != null && !fileurls.get(i).equals("")) {
                    realyContentCount++;
                }
                if (fileurls.get(i) != null && !fileurls.get(i).equals("")) {
                    File hcompress = new File(fileurls.get(i));
                    getUploadToken(hcompress);
                }
            }

        } else {
            Toast.makeText(this, "请传身份证照片", Toast.LENGTH_SHORT).show();
        }

    }


    /**
     * 身份证上传
     */
    private void fashionUpdateIDCard(int bg_type) {
        // The picker is created once and reused. setBg_type records which side was tapped, 1 for
        // front and 2 for back, and onActivityResult reads it back to choose the slot. The dialog
        // is rebuilt on every tap in both branches.
        if (mFashionPhotoPicker == null) {
            mFashionPhotoPicker = new FashionPhotoPicker(mBaseActivity);
        }
        mFashionPhotoPicker.setBg_type(bg_type);
        if (mFashionPickerDialog == null) {
            mFashionPickerDialog = new FashionPickerDialog(mBaseActivity, mFashionPhotoPicker);
            mFashionPickerDialog.show();
        } else {
            mFashionPickerDialog = new FashionPickerDialog(mBaseActivity, mFashionPhotoPicker);
            mFashionPickerDialog.show();
        }
    }

    /**
     * First step of an upload: fetches an upload token using an empty BaseParam and, on success,
     * passes the token and the file to doUpImageTo. An error dismisses the dialog and shows a
     * toast, ending that chain.
     */
    private void getUploadToken(final File hcompress) {
        BaseParam param = new BaseParam();
        dialog.show();
        dialog.setCanceledOnTouchOutside(false);
        DataServiceHandler.Instance().handle("https://service.example/api/", param, new DataServiceCallBack<GetUploadTokenResult>() {

            @Override
            public Call<GetUploadTokenResult> onCall(DataService dataService, Map<String, Object> params) {
                return dataService.getUploadToken(params);
            }

            @Override
            protected void onError(String errorCode, String message) {
                super.onError(errorCode, message);
                dialog.dismiss();
                ToastUtil.show(getApplicationContext(), "上传失败，请稍后再试");
            }

            @Override
            protected void onComplete() {
                super.onComplete();
                dialog.dismiss();
            }

            @Override
            protected void onDataResult(GetUploadTokenResult result) {
                doUpImageTo(result.getupToken(), hcompress);
            }
        });
    }


    /**
     * 上传图片
     *
     * @param uploadToken
     */
    private void doUpImageTo(String uploadToken, File mPortraitFile) {
        dialog.show();
        dialog.setCanceledOnTouchOutside(false);

        // Object key: a 17-digit timestamp down to milliseconds, an underscore, and a number from
        // 0 to 99, such as "…_42". Two files started in the same millisecond can draw the same key
        // only if the random part also matches.
        int random = (int) (Math.random() * 100);
        String timestamp = new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date(System.currentTimeMillis()));
        String upImage = timestamp + "_" + random;
        MyApplication.uploadManager.put(mPortraitFile, upImage, uploadToken, new UpCompletionHandler() {
            @Override
            public void complete(String s, ResponseInfo responseInfo, JSONObject jsonObject) {
                // On success the server-assigned "key" from the JSON response goes to
                // doUploadFilePath. A JSONException is only printed, which ends the chain with the
                // dialog already dismissed.
                if (responseInfo.isOK()) {
                    dialog.dismiss();
                    try {
                        String key = jsonObject.getString("key");
                        doUploadFilePath(key);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    dialog.dismiss();
                    ToastUtil.show(getApplicationContext(), "上传失败，请稍后再试");
                }
            }
        }, null);
    }

    private void doUploadFilePath(String key) {
        dialog.show();
        dialog.setCanceledOnTouchOutside(false);
        // Registers the uploaded key, with file type 0, and receives a file id in onDataResult.
        UploadFilePathParams params = new UploadFilePathParams();
        params.setKey(key);
        params.setFileType(0);
        params.initAccesskey();
        DataServiceHandler.Instance().handle("https://service.example/api/", params, new DataServiceCallBack<DoUploadFilePathResult>() {

            @Override
            public Call<DoUploadFilePathResult> onCall(DataService dataService, Map<String, Object> params) {
                return dataService.uploadFilePath(params);
            }

            @Override
            protected void onComplete() {
                super.onComplete();
                dialog.dismiss();
            }

            @Override
            protected void onError(String errorCode, String message) {
                super.onError(errorCode, message);
                dialog.dismiss();
                ToastUtil.show(getApplicationContext(), "上传失败，请稍后再试");
            }

            @Override
            protected void onDataResult(DoUploadFilePathResult result) {
                cardIdList.add(result.getFileid() + "");
                // Only the response that brings the count up to realyContentCount builds the
                // result; earlier ones just add their id. Ids 11 and 12 join to "11,12". If any
                // chain fails, the count is never reached and the screen stays open until the user
                // submits again.
                if (cardIdList.size() == realyContentCount) {
                    StringBuilder stringBuilder = new StringBuilder();
                    for (int i = 0; i < cardIdList.size(); i++) {
                        if (i == cardIdList.size() - 1) {
                            stringBuilder.append(cardIdList.get(i));
                        } else {
                            stringBuilder.append(cardIdList.get(i));
                            stringBuilder.append(",");
                        }
                    }
                    String ids = stringBuilder.toString();
                    // The starting intent is reused as the result, so its own extras go back to
                    // the caller along with idcard_num, ids and fileurl.
                    Intent intent = getIntent();
                    intent.putExtra("idcard_num", num);
                    if (ids != null) {
                        intent.putExtra("ids", ids);
                    }
                    if (fileurls.size() > 0) {
                        // The list is copied into a String array sized for the usual front and
                        // back pair.
                        String[] array2 = new String[2];
                        intent.putExtra("fileurl", fileurls.toArray(array2));
                    }
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
            }
        });
    }

    private void dealWithbg(Bitmap bm, int bg_type, File file) {
        // the picture could not be loaded or saved
        if (file == null) {
            return;
        }
        // bg_type 1 writes the front slot and 2 the back slot, each also swapping in the success
        // text and icon; any other value changes nothing.
        if (bg_type == 1) {

            img_id_card_foreground.setImageBitmap(bm);
            tv_foreground_icon.setText("上传成功");
            Drawable drawable = getResources().getDrawable(R.mipmap.id_card_icon2);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            tv_foreground_icon.setCompoundDrawables(null, drawable, null, null);
            fileurls.set(0, file.getAbsolutePath());
        } else if (bg_type == 2) {
            img_id_card_background.setImageBitmap(bm);
            tv_background_icon.setText("上传成功");
            Drawable drawable = getResources().getDrawable(R.mipmap.id_card_icon2);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            tv_background_icon.setCompoundDrawables(null, drawable, null, null);
            fileurls.set(1, file.getAbsolutePath());
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 根据上面发送过去的请求码来区别
        super.onActivityResult(requestCode, resultCode, data);
        // The picker exists only after fashionUpdateIDCard has run, so results that arrive before
        // any photo pick are ignored.
        if (mFashionPhotoPicker == null) {
            return;
        }
        int bg_type = mFashionPhotoPicker.getBg_type();
        Uri u = mFashionPhotoPicker.getUri();
        switch (requestCode) {
            case REQUEST_PHOTO:
                if (resultCode == Activity.RESULT_OK) {
                    Bitmap bm = null;
                    File file = null;
                    try {
                        // REQUEST_PHOTO decodes from the Uri held by the picker, not from the
                        // returned intent, which this branch never reads. If decoding or saving
                        // fails, dealWithbg leaves the screen as it is.
                        bm = mFashionPhotoPicker.getBitmapFormUri(u, 1);
                        file = mFashionPhotoPicker.saveBitmapToLocal(bm);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    dealWithbg(bm, bg_type, file);
                }
                break;

            // Request code 2 takes the image Uri from the returned intent and decodes it with mode
            // 2, unlike REQUEST_PHOTO, which uses the Uri kept by the picker.
            case 2:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    Bitmap mBitmap = null;
                    Uri uri = data.getData();
                    File mPortraitFile = null;
                    try {
                        mBitmap = mFashionPhotoPicker.getBitmapFormUri(uri, 2);
                        mPortraitFile = mFashionPhotoPicker.saveBitmapToLocal(mBitmap);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    dealWithbg(mBitmap, bg_type, mPortraitFile);

                }
                break;
        }
    }
}
