/*
 * Collects a new worker's required profile, uploads the avatar and both ID card photos, saves the
 * profile and then signs the user in. Choices come from three places: option lists fetched from
 * the server when the screen opens, a province, city and district tree parsed from an asset file
 * on a worker thread, and option screens whose answers come back through onActivityResult by
 * request code. Each photo is saved locally, shown, then sent along a chain: fetch an upload
 * token, put the file under a timestamp key, register the key to get a file id, and keep that id
 * per card side or for the avatar. The next button checks the required fields and those ids in
 * order, posts them with updateMustInfo, and on success stores the returned user and runs an
 * auto-login that leads to the main screen or back to login.
 */
package com.fenrotix.auntserver.view.register;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.bigkoo.pickerview.OptionsPickerView;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.fenrotix.auntserver.Common.Settings;
import com.fenrotix.auntserver.Data.Model.JsonBean;
import com.fenrotix.auntserver.Data.Model.NameInfo;
import com.fenrotix.auntserver.Data.Model.UserInfo;
import com.fenrotix.auntserver.MyApplication;
import com.fenrotix.auntserver.R;
import com.fenrotix.auntserver.Result.AuntInfoSetResult;
import com.fenrotix.auntserver.Result.BaseResult;
import com.fenrotix.auntserver.Result.DoUploadFilePathResult;
import com.fenrotix.auntserver.Result.GetUploadTokenResult;
import com.fenrotix.auntserver.Result.LoginResult;
import com.fenrotix.auntserver.Utils.BitmapUtil;
import com.fenrotix.auntserver.Utils.CommonUtils;
import com.fenrotix.auntserver.Utils.DensityUtils;
import com.fenrotix.auntserver.Utils.FashionPhotoPicker;
import com.fenrotix.auntserver.Utils.GetJsonDataUtil;
import com.fenrotix.auntserver.Utils.GlideCircleTransform;
import com.fenrotix.auntserver.Utils.IPhotoPicker;
import com.fenrotix.auntserver.Utils.PhotoPicker;
import com.fenrotix.auntserver.Utils.ToastUtil;
import com.fenrotix.auntserver.Utils.injects.ContentView;
import com.fenrotix.auntserver.Utils.injects.ViewById;
import com.fenrotix.auntserver.dataservices.DataService;
import com.fenrotix.auntserver.dataservices.DataServiceCallBack;
import com.fenrotix.auntserver.dataservices.DataServiceHandler;
import com.fenrotix.auntserver.params.AutoLoginParams;
import com.fenrotix.auntserver.params.BaseParam;
import com.fenrotix.auntserver.params.UploadFilePathParams;
import com.fenrotix.auntserver.params.updateMustInfoParams;
import com.fenrotix.auntserver.view.MultipleOptionsActivity;
import com.fenrotix.auntserver.view.OptionsActivity;
import com.fenrotix.auntserver.view.ServerOptionsActivity;
import com.fenrotix.auntserver.view.base.BaseInjectActivity;
import com.fenrotix.auntserver.view.base.MainActivity;
import com.fenrotix.auntserver.view.dialog.FashionPickerDialog;
import com.fenrotix.auntserver.view.dialog.LoadingDialog;
import com.fenrotix.auntserver.view.dialog.PhotoPickerDialog;
import com.fenrotix.auntserver.view.login.PersonalLoginActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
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
 * Form state lives in two places: the text views hold the chosen labels shown to the user, while
 * the plain fields further down hold the ids and address parts that the save request actually
 * sends.
 */
@ContentView(R.layout.activity_personal_register_required_info)
public class PersonalRegisterRequiredInfoActivity extends BaseInjectActivity implements View.OnClickListener {

    @ViewById(R.id.tv_cname)
    private TextView title;
    @ViewById(R.id.back)
    private View back;
    @ViewById(R.id.real_name)
    private EditText realName;
    @ViewById(R.id.rg_sex)
    private RadioGroup rgSex;
    @ViewById(R.id.nation)
    private TextView nation;
    @ViewById(R.id.origin_place)
    private TextView originPlace;
    @ViewById(R.id.idcard_num)
    private EditText idcardNum;
    @ViewById(R.id.work_year)
    private TextView workYear;
    /**
     * Shows the chosen service names joined by spaces; the matching ids sent to the server live in
     * selectvaluseid, and the next button needs both.
     */
    @ViewById(R.id.server_ids)
    private TextView serverIds;
    @ViewById(R.id.now_address)
    private TextView nowAddress;
    @ViewById(R.id.btn_next)
    private Button btnNext;
    @ViewById(R.id.character)
    private TextView character;
    @ViewById(R.id.language)
    private TextView language;
    @ViewById(R.id.rg_train)
    private RadioGroup rgTrain;
    /**
     * This container and the two below are rebuilt by setMultipleOptionSelected with one tag per
     * chosen item, and each is also clickable to reopen its options screen.
     */
    @ViewById(R.id.ll_language)
    private LinearLayout llLanguage;
    @ViewById(R.id.ll_character)
    private LinearLayout llCharacter;
    @ViewById(R.id.ll_ids)
    private LinearLayout llIds;
    @ViewById(R.id.iv_avatar)
    private ImageView iv_avatar;
    @ViewById(R.id.iv_front)
    private ImageView iv_front;
    @ViewById(R.id.iv_background)
    private ImageView iv_background;

    /**
     * dealWithbg switches this label and the back-side label to a success text and icon as soon as
     * the picture is saved locally, before its upload has finished.
     */
    @ViewById(R.id.tv_foreground_icon)
    private TextView tv_foreground_icon;
    @ViewById(R.id.tv_background_icon)
    private TextView tv_background_icon;


    /**
     * Both come from the launching intent in getIntentData and are sent unchanged by
     * updateMustInfo.
     */
    private String userid;
    private String accesstoken;
    /**
     * Null until getAuntInfoSet answers; the nation, language and character clicks return early
     * while it is null.
     */
    private AuntInfoSetResult auntInfoSet;

