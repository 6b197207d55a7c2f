/*
 * Shows a worker profile screen: it fills views from the locally cached user record, lets each
 * field be edited in a separate activity, and lists five kinds of extra records (training, work,
 * skill attestation, health, family) fetched from the server. Each field editor is started with a
 * request code, and onActivityResult uses that same code to write the returned value into the
 * matching view, then refreshes the cached record through doUserAutoLogin. The five extra lists
 * share one scheme: the full server list is kept, and a second list backing the adapter holds
 * either its first record or all of them; a deletion from any adapter comes back through
 * deleteInfo and triggers a full refetch. A background thread parses province.json into three
 * parallel lists for the origin picker and reports to the main-thread Handler when done. A picked
 * avatar is compressed for display while the original is uploaded through a token, upload,
 * registration, profile-change and auto-login chain.
 */
package com.fenrotix.auntserver.view.aunt;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.ExifInterface;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.pickerview.OptionsPickerView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.google.gson.Gson;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.fenrotix.auntserver.Common.Settings;
import com.fenrotix.auntserver.CommonInter.DeleteInfoListener;
import com.fenrotix.auntserver.Data.Model.FamilyBean;
import com.fenrotix.auntserver.Data.Model.HealthyBean;
import com.fenrotix.auntserver.Data.Model.JsonBean;
import com.fenrotix.auntserver.Data.Model.NameInfo;
import com.fenrotix.auntserver.Data.Model.SkillBean;
import com.fenrotix.auntserver.Data.Model.TrainBean;
import com.fenrotix.auntserver.Data.Model.UserDisplay;
import com.fenrotix.auntserver.Data.Model.UserSkill;
import com.fenrotix.auntserver.Data.Model.WorkBean;
import com.fenrotix.auntserver.MyApplication;
import com.fenrotix.auntserver.R;
import com.fenrotix.auntserver.Result.AuntInfoSetResult;
import com.fenrotix.auntserver.Result.BaseResult;
import com.fenrotix.auntserver.Result.ChangeInfoResult;
import com.fenrotix.auntserver.Result.DoUploadFilePathResult;
import com.fenrotix.auntserver.Result.ExtraInfoResult;
import com.fenrotix.auntserver.Result.GetUploadTokenResult;
import com.fenrotix.auntserver.Result.LoginResult;
import com.fenrotix.auntserver.Utils.BitmapUtil;
import com.fenrotix.auntserver.Utils.DensityUtils;
import com.fenrotix.auntserver.Utils.GetJsonDataUtil;
import com.fenrotix.auntserver.Utils.IPhotoPicker;
import com.fenrotix.auntserver.Utils.PhotoPicker;
import com.fenrotix.auntserver.Utils.ToastUtil;
import com.fenrotix.auntserver.Utils.UserInfo;
import com.fenrotix.auntserver.Utils.injects.ContentView;
import com.fenrotix.auntserver.Utils.injects.ViewById;
import com.fenrotix.auntserver.adapters.FamilyAdapter;
import com.fenrotix.auntserver.adapters.HealthInfoAdapter;
import com.fenrotix.auntserver.adapters.SkillInfoAdapter;
import com.fenrotix.auntserver.adapters.SkillPhotoRecyclerAdapter;
import com.fenrotix.auntserver.adapters.SkillRecyclerAdapter;
import com.fenrotix.auntserver.adapters.TrainAdapter;
import com.fenrotix.auntserver.adapters.WorkAdapter;
import com.fenrotix.auntserver.dataservices.DataService;
import com.fenrotix.auntserver.dataservices.DataServiceCallBack;
import com.fenrotix.auntserver.dataservices.DataServiceHandler;
import com.fenrotix.auntserver.params.AutoLoginParams;
import com.fenrotix.auntserver.params.BaseParam;
import com.fenrotix.auntserver.params.ChangeUserInfoParams;
import com.fenrotix.auntserver.params.DeleteInfoParams;
import com.fenrotix.auntserver.params.GetAuntExtraParams;
import com.fenrotix.auntserver.params.UploadFilePathParams;
import com.fenrotix.auntserver.view.base.BaseInjectActivity;
import com.fenrotix.auntserver.view.dialog.LoadingDialog;
import com.fenrotix.auntserver.view.dialog.PhotoPickerDialog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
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

/**
 * Implements the screen-wide click listener, which dispatches most field views by id in onClick.
 * It also implements DeleteInfoListener, which lets the five extra-record adapters route a delete
 * request back into delAuntExtraInfo.
 */
@ContentView(R.layout.activity_info)
public class InfoActivity extends BaseInjectActivity implements View.OnClickListener,DeleteInfoListener {
	/**
	 * Expand/collapse toggle for the training list only; the work, skill, health and family lists
	 * each use their own *_more icon with the same logic.
	 */
	@ViewById(R.id.iv_more)
	private ImageView iv_more;

    /**
     * Besides the header text, this view's current text is reused as the prefix of the failure
     * toast in postChangeInfo.
     */
    @ViewById(R.id.tv_cname)
    private TextView title;
    //loading图
    private LoadingDialog dialog;

    /*********底部信息展示*********/
    @ViewById(R.id.optional_title)
    private LinearLayout optionalTitle;
    /**
     * The optional and required sections each have a title, icon and container that toggleShow
     * flips together, plus a percent label written by updateRatio.
     */
    @ViewById(R.id.required_title)
    private LinearLayout requiredTitle;
    @ViewById(R.id.optional_percent)
    private TextView optionalPercent;
    @ViewById(R.id.optional_icon)
    private ImageView optionalIcon;
    @ViewById(R.id.optional_container)
    private LinearLayout optionalContainer;
    @ViewById(R.id.required_container)
    private LinearLayout requiredContainer;
    @ViewById(R.id.required_percent)
    private TextView requiredPercent;
    @ViewById(R.id.required_icon)
    private ImageView requiredIcon;

	/**
	 * Each of the five recyclers is given a fresh LinearLayoutManager and adapter every time its
	 * initXxxInfo method runs, which happens on every extra-info refresh.
	 */
	@ViewById(R.id.recy_train)
	private RecyclerView recy_train;
    @ViewById(R.id.recy_work)
    private RecyclerView recy_work;
    @ViewById(R.id.recy_skill_auth)
    private RecyclerView recy_skill_auth;
    @ViewById(R.id.recy_health)
    private RecyclerView recy_health;
    @ViewById(R.id.recy_family)
    private RecyclerView recy_family;
    //培训
    @ViewById(R.id.train)
    private TextView train;

    //服务项
    @ViewById(R.id.server_ids)
    private TextView serverIds;

    //工作年限
    @ViewById(R.id.work_year)
    private TextView workYear;

    /** 左部信息 */
    //头像
    @ViewById(R.id.iv_avatar)
    private ImageView avatar;
    //头像btn
    @ViewById(R.id.btn_avatar)
    private TextView btnAvatar;

    //姓名
    @ViewById(R.id.real_name)
    private TextView realName;
    //来源
    @ViewById(R.id.origin_place)
    private TextView originPlace;
    //身份证号
    @ViewById(R.id.idcard_num)
    private TextView idcardNum;
    //性格
    @ViewById(R.id.character)
    private TextView character;

    //语言能力
    @ViewById(R.id.language)
    private TextView language;

    //性别
    @ViewById(R.id.sex)
    private TextView sex;
    // 民族
    @ViewById(R.id.nation)
    private TextView nation;

    // 现居住地
    @ViewById(R.id.now_address)
    private TextView nowAddress;

    // 手机号
    @ViewById(R.id.tv_phone_num)
    private TextView tv_phone_num;

    // 生日
    @ViewById(R.id.tv_birthday)
    private TextView tv_birthday;

    // 文化程度
    @ViewById(R.id.culture)
    private TextView culture;
    // 家庭地址
    @ViewById(R.id.home_address)
    private TextView homeAddress;
    // 宗教信仰
    @ViewById(R.id.religion)
    private TextView religion;
    // 政治面貌
    @ViewById(R.id.political)
    private TextView political;
    // 身高
    @ViewById(R.id.height)
    private TextView height;
    // 体重
    @ViewById(R.id.weight)
    private TextView weight;
    // 婚姻状况
    @ViewById(R.id.marriage)
    private TextView marriage;
	//爱好
	@ViewById(R.id.hobby)
	private TextView hobby;


    // 血型
    @ViewById(R.id.blood_type)
    private TextView bloodType;
	// 个人简介
	@ViewById(R.id.tv_introduce)
	private TextView tv_introduce;
    // 工作经历
    @ViewById(R.id.work_his)
    private TextView workHis;
    // 自我评价
    @ViewById(R.id.self_comment)
    private TextView selfComment;


    /******字典表{******/
    private List<Call> mTasks;
    /**
     * Holds the avatar compression subscriptions so onDestroy can unsubscribe them and stop
     * results from reaching the avatar view after the screen closes.
     */
    private CompositeSubscription mSubscription;
    /**
     * Option dictionaries returned by getAuntInfoSet. The culture, nation, marriage, religion,
     * political and blood-type branches of onClick read its lists directly, so these editors need
     * the request to have returned first.
     */
    private AuntInfoSetResult auntInfoSet;
    /**
     * Created lazily in toChangeAvatar; until then onActivityResult cannot forward the camera,
     * album and crop codes (1005 and above) to it.
     */
    private PhotoPicker mPhotoPicker;
    /**
     * Built once on the first avatar tap and shown again on later taps, keeping the same picker
     * instance.
     */
    private PhotoPickerDialog mDialog;

