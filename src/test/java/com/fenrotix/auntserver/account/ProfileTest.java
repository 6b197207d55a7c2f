package com.fenrotix.auntserver.account;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.fenrotix.auntserver.Data.Model.UserInfo;
import com.fenrotix.auntserver.MyApplication;
import com.fenrotix.auntserver.R;
import com.fenrotix.auntserver.service.LocationService;
import com.fenrotix.auntserver.view.ServerOptionsActivity;
import com.fenrotix.auntserver.view.Service.ChooseAuntActivity;
import com.fenrotix.auntserver.view.base.MainActivity;
import com.fenrotix.auntserver.view.register_login.RegisterInfoActivity;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The new aunt completes her profile: work city, service types, home address and her ID card, read by the stand-in; then she is bookable. */
public class ProfileTest extends AccountCase {

    /** The new aunt (2) completes her profile with the service 日常保洁 and her ID card; returns the main screen it starts. */
    private static Intent completeProfile() throws Exception {
        MyApplication.getmUserInfo(MyApplication.getInstance())
                .saveUserInfo(new Gson().fromJson(backend.findBy("aunts", "userid", "2"), UserInfo.class));
        chosen(1);
        RegisterInfoActivity a = Robolectric.buildActivity(RegisterInfoActivity.class, new Intent()
                .putExtra("userid", "2").putExtra("accesstoken", "aunt-token-2")).setup().get();

        pickCity(a, R.id.choose_city_tv, 2, 0);
        waitFor(() -> a.findViewById(R.id.group_serverid).getVisibility() == View.VISIBLE);
        click(a, R.id.ll_ids);
        shadowOf(a).receiveResult(next(a), Activity.RESULT_OK, new Intent()
                .putExtra("selectedValues", new String[]{"日常保洁"}).putExtra("selectedValuesid", "2,"));
        type(a, R.id.home_address_ed, "北京市朝阳区幸福里2号");

        click(a, R.id.pic_bt);
        ShadowDialog.getLatestDialog().findViewById(R.id.camera).performClick();
        shadowOf(a).receiveResult(next(a), 17, new Intent().putExtra("image_path", photo(a, "idcard-zhangli")));
        EditText name = a.findViewById(R.id.name_ed);
        waitFor(() -> "张丽".equals(name.getText().toString()));
        assertEquals("510107198005060028", ((EditText) a.findViewById(R.id.id_ed)).getText().toString());

        click(a, R.id.next_tv);
        return next(a, MainActivity.class);
    }

    @Test
    public void theIdCardFillsTheFormAndTheProfileIsSaved() throws Exception {
        completeProfile();
        JsonObject aunt = backend.findBy("aunts", "userid", "2");
        assertEquals(1, aunt.get("info_state").getAsInt());
        assertEquals("女", aunt.get("sex").getAsString());
        assertEquals("[\"2\"]", aunt.get("servers").toString());
        assertEquals("天河区", aunt.get("city").getAsString());
        assertEquals(1, MyApplication.getmUserInfo(MyApplication.getInstance()).getInfo_state());
    }

    /** Once she has sent a position from her main screen and is reviewed, a company's booking offers her. */
    @Test
    public void aNewAuntIsOfferedInABookingOnceSheHasAPositionAndIsReviewed() throws Exception {
        Robolectric.buildActivity(MainActivity.class, completeProfile()).setup();
        AMapLocation fix = new AMapLocation(new Location("gps"));
        fix.setLatitude(39.91);
        fix.setLongitude(116.46);
        Robolectric.buildService(LocationService.class).create().get().mLocationListener.onLocationChanged(fix);
        waitFor(() -> backend.last("user/heartBeat") != null);
        backend.findBy("aunts", "userid", "2").addProperty("state", "1");

        // the company's 日常保洁 booking at its address (国贸公寓) asks whom it may choose
        storeCompany();
        ChooseAuntActivity choose = Robolectric.buildActivity(ChooseAuntActivity.class, new Intent()
                .putExtra("latitude", "39.9087").putExtra("longitude", "116.4605").putExtra("serverid", "2")).setup().get();
        waitFor(() -> texts(choose).contains("张丽"));
    }

    /** In 北京市 the picker gives no city, only the municipality and its district: that is a region chosen. */
    @Test
    public void anAuntInBeijingPicksHerServices() {
        JsonObject cleaning = backend.findBy("categories", "categoryid", "2").deepCopy();
        cleaning.addProperty("provice", "北京市");
        backend.table("categories").add(cleaning);
        RegisterInfoActivity a = profileForm();
        pickCity(a, R.id.choose_city_tv, 0, 2);
        waitFor(() -> a.findViewById(R.id.group_serverid).getVisibility() == View.VISIBLE);
        click(a, R.id.ll_ids);
        Intent options = next(a, ServerOptionsActivity.class);
        assertEquals("朝阳区", options.getStringExtra("district"));
        shadowOf(a).receiveResult(options, Activity.RESULT_OK, new Intent()
                .putExtra("selectedValues", new String[]{"日常保洁"}).putExtra("selectedValuesid", "2"));
        assertTrue(texts(a).contains("日常保洁"));
    }

