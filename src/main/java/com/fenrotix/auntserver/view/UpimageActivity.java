/*
 * Lets the user fill up to eight photo slots, shrinks each picked photo, and on save uploads every
 * filled slot and reports the resulting file ids for an order. Intent extras seed fileurls and
 * cardIdList. A tap on a slot opens PhotoPickerDialog, and the picked file comes back through
 * onActivityResult to doUpImage, which records its path with setFileUrl. Saving runs
 * getUploadToken, then doUpImageTo, then doUploadFilePath for each filled slot. Once as many ids
 * as filled slots have arrived, UpPicture posts them as a comma list and the activity finishes,
 * returning the paths as its result.
 */
package com.fenrotix.auntserver.view;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.fenrotix.auntserver.Common.Settings;
import com.fenrotix.auntserver.MyApplication;
import com.fenrotix.auntserver.R;
import com.fenrotix.auntserver.Result.BaseResult;
import com.fenrotix.auntserver.Result.DoUploadFilePathResult;
import com.fenrotix.auntserver.Result.GetUploadTokenResult;
import com.fenrotix.auntserver.Result.ResultHandler;
import com.fenrotix.auntserver.Utils.BitmapUtil;
import com.fenrotix.auntserver.Utils.CommonUtils;
import com.fenrotix.auntserver.Utils.IPhotoPicker;
import com.fenrotix.auntserver.Utils.MyToast;
import com.fenrotix.auntserver.Utils.PhotoPicker2;
import com.fenrotix.auntserver.Utils.ToastUtil;
import com.fenrotix.auntserver.dataservices.DataService;
import com.fenrotix.auntserver.dataservices.DataServiceCallBack;
import com.fenrotix.auntserver.dataservices.DataServiceHandler;
import com.fenrotix.auntserver.params.BaseParam;
import com.fenrotix.auntserver.params.UpPictureParams;
import com.fenrotix.auntserver.params.UploadFilePathParams;
import com.fenrotix.auntserver.view.base.BaseActivity;
import com.fenrotix.auntserver.view.dialog.LoadingDialog;
import com.fenrotix.auntserver.view.dialog.PhotoPickerDialog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class UpimageActivity extends BaseActivity implements View.OnClickListener {
    private FrameLayout back;
    /**
     * img is a scratch reference, used only by initViews while it maps an array index to a slot
     * view.
     */
    private ImageView code_1_iv, code_2_iv, img, other_1_iv, other_2_iv, other_3_iv, other_4_iv, other_5_iv, other_6_iv;
    private LinearLayout ll_foot;
    private View viewfoot;
    private Button btn_todo;
    private List<File> photoFileList;
    private PhotoPickerDialog mDialog;
    /**
     * One loading dialog is shared by all upload steps: each step shows it again and its callbacks
     * dismiss it.
     */
    private LoadingDialog dialog;
    /**
     * Created on the first slot tap and reused afterwards; only its listener changes between taps.
     */
    private PhotoPicker2 mPhotoPicker;
    /**
     * Holds the compression subscriptions started by doUpImage.
     */
    private CompositeSubscription mSubscription;
    private String[] fileurlArray;
    private String picimageids;
    /**
     * Slot paths by index: 0 and 1 belong to code_1_iv and code_2_iv, and 2 to 7 belong to
     * other_1_iv to other_6_iv. An empty string marks an empty slot.
     */
    private List<String> fileurls = new ArrayList<>();
    /**
     * File ids returned by doUploadFilePath, in the order the responses arrive.
     */
    private List<String> cardIdList = new ArrayList<>();
    private String orderid;
    /**
     * Number of non-empty paths counted when saving; doUploadFilePath waits until cardIdList
     * reaches this size.
     */
    private int realyContentCount = 0;

    @Override
    protected void getIntentData() {
        super.getIntentData();
        // Two empty placeholders, so that slots 0 and 1 exist even when no "fileurl" extra is
        // passed.
        fileurls.add("");
        fileurls.add("");
        fileurlArray = getIntent().getStringArrayExtra("fileurl");
        if (fileurlArray != null && fileurlArray.length > 0) {
            // A non-empty extra replaces the placeholders entirely, so the list takes the extra's
            // length.
            fileurls.clear();
            for (int i = 0; i < fileurlArray.length; i++) {
                fileurls.add(fileurlArray[i]);
            }
        }
        // Ids from the "picids" extra seed cardIdList. Saving clears them, since every non-empty
        // path is uploaded again and gets a new id.
        picimageids = getIntent().getStringExtra("picids");
        if (!CommonUtils.isEmpty(picimageids)) {
            cardIdList.clear();
            // A comma list such as "5,9" becomes the entries "5" and "9".
            String[] ints = picimageids.split(",");
            for (int i = 0; i < ints.length; i++) {
                cardIdList.add(ints[i]);
            }
        }
        // The order id is sent later by UpPicture together with the joined file ids.
        orderid = getIntent().getStringExtra("orderid");
    }

    @Override
    protected void findViews(Bundle savedInstanceState) {
        super.findViews(savedInstanceState);
        // The no-title feature has to be requested before setContentView, because Android rejects
        // feature requests once content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        mSubscription = new CompositeSubscription();
        setContentView(R.layout.activity_image);
        code_1_iv = (ImageView) findViewById(R.id.code_1_iv);
        code_2_iv = (ImageView) findViewById(R.id.code_2_iv);
        other_1_iv = (ImageView) findViewById(R.id.other_1_iv);
        other_2_iv = (ImageView) findViewById(R.id.other_2_iv);
        other_3_iv = (ImageView) findViewById(R.id.other_3_iv);
        other_4_iv = (ImageView) findViewById(R.id.other_4_iv);
        other_5_iv = (ImageView) findViewById(R.id.other_5_iv);
        other_6_iv = (ImageView) findViewById(R.id.other_6_iv);
        ll_foot = (LinearLayout) findViewById(R.id.ll_foot);
        back = (FrameLayout) findViewById(R.id.back);
        if (ContextCompat.checkSelfPermission(mBaseActivity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            // Asks for camera access with request code 2 when it is not granted; the method goes
            // on without waiting for the answer.
            ActivityCompat.requestPermissions(mBaseActivity, new String[]{Manifest.permission.CAMERA}, 2);
        }
        if (ContextCompat.checkSelfPermission(mBaseActivity, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // Storage read access is requested, with code 3, only on API level 16 and above.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                ActivityCompat.requestPermissions(mBaseActivity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 3);
            }
        }
    }

    @Override
    protected void initViews() {
        super.initViews();
        photoFileList = new ArrayList<>();
        dialog = new LoadingDialog(this);
        // The inflated footer is attached to ll_foot, and its button serves as the save button.
        viewfoot = LayoutInflater.from(this).inflate(R.layout.detail_foot_layout, null);
        btn_todo = (Button) viewfoot.findViewById(R.id.btn_todo);
        btn_todo.setText("保存信息");
        ll_foot.addView(viewfoot);
        // Entry i of the extra is shown in slot i, using the same order as fileurls. Empty entries
        // leave the slot with its layout image.
        if (fileurlArray != null && fileurlArray.length > 0) {
            for (int i = 0; i < fileurlArray.length; i++) {
                switch (i) {
                    case 0:
                        img = code_1_iv;
                        break;
                    case 1:
                        img = code_2_iv;
                        break;
                    case 2:
                        img = other_1_iv;
                        break;
                    case 3:
                        img = other_2_iv;
                        break;
                    case 4:
                        img = other_3_iv;
                        break;
                    case 5:
                        img = other_4_iv;
                        break;
                    case 6:
                        img = other_5_iv;
                        break;
                    case 7:
                        img = other_6_iv;
                        break;
                }
                if (!CommonUtils.isEmpty(fileurlArray[i])) {
                    Glide.with(mBaseActivity).load(fileurlArray[i]).centerCrop().into(img);
                }
            }
        }
    }

    @Override
    protected void addListeners() {
        super.addListeners();
        code_1_iv.setOnClickListener(this);
        code_2_iv.setOnClickListener(this);
        other_1_iv.setOnClickListener(this);
        other_2_iv.setOnClickListener(this);
        other_3_iv.setOnClickListener(this);
        other_4_iv.setOnClickListener(this);
        other_5_iv.setOnClickListener(this);
        other_6_iv.setOnClickListener(this);
        btn_todo.setOnClickListener(this);
        back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Each slot tap opens the picker bound to that slot's view.
            case R.id.code_1_iv:
                UpdateIDCard(code_1_iv);
                break;
            case R.id.code_2_iv:
                UpdateIDCard(code_2_iv);
                break;
            case R.id.other_1_iv:
                UpdateIDCard(other_1_iv);
                break;
            case R.id.other_2_iv:
                UpdateIDCard(other_2_iv);
                break;
            case R.id.other_3_iv:
                UpdateIDCard(other_3_iv);
                break;
            case R.id.other_4_iv:
                UpdateIDCard(other_4_iv);
                break;
            case R.id.other_5_iv:
                UpdateIDCard(other_5_iv);
                break;
            case R.id.other_6_iv:
                UpdateIDCard(other_6_iv);
                break;
            case R.id.btn_todo://保存信息
                // || binds looser than &&, so only an empty list or both of the first two slots
                // empty blocks the save. For example, ["", "/x.jpg"] passes.
                if (fileurls.size() <= 0 || fileurls.get(0).equals("") && fileurls.get(1).equals("")) {
                    Toast.makeText(this, "请传照片", Toast.LENGTH_SHORT).show();
                } else {
                    // The count and the ids are reset so that a repeated save starts again from
                    // zero.
                    realyContentCount = 0;
                    cardIdList.clear();
                    // The same pass counts the filled slots and starts one token-and-upload chain
                    // for each of them, so several chains can be running at once.
                    for (int i = 0; i < fileurls.size(); i++) {
                        if (fileurls.get(i) != null && !fileurls.get(i).equals("")) {
                            realyContentCount++;
                        }
                        if (fileurls.get(i) != null && !fileurls.get(i).equals("")) {
                            getUploadToken(new File(fileurls.get(i)));
                        }
                    }
                }
                break;
            case R.id.back:
                finish();
                break;

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwards camera and gallery results to the picker, which then calls the listener set in
        // UpdateIDCard with the chosen file.
        super.onActivityResult(requestCode, resultCode, data);
        if (mPhotoPicker != null) {
            mPhotoPicker.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Builds the picker once, with cropping off and File as the return type. The listener is
     * replaced on every tap, so a picked file goes to the view tapped last. Both branches create
     * and show a new PhotoPickerDialog on each call.
     */
    private void UpdateIDCard(final ImageView imageView) {
        if (mPhotoPicker == null) {
            mPhotoPicker = new PhotoPicker2(mBaseActivity);
            mPhotoPicker.enableCrop(false);
            mPhotoPicker.setReturnType(IPhotoPicker.ReturnType.File);
            mPhotoPicker.setOnBitmapListener(new IPhotoPicker.BitmapListener() {
                @Override
                public void getBitmap(Bitmap bitmap) {
                    Log.e("TAG", "getBitmap: ");
                }

                @Override
                public void getFile(File file) {
                    doUpImage(file, imageView);
                }
            });
        } else {
            mPhotoPicker.setOnBitmapListener(new IPhotoPicker.BitmapListener() {
                @Override
                public void getBitmap(Bitmap bitmap) {
                    Log.e("TAG", "getBitmap: ");
                }

                @Override
                public void getFile(File file) {
                    doUpImage(file, imageView);
                }
            });
        }
        if (mDialog == null) {
            mDialog = new PhotoPickerDialog(mBaseActivity, mPhotoPicker);
            mDialog.show();
        } else {
            mDialog = new PhotoPickerDialog(mBaseActivity, mPhotoPicker);
            mDialog.show();
        }
    }

    /**
     * Produces a file for the tapped slot off the main thread, then records its path and shows it.
     * Files over 200 KB are downscaled, rotated upright from EXIF and re-encoded as JPEG; smaller
     * files pass through unchanged.
     */
    private void doUpImage(final File file, final ImageView imageView) {
        Subscription subscription = Observable.create(new Observable.OnSubscribe<File>() {

            @Override
            public void call(Subscriber<? super File> subscriber) {
                // The threshold is 200 * 1024 = 204800 bytes.
                if (file.length() > 200 * 1024) {//小于200K，不压缩
                    //计算采样率
                    // 创建压缩选项
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // The first decode reads only the dimensions into options, without allocating
                    // pixels.
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(file.getAbsolutePath(), options);
                    int height = options.outHeight;
                    int width = options.outWidth;

                    options.inSampleSize = 1;
                    // The smaller of the two rounded ratios is used. For example, a 4000-high,
                    // 3000-wide photo gives round(3.125)=3 and round(4.17)=4, so inSampleSize is
                    // 3.
                    if (height > 1280 || width > 720) {

                        final int heightRatio = Math.round((float) height / (float) 1280);
                        final int widthRatio = Math.round((float) width / (float) 720);


                        options.inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
                    }
                    options.inJustDecodeBounds = false;//获得压缩过后的bitmap
                    Bitmap bitmap = BitmapFactory.decodeFile(file.getPath(), options);
                    // 读取照片exif信息中的旋转角度
                    int angle = 0;
                    try {
                        ExifInterface exifInterface = new ExifInterface(file.getAbsolutePath());
                        int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                        switch (orientation) {
                            case ExifInterface.ORIENTATION_ROTATE_90:
                                angle = 90;
                                break;
                            case ExifInterface.ORIENTATION_ROTATE_180:
                                angle = 180;
                                break;
                            case ExifInterface.ORIENTATION_ROTATE_270:
                                angle = 270;
                                break;
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }


                    if (angle != 0) {
                        //如果照片要旋转,再在这里旋转次照片
                        bitmap = BitmapUtil.rotateBitmap(bitmap, angle);
                    }


                    // Each compression writes a new file with a random UUID name under
                    // Settings.TEMP_PATH, at JPEG quality 60.
                    File compressFile = new File(Settings.TEMP_PATH, UUID.randomUUID() + ".jpg");//预定义压缩文件保存路径
                    try {
                        FileOutputStream out = new FileOutputStream(compressFile);
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 60, out);//把bitmap放进文件
                        out.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    subscriber.onNext(compressFile);
                    subscriber.onCompleted();
                } else {
                    subscriber.onNext(file);
                    subscriber.onCompleted();
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<File>() {
                    @Override
                    public void call(File file) {
                        // The tapped view is matched by identity to its slot index, in the same
                        // order as initViews.
                        if (imageView.equals(code_1_iv)) {
                            setFileUrl(0, file.getAbsolutePath());
                        } else if (imageView.equals(code_2_iv)) {
                            setFileUrl(1, file.getAbsolutePath());
                        } else if (imageView.equals(other_1_iv)) {
                            setFileUrl(2, file.getAbsolutePath());
                        } else if (imageView.equals(other_2_iv)) {
                            setFileUrl(3, file.getAbsolutePath());
                        } else if (imageView.equals(other_3_iv)) {
                            setFileUrl(4, file.getAbsolutePath());
                        } else if (imageView.equals(other_4_iv)) {
                            setFileUrl(5, file.getAbsolutePath());
                        } else if (imageView.equals(other_5_iv)) {
                            setFileUrl(6, file.getAbsolutePath());
                        } else if (imageView.equals(other_6_iv)) {
                            setFileUrl(7, file.getAbsolutePath());
                        }
                        // Shows the new file in the tapped slot, cropped to fill it.
                        Glide.with(mBaseActivity).load(file).centerCrop().into(imageView);
                        Drawable drawable = getResources().getDrawable(R.mipmap.id_card_icon2);
                        drawable.setBounds(0, 0,
                                drawable.getMinimumWidth(),
                                drawable.getMinimumHeight());
                    }
                });
        mSubscription.add(subscription);
    }

    /**
     * The path replaces the entry at index when it exists; otherwise the list is padded with empty
     * entries up to index and the path is appended there.
     */
    private void setFileUrl(int index, String path) {
        if (fileurls.size() >= index + 1) {
            fileurls.set(index, path);
        } else {
            // For example, with size 2 and index 5, entries 2 to 4 become "" and the path is
            // appended at index 5.
            while (fileurls.size() < index) {
                fileurls.add("");
            }
            fileurls.add(path);
        }

    }

    /**
     * Shows the loading dialog and asks the service for an upload token with an empty BaseParam.
     * On success, the token and the file go on to doUpImageTo. On error, the dialog closes and a
     * failure toast appears.
     */
    private void getUploadToken(final File file) {
        BaseParam baseParam = new BaseParam();
        dialog.show();
        dialog.setCanceledOnTouchOutside(false);
        DataServiceHandler.Instance().handle("https://www.service.example/api/", baseParam, new DataServiceCallBack<GetUploadTokenResult>() {
            @Override
            public Call<GetUploadTokenResult> onCall(DataService service, Map<String, Object> params) {
                return service.getUploadToken(params);
            }


            @Override
            protected void onError(String code, String msg) {
                super.onError(code, msg);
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
                // The token is paired with the file captured for this chain, so concurrent chains
                // keep their own files.
                doUpImageTo(result.getupToken(), file);
            }
        });
    }

    private void doUpImageTo(String upToken, File file) {
        dialog.show();
        dialog.setCanceledOnTouchOutside(false);
        // The storage key is a millisecond timestamp in yyyyMMddHHmmssSSS form, then "_", then a
        // whole number from 0 to 99.
        double v = Math.random() * 100;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmssSSS");
        String storageKey = sdf.format(new Date(System.currentTimeMillis())) + "_" + (int) v;
        // The upload goes through the application's shared Qiniu upload manager, with no extra
        // options.
        MyApplication.uploadManager.put(file, storageKey, upToken, new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo info, JSONObject response) {
                // On success, the stored key from the response moves on to doUploadFilePath. On
                // failure, only the dialog closes, and no id is added for this file.
                if (info.isOK()) {
                    dialog.dismiss();
                    try {
                        String d = response.getString("key");
                        doUploadFilePath(d);
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                } else {
                    dialog.dismiss();
                }
            }
        }, null);
    }

    /**
     * Registers the uploaded key with the service as file type 0 and collects the returned file
     * id. When the last expected id arrives, it hands the joined list to UpPicture.
     */
    private void doUploadFilePath(String key) {
        dialog.show();
        dialog.setCanceledOnTouchOutside(false);
        UploadFilePathParams uploadFilePathParams = new UploadFilePathParams();
        uploadFilePathParams.setKey(key);
        uploadFilePathParams.setFileType(0);
        uploadFilePathParams.initAccesskey();

        DataServiceHandler.Instance().handle("https://www.service.example/api/", uploadFilePathParams, new DataServiceCallBack<DoUploadFilePathResult>() {
            @Override
            protected void onComplete() {
                super.onComplete();
                dialog.dismiss();
            }

            @Override
            protected void onError(String code, String msg) {
                super.onError(code, msg);
                dialog.dismiss();
                ToastUtil.show(getApplicationContext(), "上传失败，请稍后再试");
            }

            @Override
            public Call<DoUploadFilePathResult> onCall(DataService service, Map<String, Object> params) {
                return service.uploadFilePath(params);
            }

            @Override
            protected void onDataResult(DoUploadFilePathResult result) {
                // Each id is appended as soon as its response arrives, so the list follows
                // completion order, not slot order.
                cardIdList.add(result.getFileid() + "");
                if (cardIdList.size() == realyContentCount) {
                    // The shared builder is emptied first, so that a repeated save does not keep
                    // ids from an earlier join.
                    picids.delete(0, picids.length());
                    // Ids are joined with commas and no trailing comma. For example, ids 11, 12
                    // and 13 give "11,12,13".
                    for (int j = 0; j < cardIdList.size(); j++) {
                        if (j == cardIdList.size() - 1) {
                            picids.append(cardIdList.get(j));
                        } else {
                            picids.append(cardIdList.get(j)).append(",");
                        }
                    }
                    UpPicture(picids);
                } else {
                    // This toast appears for every response before the last expected one.
                    MyToast.makeText(UpimageActivity.this, "请确认上传的照片", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Uses its own Retrofit instance on the auntapi base URL. It posts the user id, orderid and
     * the joined ids, then finishes with RESULT_OK on success.
     */
    private void UpPicture(StringBuilder picids) {
        Retrofit retrofit = CommonUtils.buildRetrofit("https://www.service.example/auntapi/", mBaseActivity);
        UpPicture upPictureService = retrofit.create(UpPicture.class);
        UpPictureParams upPictureParams = new UpPictureParams();
        upPictureParams.setUserid(MyApplication.getInstance().getId());
        upPictureParams.setOrderid(orderid);
        upPictureParams.setPicids(picids.toString());
        upPictureParams.initAccesskey();
        Call<BaseResult> call = upPictureService.upPicture(CommonUtils.getPostMap(upPictureParams));
        call.enqueue(new Callback<BaseResult>() {
            @Override
            public void onResponse(Call<BaseResult> call, Response<BaseResult> response) {
                ResultHandler.Handle(UpimageActivity.this, response.body(), new ResultHandler.OnHandleListener<BaseResult>() {
                    @Override
                    public void onSuccess(BaseResult data) {
                        Toast.makeText(UpimageActivity.this, "上传成功", Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent();
                        if (fileurls.size() > 0) {
                            // toArray returns a larger array when the list holds more than two
                            // paths. The "fileurl" key matches the extra read in getIntentData.
                            intent.putExtra("fileurl", fileurls.toArray(new String[2]));
                        }
                        setResult(RESULT_OK, intent);
                        finish();
                    }

                    @Override
                    public void onError(String code, String msg) {

                    }

                    @Override
                    public void onNetError() {

                    }
                });
            }

            @Override
            public void onFailure(Call<BaseResult> call, Throwable t) {
                // Only a transport failure shows this toast.
                ToastUtil.show(getApplicationContext(), "上传失败，请稍后再试");
            }
        });

    }

    /**
     * Reused builder for the comma-joined ids; doUploadFilePath fills it and passes it to
     * UpPicture.
     */
    private StringBuilder picids = new StringBuilder();

    /**
     * Retrofit declaration of the form-encoded POST to order/upPicture, sending the fields from
     * CommonUtils.getPostMap.
     */
    private interface UpPicture {
        @POST("order/upPicture")
        @FormUrlEncoded
        Call<BaseResult> upPicture(@FieldMap Map<String, Object> params);
    }
}
