/*
 * Handles the photo and ID-card step of registration: the user takes or picks an ID-card photo and
 * a life photo, sees them in the layout, and can clear or retake each one. A new photo starts a
 * chain of calls: getUploadToken, then doUpImageTo stores the file with the upload manager, then
 * doUploadFilePath registers the stored key and returns a file id. For the ID card, that id goes
 * to identification, which merges the recognised fields into the shared IdCardInformation and
 * fills the form. The picHave flags drive showHavePicLayout. The text watchers, the radio group
 * and setNativePlace keep the same IdCardInformation in step with what the user edits, and the
 * host reads it back through getIdCardInformation, getCardPath and getShowPath.
 */
package com.fenrotix.auntserver.view.register_login;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.constraint.Group;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.cameralib.camera.IDCardCamera;
import com.android.cameralib.utils.FileUtils;
import com.google.gson.Gson;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.fenrotix.auntserver.Data.Model.IdCardInformation;
import com.fenrotix.auntserver.MyApplication;
import com.fenrotix.auntserver.R;
import com.fenrotix.auntserver.Result.BaseResult;
import com.fenrotix.auntserver.Result.DoUploadFilePathResult;
import com.fenrotix.auntserver.Result.GetUploadTokenResult;
import com.fenrotix.auntserver.Utils.CommonUtils;
import com.fenrotix.auntserver.Utils.FashionPhotoPicker;
import com.fenrotix.auntserver.Utils.ToastUtil;
import com.fenrotix.auntserver.dataservices.DataService;
import com.fenrotix.auntserver.dataservices.DataServiceCallBack;
import com.fenrotix.auntserver.dataservices.DataServiceHandler;
import com.fenrotix.auntserver.params.BaseParam;
import com.fenrotix.auntserver.params.IdentificationParams;
import com.fenrotix.auntserver.params.UploadFilePathParams;
import com.fenrotix.auntserver.view.base.BaseFragment;
import com.fenrotix.auntserver.view.dialog.LoadingDialog;
import com.fenrotix.auntserver.view.dialog.NewPickerDialog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;

/**
 * Acts as its own click listener for every clickable control, and as the picker dialog's callback,
 * which routes camera requests back to this fragment.
 */
public class RegisterPicFragment extends BaseFragment implements View.OnClickListener ,NewPickerDialog.PickerInterface{
    TextView clean_pic_bt;
    TextView re_pic_bt;
    ImageView pic_bt;
    ImageView pic_im;
    ImageView showpic_bt;
    ImageView showpic_im;
    TextView clean_showpic_bt;
    TextView re_showpic_bt;

    /**
     * Each "take" group is made visible when the matching photo is held and each "untake" group
     * when it is not; only showHavePicLayout switches them.
     */
    Group gp_idcard_untake;
    Group gp_idcard_take;
    Group gp_show_untake;
    Group gp_show_take;

    EditText name_ed;
    EditText jiguan_choose_tv;
    RadioGroup sex_ck;
    RadioButton man;
    RadioButton women;
    EditText id_ed;
    View id_underline;
    View name_underline;
    ImageView id_ed_im;
    ImageView name_ed_im;

    /**
     * Set true when a photo arrives from the camera or the gallery and false when it is cleared;
     * showHavePicLayout reads both entries to pick one of four layouts.
     */
    boolean picHave[]=new boolean[2];
    // 0 证件照 1生活照
    public static final String MIME_TYPE_IMAGE_JPEG = "image/*";

    /**
     * 弹窗loading
     */
    private LoadingDialog dialog;

