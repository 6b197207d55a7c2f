/*
 * Collects one skill certificate record: a start and end month, the certificate's name, rank,
 * number and issuing organ, and one certificate picture, then saves it with type id "3". Tapping
 * the picture opens a picker dialog. The result comes back through onActivityResult to dealWithbg,
 * which starts a chain of getUploadToken, doUpImageTo and doUploadFilePath. The last step stores
 * the server's file id in picIdList, which checkParams requires and the submit handler sends. One
 * loading dialog is shared by every network step, and the screen closes only when the save returns
 * code "1".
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

@ContentView(R.layout.activity_add_skill_auth)
public class AddSkillActivity extends BaseInjectActivity{

    /**
     * The title_tv view doubles as the submit button: initViews sets its label and addListeners
     * gives it the save handler.
     */
    @ViewById(R.id.title_tv)
    private TextView tv_submit;
    @ViewById(R.id.tv_cname)
    private TextView tv_cname;
    @ViewById(R.id.tv_exper_start_time)
    private TextView tv_exper_start_time;
    @ViewById(R.id.tv_exper_end_time)
    private TextView tv_exper_end_time;
    @ViewById(R.id.et_cer_name)
    private EditText et_cer_name;
    @ViewById(R.id.et_cer_rank)
    private EditText et_cer_rank;
    @ViewById(R.id.et_cer_group)
    private EditText et_cer_group;
    @ViewById(R.id.et_cer_num)
    private EditText et_cer_num;
    private LoadingDialog dialog;
    private FashionPhotoPicker mFashionPhotoPicker;
    private FashionPickerDialog mFashionPickerDialog;
    /**
     * Local path of the latest chosen picture, cleared and refilled together with picIdList.
     */
    private List<String> picUrls = new ArrayList<>();
    /**
     * Holds at most one file id, written by doUploadFilePath. It stays empty from the moment a new
     * picture is chosen until that picture's registration succeeds, so submit is refused in
     * between.
     */
    private List<String> picIdList = new ArrayList<>();
    @ViewById(R.id.iv_report)
    private ImageView iv_report;

    @Override
    protected void initViews() {
        super.initViews();
        dialog = new LoadingDialog(this);
        tv_cname.setText("技能认证");
        tv_submit.setText("确定");
        // Both month fields start as the current month, in the same yyyy-MM pattern that
        // checkParams parses back.
        initTime();
    }

    private void initTime() {
        Calendar c = Calendar.getInstance();
        String time = CommonUtils.getTimeFormat(c.getTime(), "yyyy-MM");
        tv_exper_start_time.setText(time);
        tv_exper_end_time.setText(time);
    }

    private boolean checkParams() {
        // The month range is checked first; a false result ends validation before any field prompt
        // is shown.
        Boolean isRight = CommonUtils.compareTime(AddSkillActivity.this, tv_exper_start_time.getText().toString().trim(), tv_exper_end_time.getText().toString().trim(), "yyyy-MM");
        if (!isRight) return false;
        // The remaining checks run in the order name, rank, number, issuing organ, picture, and
        // the first empty one shows its prompt and stops, so one tap gives at most one toast.
        if (TextUtils.isEmpty(et_cer_name.getText().toString().trim())) {
            Toast.makeText(this, "请填写证书名称", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (TextUtils.isEmpty(et_cer_rank.getText().toString().trim())) {
            Toast.makeText(this, "请填写证书等级", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (TextUtils.isEmpty(et_cer_num.getText().toString().trim())) {
            Toast.makeText(this, "请填写证书编号", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (TextUtils.isEmpty(et_cer_group.getText().toString().trim())) {
            Toast.makeText(this, "请填写发证机构", Toast.LENGTH_SHORT).show();
            return false;
        }
        // An empty list covers three cases: no picture chosen yet, an upload chain still running,
        // or a chain that failed.
        if (picIdList.size() == 0) {
            Toast.makeText(this, "请上传证书", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    @Override
    protected void addListeners() {
        super.addListeners();
        tv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击确定按钮，判断信息是否合法，向服务器发送信息
                if (checkParams()) {
                    // The month texts are sent as displayed, while the typed fields are trimmed
                    // the same way checkParams tested them.
                    String startTime = tv_exper_start_time.getText().toString();
                    String endTime = tv_exper_end_time.getText().toString();
                    String cer_name = et_cer_name.getText().toString().trim();
                    String cer_rank = et_cer_rank.getText().toString().trim();
                    String cer_num = et_cer_num.getText().toString().trim();
                    String cer_group = et_cer_group.getText().toString().trim();
                    // checkParams has just confirmed the list is non-empty, so its single id is
                    // sent and the empty-string branch is not reached after a passing check.
                    String certificate = picIdList.size() > 0 ? picIdList.get(0) : "";
                    saveAuntExtraInfo("3", startTime, endTime, cer_name, cer_rank, cer_num, cer_group, certificate);
                }
            }
        });
        tv_exper_start_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each month field hands itself to CommonUtils.showCalender, and checkParams later
                // reads whatever text that field then holds.
                CommonUtils.showCalender(AddSkillActivity.this, tv_exper_start_time, 0);
            }
        });
        tv_exper_end_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtils.showCalender(AddSkillActivity.this, tv_exper_end_time, 0);
            }
        });
        iv_report.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Type 3 is stored in the picker and read back as bg_type in onActivityResult.
                fashionUpdateIDCard(3);
            }
        });
    }

    /**
     * Shows the picture, records its local path and starts the upload chain: token, storage
     * upload, then file-path registration. Content type 2 makes doUploadFilePath store the
     * returned id in picIdList.
     */
    private void dealWithbg(Bitmap bitmap, int bg_type, File file) {
        // the picture could not be loaded or saved
        if (file == null) {
            return;
        }
        iv_report.setImageBitmap(bitmap);
        // Both lists are emptied before the upload starts, so an id from an earlier picture cannot
        // be submitted while the new image is on screen.
        picUrls.clear();
        picIdList.clear();
        picUrls.add(file.getAbsolutePath());
        getUploadToken(new File(file.getAbsolutePath()), 2);
    }

    private void fashionUpdateIDCard(int type) {
        // The picker is created once and kept, because onActivityResult reads its stored Uri and
        // bg_type after the camera or gallery returns; if the picker is null there, the result is
        // ignored.
        if (mFashionPhotoPicker == null) {
            mFashionPhotoPicker = new FashionPhotoPicker(mBaseActivity);
        }
        mFashionPhotoPicker.setBg_type(type);
        // Both branches build a new dialog around the same picker, so each tap shows a fresh
        // dialog.
        if (mFashionPickerDialog == null) {
            mFashionPickerDialog = new FashionPickerDialog(mBaseActivity, mFashionPhotoPicker);
            mFashionPickerDialog.show();
        } else {
            mFashionPickerDialog = new FashionPickerDialog(mBaseActivity, mFashionPhotoPicker);
            mFashionPickerDialog.show();
        }
    }

    private void saveAuntExtraInfo(String type,String stime,String etime,
                                   String certifname,String grade,String code,
                                   String organ,String certificate) {
        // Only the certificate fields are set here; the same params class also carries the work
        // and training fields that the other add screens fill.
        SaveAunExtraInfoParams params = new SaveAunExtraInfoParams();
        params.setTypeId(type);
        params.setAuntid(MyApplication.getInstance().getId());
        params.setStime(stime);
        params.setEtime(etime);
        params.setName(certifname);
        params.setLevel(grade);
        params.setNum(code);
        params.setOrgan(organ);
        params.setPicid(certificate);
        // The dialog is dismissed in onComplete. Only a result code of "1" closes the screen; any
        // other code leaves the form and its entries in place for another try.
        dialog.show();
        DataServiceHandler.Instance().handle(params, new DataServiceCallBack<BaseResult>() {
            @Override
            public Call<BaseResult> onCall(DataService service, Map<String, Object> map) {
                return service.saveAuntExtraInfo(map);
            }

            @Override
            protected void onDataResult(BaseResult result) {
                if ("1".equals(result.getCode())) {
                    finish();
                }
            }

            @Override
            protected void onComplete() {
                dialog.dismiss();
            }
        });
    }

    private void getUploadToken(final File file, final int content_type) {
        BaseParam baseParam = new BaseParam();
        dialog.show();
        // The loading dialog cannot be closed by tapping outside it while the chain runs.
        // doUploadFilePath dismisses it after registration, or a failing step before that.
        dialog.setCanceledOnTouchOutside(false);
        DataServiceHandler.Instance().handle("https://www.service-host.example/api/", baseParam, new DataServiceCallBack<GetUploadTokenResult>() {
            @Override
            public Call<GetUploadTokenResult> onCall(DataService service, Map<String, Object> map) {
                return service.getUploadToken(map);
            }

            @Override
            protected void onDataResult(GetUploadTokenResult result) {
                // onComplete has already run, so the dialog is shown again for the upload
                dialog.show();
                doUpImageTo(result.getupToken(), file, content_type);
            }

            @Override
            protected void onComplete() {
                dialog.dismiss();
            }
        });
    }

    private void doUpImageTo(String ak, File file, final int content_type) {
        // The file name is the current time to the millisecond plus a random suffix from 0 to 99.
        // For example, Math.random() of 0.4567 gives 45.67, which is cast to 45, so the name is
        // the 17-digit timestamp followed by "_45".
        double random = 100 * Math.random();
        int id = (int) (random);
        SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmssSSS");//设置日期格式
        String time_ = df.format(new Date(System.currentTimeMillis()));// new Date()为获取当前系统时间
        String fileName = time_ + "_" + id;
        // ak is the upload token from getUploadToken. Every path in the completion handler that
        // does not go on to doUploadFilePath dismisses the dialog itself, and picIdList then stays
        // empty.
        MyApplication.uploadManager.put(file, fileName, ak,
                new UpCompletionHandler() {
                    @Override
                    public void complete(String key, ResponseInfo info, JSONObject response) {
                        if (info.isOK()) {
                            try {
                                // The key read from the storage response, not the locally built
                                // name, is what gets registered with the server.
                                String url_key = response.getString("key");
                                doUploadFilePath(url_key, content_type);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                dialog.dismiss();
                            }
                        } else {
                            dialog.dismiss();
                        }
                    }
                }, null);
    }

    private void doUploadFilePath(String url_key, final int content_type) {
        UploadFilePathParams uploadFilePathParams = new UploadFilePathParams();
        uploadFilePathParams.setKey(url_key);
        uploadFilePathParams.setFileType(0);
        DataServiceHandler.Instance().handle("https://www.service-host.example/api/", uploadFilePathParams, new DataServiceCallBack<DoUploadFilePathResult>() {
            @Override
            public Call<DoUploadFilePathResult> onCall(DataService service, Map<String, Object> paramsMap) {
                return service.uploadFilePath(paramsMap);
            }

            @Override
            protected void onDataResult(DoUploadFilePathResult result) {
                // Only content type 2, the type dealWithbg passes, records an id; the list is
                // cleared first so it never holds more than one.
                if (content_type == 2) {
                    picIdList.clear();
                    // The numeric file id becomes a string by concatenation, matching the String
                    // list and the picid parameter it is later sent as.
                    picIdList.add(result.getFileid() + "");
                    Toast.makeText(AddSkillActivity.this, "图片上传成功", Toast.LENGTH_SHORT).show();
                }
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled camera or gallery returns here without touching the current picture or its
        // id.
        if (resultCode != RESULT_OK) {
            return;
        }
        // 1: photo taken with the camera, 2: photo picked from the gallery
        if (requestCode == 1 || requestCode == 2) {
            if (mFashionPhotoPicker == null) {
                return;
            }
            int bg_type = mFashionPhotoPicker.getBg_type();
            Uri uri = mFashionPhotoPicker.getUri();
            if (requestCode == 1) {
                Bitmap bitmap = null;
                File file = null;
                try {
                    // If loading or saving throws, file stays null and dealWithbg returns early,
                    // so the previous picture and id are kept.
                    bitmap = mFashionPhotoPicker.getBitmapFormUri(uri, 1);
                    file = mFashionPhotoPicker.saveBitmapToLocal(bitmap);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                dealWithbg(bitmap, bg_type, file);
            } else if (requestCode == 2) {
                // For the gallery, the picture's Uri comes from the returned intent and replaces
                // the one held by the picker.
                uri = data.getData();
                Bitmap bitmap = null;
                File file = null;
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
        }
    }
}