    /**
     * One loading dialog shared by getAuntInfoSet and the upload chain; updateMustInfo shows its
     * own local dialog instead.
     */
    private LoadingDialog dialog;
    /**
     * Front and back card file ids joined by a comma, rebuilt on each press of the next button; a
     * request code 4 result may also write it.
     */
    private String ids;
    /**
     * Written only by a request code 4 result.
     */
    private String[] fileurls;
    /**
     * The latest avatar file id, copied from avatarIdList by the next button just before the save.
     */
    private String avatarid;
    /**
     * Service type ids returned by the service options screen with request code 7; sent as
     * server_ids.
     */
    private String selectvaluseid;
    private PhotoPicker mPhotoPicker;
    private PhotoPickerDialog mDialog;
    private List<Call> mTasks;
    /**
     * Collects the compress-and-show subscriptions started by doUpImage.
     */
    private CompositeSubscription mSubscription;
    /**
     * The worker that parses the address tree; the null check in mHandler keeps a second
     * MSG_LOAD_DATA from starting another one.
     */
    private Thread thread;
    /**
     * Set on the main thread by MSG_LOAD_SUCCESS; ShowPickerView does nothing until then, so taps
     * on the address fields before the tree is parsed are ignored.
     */
    private boolean isLoaded = false;

    /**
     * These three are set only by the current-address picker (type 2); the service options screen
     * receives all three and opens only once city and district are non-empty.
     */
    private String provice;//省份
    private String city;//城市
    private String district;//县区


    /**
     * Three parallel picker levels: options2Items.get(p) lists the cities of province p, and
     * options3Items.get(p).get(c) lists the districts of city c, so every index valid at one level
     * must be valid at the next.
     */
    private ArrayList<JsonBean> options1Items = new ArrayList<>();
    private ArrayList<ArrayList<String>> options2Items = new ArrayList<>();
    private ArrayList<ArrayList<ArrayList<String>>> options3Items = new ArrayList<>();

