/*
 * Single entry point for requests. init stores one instance that holds a context. Each handle call
 * builds Retrofit for a base URL, adds the access key to the parameters and turns them into a form
 * map. The callback then chooses the endpoint, and the call is enqueued.
 */
package com.fenrotix.auntserver.dataservices;

import android.content.Context;

import com.fenrotix.auntserver.Result.BaseResult;
import com.fenrotix.auntserver.Utils.CommonUtils;
import com.fenrotix.auntserver.params.BaseParam;

import retrofit2.Call;

/**
 *********************************************************
 * Description 网络请求入口
 *********************************************************
 */
public class DataServiceHandler {

    private static DataServiceHandler instance;
    private final Context context;

    /**
     * 网络请求服务
     */
    private DataService service;

    private DataServiceHandler(Context context) {
        this.context = context;
    }

    /**
     * DataServiceHandler初始化
     */
    public static void init(Context context) {
        // Only the first init call creates the instance; later calls with another context are
        // ignored.
        if (instance == null) {
            instance = new DataServiceHandler(context);
        }
    }

    /**
     * Throws if init was never called, so init must run before any request.
     */
    public static DataServiceHandler Instance() {
        if (instance == null) {
            throw new RuntimeException("请先初始化DataServiceHandler！");
        }
        return instance;
    }

    public <T extends BaseResult> void handle(BaseParam params, DataServiceCallBack<T> callback) {
        handle("https://www.api-host.example/auntapi/", params, callback);
    }


    public <T extends BaseResult> void handle(DataServiceCallBack<T> callback) {
        handle(new BaseParam(), callback);
    }

    /**
     * A new Retrofit and service are built on every request and stored in service, replacing the
     * previous one.
     */
    public <T extends BaseResult> void handle(String url, BaseParam params, DataServiceCallBack<T> callback) {
        service = CommonUtils.buildRetrofit(url, context).create(DataService.class);
        // initAccesskey must run before getPostMap, so that the access key is part of the map that
        // is sent.
        params.initAccesskey();
        Call<T> call = callback.onCall(service, CommonUtils.getPostMap(params));
        // enqueue is asynchronous: the callback's onResponse or onFailure is invoked later, not
        // before this method returns.
        call.enqueue(callback);
    }

    public <T extends BaseResult> void handleNoToast(BaseParam params, DataServiceCallBackNoToast<T> callback) {
        handleNoToast("https://www.api-host.example/auntapi/", params, callback);
    }

    /**
     * Without params, an empty BaseParam is sent, which still passes through initAccesskey.
     */
    public <T extends BaseResult> void handleNoToast(DataServiceCallBackNoToast<T> callback) {
        handleNoToast(new BaseParam(), callback);
    }

    public <T extends BaseResult> void handleNoToast(String url, BaseParam params, DataServiceCallBackNoToast<T> callback) {
        service = CommonUtils.buildRetrofit(url, context).create(DataService.class);
        params.initAccesskey();
        Call<T> call = callback.onCall(service, CommonUtils.getPostMap(params));
        call.enqueue(callback);
    }

}
