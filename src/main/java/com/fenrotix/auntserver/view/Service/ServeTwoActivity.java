/*
 * Drives a service-booking screen: the user picks a visit month, day and time, an address, either
 * aunts or one company shown as map markers, head counts and photos, and booking() posts the order
 * and opens PayActivity with the returned order info. getIntentData has to run before findViews,
 * because init() reads book_type to decide whether marker taps can select anyone, and canChoose,
 * noChangeAunt and chooseCompany from the intent decide which selection paths stay open. The
 * address or device location fills lats and lots, which getAuntList sends to fetch nearby aunts
 * and companies; these become markers that carry their model objects for the tap handler. Each
 * picked photo goes through a token request, a storage upload and a path registration, ending as a
 * file id in picidList that booking() joins. setPayEnable works out the pay button state again
 * from book_type, addressid and the current selection after each change to them.
 */
package com.fenrotix.auntserver.view.Service;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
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
import com.fenrotix.auntserver.Common.Settings;
import com.fenrotix.auntserver.Data.Model.Address;
import com.fenrotix.auntserver.Data.Model.Aunt;
import com.fenrotix.auntserver.Data.Model.AuntDetail;
import com.fenrotix.auntserver.Data.Model.BookOrderInfo;
import com.fenrotix.auntserver.Data.Model.Company;
import com.fenrotix.auntserver.Data.Model.CompanyDetail;
import com.fenrotix.auntserver.Data.Model.ListAunt;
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
import com.fenrotix.auntserver.Utils.MyToast;
import com.fenrotix.auntserver.Utils.PhotoPicker;
import com.fenrotix.auntserver.Utils.ToastUtil;
import com.fenrotix.auntserver.Utils.pickerview.TimePickerView;
import com.fenrotix.auntserver.params.BaseParam;
import com.fenrotix.auntserver.params.BookingParams;
import com.fenrotix.auntserver.params.CanBookAuntListParam;
import com.fenrotix.auntserver.params.UploadFilePathParams;
import com.fenrotix.auntserver.view.base.BaseActivity;
import com.fenrotix.auntserver.view.company.PlaceActivity;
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
import java.util.HashMap;
import java.util.Calendar;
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
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 预约服务二级页面
 */
public class ServeTwoActivity extends BaseActivity implements LocationSource, AMapLocationListener, ServeChooseDialog.CallBackListener {
    /**
     * Map view whose lifecycle calls are forwarded from the activity callbacks below; aMap is
     * taken from it once, in init().
     */
    private MapView mapView;
    private AMap aMap;
    /**
     * Callback the map hands over through activate(); onLocationChanged passes fixes on only while
     * it is non-null, and deactivate() clears it.
     */
    private OnLocationChangedListener mListener;
    /**
     * Location client created lazily in activate() and destroyed and nulled in deactivate(), so
     * each activation after a pause builds a fresh one.
     */
    private AMapLocationClient mlocationClient;
    private AMapLocationClientOption mLocationOption;
    /**
     * Pin at the chosen address; initAddress and the address result remove the old pin before
     * adding a new one.
     */
    private Marker mLocationMarker;
    private Marker locationMarker;//选择的位置的标记
    public ImageView back;
    public TextView month, day, hour, min;
    public RelativeLayout place_rl;
    public TextView placetitle, realplace;
    public TextView setaddress;
    private RelativeLayout month_rl, day_rl, hour_rl, min_rl, type_rl, time_rl;
    public ImageView upmonth, monthdown, upday, daydown, uphour, hourdown, upmin, mindown;
    private ImageView wk_up, wk_down, wkhour_up, wkhour_down, man_up_iv, man_down_iv, woman_up_iv, womandown_iv;
    private ImageView normal_iv, fastbook_iv;
    private TextView explain_tv, pay_tv, chooseaunt_tv, price_tv;
    private LinearLayout chooseaunt_ll, photo_ll;
    private TextView wkday, wkhour, mancount_tv, womancount_tv, hour_type_tv;
    private TextView title_tv, wkhour_tv, upload, multiple_tv;
    private RelativeLayout wkhour_rl, chooseaunt_rl, helpcount_rl, feast_table_rl, upload_rl, tip_price_rl;
    private View help_shu_v;
    private EditText remark_et, price_et, feast_tablenum_et, tip_price_et;
    /**
     * Service category id from the intent; "5" and "6" switch rows, price labels and extra booking
     * fields, and it is sent with every booking and aunt-list request.
     */
    public String serverid;
    private ServeChooseDialog serveChooseDialog;
    private WebDialog webDialog;
    private GeocodeSearch geocoderSearch;
    /**
     * Created in initViews; showDialog and dismissDialog reuse this one instance.
     */
    private ProgressDialog progDialog = null;// 进度条
    /**
     * While either flag is set, the next finished camera move skips the reverse-geocode lookup;
     * onCameraChangeFinish clears both afterwards, so a set flag suppresses only one lookup.
     */
    private boolean isItemClickAction;
    private boolean isInputKeySearch;
    /**
     * Point stored by the last location fix or finished camera move; geoAddress builds its query
     * from it.
     */
    private LatLonPoint searchLatlonPoint;
    /**
     * addressid stays null until a default or picked address arrives, and setPayEnable reads null
     * as having no address.
     */
    private String title, addressid;//详细地址id,标题
    /**
     * Intent flag with default 1; only the value 0 shows the photo upload row.
     */
    private int needpic;
    /**
     * Only "2" selects fast booking in initViews, and a null extra becomes "1"; the value is sent
     * unchanged as the booking's book_type.
     */
    private String book_type = "1";//判断是快速预订还是普通预订
    /**
     * Null until a default or picked address arrives; marker taps and both aunt choosers refuse to
     * proceed while it is null, and device fixes move the search centre only while it is null.
     */
    private Address address;
    /**
     * Original picked files; booking() attaches picture ids only when this list is non-empty.
     */
    private List<File> photoFileList;
    /**
     * Thumbnail views in the order they were added; the preview activity reports a 1-based index
     * into this list.
     */
    private List<ImageView> photoList;
    /**
     * Running comma-separated id string built as uploads register; booking() rebuilds it from
     * picidList before sending.
     */
    private StringBuilder picids = new StringBuilder();
    /**
     * Server file ids of registered uploads, the source booking() joins with commas.
     */
    private List<String> picidList = new ArrayList<>();
    /**
     * Maps each original picked file to its server id, so deleting a thumbnail, whose tag is that
     * file, can drop the matching id.
     */
    private Map<File, String> picidMap = new HashMap<>();
    /**
     * Maps each storage key to the file uploaded under it, letting doUploadFilePath find the file
     * again from the key it gets back.
     */
    private Map<String, File> uploadFileMap = new HashMap<>();
    /**
     * Copied from the address; the value 1 makes the pay button refuse a booking that has no aunt
     * and no company.
     */
    private int fast_state;
    /**
     * Keeps the comma away from the first id appended to picids.
     */
    private boolean isFirstAdd = true;
    /**
     * When set, she is put in chooseAuntList at start and restored as its only entry after an
     * address change.
     */
    private Aunt noChangeAunt; //不可更改阿姨属性
    /**
     * The company check runs after the aunt check in getIntentData, so a company in the intent
     * sets 2 even when an aunt came too.
     */
    private int canChoose = 0;//0都可改，1可更改阿姨不可更改企业，2可更改企业不可更改阿姨
    /**
     * Created on the first tap on the upload row and reused afterwards; onActivityResult forwards
     * every result to it.
     */
    private PhotoPicker mPhotoPicker;
    private PhotoPickerDialog mDialog;
    /**
     * Latest lists from getAuntList, replaced as a whole on each successful response.
     */
    private List<Aunt> auntList;//阿姨列表
    private List<Company> companyList;//企业列表
    /**
     * At most one company; choosing it clears the aunt list, and choosing an aunt from the map
     * clears it.
     */
    private Company chooseCompany;//选择的企业
    private Aunt chooseAunt;//选择的阿姨
    /**
     * Aunts chosen for the booking, joined into auntids; the 200 result may swap in a different
     * list instance.
     */
    private List<Aunt> chooseAuntList;//选择阿姨集合
    /**
     * months, days, hours and mins hold the time CommonUtils.getTime gave when the views were set
     * up; the pickers treat it as the present moment and never refresh it.
     */
    private int months;
    private int days;
    private int hours;
    private int mins;
    /**
     * Year written into server_time; it starts from getTime and is recomputed from the displayed
     * month whenever a month is picked or stepped up.
     */
    private int curYear;
    /**
     * Reads serverid, title, book_type and needpic, defaulting needpic to 1 and book_type to "1",
     * then turns an optional aunt extra and an optional company extra into the fixed selection.
     * Either aunt shape ends up as an Aunt in chooseAuntList with canChoose 1; a company sets
     * chooseCompany and canChoose 2.
     */
    @Override
    protected void getIntentData() {
        super.getIntentData();
        serverid = getIntent().getStringExtra("serverid");
        title = getIntent().getStringExtra("title");
        book_type = getIntent().getStringExtra("book_type");
        needpic = getIntent().getIntExtra("needpic", 1);
        if (book_type == null) {
            book_type = "1";
        }
        // The list is created here, before any aunt is added, so every later reader can rely on it
        // being non-null.
        chooseAuntList = new ArrayList<>();
        //获取阿姨数据
        Serializable aunt = getIntent().getSerializableExtra("aunt");
        // ListAunt already carries an int id and a text age, so its values go straight into the
        // Aunt constructor.
        if (aunt != null && aunt instanceof ListAunt) {
            ListAunt listAunt = (ListAunt) aunt;
            noChangeAunt = new Aunt(
                    listAunt.getAuntid(),
                    listAunt.getAvatarurl(),
                    listAunt.getName(),
                    listAunt.getOrigin_place(),
                    listAunt.getScore(),
                    listAunt.getAge());
            chooseAuntList.add(noChangeAunt);
            canChoose = 1;
        }
        // AuntDetail holds the id as text and the age as a number, so the id is parsed and the age
        // turned into text; an id that is not numeric throws NumberFormatException.
        if (aunt != null && aunt instanceof AuntDetail) {
            AuntDetail auntDetail = (AuntDetail) aunt;
            noChangeAunt = new Aunt(
                    Integer.parseInt(auntDetail.getAuntid()),
                    auntDetail.getAvatarurl(),
                    auntDetail.getName(),
                    auntDetail.getOrigin_place(),
                    auntDetail.getScore(),
                    auntDetail.getAge() + "");
            chooseAuntList.add(noChangeAunt);
            canChoose = 1;
        }
        //获取企业
        CompanyDetail company = (CompanyDetail) getIntent().getSerializableExtra("company");
        if (company != null) {
            chooseCompany = new Company(
                    company.getCompanyid(),
                    company.getLogo_url(),
                    company.getName());
            canChoose = 2;
        }
    }

