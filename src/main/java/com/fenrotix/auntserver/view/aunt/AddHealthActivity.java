/*
 * Collects a health certificate's validity period (year and month), its number, its exam type and
 * one report photo, and saves them as extra-info record type id "4". Tapping the report image
 * opens a picker dialog. The picked camera or album image comes back through onActivityResult as a
 * bitmap and a local file, and dealWithbg then starts a chain. getUploadToken fetches a token,
 * doUpImageTo puts the file into storage through MyApplication.uploadManager, and doUploadFilePath
 * registers the returned key and stores the server file id in picIdList. Submitting requires that
 * id, so the chain has to finish before saveAuntExtraInfo can send the record and, on code "1",
 * finish the activity.
 */
package com.fenrotix.auntserver.view.aunt;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.fenrotix.auntserver.MyApplication;
import com.fenrotix.auntserver.R;
import com.fenrotix.auntserver.Result.BaseResult;
import com.fenrotix.auntserver.Result.DoUploadFilePathResult;
import com.fenrotix.auntserver.Result.GetUploadTokenResult;
import com.fenrotix.auntserver.Utils.CommonUtils;
import com.fenrotix.auntserver.Utils.FashionPhotoPicker;
import com.fenrotix.auntserver.Utils.injects.ContentView;
import com.fenrotix.auntserver.Utils.injects.ViewById;
import com.fenrotix.auntserver.dataservices.DataService;
import com.fenrotix.auntserver.dataservices.DataServiceCallBack;
import com.fenrotix.auntserver.dataservices.DataServiceHandler;
import com.fenrotix.auntserver.params.BaseParam;
import com.fenrotix.auntserver.params.SaveAunExtraInfoParams;
import com.fenrotix.auntserver.params.UploadFilePathParams;
import com.fenrotix.auntserver.view.base.BaseInjectActivity;
import com.fenrotix.auntserver.view.dialog.FashionPickerDialog;
import com.fenrotix.auntserver.view.dialog.LoadingDialog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;

@ContentView(R.layout.activity_add_health_condition)
public class AddHealthActivity extends BaseInjectActivity {
    @ViewById(R.id.tv_cname)
    private TextView tv_cname;
    @ViewById(R.id.title_tv)
    private TextView tv_submit;
    @ViewById(R.id.tv_exper_start_time)
    private TextView tv_exper_start_time;
    @ViewById(R.id.tv_exper_end_time)
    private TextView tv_exper_end_time;
    @ViewById(R.id.et_health_card_num)
    private EditText et_health_card_num;
    @ViewById(R.id.et_exam_type)
    private TextView et_exam_type;
    @ViewById(R.id.iv_report)
    private ImageView iv_report;
    /**
     * Created on the first tap and kept afterwards, because onActivityResult reads bg_type and the
     * camera Uri back from this same instance.
     */
    private FashionPhotoPicker mFashionPhotoPicker;
    private FashionPickerDialog mFashionPickerDialog;
    /**
     * picUrls holds the local path of the last picked image. picIdList holds the server file id
     * from the upload. Each is cleared before it is added to, so each holds at most one entry.
     */
    private List<String> picUrls=new ArrayList<>();
    private List<String> picIdList=new ArrayList<>();
    /**
     * One dialog is shared by the save request and every step of the upload chain, so any step may
     * show or dismiss it.
     */
    LoadingDialog dialog;

    @Override
    protected void initViews() {
        super.initViews();
        dialog=new LoadingDialog(this);
        tv_cname.setText("健康状况");
        tv_submit.setText("确定");
        // Both period fields start at the current month, in the same "yyyy-MM" form that
        // checkParams compares.
        initTime();
    }

