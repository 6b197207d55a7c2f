/*
 * Builds a booking form for a repair service. The user sets an address, a visit date and time,
 * repair items from one or two grids, optional photos and optionally an aunt or company; booking()
 * then posts the order and, on success, opens PayActivity with the returned order info. A map
 * centres on the device position or the chosen address and shows markers for the aunts and
 * companies that getAuntList returns; tapping a marker can make it the choice. Each picked photo
 * follows two paths: a compressed copy is made on an IO thread for the thumbnail, while the picked
 * file goes through an upload token request, a direct upload and a file-path registration whose id
 * lands in picidList. The four time cells are plain TextViews holding unpadded numbers that the
 * step arrows and pickers edit and that booking() validates against the clock and then pads.
 */
package com.fenrotix.auntserver.view.Service;

import android.Manifest;
import android.app.ProgressDialog;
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
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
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
import com.fenrotix.auntserver.Data.Model.ThirdCategoryValue;
import com.fenrotix.auntserver.MyApplication;
import com.fenrotix.auntserver.R;
import com.fenrotix.auntserver.Result.BaseResult;
import com.fenrotix.auntserver.Result.BookResult;
import com.fenrotix.auntserver.Result.GetThirdCategoryResult;
import com.fenrotix.auntserver.Result.ResultHandler;
import com.fenrotix.auntserver.Utils.BitmapUtil;
import com.fenrotix.auntserver.Utils.CommonUtils;
import com.fenrotix.auntserver.Utils.GlideCircleTransform;
import com.fenrotix.auntserver.Utils.IPhotoPicker;
import com.fenrotix.auntserver.Utils.ImageViewPlus;
import com.fenrotix.auntserver.Utils.MyToast;
import com.fenrotix.auntserver.Utils.PhotoPicker;
import com.fenrotix.auntserver.Utils.pickerview.TimePickerView;
import com.fenrotix.auntserver.params.BaseParam;
import com.fenrotix.auntserver.params.BookingParams;
import com.fenrotix.auntserver.params.CanBookAuntListParam;
import com.fenrotix.auntserver.params.GetThirdCategoryParams;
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

public class ServeRepairActivity extends BaseActivity implements LocationSource, AMapLocationListener, ServeChooseDialog.CallBackListener {
    /**
     * Its lifecycle is forwarded by hand: onCreate in findViews, then onResume, onPause,
     * onSaveInstanceState and onDestroy below, as the map view requires.
     */
    private MapView mapView;
    /**
     * Obtained once from mapView in init(); every marker, camera move and clear in this class goes
     * through it.
     */
    private AMap aMap;
    public ImageView back;
    /**
     * Set by activate and cleared by deactivate; onLocationChanged only acts while it is non-null,
     * so a location result arriving after onPause is dropped.
     */
    private LocationSource.OnLocationChangedListener mListener;
    /**
     * Created lazily in activate and destroyed and nulled in deactivate, so each activation after
     * a pause builds a fresh one-shot client.
     */
    private AMapLocationClient mlocationClient;
    private AMapLocationClientOption mLocationOption;
    /**
     * First repair-item grid; its chosen items become third_json, or the lock codes for service
     * 13, in booking().
     */
    private RepairRVAdapter repairRVAdapter;
    public ImageView upmonth;
    public ImageView monthdown;
    public ImageView upday;
    public ImageView daydown;
    public ImageView uphour;
    public ImageView hourdown;
    public ImageView upmin;
    public ImageView mindown;
    private TextView explain_tv;
    /**
     * Pin for the chosen address; removed and re-added whenever an address is applied.
     */
    private Marker mLocationMarker;
    /**
     * These four TextViews are the only store of the booking time; every handler reads them back
     * with Integer.parseInt, so they must hold plain decimal numbers.
     */
    public TextView month;
    public TextView day;
    public TextView hour;
    public TextView min;
    private ServeChooseDialog serveChooseDialog;
    /**
     * Snapshot of the current month, day, hour and minute taken from CommonUtils.getTime in
     * initViews; the picker handlers compare against this snapshot, while booking() checks against
     * the live clock.
     */
    private int months;
    private int days;
    private int hours;
    private int mins;
    /**
     * Service category id from the intent; "12" adds a second repair grid and "13" replaces the
     * server item list with three fixed lock items. initViews calls equals on it, so it must
     * arrive non-null.
     */
    public String serverid;
    private TextView pay_tv;
    private GeocodeSearch geocoderSearch;
    public TextView placetitle;
    public TextView realplace;
    /**
     * Stays null until an address is applied; setPayEnable enables the pay button only when it is
     * set.
     */
    private String addressid;
    /**
     * Longitude (lots) and latitude (lats) sent to getAuntList and the choose dialog; filled from
     * the device fix until an address is applied, then from the address.
     */
    private double lots;
    private double lats;
    public TextView setaddress;
    /**
     * When either chooseAunt or chooseCompany is non-null, booking() sends book_type "1" with its
     * id; when both are null it sends "2".
     */
    private Aunt chooseAunt;
    private Company chooseCompany;

    private RelativeLayout chooseaunt_rl;
    private LinearLayout chooseaunt_ll;
    private TextView title_tv;
    public RelativeLayout place_rl;
    private RecyclerView repair_rv;
    private ProgressDialog progDialog = null;// 搜索时进度条
    private PhotoPicker mPhotoPicker;
    private ImageView addphoto;
    private PhotoPickerDialog mDialog;
    private LinearLayout photo_ll;
    /**
     * Every file handed back by the picker; booking() only uses it to decide whether to send
     * picture ids, which come from picidList.
     */
    private List<File> photoFileList;
    /**
     * Comma-joined ids grown in doUploadFilePath; booking() replaces it with a fresh join of
     * picidList before sending.
     */
    private StringBuilder picids = new StringBuilder();
    /**
     * Server file ids of registered photos in the order their registrations finished; removing a
     * thumbnail removes its id here.
     */
    private List<String> picidList = new ArrayList<>();
    /**
     * Maps each upload key to the picked file, so doUploadFilePath can tie the returned file id
     * back to that file.
     */
    private Map<String, File> keyFiles = new HashMap<>();
    /**
     * Maps a picked file to its server file id; onActivityResult uses it to know which id to drop
     * when a thumbnail is removed.
     */
    private Map<File, String> filePicids = new HashMap<>();
    /**
     * Thumbnail views in add order; a thumbnail's index here plus one is the id passed to
     * BigPhotoActivity and returned with request 500.
     */
    private List<ImageView> photoList;
    private boolean isFirstAdd = true;
    /**
     * Intent value, defaulting to "1"; "2" hides the aunt chooser row, shows the tip row, and is
     * the only mode in which a tip is sent.
     */
    private String book_type = "1";
    /**
     * Set to false when the intent fixed an aunt or company; then the chooser taps do nothing, a
     * new address keeps the choice, and init() installs no marker click handler.
     */
    private boolean canChoose = true;
    private List<GetThirdCategoryResult.First.Second> repairContentList;
    private List<GetThirdCategoryResult.First.Second> chooseRepairList;
    /**
     * Copied from the applied address; with value 1, paying is refused unless an aunt or company
     * has been chosen.
     */
    private int fast_state;
    private RelativeLayout time_rl;
    private RelativeLayout min_rl;
    private RelativeLayout hour_rl;
    private RelativeLayout day_rl;
    private RelativeLayout month_rl;
    private EditText remark_et;
    private EditText repair_et;
    private Address address;
    private EditText tip_price_et;
    private RelativeLayout tip_price_rl;
    private WebDialog webDialog;
    /**
     * Intent value with default 1; only 0 shows the upload row.
     */
    private int needpic;
    private RelativeLayout upload_rl;
    private TextView upload;
    private EditText w_repair_et;
    private RecyclerView w_repair_rv;
    private RelativeLayout w_repair_rl;
    private RepairRVAdapter w_repairRVAdapter;
    private List<GetThirdCategoryResult.First.Second> w_repairContentList;
    private List<GetThirdCategoryResult.First.Second> w_chooseRepairList;
    private TextView repair_tv;
    private TextView w_repair_tv;
    /**
     * Centre point handed to geoAddress; updated after each camera move and on each successful
     * location fix.
     */
    private LatLonPoint searchLatlonPoint;
    /**
     * Together with isInputKeySearch, suppresses the reverse geocode after one camera move; both
     * are reset to false at the end of every move.
     */
    private boolean isItemClickAction;
    private boolean isInputKeySearch;
    private Marker locationMarker;
    /**
     * Forwarded as is to the aunt-list request and the choose dialog to narrow results by repair
     * item.
     */
    public String thirdids;
    public TextView multiple_tv;
    private String title;
    /**
     * Year written into server_time; starts as the current year from CommonUtils.getTime and is
     * recomputed when the month changes through the month or day picker or upMonth.
     */
    private int curYear;

