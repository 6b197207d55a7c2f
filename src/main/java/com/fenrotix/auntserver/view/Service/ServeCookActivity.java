/*
 * Books a cooking visit: the user sets an address, a month, day, hour and minute, meal tasks,
 * taste categories, photos and optionally one aunt or company, then booking() posts the order and
 * opens PayActivity with the returned order info. The map takes a one-shot device fix, and until
 * an address is applied lats and lots follow it. Applying an address clears the map and reloads
 * bookable aunts and companies as clickable markers. Each picked photo gets a thumbnail on an io
 * thread while a separate chain fetches a token, uploads it and registers its key, collecting the
 * file ids that booking() joins.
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
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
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
import retrofit2.Retrofit;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Serves as the map's LocationSource, the location client's listener and the callback target of
 * ServeChooseDialog, which calls clear() on it.
 */
public class ServeCookActivity extends BaseActivity implements LocationSource, AMapLocationListener, ServeChooseDialog.CallBackListener {
    private MapView mapView;
    public ImageView back;
    private TextView dinner, lunch, breakfast, buy, cook, wash;
    public ImageView daydown;
    public ImageView upday;
    public TextView day;
    public ImageView monthdown;
    public ImageView upmonth;
    public TextView month;
    public ImageView mindown;
    public ImageView upmin;
    public TextView min;
    public ImageView hourdown;
    public ImageView uphour;
    public TextView hour;
    private TextView explain_tv, title_tv, pay_tv, ck_mealcontent_tv, upload;
    public TextView wkhour, placetitle, realplace, setaddress, multiple_tv;
    private RelativeLayout time_rl, month_rl, day_rl, hour_rl, min_rl, num_rl, chooseaunt_rl, ck_meal_rl, upload_rl, tip_price_rl;
    /**
     * Obtained once in init() from mapView; initAddress and the result handler for address picks
     * draw on it, so they need init() to have run.
     */
    private AMap aMap;
    private Marker locationMarker;
    /**
     * Set by activate() and cleared by deactivate(); onLocationChanged drops any fix that arrives
     * while it is null.
     */
    private OnLocationChangedListener mListener;
    /**
     * Created lazily in activate() and destroyed and nulled in deactivate(), so the next
     * activate() builds a fresh client.
     */
    private AMapLocationClient mlocationClient;
    private AMapLocationClientOption mLocationOption;

    private GeocodeSearch geocoderSearch;
    private String title;

    public String serverid;
    /**
     * Latitude and longitude sent to getAuntList() and to the choose dialog; they come from the
     * applied address, or from the device fix while no address is set.
     */
    private double lats, lots;
    private WebDialog webDialog;
    private TextView personNum;
    private ImageView ck_up_iv, ck_down_iv;
    /**
     * Snapshot of the clock taken in initViews; the month, day, hour and minute pickers compare a
     * choice with these values, not with the live clock.
     */
    private int months, hours, mins, days;
    /**
     * Year written into server_time; it is recomputed through CommonUtils.yearOfComingMonth
     * whenever the shown month changes through a picker or upMonth().
     */
    private int curYear;
    private LatLonPoint searchLatlonPoint;
    private boolean isItemClickAction;
    private boolean isInputKeySearch;
    private ProgressDialog progDialog = null;
    private LinearLayout chooseaunt_ll, photo_ll, third_ll;
    /**
     * Pin for the applied address, removed and added again each time a new address is applied.
     */
    private Marker mLocationMarker;
    /**
     * Null until an address is applied; the aunt and company choosers refuse to open and marker
     * clicks are refused while it is null.
     */
    private Address address;
    private EditText remark_et, tip_price_et;

    /**
     * Defaults to "1" and is overwritten from the intent; "1" lets booking() send the chosen aunt
     * or company ids, "2" hides the chooser and shows the tip field in onResume.
     */
    private String book_type = "1";
    /**
     * Passed unchanged from the intent into the aunt list query.
     */
    public String thirdids;