    public AMapLocationClient mLocationClient;
    /**
     * Stores each location the client reports on the application object; this screen does not read
     * it back.
     */
    public AMapLocationListener mLocationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {
            Log.e("HomeFragment", "start******************Location");
            MyApplication.getInstance().setaMapLocation(aMapLocation);
        }
    };

    private FashionPhotoPicker mFashionPhotoPicker;
    private FashionPickerDialog mFashionPickerDialog;

    public AMapLocationClientOption mLocationOption;

    /**
     * Message codes for mHandler: load starts the parsing thread, success unlocks the picker, and
     * failure is received but changes nothing.
     */
    private static final int MSG_LOAD_DATA = 0x0001;
    private static final int MSG_LOAD_SUCCESS = 0x0002;
    private static final int MSG_LOAD_FAILED = 0x0003;

    /**
     * Asks for a single high-accuracy fix with caching off, reported to mLocationListener;
     * onDestroy releases the client.
     */
    private void initLocation() {
        //初始化定位
        mLocationClient = new AMapLocationClient(this);
        //设置定位回调监听
        mLocationClient.setLocationListener(mLocationListener);
        //初始化AMapLocationClientOption对象
        mLocationOption = new AMapLocationClientOption();
        //设置高精度定位模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //只定位一次
        mLocationOption.setOnceLocation(true);
        //关闭缓存机制
        mLocationOption.setLocationCacheEnable(false);
        //给定位客户端对象设置定位参数
        mLocationClient.setLocationOption(mLocationOption);
        //启动定位
        mLocationClient.startLocation();
    }

    /**
     * Opens the three-level picker over the parsed tree. Picktype 1 writes only the origin text;
     * any other value writes the current address and also records its three parts. The levels are
     * joined with spaces, e.g. 广东省, 广州市 and 天河区 give 广东省 广州市 天河区, and for a municipality the empty
     * city entry leaves two spaces in the middle.
     */
    private void ShowPickerView(final int Picktype) {// 弹出条件选择器
        if (!isLoaded) {
            return;
        }
        OptionsPickerView pvOptions = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                String tx = options1Items.get(options1).getPickerViewText()
                        + " " + options2Items.get(options1).get(option2)
                        + " " + options3Items.get(options1).get(option2).get(options3);
                // Only the current address feeds provice, city and district; the origin place is
                // kept as display text alone.
                if (Picktype == 1)
                    originPlace.setText("" + tx);
                else {
                    nowAddress.setText("" + tx);
                    provice = options1Items.get(options1).getPickerViewText();
                    city = options2Items.get(options1).get(option2);
                    district = options3Items.get(options1).get(option2).get(options3);
                }
            }
        })
                .setTitleText("城市选择")
                .setDividerColor(Color.BLACK)
                .setTextColorCenter(Color.BLACK) //设置选中项文字颜色
                .setContentTextSize(20)
                .setOutSideCancelable(false)//点击屏幕，点在控件外部范围时，是否取消显示
                .build();
        // setPicker receives the three parallel lists built by initJsonData; the lookups in the
        // select listener index them with the same positions.
        pvOptions.setPicker(options1Items, options2Items, options3Items);//三级选择器
        pvOptions.show();
    }

    /**
     * Runs on the worker started by mHandler, not on the main thread. Reads province.json from
     * assets, parses it into JsonBean entries and flattens them into the three picker levels, then
     * posts MSG_LOAD_SUCCESS so that isLoaded is set on the main thread.
     */
    private void initJsonData() {//解析数据
        String JsonData = new GetJsonDataUtil().getJson(this,"province.json");//获取assets目录下的json文件数据

        ArrayList<JsonBean> jsonBean = parseData(JsonData);//用Gson 转成实体

        /**
         * 添加省份数据
         */
        options1Items = jsonBean;

        // For each province, one list of city names and one list of district lists grow in step,
        // one entry per city, so the second and third levels stay aligned.
        for (int i=0;i<jsonBean.size();i++){//遍历省份
            ArrayList<String> CityList = new ArrayList<>();//该省的城市列表（第二级）
            ArrayList<ArrayList<String>> Province_AreaList = new ArrayList<>();//该省的所有地区列表（第三极）

            for (int c=0; c<jsonBean.get(i).getCityList().size(); c++){//遍历该省份的所有城市
                String CityName = jsonBean.get(i).getCityList().get(c).getName();
                // The four municipalities get an empty city label, so the picker and the joined
                // text show the province name only once; their districts still come from the city
                // entry.
                if(CityName.equals("北京市") || CityName.equals("天津市") || CityName.equals("上海市") || CityName.equals("重庆市")){
                    CityList.add("");
                }else {
                    CityList.add(CityName);//添加城市
                }

                ArrayList<String> City_AreaList = new ArrayList<>();//该城市的所有地区列表

                //如果无地区数据，建议添加空字符串，防止数据为null 导致三个选项长度不匹配造成崩溃
                if (jsonBean.get(i).getCityList().get(c).getArea() == null
                        ||jsonBean.get(i).getCityList().get(c).getArea().size()==0) {
                    City_AreaList.add("");
                }else {
                    for (int d=0; d < jsonBean.get(i).getCityList().get(c).getArea().size(); d++){//该城市对应地区所有数据
                        String AreaName = jsonBean.get(i).getCityList().get(c).getArea().get(d);
                        City_AreaList.add(AreaName);
                    }
                }

                Province_AreaList.add(City_AreaList);//添加该省所有地区数据
            }

            /**
             * 添加城市数据
             */
            options2Items.add(CityList);

            /**
             * 添加地区数据
             */
            options3Items.add(Province_AreaList);
        }

        // Sent even after parseData has reported a failure, in which case the lists hold whatever
        // entries were parsed before the error, possibly none.
        mHandler.sendEmptyMessage(MSG_LOAD_SUCCESS);
    }

    /**
     * Parses the text as a JSON array and maps each element to a JsonBean with Gson. Any exception
     * stops the loop, posts MSG_LOAD_FAILED and returns the entries read so far.
     */
    public ArrayList<JsonBean> parseData(String result) {//Gson 解析
        ArrayList<JsonBean> detail = new ArrayList<>();
        try {
            JSONArray data = new JSONArray(result);
            Gson gson = new Gson();
            for (int i = 0; i < data.length(); i++) {
                // optJSONObject gives null for an element that is not an object, and the toString
                // call then throws into the catch below.
                JsonBean entity = gson.fromJson(data.optJSONObject(i).toString(), JsonBean.class);
                detail.add(entity);
            }
        } catch (Exception e) {
            e.printStackTrace();
            mHandler.sendEmptyMessage(MSG_LOAD_FAILED);
        }
        return detail;
    }

    /**
     * Starts location, creates the shared dialog, queues the tree parsing through mHandler and
     * requests camera and storage permissions with request codes 2 and 3. The dialog has to exist
     * before getAuntInfoSet or any upload shows it.
     */
    @Override
    protected void initViews() {
        super.initViews();

        initLocation();

        title.setText("请完善必填信息");
        dialog = new LoadingDialog(this);

        // Posting the message hands the parsing to mHandler, which starts the worker thread, so
        // the asset is not parsed here.
        mHandler.sendEmptyMessage(MSG_LOAD_DATA);

        // Replaces the title set above, so the screen shows 个人信息.
        title.setText("个人信息");

        mTasks = new ArrayList<>();
        mSubscription = new CompositeSubscription();

        // Asked again on every start while not granted; the result is not awaited, so the screen
        // carries on either way.
        if (ContextCompat.checkSelfPermission(mBaseActivity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(mBaseActivity, new String[]{Manifest.permission.CAMERA}, 2);
        }
        // READ_EXTERNAL_STORAGE exists from API 16, which is what this version check tests.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            if (ContextCompat.checkSelfPermission(mBaseActivity, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(mBaseActivity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 3);
            }
        }
    }

    /**
     * Both extras may be null if the caller did not pass them, and they are then sent as null.
     */
    @Override
    protected void getIntentData() {
        super.getIntentData();
        userid = getIntent().getStringExtra("userid");
        accesstoken = getIntent().getStringExtra("accesstoken");
    }

    @Override
    protected void addListeners() {
        super.addListeners();
        nation.setOnClickListener(this);
        workYear.setOnClickListener(this);
        serverIds.setOnClickListener(this);
        language.setOnClickListener(this);
        character.setOnClickListener(this);
        btnNext.setOnClickListener(this);
        idcardNum.setOnClickListener(this);
        originPlace.setOnClickListener(this);
        nowAddress.setOnClickListener(this);
        llIds.setClickable(true);
        llIds.setOnClickListener(this);
        llCharacter.setClickable(true);
        llCharacter.setOnClickListener(this);
        llLanguage.setClickable(true);
        llLanguage.setOnClickListener(this);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(PersonalRegisterRequiredInfoActivity.this, PersonalLoginActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });
        iv_avatar.setOnClickListener(this);
        iv_front.setOnClickListener(this);
        iv_background.setOnClickListener(this);
    }

    @Override
    protected void requestOnCreate() {
        super.requestOnCreate();
        getAuntInfoSet();
    }

    /**
     * Dispatches by view id. Photo, address and service clicks act at once. Nation, work year,
     * language and character only fill list or multipleList, and the code after the switch opens
     * OptionsActivity for a single choice or MultipleOptionsActivity for a multiple one, with the
     * matching request code. requestCode starts at RESULT_OK but is used only when one of those
     * lists is set.
     */
    @Override
    public void onClick(View view) {
        List<NameInfo> list = null;
        List<NameInfo> multipleList = null;
        String[] extend = null;
        String extend1 = null;
        int requestCode = RESULT_OK;
        switch (view.getId()) {
            case R.id.iv_avatar://头像
                fashionUpdateIDCard(3);
                break;
            case R.id.iv_front://身份证正面
                fashionUpdateIDCard(1);
                break;
            case R.id.iv_background://身份证反面
                fashionUpdateIDCard(2);
                break;
            case R.id.now_address://现居地址
                ShowPickerView(2);
                break;
            case R.id.origin_place://籍贯
                ShowPickerView(1);
                break;
            case R.id.work_year://从业年限
                // The work year options are fixed here; updateMustInfo sends only the first
                // character, so 5年以上 goes out as 5.
                list = Arrays.asList(new NameInfo("1年"), new NameInfo("2年"), new NameInfo("3年"), new NameInfo("4年"), new NameInfo("5年以上"));
                extend1 = workYear.getText().toString();
                requestCode = 6;
                break;
            case R.id.server_ids:
            case R.id.ll_ids:
                // Service types depend on the current address, so the address picker must have run
                // first; this case starts its own screen and gets the ids back through request
                // code 7.
                if (!CommonUtils.isEmpty(city) && !CommonUtils.isEmpty(district)) {
                    requestCode = 7;
                    // The current labels are split back into parts and sent as selectedValues, so
                    // the options screen receives what was chosen before.
                    extend = split(serverIds.getText().toString(), " ");
                    Intent intent = new Intent(this, ServerOptionsActivity.class);
                    intent.putExtra("selectedValues", extend)
                            .putExtra("provice", provice)
                            .putExtra("city", city)
                            .putExtra("district", district);
                    startActivityForResult(intent, requestCode);
                } else {
                    Toast.makeText(this, "  请先选择现居地址  ", Toast.LENGTH_SHORT).show();
                    return;
                }

                break;
            case R.id.language:
            case R.id.ll_language:
                if (auntInfoSet == null) {
                    return;
                }
                multipleList = auntInfoSet.getList2();
                requestCode = 9;
                extend = split(language.getText().toString(), " ");
                break;
            case R.id.character:
            case R.id.ll_character:
                if (auntInfoSet == null) {
                    return;
                }
                multipleList = auntInfoSet.getList3();
                requestCode = 10;
                extend = split(character.getText().toString(), " ");
                break;
            case R.id.nation:
                if (auntInfoSet == null) {
                    return;
                }
                list = auntInfoSet.getList0();
                requestCode = 5;
                extend1 = nation.getText().toString();
                break;
            case R.id.btn_next:
                // Checks run in screen order and stop at the first gap with its own toast; nation,
                // language and character are never checked.
                if ("".equals(realName.getText().toString().trim())) {
                    Toast.makeText(this, "  请填写真实姓名  ", Toast.LENGTH_SHORT).show();
                    return;
                }
                // -1 means no sex button is checked; updateMustInfo looks the checked button up
                // and relies on this check having passed.
                if (rgSex.getCheckedRadioButtonId() == -1) {
                    Toast.makeText(this, "  请选择性别  ", Toast.LENGTH_SHORT).show();
                    return;
                }
                if ("".equals(originPlace.getText().toString().trim())) {
                    Toast.makeText(this, "  请填写籍贯  ", Toast.LENGTH_SHORT).show();
                    return;
                }
                if ("".equals(idcardNum.getText().toString().trim())) {
                    Toast.makeText(this, "  请填写身份证  ", Toast.LENGTH_SHORT).show();
                    return;
                }
                // avatarIdList and the card ids are set only once an upload has finished and the
                // server has returned a file id. These checks therefore wait on the network, not on
                // the pictures shown.
                if (avatarIdList.size() < 1) {
                    Toast.makeText(this, "请上传头像", Toast.LENGTH_SHORT).show();
                    return;
                }

                StringBuilder builder = new StringBuilder();
                if (frontCardId == null || backCardId == null) {
                    Toast.makeText(this, "请上传身份证照片", Toast.LENGTH_SHORT).show();
                    return;
                }
                // ids is the latest front and back file ids joined by a comma, e.g. "12,34".
                this.ids = builder.append(frontCardId).append(",").append(backCardId).toString();
                // The avatar id is the latest entry in avatarIdList.
                this.avatarid = avatarIdList.get(avatarIdList.size() - 1).toString();

                // ids and avatarid are already updated when a later check fails; the next press
                // rebuilds them anyway.
                if ("".equals(workYear.getText().toString().trim())) {
                    Toast.makeText(this, "  请选择从业年限  ", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Both the label and the id string from the service screen must be present, so a
                // label without ids is rejected.
                if ("".equals(serverIds.getText().toString().trim()) || CommonUtils.isEmpty(this.selectvaluseid)) {
                    Toast.makeText(this, "  请选择服务类型  ", Toast.LENGTH_SHORT).show();
                    return;
                }
                if ("".equals(nowAddress.getText().toString().trim())) {
                    Toast.makeText(this, "  请填写现居地址  ", Toast.LENGTH_SHORT).show();
                    return;
                }

                // Reached only when every check above has passed.
                updateMustInfo();
                break;
        }
        // Each case sets at most one of list and multipleList, so at most one options screen opens
        // here.
        if (list != null) {
            Intent intent = new Intent(this, OptionsActivity.class);
            intent.putStringArrayListExtra("dataList", new ArrayList<>(parse(list)));
            intent.putExtra("selectedValue", extend1);
            startActivityForResult(intent, requestCode);
        }
        if (multipleList != null) {
            Intent intent = new Intent(this, MultipleOptionsActivity.class);
            intent.putStringArrayListExtra("dataList", new ArrayList<>(parse(multipleList)));
            intent.putExtra("selectedValues", extend);
            startActivityForResult(intent, requestCode);
        }
    }

    /**
     * Copies the names in order, giving the plain string list the options screens take as
     * dataList.
     */
    private List<String> parse(List<NameInfo> list) {
        List<String> value = new ArrayList<>();
        for (NameInfo nameInfo : list) {
            value.add(nameInfo.getName());
        }
        return value;
    }

    /**
     * Splits on commas, e.g. "12,34" gives two entries; null or empty text gives null.
     */
    private String[] split(String src) {
        if (src == null || "".equals(src)) {
            return null;
        }
        return src.split(",");
    }

    /**
     * Splits on a single space, the separator join writes, so a label made by join comes back as
     * its parts: "a b" gives [a, b]. Null or empty text gives null, which then goes through as the
     * selectedValues extra.
     */
    private String[] split(String src, String s) {
        if (src == null || "".equals(src)) {
            return null;
        }
        return src.split(" ");
    }

    /**
     * Joins with single spaces: [a, b, c] gives "a b c". Null or an empty array gives null, which
     * setText shows as empty text.
     */
    private String join(String[] src) {
        String left = "";
        if (src == null || src.length == 0) {
            return null;
        }
        for (int i = 0; i < src.length; i++) {
            left = left + src[i];
            if (i < src.length - 1) {
                left = left + " ";
            }
        }
        return left;
    }

    /**
     * Ignores anything but RESULT_OK. Codes 1 and 2 are picture results from FashionPhotoPicker,
     * read with the bg_type set by fashionUpdateIDCard and passed to dealWithbg. Every other code
     * comes from an option screen; its strings go into the matching label and, for multiple
     * choices, also into the tag container.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
        Bitmap bitmap = null;
        File file = null;

        if (requestCode == 1 || requestCode == 2) {
            // The picker holds both the bg_type and the Uri, so without it this picture result
            // cannot be placed.
            if (mFashionPhotoPicker == null) {
                return;
            }
            int bgType = mFashionPhotoPicker.getBg_type();
            Uri mImageUri = mFashionPhotoPicker.getUri();
            if (requestCode == 1) {
                try {
                    // Code 1 reads the Uri the picker stored itself, while code 2 reads the Uri in
                    // the returned intent. On an exception the file stays null and dealWithbg
                    // returns without showing or uploading anything.
                    bitmap = mFashionPhotoPicker.getBitmapFormUri(mImageUri, 1);
                    file = mFashionPhotoPicker.saveBitmapToLocal(bitmap);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                dealWithbg(bitmap, bgType, file);

            } else if (requestCode == 2) {
                Uri uri = data.getData();
                try {
                    bitmap = mFashionPhotoPicker.getBitmapFormUri(uri, 2);
                    file = mFashionPhotoPicker.saveBitmapToLocal(bitmap);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                dealWithbg(bitmap, bgType, file);
            }

        } else {
            // Single choices come back as selectedValue and multiple ones as selectedValues; each
            // case reads only the one that matches its request code.
            String selectedValue = data.getStringExtra("selectedValue");
            String[] selectedValues = data.getStringArrayExtra("selectedValues");
            switch (requestCode) {
                case 9:
                    language.setText(join(selectedValues));
                    setMultipleOptionSelected(llLanguage, selectedValues);
                    break;
                case 6:
                    workYear.setText(selectedValue);
                    break;
                case 7:
                    serverIds.setText(join(selectedValues));
                    // selectvaluseid holds the ids matching the chosen service names and is what
                    // updateMustInfo sends as server_ids.
                    this.selectvaluseid = data.getStringExtra("selectedValuesid");
                    setMultipleOptionSelected(llIds, selectedValues);
                    break;
                case 10:
                    character.setText(join(selectedValues));
                    setMultipleOptionSelected(llCharacter, selectedValues, R.drawable.multiple_option_selected_orange);
                    break;
                case 5:
                    nation.setText(selectedValue);
                    break;
                // Code 4 brings back an ID number, picture ids and file urls. The ids set here are
                // replaced by the uploaded card ids when the next button passes its checks.
                case 4:
                    String id_card = data.getStringExtra("idcard_num");
                    this.ids = data.getStringExtra("ids");
                    this.fileurls = data.getStringArrayExtra("fileurl");
                    if (!TextUtils.isEmpty(id_card)) {
                        idcardNum.setText(id_card);
                    }
                    break;
            }
        }
    }

    /**
     * Shows the shared dialog and loads the option lists, and onComplete dismisses it. The whole
     * result is kept; list0, list2 and list3 feed the nation, language and character choices.
     */
    private void getAuntInfoSet() {
        dialog.show();
        DataServiceHandler.Instance().handle(new DataServiceCallBack<AuntInfoSetResult>() {

            @Override
            public Call<AuntInfoSetResult> onCall(DataService dataService, Map<String, Object> fields) {
                return dataService.getAuntInfoSet(fields);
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
     * Sends the checked form with its own loading dialog, separate from the shared one. On code
     * "1" it stores the returned user with the same steps as doUserAutoLogin and then starts that
     * auto-login, which moves the user on; any other code shows a save failure and leaves the form
     * as it is.
     */
    private void updateMustInfo() {
        final LoadingDialog dialog = new LoadingDialog(this);
        dialog.show();

        updateMustInfoParams params = new updateMustInfoParams();
        params.setAvatar(avatarid);
        params.setUserid(userid);
        params.setAccesstoken(accesstoken);
        params.setReal_name(realName.getText().toString().trim());
        // Sex is sent as the label of the checked button; the next button has already rejected an
        // empty group.
        params.setSex(((RadioButton) findViewById(rgSex.getCheckedRadioButtonId())).getText().toString());
        params.setOrigin_place(originPlace.getText().toString().trim());
        params.setIdcard_num(idcardNum.getText().toString().trim());
        // Only the first character of the work year goes out: "3年" gives "3" and "5年以上" gives "5".
        // An empty label would throw here, which the next-button check prevents.
        params.setWork_year(workYear.getText().toString().trim().substring(0, 1));
        // The service ids come from the options screen result, not from the label text.
        params.setServer_ids(this.selectvaluseid);
        params.setNow_address(nowAddress.getText().toString().trim());
        params.setIdcard_picids(ids);

        DataServiceHandler.Instance().handle(params, new DataServiceCallBack<BaseResult>() {

            @Override
            public Call<BaseResult> onCall(DataService dataService, Map<String, Object> fields) {
                return dataService.updateMustInfo(fields);
            }

            @Override
            protected void onComplete() {
                dialog.dismiss();
                System.err.println("请求结束");
            }

            @Override
            protected void onDataResult(BaseResult result) {
                dialog.dismiss();
                if ("1".equals(result.getCode())) {
                    myApplication.setAutoLoginTag();
                    myApplication.setUser_type("0");
                    Gson gson = new Gson();
                    // The result string must be JSON with a userinfo object; resultUserBean maps
                    // only that key.
                    resultUserBean userBean = gson.fromJson(result.getResult(), resultUserBean.class);

                    MyApplication.getmUserInfo(mBaseActivity).saveUserInfo(userBean.getUserinfo());
                    MyApplication.isLogining = true;
                    System.err.println("数据返回：" + result);
                    // Runs after saveUserInfo because the auto-login reads its access token from
                    // the stored user.
                    doUserAutoLogin();
                } else {
                    Toast.makeText(mBaseActivity, "  保存失败  ", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            protected void onError(String error_code, String error_msg) {
                dialog.dismiss();
                // An error code of "1" shows no toast; every other code shows the server message.
                if (!"1".equals(error_code.trim())) {
                    Toast.makeText(mBaseActivity, error_msg, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<BaseResult> call, Throwable t) {
                dialog.dismiss();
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
     * Uses the default selected background; the character tags pass an orange one instead.
     */
    private void setMultipleOptionSelected(LinearLayout container, String[] selected) {
        setMultipleOptionSelected(container, selected, R.drawable.multiple_option_selected);
    }

    /**
     * Replaces the container's children with one tag per selected string, each with 4 dp of margin
     * and padding on both sides. selected must not be null, because the loop reads it directly.
     */
    private void setMultipleOptionSelected(LinearLayout container, String[] selected, int backgroundResource) {
        container.removeAllViews();
        for (String str : selected) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(DensityUtils.dp2px(getBaseContext(), 4), 0, DensityUtils.dp2px(getBaseContext(), 4), 0);
            TextView textView = new TextView(getBaseContext());
            textView.setPadding(DensityUtils.dp2px(getBaseContext(), 4), 0, DensityUtils.dp2px(getBaseContext(), 4), 0);
            textView.setText(str);
            textView.setBackgroundResource(backgroundResource);
            container.addView(textView, params);
        }
    }

    /**
     * Goes through the back arrow's listener, so the system back key also opens the login screen
     * rather than just closing this one.
     */
    @Override
    public void onBackPressed() {
        back.performClick();
    }

    /**
     * Releases the location client before the activity is torn down; the check covers a client
     * that was never built.
     */
    @Override
    protected void onDestroy() {
        if (mLocationClient != null) {
            mLocationClient.onDestroy();
        }
        super.onDestroy();
    }

    /**
     * Builds the cropping PhotoPicker once. Its listener is attached only then and keeps the
     * ImageView from that first call. A returned file is shown through doUpImage and uploaded
     * through the one-argument getUploadToken. The dialog is also built once and shown on every
     * call.
     */
    private void UpdateIDCard(final ImageView imageView) {
        if (mPhotoPicker == null) {
            mPhotoPicker = new PhotoPicker(mBaseActivity);
            mPhotoPicker.enableCrop(true);
            mPhotoPicker.setReturnType(IPhotoPicker.ReturnType.File);
            mPhotoPicker.setOnBitmapListener(new IPhotoPicker.BitmapListener() {
                @Override
                public void getBitmap(Bitmap bitmap) {
                    Log.e("TAG", "getBitmap: ");
                }

                @Override
                public void getFile(File file) {
                    doUpImage(file, imageView);
                    getUploadToken(file);
                }
            });
        }

        if (mDialog == null) {
            mDialog = new PhotoPickerDialog(mBaseActivity, mPhotoPicker);
            mDialog.show();
        } else {
            mDialog.show();
        }
    }

    /**
     * Files over 200 KB (204800 bytes) are shrunk on an io thread and shown in imageView on the
     * main thread; smaller files are shown as they are. The subscription is added to
     * mSubscription.
     */
    private void doUpImage(final File file, final ImageView imageView) {

        Subscription subscribe = Observable.create(new Observable.OnSubscribe<File>() {
            @Override
            public void call(Subscriber<? super File> subscriber) {
                if (file.length() > 1024 * 200) {
                    // 将大图片压缩后上传
                    BitmapFactory.Options opts = new BitmapFactory.Options();
                    opts.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(file.getAbsolutePath(), opts);
                    int inSampleSize;
                    // Within 1280 by 720 the picture is decoded at full size. Otherwise the
                    // smaller of the two rounded ratios is used: for 4000 high by 3000 wide,
                    // heightRatio is round(3.125) = 3 and widthRatio is round(4.17) = 4, so
                    // inSampleSize is 3.
                    if (opts.outHeight <= 1280 && opts.outWidth <= 720) {
                        inSampleSize = 1;
                    } else {
                        // Math.round can give 1 when a side is only slightly over its limit, e.g.
                        // 1600 / 1280 rounds to 1, which leaves that picture at full size.
                        int heightRatio = Math.round(opts.outHeight / (float) 1280);
                        int widthRatio = Math.round(opts.outWidth / (float) 720);
                        if (heightRatio >= widthRatio) {
                            inSampleSize = widthRatio;
                        } else {
                            inSampleSize = heightRatio;
                        }
                    }
                    opts.inSampleSize = inSampleSize;
                    opts.inJustDecodeBounds = false;
                    Bitmap smallBitmap = BitmapFactory.decodeFile(file.getPath(), opts);

                    /*按 EXIF 方向信息旋转图片*/
                    int readPictureDegree = 0;
                    // Decoding drops the EXIF orientation, so the tag is read from the original
                    // file and the shrunk bitmap is turned to match; unreadable EXIF leaves the
                    // angle at 0.
                    try {
                        ExifInterface exif = new ExifInterface(file.getAbsolutePath());
                        int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                        switch (orientation) {
                            case ExifInterface.ORIENTATION_ROTATE_90:
                                readPictureDegree = 90;
                                break;
                            case ExifInterface.ORIENTATION_ROTATE_180:
                                readPictureDegree = 180;
                                break;
                            case ExifInterface.ORIENTATION_ROTATE_270:
                                readPictureDegree = 270;
                                break;
                            default:
                                break;
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    if (readPictureDegree != 0) {
                        smallBitmap = BitmapUtil.rotateBitmap( smallBitmap,readPictureDegree );
                    }

                    // The shrunk copy gets a random name in Settings.TEMP_PATH and is written as a
                    // JPEG at quality 60; if the stream cannot be opened, the path is still
                    // emitted.
                    File dirs = new File(Settings.TEMP_PATH);
                    File fixFile = new File(dirs, UUID.randomUUID() + ".jpg");
                    try {
                        FileOutputStream fos = new FileOutputStream(fixFile);
                        smallBitmap.compress(Bitmap.CompressFormat.JPEG, 60, fos);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                    subscriber.onNext(fixFile);
                    subscriber.onCompleted();

                } else {
                    subscriber.onNext(file);
                    subscriber.onCompleted();
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<File>() {
            @Override
            public void call(File file) {
                // Loads whichever file was emitted, the shrunk copy or the original.
                Glide.with(mBaseActivity)
                        .load(file)
                        .fitCenter()
                        .into(imageView);
            }
        });

        mSubscription.add(subscribe);
    }


    /**
     * Asks for an upload token and passes it with the file to the two-argument doUpImageTo; unlike
     * the typed version below, no onComplete is defined here.
     */
    private void getUploadToken(final File img) {
        BaseParam param = new BaseParam();
        dialog.show();
        dialog.setCanceledOnTouchOutside(false);
        DataServiceHandler.Instance().handle("https://api.example/api/", param, new DataServiceCallBack<GetUploadTokenResult>() {
            @Override
            public Call<GetUploadTokenResult> onCall(DataService dataService, Map<String, Object> fields) {
                return dataService.getUploadToken(fields);
            }

            @Override
            protected void onDataResult(GetUploadTokenResult result) {
                String token = result.getupToken();
                doUpImageTo(token, img);
            }
        });
    }

    // 上传图片
    private void doUpImageTo(String token, final File img) {
        // The storage key is a 17-digit millisecond timestamp, an underscore and a number from 0
        // to 99, e.g. the timestamp followed by _42.
        int end = (int) (Math.random() * 100);
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmssSSS");
        String date = format.format(new Date(System.currentTimeMillis()));
        final String key = date + "_" + end;

        MyApplication.uploadManager.put(img, key, token, new UpCompletionHandler() {

            @Override
            public void complete(String uuid, ResponseInfo info, JSONObject response) {
                // Only a successful put leads on; the key from the storage response is then
                // registered through doUploadFilePath.
                if (info.isOK()) {
                    //返回上传的key
                    try {
                        String REmsg = response.getString("key");
                        doUploadFilePath(REmsg);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, null);
    }

    /**
     * Registers an uploaded key as file type 0; the result is not kept, so this path records no
     * file id.
     */
    private void doUploadFilePath(String key) {
        UploadFilePathParams params = new UploadFilePathParams();
        params.setKey(key);
        params.setFileType(0);
        DataServiceHandler.Instance().handle("https://api.example/api/", params, new DataServiceCallBack<DoUploadFilePathResult>() {
            @Override
            public Call<DoUploadFilePathResult> onCall(DataService dataService, Map<String, Object> fields) {
                return dataService.uploadFilePath(fields);
            }

            @Override
            protected void onDataResult(DoUploadFilePathResult result) {

            }
        });
    }


    /**
     * bg_type 1 is the front card, 2 the back and 3 the avatar, as set by onClick. The picker is
     * created once and holds bg_type until onActivityResult reads it, so the latest tap decides
     * how the next picture result is used.
     */
    private void fashionUpdateIDCard(int bg_type) {
        if (mFashionPhotoPicker == null) {
            mFashionPhotoPicker = new FashionPhotoPicker(mBaseActivity);
        }

        mFashionPhotoPicker.setBg_type(bg_type);
        // Both branches build a fresh dialog, so each tap shows a new one bound to the same
        // picker.
        if (mFashionPickerDialog == null) {
            mFashionPickerDialog = new FashionPickerDialog(mBaseActivity, mFashionPhotoPicker);
            mFashionPickerDialog.show();
        } else {
            mFashionPickerDialog = new FashionPickerDialog(mBaseActivity, mFashionPhotoPicker);
            mFashionPickerDialog.show();
        }
    }

    /**
     * Server file ids: avatarIdList for the avatar in upload completion order, and the latest id of
     * each ID card side.
     */
    private List<String> avatarIdList = new ArrayList<>();
    private String frontCardId;
    private String backCardId;

    /**
     * Shows the saved picture and starts its upload, mapping bg_type to content_type as 1 to 1, 2
     * to 3 and 3 to 2. The card sides show the bitmap directly and switch their label to success;
     * the avatar is loaded from the file through Glide with a circle transform, using the default
     * icon as placeholder and error image.
     */
    private void dealWithbg(Bitmap bitmap, int bg_type, File file) {
        // the picture could not be loaded or saved
        if (file == null) {
            return;
        }

        if (bg_type == 1) {
            iv_front.setImageBitmap(bitmap);
            tv_foreground_icon.setText("上传成功");
            Drawable nav_down = getResources().getDrawable(R.mipmap.id_card_icon2);
            nav_down.setBounds(0, 0, nav_down.getMinimumWidth(), nav_down.getMinimumHeight());//设置边界
            tv_foreground_icon.setCompoundDrawables(null, nav_down, null, null);
            // The front side uploads as content_type 1 and the back as 3; frontCardId and
            // backCardId keep the latest id of each side.
            getUploadToken(new File(file.getAbsolutePath()), 1);
        } else if (bg_type == 2) {
            iv_background.setImageBitmap(bitmap);
            tv_background_icon.setText("上传成功");
            Drawable nav_down = getResources().getDrawable(R.mipmap.id_card_icon2);
            nav_down.setBounds(0, 0, nav_down.getMinimumWidth(), nav_down.getMinimumHeight());//设置边界
            tv_background_icon.setCompoundDrawables(null, nav_down, null, null);
            getUploadToken(new File(file.getAbsolutePath()), 3);
        } else if (bg_type == 3) {
            getUploadToken(new File(file.getAbsolutePath()), 2);
            Glide.with(this).load(file.getAbsolutePath()).transform(new GlideCircleTransform(this)).error(R.mipmap.avatar_icon).placeholder(R.mipmap.avatar_icon).into(iv_avatar);
        }

    }

    /**
     * First step of the tracked upload: token, then doUpImageTo, then doUploadFilePath, which
     * stores the file id by content_type. The dialog ignores outside touches while the chain runs.
     */
    private void getUploadToken(final File img, final int content_type) {

        BaseParam param = new BaseParam();
        dialog.show();
        dialog.setCanceledOnTouchOutside(false);
        DataServiceHandler.Instance().handle("https://api.example/api/", param, new DataServiceCallBack<GetUploadTokenResult>() {
            @Override
            public Call<GetUploadTokenResult> onCall(DataService dataService, Map<String, Object> fields) {
                return dataService.getUploadToken(fields);
            }

            @Override
            protected void onDataResult(GetUploadTokenResult result) {
                // onComplete has already run, so the dialog is shown again for the upload
                dialog.show();
                String token = result.getupToken();
                doUpImageTo(token, img, content_type);
            }

            @Override
            protected void onComplete() {
                dialog.dismiss();
            }
        });
    }

    // 上传图片
    private void doUpImageTo(String token, final File img, final int content_type) {
        // Same key format as the untyped version: millisecond timestamp, underscore, then 0 to 99.
        int end = (int) (Math.random() * 100);
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmssSSS");
        String date = format.format(new Date(System.currentTimeMillis()));
        final String key = date + "_" + end;

        MyApplication.uploadManager.put(img, key, token, new UpCompletionHandler() {

            @Override
            public void complete(String uuid, ResponseInfo info, JSONObject response) {
                // Each failure path here dismisses the dialog itself, because doUploadFilePath,
                // whose onComplete would close it, is never reached.
                if (info.isOK()) {
                    //返回上传的key
                    try {
                        String REmsg = response.getString("key");
                        doUploadFilePath(REmsg, content_type);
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

    /**
     * Registers the key and files the returned id by content_type. A later upload of the same card
     * side overwrites its id, while avatars are appended and the next button uses the last one.
     */
    private void doUploadFilePath(String key, final int content_type) {
        UploadFilePathParams params = new UploadFilePathParams();
        params.setKey(key);
        params.setFileType(0);
        DataServiceHandler.Instance().handle("https://api.example/api/", params, new DataServiceCallBack<DoUploadFilePathResult>() {
            @Override
            public Call<DoUploadFilePathResult> onCall(DataService dataService, Map<String, Object> fields) {
                return dataService.uploadFilePath(fields);
            }

            @Override
            protected void onDataResult(DoUploadFilePathResult result) {
                // content_type 1 marks the front ID side, 3 the back and 2 the avatar; any other
                // value records nothing. The shared loading dialog shown by getUploadToken is
                // dismissed by onComplete, whatever the outcome.
                if (content_type == 1) {
                    frontCardId = result.getFileid() + "";
                } else if (content_type == 3) {
                    backCardId = result.getFileid() + "";
                } else if (content_type == 2) {
                    avatarIdList.add(result.getFileid() + "");
                }
            }

            @Override
            protected void onComplete() {
                dialog.dismiss();
            }
        });
    }

    /**
     * Gson target for the result string of both the save reply and the auto-login reply; only the
     * userinfo key is read.
     */
    private class resultUserBean {
        private UserInfo userinfo;

        public UserInfo getUserinfo() {
            return userinfo;
        }

        public void setUserinfo(UserInfo userinfo) {
            this.userinfo = userinfo;
        }
    }

    /**
     * Logs in again with the token just stored. Success saves the refreshed user and opens
     * MainActivity with isCheck 1; a code other than "1" opens the login screen and shows the
     * server message. onDataResult, onError and onFailure all finish this screen.
     */
    private void doUserAutoLogin() {
        AutoLoginParams params = new AutoLoginParams();
        params.setAccesstoken(MyApplication.getmUserInfo(mBaseActivity).getAccesstoken());
        params.initAccesskey();
        DataServiceHandler.Instance().handle(params, new DataServiceCallBack<LoginResult>() {
            @Override
            public Call<LoginResult> onCall(DataService dataService, Map<String, Object> fields) {
                return dataService.doUserAutoLogin(fields);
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
                    Gson gson = new Gson();
                    resultUserBean myuser = gson.fromJson(result.getResult(), resultUserBean.class);

                    MyApplication.getmUserInfo(mBaseActivity).saveUserInfo(myuser.getUserinfo());
                    MyApplication.isLogining = true;
                    startActivity(new Intent(getApplicationContext(), MainActivity.class).putExtra("isCheck", 1));
                } else {
                    startActivity(new Intent(getApplicationContext(), PersonalLoginActivity.class));
                    ToastUtil.show(getApplicationContext(), result.getMessage());
                }
                finish();
            }

            @Override
            public void onError(String error_code, String error_msg) {
                // Any error code other than "1" also deletes the stored user before returning to
                // login.
                if (!error_code.equals("1")) {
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
                Toast.makeText(mBaseActivity, "  网络连接失败，请稍后再试  ", Toast.LENGTH_SHORT).show();
                // A network failure also ends on the login screen, but keeps the stored user.
                startActivity(new Intent(getApplicationContext(), PersonalLoginActivity.class));
                finish();
            }
        });
    }

    // 子线程加载数据
    private Handler mHandler = new Handler() {
        // Created with the activity on the main thread, so these cases run there; it is the only
        // place isLoaded is set and the only place the parsing worker is started.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_LOAD_DATA:
                    // The worker is created once per activity; a repeated load message finds it
                    // set and does nothing.
                    if (thread == null) {//子线程中解析省市区数据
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
                    // Written on the main thread, where the click handlers read it.
                    isLoaded = true;
                    break;

                case MSG_LOAD_FAILED:

                    break;
            }
        }
    };
}