    /**
     * Created in initViews and shared by the text watchers, getSexButton, setNativePlace,
     * identification and getIdCardInformation, so each of them writes into the same object.
     */
    private IdCardInformation idCardInformation;
    private FashionPhotoPicker mFashionPhotoPicker;
    private NewPickerDialog newPickerDialog;
    /**
     * Both paths hold the server file id as text once doUploadFilePath succeeds for that photo,
     * and are null before then.
     */
    public String getCardPath(){return cardPath;};
    public String getShowPath(){return showPath;};
    String cardPath;
    String showPath;
    TextView pic_tip_success;
    TextView pic_tip_fail;
    /**
     * Only finds and stores the views; listeners are attached later in addListeners, so no widget
     * field may be used before this has run.
     */
    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      View rootview=inflater.inflate(R.layout.registerpic_fragment_layout,container,false);
      /*可点击控件*/
      man=(RadioButton)rootview.findViewById(R.id.rb_sex_man);
      women=(RadioButton)rootview.findViewById(R.id.rb_sex_woman);
      pic_im=(ImageView)rootview.findViewById(R.id.pic_im);
      showpic_im=(ImageView)rootview.findViewById(R.id.showpic_im);
      pic_bt=(ImageView)rootview.findViewById(R.id.pic_bt);
      showpic_bt=(ImageView)rootview.findViewById(R.id.showpic_bt);
      gp_idcard_untake=(Group)rootview.findViewById(R.id.pic_group2);
      gp_idcard_take=(Group)rootview.findViewById(R.id.pic_group1);
      gp_show_untake=(Group)rootview.findViewById(R.id.pic_group4);
      gp_show_take=(Group)rootview.findViewById(R.id.pic_group3);
      clean_pic_bt=(TextView)rootview.findViewById(R.id.clean_pic_bt);
      re_pic_bt=(TextView)rootview.findViewById(R.id.re_pic_bt);
      clean_showpic_bt=(TextView)rootview.findViewById(R.id.clean_showpic_bt);
      re_showpic_bt=(TextView)rootview.findViewById(R.id.re_showpic_bt);

      name_ed=(EditText) rootview.findViewById(R.id.name_ed);
      id_ed=(EditText) rootview.findViewById(R.id.id_ed);
      jiguan_choose_tv=(EditText) rootview.findViewById(R.id.jiguan_choose_tv);
      sex_ck=(RadioGroup) rootview.findViewById(R.id.sex_ck);
      id_underline=rootview.findViewById(R.id.id_underline);
      name_underline=rootview.findViewById(R.id.name_underline);
      id_ed_im=(ImageView) rootview.findViewById(R.id.id_ed_im);
      name_ed_im=(ImageView) rootview.findViewById(R.id.name_ed_im);
      pic_tip_success=(TextView) rootview.findViewById(R.id.pic_tip_success);
      pic_tip_fail=(TextView) rootview.findViewById(R.id.pic_tip_fail);

