/*
 * Drives a booking form: the user sets an address, a visit month, day, hour and minute, a wkhour
 * value, a remark, optional photos and an optional tip, and may pick one Aunt or Company; booking
 * then posts the form and opens PayActivity with the returned order. lats and lots follow the
 * device fix until an address is applied, then follow the address, and each change reloads the map
 * markers through getAuntList. Each picked photo takes two independent paths: doUpImage shows a
 * compressed thumbnail, while getUploadToken, doUpImageTo and doUploadFilePath upload the file and
 * record its server id. Pay stays disabled until an address id exists.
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
import android.graphics.Point;
import android.media.ExifInterface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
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

/**
 * The activity is the map's location source and its own location listener, so enabling the
 * my-location layer starts the one-shot fix client here. It is also the chooser dialog's callback,
 * which reaches clear() when the dialog resets the choice.
 */
public class ServeOneActivity extends BaseActivity implements LocationSource, AMapLocationListener, ServeChooseDialog.CallBackListener {

    /**
     * The arrow buttons step the month, day, hour, minute and wkhour values shown in the matching
     * text views. booking later parses those texts with Integer.parseInt, so each must hold a
     * plain integer.
     */
    public ImageView upmonth, monthdown, upday, daydown, uphour, hourdown, upmin, mindown, upwkhour, wkhourdown, back, addphoto;
    public TextView month, day, hour, min, wkhour, upload, placetitle, realplace, setaddress, multiple_tv, pay_tv;
    private ImageView shenglue_iv;
    private LinearLayout chooseaunt_ll;
    public LinearLayout photo_ll;
    private EditText remark_et;
    private TextView title_tv, explain_tv;
    private WebDialog webDialog;

    private RelativeLayout chooseaunt_rl, upload_rl, time_rl, month_rl, day_rl, hour_rl, min_rl, wkhour_rl, tip_price_rl;
    /**
     * serverid is sent with the booking, the list request and the address lookup, and is passed to
     * the chooser and web dialogs. thirdids goes to the list request only when non-null, and to
     * the dialog as it is.
     */
    public String serverid;
    public String thirdids;
    private String title;
    private ProgressDialog progDialog = null;

    private PhotoPicker mPhotoPicker;

    private PhotoPickerDialog mDialog;

    /**
     * picids is rebuilt from picidList when booking, so the incremental appends made in
     * doUploadFilePath do not decide what is sent.
     */
    private StringBuilder picids = new StringBuilder();
    /**
     * picidList holds server file ids in the order their registration finished. picidMap links
     * each picked file to its id so that deleting a thumbnail can drop the id, and keyFileMap
     * links a storage key to its file between the upload and the id registration.
     */
    private List<String> picidList = new ArrayList<>();
    private Map<File, String> picidMap = new HashMap<>();
    private Map<String, File> keyFileMap = new HashMap<>();
    /**
     * Controls comma placement in picids; it turns false after the first id is appended.
     */
    private boolean isFirstAdd = true;
    /**
     * photoFileList holds the picked originals in pick order. photoList holds the thumbnails in
     * the order their compression finished, and each thumbnail's tag is its original file.
     */
    private List<File> photoFileList;
    private List<ImageView> photoList;
    private List<Aunt> auntList;
    /**
     * Turns false when the intent presets an Aunt or Company. The chooser clicks then return
     * early, and if init sees it false, no marker click listener is set.
     */
    private boolean canChoose = true;
    /**
     * The marker, dialog and result paths that set one choice each clear the other. booking sends
     * book_type 2 when both are null.
     */
    private Aunt chooseAunt;
    private Company chooseCompany;
    private List<Company> companyList;

    /**
     * Read from the intent with 1 as fallback. The value 2 shows the tip field, hides the chooser
     * row and adds tip_price to the booking.
     */
    private String book_type = "1";

    private EditText tip_price_et;

