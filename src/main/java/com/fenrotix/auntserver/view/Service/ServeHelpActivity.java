/*
 * Builds and submits a home-service order. The screen gathers a visit time, an address shown on an
 * AMap map, service items, optional photos and an optional aunt or company, then posts the order
 * and passes the returned order info to PayActivity. A one-time location result and later the
 * chosen address set the coordinates that getAuntList uses to draw tappable aunt and company
 * markers. Each photo is shown by doUpImage and uploaded through getUploadToken, doUpImageTo and
 * doUploadFilePath, whose ids booking joins from picidList. Item picks return under request 400
 * and ThirdRVAdapter lists them.
 */
package com.fenrotix.auntserver.view.Service;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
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
import com.fenrotix.auntserver.Common.Settings;
import com.fenrotix.auntserver.Data.Model.Address;
import com.fenrotix.auntserver.Data.Model.Aunt;
import com.fenrotix.auntserver.Data.Model.AuntDetail;
import com.fenrotix.auntserver.Data.Model.BookOrderInfo;
import com.fenrotix.auntserver.Data.Model.Company;
import com.fenrotix.auntserver.Data.Model.CompanyDetail;
import com.fenrotix.auntserver.Data.Model.ListAunt;
import com.fenrotix.auntserver.Data.Model.ThirdCategoryCountValue;
import com.fenrotix.auntserver.Data.Model.ThirdCategoryValue;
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

