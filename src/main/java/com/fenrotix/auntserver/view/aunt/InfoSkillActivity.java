/*
 * Adds one skill entry (a skill name, a certificate name and a photo) to a list received through
 * the launching Intent, saves the extended list to the server and returns it to the caller. The
 * title button checks the three inputs, disables itself and starts a chain in which each step
 * begins the next from its success callback. In order: doUpImage shrinks and rotates a large photo
 * off the main thread, getUploadToken fetches an upload token, doUpImageTo stores the file with
 * the Qiniu upload manager, doUploadFilePath exchanges the stored key for a file id, and
 * postChangeInfo posts the whole list. Non-success replies along the way re-enable the button. The
 * photo is chosen in an image selector whose result arrives in onActivityResult and fills
 * photoUrl.
 */
package com.fenrotix.auntserver.view.aunt;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.ExifInterface;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.yuyh.library.imgsel.ImageLoader;
import com.yuyh.library.imgsel.ImgSelActivity;
import com.yuyh.library.imgsel.ImgSelConfig;
import com.fenrotix.auntserver.Common.Settings;
import com.fenrotix.auntserver.Data.Model.UserDisplay;
import com.fenrotix.auntserver.MyApplication;
import com.fenrotix.auntserver.R;
import com.fenrotix.auntserver.Result.ChangeInfoResult;
import com.fenrotix.auntserver.Result.DoUploadFilePathResult;
import com.fenrotix.auntserver.Result.GetUploadTokenResult;
import com.fenrotix.auntserver.Utils.BitmapUtil;
import com.fenrotix.auntserver.Utils.DensityUtils;
import com.fenrotix.auntserver.Utils.ToastUtil;
import com.fenrotix.auntserver.Utils.injects.ContentView;
import com.fenrotix.auntserver.Utils.injects.ViewById;
import com.fenrotix.auntserver.dataservices.DataService;
import com.fenrotix.auntserver.dataservices.DataServiceCallBack;
import com.fenrotix.auntserver.dataservices.DataServiceHandler;
import com.fenrotix.auntserver.params.BaseParam;
import com.fenrotix.auntserver.params.ChangeUserInfoParams;
import com.fenrotix.auntserver.params.UploadFilePathParams;
import com.fenrotix.auntserver.view.base.BaseInjectActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

@ContentView(R.layout.activity_info_skill)
public class InfoSkillActivity extends BaseInjectActivity {

    /**
     * Intent extra key for the List<UserDisplay>; getIntentData reads it, and postChangeInfo
     * reuses it as the key when the extended list goes back in the result Intent.
     */
    public static final String SKILL_LIST = "_SKILL_LIST";
    public static final String MODE_EVENT = "_MODE_EVENT";

    /**
     * Values a caller may pass under MODE_EVENT; getIntentData stores the passed value in mode,
     * which stays -1 when the extra is absent.
     */
    public static final int BUILD = 0;// 构建
    public static final int MODIFY = 1;// 修改
    public static final int ADD = 2; // 添加

    @ViewById(R.id.title_btn)
    private Button btnTitle;

    @ViewById(R.id.edt_name)
    private EditText edtName;

    @ViewById(R.id.edt_cert)
    private EditText edtCert;

    @ViewById(R.id.img_photo)
    private ImageView imgPhoto;

    /**
     * Request code given to the image selector; onActivityResult acts only on results that carry
     * it.
     */
    private final int REQUEST_PHOTO = 1;
    /**
     * Local path of the chosen photo; it is null until a pick succeeds, and the confirm handler
     * stops while it is null. It later becomes picurl of the new entry.
     */
    private String photoUrl = null;

    private CompositeSubscription mSubscription;

    /**
     * Holds the caller's list object; the new entry is appended to this same object.
     */
    private List<UserDisplay> skillList;

    private int mode = -1;// 构建 修改 添加

    @Override
    protected void getIntentData() {
        super.getIntentData();
        // getSerializableExtra returns null when the caller put no list, so the unchecked cast
        // only holds if a List<UserDisplay> was sent.
        skillList = (List<UserDisplay>) getIntent().getSerializableExtra(
                SKILL_LIST);
        mode = getIntent().getIntExtra(MODE_EVENT, -1);
    }

