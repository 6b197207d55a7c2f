/*
 * Runs AMap location updates in a background service and reports them to the server as heartbeats.
 * onCreate starts a high-accuracy client that fires about once a minute, and each fix is stored on
 * MyApplication. When a MainActivity sits in MyApplication's activity list and the fix has nonzero
 * coordinates, doHeartBeat posts the user id, user type and position to user/heartBeat through
 * Retrofit. Destroying the service stops the client and clears MyApplication.Living.
 */
package com.fenrotix.auntserver.service;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.orhanobut.logger.Logger;
import com.fenrotix.auntserver.MyApplication;
import com.fenrotix.auntserver.Result.BaseResult;
import com.fenrotix.auntserver.Result.ResultHandler;
import com.fenrotix.auntserver.Utils.CommonUtils;
import com.fenrotix.auntserver.params.LocationParams;
import com.fenrotix.auntserver.view.base.MainActivity;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public class LocationService extends Service {
    /**
     * Recomputed from scratch on every fix and read only inside the listener.
     */
    private boolean isLiving = false;
    //声明 AMapLocationClient类对象
    public AMapLocationClient mLocationClient = null;
    //声明 AMapLocationClientOption对象
    public AMapLocationClientOption mLocationOption = null;
    //声明 AMapLocationListener 回调监听器
    public AMapLocationListener mLocationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {
            Log.e("location","start");
            // Stored before any check, so MyApplication holds the latest fix even when no
            // heartbeat is sent.
            MyApplication.getInstance().setaMapLocation(aMapLocation);
            if (MyApplication.getInstance() != null && MyApplication.getInstance().mActivityList != null &&
                    MyApplication.getInstance().mActivityList.size() > 0) {
                isLiving = false;
                // Scans the whole list; one MainActivity anywhere in it is enough to enable the
                // heartbeat.
                for (Activity activity : MyApplication.getInstance().mActivityList)
                    if (activity instanceof MainActivity) {
                        isLiving = true;
                    }
                // A zero latitude or longitude is treated as no position; for example, a fix at
                // 0.0, 116.4 sends nothing.
                if (isLiving && aMapLocation.getLatitude() != 0 && aMapLocation.getLongitude() != 0) {
                    doHeartBeat(aMapLocation);
                }
            }

        }

    };

    /**
     * A Retrofit endpoint resolved against the base URL given to buildRetrofit; its fields travel
     * form-encoded.
     */
    private interface HeartBeat {
        @FormUrlEncoded
        @POST("user/heartBeat")
        Call<BaseResult> heartBeat(@FieldMap Map<String, Object> map);
    }

    public LocationService() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
        initLocation();
    }

    private void initLocation() {
        //初始化定位
        mLocationClient = new AMapLocationClient(getApplicationContext());
        //设置定位回调监听
        mLocationClient.setLocationListener(mLocationListener);
        //初始化定位参数
        mLocationOption = new AMapLocationClientOption();
        //设置定位模式为高精度模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置定位间隔,单位毫秒
        mLocationOption.setInterval(60000);
        //设置定位参数
        mLocationOption.setLocationCacheEnable(false);
        // The options are applied only after the 60000 ms interval is set and the cache is
        // disabled, so each fix is fresh and arrives about once a minute, which caps heartbeats at
        // that rate.
        mLocationClient.setLocationOption(mLocationOption);
        //启动定位
        mLocationClient.startLocation();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {


        // Returns the inherited default; start intents carry nothing this service reads.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cleared before the client is stopped; nothing in this class sets it back to true.
        MyApplication.Living = false;
        mLocationClient.stopLocation();
        mLocationClient.onDestroy();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /*内存不足时停止服务，强杀各个activity*/
    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if (MyApplication.getInstance() != null) {
            stopSelf();
            MyApplication.getInstance().finish();
        }

    }

    /*上报心跳及位置*/
    private void doHeartBeat(AMapLocation aMapLocation) {
        // Returns early when no user type is stored, so nothing is sent before a login sets one.
        if (TextUtils.isEmpty(MyApplication.getInstance().getUser_type()) || TextUtils.isEmpty(String.valueOf(MyApplication.getInstance().getId()))) {
            return;
        }
        // A new Retrofit instance and HeartBeat proxy are built on every heartbeat.
        Retrofit retrofit = CommonUtils.buildRetrofit("https://api.backend.example/auntapi/", getApplicationContext());
        HeartBeat heartBeat = retrofit.create(HeartBeat.class);
        LocationParams params = new LocationParams();
        params.setUserid(String.valueOf(MyApplication.getInstance().getId()));
        params.setUser_type(MyApplication.getInstance().getUser_type());
        // Types "0" and "1" both send coordinates; any other type sends only userid and user_type.
        if (MyApplication.getInstance().getUser_type().equals("0")) {
            params.setLatitude(aMapLocation.getLatitude() + "");
            params.setLongitude(aMapLocation.getLongitude() + "");
        } else if (MyApplication.getInstance().getUser_type().equals("1")) {
            params.setLatitude(aMapLocation.getLatitude() + "");
            params.setLongitude(aMapLocation.getLongitude() + "");
        }
        // Called after every field is set and before getPostMap turns the params into the form
        // map.
        params.initAccesskey();
        Logger.d(params);
        heartBeat.heartBeat(CommonUtils.getPostMap(params)).enqueue(new Callback<BaseResult>() {
            @Override
            public void onResponse(Call<BaseResult> call, Response<BaseResult> response) {
                // Success only logs; onError and onNetError are empty, so server errors are
                // dropped silently.
                ResultHandler.Handle(getApplicationContext(), response.body(), new ResultHandler.OnHandleListener<BaseResult>() {
                    @Override
                    public void onSuccess(BaseResult baseResult) {
                        Log.e("location","success");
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
            public void onFailure(Call<BaseResult> call, Throwable throwable) {
                try {
                    String s = throwable.getMessage();
                    Log.e("net", s);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Fires on every failed heartbeat, so a lost connection can show this toast about
                // once a minute.
                Toast.makeText(getApplicationContext(), "  网络连接失败，请稍后再试" + "  ", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