    @Override
    protected void initViews() {
        // dialog and loadingDialog are created here, and requestOnCreate needs them, since
        // getAuntInfoSet calls dialog.show() and doUserAutoLogin dismisses loadingDialog.
        super.initViews();
	    Log.e("InfoActivity", "onClick:2 ");
	    // loadingDialog covers the avatar upload chain and auto-login, while dialog (created
	    // below) covers the dictionary, extra-info and delete requests.
	    loadingDialog=new LoadingDialog(this);
        title.setText("个人信息");
        mTasks = new ArrayList<>();
        mSubscription = new CompositeSubscription();


        // READ_EXTERNAL_STORAGE is only requested from API 16, where the permission was
        // introduced. When both are missing they go in one request with code 2; storage alone
        // uses code 3.
        boolean needStorage = ContextCompat.checkSelfPermission(mBaseActivity, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
        if (ContextCompat.checkSelfPermission(mBaseActivity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            if (needStorage) {
                ActivityCompat.requestPermissions(mBaseActivity, new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE}, 2);
            } else {
                ActivityCompat.requestPermissions(mBaseActivity, new String[]{Manifest.permission.CAMERA}, 2);
            }
        } else if (needStorage) {
            ActivityCompat.requestPermissions(mBaseActivity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 3);
        }


	    dialog=new LoadingDialog(this);
	    // Starts the one-time background parse of province.json; the origin picker stays closed
	    // until the worker reports MSG_LOAD_SUCCESS and isLoaded turns true.
	    mHandler.sendEmptyMessage(MSG_LOAD_DATA);

    }
	//技能适配器-增加
	SkillRecyclerAdapter skillRecyclerAdapter;
	/**
	 * Both skill adapters are built in showSkills, which initInfoToUI calls; editSkill and
	 * refreshSkill use them and need that to have happened.
	 */
	private SkillPhotoRecyclerAdapter skillPhotoRecyclerAdapter;
	@ViewById(R.id.recycler_skill)
	private RecyclerView recyclerSkill;
	@ViewById(R.id.recycler_photo)
	private RecyclerView recyclerSkillPhoto;
	/**
	 * These three chip rows are rebuilt by setMultipleOptionSelected and open the same editors as
	 * their text views, through shared case labels in onClick.
	 */
	@ViewById(R.id.ll_character)
	private LinearLayout llCharacter;
	@ViewById(R.id.ll_language)
	private LinearLayout llLanguage;
	@ViewById(R.id.ll_ids)
	private LinearLayout llIds;
	@ViewById(R.id.btn_add)
	private LinearLayout btnAdd;
    /**
     * Each add icon opens an entry activity without waiting for a result; the new record appears
     * because onResume calls getExtraInfo when the user returns. This runs on every extra-info
     * refresh, and each setOnClickListener call replaces the previous listener, so handlers do not
     * pile up.
     */
    private void initAddListener()
    {
        iv_train_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(InfoActivity.this,AddTrainActivity.class));
            }
        });
        iv_work_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(InfoActivity.this,AddWorkActivity.class));
            }
        });
        iv_skill_auth_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(InfoActivity.this,AddSkillActivity.class));
            }
        });
        iv_health_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(InfoActivity.this,AddHealthActivity.class));
            }
        });
        iv_family_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(InfoActivity.this,AddFamilyActivity.class));
            }
        });
	    // Opens the text editor with type and request code 22, the same code as the self-comment
	    // field; onActivityResult writes that result into both selfComment and tv_introduce.
	    tv_introduce.setOnClickListener(new View.OnClickListener() {
			    @Override
			    public void onClick(View v) {
				    String value = (String) selfComment.getText();
				    editTextInfo("个人简介", value, 22, 22);
			    }
		    });
    }
    /**
     * Survives refreshes: if the user expanded the list, the next refresh shows all records again.
     * It is forced back to false when the server returns exactly one record.
     */
    private boolean isTrainMore=false;
	/**
	 * trainBeanList is replaced by the server's list on each refresh. tempTrainList is the list
	 * the adapter holds, so it is only cleared and refilled in place and never reassigned.
	 */
	private List<TrainBean> trainBeanList=new ArrayList<>();
	private     List<TrainBean> tempTrainList=new ArrayList<>();
	TrainAdapter trainAdapter;
    /**
     * Appends to tempTrainList, so the caller must clear it first, as refreExtraInfo does. With
     * three records collapsed, the adapter gets only the first and the icon shows show_down;
     * expanded, it gets all three and shows show_up.
     */
    private void initTrainInfo(ExtraInfoResult extraInfo) {
	    trainBeanList=extraInfo.getAuntExtraInfo().getAuntTrainList();
		// With a single record, expanding would change nothing, so the list starts collapsed and
		// the first tap only toggles the icon and shows a toast.
		if (trainBeanList.size()==1){
			isTrainMore=false;
		}
	    if(isTrainMore)
        {
            tempTrainList.addAll(trainBeanList);
            iv_more.setImageResource(R.mipmap.show_up);
        }else
        {
            // An empty list hides the toggle and adds no rows; the collapse branch of the click
            // handler reads index 0, so it needs at least one record.
            if(trainBeanList.size()>0)
            {
                tempTrainList.add(trainBeanList.get(0));
                iv_more.setVisibility(View.VISIBLE);
            }else
            {
                iv_more.setVisibility(View.GONE);
            }
	        iv_more.setImageResource(R.mipmap.show_down);
        }


        recy_train.setLayoutManager(new LinearLayoutManager(this));
       // The adapter is rebuilt over the same tempTrainList instance and given this activity as
       // its delete listener, so row deletions reach deleteInfo.
       trainAdapter=new TrainAdapter(R.layout.train_item,tempTrainList);
        trainAdapter.setDeleteInfoListenLister(this);
        recy_train.setAdapter(trainAdapter);
        iv_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping flips the mode, then rebuilds the shown list: expanded copies every
                // record, collapsed keeps only the first.
                isTrainMore=!isTrainMore;
                if(isTrainMore)
                {
                    // A one-record list still switches to expanded, but since it already shows
                    // that record, only the toast and the icon change.
                    if(trainBeanList.size()==1)
                    {
                        Toast.makeText(InfoActivity.this,"暂时没有更多了",Toast.LENGTH_SHORT).show();
                    }
                    // Clearing and refilling the same list object, then notifyDataSetChanged, lets
                    // the existing adapter redraw without being replaced.
                    tempTrainList.clear();
                    tempTrainList.addAll(trainBeanList);
                    trainAdapter.notifyDataSetChanged();
                    iv_more.setImageResource(R.mipmap.show_up);
                }else
                {
                    tempTrainList.clear();
                    tempTrainList.add(trainBeanList.get(0));
                    trainAdapter.notifyDataSetChanged();
                    iv_more.setImageResource(R.mipmap.show_down);
                }

            }
        });

    }
	@ViewById(R.id.iv_family_add)
	private ImageView iv_family_add;
	@ViewById(R.id.iv_health_add)
	private ImageView iv_health_add;
	@ViewById(R.id.iv_train_add)
	private ImageView iv_train_add;
	@ViewById(R.id.iv_work_add)
	private ImageView iv_work_add;
	@ViewById(R.id.iv_skill_auth_add)
	private ImageView iv_skill_auth_add;
	@ViewById(R.id.iv_family_more)
	private ImageView iv_family_more;
	@ViewById(R.id.iv_health_more)
	private ImageView iv_health_more;
	@ViewById(R.id.iv_work_more)
	private ImageView iv_work_more;
	@ViewById(R.id.iv_skill_more)
	private ImageView iv_skill_more;
	/**
	 * Family records use the same collapse/expand scheme as training, with iv_family_more as the
	 * toggle and tempFamilyInfoList backing the adapter.
	 */
	FamilyAdapter familyAdapter;
    private Boolean isFamilyMore=false;
	private List<FamilyBean>familyInfoList=new ArrayList<>();
	private List<FamilyBean>tempFamilyInfoList=new ArrayList<>();
    /**
     * As with training, this only appends to tempFamilyInfoList, so refreExtraInfo clears it
     * before calling.
     */
    private void initFamilyInfo(ExtraInfoResult extraInfo) {
		familyInfoList=extraInfo.getAuntExtraInfo().getAuntFamilyList();
		if (familyInfoList.size()==1){
		   isFamilyMore=false;
		}
        if(isFamilyMore)
        {
        	tempFamilyInfoList.addAll(familyInfoList);
            iv_family_more.setImageResource(R.mipmap.show_up);
        }
        else{
	        if(familyInfoList.size()>0)
	        {
		        tempFamilyInfoList.add(familyInfoList.get(0));
		        iv_family_more.setVisibility(View.VISIBLE);
	        }else
	        {
		        iv_family_more.setVisibility(View.GONE);
	        }
	        iv_family_more.setImageResource(R.mipmap.show_down);
        }

        recy_family.setLayoutManager(new LinearLayoutManager(this));
	    // Rows use the family_single_item layout, and deletions go back through this activity's
	    // deleteInfo.
	    familyAdapter=new FamilyAdapter(R.layout.family_single_item,tempFamilyInfoList);
	    familyAdapter.setDeleteInfoListener(this);
	    recy_family.setAdapter(familyAdapter);
        iv_family_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
	            // Same toggle as the training list: expanding shows every family record,
	            // collapsing shows the first one only.
	            isFamilyMore=!isFamilyMore;
                if(isFamilyMore)
                {
                    if(familyInfoList.size()==1)
                    {
                        Toast.makeText(InfoActivity.this,"暂时没有更多了",Toast.LENGTH_SHORT).show();
                    }
	                tempFamilyInfoList.clear();
	                tempFamilyInfoList.addAll(familyInfoList);
                    familyAdapter.notifyDataSetChanged();
                    iv_family_more.setImageResource(R.mipmap.show_up);
                }else
                {

	                tempFamilyInfoList.clear();
	                tempFamilyInfoList.add(familyInfoList.get(0));
                    familyAdapter.notifyDataSetChanged();
                    iv_family_more.setImageResource(R.mipmap.show_down);
                }

            }
        });
    }
    /**
     * Health records follow the training scheme, with iv_health_more as the toggle and
     * tempHealthList backing the adapter.
     */
    HealthInfoAdapter healthAdapter;
    private boolean isHealthMore=false;
	private List<HealthyBean> healthList =new ArrayList<>();
	private List<HealthyBean> tempHealthList =new ArrayList<>();
    /**
     * Appends to tempHealthList, which refreExtraInfo clears first; a single record forces the
     * collapsed state.
     */
    private void initHealthInfo(ExtraInfoResult healthInfo) {
	    healthList =healthInfo.getAuntExtraInfo().getAuntHealthyList();
	    if (healthList.size()==1){
		    isHealthMore=false;
	    }
        if(isHealthMore)
        {
           tempHealthList.addAll(healthList);
            iv_health_more.setImageResource(R.mipmap.show_up);
        }
        else{
	        if(healthList.size()>0)
	        {
		        tempHealthList.add(healthList.get(0));
		        iv_health_more.setVisibility(View.VISIBLE);

	        }else
	        {
		        iv_health_more.setVisibility(View.GONE);
	        }
	        iv_health_more.setImageResource(R.mipmap.show_down);
        }

        recy_health.setLayoutManager(new LinearLayoutManager(this));
	    // This adapter also receives the activity as a context, shares the train_item row layout,
	    // and reports deletions to deleteInfo.
	    healthAdapter=new HealthInfoAdapter(R.layout.train_item,tempHealthList,this);
	    healthAdapter.setDeleteInfoListener(this);
	    recy_health.setAdapter(healthAdapter);
        iv_health_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
	            // Expanding copies all health records into the shown list; collapsing keeps only
	            // the first.
	            isHealthMore=!isHealthMore;
                if(isHealthMore)
                {
                    if(healthList.size()==1)
                    {
                        Toast.makeText(InfoActivity.this,"暂时没有更多了",Toast.LENGTH_SHORT).show();
                    }
	                tempHealthList.clear();
	                tempHealthList.addAll(healthList);
                    healthAdapter.notifyDataSetChanged();
                    iv_health_more.setImageResource(R.mipmap.show_up);
                }else
                {

	                tempHealthList.clear();
	                tempHealthList.add(healthList.get(0));
	                healthAdapter.notifyDataSetChanged();
                    iv_health_more.setImageResource(R.mipmap.show_down);
                }

            }
        });
    }
    /**
     * Skill attestation records use the same scheme, toggled by iv_skill_more with tempSkillList
     * backing the adapter.
     */
    SkillInfoAdapter skillAdapter;
    private boolean isSkillMore=false;
    private List<SkillBean> skillList=new ArrayList<>();
    	private List<SkillBean> tempSkillList=new ArrayList<>();
    /**
     * Reads the skill attestation list from the extra info and appends to tempSkillList, which the
     * caller has already cleared.
     */
    private void initSkillInfo(ExtraInfoResult skillInfo) {
	    skillList=skillInfo.getAuntExtraInfo().getSkillAttestationList();
	    if (skillList.size()==1){
		    isSkillMore=false;
	    }
        if(isSkillMore)
        {
           tempSkillList.addAll(skillList);
            iv_skill_more.setImageResource(R.mipmap.show_up);
        }
        else{
	        if(skillList.size()>0)
	        {
		        tempSkillList.add(skillList.get(0));
		        iv_skill_more.setVisibility(View.VISIBLE);
	        }else
	        {
		        iv_skill_more.setVisibility(View.GONE);
	        }
	        iv_skill_more.setImageResource(R.mipmap.show_down);
        }
        recy_skill_auth.setLayoutManager(new LinearLayoutManager(this));
	    // Built with the train_item layout and this activity as both context and delete listener.
	    skillAdapter=new SkillInfoAdapter(R.layout.train_item,tempSkillList,this);
	    skillAdapter.setDeleteInfoListener(this);
	    recy_skill_auth.setAdapter(skillAdapter);
        iv_skill_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
	            // Same expand/collapse handling as the other lists, applied to skill attestations.
	            isSkillMore=!isSkillMore;
                if(isSkillMore)
                {
                    if(skillList.size()==1)
                    {
                        Toast.makeText(InfoActivity.this,"暂时没有更多了",Toast.LENGTH_SHORT).show();
                    }
                    tempSkillList.clear();
	                tempSkillList.addAll(skillList);
                    skillAdapter.notifyDataSetChanged();
                    iv_skill_more.setImageResource(R.mipmap.show_up);
                }else
                {
	                tempSkillList.clear();
	                tempSkillList.add(skillList.get(0));
	                skillAdapter.notifyDataSetChanged();
                    iv_skill_more.setImageResource(R.mipmap.show_down);
                }

            }
        });
    }
    /**
     * Work history records use the same scheme, toggled by iv_work_more with tempWorkList backing
     * the adapter.
     */
    WorkAdapter workAdapter;
    private boolean isWorkMore=false;
    private List<WorkBean> workList=new ArrayList<>();
    private List<WorkBean> tempWorkList=new ArrayList<>();
    /**
     * Appends to tempWorkList after refreExtraInfo has cleared it; a single record resets
     * isWorkMore to false.
     */
    private void initWorkInfo(ExtraInfoResult workInfo) {
	    workList=workInfo.getAuntExtraInfo().getAuntWorkList();
	    if (workList.size()==1){
		    isWorkMore=false;
	    }
        if(isWorkMore)
        {
           tempWorkList.addAll(workList);
            iv_work_more.setImageResource(R.mipmap.show_up);
        }
        else{
	        if(workList.size()>0)
	        {
		        tempWorkList.add(workList.get(0));
		        iv_work_more.setVisibility(View.VISIBLE);
	        }else
	        {
		        iv_work_more.setVisibility(View.GONE);
	        }
	        iv_work_more.setImageResource(R.mipmap.show_down);
        }
        recy_work.setLayoutManager(new LinearLayoutManager(this));
	    // Work rows reuse the train_item layout and report deletions through deleteInfo.
	    workAdapter=new WorkAdapter(R.layout.train_item,tempWorkList);
	    workAdapter.setDeleteInfoListener(this);
	    recy_work.setAdapter(workAdapter);
        iv_work_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
	            // Expanding shows all work records; collapsing leaves only the first.
	            isWorkMore=!isWorkMore;
                if(isWorkMore)
                {
                    if(workList.size()==1)
                    {
                        Toast.makeText(InfoActivity.this,"暂时没有更多了",Toast.LENGTH_SHORT).show();
                    }
                    tempWorkList.clear();
	                tempWorkList.addAll(workList);
                    workAdapter.notifyDataSetChanged();
                    iv_work_more.setImageResource(R.mipmap.show_up);
                }else
                {
	                tempWorkList.clear();
	                tempWorkList.add(workList.get(0));
	                workAdapter.notifyDataSetChanged();
                    iv_work_more.setImageResource(R.mipmap.show_down);
                }

            }
        });
    }

    /**
     * The three option lists are parallel: province p has cities options2Items[p] and city c of it
     * has areas options3Items[p][c]. The chosen parts are concatenated, so a city stored as ""
     * gives province plus area, for example 北京市 plus "" plus an area name. The label is set right
     * away, before the server answers, and the text is sent through postChangeInfo under key "3".
     */
    private void ShowPickerView() {// 弹出选择器
        OptionsPickerView pvOptions = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                String tx = options1Items.get(options1).getPickerViewText()
                        + options2Items.get(options1).get(option2)
                        + options3Items.get(options1).get(option2).get(options3);
                originPlace.setText(tx + "");
                postChangeInfo("3", "" + tx);
            }
        })

                .setTitleText("城市选择")
                .setDividerColor(Color.BLACK)
                .setTextColorCenter(Color.BLACK) //设置选中项文字颜色
                .setContentTextSize(20)
                .setOutSideCancelable(false)//点击屏幕，点在控件外部范围时，是否取消显示
                .build();
        // The picker needs the three lists to line up, which initJsonData ensures by adding one
        // entry per city and at least one area string per city.
        pvOptions.setPicker(options1Items, options2Items, options3Items);//三级选择器
        pvOptions.show();
    }

    /**
     * Filled on the parse thread. options1Items is replaced outright, while the other two are
     * appended to; the main thread reads them only after isLoaded turns true.
     */
    private ArrayList<JsonBean> options1Items = new ArrayList<>();
    private ArrayList<ArrayList<String>> options2Items = new ArrayList<>();
    private ArrayList<ArrayList<ArrayList<String>>> options3Items = new ArrayList<>();

    /**
     * MSG_LOAD_FAILED has no case of its own in the handler and falls to default, so isLoaded
     * keeps its value.
     */
    private static final int MSG_LOAD_DATA = 0x0001;
    private static final int MSG_LOAD_SUCCESS = 0x0002;
    private static final int MSG_LOAD_FAILED = 0x0003;

    /**
     * Set on the main thread by the handler, and checked by the origin_place click before the
     * picker is built.
     */
    private boolean isLoaded = false;
    private Thread thread;


    /**
     * Created without an explicit Looper, so it uses the looper of the thread that builds the
     * activity. This lets the parse thread switch isLoaded over on the main thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_LOAD_DATA:
                    if (thread == null) {//如果已创建就不再重新创建子线程了
                        thread = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                initJsonData();
                            }
                        });
                        thread.start();
                    }
                    break;

                case MSG_LOAD_SUCCESS:
                    isLoaded = true;
                    break;

                default:
                    break;

            }
        }
    };

    /**
     * Runs on the background thread. It reads province.json, converts it to JsonBean entries, and
     * for each province builds a city list and a matching list of area lists. Then it posts
     * MSG_LOAD_SUCCESS.
     */
    private void initJsonData() {//解析数据
        String JsonData = new GetJsonDataUtil().getJson(this, "province.json");//获取assets目录下的json文件数据

        ArrayList<JsonBean> jsonBean = parseData(JsonData);//用Gson 转成实体

        /**
         * 添加省份数据
         */
        options1Items = jsonBean;

        // For province i, cityList and province_AreaList grow together, one entry per city, so
        // index c means the same city in both lists.
        for (int i = 0; i < jsonBean.size(); i++) {//遍历省份
            ArrayList<String> cityList = new ArrayList<>();//该省的城市列表（第二级）
            ArrayList<ArrayList<String>> province_AreaList = new ArrayList<>();//该省的所有地区列表（第三极）

            for (int c = 0; c < jsonBean.get(i).getCityList().size(); c++) {//遍历该省份的所有城市
                String cityName = jsonBean.get(i).getCityList().get(c).getName();
                //直辖市不单独显示城市名
                if (!cityName.equals("北京市") && !cityName.equals("天津市") && !cityName.equals("上海市") && !cityName.equals("重庆市")) {
                    cityList.add(cityName);//添加城市
                } else {
                    cityList.add("");
                }
                ArrayList<String> city_AreaList = new ArrayList<>();//该城市的所有地区列表

                //如果无地区数据，建议添加空字符串，防止数据为null 导致三个选项长度不匹配造成崩溃
                if (jsonBean.get(i).getCityList().get(c).getArea() == null
                        || jsonBean.get(i).getCityList().get(c).getArea().size() == 0) {
                    city_AreaList.add("");
                } else {

                    for (int d = 0; d < jsonBean.get(i).getCityList().get(c).getArea().size(); d++) {//该城市对应地区所有数据
                        String AreaName = jsonBean.get(i).getCityList().get(c).getArea().get(d);

                        city_AreaList.add(AreaName);//添加该城市所有地区数据
                    }
                }
                province_AreaList.add(city_AreaList);//添加该省所有地区数据
            }

            /**
             * 添加城市数据
             */
            options2Items.add(cityList);

            /**
             * 添加地区数据
             */
            options3Items.add(province_AreaList);
        }
        // Sent even when parseData hit an error, so the picker then opens with whatever was
        // parsed, possibly nothing.
        mHandler.sendEmptyMessage(MSG_LOAD_SUCCESS);
    }


    /**
     * Reads the text as a JSON array and converts each element to a JsonBean with Gson, keeping
     * the order. On any exception it logs, posts MSG_LOAD_FAILED and returns the entries parsed so
     * far; a null or malformed input returns an empty list.
     */
    public ArrayList<JsonBean> parseData(String result) {//Gson 解析
        ArrayList<JsonBean> detail = new ArrayList<>();
        try {
            JSONArray data = new JSONArray(result);
            Gson gson = new Gson();
            for (int i = 0; i < data.length(); i++) {
                // optJSONObject gives null for an element that is not an object; the resulting
                // exception ends the loop through the catch below.
                JsonBean entity = gson.fromJson(data.optJSONObject(i).toString(), JsonBean.class);
                detail.add(entity);
            }
        } catch (Exception e) {
            e.printStackTrace();
            mHandler.sendEmptyMessage(MSG_LOAD_FAILED);
        }
        return detail;
    }


	@Override
	protected void requestOnCreate() {
		// Fetches the option dictionaries, fills views from the cached user record, and then asks
		// the server for a fresh record through auto-login.
		super.requestOnCreate();
		Log.e("InfoActivity", "onClick:3 ");
		getAuntInfoSet();
	    initInfoToUI();
		updateUserInfoByAutoLogin();

    }

	/*************各种请求{  */
	private void refreExtraInfo(ExtraInfoResult extraInfo){
		// The extra-info payload carries both completion ratios, so the percent labels update
		// together with the lists.
		updateRatio(extraInfo.getAuntExtraInfo().ratio1,extraInfo.getAuntExtraInfo().ratio2);
		// All five shown lists are emptied first because each initXxxInfo method only appends;
		// without this, rows would repeat after every refresh.
		tempTrainList.clear();
        tempWorkList.clear();
        tempSkillList.clear();
        tempHealthList.clear();
        tempFamilyInfoList.clear();
		initTrainInfo(extraInfo);
		initWorkInfo(extraInfo);
		initSkillInfo(extraInfo);
		initHealthInfo(extraInfo);
		initFamilyInfo(extraInfo);
		// Re-attaches the add and introduction listeners; attaching them again on each refresh
		// just replaces the old ones.
		initAddListener();


	}

	/**
	 * Deletes one extra record by data id and type id, both supplied by the adapter that raised
	 * deleteInfo. On code "1" it refetches all extra info rather than removing the row locally;
	 * any other code leaves the lists unchanged.
	 */
	private void delAuntExtraInfo(String datald,String typeId){
		DeleteInfoParams params=new DeleteInfoParams();
		params.setDataid(datald);
		params.setTypeId(typeId);
		dialog.show();
		DataServiceHandler.Instance().handle(params, new DataServiceCallBack<BaseResult>() {
			@Override
			public Call<BaseResult> onCall(DataService service, Map<String, Object> iParams) {
				return service.delAuntExtraInfo(iParams);
			}

			@Override
			protected void onComplete() {
				dialog.dismiss();
			}

			@Override
			protected void onDataResult(BaseResult result) {
				if("1".equals(result.getCode())){
					getExtraInfo(MyApplication.getInstance().getId());
				}
			}
		});
	}
	/**
	 * Fetches all extra records for the given worker id. The result's payload is a JSON string
	 * that Gson turns into ExtraInfoResult before the lists are rebuilt; a code other than "1"
	 * leaves the screen unchanged.
	 */
	private void getExtraInfo(String auntId){
		GetAuntExtraParams params=new GetAuntExtraParams();
		params.setAuntid(auntId);
		dialog.show();
		DataServiceHandler.Instance().handle(params, new DataServiceCallBack<BaseResult>() {
			@Override
			public Call<BaseResult> onCall(DataService service, Map<String, Object> iParams) {
				return service.getAuntExtraInfo(iParams);
			}

			@Override
			protected void onComplete() {
				// Dismissing in onComplete ties the dialog to this request's end rather than to
				// success.
				dialog.dismiss();
			}

			@Override
			protected void onDataResult(BaseResult result) {
				if("1".equals(result.getCode())){
					ExtraInfoResult extraInfo=new Gson().fromJson(result.getResult(),ExtraInfoResult.class);
					refreExtraInfo(extraInfo);
				}
			}
		});
	}
	/*************各种请求}  */




	private	LoadingDialog loadingDialog;
	@Override
	protected void addListeners() {
		// Almost every editable view shares this activity's onClick, which picks the action by
		// view id.
		super.addListeners();
		btnAvatar.setOnClickListener(this);
		requiredTitle.setOnClickListener(this);
		optionalTitle.setOnClickListener(this);
		//编辑个人信息栏
		realName.setOnClickListener(this);
		sex.setOnClickListener(this);
		originPlace.setOnClickListener(this);
		idcardNum.setOnClickListener(this);
		nation.setOnClickListener(this);
		workYear.setOnClickListener(this);

		serverIds.setOnClickListener(this);
		train.setOnClickListener(this);
		language.setOnClickListener(this);
		character.setOnClickListener(this);


		nowAddress.setOnClickListener(this);
		//左选择栏
		culture.setOnClickListener(this);
		homeAddress.setOnClickListener(this);
		religion.setOnClickListener(this);
		political.setOnClickListener(this);
		height.setOnClickListener(this);
		weight.setOnClickListener(this);
		marriage.setOnClickListener(this);
		bloodType.setOnClickListener(this);

		workHis.setOnClickListener(this);
		selfComment.setOnClickListener(this);
		hobby.setOnClickListener(this);

		// The three chip rows respond like their text views, so tapping the chips opens the same
		// multi-select editors.
		llCharacter.setClickable(true);
		llCharacter.setOnClickListener(this);
		llIds.setClickable(true);
		llIds.setOnClickListener(this);
		llLanguage.setClickable(true);
		llLanguage.setOnClickListener(this);

		// The add button starts the skill editor with request code 20, whose result replaces both
		// skill lists.
		btnAdd.setOnClickListener(this);
	}

	//增加技能
	private void editSkill(int requestCode,int operateType){
		// Sends the skill adapter's current entries as a Serializable extra together with
		// operateType under "_MODE_EVENT". Request code 20 is the one onActivityResult uses to
		// call refreshSkill.
		Intent i=new Intent( getBaseContext(), InfoSkillActivity.class);
		i.putExtra("_MODE_EVENT",operateType);
		i.putExtra("_SKILL_LIST", (Serializable) skillRecyclerAdapter.getDatas());
		startActivityForResult(i,requestCode);
	}


    @Override
    public void onClick(View v) {

        // Each editor branch passes a request code, and onActivityResult maps the same code back
        // to the view that shows the result: for example code 12 to culture and code 19 to
        // bloodType.
        switch (v.getId()) {
		        case R.id.btn_add:
			        editSkill(20,2);
			        break;
            case R.id.origin_place:
                // Before the background parse reports success, tapping the origin field does
                // nothing.
                if (isLoaded) {
                    ShowPickerView();
                }
                break;
            case R.id.btn_avatar:
                //跳转至更新头像界面
                toChangeAvatar();
                break;
            case R.id.optional_title:
                //切换展示
                toggleShow(optionalTitle, optionalIcon, optionalContainer);
                break;
            case R.id.required_title:
                //切换展示
                toggleShow(requiredTitle, requiredIcon, requiredContainer);
                break;
            case R.id.train:
                // Offers two fixed choices, untrained listed first, and always preselects 未培训,
                // whatever the label currently shows; the result comes back under code 8.
                List<NameInfo> list = new ArrayList<>();
                NameInfo train = new NameInfo();
                NameInfo untrain = new NameInfo();
                train.setName("已培训");
                untrain.setName("未培训");
                list.add(untrain);
                list.add(train);
                editOptions("培训", list, untrain.getName(),
		                8, 8);
                break;
		        case R.id.hobby:
			        editTextInfo("爱好",(String)hobby.getText(),23,23);
			        break;
            case R.id.self_comment:
                editTextInfo("自我评价",(String)selfComment.getText(),22,22);
                break;
            case R.id.work_his:
                editTextInfo("工作经历",(String)workHis.getText(),21,21);
                break;
            case R.id.height:
                // The height text is parsed through toInteger, so "165" goes to the editor as
                // "165", while empty or non-numeric text goes as "0".
                editTextInfo("身高",""+toInteger(height.getText().toString()).intValue(),16,16);
                break;
            case R.id.weight:
                editTextInfo("体重",""+weight.getText().toString(),17,17);
                break;
            case R.id.home_address:
                editTextInfo("家庭地址",(String)homeAddress.getText(),13,13);
                break;
            case R.id.now_address:
                editTextInfo("现居住址",""+nowAddress.getText().toString(),11,11);
                break;
            // Opens the ID card screen with the stored number and the picture list. toArray into a
            // two-slot array reuses that array when the list has at most two entries, so a single
            // picture arrives as [url, null]; a longer list gets a new array. Code 4 has no case
            // in onActivityResult, so a successful return only updates the ratios and refreshes
            // the user.
            case R.id.idcard_num:
                Intent intent = new Intent(this, IDCardActivity.class);

                intent.putExtra("from", "InfoActivity");
                intent.putExtra("id_num", (MyApplication.getmUserInfo(mBaseActivity).getIdcard_num() + ""));

                String[] stringArray = new String[2];
                String[] strings =  (MyApplication.getmUserInfo(mBaseActivity).getPiclist().toArray(stringArray));
                  if (strings!=null){
                      intent.putExtra("fileurl", strings);
                  }
                startActivityForResult(intent, 4);
                break;
            case R.id.culture:
                // This group of editors reads its option lists from auntInfoSet, so they rely on
                // getAuntInfoSet having returned.
                editOptions("文化程度", auntInfoSet.getList4(), (String) culture.getText(), 12, 12);
                break;
            case R.id.nation:
                editOptions("民族", auntInfoSet.getList0(), (String) nation.getText(), 5, 5);
                break;
            case R.id.marriage:
                editOptions("", auntInfoSet.getList7(), (String) marriage.getText(), 18, 18);
                break;
            case R.id.religion:
                editOptions("宗教信仰", auntInfoSet.getList5(), (String) religion.getText(), 14, 14);
                break;
            case R.id.political:
                editOptions("", auntInfoSet.getList6(), (String) political.getText(), 15, 15);
                break;
            case R.id.language:
            case R.id.ll_language:
                // The label text is split on single spaces to preselect values, so "A B" becomes
                // ["A","B"] and an empty label gives an empty array.
                editMultipleOptions("语言能力", auntInfoSet.getList2(), TextUtils.split((String) language.getText(), " "),
                        9, 9);
                break;
            case R.id.character:
		        case R.id.ll_character:
                ToastUtil.show(getBaseContext(),"性格");
                // Shows a short toast before opening the character editor, which preselects the
                // values currently shown and returns under code 10.
                editMultipleOptions("性格", auntInfoSet.getList3(), TextUtils.split((String) character.getText(), " "),
			                10, 10);
                break;
            case R.id.work_year:
                String worked = workYear.getText().toString();
                // Offers five fixed choices, the last being 5年以上 to match initInfoToUI's text for
                // work_year 5; the current label, such as "3年", is passed as the preselected
                // value.
                editOptions("从业年限", Arrays.asList(new NameInfo("1年"), new NameInfo("2年"), new NameInfo("3年"), new NameInfo("4年"), new NameInfo("5年以上")), worked, 6, 6);
                break;
            case R.id.blood_type:
                editOptions("", auntInfoSet.getList8(), (String) bloodType.getText(), 19, 19);
                break;
            case R.id.server_ids:
            case R.id.ll_ids:
                // Sends only the current service selection, split on spaces; the launched activity
                // supplies the options.
                editServerOptions("服务项", TextUtils.split(serverIds.getText().toString(), " "), 7, 7);
                break;
            default:
                break;

        }

    }

	/**
	 * The avatar picker's own requests (1005 camera, 1006 album, 1007 crop) go to it. The field
	 * editors' results are read from the extras below and written into the views.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Avatar picker codes are passed on whatever the result code is, and return before the
        // RESULT_OK check and the extras parsing below.
        if (null != mPhotoPicker && requestCode >= 1005) {
            mPhotoPicker.onActivityResult(requestCode,
                    resultCode,
                    data);
            return;
        }
        // A cancelled editor leaves the screen as it is, with no ratio update or auto-login.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }


        //返回Value
        data.getStringExtra("selectedValue");

        //返回Values
        String[] multipleValues = data.getStringArrayExtra("selectedValues");

        //返回value
	    String newValue = data.getStringExtra("_VALUE");
	    List<UserDisplay> skillList = (List<UserDisplay>) data.getSerializableExtra("_SKILL_LIST");
	    // The editors return the ratios as strings. A missing or non-numeric extra becomes 0
	    // through toInteger, and because updateRatio skips only negative values, the label then
	    // reads 完成度0%.
	    int requiredRatio=toInteger(data.getStringExtra("_RATIO_REQUIRED"));
	    int optionalRatio=toInteger(data.getStringExtra("_RATIO_OPTAIONAL"));

	    updateRatio(requiredRatio,optionalRatio);
	    // Every accepted editor result refreshes the cached user record from the server.
	    updateUserInfoByAutoLogin();

        switch (requestCode)
        {
		        case 20:
			        // Code 20 replaces both skill adapters' data only when the editor returned a
			        // list.
			        if(requestCode==20&&skillList!=null){
				        refreshSkill(skillList);
			        }
			        break;
            case 1:
                realName.setText(newValue);
                break;
            case 2:
                sex.setText(newValue);
                break;
            case 3:
                originPlace.setText(newValue);
                break;
            case 5:
                nation.setText(newValue);
                break;

            case 6:
                //设置工作年限
                workYear.setText(newValue);
                break;
            // A multi-select result is written twice: as space-joined text in the label and as a
            // rebuilt chip row. A null array clears the label, because join returns null, and
            // leaves the chips unchanged.
            case 7:
                serverIds.setText(join(multipleValues));
                setMultipleOptionSelected(llIds, multipleValues);
                break;
            case 8:
                train.setText(newValue);
                break;
            case 9:
                language.setText(join(multipleValues));
                setMultipleOptionSelected(llLanguage, multipleValues);
                break;
            case 10:
                character.setText(join(multipleValues));
                // Character chips use their own background drawable instead of the default one
                // used for services and languages.
                setMultipleOptionSelected(llCharacter, multipleValues, R.drawable.multiple_option_selected_orange);
                break;
            case 11:
                nowAddress.setText(newValue);
                break;
            case 12:
                culture.setText(newValue);
                break;
            case 13:
                homeAddress.setText(newValue);
                break;
            case 14:
                religion.setText(newValue);
                break;
            case 15:
                political.setText(newValue);
                break;
            case 16:
                height.setText(newValue);
                break;
            case 17:
                weight.setText(newValue);
                break;
            case 18:
                marriage.setText(newValue);
                break;
            case 19:
                bloodType.setText(newValue);
                break;
		        case 21:
			        workHis.setText(newValue);
			        break;
		        // Code 22 is shared by the self-comment field and the introduction view, so both
		        // show the new text.
		        case 22:
			        selfComment.setText(newValue);
			        tv_introduce.setText(newValue);
			        break;
		        case 23:
			        hobby.setText(newValue);
					break;
            default:
                break;


        }

    }

	/**
	 * Sends one key/value change for the current user id. On code "1" it refreshes the cached user
	 * through auto-login, and on any other code it shows a toast starting with the header text. No
	 * loading dialog is shown for this request.
	 */
	private void postChangeInfo(String postKey, String postValue) {
		ChangeUserInfoParams params = new ChangeUserInfoParams();
		params.setUserid(MyApplication.getInstance().getId() + "");
		params.setKey(postKey);
		params.setValue(postValue);
		DataServiceHandler.Instance().handle(params, new DataServiceCallBack<ChangeInfoResult>() {
			@Override
			public Call<ChangeInfoResult> onCall(DataService service, Map<String, Object> iParams) {
				return service.getChangeUserInfo(iParams);
			}

			@Override
			protected void onDataResult(ChangeInfoResult result) {

				if ("1".equals(result.getCode())) {
					updateUserInfoByAutoLogin();
				} else {
					ToastUtil.show(getBaseContext(), title.getText() + "更新失败");
				}
			}
		});

	}


	/**
	 * Uses the default chip background; the character row passes its own drawable through the
	 * three-argument overload.
	 */
	private void setMultipleOptionSelected(LinearLayout container, String[] values) {
		setMultipleOptionSelected(container, values, R.drawable.multiple_option_selected);

	}

	/**
	 * @param container (服务项对应的容器)
	 * @param values    （服务项对应的值【服务项（能力）】）
	 */
	private void setMultipleOptionSelected(LinearLayout container, String[] values, int backgroundResId) {
		// A null array leaves the existing chips as they are; an empty array clears the row.
		if (values == null) {
			return;
		}
		// The row is rebuilt from scratch, so the chips always match the given values exactly, in
		// their order.
		container.removeAllViews();

		for (String value : values) {
			//服务项排版
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			// The 4dp horizontal margin and padding are converted to pixels for the current screen
			// density, giving the chips even spacing.
			layoutParams.setMargins(DensityUtils.dp2px(getBaseContext(), 4), 0, DensityUtils.dp2px(getBaseContext(), 4), 0);

			TextView tv = new TextView(getBaseContext());

			tv.setPadding(DensityUtils.dp2px(getBaseContext(), 4), 0, DensityUtils.dp2px(getBaseContext(), 4), 0);
			tv.setText(value);
			tv.setBackgroundResource(backgroundResId);
			container.addView(tv, layoutParams);
		}
	}

	/**
	 * Joins the skill names with single spaces, for example entries A and B give "A B"; trim drops
	 * the trailing space, and a null list gives "".
	 */
	private String fromUserSkills(List<UserSkill> skills) {
		if (skills == null) {
			return "";
		}
		StringBuffer sb = new StringBuffer();
		for (UserSkill skill : skills) {
			sb.append(skill.getCname());
			sb.append(" ");
		}
		return sb.toString().trim();
	}


	/**
	 * Returns null for a null or empty array; otherwise the values are joined with single spaces
	 * and no trailing space, so ["A","B","C"] gives "A B C".
	 */
	private String join(String[] array) {
		if (array == null || array.length == 0) {
			return null;
		}
		String result = "";
		for (int i = 0; i < array.length; i++) {
			result += array[i];
			if (i < array.length - 1) {
				result += " ";
			}
		}
		return result;
	}

	/**
	 * Loads the option dictionaries with no request parameters and keeps the whole result in
	 * auntInfoSet; the dialog closes when the request ends, whatever its outcome.
	 */
	private void getAuntInfoSet() {
		dialog.show();
		DataServiceHandler.Instance().handle(new DataServiceCallBack<AuntInfoSetResult>() {
			@Override
			public Call<AuntInfoSetResult> onCall(DataService service, Map<String, Object> iParams) {
				return service.getAuntInfoSet(iParams);
			}

			@Override
			protected void onComplete() {
				System.err.println("请求结束");
				dialog.dismiss();
			}

			@Override
			protected void onDataResult(AuntInfoSetResult result) {
				System.err.println("数据返回：" + result);
				auntInfoSet = result;
			}
		});
	}

	/**
	 * Keeps only the display names, in the same order, because the option editors receive plain
	 * string lists.
	 */
	private List<String> parse(List<NameInfo> nameInfos) {
		List<String> stringList = new ArrayList<>();
		for (NameInfo p : nameInfos) {
			stringList.add(p.getName());
		}
		return stringList;
	}

	// 切换容器的显示/隐藏，并更新标题背景和箭头图标
	private void toggleShow(LinearLayout title, ImageView iv, LinearLayout container) {
		// A hidden container becomes visible, with a transparent title and a down arrow; tapping
		// again hides it and sets a white title and a right arrow.
		boolean visible = (container.getVisibility() == View.GONE);
		title.setBackgroundResource(visible ? android.R.color.transparent : R.color.white);
		iv.setImageResource(visible ? R.mipmap.down_small : R.mipmap.right_small);
		container.setVisibility(visible ? View.VISIBLE : View.GONE);

	}

	/********照片更换***********/
	private void toChangeAvatar() {

		// The picker is set up once, with cropping off and File results. Each picked file starts
		// two paths at once: doUpImage makes a compressed local preview, and getUploadToken
		// uploads the original file.
		if (null == mPhotoPicker) {
			mPhotoPicker = new PhotoPicker(mBaseActivity);
			mPhotoPicker.enableCrop(false);
			mPhotoPicker.setReturnType(IPhotoPicker.ReturnType.File);
			mPhotoPicker.setOnBitmapListener(new IPhotoPicker.BitmapListener() {
				@Override
				public void getBitmap(Bitmap bitmap) {
					Log.e("TAG", "getBitmap: ");
				}

				@Override
				public void getFile(File file) {
					doUpImage(file);
					getUploadToken(file);
				}
			});
		}

		// The dialog is built around the existing picker once and shown again on later taps.
		if (null == mDialog) {
			mDialog = new PhotoPickerDialog(mBaseActivity, mPhotoPicker);
			mDialog.show();
		} else {
			mDialog.show();
		}
	}

	/**
	 * Runs on the io scheduler and delivers on the main thread. A file of at most 200 KB (204800
	 * bytes) passes through unchanged. A larger one is decoded at reduced size, rotated according
	 * to its EXIF orientation, and saved as a JPEG at quality 60 in the temp folder. Either file
	 * is then loaded into the avatar as a circle.
	 */
	private void doUpImage(File path) {
		Subscription s = Observable.create(new Observable.OnSubscribe<File>() {
			@Override
			public void call(Subscriber<? super File> subscriber) {
				if (path.length() > 200 * 1024) {
					BitmapFactory.Options options = new BitmapFactory.Options();
					// With inJustDecodeBounds set, the first decode returns no pixels and only
					// fills outWidth and outHeight, which the sampling math below needs.
					options.inJustDecodeBounds = true;
					Bitmap bitmap = BitmapFactory.decodeFile(path.getAbsolutePath(), options);
					int height = options.outHeight;
					int width = options.outWidth;
					int inSampleSize = 1;
					// Each ratio is rounded and the smaller one is used. For 3000x4000: height
					// round(4000/1280)=3, width round(3000/720)=4, so inSampleSize is 3, which the
					// decoder rounds down to a power of two, 2, giving 1500x2000. For 700x2000 the
					// width ratio rounds to 1, so the image is decoded at full size.
					if (height > 1280 || width > 720) {
						int heightRatio = Math.round((float) height / (float) 1280);
						int widthRatio = Math.round((float) width / (float) 720);
						inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
					}
					options.inSampleSize = inSampleSize;
					options.inJustDecodeBounds = false;
					bitmap = BitmapFactory.decodeFile(path.getPath(), options);

					// Only the three rotation tags set a degree; normal, flipped or unreadable
					// orientation, including an IOException, leaves 0, so no rotation is applied.
					int degree = 0;
					try {
						ExifInterface exifInterface = new ExifInterface(path.getAbsolutePath());
						int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION,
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

					if (degree != 0) {
						bitmap = BitmapUtil.rotateBitmap(bitmap, degree);
					}

					// A random UUID name keeps repeated picks from overwriting each other's temp
					// files.
					File file = new File(Settings.TEMP_PATH, UUID.randomUUID() + ".jpg");
					FileOutputStream fos = null;
					try {
						fos = new FileOutputStream(file);
						bitmap.compress(Bitmap.CompressFormat.JPEG, 60, fos);
						fos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
					// When writing fails, the exception is only logged and the file is still
					// emitted as the preview source.
					subscriber.onNext(file);
					subscriber.onCompleted();
				}
				else {
					subscriber.onNext(path);
					subscriber.onCompleted();
				}
			}
		}).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<File>() {
			@Override
			public void call(File path) {
				// The preview uses Glide's centerCrop and a circular RoundedBitmapDrawable, in the
				// same way initInfoToUI draws the stored avatar.
				Glide.with(mBaseActivity).load(path).asBitmap().centerCrop()
						.into(new BitmapImageViewTarget(avatar) {
							@Override
							protected void setResource(Bitmap resource) {
								RoundedBitmapDrawable circularBitmapDrawable = RoundedBitmapDrawableFactory.create(mBaseActivity.getResources(), resource);
								circularBitmapDrawable.setCircular(true);
								avatar.setImageDrawable(circularBitmapDrawable);
							}
						});
			}
		});
		// Collected so onDestroy can unsubscribe it if compression is still running.
		mSubscription.add(s);
	}

	/**
	 * Chain: upload token, then file upload, then file registration, then profile change, then
	 * auto-login. This dialog cannot be dismissed by touching outside it. It is closed in
	 * doUserAutoLogin's onComplete, which the chain reaches after doChangeUserInfo gets a
	 * response, or where the token request or the upload fails.
	 */
	private void getUploadToken(final File file) {
		BaseParam param = new BaseParam();
		// The dialog is shown before the request and, per the chain, must be closed by a later
		// step or a failure branch.
		loadingDialog.show();
		loadingDialog.setCanceledOnTouchOutside(false);
		DataServiceHandler.Instance().handle("https://www.service.example/api/", param, new DataServiceCallBack<GetUploadTokenResult>() {
			@Override
			public Call<GetUploadTokenResult> onCall(DataService service, Map<String, Object> iParams) {
				return service.getUploadToken(iParams);
			}

			@Override
			protected void onDataResult(GetUploadTokenResult result) {
				// onComplete has already run, so the dialog is shown again for the upload
				loadingDialog.show();
				doUpImageTo(result.getupToken(), file);
			}

			@Override
			protected void onComplete() {
				loadingDialog.dismiss();
			}
		});
	}

	private void doUpImageTo(final String upToken, File path) {
		// 生成随机数
		int s = (int) (Math.random() * 100.0);
		// 设置图片名字
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmssSSS");
		// The remote file name is the current time formatted to milliseconds, an underscore, and a
		// random integer from 0 to 99, because Math.random()*100 is below 100 and the cast
		// truncates.
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		final String filename = formatter.format(curDate) + "_" + s;
		// Uploads the original picked file under that name with the server-issued token; the null
		// argument means no extra upload options.
		MyApplication.uploadManager.put(path, filename, upToken,
				new UpCompletionHandler() {
					@Override
					public void complete(String arg0, ResponseInfo info,
										 JSONObject response) {
						// Only a successful upload whose response carries "key" goes on to
						// register the file. Other outcomes end the chain here: the loading
						// dialog is closed and an error is shown.
						if (info.isOK()) {
							// On success the chain continues to doUploadFilePath and returns,
							// keeping the dialog open. A missing "key" throws JSONException, and
							// that case falls through to the failure branch below.
							String key = null;
							try {
								key = response.getString("key");
								doUploadFilePath(key);
								return;
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						loadingDialog.dismiss();
						ToastUtil.show(getBaseContext(), "头像上传失败");
					}
				}, null);
	}

	/**
	 * Registers the uploaded file's key with file type 0. The file id in the reply is then sent as
	 * the value for profile key "24", which the comment on doChangeUserInfo ties to the avatar.
	 */
	private void doUploadFilePath(String key) {
		UploadFilePathParams params = new UploadFilePathParams();
		params.setKey(key);

		params.setFileType(0);

		DataServiceHandler.Instance().handle("https://www.service.example/api/", params, new DataServiceCallBack<DoUploadFilePathResult>() {
			@Override
			public Call<DoUploadFilePathResult> onCall(DataService service, Map<String, Object> iParams) {
				return service.uploadFilePath(iParams);
			}

			@Override
			protected void onDataResult(DoUploadFilePathResult result) {
				doChangeUserInfo("24", result.getFileid());
			}
		});
	}

	// 修改个人头像
	private void doChangeUserInfo(String key, String value) {
		// Whatever the response code, any data result moves on to auto-login, whose onComplete
		// closes loadingDialog and ends the avatar chain.
		ChangeUserInfoParams params = new ChangeUserInfoParams();
		params.setUserid(MyApplication.getInstance().getId() + "");
		params.setKey(key);
		params.setValue(value);

		DataServiceHandler.Instance().handle("https://www.service.example/auntapi/", params, new DataServiceCallBack<ChangeInfoResult>() {
			@Override
			public Call<ChangeInfoResult> onCall(DataService service, Map<String, Object> iParams) {
				return service.getChangeUserInfo(iParams);
			}

			@Override
			protected void onDataResult(ChangeInfoResult result) {
				doUserAutoLogin();
			}
		});

	}
	/**
	 * 初始化数据到UI
	 */
	private void initInfoToUI() {

		// Reads the locally cached user record and makes no request, so the views show whatever
		// was last saved. The avatar shows avatar_icon while loading and on error.
		UserInfo userInfo=MyApplication.getmUserInfo(mBaseActivity);
		Glide.with(mBaseActivity)
				.load(userInfo.getAvatarurl())
				.asBitmap()
				.centerCrop()
				.placeholder(R.mipmap.avatar_icon)
				.error(R.mipmap.avatar_icon)
				.into(new BitmapImageViewTarget(avatar) {
					@Override
					protected void setResource(Bitmap resource) {
						RoundedBitmapDrawable circularBitmapDrawable = RoundedBitmapDrawableFactory.create(mBaseActivity.getResources(), resource);
						circularBitmapDrawable.setCircular(true);
						avatar.setImageDrawable(circularBitmapDrawable);
					}
				});

		realName.setText(userInfo.getReal_name());
		sex.setText(userInfo.getSex());
		originPlace.setText(userInfo.getOrigin_place());
		try {
			// Shows only the first and last characters with 16 asterisks between them, so an
			// 18-character number keeps its length. A null or empty number throws, which clears
			// the label and shows a toast.
			idcardNum.setText(userInfo.getIdcard_num().charAt(0)+ "****************"  +userInfo.getIdcard_num().charAt(userInfo.getIdcard_num().length()-1));
		} catch (Exception e) {
			idcardNum.setText("");
			ToastUtil.show(getBaseContext(),"身份证信息有误，请联系客服");
		}
		nation.setText(userInfo.getNation());
		if (!TextUtils.isEmpty(userInfo.getBirthday())){
			tv_birthday.setText(userInfo.getBirthday());
		}
		if (!TextUtils.isEmpty(userInfo.getPhone())){
			tv_phone_num.setText(userInfo.getPhone());
		}


		// Work year 5 is shown as "5年以上" and any other value as "N年", for example 3 gives "3年",
		// matching the editor's five choices.
		if (userInfo.getWork_year() == 5) {
			workYear.setText(userInfo.getWork_year() + "年以上");
		} else {
			workYear.setText(userInfo.getWork_year() + "年");
		}
		// 0未，1已
		if (userInfo.getTrain_state() == 0) {
			train.setText("未培训");
		} else if (userInfo.getTrain_state() == 1) {
			train.setText("已培训");
		} else {
			// Any train state other than 0 or 1 leaves the label empty.
			train.setText("");
		}
		// A null language becomes "" so both setText and split get a string; splitting "" gives an
		// empty array, which clears the chip row.
		String language = userInfo.getLanguage() == null ? "" : userInfo.getLanguage();
		this.language.setText(language);
		setMultipleOptionSelected(llLanguage, TextUtils.split(language, " "));
		//性格
		String character = userInfo.getCharacter() == null ? "" : userInfo.getCharacter();

		this.character.setText(character);
		setMultipleOptionSelected(llCharacter, TextUtils.split(character, " "));
		// The service label and chips come from the skill list's names, joined and then split
		// again on spaces.
		String strServerIds = (fromUserSkills(userInfo.getSkillList()));
		serverIds.setText(strServerIds);
		//技能
		setMultipleOptionSelected(llIds, TextUtils.split(strServerIds, " "));

		nowAddress.setText(userInfo.getNow_address());
		culture.setText(userInfo.getCulture());
		homeAddress.setText(userInfo.getHome_address());
		religion.setText(userInfo.getReligion());
		political.setText(userInfo.getPolitical());
		// Height and weight are appended to "" to make text, so a stored 0 shows as "0".
		height.setText(userInfo.getHeight()+"");
		weight.setText(userInfo.getWeight()+"");
		marriage.setText(userInfo.getMarriage());

		bloodType.setText(userInfo.getBlood_type());
		workHis.setText(userInfo.getWork_his());
		selfComment.setText(userInfo.getSelf_comment());
		hobby.setText(userInfo.getHobby());
		// A null display list is replaced with an empty one so showSkills always gets a list.
		List<UserDisplay> skillList=userInfo.getDisplayList();
		if (skillList==null){
			skillList=new ArrayList<>();
		}
		/**技能展示**/
		showSkills(skillList);

		// The ratios are stored as strings and go through toInteger, so an unparsable value shows
		// as 0%.
		int reqRatio = toInteger(userInfo.getRatio1());

		int optRatio = toInteger(userInfo.getRatio2());
		updateRatio(reqRatio, optRatio);

		// When there is no self comment, the introduction view keeps its layout text.
		if (!TextUtils.isEmpty(userInfo.getSelf_comment())){
			tv_introduce.setText(userInfo.getSelf_comment());
		}

	    Log.e("InfoActivity", "onClick:4 ");
	}

	private void editTextInfo(String key, String value, int type, int mode) {
		// The editor receives the field title and current text, and returns the edited text under
		// "_VALUE". All callers in this class pass the same number as type and request code.
		Intent intent = new Intent(getBaseContext(), InfoEditTextActivity.class);
		intent.putExtra("_TYPE", type);
		intent.putExtra("_KEY", key);
		intent.putExtra("_VALUE", value);
		startActivityForResult(intent, mode);
	}

	/**
	 * @param selectedValue (默认选择的值)
	 */
	private void editOptions(String key, List<NameInfo> options, String selectedValue, int state, int stateOptinal) {
		// state goes to the editor as "_TYPE", stateOptinal becomes the request code, and the
		// current label text is sent as "selectedValue" for preselection.
		Intent i = new Intent(this, InfoOptionsActivity.class);
		i.putExtra("_TYPE", state);
		i.putExtra("_KEY", key);
		i.putStringArrayListExtra("dataList", new ArrayList<>(parse(options)));
		i.putExtra("selectedValue", selectedValue);
		startActivityForResult(i, stateOptinal);
	}

	/**
	 * @param selectedValue (默认选择的值【服务项（能力）】)
	 */
	private void editMultipleOptions(String key, List<NameInfo> options, String[] selectedValue, int state, int stateOptinal) {


		// A null option list, for example while the dictionaries have not arrived, means nothing
		// opens and the key argument goes unsent.
		if (options != null) {
			Intent i = new Intent(this, InfoMultipleOptionsActivity.class);
			i.putStringArrayListExtra("dataList", new ArrayList<>(parse(options)));
			i.putExtra("selectedValues", selectedValue);
			i.putExtra("_TYPE", state);
			startActivityForResult(i, stateOptinal);
		}

	}

	private void editServerOptions(String key, String[] selectedValue, int state, int stateOptinal) {
		// Starts the service editor with only the current selection; the request code decides
		// which case onActivityResult handles.
		Intent intent = new Intent(getBaseContext(), InfoServerOptionsActivity.class);
		intent.putExtra("selectedValues", selectedValue);
		startActivityForResult(intent, stateOptinal);
	}

	private void updateRatio(int required, int optional) {
		// Each label is written only for a value of zero or more, so (80, -1) sets the required
		// label to 完成度80% and leaves the optional one unchanged.
		if (optional >= 0) {
			optionalPercent.setText("完成度" + optional + "%");
		}
		if (required >= 0) {
			requiredPercent.setText("完成度" + required + "%");
		}
	}

	//获取个人基本信息
	private void updateUserInfoByAutoLogin() {
		// Every refresh path in this class goes through here into doUserAutoLogin.
		doUserAutoLogin();
	}

	/**
	 * Gson target for the auto-login payload: the field name userinfo must match the JSON key so
	 * the nested user record is filled.
	 */
	private class resultUserBean {
		private com.fenrotix.auntserver.Data.Model.UserInfo userinfo;

		public com.fenrotix.auntserver.Data.Model.UserInfo getUserinfo() {
			return userinfo;
		}

		public void setUserinfo(com.fenrotix.auntserver.Data.Model.UserInfo userinfo) {
			this.userinfo = userinfo;
		}
	}

	private void doUserAutoLogin() {
		AutoLoginParams params = new AutoLoginParams();
		// Uses the access token from the cached user record, so a refresh works only while a token
		// is stored.
		params.setAccesstoken(MyApplication.getmUserInfo(mBaseActivity).getAccesstoken());
		params.initAccesskey();

		DataServiceHandler.Instance().handle(params, new DataServiceCallBack<LoginResult>() {
			@Override
			public Call<LoginResult> onCall(DataService service, Map<String, Object> iParams) {
				return service.doUserAutoLogin(iParams);
			}

			@Override
			protected void onComplete() {
				System.err.println("请求结束");
				// Closes loadingDialog on every call; this is how the avatar chain's dialog is
				// dismissed after doChangeUserInfo replies.
				loadingDialog.dismiss();
			}

			@Override
			protected void onDataResult(LoginResult result) {
				// On code "1" the app-level flags are set and the new user record is saved to the
				// cache. The views are not redrawn here; initInfoToUI fills them only from
				// requestOnCreate.
				if (result.getCode().equals("1")) {
					myApplication.setAutoLoginTag();
					myApplication.setUser_type("0");
					resultUserBean resultBean = new Gson().fromJson(result.getResult(), resultUserBean.class);
					MyApplication.getmUserInfo(mBaseActivity).saveUserInfo(resultBean.getUserinfo());

					MyApplication.isLogining = true;
					ToastUtil.show(getBaseContext(), "用户信息已更新");
				} else {
					ToastUtil.show(getApplicationContext(), result.getMessage());
				}
			}

			@Override
			public void onError(String code, String message) {

			}

			@Override
			public void onFailure(Call<LoginResult> call, Throwable t) {
				// Any exception from logging is caught, so the network toast below still appears.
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
	 * Returns 0 for null or non-numeric input, since Integer.valueOf throws NumberFormatException
	 * for both: "85" gives 85, while "85%" and null give 0.
	 */
	public Integer toInteger(String s) {
		int rs = 0;
		try {
			rs = Integer.valueOf(s);
		} catch (NumberFormatException e) {
			Log.e(getLocalClassName() + "NumberFormatException", e.toString());
		}
		return rs;
	}


	/**
	 * Called by the extra-record adapters with the record's data id and type id; the refetch after
	 * deletion redraws all five lists.
	 */
	@Override
	public void deleteInfo(String datald, String typeId) {
		delAuntExtraInfo(datald,typeId);
	}

	//显示信息
	private void showSkills(List<UserDisplay> skillList) {

		//文字描述
		skillRecyclerAdapter = new SkillRecyclerAdapter();
		// The adapter is recreated on each call, and both the text and photo adapters get the same
		// list object.
		skillRecyclerAdapter.addData(skillList);
		recyclerSkill.setLayoutManager(new LinearLayoutManager(getBaseContext()));
		recyclerSkill.setAdapter(skillRecyclerAdapter);
		//编译移除 监听
		skillRecyclerAdapter.addSkillRecyclerListener(new SkillRecyclerAdapter.SkillRecyclerListener() {
			@Override
			public void onEdit(List<UserDisplay> modify, int position) {

				// Editing a row only shows a toast with its position.
				ToastUtil.show(getBaseContext(), position + "edit");

			}

			@Override
			public void onRemove(List<UserDisplay> origin, int position) {
				// Removal works on a copy: with three entries, removing position 1 sends a JSON
				// array of entries 0 and 2 under key "20". The rows change only after the server
				// confirms.
				List<UserDisplay> modify = new ArrayList<>();
				modify.addAll(origin);
				modify.remove(position);
				Gson gson = new Gson();
				final String value = gson.toJson(modify);
				removeSkill("20", value, skillRecyclerAdapter, modify);
			}
		});

		// 图片
		skillPhotoRecyclerAdapter = new SkillPhotoRecyclerAdapter();
		skillPhotoRecyclerAdapter.setData(skillList);
		// Skill photos scroll horizontally from the same display list as the text rows.
		recyclerSkillPhoto.setLayoutManager(new LinearLayoutManager(getBaseContext(), LinearLayoutManager.HORIZONTAL, false));
		recyclerSkillPhoto.setAdapter(skillPhotoRecyclerAdapter);
	}

	private void removeSkill(String key, String value, final SkillRecyclerAdapter adapter, final List<UserDisplay> modify) {
		ChangeUserInfoParams params = new ChangeUserInfoParams();
		params.setUserid(MyApplication.getInstance().getId() + "");
		params.setKey(key);
		params.setValue(value);

		DataServiceHandler.Instance().handle(params, new DataServiceCallBack<ChangeInfoResult>() {
			@Override
			public Call<ChangeInfoResult> onCall(DataService service, Map<String, Object> iParams) {
				return service.getChangeUserInfo(iParams);
			}

			@Override
			protected void onDataResult(ChangeInfoResult result) {
				// On code "1" both skill adapters get the reduced list and the cached user is
				// refreshed; any other code only shows a toast.
				if ("1".equals(result.getCode())) {
					refreshSkill(modify);
					updateUserInfoByAutoLogin();
				} else {
					ToastUtil.show(getBaseContext(), "更新失败");
				}
			}
		});

	}

	private void refreshSkill(List<UserDisplay> skillList) {

		// Clearing before adding replaces the text rows rather than appending; the photo adapter
		// gets the same list through setData.
		skillRecyclerAdapter.clear();
		skillRecyclerAdapter.addData(skillList);
		skillRecyclerAdapter.notifyDataSetChanged();

		skillPhotoRecyclerAdapter.setData(skillList);
		skillPhotoRecyclerAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Returning from any add or edit screen runs here, so the cached user and all five extra
		// lists are fetched again each time the screen comes back.
		updateUserInfoByAutoLogin();

        getExtraInfo(MyApplication.getInstance().getId());

	}

	@Override
	protected void onDestroy() {
		// Stops any image compression still running so it cannot update the avatar after
		// destruction; the network callbacks are not cancelled here.
		if (mSubscription != null) {
			mSubscription.unsubscribe();
		}
		super.onDestroy();
	}
}
