/*
 * Bridges Retrofit's callback to the app's result handling. DataServiceHandler enqueues a call
 * with an instance of this class, and onResponse hands the body to ResultHandler. On success, the
 * wrapper's result string is parsed into a fresh object of the same class before the subclass's
 * onDataResult sees it. Subclasses supply onCall to pick the endpoint and onDataResult to handle
 * the outcome; onError and onComplete are optional hooks.
 */
package com.fenrotix.auntserver.dataservices;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.google.gson.Gson;
import com.fenrotix.auntserver.MyApplication;
import com.fenrotix.auntserver.Result.BaseResult;
import com.fenrotix.auntserver.Result.ResultHandler;
import com.fenrotix.auntserver.Utils.CommonUtils;
import com.fenrotix.auntserver.view.register_login.PhoneInputActivity;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class DataServiceCallBack<T extends BaseResult> implements Callback<T> {
    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        // onComplete runs before the body is examined, so it fires even when ResultHandler reports
        // an error. On a transport failure it runs from onFailure instead.
        onComplete();
        ResultHandler.Handle(MyApplication.getInstance(), response.body(), new ResultHandler.OnHandleListener<T>() {
            @Override
            public void onSuccess(T result) {
                if (!CommonUtils.isEmpty(result.getResult())) {
                    // Gson parses the JSON text in result into the wrapper's own runtime class, so
                    // a StaffResult body yields a new StaffResult. The wrapper's code, havemore,
                    // message and result are then copied onto it.
                    BaseResult obj = new Gson().fromJson(result.getResult(), result.getClass());
                    obj.setCode(result.getCode());
                    if (result.getCode().equals("105") || result.getCode().equals("107")) {
                        Activity activity = MyApplication.getInstance().getCurrentActivity();
                        Intent intent = new Intent(
                                activity,
                                PhoneInputActivity.class);
                        activity.startActivity(intent);
                    }
                    obj.setHavemore(result.getHavemore());
                    obj.setMessage(result.getMessage());
                    obj.setResult(result.getResult());
                    result = (T) obj;
                }
                DataServiceCallBack.this.onDataResult(result);
            }

            @Override
            public void onError(String errorCode, String error) {
                DataServiceCallBack.this.onError(errorCode, error);
            }

            @Override
            public void onNetError() {
            }
        });
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        // Every transport failure shows this toast; onError is not called here, only onComplete.
        Toast.makeText(MyApplication.getInstance().getApplicationContext(), "网络连接失败，请稍后再试", Toast.LENGTH_SHORT).show();
        onComplete();
    }

    public abstract Call<T> onCall(DataService dataService, Map<String, Object> map);

    /**
     * 请求的结果为成功，需要通过其中的code进行判断，然后得到结果
     */
    protected abstract void onDataResult(T result);


    /**
     * 请求的结果失败了，通过errorcode和error可以获取错误信息
     */
    protected void onError(String errorCode, String error) {
    }

    /**
     * 请求完成（无论成功或者失败）回调
     */
    protected void onComplete() {
    }
}