    /** The services she had chosen come back on confirm, also those in groups below the screen. */
    @Test
    public void theServicesChosenBeforeComeBackFromGroupsOutOfSight() {
        for (int i = 0; i < 6; i++) {
            JsonObject c = backend.findBy("categories", "categoryid", "14").deepCopy();
            c.addProperty("categoryid", "" + (100 + i));
            c.addProperty("catename", "服务" + i);
            c.addProperty("catetype", "类型" + i);
            c.addProperty("sort", 10 + i);
            backend.table("categories").add(c);
        }
        storeAunt();
        ServerOptionsActivity o = Robolectric.buildActivity(ServerOptionsActivity.class, new Intent()
                .putExtra("provice", "广东省").putExtra(ServerOptionsActivity.SELECTED_KEY, new String[]{"日常保洁"}))
                .setup().get();
        waitFor(() -> ((RecyclerView) o.findViewById(R.id.options_rv)).getChildCount() > 0);
        click(o, R.id.title_btn);
        Intent result = shadowOf(o).getResultIntent();
        assertArrayEquals(new String[]{"日常保洁"}, result.getStringArrayExtra(ServerOptionsActivity.SELECTED_KEY));
        assertEquals("2,", result.getStringExtra(ServerOptionsActivity.SELECTED_KEYID));
    }

    /** A card the stand-in can't read shows the failure and fills nothing. */
    @Test
    public void anUnreadableCardShowsTheFailure() throws Exception {
        RegisterInfoActivity a = profileForm();
        click(a, R.id.pic_bt);
        ShadowDialog.getLatestDialog().findViewById(R.id.camera).performClick();
        shadowOf(a).receiveResult(next(a), 17, new Intent().putExtra("image_path", photo(a, "blurred")));
        waitFor(() -> a.findViewById(R.id.pic_tip_fail).getVisibility() == View.VISIBLE);
        assertEquals("", ((EditText) a.findViewById(R.id.name_ed)).getText().toString());
    }

    /** Her first pick, the list's first district (北京市 东城区), is a region chosen. */
    @Test
    public void theFirstDistrictOfTheListIsARegionChosen() {
        RegisterInfoActivity a = profileForm();
        pickCity(a, R.id.choose_city_tv, 0, 0);
        click(a, R.id.ll_ids);
        assertEquals("东城区", next(a, ServerOptionsActivity.class).getStringExtra("district"));
    }

    /** A touch beside the name she typed leaves the home address the field that is asked for. */
    @Test
    public void aTouchBesideTheNameStillAsksForTheHomeAddress() {
        RegisterInfoActivity a = profileForm();
        pickCity(a, R.id.choose_city_tv, 0, 2);
        EditText name = a.findViewById(R.id.name_ed);
        name.requestFocus();
        shadowOf(a).setCurrentFocus(name);
        name.setText("张丽");
        a.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        click(a, R.id.next_tv);
        waitForToast("请填写家庭住址");
    }

    /** When the upload token can't be had, the loading closes and the form can be used again. */
    @Test
    public void aFailedUploadTokenClosesTheLoading() throws Exception {
        // where the stand-in keeps its tokens it finds no list, so it breaks off the answer, as a dropped connection
        backend.db.add("uploadTokens", new JsonObject());
        RegisterInfoActivity a = profileForm();
        click(a, R.id.pic_bt);
        ShadowDialog.getLatestDialog().findViewById(R.id.camera).performClick();
        shadowOf(a).receiveResult(next(a), 17, new Intent().putExtra("image_path", photo(a, "idcard-zhangli")));
        waitForToast("网络连接失败");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** The stored aunt (1) on her profile form. */
    private static RegisterInfoActivity profileForm() {
        storeAunt();
        return Robolectric.buildActivity(RegisterInfoActivity.class, new Intent()
                .putExtra("userid", "1").putExtra("accesstoken", "aunt-token-1")).setup().get();
    }

    /** The camera's picture: a file with these bytes. */
    static String photo(Activity a, String content) throws Exception {
        File f = new File(a.getCacheDir(), content + ".jpg");
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(content.getBytes("UTF-8"));
        }
        return f.getPath();
    }

    /** Opens the city picker and picks the province and district at those places (waits for the list to load). */
    static void pickCity(Activity a, int viewId, int province, int district) {
        List<View> views = new ArrayList<>();
        waitFor(() -> {
            click(a, viewId);
            views.clear();
            collect(ShadowDialog.getLatestDialog().getWindow().getDecorView(), views);
            return ((ListView) views.get(1)).getCount() > 0;
        });
        ((ListView) views.get(1)).performItemClick(views.get(1), province, province);
        ((ListView) views.get(3)).performItemClick(views.get(3), district, district);
        views.get(0).performClick();
    }

    /** the picker's "确定" and its three lists */
    private static void collect(View v, List<View> out) {
        if (v instanceof ListView || v instanceof TextView && "确定".equals(((TextView) v).getText().toString())) {
            out.add(v);
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }
}
