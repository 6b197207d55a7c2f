/*
 * Collects the optional half of a personal registration. Option fields are filled by choosing from
 * server-provided name lists in a separate options screen, free-text fields are typed, and a skill
 * list is edited in another screen and shown in two recycler views. On start the option lists are
 * fetched; each option field opens OptionsActivity with its own request code, and onActivityResult
 * writes the chosen value back into the field that code names. The next button sends the non-blank
 * trimmed fields plus the skills as JSON, and after a successful save re-runs auto login before
 * moving to the main or login screen. A photo tap shrinks the picked file on an IO thread and,
 * separately, fetches an upload token, uploads the file and registers the returned key.
 */
package com.fenrotix.auntserver.view.register;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.fenrotix.auntserver.Common.Settings;
import com.fenrotix.auntserver.Data.Model.NameInfo;
import com.fenrotix.auntserver.Data.Model.UserDisplay;
import com.fenrotix.auntserver.Data.Model.UserInfo;
import com.fenrotix.auntserver.MyApplication;
import com.fenrotix.auntserver.R;
import com.fenrotix.auntserver.Result.AuntInfoSetResult;
import com.fenrotix.auntserver.Result.BaseResult;
import com.fenrotix.auntserver.Result.ChangeInfoResult;
import com.fenrotix.auntserver.Result.LoginResult;
import com.fenrotix.auntserver.Result.ResultHandler;
import com.fenrotix.auntserver.Utils.BitmapUtil;
import com.fenrotix.auntserver.Utils.CommonUtils;
import com.fenrotix.auntserver.Utils.IPhotoPicker;
import com.fenrotix.auntserver.Utils.PhotoPicker;
import com.fenrotix.auntserver.Utils.SkillLayout;
import com.fenrotix.auntserver.Utils.ToastUtil;
import com.fenrotix.auntserver.Utils.injects.ContentView;
import com.fenrotix.auntserver.Utils.injects.ViewById;
import com.fenrotix.auntserver.adapters.SkillPhotoRecyclerAdapter;
import com.fenrotix.auntserver.adapters.SkillRecyclerAdapter;
import com.fenrotix.auntserver.dataservices.DataService;
import com.fenrotix.auntserver.dataservices.DataServiceCallBack;
import com.fenrotix.auntserver.dataservices.DataServiceHandler;
import com.fenrotix.auntserver.params.AutoLoginParams;
import com.fenrotix.auntserver.params.BaseParam;
import com.fenrotix.auntserver.params.ChangeUserInfoParams;
import com.fenrotix.auntserver.params.UploadFilePathParams;
import com.fenrotix.auntserver.params.updateOptionalInfoParams;
import com.fenrotix.auntserver.view.OptionsActivity;
import com.fenrotix.auntserver.view.aunt.InfoSkillActivity;
import com.fenrotix.auntserver.view.base.BaseInjectActivity;
import com.fenrotix.auntserver.view.base.MainActivity;
import com.fenrotix.auntserver.view.dialog.LoadingDialog;
import com.fenrotix.auntserver.view.dialog.PhotoPickerDialog;
import com.fenrotix.auntserver.view.login.PersonalLoginActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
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

/**
 * The ViewById fields below are already used in initViews, so they must be bound from the
 * ContentView layout before that call.
 */
