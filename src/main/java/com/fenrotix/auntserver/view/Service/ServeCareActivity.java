/*
 * Collects a care-service booking and posts it as an order. The booking holds a visit time kept as
 * text in four TextViews, an address whose coordinates drive a nearby-provider search, an optional
 * provider or company, the people to be cared for and uploaded photo ids. Setting an address
 * clears the map, draws company markers through getAuntList and enables the pay button. Each
 * picked photo gets a compressed thumbnail, while the picked file itself goes through an upload
 * token, a Qiniu upload and path registration to yield a file id. booking() rechecks the visit
 * window, builds BookingParams from the widgets and opens PayActivity on success.
 */
package com.fenrotix.auntserver.view.Service;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.ExifInterface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.MyLocationStyle;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.fenrotix.auntserver.Common.Settings;
import com.fenrotix.auntserver.Data.Model.Address;
import com.fenrotix.auntserver.Data.Model.Aunt;
import com.fenrotix.auntserver.Data.Model.AuntDetail;
import com.fenrotix.auntserver.Data.Model.BookOrderInfo;
import com.fenrotix.auntserver.Data.Model.Company;
import com.fenrotix.auntserver.Data.Model.CompanyDetail;
import com.fenrotix.auntserver.Data.Model.ListAunt;
import com.fenrotix.auntserver.Data.Model.ServePeople;
import com.fenrotix.auntserver.MyApplication;
import com.fenrotix.auntserver.R;
import com.fenrotix.auntserver.Result.BaseResult;
import com.fenrotix.auntserver.Result.BookResult;
import com.fenrotix.auntserver.Result.ResultHandler;
import com.fenrotix.auntserver.Utils.BitmapUtil;
import com.fenrotix.auntserver.Utils.CommonUtils;
import com.fenrotix.auntserver.Utils.GlideCircleTransform;
import com.fenrotix.auntserver.Utils.IPhotoPicker;
import com.fenrotix.auntserver.Utils.ImageViewPlus;
import com.fenrotix.auntserver.Utils.MyListView;
import com.fenrotix.auntserver.Utils.MyToast;
import com.fenrotix.auntserver.Utils.PhotoPicker;
import com.fenrotix.auntserver.Utils.pickerview.TimePickerView;
import com.fenrotix.auntserver.params.BaseParam;
import com.fenrotix.auntserver.params.BookingParams;
import com.fenrotix.auntserver.params.CanBookAuntListParam;
import com.fenrotix.auntserver.params.UploadFilePathParams;
import com.fenrotix.auntserver.view.base.BaseActivity;
import com.fenrotix.auntserver.view.company.PlaceActivity;
import com.fenrotix.auntserver.view.dialog.CareDialog;
import com.fenrotix.auntserver.view.dialog.HalfDayDialog;
import com.fenrotix.auntserver.view.dialog.PhotoPickerDialog;
import com.fenrotix.auntserver.view.dialog.ServeChooseDialog;
import com.fenrotix.auntserver.view.dialog.WebDialog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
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
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 预约护理
 */

public class ServeCareActivity extends BaseActivity implements LocationSource, AMapLocationListener, CareDialog.CareDialogCallBackListener, ServeChooseDialog.CallBackListener {
    public ImageView back;
    public ImageView upmonth, monthdown;
    public ImageView upday, daydown;
    public ImageView uphour, hourdown;
    public ImageView upmin, mindown;
    private PhotoPickerDialog mDialog;

    private ProgressDialog progDialog = null;

    private WebDialog webDialog;

    private PhotoPicker mPhotoPicker;
    private TextView explain;
    /**
     * The visit time lives only in the text of month, day, hour and min, written as unpadded
     * integers. Arrow buttons and pickers rewrite them, and booking() parses and zero-pads them,
     * so they must hold integer text at all times.
     */
    public TextView month, day, hour, min, placetitle, realplace, setaddress;
    private TextView pay;
    private ImageView old_up, old_down, old_hourup, old_hourdown;
    /**
     * wk_day carries the month count sent as expect_time for formal orders of serverid 17 or 18,
     * and wk_hour carries the day_time value sent for those same two ids. Both are stepped by
     * upNum and downNum, so the down buttons cannot take either below 1.
     */
    private TextView wk_day, wk_hour, old_numcontent, title;
    public TextView multiple_tv;
    private ImageView ck_up, ck_down;
    /**
     * ck_numcontent_tv holds the count sent as expect_time in the remaining cases. It starts at
     * 0.5 in trial mode and resets to 1 in formal mode, and it is parsed as a BigDecimal so the
     * half value survives stepping.
     */
    private TextView ck_type, ck_numcontent_tv, ck_num;
    private RelativeLayout sv_day;
    private RelativeLayout month_rl, day_rl, hour_rl, min_rl;
    private RelativeLayout wk_day_rl;
    private RelativeLayout wkhour_rl;
    private RelativeLayout ck_num_rl;

    private MyListView servepeople;
    private LinearLayout addpeople_ll;
    private CareDialog careDialog;
    private ServeChooseDialog serveChooseDialog;
    /**
     * People to be cared for, in display order. getCallBack appends or replaces entries and the
     * adapter's delete button removes them. For serverid 17 or 18, booking() serialises the whole
     * list to JSON and refuses to order while it is empty.
     */
    private List<ServePeople> servePeopleList;
    private ServePeopleAdapter servePeopleAdapter;
    private TextView choosePeople;
    private LinearLayout chooseaunt;
    public RelativeLayout place_rl;
    private RelativeLayout old_obj_rl;
    private RelativeLayout old_num_rl;
    private RelativeLayout help_time_rl;
    private LinearLayout serveType_ll;
    private RelativeLayout time_rl;

    private View old_obj_v;
    private View old_num_v;
    private View help_time_v;
    private View servetype_v;
    private View ck_num_v;

    private RelativeLayout ck_choose_rl;

    private RelativeLayout upload_rl;
    private TextView upload;
    private LinearLayout photo_ll;
    private EditText remark_et;
    /**
     * Thumbnail views in the order shown. A thumbnail's position in this list is the basis of the
     * id exchanged with BigPhotoActivity, and its tag is the picked file.
     */
    private List<ImageView> photoList;
    /**
     * Picked files, not the compressed copies. The same File objects key filePicids and fill
     * keyFiles, so one file can be matched across the thumbnail tag, the upload callback and
     * removal.
     */
    private List<File> photoFileList;
    /**
     * Server file ids in the order their registrations succeeded. This can differ from thumbnail
     * order when uploads finish out of sequence. booking() joins this list into picids.
     */
    private List<String> picidList = new ArrayList<>();
    /**
     * Maps the upload key reported by Qiniu to its picked file until doUploadFilePath's success
     * handler takes the entry out.
     */
    private Map<String, File> keyFiles = new HashMap<>();
    /**
     * Maps each picked file to its server id, so removing a thumbnail can also remove that id from
     * picidList.
     */
    private Map<File, String> filePicids = new HashMap<>();
    /**
     * Lets doUploadFilePath put a comma before every id except the first one appended to picids.
     */
    private boolean isFirstAdd = true;

    /**
     * Service category id from the intent. It selects which rows are shown and is sent with the
     * provider search, the address picker and the booking. It must not be null, because initViews
     * and booking compare it with string literals.
     */
    public String serverid;
    public String thirdids;//查找附近护工需要的参数

    private String title_content;

    /**
     * Defaults to "1", and is reset to "1" when the intent has no value. When it equals "2",
     * onResume hides the provider-choice row and shows the tip field, init registers no marker
     * click listener, and booking() sends no aunt_type or auntids but may send tip_price.
     */
    private String book_type = "1";
    private EditText tip_price_et;
    private RelativeLayout tip_price;
    /**
     * Defaults to 1 when the extra is missing; only 0 shows the photo upload row.
     */
    private int needpic;
    private TextView shiyong_tv;
    private TextView zhengshi_tv;

    private AMap aMap;
    private MapView mapView;
    private OnLocationChangedListener mListener;
    private Marker locationMarker;
    private List<Aunt> chooseAuntList;

    private AMapLocationClient mlocationClient;
    private AMapLocationClientOption mLocationOption;
    /**
     * Point used for reverse geocoding, replaced by each finished camera move and each successful
     * location fix.
     */
    private LatLonPoint searchLatlonPoint;
    private GeocodeSearch geocoderSearch;
    /**
     * When either flag is set, the next finished camera move skips geoAddress, and that handler
     * then clears both.
     */
    private boolean isItemClickAction;
    private boolean isInputKeySearch;
    /**
     * Marker for the applied address; it is removed and redrawn each time an address is applied.
     */
    private Marker mLocationMarker;
    private Address address;
    private String addressid;
    /**
     * Latitude and longitude used by the provider search and passed to ChooseCompanyActivity. They
     * come from the applied address, or from a location fix while no address exists, and are sent
     * as strings built by concatenation.
     */
    private double lats;
    private double lots;
    /**
     * Comma-joined file ids. doUploadFilePath appends to it, and booking() rebuilds it from
     * picidList before sending whenever photos are attached.
     */
    private StringBuilder picids = new StringBuilder();
    /**
     * -1 until an address is applied, then the address's fast_state. A value of 1 makes the pay
     * button refuse to order unless a provider or company has been chosen.
     */
    private int fast_state = -1;
    /**
     * -1 until booking() runs; booking() sets it to 1 for trial orders and 0 otherwise before
     * sending, and its success handler passes it on to PayActivity.
     */
    int order_type = -1;//订单类型
    private Company chooseCompany;
    /**
     * Holds one of the two mode strings set by shiyong_tv and zhengshi_tv. It decides whether
     * wk_day_rl opens the half-day dialog or the 1 to 12 dialog.
     */
    private String type = "试工";
    private Aunt chooseAunt;
    /**
     * False when the intent preselected a provider or company. In that case the chooser rows
     * ignore clicks, init sets no marker click listener, and a new address from PlaceActivity
     * keeps the chosen company.
     */
    private boolean canChoose = true;
    /**
     * Snapshot of the clock taken once in initViews. The date and time pickers compare choices
     * against this snapshot, while booking(), upDay and downDayNum read the live Calendar. curYear
     * is also recomputed whenever upMonth or a date picker changes the month.
     */
    private int curYear;//当前年份
    private int days;//当前几号
    private int months;//当前月份
    private int hours;//当前小时
    private int mins;//当前分钟