    @Override
    protected void initViews() {
        super.initViews();
        // Created before any listener is attached, so it exists by the time a tap reaches
        // doUpImage, which adds to it.
        mSubscription = new CompositeSubscription();

        btnTitle.setVisibility(View.VISIBLE);
        btnTitle.setText("确定");
        btnTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String name = edtName.getText().toString();
                final String cert = edtCert.getText().toString();

                // Each check shows a prompt and returns before the button is disabled, so nothing
                // is sent until name, certificate and photo are all present.
                if (null == name || name.equals("")) {
                    ToastUtil.show(getBaseContext(), "请填写技能名称");
                    return;
                }
                if (null == cert || cert.equals("")) {
                    ToastUtil.show(getBaseContext(), "请填写技能证书");
                    return;
                }
                if (photoUrl == null) {
                    ToastUtil.show(getBaseContext(), "请选择技能照片");
                    return;
                }

                File file = new File(photoUrl);

                // Disabled for the whole chain so a second tap cannot start a parallel upload;
                // later callbacks turn it back on.
                btnTitle.setEnabled(false);
                // The token and upload chain starts once doUpImage has produced the file to send.
                doUpImage(file);
            }
        });

        imgPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectPhoto();
            }
        });
    }

    @Override
    protected void onActivityResult(int reqCode, int resultCode, Intent data) {
        super.onActivityResult(reqCode, resultCode, data);
        switch (reqCode) {
            case REQUEST_PHOTO:
                // A cancelled pick or missing data leaves photoUrl and the preview unchanged.
                if (resultCode == RESULT_OK && null != data) {
                    // The selector returns its paths under "result"; because maxNum is 1, only the
                    // first path is used.
                    List<String> pathList = data.getStringArrayListExtra("result");
                    photoUrl = pathList.get(0);
                    // The preview is decoded at 128 dp square, converted to pixels for the screen
                    // density, and center-cropped to fill the view.
                    Glide.with(getBaseContext())
                            .load(pathList.get(0))
                            .override(DensityUtils.dp2px(getApplicationContext(), 128), DensityUtils.dp2px(getApplicationContext(), 128))
                            .centerCrop()
                            .into(imgPhoto);
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mSubscription != null) {
            mSubscription.unsubscribe();
        }
    }

    /**
     * 选择照片
     */
    private void selectPhoto() {
        // The selector draws its thumbnails through this callback, which hands each path to Glide.
        ImageLoader loader = new ImageLoader() {
            @Override
            public void displayImage(Context context, String path, ImageView imageView) {
                Glide.with(context).load(path).into(imageView);
            }
        };


        // Allows camera capture as well as gallery picks, caps the selection at one image, and
        // crops it to a square; rememberSelected(false) stops earlier picks from being
        // preselected.
        ImgSelConfig config = new ImgSelConfig.Builder(getBaseContext(), loader)
                .multiSelect(true)
                .rememberSelected(false)
                .btnBgColor(Color.parseColor("#fd9272"))
                .btnTextColor(Color.WHITE)
                .statusBarColor(Color.parseColor("#fd9272"))
                .backResId(R.drawable.abc_ic_ab_back_material)
                .title("图片")
                .titleColor(Color.WHITE)
                .titleBgColor(Color.parseColor("#fd9272"))
                .cropSize(1, 1, 200, 200)
                .needCrop(true)
                .needCamera(true)
                .maxNum(1).build();

        // The outcome comes back in onActivityResult under REQUEST_PHOTO.
        ImgSelActivity.startActivity(this, config, REQUEST_PHOTO);
    }

    /**
     * 向后台获取上传图片的token
     */
    private void getUploadToken(final File file) {
        BaseParam params = new BaseParam();
        DataServiceHandler.Instance().handle(
                "https://www.homeservice.example/api/",
                params,
                new DataServiceCallBack<GetUploadTokenResult>() {
                    @Override
                    public Call<GetUploadTokenResult> onCall(
                            DataService apiService, Map<String, Object> params) {
                        return apiService.getUploadToken(params);
                    }

                    @Override
                    protected void onDataResult(GetUploadTokenResult result) {
                        // The file captured from doUpImage's result is passed on with the token,
                        // so the token and the upload stay paired; any code other than "1" ends
                        // the chain here.
                        if ("1".equals(result.getCode())) {
                            String upToken = result.getupToken();
                            doUpImageTo(upToken, file);
                        } else {
                            btnTitle.setEnabled(true);
                            ToastUtil.show(getBaseContext(), "图片上传失败");
                        }
                    }
                });
    }

    /**
     * 上传图片到七牛云
     */
    private void doUpImageTo(String upToken, final File file) {
        // Object key is the local time in the yyyyMMddHHmmssSSS pattern, then "_", then a number
        // from 0 to 99. For example, Math.random() returning 0.573 gives 57.3, which the cast
        // truncates to 57, so the key ends in "_57".
        int num = (int) (Math.random() * 100);
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmssSSS");
        String nameStr = format.format(new Date(System.currentTimeMillis()));
        String keyName = nameStr + "_" + num;

        // The last argument is the optional upload options, passed as null; complete runs once the
        // upload finishes or fails.
        MyApplication.uploadManager.put(file, keyName, upToken,
                new UpCompletionHandler() {
                    @Override
                    public void complete(String key, ResponseInfo info,
                                         JSONObject response) {
                        if (info.isOK()) {
                            try {
                                // Uses the key reported in the storage response, not the locally
                                // built keyName, for the server registration.
                                String uid = response.getString("key");

                                // 调用接口将图片的key上传到后台
                                doUploadFilePath(uid);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }else {
                            btnTitle.setEnabled(true);
                        }
                    }
                }, null);
    }

    /**
     * 向后台提交已上传图片的key
     */
    private void doUploadFilePath(final String uid) {
        UploadFilePathParams params = new UploadFilePathParams();
        params.setKey(uid);
        params.setFileType(1);
        DataServiceHandler.Instance().handle(
                "https://www.homeservice.example/api/",
                params,
                new DataServiceCallBack<DoUploadFilePathResult>() {
                    @Override
                    public Call<DoUploadFilePathResult> onCall(
                            DataService apiService, Map<String, Object> params) {
                        return apiService.uploadFilePath(params);
                    }

                    @Override
                    protected void onDataResult(DoUploadFilePathResult result) {
                        if ("1".equals(result.getCode())) {
                            // picid gets the server's file id, while picurl keeps the local path
                            // chosen on the device, not a remote address.
                            String fileId = result.getFileid();

                            // 更新本地userDisplay对象
                            UserDisplay userDisplay = new UserDisplay();
                            // Name and certificate are read again at this moment. Only the button
                            // is disabled during the upload, so text edited in the meantime is
                            // what gets saved.
                            userDisplay.setCertificate_name(edtCert.getText().toString());
                            userDisplay.setSkill_name(edtName.getText().toString());

                            userDisplay.setPicid(fileId);
                            userDisplay.setPicurl(photoUrl);

                            // The entry is appended to the list object received from the Intent;
                            // that whole list is posted (key 20) and then returned to the caller.
                            skillList.add(userDisplay);
                            postChangeInfo("20", new Gson().toJson(skillList));

                        } else {
                            btnTitle.setEnabled(true);
                            ToastUtil.show(getBaseContext(), "图片上传失败");
                        }
                    }
                });
    }

    /**
     * 上传成功提交用户数据
     */
    private void postChangeInfo(String key, String value) {
        ChangeUserInfoParams params = new ChangeUserInfoParams();
        // The numeric user id from the application singleton is turned into text by concatenation.
        params.setUserid(MyApplication.getInstance().getId() + "");
        params.setKey(key);
        params.setValue(value);
        // Called without the explicit base URL that the two earlier requests pass.
        DataServiceHandler.Instance().handle(params,
                new DataServiceCallBack<ChangeInfoResult>() {

                    @Override
                    public Call<ChangeInfoResult> onCall(DataService service,
                                                         Map<String, Object> params) {
                        return service.getChangeUserInfo(params);
                    }

                    @Override
                    protected void onDataResult(ChangeInfoResult result) {
                        // Re-enabled before both branches, although each branch then closes the
                        // activity.
                        btnTitle.setEnabled(true);
                        if ("1".equals(result.getCode())) {
                            Intent intent = new Intent();
                            // The cast holds because this is the same object that arrived as a
                            // Serializable extra, now carrying the new entry.
                            intent.putExtra(SKILL_LIST, (Serializable) skillList);
                            setResult(RESULT_OK, intent);

                            finish();
                        } else {
                            ToastUtil.show(getBaseContext(), "更新失败");
                            // No setResult is called on this path, so the caller gets
                            // RESULT_CANCELED and no list.
                            finish();
                        }

                    }
                });
    }

    /**
     * Emits the file to upload from an io thread, either the original or a re-encoded copy, and
     * passes it to getUploadToken. Files over 200 KB are scaled, rotated upright and re-encoded;
     * smaller files go on unchanged.
     */
    private void doUpImage(final File file) {
        //大于200kb 就进行缩小
        Subscription subscription = Observable.create(new Observable.OnSubscribe<File>() {
            @Override
            public void call(Subscriber<? super File> subscriber) {
                // 200 * 1024 is 204800 bytes; a file of exactly that size is not re-encoded.
                if (file.length() > 200 * 1024) {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // This first pass reads only the dimensions into outWidth and outHeight,
                    // without allocating pixel memory.
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(file.getAbsolutePath(), options);

                    int height = options.outHeight;
                    int width = options.outWidth;
                    int inSampleSize;

                    if (height <= 1280 && width <= 720) { // 不超过720x1280时不缩放
                        inSampleSize = 1;
                    } else { // 取高、宽两个缩放比例中较小的一个
                        // The rounded height ratio is replaced by the width ratio when that is
                        // smaller. For example, 3000 wide by 4000 high gives round(3.125)=3 and
                        // round(4.17)=4, so 3 is kept. A 1000 by 1000 image enters this branch
                        // because its width exceeds 720, and both ratios round to 1.
                        inSampleSize = Math.round(height / 1280.0f);
                        int widthRatio = Math.round(width / 720.0f);
                        if (inSampleSize >= widthRatio) {
                            inSampleSize = widthRatio;
                        }
                    }

                    // The second pass decodes the real pixels at the chosen sample size.
                    options.inJustDecodeBounds = false;
                    options.inSampleSize = inSampleSize;

                    Bitmap bitmap = BitmapFactory.decodeFile(file.getPath(), options);

                    // ORIENTATION_NORMAL and any value not listed keep degree at 0, and so does an
                    // EXIF read error, which is only logged.
                    int degree = 0; // 旋转角度
                    // 检测图片的方向。有些机型在拍照的时候会记录图片方向，需要读取方法并根据角度进行旋转
                    ExifInterface exifInterface;
                    try {
                        exifInterface = new ExifInterface(file.getAbsolutePath());
                        int orientation = exifInterface.getAttributeInt(
                                ExifInterface.TAG_ORIENTATION,
                                ExifInterface.ORIENTATION_NORMAL);
                        switch (orientation) {
                            case ExifInterface.ORIENTATION_ROTATE_90:
                                degree = 90;
                                break;
                            case ExifInterface.ORIENTATION_ROTATE_180:
                                degree = 180;
                                break;
                            case ExifInterface.ORIENTATION_ROTATE_270:
                                degree = 270;
                                break;
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    // The pixels are rotated because Bitmap.compress writes no EXIF tags, so the
                    // orientation would otherwise be lost in the new file.
                    if (degree != 0) { // 旋转照片角度
                        bitmap = BitmapUtil.rotateBitmap(bitmap, degree);
                    }

                    // A random UUID name keeps repeated picks from overwriting each other under
                    // Settings.TEMP_PATH.
                    File f = new File(Settings.TEMP_PATH, UUID.randomUUID()+".jpg");

                    try {
                        FileOutputStream out = new FileOutputStream(f);
                        try {
                            // JPEG quality is 60 of 100; the finally block closes the stream even
                            // if compress throws.
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 60, out);
                            out.flush();
                        } finally {
                            out.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    subscriber.onNext(f);
                    subscriber.onCompleted();

                } else {
                    subscriber.onNext(file);
                    subscriber.onCompleted();
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<File>() {
                    // The decoding work runs on the io scheduler; this callback is delivered on
                    // the main thread. The photo is the skill's, not the user's avatar.
                    @Override
                    public void call(File compressedImage) {
                        getUploadToken(compressedImage);
                    }
                });

        // Registered so that onDestroy can unsubscribe it and stop the result from reaching
        // getUploadToken after the screen is gone.
        mSubscription.add(subscription);
    }
}
