/*
 * Completes a third-party sign-in against the app's server and routes the user onward. login packs
 * the third-party profile and the stored access token into ThirdLoginParams, then sends it through
 * DataServiceHandler to the thirdLogin endpoint. On a code "1" reply it saves the returned user
 * info into MyApplication. The user then lands in MainActivity, the required-info screen or the
 * phone registration screen, depending on whether a phone is on file and on info_state.
 */
package com.fenrotix.auntserver.qqapi;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.fenrotix.auntserver.MyApplication;
import com.fenrotix.auntserver.Result.BaseResult;
import com.fenrotix.auntserver.Utils.CommonUtils;
import com.fenrotix.auntserver.dataservices.DataService;
import com.fenrotix.auntserver.dataservices.DataServiceCallBack;
import com.fenrotix.auntserver.dataservices.DataServiceHandler;
import com.fenrotix.auntserver.params.ThirdLoginParams;
import com.fenrotix.auntserver.view.base.MainActivity;
import com.fenrotix.auntserver.view.login.PersonalLoginActivity;
import com.fenrotix.auntserver.view.register.PersonalRegisterActivity;
import com.fenrotix.auntserver.view.register.PersonalRegisterRequiredInfoActivity;

import java.util.Map;

import retrofit2.Call;

public class ThirdLoginHelper {

    public static void login(final Context context, String nickname, String avatar, String openid, String thirdtype, String unionid) {
        ThirdLoginParams params = new ThirdLoginParams();
        params.setOpenid( openid);
        params.setThirdtype( thirdtype);
        // An empty avatar is skipped rather than sent, so that field stays unset in the request.
        if (!CommonUtils.isEmpty(avatar)) {
            params.setAvatarurl(avatar);
        }
        params.setNickname(nickname);
        params.setUnionid(unionid);
        // Reuses whatever access token the stored user info already holds; a successful reply
        // later replaces that info through saveUserInfo.
        params.setAccesstoken(MyApplication.getmUserInfo(context).getAccesstoken());
        params.initAccesskey();
        DataServiceHandler.Instance().handle(params, new DataServiceCallBack<BaseResult>() {
            @Override
            public Call<BaseResult> onCall(DataService dataService, Map<String, Object> params) {
                return dataService.thirdLogin(params);
            }

            @Override
            protected void onComplete() {
                super.onComplete();
            }

            @Override
            public void onFailure(Call<BaseResult> call, Throwable throwable) {
                super.onFailure(call, throwable);
                  try {
                      // getMessage() can be null, and Log.e rejects a null message; the catch
                      // keeps that from skipping the toast below.
                      String s = throwable.getMessage();
                      Log.e("net",s);
                  }catch (Exception e){
                       e.printStackTrace();
                  }
                Toast.makeText(context, "  网络连接失败，请稍后再试" + "  ", Toast.LENGTH_SHORT).show();
            }

            @Override
            protected void onDataResult(BaseResult dataResult) {
                // Only the code "1" counts as success; the result string is then parsed as
                // PersonalLoginActivity.resultBean JSON.
                if (dataResult.getCode().equals("1")) {
                    //用户类型为普通用户
                    MyApplication.getInstance().setUser_type("0");
                    PersonalLoginActivity.resultBean res = new Gson().fromJson(dataResult.getResult(), PersonalLoginActivity.resultBean.class);
                    MyApplication.getmUserInfo(context).saveUserInfo(res.getUserinfo());
                    // Set before any navigation, so each branch below opens with the user already
                    // marked as logging in.
                    MyApplication.isLogining = true;
                    //若第三方用户没有注册过，则先进入获取验证码页面
                    if (!CommonUtils.isEmpty(res.getUserinfo().getPhone())) {
                        // Read back from the user info just saved; only info_state 1 skips the
                        // required-info screen.
                        if (MyApplication.getmUserInfo(context).getInfo_state() == 1) {
                            MyApplication.getInstance().setAutoLoginTag();
                            MyApplication.getInstance().setUser_type("0");
                            context.startActivity(new Intent(context, MainActivity.class));
                        } else {
                            Intent intent = new Intent(context, PersonalRegisterRequiredInfoActivity.class);
                            // The "" + prefix turns the value into a String extra, whatever type
                            // the getter returns.
                            intent.putExtra("userid", "" + MyApplication.getmUserInfo(context).getUserid());
                            intent.putExtra("accesstoken", "" + MyApplication.getmUserInfo(context).getAccesstoken());
                            context.startActivity(intent);
                        }
                    } else {
                        //申请手机号验证码
                        context.startActivity(new Intent(context, PersonalRegisterActivity.class).putExtra("type", "4"));
                    }
                } else {
                    Toast.makeText(context, dataResult.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

}
