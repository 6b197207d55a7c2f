/*
 * Lets the user type in a place. initViews fills the coordinate boxes from the "lat" and "lon"
 * extras, or, when "lat" is empty, from the app's last AMapLocation together with its province,
 * city, district and address. The confirm button checks the name and the number format of the
 * coordinates, then returns every box as result extras and finishes.
 */
package com.fenrotix.auntserver.view.Map;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.fenrotix.auntserver.MyApplication;
import com.fenrotix.auntserver.R;
import com.fenrotix.auntserver.Utils.CommonUtils;
import com.fenrotix.auntserver.Utils.ToastUtil;
import com.fenrotix.auntserver.Utils.injects.ContentView;
import com.fenrotix.auntserver.Utils.injects.ViewById;
import com.fenrotix.auntserver.view.base.BaseInjectActivity;

/**
 * 选择地点: the place is typed in (place search is a map service). Starts from the given "lat"/"lon"
 * or the current fix, and answers with lat, lot, name, provience, city, area and mainplace.
 */
@ContentView(R.layout.activity_search_location)
public class SearchLocationActivity extends BaseInjectActivity {
    @ViewById(R.id.tv_cname)
    private TextView tv_cname;
    @ViewById(R.id.et_name)
    private EditText et_name;
    @ViewById(R.id.et_mainplace)
    private EditText et_mainplace;
    @ViewById(R.id.et_provience)
    private EditText et_provience;
    @ViewById(R.id.et_city)
    private EditText et_city;
    @ViewById(R.id.et_area)
    private EditText et_area;
    @ViewById(R.id.et_lat)
    private EditText et_lat;
    @ViewById(R.id.et_lon)
    private EditText et_lon;
    @ViewById(R.id.sure)
    private TextView sure;

    @Override
    protected void initViews() {
        super.initViews();
        tv_cname.setText("选择地点");
        String lat = getIntent().getStringExtra("lat");
        String lon = getIntent().getStringExtra("lon");
        AMapLocation location = MyApplication.getInstance().getaMapLocation();
        // Only lat is tested. A present lat keeps the intent's lon even if that extra is missing,
        // and the address boxes stay untouched. An empty lat with a known location replaces both
        // lat and lon.
        if (CommonUtils.isEmpty(lat) && location != null) {
            // Concatenation turns the double into text, so 31.23 becomes "31.23".
            lat = "" + location.getLatitude();
            lon = "" + location.getLongitude();
            et_provience.setText(location.getProvince());
            et_city.setText(location.getCity());
            et_area.setText(location.getDistrict());
            et_mainplace.setText(location.getAddress());
        }
        // Runs after the branch, so both paths show whatever lat and lon ended up as.
        et_lat.setText(lat);
        et_lon.setText(lon);
    }

    @Override
    protected void addListeners() {
        super.addListeners();
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = et_name.getText().toString().trim();
                String lat = et_lat.getText().toString().trim();
                String lon = et_lon.getText().toString().trim();
                // The name is checked first, so an empty name is reported even when the
                // coordinates are also bad.
                if (name.isEmpty()) {
                    ToastUtil.show(mBaseActivity, "请输入地点名称");
                    return;
                }
                // The booking screens parse the saved coordinates as numbers.
                try {
                    // Only the format counts: "31.23" passes, while "31,23" or an empty box throws
                    // and stops before any result is set.
                    Double.parseDouble(lat);
                    Double.parseDouble(lon);
                } catch (NumberFormatException e) {
                    ToastUtil.show(mBaseActivity, "请输入正确的经纬度");
                    return;
                }
                // lat, lon and name are returned trimmed, while the four address boxes go out as
                // typed; longitude is sent under "lot", not under the "lon" key that is read on
                // entry.
                setResult(RESULT_OK, new Intent()
                        .putExtra("lat", lat)
                        .putExtra("lot", lon)
                        .putExtra("name", name)
                        .putExtra("provience", et_provience.getText().toString())
                        .putExtra("city", et_city.getText().toString())
                        .putExtra("area", et_area.getText().toString())
                        .putExtra("mainplace", et_mainplace.getText().toString()));
                finish();
            }
        });
    }
}