    /**
     * The chosen company and aunt; most paths that set one of them clear the other, and booking()
     * reads both.
     */
    private Company chooseCompany;
    private Aunt chooseAunt;
    private PhotoPicker mPhotoPicker;
    private PhotoPickerDialog mDialog;
    /**
     * Set only when an address is applied; setPayEnable() enables the pay button exactly when it
     * is non-null.
     */
    private String addressid;
    /**
     * Thumbnail views in display order; a view's index plus one is the id sent to BigPhotoActivity
     * and read back for deletion.
     */
    private List<ImageView> photoList;
    /**
     * Files handed back by the picker; the tag on each thumbnail is the same File object, which is
     * how a deletion finds its entry here.
     */
    private List<File> photoFileList;
    /**
     * Comma-joined file ids built as uploads finish; booking() rebuilds it from picidList before
     * sending.
     */
    private StringBuilder picids = new StringBuilder();
    /**
     * Upload key to picked file, filled when an upload succeeds and emptied when its key is
     * registered.
     */
    private Map<String, File> keyFiles = new HashMap<>();
    /**
     * Picked file to server file id, so a deleted thumbnail can drop its id from picidList.
     */
    private Map<File, String> filePicids = new HashMap<>();
    /**
     * Server file ids in the order their registrations finished; booking() joins them with commas.
     */
    private List<String> picidList = new ArrayList<>();
    /**
     * Controls the comma before each id appended to picids; true means nothing has been appended
     * yet.
     */
    private boolean isFirstAdd = true;
    private ThirdAdapter thirdAdapter;
    /**
     * Taste selections shown by ThirdAdapter and serialized with Gson into third_json.
     */
    private List<ThirdCategoryValue> datas;
    private List<String> chooseId;
    /**
     * Maps returned by ServeThirdCategoryActivity, read in the result handler for request 400 to
     * build datas.
     */
    private Map<String, String> cookIdMap, cookMap, chooseFidMap;
    /**
     * Stays -1 until an address is applied; a value of 1 blocks booking when neither an aunt nor a
     * company is chosen.
     */
    private int fast_state = -1;
    /**
     * Inflates the layout, starts the map and its location style, asks for photo permissions and
     * binds every view field. mapView.onCreate must receive the saved state before init() calls
     * getMap(), and init() must run before the style is set because it assigns aMap.
     */
    @Override
    protected void findViews(Bundle savedInstanceState) {
        super.findViews(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_serve_cook);
        mapView = (MapView) findViewById(R.id.map);
        mapView.onCreate(savedInstanceState);
        init();
        // The location dot uses a custom icon with a transparent, zero-width accuracy circle, so
        // only the icon is drawn.
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.mipmap.serve_map));// 设置小蓝点的图标
        myLocationStyle.strokeColor(android.R.color.transparent);
        myLocationStyle.strokeWidth(0);
        myLocationStyle.radiusFillColor(0);
        aMap.setMyLocationStyle(myLocationStyle);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // Camera and storage permission are requested separately, both with request code 2, each
        // time the views are built while either is still denied.
        if (ContextCompat.checkSelfPermission(mBaseActivity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(mBaseActivity, new java.lang.String[]{Manifest.permission.CAMERA},
                    2);
        }
        // READ_EXTERNAL_STORAGE is only requested from API 16 on, the level where that permission
        // was introduced.
        if (ContextCompat.checkSelfPermission(mBaseActivity, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            ActivityCompat.requestPermissions(mBaseActivity, new java.lang.String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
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
        dinner = (TextView) findViewById(R.id.ck_dinner);
        lunch = (TextView) findViewById(R.id.ck_lunch);
        breakfast = (TextView) findViewById(R.id.ck_breakfast);
        buy = (TextView) findViewById(R.id.ck_buy);
        cook = (TextView) findViewById(R.id.ck_cook);
        wash = (TextView) findViewById(R.id.ck_wash);
        personNum = (TextView) findViewById(R.id.ck_numcontent_tv);
        ck_up_iv = (ImageView) findViewById(R.id.ck_up_iv);
        ck_down_iv = (ImageView) findViewById(R.id.ck_down_iv);
        chooseaunt_ll = (LinearLayout) findViewById(R.id.chooseaunt_ll);
        pay_tv = (TextView) findViewById(R.id.pay_tv);
        multiple_tv = (TextView) findViewById(R.id.multiple_tv);
        title_tv = (TextView) findViewById(R.id.title_tv);
        chooseaunt_rl = (RelativeLayout) findViewById(R.id.chooseaunt_rl);
        remark_et = (EditText) findViewById(R.id.ck_remark_et);
        place_rl = (RelativeLayout) findViewById(R.id.place_rl);
        ck_meal_rl = (RelativeLayout) findViewById(R.id.ck_meal_rl);
        third_ll = (LinearLayout) findViewById(R.id.third_ll);
        third_lv = (MyListView) findViewById(R.id.third_lv);
        ck_mealcontent_tv = (TextView) findViewById(R.id.ck_mealcontent_tv);
        upload_rl = (RelativeLayout) findViewById(R.id.upload_rl);
        upload = (TextView) findViewById(R.id.upload_tv);
        photo_ll = (LinearLayout) findViewById(R.id.photo_ll);
        time_rl = (RelativeLayout) findViewById(R.id.time_rl);
        month_rl = (RelativeLayout) findViewById(R.id.month_rl);
        day_rl = (RelativeLayout) findViewById(R.id.day_rl);
        hour_rl = (RelativeLayout) findViewById(R.id.hour_rl);
        min_rl = (RelativeLayout) findViewById(R.id.min_rl);
        num_rl = (RelativeLayout) findViewById(R.id.num_rl);
        tip_price_rl = (RelativeLayout) findViewById(R.id.tip_price_rl);
        tip_price_et = (EditText) findViewById(R.id.tip_price_et);
        CommonUtils.setPricePoint(tip_price_et);
    }

    /**
     * Reads the service id, taste ids, title, booking type and photo flag from the intent, plus an
     * optional aunt or company that fixes the choice.
     */
    @Override
    protected void getIntentData() {
        super.getIntentData();
        serverid = getIntent().getStringExtra("serverid");
        thirdids = getIntent().getStringExtra("thirdids");
        title = getIntent().getStringExtra("title");

        // A missing book_type falls back to "1"; needpic defaults to 1, which keeps the upload row
        // hidden.
        book_type = getIntent().getStringExtra("book_type");
        needpic = getIntent().getIntExtra("needpic", 1);
        if (book_type == null) {
            book_type = "1";
        }

        // An aunt passed in may be a ListAunt or an AuntDetail; either is copied into an Aunt and
        // clears canChoose. AuntDetail's id goes through Integer.parseInt, so a non-numeric id
        // throws, and its age is turned into a string.
        Serializable aunt = getIntent().getSerializableExtra("aunt");
        if (aunt != null) {
            if (aunt instanceof ListAunt) {
                ListAunt listAunt = (ListAunt) aunt;
                chooseAunt = new Aunt(listAunt.getAuntid(), listAunt.getAvatarurl(), listAunt.getName(), listAunt.getOrigin_place(), listAunt.getScore(), listAunt.getAge());
                canChoose = false;
            }
        }
        if (aunt != null) {
            if (aunt instanceof AuntDetail) {
                AuntDetail auntDetail = (AuntDetail) aunt;
                chooseAunt = new Aunt(Integer.parseInt(auntDetail.getAuntid()), auntDetail.getAvatarurl(), auntDetail.getName(), auntDetail.getOrigin_place(), auntDetail.getScore(), auntDetail.getAge() + "");
                canChoose = false;
            }
        }

        // A company in the intent also clears canChoose; if an aunt came too, both are kept.
        CompanyDetail companyDetail = (CompanyDetail) getIntent().getSerializableExtra("company");
        if (companyDetail != null) {
            chooseCompany = new Company(companyDetail.getCompanyid(), companyDetail.getLogo_url(), companyDetail.getName());
            canChoose = false;
        }
    }

    /**
     * Builds dialogs, lists and the adapter, shows any fixed aunt or company, fills the time
     * fields from the clock and asks for the default address.
     */
    @Override
    protected void initViews() {
        super.initViews();
        webDialog = new WebDialog(this, serverid);
        photoList = new ArrayList<>();
        photoFileList = new ArrayList<>();

        // 如果有需要上传的图片，显示图片上传
        if (needpic == 0) {
            upload_rl.setVisibility(View.VISIBLE);
        } else {
            upload_rl.setVisibility(View.GONE);
        }

        // A fixed aunt replaces the prompt with a 75 by 75 avatar; LinearLayout.LayoutParams takes
        // pixels, so the size varies with screen density.
        if (chooseAunt != null) {

            multiple_tv.setVisibility(View.GONE);
            chooseaunt_ll.setVisibility(View.VISIBLE);
            chooseaunt_ll.removeAllViews();
            ImageViewPlus aunt_iv = new ImageViewPlus(this);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(75, 75);
            layoutParams.setMargins(7, 0, 0, 0);
            aunt_iv.setLayoutParams(layoutParams);
            Glide.with(this).load(chooseAunt.getAvatarurl()).transform(new GlideCircleTransform(mBaseActivity)).error(R.mipmap.avataurl_default).placeholder(R.mipmap.avataurl_default).into(aunt_iv);
            chooseaunt_ll.addView(aunt_iv);
        }

        // The company logo is appended without removing existing children, so an aunt and a
        // company from the intent show side by side.
        if (chooseCompany != null) {
            multiple_tv.setVisibility(View.GONE);
            chooseaunt_ll.setVisibility(View.VISIBLE);
            ImageViewPlus company_iv = new ImageViewPlus(this);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(75, 75);
            layoutParams.setMargins(7, 0, 0, 0);
            company_iv.setLayoutParams(layoutParams);
            Glide.with(this).load(chooseCompany.getLogourl()).transform(new GlideCircleTransform(mBaseActivity)).error(R.mipmap.avataurl_default).placeholder(R.mipmap.avataurl_default).into(company_iv);
            chooseaunt_ll.addView(company_iv);
        }
        chooseId = new ArrayList<>();
        datas = new ArrayList<>();
        serveChooseDialog = new ServeChooseDialog(this, this);

        progDialog = new ProgressDialog(this);

        // CommonUtils.getTime() supplies month, day, hour, minute and year at indices 0 to 4; the
        // first four stay as the pickers' idea of "now".
        final int[] time = CommonUtils.getTime();
        months = time[0];
        days = time[1];
        hours = time[2];
        mins = time[3];
        curYear = time[4];

        month.setText(months + "");
        day.setText(days + "");
        hour.setText(hours + "");
        min.setText(mins + "");


        webDialog = new WebDialog(this, serverid);
        if (title!=null){
            title_tv.setText(title);
        }
        thirdAdapter = new ThirdAdapter();
        third_lv.setAdapter(thirdAdapter);

        // The prompt stays hidden until the default address lookup answers: a found address is
        // applied through initAddress, a null one shows the prompt.
        setaddress.setVisibility(View.GONE);
        CommonUtils.getAddress(this, serverid, new CommonUtils.SetDefaultAddressInterface() {
            @Override
            public void setDefaultAddress(Address defaultAddress) {
                if (defaultAddress != null) {
                    initAddress(defaultAddress);
                } else {
                    setaddress.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Applies an address: fills the labels and coordinates, recentres the map at zoom 16 on a
     * fresh pin, reloads the bookable aunts and companies and enables the pay button. Needs aMap,
     * so it only works after init().
     */
    private void initAddress(Address defaultAddress) {
        this.address = defaultAddress;

        realplace.setVisibility(View.VISIBLE);
        placetitle.setVisibility(View.VISIBLE);
        setaddress.setVisibility(View.GONE);

        addressid = address.getAddressid();
        realplace.setText(address.getAddressdetail());
        placetitle.setText(address.getAddressname());
        // Latitude and longitude arrive as strings; Double.parseDouble throws on null or
        // non-numeric text.
        lats = Double.parseDouble(address.getLatitude());
        lots = Double.parseDouble(address.getLongitude());
        fast_state = address.getFast_state();

        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(lats, lots), 16));
        LatLng latLng = new LatLng(lats, lots);
        // clear() drops every marker, including aunt and company markers from an earlier
        // getAuntList(), so the reload below redraws them around the new point.
        aMap.clear();
        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 16));
        if (mLocationMarker != null) {
            mLocationMarker.remove();
        }
        mLocationMarker = aMap.addMarker(new MarkerOptions().position(latLng).icon(
                BitmapDescriptorFactory
                        .fromResource(R.mipmap.location_point_icon)));

        getAuntList();

        setPayEnable();
    }

    /**
     * Lowers the shown month by one only while it is greater than the current calendar month.
     * Example: in month 5, a shown 7 becomes 6 and a shown 5 stays. The comparison is numeric, so
     * a month that wrapped into next year, such as 1 while in December, cannot be lowered.
     */
    private void downMonthNum() {
        final int monthNow = Integer.parseInt(month.getText().toString());
        if (monthNow > Calendar.getInstance()
                .get(Calendar.MONTH) + 1) {
            int monthNum = monthNow;
            monthNum--;
            if (monthNum < 1) {
                monthNum = 1;
            }
            month.setText(monthNum + "");
        }
    }

    /**
     * Lowers the shown day, never below today in the current month. A day below today in the
     * current month is first raised to today; the day then drops by one only if it is after today
     * or the month is later, with a floor of 1. Example: today the 10th, shown 12 becomes 11 and
     * shown 10 stays; in a later month shown 1 stays.
     */
    private void downDayNum() {
        final int dayNow = Integer.parseInt(day.getText().toString());

        final int monthNow = Integer.parseInt(month.getText().toString());
        int dayNum = dayNow;
        if (dayNow < Calendar.getInstance().get(Calendar.DAY_OF_MONTH)
                && monthNow == Calendar.getInstance()
                .get(Calendar.MONTH) + 1) {
            dayNum = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        }
        if (dayNum > Calendar.getInstance().get(Calendar.DAY_OF_MONTH)
                || monthNow > Calendar.getInstance()
                .get(Calendar.MONTH) + 1) {
            dayNum--;
            if (dayNum < 1) {
                dayNum = 1;
            }
        }
        day.setText(dayNum + "");
    }

    /**
     * Wires every control: pickers and arrows for the visit time, person count, meal toggles,
     * photo upload, choosers, address picker and the pay button.
     */
    @Override
    protected void addListeners() {
        super.addListeners();

        // Opens the count dialog on personNum with 1 and 10 as its bounds; the arrows below adjust
        // the same field through upNum and downNum.
        num_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtils.showDayDialog(ServeCookActivity.this, personNum, 1, 10);
            }
        });

        // Month field opens a month-and-day picker whose range runs from now to one month ahead.
        month_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar selectedDate = Calendar.getInstance();
                // Seeds the picker with the shown month, day, hour and minute in the current
                // calendar year.
                selectedDate.set(selectedDate.get(Calendar.YEAR), Integer.parseInt(month.getText().toString()) - 1, Integer.parseInt(day.getText().toString()), Integer.parseInt(hour.getText().toString()), Integer.parseInt(min.getText().toString()));
                Calendar endDate = Calendar.getInstance();
                int endMonth = endDate.get(Calendar.MONTH);
                int endYear = endDate.get(Calendar.YEAR);
                // Ends the range a month ahead, carrying December into January of next year.
                // Example: MONTH 11 gives 11 + 1 >= 12, so endMonth becomes 0 and endYear goes up
                // by one.
                if (endMonth + 1 >= 12) {
                    endMonth = 0;
                    endYear += 1;
                } else {
                    endMonth += 1;
                }
                endDate.set(endYear, endMonth, endDate.get(Calendar.DAY_OF_MONTH));
                TimePickerView pvTime = new TimePickerView.Builder(ServeCookActivity.this, new TimePickerView.OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {
                        String time = CommonUtils.getTimeFormat(date, "");
                        String[] split = time.split(" ");//1997-05-16 09:51:52
                        String[] split1 = split[0].split("-");
                        String monthS = split1[1];//05
                        String dayS = split1[2];//16

                        int monthInt = Integer.parseInt(monthS);
                        int dayInt = Integer.parseInt(dayS);

                        int hourInt = Integer.parseInt(hour.getText().toString());
                        int minInt = Integer.parseInt(min.getText().toString());

                        // Example: snapshot 5-16 at 9:30. Picking 5-16 with 10:00 shown is
                        // accepted; with 9:30 or 8:00 shown it is refused with a toast and the
                        // fields stay unchanged.
                        if (monthInt == months && dayInt == days) {
                            if (hourInt > hours) {
                                month.setText(Integer.parseInt(monthS) + "");
                                day.setText(Integer.parseInt(dayS) + "");
                            } else if (hourInt == hours) {
                                if (minInt > mins) {
                                    month.setText(Integer.parseInt(monthS) + "");
                                    day.setText(Integer.parseInt(dayS) + "");
                                } else {
                                    MyToast.makeText(ServeCookActivity.this, "当前时间无法选择", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                MyToast.makeText(ServeCookActivity.this, "当前时间无法选择", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            month.setText(Integer.parseInt(monthS) + "");
                            day.setText(Integer.parseInt(dayS) + "");
                        }
                        // Recomputed after every pick, even a refused one, so the year always
                        // follows the month that is shown.
                        curYear = CommonUtils.yearOfComingMonth(Integer.parseInt(month.getText().toString()));
                    }
                })
                        .setType(TimePickerView.Type.MONTH_DAY)
                        .setContentSize(22)
                        .setDate(selectedDate)
                        .setRangDate(Calendar.getInstance(), endDate)
                        .isCyclic(false)
                        .build();
                pvTime.show();
            }
        });

        // Day field opens the same month-and-day picker with the same acceptance rules as the
        // month field.
        day_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar selectedDate = Calendar.getInstance();
                selectedDate.set(selectedDate.get(Calendar.YEAR), Integer.parseInt(month.getText().toString()) - 1, Integer.parseInt(day.getText().toString()), Integer.parseInt(hour.getText().toString()), Integer.parseInt(min.getText().toString()));
                Calendar endDate = Calendar.getInstance();
                // Month + 1 can be 12; Calendar is lenient by default, so set() rolls that into
                // January of the next year.
                endDate.set(endDate.get(Calendar.YEAR), +endDate.get(Calendar.MONTH) + 1, endDate.get(Calendar.DAY_OF_MONTH));
                TimePickerView pvTime = new TimePickerView.Builder(ServeCookActivity.this, new TimePickerView.OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {
                        String time = CommonUtils.getTimeFormat(date, "");
                        String[] split = time.split(" ");//1997-05-16 09:51:52
                        String[] split1 = split[0].split("-");
                        String monthS = split1[1];//05
                        String dayS = split1[2];//16
                        int monthInt = Integer.parseInt(monthS);
                        int dayInt = Integer.parseInt(dayS);
                        int hourInt = Integer.parseInt(hour.getText().toString());
                        int minInt = Integer.parseInt(min.getText().toString());
                        if (monthInt == months && dayInt == days) {
                            if (hourInt > hours) {
                                month.setText(Integer.parseInt(monthS) + "");
                                day.setText(Integer.parseInt(dayS) + "");
                            } else if (hourInt == hours) {
                                if (minInt > mins) {
                                    month.setText(Integer.parseInt(monthS) + "");
                                    day.setText(Integer.parseInt(dayS) + "");
                                } else {
                                    MyToast.makeText(ServeCookActivity.this, "当前时间无法选择", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                MyToast.makeText(ServeCookActivity.this, "当前时间无法选择", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            month.setText(Integer.parseInt(monthS) + "");
                            day.setText(Integer.parseInt(dayS) + "");
                        }
                        curYear = CommonUtils.yearOfComingMonth(Integer.parseInt(month.getText().toString()));
                    }
                })
                        .setType(TimePickerView.Type.MONTH_DAY)
                        .setContentSize(22)
                        .setDate(selectedDate)
                        .setRangDate(Calendar.getInstance(), endDate)
                        .isCyclic(false)
                        .build();
                pvTime.show();
            }
        });
        // Hour field opens an hour-and-minute picker; its choice is checked against the snapshot
        // and the allowed visit windows.
        hour_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar selectedDate = Calendar.getInstance();
                selectedDate.set(selectedDate.get(Calendar.YEAR), Integer.parseInt(month.getText().toString()) - 1, Integer.parseInt(day.getText().toString()), Integer.parseInt(hour.getText().toString()), Integer.parseInt(min.getText().toString()));
                Calendar endDate = Calendar.getInstance();
                endDate.set(endDate.get(Calendar.YEAR), +endDate.get(Calendar.MONTH) + 1, endDate.get(Calendar.DAY_OF_MONTH));
                TimePickerView pvCustomTime = new TimePickerView.Builder(ServeCookActivity.this, new TimePickerView.OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {
                        String time = CommonUtils.getTimeFormat(date, "");
                        String[] split = time.split(" ");//1997-05-16 09:51
                        split[0].split("-");
                        // Hour and minute come from the time part after the space, split on ":".
                        String[] split2 = split[1].split("\\:");
                        String hourS = split2[0];
                        String minS = split2[1];
                        int hourInt = Integer.parseInt(hourS);
                        int minInt = Integer.parseInt(minS);
                        int monthNow = Integer.parseInt(month.getText().toString());
                        int dayNow = Integer.parseInt(day.getText().toString());
                        // When the shown date equals the snapshot's date, an hour before the
                        // snapshot hour, or the same hour with an earlier minute, is refused. An
                        // equal or later time is then kept only if the hour is from 8 through 17.
                        // Example: snapshot 10:20; 10:15 is refused, 10:20 and 11:00 are kept,
                        // 18:00 gets the same-day window toast.
                        if (monthNow == months && dayNow == days) {
                            if (hours > hourInt) {
                                MyToast.makeText(ServeCookActivity.this, "当前时间无法选择", Toast.LENGTH_SHORT).show();
                            } else if (hours == hourInt) {
                                if (mins > minInt) {
                                    MyToast.makeText(ServeCookActivity.this, "当前时间无法选择", Toast.LENGTH_SHORT).show();
                                    return;
                                } else {
                                    if (hourInt >= 8 && hourInt < 18) {
                                        hour.setText(Integer.parseInt(hourS) + "");
                                        min.setText(Integer.parseInt(minS) + "");
                                    } else {
                                        MyToast.makeText(ServeCookActivity.this, "当天的服务订单，只能下8:00到18:00之间的上门时间", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            } else {
                                if (hourInt >= 8 && hourInt < 18) {
                                    hour.setText(Integer.parseInt(hourS) + "");
                                    min.setText(Integer.parseInt(minS) + "");
                                } else {
                                    MyToast.makeText(ServeCookActivity.this, "当天的服务订单，只能下8:00到18:00之间的上门时间", Toast.LENGTH_SHORT).show();
                                }
                            }
                        } else {
                            // Any other date accepts hours 7 through 17. Example: 7:30 is kept,
                            // 6:45 and 18:00 are refused.
                            if (hourInt >= 7 && hourInt < 18) {
                                hour.setText(Integer.parseInt(hourS) + "");
                                min.setText(Integer.parseInt(minS) + "");
                            } else {
                                MyToast.makeText(ServeCookActivity.this, "预约服务订单，只能下7:00到18:00之间的上门时间", Toast.LENGTH_SHORT).show();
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
        // Minute field opens the same hour-and-minute picker, with the same rules as the hour
        // field.
        min_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar selectedDate = Calendar.getInstance();
                selectedDate.set(selectedDate.get(Calendar.YEAR), Integer.parseInt(month.getText().toString()) - 1, Integer.parseInt(day.getText().toString()), Integer.parseInt(hour.getText().toString()), Integer.parseInt(min.getText().toString()));
                Calendar endDate = Calendar.getInstance();
                endDate.set(endDate.get(Calendar.YEAR), +endDate.get(Calendar.MONTH) + 1, endDate.get(Calendar.DAY_OF_MONTH));
                TimePickerView pvCustomTime = new TimePickerView.Builder(ServeCookActivity.this, new TimePickerView.OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {
                        String time = CommonUtils.getTimeFormat(date, "");
                        String[] split = time.split(" ");//1997-05-16 09:51
                        split[0].split("-");
                        String[] split2 = split[1].split("\\:");
                        String hourS = split2[0];
                        String minS = split2[1];
                        int hourInt = Integer.parseInt(hourS);
                        int minInt = Integer.parseInt(minS);
                        int monthNow = Integer.parseInt(month.getText().toString());
                        int dayNow = Integer.parseInt(day.getText().toString());
                        if (monthNow == months && dayNow == days) {
                            if (hours > hourInt) {
                                MyToast.makeText(ServeCookActivity.this, "当前时间无法选择", Toast.LENGTH_SHORT).show();
                            } else if (hours == hourInt) {
                                if (mins > minInt) {
                                    MyToast.makeText(ServeCookActivity.this, "当前时间无法选择", Toast.LENGTH_SHORT).show();
                                    return;
                                } else {
                                    if (hourInt >= 8 && hourInt < 18) {
                                        hour.setText(Integer.parseInt(hourS) + "");
                                        min.setText(Integer.parseInt(minS) + "");
                                    } else {
                                        MyToast.makeText(ServeCookActivity.this, "当天的服务订单，只能下8:00到18:00之间的上门时间", Toast.LENGTH_SHORT).show();
                                    }
                                }

                            } else {
                                if (hourInt >= 8 && hourInt < 18) {
                                    hour.setText(Integer.parseInt(hourS) + "");
                                    min.setText(Integer.parseInt(minS) + "");
                                } else {
                                    MyToast.makeText(ServeCookActivity.this, "当天的服务订单，只能下8:00到18:00之间的上门时间", Toast.LENGTH_SHORT).show();
                                }
                            }
                        } else {
                            if (hourInt >= 7 && hourInt < 18) {
                                hour.setText(Integer.parseInt(hourS) + "");
                                min.setText(Integer.parseInt(minS) + "");
                            } else {
                                MyToast.makeText(ServeCookActivity.this, "预约服务订单，只能下7:00到18:00之间的上门时间", Toast.LENGTH_SHORT).show();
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

        // Creates the photo picker once, with cropping on and File results, and reuses both it and
        // its dialog on later taps.
        upload_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPhotoPicker == null) {
                    mPhotoPicker = new PhotoPicker(mBaseActivity);//创建这个类的时候最好写成全局变量，这样可以避免重复创建对象，优化内存占用
                    mPhotoPicker.enableCrop(true);//配置是否启用裁剪功能
                    mPhotoPicker.setReturnType(IPhotoPicker.ReturnType.File);
                    mPhotoPicker.setOnBitmapListener(new IPhotoPicker.BitmapListener() {
                        @Override
                        public void getBitmap(Bitmap bitmap) {

                        }

                        @Override
                        public void getFile(File file) {
                            photoFileList.add(file);
                            doUpImage(file);
                            getUploadToken(file, ServeCookActivity.this);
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

        // Stretches the explanation dialog's window to the full display width and height before
        // showing it.
        explain_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Window mWindow = webDialog.getWindow();
                WindowManager.LayoutParams lp = mWindow.getAttributes();
                lp.width = ServeCookActivity.this.getWindowManager().getDefaultDisplay().getWidth();
                lp.height = ServeCookActivity.this.getWindowManager().getDefaultDisplay().getHeight();
                mWindow.setAttributes(lp);
                webDialog.show();
            }
        });
        ck_meal_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The taste choice returns under request code 400, where onActivityResult rebuilds
                // datas.
                startActivityForResult(new Intent(ServeCookActivity.this, ServeThirdCategoryActivity.class).putExtra("title", "饭菜口味选择").putExtra("serverid", serverid + ""), 400);
            }
        });
        pay_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the address has fast_state 1, booking needs a chosen aunt or company;
                // otherwise booking() runs and applies its own time checks.
                if (fast_state == 1 && (chooseCompany == null && chooseAunt == null)) {
                    Toast.makeText(ServeCookActivity.this, "  该地址暂不支持快速下单  ", Toast.LENGTH_SHORT).show();
                } else {
                    booking();
                }
            }
        });

        // Person count goes up by one with no upper limit; the down arrow stops at 1.
        ck_up_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                upNum(personNum);
            }
        });

        ck_down_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                downNum(personNum);
            }
        });

        // Each meal toggle flips its selected state and text colour; booking() reads the selected
        // states to build foodselect, where buy is code 4.
        buy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (buy.isSelected()) {
                    buy.setSelected(false);
                    buy.setTextColor(Color.BLACK);
                } else {
                    buy.setSelected(true);
                    buy.setTextColor(Color.parseColor("#F96648"));
                }
                setPayEnable();
            }
        });

        // Cook toggle, code 5 in foodselect.
        cook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cook.isSelected()) {
                    cook.setSelected(false);
                    cook.setTextColor(Color.BLACK);
                } else {
                    cook.setSelected(true);
                    cook.setTextColor(Color.parseColor("#F96648"));
                }
                setPayEnable();
            }
        });

        // Wash toggle, code 6 in foodselect.
        wash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (wash.isSelected()) {
                    wash.setSelected(false);
                    wash.setTextColor(Color.BLACK);
                } else {
                    wash.setSelected(true);
                    wash.setTextColor(Color.parseColor("#F96648"));
                }
                setPayEnable();
            }
        });

        // Breakfast toggle, code 3 in foodselect.
        breakfast.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (breakfast.isSelected()) {
                    breakfast.setSelected(false);
                    breakfast.setTextColor(Color.BLACK);
                } else {
                    breakfast.setSelected(true);
                    breakfast.setTextColor(Color.parseColor("#F96648"));
                }
                setPayEnable();
            }
        });

        // Lunch toggle, code 2 in foodselect.
        lunch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (lunch.isSelected()) {
                    lunch.setSelected(false);
                    lunch.setTextColor(Color.BLACK);
                } else {
                    lunch.setSelected(true);
                    lunch.setTextColor(Color.parseColor("#F96648"));
                }
                setPayEnable();
            }
        });

        // Dinner toggle, code 1 in foodselect.
        dinner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dinner.isSelected()) {
                    dinner.setSelected(false);
                    dinner.setTextColor(Color.BLACK);
                } else {
                    dinner.setSelected(true);
                    dinner.setTextColor(Color.parseColor("#F96648"));
                }
                setPayEnable();
            }
        });

        // Opens the aunt and company chooser only when canChoose is still true and an address is
        // set, passing the current coordinates and choice. Clearing the choice from the dialog
        // comes back through clear().
        multiple_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (canChoose) {
                    if (address == null) {
                        Toast.makeText(ServeCookActivity.this.mBaseActivity, "  请先选择地址  ", Toast.LENGTH_SHORT).show();
                    } else {
                        serveChooseDialog.setLatitude(lats + "");
                        serveChooseDialog.setLongitude(lots + "");
                        serveChooseDialog.setServerid(serverid);
                        serveChooseDialog.setChooseAunt(chooseAunt);
                        serveChooseDialog.setChooseCompany(chooseCompany);
                        serveChooseDialog.show();
                    }
                }
            }
        });

        // The chooser row opens the same dialog under the same conditions as the prompt text.
        chooseaunt_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (canChoose) {
                    if (address == null) {
                        Toast.makeText(ServeCookActivity.this.mBaseActivity, "  请先选择地址  ", Toast.LENGTH_SHORT).show();
                    } else {
                        serveChooseDialog.setLatitude(lats + "");
                        serveChooseDialog.setLongitude(lots + "");
                        serveChooseDialog.setServerid(serverid);
                        serveChooseDialog.setChooseAunt(chooseAunt);
                        serveChooseDialog.setChooseCompany(chooseCompany);
                        serveChooseDialog.show();
                    }
                }
            }
        });

        // Address picking needs a login; the result comes back under request code 100 with the
        // service id as categoryid.
        place_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mBaseActivity.checkGoLogin()) {
                    startActivityForResult(new Intent(ServeCookActivity.this, PlaceActivity.class).putExtra("categoryid", serverid), 100);
                }
            }
        });

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The up arrows wrap through their ranges, while the down arrows use their own clamps.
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

        // downNum stops at 1, so the hour cannot be lowered to 0 here, although upHour wraps 23 to
        // 0.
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

        // Same floor of 1 for minutes, while upMin wraps 59 to 0.
        mindown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                downNum(min);
            }
        });
    }

    /**
     * Produces a display copy of a picked photo on an io thread and adds its thumbnail on the main
     * thread. Files above 200 KiB are downsampled, rotated by their EXIF orientation and written
     * as a new JPEG in Settings.TEMP_PATH; smaller files are used as is.
     */
    private void doUpImage(final File file) {
        Observable.create(new Observable.OnSubscribe<File>() {
            @Override
            public void call(Subscriber<? super File> subscriber) {
                // 200 * 1024 is 204800 bytes; a file of exactly that size is not compressed.
                if (file.length() > 200 * 1024) {
                    //图片大于200k，先进行压缩
                    BitmapFactory.Options options = new BitmapFactory.Options();

                    /**
                     * 最关键在此，把options.inJustDecodeBounds = true，这里再去读图片的获取高度宽度信息，而没有真正去加载图片。
                     **/
                    options.inJustDecodeBounds = true;
                    Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);

                    int height = options.outHeight;
                    int width = options.outWidth;

                    // The sample size is the smaller of the two rounded ratios to a 720 by 1280
                    // frame, so one side stays at or above its target. Example: height 4000 and
                    // width 3000 give ratios 3 and 4, so be = 3.
                    int scaleHeight = 1280; // 像素的单位写死进去
                    int scaleWidth = 720;
                    int be = 1;
                    if (height > scaleHeight || width > scaleWidth) {
                        int heightRatio = Math.round((float) height / (float) scaleHeight);
                        int widthRatio = Math.round((float) width / (float) scaleWidth);
                        be = (heightRatio < widthRatio) ? heightRatio : widthRatio;// 谁压缩的比例小，用谁的作为inSampleSize大小
                    }

                    // BitmapFactory rounds inSampleSize down to a power of two, so be = 3 decodes
                    // at half size.
                    options.inSampleSize = be;

                    options.inJustDecodeBounds = false;
                    bitmap = BitmapFactory.decodeFile(file.getPath(), options);
                    // EXIF orientations 90, 180 and 270 rotate the bitmap; any other value, or an
                    // EXIF read failure, leaves it unrotated.
                    int degree = 0;
                    ExifInterface exif = null;
                    try {
                        exif = new ExifInterface(file.getAbsolutePath());
                        int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                        switch (orientation) {
                            case ExifInterface.ORIENTATION_NORMAL:
                                // Do nothing. The original image is fine.
                                break;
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
                    // A random UUID name keeps successive compressed copies from overwriting each
                    // other; the copy is JPEG at quality 60.
                    File localFile = new File(Settings.TEMP_PATH, UUID.randomUUID() + ".jpg");
                    try {
                        FileOutputStream out = new FileOutputStream(localFile);

                        bitmap.compress(Bitmap.CompressFormat.JPEG, 60, out);
                        out.close();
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
                    public void call(final File localFile) {
                        upload.setVisibility(View.GONE);
                        photo_ll.setVisibility(View.VISIBLE);
                        ImageViewPlus photo_iv = new ImageViewPlus(ServeCookActivity.this);
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(50, 50);
                        layoutParams.setMargins(22, 0, 0, 0);
                        photo_iv.setLayoutParams(layoutParams);
                        // The tag is the original picked file, the same object stored in
                        // photoFileList, so deletion can find it there.
                        photo_iv.setTag(file);
                        photoList.add(photo_iv);
                        photo_iv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Opens the large view with the 1-based position of this thumbnail
                                // at the time of the click; a delete returns under request code
                                // 500.
                                startActivityForResult(new Intent(ServeCookActivity.this, BigPhotoActivity.class).putExtra("photoFile", localFile).putExtra("id", photoList.indexOf(v) + 1), 500);
                            }
                        });
                        photo_ll.addView(photo_iv);
                        Glide.with(mBaseActivity).load(localFile).fitCenter().placeholder(R.mipmap.avataurl_default).error(R.mipmap.avataurl_default).into(photo_iv);
                    }
                });
    }

    /**
     * Callback from ServeChooseDialog: drops both choices and brings back the prompt.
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
     * First step of an upload: requests a token with access-key-only parameters, then uploads the
     * given file with it. Server errors end silently; only a transport failure shows a toast.
     */
    private void getUploadToken(final File file, final Context context) {
        BaseParam param = new BaseParam();
        param.initAccesskey();
        CommonUtils.buildRetrofit("https://www.appserver.example/api/", context).create(GetUploadToken.class)
                .getUploadToken(CommonUtils.getPostMap(param))
                .enqueue(new Callback<BaseResult>() {
                    @Override
                    public void onResponse(Call<BaseResult> call, Response<BaseResult> response) {
                        ResultHandler.Handle(context, response.body(), new ResultHandler.OnHandleListener<BaseResult>() {
                            String upToken;

                            @Override
                            public void onSuccess(BaseResult result) {
                                // Gson maps the result JSON onto GetUploadTokenResult, whose token
                                // field is named uptoken.
                                GetUploadTokenResult getUploadTokenResult = new Gson().fromJson(result.getResult(), GetUploadTokenResult.class);
                                upToken = getUploadTokenResult.getupToken();
                                doUpImageTo(upToken, file, context);
                            }

                            @Override
                            public void onError(String errorCode, String errorMsg) {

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
     * Uploads the file under a name built from the current time to the millisecond plus a random
     * number from 0 to 99. On success the returned key is mapped to the file and registered with
     * the server.
     */
    private void doUpImageTo(String upToken, File file, final Context context) {
        double v = Math.random() * 100;
        int random = (int) v;
        // Example shape: "yyyyMMddHHmmssSSS" digits, then "_42".
        String saveName = new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date(System.currentTimeMillis())) + "_" + random;
        MyApplication.uploadManager.put(file, saveName, upToken, new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo info, JSONObject response) {
                //response包含hash、key等信息，具体字段取决于上传策略的设置。
                if (info.isOK()) {
                    String key1 = null;
                    try {
                        key1 = response.getString("key");
                        keyFiles.put(key1, file);
                        doUploadFilePath(key1, context);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }
        }, null);
    }

    /**
     * Registers an uploaded key as a file of type 0 and, on success, records the returned file id
     * for the photo.
     */
    private void doUploadFilePath(String key, final Context context) {
        UploadFilePathParams params = new UploadFilePathParams();
        params.setKey(key);
        params.setFileType(0);
        params.initAccesskey();
        CommonUtils.buildRetrofit("https://www.appserver.example/api/", context).create(UploadFilePath.class).uploadFilePath(CommonUtils.getPostMap(params))
                .enqueue(new Callback<BaseResult>() {
                    @Override
                    public void onResponse(Call<BaseResult> call, Response<BaseResult> response) {
                        ResultHandler.Handle(context, response.body(), new ResultHandler.OnHandleListener<BaseResult>() {
                            @Override
                            public void onSuccess(BaseResult result) {
                                Toast.makeText(context, "上传成功", Toast.LENGTH_SHORT).show();
                                DoUploadFilePathResult doUploadFilePathResult = new Gson().fromJson(result.getResult(), DoUploadFilePathResult.class);
                                String fileid = doUploadFilePathResult.getFileid();
                                // A photo deleted before its upload finished keeps no id.
                                File file = keyFiles.remove(key);
                                if (!photoFileList.contains(file)) {
                                    return;
                                }
                                // Links the file to its id so deletion can remove the id, and
                                // appends the id to picidList and picids.
                                filePicids.put(file, fileid);
                                picidList.add(fileid);
                                // isFirstAdd gives picids a comma before every id except the
                                // first.
                                if (!isFirstAdd) {
                                    picids.append(",");
                                }
                                isFirstAdd = false;
                                picids.append(fileid);
                            }

                            @Override
                            public void onError(String errorCode, String errorMsg) {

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
     * Builds the booking request from the form, refuses times outside the allowed windows and, on
     * success, opens PayActivity with the returned order info and finishes.
     */
    private void booking() {
        //预约订单	/order/booking
        Retrofit retrofit = CommonUtils.buildRetrofit("https://www.appserver.example/auntapi/", mBaseActivity);
        Booking booking = retrofit.create(Booking.class);
        BookingParams params = new BookingParams();
        params.setUserid(MyApplication.getInstance().getId());
        params.setServerid(serverid);
        params.setAddressid(addressid);

        StringBuilder stringBuilder = new StringBuilder();
        Calendar instance = Calendar.getInstance();
        String month1 = month.getText().toString();
        String day1 = day.getText().toString();
        String hour1 = hour.getText().toString();
        String min1 = min.getText().toString();
        // Each field is padded to two digits so server_time has fixed width.
        day1 = getString(day1);
        hour1 = getString(hour1);
        month1 = getString(month1);
        min1 = getString(min1);
        // The stricter 8:00 to 17:59 window applies when the month and day fields equal today's
        // date, and a time already passed today is refused; every other day uses 7:00 to 17:59.
        if (instance.get(Calendar.DAY_OF_MONTH) == Integer.parseInt(day1) && instance.get(Calendar.MONTH) + 1 == Integer.parseInt(month1)) {
            if (Integer.parseInt(hour1) < 8 || Integer.parseInt(hour1) >= 18) {
                MyToast.makeText(ServeCookActivity.this, "当天的服务订单，只能下8:00到18:00之间的上门时间", Toast.LENGTH_SHORT).show();
                return;
            }
            if (Integer.parseInt(hour1) < instance.get(Calendar.HOUR_OF_DAY) || (Integer.parseInt(hour1) == instance.get(Calendar.HOUR_OF_DAY) && Integer.parseInt(min1) < instance.get(Calendar.MINUTE))) {
                MyToast.makeText(ServeCookActivity.this, "当前时间无法选择", Toast.LENGTH_SHORT).show();
                return;
            }
        } else {
            if (Integer.parseInt(hour1) < 7 || Integer.parseInt(hour1) >= 18) {
                MyToast.makeText(ServeCookActivity.this, "预约服务订单，只能下7:00到18:00之间的上门时间", Toast.LENGTH_SHORT).show();
                return;
            }
        }

        // Example: curYear Y, month 5, day 6, hour 9, minute 0 gives "Y-05-06 09:00:00"; seconds
        // are always 00.
        stringBuilder.append(curYear).append("-").append(month1).append("-").append(day1).append(" ").append(hour1).append(":").append(min1).append(":00");
        String value = stringBuilder.toString();
        params.setServer_time(value);
        // The request's book_type follows only whether a choice exists: 2 without an aunt or
        // company, 1 with one.
        if (chooseAunt == null && chooseCompany == null) {
            params.setBook_type("2");
        } else {
            params.setBook_type("1");
        }
        params.setApp_type("1");
        // Ids are sent only when the activity's book_type is "1"; if both an aunt and a company
        // are set, the company's values overwrite the aunt's.
        if (book_type.equals("1")) {
            if (chooseAunt != null) {
                params.setAunt_type("1");
                params.setAuntids(chooseAunt.getAuntid() + "");
            }

            if (chooseCompany != null) {
                params.setAunt_type("2");
                params.setAuntids(chooseCompany.getCompanyid() + "");
            }

        }

        if (photoFileList.size() == 0) {

        } else {
            if (photoFileList.size() == 0) {

            } else {
                // picids is rebuilt from picidList joined with commas, in the order registrations
                // finished; photos whose registration has not finished contribute nothing.
                picids = new StringBuilder();
                for (int i = 0; i < picidList.size(); i++) {
                    picids.append(picidList.get(i));
                    if (i != picidList.size() - 1) {
                        picids.append(",");
                    }
                }
                params.setPicids(picids.toString());
            }
        }
        // Number of persons as shown in the count field.
        params.setThing_count(personNum.getText().toString());

        // Taste selections go out as a Gson JSON array, and only when the list is not empty.
        if (datas.size() != 0) {
            String thridStr1 = new Gson().toJson(datas);
            Log.d("okhttp", "third_jso:" + thridStr1);
            if (!thridStr1.equals("[]")) {
                params.setThird_json(thridStr1);
            }
        }

        // Joins the codes of the selected meal toggles with commas in a fixed order. Example:
        // dinner, buy and wash selected give "1,4,6". With nothing selected the string stays empty
        // and foodselect is not set.
        StringBuilder sb = new StringBuilder();

        if (dinner.isSelected()) {
            sb.append("1");
        }
        if (lunch.isSelected()) {
            if (dinner.isSelected()) {
                sb.append(",2");
            } else {
                sb.append("2");
            }
        }
        if (breakfast.isSelected()) {
            if (dinner.isSelected() || lunch.isSelected()) {
                sb.append(",3");
            } else {
                sb.append("3");
            }
        }
        if (buy.isSelected()) {
            if (dinner.isSelected() || lunch.isSelected() || breakfast.isSelected()) {
                sb.append(",4");
            } else {
                sb.append("4");
            }
        }
        if (cook.isSelected()) {
            if (dinner.isSelected() || lunch.isSelected() || breakfast.isSelected() || buy.isSelected()) {
                sb.append(",5");
            } else {
                sb.append("5");
            }
        }
        if (wash.isSelected()) {
            if (dinner.isSelected() || lunch.isSelected() || breakfast.isSelected() || buy.isSelected() || cook.isSelected()) {
                sb.append(",6");
            } else {
                sb.append("6");
            }
        }

        if (!sb.toString().equals("")) {
            params.setFoodselect(sb.toString());
        }

        // A remark that is not blank is sent untrimmed.
        if (!remark_et.getText().toString().trim().equals("")) {
            params.setBook(remark_et.getText().toString());
        }

        // A tip is sent only for book_type "2", trimmed and only when not blank.
        if (book_type.equals("2")) {
            if (!tip_price_et.getText().toString().trim().equals("")) {
                params.setTip_price(tip_price_et.getText().toString().trim());
            }
        }

        // Called after every field is set and before getPostMap turns the params into the form
        // map.
        params.initAccesskey();
        Map<String, Object> map = CommonUtils.getPostMap(params);
        Call<BaseResult> call = booking.booking(map);
        call.enqueue(new Callback<BaseResult>() {
            @Override
            public void onResponse(Call<BaseResult> call, Response<BaseResult> response) {
                ResultHandler.Handle(ServeCookActivity.this, response.body(), new ResultHandler.OnHandleListener<BaseResult>() {
                    @Override
                    public void onSuccess(BaseResult result) {
                        // The order info from the response is passed on to PayActivity; this
                        // screen then closes.
                        BookResult bookResult = new Gson().fromJson(result.getResult(), BookResult.class);
                        BookOrderInfo orderInfo = bookResult.getOrderInfo();
                        startActivity(new Intent(ServeCookActivity.this, PayActivity.class).putExtra("orderInfo", orderInfo).putExtra("serverid", serverid));
                        finish();
                    }

                    @Override
                    public void onError(String errorCode, String errorMsg) {

                    }

                    @Override
                    public void onNetError() {

                    }
                });
            }

            @Override
            public void onFailure(Call<BaseResult> call, Throwable t) {
                // Only a transport failure is reported; server errors end without a message.
                Toast.makeText(ServeCookActivity.this, "网络异常，请稍后重试", Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Left-pads values below 10 with one zero: "7" becomes "07", "0" becomes "00", "12" is
     * unchanged. Text that is not an integer makes parseInt throw.
     */
    private String getString(String value) {
        if (Integer.parseInt(value) < 10) {
            value = "0" + value;
        }
        return value;
    }

    /**
     * The pay button depends only on whether an address has been applied.
     */
    private void setPayEnable() {
        if (addressid != null) {
            pay_tv.setEnabled(true);
        } else {
            pay_tv.setEnabled(false);
        }
    }

    /**
     * Adds one minute, wrapping 59 to 0.
     */
    private void upMin() {
        int mins = Integer.parseInt(min.getText().toString());
        mins += 1;
        if (mins == 60) {
            mins = 0;
        }
        min.setText(mins + "");
    }

    /**
     * Adds one hour, wrapping 23 to 0.
     */
    private void upHour() {
        int hours = Integer.parseInt(hour.getText().toString());
        hours += 1;
        if (hours == 24) {
            hours = 0;
        }
        hour.setText(hours + "");
    }

    /**
     * Wraps 12 back to 1; a month before the current one is taken as next year in curYear.
     */
    private void upMonth() {

        final int monthNow = Integer.parseInt(month.getText().toString());
        int monthNum = monthNow;
        monthNum++;
        if (monthNum == 13) {
            monthNum = 1;
        }
        month.setText(monthNum + "");
        curYear = CommonUtils.yearOfComingMonth(monthNum);
    }

    /**
     * Raises the shown day by one, wrapping after the length of the shown month, with February
     * treated as 28 days. In the current month the result is lifted to today if below it. Example:
     * month 4, day 30 becomes 1, and if April is the current month and today is the 15th it
     * becomes 15.
     */
    private void upDay() {
        final int monthNow = Integer.parseInt(month.getText().toString());
        final int dayNow = Integer.parseInt(day.getText().toString());
        int dayNum = dayNow;
        dayNum++;
        switch (monthNow) {
            case 1:
            case 3:
            case 5:
            case 7:
            case 8:
            case 10:
            case 12:
                if (dayNum == 32) {
                    dayNum = 1;
                }
                break;
            case 4:
            case 6:
            case 9:
            case 11:
                if (dayNum == 31) {
                    dayNum = 1;
                }
                break;
            case 2:
                if (dayNum == 29) {
                    dayNum = 1;
                }
                break;
        }
        if (dayNum < Calendar.getInstance().get(Calendar.DAY_OF_MONTH)
                && monthNow == Calendar.getInstance()
                .get(Calendar.MONTH) + 1) {
            dayNum = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        }

        day.setText(dayNum + "");
    }

    /**
     * Adds one with no upper bound.
     */
    private void upNum(TextView textView) {
        int num = Integer.parseInt(textView.getText().toString());
        num += 1;
        textView.setText(num + "");
    }

    /**
     * Subtracts one, clamped at 1.
     */
    private void downNum(TextView textView) {
        int num = Integer.parseInt(textView.getText().toString());
        num -= 1;
        if (num < 1) {
            num = 1;
        }
        textView.setText(num + "");
    }

    /**
     * Gets the map once, then sets up marker clicks for choosing an aunt or company and the camera
     * listener. The click listener is installed only if canChoose is true and book_type is "1"
     * when init() runs.
     */
    private void init() {
        if (aMap == null) {
            aMap = mapView.getMap();
            setUpMap();
        }

        if (canChoose && book_type.equals("1")) {
            aMap.setOnMarkerClickListener(new AMap.OnMarkerClickListener() {
                @Override
                public boolean onMarkerClick(Marker marker) {
                    if (address == null) {
                        Toast.makeText(ServeCookActivity.this.mBaseActivity, "  请先选择地址  ", Toast.LENGTH_SHORT).show();
                    } else {
                        // Markers carry their Aunt or Company object from drawMarkerOnMap; the
                        // address pin carries none and matches neither branch. A click replaces
                        // the other kind of choice and shows the new avatar or logo.
                        if (marker.getObject() instanceof Aunt) {
                            chooseCompany = null;
                            chooseAunt = (Aunt) marker.getObject();
                            multiple_tv.setVisibility(View.GONE);
                            chooseaunt_ll.setVisibility(View.VISIBLE);
                            chooseaunt_ll.removeAllViews();
                            ImageView aunt_iv = new ImageView(ServeCookActivity.this);
                            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(75, 75);
                            layoutParams.setMargins(7, 0, 0, 0);
                            aunt_iv.setLayoutParams(layoutParams);
                            Glide.with(ServeCookActivity.this).load(chooseAunt.getAvatarurl()).transform(new GlideCircleTransform(mBaseActivity)).error(R.mipmap.avataurl_default).placeholder(R.mipmap.avataurl_default).into(aunt_iv);
                            chooseaunt_ll.addView(aunt_iv);
                            setPayEnable();
                        } else if (marker.getObject() instanceof Company) {
                            chooseAunt = null;
                            chooseCompany = (Company) marker.getObject();
                            chooseaunt_ll.removeAllViews();
                            multiple_tv.setVisibility(View.GONE);
                            chooseaunt_ll.setVisibility(View.VISIBLE);
                            ImageViewPlus aunt_iv = new ImageViewPlus(ServeCookActivity.this);
                            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(75, 75);
                            layoutParams.setMargins(7, 0, 0, 0);
                            aunt_iv.setLayoutParams(layoutParams);
                            Glide.with(ServeCookActivity.this).load(chooseCompany.getLogourl()).transform(new GlideCircleTransform(mBaseActivity)).error(R.mipmap.avataurl_default).placeholder(R.mipmap.avataurl_default).into(aunt_iv);
                            chooseaunt_ll.addView(aunt_iv);
                            setPayEnable();
                        }
                    }

                    // Returning true consumes the click, so the map does not run its own marker
                    // handling.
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
                // Reverse geocoding runs only when the camera move was not caused by a list click
                // or key search; both flags are reset after every move.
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
     * 响应逆地理编码
     */
    public void geoAddress() {
        // Returns without querying while geocoderSearch is null.
        if (geocoderSearch == null) {
            return;
        }
        RegeocodeQuery query = new RegeocodeQuery(searchLatlonPoint, 200,
                GeocodeSearch.AMAP);
        geocoderSearch.getFromLocationAsyn(query);
    }

    /**
     * 设置一些amap的属性
     */
    private void setUpMap() {
        aMap.getUiSettings().setZoomControlsEnabled(false);
        // Registering this class as the location source makes the map call activate() and
        // deactivate().
        aMap.setLocationSource(this);// 设置定位监听
        aMap.getUiSettings().setMyLocationButtonEnabled(true);// 设置默认定位按钮是否显示
        aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
    }

    /**
     * 显示进度条对话框
     */
    public void showDialog() {
        // Uses progDialog from initViews, so it must not be called before that.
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

    @Override
    protected void onResume() {
        super.onResume();
        // The tip row and the chooser row are switched on book_type each time the screen resumes.
        mapView.onResume();
        if (book_type.equals("2")) {
            chooseaunt_rl.setVisibility(View.GONE);
            tip_price_rl.setVisibility(View.VISIBLE);
        } else {
            tip_price_rl.setVisibility(View.GONE);
        }
    }

    /**
     * Stops and destroys the location client through deactivate(), alongside pausing the map.
     */
    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
        deactivate();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();

        // The client is usually already null here, because onPause ran deactivate().
        if (null != mlocationClient) {
            mlocationClient.onDestroy();
        }
    }

    /**
     * Handles a location fix: shows the dot, centres the map at zoom 16 and, while no address is
     * applied, uses the fix as the query point for aunts and companies. A fix with a non-zero
     * error code is only logged.
     */
    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        if (mListener != null && amapLocation != null) {
            if (amapLocation != null
                    && amapLocation.getErrorCode() == 0) {
                mListener.onLocationChanged(amapLocation);// 显示系统小蓝点

                final LatLng curLatlng = new LatLng(amapLocation.getLatitude(), amapLocation.getLongitude());
                aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(curLatlng, 16));
                searchLatlonPoint = new LatLonPoint(curLatlng.latitude, curLatlng.longitude);
                isInputKeySearch = false;
                amapLocation.getLocationType();// 获取当前定位结果来源，如网络定位结果，详见定位类型表
                amapLocation.getLatitude();// 获取纬度
                amapLocation.getLongitude();// 获取经度
                amapLocation.getAccuracy();// 获取精度信息
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date date = new Date(amapLocation.getTime());
                df.format(date);// 定位时间
                amapLocation.getAddress();// 地址，如果option中设置isNeedAddress为false，则没有此结果，网络定位结果中会有地址信息，GPS定位不返回地址信息。
                amapLocation.getCountry();// 国家信息
                amapLocation.getProvince();// 省信息
                amapLocation.getCity();// 城市信息
                amapLocation.getDistrict();// 城区信息
                amapLocation.getStreet();// 街道信息
                amapLocation.getStreetNum();// 街道门牌号信息
                amapLocation.getCityCode();// 城市编码
                amapLocation.getAdCode();// 地区编码

                // Until an address is applied, lats and lots follow the device position.
                // getAuntList() and the choose dialog use these values.
                if (address == null) {
                    lats = amapLocation.getLatitude();
                    lots = amapLocation.getLongitude();

                    getAuntList();
                }

            } else {
                String errText = "定位失败," + amapLocation.getErrorCode() + ": "
                        + amapLocation.getErrorInfo();
                Log.e("AmapErr", errText);
            }
        }
    }

    /**
     * Posts the current coordinates, service id and taste ids, then draws the returned aunts and
     * companies as markers. Markers are added to whatever is on the map; only initAddress and
     * address results clear it first.
     */
    private void getAuntList() {
        Retrofit retrofit = CommonUtils.buildRetrofit("https://www.appserver.example/api/", mBaseActivity);
        CanBookAuntList canBookAuntList = retrofit.create(CanBookAuntList.class);
        CanBookAuntListParam canBookAuntListParam = new CanBookAuntListParam();
        canBookAuntListParam.setLatitude(lats + "");
        canBookAuntListParam.setLongitude(lots + "");
        canBookAuntListParam.setServerid(serverid);
        canBookAuntListParam.setThirdids(thirdids);
        canBookAuntListParam.initAccesskey();
        Map<String, Object> map = CommonUtils.getPostMap(canBookAuntListParam);
        Call<BaseResult> call = canBookAuntList.canBookAuntList(map);
        call.enqueue(new Callback<BaseResult>() {
            @Override
            public void onResponse(Call<BaseResult> call, Response<BaseResult> response) {
                ResultHandler.Handle(ServeCookActivity.this, response.body(), new ResultHandler.OnHandleListener<BaseResult>() {
                    @Override
                    public void onSuccess(BaseResult result) {
                        // Gson fills AuntResult from the result JSON; the marker loops need both
                        // lists to be present.
                        AuntResult auntResult = new Gson().fromJson(result.getResult(), AuntResult.class);
                        List<Aunt> auntList = auntResult.getAuntList();
                        List<Company> companyList = auntResult.getCompanyList();
                        setAuntInMap(auntList);
                        setCompanyInMap(companyList);
                    }

                    @Override
                    public void onError(String errorCode, String errorMsg) {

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
     * Draws one marker per company: the layout is inflated, the logo is requested from Glide, the
     * view is turned into a bitmap and placed at the company's parsed coordinates.
     */
    private void setCompanyInMap(List<Company> companyList) {
        for (int i = 0; i < companyList.size(); i++) {
            View inflate = View.inflate(this, R.layout.serve_companymarker, null);
            ImageViewPlus ivFlag = (ImageViewPlus) inflate.findViewById(R.id.company_cv);
            Company company = companyList.get(i);
            Glide.with(ServeCookActivity.this).load(company.getLogourl()).transform(new GlideCircleTransform(this)).placeholder(R.mipmap.default_head_pic).error(R.mipmap.default_head_pic).into(ivFlag);
            Bitmap bitmap = CommonUtils.convertViewToBitmap(inflate);
            LatLng latLng = new LatLng(Double.parseDouble(company.getLatitude()), Double.parseDouble(company.getLongitude()));
            drawMarkerOnMap(latLng, bitmap, company);
        }
    }

    /**
     * Same as the company markers, using the aunt marker layout and each aunt's avatar.
     */
    private void setAuntInMap(List<Aunt> auntList) {
        for (int i = 0; i < auntList.size(); i++) {
            View inflate = View.inflate(this, R.layout.serve_auntmarker, null);
            ImageViewPlus ivFlag = (ImageViewPlus) inflate.findViewById(R.id.aunt_cv);
            Aunt aunt = auntList.get(i);
            Glide.with(ServeCookActivity.this).load(aunt.getAvatarurl()).transform(new GlideCircleTransform(this)).placeholder(R.mipmap.default_head_pic).error(R.mipmap.default_head_pic).into(ivFlag);
            Bitmap bitmap = CommonUtils.convertViewToBitmap(inflate);
            LatLng latLng = new LatLng(Double.parseDouble(aunt.getLatitude()), Double.parseDouble(aunt.getLongitude()));
            drawMarkerOnMap(latLng, bitmap, aunt);
        }
    }

    /**
     * 在地图上添加marker
     */
    private Marker drawMarkerOnMap(final LatLng latlng, Bitmap bitmap, Aunt aunt) {
        // Returns null without drawing when there is no map or no position. The anchor (0.5, 1)
        // puts the bottom centre of the icon on the coordinate; the attached aunt is what the
        // click listener reads.
        Marker marker = null;
        if (null != aMap && null != latlng) {
            marker = aMap.addMarker(new MarkerOptions().anchor(0.5f, 1)
                    .position(latlng)
                    .icon(BitmapDescriptorFactory.fromBitmap(bitmap)));
            marker.setObject(aunt);
        }
        return marker;
    }

    /**
     * 在地图上添加marker
     */
    private Marker drawMarkerOnMap(final LatLng latlng, Bitmap bitmap, Company company) {
        // Company version of the marker helper; the attached company is what the click listener
        // reads.
        Marker marker = null;
        if (null != aMap && null != latlng) {
            marker = aMap.addMarker(new MarkerOptions().anchor(0.5f, 1)
                    .position(latlng)
                    .icon(BitmapDescriptorFactory.fromBitmap(bitmap)));
            marker.setObject(company);
        }
        return marker;
    }

    /**
     * Called by the map when the location layer turns on: keeps the listener and, if no client
     * exists, starts a one-shot high-accuracy request with this class as listener.
     */
    @Override
    public void activate(OnLocationChangedListener listener) {
        mListener = listener;
        if (mlocationClient == null) {
            mlocationClient = new AMapLocationClient(this);
            mLocationOption = new AMapLocationClientOption();
            mlocationClient.setLocationListener(this);
            mLocationOption.setOnceLocation(true);
            mLocationOption
                    .setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            mlocationClient.setLocationOption(mLocationOption);
            mlocationClient.startLocation();
        }
    }

    /**
     * Clears the listener, stops and destroys the client, and nulls it so the next activate()
     * creates a new one.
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
     * Handles address (100), aunt (200), company (300), taste (400) and photo delete (500)
     * results, then hands every result to the photo picker so its own requests are served too.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100 && resultCode == RESULT_OK) {
            if (data != null) {
                // A new address resets a choice the user made, but keeps one fixed by the intent.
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

                // Same steps as initAddress, in a slightly different order: clear markers,
                // recentre, add the pin, reload, enable pay.
                aMap.clear();
                aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(lats, lots), 16));
                if (mLocationMarker != null) {
                    mLocationMarker.remove();
                }
                LatLng latLng = new LatLng(lats, lots);
                mLocationMarker = aMap.addMarker(new MarkerOptions().position(latLng).icon(
                        BitmapDescriptorFactory
                                .fromResource(R.mipmap.location_point_icon)));

                getAuntList();

                setPayEnable();
            }
        }

        // An aunt result replaces any company; setPayEnable runs even when no data came back.
        if (requestCode == 200 && resultCode == RESULT_OK) {
            if (data != null) {
                chooseCompany = null;
                chooseAunt = (Aunt) data.getSerializableExtra("aunt");
                multiple_tv.setVisibility(View.GONE);
                chooseaunt_ll.setVisibility(View.VISIBLE);
                chooseaunt_ll.removeAllViews();
                ImageViewPlus aunt_iv = new ImageViewPlus(this);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(75, 75);
                layoutParams.setMargins(7, 0, 0, 0);
                aunt_iv.setLayoutParams(layoutParams);
                Glide.with(this).load(chooseAunt.getAvatarurl()).transform(new GlideCircleTransform(mBaseActivity)).error(R.mipmap.avataurl_default).placeholder(R.mipmap.avataurl_default).into(aunt_iv);
                chooseaunt_ll.addView(aunt_iv);
            }
            setPayEnable();
        }

        // A company result replaces any aunt and shows the logo.
        if (requestCode == 300 && resultCode == RESULT_OK) {
            chooseAunt = null;
            chooseCompany = (Company) data.getSerializableExtra("company");
            chooseaunt_ll.removeAllViews();
            multiple_tv.setVisibility(View.GONE);
            chooseaunt_ll.setVisibility(View.VISIBLE);
            ImageViewPlus company_iv = new ImageViewPlus(this);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(75, 75);
            layoutParams.setMargins(7, 0, 0, 0);
            company_iv.setLayoutParams(layoutParams);
            Glide.with(this).load(chooseCompany.getLogourl()).transform(new GlideCircleTransform(mBaseActivity)).error(R.mipmap.avataurl_default).placeholder(R.mipmap.avataurl_default).into(company_iv);
            chooseaunt_ll.addView(company_iv);
            setPayEnable();
        }
        // Rebuilds datas from the returned ids and maps and swaps the empty prompt for the list.
        if (requestCode == 400 && resultCode == RESULT_OK) {
            datas.clear();
            third_ll.setVisibility(View.VISIBLE);
            ck_mealcontent_tv.setVisibility(View.GONE);
            chooseId = (List<String>) data.getSerializableExtra("chooseId");
            cookIdMap = (Map<String, String>) data.getSerializableExtra("chooseFirstName");
            cookMap = (Map<String, String>) data.getSerializableExtra("chooseSecondName");
            chooseFidMap = (Map<String, String>) data.getSerializableExtra("chooseFidMap");

            // Each third id looks up its fid and second id, and the name is read by second id.
            // Example: "12" maps to fid "3" and second id "7", giving ThirdCategoryValue(12, name
            // of "7", "7", 3). A missing fid or non-numeric id makes parseInt throw.
            for (int i = 0; i < chooseId.size(); i++) {
                String thirdid = chooseId.get(i);
                String fid = chooseFidMap.get(thirdid);
                String secondid = cookIdMap.get(thirdid);
                String name = cookMap.get(secondid);
                ThirdCategoryValue thirdCategoryValue = new ThirdCategoryValue(Integer.parseInt(thirdid), name, secondid, Integer.parseInt(fid));
                datas.add(thirdCategoryValue);
            }
            thirdAdapter.notifyDataSetChanged();
        }

        if (requestCode == 500 && resultCode == RESULT_OK) {
            int id = data.getIntExtra("id", -1);
            if (id != -1) {
                // The id is the 1-based position sent by the thumbnail, so the list index is id -
                // 1, while the child index used in photo_ll is id itself.
                File file = (File) photoList.remove(id - 1).getTag();
                photo_ll.removeViewAt(id);
                photoFileList.remove(file);
                // Drops the file's server id if one was recorded; an id still on its way is
                // discarded in doUploadFilePath because the file is no longer in photoFileList.
                picidList.remove(filePicids.remove(file));
                if (photoList.size() == 0) {
                    photo_ll.setVisibility(View.GONE);
                    upload.setVisibility(View.VISIBLE);
                }
            }
        }
        // Runs for every request code, including the ones handled above.
        if (mPhotoPicker != null) {
            mPhotoPicker.onActivityResult(requestCode, resultCode, data);
        }

    }

    /**
     * Built in initViews; both choosers configure and show it.
     */
    private ServeChooseDialog serveChooseDialog;
    public RelativeLayout place_rl;
    /**
     * True unless the intent fixed an aunt or company; false disables the choosers, skips the
     * marker click setup and keeps the choice when the address changes.
     */
    private boolean canChoose = true;
    /**
     * Read from the intent; 0 shows the photo upload row, anything else hides it.
     */
    private int needpic;
    private MyListView third_lv;

    /**
     * Retrofit form posts; booking() builds this one on a different base URL than the other three.
     */
    private interface Booking {
        @POST("order/booking")
        @FormUrlEncoded
        Call<BaseResult> booking(@FieldMap() Map<String, Object> params);
    }

    private interface CanBookAuntList {
        @POST("order/canBookListMap")
        @FormUrlEncoded
        Call<BaseResult> canBookAuntList(@FieldMap Map<String, Object> params);
    }

    private interface UploadFilePath {
        @POST("file/uploadFilePath")
        @FormUrlEncoded
        Call<BaseResult> uploadFilePath(@FieldMap Map<String, Object> params);
    }

    private interface GetUploadToken {
        @POST("file/getUploadToken")
        @FormUrlEncoded
        Call<BaseResult> getUploadToken(@FieldMap Map<String, Object> params);
    }

    /**
     * Gson target for the token response; it fills fields by name, so the token comes from a JSON
     * field named uptoken and getupToken returns it.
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

        public void setupToken(String upToken) {
            this.uptoken = upToken;
        }

        private String uptoken;
    }

    /**
     * Gson target holding the file id returned when an upload key is registered.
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
     * Gson target for the bookable aunts and companies near a point.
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
     * Lists the taste selections in datas as "first name-name" rows, each with a delete icon that
     * edits datas directly.
     */
    private class ThirdAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return datas.size();
        }

        @Override
        public ThirdCategoryValue getItem(int position) {
            return datas.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            VH vh;
            if (convertView == null) {
                convertView = mBaseActivity.getLayoutInflater().inflate(R.layout.item_ck_third, parent, false);
                vh = new VH(convertView);
                convertView.setTag(vh);
            } else {
                vh = (VH) convertView.getTag();
            }
            final ThirdCategoryValue item = getItem(position);
            vh.name.setText(item.getFirstName() + "-" + item.getName());
            // The position is captured when the row is bound; notifyDataSetChanged rebinds every
            // row after a removal, so the remaining rows get new positions. An empty list hides
            // the rows and brings the prompt back.
            vh.del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    datas.remove(position);
                    if (datas.size() == 0) {
                        third_ll.setVisibility(View.GONE);
                        ck_mealcontent_tv.setVisibility(View.VISIBLE);
                    }
                    notifyDataSetChanged();
                }
            });
            return convertView;
        }

        /**
         * Caches the row's name and delete views in the row's tag so recycled rows skip
         * findViewById.
         */
        class VH {
            TextView name;
            ImageView del;

            public VH(View itemView) {
                name = (TextView) itemView.findViewById(R.id.name_tv);
                del = (ImageView) itemView.findViewById(R.id.del_iv);
            }
        }
    }
}
