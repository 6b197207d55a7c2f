package com.fenrotix.auntserver.view.base;

import android.Manifest;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;

import com.fenrotix.auntserver.Common.Constants;
import com.fenrotix.auntserver.Data.Model.RedPacket;
import com.fenrotix.auntserver.MyApplication;
import com.fenrotix.auntserver.Utils.ActivityForegroundBackgroundManager;
import com.fenrotix.auntserver.Utils.CommonUtils;
import com.fenrotix.auntserver.Utils.ToastUtil;
import com.fenrotix.auntserver.view.company.OrderDetialActivity;
import com.fenrotix.auntserver.view.dialog.CompanyAddDialog;
import com.fenrotix.auntserver.view.dialog.HongBaoDialog;
import com.fenrotix.auntserver.view.dialog.InviteHongBaoDialog;
import com.fenrotix.auntserver.view.dialog.NoticeDialog;
import com.fenrotix.auntserver.view.message.MessageList;
import com.fenrotix.auntserver.view.money.history_money;
import com.fenrotix.auntserver.view.order.NewOrderDetailActivity;
import com.fenrotix.auntserver.view.register_login.PhoneInputActivity;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the screens. onCreate runs getIntentData, findViews, initViews, addListeners and
 * requestOnCreate in that order. While a screen is in front it shows the in-app push broadcasts.
 */
public class BaseActivity extends FragmentActivity {

    /** Broadcast of the push receivers for types 4-28, and of HomeFragment for type 100. */
    private static final String ACTION_PUSH = "com.fenrotix.uncleserver.push";
    /** Broadcast of the push receivers for a new order (type 1), text in "msg". */
    private static final String ACTION_NEW_ORDER = "com.fenrotix.auntserver.static";

    /** True while a screen of the app is resumed. */
    public static boolean isForeground;

    protected BaseActivity mBaseActivity = this;
    protected MyApplication myApplication;
    /** False once this screen is torn down or rebuilt (recreate); push dialogs are then skipped. */
    protected boolean isExist = true;
    private boolean mReceiving;
    /** Public so that CommonUtils.checkPrivateDialog can ask for them. */
    public String[] needPermissions = {
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE
    };
    private boolean mFromBackground;

    private final BroadcastReceiver mPushReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (isExist) {
                onPushBroadcast(intent);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        myApplication = MyApplication.getInstance();
        applyFontScale();
        super.onCreate(savedInstanceState);
        myApplication.addCurrentActivity(this);
        getIntentData();
        findViews(savedInstanceState);
        initViews();
        addListeners();
        requestOnCreate();
        if (needRequestPermissions()) {
            checkPermissions(needPermissions);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        isForeground = true;
        mFromBackground = ActivityForegroundBackgroundManager.getInstance().APPIsVisible(this);
        IntentFilter filter = new IntentFilter(ACTION_PUSH);
        filter.addAction(ACTION_NEW_ORDER);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(mPushReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mPushReceiver, filter);
        }
        mReceiving = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        isForeground = false;
        // a screen recreated while paused passes here twice
        if (mReceiving) {
            unregisterReceiver(mPushReceiver);
            mReceiving = false;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isExist = false;
        myApplication.removeCurrentActivity(this);
    }

    protected void getIntentData() {
    }

    protected void findViews(Bundle savedInstanceState) {
    }

    protected void initViews() {
    }

    protected void addListeners() {
    }

    protected void requestOnCreate() {
    }

    /** Whether onCreate asks for needPermissions. */
    protected boolean needRequestPermissions() {
        return true;
    }

    /** Asks for those of the permissions that are not granted yet. */
    public void checkPermissions(String... permissions) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (!missing.isEmpty()) {
            ActivityCompat.requestPermissions(this, missing.toArray(new String[0]), 0);
        }
    }