@ContentView(R.layout.activity_personal_register_optional_info)
public class PersonalRegisterOptionalInfoActivity extends BaseInjectActivity implements View.OnClickListener {
    /**
     * Back control. Its listener and onBackPressed both lead here: open MainActivity, then finish.
     */
    @ViewById(R.id.back)
    private View frameLayout;
    @ViewById(R.id.tv_cname)
    private TextView title;
    /**
     * The option fields culture, religion, political, marriage and blood_type are set only from
     * the options screen. Their current text is sent there as the selectedValue extra.
     */
    @ViewById(R.id.culture)
    private TextView culture;
    /**
     * Free-text fields. Input that is blank after trimming is left out of the update request.
     */
    @ViewById(R.id.home_address)
    private EditText home_address;
    @ViewById(R.id.religion)
    private TextView religion;
    @ViewById(R.id.political)
    private TextView political;
    @ViewById(R.id.height)
    private EditText height;
    @ViewById(R.id.weight)
    private EditText weight;
    @ViewById(R.id.marriage)
    private TextView marriage;
    @ViewById(R.id.blood_type)
    private TextView blood_type;
    @ViewById(R.id.work_his)
    private EditText work_his;
    @ViewById(R.id.self_comment)
    private EditText self_comment;
    @ViewById(R.id.hobby)
    private EditText hobby;
    @ViewById(R.id.btn_next)
    private Button btn_next;
    /**
     * btnAdd and skillContainer both open the skill editor with request code 20 and mode 2.
     */
    @ViewById(R.id.btn_add)
    private ImageView btnAdd;
    @ViewById(R.id.skill_container)
    private LinearLayout skillContainer;
    @ViewById(R.id.recycler_skill)
    private RecyclerView recyclerSkill;
    @ViewById(R.id.recycler_photo)
    private RecyclerView recyclerSkillPhoto;
    /**
     * Indexed by currentIndex, which comes from a tapped view's tag, so a row must exist at that
     * index before a picked photo or an upload result arrives.
     */
    private List<SkillLayout> skills = new ArrayList<>();
    /**
     * Set on a photo tap and read again when the file arrives and when the file-path request
     * answers. The uploading flag keeps a second tap from changing it in between.
     */
    private int currentIndex;
    /**
     * True from a photo tap until the file-path request answers or fails. While it is true,
     * further photo taps return at once.
     */
    private boolean uploading;
    /**
     * Read from the launching intent's userid extra. The update request takes its user id from the
     * stored user info instead.
     */
    private String userid;
    /**
     * Loading dialog for the option-list fetch. updateOptionalInfo uses its own local dialog
     * instead.
     */
    private LoadingDialog dialog;
    private PhotoPickerDialog mDialog;
    /**
     * Created on the first photo tap and reused after that, so cropping and the File return type
     * are set only once.
     */
    private PhotoPicker mPhotoPicker;
    /**
     * Photo tap handler. The tapped view's tag must hold an Integer index into skills, because it
     * is cast to int.
     */
    private View.OnClickListener OnAddListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (uploading) return;
            uploading = true;
            currentIndex = (int) v.getTag();

