/*
 * Shows the route ends for an order. The destination and contact come from intent extras, and the
 * start is the stored location fix, or a plain "current location" label when there is none.
 * initViews reads the fields that getIntentData fills, so it relies on that order.
 */
package com.fenrotix.auntserver.view.order;

import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.fenrotix.auntserver.MyApplication;
import com.fenrotix.auntserver.R;
import com.fenrotix.auntserver.Utils.injects.ContentView;
import com.fenrotix.auntserver.Utils.injects.ViewById;
import com.fenrotix.auntserver.view.base.BaseInjectActivity;

/**
 * 导航: the route from the current location to the order's address. Only the two ends are
 * shown; the route itself is a map service.
 */
@ContentView(R.layout.activity_drive_route)
public class DriveRouteActivity extends BaseInjectActivity {
    @ViewById(R.id.tv_cname)
    private TextView tv_cname;
    @ViewById(R.id.tv_start)
    private TextView tv_start;
    @ViewById(R.id.tv_end)
    private TextView tv_end;
    @ViewById(R.id.tv_contact)
    private TextView tv_contact;

    /**
     * All are read as string extras. A missing one is null, and string joining below then shows it
     * as the text "null".
     */
    private String lat, lon, addressName, addressDetail, name, phonenum, sex;

    @Override
    protected void getIntentData() {
        super.getIntentData();
        lat = getIntent().getStringExtra("lat");
        lon = getIntent().getStringExtra("lon");
        addressName = getIntent().getStringExtra("addressName");
        addressDetail = getIntent().getStringExtra("addressDetail");
        name = getIntent().getStringExtra("name");
        phonenum = getIntent().getStringExtra("phonenum");
        sex = getIntent().getStringExtra("sex");
    }

    @Override
    protected void initViews() {
        super.initViews();
        tv_cname.setText("导航");
        // The start is the last fix LocationService stored.
        AMapLocation location = MyApplication.getInstance().getaMapLocation();
        if (location != null) {
            // The fix's address on one line, then its coordinates in brackets on the next, e.g.
            // "(31.2, 121.4)".
            tv_start.setText(location.getAddress() + "\n(" + location.getLatitude() + ", " + location.getLongitude() + ")");
        } else {
            tv_start.setText("当前位置");
        }
        // Three lines: place name, detail address, then lat and lon exactly as the strings were
        // passed.
        tv_end.setText(addressName + "\n" + addressDetail + "\n(" + lat + ", " + lon + ")");
        // Name and sex are joined with no gap, then two spaces come before the phone number.
        tv_contact.setText(name + sex + "  " + phonenum);
    }
}