public class ServeHelpActivity extends BaseActivity implements LocationSource,
        AMapLocationListener, ServeChooseDialog.CallBackListener {

    private AMap aMap;
    private MapView mapView;
    private GeocodeSearch geocoderSearch;
    private LocationSource.OnLocationChangedListener mListener;
    private AMapLocationClient mlocationClient;
    private AMapLocationClientOption mLocationOption;
    private Marker mLocationMarker; // 选择的点
    private Marker locationMarker;
    /**
     * lats and lots first come from the location result, and once an address is chosen they come
     * from the address. getAuntList and the choose dialog send them as text.
     */
    private double lats;// 纬度
    private double lots;// 经度
    /**
     * Stays null until an address is applied. setPayEnable turns the pay button on only when this
     * is non-null, and booking sends it as the order's address.
     */
    private String addressid;//地址id
    private LatLonPoint searchLatlonPoint;
    private boolean isInputKeySearch;// 是否输入关键字查询
    private boolean isItemClickAction;
    public ImageView back, upmonth, monthdown, upday, daydown, uphour, hourdown, upmin, mindown;
    private TextView explain_tv;
    public TextView month, day, hour, min, setaddress;
    private RelativeLayout month_rl, day_rl, hour_rl, min_rl;
    private EditText remark_et;
    /**
     * Passed unchanged to the aunt-list request and the choose dialog.
     */
    public String thirdids;
    /**
     * Read from the intent and compared with equals in many places, so the intent has to carry it.
     * "10" selects the repair flow, with repair rows and a required remark. "3", "7" and "9"
     * select counted items, each with its own title and unit.
     */
    public String serverid;
    public TextView realplace, placetitle, multiple_tv;
    public RelativeLayout place_rl;
    private TextView upload;
    private RecyclerView third_rv;
    private TextView type_tv;
    private LinearLayout photo_ll;
    private ImageView addphoto;
    private PhotoPickerDialog mDialog;
    private ThirdRVAdapter thirdRVAdapter;
    private Address address;
    private TextView pay_tv;
    private LinearLayout chooseaunt_ll;
    private ServeChooseDialog serveChooseDialog;
    private WebDialog webDialog;
    /**
     * months, days, hours and mins hold the values CommonUtils.getTime returned in initViews and
     * serve as the earliest date and time the pickers accept. curYear is the year written into
     * server_time. needpic 0 shows the photo row. fast_state comes from the address, and at 1 it
     * blocks booking unless an aunt or company is chosen.
     */
    private int hours, mins, monthDay, months, days, needpic, curYear, fast_state;
    private ProgressDialog progDialog = null;
    private List<String> chooseName;
    /**
     * Item ids returned by ServeThirdCategoryActivity. When this list empties in downNum, the add
     * prompt comes back.
     */
    private List<String> chooseId;
    /**
     * Repair selection: chooseFirstId and chooseFirstName run in parallel by index. chooseSecondId
     * maps a first-level name to its second-level ids, and chooseSecondName maps it to its
     * comma-joined second-level names.
     */
    private List<String> chooseFirstId;
    private List<String> chooseFirstName;
    private Map<String, List<String>> chooseSecondId;
    private Map<String, String> chooseSecondName;
    /**
     * For counted items: chooseMap gives the count for a "parent-item" name text, chooseIdMap
     * gives that name text for an item id, and chooseFid gives the parent id for an item id.
     */
    private Map<String, Integer> chooseMap;
    private Map<String, String> chooseIdMap;
    private Map<String, String> chooseFid;
    /**
     * Each selection path clears the other of these two before setting one. booking sends
     * whichever is set as the chosen worker.
     */
    private Aunt chooseAunt;
    private Company chooseCompany;
    /**
     * isFirstAdd keeps the comma off the first id appended to picids in doUploadFilePath. booking
     * rebuilds picids from picidList before sending it.
     */
    private boolean isFirstAdd = true;
    private StringBuilder picids = new StringBuilder();
    /**
     * picidList holds server file ids in the order their uploads finished. keyFiles maps an upload
     * key to its file while the file-path call is pending. filePicids maps a file to its id so
     * that deleting a thumbnail can drop the id.
     */
    private List<String> picidList = new ArrayList<>();
    private Map<String, File> keyFiles = new HashMap<>();
    private Map<File, String> filePicids = new HashMap<>();
    /**
     * Defaults to "1" and is also reset to "1" when the intent has none. "2" hides the worker row
     * and enables the tip field.
     */
    private String book_type = "1";
    /**
     * Set to false when the intent brings an aunt or company. The choice is then locked: marker
     * taps, the choose dialog and address changes leave it as it is.
     */
    private boolean canChoose = true;
    private TextView title_tv;
    private PhotoPicker mPhotoPicker;
    /**
     * photoList holds thumbnails in display order, and each thumbnail's tag is the originally
     * picked file. photoFileList holds the picked files, and an upload that finishes for a file no
     * longer in it is discarded.
     */
    private List<ImageView> photoList;
    private List<File> photoFileList;
    private String title;
    /**
     * Labels of the repair rows, rebuilt as the rows bind and passed to PayActivity for repair
     * orders.
     */
    private List<String> thirdName = new ArrayList<>();
    /**
     * Counted items for the services other than repair. booking serialises this list as
     * third_json.
     */
    private List<ThirdCategoryCountValue> normalList;
    private List<ThirdCategoryValue> repairList;
    private ImageView shoe_iv;
    private RelativeLayout shoe_rl;

    private TextView addThirdCategory;
    private LinearLayout addThirdCategory_ll;
    /**
     * Second copies of the last repair selection. They are sent back to
     * ServeThirdCategoryClearActivity when it is opened again.
     */
    private List<String> flagechooseFirstId;
    private Map<String, List<String>> flagechooseSecondId;
    private RelativeLayout hc_chooseaunt_rl;
    private RelativeLayout hc_upload_rl;
    private RelativeLayout time_rl;
    public TextView wkhour;
    private TextView hourseclean_tv;
    private EditText tip_price_et;
    private RelativeLayout tip_price_rl;

    @Override
    protected void findViews(Bundle savedInstanceState) {
        super.findViews(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_serve_help);
        // Camera and, on API 16 and above, storage permissions are requested here when not
        // granted, both with request code 2.
        if (ContextCompat.checkSelfPermission(mBaseActivity, Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(mBaseActivity, new String[]{Manifest.permission.CAMERA}, 2);
        }
        if (ContextCompat.checkSelfPermission(mBaseActivity, Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                ActivityCompat.requestPermissions(mBaseActivity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 2);
        }
        // 获取地图控件引用
        mapView = (MapView) findViewById(R.id.map);
        // 创建地图
        mapView.onCreate(savedInstanceState);
        // init reads canChoose and book_type, so their values at this point decide whether the map
        // markers respond to taps.
        init();
        // The own-location dot uses a custom icon, and its stroke and accuracy circle are made
        // transparent.
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.mipmap.serve_map));
        myLocationStyle.strokeColor(android.R.color.transparent);
        myLocationStyle.strokeWidth(0);
        myLocationStyle.radiusFillColor(android.graphics.Color.TRANSPARENT);
        aMap.setMyLocationStyle(myLocationStyle);
        //设置界面不弹出键盘问题
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        back = (ImageView) findViewById(R.id.back_iv);
        upmonth = (ImageView) findViewById(R.id.upmonth_iv);
        monthdown = (ImageView) findViewById(R.id.monthdown_iv);
        upday = (ImageView) findViewById(R.id.upday_iv);
        daydown = (ImageView) findViewById(R.id.daydown_iv);
        uphour = (ImageView) findViewById(R.id.uphour_iv);
        hourdown = (ImageView) findViewById(R.id.hourdown_iv);
        upmin = (ImageView) findViewById(R.id.upmin_iv);
        mindown = (ImageView) findViewById(R.id.mindown_iv);
        explain_tv = (TextView) findViewById(R.id.explain_tv);
        month = (TextView) findViewById(R.id.month_tv);
        day = (TextView) findViewById(R.id.day_tv);
        hour = (TextView) findViewById(R.id.hour_tv);
        min = (TextView) findViewById(R.id.min_tv);
        placetitle = (TextView) findViewById(R.id.placetitle_tv);
        realplace = (TextView) findViewById(R.id.realplace_tv);
        setaddress = (TextView) findViewById(R.id.setaddress_tv);
        upload = (TextView) findViewById(R.id.hc_uploadcontent_tv);
        photo_ll = (LinearLayout) findViewById(R.id.photo_ll);
        addphoto = (ImageView) findViewById(R.id.addphoto_iv);
        pay_tv = (TextView) findViewById(R.id.pay_tv);
        chooseaunt_ll = (LinearLayout) findViewById(R.id.chooseaunt_ll);
        multiple_tv = (TextView) findViewById(R.id.hc_chooseauntcontent_tv);
        title_tv = (TextView) findViewById(R.id.title_tv);
        third_rv = (RecyclerView) findViewById(R.id.third_rv);
        addThirdCategory = (TextView) findViewById(R.id.hoursecleancontent_tv);
        addThirdCategory_ll = (LinearLayout) findViewById(R.id.addThirdCategory_ll);
        type_tv = (TextView) findViewById(R.id.type_tv);
        shoe_iv = (ImageView) findViewById(R.id.shoe_iv);
        shoe_rl = (RelativeLayout) findViewById(R.id.shoe_rl);
        remark_et = (EditText) findViewById(R.id.hc_remark_et);
        hc_chooseaunt_rl = (RelativeLayout) findViewById(R.id.hc_chooseaunt_rl);
        hc_upload_rl = (RelativeLayout) findViewById(R.id.hc_upload_rl);
        time_rl = (RelativeLayout) findViewById(R.id.time_rl);
        place_rl = (RelativeLayout) findViewById(R.id.place_rl);
        min_rl = (RelativeLayout) findViewById(R.id.min_rl);
        hour_rl = (RelativeLayout) findViewById(R.id.hour_rl);
        day_rl = (RelativeLayout) findViewById(R.id.day_rl);
        month_rl = (RelativeLayout) findViewById(R.id.month_rl);
        hourseclean_tv = (TextView) findViewById(R.id.hourseclean_tv);
        tip_price_rl = (RelativeLayout) findViewById(R.id.tip_price_rl);
        tip_price_et = (EditText) findViewById(R.id.tip_price_et);
        CommonUtils.setPricePoint(tip_price_et);
    }

    @Override
    protected void getIntentData() {
        super.getIntentData();
        Intent intent = getIntent();
        // serverid, thirdids, title and book_type may be absent from the intent. Only book_type
        // gets a fallback here.
        serverid = intent.getStringExtra("serverid");
        thirdids = intent.getStringExtra("thirdids");
        title = intent.getStringExtra("title");
        book_type = intent.getStringExtra("book_type");
        // needpic defaults to 1, which hides the photo row. Only 0 shows it.
        needpic = intent.getIntExtra("needpic", 1);
        if (book_type == null) {
            book_type = "1";
        }
        // The aunt extra may be a ListAunt or an AuntDetail. Both are copied into an Aunt:
        // AuntDetail's text id is parsed as an int and its age is turned into text. Either one
        // locks the choice.
        Serializable auntSerializable = getIntent().getSerializableExtra("aunt");
        if (auntSerializable != null && auntSerializable instanceof ListAunt) {
            ListAunt tempAunt = (ListAunt) auntSerializable;
            chooseAunt = new Aunt(tempAunt.getAuntid(), tempAunt.getAvatarurl(), tempAunt.getName(),
                    tempAunt.getOrigin_place(), tempAunt.getScore(), tempAunt.getAge());
            canChoose = false;
        }
        if (auntSerializable != null && auntSerializable instanceof AuntDetail) {
            AuntDetail auntDetail = (AuntDetail) auntSerializable;
            chooseAunt = new Aunt(Integer.parseInt(auntDetail.getAuntid()), auntDetail.getAvatarurl(), auntDetail.getName(),
                    auntDetail.getOrigin_place(), auntDetail.getScore(), "" + auntDetail.getAge());
            canChoose = false;
        }
        // A company extra, when present, is cast to CompanyDetail and copied into a Company, which
        // also locks the choice. If the intent carries both an aunt and a company, both stay set.
        CompanyDetail company = (CompanyDetail) getIntent().getSerializableExtra("company");
        if (company != null) {

            chooseCompany = new Company(company.getCompanyid(), company.getLogo_url(), company.getName());
            canChoose = false;
        }
    }

    @Override
    protected void initViews() {
        super.initViews();
        // These collections start empty so that the adapter and booking can read them before any
        // category result arrives.
        chooseFirstName = new ArrayList<>();
        chooseFirstId = new ArrayList<>();
        chooseSecondName = new HashMap<>();
        chooseSecondId = new HashMap<>();
        normalList = new ArrayList<>();
        repairList = new ArrayList<>();
        photoList = new ArrayList<>();
        photoFileList = new ArrayList<>();
        serveChooseDialog = new ServeChooseDialog(this, this);
        webDialog = new WebDialog(this, serverid);
        progDialog = new ProgressDialog(this);
        // One call supplies both the four shown time fields and the lower bound that the pickers
        // compare against. Index 4 becomes curYear.
        int[] ints = CommonUtils.getTime();
        months = ints[0];
        days = ints[1];
        hours = ints[2];
        mins = ints[3];
        curYear = ints[4];
        month.setText("" + months);
        day.setText("" + days);
        hour.setText("" + hours);
        min.setText("" + mins);
        // The photo upload row appears only when the intent asked for pictures with needpic 0.
        if (needpic == 0) {
            hc_upload_rl.setVisibility(View.VISIBLE);
        } else {
            hc_upload_rl.setVisibility(View.GONE);
        }
        // A preset aunt replaces the choose text with a 75-pixel circular avatar. The default
        // avatar image is used while loading and on error.
        if (chooseAunt != null) {
            multiple_tv.setVisibility(View.GONE);
            chooseaunt_ll.setVisibility(View.VISIBLE);
            chooseaunt_ll.removeAllViews();
            ImageViewPlus imageView = new ImageViewPlus(ServeHelpActivity.this);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(75, 75);
            layoutParams.setMargins(7, 0, 0, 0);
            imageView.setLayoutParams(layoutParams);
            Glide.with(ServeHelpActivity.this).load(chooseAunt.getAvatarurl()).transform(new GlideCircleTransform(mBaseActivity)).error(R.mipmap.avataurl_default).
                    placeholder(R.mipmap.avataurl_default).into(imageView);
            chooseaunt_ll.addView(imageView);
        }
        // A preset company is shown the same way, using its logo.
        if (chooseCompany != null) {
            multiple_tv.setVisibility(View.GONE);
            chooseaunt_ll.setVisibility(View.VISIBLE);
            ImageViewPlus imageView = new ImageViewPlus(ServeHelpActivity.this);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(75, 75);
            layoutParams.setMargins(7, 0, 0, 0);
            imageView.setLayoutParams(layoutParams);
            Glide.with(ServeHelpActivity.this).load(chooseCompany.getLogourl()).transform(new GlideCircleTransform(mBaseActivity)).error(R.mipmap.avataurl_default).
                    placeholder(R.mipmap.avataurl_default).into(imageView);
            chooseaunt_ll.addView(imageView);
        }
        thirdRVAdapter = new ThirdRVAdapter();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        third_rv.setLayoutManager(linearLayoutManager);
        third_rv.setAdapter(thirdRVAdapter);
        if (title != null) {
            title_tv.setText(title);
        }
        // Each item service gets its own heading. Only serverid 9 shows the shoe toggle, which
        // booking sends as need_tools.
        if (serverid.equals("9")) {
            type_tv.setText("添加洗护内容");
            shoe_rl.setVisibility(View.VISIBLE);
        }
        if (serverid.equals("7")) {
            type_tv.setText("添加皮具保养内容");
        }
        if (serverid.equals("3")) {
            type_tv.setText("添加家电");
        }
        if (serverid.equals("10")) {
            type_tv.setText("添加维修内容");
            hourseclean_tv.setText("维修内容");

        }
        // When CommonUtils supplies a default address, initAddress applies it, moving the map,
        // loading markers and enabling pay. Otherwise the set-address prompt is shown.
        CommonUtils.getAddress(this, serverid, new CommonUtils.SetDefaultAddressInterface() {
            @Override
            public void setDefaultAddress(Address tempAddress) {
                if (tempAddress != null) {//代表有默认地址
                    initAddress(tempAddress);
                } else {
                    setaddress.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Applies an address by filling the two text rows and storing its id, coordinates and
     * fast_state. It then centres the map at zoom 16, replaces the location pin, reloads aunts and
     * companies and re-evaluates pay. The latitude and longitude arrive as text and must parse as
     * doubles.
     */
    private void initAddress(Address tempAddress) {
        address = tempAddress;
        realplace.setVisibility(View.VISIBLE);
        placetitle.setVisibility(View.VISIBLE);
        setaddress.setVisibility(View.GONE);
        addressid = address.getAddressid();
        realplace.setText(address.getAddressdetail());
        placetitle.setText(address.getAddressname());
        lats = Double.parseDouble(address.getLatitude());
        lots = Double.parseDouble(address.getLongitude());
        fast_state = address.getFast_state();
        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(lats, lots),
                16));// 设置当前地图显示为当前位置
        LatLng latLng = new LatLng(lats, lots);
        // clear also removes the old aunt and company markers, which getAuntList below redraws for
        // the new place.
        aMap.clear();
        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng,
                16)); // 设置缩放级别
        if (mLocationMarker != null) mLocationMarker.remove();
        mLocationMarker = aMap.addMarker(new MarkerOptions()
                .position(latLng)
                .icon(BitmapDescriptorFactory.fromResource(R.mipmap.location_point_icon)));
        getAuntList();
        setPayEnable();
    }

    /**
     * Lowers the month only while it is above the current calendar month (Calendar months are
     * 0-based, hence the +1), and never below 1. With the current month 6, a shown 8 becomes 7
     * while 6 stays 6. A shown 2 also stays, because 2 is not above 6.
     */
    private void downMonthNum() {
        int num = Integer.parseInt(month.getText().toString());

        if (num > Calendar.getInstance().get(Calendar.MONTH) + 1) {
            num--;
            if (num < 1) {
                num = 1;
            }
            month.setText("" + num);
        }
    }

    /**
     * Lowers the day but not below today while the current month is shown. On the 15th of month 6:
     * 6/10 is raised to 15 and stays there, 6/15 stays, and 6/20 becomes 19. In month 7, day 20
     * becomes 19, and day 1 stays 1 through the floor.
     */
    private void downDayNum() {
        Calendar c = Calendar.getInstance();
        int num = Integer.parseInt(day.getText().toString());
        int num1 = Integer.parseInt(month.getText().toString());
        if (num < c.get(Calendar.DAY_OF_MONTH) && num1 == c.get(Calendar.MONTH) + 1) {
            num = c.get(Calendar.DAY_OF_MONTH);
        }
        if (num <= c.get(Calendar.DAY_OF_MONTH) && num1 <= c.get(Calendar.MONTH) + 1) {

        } else {
            num--;
            if (num < 1) {
                num = 1;
            }
        }
        day.setText("" + num);
    }

    /**
     * Raises the day and wraps by the shown month's length: after 31 in months 1, 3, 5, 7, 8, 10
     * and 12, after 28 in month 2, and after 30 otherwise. A wrap that lands before today in the
     * current month jumps to today. On the 15th of month 6, day 30 wraps to 1 and then becomes 15.
     */
    private void upDay() {
        Calendar c = Calendar.getInstance();
        int num = Integer.parseInt(day.getText().toString());
        int num1 = Integer.parseInt(month.getText().toString());
        num++;
        if (num1 == 1 || num1 == 3 || num1 == 5 || num1 == 7 || num1 == 8 || num1 == 10 || num1 == 12) {
            if (num == 32) {
                num = 1;
            }
        } else if (num1 == 2) {
            if (num == 29) {
                num = 1;
            }
        } else {
            if (num == 31) {
                num = 1;
            }
        }
        if (num < c.get(Calendar.DAY_OF_MONTH) && num1 == c.get(Calendar.MONTH) + 1) {
            num = c.get(Calendar.DAY_OF_MONTH);
        }
        day.setText("" + num);
    }

    @Override
    protected void addListeners() {
        super.addListeners();
        // Opens a month-day wheel set to the shown date and time in the current year. Its range
        // runs from now to one month ahead.
        month_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar selectedDate = Calendar.getInstance();
                selectedDate.set(selectedDate.get(Calendar.YEAR), Integer.parseInt(month.getText().toString()) - 1, Integer.parseInt(day.getText().toString()),
                        Integer.parseInt(hour.getText().toString()), Integer.parseInt(min.getText().toString()));

                // 可选范围：今天到一个月后
                Calendar endDate = Calendar.getInstance();
                // Adding 1 to the 0-based month gives next month as an index. In December that
                // would be 12, so the end moves to index 0, January, of the next year.
                int endMonth = endDate.get(Calendar.MONTH) + 1;
                int year = endDate.get(Calendar.YEAR);
                if (endMonth == 12) {
                    year++;
                    endMonth = 0;
                }
                endDate.set(year, endMonth, endDate.get(Calendar.DATE));
                //时间选择器
                TimePickerView pvTime = new TimePickerView.Builder(ServeHelpActivity.this, new TimePickerView.OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {//选中事件回调
                        // The formatted text is split on a space and then on '-', so
                        // CommonUtils.getTimeFormat has to produce a year-month-day part first.
                        String time = CommonUtils.getTimeFormat(date, "");
                        String[] split = time.split(" ");
                        String[] dates = split[0].split("-");
                        String month = dates[1];
                        String day = dates[2];
                        int h = Integer.parseInt(month);
                        int d = Integer.parseInt(day);
                        int h1 = Integer.parseInt(ServeHelpActivity.this.hour.getText().toString());
                        int m = Integer.parseInt(min.getText().toString());
                        // A pick equal to the snapshot date is kept only if the shown time is
                        // later than the snapshot time. With a snapshot of 10:30, a shown 11:00 or
                        // 10:45 is accepted, while 10:30 or 9:00 is refused with a toast. Any
                        // other date is accepted.
                        if (h == months && d == days) {
                            if (h1 > hours) {
                                ServeHelpActivity.this.month.setText("" + Integer.parseInt(month));
                                ServeHelpActivity.this.day.setText("" + Integer.parseInt(day));
                            } else if (h1 == hours && m > mins) {
                                ServeHelpActivity.this.month.setText("" + Integer.parseInt(month));
                                ServeHelpActivity.this.day.setText("" + Integer.parseInt(day));
                            } else {
                                MyToast.makeText(ServeHelpActivity.this, "当前时间无法选择", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            ServeHelpActivity.this.month.setText("" + Integer.parseInt(month));
                            ServeHelpActivity.this.day.setText("" + Integer.parseInt(day));
                        }
                        // curYear follows the shown month, so that server_time carries the year of
                        // the chosen month.
                        curYear = CommonUtils.yearOfComingMonth(Integer.parseInt(ServeHelpActivity.this.month.getText().toString()));
                    }

                }).setType(TimePickerView.Type.MONTH_DAY)//选择月日
                        .setContentSize(22)//滚轮文字大小
                        .setDate(selectedDate)
                        .setRangDate(Calendar.getInstance(), endDate)
                        .isCyclic(false)
                        .build();
                pvTime.show();
            }
        });

        // Opens the same month-day wheel as the month row and applies the same acceptance rules to
        // the pick.
        day_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar selectedDate = Calendar.getInstance();
                selectedDate.set(selectedDate.get(Calendar.YEAR), Integer.parseInt(month.getText().toString()) - 1, Integer.parseInt(day.getText().toString()),
                        Integer.parseInt(hour.getText().toString()), Integer.parseInt(min.getText().toString()));

                // 可选范围：今天到一个月后
                Calendar endDate = Calendar.getInstance();
                // Here the end month can reach index 12 in December. Calendar's default lenient
                // mode rolls that into January of the next year.
                endDate.set(endDate.get(Calendar.YEAR), endDate.get(Calendar.MONTH) + 1, endDate.get(Calendar.DATE));
                //时间选择器
                TimePickerView pvTime = new TimePickerView.Builder(ServeHelpActivity.this, new TimePickerView.OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {//选中事件回调
                        String time = CommonUtils.getTimeFormat(date, "");
                        String[] split = time.split(" ");
                        String[] dates = split[0].split("-");
                        String month = dates[1];
                        String day = dates[2];
                        int h = Integer.parseInt(month);
                        int d = Integer.parseInt(day);
                        int h1 = Integer.parseInt(ServeHelpActivity.this.hour.getText().toString());
                        int m = Integer.parseInt(min.getText().toString());
                        if (h == months && d == days) {
                            if (h1 > hours) {
                                ServeHelpActivity.this.month.setText("" + Integer.parseInt(month));
                                ServeHelpActivity.this.day.setText("" + Integer.parseInt(day));
                            } else if (h1 == hours && m > mins) {
                                ServeHelpActivity.this.month.setText("" + Integer.parseInt(month));
                                ServeHelpActivity.this.day.setText("" + Integer.parseInt(day));
                            } else {
                                MyToast.makeText(ServeHelpActivity.this, "当前时间无法选择", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            ServeHelpActivity.this.month.setText("" + Integer.parseInt(month));
                            ServeHelpActivity.this.day.setText("" + Integer.parseInt(day));
                        }
                        curYear = CommonUtils.yearOfComingMonth(Integer.parseInt(ServeHelpActivity.this.month.getText().toString()));
                    }

                }).setType(TimePickerView.Type.MONTH_DAY)//选择月日
                        .setContentSize(22)//滚轮文字大小
                        .setDate(selectedDate)
                        .setRangDate(Calendar.getInstance(), endDate)
                        .isCyclic(false)
                        .build();
                pvTime.show();
            }
        });

        // Opens an hour-minute wheel. The picked time is judged against the shown month and day,
        // not against the date inside the wheel.
        hour_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar selectedDate = Calendar.getInstance();
                selectedDate.set(selectedDate.get(Calendar.YEAR), Integer.parseInt(month.getText().toString()) - 1, Integer.parseInt(day.getText().toString()),
                        Integer.parseInt(hour.getText().toString()), Integer.parseInt(min.getText().toString()));

                // 可选范围：今天到一个月后
                Calendar endDate = Calendar.getInstance();
                endDate.set(endDate.get(Calendar.YEAR), endDate.get(Calendar.MONTH) + 1, endDate.get(Calendar.DATE));
                //时间选择器
                TimePickerView pvTime = new TimePickerView.Builder(ServeHelpActivity.this, new TimePickerView.OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {//选中事件回调
                        String time = CommonUtils.getTimeFormat(date, "");
                        String[] split = time.split(" ");
                        String[] dates = split[0].split("-");
                        // The time part after the space is split on ':' to get the hour and the
                        // minute.
                        String[] times = split[1].split("\\:");
                        String h = times[0];
                        String m = times[1];
                        int h1 = Integer.parseInt(h);
                        int m1 = Integer.parseInt(m);
                        // On the snapshot date, times before the snapshot are refused first, and
                        // the rest must fall in hours 8 to 17. With a snapshot of 10:30, 9:50 and
                        // 10:20 are refused as past, 10:40 is accepted, and 18:05 gets the window
                        // toast.
                        if (Integer.parseInt(month.getText().toString()) == months && Integer.parseInt(day.getText().toString()) == days) {
                            if (hours > h1) {
                                MyToast.makeText(ServeHelpActivity.this, "当前时间无法选择", Toast.LENGTH_SHORT).show();
                            } else if (hours == h1 && mins > m1) {
                                MyToast.makeText(ServeHelpActivity.this, "当前时间无法选择", Toast.LENGTH_SHORT).show();
                            } else {
                                if (h1 < 8 || h1 >= 18) {
                                    MyToast.makeText(ServeHelpActivity.this, "当天的服务订单，只能下8:00到18:00之间的上门时间", Toast.LENGTH_SHORT).show();
                                } else {
                                    ServeHelpActivity.this.hour.setText("" + Integer.parseInt(h));
                                    ServeHelpActivity.this.min.setText("" + Integer.parseInt(m));
                                }
                            }
                        } else {
                            // Other dates allow hours 7 to 17, so 7:15 is accepted while 6:50 and
                            // 18:00 are refused.
                            if (h1 < 7 || h1 >= 18) {
                                MyToast.makeText(ServeHelpActivity.this, "预约服务订单，只能下7:00到18:00之间的上门时间", Toast.LENGTH_SHORT).show();
                            } else {
                                ServeHelpActivity.this.hour.setText("" + Integer.parseInt(h));
                                ServeHelpActivity.this.min.setText("" + Integer.parseInt(m));
                            }
                        }
                    }

                })
                        .setType(TimePickerView.Type.HOURS_MINS)
                        .setContentSize(22)//滚轮文字大小
                        .setDate(selectedDate)
                        .setRangDate(Calendar.getInstance(), endDate)
                        .isCyclic(false)
                        .build();
                pvTime.show();
            }
        });


        // Opens the same hour-minute wheel and applies the same rules as the hour row.
        min_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar selectedDate = Calendar.getInstance();
                selectedDate.set(selectedDate.get(Calendar.YEAR), Integer.parseInt(month.getText().toString()) - 1, Integer.parseInt(day.getText().toString()),
                        Integer.parseInt(hour.getText().toString()), Integer.parseInt(min.getText().toString()));

                // 可选范围：今天到一个月后
                Calendar endDate = Calendar.getInstance();
                endDate.set(endDate.get(Calendar.YEAR), endDate.get(Calendar.MONTH) + 1, endDate.get(Calendar.DATE));
                //时间选择器
                TimePickerView pvTime = new TimePickerView.Builder(ServeHelpActivity.this, new TimePickerView.OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {//选中事件回调
                        String time = CommonUtils.getTimeFormat(date, "");
                        String[] split = time.split(" ");
                        String[] dates = split[0].split("-");
                        String[] times = split[1].split("\\:");
                        String h = times[0];
                        String m = times[1];
                        int h1 = Integer.parseInt(h);
                        int m1 = Integer.parseInt(m);
                        if (Integer.parseInt(month.getText().toString()) == months && Integer.parseInt(day.getText().toString()) == days) {
                            if (hours > h1) {
                                MyToast.makeText(ServeHelpActivity.this, "当前时间无法选择", Toast.LENGTH_SHORT).show();
                            } else if (hours == h1 && mins > m1) {
                                MyToast.makeText(ServeHelpActivity.this, "当前时间无法选择", Toast.LENGTH_SHORT).show();
                            } else {
                                if (h1 < 8 || h1 >= 18) {
                                    MyToast.makeText(ServeHelpActivity.this, "当天的服务订单，只能下8:00到18:00之间的上门时间", Toast.LENGTH_SHORT).show();
                                } else {
                                    ServeHelpActivity.this.hour.setText("" + Integer.parseInt(h));
                                    ServeHelpActivity.this.min.setText("" + Integer.parseInt(m));
                                }
                            }
                        } else {
                            if (h1 < 7 || h1 >= 18) {
                                MyToast.makeText(ServeHelpActivity.this, "预约服务订单，只能下7:00到18:00之间的上门时间", Toast.LENGTH_SHORT).show();
                            } else {
                                ServeHelpActivity.this.hour.setText("" + Integer.parseInt(h));
                                ServeHelpActivity.this.min.setText("" + Integer.parseInt(m));
                            }
                        }
                    }

                })
                        .setType(TimePickerView.Type.HOURS_MINS)
                        .setContentSize(22)//滚轮文字大小
                        .setDate(selectedDate)
                        .setRangDate(Calendar.getInstance(), endDate)
                        .isCyclic(false)
                        .build();
                pvTime.show();
            }
        });
        explain_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The explanation dialog is stretched to the full display width and height before
                // it is shown.
                Window dialogWindow = webDialog.getWindow();
                WindowManager.LayoutParams lp = dialogWindow.getAttributes();
                lp.width = getWindowManager().getDefaultDisplay().getWidth(); // 宽度
                lp.height = getWindowManager().getDefaultDisplay().getHeight(); // 高度
                dialogWindow.setAttributes(lp);
                webDialog.show();
            }
        });
        pay_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the address has fast_state 1, an aunt or company must be chosen. Without
                // one, the toast is shown and booking is not attempted.
                if (fast_state == 1 && chooseCompany == null && chooseAunt == null) {
                    Toast.makeText(ServeHelpActivity.this, "  该地址暂不支持快速下单  ", Toast.LENGTH_SHORT).show();
                } else {
                    booking();
                }
            }
        });
        shoe_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selected state of this toggle is what booking reads for need_tools when
                // serverid is 9.
                if (shoe_iv.isSelected()) {
                    shoe_iv.setSelected(false);
                } else {
                    shoe_iv.setSelected(true);
                }
            }
        });
        // For serverid 10 this opens ServeThirdCategoryClearActivity, sending back the previous
        // repair selection. Other services open ServeThirdCategoryActivity, with a title for 3, 7
        // or 9 and the serverid. Both answer under request code 400.
        addThirdCategory_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (serverid.equals("10")) {
                    Intent intent = new Intent(ServeHelpActivity.this, ServeThirdCategoryClearActivity.class);
                    intent.putExtra("chooseSecondId", (Serializable) flagechooseSecondId);
                    intent.putExtra("chooseFirstId", (Serializable) flagechooseFirstId);
                    startActivityForResult(intent, 400);
                } else {
                    Intent intent = new Intent(ServeHelpActivity.this, ServeThirdCategoryActivity.class);
                    if (serverid.equals("3")) {
                        intent.putExtra("title", "清理内容选择");
                    }
                    if (serverid.equals("7")) {
                        intent.putExtra("title", "皮具保养内容选择");
                    }
                    if (serverid.equals("9")) {
                        intent.putExtra("title", "鞋类洗护选择");
                    }
                    intent.putExtra("serverid", serverid);
                    startActivityForResult(intent, 400);
                }

            }
        });
        // Does the same as the row above. This text is the prompt shown while nothing is selected.
        addThirdCategory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (serverid.equals("10")) {
                    Intent intent = new Intent(ServeHelpActivity.this, ServeThirdCategoryClearActivity.class);
                    intent.putExtra("chooseSecondId", (Serializable) flagechooseSecondId);
                    intent.putExtra("chooseFirstId", (Serializable) flagechooseFirstId);
                    startActivityForResult(intent, 400);
                } else {
                    Intent intent = new Intent(ServeHelpActivity.this, ServeThirdCategoryActivity.class);
                    if (serverid.equals("3")) {
                        intent.putExtra("title", "清理内容选择");
                    }
                    if (serverid.equals("7")) {
                        intent.putExtra("title", "皮具保养内容选择");
                    }
                    if (serverid.equals("9")) {
                        intent.putExtra("title", "鞋类洗护选择");
                    }
                    intent.putExtra("serverid", serverid);
                    startActivityForResult(intent, 400);
                }

            }
        });
        // Opens the choose dialog only when the choice is not locked and an address exists. It
        // passes the current coordinates, service ids and any current aunt or company, so the
        // dialog can mark the current choice.
        multiple_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (canChoose) {
                    if (address == null) {
                        Toast.makeText(mBaseActivity, "  请先选择地址  ", Toast.LENGTH_SHORT).show();
                    } else {
                        serveChooseDialog.setLatitude("" + lats);
                        serveChooseDialog.setLongitude("" + lots);
                        serveChooseDialog.setServerid(serverid);
                        serveChooseDialog.setThirdids(thirdids);
                        serveChooseDialog.setChooseAunt(chooseAunt);
                        serveChooseDialog.setChooseCompany(chooseCompany);
                        serveChooseDialog.show();
                    }
                }
            }
        });
        // The avatar row reopens the same dialog under the same conditions, so the choice can be
        // changed.
        chooseaunt_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (canChoose) {
                    if (address == null) {
                        Toast.makeText(mBaseActivity, "  请先选择地址  ", Toast.LENGTH_SHORT).show();
                    } else {
                        serveChooseDialog.setLatitude("" + lats);
                        serveChooseDialog.setLongitude("" + lots);
                        serveChooseDialog.setServerid(serverid);
                        serveChooseDialog.setThirdids(thirdids);
                        serveChooseDialog.setChooseAunt(chooseAunt);
                        serveChooseDialog.setChooseCompany(chooseCompany);
                        serveChooseDialog.show();
                    }
                }
            }
        });
        // The picker is built once, shared with the upload text, set to crop and to return a file.
        // Each file is recorded, shown as a thumbnail by doUpImage, and separately uploaded as
        // picked through getUploadToken.
        addphoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPhotoPicker == null) {
                    mPhotoPicker = new PhotoPicker(mBaseActivity);
                    mPhotoPicker.enableCrop(true);
                    mPhotoPicker.setReturnType(IPhotoPicker.ReturnType.File);
                    mPhotoPicker.setOnBitmapListener(new IPhotoPicker.BitmapListener() {
                        @Override
                        public void getFile(File file) {
                            photoFileList.add(file);
                            doUpImage(file);
                            getUploadToken(file);
                        }

                        @Override
                        public void getBitmap(Bitmap bitmap) {

                        }
                    });
                }
                // The dialog is also built once around the shared picker and is reused on later
                // taps.
                if (mDialog == null) {
                    mDialog = new PhotoPickerDialog(mBaseActivity, mPhotoPicker);
                    mDialog.show();
                } else {
                    mDialog.show();
                }
            }
        });
        // The upload text opens the same picker and dialog as the add-photo button.
        upload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPhotoPicker == null) {
                    mPhotoPicker = new PhotoPicker(mBaseActivity);
                    mPhotoPicker.enableCrop(true);
                    mPhotoPicker.setReturnType(IPhotoPicker.ReturnType.File);
                    mPhotoPicker.setOnBitmapListener(new IPhotoPicker.BitmapListener() {
                        @Override
                        public void getFile(File file) {
                            photoFileList.add(file);
                            doUpImage(file);
                            getUploadToken(file);
                        }

                        @Override
                        public void getBitmap(Bitmap bitmap) {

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
        });
        // Opens PlaceActivity with the service id under request 100, but only when checkGoLogin
        // returns true.
        place_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mBaseActivity.checkGoLogin()) {
                    startActivityForResult(new Intent(ServeHelpActivity.this, PlaceActivity.class).putExtra
                            ("categoryid", serverid), 100);//选择服务地址
                }
            }
        });
        back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                finish();//返回
            }
        });
        upmonth.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                upMonth();//月份up
            }
        });

        monthdown.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                downMonthNum();//月份down
            }
        });

        upday.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                upDay();//日期up
            }
        });

        daydown.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                downDayNum();//日期down
            }
        });

        uphour.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                upHour();//小时up
            }
        });

        hourdown.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Both down buttons use downNum(TextView), which stops at 1, while the up buttons
                // wrap to 0.
                downNum(hour);//小时down
            }
        });

        upmin.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                upMin();//分钟up
            }
        });

        mindown.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                downNum(min);//分钟down
            }
        });
    }

    /**
     * Called back by ServeChooseDialog to drop the current choice. It clears both aunt and company
     * and puts the choose text back in place of the avatar row.
     */
    @Override
    public void clear() {
        chooseCompany = null;
        chooseAunt = null;
        chooseaunt_ll.removeAllViews();
        multiple_tv.setVisibility(View.VISIBLE);
        chooseaunt_ll.setVisibility(View.GONE);
    }

    /**
     * Validates the form, fills BookingParams and posts the order. Any failed check shows a toast
     * and returns before a request is made. The checks run in this order: time window, item
     * selection, repair remark.
     */
    private void booking() {
        // Booking is built on a different base URL from the three other requests in this class.
        Booking booking = CommonUtils.buildRetrofit("https://www.homeservice.example/auntapi/", mBaseActivity).create(Booking.class);
        BookingParams params = new BookingParams();
        params.setUserid(MyApplication.getInstance().getId());//用户id
        params.setServerid(serverid);//服务id
        params.setAddressid(addressid);//地址id
        StringBuilder sb = new StringBuilder();
        Calendar calendar = Calendar.getInstance();
        // getString pads each part to two digits for server_time. The checks below parse the parts
        // back into numbers.
        String monthStr = getString(month.getText().toString());
        String dayStr = getString(day.getText().toString());
        String hourStr = getString(hour.getText().toString());
        String minStr = getString(min.getText().toString());
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        // "Same day" is decided by comparing the month and the day of month. Hour 18 is rejected in both
        // windows, so same-day visits may start from 8:00 to 17:59 and other days from 7:00 to
        // 17:59.
        if (Integer.parseInt(dayStr) == day && Integer.parseInt(monthStr) == calendar.get(Calendar.MONTH) + 1) {
            if (Integer.parseInt(hourStr) < 8 || Integer.parseInt(hourStr) >= 18) {
                MyToast.makeText(this, "当天的服务订单，只能下8:00到18:00之间的上门时间", Toast.LENGTH_SHORT).show();
                return;
            }
            // A same-day visit must also not be earlier than the live clock. At 10:30, hour 10
            // with minute 20 is refused, and 10:30 itself passes.
            if (Integer.parseInt(hourStr) < calendar.get(Calendar.HOUR_OF_DAY) || (Integer.parseInt(hourStr) == calendar.get(Calendar.HOUR_OF_DAY) && Integer.parseInt(minStr) < calendar.get(Calendar.MINUTE))) {
                MyToast.makeText(this, "当前时间无法选择", Toast.LENGTH_SHORT).show();
                return;
            }
        } else {
            if (Integer.parseInt(hourStr) < 7 || Integer.parseInt(hourStr) >= 18) {
                MyToast.makeText(this, "预约服务订单，只能下7:00到18:00之间的上门时间", Toast.LENGTH_SHORT).show();
                return;
            }
        }
        // For month 3, day 7, hour 9 and minute 5, this gives the year in curYear followed by
        // -03-07 09:05:00.
        params.setServer_time(sb.append(curYear).append("-").append(monthStr).append("-").append(dayStr).append(" ").append(hourStr)
                .append(":").append(minStr).append(":00").toString());//服务时间
        // The book_type sent depends only on whether a worker is chosen, not on the book_type
        // field read from the intent.
        if (chooseAunt != null || chooseCompany != null) {
            params.setBook_type("1");//预约订单
        } else {
            params.setBook_type("2");//抢单订单
        }
        params.setApp_type("1");//android
        //阿姨1 公司2
        if (chooseAunt != null) {
            params.setAunt_type("1");
            params.setAuntids("" + chooseAunt.getAuntid());
        }
        // If both an aunt and a company are set, the company's values replace the aunt's, because
        // they are applied second.
        if (chooseCompany != null) {
            params.setAunt_type("2");
            params.setAuntids("" + chooseCompany.getCompanyid());
        }
        // picids is rebuilt from picidList, so ids of removed photos are left out. With ids 11 and
        // 12, it becomes "11,12".
        if (!(photoFileList.size() == 0 || photoFileList.size() == 0)) {
            picids = new StringBuilder();
            for (int i = 0; i < picidList.size(); i++) {
                picids.append(picidList.get(i));
                if (i != picidList.size() - 1) {
                    picids.append(",");
                }
            }
            params.setPicids(picids.toString());
        }//上传的picid，以逗号分隔
        if (serverid.equals("9")) {
            if (shoe_iv.isSelected()) {
                params.setNeed_tools("1");
            } else {
                params.setNeed_tools("0");
            }
        }//是否需要自带洗护用品
        // Other services send normalList as JSON. An empty list serialises to "[]", which stops
        // services 3, 9 and 7 with a toast, while any other serverid goes on without third_json.
        if (!serverid.equals("10")) {
            String thirdString = new Gson().toJson(normalList);
            if (!thirdString.equals("[]")) {
                params.setThird_json(thirdString);
            } else {
                switch (serverid) {
                    case "3":
                        Toast.makeText(this, "  请选择清洗内容  ", Toast.LENGTH_SHORT).show();
                        return;
                    case "9":
                        Toast.makeText(this, "  请选择洗护鞋类内容  ", Toast.LENGTH_SHORT).show();
                        return;
                    case "7":
                        Toast.makeText(this, "  请选择皮具保养内容  ", Toast.LENGTH_SHORT).show();
                        return;

                }
            }
        } else {
            // Builds one entry per second-level id, pairing it by index with the comma-separated
            // names of its first-level name. A first-level name without second-level ids gives one
            // entry from its own id and name. For example, A with id 4, second ids 21 and 22 and
            // names "x,y" gives (21, x, A, 4) and (22, y, A, 4). The names must have at least as
            // many parts as there are ids.
            if (serverid.equals("10")) {
                List<ThirdCategoryValue> thirdCategoryValueList = new ArrayList<>();
                for (int i = 0; i < chooseFirstName.size(); i++) {
                    List<String> secondIdList = chooseSecondId.get(chooseFirstName.get(i));//依次取出
                    String secondIdNames = chooseSecondName.get(chooseFirstName.get(i));
                    String[] secondids = new String[0];
                    if (secondIdNames != null) {
                        secondids = secondIdNames.split(",");
                    }
                    if (secondIdList != null && secondIdList.size() != 0) {
                        for (int j = 0; j < secondIdList.size(); j++) {//二级存在
                            ThirdCategoryValue thirdCategoryValue = new ThirdCategoryValue(Integer.parseInt(secondIdList.get(j)),
                                    secondids[j], chooseFirstName.get(i), Integer.parseInt(chooseFirstId.get(i)));
                            thirdCategoryValueList.add(thirdCategoryValue);
                        }
                    } else {
                        ThirdCategoryValue thirdCategoryValue = new ThirdCategoryValue(Integer.parseInt(chooseFirstId.get(i)),
                                chooseFirstName.get(i));
                        thirdCategoryValueList.add(thirdCategoryValue);
                    }
                }
                String repairString = new Gson().toJson(thirdCategoryValueList);
                if (!repairString.equals("[]")) {
                    params.setThird_json(repairString);
                } else {
                    Toast.makeText(this, "  请选择维修内容  ", Toast.LENGTH_SHORT).show();
                    return;
                }
            }
        }//第三级数据json(维修选择无规格)(其他服务有规格)
        // The remark is sent untrimmed, but only when it is not blank. Repair orders stop here
        // without one.
        if (!remark_et.getText().toString().trim().equals("")) {
            params.setBook(remark_et.getText().toString());
        }//备注
        if (serverid.equals("10")) {
            if (CommonUtils.isEmpty(params.getBook())) {
                ToastUtil.show(this, "请输入备注内容");
                return;
            }
        }
        // A tip is sent only when the intent's book_type is "2", the only case in which onResume
        // shows the tip field.
        if (book_type.equals("2")) {
            if (!tip_price_et.getText().toString().trim().equals("")) {
                params.setTip_price(tip_price_et.getText().toString().trim());
            }
        }
        // initAccesskey runs after every field is set, and the params then go out as a form map.
        params.initAccesskey();
        Call<BaseResult> call = booking.booking(CommonUtils.getPostMap(params));
        call.enqueue(new Callback<BaseResult>() {
            @Override
            public void onResponse(Call<BaseResult> call, Response<BaseResult> response) {
                ResultHandler.Handle(ServeHelpActivity.this, response.body(), new ResultHandler.OnHandleListener<BaseResult>() {
                    @Override
                    public void onSuccess(BaseResult result) {
                        // On success the order info goes to PayActivity and this screen finishes.
                        // Repair orders also pass thirdName, the labels collected while binding
                        // the repair rows. On a failure a toast is shown and the screen stays
                        // open.
                        BookResult bookResult = new Gson().fromJson(result.getResult(), BookResult.class);
                        BookOrderInfo orderInfo = bookResult.getOrderInfo();
                        Intent intent = new Intent(ServeHelpActivity.this, PayActivity.class);
                        if(serverid.equals("10")){
                            intent.putExtra("third", (Serializable) thirdName);
                        }
                        startActivity(intent.putExtra("orderInfo", orderInfo).putExtra("serverid", serverid));
                        finish();
                    }

                    @Override
                    public void onError(String msg, String error_code) {

                    }

                    @Override
                    public void onNetError() {

                    }
                });
            }

            @Override
            public void onFailure(Call<BaseResult> call, Throwable t) {
                Toast.makeText(ServeHelpActivity.this, "  下单失败  ", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Pads a single digit with a leading zero, so "5" becomes "05" and "12" stays unchanged.
     * It is used for month, day, hour and minute alike.
     */
    private String getString(String value) {
        int monthInt = Integer.parseInt(value);
        if (monthInt < 10) {
            value = "0" + value;
        }
        return value;
    }

    /**
     * 获取上传token
     */
    private void getUploadToken(final File file) {
        // First of three steps for each photo: fetch an upload token here, send the file to
        // storage in doUpImageTo, then register the returned key in doUploadFilePath. Each step's
        // closure carries the file on to the next.
        GetUploadToken getUploadToken = CommonUtils.buildRetrofit("https://www.homeservice.example/api/", this)
                .create(GetUploadToken.class);
        BaseParam baseParam = new BaseParam();
        baseParam.initAccesskey();
        Call<BaseResult> call = getUploadToken.getUploadToken(CommonUtils.getPostMap(baseParam));
        call.enqueue(new Callback<BaseResult>() {
            @Override
            public void onResponse(Call<BaseResult> call, Response<BaseResult> response) {
                ResultHandler.Handle(ServeHelpActivity.this, response.body(), new ResultHandler.OnHandleListener<BaseResult>() {
                    @Override
                    public void onSuccess(BaseResult result) {
                        // The token comes from the uptoken field of the result, parsed by Gson
                        // into GetUploadTokenResult.
                        GetUploadTokenResult getUploadTokenResult = new Gson().fromJson(result.getResult(), GetUploadTokenResult.class);
                        String upToken = getUploadTokenResult.getupToken();
                        doUpImageTo(upToken, file);
                    }

                    @Override
                    public void onError(String msg, String error_code) {

                    }

                    @Override
                    public void onNetError() {

                    }
                });
            }

            @Override
            public void onFailure(Call<BaseResult> call, Throwable t) {
                Toast.makeText(ServeHelpActivity.this, "  上传失败  ", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void doUpImageTo(String upToken, final File file) {
        // The storage key is the current time to the millisecond, an underscore and a number from
        // 0 to 99, for example a 17-digit time text followed by _42.
        int randomNum = (int) (Math.random() * 100);
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmssSSS");
        String date = formatter.format(new Date(System.currentTimeMillis()));
        final String picKey = date + "_" + randomNum;
        MyApplication.uploadManager.put(file, picKey, upToken
                , new UpCompletionHandler() {
                    @Override
                    public void complete(String key, ResponseInfo info, JSONObject res) {
                        // Only a successful upload goes on. The key read from the response body,
                        // not the local picKey, is mapped back to the file and registered.
                        if (info.isOK()) {
                            try {
                                String upKey = res.getString("key");
                                keyFiles.put(upKey, file);
                                doUploadFilePath(upKey);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }, null);
    }

    /**
     * Registers an uploaded key as an image, file type 0, and receives the file id that booking
     * later sends in picids.
     */
    private void doUploadFilePath(String upKey) {
        UploadFilePath uploadFilePath = CommonUtils.buildRetrofit("https://www.homeservice.example/api/", mBaseActivity)
                .create(UploadFilePath.class);
        UploadFilePathParams params = new UploadFilePathParams();
        params.setKey(upKey);
        params.setFileType(0);//0代表图片
        params.initAccesskey();
        Call<BaseResult> uploadFilePathCall = uploadFilePath.uploadFilePath(CommonUtils.getPostMap(params));
        uploadFilePathCall.enqueue(new Callback<BaseResult>() {
            @Override
            public void onResponse(Call<BaseResult> call, Response<BaseResult> response) {
                ResultHandler.Handle(ServeHelpActivity.this, response.body(), new ResultHandler.OnHandleListener<BaseResult>() {
                    @Override
                    public void onSuccess(BaseResult result) {
                        Toast.makeText(ServeHelpActivity.this, "  上传成功  ", Toast.LENGTH_SHORT).show();
                        DoUploadFilePathResult doUploadFilePathResult = new Gson().fromJson(result.getResult(), DoUploadFilePathResult.class);
                        String picid = doUploadFilePathResult.getFileid();
                        // A photo deleted before its upload finished keeps no id.
                        File file = keyFiles.remove(upKey);
                        if (!photoFileList.contains(file)) {
                            return;
                        }
                        // The id is stored in three places: by file so a deletion can find it, in
                        // picidList for booking, and appended to picids.
                        filePicids.put(file, picid);
                        picidList.add(picid);
                        if (!isFirstAdd) {
                            picids.append(",");
                        }
                        isFirstAdd = false;
                        picids.append(picid);
                    }

                    @Override
                    public void onError(String msg, String error_code) {

                    }

                    @Override
                    public void onNetError() {

                    }
                });
            }

            @Override
            public void onFailure(Call<BaseResult> call, Throwable t) {
                Toast.makeText(ServeHelpActivity.this, "  上传失败  ", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 分钟+1
     */
    private void upMin() {
        // After 59 the minute wraps to 0. The visit window is checked only by the pickers and by
        // booking.
        int minute = Integer.parseInt(min.getText().toString());
        minute++;
        if (minute == 60) {
            minute = 0;
        }
        min.setText("" + minute);
    }

    /**
     * 小时+1
     */
    private void upHour() {
        // After 23 the hour wraps to 0. This step does not apply the service-hour window.
        int nums = Integer.parseInt(hour.getText().toString());
        nums++;
        if (nums == 24) {
            nums = 0;
        }
        hour.setText("" + nums);
    }

    /**
     * 月份+1
     */
    private void upMonth() {
        int monthNum = Integer.parseInt(month.getText().toString());
        monthNum++;
        // This wraps 12 to 1. Unlike downMonthNum, there is no comparison with the current month;
        // a month before the current one lies in the next year.
        if (monthNum == 13) {
            monthNum = 1;
        }
        month.setText("" + monthNum);
        curYear = CommonUtils.yearOfComingMonth(monthNum);
    }

    /**
     * 压缩并显示照片
     */
    private void doUpImage(final File file) {
        // Compresses on an IO thread and adds the thumbnail on the main thread. Files up to 200 KB
        // pass through unchanged. Larger ones are downsampled toward 1280 by 720, rotated by their
        // EXIF orientation and written as JPEG at quality 60 to a new UUID-named file in
        // Settings.TEMP_PATH.
        Observable.create(new Observable.OnSubscribe<File>() {
            @Override
            public void call(Subscriber<? super File> subscriber) {
                if (file.length() > 200 * 1024) {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // This first decode reads only the image size and produces no pixels.
                    options.inJustDecodeBounds = true;
                    Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
                    //设置缩放比例
                    int inHeight = options.outHeight;
                    int inWidth = options.outWidth;
                    int inSampleSize = 1;
                    // The sample size is the smaller of the rounded height and width ratios. A
                    // photo 3000 wide and 4000 high gives round(4000 / 1280) = 3 and round(3000 /
                    // 720) = 4, so inSampleSize is 3.
                    if (inHeight > 1280 || inWidth > 720) {
                        int heightRatio = Math.round((float) inHeight / (float) 1280);
                        int widthRatio = Math.round((float) inWidth / (float) 720);
                        inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
                    }
                    options.inSampleSize = inSampleSize;
                    //读取完整图片
                    options.inJustDecodeBounds = false;
                    bitmap = BitmapFactory.decodeFile(file.getPath(), options);
                    //判断照片的旋转角度
                    int angle = 0;
                    // Only EXIF values for 90, 180 and 270 degrees change the angle. A read error
                    // leaves it at 0.
                    try {
                        ExifInterface exifInterface = new ExifInterface(file.getAbsolutePath());
                        int tmpInt = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                        switch (tmpInt) {
                            case ExifInterface.ORIENTATION_ROTATE_90:
                                angle = 90;
                                break;
                            case ExifInterface.ORIENTATION_ROTATE_180:
                                angle = 180;
                                break;
                            case ExifInterface.ORIENTATION_ROTATE_270:
                                angle = 270;
                                break;
                            default:
                                break;
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    if (angle != 0) {
                        //旋转照片
                        bitmap = BitmapUtil.rotateBitmap(bitmap, angle);
                    }
                    //压缩图片
                    File outFile = new File(Settings.TEMP_PATH, UUID.randomUUID() + ".jpg");
                    FileOutputStream fileOutputStream = null;
                    try {
                        fileOutputStream = new FileOutputStream(outFile);
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 60, fileOutputStream);
                        fileOutputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    subscriber.onNext(outFile);
                    subscriber.onCompleted();
                } else {
                    subscriber.onNext(file);
                    subscriber.onCompleted();
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<File>() {
                    @Override
                    public void call(final File localfile) {
                        // The first thumbnail hides the upload text and reveals the photo row.
                        upload.setVisibility(View.GONE);
                        photo_ll.setVisibility(View.VISIBLE);
                        ImageView imageView = new ImageView(ServeHelpActivity.this);
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(50, 50);
                        layoutParams.setMargins(22, 0, 0, 0);
                        imageView.setLayoutParams(layoutParams);
                        // The tag holds the picked file, not the compressed copy, because
                        // photoFileList and filePicids are keyed by the picked file.
                        imageView.setTag(file);
                        photoList.add(imageView);
                        imageView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // BigPhotoActivity answers with request code 500. The id extra is
                                // the tapped thumbnail's 1-based position in photoList.
                                startActivityForResult(new Intent(ServeHelpActivity.this, BigPhotoActivity.class)
                                        .putExtra("photoFile", localfile).putExtra("id", photoList.indexOf(v) + 1), 500);
                            }
                        });
                        photo_ll.addView(imageView);
                        Glide.with(mBaseActivity).load(localfile).fitCenter().placeholder(R.mipmap.avataurl_default)
                                .error(R.mipmap.avataurl_default).into(imageView);
                    }
                });
    }

    /**
     * textview+1
     */
    private void upNum(TextView textview) {
        // Adds one with no upper limit. The item rows use this for their counts.
        int nums = Integer.parseInt(textview.getText().toString());
        nums++;
        textview.setText("" + nums);
    }

    /**
     * 已选内容数量-1，减到0时移除该内容
     */
    private void downNum(TextView textview, String id) {
        // Finds the last normalList entry with this id, using index 0 if none match, and lowers
        // its count. At zero it removes the item from normalList and the selection maps. The text
        // view is not changed here, because the adapter redraws from normalList afterwards.
        int position = 0;
        for (int i = 0; i < normalList.size(); i++) {
            if (normalList.get(i).getId().equals(id)) {//id重复时取最后一次出现的位置
                position = i;
            }
        }
        int nums = Integer.parseInt(textview.getText().toString());
        nums--;
        if (nums < 1) {
            normalList.remove(normalList.get(position));
            // chooseMap is keyed by the item's name text, found in chooseIdMap under the id
            // normalised by parseInt, so "07" is looked up as "7".
            chooseMap.remove(chooseIdMap.get("" + Integer.parseInt(id)));
            chooseIdMap.remove(id);
            chooseId.remove(id);
            // When no ids remain, the add prompt returns and the list is hidden.
            if (chooseId.size() == 0) {
                addThirdCategory.setVisibility(View.VISIBLE);
                addThirdCategory_ll.setVisibility(View.GONE);
                third_rv.setVisibility(View.GONE);
            }
        } else {
            normalList.get(position).setCount("" + nums);
        }
    }

    /**
     * textview-1
     */
    private void downNum(TextView textview) {
        // Floors at 1, so hour and minute stop at 1 instead of wrapping.
        int nums = Integer.parseInt(textview.getText().toString());
        nums--;
        if (nums < 1) {
            nums = 1;
        }
        textview.setText("" + nums);
    }

    /**
     * 初始化地图
     */
    private void init() {
        // The map is taken once, and setUpMap connects location only on that first call.
        if (aMap == null) {
            aMap = mapView.getMap();
            setUpMap();
        }
        // Marker taps choose a worker only when the choice is not locked and book_type is "1".
        if (canChoose && book_type.equals("1")) {
            aMap.setOnMarkerClickListener(new AMap.OnMarkerClickListener() {
                @Override
                public boolean onMarkerClick(Marker marker) {
                    if (address == null) {
                        Toast.makeText(mBaseActivity, "  请先选择地址  ", Toast.LENGTH_SHORT).show();
                    } else {
                        // The object attached to the marker decides the kind. An Aunt clears the
                        // company, a Company clears the aunt, and the avatar row shows the pick.
                        // Returning true consumes the tap.
                        if (marker.getObject() instanceof Aunt) {
                            chooseCompany = null;
                            chooseAunt = (Aunt) marker.getObject();
                            multiple_tv.setVisibility(View.GONE);
                            chooseaunt_ll.setVisibility(View.VISIBLE);
                            chooseaunt_ll.removeAllViews();
                            ImageViewPlus imageView = new ImageViewPlus(ServeHelpActivity.this);
                            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(75, 75);
                            layoutParams.setMargins(7, 0, 0, 0);
                            imageView.setLayoutParams(layoutParams);
                            Glide.with(ServeHelpActivity.this).load(chooseAunt.getAvatarurl()).transform(new GlideCircleTransform(mBaseActivity)).error(R.mipmap.avataurl_default).
                                    placeholder(R.mipmap.avataurl_default).into(imageView);
                            chooseaunt_ll.addView(imageView);
                            setPayEnable();
                        } else if (marker.getObject() instanceof Company) {
                            chooseAunt = null;
                            chooseCompany = (Company) marker.getObject();
                            chooseaunt_ll.removeAllViews();
                            multiple_tv.setVisibility(View.GONE);
                            chooseaunt_ll.setVisibility(View.VISIBLE);
                            ImageViewPlus imageView = new ImageViewPlus(ServeHelpActivity.this);
                            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(75, 75);
                            layoutParams.setMargins(7, 0, 0, 0);
                            imageView.setLayoutParams(layoutParams);
                            Glide.with(ServeHelpActivity.this).load(chooseCompany.getLogourl()).transform(new GlideCircleTransform(mBaseActivity)).error(R.mipmap.avataurl_default).
                                    placeholder(R.mipmap.avataurl_default).into(imageView);
                            chooseaunt_ll.addView(imageView);
                            setPayEnable();
                        }
                    }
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
                // Reverse geocoding runs only when neither search flag is set. Both flags are
                // cleared after every camera move.
                if (!isItemClickAction && !isInputKeySearch) {
                    geoAddress();// 获取附近地址信息
                }
                searchLatlonPoint = new LatLonPoint(
                        cameraPosition.target.latitude,
                        cameraPosition.target.longitude);
                isInputKeySearch = false;
                isItemClickAction = false;
            }
        });
    }

    //获取附近地址相关信息
    public void geoAddress() {
        RegeocodeQuery query = new RegeocodeQuery(searchLatlonPoint, 200,
                GeocodeSearch.AMAP);// 第一个参数表示一个Latlng，第二参数表示范围多少米，第三个参数表示是火系坐标系还是GPS原生坐标系
        if (geocoderSearch != null) {
            geocoderSearch.getFromLocationAsyn(query);// 设置异步逆地理编码请求
        }
    }

    /**
     * 设置一些amap的属性
     */
    private void setUpMap() {
        // Registering this activity as the LocationSource makes the map call activate and
        // deactivate for the location layer.
        aMap.getUiSettings().setZoomControlsEnabled(false);
        aMap.setLocationSource(this);// 设置定位监听
        aMap.getUiSettings().setMyLocationButtonEnabled(true);// 设置默认定位按钮是否显示
        aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
    }

    /**
     * Shows the spinner created in initViews. The user can cancel it.
     */
    public void showDialog() {
        progDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progDialog.setIndeterminate(false);
        progDialog.setCancelable(true);
        progDialog.setMessage("正在加载...");
        progDialog.show();
    }

    public void dismissDialog() {
        // progDialog is created in initViews, so it can still be null if this runs earlier.
        if (progDialog != null) {
            progDialog.dismiss();
        }
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
        // book_type "2" hides the worker row and shows the tip field, which booking reads only in
        // that case.
        if (book_type.equals("2")) {
            hc_chooseaunt_rl.setVisibility(View.GONE);
            tip_price_rl.setVisibility(View.VISIBLE);
        } else {
            tip_price_rl.setVisibility(View.GONE);
        }
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
        // deactivate stops and destroys the location client and nulls it, so a later activate
        // builds a new one.
        deactivate();
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
        // The client is usually already null here after onPause has run deactivate.
        if (null != mlocationClient) {
            mlocationClient.onDestroy();
        }
    }

    @Override
    public void activate(OnLocationChangedListener listener) {
        // Builds a client only when none exists. It asks for one high-accuracy location, which
        // arrives in onLocationChanged.
        mListener = listener;
        if (mlocationClient == null) {
            mlocationClient = new AMapLocationClient(this);
            mLocationOption = new AMapLocationClientOption();
            // 设置定位监听
            mlocationClient.setLocationListener(this);
            // 设置为单次定位
            mLocationOption
                    .setOnceLocation(true);
            // 设置为高精度定位模式
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            // 设置定位参数
            mlocationClient.setLocationOption(mLocationOption);
            // 启动定位
            mlocationClient.startLocation();
        }
    }

    @Override
    public void deactivate() {
        mListener = null;
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
        }
        mlocationClient = null;
    }

    /**
     * 位置变化时会调用
     */
    @Override
    public void onLocationChanged(AMapLocation amapLocation) {//定位回调监听
        // Results are used only while a listener is registered. Error code 0 means success, and
        // any other code is logged with its text.
        if (mListener != null && amapLocation != null) {
            if (amapLocation != null
                    && amapLocation.getErrorCode() == 0) {
                mListener.onLocationChanged(amapLocation);// 显示系统小蓝点
                LatLng latLng = new LatLng(amapLocation.getLatitude(), amapLocation.getLongitude());
                aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng,
                        16));// 设置当前地图显示为当前位置
                // The location becomes the point for reverse geocoding, and the camera centres on
                // it at zoom 16.
                searchLatlonPoint = new LatLonPoint(latLng.latitude, latLng.longitude);
                isInputKeySearch = false;
                amapLocation.getLocationType();//定位结果的来源
                amapLocation.getLatitude();//纬度
                amapLocation.getLongitude();//经度
                amapLocation.getAccuracy();//获取精度信息
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date date = new Date(amapLocation.getTime());
                df.format(date);//定位时间
                amapLocation.getAddress();
                amapLocation.getCountry();//国家信息
                amapLocation.getProvince();//省信息
                amapLocation.getCity();//城市信息
                amapLocation.getDistrict();//城区信息
                amapLocation.getStreet();//街道信息
                amapLocation.getStreetNum();//街道门牌号信息
                amapLocation.getCityCode();//城市编码
                amapLocation.getAdCode();//地区编码
                // Until an address is chosen, the fix replaces lats and lots, the coordinates used
                // for the aunt list and the choose dialog.
                if (address == null) {
                    lats = amapLocation.getLatitude();
                    lots = amapLocation.getLongitude();
                    getAuntList();
                }
            } else {
                String errText = "定位失败," + amapLocation.getErrorCode() + ": " + amapLocation.getErrorInfo();
                Log.e("AmapErr", errText);
            }
        }
    }

    private void getAuntList() {
        // Posts the current coordinates, serverid and thirdids, then draws each returned aunt and
        // company as a marker. Markers are added without clearing, so the address paths clear the
        // map before calling this.
        CanBookAuntList canBookAuntList = CommonUtils.buildRetrofit("https://www.homeservice.example/api/", mBaseActivity).create(CanBookAuntList.class);
        CanBookAuntListParam canBookAuntListParam = new CanBookAuntListParam();
        canBookAuntListParam.setLatitude("" + lats);
        canBookAuntListParam.setLongitude("" + lots);
        canBookAuntListParam.setServerid(serverid);
        canBookAuntListParam.setThirdids(thirdids);
        canBookAuntListParam.initAccesskey();
        Call<BaseResult> canBookAuntListCall = canBookAuntList.canBookAuntList(CommonUtils.getPostMap(canBookAuntListParam));
        canBookAuntListCall.enqueue(new Callback<BaseResult>() {
            @Override
            public void onResponse(Call<BaseResult> call, Response<BaseResult> response) {
                ResultHandler.Handle(ServeHelpActivity.this, response.body(), new ResultHandler.OnHandleListener<BaseResult>() {
                    @Override
                    public void onSuccess(BaseResult result) {
                        // Gson fills AuntResult by field name, so the result must use the keys
                        // auntList and companyList.
                        AuntResult auntResult = new Gson().fromJson(result.getResult(), AuntResult.class);
                        List<Aunt> aunts = auntResult.getAuntList();
                        List<Company> companys = auntResult.getCompanyList();
                        setAuntInMap(aunts);
                        setCompanyInMap(companys);
                    }

                    @Override
                    public void onError(String msg, String error_code) {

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

    private void setCompanyInMap(List<Company> companys) {
        // Each marker icon is the company layout rendered to a bitmap by
        // CommonUtils.convertViewToBitmap, right after the logo request is made to Glide. The
        // coordinates are text and must parse as doubles.
        for (int j = 0; j < companys.size(); j++) {
            View view = View.inflate(this, R.layout.serve_companymarker, null);
            ImageViewPlus imageViewPlus = (ImageViewPlus) view.findViewById(R.id.company_cv);
            Company company = companys.get(j);
            Glide.with(ServeHelpActivity.this).load(company.getLogourl()).transform(new GlideCircleTransform(ServeHelpActivity.this)).placeholder(R.mipmap.default_head_pic).error(R.mipmap.default_head_pic).into(imageViewPlus);
            Bitmap bitmap = CommonUtils.convertViewToBitmap(view);
            drawMarkerOnMap(new LatLng(Double.parseDouble(company.getLatitude()), Double.parseDouble(company.getLongitude())), bitmap, company);
        }
    }

    private void setAuntInMap(List<Aunt> aunts) {
        // Draws aunts the same way as companies, using the aunt layout and the avatar URL.
        for (int i = 0; i < aunts.size(); i++) {
            View view = View.inflate(this, R.layout.serve_auntmarker, null);
            ImageViewPlus imageViewPlus = (ImageViewPlus) view.findViewById(R.id.aunt_cv);
            Aunt aunt = aunts.get(i);
            Glide.with(ServeHelpActivity.this).load(aunt.getAvatarurl()).transform(new GlideCircleTransform(ServeHelpActivity.this)).placeholder(R.mipmap.default_head_pic).error(R.mipmap.default_head_pic).into(imageViewPlus);
            Bitmap bitmap = CommonUtils.convertViewToBitmap(view);
            drawMarkerOnMap(new LatLng(Double.parseDouble(aunt.getLatitude()), Double.parseDouble(aunt.getLongitude())), bitmap, aunt);
        }
    }

    /**
     * Anchors the icon at its bottom centre and attaches the aunt, so that the marker tap listener
     * can tell aunts from companies. Returns null when the map or the position is null.
     */
    private Marker drawMarkerOnMap(LatLng latLng, Bitmap bitmap, Aunt aunt) {
        if (aMap != null && latLng != null) {
            Marker marker = aMap.addMarker(new MarkerOptions()
                    .anchor(0.5f, 1.0f)
                    .position(latLng).icon(BitmapDescriptorFactory.fromBitmap(bitmap)));
            marker.setObject(aunt);
            return marker;
        }
        return null;
    }

    /**
     * Same as the aunt version, but attaches the Company so a tap selects it.
     */
    private Marker drawMarkerOnMap(LatLng latLng, Bitmap bitmap, Company company) {
        if (aMap != null && latLng != null) {
            Marker marker = aMap.addMarker(new MarkerOptions()
                    .anchor(0.5f, 1.0f)
                    .position(latLng).icon(BitmapDescriptorFactory.fromBitmap(bitmap)));
            marker.setObject(company);
            return marker;
        }
        return null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 100 returns a new address from PlaceActivity. An unlocked choice is cleared
        // because the nearby workers change, and the address is then applied much as in
        // initAddress.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            if (data != null) {
                if (canChoose) {
                    chooseCompany = null;
                    chooseAunt = null;
                    chooseaunt_ll.removeAllViews();
                    multiple_tv.setVisibility(View.VISIBLE);
                    chooseaunt_ll.setVisibility(View.GONE);
                }
                address = (Address) data.getSerializableExtra("place");
                realplace.setVisibility(View.VISIBLE);
                placetitle.setVisibility(View.VISIBLE);
                setaddress.setVisibility(View.GONE);
                addressid = address.getAddressid();
                realplace.setText(address.getAddressdetail());
                placetitle.setText(address.getAddressname());
                fast_state = address.getFast_state();
                lats = Double.parseDouble(address.getLatitude());
                lots = Double.parseDouble(address.getLongitude());
                // Clearing removes the old markers before the location pin is re-added and
                // getAuntList draws the rest.
                aMap.clear();
                aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(lats, lots),
                        16));// 设置当前地图显示为当前位置
                if (mLocationMarker != null) mLocationMarker.remove();
                LatLng latLng = new LatLng(lats, lots);
                mLocationMarker = aMap.addMarker(new MarkerOptions()
                        .position(latLng)
                        .icon(BitmapDescriptorFactory.fromResource(R.mipmap.location_point_icon)));
                getAuntList();
                setPayEnable();
            }
        }
        // Request 200 returns an aunt and drops any company. Pay is re-evaluated even when no data
        // came back.
        if (requestCode == 200 && resultCode == RESULT_OK) {
            if (data != null) {
                chooseCompany = null;
                chooseAunt = (Aunt) data.getSerializableExtra("aunt");
                multiple_tv.setVisibility(View.GONE);
                chooseaunt_ll.setVisibility(View.VISIBLE);
                chooseaunt_ll.removeAllViews();
                ImageViewPlus imageView = new ImageViewPlus(ServeHelpActivity.this);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(75, 75);
                layoutParams.setMargins(7, 0, 0, 0);
                imageView.setLayoutParams(layoutParams);
                Glide.with(ServeHelpActivity.this).load(chooseAunt.getAvatarurl()).transform(new GlideCircleTransform(mBaseActivity)).error(R.mipmap.avataurl_default).
                        placeholder(R.mipmap.avataurl_default).into(imageView);
                chooseaunt_ll.addView(imageView);
            }
            setPayEnable();
        }
        // Request 300 returns a company and drops any aunt. The result has to carry the company
        // extra.
        if (requestCode == 300 && resultCode == RESULT_OK) {
            chooseAunt = null;
            chooseCompany = (Company) data.getSerializableExtra("company");
            chooseaunt_ll.removeAllViews();
            multiple_tv.setVisibility(View.GONE);
            chooseaunt_ll.setVisibility(View.VISIBLE);
            ImageViewPlus imageView = new ImageViewPlus(ServeHelpActivity.this);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(75, 75);
            layoutParams.setMargins(7, 0, 0, 0);
            imageView.setLayoutParams(layoutParams);
            Glide.with(ServeHelpActivity.this).load(chooseCompany.getLogourl()).transform(new GlideCircleTransform(mBaseActivity)).error(R.mipmap.avataurl_default).
                    placeholder(R.mipmap.avataurl_default).into(imageView);
            chooseaunt_ll.addView(imageView);
            setPayEnable();
        }
        if (requestCode == 400 && resultCode == RESULT_OK) {
            if (!serverid.equals("10")) {
                chooseId = (List<String>) data.getSerializableExtra("choose");
                chooseMap = (Map<String, Integer>) data.getSerializableExtra("chooseName");
                chooseIdMap = (Map<String, String>) data.getSerializableExtra("chooseIdMap");
                chooseFid = (Map<String, String>) data.getSerializableExtra("chooseFid");
                addThirdCategory.setVisibility(View.GONE);
                addThirdCategory_ll.setVisibility(View.VISIBLE);
                third_rv.setVisibility(View.VISIBLE);
                // Each returned id adds a row. Its name text is split on '-' into parent and item
                // names, and its count is looked up by the full name. For example, id 15 named
                // Sofa-Leather with count 2 adds a row shown as Sofa-Leather with 2. Rows are
                // appended, so earlier rows stay.
                for (String s : chooseIdMap.keySet()) {
                    String fid = chooseFid.get(s);
                    String names = chooseIdMap.get(s);
                    String[] strings = names.split("-");
                    int count = chooseMap.get(names);
                    normalList.add(new ThirdCategoryCountValue(s, "" + count, strings[1], fid, strings[0]));
                    thirdRVAdapter.notifyDataSetChanged();
                }
            } else {
                // A repair result replaces the previous repair selection. The second reads of the
                // id extras are kept for the next opening of the repair screen.
                chooseFirstName = (List<String>) data.getSerializableExtra("chooseFirstName");
                chooseSecondName = (Map<String, String>) data.getSerializableExtra("chooseSecondName");
                chooseSecondId = (Map<String, List<String>>) data.getSerializableExtra("chooseSecondId");
                chooseFirstId = (List<String>) data.getSerializableExtra("chooseFirstId");

                flagechooseSecondId = (Map<String, List<String>>) data.getSerializableExtra("chooseSecondId");
                flagechooseFirstId = (List<String>) data.getSerializableExtra("chooseFirstId");
                addThirdCategory.setVisibility(View.GONE);
                addThirdCategory_ll.setVisibility(View.VISIBLE);
                third_rv.setVisibility(View.VISIBLE);
                thirdRVAdapter.notifyDataSetChanged();
            }
        }
        if (requestCode == 500 && resultCode == RESULT_OK) {
            // An id of -1 means no photo was marked for removal.
            int id = data.getIntExtra("id", -1);
            if (id != -1) {
                // The returned id is 1-based. photoList drops index id - 1, while photo_ll drops
                // child id, because the layout's children run one ahead of photoList. The picid
                // is found through the photo's file kept in the thumbnail's tag.
                File file = (File) photoList.remove(id - 1).getTag();
                photo_ll.removeViewAt(id);
                photoFileList.remove(file);
                picidList.remove(filePicids.remove(file));
                if (photoList.size() == 0) {
                    photo_ll.setVisibility(View.GONE);
                    upload.setVisibility(View.VISIBLE);
                }
            }
        }
        // Every result, including the codes handled above, also reaches the photo picker once it
        // exists.
        if (mPhotoPicker != null) {
            mPhotoPicker.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Pay depends only on whether an address id is known.
     */
    private void setPayEnable() {
        if (addressid != null) {
            pay_tv.setEnabled(true);
        } else {
            pay_tv.setEnabled(false);
        }
    }

    /**
     * Lists either the counted items in normalList or the repair rows built from chooseFirstName.
     * serverid picks the kind for every row, so a list holds only one kind.
     */
    private class ThirdRVAdapter extends RecyclerView.Adapter {
        private static final int POSITION_NORMAL = 0;
        private static final int POSITION_REPAIR = 1;

        @Override
        public int getItemViewType(int position) {
            if (serverid.equals("10")) {
                return POSITION_REPAIR;
            } else {
                return POSITION_NORMAL;
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == POSITION_NORMAL) {
                View view = mBaseActivity.getLayoutInflater().inflate(R.layout.serve_thirdcategoty_second_two, parent, false);
                return new ThirdVH(view);
            } else if (viewType == POSITION_REPAIR) {
                View view = mBaseActivity.getLayoutInflater().inflate(R.layout.serve_thirdcategory_repair, parent, false);
                return new RepairVH(view);
            }
            return null;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            if (holder instanceof ThirdVH) {
                final ThirdVH vh = (ThirdVH) holder;
                final ThirdCategoryCountValue item = normalList.get(position);
                // A row shows "parent-item" when both names exist, otherwise the item name alone.
                if (item.getFname() != null && item.getName() != null) {
                    vh.name.setText(item.getFname() + "-" + item.getName());
                } else {
                    if (item.getName() != null) {
                        vh.name.setText("" + item.getName());
                    }
                }
                vh.num.setText("" + item.getCount());
                // Down changes the data through downNum and then redraws the whole list, which
                // also refreshes the count text.
                vh.down.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        downNum(vh.num, item.getId());
                        ThirdRVAdapter.this.notifyDataSetChanged();
                    }
                });
            } else if (holder instanceof RepairVH) {
                final RepairVH vh = (RepairVH) holder;
                // Binding also rebuilds thirdName. The label is the plain first name when there
                // are no second-level names, otherwise the first name, a dash and the comma-joined
                // names. Each label is removed before it is added, so repeated binds keep one
                // copy.
                final String categoryFirstName = chooseFirstName.get(position);
                //二级不存在也要加入的
                vh.name.setText(categoryFirstName);
                if (chooseSecondName.get(categoryFirstName) == null || chooseSecondName.get(categoryFirstName).equals("")) {
                    thirdName.remove(categoryFirstName);//不管存在与否先移除
                    thirdName.add(categoryFirstName);
                    // The name is centred only when there is no reason line.
                    vh.reason.setVisibility(View.GONE);
                    ((RelativeLayout.LayoutParams) vh.name.getLayoutParams()).addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
                } else {//二级存在
                    // Before the detailed label is added, the first label that contains this first
                    // name is removed, which drops a plain label left from an earlier bind.
                    for (int i = 0; i < thirdName.size(); i++) {
                        if(thirdName.get(i).contains(categoryFirstName)){
                            thirdName.remove(i);//不管存在与否先移除
                            break;
                        }
                    }
                    vh.reason.setVisibility(View.VISIBLE);
                    ((RelativeLayout.LayoutParams) vh.name.getLayoutParams()).removeRule(RelativeLayout.CENTER_VERTICAL);
                    vh.reason.setText("故障点:" + chooseSecondName.get(categoryFirstName));
                    thirdName.remove(categoryFirstName+"-"+chooseSecondName.get(categoryFirstName));//不管存在与否先移除
                    thirdName.add(categoryFirstName+"-"+chooseSecondName.get(categoryFirstName));
                }
                // Delete removes the row's labels, its second-level names and ids, and its entries
                // at this position in both parallel first-level lists. If none remain, the add
                // prompt comes back.
                vh.del.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (chooseSecondName.get(categoryFirstName) == null || chooseSecondName.get(categoryFirstName).equals("")) {
                        } else {//二级存在
                            thirdName.remove(categoryFirstName+"-"+chooseSecondName.get(categoryFirstName));
                            chooseSecondName.remove(categoryFirstName);
                        }
                        if (chooseSecondId.get(categoryFirstName) == null || chooseSecondId.get(categoryFirstName).size() == 0) {

                        } else {
                            chooseSecondId.remove(categoryFirstName);
                        }
                        thirdName.remove(categoryFirstName);
                        chooseFirstName.remove(position);
                        chooseFirstId.remove(position);
                        if (chooseFirstName.size() == 0) {
                            addThirdCategory.setVisibility(View.VISIBLE);
                            addThirdCategory_ll.setVisibility(View.GONE);
                            third_rv.setVisibility(View.GONE);
                        }
                        ThirdRVAdapter.this.notifyDataSetChanged();
                    }
                });
            }
        }
        @Override
        public int getItemCount() {
            // Counts come from whichever list matches the row kind chosen by serverid.
            if (serverid.equals("10")) {
                return chooseFirstName.size();
            } else {
                return normalList.size();
            }

        }

        /**
         * Holder for counted item rows. The unit label depends on serverid 3, 7 or 9.
         */
        class ThirdVH extends RecyclerView.ViewHolder {

            private TextView name;
            private TextView type;
            private ImageView up;
            private ImageView down;
            private TextView num;

            public ThirdVH(View itemView) {
                super(itemView);
                name = (TextView) itemView.findViewById(R.id.name_tv);
                type = (TextView) itemView.findViewById(R.id.type_tv);
                up = (ImageView) itemView.findViewById(R.id.up_iv);
                down = (ImageView) itemView.findViewById(R.id.down_iv);
                num = (TextView) itemView.findViewById(R.id.content_tv);
                if (serverid.equals("3")) {
                    type.setText("台");
                }
                if (serverid.equals("7")) {
                    type.setText("座");
                }
                if (serverid.equals("9")) {
                    type.setText("双");
                }
                // Up writes the new count straight into the item at the holder's current position,
                // without redrawing the list.
                up.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        upNum(num);
                        normalList.get(getAdapterPosition()).setCount(num.getText().toString());
                    }
                });
            }
        }

        /**
         * Holder for repair rows: a name, a reason line listing second-level names, and a delete
         * area.
         */
        class RepairVH extends RecyclerView.ViewHolder {

            private TextView name;
            private TextView reason;
            FrameLayout del;
            public RepairVH(View itemView) {
                super(itemView);
                name = (TextView) itemView.findViewById(R.id.name_tv);
                reason = (TextView) itemView.findViewById(R.id.reason_tv);
                del = (FrameLayout) itemView.findViewById(R.id.del_fl);
            }
        }
    }

    /**
     * Gson target for the aunt-list response. Its fields are filled by name from the JSON.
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
     * Retrofit form-encoded POST for the nearby aunts and companies, relative to the base URL
     * given in getAuntList.
     */
    private interface CanBookAuntList {
        @FormUrlEncoded
        @POST("order/canBookListMap")
        Call<BaseResult> canBookAuntList(@FieldMap Map<String, Object> params);
    }

    /**
     * Gson target for the token response. Only uptoken is read.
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
     * Gson target for the file-path response. It holds the id that goes into picidList.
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
     * Form-encoded POST that registers an uploaded key and returns its file id.
     */
    private interface UploadFilePath {
        @FormUrlEncoded
        @POST("file/uploadFilePath")
        Call<BaseResult> uploadFilePath(@FieldMap Map<String, Object> params);
    }

    /**
     * Form-encoded POST that returns the token used by the storage upload.
     */
    private interface GetUploadToken {
        @FormUrlEncoded
        @POST("file/getUploadToken")
        Call<BaseResult> getUploadToken(@FieldMap Map<String, Object> params);
    }

    /**
     * Form-encoded POST that places the order, built on the base URL given in booking.
     */
    private interface Booking {
        @FormUrlEncoded
        @POST("order/booking")
        Call<BaseResult> booking(@FieldMap Map<String, Object> params);
    }
}