    /**
     * 0 = an aunt is logged in, 1 = a company, -1 = nobody.
     */
    public int checkLogin() {
        if (MyApplication.getmUserInfo(this) != null && MyApplication.getmUserInfo(this).getUserid() != 0) {
            return 0;
        } else if (MyApplication.getmCompanyInfo(this) != null && MyApplication.getmCompanyInfo(this).getUserid() != 0) {
            return 1;
        } else {
            return -1;
        }
    }

    /** True when someone is logged in; otherwise opens the login flow. */
    public boolean checkGoLogin() {
        if (checkLogin() != -1) {
            return true;
        }
        startActivity(new Intent(this, PhoneInputActivity.class));
        return false;
    }

    /** Whether this resume brought MainActivity back from the background. */
    public boolean isAPPFromBackground() {
        return mFromBackground;
    }

    /** Font scale of a text size of the settings (1 = normal). */
    protected float getScale(int textSize) {
        return textSize > 1 ? 1 + (textSize - 1) * 0.15f : 1f;
    }

    private void applyFontScale() {
        Resources res = getResources();
        Configuration config = new Configuration(res.getConfiguration());
        config.fontScale = Constants.FONT_SIZE_SCALE * getScale(myApplication.auntSet.getText_size());
        res.updateConfiguration(config, res.getDisplayMetrics());
    }

    /**
     * Shows a push broadcast in this screen: the red packet dialogs, the company invitation, or a
     * notice that opens the screen the notification would open.
     */
    private void onPushBroadcast(Intent intent) {
        if (ACTION_NEW_ORDER.equals(intent.getAction())) {
            // The order hall reloads through the PushMessage event.
            ToastUtil.show(this, intent.getStringExtra("msg"));
            return;
        }
        String massage = intent.getStringExtra("massage");
        String title = intent.getStringExtra("title");
        String content = intent.getStringExtra("content");
        String text = !CommonUtils.isEmpty(title) ? title : "订单" + massage + "有新的消息";
        Intent target = null;
        switch ("" + intent.getStringExtra("type")) {
            case "7":
                // d is the red packet: {"dataid": id, "count": amount}
                RedPacket packet = new Gson().fromJson(massage, RedPacket.class);
                new HongBaoDialog(this, (float) packet.getCount(), packet.getPacketid(), String.valueOf(title)).show();
                return;
            case "100":
                new InviteHongBaoDialog(this, intent.getIntExtra("uCount", 0), intent.getIntExtra("aCount", 0),
                        intent.getStringExtra("redPackets")).show();
                return;
            case "9":
            case "10":
                // Same as MainActivity's flag=showDialog: massage is the company id.
                CompanyAddDialog addDialog = new CompanyAddDialog(this, massage);
                addDialog.show();
                addDialog.setTitle("公司添加提醒");
                addDialog.setContentString(CommonUtils.isEmpty(content) ? "点击确认加入公司" : content);
                addDialog.setCanceledOnTouchOutside(false);
                return;
            case "28":
                // HomeFragment refreshes the apply state through ApplyMessage.
                ToastUtil.show(this, title);
                return;
            case "11":
                text = massage;
                target = new Intent(this, MessageList.class);
                break;
            case "16":
                text = massage;
                target = new Intent(this, history_money.class);
                break;
            case "5":
            case "8":
            case "13":
            case "14":
            case "15":
            case "24":
            case "20":
            case "22":
            case "23":
            case "25":
                target = new Intent(this, NewOrderDetailActivity.class).putExtra("orderid", massage).putExtra("type", "2");
                break;
            case "4":
            case "17":
            case "19":
                target = new Intent(this, OrderDetialActivity.class).putExtra("orderid", massage).putExtra("type", "2");
                break;
        }
        final Intent next = target;
        NoticeDialog notice = new NoticeDialog(this);
        notice.show();
        notice.setStr("消息提醒", text);
        notice.setNoticeListener(new NoticeDialog.NoticeListener() {
            @Override
            public void doNoticeListener(Dialog dialog) {
                dialog.dismiss();
                if (next != null) {
                    startActivity(next);
                }
            }
        });
    }
}