    /**
     * Builds the screen. The no-title feature is requested before setContentView because Android
     * refuses feature requests once content is set. init runs after mapView exists because it
     * reads the map from it. Camera and storage permissions are requested with code 2 when not yet
     * granted.
     */
    @Override
    protected void findViews(Bundle savedInstanceState) {
        super.findViews(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_serve_one);


        mapView = (MapView) findViewById(R.id.map);
        // Forwards the saved state so the MapView can restore its own state.
        mapView.onCreate(savedInstanceState);// 此方法必须重写


        init();

        MyLocationStyle myLocationStyle;
        myLocationStyle = new MyLocationStyle();//初始化定位蓝点样式类
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.mipmap.serve_map));//设置小蓝点的图标
        myLocationStyle.strokeColor(android.R.color.transparent);//设置圆形的边框颜色
        myLocationStyle.strokeWidth(0);//设置圆形的边框粗细
        myLocationStyle.radiusFillColor(0);//设置圆形的填充颜色
        aMap.setMyLocationStyle(myLocationStyle);//设置定位蓝点的Style

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        if (ContextCompat.checkSelfPermission(mBaseActivity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(mBaseActivity, new String[]{Manifest.permission.CAMERA}, 2);
        }
        if (ContextCompat.checkSelfPermission(mBaseActivity, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // READ_EXTERNAL_STORAGE exists from API 16, so the request is only made from that
            // level up.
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
        upwkhour = (ImageView) findViewById(R.id.upwkhour_iv);
        wkhourdown = (ImageView) findViewById(R.id.wkhourdown_iv);
        addphoto = (ImageView) findViewById(R.id.addphoto_iv);
        month = (TextView) findViewById(R.id.month_tv);
        day = (TextView) findViewById(R.id.day_tv);
        hour = (TextView) findViewById(R.id.hour_tv);
        min = (TextView) findViewById(R.id.min_tv);
        wkhour = (TextView) findViewById(R.id.wkhour_tv);
        upload = (TextView) findViewById(R.id.upload_tv);
        placetitle = (TextView) findViewById(R.id.placetitle_tv);
        realplace = (TextView) findViewById(R.id.realplace_tv);
        setaddress = (TextView) findViewById(R.id.setaddress_tv);
        multiple_tv = (TextView) findViewById(R.id.multiple_tv);
        pay_tv = (TextView) findViewById(R.id.pay_tv);
        shenglue_iv = (ImageView) findViewById(R.id.shenglue_iv);
        chooseaunt_ll = (LinearLayout) findViewById(R.id.chooseaunt_ll);
        remark_et = (EditText) findViewById(R.id.remark_et);
        title_tv = (TextView) findViewById(R.id.title_tv);
        chooseaunt_rl = (RelativeLayout) findViewById(R.id.chooseaunt_rl);
        photo_ll = (LinearLayout) findViewById(R.id.photo_ll);
        place_rl = (RelativeLayout) findViewById(R.id.place_rl);
        explain_tv = (TextView) findViewById(R.id.explain_tv);
        upload_rl = (RelativeLayout) findViewById(R.id.upload_rl);
        time_rl = (RelativeLayout) findViewById(R.id.time_rl);
        month_rl = (RelativeLayout) findViewById(R.id.month_rl);
        day_rl = (RelativeLayout) findViewById(R.id.day_rl);
        hour_rl = (RelativeLayout) findViewById(R.id.hour_rl);
        min_rl = (RelativeLayout) findViewById(R.id.min_rl);
        wkhour_rl = (RelativeLayout) findViewById(R.id.wkhour_rl);
        tip_price_rl = (RelativeLayout) findViewById(R.id.tip_price_rl);
        tip_price_et = (EditText) findViewById(R.id.tip_price_et);
        CommonUtils.setPricePoint(tip_price_et);

        wkshu_v = findViewById(R.id.wkshu_v);
    }

    private ServeChooseDialog serveChooseDialog;
    private View wkshu_v;
    private Marker mLocationMarker;
    public RelativeLayout place_rl;

    /**
     * Reads the booking setup from the intent. needpic defaults to 1, and book_type to 1 when it
     * is absent. A preset aunt may arrive as a ListAunt or an AuntDetail and is turned into an
     * Aunt. A preset company arrives as a CompanyDetail. Any preset locks the choice by clearing
     * canChoose.
     */
    @Override
    protected void getIntentData() {
        super.getIntentData();
        Intent intent = getIntent();
        serverid = intent.getStringExtra("serverid");
        thirdids = intent.getStringExtra("thirdids");
        title = intent.getStringExtra("title");
        book_type = intent.getStringExtra("book_type");
        needpic = getIntent().getIntExtra("needpic", 1);
        if (book_type == null)
            book_type = "1";

        Serializable auntj = getIntent().getSerializableExtra("aunt");
        if (auntj != null && auntj instanceof ListAunt) {
            ListAunt listAunt = (ListAunt) auntj;
            chooseAunt = new Aunt(listAunt.getAuntid(), listAunt.getAvatarurl(), listAunt.getName(),
                    listAunt.getOrigin_place(), listAunt.getScore(), listAunt.getAge());
            canChoose = false;
        }
        if (auntj != null && auntj instanceof AuntDetail) {
            AuntDetail auntDetail = (AuntDetail) auntj;
            // AuntDetail carries the id as text, which is parsed to int here. Text that is not a
            // decimal integer throws NumberFormatException. The age is turned into text to match
            // the Aunt constructor.
            chooseAunt = new Aunt(Integer.parseInt(auntDetail.getAuntid()), auntDetail.getAvatarurl(), auntDetail.getName(),
                    auntDetail.getOrigin_place(), auntDetail.getScore(), "" + auntDetail.getAge());
            canChoose = false;
        }
        CompanyDetail companyj = (CompanyDetail) getIntent().getSerializableExtra("company");
        if (companyj != null) {
            chooseCompany = new Company(companyj.getCompanyid(), companyj.getLogo_url(), companyj.getName());
            canChoose = false;
        }
    }

    /**
     * Shows the upload row only when needpic is 0. A preset choice is rendered as a 75 by 75 pixel
     * round avatar with a default image on error. The date and time fields are filled from
     * CommonUtils.getTime. The values kept in months, days, hours and mins stay fixed as the
     * picker checks' notion of now, while the visible fields change.
     */
    @Override
    protected void initViews() {
        super.initViews();
        if (needpic == 0) {
            upload_rl.setVisibility(View.VISIBLE);
        } else {
            upload_rl.setVisibility(View.GONE);
        }
        if (chooseAunt != null) {
            chooseaunt_rl.setVisibility(View.GONE);
            chooseaunt_ll.setVisibility(View.VISIBLE);
            chooseaunt_ll.removeAllViews();
            ImageViewPlus imageViewPlus = new ImageViewPlus(ServeOneActivity.this);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    75, 75);
            layoutParams.setMargins(7, 0, 0, 0);
            imageViewPlus.setLayoutParams(layoutParams);
            Glide.with(this).load(chooseAunt.getAvatarurl())
                    .transform(new GlideCircleTransform(mBaseActivity))
                    .error(R.mipmap.avataurl_default)
                    .placeholder(R.mipmap.avataurl_default).into(imageViewPlus);
            chooseaunt_ll.addView(imageViewPlus);
        }
        if (chooseCompany != null) {
            chooseaunt_rl.setVisibility(View.GONE);
            chooseaunt_ll.setVisibility(View.VISIBLE);
            ImageViewPlus imageViewPlus = new ImageViewPlus(ServeOneActivity.this);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    75, 75);
            layoutParams.setMargins(7, 0, 0, 0);
            imageViewPlus.setLayoutParams(layoutParams);
            Glide.with(this).load(chooseCompany.getLogourl())
                    .transform(new GlideCircleTransform(mBaseActivity))
                    .error(R.mipmap.avataurl_default)
                    .placeholder(R.mipmap.avataurl_default).into(imageViewPlus);
            chooseaunt_ll.addView(imageViewPlus);
        }
        // These lists must exist before any photo is picked, because the picker callback and the
        // thumbnail subscriber add to them.
        photoList = new ArrayList<ImageView>();
        photoFileList = new ArrayList<File>();
        // The activity is passed as the dialog's callback listener, which is how the dialog
        // reaches clear().
        serveChooseDialog = new ServeChooseDialog(this, this);
        progDialog = new ProgressDialog(this);
        webDialog = new WebDialog(this, serverid);
        // The array is read in the order month, day, hour, minute, year.
        int[] staTime = CommonUtils.getTime();
        months = staTime[0];
        days = staTime[1];
        hours = staTime[2];
        mins = staTime[3];
        curYear = staTime[4];
        month.setText(months + "");
        day.setText(days + "");
        hour.setText(hours + "");
        min.setText(mins + "");

        if (title != null)
            title_tv.setText(title);
        // Looks up a default address for this service. If one is found, initAddress fills the form
        // and the map. Otherwise the set-address prompt shows and pay stays disabled, because
        // addressid remains null.
        CommonUtils.getAddress(this, serverid, new CommonUtils.SetDefaultAddressInterface() {
            @Override
            public void setDefaultAddress(Address address) {
                if (address != null)
                    initAddress(address);
                else
                    setaddress.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Applies an address. It shows the name and detail, stores the id and fast_state, and parses
     * the latitude and longitude text into lats and lots. It then clears every map marker, centres
     * the map at zoom 16 with a location pin, reloads the markers and enables pay. Because lats
     * and lots change before getAuntList runs, a list reply still pending for the old point is
     * discarded.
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
        LatLng latLng = new LatLng(lats, lots);
        // clear() also drops aunt and company markers from an earlier list, so the getAuntList
        // call below draws markers for this point only.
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
     * Lowers the shown month by one only while it is later than the current calendar month.
     * Calendar.MONTH is 0-based, hence the +1. Example: in month 5, a shown 7 becomes 6, and a
     * shown 5 stays 5.
     */
    private void downMonthNum() {
        int num = Integer.parseInt(month.getText().toString());
        if (num > Calendar.getInstance().get(Calendar.MONTH)+1){
            num--;
            if (num < 1)
                num = 1;
            month.setText(num+"");
        }
    }

    /**
     * When the shown month is this month, a day before today is first raised to today. The day
     * then drops by one when it is after today or the month is later, with 1 as the floor.
     * Example: with today as 10 in this month, 12 becomes 11 and 10 stays 10. In a later month, 1
     * stays 1.
     */
    private void downDayNum() {
        int num = Integer.parseInt(day.getText().toString());
        int month_num = Integer.parseInt(month.getText().toString());
        if (num < Calendar.getInstance().get(Calendar.DAY_OF_MONTH) && month_num==Calendar.getInstance().get(Calendar.MONTH)+1){
            num = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        }
        if (num > Calendar.getInstance().get(Calendar.DAY_OF_MONTH) || month_num>Calendar.getInstance().get(Calendar.MONTH)+1){
            num--;
            if (num < 1)
                num = 1;
        }
        day.setText(num+"");
    }

    /**
     * Steps the day forward and wraps to 1 past the month's length: 31 for months 1, 3, 5, 7, 8,
     * 10 and 12, 28 for month 2, and 30 otherwise. Within the current month, a day before today is
     * then raised to today. Example: month 2 with day 28 gives 1, and if month 2 is now and today
     * is 15, the result becomes 15.
     */
    private void upDay() {
        int num = Integer.parseInt(day.getText().toString());
        int month_num = Integer.parseInt(month.getText().toString());
        switch (month_num) {
            case 1:
                num++;
                if (num == 32) {
                    num = 1;
                }
                break;
            case 3:
                num++;
                if (num == 32) {
                    num = 1;
                }
                break;
            case 5:
                num++;
                if (num == 32) {
                    num = 1;
                }
                break;
            case 7:
                num++;
                if (num == 32) {
                    num = 1;
                }
                break;
            case 8:
                num++;
                if (num == 32) {
                    num = 1;
                }
                break;
            case 10:
                num++;
                if (num == 32) {
                    num = 1;
                }
                break;
            case 12:
                num++;
                if (num == 32) {
                    num = 1;
                }
                break;
            case 2:
                num++;
                if (num == 29) {
                    num = 1;
                }
                break;
            default:
                num++;
                if (num == 31) {
                    num = 1;
                }
                break;
        }
        if (num < Calendar.getInstance().get(Calendar.DAY_OF_MONTH) && month_num==Calendar.getInstance().get(Calendar.MONTH)+1){
            num = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        }
        day.setText(num + "");
    }

    /**
     * Wires every control. The date and time pickers check a choice against the values captured in
     * initViews. The arrow buttons change the texts directly. booking checks the final hour and
     * minute against the live clock before sending.
     */
    @Override
    protected void addListeners() {
        super.addListeners();

        wkhour_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtils.showDayDialog(ServeOneActivity.this, wkhour, 2, 8);
            }
        });

        // Opens a month-and-day wheel that starts at the shown values and spans from now to one
        // month ahead. endMonth is a 0-based index, so MONTH+1 is next month. In December the year
        // is raised and index 0 gives January of the next year.
        month_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Calendar selectedDate = Calendar.getInstance();
                // Calendar months are 0-based, so the shown month is reduced by one.
                selectedDate.set(selectedDate.get(Calendar.YEAR), Integer.parseInt(month.getText().toString()) - 1, Integer.parseInt(day.getText().toString()),
                        Integer.parseInt(hour.getText().toString()), Integer.parseInt(min.getText().toString()));
                final Calendar endDate = Calendar.getInstance();
                int year = endDate.get(Calendar.YEAR);
                int endMonth = endDate.get(Calendar.MONTH) + 1;
                if (endMonth == 12) {
                    year++;
                    endMonth = 0;
                }
                endDate.set(year, endMonth, endDate.get(Calendar.DAY_OF_MONTH));
                //时间选择器
                TimePickerView pvTime = new TimePickerView.Builder(ServeOneActivity.this, new TimePickerView.OnTimeSelectListener() {
                    // Accepts the picked month and day unless they equal the captured today and
                    // the shown time is not later than the captured hour and minute. Example: with
                    // 14:20 captured, a shown 14:25 is accepted and 14:20 is refused with a toast.
                    // The formatted text is split at the space and then on dashes, taking the
                    // second and third parts as month and day. curYear is then recomputed from the
                    // shown month.
                    @Override
                    public void onTimeSelect(Date date, View v) {//选中事件回调
                        String dateS = CommonUtils.getTimeFormat(date, "");
                        String[] s = dateS.split(" ");
                        String mdt = s[0];
                        String[] md = mdt.split("-");
                        String m = md[1];
                        String d = md[2];
                        int mi = Integer.parseInt(m);
                        int di = Integer.parseInt(d);
                        int h = Integer.parseInt(hour.getText().toString());
                        int min1 = Integer.parseInt(min.getText().toString());
                        if (mi == months && di == days) {
                            if (h > hours) {
                                month.setText("" + Integer.parseInt(m));
                                day.setText("" + Integer.parseInt(d));
                            } else if (h == hours && min1 > mins) {
                                month.setText("" + Integer.parseInt(m));
                                day.setText("" + Integer.parseInt(d));
                            } else {
                                MyToast.makeText(ServeOneActivity.this, "当前时间无法选择", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            month.setText("" + Integer.parseInt(m));
                            day.setText("" + Integer.parseInt(d));
                        }
                        curYear = CommonUtils.yearOfComingMonth(Integer.parseInt(month.getText().toString()));
                    }
                })
                        .setType(TimePickerView.Type.MONTH_DAY)
                        .setContentSize(22) //滚轮文字大小
                        .setDate(selectedDate)
                        .setRangDate(Calendar.getInstance(), endDate)//起始终止年月日设定
                        .isCyclic(false)//是否循环滚动
                        .build();
                pvTime.show();
            }
        });

        // Uses the same wheel as the month row. The end bound is MONTH+1 without the December
        // step, which Calendar's default lenient mode rolls into January of the next year.
        day_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Calendar selectedDate = Calendar.getInstance();
                selectedDate.set(selectedDate.get(Calendar.YEAR), Integer.parseInt(month.getText().toString()) - 1, Integer.parseInt(day.getText().toString()),
                        Integer.parseInt(hour.getText().toString()), Integer.parseInt(min.getText().toString()));
                final Calendar endDate = Calendar.getInstance();
                int year = endDate.get(Calendar.YEAR);
                int endMonth = endDate.get(Calendar.MONTH) + 1;
                endDate.set(year, endMonth, endDate.get(Calendar.DAY_OF_MONTH));
                //时间选择器
                TimePickerView pvTime = new TimePickerView.Builder(ServeOneActivity.this, new TimePickerView.OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {//选中事件回调
                        String dateS = CommonUtils.getTimeFormat(date, "");
                        String[] s = dateS.split(" ");
                        String mdt = s[0];
                        String[] md = mdt.split("-");
                        String m = md[1];
                        String d = md[2];
                        int mi = Integer.parseInt(m);
                        int di = Integer.parseInt(d);
                        int h = Integer.parseInt(hour.getText().toString());
                        int min1 = Integer.parseInt(min.getText().toString());
                        if (mi == months && di == days) {
                            if (h > hours) {
                                month.setText("" + Integer.parseInt(m));
                                day.setText("" + Integer.parseInt(d));
                            } else if (h == hours && min1 > mins) {
                                month.setText("" + Integer.parseInt(m));
                                day.setText("" + Integer.parseInt(d));
                            } else {
                                MyToast.makeText(ServeOneActivity.this, "当前时间无法选择", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            month.setText("" + Integer.parseInt(m));
                            day.setText("" + Integer.parseInt(d));
                        }
                        curYear = CommonUtils.yearOfComingMonth(Integer.parseInt(month.getText().toString()));
                    }
                })
                        .setType(TimePickerView.Type.MONTH_DAY)
                        .setContentSize(22) //滚轮文字大小
                        .setDate(selectedDate)
                        .setRangDate(Calendar.getInstance(), endDate)//起始终止年月日设定
                        .isCyclic(false)//是否循环滚动
                        .build();
                pvTime.show();
            }
        });

        // Opens an hour-and-minute wheel. When the shown date equals the captured today, a time
        // before the captured hour and minute is refused, and the hour must be 8 to 17. For any
        // other date, the hour must be 7 to 17. Only an accepted time is written back to the hour
        // and min fields.
        hour_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Calendar selectedDate = Calendar.getInstance();
                selectedDate.set(selectedDate.get(Calendar.YEAR), Integer.parseInt(month.getText().toString()) - 1, Integer.parseInt(day.getText().toString()),
                        Integer.parseInt(hour.getText().toString()), Integer.parseInt(min.getText().toString()));
                final Calendar endDate = Calendar.getInstance();
                int year = endDate.get(Calendar.YEAR);
                int endMonth = endDate.get(Calendar.MONTH) + 1;
                endDate.set(year, endMonth, endDate.get(Calendar.DAY_OF_MONTH));
                //时间选择器
                TimePickerView pvTime = new TimePickerView.Builder(ServeOneActivity.this, new TimePickerView.OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {//选中事件回调
                        String dateS = CommonUtils.getTimeFormat(date, "");
                        String[] s = dateS.split(" ");
                        String mdt = s[0];
                        String[] md = mdt.split("-");
                        String timeString = s[1];
                        String[] timeArray = timeString.split("\\:");
                        String hourString = timeArray[0];
                        String minString = timeArray[1];
                        // These locals shadow the hours and mins fields, so the captured values
                        // below are read through ServeOneActivity.this.
                        int hours = Integer.parseInt(hourString);
                        int mins = Integer.parseInt(minString);
                        //当前时间-》服务时间
                        //大：无法选择。等：判断。小：直接选择。
                        int curHours = ServeOneActivity.this.hours;
                        int curMins = ServeOneActivity.this.mins;
                        int curDays = ServeOneActivity.this.days;
                        int selectDays = Integer.parseInt(day.getText().toString());
                        int curMonths = ServeOneActivity.this.months;
                        int selectMonths = Integer.parseInt(month.getText().toString());
                        // Example: with 9:30 captured today, picking 9:15 is refused as past, 9:45
                        // is set, and 19:00 is refused for the window. On another day, 7:30 is
                        // set.
                        if (selectMonths == curMonths && selectDays == curDays) {
                            if (curHours > hours) {
                                MyToast.makeText(ServeOneActivity.this, "当前时间无法选择", Toast.LENGTH_SHORT).show();
                            } else if (curHours == hours) {
                                if (curMins > mins) {
                                    MyToast.makeText(ServeOneActivity.this, "当前时间无法选择", Toast.LENGTH_SHORT).show();
                                } else {
                                    if (hours < 8 || hours >= 18) {
                                        MyToast.makeText(ServeOneActivity.this, "当天的服务订单，只能下8:00到18:00之间的上门时间", Toast.LENGTH_SHORT).show();
                                    } else {
                                        ServeOneActivity.this.hour.setText("" + Integer.parseInt(hourString));
                                        ServeOneActivity.this.min.setText("" + Integer.parseInt(minString));
                                    }
                                }
                            } else {
                                if (hours < 8 || hours >= 18) {
                                    MyToast.makeText(ServeOneActivity.this, "当天的服务订单，只能下8:00到18:00之间的上门时间", Toast.LENGTH_SHORT).show();
                                } else {
                                    ServeOneActivity.this.hour.setText("" + Integer.parseInt(hourString));
                                    ServeOneActivity.this.min.setText("" + Integer.parseInt(minString));
                                }
                            }
                        } else {
                            if (hours < 7 || hours >= 18) {
                                MyToast.makeText(ServeOneActivity.this, "预约服务订单，只能下7:00到18:00之间的上门时间", Toast.LENGTH_SHORT).show();
                            } else {
                                ServeOneActivity.this.hour.setText("" + Integer.parseInt(hourString));
                                ServeOneActivity.this.min.setText("" + Integer.parseInt(minString));
                            }
                        }
                    }
                })
                        .setType(TimePickerView.Type.HOURS_MINS)
                        .setContentSize(22) //滚轮文字大小
                        .setDate(selectedDate)
                        .setRangDate(Calendar.getInstance(), endDate)//起始终止年月日设定
                        .isCyclic(false)//是否循环滚动
                        .build();
                pvTime.show();
            }
        });

        // Applies the same checks as the hour row, with h and min as the picked values. The local
        // min hides the min field, so the text view is reached through ServeOneActivity.this.
        min_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Calendar selectedDate = Calendar.getInstance();
                selectedDate.set(selectedDate.get(Calendar.YEAR), Integer.parseInt(month.getText().toString()) - 1, Integer.parseInt(day.getText().toString()),
                        Integer.parseInt(hour.getText().toString()), Integer.parseInt(min.getText().toString()));
                final Calendar endDate = Calendar.getInstance();
                int year = endDate.get(Calendar.YEAR);
                int endMonth = endDate.get(Calendar.MONTH) + 1;
                endDate.set(year, endMonth, endDate.get(Calendar.DAY_OF_MONTH));
                //时间选择器
                TimePickerView pvTime = new TimePickerView.Builder(ServeOneActivity.this, new TimePickerView.OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {//选中事件回调
                        String dateS = CommonUtils.getTimeFormat(date, "");
                        String[] s = dateS.split(" ");
                        String mdt = s[0];
                        String[] md = mdt.split("-");
                        String timeString = s[1];
                        String[] timeArray = timeString.split("\\:");
                        String hourString = timeArray[0];
                        String minString = timeArray[1];
                        int h = Integer.parseInt(hourString);
                        int min = Integer.parseInt(minString);
                        //当前时间-》服务时间
                        //大：无法选择。等：判断。小：直接选择。
                        int curHours = ServeOneActivity.this.hours;
                        int curMins = ServeOneActivity.this.mins;
                        int curDays = ServeOneActivity.this.days;
                        int selectDays = Integer.parseInt(day.getText().toString());
                        int curMonths = ServeOneActivity.this.months;
                        int selectMonths = Integer.parseInt(month.getText().toString());
                        if (selectMonths == curMonths && selectDays == curDays) {
                            if (curHours > h) {
                                MyToast.makeText(ServeOneActivity.this, "当前时间无法选择", Toast.LENGTH_SHORT).show();
                            } else if (curHours == h) {
                                if (curMins > min) {
                                    MyToast.makeText(ServeOneActivity.this, "当前时间无法选择", Toast.LENGTH_SHORT).show();
                                } else {
                                    if (h < 8 || h >= 18) {
                                        MyToast.makeText(ServeOneActivity.this, "当天的服务订单，只能下8:00到18:00之间的上门时间", Toast.LENGTH_SHORT).show();
                                    } else {
                                        ServeOneActivity.this.hour.setText("" + Integer.parseInt(hourString));
                                        ServeOneActivity.this.min.setText("" + Integer.parseInt(minString));
                                    }
                                }
                            } else {
                                if (h < 8 || h >= 18) {
                                    MyToast.makeText(ServeOneActivity.this, "当天的服务订单，只能下8:00到18:00之间的上门时间", Toast.LENGTH_SHORT).show();
                                } else {
                                    ServeOneActivity.this.hour.setText("" + Integer.parseInt(hourString));
                                    ServeOneActivity.this.min.setText("" + Integer.parseInt(minString));
                                }
                            }
                        } else {
                            if (h < 7 || h >= 18) {
                                MyToast.makeText(ServeOneActivity.this, "预约服务订单，只能下7:00到18:00之间的上门时间", Toast.LENGTH_SHORT).show();
                            } else {
                                ServeOneActivity.this.hour.setText("" + Integer.parseInt(hourString));
                                ServeOneActivity.this.min.setText("" + Integer.parseInt(minString));
                            }
                        }
                    }
                })
                        .setType(TimePickerView.Type.HOURS_MINS)
                        .setContentSize(22) //滚轮文字大小
                        .setDate(selectedDate)
                        .setRangDate(Calendar.getInstance(), endDate)//起始终止年月日设定
                        .isCyclic(false)//是否循环滚动
                        .build();
                pvTime.show();
            }
        });

        // Sizes the web dialog to the full display width and height before showing it.
        explain_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Window dialogWindow = webDialog.getWindow();
                WindowManager.LayoutParams p = dialogWindow.getAttributes();
                p.width = getWindowManager().getDefaultDisplay().getWidth();
                p.height = getWindowManager().getDefaultDisplay().getHeight();
                dialogWindow.setAttributes(p);
                webDialog.show();
            }
        });

        // A fast_state of 1 refuses booking with a toast until an Aunt or Company is chosen. Any
        // other value lets booking run with no choice, which it sends as book_type 2.
        pay_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fast_state == 1) {
                    if (chooseCompany == null && chooseAunt == null) {
                        Toast.makeText(ServeOneActivity.this, "  该地址暂不支持快速下单  ", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                booking();
            }
        });
        // Both the avatar row and multiple_tv open the chooser dialog with the current point and
        // choice. Both do nothing when the choice is locked or no address is set.
        chooseaunt_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!canChoose) {
                    return;
                }
                if (address == null) {
                    Toast.makeText(mBaseActivity, "  请先选择地址  ", Toast.LENGTH_SHORT).show();
                    return;
                }
                serveChooseDialog.setLatitude(lats + "");
                serveChooseDialog.setLongitude(lots + "");
                serveChooseDialog.setServerid(serverid);
                serveChooseDialog.setThirdids(thirdids);
                serveChooseDialog.setChooseAunt(chooseAunt);
                serveChooseDialog.setChooseCompany(chooseCompany);
                serveChooseDialog.show();

            }
        });
        multiple_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!canChoose) {
                    return;
                }
                if (address == null) {
                    Toast.makeText(mBaseActivity, "  请先选择地址  ", Toast.LENGTH_SHORT).show();
                    return;
                }
                serveChooseDialog.setLatitude(lats + "");
                serveChooseDialog.setLongitude(lots + "");
                serveChooseDialog.setServerid(serverid);
                serveChooseDialog.setThirdids(thirdids);
                serveChooseDialog.setChooseAunt(chooseAunt);
                serveChooseDialog.setChooseCompany(chooseCompany);
                serveChooseDialog.show();
            }
        });
        // Opens address selection only when checkGoLogin passes. The result returns under request
        // code 100.
        place_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mBaseActivity.checkGoLogin()){
                    startActivityForResult(new Intent(ServeOneActivity.this,
                            PlaceActivity.class).putExtra("categoryid", serverid), 100);
                }
            }
        });

        // The picker is created once and shared with the upload prompt below, so whichever is
        // tapped first sets the listener both use. Each picked file is kept, shown as a thumbnail
        // by doUpImage and uploaded by getUploadToken. These two paths run independently.
        addphoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPhotoPicker == null) {
                    mPhotoPicker = new PhotoPicker(mBaseActivity);
                    mPhotoPicker.enableCrop(true);
                    mPhotoPicker.setReturnType(IPhotoPicker.ReturnType.File);
                    mPhotoPicker.setOnBitmapListener(new IPhotoPicker.BitmapListener() {
                        @Override
                        public void getBitmap(Bitmap bitmap) {

                        }

                        @Override
                        public void getFile(File f) {
                            // The original file is both the upload source and the thumbnail tag,
                            // which lets a removal match its entries in photoFileList and
                            // picidMap.
                            photoFileList.add(f);
                            doUpImage(f);
                            getUploadToken(f);
                        }
                    });
                }
                if (mDialog == null) {
                    mDialog = new PhotoPickerDialog(mBaseActivity, mPhotoPicker);
                    mDialog.show();
                } else
                    mDialog.show();
            }
        });


        // Uses the same picker setup as addphoto. This prompt hides once the first thumbnail
        // appears and shows again when the last one is removed.
        upload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPhotoPicker == null) {
                    mPhotoPicker = new PhotoPicker(mBaseActivity);
                    mPhotoPicker.enableCrop(true);
                    mPhotoPicker.setReturnType(IPhotoPicker.ReturnType.File);
                    mPhotoPicker.setOnBitmapListener(new IPhotoPicker.BitmapListener() {
                        @Override
                        public void getBitmap(Bitmap bitmap) {

                        }

                        @Override
                        public void getFile(File f) {
                            photoFileList.add(f);
                            doUpImage(f);
                            getUploadToken(f);
                        }
                    });
                }
                if (mDialog == null) {
                    mDialog = new PhotoPickerDialog(mBaseActivity, mPhotoPicker);
                    mDialog.show();
                } else
                    mDialog.show();
            }
        });

        // wkhour rises without limit and falls to no less than 1.
        upwkhour.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                upNum(wkhour);
            }
        });
        wkhourdown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                downNum(wkhour);
            }
        });
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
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
        // Hours wrap from 23 to 0 going up, but stop at 1 going down, because downNum floors at 1.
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
     * The chooser dialog calls this to drop the current choice. Both choices are nulled and the
     * prompt row replaces the avatar. setPayEnable depends only on addressid, so pay stays as it
     * was.
     */
    @Override
    public void clear() {
        chooseaunt_rl.setVisibility(View.VISIBLE);
        chooseaunt_ll.setVisibility(View.GONE);
        chooseaunt_ll.removeAllViews();
        chooseAunt = null;
        chooseCompany = null;
        setPayEnable();
    }

    /**
     * Builds the order from the form and posts it through the booking base path, which differs
     * from the path the upload and list calls share. Field texts are zero-padded by getString
     * before the checks and the formatting.
     */
    private void booking() {
        Booking booking = CommonUtils.
                buildRetrofit("https://www.service-host.example/auntapi/", mBaseActivity).create(Booking.class);
        BookingParams bookingParams = new BookingParams();
        bookingParams.setUserid(MyApplication.getInstance().getId());
        bookingParams.setServerid(serverid);
        bookingParams.setAddressid(addressid);
        StringBuilder date = new StringBuilder();
        // This getString takes a String, so it is the local padding helper, not Context.getString.
        String curMon = ServeOneActivity.this.getString(month.getText().toString());
        String curDay = ServeOneActivity.this.getString(day.getText().toString());
        String curHour = ServeOneActivity.this.getString(hour.getText().toString());
        String curMin = ServeOneActivity.this.getString(min.getText().toString());
        // Today's date (same day and month) gets the 8:00–18:00 window. Any other day gets
        // 7:00–18:00. Hour 18 itself is refused in both cases, and the request is not sent.
        Calendar now = Calendar.getInstance();
        if (now.get(Calendar.DAY_OF_MONTH) == Integer.parseInt(curDay)
                && now.get(Calendar.MONTH) + 1 == Integer.parseInt(curMon)) {
            if (Integer.parseInt(curHour) < 8 || Integer.parseInt(curHour) >= 18) {
                MyToast.makeText(this, "当天的服务订单，只能下8:00到18:00之间的上门时间", Toast.LENGTH_SHORT).show();
                return;
            }
            // The check uses the live clock. At 10:30, a chosen 10:15 is refused, and 10:30 passes
            // because the test is strictly less than.
            if (Integer.parseInt(curHour) < now.get(Calendar.HOUR_OF_DAY) || (Integer.parseInt(curHour) == now.get(Calendar.HOUR_OF_DAY) && Integer.parseInt(curMin) < now.get(Calendar.MINUTE))) {
                MyToast.makeText(this, "当前时间无法选择", Toast.LENGTH_SHORT).show();
                return;
            }
        } else {
            if (Integer.parseInt(curHour) < 7 || Integer.parseInt(curHour) >= 18) {
                MyToast.makeText(this, "预约服务订单，只能下7:00到18:00之间的上门时间", Toast.LENGTH_SHORT).show();
                return;
            }
        }

        // Example: month 3, day 7, hour 9 and minute 5 give curYear-03-07 09:05:00.
        bookingParams.setServer_time(date.append(curYear).append("-").append(curMon).append("-").
                append(curDay).append(" ").append(curHour).append(":").append(curMin).append(":00").toString());
        // book_type here follows the choice, not the activity's book_type field: 2 with no Aunt or
        // Company, and 1 with either.
        if (chooseAunt == null && chooseCompany == null) {
            bookingParams.setBook_type("2");
        } else {
            bookingParams.setBook_type("1");
        }
        bookingParams.setApp_type("1");
        if (chooseAunt != null) {
            bookingParams.setAunt_type("1");
            bookingParams.setAuntids(chooseAunt.getAuntid() + "");
        }
        // The company branch runs last, so if both choices were set, its type 2 and its id would
        // be sent.
        if (chooseCompany != null) {
            bookingParams.setAunt_type("2");
            bookingParams.setAuntids(chooseCompany.getCompanyid() + "");
        }
        bookingParams.setExpect_time(wkhour.getText().toString());
        // Only a non-blank remark is sent, and it is sent untrimmed.
        if (!remark_et.getText().toString().trim().equals(""))
            bookingParams.setBook(remark_et.getText().toString());
        if(photoFileList.size()==0||photoFileList.size()==0){

        }else{
            // picids is rebuilt from picidList, so only photos whose file id is already registered
            // are sent, joined by commas; for example, ids a, b and c give a,b,c. A photo still
            // uploading is left out.
            picids = new StringBuilder();
            for(int i =0;i<picidList.size();i++){
                picids.append(picidList.get(i));
                if(i!=picidList.size()-1){
                    picids.append(",");

                }
            }
            bookingParams.setPicids(picids.toString());
        }
        // The tip is sent only for book_type 2, and only when the trimmed text is non-empty.
        if(book_type.equals("2")){
            if (!tip_price_et.getText().toString().trim().equals("")){
                bookingParams.setTip_price(tip_price_et.getText().toString().trim());
            }
        }
        bookingParams.initAccesskey();
        booking.booking(CommonUtils.getPostMap(bookingParams)).enqueue(new Callback<BaseResult>() {
            @Override
            public void onResponse(Call<BaseResult> call, Response<BaseResult> response) {
                ResultHandler.Handle(ServeOneActivity.this, response.body(), new ResultHandler.OnHandleListener<BaseResult>() {
                    @Override
                    public void onSuccess(BaseResult baseResult) {
                        // A successful booking opens payment with the returned order and closes
                        // this screen. A failed request shows a toast.
                        BookResult bookResult = (new Gson()).fromJson(baseResult.getResult(), BookResult.class);
                        BookOrderInfo bookOrderInfo = bookResult.getOrderInfo();
                        startActivity(new Intent(ServeOneActivity.this, PayActivity.class)
                                .putExtra("orderInfo", bookOrderInfo).putExtra("serverid",serverid));
                        finish();
                    }

                    @Override
                    public void onError(String code, String msg) {

                    }

                    @Override
                    public void onNetError() {

                    }
                });
            }

            @Override
            public void onFailure(Call<BaseResult> call, Throwable t) {
                Toast.makeText(ServeOneActivity.this, "  下单失败  ", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Pads a one-digit number with a leading zero: 7 gives 07, and 12 stays 12. Non-numeric text
     * throws NumberFormatException.
     */
    private String getString(String t) {
        int now = Integer.parseInt(t);
        if (now < 10)
            return "0" + t;
        else
            return t;
    }

    /**
     * Fetches a one-time upload token, then uploads f with it. A failed request shows an upload
     * failure toast; errors the server answers are shown by ResultHandler.
     */
    private void getUploadToken(final File f) {
        GetUploadToken getUploadToken = CommonUtils.
                buildRetrofit("https://www.service-host.example/api/", ServeOneActivity.this).create(GetUploadToken.class);
        BaseParam baseParam = new BaseParam();
        baseParam.initAccesskey();
        getUploadToken.getUploadToken(CommonUtils.getPostMap(baseParam)).enqueue(new Callback<BaseResult>() {
            @Override
            public void onResponse(Call<BaseResult> call, Response<BaseResult> response) {
                ResultHandler.Handle(ServeOneActivity.this, response.body(), new ResultHandler.OnHandleListener<BaseResult>() {
                    String upToken;

                    @Override
                    public void onSuccess(BaseResult baseResult) {
                        GetUploadTokenResult resultObj = (new Gson()).
                                fromJson(baseResult.getResult(), GetUploadTokenResult.class);
                        // The token serves one upload of this file; each picked file asks for its
                        // own token.
                        upToken = resultObj.getupToken();
                        doUpImageTo(upToken, f);
                    }

                    @Override
                    public void onError(String code, String msg) {

                    }

                    @Override
                    public void onNetError() {

                    }
                });
            }

            @Override
            public void onFailure(Call<BaseResult> call, Throwable t) {
                Toast.makeText(ServeOneActivity.this, "  上传失败  ", Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Uploads f under a key made of the millisecond timestamp, an underscore and a random number
     * from 0 to 99, such as 17 digits followed by _42. On success, the key echoed in the response
     * replaces the local one, the key-to-file link is stored, and the key is registered for a file
     * id. A failed upload or an unreadable response stops here, so the photo gets no id.
     */
    private void doUpImageTo(String upToken, File f) {
        int randomNum = (int) (Math.random() * 100);
        String key = new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date(System.currentTimeMillis())) + "_" + randomNum;
        MyApplication.uploadManager.put(f, key, upToken,
                new UpCompletionHandler() {
                    @Override
                    public void complete(String key, ResponseInfo info, JSONObject res) {
                        if (info.isOK()) {
                            try {
                                // The key read from the response is used for both the map entry
                                // and the registration, so the later lookup in doUploadFilePath
                                // uses the same text.
                                key = res.getString("key");
                                keyFileMap.put(key, f);
                                doUploadFilePath(key);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }, null);
    }

    /**
     * Registers a stored key and receives the file id for it. The id is recorded in picidMap,
     * picidList and picids, unless the file has left photoFileList in the meantime.
     */
    private void doUploadFilePath(String key) {
        UploadFilePath uploadFilePath = CommonUtils.
                buildRetrofit("https://www.service-host.example/api/", mBaseActivity).create(UploadFilePath.class);
        UploadFilePathParams uploadFilePathParams = new UploadFilePathParams();
        uploadFilePathParams.setKey(key);
        uploadFilePathParams.setFileType(0);
        uploadFilePathParams.initAccesskey();
        uploadFilePath.uploadFilePath(CommonUtils.getPostMap(uploadFilePathParams)).enqueue(new Callback<BaseResult>() {
            @Override
            public void onResponse(Call<BaseResult> call, Response<BaseResult> response) {
                ResultHandler.Handle(ServeOneActivity.this, response.body(), new ResultHandler.OnHandleListener<BaseResult>() {
                    @Override
                    public void onSuccess(BaseResult baseResult) {
                        Toast.makeText(ServeOneActivity.this, "  上传成功  ", Toast.LENGTH_SHORT).show();
                        DoUploadFilePathResult doUploadFilePathResult = (new Gson()).
                                fromJson(baseResult.getResult(), DoUploadFilePathResult.class);
                        String fileid = doUploadFilePathResult.getFileid();
                        File upFile = keyFileMap.remove(key);
                        // Example: a thumbnail deleted before this reply has its file removed from
                        // photoFileList, so its id is not recorded.
                        if (upFile != null && !photoFileList.contains(upFile))
                            return;
                        picidMap.put(upFile, fileid);
                        picidList.add(fileid);
                        // isFirstAdd keeps the separator off the first id, so ids a then b give
                        // a,b.
                        if(!isFirstAdd)
                            picids.append(",");
                        isFirstAdd = false;
                        picids.append(fileid);
                    }

                    @Override
                    public void onError(String code, String msg) {

                    }

                    @Override
                    public void onNetError() {

                    }
                });
            }

            @Override
            public void onFailure(Call<BaseResult> call, Throwable t) {
                Toast.makeText(ServeOneActivity.this, "  上传失败  ", Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * Wraps 59 to 0. No picker range check applies here.
     */
    private void upMin() {
        int num = Integer.parseInt(min.getText().toString());
        num++;
        if (num == 60)
            num = 0;
        min.setText("" + num);
    }

    /**
     * Wraps 23 to 0.
     */
    private void upHour() {
        int num = Integer.parseInt(hour.getText().toString());
        num++;
        if (num == 24)
            num = 0;
        hour.setText("" + num);
    }

    /**
     * Wraps 12 → 1. A month before the current one is booked in the next year.
     */
    private void upMonth() {
        int num = Integer.parseInt(month.getText().toString());
        num++;
        if (num == 13)
            num = 1;
        curYear = CommonUtils.yearOfComingMonth(num);
        month.setText("" + num);
    }

    /**
     * Has no upper bound; the value rises by one on each tap.
     */
    private void upNum(TextView tv) {
        int num = Integer.parseInt(tv.getText().toString());
        num++;
        tv.setText("" + num);
    }

    /**
     * Floors at 1, so hour and minute cannot be lowered to 0 with this button; 1 stays 1.
     */
    private void downNum(TextView tv) {
        int num = Integer.parseInt(tv.getText().toString());
        num--;
        if (num < 1)
            num = 1;
        tv.setText("" + num);
    }

    /**
     * Makes a display copy on an io thread and shows it as a thumbnail on the main thread. Files
     * of 200 KB (204800 bytes) or less pass through unchanged. Larger files are subsampled, turned
     * upright from the EXIF orientation and saved as a JPEG at quality 60 under Settings.TEMP_PATH
     * with a random UUID name.
     */
    private void doUpImage(final File file) {
        Observable.create(new Observable.OnSubscribe<File>() {
            @Override
            public void call(Subscriber<? super File> subscriber) {

                File result = null;

                if (file.length() > 200 * 1024) {

                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // The first decode reads only the image size and allocates no pixels.
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(file.getAbsolutePath(), options);
                    int imgHeight = options.outHeight;
                    int imgWidth = options.outWidth;

                    int sampleSize = 1;
                    int heightRatio, widthRatio;

                    final int requestSize = 720;
                    final int maxSize = 1280;

                    // The sample size is the smaller of two rounded ratios: height to 1280 and
                    // width to 720. Example: 4000 high and 3000 wide give 3 and 4, so 3, which
                    // BitmapFactory rounds down to the power of two 2, decoding 2000 by 1500. For
                    // 1300 high and 300 wide the result is 0, which BitmapFactory treats as 1.
                    if (imgHeight > maxSize || imgWidth > requestSize) {
                        heightRatio = Math.round((float) imgHeight / (float) maxSize);
                        widthRatio = Math.round((float) imgWidth / (float) requestSize);
                        sampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
                    }

                    options.inSampleSize = sampleSize;
                    options.inJustDecodeBounds = false;

                    Bitmap bitmap = BitmapFactory.decodeFile(file.getPath(), options);

                    // Only the 90, 180 and 270 EXIF orientations rotate the image; a read failure
                    // leaves the angle at 0.
                    int angle = 0;
                    try {
                        ExifInterface exifInterface = new ExifInterface(file.getAbsolutePath());
                        int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                        switch (orientation) {
                            case ExifInterface.ORIENTATION_ROTATE_90:
                                angle = 90;
                                break;
                            case ExifInterface.ORIENTATION_ROTATE_180:
                                angle = 180;
                                break;
                            case ExifInterface.ORIENTATION_ROTATE_270:
                                angle = 270;
                                break;
                        }

                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    if (angle != 0) {
                        bitmap = BitmapUtil.rotateBitmap(bitmap, angle);
                    }

                    // A fresh name per image keeps earlier compressed copies from being
                    // overwritten.
                    result = new File(Settings.TEMP_PATH, UUID.randomUUID() + ".jpg");
                    FileOutputStream fileOutputStream = null;
                    try {
                        fileOutputStream = new FileOutputStream(result);
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 60, fileOutputStream);
                        fileOutputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    // The compressed copy is emitted only for display; the upload path uses the
                    // original file.
                    subscriber.onNext(result);
                    subscriber.onCompleted();
                } else {
                    subscriber.onNext(file);
                    subscriber.onCompleted();
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<File>() {
            // The thumbnail is 50 by 50 pixels with a 22 pixel left margin and is tagged with the
            // original file. Tapping it opens BigPhotoActivity under request 500 with the shown
            // file and a 1-based position. onActivityResult uses that position to remove the
            // thumbnail.
            @Override
            public void call(final File localfile) {
                upload.setVisibility(View.GONE);
                photo_ll.setVisibility(View.VISIBLE);
                ImageView i = new ImageView(ServeOneActivity.this);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        50, 50);
                layoutParams.setMargins(22, 0, 0, 0);
                i.setLayoutParams(layoutParams);
                i.setTag(file);
                photoList.add(i);
                i.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivityForResult(new Intent(ServeOneActivity.this, BigPhotoActivity.class)
                                .putExtra("photoFile",localfile).putExtra("id",photoList.indexOf(v) + 1),500);
                    }
                });
                photo_ll.addView(i);

                Glide.with(mBaseActivity).
                        load(localfile).fitCenter()
                        .placeholder(R.mipmap.avataurl_default)
                        .error(R.mipmap.avataurl_default)
                        .into(i);
            }
        });
    }

    /**
     * Gets the map once and configures it, then builds the geocoder. The marker click listener is
     * installed only if canChoose is true and book_type is 1 when this runs. Tapping an Aunt or
     * Company marker replaces the current choice and shows its round avatar; before an address is
     * set, a tap only shows a toast.
     */
    private void init() {
        if (aMap == null) {
            aMap = mapView.getMap();
            setUpMap();
        }
        geocoderSearch = new GeocodeSearch(this);
        if (canChoose && book_type.equals("1")) {
            aMap.setOnMarkerClickListener(new AMap.OnMarkerClickListener() {
                @Override
                public boolean onMarkerClick(final Marker marker) {
                    if (address == null) {
                        Toast.makeText(mBaseActivity, "  请先选择地址  ", Toast.LENGTH_SHORT).show();
                        return true;
                    }
                    if (marker.getObject() instanceof Aunt) {
                        chooseCompany = null;
                        chooseAunt = (Aunt) marker.getObject();
                        chooseaunt_rl.setVisibility(View.GONE);
                        chooseaunt_ll.setVisibility(View.VISIBLE);
                        chooseaunt_ll.removeAllViews();
                        ImageViewPlus imageViewPlus = new ImageViewPlus(ServeOneActivity.this);
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                                75, 75);
                        layoutParams.setMargins(7, 0, 0, 0);
                        imageViewPlus.setLayoutParams(layoutParams);
                        Glide.with(ServeOneActivity.this).load(chooseAunt.getAvatarurl())
                                .transform(new GlideCircleTransform(mBaseActivity))
                                .error(R.mipmap.avataurl_default)
                                .placeholder(R.mipmap.avataurl_default).into(imageViewPlus);
                        chooseaunt_ll.addView(imageViewPlus);
                        setPayEnable();
                        return true;
                    }
                    if (marker.getObject() instanceof Company) {
                        chooseAunt = null;
                        chooseCompany = (Company) marker.getObject();
                        chooseaunt_ll.removeAllViews();
                        chooseaunt_rl.setVisibility(View.GONE);
                        chooseaunt_ll.setVisibility(View.VISIBLE);
                        ImageViewPlus imageViewPlus = new ImageViewPlus(ServeOneActivity.this);
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                                75, 75);
                        layoutParams.setMargins(7, 0, 0, 0);
                        imageViewPlus.setLayoutParams(layoutParams);
                        Glide.with(ServeOneActivity.this).load(chooseCompany.getLogourl())
                                .transform(new GlideCircleTransform(mBaseActivity))
                                .error(R.mipmap.avataurl_default)
                                .placeholder(R.mipmap.avataurl_default).into(imageViewPlus);
                        chooseaunt_ll.addView(imageViewPlus);
                        setPayEnable();
                        return true;
                    }
                    // Every branch returns true, which tells the map the tap is handled.
                    return true;
                }
            });
        }


        // When the camera stops, a reverse geocode runs unless one of the two flags is set, and
        // both flags are cleared afterwards. geoAddress reads searchLatlonPoint before it is
        // updated to the new target, so the query uses the point stored by the previous stop or
        // location fix.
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
     * months, days, hours and mins are the clock values captured in initViews and serve as now for
     * the pickers. curYear is the year written into server_time.
     */
    private MapView mapView;
    private AMap aMap;
    /**
     * fast_state comes from the applied address; a value of 1 blocks booking until an Aunt or
     * Company is chosen.
     */
    private int fast_state;
    private int days;
    private int months;
    private int hours;
    private int mins;
    private int curYear;
    /**
     * address is null until one is applied. While it is null, location fixes move lats and lots,
     * and the chooser and marker taps only show a toast. addressid alone decides whether pay is
     * enabled.
     */
    private Address address;
    private String addressid;
    private int needpic;
    private Marker locationMarker;
    private Marker addressMarker;


    /**
     * Places a marker at the screen pixel of the camera target. setPositionByPixels pins it to
     * that screen spot instead of a map coordinate, so it stays centred as the map moves.
     */
    private void addMarkerInScreenCenter(LatLng locationLatLng) {
        LatLng latLng = aMap.getCameraPosition().target;
        Point screenPosition = aMap.getProjection().toScreenLocation(latLng);
        locationMarker = aMap.addMarker(new MarkerOptions()
                .anchor(0.5f, 0.5f)
                .icon(BitmapDescriptorFactory.fromResource(R.mipmap.search_logo)));
        locationMarker.setPositionByPixels(screenPosition.x, screenPosition.y);
    }

    /**
     * Converts the screen point 125 dp above the marker back into a map coordinate. With no
     * marker, it only logs.
     */
    public void startJumpAnimation() {

        if (locationMarker != null) {
            //根据屏幕距离计算需要移动的目标点
            final LatLng latLng = locationMarker.getPosition();
            Point point = aMap.getProjection().toScreenLocation(latLng);
            point.y -= dip2px(this, 125);
            LatLng target = aMap.getProjection()
                    .fromScreenLocation(point);

        } else {
            Log.e("ama", "screenMarker is null");
        }

    }

    /**
     * dip转为PX
     */
    private static int dip2px(Context context, float dipValue) {
        // Scales by screen density and adds 0.5 before truncating, which rounds positive input to
        // the nearest pixel. Example: 125 dp at density 1.5 gives 187.5 plus 0.5, so 188.
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dipValue * density + 0.5f);
    }

    private LatLonPoint searchLatlonPoint;
    private boolean isItemClickAction;
    private boolean isInputKeySearch;
    private GeocodeSearch geocoderSearch;

    /**
     * Queries whatever searchLatlonPoint holds at call time; camera stops and location fixes are
     * what store it.
     */
    public void geoAddress() {
        // 第一个参数表示一个Latlng，第二参数表示范围多少米，第三个 GeocodeSearch.AMAP表示是国测局坐标系还是GPS原生坐标系
        RegeocodeQuery query = new RegeocodeQuery(searchLatlonPoint, 200, GeocodeSearch.AMAP);
        geocoderSearch.getFromLocationAsyn(query);// 异步逆地理编码请求
    }


    /**
     * Registers this activity as the location source before enabling the my-location layer.
     * Enabling the layer is what leads the map to call activate.
     */
    private void setUpMap() {
        aMap.getUiSettings().setZoomControlsEnabled(false);
        aMap.setLocationSource(this);// 设置定位监听
        aMap.getUiSettings().setMyLocationButtonEnabled(true);// 设置默认定位按钮是否显示
        aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
    }

    /**
     * Shows the cancelable spinner built in initViews, so it must not be called before initViews
     * has run.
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
     * Re-applies the layout for book_type on each resume. Type 2 hides the chooser row and the
     * divider, shows the tip row and disables the avatar row. Any other type hides the tip row.
     * mapView.onResume keeps the map in step with the activity.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
        if(book_type.equals("2")){
            chooseaunt_rl.setVisibility(View.GONE);
            tip_price_rl.setVisibility(View.VISIBLE);
            wkshu_v.setVisibility(View.GONE);
            chooseaunt_ll.setEnabled(false);
        }else{
            tip_price_rl.setVisibility(View.GONE);
            chooseaunt_ll.setEnabled(true);
        }
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onPause() {
        // deactivate destroys the location client here, so the next activate after returning
        // builds a new one and takes a fresh single fix.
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
        // When onPause has run, deactivate has already nulled the client, so this only acts on a
        // client created since.
        super.onDestroy();
        mapView.onDestroy();
        if (null != mlocationClient) {
            mlocationClient.onDestroy();
        }
    }

    /**
     * mListener is the map's callback, set in activate and cleared in deactivate. Fixes arriving
     * while it is null are ignored.
     */
    private LocationSource.OnLocationChangedListener mListener;
    private AMapLocationClient mlocationClient;
    private AMapLocationClientOption mLocationOption;

    /**
     * Starts a single high-accuracy fix. The client is created only when none exists, so
     * activating again while one is running only swaps the listener.
     */
    @Override
    public void activate(LocationSource.OnLocationChangedListener listener) {
        this.mListener = listener;
        if (mlocationClient == null) {
            mlocationClient = new AMapLocationClient(this);
            mLocationOption = new AMapLocationClientOption();
            //设置定位监听
            mlocationClient.setLocationListener(this);
            mLocationOption.setOnceLocation(true);//只定位一次
            //设置为高精度定位模式
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            //设置定位参数
            mlocationClient.setLocationOption(mLocationOption);
            mlocationClient.startLocation();
        }
    }

    /**
     * Stops and destroys the client and clears both references, so later fixes are dropped and the
     * next activate starts over.
     */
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
     * These hold the point sent with the list request and to the chooser dialog. Fixes set them
     * while no address exists; after that, each applied address sets them.
     */
    private double lats;
    private double lots;

    /**
     * A fix moves the camera to zoom 16 and stores searchLatlonPoint only when the map listener is
     * set and the error code is 0. A failed fix is logged with its code and text.
     */
    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        if (mListener != null && amapLocation != null) {
            if (amapLocation != null
                    && amapLocation.getErrorCode() == 0) {
                mListener.onLocationChanged(amapLocation);// 显示系统小蓝点
                LatLng latLng = new LatLng(amapLocation.getLatitude(), amapLocation.getLongitude());
                aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 16));

                // Stored so the next camera stop geocodes this fix's point.
                searchLatlonPoint = new LatLonPoint(latLng.latitude, latLng.longitude);
                isInputKeySearch = false;


                int locationType = amapLocation.getLocationType();
                double latitude = amapLocation.getLatitude();
                double longitude = amapLocation.getLongitude();
                float accuracy = amapLocation.getAccuracy();

                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");//定位时间
                Date date = new Date(amapLocation.getTime());
                df.format(date);
                String address = amapLocation.getAddress();
                String country = amapLocation.getCountry();
                String province = amapLocation.getProvince();
                String city = amapLocation.getCity();
                String district = amapLocation.getDistrict();//城区信息
                String street = amapLocation.getStreet();
                String streetNum = amapLocation.getStreetNum();
                String cityCode = amapLocation.getCityCode();
                String adCode = amapLocation.getAdCode();

                // A fix sets the coordinates only while no address is chosen. These
                // coordinates feed both the list request and the chooser dialog.
                if (ServeOneActivity.this.address == null) {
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
     * Requests the bookable Aunt and Company markers around lats and lots for serverid, adding
     * thirdids only when present. The point is copied at request time, and a reply for a point
     * that has since changed is dropped. Markers are added without clearing the map; the address
     * paths clear it before calling.
     */
    private void getAuntList() {
        CanBookAuntList getAuntList = CommonUtils.
                buildRetrofit("https://www.service-host.example/api/", mBaseActivity).create(CanBookAuntList.class);
        CanBookAuntListParam canBookAuntListParam = new CanBookAuntListParam();
        canBookAuntListParam.setLatitude(lats + "");
        canBookAuntListParam.setLongitude(lots + "");
        canBookAuntListParam.setServerid(serverid);
        if(thirdids!=null){
            canBookAuntListParam.setThirdids(thirdids);
        }
        canBookAuntListParam.initAccesskey();
        final double reqLats = lats, reqLots = lots;
        getAuntList.canBookAuntList(CommonUtils.getPostMap(canBookAuntListParam)).enqueue(new Callback<BaseResult>() {
            @Override
            public void onResponse(Call<BaseResult> call, Response<BaseResult> response) {
                ResultHandler.Handle(ServeOneActivity.this, response.body(), new ResultHandler.OnHandleListener<BaseResult>() {
                    @Override
                    public void onSuccess(BaseResult baseResult) {
                        // Example: a request sent at the device fix is followed by an applied
                        // address; lats changes, so this reply is ignored and only the address
                        // request draws markers.
                        if (reqLats != lats || reqLots != lots)
                            return;
                        AuntResult auntResult = (new Gson()).fromJson(baseResult.getResult(), AuntResult.class);
                        auntList = auntResult.getAuntList();
                        companyList = auntResult.getCompanyList();
                        setAuntInMap(auntList);
                        setCompanyInMap(companyList);
                    }

                    @Override
                    public void onError(String code, String msg) {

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
     * For each Company, inflates the marker layout, loads the logo into its round image and
     * renders the view to a bitmap. The marker is placed at the company's parsed latitude and
     * longitude and keeps the Company for the click listener.
     */
    private void setCompanyInMap(List<Company> companyList) {
        for (int i = 0; i < companyList.size(); i++) {
            View view = View.inflate(this, R.layout.serve_companymarker, null);
            ImageViewPlus imageViewPlus = (ImageViewPlus) view.findViewById(R.id.company_cv);
            Company company = companyList.get(i);
            Glide.with(this).load(company.getLogourl())
                    .transform(new GlideCircleTransform(this))
                    .placeholder(R.mipmap.default_head_pic)
                    .error(R.mipmap.default_head_pic).into(imageViewPlus);
            Bitmap bitmap = CommonUtils.convertViewToBitmap(view);
            drawCompanyMarkerOnMap(new LatLng(Double.parseDouble(company.getLatitude()),
                    Double.parseDouble(company.getLongitude())), bitmap, company);
        }
    }


    /**
     * Works like setCompanyInMap, for Aunt entries and their avatars.
     */
    private void setAuntInMap(List<Aunt> auntList) {
        for (int i = 0; i < auntList.size(); i++) {
            View view = View.inflate(this, R.layout.serve_auntmarker, null);
            ImageViewPlus imageViewPlus = (ImageViewPlus) view.findViewById(R.id.aunt_cv);
            Aunt aunt = auntList.get(i);
            Glide.with(this).load(aunt.getAvatarurl())
                    .transform(new GlideCircleTransform(this))
                    .placeholder(R.mipmap.default_head_pic)
                    .error(R.mipmap.default_head_pic).into(imageViewPlus);
            Bitmap bitmap = CommonUtils.convertViewToBitmap(view);
            drawAuntMarkerOnMap(new LatLng(Double.parseDouble(aunt.getLatitude()),
                    Double.parseDouble(aunt.getLongitude())), bitmap, aunt);
        }
    }


    /**
     * Anchor (0.5, 1.0) puts the bitmap's bottom centre on the point. Returns null without a map
     * or a point. Otherwise the marker carries the Company object, which the click listener in
     * init reads back.
     */
    private Marker drawCompanyMarkerOnMap(LatLng latlng, Bitmap bitmap, Company company) {
        Marker marker = null;
        if (aMap == null || latlng == null)
            return marker;
        marker = aMap.addMarker(new MarkerOptions()
                .anchor(0.5f, 1.0f)
                .position(latlng).icon(BitmapDescriptorFactory.fromBitmap(bitmap)));
        marker.setObject(company);
        return marker;
    }

    /**
     * Works like drawCompanyMarkerOnMap, for an Aunt.
     */
    private Marker drawAuntMarkerOnMap(LatLng latlng, Bitmap bitmap, Aunt aunt) {
        Marker marker = null;
        if (aMap == null || latlng == null)
            return marker;
        marker = aMap.addMarker(new MarkerOptions().anchor(0.5f, 1.0f).position(latlng).icon(BitmapDescriptorFactory.fromBitmap(bitmap)));
        marker.setObject(aunt);
        return marker;
    }

    /**
     * Handles four request codes: 100 applies a chosen address, 200 an Aunt, 300 a Company, and
     * 500 removes a photo. Every result is then also passed to the photo picker when it exists.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                // A new address clears an unlocked choice, because the markers are redrawn for the
                // new point; a preset choice survives.
                if (canChoose) {
                    chooseaunt_rl.setVisibility(View.VISIBLE);
                    chooseaunt_ll.setVisibility(View.GONE);
                    chooseaunt_ll.removeAllViews();
                    chooseAunt = null;
                    chooseCompany = null;
                }
                address = (Address) data.getSerializableExtra("place");
                realplace.setVisibility(View.VISIBLE);
                placetitle.setVisibility(View.VISIBLE);
                setaddress.setVisibility(View.GONE);
                addressid = address.getAddressid();
                realplace.setText(address.getAddressdetail());
                placetitle.setText(address.getAddressname());
                fast_state = address.getFast_state();
                // Clearing before the new list also removes the old location pin, which is why the
                // pin is added again below.
                aMap.clear();
                lats = Double.parseDouble(address.getLatitude());
                lots = Double.parseDouble(address.getLongitude());

                getAuntList();
                setPayEnable();
                aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(lats, lots), 16));
                if (mLocationMarker != null) {
                    mLocationMarker.remove();
                }
                LatLng latLng = new LatLng(lats, lots);
                mLocationMarker = aMap.addMarker(new MarkerOptions().position(latLng).icon(BitmapDescriptorFactory.fromResource(R.mipmap.location_point_icon)));
            }

        }
        // Code 200 carries an Aunt under the aunt extra, and the company choice is dropped.
        if (requestCode == 200 && resultCode == Activity.RESULT_OK) {
            if(data!=null){
                chooseCompany = null;
                chooseAunt = (Aunt) data.getSerializableExtra("aunt");
                chooseaunt_rl.setVisibility(View.GONE);
                chooseaunt_ll.setVisibility(View.VISIBLE);
                chooseaunt_ll.removeAllViews();
                ImageViewPlus imageViewPlus = new ImageViewPlus(ServeOneActivity.this);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        75, 75);
                layoutParams.setMargins(7, 0, 0, 0);
                imageViewPlus.setLayoutParams(layoutParams);
                Glide.with(this).load(chooseAunt.getAvatarurl())
                        .transform(new GlideCircleTransform(mBaseActivity))
                        .error(R.mipmap.avataurl_default)
                        .placeholder(R.mipmap.avataurl_default).into(imageViewPlus);
                chooseaunt_ll.addView(imageViewPlus);
            }

            setPayEnable();
        }
        // Code 300 carries a Company under the company extra, and the Aunt choice is dropped.
        if (requestCode == 300 && resultCode == Activity.RESULT_OK) {
            chooseAunt = null;
            chooseCompany = (Company) data.getSerializableExtra("company");
            chooseaunt_ll.removeAllViews();
            chooseaunt_rl.setVisibility(View.GONE);
            chooseaunt_ll.setVisibility(View.VISIBLE);
            ImageViewPlus imageViewPlus = new ImageViewPlus(ServeOneActivity.this);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    75, 75);
            layoutParams.setMargins(7, 0, 0, 0);
            imageViewPlus.setLayoutParams(layoutParams);
            Glide.with(this).load(chooseCompany.getLogourl())
                    .transform(new GlideCircleTransform(mBaseActivity))
                    .error(R.mipmap.avataurl_default)
                    .placeholder(R.mipmap.avataurl_default).into(imageViewPlus);
            chooseaunt_ll.addView(imageViewPlus);
            setPayEnable();
        }
        if (requestCode == 500 && resultCode == RESULT_OK) {
            int id = data.getIntExtra("id", -1);
            if (id != -1) {
                // Ids are 1-based. The thumbnail is removed at id-1, but the layout child is
                // removed at id, so photo_ll is expected to hold one view ahead of the thumbnails.
                // When the last thumbnail goes, the upload prompt returns.
                ImageView removed = photoList.remove(id - 1);
                photo_ll.removeViewAt(id);
                // The tag holds the original picked file, the same object kept in photoFileList
                // and picidMap, so all three entries match. If the upload has not registered yet,
                // no id is removed here, and doUploadFilePath drops the late id because the file
                // is gone from photoFileList.
                File removedFile = (File) removed.getTag();
                photoFileList.remove(removedFile);
                String removedId = picidMap.remove(removedFile);
                if (removedId != null)
                    picidList.remove(removedId);
                if (photoList.size() == 0) {
                    photo_ll.setVisibility(View.GONE);
                    upload.setVisibility(View.VISIBLE);
                }
            }
        }
        // This runs for every code, including those handled above, so the picker can react to the
        // codes it issued.
        if (mPhotoPicker != null)
            mPhotoPicker.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Pay is enabled exactly when addressid is set. The choice does not matter here, because the
     * fast_state check runs when pay is tapped.
     */
    private void setPayEnable() {
        if (addressid != null) {
            pay_tv.setEnabled(true);
        } else {
            pay_tv.setEnabled(false);
        }
    }

    /**
     * Form POST to file/getUploadToken; the result text holds the token object parsed into
     * GetUploadTokenResult.
     */
    private interface GetUploadToken {
        @FormUrlEncoded
        @POST("file/getUploadToken")
        retrofit2.Call<BaseResult> getUploadToken(@FieldMap Map<String, Object> params);
    }

    /**
     * Gson fills key and uptoken by field name, and getupToken returns uptoken.
     */
    class GetUploadTokenResult {
        private String key, uptoken;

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
     * Form POST to file/uploadFilePath, which turns a stored key into a file id.
     */
    private interface UploadFilePath {
        @FormUrlEncoded
        @POST("file/uploadFilePath")
        retrofit2.Call<BaseResult> uploadFilePath(@FieldMap Map<String, Object> params);
    }

    /**
     * Holds the fileid read from the uploadFilePath result.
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
     * Form POST to order/canBookListMap; its result fills AuntResult.
     */
    private interface CanBookAuntList {
        @FormUrlEncoded
        @POST("order/canBookListMap")
        retrofit2.Call<BaseResult> canBookAuntList(@FieldMap Map<String, Object> params);
    }

    /**
     * Gson fills auntList and companyList by field name from the result text.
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
     * Form POST to order/booking; a successful result holds the BookResult with the order that is
     * passed on for payment.
     */
    private interface Booking {
        @FormUrlEncoded
        @POST("order/booking")
        retrofit2.Call<BaseResult> booking(@FieldMap Map<String, Object> params);
    }


}