    /**
     * Inflates the layout, creates the map view and configures the location dot, asks for camera
     * and storage permissions, and binds every view used later; init() runs before the views are
     * bound, so it may only register listeners that touch views when they fire.
     */
    @Override
    protected void findViews(Bundle savedInstanceState) {
        super.findViews(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_serve_repair);
        mapView = (MapView) findViewById(R.id.map);
        // The map view must receive onCreate before init() calls getMap on it.
        mapView.onCreate(savedInstanceState);
        init();
        // A custom icon with a transparent, zero-width, unfilled accuracy circle, so only the icon
        // marks the device position.
        MyLocationStyle myLocationStyle = new MyLocationStyle();//初始化定位蓝点样式类
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.mipmap.serve_map));
        myLocationStyle.strokeColor(android.R.color.transparent);//设置定位蓝点精度圆圈的边框颜色的方法。
        myLocationStyle.strokeWidth(0);// 设置定位蓝点精度圆圈的边框宽度的方法。
        myLocationStyle.radiusFillColor(0);//设置定位蓝点精度圆圈的填充颜色的方法。
        aMap.setMyLocationStyle(myLocationStyle);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);//关闭软键盘
        // Camera and storage are requested separately, both with request code 2, for the photo
        // picker; the form does not wait for the answer.
        if (ContextCompat.checkSelfPermission(mBaseActivity,
                Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(mBaseActivity,
                    new String[]{Manifest.permission.CAMERA},
                    2);
        }
        // The storage request only runs from API 16, where READ_EXTERNAL_STORAGE exists as a
        // separate permission.
        if (ContextCompat.checkSelfPermission(mBaseActivity,
                Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            ActivityCompat.requestPermissions(mBaseActivity,
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                    2);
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
        explain_tv = (TextView) findViewById(R.id.explain_tv);
        month = (TextView) findViewById(R.id.month_tv);
        day = (TextView) findViewById(R.id.day_tv);
        hour = (TextView) findViewById(R.id.hour_tv);
        min = (TextView) findViewById(R.id.min_tv);
        placetitle = (TextView) findViewById(R.id.placetitle_tv);
        realplace = (TextView) findViewById(R.id.realplace_tv);
        setaddress = (TextView) findViewById(R.id.setaddress_tv);
        pay_tv = (TextView) findViewById(R.id.pay_tv);
        chooseaunt_rl = (RelativeLayout) findViewById(R.id.chooseaunt_rl);
        multiple_tv = (TextView) findViewById(R.id.multiple_tv);
        chooseaunt_ll = (LinearLayout) findViewById(R.id.chooseaunt_ll);
        title_tv = (TextView) findViewById(R.id.title_tv);
        repair_rv = (RecyclerView) findViewById(R.id.repair_rv);
        w_repair_rv = (RecyclerView) findViewById(R.id.w_repair_rv);
        w_repair_rl = (RelativeLayout) findViewById(R.id.w_repair_rl);
        repair_tv = (TextView) findViewById(R.id.repair_tv);
        place_rl = (RelativeLayout) findViewById(R.id.place_rl);
        upload = (TextView) findViewById(R.id.upload_tv);
        addphoto = (ImageView) findViewById(R.id.addphoto_iv);
        photo_ll = (LinearLayout) findViewById(R.id.photo_ll);
        w_repair_tv = (TextView) findViewById(R.id.w_repair_tv);
        remark_et = (EditText) findViewById(R.id.remark_et);
        w_repair_et = (EditText) findViewById(R.id.w_repair_et);
        repair_et = (EditText) findViewById(R.id.repair_et);
        upload_rl = (RelativeLayout) findViewById(R.id.upload_rl);

        time_rl = (RelativeLayout) findViewById(R.id.time_rl);
        min_rl = (RelativeLayout) findViewById(R.id.min_rl);
        hour_rl = (RelativeLayout) findViewById(R.id.hour_rl);
        day_rl = (RelativeLayout) findViewById(R.id.day_rl);
        month_rl = (RelativeLayout) findViewById(R.id.month_rl);

        tip_price_rl = (RelativeLayout) findViewById(R.id.tip_price_rl);
        tip_price_et = (EditText) findViewById(R.id.tip_price_et);
        CommonUtils.setPricePoint(tip_price_et);
    }

    /**
     * Reads the booking context; a preselected aunt may arrive as ListAunt or AuntDetail and a
     * company as CompanyDetail, and each is copied into the Aunt or Company shape the rest of the
     * class uses, locking the choice by setting canChoose to false.
     */
    protected void getIntentData() {
        super.getIntentData();
        serverid = getIntent().getStringExtra("serverid");
        title = getIntent().getStringExtra("title");
        book_type = getIntent().getStringExtra("book_type");
        needpic = getIntent().getIntExtra("needpic", 1);
        // getStringExtra returns null for a missing extra, so the default "1" is put back here.
        if (book_type == null) {
            book_type = "1";
        }
        Object chooseObj = getIntent().getSerializableExtra("aunt");
        if (chooseObj != null && chooseObj instanceof ListAunt) {
            ListAunt aunt = (ListAunt) getIntent().getSerializableExtra("aunt");
            // ListAunt already carries a numeric id and text age, so its values pass straight into
            // Aunt.
            chooseAunt = new Aunt(aunt.getAuntid(), aunt.getAvatarurl(), aunt.getName(), aunt.getOrigin_place(), aunt.getScore(), aunt.getAge());
            canChoose = false;
        }
        if (chooseObj != null && chooseObj instanceof AuntDetail) {
            AuntDetail aunt = (AuntDetail) getIntent().getSerializableExtra("aunt");
            // AuntDetail gives a text id, parsed here, and a numeric age turned into text; a
            // non-numeric id throws NumberFormatException.
            chooseAunt = new Aunt(Integer.parseInt(aunt.getAuntid()), aunt.getAvatarurl(), aunt.getName(), aunt.getOrigin_place(), aunt.getScore(), aunt.getAge()+"");
            canChoose = false;
        }
        // A missing extra yields null and skips the company; an extra of another type makes this
        // cast throw ClassCastException.
        CompanyDetail company = (CompanyDetail) getIntent().getSerializableExtra("company");
        if (company != null) {
            chooseCompany = new Company(company.getCompanyid(), company.getLogo_url(), company.getName());
            canChoose = false;
        }
    }

    /**
     * Creates the lists, adapters and dialogs, shows a preselected aunt's or company's picture,
     * fills the time cells with the current moment and asks CommonUtils for a default address,
     * which on success goes through initAddress.
     */
    protected void initViews() {
        super.initViews();
        repairContentList = new ArrayList<>();
        chooseRepairList = new ArrayList<>();
        w_chooseRepairList = new ArrayList<>();
        w_repairContentList = new ArrayList<>();
        photoFileList = new ArrayList<>();
        photoList = new ArrayList<>();
        webDialog = new WebDialog(this, serverid);
        if (needpic == 0) {
            upload_rl.setVisibility(View.VISIBLE);
        } else {
            upload_rl.setVisibility(View.GONE);
        }
        if (chooseAunt != null) {
            multiple_tv.setVisibility(View.GONE);
            chooseaunt_ll.setVisibility(View.VISIBLE);
            chooseaunt_ll.removeAllViews();
            // Replaces the multiple-choice text with the preselected aunt's avatar as a 75x75
            // circle with a 7-pixel left margin.
            ImageViewPlus imageView = new ImageViewPlus(this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(75, 75);
            params.setMargins(7, 0, 0, 0);
            imageView.setLayoutParams(params);
            Glide.with(this).load(chooseAunt.getAvatarurl()).transform(new GlideCircleTransform(mBaseActivity)).error(R.mipmap.avataurl_default).placeholder(R.mipmap.avataurl_default).into(imageView);
            chooseaunt_ll.addView(imageView);
        }
        if (chooseCompany != null) {
            multiple_tv.setVisibility(View.GONE);
            chooseaunt_ll.setVisibility(View.VISIBLE);
            ImageViewPlus imageView = new ImageViewPlus(this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(75, 75);
            params.setMargins(7, 0, 0, 0);
            imageView.setLayoutParams(params);
            Glide.with(this).load(chooseCompany.getLogourl()).transform(new GlideCircleTransform(mBaseActivity)).error(R.mipmap.avataurl_default).placeholder(R.mipmap.avataurl_default).into(imageView);
            chooseaunt_ll.addView(imageView);
        }
        repairRVAdapter = new RepairRVAdapter();
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
        // Three-column grid where an item name longer than six characters spans two columns; a
        // seven-character name takes two cells and a short next item can sit beside it. The lookup
        // reads repairContentList, which is always assigned together with the adapter's data, so
        // positions line up.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (repairContentList.get(position).getName().length() > 6) {
                    return 2;
                }
                return 1;
            }
        });
        repair_rv.setLayoutManager(gridLayoutManager);
        repair_rv.setAdapter(repairRVAdapter);
        w_repairRVAdapter = new RepairRVAdapter();
        GridLayoutManager w_gridLayoutManager = new GridLayoutManager(this, 3);
        // Same span rule for the second grid, reading w_repairContentList, which onSuccess assigns
        // together with the second adapter's data.
        w_gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (w_repairContentList.get(position).getName().length() > 6) {
                    return 2;
                }
                return 1;
            }
        });
        w_repair_rv.setLayoutManager(w_gridLayoutManager);
        w_repair_rv.setAdapter(w_repairRVAdapter);
        // Both selected-item lists are re-created here, but booking() reads the adapters' own
        // chooseData lists instead.
        chooseRepairList = new ArrayList<>();
        w_chooseRepairList = new ArrayList<>();
        // This activity is the dialog's CallBackListener, so the dialog can call clear() to drop
        // the current choice.
        serveChooseDialog = new ServeChooseDialog(this, this);

        progDialog = new ProgressDialog(this);
        if (title != null) {
            title_tv.setText(title);
        }
        // Service "12" shows the second grid and gives the first a fixed label; the server's group
        // names replace both labels once the item list arrives.
        if (serverid.equals("12")) {
            w_repair_rl.setVisibility(View.VISIBLE);
            repair_tv.setText("电维修");
        }
        // Indices 0 to 4 of getTime are read as month, day, hour, minute and year, and the cells
        // show them unpadded.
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
        // The default address arrives asynchronously; with none, the set-address prompt is shown
        // and the user must pick one through place_rl.
        CommonUtils.getAddress(this, serverid, new CommonUtils.SetDefaultAddressInterface() {
            @Override
            public void setDefaultAddress(Address mAddress) {
                if (mAddress != null) {
                    initAddress(mAddress);
                } else {
                    setaddress.setVisibility(View.VISIBLE);
                }

            }
        });
    }

    /**
     * Applies an address: shows its name and detail, stores its id, coordinates and fast_state,
     * clears every marker from the map, pins the new point at zoom 16, reloads nearby aunts and
     * companies and enables paying.
     */
    private void initAddress(Address mAddress) {
        address = mAddress;
        realplace.setVisibility(View.VISIBLE);
        placetitle.setVisibility(View.VISIBLE);
        setaddress.setVisibility(View.GONE);
        addressid = address.getAddressid();
        realplace.setText(address.getAddressdetail());
        placetitle.setText(address.getAddressname());
        // Coordinates arrive as text; a non-numeric value throws NumberFormatException here.
        lats = Double.parseDouble(address.getLatitude());
        lots = Double.parseDouble(address.getLongitude());
        fast_state = address.getFast_state();
        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(lats, lots),
                16));
        LatLng latLng = new LatLng(lats, lots);
        // clear() also removes old aunt and company markers, so getAuntList below repopulates the
        // map for the new point.
        aMap.clear();
        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng,
                16));
        if (mLocationMarker != null) {
            mLocationMarker.remove();
        }
        mLocationMarker = aMap.addMarker(new MarkerOptions()
                .position(latLng)
                .icon(BitmapDescriptorFactory
                        .fromResource(R.mipmap.location_point_icon)));
        getAuntList();
        setPayEnable();
    }

    /**
     * Decrements the month but not below the current month; in May, with 7 shown it gives 6, and
     * with 5 shown it stays at 5.
     */
    private void downMonthNum() {
        int i = Integer.parseInt(month.getText().toString());
        if (i > Calendar.getInstance().get(Calendar.MONTH) + 1) {
            i--;
            if (i < 1) {
                i = 1;
            }
            month.setText(i + "");
        }
    }

    /**
     * Decrements the day with today as the floor while the current month is shown, and down to 1
     * in a later month. Example with today the 10th in the current month: 12 gives 11, 10 stays
     * 10, and a stale 8 is raised to 10.
     */
    private void downDayNum() {
        int i = Integer.parseInt(day.getText().toString());
        int j = Integer.parseInt(month.getText().toString());
        if (i < Calendar.getInstance().get(Calendar.DAY_OF_MONTH) && j == Calendar.getInstance().get(Calendar.MONTH) + 1) {
            i = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        }
        if (i > Calendar.getInstance().get(Calendar.DAY_OF_MONTH) || j > Calendar.getInstance().get(Calendar.MONTH) + 1) {
            i--;
            if (i < 1) {
                i = 1;
            }
        }
        day.setText(i + "");
    }

    /**
     * Increments the day and wraps to 1 past the month's length, with February taken as 28 days;
     * then, in the current month, a day before today is raised to today. Example with today the
     * 20th of April: 30 becomes 31, which wraps to 1 and is raised to 20.
     */
    private void upDay() {
        int i = Integer.parseInt(day.getText().toString());
        int j = Integer.parseInt(month.getText().toString());
        i++;
        if (j == 1 || j == 3 || j == 5 || j == 7 || j == 8 || j == 10 || j == 12) {
            if (i == 32) {
                i = 1;
            }
        } else if (j == 2) {
            if (i == 29) {
                i = 1;
            }
        } else {
            if (i == 31) {
                i = 1;
            }
        }
        if (i < Calendar.getInstance().get(Calendar.DAY_OF_MONTH) && j == Calendar.getInstance().get(Calendar.MONTH) + 1) {
            i = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        }
        day.setText(i + "");
    }


    /**
     * Wires every control: pickers on the four time cells, the explanation web dialog, the pay
     * button, three chooser entry points, two photo entry points, the address picker, back, and
     * the eight step arrows.
     */
    protected void addListeners() {
        super.addListeners();
        month_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar selectedDate = Calendar.getInstance();
                // Seeds the picker with the shown month, day, hour and minute in the current
                // calendar year; Calendar months count from 0, hence the minus one.
                selectedDate.set(selectedDate.get(Calendar.YEAR), Integer.parseInt(month.getText().toString()) - 1, Integer.parseInt(day.getText().toString()), Integer.parseInt(hour.getText().toString()), Integer.parseInt(min.getText().toString()));

                // 可选范围截止到下个月的今天
                Calendar endDate = Calendar.getInstance();
                // Range ends on the same day next month; in December num becomes 12 and is turned
                // into January (0) of the next year, so 15 December gives 15 January the year
                // after.
                int num = endDate.get(Calendar.MONTH) + 1;
                int year = endDate.get(Calendar.YEAR);
                if (num == 12) {
                    year = year + 1;
                    num = 0;
                }
                endDate.set(year, num, endDate.get(Calendar.DAY_OF_MONTH));
                //时间选择器
                TimePickerView pvCustomTime = new TimePickerView.Builder(ServeRepairActivity.this, new TimePickerView.OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {
                        // The parsing expects getTimeFormat to give a dash-separated date, a space
                        // and then the time; index 1 and 2 of the date part are the month and day.
                        String service_time = CommonUtils.getTimeFormat(date, "");
                        String[] arrStr = service_time.split(" ");
                        String[] dayArrStr = arrStr[0].split("-");
                        String month = dayArrStr[1];
                        String day = dayArrStr[2];
                        int newMonth = Integer.parseInt(month);
                        int newDay = Integer.parseInt(day);
                        int hour2 = Integer.parseInt(hour.getText().toString());
                        int min2 = Integer.parseInt(min.getText().toString());
                        // Picking the snapshot's date is refused when the shown hour and minute
                        // are not after the snapshot time; any other date is taken. Example with
                        // snapshot 10:30: shown 10:30 or 9:45 is refused, while 10:31 or 11:00 is
                        // accepted.
                        if (newMonth == months && newDay == days) {
                            if (hour2 <= hours) {
                                if (hour2 == hours) {
                                    if (min2 <= mins) {
                                        MyToast.makeText(ServeRepairActivity.this, "当前时间无法选择", Toast.LENGTH_SHORT).show();
                                    } else {
                                        // Integer.parseInt drops the leading zero, so "05" is
                                        // shown as 5, the unpadded form every other handler
                                        // expects.
                                        ServeRepairActivity.this.month.setText(Integer.parseInt(month) + "");
                                        ServeRepairActivity.this.day.setText(Integer.parseInt(day) + "");
                                    }
                                } else {
                                    MyToast.makeText(ServeRepairActivity.this, "当前时间无法选择", Toast.LENGTH_SHORT).show();
                                }

                            } else {
                                ServeRepairActivity.this.month.setText(Integer.parseInt(month) + "");
                                ServeRepairActivity.this.day.setText(Integer.parseInt(day) + "");
                            }
                        } else {
                            ServeRepairActivity.this.month.setText(Integer.parseInt(month) + "");
                            ServeRepairActivity.this.day.setText(Integer.parseInt(day) + "");
                        }
                        // A month before the current one (January picked in December) lies in the
                        // next year; booking() writes curYear into the server time.
                        curYear = CommonUtils.yearOfComingMonth(Integer.parseInt(ServeRepairActivity.this.month.getText().toString()));
                    }
                })
                        .setType(TimePickerView.Type.MONTH_DAY)
                        .setContentSize(22)
                        .setDate(selectedDate)
                        .setRangDate(Calendar.getInstance(), endDate)
                        .isCyclic(false)
                        .build();
                pvCustomTime.show();
            }
        });
        // Same date picker and checks as the month cell, opened from the day cell.
        day_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar selectedDate = Calendar.getInstance();
                selectedDate.set(selectedDate.get(Calendar.YEAR), Integer.parseInt(month.getText().toString()) - 1, Integer.parseInt(day.getText().toString()), Integer.parseInt(hour.getText().toString()), Integer.parseInt(min.getText().toString()));

                Calendar endDate = Calendar.getInstance();
                // No December branch here: Calendar is lenient by default, so month index 12 rolls
                // over into January of the next year and gives the same end date as the month
                // cell.
                endDate.set(endDate.get(Calendar.YEAR), endDate.get(Calendar.MONTH) + 1, endDate.get(Calendar.DAY_OF_MONTH));
                //时间选择器
                TimePickerView pvCustomTime = new TimePickerView.Builder(ServeRepairActivity.this, new TimePickerView.OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {
                        String service_time = CommonUtils.getTimeFormat(date, "");
                        String[] arrStr = service_time.split(" ");
                        String[] dayArrStr = arrStr[0].split("-");
                        String month = dayArrStr[1];
                        String day = dayArrStr[2];
                        int newMonth = Integer.parseInt(month);
                        int newDay = Integer.parseInt(day);
                        int hour2 = Integer.parseInt(hour.getText().toString());
                        int min2 = Integer.parseInt(min.getText().toString());
                        if (newMonth == months && newDay == days) {
                            if (hour2 <= hours) {
                                if (hour2 == hours) {
                                    if (min2 <= mins) {
                                        MyToast.makeText(ServeRepairActivity.this, "当前时间无法选择", Toast.LENGTH_SHORT).show();
                                    } else {
                                        ServeRepairActivity.this.month.setText(Integer.parseInt(month) + "");
                                        ServeRepairActivity.this.day.setText(Integer.parseInt(day) + "");
                                    }
                                } else {
                                    MyToast.makeText(ServeRepairActivity.this, "当前时间无法选择", Toast.LENGTH_SHORT).show();
                                }

                            } else {
                                ServeRepairActivity.this.month.setText(Integer.parseInt(month) + "");
                                ServeRepairActivity.this.day.setText(Integer.parseInt(day) + "");
                            }
                        } else {
                            ServeRepairActivity.this.month.setText(Integer.parseInt(month) + "");
                            ServeRepairActivity.this.day.setText(Integer.parseInt(day) + "");
                        }
                        // A month before the current one (January picked in December) lies in the
                        // next year; booking() writes curYear into the server time.
                        curYear = CommonUtils.yearOfComingMonth(Integer.parseInt(ServeRepairActivity.this.month.getText().toString()));
                    }
                })
                        .setType(TimePickerView.Type.MONTH_DAY)
                        .setContentSize(22)
                        .setDate(selectedDate)
                        .setRangDate(Calendar.getInstance(), endDate)
                        .isCyclic(false)
                        .build();
                pvCustomTime.show();
            }
        });
        // Combined hour-and-minute picker; it only ever sets the hour and minute cells, never the
        // date.
        hour_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar selectedDate = Calendar.getInstance();
                selectedDate.set(selectedDate.get(Calendar.YEAR), Integer.parseInt(month.getText().toString()) - 1, Integer.parseInt(day.getText().toString()), Integer.parseInt(hour.getText().toString()), Integer.parseInt(min.getText().toString()));

                Calendar endDate = Calendar.getInstance();
                endDate.set(endDate.get(Calendar.YEAR), endDate.get(Calendar.MONTH) + 1, endDate.get(Calendar.DAY_OF_MONTH));
                //时间选择器
                TimePickerView pvCustomTime = new TimePickerView.Builder(ServeRepairActivity.this, new TimePickerView.OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {
                        String service_time = CommonUtils.getTimeFormat(date, "");
                        String[] arrStr = service_time.split(" ");
                        String[] dayArrStr = arrStr[0].split("-");
                        String[] timeArrStr = arrStr[1].split("\\:");
                        String hour = timeArrStr[0];
                        String minute = timeArrStr[1];
                        int newHour = Integer.parseInt(hour);
                        int newMin = Integer.parseInt(minute);
                        // When the shown date equals the snapshot date, times before the snapshot
                        // are refused and the hour must be 8 to 17; other dates allow 7 to 17.
                        // With snapshot 9:15, 9:10 is refused, 9:15 and 9:20 are accepted, and
                        // 18:00 is refused.
                        if (Integer.parseInt(month.getText().toString()) == months && Integer.parseInt(day.getText().toString()) == days) {
                            if (hours > newHour || (hours == newHour && mins > newMin)) {
                                MyToast.makeText(ServeRepairActivity.this, "当前时间无法选择", Toast.LENGTH_SHORT).show();
                            } else {
                                if (newHour >= 8 && newHour < 18) {
                                    ServeRepairActivity.this.hour.setText(Integer.parseInt(hour) + "");
                                    ServeRepairActivity.this.min.setText(Integer.parseInt(minute) + "");
                                } else {
                                    MyToast.makeText(ServeRepairActivity.this, "当天的服务订单，只能下8:00到18:00之间的上门时间", Toast.LENGTH_SHORT).show();
                                }
                            }
                        } else {
                            if (newHour >= 7 && newHour < 18) {
                                ServeRepairActivity.this.hour.setText(Integer.parseInt(hour) + "");
                                ServeRepairActivity.this.min.setText(Integer.parseInt(minute) + "");
                            } else {
                                MyToast.makeText(ServeRepairActivity.this, "预约服务订单，只能下7:00到18:00之间的上门时间", Toast.LENGTH_SHORT).show();
                            }
                        }

                    }
                })
                        .setType(TimePickerView.Type.HOURS_MINS)
                        .setContentSize(22)
                        .setDate(selectedDate)
                        .setRangDate(Calendar.getInstance(), endDate)
                        .isCyclic(false)
                        .build();
                pvCustomTime.show();
            }
        });
        // Same picker and checks as the hour cell, so either cell edits both hour and minute.
        min_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar selectedDate = Calendar.getInstance();
                selectedDate.set(selectedDate.get(Calendar.YEAR), Integer.parseInt(month.getText().toString()) - 1, Integer.parseInt(day.getText().toString()), Integer.parseInt(hour.getText().toString()), Integer.parseInt(min.getText().toString()));
                Calendar endDate = Calendar.getInstance();
                endDate.set(endDate.get(Calendar.YEAR), endDate.get(Calendar.MONTH) + 1, endDate.get(Calendar.DAY_OF_MONTH));
                //时间选择器
                TimePickerView pvCustomTime = new TimePickerView.Builder(ServeRepairActivity.this, new TimePickerView.OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {
                        String service_time = CommonUtils.getTimeFormat(date, "");
                        String[] arrStr = service_time.split(" ");
                        String[] dayArrStr = arrStr[0].split("-");
                        String[] timeArrStr = arrStr[1].split("\\:");
                        String hour = timeArrStr[0];
                        String minute = timeArrStr[1];
                        int newHour = Integer.parseInt(hour);
                        int newMin = Integer.parseInt(minute);
                        if (Integer.parseInt(month.getText().toString()) == months && Integer.parseInt(day.getText().toString()) == days) {
                            if (hours > newHour || (hours == newHour && mins > newMin)) {
                                MyToast.makeText(ServeRepairActivity.this, "当前时间无法选择", Toast.LENGTH_SHORT).show();
                            } else {
                                if (newHour >= 8 && newHour < 18) {
                                    ServeRepairActivity.this.hour.setText(Integer.parseInt(hour) + "");
                                    ServeRepairActivity.this.min.setText(Integer.parseInt(minute) + "");
                                } else {
                                    MyToast.makeText(ServeRepairActivity.this, "当天的服务订单，只能下8:00到18:00之间的上门时间", Toast.LENGTH_SHORT).show();
                                }
                            }
                        } else {
                            if (newHour >= 7 && newHour < 18) {
                                ServeRepairActivity.this.hour.setText(Integer.parseInt(hour) + "");
                                ServeRepairActivity.this.min.setText(Integer.parseInt(minute) + "");
                            } else {
                                MyToast.makeText(ServeRepairActivity.this, "预约服务订单，只能下7:00到18:00之间的上门时间", Toast.LENGTH_SHORT).show();
                            }
                        }

                    }
                })
                        .setType(TimePickerView.Type.HOURS_MINS)
                        .setContentSize(22)
                        .setDate(selectedDate)
                        .setRangDate(Calendar.getInstance(), endDate)
                        .isCyclic(false)
                        .build();
                pvCustomTime.show();
            }
        });
        // Sizes the explanation dialog to the full display before showing it; the dialog was built
        // with serverid in initViews.
        explain_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Window window = webDialog.getWindow();
                WindowManager.LayoutParams params = window.getAttributes();
                Display d = getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高用
                params.width = d.getWidth();
                params.height = d.getHeight();
                window.setAttributes(params);
                webDialog.show();
            }
        });
        pay_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With fast_state 1 and neither aunt nor company chosen, a toast refuses; in every
                // other case booking() runs its own time and item checks.
                if (fast_state == 1 && (chooseCompany == null && chooseAunt == null)) {
                    Toast.makeText(ServeRepairActivity.this, "  该地址暂不支持快速下单  ", Toast.LENGTH_SHORT).show();
                } else {
                    booking();
                }
            }
        });
        multiple_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the choose dialog with the current position, service, item filter and
                // choice; it needs an address so the dialog searches around a known point, and it
                // ignores taps while canChoose is false.
                if (canChoose) {
                    if (address == null) {
                        Toast.makeText(mBaseActivity, "  请先选择地址  ", Toast.LENGTH_SHORT).show();
                    } else {
                        serveChooseDialog.setLatitude(lats + "");
                        serveChooseDialog.setLongitude(lots + "");
                        serveChooseDialog.setServerid(serverid);
                        serveChooseDialog.setThirdids(thirdids);
                        // This entry point passes the choice even when it is null, while the other
                        // two pass only non-null values.
                        serveChooseDialog.setChooseAunt(chooseAunt);
                        serveChooseDialog.setChooseCompany(chooseCompany);
                        serveChooseDialog.show();
                    }
                }
            }
        });

        // Same dialog as the multiple-choice text, reached by tapping the chosen avatar.
        chooseaunt_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (canChoose) {
                    if (address == null) {
                        Toast.makeText(mBaseActivity, "  请先选择地址  ", Toast.LENGTH_SHORT).show();
                    } else {
                        serveChooseDialog.setLatitude(lats + "");
                        serveChooseDialog.setLongitude(lots + "");
                        serveChooseDialog.setServerid(serverid);
                        serveChooseDialog.setThirdids(thirdids);
                        if (chooseAunt != null) {
                            serveChooseDialog.setChooseAunt(chooseAunt);
                        }
                        if (chooseCompany != null) {
                            serveChooseDialog.setChooseCompany(chooseCompany);
                        }
                        serveChooseDialog.show();
                    }
                }
            }
        });
        // Builds the picker once with cropping and file output and reuses it; each picked file is
        // recorded, then doUpImage makes its thumbnail while getUploadToken starts uploading the
        // picked file itself.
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
                // The dialog is created once around the same picker and shown again on each tap;
                // the picked image comes back through onActivityResult, which forwards to
                // mPhotoPicker.
                if (mDialog == null) {
                    mDialog = new PhotoPickerDialog(mBaseActivity, mPhotoPicker);
                    mDialog.show();
                } else {
                    mDialog.show();
                }
            }
        });
        // Same flow as the add-photo icon; this label is hidden once the first thumbnail is shown
        // and returns when the last one is removed.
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
        chooseaunt_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (canChoose) {
                    if (address == null) {
                        Toast.makeText(mBaseActivity, "  请先选择地址  ", Toast.LENGTH_SHORT).show();
                    } else {
                        serveChooseDialog.setLatitude(lats + "");
                        serveChooseDialog.setLongitude(lots + "");
                        serveChooseDialog.setServerid(serverid);
                        serveChooseDialog.setThirdids(thirdids);
                        if (chooseAunt != null) {
                            serveChooseDialog.setChooseAunt(chooseAunt);
                        }
                        if (chooseCompany != null) {
                            serveChooseDialog.setChooseCompany(chooseCompany);
                        }
                        serveChooseDialog.show();
                    }
                }
            }
        });
        // Only a logged-in user reaches the address picker; its result comes back as request 100
        // carrying the service id as categoryid.
        place_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mBaseActivity.checkGoLogin()) {
                    startActivityForResult(new Intent(ServeRepairActivity.this, PlaceActivity.class).putExtra("categoryid", serverid), 100);
                }
            }
        });
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The step arrows edit the shown numbers in place: the up arrows wrap hour to 0 after 23
        // and minute to 0 after 59, and the hour and minute down arrows use downNum, which stops
        // at 1.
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
     * Callback from ServeChooseDialog that drops the current aunt or company and shows the
     * multiple-choice text again, after which booking() sends book_type "2".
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
     * Validates the shown time, assembles BookingParams with user, service, address, padded
     * server_time, choice, remark, photo ids, tip, repair text and items, and posts it. Any failed
     * check shows a toast and returns before the request; success opens PayActivity with the order
     * info.
     */
    private void booking() {
        // Creates the booking endpoint on a different base path from the other requests in this
        // class.
        Booking booking = CommonUtils.buildRetrofit("https://www.service.example/auntapi/", mBaseActivity).create(Booking.class);
        BookingParams param = new BookingParams();
        param.setUserid(MyApplication.getInstance().getId() + "");
        param.setServerid(serverid);
        param.setAddressid(addressid);
        StringBuilder time = new StringBuilder();
        // Unlike the pickers, these checks use the live clock, so a form left open past the shown
        // time is refused at this point.
        Calendar c = Calendar.getInstance();
        String booking_month = month.getText().toString();
        String booking_day = day.getText().toString();
        String booking_hour = hour.getText().toString();
        String booking_min = min.getText().toString();
        int nowDay = c.get(Calendar.DAY_OF_MONTH);
        // A booking on today's date allows hours 8 to 17 not yet passed; any other day allows 7 to 17. Hour
        // 18 is rejected, so 17:59 is the latest slot.
        if (Integer.parseInt(booking_month) == c.get(Calendar.MONTH) + 1 && Integer.parseInt(booking_day) == nowDay) {
            if (Integer.parseInt(booking_hour) < 8 || Integer.parseInt(booking_hour) >= 18) {
                MyToast.makeText(ServeRepairActivity.this, "当天的服务订单，只能下8:00到18:00之间的上门时间", Toast.LENGTH_SHORT).show();
                return;
            }
            // Equal hour and minute pass, so the current minute can still be booked; with now
            // 14:20, 14:19 is refused and 14:20 goes through.
            if (Integer.parseInt(booking_hour) < c.get(Calendar.HOUR_OF_DAY) || (Integer.parseInt(booking_hour) == c.get(Calendar.HOUR_OF_DAY) && Integer.parseInt(booking_min) < c.get(Calendar.MINUTE))) {
                MyToast.makeText(ServeRepairActivity.this, "当前时间无法选择", Toast.LENGTH_SHORT).show();
                return;
            }
        } else {
            if (Integer.parseInt(booking_hour) < 7 || Integer.parseInt(booking_hour) >= 18) {
                MyToast.makeText(ServeRepairActivity.this, "预约服务订单，只能下7:00到18:00之间的上门时间", Toast.LENGTH_SHORT).show();
                return;
            }
        }
        // Builds year-month-day hour:minute:00 with each part padded by getString; month 3, day 7,
        // hour 9 and minute 5 become -03-07 09:05:00 after curYear.
        time.append(curYear);
        time.append("-");
        booking_month = getString(booking_month);
        time.append(booking_month);
        time.append("-");
        booking_day = getString(booking_day);
        time.append(booking_day);
        time.append(" ");
        booking_hour = getString(booking_hour);
        time.append(booking_hour);
        time.append(":");
        booking_min = getString(booking_min);
        time.append(booking_min);
        time.append(":00");
        param.setServer_time(time.toString());
        if (chooseAunt != null || chooseCompany != null) {
            param.setBook_type("1");//自己选择服务人员
        } else {
            param.setBook_type("2");//后台推送服务人员
        }
        param.setApp_type("1");//服务端app
        // The aunt is written first and the company second, so when both are set the company's
        // type "2" and id are the ones sent.
        if (chooseAunt != null) {
            param.setAunt_type("1");
            param.setAuntids(chooseAunt.getAuntid() + "");
        }
        if (chooseCompany != null) {
            param.setAunt_type("2");
            param.setAuntids(chooseCompany.getCompanyid() + "");
        }
        // A remark is only sent when it is not blank after trimming, but the untrimmed text is
        // sent.
        if (!remark_et.getText().toString().trim().equals("")) {
            param.setBook(remark_et.getText().toString());
        }
        // Ids are joined from picidList so thumbnails removed through the big-photo screen are
        // left out; ids x, y and z give x,y,z.
        if (photoFileList.size() != 0 && photoFileList.size() != 0) {
            picids = new StringBuilder();
            for (int i = 0; i < picidList.size(); i++) {
                picids.append(picidList.get(i));
                if (i != picidList.size() - 1) {
                    picids.append(",");
                }
            }
            param.setPicids(picids.toString());
        }
        // The tip is sent only in book_type "2", the mode in which onResume shows the tip row, and
        // only when not blank.
        if (book_type.equals("2")) {
            if (!tip_price_et.getText().toString().trim().equals("")) {
                param.setTip_price(tip_price_et.getText().toString().trim());
            }
        }
        // For services other than 12 the first box is sent as is when non-empty; for 12 both boxes
        // are trimmed and joined with '#', and reason_mark is set even when empty. "a" and "b"
        // give a#b, "" and "b" give b, "a" and "" give a#.
        StringBuilder reason = new StringBuilder();
        String et = repair_et.getText().toString();
        String w_et = w_repair_et.getText().toString();
        boolean flag = et.equals("");
        if (!serverid.equals("12")) {
            if (!flag) {
                reason.append(et);
                param.setReason_mark(reason.toString());
            }
        } else {
            Log.i("ServeRepair", "et" + et + "," + w_et);
            et = et.trim();
            w_et = w_et.trim();
            reason.append(et);
            if (et != null && !et.equals("")) {
                reason.append("#");
            }
            reason.append(w_et);
            param.setReason_mark(reason.toString());
        }
        // reason_mark decides whether an empty item selection is acceptable: text alone is enough
        // to book.
        String reason_mark = param.getReason_mark();
        // For every service but 13, the ids and names chosen in both grids go out as a JSON array
        // in third_json; the second grid only has items for service 12.
        if (!serverid.equals("13")) {
            List<String> thirdids = new ArrayList<>();
            List<ThirdCategoryValue> values = new ArrayList<>();
            for (int i = 0; i < repairRVAdapter.getChooseData().size(); i++) {
                GetThirdCategoryResult.First.Second second = repairRVAdapter.getChooseData().get(i);
                thirdids.add(second.getId() + "");
                ThirdCategoryValue thirdCategoryValue = new ThirdCategoryValue(second.getId(), second.getName());
                values.add(thirdCategoryValue);
            }
            for (int i = 0; i < w_repairRVAdapter.getChooseData().size(); i++) {
                GetThirdCategoryResult.First.Second second = w_repairRVAdapter.getChooseData().get(i);
                thirdids.add(second.getId() + "");
                ThirdCategoryValue thirdCategoryValue = new ThirdCategoryValue(second.getId(), second.getName());
                values.add(thirdCategoryValue);
            }
            String thirdJson = new Gson().toJson(values);
            // Gson writes an empty list as [], which is how an empty selection is detected.
            if (!thirdJson.equals("[]")) {
                param.setThird_json(thirdJson);
            } else {
                if (CommonUtils.isEmpty(reason_mark)) {
                    MyToast.makeText(ServeRepairActivity.this, "请选择维修内容", Toast.LENGTH_SHORT).show();
                    return;
                }
            }
        } else {
            // Service 13 maps the fixed lock items by name to codes 1, 2 and 3 in the order they
            // were chosen, with a comma before every item after the first; choosing the second
            // item and then the first gives 2,1.
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < repairRVAdapter.getChooseData().size(); i++) {
                String name = repairRVAdapter.getChooseData().get(i).getName();
                if (name.equals("换锁")) {
                    if (i == 0) {
                        sb.append("1");
                    } else {
                        sb.append(",1");
                    }
                }
                if (name.equals("修锁")) {
                    if (i == 0) {
                        sb.append("2");
                    } else {
                        sb.append(",2");
                    }
                }
                if (name.equals("装锁")) {
                    if (i == 0) {
                        sb.append("3");
                    } else {
                        sb.append(",3");
                    }
                }
            }
            if (sb.toString().equals("")) {
                if (CommonUtils.isEmpty(reason_mark)) {
                    MyToast.makeText(ServeRepairActivity.this, "请选择维修内容", Toast.LENGTH_SHORT).show();
                    return;
                }
            } else {
                param.setFoodselect(sb.toString());
            }
        }
        // Every request in this class calls initAccesskey after its fields are set and just before
        // the params become a post map.
        param.initAccesskey();
        Call<BaseResult> call = booking.booking(CommonUtils.getPostMap(param));
        call.enqueue(new Callback<BaseResult>() {
            @Override
            public void onResponse(Call<BaseResult> call, Response<BaseResult> response) {
                // ResultHandler decides success; onSuccess parses the result as BookResult and
                // passes its order info to PayActivity, while the error and network handlers are
                // empty, so the form stays open.
                ResultHandler.Handle(ServeRepairActivity.this, response.body(), new ResultHandler.OnHandleListener<BaseResult>() {
                    @Override
                    public void onSuccess(BaseResult data) {
                        Gson gson = new Gson();
                        BookOrderInfo info = gson.fromJson(data.getResult(), BookResult.class).getOrderInfo();
                        startActivity(new Intent(ServeRepairActivity.this, PayActivity.class).putExtra("orderInfo", info).putExtra("serverid", serverid));
                        // finish removes the form, so going back from payment does not return to
                        // it.
                        finish();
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
                Toast.makeText(ServeRepairActivity.this, "  下单失败  ", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Pads a number below 10 with one leading zero: "5" gives 05 and "12" stays 12; it is an
     * overload beside Context.getString(int), chosen by argument type.
     */
    private String getString(String s) {
        if (Integer.parseInt(s) < 10) {
            s = "0" + s;
        }
        return s;
    }

    /**
     * Makes the thumbnail: on an IO thread, files over 200 KB are downsampled toward 720x1280,
     * turned upright from their EXIF tag and saved as JPEG quality 60 under a new name in
     * Settings.TEMP_PATH, while smaller files pass through unchanged. On the main thread the
     * result becomes a round 50x50 thumbnail that opens BigPhotoActivity.
     */
    private void doUpImage(File file) {
        Observable.create(new Observable.OnSubscribe<File>() {
            @Override
            public void call(Subscriber<? super File> subscriber) {
                if (file.length() > 200 * 1024) {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // This first decode only reads the dimensions, so no pixel memory is
                    // allocated.
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(file.getAbsolutePath(), options);
                    int outHeight = options.outHeight;
                    int outWidth = options.outWidth;
                    int sampleSize = 1;

                    // Sample size is the smaller of the rounded height and width ratios; a
                    // 4000-high, 3000-wide photo gives ratioH 3 and ratioW 4, so 3, which
                    // BitmapFactory rounds down to a power of two, here 2. A ratio rounding to 0
                    // is treated as 1.
                    if (outHeight > 1280 || outWidth > 720) {
                        int ratioH = Math.round((float) outHeight / 1280.0f);
                        int ratioW = Math.round((float) outWidth / 720.0f);

                        sampleSize = ratioH < ratioW ? ratioH : ratioW;
                    }
                    options.inSampleSize = sampleSize;
                    options.inJustDecodeBounds = false;
                    Bitmap saveBitmap = BitmapFactory.decodeFile(file.getPath(), options);
                    int degree = 0;
                    try {
                        ExifInterface exif = new ExifInterface(file.getAbsolutePath());
                        int orientation = exif.getAttributeInt(
                                ExifInterface.TAG_ORIENTATION,
                                ExifInterface.ORIENTATION_NORMAL);
                        // Only the three plain rotations are mapped; any other orientation value
                        // leaves degree at 0.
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
                        saveBitmap = BitmapUtil.rotateBitmap(saveBitmap, degree);
                    }
                    // A random UUID name keeps repeated picks from overwriting one another in the
                    // temp folder.
                    File newfile = new File(Settings.TEMP_PATH, UUID.randomUUID() + ".jpg");
                    try {
                        FileOutputStream out = new FileOutputStream(newfile);
                        saveBitmap.compress(Bitmap.CompressFormat.JPEG, 60, out);
                        out.close();
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    subscriber.onNext(newfile);
                    subscriber.onCompleted();
                } else {
                    subscriber.onNext(file);
                    subscriber.onCompleted();
                }
            }
        })
                .subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(new Action1<File>() {
                    // Runs on the main thread through observeOn, so the views can be changed here.
                    @Override
                    public void call(File localfile) {
                        upload.setVisibility(View.GONE);
                        photo_ll.setVisibility(View.VISIBLE);
                        ImageView iv = new ImageView(ServeRepairActivity.this);
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(50, 50);
                        params.setMargins(22, 0, 0, 0);
                        iv.setLayoutParams(params);
                        photoList.add(iv);
                        // The tag holds the picked file rather than the compressed copy, because
                        // keyFiles and filePicids are keyed by the picked file.
                        iv.setTag(file);
                        iv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The 1-based position is looked up with indexOf when tapped, so
                                // it stays right after earlier thumbnails are removed; request 500
                                // reports the removal.
                                startActivityForResult(new Intent(ServeRepairActivity.this, BigPhotoActivity.class).putExtra("photoFile", localfile).putExtra("id", photoList.indexOf(iv) + 1), 500);
                            }
                        });
                        photo_ll.addView(iv);
                        Glide.with(mBaseActivity).load(localfile).fitCenter().transform(new GlideCircleTransform(mBaseActivity)).placeholder(R.mipmap.avataurl_default).error(R.mipmap.avataurl_default).into(iv);
                    }
                });
    }

    /**
     * First step of the upload chain: asks the server for an upload token, then doUpImageTo sends
     * the file with it; each picked photo makes its own token request.
     */
    private void getUploadToken(File file) {
        GetUploadToken getUploadToken = CommonUtils.buildRetrofit("https://www.service.example/api/", this).create(GetUploadToken.class);
        BaseParam param = new BaseParam();
        param.initAccesskey();
        Call<BaseResult> call = getUploadToken.getUploadToken(CommonUtils.getPostMap(param));
        call.enqueue(new Callback<BaseResult>() {
            @Override
            public void onResponse(Call<BaseResult> call, Response<BaseResult> response) {
                ResultHandler.Handle(ServeRepairActivity.this, response.body(), new ResultHandler.OnHandleListener<BaseResult>() {
                    public String upToken;

                    @Override
                    public void onSuccess(BaseResult data) {
                        Gson gson = new Gson();
                        // Gson fills the field uptoken by name, and getupToken returns it.
                        upToken = gson.fromJson(data.getResult(), GetUploadTokenResult.class).getupToken();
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
                Toast.makeText(ServeRepairActivity.this, "  上传失败  ", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Uploads the file under a key made of a millisecond timestamp, an underscore and a number
     * from 0 to 99, and on success registers the key the upload service returns. Two uploads in
     * the same millisecond drawing the same number would share a key, and the later file would
     * replace the earlier one in keyFiles.
     */
    private void doUpImageTo(String upToken, File file) {
        int randomNum = (int) (Math.random() * 100);
        SimpleDateFormat ft = new SimpleDateFormat("yyyyMMddHHmmssSSS");
        Date date = new Date(System.currentTimeMillis());
        // 文件名：时间戳加随机数
        String key = ft.format(date) + "_" + randomNum;
        keyFiles.put(key, file);
        // A failed upload or a response without a key ends the chain here, so no id is added for
        // that photo.
        MyApplication.uploadManager.put(file, key, upToken, new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo info, JSONObject response) {
                if (info.isOK()) {
                    String fileKey = "";
                    try {
                        fileKey = response.getString("key");
                        doUploadFilePath(fileKey);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, null);
    }

    /**
     * Registers the uploaded key with file type 0 and receives the file id that the order will
     * reference.
     */
    private void doUploadFilePath(String key) {
        UploadFilePath uploadFilePath = CommonUtils.buildRetrofit("https://www.service.example/api/", mBaseActivity).create(UploadFilePath.class);
        UploadFilePathParams param = new UploadFilePathParams();
        param.setKey(key);
        param.setFileType(0);
        param.initAccesskey();
        Call<BaseResult> call = uploadFilePath.uploadFilePath(CommonUtils.getPostMap(param));
        call.enqueue(new Callback<BaseResult>() {
            @Override
            public void onResponse(Call<BaseResult> call, Response<BaseResult> response) {
                ResultHandler.Handle(ServeRepairActivity.this, response.body(), new ResultHandler.OnHandleListener<BaseResult>() {
                    @Override
                    public void onSuccess(BaseResult data) {
                        Toast.makeText(ServeRepairActivity.this, "  上传成功  ", Toast.LENGTH_SHORT).show();
                        Gson gson = new Gson();
                        // The id goes to picidList for booking() and into filePicids under the
                        // picked file, found in keyFiles by the upload key.
                        String pid = gson.fromJson(data.getResult(), DoUploadFilePathResult.class).getFileid();
                        picidList.add(pid);
                        filePicids.put(keyFiles.get(key), pid);
                        // isFirstAdd puts commas only between ids, so two uploads give "a,b"
                        // rather than ",a,b". picidList gets the same id so that removals in
                        // onActivityResult can find it through the photo's file.
                        if (!isFirstAdd) {
                            picids.append(",");
                        }
                        isFirstAdd = false;
                        picids.append(pid);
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
                Toast.makeText(ServeRepairActivity.this, "  上传失败  ", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void upMin() {
        // The value goes up to 59 and wraps to 0 on the next step.
        int i = Integer.parseInt(min.getText().toString());
        i++;
        if (i == 60) {
            i = 0;
        }
        min.setText(i + "");
    }

    private void upHour() {
        // The value goes up to 23 and wraps to 0 on the next step.
        int i = Integer.parseInt(hour.getText().toString());
        i++;
        if (i == 24) {
            i = 0;
        }
        hour.setText(i + "");
    }

    /**
     * Wraps from 12 to 1; a month before the current one is booked in the next year.
     */
    private void upMonth() {
        int i = Integer.parseInt(month.getText().toString());
        i++;
        if (i == 13) {
            i = 1;
        }
        curYear = CommonUtils.yearOfComingMonth(i);
        month.setText(i + "");
    }

    private void upNum(TextView text) {
        int i = Integer.parseInt(text.getText().toString());
        text.setText(++i + "");
    }

    /**
     * Decrements with a floor of 1: 5 gives 4, 1 stays 1, and 0 also becomes 1.
     */
    private void downNum(TextView text) {
        int i = Integer.parseInt(text.getText().toString());
        text.setText((--i < 1) ? 1 + "" : i + "");
    }

    /**
     * 初始化AMap对象
     */
    private void init() {
        // The map is fetched and configured only while aMap is still null, whereas the geocoder is
        // recreated on every call.
        if (aMap == null) {
            aMap = mapView.getMap();
            setUpMap();
        }
        geocoderSearch = new GeocodeSearch(this);
        // Marker taps pick an aunt or company only when book_type is "1" and choosing is allowed;
        // returning true consumes the tap, so the map's default marker handling does not run.
        if (book_type.equals("1") && canChoose) {
            aMap.setOnMarkerClickListener(new AMap.OnMarkerClickListener() {
                @Override
                public boolean onMarkerClick(Marker marker) {
                    if (address == null) {
                        Toast.makeText(mBaseActivity, "  请先选择地址  ", Toast.LENGTH_SHORT).show();
                    } else {
                        // Markers carry their Aunt or Company through setObject, which is how the
                        // click tells them apart. Choosing an aunt clears the company, which
                        // booking() would send instead.
                        if (marker.getObject() instanceof Aunt) {
                            chooseAunt = (Aunt) marker.getObject();
                            chooseCompany = null;
                            multiple_tv.setVisibility(View.GONE);
                            chooseaunt_ll.setVisibility(View.VISIBLE);
                            chooseaunt_ll.removeAllViews();
                            ImageViewPlus imageView = new ImageViewPlus(ServeRepairActivity.this);
                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(75, 75);
                            params.setMargins(7, 0, 0, 0);
                            imageView.setLayoutParams(params);
                            Glide.with(ServeRepairActivity.this).load(chooseAunt.getAvatarurl()).transform(new GlideCircleTransform(mBaseActivity)).error(R.mipmap.avataurl_default).placeholder(R.mipmap.avataurl_default).into(imageView);
                            chooseaunt_ll.addView(imageView);
                        } else if (marker.getObject() instanceof Company) {
                            chooseCompany = (Company) marker.getObject();
                            chooseaunt_ll.removeAllViews();
                            multiple_tv.setVisibility(View.GONE);
                            chooseaunt_ll.setVisibility(View.VISIBLE);
                            ImageViewPlus imageView = new ImageViewPlus(ServeRepairActivity.this);
                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(75, 75);
                            params.setMargins(7, 0, 0, 0);
                            imageView.setLayoutParams(params);
                            Glide.with(ServeRepairActivity.this).load(chooseCompany.getLogourl()).transform(new GlideCircleTransform(mBaseActivity)).error(R.mipmap.avataurl_default).placeholder(R.mipmap.avataurl_default).into(imageView);
                            chooseaunt_ll.addView(imageView);
                        }
                    }
                    return true;
                }
            });
        }
        // Each finished camera move may trigger one reverse geocode, stores the new centre, then
        // resets both suppression flags, so each flag covers at most one move.
        aMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {
            }

            @Override
            public void onCameraChangeFinish(CameraPosition cameraPosition) {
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
     * 发起逆地理编码查询
     */
    public void geoAddress() {
        // Reverse-geocodes searchLatlonPoint within a 200-metre radius in the map library's
        // coordinate system; the answer arrives asynchronously, through a listener registered on
        // geocoderSearch.
        RegeocodeQuery query = new RegeocodeQuery(searchLatlonPoint, 200,
                GeocodeSearch.AMAP);
        geocoderSearch.getFromLocationAsyn(query);// 设置异步逆地理编码请求
    }

    /**
     * 设置一些amap的属性
     */
    private void setUpMap() {
        // Registering this activity as the location source lets the my-location layer call
        // activate() and deactivate().
        aMap.getUiSettings().setZoomControlsEnabled(false);
        aMap.setLocationSource(this);// 设置定位监听
        aMap.getUiSettings().setMyLocationButtonEnabled(true);// 设置默认定位按钮是否显示
        aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位
    }

    /**
     * 显示进度条对话框
     */
    public void showDialog() {
        // Cancellable spinner on the single dialog created in initViews.
        progDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progDialog.setIndeterminate(false);
        progDialog.setCancelable(true);
        progDialog.setMessage("正在加载...");
        progDialog.show();
    }

    /**
     * 隐藏进度条对话框
     */
    public void dismissDialog() {
        if (progDialog != null) {
            progDialog.dismiss();
        }
    }


    /**
     * Forwards resume to the map view, sets the tip and chooser rows from book_type on every
     * resume, and fills the first grid while it is still empty.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
        if (book_type.equals("2")) {
            chooseaunt_rl.setVisibility(View.GONE);
            tip_price_rl.setVisibility(View.VISIBLE);
        } else {
            tip_price_rl.setVisibility(View.GONE);
        }
        // Loads the grid until it has items, so chosen items survive returning from other screens.
        // Service "13" uses three fixed lock items instead of a server request.
        if (!repairContentList.isEmpty()) {
            return;
        }
        if (!serverid.equals("13")) {
            getThirdCategory();
        } else {
            //换锁、修锁、装锁
            List<GetThirdCategoryResult.First.Second> repairContentList = new ArrayList<>();
            // These items carry only a name; booking() recognises them by name for service 13,
            // which sends lock codes instead of third_json.
            GetThirdCategoryResult.First.Second unlockSer = new GetThirdCategoryResult.First.Second("换锁");
            GetThirdCategoryResult.First.Second repairSer = new GetThirdCategoryResult.First.Second("修锁");
            GetThirdCategoryResult.First.Second setUpSer = new GetThirdCategoryResult.First.Second("装锁");
            repairContentList.add(unlockSer);
            repairContentList.add(repairSer);
            repairContentList.add(setUpSer);
            this.repairContentList = repairContentList;
            repairRVAdapter.setData(this.repairContentList);
            repairRVAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Fetches the service's item groups: group 0 fills the first grid and its label, and for
     * service 12 group 1 fills the second. A response with fewer groups makes onSuccess throw
     * IndexOutOfBoundsException.
     */
    private void getThirdCategory() {
        GetThirdCategory getThirdCategory = CommonUtils.buildRetrofit("https://www.service.example/api/", mBaseActivity).create(GetThirdCategory.class);
        GetThirdCategoryParams param = new GetThirdCategoryParams();
        param.setServerid(serverid);
        param.initAccesskey();
        Call<BaseResult> call = getThirdCategory.getThirdCategory(CommonUtils.getPostMap(param));
        call.enqueue(new Callback<BaseResult>() {
            @Override
            public void onResponse(Call<BaseResult> call, Response<BaseResult> response) {
                ResultHandler.Handle(mBaseActivity, response.body(), new ResultHandler.OnHandleListener<BaseResult>() {
                    @Override
                    public void onSuccess(BaseResult data) {
                        Gson gson = new Gson();
                        GetThirdCategoryResult result = gson.fromJson(data.getResult(), GetThirdCategoryResult.class);
                        // The server's group name replaces the first grid's label.
                        repair_tv.setText(result.getFirstList().get(0).getName());
                        // The list is replaced rather than filled, so the span lookup and the
                        // adapter share this one list.
                        repairContentList = result.getFirstList().get(0).getSecondList();
                        repairRVAdapter.setData(repairContentList);
                        repairRVAdapter.notifyDataSetChanged();
                        if (serverid.equals("12")) {
                            w_repair_tv.setText(result.getFirstList().get(1).getName());
                            w_repairContentList = result.getFirstList().get(1).getSecondList();
                            w_repairRVAdapter.setData(w_repairContentList);
                            w_repairRVAdapter.notifyDataSetChanged();
                        }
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
     * 方法必须重写
     */
    @Override
    protected void onPause() {
        // deactivate stops and destroys the location client and clears mListener, so a late
        // location result is ignored while paused.
        super.onPause();
        mapView.onPause();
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
        // After onPause's deactivate the client is usually already null; this check covers one
        // still alive.
        if (null != mlocationClient) {
            mlocationClient.onDestroy();
        }
    }

    /**
     * 激活定位
     */
    @Override
    public void activate(OnLocationChangedListener listener) {
        // A client is only built when none exists, so repeated activations without a deactivate
        // reuse the pending request; it asks for one high-accuracy fix delivered to
        // onLocationChanged.
        mListener = listener;
        if (mlocationClient == null) {
            mlocationClient = new AMapLocationClient(this);
            mLocationOption = new AMapLocationClientOption();
            // 设置定位监听
            mlocationClient.setLocationListener(this);
            //设置只定位一次
            mLocationOption.setOnceLocation(true);
            // 设置为高精度定位模式
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            // 设置定位参数
            mlocationClient.setLocationOption(mLocationOption);
            // 启动定位
            mlocationClient.startLocation();
        }
    }

    /**
     * 停止定位
     */
    @Override
    public void deactivate() {
        // A second call finds the client null and only clears the listener.
        mListener = null;
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
        }
        mlocationClient = null;
    }


    /**
     * 定位结果回调函数
     */
    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        // A fix with error code 0 feeds the location dot through mListener, centres the map at
        // zoom 16 and stores the point for geocoding; other codes are only logged.
        if (mListener != null && amapLocation != null) {
            if (amapLocation != null
                    && amapLocation.getErrorCode() == 0) {
                mListener.onLocationChanged(amapLocation);// 显示系统小蓝点
                LatLng myLatlng = new LatLng(amapLocation.getLatitude(), amapLocation.getLongitude());
                aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(myLatlng, 16));
                searchLatlonPoint = new LatLonPoint(myLatlng.latitude, myLatlng.longitude);
                isInputKeySearch = false;
                int locationType = amapLocation.getLocationType();
                double latitude = amapLocation.getLatitude();
                double longitude = amapLocation.getLongitude();
                float accuracy = amapLocation.getAccuracy();//获取精度信息
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");//定位时间
                String date = df.format(new Date(amapLocation.getTime()));
                String address = amapLocation.getAddress();
                String country = amapLocation.getCountry();//国家信息
                String province = amapLocation.getProvince();//省信息
                String city = amapLocation.getCity();//城市信息
                String district = amapLocation.getDistrict();//城区信息
                String street = amapLocation.getStreet();//街道信息
                String streetNum = amapLocation.getStreetNum();//街道门牌号信息
                String cityCode = amapLocation.getCityCode();//城市编码
                String adCode = amapLocation.getAdCode();//地区编码
                // Until an address is set, the device position fills lats and lots, which
                // getAuntList sends next.
                if (this.address == null) {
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

    /**
     * 获取可预约的阿姨和公司列表
     */
    private void getAuntList() {
        // Posts the current lats, lots, service and thirdids and draws every returned aunt and
        // company as a marker; new markers are added on top of existing ones, and only
        // aMap.clear() in the address paths removes them.
        CanBookAuntList canBookAuntList = CommonUtils.buildRetrofit("https://www.service.example/api/", mBaseActivity).create(CanBookAuntList.class);
        CanBookAuntListParam param = new CanBookAuntListParam();
        param.setLatitude(lats + "");
        param.setLongitude(lots + "");
        param.setServerid(serverid);
        param.setThirdids(thirdids);
        param.initAccesskey();
        Call<BaseResult> call = canBookAuntList.canBookAuntList(CommonUtils.getPostMap(param));
        call.enqueue(new Callback<BaseResult>() {
            @Override
            public void onResponse(Call<BaseResult> call, Response<BaseResult> response) {
                ResultHandler.Handle(ServeRepairActivity.this, response.body(), new ResultHandler.OnHandleListener<BaseResult>() {
                    @Override
                    public void onSuccess(BaseResult data) {
                        Gson gson = new Gson();
                        AuntResult result = gson.fromJson(data.getResult(), AuntResult.class);
                        List<Aunt> list = result.getAuntList();
                        List<Company> companylist = result.getCompanyList();
                        // A response missing either list gives null here, and the draw loop then
                        // throws NullPointerException.
                        setAuntInMap(list);
                        setCompanyInMap(companylist);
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
     * For each company, inflates the marker layout, starts loading its round logo, renders the
     * view to a bitmap and pins it at the company's coordinates, parsed from text, with the
     * Company attached.
     */
    private void setCompanyInMap(List<Company> companylist) {
        for (int i = 0; i < companylist.size(); i++) {
            View view = View.inflate(this, R.layout.serve_companymarker, null);
            final ImageViewPlus info = (ImageViewPlus) view.findViewById(R.id.company_cv);
            final Company company = companylist.get(i);
            Glide.with(this).load(company.getLogourl()).transform(new GlideCircleTransform(this)).placeholder(R.mipmap.default_head_pic).error(R.mipmap.default_head_pic).into(info);
            Bitmap bitmap = CommonUtils.convertViewToBitmap(view);
            Marker marker = drawMarkerOnMap(new LatLng(Double.parseDouble(company.getLatitude()), Double.parseDouble(company.getLongitude())), bitmap, company);
        }
    }

    /**
     * Same as setCompanyInMap with the aunt marker layout and each aunt's avatar, attaching the
     * Aunt.
     */
    private void setAuntInMap(List<Aunt> list) {
        for (int i = 0; i < list.size(); i++) {
            View view = View.inflate(this, R.layout.serve_auntmarker, null);
            final ImageViewPlus info = (ImageViewPlus) view.findViewById(R.id.aunt_cv);
            final Aunt aunt = list.get(i);
            Glide.with(this).load(aunt.getAvatarurl()).transform(new GlideCircleTransform(this)).placeholder(R.mipmap.default_head_pic).error(R.mipmap.default_head_pic).into(info);
            Bitmap bitmap = CommonUtils.convertViewToBitmap(view);
            Marker marker = drawMarkerOnMap(new LatLng(Double.parseDouble(aunt.getLatitude()), Double.parseDouble(aunt.getLongitude())), bitmap, aunt);
        }
    }

    /**
     * Anchors the bitmap's bottom centre on the point and attaches the company as the marker
     * object that the marker-click handler reads back; returns null when the map or point is
     * missing.
     */
    private Marker drawMarkerOnMap(LatLng selfLatLng, Bitmap bitmap, Company company) {
        if (aMap == null || selfLatLng == null) {
            return null;
        }
        Marker marker = aMap.addMarker(new MarkerOptions().anchor(0.5f, 1f)
                .position(selfLatLng)
                .icon(BitmapDescriptorFactory
                        .fromBitmap(bitmap)));
        marker.setObject(company);
        return marker;
    }

    /**
     * Aunt overload; the type of the attached object is what picks the branch in the marker-click
     * handler.
     */
    private Marker drawMarkerOnMap(LatLng selfLatLng, Bitmap bitmap, Aunt aunt) {
        if (aMap == null || selfLatLng == null) {
            return null;
        }
        Marker marker = aMap.addMarker(new MarkerOptions().anchor(0.5f, 1f)
                .position(selfLatLng)
                .icon(BitmapDescriptorFactory
                        .fromBitmap(bitmap)));
        marker.setObject(aunt);
        return marker;
    }

    /**
     * Handles request 100 (new address), 200 (chosen aunt), 300 (chosen company) and 500 (photo
     * removed), and then passes every result on to the photo picker.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100 && resultCode == RESULT_OK) {
            if (data != null) {
                // A new address drops any choice made on this screen before the map is rebuilt
                // around the new point; a choice fixed by the intent is kept.
                if (canChoose) {
                    chooseCompany = null;
                    chooseAunt = null;
                    chooseaunt_ll.removeAllViews();
                    multiple_tv.setVisibility(View.VISIBLE);
                    chooseaunt_ll.setVisibility(View.GONE);
                }
                // Mirrors initAddress step for step, so the two must change together.
                address = (Address) data.getSerializableExtra("place");
                addressid = address.getAddressid();
                realplace.setVisibility(View.VISIBLE);
                placetitle.setVisibility(View.VISIBLE);
                setaddress.setVisibility(View.GONE);
                fast_state = address.getFast_state();
                realplace.setText(address.getAddressdetail());
                placetitle.setText(address.getAddressname());
                lats = Double.parseDouble(address.getLatitude());
                lots = Double.parseDouble(address.getLongitude());
                aMap.clear();
                aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(lats, lots),
                        16));
                if (mLocationMarker != null) {
                    mLocationMarker.remove();
                }
                LatLng latLng = new LatLng(lats, lots);
                mLocationMarker = aMap.addMarker(new MarkerOptions()
                        .position(latLng)
                        .icon(BitmapDescriptorFactory
                                .fromResource(R.mipmap.location_point_icon)));
                getAuntList();
                setPayEnable();
            }
        }
        if (requestCode == 200 && resultCode == RESULT_OK) {
            if (data != null) {
                // Request 200 shows the returned aunt's avatar in place of the multiple-choice
                // text.
                chooseAunt = (Aunt) data.getSerializableExtra("aunt");
                multiple_tv.setVisibility(View.GONE);
                chooseaunt_ll.setVisibility(View.VISIBLE);
                chooseaunt_ll.removeAllViews();
                ImageViewPlus imageView = new ImageViewPlus(ServeRepairActivity.this);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(75, 75);
                params.setMargins(7, 0, 0, 0);
                imageView.setLayoutParams(params);
                Glide.with(ServeRepairActivity.this).load(chooseAunt.getAvatarurl()).transform(new GlideCircleTransform(mBaseActivity)).error(R.mipmap.avataurl_default).placeholder(R.mipmap.avataurl_default).into(imageView);
                chooseaunt_ll.addView(imageView);
            }
            setPayEnable();
        }
        if (requestCode == 300 && resultCode == RESULT_OK) {
            // Request 300 shows the returned company's logo in place of the multiple-choice text.
            chooseCompany = (Company) data.getSerializableExtra("company");
            chooseaunt_ll.removeAllViews();
            multiple_tv.setVisibility(View.GONE);
            chooseaunt_ll.setVisibility(View.VISIBLE);
            ImageViewPlus imageView = new ImageViewPlus(ServeRepairActivity.this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(75, 75);
            params.setMargins(7, 0, 0, 0);
            imageView.setLayoutParams(params);
            Glide.with(ServeRepairActivity.this).load(chooseCompany.getLogourl()).transform(new GlideCircleTransform(mBaseActivity)).error(R.mipmap.avataurl_default).placeholder(R.mipmap.avataurl_default).into(imageView);
            chooseaunt_ll.addView(imageView);
            setPayEnable();
        }
        if (requestCode == 500 && resultCode == RESULT_OK) {
            int id = data.getIntExtra("id", -1);
            if (id != -1) {
                // The returned id is 1-based. List entries sit at id - 1 while the view index is
                // id, which assumes photo_ll holds one child before the thumbnails. The matching
                // picture id is found through the file kept in the thumbnail's tag.
                File removedFile = (File) photoList.remove(id - 1).getTag();
                photo_ll.removeViewAt(id);
                // When the photo's registration never finished, filePicids has no entry, and the
                // remove call is given null.
                picidList.remove(filePicids.remove(removedFile));
                if (photoList.size() == 0) {
                    photo_ll.setVisibility(View.GONE);
                    upload.setVisibility(View.VISIBLE);
                }
            }
        }
        // Forwarded after the activity's own codes so the picker can handle its own camera and
        // gallery results.
        if (mPhotoPicker != null) {
            mPhotoPicker.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Pay is enabled exactly when an address id is known.
     */
    private void setPayEnable() {
        if (addressid != null) {
            pay_tv.setEnabled(true);
        } else {
            pay_tv.setEnabled(false);
        }
    }

    /**
     * Form-post endpoint for an upload token; like the other endpoints here, it is created per
     * call from CommonUtils.buildRetrofit with a base path chosen at the call site.
     */
    private interface GetUploadToken {
        @FormUrlEncoded
        @POST("file/getUploadToken")
        Call<BaseResult> getUploadToken(@FieldMap Map<String, Object> param);
    }

    /**
     * Form-post endpoint that registers an uploaded key and returns a file id.
     */
    private interface UploadFilePath {
        @FormUrlEncoded
        @POST("file/uploadFilePath")
        Call<BaseResult> uploadFilePath(@FieldMap Map<String, Object> param);
    }

    /**
     * Form-post endpoint that creates the order; its result holds the order info for PayActivity.
     */
    private interface Booking {
        @FormUrlEncoded
        @POST("order/booking")
        Call<BaseResult> booking(@FieldMap Map<String, Object> param);
    }


    /**
     * Form-post endpoint for the service's repair item groups.
     */
    private interface GetThirdCategory {
        @FormUrlEncoded
        @POST("order/getThirdCategory")
        Call<BaseResult> getThirdCategory(@FieldMap Map<String, Object> param);
    }


    /**
     * Gson target for the token response; only uptoken is read.
     */
    class GetUploadTokenResult {
        private String uptoken;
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
    }

    /**
     * Gson target for the registration response carrying the file id.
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
     * Form-post endpoint for the aunts and companies around a point.
     */
    private interface CanBookAuntList {
        @FormUrlEncoded
        @POST("order/canBookListMap")
        Call<BaseResult> canBookAuntList(@FieldMap Map<String, Object> param);
    }

    /**
     * Gson target holding both marker lists.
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
     * Holds the item label, whose selected state marks a chosen item.
     */
    private class RepairVH extends RecyclerView.ViewHolder {
        private TextView textView;

        public RepairVH(View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.text);
        }
    }

    /**
     * Grid of repair items that toggles selection on tap; chooseData keeps the chosen items in tap
     * order, and booking() reads it directly.
     */
    class RepairRVAdapter extends RecyclerView.Adapter {
        private List<GetThirdCategoryResult.First.Second> data = new ArrayList<>();
        private List<GetThirdCategoryResult.First.Second> chooseData = new ArrayList<>();

        /**
         * Stores the list reference without copying, so callers follow with notifyDataSetChanged,
         * as both call sites do.
         */
        public void setData(List<GetThirdCategoryResult.First.Second> data) {
            this.data = data;
        }

        public List<GetThirdCategoryResult.First.Second> getChooseData() {
            return chooseData;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = mBaseActivity.getLayoutInflater().inflate(R.layout.repair_item, parent, false);
            RepairVH vh = new RepairVH(view);
            return vh;
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
            final RepairVH vh = (RepairVH) holder;
            // Deselecting removes the same item object that selecting added, keeping chooseData in
            // step with the highlighted labels.
            final GetThirdCategoryResult.First.Second second = data.get(position);
            vh.textView.setText(second.getName());

            // 点击切换选中状态
            vh.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (vh.textView.isSelected()) {
                        vh.textView.setSelected(false);
                        vh.textView.setTextColor(Color.BLACK);
                        chooseData.remove(second);
                    } else {
                        vh.textView.setSelected(true);
                        vh.textView.setTextColor(Color.parseColor("#F96648"));
                        chooseData.add(second);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return data.size();
        }
    }

}
