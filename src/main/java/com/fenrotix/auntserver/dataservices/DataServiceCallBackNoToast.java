/*
 * Follows the same flow as DataServiceCallBack and is used through
 * DataServiceHandler.handleNoToast. onComplete runs first, then ResultHandler handles the body.
 * The result string is re-parsed into the same class with code, havemore, message and result
 * copied over. Codes 105 or 107 open PhoneInputActivity from the current activity.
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

public abstract class DataServiceCallBackNoToast<T extends BaseResult> implements Callback<T> {
    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        onComplete();
        // The only difference from DataServiceCallBack is this extra false argument to
        // ResultHandler.Handle; the rest of the flow matches.
        ResultHandler.Handle(MyApplication.getInstance(), response.body(), false, new ResultHandler.OnHandleListener<T>() {
            @Override
            public void onSuccess(T result) {
                if (!CommonUtils.isEmpty(result.getResult())) {
                    BaseResult obj = new Gson().fromJson(result.getResult(), result.getClass());
                    obj.setCode(result.getCode());
                    // The redirect check reads the wrapper's code and runs before onDataResult, so
                    // the subclass still receives the result after the activity is started.
                    // getCurrentActivity must return a non-null activity, because startActivity is
                    // called on it directly.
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
                    // The unchecked cast holds because obj was built from result.getClass().
                    result = (T) obj;
                }
                DataServiceCallBackNoToast.this.onDataResult(result);
            }

            @Override
            public void onError(String errorCode, String error) {
                DataServiceCallBackNoToast.this.onError(errorCode, error);
            }

            @Override
            public void onNetError() {

            }
        });
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        // Transport failures still show the toast here, just as in DataServiceCallBack.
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