    @Override
    protected void addListeners() {
        super.addListeners();
        tv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkParams()){
                    String startTime=tv_exper_start_time.getText().toString();
                    String endTime=tv_exper_end_time.getText().toString();
                    String cardNum=et_health_card_num.getText().toString();
                    String type=et_exam_type.getText().toString();
                    // checkParams has already required a non-empty picIdList, so the first id is
                    // always present when this listener calls save.
                    String pic_id=picIdList.size()>0?picIdList.get(0):"";
                    // Maps, in order, to the type id, start time, end time, number, content and
                    // picture id of the request.
                    saveAuntExtraInfo("4",startTime,endTime,cardNum,type,pic_id);
                }
            }
        });
        tv_exper_start_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtils.showCalender(AddHealthActivity.this,tv_exper_start_time,0);
            }
        });
        tv_exper_end_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtils.showCalender(AddHealthActivity.this,tv_exper_end_time,0);
            }
        });
        iv_report.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The 3 is stored on the picker through setBg_type and read back in
                // onActivityResult.
                fashionUpdateIDCard(3);
            }
        });
    }

    /**
     * The certificate number and the uploaded picture are checked only when compareTime returns
     * true for the two period strings. Otherwise this method returns false without showing a toast
     * of its own.
     */
    private boolean checkParams() {
        if (CommonUtils.compareTime(AddHealthActivity.this,tv_exper_start_time.getText().toString().trim(),tv_exper_end_time.getText().toString().trim(),"yyyy-MM")){
            if (TextUtils.isEmpty(et_health_card_num.getText().toString().trim())){
                Toast.makeText(AddHealthActivity.this,"请填写健康证编号",Toast.LENGTH_SHORT).show();
                return false;
            }
            // picIdList is filled only after doUploadFilePath succeeds, so a picture that is shown
            // but not yet registered still fails this check.
            if (picIdList.size()==0){
                Toast.makeText(AddHealthActivity.this,"请上传健康证",Toast.LENGTH_SHORT).show();
                return false;
            }
            return true;
        }
        return false;
    }

    private void initTime(){
        Calendar calendar=Calendar.getInstance();
        // "yyyy-MM" gives a four-digit year, a hyphen and a two-digit month, the same pattern
        // checkParams passes to compareTime.
        String timeString=CommonUtils.getTimeFormat(calendar.getTime(),"yyyy-MM");
        tv_exper_start_time.setText(timeString);
        tv_exper_end_time.setText(timeString);
    }


    /**
     * Builds the save request for the logged-in aunt id, shows the shared dialog and sends the
     * request asynchronously.
     */
    private void saveAuntExtraInfo(String type, String startTime, String endTime, String num, String describe, String picid){
        SaveAunExtraInfoParams saveAunExtraInfoParams=new SaveAunExtraInfoParams();
        saveAunExtraInfoParams.setTypeId(type);
        String id= MyApplication.getInstance().getId();
        saveAunExtraInfoParams.setAuntid(id);
        saveAunExtraInfoParams.setStime(startTime);
        saveAunExtraInfoParams.setEtime(endTime);
        saveAunExtraInfoParams.setNum(num);
        saveAunExtraInfoParams.setContent(describe);
        saveAunExtraInfoParams.setPicid(picid);
        dialog.show();
        DataServiceHandler.Instance().handle(saveAunExtraInfoParams, new DataServiceCallBack<BaseResult>() {
            @Override
            public Call<BaseResult> onCall(DataService service, Map<String, Object> params) {
                return service.saveAuntExtraInfo(params);
            }

            @Override
            protected void onDataResult(BaseResult result) {
                // Any code other than "1" keeps the form open, so the user can try again.
                if ("1".equals(result.getCode())){
                    finish();
                }
            }

            @Override
            protected void onComplete() {
                dialog.dismiss();
            }
        });
    }

    /**
     * bg_type is received but not read here. Clearing both lists drops the previous picture's id,
     * so submitting is blocked until the new upload registers.
     */
    private void dealWithbg(Bitmap bitmap, int bg_type, File file) {
        // the picture could not be loaded or saved
        if (file == null) {
            return;
        }
        iv_report.setImageBitmap(bitmap);
        picUrls.clear();
        picIdList.clear();
        picUrls.add(file.getAbsolutePath());
        // content_type 2 is the value doUploadFilePath checks before it records the file id.
        getUploadToken(new File(file.getAbsolutePath()),2);
    }

    /**
     * Each tap builds a new FashionPickerDialog, in either branch, around the single shared
     * picker. The picker keeps the bg_type that was last set.
     */
    private void fashionUpdateIDCard(int bg_type) {
        if (mFashionPhotoPicker == null) {
            mFashionPhotoPicker = new FashionPhotoPicker(mBaseActivity);
        }
        mFashionPhotoPicker.setBg_type(bg_type);
        if(mFashionPickerDialog == null){
            mFashionPickerDialog = new FashionPickerDialog(mBaseActivity, mFashionPhotoPicker);
            mFashionPickerDialog.show();
        }else{
            mFashionPickerDialog = new FashionPickerDialog(mBaseActivity, mFashionPhotoPicker);
            mFashionPickerDialog.show();
        }
    }

    /**
     * The loading dialog shown here is dismissed in doUploadFilePath's result handler, or earlier
     * if the token request or the storage upload fails.
     */
    private void getUploadToken(final File file, final int content_type) {
        // The token request sends an empty BaseParam, so it needs no fields of its own.
        BaseParam baseParam = new BaseParam();
        dialog.show();
        // This stops a stray tap from closing the dialog while the token and upload steps are
        // still running.
        dialog.setCanceledOnTouchOutside(false);
        DataServiceHandler.Instance().handle("https://www.service-host.example/api/",baseParam, new DataServiceCallBack<GetUploadTokenResult>() {
            @Override
            public Call<GetUploadTokenResult> onCall(DataService service, Map<String, Object> params) {
                return service.getUploadToken(params);
            }

            @Override
            protected void onDataResult(GetUploadTokenResult result) {
                // onComplete has already run, so the dialog is shown again for the upload
                dialog.show();
                doUpImageTo(result.getupToken(), file,  content_type);
            }

            @Override
            protected void onComplete() {
                // When the token arrives, onDataResult shows the dialog again after this dismiss,
                // so it stays visible for the storage upload.
                dialog.dismiss();
            }
        });
    }

    /**
     * The storage key is built from the current time to the millisecond, an underscore and a
     * random number from 0 to 99. For example, Math.random() returning 0.427 gives the suffix
     * "_42".
     */
    private void doUpImageTo(final String upToken , final File file, final int content_type) {
        //生成一个随机数
        int randomNum = (int)(Math.random()*100);
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmssSSS");
        Date currentDate = new Date(System.currentTimeMillis());
        String s = format.format(currentDate) + "_" + randomNum;
        MyApplication.uploadManager.put(file, s, upToken, new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo info, JSONObject res) {
                if(info.isOK()) {
                    try {
                        // The key returned by storage is registered, not the local s. A response
                        // without "key" ends the chain here and closes the dialog.
                        final String key_real = res.getString("key");
                        doUploadFilePath(key_real,content_type);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        dialog.dismiss();
                    }
                } else if (dialog != null) {
                    dialog.dismiss();
                }
            }
        }, null);
    }

    private void doUploadFilePath(final String key, final int content_type) {
        UploadFilePathParams uploadFilePathParams = new UploadFilePathParams();
        uploadFilePathParams.setKey(key);
        // Every file is registered with file type 0.
        uploadFilePathParams.setFileType(0);
        DataServiceHandler.Instance().handle("https://www.service-host.example/api/", uploadFilePathParams, new DataServiceCallBack<DoUploadFilePathResult>() {
            @Override
            public Call<DoUploadFilePathResult> onCall(DataService service, Map<String, Object> params) {
                return service.uploadFilePath(params);
            }

            @Override
            protected void onDataResult(DoUploadFilePathResult result) {
                // Only content_type 2 records the id, and dealWithbg, the one caller shown, always
                // passes 2. The new id replaces any earlier one.
                if(content_type == 2) {
                    picIdList.clear();
                    picIdList.add(result.getFileid()+"");
                    Toast.makeText(AddHealthActivity.this, "图片上传成功", Toast.LENGTH_SHORT).show();
                }

                if(dialog != null)
                    dialog.dismiss();
            }

        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled camera or album result returns here, keeping the previous picture and id.
        if (resultCode!=RESULT_OK)
            return;
        switch (requestCode){
            // 1: camera, 2: album
            case 1:
            case 2:
                Bitmap bitmap = null;
                File file = null;
                // Without the picker there is neither a stored Uri nor a bg_type to read, so the
                // result is ignored.
                if (mFashionPhotoPicker == null)
                    return;
                int bg_type = mFashionPhotoPicker.getBg_type();
                // A camera result is read from the Uri the picker stored. An album result replaces
                // it with the Uri carried in data.
                Uri uri = mFashionPhotoPicker.getUri();
                if(requestCode == 1) {
                    try {
                        bitmap = mFashionPhotoPicker.getBitmapFormUri(uri, 1);
                        file = mFashionPhotoPicker.saveBitmapToLocal(bitmap);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // This call runs even after an exception. The null check on file in dealWithbg
                    // is then the only thing that stops the upload.
                    dealWithbg(bitmap, bg_type, file);
                } else if(requestCode == 2) {
                    // The album picker returns the chosen image's Uri in the result Intent, so
                    // data must not be null on this path.
                    uri = data.getData();
                    try {
                        bitmap = mFashionPhotoPicker.getBitmapFormUri(uri, 2);
                        file = mFashionPhotoPicker.saveBitmapToLocal(bitmap);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    dealWithbg(bitmap, bg_type, file);
                }
                break;
        }
    }
}
