/*
 * Edits the user's list of skills with certificate photos and saves the list as JSON. Each skill
 * row is a SkillLayout stored in skills at the index taken from skillCount, and the row button's
 * tag carries that index back to OnAddListener, which either deletes the row or opens the photo
 * picker. A picked file is compressed off the main thread for the preview grid, while the picked
 * file itself goes through getUploadToken, doUpImageTo and doUploadFilePath, which stores the
 * returned file id on the row at currentIndex. The confirm button gathers the rows' skills and
 * posts them through postChangeInfo.
 */
package com.fenrotix.auntserver.view.aunt;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.fenrotix.auntserver.Common.Settings;
import com.fenrotix.auntserver.Data.Model.Skill;
import com.fenrotix.auntserver.Data.Model.UserDisplay;
import com.fenrotix.auntserver.MyApplication;
import com.fenrotix.auntserver.R;
import com.fenrotix.auntserver.Result.ChangeInfoResult;
import com.fenrotix.auntserver.Result.DoUploadFilePathResult;
import com.fenrotix.auntserver.Result.GetUploadTokenResult;
import com.fenrotix.auntserver.Utils.BitmapUtil;
import com.fenrotix.auntserver.Utils.IPhotoPicker;
import com.fenrotix.auntserver.Utils.PhotoPicker;
import com.fenrotix.auntserver.Utils.SkillLayout;
import com.fenrotix.auntserver.Utils.ToastUtil;
import com.fenrotix.auntserver.Utils.injects.ContentView;
import com.fenrotix.auntserver.Utils.injects.ViewById;
import com.fenrotix.auntserver.adapters.SkillAdapter;
import com.fenrotix.auntserver.dataservices.DataService;
import com.fenrotix.auntserver.dataservices.DataServiceCallBack;
import com.fenrotix.auntserver.dataservices.DataServiceHandler;
import com.fenrotix.auntserver.params.ChangeUserInfoParams;
import com.fenrotix.auntserver.params.UploadFilePathParams;
import com.fenrotix.auntserver.view.base.BaseInjectActivity;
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

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

@ContentView(R.layout.activity_skill)
public class SkillActivity extends BaseInjectActivity implements View.OnClickListener{

    @ViewById(R.id.tv_cname)
    private TextView title;
    @ViewById(R.id.title_btn)
    private Button titleBtn; //完成按钮
    @ViewById(R.id.gv_skill)
    private GridView gvSkill;       //技能图片
    @ViewById(R.id.skill_container)
    private LinearLayout skillContainer;
    @ViewById(R.id.btn_add)
    private ImageView btnAdd;

    private SkillAdapter skillAdapter;
    private LoadingDialog dialog;
    /**
     * Holds the compression subscriptions so onDestroy can cancel any still running.
     */
    private CompositeSubscription mSubscription; //rxjava 相关
    private PhotoPickerDialog mDialog;
    private PhotoPicker mPhotoPicker;
    /**
     * Index into skills of the row whose photo is being picked; set from the tapped view's tag and
     * read again when the upload finishes, so the uploading guard keeps it fixed in between.
     */
    private int currentIndex;                   //当前添加项
    /**
     * Next row index; it is only ever incremented, so deleted rows leave gaps that skills keeps as
     * null entries.
     */
    private int skillCount;
    /**
     * Rows by index; a deleted row becomes null instead of being removed, so each remaining row's
     * tag still equals its position.
     */
    private List<SkillLayout> skills=new ArrayList<>();
    /**
     * Set once a photo is picked; blocks a second photo pick until the final upload request
     * completes or the upload fails, which clears this flag.
     */
    private boolean uploading;                  //防抖动

    @Override
    protected void initViews() {
        super.initViews();
        title.setText("修改技能");
        titleBtn.setVisibility(View.VISIBLE);
        titleBtn.setText("确定");
        dialog=new LoadingDialog(this);
        skillAdapter = new SkillAdapter(this);
        gvSkill.setAdapter(skillAdapter);
        // Each saved display entry becomes a prefilled row in stored order, taking indices 0, 1, 2
        // and so on.
        List<UserDisplay> jnlist=MyApplication.getmUserInfo(this).getDisplayList();
        for (UserDisplay item:jnlist) {
            addSkill(new Skill(item.getSkill_name(),item.getCertificate_name(),item.getPicurl()));
        }
    }