    /**
     * Sets up the window and map before any view lookup: the title feature is requested before
     * setContentView because the framework rejects it once content is set, the map view receives
     * the saved state, and init() has to run before the location style is applied since aMap is
     * obtained there. Permission prompts and the view lookups follow.
     */
    @Override
    protected void findViews(Bundle savedInstanceState) {
        super.findViews(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_serve_two);
        mapView = (MapView) findViewById(R.id.map);
        mapView.onCreate(savedInstanceState);// 此方法必须调用
        init();
        // The custom icon replaces the default position dot, and a transparent stroke, zero stroke
        // width and zero fill hide the accuracy circle around it.
        MyLocationStyle myLocationStyle = new MyLocationStyle();//初始化定位蓝点样式类
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.mipmap.serve_map));//设置定位标志
        // 自定义精度范围的圆形边框颜色
        myLocationStyle.strokeColor(android.R.color.transparent);
        myLocationStyle.strokeWidth(0);// 自定义精度范围的圆形边框宽度
        // 设置圆形的填充颜色
        myLocationStyle.radiusFillColor(0);

        aMap.setMyLocationStyle(myLocationStyle);//设置定位蓝点的Style
        // Keeps the soft keyboard hidden when the screen opens even though the layout has text
        // fields.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // Camera and storage are requested separately, both under request code 2 and only when not
        // yet granted; the storage request is limited to API 16 and up, where that permission
        // exists.
        if (ContextCompat.
                checkSelfPermission(mBaseActivity,
                        Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(mBaseActivity, new String[]{Manifest.permission.CAMERA}, 2);
        }
        if (ContextCompat.
                checkSelfPermission(mBaseActivity,
                        Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                ActivityCompat.requestPermissions(mBaseActivity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 2);
            }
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
        wk_up = (ImageView) findViewById(R.id.help_up_iv);
        wk_down = (ImageView) findViewById(R.id.help_down_iv);
        wkhour_up = (ImageView) findViewById(R.id.help_hourup_iv);
        wkhour_down = (ImageView) findViewById(R.id.help_hourdown_iv);
        explain_tv = (TextView) findViewById(R.id.explain_tv);
        price_et = (EditText) findViewById(R.id.price_et);
        month = (TextView) findViewById(R.id.month_tv);
        day = (TextView) findViewById(R.id.day_tv);
        hour = (TextView) findViewById(R.id.hour_tv);
        min = (TextView) findViewById(R.id.min_tv);
        placetitle = (TextView) findViewById(R.id.placetitle_tv);
        realplace = (TextView) findViewById(R.id.realplace_tv);
        setaddress = (TextView) findViewById(R.id.setaddress_tv);
        wkday = (TextView) findViewById(R.id.help_timecontent_tv);
        wkhour = (TextView) findViewById(R.id.help_hourcontent_tv);
        pay_tv = (TextView) findViewById(R.id.pay_tv);
        chooseaunt_ll = (LinearLayout) findViewById(R.id.chooseaunt_ll);
        title_tv = (TextView) findViewById(R.id.title_tv);
        wkhour_rl = (RelativeLayout) findViewById(R.id.wkhour_rl);
        wkhour_tv = (TextView) findViewById(R.id.help_timehour_tv);
        feast_table_rl = (RelativeLayout) findViewById(R.id.feast_table_rl);
        feast_tablenum_et = (EditText) findViewById(R.id.feast_tablenum_et);
        remark_et = (EditText) findViewById(R.id.remark_et);
        chooseaunt_tv = (TextView) findViewById(R.id.chooseaunt_tv);
        multiple_tv = (TextView) findViewById(R.id.multiple_tv);
        help_shu_v = findViewById(R.id.help_shu_v);
        place_rl = (RelativeLayout) findViewById(R.id.place_rl);
        helpcount_rl = (RelativeLayout) findViewById(R.id.helpcount_rl);
        chooseaunt_rl = (RelativeLayout) findViewById(R.id.chooseaunt_rl);
        man_up_iv = (ImageView) findViewById(R.id.man_up_iv);
        mancount_tv = (TextView) findViewById(R.id.mancount_tv);
        man_down_iv = (ImageView) findViewById(R.id.man_down_iv);
        woman_up_iv = (ImageView) findViewById(R.id.woman_up_iv);
        womancount_tv = (TextView) findViewById(R.id.womancount_tv);
        womandown_iv = (ImageView) findViewById(R.id.womandown_iv);

        normal_iv = (ImageView) findViewById(R.id.normal_iv);
        fastbook_iv = (ImageView) findViewById(R.id.fastbook_iv);

        upload_rl = (RelativeLayout) findViewById(R.id.upload_rl);
        upload = (TextView) findViewById(R.id.upload_tv);
        photo_ll = (LinearLayout) findViewById(R.id.photo_ll);

        time_rl = (RelativeLayout) findViewById(R.id.time_rl);
        day_rl = (RelativeLayout) findViewById(R.id.day_rl);
        min_rl = (RelativeLayout) findViewById(R.id.min_rl);
        hour_rl = (RelativeLayout) findViewById(R.id.hour_rl);
        month_rl = (RelativeLayout) findViewById(R.id.month_rl);
        type_rl = (RelativeLayout) findViewById(R.id.type_rl);

        tip_price_rl = (RelativeLayout) findViewById(R.id.tip_price_rl);
        tip_price_et = (EditText) findViewById(R.id.tip_price_et);
        hour_type_tv = (TextView) findViewById(R.id.hour_type_tv);

        CommonUtils.setPricePoint(tip_price_et);

        price_tv = (TextView) findViewById(R.id.price_tv);
    }

    /**
     * Builds the parts of the screen that depend on intent data and the present time: the photo
     * row, the fixed aunt or company avatar, which rows show for the service and booking mode, and
     * the initial month, day, hour and minute. It ends by asking CommonUtils for a default
     * address, which on arrival gets the same setup a picked address gets.
     */
    @Override
    protected void initViews() {
        super.initViews();
        photoList = new ArrayList<>();
        photoFileList = new ArrayList<>();
        // needpic 0 means photos are wanted; any other value, including the default 1, hides the
        // upload row.
        if (needpic == 0) {
            upload_rl.setVisibility(View.VISIBLE);
        } else {
            upload_rl.setVisibility(View.GONE);

        }
        /*不可更改阿姨*/
        if (noChangeAunt != null) {
            // With a fixed aunt the mode switch and the multi-select hint are hidden and her
            // avatar is the row's first child, which the 100 result later keeps by taking child 0.
            type_rl.setVisibility(View.GONE);
            multiple_tv.setVisibility(View.GONE);
            chooseaunt_ll.setVisibility(View.VISIBLE);
            chooseaunt_ll.removeAllViews();
            ImageViewPlus imageViewPlus = new ImageViewPlus(this);
            // Sizes are raw pixels: a 75 by 75 avatar with a 7 pixel left margin, the same layout
            // every avatar in chooseaunt_ll gets.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(75, 75);
            lp.setMargins(7, 0, 0, 0);
            imageViewPlus.setLayoutParams(lp);
            if (imageViewPlus != null) {
                Glide.with(this).load(noChangeAunt.getAvatarurl())
                        .transform(new GlideCircleTransform(mBaseActivity))
                        .error(R.mipmap.avataurl_default)
                        .placeholder(R.mipmap.avataurl_default)
                        .into(imageViewPlus);
            }
            chooseaunt_ll.addView(imageViewPlus);
        }

        /*不可更改企业*/
        if (chooseCompany != null) {
            // A fixed company gets the same treatment, but the row is not cleared first, so with
            // both extras the company avatar sits after the aunt's.
            type_rl.setVisibility(View.GONE);
            multiple_tv.setVisibility(View.GONE);
            chooseaunt_ll.setVisibility(View.VISIBLE);
            ImageViewPlus imageViewPlus = new ImageViewPlus(this);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(75, 75);
            lp.setMargins(7, 0, 0, 0);
            imageViewPlus.setLayoutParams(lp);
            if (imageViewPlus != null) {
                Glide.with(this).load(chooseCompany.getLogourl())
                        .transform(new GlideCircleTransform(mBaseActivity))
                        .error(R.mipmap.avataurl_default)
                        .placeholder(R.mipmap.avataurl_default)
                        .into(imageViewPlus);
            }
            chooseaunt_ll.addView(imageViewPlus);
        }
        serveChooseDialog = new ServeChooseDialog(this, this);
        progDialog = new ProgressDialog(this);
        webDialog = new WebDialog(this, serverid);
        // getTime returns month, day, hour, minute and year in that order; the first four also
        // become the baseline the pickers compare against.
        int times[] = CommonUtils.getTime();
        months = times[0];
        days = times[1];
        hours = times[2];
        mins = times[3];
        curYear = times[4];
        month.setText(months + "");
        day.setText(days + "");
        hour.setText(hours + "");
        min.setText(mins + "");
        if (title != null)

        {
            title_tv.setText(title);
        }
        // Service "6" hides the hours-per-day row and its divider and service "5" hides the
        // table-count row, matching the extra fields booking() sends for each.
        if (serverid.equals("6"))

        {
            wkhour_rl.setVisibility(View.GONE);
            wkhour_tv.setVisibility(View.GONE);
            help_shu_v.setVisibility(View.GONE);
        }
        if (serverid.equals("5"))

        {
            feast_table_rl.setVisibility(View.GONE);
        }
        // Mode "2" shows the tip row and hides the aunt chooser; any other mode hides the
        // head-count and tip rows and marks normal booking as selected.
        if (book_type.equals("2"))

        {
            fastbook_iv.setSelected(true);
            normal_iv.setSelected(false);
            chooseaunt_rl.setVisibility(View.GONE);
            tip_price_rl.setVisibility(View.VISIBLE);
        } else

        {
            fastbook_iv.setSelected(false);
            normal_iv.setSelected(true);
            helpcount_rl.setVisibility(View.GONE);
            tip_price_rl.setVisibility(View.GONE);
        }
        // The default address arrives through a callback; when it is null only the set-address
        // prompt shows and addressid stays null, which keeps a normal booking's pay button
        // disabled.
        CommonUtils.getAddress(this, serverid, new CommonUtils.SetDefaultAddressInterface() {
            @Override
            public void setDefaultAddress(Address addressResult) {
                if (addressResult != null) {
                    initAddress(addressResult);
                } else {
                    setaddress.setVisibility(View.VISIBLE);
                }
            }
        });

    }

    /**
     * Applies an address the same way the place result in onActivityResult does: shows its name
     * and detail, stores its id, coordinates and fast_state, clears all markers, recentres at zoom
     * 16 with a new pin, refetches nearby aunts and companies and re-evaluates the pay button.
     * Latitude and longitude arrive as text and must parse as doubles.
     */
    private void initAddress(Address addressResult) {
        address = addressResult;
        realplace.setVisibility(View.VISIBLE);
        placetitle.setVisibility(View.VISIBLE);
        setaddress.setVisibility(View.GONE);
        addressid = address.getAddressid();
        realplace.setText(address.getAddressdetail());
        placetitle.setText(address.getAddressname());
        lats = Double.parseDouble(address.getLatitude());
        lots = Double.parseDouble(address.getLongitude());
        fast_state = address.getFast_state();
        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(lats, lots), 16));
        LatLng latLng = new LatLng(lats, lots);
        // Clearing the map drops the old aunt and company markers so getAuntList can redraw them
        // around the new centre.
        aMap.clear();
        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 16));

        if (mLocationMarker != null) {
            mLocationMarker.remove();
        }

        mLocationMarker = aMap.addMarker(new MarkerOptions().position(latLng).icon(BitmapDescriptorFactory.fromResource(R.mipmap.location_point_icon)));
        getAuntList();
        setPayEnable();
    }


    /**
     * 向下设置预约月
     */
    private void downMonthNum() {
        // Steps the displayed month back by one but only while it is above the current calendar
        // month: with the current month 5, a displayed 7 becomes 6 and a displayed 5 stays. A
        // displayed month below the current one, such as 1 while it is December, is left as it is.
        int nowMonth = Integer.parseInt(month.getText().toString());
        int currentMonth = Calendar.getInstance().get(Calendar.MONTH) + 1;
        if (nowMonth > currentMonth) {
            nowMonth--;
            if (nowMonth < 1) {
                nowMonth = 1;
            }
            month.setText(nowMonth + "");
        }
    }

    /**
     * 向下设置预约日
     */
    private void downDayNum() {
        // A day before today in the current month is first raised to today. The day then moves
        // back only when it is after today or in a later month: with today the 15th, in the
        // current month 20 becomes 19 and 15 stays, while in the next month 3 becomes 2 and 1
        // stays 1 through the floor.
        int nowDay = Integer.parseInt(day.getText().toString());
        int nowMonth = Integer.parseInt(month.getText().toString());
        int currentDay = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        int currentMonth = Calendar.getInstance().get(Calendar.MONTH) + 1;
        if (nowDay < currentDay && nowMonth == currentMonth) {
            nowDay = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        }
        if (nowDay <= currentDay && nowMonth <= currentMonth) {

        } else {
            nowDay--;
            if (nowDay < 1) {
                nowDay = 1;
            }
        }
        day.setText(nowDay + "");

    }

    /**
     * 向上设置预约日
     */
    private void upDay() {
        // Steps the day forward and wraps by month number alone: to 1 after 31 in long months,
        // after 28 in February and after 30 in the rest. A wrapped day that lands before today in
        // the current month is lifted to today, so with today the 20th of a 31-day current month,
        // 31 steps to 1 and then to 20. It also sets the price labels to per hour for service "5"
        // and per day otherwise.
        int nowDay = Integer.parseInt(day.getText().toString());
        int nowMonth = Integer.parseInt(month.getText().toString());
        nowDay++;

        switch (nowMonth) {
            //大月三十一天
            case 1:
            case 3:
            case 5:
            case 7:
            case 8:
            case 10:
            case 12:
                if (nowDay == 32) {
                    nowDay = 1;
                }
                break;
            //2月
            case 2:
                if (nowDay == 29) {
                    nowDay = 1;
                }
                break;
            //小月三十天
            default:
                if (nowDay == 31) {
                    nowDay = 1;
                }
                break;
        }
        int currentDay = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        int currentMonth = Calendar.getInstance().get(Calendar.MONTH) + 1;

        if (nowDay < currentDay && nowMonth == currentMonth) {
            nowDay = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        }
        day.setText(nowDay + "");
        if (serverid.equals("5")) {
            price_tv.setText("单价(小时)");
            hour_type_tv.setText("元/小时");
        } else {
            price_tv.setText("单价(天)");
            hour_type_tv.setText("元/天");
        }
    }


    /**
     * Wires every control: pickers and arrow buttons for the visit time, steppers for counts, the
     * mode switches, the photo picker, the explanation dialog, the aunt or company chooser, the
     * address picker and the pay button. Pickers and arrows only write the text views; booking()
     * later reads those texts and applies its own time checks.
     */
    @Override
    protected void addListeners() {
        super.addListeners();
        wkhour_rl.setOnClickListener(new View.OnClickListener()

        {
            @Override
            public void onClick(View v) {
                // Opens the shared day dialog to write into wkhour, passing the arguments 1 and
                // 12.
                CommonUtils.showDayDialog(ServeTwoActivity.this, wkhour, 1, 12);
            }
        });
        //点击弹出月份选择框
        month_rl.setOnClickListener(new View.OnClickListener()

        {
            @Override
            public void onClick(View view) {
                // The picker opens on the displayed month, day, hour and minute placed in the
                // current year.
                Calendar selectedDate = Calendar.getInstance();
                selectedDate.set(selectedDate.get(Calendar.YEAR),
                        Integer.parseInt(month.getText().toString()) - 1,
                        Integer.parseInt(day.getText().toString()),
                        Integer.parseInt(hour.getText().toString()),
                        Integer.parseInt(min.getText().toString()));
                //起始时间
                Calendar startDate = Calendar.getInstance();
                //结束时间
                Calendar endDate = Calendar.getInstance();
                // Builds an end date one month ahead: MONTH is zero-based, so adding 1 gives next
                // month's index, and for December (index 11) the resulting 12 is turned into
                // January (0) of the next year.
                int endMonth = endDate.get(Calendar.MONTH) + 1;
                int endYear = endDate.get(Calendar.YEAR);
                if (endMonth == 12) {
                    endYear += 1;
                    endMonth = 0;
                }
                endDate.set(endYear, endMonth, endDate.get(Calendar.DAY_OF_MONTH));
                //时间选择器
                TimePickerView pvTime = new TimePickerView.Builder(ServeTwoActivity.this, new TimePickerView.OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {
                        // The formatted text is taken apart by position: the part before the first
                        // space, split on dashes, gives the month at index 1 and the day at index
                        // 2.
                        String sumTime = CommonUtils.getTimeFormat(date, "");
                        String time = sumTime.split(" ")[0];
                        String newM = time.split("-")[1];
                        String newD = time.split("-")[2];
                        int iMonth = Integer.parseInt(newM);
                        int iDay = Integer.parseInt(newD);
                        int iHour = Integer.parseInt(hour.getText().toString());
                        int iMin = Integer.parseInt(min.getText().toString());
                        // Picking the baseline date is allowed only when the displayed hour and
                        // minute lie after the baseline time: with a baseline of 14:30, a
                        // displayed 14:45 passes, while 14:20 or 13:50 shows the toast and keeps
                        // the old date.
                        if (iMonth == months && iDay == days) {
                            if (iHour > hours) {
                                month.setText(Integer.parseInt(newM) + "");
                                day.setText(Integer.parseInt(newD) + "");
                            } else if (iHour == hours) {
                                if (iMin > mins) {
                                    month.setText(Integer.parseInt(newM) + "");
                                    day.setText(Integer.parseInt(newD) + "");
                                } else {
                                    MyToast.makeText(ServeTwoActivity.this, "当前时间无法选择", Toast.LENGTH_SHORT).show();
                                }

                            } else {
                                MyToast.makeText(ServeTwoActivity.this, "当前时间无法选择", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            month.setText(Integer.parseInt(newM) + "");
                            day.setText(Integer.parseInt(newD) + "");
                        }
                        // A month before the current one (January picked in December) lies in the
                        // next year; curYear is what booking() puts in server_time.
                        curYear = CommonUtils.yearOfComingMonth(Integer.parseInt(month.getText().toString()));
                    }
                })
                        .setType(TimePickerView.Type.MONTH_DAY)//只显示月日
                        .setContentSize(22)//设置滚轮文字大小
                        .setDate(selectedDate).setRangDate(startDate, endDate)//起始终止年月日设定
                        .isCyclic(false)//循环与否
                        .build();
                pvTime.show();
            }
        });
        //点击弹出日期选择框
        day_rl.setOnClickListener(new View.OnClickListener()

        {
            @Override
            public void onClick(View view) {
                Calendar selectedDate = Calendar.getInstance();
                selectedDate.set(selectedDate.get(Calendar.YEAR),
                        Integer.parseInt(month.getText().toString()) - 1,
                        Integer.parseInt(day.getText().toString()),
                        Integer.parseInt(hour.getText().toString()),
                        Integer.parseInt(min.getText().toString()));
                //起始时间
                Calendar startDate = Calendar.getInstance();
                //结束时间

                Calendar endDate = Calendar.getInstance();
                // Unlike the month picker this sets MONTH plus 1 directly; Calendar is lenient by
                // default, so in December the index 12 rolls over to January of the next year and
                // the range still ends one month ahead.
                endDate.set(endDate.get(Calendar.YEAR), endDate.get(Calendar.MONTH) + 1, endDate.get(Calendar.DATE));
                //时间选择器
                TimePickerView pvTime = new TimePickerView.Builder(ServeTwoActivity.this, new TimePickerView.OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {
                        String sumTime = CommonUtils.getTimeFormat(date, "");
                        String time = sumTime.split(" ")[0];
                        String newM = time.split("-")[1];
                        String newD = time.split("-")[2];
                        int iMonth = Integer.parseInt(newM);
                        int iDay = Integer.parseInt(newD);
                        int iHour = Integer.parseInt(hour.getText().toString());
                        int iMin = Integer.parseInt(min.getText().toString());
                        // Same rule as the month picker: the baseline date needs a displayed time
                        // after the baseline time, and any other date is taken as picked.
                        if (iMonth == months && iDay == days) {
                            if (iHour > hours) {
                                month.setText(Integer.parseInt(newM) + "");
                                day.setText(Integer.parseInt(newD) + "");
                            } else if (iHour == hours) {
                                if (iMin > mins) {
                                    month.setText(Integer.parseInt(newM) + "");
                                    day.setText(Integer.parseInt(newD) + "");
                                } else {
                                    MyToast.makeText(ServeTwoActivity.this, "当前时间无法选择", Toast.LENGTH_SHORT).show();
                                }

                            } else {
                                MyToast.makeText(ServeTwoActivity.this, "当前时间无法选择", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            month.setText(Integer.parseInt(newM) + "");
                            day.setText(Integer.parseInt(newD) + "");
                        }
                        // A month before the current one (January picked in December) lies in the
                        // next year; curYear is what booking() puts in server_time.
                        curYear = CommonUtils.yearOfComingMonth(Integer.parseInt(month.getText().toString()));
                    }
                })
                        .setType(TimePickerView.Type.MONTH_DAY)//只显示月日
                        .setContentSize(22)//设置滚轮文字大小
                        .setDate(selectedDate).setRangDate(startDate, endDate)//起始终止年月日设定
                        .isCyclic(false)//循环与否
                        .build();
                pvTime.show();
            }
        });
        //点击弹出小时选择框
        hour_rl.setOnClickListener(new View.OnClickListener()

        {
            @Override
            public void onClick(View view) {
                Calendar selectedDate = Calendar.getInstance();
                selectedDate.set(selectedDate.get(Calendar.YEAR),
                        Integer.parseInt(month.getText().toString()) - 1,
                        Integer.parseInt(day.getText().toString()),
                        Integer.parseInt(hour.getText().toString()),
                        Integer.parseInt(min.getText().toString()));
                //起始时间
                Calendar startDate = Calendar.getInstance();
                //结束时间
                Calendar endDate = Calendar.getInstance();
                endDate.set(endDate.get(Calendar.YEAR), endDate.get(Calendar.MONTH) + 1, endDate.get(Calendar.DATE));
                //时间选择器
                TimePickerView pvTime = new TimePickerView.Builder(ServeTwoActivity.this, new TimePickerView.OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {
                        String sumTime = CommonUtils.getTimeFormat(date, "");
                        // The second space-separated part of the formatted time is split on colons
                        // into hour and minute.
                        String endTime = sumTime.split(" ")[1];
                        String newH = endTime.split("\\:")[0];
                        String newMi = endTime.split("\\:")[1];
                        int iHour = Integer.parseInt(newH);
                        int iMin = Integer.parseInt(newMi);

                        // On the baseline date the pick must not lie before the baseline time and
                        // its hour must be 8 to 17; on any other date the hour must be 7 to 17.
                        // With a baseline of 9:10, 9:05 is refused, 9:20 is accepted and 18:00 is
                        // refused; on another day 7:30 passes and 6:59 does not.
                        if (Integer.parseInt(month.getText().toString()) == months && Integer.parseInt(day.getText().toString()) == days) {
                            if (hours > iHour) {
                                MyToast.makeText(ServeTwoActivity.this, "当前时间无法选择", Toast.LENGTH_SHORT).show();
                            } else if (hours == iHour) {
                                if (mins > iMin) {
                                    MyToast.makeText(ServeTwoActivity.this, "当前时间无法选择", Toast.LENGTH_SHORT).show();
                                } else {
                                    if (iHour < 8) {
                                        MyToast.makeText(ServeTwoActivity.this, "当天的服务订单，只能下8:00到18:00之间的上门时间", Toast.LENGTH_SHORT).show();
                                    } else if (iHour >= 18) {
                                        MyToast.makeText(ServeTwoActivity.this, "当天的服务订单，只能下8:00到18:00之间的上门时间", Toast.LENGTH_SHORT).show();
                                    } else {
                                        hour.setText(Integer.parseInt(newH) + "");
                                        min.setText(Integer.parseInt(newMi) + "");
                                    }
                                }

                            } else {
                                if (iHour < 8) {
                                    MyToast.makeText(ServeTwoActivity.this, "当天的服务订单，只能下8:00到18:00之间的上门时间", Toast.LENGTH_SHORT).show();
                                } else if (iHour >= 18) {
                                    MyToast.makeText(ServeTwoActivity.this, "当天的服务订单，只能下8:00到18:00之间的上门时间", Toast.LENGTH_SHORT).show();
                                } else {
                                    hour.setText(Integer.parseInt(newH) + "");
                                    min.setText(Integer.parseInt(newMi) + "");
                                }
                            }
                        } else {
                            if (iHour < 7) {
                                MyToast.makeText(ServeTwoActivity.this, "预约服务订单，只能下7:00到18:00之间的上门时间", Toast.LENGTH_SHORT).show();
                            } else if (iHour >= 18) {
                                MyToast.makeText(ServeTwoActivity.this, "预约服务订单，只能下7:00到18:00之间的上门时间", Toast.LENGTH_SHORT).show();
                            } else {
                                hour.setText(Integer.parseInt(newH) + "");
                                min.setText(Integer.parseInt(newMi) + "");
                            }
                        }

                    }
                })
                        .setType(TimePickerView.Type.HOURS_MINS)//只显示时分
                        .setContentSize(22)//设置滚轮文字大小
                        .setDate(selectedDate).setRangDate(startDate, endDate)//起始终止年月日设定
                        .isCyclic(false)//循环与否
                        .build();
                pvTime.show();
            }
        });
        //点击弹出分钟选择框
        min_rl.setOnClickListener(new View.OnClickListener()

        {
            @Override
            public void onClick(View view) {
                Calendar selectedDate = Calendar.getInstance();
                selectedDate.set(selectedDate.get(Calendar.YEAR),
                        Integer.parseInt(month.getText().toString()) - 1,
                        Integer.parseInt(day.getText().toString()),
                        Integer.parseInt(hour.getText().toString()),
                        Integer.parseInt(min.getText().toString()));
                //起始时间
                Calendar startDate = Calendar.getInstance();
                //结束时间
                Calendar endDate = Calendar.getInstance();
                endDate.set(endDate.get(Calendar.YEAR), endDate.get(Calendar.MONTH) + 1, endDate.get(Calendar.DATE));
                //时间选择器
                TimePickerView pvTime = new TimePickerView.Builder(ServeTwoActivity.this, new TimePickerView.OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {
                        String sumTime = CommonUtils.getTimeFormat(date, "");
                        String endTime = sumTime.split(" ")[1];
                        String newH = endTime.split("\\:")[0];
                        String newMi = endTime.split("\\:")[1];
                        int iHour = Integer.parseInt(newH);
                        int iMin = Integer.parseInt(newMi);

                        // Same checks as the hour picker, so the hour row and the minute row open
                        // the same hours-and-minutes picker under the same time windows.
                        if (Integer.parseInt(month.getText().toString()) == months && Integer.parseInt(day.getText().toString()) == days) {
                            if (hours > iHour) {
                                MyToast.makeText(ServeTwoActivity.this, "当前时间无法选择", Toast.LENGTH_SHORT).show();
                            } else if (hours == iHour) {
                                if (mins > iMin) {
                                    MyToast.makeText(ServeTwoActivity.this, "当前时间无法选择", Toast.LENGTH_SHORT).show();
                                } else {
                                    if (iHour < 8) {
                                        MyToast.makeText(ServeTwoActivity.this, "当天的服务订单，只能下8:00到18:00之间的上门时间", Toast.LENGTH_SHORT).show();
                                    } else if (iHour >= 18) {
                                        MyToast.makeText(ServeTwoActivity.this, "当天的服务订单，只能下8:00到18:00之间的上门时间", Toast.LENGTH_SHORT).show();
                                    } else {
                                        hour.setText(Integer.parseInt(newH) + "");
                                        min.setText(Integer.parseInt(newMi) + "");
                                    }
                                }

                            } else {
                                if (iHour < 8) {
                                    MyToast.makeText(ServeTwoActivity.this, "当天的服务订单，只能下8:00到18:00之间的上门时间", Toast.LENGTH_SHORT).show();
                                } else if (iHour >= 18) {
                                    MyToast.makeText(ServeTwoActivity.this, "当天的服务订单，只能下8:00到18:00之间的上门时间", Toast.LENGTH_SHORT).show();
                                } else {
                                    hour.setText(Integer.parseInt(newH) + "");
                                    min.setText(Integer.parseInt(newMi) + "");
                                }

                            }
                        } else {
                            if (iHour < 7) {
                                MyToast.makeText(ServeTwoActivity.this, "预约服务订单，只能下7:00到18:00之间的上门时间", Toast.LENGTH_SHORT).show();
                            } else if (iHour >= 18) {
                                MyToast.makeText(ServeTwoActivity.this, "预约服务订单，只能下7:00到18:00之间的上门时间", Toast.LENGTH_SHORT).show();
                            } else {
                                hour.setText(Integer.parseInt(newH) + "");
                                min.setText(Integer.parseInt(newMi) + "");
                            }

                        }

                    }
                })
                        .setType(TimePickerView.Type.HOURS_MINS)//只显示时分
                        .setContentSize(22)//设置滚轮文字大小
                        .setDate(selectedDate).setRangDate(startDate, endDate)//起始终止年月日设定
                        .isCyclic(false)//循环与否
                        .build();
                pvTime.show();
            }
        });
        upload_rl.setOnClickListener(new View.OnClickListener()

        {
            @Override
            public void onClick(View view) {
                // The picker is built once with cropping on and file output, and its listener
                // stays attached for every later pick.
                if (mPhotoPicker == null) {
                    mPhotoPicker = new PhotoPicker(mBaseActivity);
                    mPhotoPicker.enableCrop(true);
                    mPhotoPicker.setReturnType(IPhotoPicker.ReturnType.File);
                    mPhotoPicker.setOnBitmapListener(new IPhotoPicker.BitmapListener() {

                        @Override
                        public void getFile(File file) {
                            // The original file is what gets uploaded, while doUpImage only
                            // produces the possibly shrunk copy used for the thumbnail and
                            // preview; the two run independently, so the thumbnail can appear
                            // before or after the upload registers.
                            photoFileList.add(file);
                            doUpImage(file);
                            //上传
                            getUploadToken(file, ServeTwoActivity.this);
                        }

                        @Override
                        public void getBitmap(Bitmap bitmap) {

                        }

                    });
                }

                // The dialog is also created once and shown again on later taps, keeping the same
                // picker.
                if (mDialog == null) {
                    mDialog = new PhotoPickerDialog(mBaseActivity, mPhotoPicker);
                    mDialog.show();
                } else {
                    mDialog.show();
                }
            }
        });

        fastbook_iv.setOnClickListener(new View.OnClickListener()

        {
            @Override
            public void onClick(View v) {
                // Acts only when fast mode is not already selected; chosen aunts and company are
                // kept, so booking() still sends them in fast mode when present.
                if (!fastbook_iv.isSelected()) {
                    book_type = "2";
                    fastbook_iv.setSelected(true);
                    normal_iv.setSelected(false);
                    helpcount_rl.setVisibility(View.VISIBLE);
                    chooseaunt_rl.setVisibility(View.GONE);
                    tip_price_rl.setVisibility(View.VISIBLE);
                    setPayEnable();
                }
            }
        });

        normal_iv.setOnClickListener(new View.OnClickListener()

        {
            @Override
            public void onClick(View v) {
                // Switching back to normal mode shows the aunt chooser again and hides counts and
                // tip, and setPayEnable then requires an aunt or company again.
                if (!normal_iv.isSelected()) {
                    book_type = "1";
                    fastbook_iv.setSelected(false);
                    normal_iv.setSelected(true);
                    helpcount_rl.setVisibility(View.GONE);
                    chooseaunt_rl.setVisibility(View.VISIBLE);
                    tip_price_rl.setVisibility(View.GONE);
                    setPayEnable();
                }
            }
        });

        man_up_iv.setOnClickListener(new View.OnClickListener()

                                     {
                                         @Override
                                         public void onClick(View v) {
                                             // Helper counts rise without a limit and fall to 0,
                                             // unlike the day and hour steppers, which stop at 1.
                                             upNum(mancount_tv);
                                         }
                                     }

        );
        man_down_iv.setOnClickListener(new View.OnClickListener()

                                       {
                                           @Override
                                           public void onClick(View v) {
                                               downNumToZero(mancount_tv);
                                           }
                                       }

        );
        woman_up_iv.setOnClickListener(new View.OnClickListener()

                                       {
                                           @Override
                                           public void onClick(View v) {
                                               upNum(womancount_tv);
                                           }
                                       }

        );
        womandown_iv.setOnClickListener(new View.OnClickListener()

                                        {
                                            @Override
                                            public void onClick(View v) {
                                                downNumToZero(womancount_tv);
                                            }
                                        }

        );
        explain_tv.setOnClickListener(new View.OnClickListener()

        {
            @Override
            public void onClick(View v) {
                // The dialog window is stretched to the full display size each time before it is
                // shown.
                android.view.Window dialogWindow = webDialog.getWindow();
                WindowManager wm = ServeTwoActivity.this.getWindowManager();
                Display d = wm.getDefaultDisplay();
                WindowManager.LayoutParams lp = dialogWindow.getAttributes();
                lp.width = d.getWidth();
                lp.height = d.getHeight();
                dialogWindow.setAttributes(lp);
                webDialog.show();
            }
        });

        chooseaunt_rl.setOnClickListener(new View.OnClickListener()

        {
            @Override
            public void onClick(View v) {
                //同时可以更改阿姨与企业
                if (canChoose == 0) {
                    // Both chooser paths need an address first, because the search centre they
                    // pass on is lats and lots.
                    if (address == null) {
                        Toast.makeText(mBaseActivity, "  请先选择地址  ", Toast.LENGTH_SHORT).show();
                    } else {
                        serveChooseDialog.setLatitude(lats + "");
                        serveChooseDialog.setLongitude(lots + "");
                        serveChooseDialog.setServerid(serverid);
                        // An empty list is passed as null so the dialog gets no preselection; a
                        // non-empty list is handed over as it is.
                        if (chooseAuntList.size() != 0) {
                            serveChooseDialog.setAuntList(chooseAuntList);
                        } else {
                            serveChooseDialog.setAuntList(null);
                        }

                        serveChooseDialog.setChooseCompany(chooseCompany);
                        serveChooseDialog.show();
                    }
                }

                //可更改阿姨不可更改企业
                else if (canChoose == 1) {
                    if (address == null) {
                        Toast.makeText(mBaseActivity, "  请先选择地址  ", Toast.LENGTH_SHORT).show();
                    } else {
                        // With a fixed aunt the choice goes to ChooseAuntActivity under request
                        // 200 with the "noDel" flag, and the current list is attached only when
                        // non-empty. canChoose 2 reaches neither branch, so the row does nothing
                        // in that case.
                        Intent intent = new Intent(ServeTwoActivity.this, ChooseAuntActivity.class);
                        if (chooseAuntList == null || chooseAuntList.size() == 0) {
                        } else {
                            intent.putExtra("auntList", (Serializable) chooseAuntList);
                        }
                        startActivityForResult(intent.putExtra("longitude", lots + "").putExtra("latitude", lats + "")
                                .putExtra("serverid", serverid)
                                .putExtra("flag", "noDel"), 200);
                    }
                }
            }
        });

        pay_tv.setOnClickListener(new View.OnClickListener()

        {//点击付款事件
            // An address with fast_state 1 needs an aunt or a company; with neither, a toast is
            // shown and booking() is not called.
            @Override
            public void onClick(View v) {
                //不支持快速下单
                if (fast_state == 1 && chooseAuntList.size() == 0 && chooseCompany == null) {
                    Toast.makeText(ServeTwoActivity.this, "  该地址暂不支持快速下单  ", Toast.LENGTH_SHORT).show();
                } else {
                    booking();
                }
            }
        });

        place_rl.setOnClickListener(new View.OnClickListener()

        {
            @Override
            public void onClick(View v) {
                // The address picker opens only when checkGoLogin returns true; it receives
                // serverid as category and its result comes back under request 100.
                if (mBaseActivity.checkGoLogin()) {
                    startActivityForResult(new Intent(ServeTwoActivity.this, PlaceActivity.class).putExtra("categoryid", serverid), 100);
                }
            }
        });

        wkhour_up.setOnClickListener(new View.OnClickListener()

                                     {
                                         @Override
                                         public void onClick(View v) {
                                             // The hours-per-day and service-days steppers floor
                                             // at 1 through downNum.
                                             upNum(wkhour);
                                         }
                                     }

        );
        wkhour_down.setOnClickListener(new View.OnClickListener()

                                       {
                                           @Override
                                           public void onClick(View v) {
                                               downNum(wkhour);
                                           }
                                       }

        );
        wk_up.setOnClickListener(new View.OnClickListener()

                                 {
                                     @Override
                                     public void onClick(View v) {
                                         upNum(wkday);
                                     }
                                 }

        );
        wk_down.setOnClickListener(new View.OnClickListener()

                                   {
                                       @Override
                                       public void onClick(View v) {
                                           downNum(wkday);
                                       }
                                   }

        );

        back.setOnClickListener(new View.OnClickListener()

        {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        upmonth.setOnClickListener(new View.OnClickListener()

                                   {
                                       @Override
                                       public void onClick(View v) {

                                           // Month arrows: up wraps 12 to 1 and updates curYear,
                                           // down stops at the current month.
                                           upMonth();
                                       }
                                   }

        );
        monthdown.setOnClickListener(new View.OnClickListener()

                                     {
                                         @Override
                                         public void onClick(View v) {
                                             downMonthNum();

                                         }
                                     }

        );
        upday.setOnClickListener(new View.OnClickListener()

                                 {
                                     @Override
                                     public void onClick(View v) {

                                         upDay();
                                     }
                                 }

        );
        daydown.setOnClickListener(new View.OnClickListener()

                                   {
                                       @Override
                                       public void onClick(View v) {
                                           downDayNum();

                                       }
                                   }

        );
        uphour.setOnClickListener(new View.OnClickListener()

                                  {
                                      @Override
                                      public void onClick(View v) {
                                          // The hour and minute arrows wrap forward (23 to 0, 59
                                          // to 0) but step back only down to 1 through downNum,
                                          // and apply none of the picker's time windows; booking()
                                          // checks the time instead.
                                          upHour();
                                      }
                                  }

        );
        hourdown.setOnClickListener(new View.OnClickListener()

                                    {
                                        @Override
                                        public void onClick(View v) {
                                            downNum(hour);
                                        }
                                    }

        );
        upmin.setOnClickListener(new View.OnClickListener()

                                 {
                                     @Override
                                     public void onClick(View v) {
                                         upMin();
                                     }
                                 }

        );
        mindown.setOnClickListener(new View.OnClickListener()

                                   {
                                       @Override
                                       public void onClick(View v) {
                                           downNum(min);
                                       }
                                   }

        );


    }


    /**
     * Produces the image shown as a thumbnail: on an IO thread, files up to 200 KB pass through
     * unchanged, and larger ones are downsampled, turned upright from their EXIF orientation and
     * saved as JPEG at quality 60 under a random name in TEMP_PATH. On the main thread it then
     * adds a 50 pixel thumbnail to photo_ll and records it in photoList.
     */
    private void doUpImage(final File file) {
        Observable.create(new Observable.OnSubscribe<File>() {
            @Override
            public void call(Subscriber<? super File> subscriber) {
                // 先检查图片大小。
                long maxSize = 204800; // 200kb
                if (file.length() > maxSize) {
                    BitmapFactory.Options opts = new BitmapFactory.Options();
                    // 先查看原图尺寸。
                    opts.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(file.getAbsolutePath(), opts);
                    int oldH = opts.outHeight;
                    int oldW = opts.outWidth;
                    int scale = 1;
                    // The sample factor is the smaller of the height and width ratios to 1280 by
                    // 720, each rounded: a 4000 by 3000 image gives round(3.125)=3 and
                    // round(4.17)=4, so 3; a 1500 by 800 image gives 1 and 1, so no sampling.
                    // Images within both limits keep the factor 1 and are only re-encoded.
                    if (oldH > 1280 || oldW > 720) {
                        int scaleH = Math.round(oldH / 1280.0f);
                        int scaleW = Math.round(oldW / 720.0f);
                        scale = scaleH < scaleW ? scaleH : scaleW;
                    }
                    opts.inSampleSize = scale;
                    opts.inJustDecodeBounds = false;
                    // The second decode reads the pixels using the factor found from the
                    // bounds-only pass.
                    Bitmap bitmap = BitmapFactory.decodeFile(file.getPath(), opts);
                    ExifInterface exif = null;
                    // 按拍摄方向旋转图片。
                    int degree = 0;
                    // Orientation values other than 90, 180 and 270 leave the degree at 0, and a
                    // failure to read EXIF is only logged, so the image is kept as decoded.
                    try {
                        exif = new ExifInterface(file.getAbsolutePath());
                        int ori = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                        switch (ori) {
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
                    // A random UUID name keeps successive picks from overwriting each other; a
                    // write failure is logged and the file is still emitted.
                    File localFile = new File(Settings.TEMP_PATH, UUID.randomUUID() + ".jpg");
                    FileOutputStream outputStream = null;
                    try {
                        outputStream = new FileOutputStream(localFile);
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 60, outputStream);
                        outputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    subscriber.onNext(localFile);
                    subscriber.onCompleted();
                } else {
                    subscriber.onNext(file);
                    subscriber.onCompleted();
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<File>() {
                    @Override
                    public void call(final File localfile) {
                        upload.setVisibility(View.GONE);
                        photo_ll.setVisibility(View.VISIBLE);
                        ImageView imageView = new ImageView(ServeTwoActivity.this);
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(50, 50);
                        layoutParams.setMargins(22, 0, 0, 0);
                        imageView.setLayoutParams(layoutParams);
                        photoList.add(imageView);//将数据保存在此处
                        // The tag is the original picked file, not the shrunk copy, because
                        // picidMap is keyed by the uploaded file; deleting the thumbnail finds its
                        // server id through it.
                        imageView.setTag(file);
                        imageView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The preview receives the shrunk file and this view's 1-based
                                // position in photoList, computed at click time so earlier
                                // removals are taken into account; its result returns under
                                // request 500.
                                startActivityForResult(new Intent(ServeTwoActivity.this, BigPhotoActivity.class)
                                        .putExtra("photoFile", localfile)
                                        .putExtra("id", photoList.indexOf(v) + 1), 500);

                            }
                        });
                        photo_ll.addView(imageView);
                        if (imageView != null) {

                            Glide.with(mBaseActivity)
                                    .load(localfile)
                                    .fitCenter()
                                    .placeholder(R.mipmap.avataurl_default)
                                    .error(R.mipmap.avataurl_default)
                                    .into(imageView);
                        }
                    }
                });
    }

    //要被清空的状态
    @Override
    public void clear() {
        // Callback from ServeChooseDialog: empties the aunt list, drops the company and the single
        // aunt, and returns the row to the multi-select hint.
        chooseAuntList.clear();
        chooseCompany = null;
        chooseAunt = null;
        chooseaunt_ll.removeAllViews();
        multiple_tv.setVisibility(View.VISIBLE);
        chooseaunt_ll.setVisibility(View.GONE);
    }

    /**
     * Gson fills this from the token response by field name, so the JSON keys must be key and
     * uptoken; the accessor names play no part.
     */
    class GetUploadTokenResult {
        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }

        private String key;


        public String getupToken() {
            return uptoken;
        }

        public void setupToken(String token) {
            this.uptoken = token;
        }

        private String uptoken;

    }

    /**
     * First stage of the upload chain: posts the access-keyed base parameters to request an upload
     * token, then parses the token and passes it with the original file to doUpImageTo. Handler
     * errors are ignored and only a transport failure shows a toast.
     */
    private void getUploadToken(final File file, final Context context) {
        GetUploadToken getUploadToken = CommonUtils.buildRetrofit("https://www.service.example/api/", context).create(GetUploadToken.class);
        BaseParam baseParam = new BaseParam();
        baseParam.initAccesskey();
        Call<BaseResult> getUploadTokenCall = getUploadToken.getUploadToken(CommonUtils.getPostMap(baseParam));

        getUploadTokenCall.enqueue(new Callback<BaseResult>() {
            public String uptoken;

            @Override
            public void onResponse(Call<BaseResult> call, Response<BaseResult> response) {
                ResultHandler.Handle(context, response.body(), new ResultHandler.OnHandleListener<BaseResult>() {
                    @Override
                    public void onSuccess(BaseResult result) {

                        Gson gson = new Gson();
                        GetUploadTokenResult getUploadTokenResult = gson.fromJson(result.getResult(), GetUploadTokenResult.class);
                        uptoken = getUploadTokenResult.getupToken();
                        doUpImageTo(uptoken, file, context);

                    }

                    @Override
                    public void onError(String errcode, String errmsg) {

                    }

                    @Override
                    public void onNetError() {

                    }
                });
            }

            @Override
            public void onFailure(Call<BaseResult> call, Throwable t) {
                Toast.makeText(context, "  上传失败  ", Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * 获取上传凭证
     */
    private interface GetUploadToken {
        /**
         * Retrofit service for the token request; the path is resolved against the base given to
         * buildRetrofit and the map is sent as form fields.
         */
        @FormUrlEncoded
        @POST("file/getUploadToken")
        Call<BaseResult> getUploadToken(@FieldMap Map<String, Object> params);

    }

    /**
     * Registers an uploaded storage key as a server file and returns its file id.
     */
    private interface UploadFilePath {
        @FormUrlEncoded
        @POST("file/uploadFilePath")
        Call<BaseResult> uploadFilePath(@FieldMap Map<String, Object> params);

    }

    /**
     * Posts the order; booking() builds this service on a different base path from the other
     * requests.
     */
    private interface Booking {
        @FormUrlEncoded
        @POST("order/booking")
        Call<BaseResult> booking(@FieldMap Map<String, Object> params);

    }

    /**
     * Fetches the aunts and companies that can be booked around a point for a service.
     */
    private interface CanBookAuntList {
        @FormUrlEncoded
        @POST("order/canBookListMap")
        Call<BaseResult> canBookAuntList(@FieldMap Map<String, Object> params);

    }

    /**
     * Gson target for the registration response, of which only fileid is read.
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


    /**
     * Uploads the file to storage through the application's upload manager under a key made of the
     * current time to the millisecond, an underscore and a random number from 0 to 99, following
     * the pattern yyyyMMddHHmmssSSS_42. The key is mapped to the file before the upload starts so
     * the registration step can find the file again; two identical keys would make the later file
     * replace the earlier one in the map.
     */
    private void doUpImageTo(String upToken, File file, final Context context) {
        int randomNum = (int) (Math.random() * 100);
        SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmssSSS");// 设置日期格式
        String key = df.format(new Date(System.currentTimeMillis()))
                + "_" + randomNum;
        uploadFileMap.put(key, file);
        MyApplication.uploadManager.put(file, key, upToken,
                new UpCompletionHandler() {
                    @Override
                    public void complete(String key, ResponseInfo info, JSONObject res) {

                        //res包含hash、key等信息，具体字段取决于上传策略的设置
                        if (info.isOK()) {
                            // Only a successful upload is registered, using the key read back from
                            // the response JSON; a failed upload or a response without a key
                            // leaves only a stack trace.
                            try {
                                String fileKey = res.getString("key");
                                doUploadFilePath(fileKey, context);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                    }

                }, null);
    }

    /**
     * Last stage of the upload chain: registers the storage key as file type 0 and, on success,
     * records the returned id against the original file in picidMap, appends it to picidList and
     * adds it to the running picids string. Only from here on does a photo count towards the
     * booking's picids.
     */
    private void doUploadFilePath(final String fileKey, final Context context) {
        UploadFilePath uploadFilePath = CommonUtils.buildRetrofit("https://www.service.example/api/", context).create(UploadFilePath.class);
        UploadFilePathParams params = new UploadFilePathParams();
        params.setKey(fileKey);
        params.setFileType(0);
        params.initAccesskey();
        Call<BaseResult> uploadFilePathCall = uploadFilePath.uploadFilePath(CommonUtils.getPostMap(params));
        uploadFilePathCall.enqueue(new Callback<BaseResult>() {
            @Override
            public void onResponse(Call<BaseResult> call, Response<BaseResult> response) {
                ResultHandler.Handle(context, response.body(), new ResultHandler.OnHandleListener<BaseResult>() {
                    @Override
                    public void onSuccess(BaseResult result) {
                        Toast.makeText(context, "  上传成功  ", Toast.LENGTH_SHORT).show();
                        Gson gson = new Gson();
                        DoUploadFilePathResult uploadFilePathResult = gson.fromJson(result.getResult(), DoUploadFilePathResult.class);
                        String fileid = uploadFilePathResult.getFileid();
                        // uploadFileMap turns the key back into the picked file, which is also the
                        // thumbnail's tag.
                        picidMap.put(uploadFileMap.get(fileKey), fileid);
                        picidList.add(fileid);
                        // For ids 11 then 12 the string becomes "11" and then "11,12".
                        if (!isFirstAdd) {
                            picids.append(",");
                        }
                        isFirstAdd = false;
                        picids.append(fileid);
                    }

                    @Override
                    public void onError(String errcode, String errmsg) {

                    }

                    @Override
                    public void onNetError() {

                    }
                });
            }

            @Override
            public void onFailure(Call<BaseResult> call, Throwable t) {
                Toast.makeText(context, "  上传失败  ", Toast.LENGTH_SHORT).show();

            }
        });
    }


    /**
     * Checks the displayed time, builds BookingParams from the screen and posts the order; any
     * failed check shows a toast and sends nothing. The checks run in the order time, price,
     * service days, table count, so only the first problem is reported. On success the returned
     * order info opens PayActivity and this screen finishes.
     */
    private void booking() {
        Booking booking = CommonUtils.buildRetrofit("https://www.service.example/auntapi/", mBaseActivity).create(Booking.class);
        BookingParams bookingParams = new BookingParams();
        bookingParams.setUserid(MyApplication.getInstance().getId());

        bookingParams.setServerid(serverid);
        bookingParams.setAddressid(addressid);
        StringBuilder date = new StringBuilder();
        Calendar calendar = Calendar.getInstance();//日历对象
        // getString zero-pads each part so the time text has two-digit fields.
        String sMonth = getString(month.getText().toString());
        String sDay = getString(day.getText().toString());
        String sHour = getString(hour.getText().toString());
        String sMin = getString(min.getText().toString());
        int currentDay = calendar.get(Calendar.DAY_OF_MONTH);
        // Today's date (month and day) gets the 8–18 window and must not have passed; any other
        // day gets 7–18. Any failed check returns before a request is built.
        if (Integer.parseInt(sMonth) == calendar.get(Calendar.MONTH) + 1 && Integer.parseInt(sDay) == currentDay) {
            // With the clock at 10:30 on today's date, 10:15 is refused as already past, 10:45
            // passes, and 18:00 is refused by the window.
            if (Integer.parseInt(sHour) < calendar.get(Calendar.HOUR_OF_DAY) || (Integer.parseInt(sHour) == calendar.get(Calendar.HOUR_OF_DAY) && Integer.parseInt(sMin) < calendar.get(Calendar.MINUTE))) {
                MyToast.makeText(ServeTwoActivity.this, "当前时间无法选择", Toast.LENGTH_SHORT).show();
                return;
            } else if (Integer.parseInt(sHour) < 8) {
                MyToast.makeText(ServeTwoActivity.this, "当天的服务订单，只能下8:00到18:00之间的上门时间", Toast.LENGTH_SHORT).show();
                return;
            } else if (Integer.parseInt(sHour) >= 18) {
                MyToast.makeText(ServeTwoActivity.this, "当天的服务订单，只能下8:00到18:00之间的上门时间", Toast.LENGTH_SHORT).show();
                return;
            }
        } else {
            if (Integer.parseInt(sHour) < 7) {
                MyToast.makeText(ServeTwoActivity.this, "预约服务订单，只能下7:00到18:00之间的上门时间", Toast.LENGTH_SHORT).show();
                return;
            } else if (Integer.parseInt(sHour) >= 18) {
                MyToast.makeText(ServeTwoActivity.this, "预约服务订单，只能下7:00到18:00之间的上门时间", Toast.LENGTH_SHORT).show();
                return;
            }
        }


        // For curYear Y, month 3, day 7, hour 9 and minute 5 this gives "Y-03-07 09:05:00".
        date.append(curYear).append("-")
                .append(sMonth)
                .append("-")
                .append(sDay)
                .append(" ")
                .append(sHour)
                .append(":")
                .append(sMin)
                .append(":")
                .append("00");
        bookingParams.setServer_time(date.toString());
        bookingParams.setBook_type(book_type);
        bookingParams.setApp_type("1");
        // Picture ids are sent only when at least one photo was picked, and then only the ids
        // whose registration has already finished.
        if (photoFileList.size() != 0) {
            picids = new StringBuilder();
            for (int i = 0; i < picidList.size(); i++) {
                picids.append(picidList.get(i));
                if (i != picidList.size() - 1) {
                    picids.append(",");
                }
            }
            bookingParams.setPicids(picids.toString());
        }
        // Aunts go as type "1" with comma-joined ids such as "4,9"; a chosen company then
        // overrides both fields with type "2" and its own id.
        if (chooseAuntList.size() != 0) {
            bookingParams.setAunt_type("1");
            StringBuilder auntids = new StringBuilder();
            for (int i = 0; i < chooseAuntList.size(); i++) {
                auntids.append(chooseAuntList.get(i).getAuntid());
                if (i != chooseAuntList.size() - 1) {
                    auntids.append(",");
                }
            }
            bookingParams.setAuntids(auntids.toString());
        }
        if (chooseCompany != null) {
            bookingParams.setAunt_type("2");
            bookingParams.setAuntids(chooseCompany.getCompanyid() + "");
        }
        // The price is required in both modes and sent as typed.
        if (price_et.getText().toString().equals("")) {
            ToastUtil.show(this, "请输入单价");
            return;
        }
        bookingParams.setPrice(price_et.getText().toString());
        // Head counts and the tip are sent only in fast mode, and the tip only when it is not
        // blank.
        if (book_type.equals("2")) {
            bookingParams.setM_count(mancount_tv.getText().toString());
            bookingParams.setW_count(womancount_tv.getText().toString());
        }

        if (book_type.equals("2") && !tip_price_et.getText().toString().trim().equals("")) {
            bookingParams.setTip_price(tip_price_et.getText().toString().trim());
        }

        // The remark is tested trimmed but sent as entered.
        if (!remark_et.getText().toString().trim().equals("")) {
            bookingParams.setBook(remark_et.getText().toString());
        }
        // Empty or zero service days stop the booking with a toast; only past this check are the
        // service-specific fields added and the request sent.
        if (wkday.getText().toString().equals("") || wkday.getText().toString().equals("0")) {
            Toast.makeText(this, "  服务天数  ", Toast.LENGTH_SHORT).show();
        } else {
            bookingParams.setExpect_time(wkday.getText().toString());
            if (serverid.equals("5")) {
                bookingParams.setDay_time(wkhour.getText().toString());
            }
            // Service "6" requires a whole-number table count; the parse only checks it and the
            // text itself is sent.
            if (serverid.equals("6")) {
                String numTable = feast_tablenum_et.getText().toString();
                try {
                    Integer.parseInt(numTable);
                } catch (Exception e) {
                    Toast.makeText(ServeTwoActivity.this, "  请输入正确的桌数  ", Toast.LENGTH_SHORT).show();
                    return;
                }
                bookingParams.setThing_count(numTable);
            }
            bookingParams.initAccesskey();
            Call<BaseResult> bookingCall = booking.booking(CommonUtils.getPostMap(bookingParams));
            bookingCall.enqueue(new Callback<BaseResult>() {
                @Override
                public void onResponse(Call<BaseResult> call, Response<BaseResult> response) {
                    ResultHandler.Handle(ServeTwoActivity.this, response.body(), new ResultHandler.OnHandleListener<BaseResult>() {
                        @Override
                        public void onSuccess(BaseResult result) {
                            // The result JSON is parsed as BookResult and its order info handed to
                            // PayActivity together with serverid; handler errors leave the screen
                            // as it is.
                            Gson gson = new Gson();
                            BookResult bookResult = gson.fromJson(result.getResult(), BookResult.class);
                            BookOrderInfo orderInfo = bookResult.getOrderInfo();
                            startActivity(new Intent(ServeTwoActivity.this, PayActivity.class).putExtra("orderInfo", orderInfo).putExtra("serverid",serverid));
                            finish();
                        }

                        @Override
                        public void onError(String errcode, String errmsg) {

                        }

                        @Override
                        public void onNetError() {

                        }
                    });
                }

                @Override
                public void onFailure(Call<BaseResult> call, Throwable t) {
                    Toast.makeText(ServeTwoActivity.this, "  下单失败  ", Toast.LENGTH_SHORT).show();
                }
            });

        }

    }

    /**
     * Zero-pads a number below 10: "5" becomes "05" and "12" stays; text that is not a number
     * throws NumberFormatException.
     */
    private String getString(String value) {
        if (Integer.parseInt(value) < 10) {
            value = "0" + value;
        }
        return value;
    }

    /**
     * 向上调整分钟
     */
    private void upMin() {
        // Steps the minute forward, wrapping 59 to 0.
        int nowMin = Integer.parseInt(min.getText().toString());
        nowMin++;
        if (nowMin == 60) {
            nowMin = 0;
        }
        min.setText(nowMin + "");
    }

    /**
     * 向上调整小时
     */
    private void upHour() {
        // Steps the hour forward, wrapping 23 to 0.
        int nowHour = Integer.parseInt(hour.getText().toString());
        nowHour++;
        if (nowHour == 24) {
            nowHour = 0;
        }
        hour.setText(nowHour + "");
    }

    /**
     * 向上调整月份
     */
    private void upMonth() {
        // Steps the month forward and recomputes curYear from the new month before showing it.
        int nowMonth = Integer.parseInt(month.getText().toString());
        nowMonth++;
        // The month wraps from 12 to 1; a month before the current one is booked in the next
        // year.
        if (nowMonth == 13) {
            nowMonth = 1;
        }
        curYear = CommonUtils.yearOfComingMonth(nowMonth);
        month.setText(nowMonth + "");
    }

    /**
     * Adds one to the number in a count view, with no upper limit.
     */
    private void upNum(TextView countView) {

        int count = Integer.parseInt(countView.getText().toString());
        count++;
        countView.setText(count + "");
    }

    /**
     * Subtracts one with a floor of 1: 2 becomes 1 and 1 stays 1.
     */
    private void downNum(TextView countView) {
        int count = Integer.parseInt(countView.getText().toString());
        count--;
        if (count < 1) {
            count = 1;
        }
        countView.setText(count + "");
    }

    /**
     * Subtracts one with a floor of 0, used for the helper head counts.
     */
    private void downNumToZero(TextView countView) {
        int count = Integer.parseInt(countView.getText().toString());
        count--;
        if (count < 0) {
            count = 0;
        }
        countView.setText(count + "");
    }

    /**
     * Takes aMap from the map view once and configures it, creates the geocoder, and installs
     * marker taps and camera-move handling. The marker listener is registered only if book_type is
     * "1" at this moment, which is why getIntentData has to run first; later mode switches neither
     * add nor remove it.
     */
    private void init() {
        if (aMap == null) {
            aMap = mapView.getMap();
            setUpMap();
        }
        geocoderSearch = new GeocodeSearch(this);
        //只有普通预订时可选点
        if (book_type.equals("1")) {
            aMap.setOnMarkerClickListener(new AMap.OnMarkerClickListener() {

                // marker 对象被点击时回调的接口
                // 返回 true 则表示接口已响应事件，否则返回false
                @Override
                public boolean onMarkerClick(final Marker marker) {
                    // Marker taps do nothing beyond a toast until an address is set.
                    if (address == null) {
                        Toast.makeText(mBaseActivity, "  请先选择地址  ", Toast.LENGTH_SHORT).show();
                    } else {
                        // An aunt marker is accepted unless canChoose is 2; a chosen company is
                        // dropped first, because the selection holds aunts or one company, not
                        // both.
                        if (marker.getObject() instanceof Aunt && canChoose != 2) {
                            multiple_tv.setVisibility(View.GONE);
                            chooseaunt_ll.setVisibility(View.VISIBLE);
                            if (chooseCompany != null) {
                                chooseaunt_ll.removeAllViews();
                                chooseCompany = null;
                            }
                            chooseAunt = (Aunt) marker.getObject();
                            boolean repeat = false;
                            // Aunts are matched by id, so tapping the same aunt again adds neither
                            // a list entry nor a second avatar.
                            for (int i = 0; i < chooseAuntList.size(); i++) {
                                if (chooseAunt.getAuntid() == chooseAuntList.get(i).getAuntid()) {
                                    repeat = true;
                                }
                            }
                            if (!repeat) {
                                chooseAuntList.add(chooseAunt);
                                ImageViewPlus imageViewPlus = new ImageViewPlus(ServeTwoActivity.this);

                                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(75, 75);
                                lp.setMargins(7, 0, 0, 0);
                                imageViewPlus.setLayoutParams(lp);
                                if (imageViewPlus != null) {
                                    Glide.with(ServeTwoActivity.this)
                                            .load(chooseAunt.getAvatarurl())
                                            .transform(new GlideCircleTransform(mBaseActivity))
                                            .error(R.mipmap.avataurl_default)
                                            .placeholder(R.mipmap.avataurl_default)
                                            .into(imageViewPlus);
                                }
                                chooseaunt_ll.addView(imageViewPlus);
                                setPayEnable();
                            }
                        } else if (marker.getObject() instanceof Company && canChoose == 0) {
                            // A company marker is accepted only while both kinds are open, and it
                            // replaces the whole selection with that company.
                            chooseAunt = null;
                            chooseAuntList.clear();
                            chooseCompany = (Company) marker.getObject();
                            chooseaunt_ll.removeAllViews();
                            multiple_tv.setVisibility(View.GONE);
                            chooseaunt_ll.setVisibility(View.VISIBLE);
                            ImageViewPlus imageViewPlus = new ImageViewPlus(ServeTwoActivity.this);
                            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(75, 75);
                            lp.setMargins(7, 0, 0, 0);
                            imageViewPlus.setLayoutParams(lp);
                            if (imageViewPlus != null) {
                                Glide.with(ServeTwoActivity.this)
                                        .load(chooseCompany.getLogourl())
                                        .transform(new GlideCircleTransform(mBaseActivity))
                                        .error(R.mipmap.avataurl_default)
                                        .placeholder(R.mipmap.avataurl_default)
                                        .into(imageViewPlus);
                            }
                            chooseaunt_ll.addView(imageViewPlus);
                            setPayEnable();
                        }
                    }
                    // Returning true marks the tap as handled for every marker, including taps
                    // that were refused.
                    return true;
                }
            });
        }
        aMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
            @Override
            public void onCameraChangeFinish(CameraPosition cameraPosition) {
                // A finished camera move triggers a reverse-geocode lookup unless one of the flags
                // asked to skip it; both flags are reset on every finish.
                if (!isItemClickAction && !isInputKeySearch) {
                    geoAddress();
                }
                LatLonPoint latLonPoint = new LatLonPoint(cameraPosition.target.latitude, cameraPosition.target.longitude);
                searchLatlonPoint = latLonPoint;
                isInputKeySearch = false;
                isItemClickAction = false;
            }

            @Override
            public void onCameraChange(CameraPosition cameraPosition) {

            }
        });
    }

    /**
     * Sends an asynchronous reverse-geocode request for searchLatlonPoint with a radius of 200 in
     * the map's own coordinate type.
     */
    public void geoAddress() {
        RegeocodeQuery query = new RegeocodeQuery(searchLatlonPoint, 200, GeocodeSearch.AMAP);
        geocoderSearch.getFromLocationAsyn(query);// 设置异步逆地理编码请求
    }


    /**
     * 设置一些amap的属性
     */
    private void setUpMap() {
        // Hides the zoom controls and registers this activity as the location source, so enabling
        // the location layer makes the map call activate() and show its locate button.
        aMap.getUiSettings().setZoomControlsEnabled(false);
        // 设置定位监听
        aMap.setLocationSource(this);
        // 设置默认定位按钮是否显示
        aMap.getUiSettings().setMyLocationButtonEnabled(true);
        // 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
        aMap.setMyLocationEnabled(true);
    }

    /**
     * Shows the shared progress dialog as a cancelable spinner with a loading message.
     */
    public void showDialog() {
        progDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progDialog.setIndeterminate(false);
        progDialog.setCancelable(true);
        progDialog.setMessage("正在加载...");
        progDialog.show();
    }

    /**
     * Dismisses the shared progress dialog if it was created.
     */
    public void dismissDialog() {
        if (progDialog != null) {
            progDialog.dismiss();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The map view must receive each lifecycle call of the activity that hosts it.
        mapView.onResume();
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
        // Deactivating on pause stops location updates and drops the listener, so fixes arriving
        // while paused are ignored.
        deactivate();
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets the map view save its own state into the bundle that findViews later passes to
        // mapView.onCreate.
        mapView.onSaveInstanceState(outState);
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
        // The client is normally already null after deactivate in onPause; the check covers the
        // case where it is not.
        if (null != mlocationClient) {
            mlocationClient.onDestroy();
        }
    }

    /**
     * 定位成功后回调函数
     */
    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        // Handles the single fix requested in activate: on error code 0 it feeds the map's
        // listener, recentres at zoom 16 and stores the point for geocoding; any other code is
        // logged. Fixes are ignored once deactivate has cleared mListener.
        if (mListener != null && amapLocation != null) {
            if (amapLocation != null
                    && amapLocation.getErrorCode() == 0) {
                mListener.onLocationChanged(amapLocation);// 显示系统小蓝点
                LatLng latLng = new LatLng(amapLocation.getLatitude(), amapLocation.getLongitude());

                aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 16));
                LatLonPoint latLonPoint = new LatLonPoint(latLng.latitude, latLng.longitude);
                searchLatlonPoint = latLonPoint;
                isInputKeySearch = false;
                amapLocation.getLocationType();
                amapLocation.getLatitude();
                amapLocation.getLongitude();
                amapLocation.getAccuracy();
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date date = new Date(amapLocation.getTime());
                df.format(date);

                amapLocation.getAddress();
                amapLocation.getCountry();
                amapLocation.getProvince();
                amapLocation.getCity();
                amapLocation.getDistrict();
                amapLocation.getStreet();
                amapLocation.getStreetNum();
                amapLocation.getCityCode();
                amapLocation.getAdCode();
                // Until an address is set, a device fix fills lats and lots and the aunt list is
                // fetched around the device position.
                if (address == null) {
                    // Without an address the choosers and marker taps are still refused, so these
                    // coordinates only steer which aunt and company markers are drawn.
                    lats = amapLocation.getLatitude();
                    lots = amapLocation.getLongitude();
                    //获取完经纬度后查询周围可约阿姨和企业
                    getAuntList();
                }
            } else {
                // The error code and message go to the log only; the user sees no toast.
                String errText = "定位失败," + amapLocation.getErrorCode() + ": "
                        + amapLocation.getErrorInfo();
                Log.e("AmapErr", errText);
            }
        }
    }

    /**
     * Current search centre: a picked or default address's coordinates, or the device fix while no
     * address is set; sent as text to getAuntList and to both aunt choosers.
     */
    private double lats;
    private double lots;

    /**
     * 激活定位
     */
    @Override
    public void activate(OnLocationChangedListener listener) {
        // Called by the map when the location layer is enabled: stores its listener and, if no
        // client exists, creates one for a single high-accuracy fix reported to onLocationChanged.
        // An existing client is left running unchanged.
        mListener = listener;
        if (mlocationClient == null) {
            mlocationClient = new AMapLocationClient(this);
            mLocationOption = new AMapLocationClientOption();
            // 设置定位监听
            mlocationClient.setLocationListener(this);
            // 设置为单次、高精度定位模式
            mLocationOption.setOnceLocation(true);
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            // 设置定位参数
            mlocationClient.setLocationOption(mLocationOption);
            // 在单次定位情况下，定位无论成功与否，都无需调用stopLocation()方法移除请求，定位sdk内部会移除
            mlocationClient.startLocation();
        }
    }

    /**
     * 停止定位
     */
    @Override
    public void deactivate() {
        // Drops the listener and stops and destroys the client, leaving mlocationClient null so
        // the next activate builds a new one.
        mListener = null;
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
        }
        mlocationClient = null;
    }

    /**
     * Gson target for the nearby-list response; the JSON must use the keys auntList and
     * companyList.
     */
    private class AuntResult {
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
     * Posts lats, lots and serverid to fetch bookable aunts and companies, replaces the cached
     * lists and draws both as markers. Existing markers are not cleared here; the address paths
     * clear the map before calling it. Errors and failures are silent.
     */
    private void getAuntList() {
        CanBookAuntList canBookAuntList = CommonUtils.buildRetrofit("https://www.service.example/api/", mBaseActivity).create(CanBookAuntList.class);
        CanBookAuntListParam params = new CanBookAuntListParam();
        params.setLatitude(lats + "");
        params.setLongitude(lots + "");
        params.setServerid(serverid);
        params.initAccesskey();
        Call<BaseResult> call = canBookAuntList.canBookAuntList(CommonUtils.getPostMap(params));
        call.enqueue(new Callback<BaseResult>() {
            @Override
            public void onResponse(Call<BaseResult> call, Response<BaseResult> response) {
                ResultHandler.Handle(ServeTwoActivity.this, response.body(), new ResultHandler.OnHandleListener<BaseResult>() {
                    @Override
                    public void onSuccess(BaseResult result) {
                        Gson gson = new Gson();
                        AuntResult auntResult = gson.fromJson(result.getResult(), AuntResult.class);
                        auntList = auntResult.getAuntList();
                        companyList = auntResult.getCompanyList();
                        setAuntInMap(auntList);
                        setCompanyInMap(companyList);
                    }

                    @Override
                    public void onError(String errcode, String errmsg) {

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
     * 在地图上显示企业
     *
     * @param companyList 企业列表
     */
    private void setCompanyInMap(List<Company> companyList) {

        // For each company, inflates the marker layout, starts loading the logo into its round
        // image, renders the view to a bitmap and places it at the company's parsed coordinates,
        // with the company attached for the tap handler.
        for (int i = 0; i < companyList.size(); i++) {
            View view = View.inflate(this, R.layout.serve_companymarker, null);
            ImageViewPlus imageViewPlus = (ImageViewPlus) view.findViewById(R.id.company_cv);
            Company company = companyList.get(i);
            if (imageViewPlus != null) {
                Glide.with(this)
                        .load(company.getLogourl())
                        .transform(new GlideCircleTransform(this))
                        .placeholder(R.mipmap.default_head_pic)
                        .error(R.mipmap.default_head_pic)
                        .into(imageViewPlus);
            }
            Bitmap bitmap = CommonUtils.convertViewToBitmap(view);

            drawMarkerOnMap(new LatLng(Double.parseDouble(company.getLatitude()), Double.parseDouble(company.getLongitude())), bitmap, company);
        }

    }

    /**
     * 在地图上显示阿姨
     *
     * @param auntList 阿姨列表
     */
    private void setAuntInMap(List<Aunt> auntList) {
        // For each aunt, inflates the aunt marker layout, starts loading the avatar, renders the
        // view to a bitmap and places it at her parsed coordinates, with the aunt attached for the
        // tap handler.
        for (int i = 0; i < auntList.size(); i++) {
            View view = View.inflate(this, R.layout.serve_auntmarker, null);
            ImageViewPlus imageViewPlus = (ImageViewPlus) view.findViewById(R.id.aunt_cv);
            Aunt aunt = auntList.get(i);
            if (imageViewPlus != null) {
                Glide.with(this).load(aunt.getAvatarurl())
                        .transform(new GlideCircleTransform(this))
                        .placeholder(R.mipmap.default_head_pic).error(R.mipmap.default_head_pic).into(imageViewPlus);
            }
            Bitmap bitmap = CommonUtils.convertViewToBitmap(view);
            drawMarkerOnMap(new LatLng(Double.parseDouble(aunt.getLatitude()), Double.parseDouble(aunt.getLongitude())), bitmap, aunt);
        }
    }

    /**
     * 在地图上显示marker,用对象存储阿姨
     *
     * @param latLng 标记位置
     */
    private Marker drawMarkerOnMap(LatLng latLng, Bitmap bitmap, Aunt aunt) {
        // Anchors the icon at its bottom centre so the marker's tip sits on the position, and
        // attaches the aunt so the tap handler can tell the marker kind by instanceof. Returns
        // null without drawing when the map or position is missing.
        if (aMap != null && latLng != null) {
            Marker marker = aMap.addMarker(new MarkerOptions().anchor(0.5f, 1f)
                    .position(latLng)
                    .icon(BitmapDescriptorFactory.fromBitmap(bitmap)));
            marker.setObject(aunt);
            return marker;
        }
        return null;
    }

    /**
     * 在地图上显示marker,用对象存储企业
     *
     * @param latLng 标记位置
     */
    private Marker drawMarkerOnMap(LatLng latLng, Bitmap bitmap, Company company) {
        // Company counterpart of the method above, attaching the company instead of an aunt.
        if (aMap != null && latLng != null) {
            Marker marker = aMap.addMarker(new MarkerOptions().anchor(0.5f, 1f)
                    .position(latLng)
                    .icon(BitmapDescriptorFactory.fromBitmap(bitmap)));// 向地图上添加marker
            marker.setObject(company);
            return marker;
        }
        return null;
    }

    /**
     * Handles four request codes: 100 brings a new address, 200 the aunts from ChooseAuntActivity,
     * 300 a company, and 500 a photo deletion from the preview. Every result is then also passed
     * to the photo picker, which handles its own camera and gallery codes.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100 && resultCode == Activity.RESULT_OK && data != null) {
            // A new address voids map-based choices: with canChoose 0 everything is cleared; with
            // 1 the fixed aunt's avatar, child 0 of the row, is kept and the list reset to her
            // alone; with 2 the fixed company stays.
            if (canChoose == 0) {
                chooseCompany = null;
                chooseAunt = null;

                chooseAuntList.clear();
                chooseaunt_ll.removeAllViews();
                multiple_tv.setVisibility(View.VISIBLE);
                chooseaunt_ll.setVisibility(View.GONE);
            } else if (canChoose == 1) {
                View auntView = chooseaunt_ll.getChildAt(0);
                chooseaunt_ll.removeAllViews();
                chooseaunt_ll.addView(auntView);
                chooseAuntList.clear();
                chooseAuntList.add(noChangeAunt);
                multiple_tv.setVisibility(View.GONE);
                chooseaunt_ll.setVisibility(View.VISIBLE);
            }


            //重新设置地址定位，清空选择阿姨
            address = (Address) data.getSerializableExtra("place");
            // From here the steps match initAddress: show the address, store its id, fast_state
            // and coordinates, clear and recentre the map, re-pin, refetch and re-evaluate the pay
            // button.
            realplace.setVisibility(View.VISIBLE);
            placetitle.setVisibility(View.VISIBLE);
            setaddress.setVisibility(View.GONE);
            addressid = address.getAddressid();
            fast_state = address.getFast_state();
            realplace.setText(address.getAddressdetail());
            placetitle.setText(address.getAddressname());

            lats = Double.parseDouble(address.getLatitude());
            lots = Double.parseDouble(address.getLongitude());
            aMap.clear();
            aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(lats, lots), 16));

            if (mLocationMarker != null) {
                mLocationMarker.remove();
            }
            LatLng latLng = new LatLng(lats, lots);
            mLocationMarker = aMap.addMarker(new MarkerOptions().position(latLng).icon(BitmapDescriptorFactory.fromResource(R.mipmap.location_point_icon)));
            getAuntList();
            setPayEnable();
        }
        if (requestCode == 200 && resultCode == Activity.RESULT_OK && data != null) {
            chooseCompany = null;
            chooseAunt = null;
            chooseAuntList.clear();
            // The result carries a single "aunt" or an "auntList": a lone aunt gives a one-entry
            // list, a lone list replaces chooseAuntList with that list object, and with both or
            // neither the list stays empty.
            Aunt oneAunt = (Aunt) data.getSerializableExtra("aunt");
            if (oneAunt == null) {
                if (data.getSerializableExtra("auntList") == null) {

                } else {
                    chooseAuntList = (List<Aunt>) data.getSerializableExtra("auntList");
                }
            }
            if (data.getSerializableExtra("auntList") == null) {
                if (oneAunt != null) {
                    chooseAuntList.add(oneAunt);
                }
            }
            multiple_tv.setVisibility(View.GONE);
            chooseaunt_ll.setVisibility(View.VISIBLE);
            // The avatar row is rebuilt from scratch so it matches the list entry for entry.
            chooseaunt_ll.removeAllViews();
            for (int i = 0; i < chooseAuntList.size(); i++) {
                ImageViewPlus imageViewPlus = new ImageViewPlus(this);

                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(75, 75);
                lp.setMargins(7, 0, 0, 0);
                imageViewPlus.setLayoutParams(lp);
                if (imageViewPlus != null) {
                    Glide.with(this)
                            .load(chooseAuntList.get(i).getAvatarurl())
                            .transform(new GlideCircleTransform(mBaseActivity))
                            .error(R.mipmap.avataurl_default)
                            .placeholder(R.mipmap.avataurl_default)
                            .into(imageViewPlus);
                }
                chooseaunt_ll.addView(imageViewPlus);
            }
            setPayEnable();
        }
        if (requestCode == 300 && resultCode == Activity.RESULT_OK) {
            chooseAunt = null;
            chooseAuntList.clear();
            // A company result replaces any aunts, leaving the company as the only selection.
            chooseCompany = (Company) data.getSerializableExtra("company");
            chooseaunt_ll.removeAllViews();
            multiple_tv.setVisibility(View.GONE);
            chooseaunt_ll.setVisibility(View.VISIBLE);
            ImageViewPlus imageViewPlus = new ImageViewPlus(this);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(75, 75);
            lp.setMargins(7, 0, 0, 0);
            imageViewPlus.setLayoutParams(lp);
            if (imageViewPlus != null) {
                Glide.with(this)
                        .load(chooseCompany.getLogourl())
                        .transform(new GlideCircleTransform(mBaseActivity))
                        .error(R.mipmap.avataurl_default)
                        .placeholder(R.mipmap.avataurl_default)
                        .into(imageViewPlus);
            }
            chooseaunt_ll.addView(imageViewPlus);
            setPayEnable();
        }
        if (requestCode == 500 && resultCode == Activity.RESULT_OK) {
            // id is the 1-based index sent to the preview: the photo's server id is removed from
            // picidMap and picidList through the thumbnail's tag, then the view leaves photoList.
            // removeViewAt uses id itself, one above the list index, so the row's children are
            // expected to run one ahead of photoList; when no photo is left the upload prompt
            // returns.
            int id = data.getIntExtra("id", -1);
            if (id != -1) {
                picidList.remove(picidMap.remove(photoList.get(id - 1).getTag()));
                photoList.remove(id - 1);
                photo_ll.removeViewAt(id);
                if (photoList.size() == 0) {
                    photo_ll.setVisibility(View.GONE);
                    upload.setVisibility(View.VISIBLE);
                }
            }


        }
        // Forwarded for every request code, so the picker can deliver camera or gallery results
        // into getFile.
        if (mPhotoPicker != null) {
            mPhotoPicker.onActivityResult(requestCode, resultCode, data);
        }

    }

    /**
     * 设置付款按钮可用与不可用
     */
    private void setPayEnable() {
        // Normal mode enables pay only with an address and at least one aunt or a company: &&
        // binds tighter than ||, so the test reads (no aunts and no company) or no address. Fast
        // mode needs only an address, and any other book_type leaves the button as it is.
        if (book_type.equals("1")) {
            if (chooseAuntList.size() == 0 && chooseCompany == null || addressid == null) {
                pay_tv.setEnabled(false);
            } else {
                pay_tv.setEnabled(true);
            }
        }
        if (book_type.equals("2")) {
            if (addressid != null) {
                pay_tv.setEnabled(true);
            } else {
                pay_tv.setEnabled(false);
            }
        }
    }

}