      return rootview;
    }

    @Override
    protected void getIntentData() {
        super.getIntentData();
    }

    /**
     * Builds the empty model and a loading dialog that neither a touch outside nor the back key
     * can dismiss, so it stays up until closeLoading is called in code.
     */
    @Override
    protected void initViews(View rootView) {
        super.initViews(rootView);
        idCardInformation=new IdCardInformation();
        dialog=new LoadingDialog(getActivity());
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
    }

    /**
     * Dismisses the loading dialog if a request chain is still running when the fragment is
     * destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        closeLoading();
    }

    @Override
    protected void addListeners() {
        super.addListeners();
        pic_bt.setOnClickListener(this);
        showpic_bt.setOnClickListener(this);
        clean_pic_bt.setOnClickListener(this);
        re_pic_bt.setOnClickListener(this);
        clean_showpic_bt.setOnClickListener(this);
        re_showpic_bt.setOnClickListener(this);
        name_ed_im.setOnClickListener(this);
        id_ed_im.setOnClickListener(this);
        jiguan_choose_tv.setOnClickListener(this);

        // Both watchers also fire on setText calls made in code, so clearing or filling the form
        // writes the same text into the model.
        name_ed.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // The clear icon is shown only while the field holds text; tapping it empties the
                // field through onClick.
                if(charSequence.length()>0){
                    name_ed_im.setVisibility(View.VISIBLE);
                }else{
                    name_ed_im.setVisibility(View.INVISIBLE);
                }
                idCardInformation.setName(charSequence.toString());
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        id_ed.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if(charSequence.length()>0){
                    id_ed_im.setVisibility(View.VISIBLE);
                }else{
                    id_ed_im.setVisibility(View.INVISIBLE);
                }
                idCardInformation.setNum(charSequence.toString());
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        // The focused field gets the highlight underline and shows its clear icon only if it has
        // text; losing focus greys the underline and always hides the icon.
        name_ed.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if(b){
                    name_underline.setBackgroundResource(R.color.home_orage_color);
                    if(name_ed.getText().length()>0){
                        name_ed_im.setVisibility(View.VISIBLE);
                    }else{
                        name_ed_im.setVisibility(View.INVISIBLE);
                    }
                }else{
                    name_underline.setBackgroundResource(R.color.gray);
                    name_ed_im.setVisibility(View.INVISIBLE);}
            }
        });
        id_ed.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if(b){
                    id_underline.setBackgroundResource(R.color.home_orage_color);
                    if(id_ed.getText().length()>0){
                        id_ed_im.setVisibility(View.VISIBLE);
                    }else{
                        id_ed_im.setVisibility(View.INVISIBLE);
                    }
                }else{
                    id_underline.setBackgroundResource(R.color.gray);
                    id_ed_im.setVisibility(View.INVISIBLE);}
            }
        });
        // Also fires when clearAll unchecks the group or when setIdCardInformationData calls
        // performClick, so the model's sex follows both user and code changes.
        sex_ck.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                getSexButton(checkedId);
            }
        });
    }

    /**
     * 弹出选择图片方式的对话框
     * @param type
     */
    private void fashionUpdateIDCard(int type) {
        // The picker is built once and reused; its background type is overwritten on each call,
        // and the gallery branch of onActivityResult reads it back to decide which image slot gets
        // the result.
        if (mFashionPhotoPicker == null) {
            mFashionPhotoPicker = new FashionPhotoPicker(this);
        }
        mFashionPhotoPicker.setBg_type(type);
        // Both branches build a fresh dialog, so each tap shows a new dialog that uses the current
        // picker.
        if(newPickerDialog==null){
            newPickerDialog = new NewPickerDialog(mBaseActivity, mFashionPhotoPicker,this);
            newPickerDialog.show();
        }else{
            newPickerDialog = new NewPickerDialog(mBaseActivity, mFashionPhotoPicker,this);
            newPickerDialog.show();
        }
    }
/**
 * Rereads the name from the field and the sex from the checked radio button's text, or uses an
 * empty string when none is checked. The number and origin place come from the watcher and from
 * setNativePlace. Returns null if initViews has not created the model yet.
 */