    @Override
    protected void addListeners(){
        super.addListeners();
        btnAdd.setOnClickListener(this);
        titleBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deleted rows, which are null, and rows with no skill set are skipped; if none
                // remain, the tap does nothing.
                List<Skill> skillList=new ArrayList<>();
                for (SkillLayout layout:skills) {
                    if (layout!=null && layout.getSkill()!=null){
                        skillList.add(layout.getSkill());
                    }
                }
                if (skillList.size()>0){
                    // The collected Skill objects are sent as one Gson JSON array under the key
                    // "20".
                    postChangeInfo("20",new Gson().toJson(skillList));
                }
            }
        });

    }

    @Override
    protected void requestOnCreate() {
        super.requestOnCreate();
        // Created here so doUpImage, which adds to it, has a container to add to.
        mSubscription = new CompositeSubscription();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The picker reports its result through the listener set when the pick started.
        if (mPhotoPicker != null) {
            // Before the first pick starts the picker is null, so results arriving earlier are not
            // forwarded.
            mPhotoPicker.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId()== R.id.btn_add){
            // The new empty row takes the next skillCount value as its index.
            addSkill(null);
        }
    }

    private void addSkill(final Skill skill) {
        // Post-increment: the first row gets 0 and skillCount becomes 1; rows are only appended,
        // so each one lands in skills at the position equal to its index.
        final SkillLayout layout=new SkillLayout(this, skillCount++, OnAddListener);
        if (skill!=null){
            layout.setSkill(skill);
        }
        skills.add(layout);
        skillContainer.addView(layout);
    }

    private  View.OnClickListener OnAddListener =new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Every row's button shares this listener; its text decides the action and its tag
            // holds the row index.
            final TextView textView= (TextView) v;
            if ("删除证书".equals(textView.getText())){
                int skillIndex= (int) textView.getTag();
                // Setting null instead of removing keeps skills.get(tag) pointing at the right row
                // for every remaining row.
                skills.set(skillIndex, null);
                skillContainer.removeView((View) v.getParent());
                return;
            }
            // A second pick is ignored while a photo is uploading, because a new currentIndex
            // would send the pending file id to the wrong row.
            if (uploading) return;
            currentIndex = (int) v.getTag();
            // The picker and its listener are created once and reused for every row; the row being
            // served is read from currentIndex when a file arrives.
            if (mPhotoPicker ==null){
                mPhotoPicker =new PhotoPicker(mBaseActivity);
                mPhotoPicker.enableCrop(true);  //需要开启裁剪功能
                mPhotoPicker.setReturnType(IPhotoPicker.ReturnType.File);
                mPhotoPicker.setOnBitmapListener(new IPhotoPicker.BitmapListener() {
                    @Override
                    public void getFile(File file) {
                        uploading=true;
                        // The row shows the file name, doUpImage prepares the preview copy, and
                        // getUploadToken starts the upload chain with the picked file itself, not
                        // the compressed copy.
                        skills.get(currentIndex).file.setText(file.getName());
                        doUpImage(file);
                        getUploadToken(file);
                    }

                    @Override
                    public void getBitmap(Bitmap bitmap) {

                    }
                });
            }
            // The picker dialog is likewise created once and shown again on later taps.
            if (mDialog ==null){
                mDialog =new PhotoPickerDialog(mBaseActivity, mPhotoPicker);
                mDialog.show();
            }else {
                mDialog.show();
            }
        }
    };



    private void doUpImage(final File file) {
        Subscription subscription = Observable.create(new Observable.OnSubscribe<File>() {
            // Files larger than 200 * 1024 = 204800 bytes are downscaled, rotated per EXIF and
            // re-encoded to a temp file; files of that size or smaller are emitted unchanged.
            @Override
            public void call(Subscriber<? super File> subscriber) {
                //判断是否大于200K
                if (file.length() > 200 * 1024) {
                    //  压缩文件
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true; // 只获取的图片的大小信息，而不是将整张图片载入在内存中，避免内存溢出
                    // With inJustDecodeBounds set, this call only fills outWidth and outHeight and
                    // returns no bitmap.
                    Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
                    int imageHeight = options.outHeight;
                    int imageWidth = options.outWidth;

                    int displayHeight = 1280;
                    int displayWidth = 720;

                    /*计算缩放比*/
                    int inSampleSize = 1;
                    if (imageHeight > displayHeight || imageWidth > displayWidth) {
                        int heightRatio = Math.round((float) imageHeight / (float) displayHeight);
                        int widthRatio = Math.round((float) imageWidth / (float) displayWidth);
                        // The smaller rounded ratio wins: an image 3000 wide and 4000 high gives
                        // round(4000/1280) = 3 and round(3000/720) = 4, so inSampleSize is 3,
                        // about 1000 by 1333 pixels; BitmapFactory treats values below 1 as 1.
                        inSampleSize = (heightRatio < widthRatio ? heightRatio : widthRatio);
                    }
                    options.inSampleSize = inSampleSize;
                    options.inJustDecodeBounds = false;
                    // The second pass decodes the actual pixels at the chosen sample size.
                    bitmap = BitmapFactory.decodeFile(file.getPath(), options);
                    //根据图片信息处理图片方向
                    ExifInterface exifInterface = null;
                    int degree = 0;
                    try {
                        exifInterface = new ExifInterface(file.getAbsolutePath());
                        // A missing orientation tag falls back to ORIENTATION_NORMAL, and an
                        // IOException skips the switch, so in both cases degree stays 0 and no
                        // rotation happens.
                        int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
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
                    if (degree != 0) {
                        bitmap = BitmapUtil.rotateBitmap(bitmap, degree);
                    }

                    // A random UUID name gives each compressed copy its own file in the temp
                    // folder.
                    File temp = new File(Settings.TEMP_PATH,UUID.randomUUID()+".jpg");
                    try {
                        FileOutputStream fos = new FileOutputStream(temp);
                        try {
                            // Quality 60 JPEG; the finally block closes the stream even if
                            // compress throws.
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 60, fos);
                        } finally {
                            fos.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // The temp file is emitted even when writing it raised an IOException.
                    subscriber.onNext(temp);
                    subscriber.onCompleted();
                } else {
                    subscriber.onNext(file);
                    subscriber.onCompleted();
                }

            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<File>() {
                    @Override
                    public void call(File file) {
                        // observeOn delivers here on the main thread, so the adapter can be
                        // updated directly.
                        skillAdapter.addData(file);

                    }
                });
        mSubscription.add(subscription);
    }

    @Override
    protected void onDestroy() {
        // Unsubscribing stops a pending compression from handing a file to the adapter after the
        // activity is gone; the null check covers destruction before requestOnCreate ran.
        if (mSubscription != null) {
            mSubscription.unsubscribe();
        }
        super.onDestroy();
    }

    /**
     * The loading dialog opened here is closed in doUploadFilePath's onComplete, or when the
     * token request or the storage upload fails.
     */
    private void getUploadToken(final File file) {
        dialog.show();
        DataServiceHandler.Instance().handle(new DataServiceCallBack<GetUploadTokenResult>() {
            @Override
            public Call<GetUploadTokenResult> onCall(DataService service, Map<String, Object> map) {
                return service.getUploadToken(map);
            }

            @Override
            protected void onDataResult(GetUploadTokenResult result) {
                // onComplete has already run, so the guard and the dialog are set again for the upload
                uploading=true;
                dialog.show();
                doUpImageTo(result.getupToken(), file);
            }

            @Override
            protected void onComplete() {
                uploading=false;
                dialog.dismiss();
            }
        });
    }

    private void doUpImageTo(String upToken, final File file) {
        // num is 0 to 99, since Math.random() stays below 1; the key is the millisecond timestamp,
        // an underscore and num, so two uploads in the same millisecond collide only if num also
        // matches.
        int num = (int) (Math.random() * 100);
        SimpleDateFormat timeformat = new SimpleDateFormat("yyyyMMddHHmmssSSS");
        Date time = new Date(System.currentTimeMillis());
        String key = timeformat.format(time) + "_" + num;

        MyApplication.uploadManager.put(file, key, upToken, new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo info, JSONObject res) {
                // On success the key from the response names the stored file for doUploadFilePath,
                // whose onComplete then resets the guard and the dialog, hence the early return.
                if (info.isOK()) {
                    try {
                        String imageName = res.getString("key");
                        doUploadFilePath(imageName);
                        return;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Reached on a failed upload or when the response has no "key", so the guard and
                // the dialog are reset here instead.
                uploading=false;
                dialog.dismiss();
            }
        },null);
    }
    private void doUploadFilePath(String image) {
        UploadFilePathParams params = new UploadFilePathParams();
        params.setKey(image);
        params.setFileType(0);

        DataServiceHandler.Instance().handle(params, new DataServiceCallBack<DoUploadFilePathResult>() {
            @Override
            public Call<DoUploadFilePathResult> onCall(DataService service, Map<String, Object> map) {
                return service.uploadFilePath(map);
            }

            @Override
            protected void onComplete() {
                super.onComplete();
                // Clearing uploading here ends the pick-and-upload cycle and lets the next photo
                // pick proceed.
                uploading=false;
                dialog.dismiss();
            }

            @Override
            protected void onDataResult(DoUploadFilePathResult result) {
                // The server's file id goes to the row chosen when the pick began, which the
                // uploading guard has kept unchanged.
                skills.get(currentIndex).picid=result.getFileid();
            }
        });
    }


    private void postChangeInfo(String atype, final String value){
        ChangeUserInfoParams params=new ChangeUserInfoParams();
        params.setUserid(MyApplication.getInstance().getId()+"");
        params.setKey(atype);
        params.setValue(value);

        dialog.show();

        DataServiceHandler.Instance().handle(params, new DataServiceCallBack<ChangeInfoResult>() {
            @Override
            public Call<ChangeInfoResult> onCall(DataService service, Map<String, Object> map) {
                return service.getChangeUserInfo(map);
            }

            @Override
            protected void onComplete() {
                super.onComplete();
                dialog.dismiss();
            }

            @Override
            protected void onDataResult(ChangeInfoResult result) {
                // Code "1" hands the JSON back under _VALUE with the two ratios and RESULT_OK; any
                // other code shows a toast and finishes without calling setResult, so the caller
                // gets Android's default RESULT_CANCELED.
                if ("1".equals(result.getCode())){
                    Intent data = new Intent();
                    data.putExtra("_VALUE", value);
                    data.putExtra("_RATIO_REQUIRED", result.getRatio1());
                    data.putExtra("_RATIO_OPTAIONAL", result.getRatio2());
                    setResult(RESULT_OK, data);
                    finish();
                }else {
                    ToastUtil.show(getBaseContext(), "技能更新失败");
                    finish();
                }

            }
        });
    }
}