            if (mPhotoPicker == null) {
                mPhotoPicker = new PhotoPicker(mBaseActivity);
                mPhotoPicker.enableCrop(true);
                mPhotoPicker.setReturnType(IPhotoPicker.ReturnType.File);
                // Only getFile does work, which matches the File return type set above.
                mPhotoPicker.setOnBitmapListener(new IPhotoPicker.BitmapListener() {
                    @Override
                    public void getBitmap(Bitmap bm) {

                    }

                    @Override
                    public void getFile(final File file) {
                        // Shows the picked file's name on the row that was tapped.
                        skills.get(currentIndex).file.setText(file.getName());
                        // Both calls get the same picked file: doUpImage runs the resize on an IO
                        // thread, while getUploadToken starts the token, upload and registration
                        // chain.
                        doUpImage(file);
                        getUploadToken(file);
                    }
                });
            }
            // The dialog wraps the picker, so it is built once after the picker exists and then
            // shown on every tap.
            if (mDialog == null) {
                mDialog = new PhotoPickerDialog(mBaseActivity, mPhotoPicker);
                mDialog.show();
            } else {
                mDialog.show();
            }
        }
    };

    /**
     * Created in requestOnCreate. Each resize job from doUpImage is added to it.
     */
    private CompositeSubscription mSubscription;  // RX管理者
    // Empty until getAuntInfoSet answers, so an option field tapped before that opens nothing.
    private AuntInfoSetResult auntInfoSet = new AuntInfoSetResult();

    /**
     * Starts both skill views empty. skillRecyclerAdapter must exist before editSkill,
     * refreshSkill or updateOptionalInfo read it.
     */
    @Override
    protected void initViews() {
        super.initViews();
        title.setText("请完善选填信息");
        dialog = new LoadingDialog(this);
        showSkills(new ArrayList<UserDisplay>());
    }

    @Override
    protected void getIntentData() {
        super.getIntentData();
        // Null if the launching intent carries no userid extra.
        userid = getIntent().getStringExtra("userid");
    }


    /**
     * Builds the subscription holder, then fetches the option lists. That fetch shows the dialog
     * made in initViews, so initViews must run first.
     */
    @Override
    protected void requestOnCreate() {
        super.requestOnCreate();
        mSubscription = new CompositeSubscription();
        getAuntInfoSet();
    }

    @Override
    protected void addListeners() {
        super.addListeners();
        culture.setOnClickListener(this);
        religion.setOnClickListener(this);
        political.setOnClickListener(this);
        marriage.setOnClickListener(this);
        blood_type.setOnClickListener(this);
        btn_next.setOnClickListener(this);
        btnAdd.setOnClickListener(this);
        skillContainer.setOnClickListener(this);

        // Leaving this screen opens MainActivity rather than returning to the previous screen,
        // then finishes.
        frameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), MainActivity.class));
                finish();
            }
        });
    }

    /**
     * Shows the loading dialog and requests the option lists. A data result replaces auntInfoSet
     * as a whole, and onComplete dismisses the dialog.
     */
    private void getAuntInfoSet() {
        dialog.show();
        DataServiceHandler.Instance().handle(new DataServiceCallBack<AuntInfoSetResult>() {
            @Override
            public Call<AuntInfoSetResult> onCall(DataService dataService, Map<String, Object> map) {
                return dataService.getAuntInfoSet(map);
            }

            @Override
            protected void onDataResult(AuntInfoSetResult result) {
                System.err.println("数据返回：" + result);
                auntInfoSet = result;
            }

            @Override
            protected void onComplete() {
                System.err.println("请求结束");
                dialog.dismiss();
            }
        });
    }

    /**
     * For an option field, this picks that field's list, request code and current text, then opens
     * OptionsActivity. Codes 12, 14, 15, 18 and 19 are matched back to fields in onActivityResult.
     */
    @Override
    public void onClick(View v) {
        List<NameInfo> nameInfos = null;
        int request = 0;
        String selectedValue = null;
        switch (v.getId()) {
            // The next button saves at once. nameInfos stays null, so no options screen opens
            // afterward.
            case R.id.btn_next:
                updateOptionalInfo();
                break;
            case R.id.culture:
                nameInfos = auntInfoSet.getList4();
                request = 12;
                selectedValue = (String) culture.getText();
                break;
            case R.id.religion:
                nameInfos = auntInfoSet.getList5();
                request = 14;
                selectedValue = (String) religion.getText();
                break;
            case R.id.political:
                nameInfos = auntInfoSet.getList6();
                request = 15;
                selectedValue = (String) political.getText();
                break;
            case R.id.marriage:
                nameInfos = auntInfoSet.getList7();
                request = 18;
                selectedValue = (String) marriage.getText();
                break;
            case R.id.blood_type:
                nameInfos = auntInfoSet.getList8();
                request = 19;
                selectedValue = (String) blood_type.getText();
                break;
            // The skill editor's result returns under request 20 and replaces the skill list.
            case R.id.btn_add:
            case R.id.skill_container:
                editSkill(20, 2);
                break;
        }
        // Only the option fields set nameInfos, once their lists have come. The next button, the
        // add control and the skill container leave it null and open nothing here.
        if (nameInfos != null) {
            Intent intent = new Intent(this, OptionsActivity.class);
            // Only the names are sent, in list order. For example, NameInfo items named A and B
            // become the string list [A, B].
            intent.putStringArrayListExtra("dataList", new ArrayList<String>(parse(nameInfos)));
            intent.putExtra("selectedValue", selectedValue);
            startActivityForResult(intent, request);
        }
    }

    /**
     * Maps each NameInfo to its name, keeping order and duplicates. An empty list gives an empty
     * list.
     */
    private List<String> parse(List<NameInfo> nameInfos) {
        List<String> strs = new ArrayList<>();
        for (NameInfo o : nameInfos) {
            strs.add(o.getName());
        }
        return strs;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result other than RESULT_OK changes nothing, and data is read only after this check.
        if (resultCode != RESULT_OK) return;
        // A skill-edit result carries the whole new list in _SKILL_LIST, and both adapters are
        // redrawn from it. Code 20 matches no case in the switch below, so no field changes.
        if (requestCode == 20) {
            refreshSkill((List<UserDisplay>) data.getSerializableExtra("_SKILL_LIST"));
        }
        // For an option code the chosen text is written into its field. For example, request 14
        // sets religion.
        String selectedValue = data.getStringExtra("selectedValue");
        switch (requestCode) {
            case 12:
                culture.setText(selectedValue);
                break;
            case 14:
                religion.setText(selectedValue);
                break;
            case 15:
                political.setText(selectedValue);
                break;
            case 18:
                marriage.setText(selectedValue);
                break;
            case 19:
                blood_type.setText(selectedValue);
                break;
        }
    }

    /**
     * System back behaves like the top back control: MainActivity opens, then this screen
     * finishes.
     */
    @Override
    public void onBackPressed() {
        frameLayout.performClick();
    }

    /**
     * Builds the update params from the form, sends them and, on code "1", re-runs auto login,
     * which finishes this screen.
     */
    private void updateOptionalInfo() {

        // A new dialog local to this call, separate from the dialog field.
        final LoadingDialog dialog = new LoadingDialog(PersonalRegisterOptionalInfoActivity.this);
        dialog.show();

        updateOptionalInfoParams updateOptionalInfoParams = new updateOptionalInfoParams();

        /* 提交信息 */
        updateOptionalInfoParams.setUserid(MyApplication.getmUserInfo(mBaseActivity).getUserid() + "");
        // Each field is trimmed and set only if not empty. For example, height "  " is skipped,
        // while " 165 " is sent as "165". Unset fields keep whatever default the params object
        // holds.
        if (!"".equals(culture.getText().toString().trim()))
            updateOptionalInfoParams.setCulture(culture.getText().toString().trim());
        if (!"".equals(home_address.getText().toString().trim()))
            updateOptionalInfoParams.setHome_address(home_address.getText().toString().trim());
        if (!"".equals(religion.getText().toString().trim()))
            updateOptionalInfoParams.setReligion(religion.getText().toString().trim());
        if (!"".equals(political.getText().toString().trim()))
            updateOptionalInfoParams.setPolitical(political.getText().toString().trim());
        if (!"".equals(height.getText().toString().trim()))
            updateOptionalInfoParams.setHeight(height.getText().toString().trim());
        if (!"".equals(weight.getText().toString().trim()))
            updateOptionalInfoParams.setWeight(weight.getText().toString().trim());
        if (!"".equals(marriage.getText().toString().trim()))
            updateOptionalInfoParams.setMarriage(marriage.getText().toString().trim());
        if (!"".equals(blood_type.getText().toString().trim()))
            updateOptionalInfoParams.setBlood_type(blood_type.getText().toString().trim());
        if (!"".equals(work_his.getText().toString().trim()))
            updateOptionalInfoParams.setWork_his(work_his.getText().toString().trim());
        if (!"".equals(self_comment.getText().toString().trim()))
            updateOptionalInfoParams.setSelf_comment(self_comment.getText().toString().trim());
        if (!"".equals(hobby.getText().toString().trim()))
            updateOptionalInfoParams.setHobby(hobby.getText().toString().trim());
        // Skills are serialized with Gson only when there is at least one. An empty list leaves
        // display unset.
        List<UserDisplay> lud = skillRecyclerAdapter.getDatas();
        if (lud.size() > 0) {
            updateOptionalInfoParams.setDisplay(new Gson().toJson(lud));
        }


        DataServiceHandler.Instance().handle(updateOptionalInfoParams, new DataServiceCallBack<BaseResult>() {
            @Override
            public Call<BaseResult> onCall(DataService dataService, Map<String, Object> map) {
                return dataService.updateOptionalInfo(map);
            }

            @Override
            protected void onComplete() {
                dialog.dismiss();
                System.err.println("请求结束");
            }

            @Override
            protected void onDataResult(BaseResult result) {
                System.err.println("数据返回：" + result);
                // The dialog is dismissed in every callback here: data, completion, error and
                // failure.
                dialog.dismiss();
                // Only code "1" counts as saved and leads on to auto login. Any other code just
                // shows a failure toast and stays on this screen.
                if ("1".equals(result.getCode())) {
                    Toast.makeText(mBaseActivity, "  保存成功  ", Toast.LENGTH_SHORT).show();
                    doUserAutoLogin();
                } else {
                    Toast.makeText(mBaseActivity, "  保存失败  ", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            protected void onError(String code, String message) {
                dialog.dismiss();
                // An error with code "1" shows no toast.
                if (!"1".equals(code.trim())) {
                    Toast.makeText(mBaseActivity, message, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<BaseResult> call, Throwable t) {
                dialog.dismiss();
                // t.getMessage() can be null. The log call is wrapped so that a failure while
                // logging cannot stop the toast below.
                try {
                    Log.e("net", t.getMessage());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Toast.makeText(mBaseActivity, "  网络连接失败，请稍后再试  ", Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Files over 200 KB are decoded at a reduced size, turned upright from EXIF and written again
     * as JPEG at quality 60 into a new temp file. Smaller files pass through unchanged. The result
     * goes to an empty subscriber on the main thread.
     */
    private void doUpImage(final File file) {
        Subscription s = Observable.create(new Observable.OnSubscribe<File>() {
            @Override
            public void call(Subscriber<? super File> subscriber) {
                // The limit is 200 * 1024 = 204800 bytes.
                if (file.length() > 200 * 1024) {
                    BitmapFactory.Options newOpts = new BitmapFactory.Options();
                    // A bounds-only decode fills outWidth and outHeight without allocating pixels.
                    newOpts.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(file.getAbsolutePath(), newOpts);
                    int height = newOpts.outHeight;
                    int width = newOpts.outWidth;
                    int be = 1;
                    // The sample factor is the smaller of round(height/1280) and round(width/720).
                    // A 4000 x 3000 (height x width) image gives 3 and 4, so be = 3. A ratio under
                    // 0.5 rounds to 0: height 1300 with width 300 gives 1 and 0, so be = 0, which
                    // BitmapFactory treats like 1.
                    if (height > 1280 || width > 720) {
                        int heightRate = Math.round((float) height / (float) 1280);
                        int widthRate = Math.round((float) width / (float) 720);
                        be = heightRate < widthRate ? heightRate : widthRate;
                    }
                    newOpts.inSampleSize = be;

                    // The second pass decodes the pixels at the chosen sample size.
                    newOpts.inJustDecodeBounds = false;
                    Bitmap bitmap = BitmapFactory.decodeFile(file.getPath(), newOpts);
                    int degree = 0;
                    try {
                        // 从指定路径下读取图片，并获取其EXIF信息
                        ExifInterface exifInterface = new ExifInterface(file.getAbsolutePath());
                        // 获取图片的旋转信息
                        int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                        // Only the three plain rotate orientations set degree. Normal, mirrored or
                        // missing orientation leaves it at 0, so no rotation is done.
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
                    if (degree != 0)
                        bitmap = BitmapUtil.rotateBitmap(bitmap, degree);
                    // A random UUID name keeps each re-encoded copy in Settings.TEMP_PATH distinct
                    // from the others.
                    File temp = new File(Settings.TEMP_PATH, UUID.randomUUID() + ".jpg");
                    FileOutputStream b = null;
                    try {
                        b = new FileOutputStream(temp);
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 60, b);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                    // The re-encoded temp file is emitted in place of the picked file.
                    subscriber.onNext(temp);
                    subscriber.onCompleted();
                } else {
                    subscriber.onNext(file);
                    subscriber.onCompleted();
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<File>() {
                    @Override
                    public void call(File s) {
                    }
                });

        // Kept in mSubscription together with any other resize jobs.
        mSubscription.add(s);
    }


    /**
     * Retrofit endpoint: a form-encoded POST to file/getUploadToken. The response's result is a
     * JSON string that is parsed into GetUploadTokenResult.
     */
    private interface GetUploadToken {
        @FormUrlEncoded
        @POST("file/getUploadToken")
        Call<BaseResult> getUploadToken(@FieldMap Map<String, Object> params);
    }

    /**
     * Gson target for the token response. Gson fills fields by their names, so the JSON must use
     * key and uptoken; the accessor spelling does not matter.
     */
    class GetUploadTokenResult {
        private String key;

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public String getupToken() {
            return uptoken;
        }

        public void setupToken(String uptoken) {
            this.uptoken = uptoken;
        }

        private String uptoken;
    }

    /**
     * Builds a Retrofit service, sends only the access-key params and, when ResultHandler reports
     * success, passes the parsed token and the file to doUpImageTo. Its error, net-error and
     * failure callbacks do nothing, so the chain stops there.
     */
    private void getUploadToken(final File file) {
        GetUploadToken service = CommonUtils.buildRetrofit("https://www.service-host.example/auntapi/", this).create(GetUploadToken.class);
        BaseParam params = new BaseParam();
        params.initAccesskey();
        service.getUploadToken(CommonUtils.getPostMap(params)).enqueue(new Callback<BaseResult>() {
            @Override
            public void onResponse(Call<BaseResult> call, Response<BaseResult> response) {
                ResultHandler.Handle(mBaseActivity, response.body(), new ResultHandler.OnHandleListener<BaseResult>() {
                    public String upToken;

                    @Override
                    public void onSuccess(BaseResult result) {
                        GetUploadTokenResult getUploadTokenResult = new Gson().fromJson(result.getResult(), GetUploadTokenResult.class);
                        upToken = getUploadTokenResult.getupToken();
                        doUpImageTo(upToken, file);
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

            }
        });

    }

    /**
     * The storage key is the formatted time to the millisecond, then "_", then a number from 0 to
     * 99, such as the 17-digit time followed by _37. Two uploads in the same millisecond share a
     * key about one time in a hundred.
     */
    private void doUpImageTo(String uptoken, File file) {
        int range = 100;
        int ran = (int) (Math.random() * range);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmssSSS");
        Date d = new Date(System.currentTimeMillis());
        String time = sdf.format(d);
        String keysl = time + "_" + ran;
        // The final null passes no extra upload options.
        MyApplication.uploadManager.put(file, keysl,
                uptoken, new UpCompletionHandler() {
                    @Override
                    public void complete(String key, ResponseInfo info,
                                         JSONObject res) {
                        // Only an OK upload goes on. Its response's key field is registered
                        // through doUploadFilePath, and a missing key stops here with a printed
                        // stack trace.
                        if (info.isOK()) {
                            String keyhash = null;
                            try {
                                keyhash = res.getString("key");
                                doUploadFilePath(keyhash);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }, null);
    }

    /**
     * Registers the uploaded key with the server as file type 0. On success it stores the returned
     * fileid as the tapped row's picid.
     */
    private void doUploadFilePath(String keyhash) {
        UploadFilePath service = CommonUtils.buildRetrofit("https://www.service-host.example/auntapi/", mBaseActivity).create(UploadFilePath.class);

        UploadFilePathParams uploadFilePathParams = new UploadFilePathParams();
        uploadFilePathParams.setKey(keyhash);
        uploadFilePathParams.setFileType(0);
        uploadFilePathParams.initAccesskey();

        service.uploadFilePath(CommonUtils.getPostMap(uploadFilePathParams)).enqueue(new Callback<BaseResult>() {
            @Override
            public void onResponse(Call<BaseResult> call, Response<BaseResult> response) {
                // Cleared on any response, before the body is handled, so the next photo tap is
                // accepted even when the result is an error.
                uploading = false;
                ResultHandler.Handle(mBaseActivity, response.body(), new ResultHandler.OnHandleListener<BaseResult>() {
                    @Override
                    public void onSuccess(BaseResult result) {
                        Toast.makeText(mBaseActivity, "上传成功", Toast.LENGTH_SHORT).show();

                        DoUploadFilePathResult doUploadFilePathResult = new Gson().fromJson(result.getResult(), DoUploadFilePathResult.class);
                        // currentIndex still names the tapped row, because uploading blocked new
                        // photo taps until this response.
                        skills.get(currentIndex).picid = doUploadFilePathResult.getFileid();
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
                // A network failure also clears the flag so another photo can be picked.
                uploading = false;
                Toast.makeText(mBaseActivity, "上传失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Retrofit endpoint: a form-encoded POST to file/uploadFilePath, carrying the key, the file
     * type and the access key.
     */
    private interface UploadFilePath {
        @FormUrlEncoded
        @POST("file/uploadFilePath")
        Call<BaseResult> uploadFilePath(@FieldMap Map<String, Object> params);
    }

    /**
     * Gson target that holds only the fileid from the registration result.
     */
    private class DoUploadFilePathResult {
        private String fileid;

        public String getFileid() {
            return fileid;
        }

        public void setFileid(String fileid) {
            this.fileid = fileid;
        }
    }

    /***************************************************************/
    /* 技能集合 */

    SkillRecyclerAdapter skillRecyclerAdapter;
    /**
     * Shows the same skill list as photos in a horizontal row.
     */
    private SkillPhotoRecyclerAdapter skillPhotoRecyclerAdapter;

    /**
     * Builds new adapters over skillsList on each call. Edit only toasts the row position. Remove
     * sends the list without that row to the server and redraws only after the server accepts it.
     */
    private void showSkills(List<UserDisplay> skillsList) {
        skillRecyclerAdapter = new SkillRecyclerAdapter();
        skillRecyclerAdapter.addData(skillsList);
        recyclerSkill.setLayoutManager(new LinearLayoutManager(getBaseContext()));
        recyclerSkill.setAdapter(skillRecyclerAdapter);
        skillRecyclerAdapter.addSkillRecyclerListener(new SkillRecyclerAdapter.SkillRecyclerListener() {
            @Override
            public void onEdit(List<UserDisplay> data, int position) {
                ToastUtil.show(getBaseContext(), position + "edit");
            }

            @Override
            public void onRemove(List<UserDisplay> data, int position) {
                // A copy is changed, so the shown data stays the same if the server refuses. For
                // example, removing position 1 from [a, b, c] sends [a, c].
                List<UserDisplay> cloneData = new ArrayList<>();
                cloneData.addAll(data);
                cloneData.remove(position);
                String json = new Gson().toJson(cloneData);
                removeSkill("20", json, skillRecyclerAdapter, cloneData);
            }
        });

        skillPhotoRecyclerAdapter = new SkillPhotoRecyclerAdapter();
        skillPhotoRecyclerAdapter.setData(skillsList);
        recyclerSkillPhoto.setLayoutManager(new LinearLayoutManager(getBaseContext(), LinearLayoutManager.HORIZONTAL, false));
        recyclerSkillPhoto.setAdapter(skillPhotoRecyclerAdapter);
    }

    /**
     * Sends the key "20" with the JSON list as its value through the change-user-info call. Code
     * "1" redraws both views from cloneData; any other code shows a failure toast.
     */
    private void removeSkill(String key, String value, final SkillRecyclerAdapter adapter, final List<UserDisplay> cloneData) {
        ChangeUserInfoParams changeUserInfoParams = new ChangeUserInfoParams();
        // This user id comes from MyApplication.getInstance().getId(), not from the stored user
        // info used by updateOptionalInfo.
        changeUserInfoParams.setUserid(MyApplication.getInstance().getId() + "");
        changeUserInfoParams.setKey(key);
        changeUserInfoParams.setValue(value);
        DataServiceHandler.Instance().handle(changeUserInfoParams, new DataServiceCallBack<ChangeInfoResult>() {
            @Override
            public Call<ChangeInfoResult> onCall(DataService dataService, Map<String, Object> map) {
                return dataService.getChangeUserInfo(map);
            }

            @Override
            protected void onDataResult(ChangeInfoResult result) {
                if ("1".equals(result.getCode())) {
                    refreshSkill(cloneData);
                } else {
                    ToastUtil.show(getBaseContext(), "更新失败");
                }
            }
        });
    }

    /**
     * Clears and refills the list adapter, hands the same list to the photo adapter and notifies
     * both, so the two views match.
     */
    private void refreshSkill(List<UserDisplay> displays) {
        skillRecyclerAdapter.clear();
        skillRecyclerAdapter.addData(displays);
        skillRecyclerAdapter.notifyDataSetChanged();
        skillPhotoRecyclerAdapter.setData(displays);
        skillPhotoRecyclerAdapter.notifyDataSetChanged();
    }

    // 技能编辑
    private void editSkill(int request, int mode) {
        // The current list is passed through a Serializable cast, so getDatas must return a list
        // object that is Serializable at runtime.
        Intent intent = new Intent(getBaseContext(), InfoSkillActivity.class);
        intent.putExtra("_MODE_EVENT", mode);
        intent.putExtra("_SKILL_LIST", (Serializable) skillRecyclerAdapter.getDatas());
        startActivityForResult(intent, request);
    }

    /***************************************************************/

    /**
     * 获取用户信息,解析
     */
    private class resultUserBean {
        /**
         * Filled by Gson from the userinfo field of the auto-login result.
         */
        private UserInfo userinfo;

        public UserInfo getUserinfo() {
            return userinfo;
        }

        public void setUserinfo(UserInfo userinfo) {
            this.userinfo = userinfo;
        }

    }

    /**
     * Logs in again with the stored access token. Code "1" saves the returned userinfo, marks the
     * app as logged in and opens MainActivity; other codes open the login screen and toast the
     * message. The data, error and failure callbacks all finish this activity.
     */
    private void doUserAutoLogin() {
        AutoLoginParams autoLoginParams = new AutoLoginParams();
        autoLoginParams.setAccesstoken(MyApplication.getmUserInfo(mBaseActivity).getAccesstoken());
        autoLoginParams.initAccesskey();

        DataServiceHandler.Instance().handle(autoLoginParams, new DataServiceCallBack<LoginResult>() {
            @Override
            public Call<LoginResult> onCall(DataService dataService, Map<String, Object> map) {
                return dataService.doUserAutoLogin(map);
            }

            @Override
            protected void onComplete() {
                System.err.println("请求结束");
            }

            @Override
            protected void onDataResult(LoginResult result) {
                if (result.getCode().equals("1")) {
                    myApplication.setAutoLoginTag();
                    myApplication.setUser_type("0");
                    // result.getResult() is a JSON string, and its userinfo object becomes the
                    // saved UserInfo.
                    resultUserBean resultUserBean = new Gson().fromJson(result.getResult(), PersonalRegisterOptionalInfoActivity.resultUserBean.class);
                    MyApplication.getmUserInfo(mBaseActivity).saveUserInfo(resultUserBean.getUserinfo());
                    MyApplication.isLogining = true;
                    startActivity(new Intent(getApplicationContext(), MainActivity.class));
                } else {
                    startActivity(new Intent(getApplicationContext(), PersonalLoginActivity.class));
                    ToastUtil.show(getApplicationContext(),result.getMessage());
                }
                finish();
            }

            @Override
            public void onError(String code, String message) {
                // An error code other than "1" also deletes the stored user info before opening
                // login. With "1" the screen just closes.
                if (!code.equals("1")) {
                    MyApplication.getmUserInfo(mBaseActivity).delUserInfo();
                    startActivity(new Intent(getApplicationContext(), PersonalLoginActivity.class));
                }
                finish();
            }

            @Override
            public void onFailure(Call<LoginResult> call, Throwable t) {
                try {
                    Log.e("net", t.getMessage());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // A network failure sends the user to the login screen instead of the main screen.
                Toast.makeText(mBaseActivity, "  网络连接失败，请稍后再试  ", Toast.LENGTH_SHORT).show();
                startActivity(new Intent(getApplicationContext(), PersonalLoginActivity.class));
                finish();
            }
        });
    }
}