    /**
     * Inflates the layout, prepares the map and its location-icon style, hides the soft keyboard,
     * asks for camera and storage permissions and binds every view field.
     */
    @Override
    protected void findViews(Bundle savedInstanceState) {
        super.findViews(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_serve_care);
        mapView = (MapView) findViewById(R.id.map);
        // mapView.onCreate has to receive the saved state before init() calls mapView.getMap().
        mapView.onCreate(savedInstanceState);
        init();
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.mipmap.serve_map));
        // A transparent stroke, zero stroke width and zero fill colour leave only the custom icon,
        // with no accuracy circle drawn around the user's position.
        myLocationStyle.strokeColor(android.R.color.transparent);
        myLocationStyle.strokeWidth(0);
        myLocationStyle.radiusFillColor(0);
        aMap.setMyLocationStyle(myLocationStyle);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        //照相机权限
        if (ContextCompat.checkSelfPermission(mBaseActivity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this.mBaseActivity, new String[]{Manifest.permission.CAMERA}, 2);
        }
        //访问存储权限
        if (ContextCompat.checkSelfPermission(mBaseActivity, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            ActivityCompat.requestPermissions(this.mBaseActivity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 2);
        }
        back = (ImageView) findViewById(R.id.back_iv);
        upmonth = (ImageView) findViewById(R.id.upmonth_iv);
        monthdown = (ImageView) findViewById(R.id.monthdown_iv);
        upday = (ImageView) findViewById(R.id.upday_iv);
        daydown = (ImageView) findViewById(R.id.daydown_iv);
        uphour = (ImageView) findViewById(R.id.uphour_iv);
        hourdown = (ImageView) findViewById(R.id.hourdown_iv);
        upmin = (ImageView) findViewById(R.id.upmin_iv);
        mindown = (ImageView) findViewById(R.id.mindown_iv);
        explain = (TextView) findViewById(R.id.explain_tv);
        month = (TextView) findViewById(R.id.month_tv);
        day = (TextView) findViewById(R.id.day_tv);
        hour = (TextView) findViewById(R.id.hour_tv);
        min = (TextView) findViewById(R.id.min_tv);
        placetitle = (TextView) findViewById(R.id.placetitle_tv);
        realplace = (TextView) findViewById(R.id.realplace_tv);
        setaddress = (TextView) findViewById(R.id.setaddress_tv);

        pay = (TextView) findViewById(R.id.pay_tv);

        chooseaunt = (LinearLayout) findViewById(R.id.chooseaunt_ll);

        old_up = (ImageView) findViewById(R.id.old_up_iv);
        wk_day = (TextView) findViewById(R.id.old_timecontent_tv);
        old_down = (ImageView) findViewById(R.id.old_down_iv);

        old_hourup = (ImageView) findViewById(R.id.old_hourup_iv);
        wk_hour = (TextView) findViewById(R.id.old_hourcontent_tv);
        old_hourdown = (ImageView) findViewById(R.id.old_hourdown_iv);

        multiple_tv = (TextView) findViewById(R.id.old_choosecontent_tv);
        servepeople = (MyListView) findViewById(R.id.servepeople_lv);
        addpeople_ll = (LinearLayout) findViewById(R.id.addpeople_ll);
        title = (TextView) findViewById(R.id.title_tv);
        choosePeople = (TextView) findViewById(R.id.old_objcontent_tv);
        old_numcontent = (TextView) findViewById(R.id.old_numcontent_tv);
        remark_et = (EditText) findViewById(R.id.old_remark_et);
        place_rl = (RelativeLayout) findViewById(R.id.place_rl);
        old_obj_rl = (RelativeLayout) findViewById(R.id.old_obj_rl);
        old_obj_v = findViewById(R.id.old_obj_v);
        old_num_rl = (RelativeLayout) findViewById(R.id.old_num_rl);
        old_num_v = findViewById(R.id.old_num_v);
        help_time_rl = (RelativeLayout) findViewById(R.id.help_time_rl);
        help_time_v = findViewById(R.id.help_time_v);
        serveType_ll = (LinearLayout) findViewById(R.id.serveType_ll);
        servetype_v = findViewById(R.id.servetype_v);
        ck_num_rl = (RelativeLayout) findViewById(R.id.ck_num_rl);
        ck_num_v = findViewById(R.id.ck_num_v);
        zhengshi_tv = (TextView) findViewById(R.id.zhengshi_tv);
        shiyong_tv = (TextView) findViewById(R.id.shiyong_tv);
        ck_up = (ImageView) findViewById(R.id.ck_up_iv);
        ck_numcontent_tv = (TextView) findViewById(R.id.ck_numcontent_tv);
        ck_down = (ImageView) findViewById(R.id.ck_down_iv);
        ck_type = (TextView) findViewById(R.id.ck_type_tv);
        ck_num = (TextView) findViewById(R.id.ck_num_tv);
        ck_choose_rl = (RelativeLayout) findViewById(R.id.old_choose_rl);
        upload_rl = (RelativeLayout) findViewById(R.id.upload_rl);
        upload = (TextView) findViewById(R.id.upload_tv);
        photo_ll = (LinearLayout) findViewById(R.id.photo_ll);
        month_rl = (RelativeLayout) findViewById(R.id.month_rl);
        day_rl = (RelativeLayout) findViewById(R.id.day_rl);
        hour_rl = (RelativeLayout) findViewById(R.id.hour_rl);
        min_rl = (RelativeLayout) findViewById(R.id.min_rl);
        time_rl= (RelativeLayout) findViewById(R.id.time_rl);
        wk_day_rl = (RelativeLayout) findViewById(R.id.wk_day_rl);
        sv_day = (RelativeLayout) findViewById(R.id.sv_day_rl);
        wkhour_rl = (RelativeLayout) findViewById(R.id.wkhour_rl);
        tip_price = (RelativeLayout) findViewById(R.id.tip_price_rl);
        tip_price_et = (EditText) findViewById(R.id.tip_price_et);
        CommonUtils.setPricePoint(tip_price_et);
    }

    /**
     * Reads the extras. A preselected provider arrives as either ListAunt or AuntDetail and is
     * converted into the Aunt type used by the rest of the class, and a CompanyDetail becomes a
     * Company. Any preselection turns canChoose off.
     */
    @Override
    protected void getIntentData() {
        super.getIntentData();
        serverid = getIntent().getStringExtra("serverid");
        thirdids = getIntent().getStringExtra("thirdids");
        title_content = getIntent().getStringExtra("title");
        book_type = getIntent().getStringExtra("book_type");
        needpic = getIntent().getIntExtra("needpic", 1);
        if (book_type == null) {
            book_type = "1";
        }
        // AuntDetail stores the id as a string and the age as a number. The id is therefore
        // parsed, which throws NumberFormatException on non-numeric text, and the age is turned
        // into a string to match the Aunt constructor.
        Serializable aunt = getIntent().getSerializableExtra("aunt");
        if (aunt != null) {
            if (aunt instanceof ListAunt) {
                ListAunt listAunt = (ListAunt) aunt;
                this.chooseAunt = new Aunt(listAunt.getAuntid(), listAunt.getAvatarurl(), listAunt.getName(), listAunt.getOrigin_place(), listAunt.getScore(), listAunt.getAge());
                this.canChoose = false;
            }
            if (aunt instanceof AuntDetail) {
                AuntDetail auntDetail = ((AuntDetail) aunt);
                this.chooseAunt = new Aunt(Integer.parseInt(auntDetail.getAuntid()), auntDetail.getAvatarurl(), auntDetail.getName(), auntDetail.getOrigin_place(), auntDetail.getScore(), auntDetail.getAge() + "");
                this.canChoose = false;
            }
        }
        // The company extra is cast straight to CompanyDetail, so an extra of any other type
        // throws ClassCastException. A missing extra gives null and leaves chooseCompany unset.
        CompanyDetail company = ((CompanyDetail) getIntent().getSerializableExtra("company"));
        if (company != null) {
            this.chooseCompany = new Company(company.getCompanyid(), company.getLogo_url(), company.getName());
            this.canChoose = false;
        }
    }

    /**
     * Creates the lists and dialogs and shows any preselected provider or company avatar. It then
     * shows or hides rows by needpic and serverid, starts in trial mode, fills the time fields
     * from the clock and asks CommonUtils.getAddress for a default address.
     */
    @Override
    protected void initViews() {
        super.initViews();
        servePeopleList = new ArrayList<>();
        chooseAuntList = new ArrayList<>();
        photoList = new ArrayList<>();
        photoFileList = new ArrayList<>();
        webDialog = new WebDialog(ServeCareActivity.this, serverid);
        // The aunt branch clears the avatar container but the company branch does not, so when
        // both extras are present both images are shown, aunt first.
        if (chooseAunt != null) {
            multiple_tv.setVisibility(View.GONE);
            chooseaunt.setVisibility(View.VISIBLE);
            chooseaunt.removeAllViews();
            ImageViewPlus iv = new ImageViewPlus(ServeCareActivity.this);
            // LinearLayout.LayoutParams takes pixels, so the avatar is 75 by 75 pixels with a
            // 7-pixel left margin. Every avatar built in this class uses the same sizes.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(75, 75);
            params.setMargins(7, 0, 0, 0);
            iv.setLayoutParams(params);
            Glide.with(ServeCareActivity.this).load(chooseAunt.getAvatarurl()).transform(new GlideCircleTransform(mBaseActivity)).error(R.mipmap.avataurl_default).placeholder(R.mipmap.avataurl_default).into(iv);
            chooseaunt.addView(iv);
        }
        if (chooseCompany != null) {
            multiple_tv.setVisibility(View.GONE);
            chooseaunt.setVisibility(View.VISIBLE);
            ImageViewPlus iv = new ImageViewPlus(ServeCareActivity.this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(75, 75);
            params.setMargins(7, 0, 0, 0);
            iv.setLayoutParams(params);
            Glide.with(ServeCareActivity.this).load(chooseCompany.getLogourl()).transform(new GlideCircleTransform(mBaseActivity)).error(R.mipmap.avataurl_default).placeholder(R.mipmap.avataurl_default).into(iv);
            chooseaunt.addView(iv);

        }
        if (needpic == 0) {
            upload_rl.setVisibility(View.VISIBLE);
        } else {
            upload_rl.setVisibility(View.GONE);
        }
        // For serverid 15, 16 and 14, the person, head-count and help-time rows and their dividers
        // are hidden. For any other id, only the ck_num divider is hidden.
        if (serverid.equals("15") || serverid.equals("16") || serverid.equals("14")) {
            old_obj_rl.setVisibility(View.GONE);
            old_obj_v.setVisibility(View.GONE);
            old_num_rl.setVisibility(View.GONE);
            old_num_v.setVisibility(View.GONE);
            help_time_rl.setVisibility(View.GONE);
        } else {
            ck_num_v.setVisibility(View.GONE);
        }
        // The help-time row starts hidden for every serverid; only choosing formal mode for
        // serverid 17 or 18 shows it.
        help_time_rl.setVisibility(View.GONE);

        // Starts in trial mode to match the initial value of type: shiyong_tv is selected and
        // highlighted, and the count starts at 0.5.
        shiyong_tv.setSelected(true);
        shiyong_tv.setTextColor(Color.parseColor("#F96648"));
        zhengshi_tv.setSelected(false);
        zhengshi_tv.setTextColor(Color.parseColor("#000000"));
        ck_numcontent_tv.setText("0.5");
        servePeopleAdapter = new ServePeopleAdapter();
        if (serverid.equals("18")) {
            servePeopleAdapter.setType("ill");
        }
        servepeople.setAdapter(servePeopleAdapter);
        careDialog = new CareDialog(ServeCareActivity.this, this);
        serveChooseDialog = new ServeChooseDialog(ServeCareActivity.this, this);
        progDialog = new ProgressDialog(this);
        //设置当前时间
        int[] time = CommonUtils.getTime();
        months = time[0];
        days = time[1];
        hours = time[2];
        mins = time[3];
        curYear = time[4];
        month.setText(months + "");
        day.setText(days + "");
        hour.setText(hours + "");
        min.setText(mins + "");
        if (title_content != null) {
            title.setText(title_content);
        }
        setaddress.setVisibility(View.GONE);
        // The callback receives the default address for this serverid, or null. With an address,
        // initAddress fills the address row, moves the map and fetches providers; with null, the
        // prompt to set an address is shown instead.
        CommonUtils.getAddress(this, serverid, new CommonUtils.SetDefaultAddressInterface() {
            @Override
            public void setDefaultAddress(Address add) {
                if (add != null) {
                    initAddress(add);
                } else {
                    setaddress.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Applies a default address: stores it and its id, shows its name and detail, parses its
     * latitude and longitude strings and copies fast_state. It then recentres the map at zoom 16
     * on a fresh marker, fetches providers around it and enables paying. Non-numeric coordinates
     * throw NumberFormatException. The address branch of onActivityResult does the same steps,
     * except that it may also drop the chosen company.
     */
    private void initAddress(Address address) {
        this.address = address;
        realplace.setVisibility(View.VISIBLE);
        placetitle.setVisibility(View.VISIBLE);
        setaddress.setVisibility(View.GONE);
        addressid = this.address.getAddressid();
        realplace.setText(this.address.getAddressdetail());
        placetitle.setText(this.address.getAddressname());
        lats = Double.parseDouble(this.address.getLatitude());
        lots = Double.parseDouble(this.address.getLongitude());
        fast_state = this.address.getFast_state();
        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(lats, lots), 16));
        LatLng address_location = new LatLng(lats, lots);
        // Clearing the map removes all markers, including provider markers from an earlier search,
        // so getAuntList can draw a fresh set for the new point.
        aMap.clear();
        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(address_location, 16));
        if (mLocationMarker != null) {
            mLocationMarker.remove();
        }
        mLocationMarker = aMap.addMarker(new MarkerOptions().position(address_location).icon(BitmapDescriptorFactory.fromResource(R.mipmap.location_point_icon)));
        getAuntList();
        setPayEnable();
    }

    /**
     * Wires the click handlers for the person list, counters, date and time fields, photo upload,
     * mode switch, provider choice, address choice, back button and pay button.
     */
    @Override
    protected void addListeners() {
        super.addListeners();
        // Tapping a person row opens CareDialog filled with that person and its list position, so
        // getCallBack replaces that entry instead of appending a new one.
        servepeople.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                careDialog.setServePeople(servePeopleAdapter.getItem(position));
                careDialog.setPosition(position);
                careDialog.show();
            }
        });
        // wkhour_rl and sv_day both open CommonUtils.showDayDialog with bounds 1 and 12, writing
        // the choice into wk_hour and wk_day respectively.
        wkhour_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CommonUtils.showDayDialog(ServeCareActivity.this, wk_hour, 1, 12);
            }
        });
        sv_day.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CommonUtils.showDayDialog(ServeCareActivity.this, wk_day, 1, 12);
            }
        });
        // This handler sits on wk_day_rl but edits ck_numcontent_tv. In trial mode, HalfDayDialog
        // writes its chosen string straight into the field; in formal mode, the 1 to 12 dialog is
        // used.
        wk_day_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (type.endsWith("试工")) {
                    final HalfDayDialog halfDayDialog = new HalfDayDialog(ServeCareActivity.this, new HalfDayDialog.OnBirthListener() {
                        @Override
                        public void onClick(String string) {
                            ck_numcontent_tv.setText(string);
                        }
                    });
                    halfDayDialog.show();
                    halfDayDialog.setCanceledOnTouchOutside(true);//设置点击Dialog外部任意区域关闭Dialog
                    halfDayDialog.setCancelable(true);//设置手机返回键true有效，false无效
                } else {
                    CommonUtils.showDayDialog(ServeCareActivity.this, ck_numcontent_tv, 1, 12);
                }
            }
        });
        // Opens a month-and-day picker that starts at the shown date in the current year, limited
        // to the range from now to one month ahead. When the current month is December, endMonth
        // becomes 0 and endYear grows by one, so the range ends in January of the next year.
        month_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Calendar calendar = Calendar.getInstance();
                calendar.set(calendar.get(Calendar.YEAR), (Integer.parseInt(month.getText().toString())) - 1, Integer.parseInt(day.getText().toString()), Integer.parseInt(hour.getText().toString()), Integer.parseInt(min.getText().toString()));
                Calendar endCalendar = Calendar.getInstance();
                int endYear, endMonth;
                if (endCalendar.get(Calendar.MONTH) + 1 == 12) {
                    endYear = endCalendar.get(Calendar.YEAR);
                    endYear++;
                    endMonth = 0;
                } else {
                    endMonth = endCalendar.get(Calendar.MONTH) + 1;
                    endYear = endCalendar.get(Calendar.YEAR);
                }
                endCalendar.set(endYear, endMonth, endCalendar.get(Calendar.DAY_OF_MONTH));
                TimePickerView pvTime = new TimePickerView.Builder(ServeCareActivity.this, new TimePickerView.OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {
                        // Only the text before the first space is used, split on dashes; its
                        // second and third fields become month and day.
                        String[] times = CommonUtils.getTimeFormat(date, "").split(" ")[0].split("-");
                        String s = times[1];
                        String s1 = times[2];
                        //计算选择的时间是不是一个日期之前的
                        int time_month = Integer.parseInt(s);
                        int time_day = Integer.parseInt(s1);
                        int time_hour = Integer.parseInt(hour.getText().toString());
                        int time_min = Integer.parseInt(min.getText().toString());
                        // A choice equal to the snapshot date is kept only if the shown hour and
                        // minute are later than the snapshot time. With a snapshot of 10:30, a
                        // shown 10:45 is accepted, while 10:30 or 9:50 shows a toast and leaves
                        // the date unchanged. Any other date is accepted as is.
                        if (time_month == ServeCareActivity.this.months && time_day == ServeCareActivity.this.days) {
                            //这应该是当前时间
                            if (time_hour > ServeCareActivity.this.hours) {
                                //说明之后的可以用
                                ServeCareActivity.this.month.setText(Integer.parseInt(s) + "");
                                ServeCareActivity.this.day.setText(Integer.parseInt(s1) + "");
                            } else if (time_hour == ServeCareActivity.this.hours) {
                                //相同小时，但是分钟有可能不一样
                                if (time_min > ServeCareActivity.this.mins) {
                                    ServeCareActivity.this.month.setText(Integer.parseInt(s) + "");
                                    ServeCareActivity.this.day.setText(Integer.parseInt(s1) + "");
                                } else {
                                    MyToast.makeText(ServeCareActivity.this, "当前时间无法选择", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                MyToast.makeText(ServeCareActivity.this, "当前时间无法选择", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            ServeCareActivity.this.month.setText(Integer.parseInt(s) + "");
                            ServeCareActivity.this.day.setText(Integer.parseInt(s1) + "");
                        }
                        // curYear is recomputed from the month field after every selection, even
                        // when the choice was refused and the field did not change.
                        curYear = CommonUtils.yearOfComingMonth(Integer.parseInt(month.getText().toString()));
                    }
                }).setType(TimePickerView.Type.MONTH_DAY).setContentSize(22).//设置字体大小
                        setDate(calendar).setRangDate(Calendar.getInstance(), endCalendar).isCyclic(false).build();
                pvTime.show();
            }
        });
        // Same as the month picker, except that the end month index is simply the current one plus
        // one. Calendar's lenient set turns index 12 into January of the following year, so the
        // range is the same.
        day_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Calendar calendar = Calendar.getInstance();
                calendar.set(calendar.get(Calendar.YEAR), (Integer.parseInt(month.getText().toString())) - 1, Integer.parseInt(day.getText().toString()), Integer.parseInt(hour.getText().toString()), Integer.parseInt(min.getText().toString()));
                Calendar endCalendar = Calendar.getInstance();
                endCalendar.set(endCalendar.get(Calendar.YEAR), endCalendar.get(Calendar.MONTH) + 1, endCalendar.get(Calendar.DAY_OF_MONTH));
                TimePickerView pvTime = new TimePickerView.Builder(ServeCareActivity.this, new TimePickerView.OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {
                        String[] times = CommonUtils.getTimeFormat(date, "").split(" ")[0].split("-");
                        String s = times[1];
                        String s1 = times[2];
                        //计算选择的时间是不是一个日期之前的
                        int time_month = Integer.parseInt(s);
                        int time_day = Integer.parseInt(s1);
                        int time_hour = Integer.parseInt(hour.getText().toString());
                        int time_min = Integer.parseInt(min.getText().toString());
                        if (time_month == ServeCareActivity.this.months && time_day == ServeCareActivity.this.days) {
                            //这应该是当前时间
                            if (time_hour > ServeCareActivity.this.hours) {
                                //说明之后的可以用
                                ServeCareActivity.this.month.setText(Integer.parseInt(s) + "");
                                ServeCareActivity.this.day.setText(Integer.parseInt(s1) + "");
                            } else if (time_hour == ServeCareActivity.this.hours) {
                                //相同小时，但是分钟有可能不一样
                                if (time_min > ServeCareActivity.this.mins) {
                                    ServeCareActivity.this.month.setText(Integer.parseInt(s) + "");
                                    ServeCareActivity.this.day.setText(Integer.parseInt(s1) + "");
                                } else {
                                    MyToast.makeText(ServeCareActivity.this, "当前时间无法选择", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                MyToast.makeText(ServeCareActivity.this, "当前时间无法选择", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            ServeCareActivity.this.month.setText(Integer.parseInt(s) + "");
                            ServeCareActivity.this.day.setText(Integer.parseInt(s1) + "");
                        }
                        curYear = CommonUtils.yearOfComingMonth(Integer.parseInt(month.getText().toString()));
                    }
                }).setType(TimePickerView.Type.MONTH_DAY).setContentSize(22).//设置字体大小
                        setDate(calendar).setRangDate(Calendar.getInstance(), endCalendar).isCyclic(false).build();
                pvTime.show();
            }
        });
        // Opens an hour-and-minute picker. On the snapshot date, a time before the snapshot is
        // refused, and an accepted time must have an hour from 8 to 17. On any other date, the
        // hour must be from 7 to 17. For example, 17:59 is accepted and 18:00 is refused on either
        // kind of day.
        hour_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Calendar calendar = Calendar.getInstance();
                calendar.set(calendar.get(Calendar.YEAR), (Integer.parseInt(month.getText().toString())) - 1, Integer.parseInt(day.getText().toString()), Integer.parseInt(hour.getText().toString()), Integer.parseInt(min.getText().toString()));
                Calendar endCalendar = Calendar.getInstance();
                endCalendar.set(endCalendar.get(Calendar.YEAR), endCalendar.get(Calendar.MONTH) + 1, endCalendar.get(Calendar.DAY_OF_MONTH));
                TimePickerView pvTime = new TimePickerView.Builder(ServeCareActivity.this, new TimePickerView.OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {
                        String times[] = CommonUtils.getTimeFormat(date, "").split(" ");
                        String time = times[1];
                        String[] timeList = time.split("\\:");
                        String s = timeList[0];
                        String s1 = timeList[1];
                        // The locals hour and min shadow the TextView fields, which is why the
                        // fields are reached through ServeCareActivity.this here.
                        int hour = Integer.parseInt(s);
                        int min = Integer.parseInt(s1);
                        if (Integer.parseInt(ServeCareActivity.this.month.getText().toString()) == ServeCareActivity.this.months && Integer.parseInt(ServeCareActivity.this.day.getText().toString()) == ServeCareActivity.this.days) {
                            //这应该是当前时间
                            if (ServeCareActivity.this.hours > hour) {
                                MyToast.makeText(ServeCareActivity.this, "当前时间无法选择", Toast.LENGTH_SHORT).show();
                            } else if (ServeCareActivity.this.hours == hour) {
                                //相同小时，但是分钟有可能不一样
                                if (ServeCareActivity.this.mins > min) {
                                    MyToast.makeText(ServeCareActivity.this, "当前时间无法选择", Toast.LENGTH_SHORT).show();
                                } else {
                                    // Unlike the date pickers, an equal minute passes here: with a
                                    // snapshot of 10:30, choosing 10:30 is accepted because 10
                                    // lies in the 8 to 17 window.
                                    if (hour >= 8 && hour < 18) {
                                        ServeCareActivity.this.hour.setText(Integer.parseInt(s) + "");
                                        ServeCareActivity.this.min.setText(Integer.parseInt(s1) + "");
                                    } else {
                                        MyToast.makeText(ServeCareActivity.this, "当天的服务订单，只能下8:00到18:00之间的上门时间", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            } else {
                                if (hour >= 8 && hour < 18) {
                                    ServeCareActivity.this.hour.setText(Integer.parseInt(s) + "");
                                    ServeCareActivity.this.min.setText(Integer.parseInt(s1) + "");
                                } else {
                                    MyToast.makeText(ServeCareActivity.this, "当天的服务订单，只能下8:00到18:00之间的上门时间", Toast.LENGTH_SHORT).show();
                                }
                            }
                        } else {
                            if (hour >= 7 && hour < 18) {
                                ServeCareActivity.this.hour.setText(Integer.parseInt(s) + "");
                                ServeCareActivity.this.min.setText(Integer.parseInt(s1) + "");
                            } else {
                                MyToast.makeText(ServeCareActivity.this, "预约服务订单，只能下7:00到18:00之间的上门时间", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }).setType(TimePickerView.Type.HOURS_MINS).setContentSize(22).//设置字体大小
                        setDate(calendar).setRangDate(Calendar.getInstance(), endCalendar).isCyclic(false).build();
                pvTime.show();
            }
        });
        // The minute row opens the same picker with the same checks as the hour row.
        min_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Calendar calendar = Calendar.getInstance();
                calendar.set(calendar.get(Calendar.YEAR), (Integer.parseInt(month.getText().toString())) - 1, Integer.parseInt(day.getText().toString()), Integer.parseInt(hour.getText().toString()), Integer.parseInt(min.getText().toString()));
                Calendar endCalendar = Calendar.getInstance();
                endCalendar.set(endCalendar.get(Calendar.YEAR), endCalendar.get(Calendar.MONTH) + 1, endCalendar.get(Calendar.DAY_OF_MONTH));
                TimePickerView pvTime = new TimePickerView.Builder(ServeCareActivity.this, new TimePickerView.OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {
                        String times[] = CommonUtils.getTimeFormat(date, "").split(" ");
                        String time = times[1];
                        String[] timeList = time.split("\\:");
                        String s = timeList[0];
                        String s1 = timeList[1];
                        int hour = Integer.parseInt(s);
                        int min = Integer.parseInt(s1);
                        if (Integer.parseInt(ServeCareActivity.this.month.getText().toString()) == ServeCareActivity.this.months && Integer.parseInt(ServeCareActivity.this.day.getText().toString()) == ServeCareActivity.this.days) {
                            //这应该是当前时间
                            if (ServeCareActivity.this.hours > hour) {
                                MyToast.makeText(ServeCareActivity.this, "当前时间无法选择", Toast.LENGTH_SHORT).show();
                            } else if (ServeCareActivity.this.hours == hour) {
                                //相同小时，但是分钟有可能不一样
                                if (ServeCareActivity.this.mins > min) {
                                    MyToast.makeText(ServeCareActivity.this, "当前时间无法选择", Toast.LENGTH_SHORT).show();
                                } else {
                                    if (hour >= 8 && hour < 18) {
                                        ServeCareActivity.this.hour.setText(Integer.parseInt(s) + "");
                                        ServeCareActivity.this.min.setText(Integer.parseInt(s1) + "");
                                    } else {
                                        MyToast.makeText(ServeCareActivity.this, "当天的服务订单，只能下8:00到18:00之间的上门时间", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            } else {
                                if (hour >= 8 && hour < 18) {
                                    ServeCareActivity.this.hour.setText(Integer.parseInt(s) + "");
                                    ServeCareActivity.this.min.setText(Integer.parseInt(s1) + "");
                                } else {
                                    MyToast.makeText(ServeCareActivity.this, "当天的服务订单，只能下8:00到18:00之间的上门时间", Toast.LENGTH_SHORT).show();
                                }
                            }
                        } else {
                            if (hour >= 7 && hour < 18) {
                                ServeCareActivity.this.hour.setText(Integer.parseInt(s) + "");
                                ServeCareActivity.this.min.setText(Integer.parseInt(s1) + "");
                            } else {
                                MyToast.makeText(ServeCareActivity.this, "预约服务订单，只能下7:00到18:00之间的上门时间", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }).setType(TimePickerView.Type.HOURS_MINS).setContentSize(22).//设置字体大小
                        setDate(calendar).setRangDate(Calendar.getInstance(), endCalendar).isCyclic(false).build();
                pvTime.show();
            }
        });
        // The picker is built once, with cropping on and File results. For each picked file,
        // doUpImage shows a compressed thumbnail while getUploadToken starts the upload chain with
        // the picked file itself. The compressed copy therefore only feeds the thumbnail and the
        // large view.
        upload_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mPhotoPicker == null) {
                    mPhotoPicker = new PhotoPicker(mBaseActivity);
                    mPhotoPicker.enableCrop(true);
                    mPhotoPicker.setReturnType(IPhotoPicker.ReturnType.File);
                    mPhotoPicker.setOnBitmapListener(new IPhotoPicker.BitmapListener() {
                        @Override
                        public void getBitmap(Bitmap bitmap) {

                        }

                        @Override
                        public void getFile(File file) {
                            photoFileList.add(file);
                            doUpImage(file);
                            getUploadToken(file, ServeCareActivity.this);
                        }
                    });
                }
                // The dialog is created on the first tap and reused afterwards.
                if (mDialog == null) {
                    mDialog = new PhotoPickerDialog(mBaseActivity, mPhotoPicker);
                    mDialog.show();
                } else {
                    mDialog.show();
                }
            }
        });
        explain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The web dialog's window is sized to the full display width and height before it
                // is shown.
                Window window = webDialog.getWindow();
                WindowManager.LayoutParams lp = window.getAttributes();
                lp.width = ServeCareActivity.this.getWindowManager().getDefaultDisplay().getWidth();
                lp.height = ServeCareActivity.this.getWindowManager().getDefaultDisplay().getHeight();
                window.setAttributes(lp);
                webDialog.show();

            }
        });
        ck_up.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                upNum(ck_numcontent_tv);
            }
        });
        ck_down.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                downNum(ck_numcontent_tv);
            }
        });
        // Formal mode highlights zhengshi_tv, resets the count to 1 and switches the unit and
        // label texts. For serverid 17 or 18, it also swaps the count row for the help-time row,
        // whose wk_day value booking() then sends.
        zhengshi_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                zhengshi_tv.setSelected(true);
                zhengshi_tv.setTextColor(Color.parseColor("#F96648"));
                shiyong_tv.setSelected(false);
                shiyong_tv.setTextColor(Color.parseColor("#000000"));
                type = "正式";
                ck_numcontent_tv.setText("1");
                ck_type.setText("月");
                ck_num.setText("预约月数");
                if (serverid.equals("17") || serverid.equals("18")) {
                    help_time_rl.setVisibility(View.VISIBLE);
                    ck_num_rl.setVisibility(View.GONE);
                }
            }
        });
        // Trial mode reverses the formal switch: it resets the count to 0.5 and, for serverid 17
        // or 18, brings back the count row.
        shiyong_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shiyong_tv.setSelected(true);
                shiyong_tv.setTextColor(Color.parseColor("#F96648"));
                zhengshi_tv.setSelected(false);
                zhengshi_tv.setTextColor(Color.parseColor("#000000"));
                ck_numcontent_tv.setText("0.5");
                type = "试工";
                ck_type.setText("天");
                ck_num.setText("试工天数");
                if (serverid.equals("17") || serverid.equals("18")) {
                    help_time_rl.setVisibility(View.GONE);
                    ck_num_rl.setVisibility(View.VISIBLE);
                }
            }
        });
        // An address whose fast_state is 1 accepts orders only with a chosen provider or company.
        // Otherwise booking() runs and makes its own checks.
        pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fast_state == 1 && (chooseCompany == null && chooseAunt == null)) {
                    Toast.makeText(ServeCareActivity.this, "  该地址暂不支持快速下单  ", Toast.LENGTH_SHORT).show();
                } else {
                    booking();
                }
            }
        });
        // Shows CareDialog pinned to the bottom of the screen at full display width.
        choosePeople.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Window window = careDialog.getWindow();
                window.setGravity(Gravity.BOTTOM);
                WindowManager.LayoutParams lp = window.getAttributes();
                lp.width = ServeCareActivity.this.getWindowManager().getDefaultDisplay().getWidth();
                window.setAttributes(lp);
                careDialog.show();
            }
        });
        // Calls careDialog.clearServePeople before showing the dialog, unlike a row tap, which
        // fills the dialog with an existing person first.
        addpeople_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                careDialog.clearServePeople();
                careDialog.show();
            }
        });
        old_up.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                upNum(wk_day);
            }
        });
        old_down.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                downNum(wk_day);
            }
        });
        old_hourup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                upNum(wk_hour);
            }
        });
        old_hourdown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                downNum(wk_hour);
            }
        });
        // Both the placeholder text and the avatar row open ChooseCompanyActivity with request
        // code 300. The request passes the search coordinates as strings, serverid, thirdids and
        // any current company. Nothing happens when canChoose is false, and a toast asks for an
        // address first when none is set.
        multiple_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (canChoose) {
                    if (address != null) {
                        Intent intent = new Intent(ServeCareActivity.this, ChooseCompanyActivity.class);
                        if (chooseCompany != null) {
                            intent.putExtra("company", chooseCompany);
                        }
                        startActivityForResult(intent.putExtra("longitude", lots + "").putExtra("latitude", lats + "").putExtra("serverid", serverid).putExtra("thirdids", thirdids), 300);
                    } else {
                        Toast.makeText(mBaseActivity, "  请先选择地址  ", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        // Same handler as multiple_tv, so tapping a shown avatar reopens the company chooser.
        chooseaunt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (canChoose) {
                    if (address != null) {
                        Intent intent = new Intent(ServeCareActivity.this, ChooseCompanyActivity.class);
                        if (chooseCompany != null) {
                            intent.putExtra("company", chooseCompany);
                        }
                        startActivityForResult(intent.putExtra("longitude", lots + "").putExtra("latitude", lats + "").putExtra("serverid", serverid).putExtra("thirdids", thirdids), 300);
                    } else {
                        Toast.makeText(mBaseActivity, "  请先选择地址  ", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        // PlaceActivity opens with request code 100 only when checkGoLogin returns true; its
        // result is applied in onActivityResult.
        place_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mBaseActivity.checkGoLogin()) {
                    startActivityForResult(new Intent(ServeCareActivity.this, PlaceActivity.class).putExtra("categoryid", serverid), 100);
                }
            }
        });
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The time arrows. Minute up wraps 59 to 0, hour up wraps 23 to 0, and day up wraps by
        // month length. The hour and minute down arrows use downNum, which stops at 1, so neither
        // field can be stepped down to 0.
        upmonth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                upMonth();
            }
        });
        monthdown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                downMonthNum();
            }
        });
        upday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                upDay();
            }
        });
        daydown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                downDayNum();
            }
        });
        uphour.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                upHour();
            }
        });
        hourdown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                downNum(hour);
            }
        });
        upmin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                upMin();
            }
        });
        mindown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                downNum(min);
            }
        });
    }

    /**
     * 上传图片
     */
    private void doUpImage(final File file) {
        // Compression runs on the io scheduler and the thumbnail is added on the main thread.
        // Files up to 200 KiB pass through unchanged. Larger ones are downsampled, rotated upright
        // from the EXIF orientation and rewritten as JPEG at quality 60 under Settings.TEMP_PATH
        // with a random UUID name.
        Observable.create(new Observable.OnSubscribe<File>() {
            //进行图片压缩
            @Override
            public void call(Subscriber<? super File> subscriber) {
                if (file.length() > 200 * 1024) {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // The first decode reads only the bounds. inSampleSize is the smaller of the
                    // rounded height/1280 and width/720 ratios: a 4000 by 3000 image gives 3 and
                    // 4, so 3. A 1300 by 300 image gives 1 and 0, and BitmapFactory treats any
                    // value below 1 as 1.
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(file.getAbsolutePath(), options);
                    int height = options.outHeight;
                    int width = options.outWidth;
                    int inSampleSize = 1;
                    if (height > 1280 || width > 720) {
                        int heightRatio = Math.round((float) height / (float) 1280);
                        int widthRatio = Math.round((float) width / (float) 720);
                        inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
                    }
                    options.inSampleSize = inSampleSize;
                    options.inJustDecodeBounds = false;
                    Bitmap bitmap1 = BitmapFactory.decodeFile(file.getPath(), options);
                    // If EXIF cannot be read, the IOException is printed and the bitmap stays
                    // unrotated. Orientations other than 90, 180 and 270 degrees, such as the
                    // mirrored ones, leave the bitmap as decoded.
                    ExifInterface exifInterface = null;//读取图片旋转角度
                    try {
                        exifInterface = new ExifInterface(file.getAbsolutePath());
                        int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                        int degree = 0;
                        switch (orientation) {
                            case ExifInterface.ORIENTATION_ROTATE_180:
                                degree = 180;
                                break;
                            case ExifInterface.ORIENTATION_ROTATE_270:
                                degree = 270;
                                break;
                            case ExifInterface.ORIENTATION_ROTATE_90:
                                degree = 90;
                                break;
                        }
                        if (degree != 0) {
                            bitmap1 = BitmapUtil.rotateBitmap(bitmap1, degree);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    File file1 = new File(Settings.TEMP_PATH, UUID.randomUUID() + ".jpg");
                    FileOutputStream fos = null;
                    try {
                        fos = new FileOutputStream(file1);
                        bitmap1.compress(Bitmap.CompressFormat.JPEG, 60, fos);
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    subscriber.onNext(file1);
                    subscriber.onCompleted();
                } else {
                    subscriber.onNext(file);
                    subscriber.onCompleted();
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<File>() {
            @Override
            public void call(final File localfile) {
                upload.setVisibility(View.GONE);
                photo_ll.setVisibility(View.VISIBLE);
                final ImageView iv = new ImageView(ServeCareActivity.this);
                // The tag is the picked file, not the compressed copy, because photoFileList,
                // keyFiles and filePicids all hold the picked file. onActivityResult uses this tag
                // to find the file's server id. Thumbnails are 50 by 50 pixels with a 22-pixel
                // left margin.
                iv.setTag(file);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(50, 50);
                params.setMargins(22, 0, 0, 0);
                iv.setLayoutParams(params);
                photoList.add(iv);
                iv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The position is looked up at tap time, so it stays correct after earlier
                        // thumbnails are removed; it returns with request code 500.
                        startActivityForResult(new Intent(ServeCareActivity.this, BigPhotoActivity.class).putExtra("photoFile", localfile).putExtra("id", photoList.indexOf(iv) + 1), 500);
                    }
                });
                photo_ll.addView(iv);
                Glide.with(mBaseActivity).load(localfile).fitCenter().placeholder(R.mipmap.avataurl_default).error(R.mipmap.avataurl_default).into(iv);
            }
        });
    }

    /**
     * Dialog callback that drops the chosen company and shows the placeholder text again. A chosen
     * aunt is kept, and the pay button's state is refreshed from addressid.
     */
    @Override
    public void clear() {
        chooseCompany = null;
        multiple_tv.setVisibility(View.VISIBLE);
        chooseaunt.setVisibility(View.GONE);
        setPayEnable();
    }

    //获取上传token
    private void getUploadToken(final File file, final Context context) {
        // First step of the upload chain: it asks the server for a Qiniu upload token using the
        // access key, then passes the token and the same picked file to doUpImageTo. The handlers
        // for server errors do nothing; only a network failure shows a toast.
        GetUploadToken getUploadToken = CommonUtils.buildRetrofit("https://www.service.example/api/", context).create(GetUploadToken.class);
        BaseParam param = new BaseParam();
        param.initAccesskey();
        getUploadToken.getUploadToken(CommonUtils.getPostMap(param)).enqueue(new Callback<BaseResult>() {
            @Override
            public void onResponse(Call<BaseResult> call, Response<BaseResult> response) {
                ResultHandler.Handle(context, response.body(), new ResultHandler.OnHandleListener<BaseResult>() {

                    String upToken;

                    @Override
                    public void onSuccess(BaseResult result) {
                        upToken = new Gson().fromJson(result.getResult(), GetUploadTokenResult.class).getupToken();
                        doUpImageTo(upToken, file, context);
                    }

                    @Override
                    public void onError(String errorCode, String msg) {

                    }

                    @Override
                    public void onNetError() {

                    }
                });
            }

            @Override
            public void onFailure(Call<BaseResult> call, Throwable t) {
                Toast.makeText(context, "上传失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Gson fills key and uptoken by field name from the result JSON; the getter and setter names
     * play no part in parsing.
     */
    class GetUploadTokenResult {

        private String key;
        private String uptoken;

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
    }

    /**
     * Retrofit interface: the map from CommonUtils.getPostMap is sent as form fields of a POST to
     * file/getUploadToken, relative to the base URL given to buildRetrofit.
     */
    private interface GetUploadToken {
        @FormUrlEncoded
        @POST("file/getUploadToken")
        Call<BaseResult> getUploadToken(@FieldMap Map<String, Object> token);
    }

    /*
	 * 上传图片到七牛
	 */
    private void doUpImageTo(String upToken, File file, final Context context) {
        // The object name is a millisecond timestamp, an underscore and an integer from 0 to 99,
        // since Math.random() * 100 stays below 100 and the cast drops the fraction.
        UploadManager uploadManager = MyApplication.uploadManager;
        int random = (int) (Math.random() * 100);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmssSSS");
        String format = sdf.format(new Date(System.currentTimeMillis()));
        String fileName = format + "_" + random;
        UpCompletionHandler upCompletionHandler = new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo info, JSONObject response) {
                // Only a successful response continues the chain. The key reported by Qiniu, not
                // the name asked for, is mapped to the picked file and registered with the server.
                // Failed uploads and JSON errors end the chain without a message.
                if (info.isOK()) {
                    try {
                        String upKey = response.getString("key");
                        keyFiles.put(upKey, file);
                        doUploadFilePath(upKey, context);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        };

        uploadManager.put(file, fileName, upToken, upCompletionHandler, null);
    }

    /**
     * 向自己的服务器上传图片路径
     *
     * @param key
     * @param context
     */
    private void doUploadFilePath(String key, final Context context) {
        // Registers an uploaded key with the server as file type 0 and receives a file id. The
        // success handler reads the id and takes the file for this key out of keyFiles before
        // deciding whether to record it.
        UploadFilePath uploadFilePath = CommonUtils.buildRetrofit("https://www.service.example/api/", context).create(UploadFilePath.class);
        UploadFilePathParams params = new UploadFilePathParams();
        params.setKey(key);
        params.setFileType(0);
        params.initAccesskey();
        uploadFilePath.uploadFilePath(CommonUtils.getPostMap(params)).enqueue(new Callback<BaseResult>() {
            @Override
            public void onResponse(Call<BaseResult> call, Response<BaseResult> response) {
                ResultHandler.Handle(context, response.body(), new ResultHandler.OnHandleListener<BaseResult>() {
                    @Override
                    public void onSuccess(BaseResult result) {
                        Toast.makeText(context, "上传成功", Toast.LENGTH_SHORT).show();
                        String fileid = new Gson().fromJson(result.getResult(), DoUploadFilePathResult.class).getFileid();
                        // A photo deleted before its upload finished keeps no id.
                        File file = keyFiles.remove(key);
                        if (!photoFileList.contains(file)) {
                            return;
                        }
                        // The id is stored three ways: by file for later removal, in picidList for
                        // booking(), and appended to picids, where isFirstAdd keeps the comma off
                        // the first id.
                        filePicids.put(file, fileid);
                        picidList.add(fileid);
                        if (!isFirstAdd) {
                            picids.append(",");
                        }
                        isFirstAdd = false;
                        picids.append(fileid);
                    }

                    @Override
                    public void onError(String errorCode, String msg) {

                    }

                    @Override
                    public void onNetError() {

                    }
                });
            }

            @Override
            public void onFailure(Call<BaseResult> call, Throwable t) {
                Toast.makeText(context, "上传失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 立即预约下单
     */
    private void booking() {
        // Builds and posts the order. It reads the four time fields, zero-pads them and checks the
        // visit window. It then fills the provider, remark, people, duration and tip fields, and
        // on success opens PayActivity and closes this screen. Every early return shows a toast
        // and sends nothing.
        Booking booking = CommonUtils.buildRetrofit("https://www.service.example/auntapi/", mBaseActivity).create(Booking.class);
        BookingParams params = new BookingParams();
        params.setUserid(MyApplication.getInstance().getId());
        params.setServerid(serverid);
        params.setAddressid(addressid);
        StringBuilder timeString = new StringBuilder();
        Calendar now = Calendar.getInstance();
        String msonth = (month.getText().toString());
        msonth = getString(msonth);

        String mday = day.getText().toString();
        mday = getString(mday);

        String mhour = hour.getText().toString();
        mhour = getString(mhour);

        String mmin = min.getText().toString();
        mmin = getString(mmin);
        //当天的订单只能在8点到18点之间，预约订单只能在7点到18点之间
        int today = now.get(Calendar.DAY_OF_MONTH);
        // The order is checked again here because the +/- buttons can set the hour and day without
        // going through the picker checks. If the month and day equal today's, the hour must be
        // 8–17 and not yet passed; otherwise it must be 7–17. Out-of-range hours stop the order before any request is
        // made.
        if (Integer.parseInt(mday) == today && Integer.parseInt(msonth) == now.get(Calendar.MONTH) + 1) {
            if (Integer.parseInt(mhour) < 8 || Integer.parseInt(mhour) >= 18) {
                MyToast.makeText(ServeCareActivity.this, "当天的服务订单，只能下8:00到18:00之间的上门时间", Toast.LENGTH_SHORT).show();
                return;
            }
            // On today's date, the time also may not be earlier than the live clock: with the
            // clock at 10:30, a visit at 10:29 is refused, while 10:30 passes.
            if (Integer.parseInt(mhour) < now.get(Calendar.HOUR_OF_DAY) || (Integer.parseInt(mhour) == now.get(Calendar.HOUR_OF_DAY) && Integer.parseInt(mmin) < now.get(Calendar.MINUTE))) {
                MyToast.makeText(ServeCareActivity.this, "当前时间无法选择", Toast.LENGTH_SHORT).show();
                return;
            }
        } else {
            if ((Integer.parseInt(mhour)) < 7 || (Integer.parseInt(mhour)) >= 18) {
                MyToast.makeText(ServeCareActivity.this, "预约服务订单，只能下7:00到18:00之间的上门时间", Toast.LENGTH_SHORT).show();
                return;
            }
        }
        // The server time is curYear, month, day, hour and minute plus zero seconds; month 3, day
        // 9, hour 8 and minute 5 become curYear-03-09 08:05:00.
        timeString.append(curYear).append("-").append(msonth).append("-").append(mday).append(" ").append(mhour).append(":").append(mmin).append(":").append("00");
        params.setServer_time(timeString.toString());
        // picids is rebuilt from picidList, joined with commas, whenever any photo is attached:
        // ids 11 and 12 give 11,12. Photos whose upload has not finished have no id yet and are
        // left out.
        if (photoFileList.size() != 0) {
            picids = new StringBuilder();
            for (int i = 0; i < picidList.size(); i++) {
                picids.append(picidList.get(i));
                if (i != picidList.size() - 1) {
                    picids.append(",");
                }
            }
            params.setPicids(picids.toString());
        }
        params.setApp_type("1");
        // The book_type parameter follows the current choice, not the intent value: 2 with no
        // provider or company, 1 otherwise.
        if (chooseAunt == null && chooseCompany == null) {
            params.setBook_type("2");
        } else {
            params.setBook_type("1");
        }
        // If both an aunt and a company are set, the company's values are written last and win.
        if (!book_type.equals("2")) {
            if (chooseAunt != null) {
                params.setAunt_type("1");
                params.setAuntids(chooseAunt.getAuntid() + "");
            }
            if (chooseCompany != null) {
                params.setAunt_type("2");
                params.setAuntids(chooseCompany.getCompanyid() + "");
            }
        }
        // The remark is sent only when it is not blank after trimming, and it is sent untrimmed.
        if (!remark_et.getText().toString().trim().equals("")) {
            params.setBook(remark_et.getText().toString());
        }
        // For serverid 17 or 18, at least one person is required. This check comes after the time
        // checks, so a bad time is reported first.
        if (serverid.equals("17") || serverid.equals("18")) {
            if (servePeopleList.size() == 0) {
                Toast.makeText(ServeCareActivity.this, "请至少选择一个陪护对象", Toast.LENGTH_SHORT).show();
                return;
            }
            params.setOrder_target_json(new Gson().toJson(servePeopleList));
            params.setDay_time(wk_hour.getText().toString());
        }
        // order_type is 1 with trial mode selected and 0 otherwise. The duration comes from
        // ck_numcontent_tv, except for formal orders of serverid 17 or 18, which use wk_day.
        order_type = 0;
        if (shiyong_tv.isSelected()) {
            order_type = 1;
            params.setExpect_time(ck_numcontent_tv.getText().toString());
        } else {
            //是正式
            if (serverid.equals("17") || serverid.equals("18")) {
                params.setExpect_time(wk_day.getText().toString());
            } else {
                params.setExpect_time(ck_numcontent_tv.getText().toString());
            }
        }
        params.setOrder_type("" + order_type);
        // A tip is sent only when the intent's book_type is 2 and the field is not blank after
        // trimming.
        if (book_type.equals("2") && !tip_price_et.getText().toString().trim().equals("")) {
            params.setTip_price(tip_price_et.getText().toString().trim());
        }
        params.initAccesskey();
        booking.booking(CommonUtils.getPostMap(params)).enqueue(new Callback<BaseResult>() {
            @Override
            public void onResponse(Call<BaseResult> call, Response<BaseResult> response) {
                ResultHandler.Handle(ServeCareActivity.this, response.body(), new ResultHandler.OnHandleListener<BaseResult>() {
                    @Override
                    public void onSuccess(BaseResult result) {
                        // The order info from the result opens PayActivity together with serverid
                        // and order_type, which booking() has set to 0 or 1 by this point; this
                        // screen then finishes.
                        BookOrderInfo bookOrderInfo = new Gson().fromJson(result.getResult(), BookResult.class).getOrderInfo();
                        Intent intent = new Intent(ServeCareActivity.this, PayActivity.class);
                        if (order_type != -1) {
                            intent.putExtra("order_type", order_type);
                        }
                        startActivity(intent.putExtra("orderInfo", bookOrderInfo).putExtra("serverid", serverid));
                        finish();
                    }

                    @Override
                    public void onError(String errorCode, String msg) {

                    }

                    @Override
                    public void onNetError() {

                    }
                });
            }

            @Override
            public void onFailure(Call<BaseResult> call, Throwable t) {
                Toast.makeText(ServeCareActivity.this, "下单失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Pads a one-digit number to two digits: 5 becomes 05, 0 becomes 00, and 12 is returned
     * unchanged. Non-integer text throws NumberFormatException. It overloads
     * Context.getString(int) by parameter type, so calls with a String reach this method.
     */
    private String getString(String value) {
        if (Integer.parseInt(value) < 10) {
            value = "0" + value;
        }
        return value;
    }

    /**
     * 分钟上升
     */
    private void upMin() {
        // Adds one minute, wrapping 59 to 0 without touching the hour.
        int i = (Integer.parseInt(min.getText().toString()));
        i++;
        if (i == 60) {
            i = 0;
        }
        min.setText(i + "");
    }

    /**
     * 小时上升
     */
    private void upHour() {
        // Adds one hour, wrapping 23 to 0 without touching the day. The 7 to 17 and 8 to 17
        // windows are enforced only by the pickers and booking().
        int i = (Integer.parseInt(hour.getText().toString()));
        i++;
        if (i == 24) {
            i = 0;
        }
        hour.setText(i + "");
    }

    /**
     * 月份上升
     */
    private void upMonth() {
        int i = (Integer.parseInt(month.getText().toString()));
        i++;
        // Months wrap from 12 to 1; a month before the current one lies in the next year.
        if (i == 13) {
            i = 1;
        }
        month.setText(i + "");
        curYear = CommonUtils.yearOfComingMonth(i);
    }

    /**
     * 日期上升
     */
    private void upDay() {
        // Adds one day without touching the month. Months 1, 3, 5, 7, 8, 10 and 12 wrap after 31,
        // February after 28, and the rest after 30.
        int i = (Integer.parseInt(day.getText().toString()));
        int mo = (Integer.parseInt(month.getText().toString()));
        i++;
        if (mo == 1 || mo == 3 || mo == 5 || mo == 7 || mo == 8 || mo == 10 || mo == 12) {
            if (i == 32) {
                i = 1;
            }
        } else if (mo == 2) {
            if (i == 29) {
                i = 1;
            }
        } else {
            if (i == 31) {
                i = 1;
            }
        }
        //预约时间当前时间之后
        if (i < Calendar.getInstance().get(Calendar.DAY_OF_MONTH) && mo == Calendar.getInstance().get(Calendar.MONTH) + 1) {
            // In the current month, a wrapped day lands back on today: with today the 20th of a
            // 30-day month, stepping up from 30 gives 1 and then 20.
            i = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        }
        day.setText(i + "");
    }

    /**
     * Adds one using BigDecimal, so fractional counts survive: 0.5 becomes 1.5 and 3 becomes 4.
     * There is no upper bound, and text that is not a number throws NumberFormatException.
     */
    private void upNum(TextView num) {
        java.math.BigDecimal i = new java.math.BigDecimal(num.getText().toString()).add(java.math.BigDecimal.ONE);
        num.setText(i.toPlainString());
    }

    /**
     * Steps the month down only while it is later than the current month, so it stops at the
     * current month. curYear is left unchanged.
     */
    private void downMonthNum() {
        int i = (Integer.parseInt(month.getText().toString()));
        if (i > Calendar.getInstance().get(Calendar.MONTH) + 1) {
            i--;
            if (i < 1) {
                i = 1;
            }
            month.setText("" + i);
        }
    }

    /**
     * First raises a day in the current month to today. It then steps down only if the day is
     * after today or the month is later, and does not step below 1. With today the 12th, day 12 of
     * the current month stays 12, and day 1 of a later month stays 1.
     */
    private void downDayNum() {
        int i = (Integer.parseInt(day.getText().toString()));
        int mo = (Integer.parseInt(month.getText().toString()));
        //预约时间当前时间之后
        if (i < Calendar.getInstance().get(Calendar.DAY_OF_MONTH) && mo == Calendar.getInstance().get(Calendar.MONTH) + 1) {
            i = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        }
        if (i > Calendar.getInstance().get(Calendar.DAY_OF_MONTH) || mo > Calendar.getInstance().get(Calendar.MONTH) + 1) {
            i--;
            if (i < 1) {
                i = 1;
            }
        }
        day.setText("" + i);
    }

    /**
     * Subtracts one with BigDecimal and raises anything under 1 to 1: 3 becomes 2, 1 stays 1, and
     * 0.5 becomes 1.
     */
    private void downNum(TextView num) {
        java.math.BigDecimal i = new java.math.BigDecimal(num.getText().toString()).subtract(java.math.BigDecimal.ONE);
        if (i.compareTo(java.math.BigDecimal.ONE) < 0) {
            i = java.math.BigDecimal.ONE;
        }
        num.setText(i.toPlainString());
    }

    /**
     * 设置一些amap的属性
     */
    private void init() {
        // Gets the AMap instance once and configures it, creates the geocoder, and registers the
        // marker and camera listeners. It reads book_type and canChoose as they stand when it
        // runs, to decide whether marker taps may choose a provider.
        if (aMap == null) {
            aMap = mapView.getMap();
            setUpMap();
        }

        geocoderSearch = new GeocodeSearch(this);
        if (!book_type.equals("2") && canChoose) {
            aMap.setOnMarkerClickListener(new AMap.OnMarkerClickListener() {
                @Override
                public boolean onMarkerClick(Marker marker) {
                    if (ServeCareActivity.this.address == null) {
                        Toast.makeText(ServeCareActivity.this, "请先选择地址", Toast.LENGTH_SHORT).show();
                    } else {
                        // Markers carry the Aunt or Company object set by drawMarkerOnMap. A tap
                        // on an aunt marker drops any company, a tap on a company marker drops any
                        // aunt, and the avatar row then shows the new choice. The address marker
                        // carries no such object and falls through both checks.
                        if (marker.getObject() instanceof Aunt) {
                            ServeCareActivity.this.chooseCompany = null;
                            ServeCareActivity.this.chooseAunt = ((Aunt) marker.getObject());
                            ServeCareActivity.this.multiple_tv.setVisibility(View.GONE);
                            ServeCareActivity.this.chooseaunt.setVisibility(View.VISIBLE);
                            ServeCareActivity.this.chooseaunt.removeAllViews();
                            ImageViewPlus iv = new ImageViewPlus(ServeCareActivity.this);
                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(75, 75);
                            params.setMargins(7, 0, 0, 0);
                            iv.setLayoutParams(params);
                            Glide.with(ServeCareActivity.this).load(chooseAunt.getAvatarurl()).transform(new GlideCircleTransform(mBaseActivity)).error(R.mipmap.avataurl_default).placeholder(R.mipmap.avataurl_default).into(iv);
                            chooseaunt.addView(iv);
                            setPayEnable();
                        } else if (marker.getObject() instanceof Company) {
                            ServeCareActivity.this.chooseAunt = null;
                            ServeCareActivity.this.chooseCompany = ((Company) marker.getObject());
                            chooseaunt.removeAllViews();
                            ServeCareActivity.this.multiple_tv.setVisibility(View.GONE);
                            ServeCareActivity.this.chooseaunt.setVisibility(View.VISIBLE);
                            ImageViewPlus iv = new ImageViewPlus(ServeCareActivity.this);
                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(75, 75);
                            params.setMargins(7, 0, 0, 0);
                            iv.setLayoutParams(params);
                            Glide.with(ServeCareActivity.this).load(chooseCompany.getLogourl()).transform(new GlideCircleTransform(mBaseActivity)).error(R.mipmap.avataurl_default).placeholder(R.mipmap.avataurl_default).into(iv);
                            chooseaunt.addView(iv);
                            setPayEnable();
                        }
                    }
                    // Returning true consumes the tap for every marker, including when no address
                    // is set.
                    return true;
                }
            });
        }
        aMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {

            }

            @Override
            public void onCameraChangeFinish(CameraPosition cameraPosition) {
                // When a camera move finishes, a reverse-geocode request is sent unless a flag is
                // set. The new target then becomes searchLatlonPoint and both flags are cleared.
                if (!isItemClickAction && !isInputKeySearch) {
                    geoAddress();
                }
                searchLatlonPoint = new LatLonPoint(cameraPosition.target.latitude, cameraPosition.target.longitude);
                isInputKeySearch = false;
                isItemClickAction = false;
            }
        });
    }


    /**
     * 逆向地理编码查询
     */
    public void geoAddress() {
        // Asynchronous reverse-geocode query around searchLatlonPoint with radius 200 and AMap
        // coordinates.
        RegeocodeQuery query = new RegeocodeQuery(searchLatlonPoint, 200, GeocodeSearch.AMAP);
        geocoderSearch.getFromLocationAsyn(query);
    }


    /**
     * 设置一些amap的属性
     */
    private void setUpMap() {
        // Registering this activity as the LocationSource and enabling the location layer makes
        // the map call activate(), which starts the location client.
        aMap.getUiSettings().setZoomControlsEnabled(false);//隐藏右下角的放大缩小按钮
        // 设置定位监听
        aMap.setLocationSource(this);
        // 设置是否显示定位按钮
        aMap.getUiSettings().setMyLocationButtonEnabled(true);
        // 设置是否可触发定位并显示定位层
        aMap.setMyLocationEnabled(true);
    }

    /**
     * progDialog is created in initViews, so this must not run before it.
     */
    public void showDialog() {
        progDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progDialog.setIndeterminate(false);
        progDialog.setCancelable(true);
        progDialog.setMessage("正在加载...");
        progDialog.show();
    }

    public void dismissDialog() {
        if (progDialog != null) {
            progDialog.dismiss();
        }
    }

    /**
     * Applies the book_type layout on every resume. With 2, the provider-choice row is hidden and
     * the tip field shown; otherwise the tip field is hidden.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
        if (book_type.equals("2")) {
            ck_choose_rl.setVisibility(View.GONE);
            tip_price.setVisibility(View.VISIBLE);
        } else {
            tip_price.setVisibility(View.GONE);
        }
    }

    /**
     * deactivate() here destroys the location client. When the map next calls activate(), a new
     * client makes another single fix.
     */
    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
        deactivate();
    }

    @Override
    protected void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        mapView.onSaveInstanceState(bundle);
    }

    /**
     * 销毁地图
     */
    @Override
    protected void onDestroy() {
        // The map view is destroyed, and so is the location client if onPause has not already
        // destroyed it.
        super.onDestroy();
        mapView.onDestroy();
        if (null != mlocationClient) {
            mlocationClient.onDestroy();
        }
    }

    /**
     * 激活定位
     */
    @Override
    public void activate(OnLocationChangedListener listener) {
        // Keeps the map's listener. Only when no client exists does it build one that requests a
        // single high-accuracy fix and reports to onLocationChanged.
        mListener = listener;
        if (mlocationClient == null) {
            mlocationClient = new AMapLocationClient(this);
            mLocationOption = new AMapLocationClientOption();
            //设置定位监听
            mlocationClient.setLocationListener(this);
            //单次定位，高精度模式
            mLocationOption.setOnceLocation(true);
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            //设置定位参数
            mlocationClient.setLocationOption(mLocationOption);
            mlocationClient.startLocation();
        }
    }

    /**
     * 停止定位
     */
    @Override
    public void deactivate() {
        // Drops the listener first, so onLocationChanged ignores any fix that arrives later, then
        // stops and destroys the client and forgets it.
        mListener = null;
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
        }
        mlocationClient = null;
    }

    /**
     * Acts only while the map's listener is set. A fix with error code 0 moves the location dot,
     * recentres the map at zoom 16 and becomes searchLatlonPoint. Any other code is logged with
     * its message.
     */
    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        if (mListener != null && aMapLocation != null) {
            if (aMapLocation != null && aMapLocation.getErrorCode() == 0) {
                mListener.onLocationChanged(aMapLocation);// 显示系统小蓝点
                LatLng location = new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude());
                aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(location, 16));
                searchLatlonPoint = new LatLonPoint(location.latitude, location.longitude);
                isInputKeySearch = false;
                //解析定位结果
                aMapLocation.getLocationType();//获取当前定位结果来源
                aMapLocation.getLatitude();//获取纬度
                aMapLocation.getLongitude();//获取经度
                aMapLocation.getAccuracy();//获取精度信息
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date date = new Date(aMapLocation.getTime());
                df.format(date);//定位时间
                aMapLocation.getAddress();//地址
                aMapLocation.getCountry();//国家信息
                aMapLocation.getProvince();//省信息
                aMapLocation.getCity();//城市信息
                aMapLocation.getDistrict();//城区信息
                aMapLocation.getStreet();//街道信息
                aMapLocation.getStreetNum();//街道门牌号信息
                aMapLocation.getCityCode();//城市编码
                aMapLocation.getAdCode();//地区编码
                // Until an address is set, the fix replaces the coordinates used for the provider
                // search, and the provider list is fetched again around it.
                if (address == null) {
                    lats = aMapLocation.getLatitude();
                    lots = aMapLocation.getLongitude();
                    getAuntList();
                }
            } else {
                String errText = "定位失败," + aMapLocation.getErrorCode() + ": " + aMapLocation.getErrorInfo();
                Log.e("AmapErr", errText);
            }
        }
    }

    /**
     * Receives a person from CareDialog; ability and illness_type default to 0 when absent. A
     * position of -1 appends a new person, and any other position replaces that entry and must be
     * a valid index. The list and add button are then shown, the placeholder hidden, and the count
     * label updated.
     */
    @Override
    public void getCallBack(Intent intent) {
        //接受信息，添加到listview列表中，并且隐藏添加按钮，显示添加组件
        String sex = intent.getStringExtra("sex");
        String age = intent.getStringExtra("age");
        String high = intent.getStringExtra("high");
        int ability = intent.getIntExtra("ability", 0);
        String weight = intent.getStringExtra("weight");
        int illness_type = intent.getIntExtra("illness_type", 0);
        ServePeople servePeople = new ServePeople(sex, age, high, weight, ability, illness_type);
        int position = intent.getIntExtra("position", -1);
        if (position == -1) {
            servePeopleList.add(servePeople);
        } else {
            servePeopleList.set(position, servePeople);
        }
        choosePeople.setVisibility(View.GONE);
        servepeople.setVisibility(View.VISIBLE);
        addpeople_ll.setVisibility(View.VISIBLE);
        old_numcontent.setText(servePeopleList.size() + "人");
        servePeopleAdapter.notifyDataSetChanged();
    }

    /**
     * Adapter over servePeopleList. Each row shows one person's sex, age, height, weight,
     * self-care level and infection flag, plus a delete button.
     */
    private class ServePeopleAdapter extends BaseAdapter {
        private String type = "";

        public void setType(String type) {
            this.type = type;
        }

        @Override
        public int getCount() {
            return servePeopleList.size();
        }

        @Override
        public ServePeople getItem(final int position) {
            return servePeopleList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Rows are recycled: a new view stores a ServePeopleVH holder in its tag, and a reused
            // view takes its holder back from the tag.
            ServePeopleVH vh = null;
            if (convertView == null) {
                convertView = mBaseActivity.getLayoutInflater().inflate(R.layout.servepeople_item, parent, false);
                vh = new ServePeopleVH(convertView);
                convertView.setTag(vh);
            } else {
                vh = (ServePeopleVH) convertView.getTag();
            }
            final ServePeople servePeople = getItem(position);
            vh.sex.setText(servePeople.getSex());
            vh.age.setText(servePeople.getAge() + "岁");
            vh.height.setText(servePeople.getHeight() + "cm");
            vh.weight.setText(servePeople.getWeight() + "kg");
            // behavior_type 2, 1 and 0 map to three self-care labels. Any other value leaves the
            // label text from the recycled row in place.
            if (servePeople.getBehavior_type() == 2) {
                vh.ability.setText("不能自理");
            } else if (servePeople.getBehavior_type() == 1) {
                vh.ability.setText("部分自理");
            } else if (servePeople.getBehavior_type() == 0) {
                vh.ability.setText("完全自理");
            }
            vh.illness_tv.setVisibility(View.VISIBLE);
            // illness_type 1 selects one label, and every other value selects the other.
            if (servePeople.getIllness_type() == 1) {
                vh.illness_tv.setText("有传染病");
            } else {
                vh.illness_tv.setText("无传染病");
            }
            vh.del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Deletes by object with List.remove(Object). When the list becomes empty, the
                    // placeholder comes back and the list and add button are hidden.
                    servePeopleList.remove(servePeople);
                    old_numcontent.setText(servePeopleList.size() + "人");
                    notifyDataSetChanged();
                    if (servePeopleList.size() == 0) {
                        servepeople.setVisibility(View.GONE);
                        choosePeople.setVisibility(View.VISIBLE);
                        addpeople_ll.setVisibility(View.GONE);
                    }
                }
            });
            return convertView;
        }

        /**
         * Holds a row's views so getView does not repeat the findViewById lookups for recycled
         * rows.
         */
        private class ServePeopleVH {
            public TextView sex;
            public TextView age;
            public TextView height;
            public TextView weight;
            public TextView ability;
            public FrameLayout del;
            public TextView illness_tv;

            public ServePeopleVH(View root) {
                sex = (TextView) root.findViewById(R.id.sex_tv);
                age = (TextView) root.findViewById(R.id.age_tv);
                height = (TextView) root.findViewById(R.id.high_tv);
                weight = (TextView) root.findViewById(R.id.weight_tv);
                ability = (TextView) root.findViewById(R.id.ability_tv);
                del = (FrameLayout) root.findViewById(R.id.del_fl);
                illness_tv = (TextView) root.findViewById(R.id.illness_tv);
            }
        }
    }

    /**
     * Retrofit interface for order/booking, posted as form fields against the base URL passed to
     * buildRetrofit in booking().
     */
    private interface Booking {
        @FormUrlEncoded
        @POST("order/booking")
        Call<BaseResult> booking(@FieldMap Map<String, Object> param);
    }

    /**
     * Gson fills fileid by field name from the registration result.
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

    private interface UploadFilePath {
        @FormUrlEncoded
        @POST("file/uploadFilePath")
        Call<BaseResult> uploadFilePath(@FieldMap Map<String, Object> params);
    }

    /**
     * 获取可以预约的护工列表
     */
    private interface CanBookAuntList {
        @FormUrlEncoded
        @POST("order/canBookListMap")
        Call<BaseResult> canBookAuntList(@FieldMap Map<String, Object> param);
    }

    /**
     * 获取护工列表结果集
     */
    private class AuntResult {
        /**
         * Gson fills both lists by field name; a list absent from the JSON stays null.
         */
        private List<Aunt> auntList;
        private List<Company> companyList;

        public List<Company> getCompanyList() {
            return companyList;
        }

        public void setCompanyList(List<Company> companyList) {
            this.companyList = companyList;
        }

        public List<Aunt> getAuntList() {
            return auntList;
        }

        public void setAuntList(List<Aunt> auntList) {
            this.auntList = auntList;
        }
    }

    /**
     * 请求附近的保姆列表
     */
    private void getAuntList() {
        // Posts the current coordinates as strings, together with serverid and thirdids, and draws
        // the returned companies as markers on success. Error responses and network failures reach
        // empty callbacks.
        CanBookAuntList canBookAuntList = CommonUtils.buildRetrofit("https://www.service.example/api/", mBaseActivity).create(CanBookAuntList.class);
        CanBookAuntListParam param = new CanBookAuntListParam();
        param.setLatitude(lats + "");
        param.setLongitude(lots + "");
        param.setServerid(serverid);
        param.setThirdids(thirdids);
        param.initAccesskey();
        canBookAuntList.canBookAuntList(CommonUtils.getPostMap(param)).enqueue(new Callback<BaseResult>() {
            @Override
            public void onResponse(Call<BaseResult> call, Response<BaseResult> response) {
                ResultHandler.Handle(ServeCareActivity.this, response.body(), new ResultHandler.OnHandleListener<BaseResult>() {
                    @Override
                    public void onSuccess(BaseResult result) {
                        //获得护工列表
                        AuntResult auntResult = new Gson().fromJson(result.getResult(), AuntResult.class);
                        auntResult.getAuntList();
                        List<Company> companyList = auntResult.getCompanyList();
                        setCompanyInMap(companyList);
                    }

                    @Override
                    public void onError(String errorCode, String msg) {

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
     * 在地图上画出公司位置
     *
     * @param companyList
     */
    private void setCompanyInMap(List<Company> companyList) {
        // For each company, inflates the marker layout, starts the logo load into it, renders the
        // layout into a bitmap and places it at the company's parsed coordinates with the Company
        // attached. Non-numeric coordinates throw NumberFormatException.
        for (int i = 0; i < companyList.size(); i++) {
            View root = View.inflate(this, R.layout.serve_companymarker, null);
            ImageViewPlus company_cv = (ImageViewPlus) root.findViewById(R.id.company_cv);
            Company company = companyList.get(i);
            Glide.with(this).load(company.getLogourl()).transform(new GlideCircleTransform(this)).placeholder(R.mipmap.default_head_pic).error(R.mipmap.default_head_pic).into(company_cv);
            Bitmap bitmap = CommonUtils.convertViewToBitmap(root);
            drawMarkerOnMap(new LatLng(Double.parseDouble(company.getLatitude()), Double.parseDouble(company.getLongitude())), bitmap, company);
        }
    }

    private void setAuntInMap(List<Aunt> aunts) {
        // Same as setCompanyInMap for aunts, using the aunt marker layout and attaching the Aunt.
        for (int i = 0; i < aunts.size(); i++) {
            View root = View.inflate(this, R.layout.serve_auntmarker, null);
            ImageViewPlus aunt_headurl = (ImageViewPlus) root.findViewById(R.id.aunt_cv);
            Aunt aunt = aunts.get(i);
            Glide.with(this).load(aunt.getAvatarurl()).transform(new GlideCircleTransform(this)).placeholder(R.mipmap.default_head_pic).error(R.mipmap.default_head_pic).into(aunt_headurl);
            Bitmap bitmap = CommonUtils.convertViewToBitmap(root);
            drawMarkerOnMap(new LatLng(Double.parseDouble(aunt.getLatitude()), Double.parseDouble(aunt.getLongitude())), bitmap, aunt);
        }
    }

    private Marker drawMarkerOnMap(LatLng latlng, Bitmap bitmap, Aunt aunt) {
        // Anchor (0.5, 1) puts the bottom centre of the bitmap on the coordinate. The attached
        // object is what the marker click listener tests with instanceof. With no map or no
        // position, nothing is drawn and null is returned.
        if (aMap != null && latlng != null) {
            Marker marker = aMap.addMarker(new MarkerOptions().anchor(0.5f, 1f).position(latlng).icon(BitmapDescriptorFactory.fromBitmap(bitmap)));
            marker.setObject(aunt);
            return marker;
        } else {
            return null;
        }
    }

    private Marker drawMarkerOnMap(LatLng latlng, Bitmap bitmap, Company company) {
        if (aMap != null && latlng != null) {
            Marker marker = aMap.addMarker(new MarkerOptions().anchor(0.5f, 1f).position(latlng).icon(BitmapDescriptorFactory.fromBitmap(bitmap)));
            marker.setObject(company);
            return marker;
        } else {
            return null;
        }
    }

    /**
     * Applies results by request code: 100 for an address, 200 for an aunt, 300 for a company and
     * 500 for photo removal.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // An address result drops the chosen company when choice is allowed and keeps any chosen
        // aunt. It then shows the address, parses the coordinates, clears and recentres the map,
        // redraws the address marker, refetches providers and enables paying.
        if (requestCode == 100 && resultCode == RESULT_OK && data != null) {
            if (canChoose) {
                chooseCompany = null;
                multiple_tv.setVisibility(View.VISIBLE);
                chooseaunt.setVisibility(View.GONE);
            }
            address = (Address) data.getSerializableExtra("place");
            realplace.setVisibility(View.VISIBLE);
            placetitle.setVisibility(View.VISIBLE);
            setaddress.setVisibility(View.GONE);
            addressid = address.getAddressid();
            realplace.setText(address.getAddressdetail());
            placetitle.setText(address.getAddressname());
            lats = Double.parseDouble(address.getLatitude());
            lots = Double.parseDouble(address.getLongitude());
            fast_state = address.getFast_state();
            aMap.clear();
            aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(lats, lots), 16));
            LatLng address_location = new LatLng(lats, lots);
            aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(address_location, 16));
            if (mLocationMarker != null) {
                mLocationMarker.remove();
            }
            mLocationMarker = aMap.addMarker(new MarkerOptions().position(address_location).icon(BitmapDescriptorFactory.fromResource(R.mipmap.location_point_icon)));
            getAuntList();
            setPayEnable();
        }
        // An aunt result replaces any company and rebuilds the avatar row; the pay state is
        // refreshed even when no data came back.
        if (requestCode == 200 && resultCode == RESULT_OK) {
            if (data != null) {
                chooseCompany = null;
                chooseAunt = (Aunt) data.getSerializableExtra("aunt");
                multiple_tv.setVisibility(View.GONE);
                chooseaunt.setVisibility(View.VISIBLE);
                chooseaunt.removeAllViews();
                ImageViewPlus iv = new ImageViewPlus(this);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(75, 75);
                params.setMargins(7, 0, 0, 0);
                iv.setLayoutParams(params);
                Glide.with(this).load(chooseAunt.getAvatarurl()).transform(new GlideCircleTransform(mBaseActivity)).error(R.mipmap.avataurl_default).placeholder(R.mipmap.avataurl_default).into(iv);
                chooseaunt.addView(iv);
            }
            setPayEnable();
        }
        if (requestCode == 300 && resultCode == RESULT_OK) {
            // A company result replaces any aunt and rebuilds the avatar row with the company
            // logo.
            chooseAunt = null;
            chooseCompany = ((Company) data.getSerializableExtra("company"));
            chooseaunt.removeAllViews();
            multiple_tv.setVisibility(View.GONE);
            chooseaunt.setVisibility(View.VISIBLE);
            ImageViewPlus iv = new ImageViewPlus(this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(75, 75);
            params.setMargins(7, 0, 0, 0);
            iv.setLayoutParams(params);
            Glide.with(this).load(chooseCompany.getLogourl()).transform(new GlideCircleTransform(mBaseActivity)).error(R.mipmap.avataurl_default).placeholder(R.mipmap.avataurl_default).into(iv);
            chooseaunt.addView(iv);
            setPayEnable();
        }
        if (requestCode == 500 && resultCode == RESULT_OK) {
            int id = data.getIntExtra("id", -1);
            if (id != -1) {
                // id is 1-based. photoList is indexed with id - 1, but photo_ll with id itself,
                // so child 0 of photo_ll is assumed not to be a thumbnail. The picture id is
                // found through the photo's file kept in the thumbnail's tag.
                File file = (File) photoList.remove(id - 1).getTag();
                photo_ll.removeViewAt(id);
                photoFileList.remove(file);
                // If the upload had not finished, filePicids has no entry, so the lookup gives
                // null and picidList is left unchanged.
                picidList.remove(filePicids.remove(file));
                // When the last thumbnail is gone, the upload hint shows again.
                if (photoList.size() == 0) {
                    photo_ll.setVisibility(View.GONE);
                    upload.setVisibility(View.VISIBLE);
                }
            }
        }
        // Every result, whatever its code, is also handed to the photo picker once it exists, so
        // it can handle its own request codes.
        if (mPhotoPicker != null) {
            mPhotoPicker.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Enables paying exactly when an address id is known; it runs after each address change and
     * after each provider change except those from a preselection.
     */
    private void setPayEnable() {
        if (addressid != null) {
            pay.setEnabled(true);
        } else {
            pay.setEnabled(false);
        }
    }
}