public IdCardInformation getIdCardInformation(){
    if(idCardInformation==null){
        return null;
    }
    idCardInformation.setName(name_ed.getText().toString());
    if(sex_ck.getCheckedRadioButtonId()!=-1){
        RadioButton choose_sex=(RadioButton)getView().findViewById(sex_ck.getCheckedRadioButtonId());
        idCardInformation.setSex(choose_sex.getText().toString());
    }else{
        idCardInformation.setSex("");
    }
    return idCardInformation;

}
    /**
     * isClean 为 true 时清空输入框，否则用身份证信息填充输入框
     */
    private void setIdCardInformationData(boolean isClean)
    {
        // Both branches act only while the ID-card "take" group is visible. This is why onClick
        // clears the form before it resets picHave[0] and relayouts.
        if(isClean){
            if(gp_idcard_take.getVisibility()==View.VISIBLE) {
                name_ed.setText("");
                id_ed.setText("");
                jiguan_choose_tv.setText("");
                idCardInformation.setOriginPlace("");
            }
        }else{
            // Setting the texts fires the watchers, which show the clear icons; each icon is
            // hidden straight after its setText, so that order has to stay.
            if((idCardInformation!=null)&&gp_idcard_take.getVisibility()==View.VISIBLE){
                name_ed.setText(idCardInformation.getName());
                name_ed_im.setVisibility(View.INVISIBLE);
                id_ed.setText(idCardInformation.getNum());
                id_ed_im.setVisibility(View.INVISIBLE);
                // performClick checks the radio button, and this fires the group listener and
                // getSexButton. A sex that is neither value leaves the current choice as it is.
                if(idCardInformation.getSex().equals("女")){
                    women.performClick();
                }else if(idCardInformation.getSex().equals("男")){
                    man.performClick();
                }
                jiguan_choose_tv.setText(idCardInformation.getOriginPlace());
            }
    }
    }
    /**
     * 选择性别
     * @param checkedId
     */
    private void getSexButton(int checkedId) {
        // checkedId is -1 after clearCheck, which matches no case, so clearing the group leaves
        // the model's sex unchanged.
        switch (checkedId){
            case R.id.rb_sex_man:
                if (man.isChecked()) {
                    idCardInformation.setSex(man.getText().toString());
                    Log.e("sex", "sex " + man.getText().toString());
                }
                break;
            case R.id.rb_sex_woman:
                if (women.isChecked()){
                    idCardInformation.setSex(women.getText().toString());
                    Log.e("sex", "sex " + women.getText().toString());

                }
                break;
        }
    }

    /**
     * Only unchecks the sex group; text fields, photos and the model are left as they are.
     */
    public void clearAll()
    {
        sex_ck.clearCheck();

    }
    private void showHavePicLayout()
    {
        // The success and failure tips are hidden whenever no ID-card photo is held. In the two
        // states with an ID card they are left alone, because identification sets them. For
        // example, with picHave {true,false} the ID-card "take" group and the life "untake" group
        // show.
        if(picHave[0]==false&&picHave[1]==false){//都没有
            gp_idcard_untake.setVisibility(View.VISIBLE);
            gp_show_untake.setVisibility(View.VISIBLE);
            gp_idcard_take.setVisibility(View.GONE);
            gp_show_take.setVisibility(View.GONE);
            pic_tip_success.setVisibility(View.GONE);
            pic_tip_fail.setVisibility(View.GONE);
        }
        else if(picHave[0]==true&&picHave[1]==false){//证件有，生活没有
            gp_idcard_untake.setVisibility(View.GONE);
            gp_show_untake.setVisibility(View.VISIBLE);
            gp_idcard_take.setVisibility(View.VISIBLE);
            gp_show_take.setVisibility(View.GONE);
        }
        else if(picHave[0]==false&&picHave[1]==true){//证件没有，生活有
            gp_idcard_untake.setVisibility(View.VISIBLE);
            gp_show_untake.setVisibility(View.GONE);
            gp_idcard_take.setVisibility(View.GONE);
            gp_show_take.setVisibility(View.VISIBLE);
            pic_tip_success.setVisibility(View.GONE);
            pic_tip_fail.setVisibility(View.GONE);
        }else if(picHave[0]==true&&picHave[1]==true){//都有
            gp_idcard_untake.setVisibility(View.GONE);
            gp_show_untake.setVisibility(View.GONE);
            gp_idcard_take.setVisibility(View.VISIBLE);
            gp_show_take.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void requestOnViewCreated() {
        super.requestOnViewCreated();

    }

    @Override
    public void onClick(View v) {
    // Type 1 stands for the ID card and 3 for the life photo; the same values come back as request
    // codes in onActivityResult and as bg_type in dealWithbg.
    switch (v.getId()){
        case R.id.pic_bt:
        case R.id.re_pic_bt :
            fashionUpdateIDCard(1);
            break;
        case R.id.showpic_bt:
        case R.id.re_showpic_bt:
            fashionUpdateIDCard(3);
            break;
        case R.id.clean_pic_bt:
            // Resets the placeholder image and clears the form before picHave[0] becomes false,
            // while the "take" group is still visible and setIdCardInformationData will act.
            pic_im.setImageResource(R.mipmap.ep_idcard);
            setIdCardInformationData(true);
            picHave[0]=false;
            showHavePicLayout();
            break;
        case R.id.clean_showpic_bt:
            showpic_im.setImageResource(R.mipmap.ep_show);
            picHave[1]=false;
            showHavePicLayout();
            break;
        case R.id.id_ed_im:
            id_ed.setText("");
            break;
        case R.id.name_ed_im:
            name_ed.setText("");
            break;
        case R.id.jiguan_choose_tv:
            // Opening the place picker is left to the host through the callback; with no callback
            // set, the tap does nothing.
            if(!(openAddressPicker==null)){
                openAddressPicker.doOpenAddressPicker();
            }
            break;
    }
    }

    OpenAddressPicker openAddressPicker;
    public void setOpenAddressPicker(OpenAddressPicker openAddressPicker)
    {
        this.openAddressPicker=openAddressPicker;
    }
    /**
     * Empty input is ignored. The field has no watcher, so the model is updated here directly,
     * next to the text.
     */
    public void setNativePlace(String nativePlace)
    {
        if(!CommonUtils.isEmpty(nativePlace)){
            idCardInformation.setOriginPlace(nativePlace);
            jiguan_choose_tv.setText(nativePlace);}
    }
    @Override
    public void openCameraPicker(int type) {
        // Only types 1 and 3 open the camera; any other value does nothing.
        if (1 == type) {
            IDCardCamera.create(this).openCamera(1, false);
        } else if (3 == type) {
            IDCardCamera.create(this).openCamera(3, false);

        }
    }

    @Override
    public void openImagePicker(int type) {
    }



    /**
     * 收起loading弹窗
     */
    private void closeLoading() {
        if (null != dialog && dialog.isShowing()){
            dialog.dismiss();
        }
    }

    /**
     * 显示loading弹窗
     */
    private void showLoading() {
        if (null != dialog && !dialog.isShowing()) {
            dialog.show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 17 为相机拍照返回的结果码
        if(resultCode==17){
            if (requestCode ==1){
                String imagePath = IDCardCamera.getImagePath(data);
                Log.i("获取图片路径", "onActivityResult: "+imagePath);
                if (!TextUtils.isEmpty(imagePath)) {
                    pic_im.setImageBitmap(BitmapFactory.decodeFile(imagePath));
                    picHave[0]=true;
                    showHavePicLayout();

                    // Type 1 makes doUploadFilePath store cardPath and start ID-card recognition.
                    getUploadToken(FileUtils.getFileByPath(imagePath), 1);

                }

            }else if (requestCode==3){
                String imagePath = IDCardCamera.getImagePath(data);
                Log.i("获取图片路径", "onActivityResult: "+imagePath);
                if (!TextUtils.isEmpty(imagePath)) {
                    picHave[1]=true;
                    showHavePicLayout();
                    showpic_im.setImageBitmap(BitmapFactory.decodeFile(imagePath));
                    // Type 2 only stores showPath after the upload; no recognition runs for the
                    // life photo.
                    getUploadToken(FileUtils.getFileByPath(imagePath), 2);
                }
            }

        }
        else if(requestCode==2) {
            if (resultCode != Activity.RESULT_OK) {
                return;
            }
            int bg_type = mFashionPhotoPicker.getBg_type();
            Uri uri = data.getData();
            Bitmap newPic =null;
            File localFile=null;
            try {
                // A FileNotFoundException or IOException while decoding or saving is printed, and
                // no image or upload follows.
                newPic = mFashionPhotoPicker.getBitmapFormUri(uri,2);
                localFile = mFashionPhotoPicker.saveBitmapToLocal(newPic);
                dealWithbg(newPic, bg_type,localFile);
            }catch (FileNotFoundException e) {
                e.printStackTrace();
            }catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Gallery counterpart of the camera branch: bg_type 1 fills the ID-card slot and uploads as
     * type 1, bg_type 3 fills the life slot and uploads as type 2, and any other value changes
     * nothing.
     */
    private void dealWithbg(Bitmap newPic,int bg_type,File localFile)
    {
        if(bg_type==1){
            pic_im.setImageBitmap(newPic);
            picHave[0]=true;
            showHavePicLayout();
            getUploadToken(new File( localFile.getAbsolutePath()),1);
        }else  if(bg_type==3) {
            picHave[1]=true;
            showHavePicLayout();
            showpic_im.setImageBitmap(newPic);
            getUploadToken(new File( localFile.getAbsolutePath()),2);

        }
    }

    /**
     * 获取上传凭证后上传图片
     */
    private void getUploadToken(final File file,final int type) {
        // The token request sends only an empty base parameter; file and type are captured so that
        // the token callback can pass them on to doUpImageTo.
        BaseParam baseParam = new BaseParam();
        // Loading stays up across the token, storage and file-path requests. It is closed on
        // a failed token request, on storage failure or when the file-path request completes,
        // and shown again for recognition.
        showLoading();
        DataServiceHandler.Instance().handle("https://www.service.example/api/", baseParam
                , new DataServiceCallBack<GetUploadTokenResult>() {
                    @Override
                    public Call<GetUploadTokenResult> onCall(DataService service, Map<String, Object> params) {
                        return service.getUploadToken(params);
                    }

                    @Override
                    protected void onDataResult(GetUploadTokenResult data) {
                        // onComplete has already run, so the dialog is shown again for the upload
                        showLoading();
                        doUpImageTo(data.getupToken(),file,type);
                    }

                    @Override
                    protected void onComplete() {
                        super.onComplete();
                        closeLoading();
                    }
                });
    }

    /**
     * 向七牛云上传图片
     *
     * @param upToken
     */
    private void doUpImageTo(String upToken,File file,final int type) {
        // The storage key is a 17-digit timestamp down to milliseconds, then "_" and a number from
        // 0 to 99. For example, Math.random() returning 0.537 gives the suffix 53.
        int randomNumber = (int) (Math.random() * (100));
        String stringDate = new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date(System.currentTimeMillis()));
        String fileName = stringDate + "_" + randomNumber;
        //上传图片
        MyApplication.uploadManager.put(file, fileName, upToken,
                new UpCompletionHandler() {
                    @Override
                    public void complete(String key, ResponseInfo info, JSONObject res) {
                        // On success the key from the response JSON, not the key built locally, is
                        // registered with the server; a failed upload closes the loading dialog
                        // and shows a toast.
                        if (info.isOK()) {
                            String url = "";
                            try {
                                url = res.getString("key");
                                doUploadFilePath(url, type);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        } else {
                            //如果失败，这里可以把info信息上报自己的服务器，便于后面分析上传错误原因
                            closeLoading();
                            ToastUtil.TToast(mBaseActivity,"上传失败");
                        }
                    }
                }, null);
    }

    /**
     * 识别身份证
     */
    private void identification(String url) {
        // The dialog shown here is closed by this request's onComplete.
        showLoading();
        ToastUtil.TToast(mBaseActivity, "识别身份证");
            IdentificationParams identificationParams = new IdentificationParams();
            // With user id 0 no recognition request is sent.
            if(MyApplication.getmUserInfo(mBaseActivity).getUserid()==0)
            {
                return;
            }
            identificationParams.setIdcard_url(url);

            identificationParams.setUserid("" + MyApplication.getmUserInfo(mBaseActivity).getUserid());
            DataServiceHandler.Instance().handle("https://www.service.example/auntapi/", identificationParams
                    , new DataServiceCallBack<BaseResult>() {
                        @Override
                        public Call<BaseResult> onCall(DataService service, Map<String, Object> params) {
                            return service.identification(params);
                        }

                        @Override
                        protected void onComplete() {
                            super.onComplete();
                            closeLoading();
                        }

                        @Override
                        protected void onDataResult(BaseResult data) {
                            // The result string is parsed with Gson into a separate
                            // IdCardInformation, and only its non-empty fields overwrite the
                            // shared model, so values recognised earlier or typed in are kept when
                            // a field comes back blank.
                            IdCardInformation information = new Gson().fromJson(data.getResult(), IdCardInformation.class);
                            if(!CommonUtils.isEmpty(information.getAddress())) {
                                idCardInformation.setAddress(information.getAddress());
                            }if(!CommonUtils.isEmpty(information.getNum())) {
                                idCardInformation.setNum(information.getNum());
                            }if(!CommonUtils.isEmpty(information.getName())) {
                                idCardInformation.setName(information.getName());
                            }if(!CommonUtils.isEmpty(information.getSex())) {
                                idCardInformation.setSex(information.getSex());
                            }if(!CommonUtils.isEmpty(information.getBirth())) {
                                idCardInformation.setBirth(information.getBirth());
                            }if(!CommonUtils.isEmpty(information.getNationality())) {
                                idCardInformation.setNationality(information.getNationality());
                            }if(!CommonUtils.isEmpty(information.getOriginPlace())) {
                                idCardInformation.setOriginPlace(information.getOriginPlace());
                            }

                            // Recognition counts as a success when a name or a number came back;
                            // only then is the form filled, and either way the matching tip is
                            // shown.
                            if (!CommonUtils.isEmpty(information.getName()) || !CommonUtils.isEmpty(information.getNum())) {
                                setIdCardInformationData(false);
                                pic_tip_success.setVisibility(View.VISIBLE);
                                pic_tip_fail.setVisibility(View.GONE);
                            }
                            else{
                                pic_tip_success.setVisibility(View.GONE);
                                pic_tip_fail.setVisibility(View.VISIBLE);
                            }
                        }

                        @Override
                        protected void onError(String errorCode, String errorMsg) {
                            // A failed request shows the failure tip and a toast, but the form and
                            // the model are left as they were.
                            super.onError(errorCode, errorMsg);
                            pic_tip_success.setVisibility(View.GONE);
                            pic_tip_fail.setVisibility(View.VISIBLE);
                            ToastUtil.TToast(mBaseActivity,"上传失败");
                        }
                    });
    }

    /**
     * 上传图片地址给server
     */
    private void doUploadFilePath(final String path,final int tye) {

        UploadFilePathParams params = new UploadFilePathParams();
        params.setKey(path);
        // The key is the one from the storage response, and the returned file id is what the host
        // later reads as the card or show path.
        params.setFileType(0);
        DataServiceHandler.Instance().handle("https://www.service.example/api/", params
                , new DataServiceCallBack<DoUploadFilePathResult>() {
                    @Override
                    public Call<DoUploadFilePathResult> onCall(DataService service, Map<String, Object> params) {
                        return service.uploadFilePath(params);
                    }

                    @Override
                    protected void onComplete() {
                        super.onComplete();
                        closeLoading();
                    }

                    @Override
                    protected void onDataResult(DoUploadFilePathResult data) {
                        // Type 1 stores the file id and starts recognition with it; type 2 only
                        // stores it, and any other type is ignored.
                        if(tye==1){
                            cardPath=data.getFileid()+"";
                            identification(data.getFileid());
                        }else if(tye==2){
                            showPath=data.getFileid()+"";
                        }
                    }

                    @Override
                    protected void onError(String errorCode, String errorMsg) {
                        super.onError(errorCode, errorMsg);
                        ToastUtil.TToast(mBaseActivity,"上传失败");
                    }
                });
    }

    /**
     * Implemented by the host so that a tap on the native-place field can open a picker, which
     * reports back through setNativePlace.
     */
    public interface OpenAddressPicker{
        void doOpenAddressPicker();
    }
}
