/*
 * Settings screen for the push-message and voice-prompt checkboxes, links to help, legal and
 * account screens, and logout. The voice setting goes through DataServiceHandler. The push setting
 * and logout each build their own Retrofit interface per call and add an access key to the posted
 * fields. On the server, both checkboxes map checked to 0 and unchecked to 1. The activity is
 * registered with EventBus from onCreate to onDestroy, so a font-size message can rebuild the
 * screen.
 */
package com.fenrotix.auntserver.view.aunt;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.fenrotix.auntserver.Data.Model.SetFontSizeMessage;
import com.fenrotix.auntserver.MyApplication;
import com.fenrotix.auntserver.R;
import com.fenrotix.auntserver.Result.BaseResult;
import com.fenrotix.auntserver.Result.ResultHandler;
import com.fenrotix.auntserver.Result.UpdateSetResult;
import com.fenrotix.auntserver.Utils.CommonUtils;
import com.fenrotix.auntserver.Utils.ToastUtil;
import com.fenrotix.auntserver.Utils.injects.ContentView;
import com.fenrotix.auntserver.Utils.injects.ViewById;
import com.fenrotix.auntserver.dataservices.DataService;
import com.fenrotix.auntserver.dataservices.DataServiceCallBack;
import com.fenrotix.auntserver.dataservices.DataServiceHandler;
import com.fenrotix.auntserver.params.GetPushParams;
import com.fenrotix.auntserver.params.LogoutParams;
import com.fenrotix.auntserver.params.SetPushParams;
import com.fenrotix.auntserver.params.UpdateSetParams;
import com.fenrotix.auntserver.view.AboutActivity;
import com.fenrotix.auntserver.view.FeedbackActivity;
import com.fenrotix.auntserver.view.WebViewActivity;
import com.fenrotix.auntserver.view.base.BaseInjectActivity;
import com.fenrotix.auntserver.view.company.ChangePhoneActivity;
import com.fenrotix.auntserver.view.dialog.LoadingDialog;
import com.fenrotix.auntserver.view.register_login.ChooseIdentityActivity;
import com.fenrotix.auntserver.view.register_login.VCodeActivity;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

@ContentView(R.layout.activity_setting)
public class SettingActivity extends BaseInjectActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    @ViewById(R.id.btn_font)
    private View btnFont;

    @ViewById(R.id.btn_ques)
    private View btnQues;

    @ViewById(R.id.btn_about)
    private View btnAbout;

    @ViewById(R.id.btn_feedback)
    private View btnFeedback;

    @ViewById(R.id.btn_help)
    private View btnHelp;

    @ViewById(R.id.btn_logout)
    private Button btnLogout;

    @ViewById(R.id.btn_xieyi)
    private View btn_xieyi;

    @ViewById(R.id.btn_changePassWord)
    private View btn_changePassWord;

    @ViewById(R.id.btn_changePayPassWord)
    private LinearLayout btn_changePayPassWord;

    @ViewById(R.id.btn_private)
    private View btn_private;
    @ViewById(R.id.pay_pawstate)
    private TextView pay_pawstate;

    @ViewById(R.id.cb_send_message)
    private CheckBox cbSendMessage;

    @ViewById(R.id.cb_audio)
    private CheckBox cbAudio;

    @ViewById(R.id.tv_cname)
    private TextView title;

    LoadingDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initViews() {
        super.initViews();
        title.setText("设置");
        dialog = new LoadingDialog(this);
        // User type "0" hides the pay-password row; any other value shows it.
        if (MyApplication.getInstance().getUser_type().equals("0")) {
            btn_changePayPassWord.setVisibility(View.GONE);
        } else {
            btn_changePayPassWord.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void requestOnCreate() {
        super.requestOnCreate();
        // The push setting is fetched only when a push id exists; with none, the message checkbox
        // keeps its layout default.
        if (!CommonUtils.isEmpty(myApplication.getPushId())) {
            getPushAunt(myApplication.getPushId());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void addListeners() {
        super.addListeners();
        cbSendMessage.setOnCheckedChangeListener(this);
        // The audio box is set from the stored voice_state before its listener is attached, so
        // this initial sync does not send an update.
        cbAudio.setChecked(myApplication.auntSet.getVoice_state() == 0);
        cbAudio.setOnCheckedChangeListener(this);
        btnFont.setOnClickListener(this);
        btnAbout.setOnClickListener(this);
        btnFeedback.setOnClickListener(this);
        btnHelp.setOnClickListener(this);
        btnLogout.setOnClickListener(this);
        btn_changePassWord.setOnClickListener(this);
        btnQues.setOnClickListener(this);
        btn_xieyi.setOnClickListener(this);
        btn_changePayPassWord.setOnClickListener(this);
        btn_private.setOnClickListener(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // A checked box sends 0 and an unchecked box sends 1; for example, unchecking the message
        // box sends isaccept 1. Without a push id the change stays local.
        if (cbSendMessage == buttonView) {
            if (!CommonUtils.isEmpty(myApplication.getPushId())) {
                setPushAunt(myApplication.getPushId(), !isChecked ? 1 : 0);
            }
        } else if (cbAudio == buttonView) {
            updateSet(!isChecked ? 1 : 0);
        }

    }

    @Override
    public void onClick(View v) {
        // Cases that only open a screen set ac and fall through to the shared startActivity at the
        // end. Cases that start something themselves either break with ac still null, which then
        // returns at the null check, or return directly.
        Class ac = null;
        switch (v.getId()) {
            case R.id.btn_about:
                ac = AboutActivity.class;
                break;
            case R.id.btn_help:
                startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:4000000000")));
                break;
            case R.id.btn_feedback:
                ac = FeedbackActivity.class;
                break;
            case R.id.btn_font:
                ac = FontActivity.class;
                break;
            case R.id.btn_logout:
                logout();
                break;
            case R.id.btn_ques:
                // WebViewActivity picks its content from the type extra; type 1 is also given the
                // page address in contentid.
                startActivity(new Intent(this, WebViewActivity.class).putExtra("type", 4));
                break;
            case R.id.btn_private:
                startActivity(new Intent(this, WebViewActivity.class).putExtra("type", 1).putExtra(
                        "contentid", "https://www.homecare.example/other?view=privacyAunt"));
                break;
            case R.id.btn_xieyi:
                startActivity(new Intent(this, WebViewActivity.class).putExtra("type", 2));
                break;
            case R.id.btn_changePassWord:
                Intent intent = new Intent(this, VCodeActivity.class);
                intent.putExtra("type", "1");

                // The phone number comes from the user record for identity 1 and from the company
                // record for identity 2. Any other identity opens nothing.
                if (MyApplication.getInstance().getChooseIdentity() == 1) {
                    intent.putExtra("phone", MyApplication.getmUserInfo(mBaseActivity).getPhone() + "");
                } else if (MyApplication.getInstance().getChooseIdentity() == 2) {
                    intent.putExtra("phone", MyApplication.getmCompanyInfo(mBaseActivity).getPhone() + "");
                } else {
                    return;
                }
                // CLEAR_TOP reuses an existing VCodeActivity in the task and removes the
                // activities above it, instead of stacking another copy.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                return;
            case R.id.btn_changePayPassWord:
                startActivity(new Intent(this, ChangePhoneActivity.class).putExtra("type", "6"));
                return;
            default:
                return;


        }
        if (ac == null)
            return;
        startActivity(new Intent(this, ac));
    }

    /**
     * Stores the server's settings in the application, then matches the audio box to them, with 0
     * meaning checked.
     */
    private void saved(UpdateSetResult result) {
        myApplication.updateSet(result);
        if (result.getVoice_state() == 0) {
            cbAudio.setChecked(true);
        } else {
            cbAudio.setChecked(false);
        }
    }

    private void updateSet(int voice_state) {
        UpdateSetParams params = new UpdateSetParams();
        params.setUserid("" + myApplication.getId());
        params.setVoice_state(voice_state + "");
        // Dismissed again in onComplete.
        dialog.show();
        DataServiceHandler.Instance().handle(params, new DataServiceCallBack<UpdateSetResult>() {
            @Override
            public Call<UpdateSetResult> onCall(DataService service, Map<String, Object> map) {
                return service.updateSet(map);
            }

            @Override
            protected void onComplete() {
                dialog.dismiss();
            }

            @Override
            protected void onDataResult(UpdateSetResult result) {
                saved(result);
            }
        });
    }

    /**
     * Retrofit interface that posts the map as form fields to read this device's push setting.
     */
    private interface GetPushAuntServices {
        @FormUrlEncoded
        @POST("system/getAuntPushSet")
        Call<BaseResult> getPushAunt(@FieldMap Map<String, Object> map);
    }

    private void getPushAunt(String key) {
        // Built per call against its own base address, not through DataServiceHandler.
        GetPushAuntServices services = CommonUtils.buildRetrofit("https://www.homecare.example/api/", mBaseActivity).create(GetPushAuntServices.class);
        GetPushParams pushParams = new GetPushParams();
        pushParams.setPush_key("" + key);
        pushParams.setDevicetype("1");
        // Must run before getPostMap so that the access key is among the posted fields.
        pushParams.initAccesskey();
        services.getPushAunt(CommonUtils.getPostMap(pushParams)).enqueue(new Callback<BaseResult>() {
            @Override
            public void onResponse(Call<BaseResult> call, Response<BaseResult> response) {


                ResultHandler.Handle(mBaseActivity, response.body(), new ResultHandler.OnHandleListener<BaseResult>() {
                    @Override
                    public void onSuccess(BaseResult data) {
                        Gson gson = new Gson();
                        // The result field holds a JSON string, which is parsed again into
                        // ResultBean. An isaccept of 0 ticks the box; any other value clears it.
                        ResultBean b = gson.fromJson(data.getResult(), ResultBean.class);
                        if (b.getIsaccept() == 0) {
                            cbSendMessage.setChecked(true);
                        } else {
                            cbSendMessage.setChecked(false);
                        }

                    }

                    // Errors leave the message checkbox as it was.
                    @Override
                    public void onNetError() {

                    }

                    @Override
                    public void onError(String errcode, String msg) {

                    }
                });
            }

            @Override
            public void onFailure(Call<BaseResult> call, Throwable t) {

            }
        });
    }

    /**
     * Sends the new push choice and puts the checkbox back on any failure. An isaccept of 1 means
     * the user has just unchecked the box, so the restore passes true; an isaccept of 0 restores
     * false.
     */
    private void setPushAunt(String key, final int isaccept) {
        SetPushAuntServices services = CommonUtils.buildRetrofit("https://www.homecare.example/api/", mBaseActivity).create(SetPushAuntServices.class);
        SetPushParams params = new SetPushParams();
        params.setPush_key("" + key);
        params.setDevicetype("1");
        params.setIsaccept(isaccept);
        params.initAccesskey();
        services.setPushAunt(CommonUtils.getPostMap(params)).enqueue(new Callback<BaseResult>() {
            @Override
            public void onResponse(Call<BaseResult> call, Response<BaseResult> response) {
                ResultHandler.Handle(mBaseActivity, response.body(), new ResultHandler.OnHandleListener<BaseResult>() {
                    @Override
                    public void onSuccess(BaseResult data) {

                    }

                    @Override
                    public void onNetError() {
                        restoreSendMessage(isaccept == 1);
                    }

                    @Override
                    public void onError(String errcode, String msg) {
                        restoreSendMessage(isaccept == 1);
                    }
                });
            }

            @Override
            public void onFailure(Call<BaseResult> call, Throwable t) {
                restoreSendMessage(isaccept == 1);
                // Only a transport failure shows a toast; errors reported through ResultHandler
                // restore the box without a message.
                ToastUtil.TToast(mBaseActivity, "失败,请重试");
            }
        });
    }

    /**
     * Puts the message checkbox back to its previous state without sending another request.
     */
    private void restoreSendMessage(boolean checked) {
        // With the listener detached, setChecked cannot reach onCheckedChanged and send
        // setPushAunt again. Reattaching it afterwards keeps later taps working.
        cbSendMessage.setOnCheckedChangeListener(null);
        cbSendMessage.setChecked(checked);
        cbSendMessage.setOnCheckedChangeListener(this);
    }

    private interface SetPushAuntServices {
        @FormUrlEncoded
        @POST("system/setAuntPush")
        Call<BaseResult> setPushAunt(@FieldMap Map<String, Object> map);
    }

    /**
     * Gson target for the parsed push-setting result; only isaccept is read.
     */
    private class ResultBean extends BaseResult {
        private int isaccept;

        public int getIsaccept() {
            return isaccept;
        }

        public void setIsaccept(int isaccept) {
            this.isaccept = isaccept;
        }
    }

    /*
 退出登录
  */
    private void logout() {
        // Logout uses a different base address from the push calls and posts the user type and id
        // with an access key.
        LogoutService services = CommonUtils.buildRetrofit("https://www.homecare.example/auntapi/", mBaseActivity).create(LogoutService.class);
        LogoutParams params = new LogoutParams();
        params.setUser_type(MyApplication.getInstance().getUser_type() + "");
        params.setUserid(MyApplication.getInstance().getId() + "");
        params.initAccesskey();
        services.logout(CommonUtils.getPostMap(params)).enqueue(new Callback<BaseResult>() {
            @Override
            public void onResponse(Call<BaseResult> call, Response<BaseResult> response) {
                ResultHandler.Handle(mBaseActivity, response.body(), new ResultHandler.OnHandleListener<BaseResult>() {
                    @Override
                    public void onSuccess(BaseResult data) {
                        // User types other than "0" also have stored company info, which is
                        // deleted here.
                        if (!MyApplication.getInstance().getUser_type().equals("0")) {
                            MyApplication.getmCompanyInfo(mBaseActivity).delCompanyInfo();
                        }

                        myApplication.setExitLoginTag();
                        MyApplication.getInstance().setUser_type("");
                        // The app moves to identity selection only when clearing the chosen
                        // identity succeeds. NEW_TASK with CLEAR_TASK drops every earlier
                        // activity, so Back cannot return to this screen. On failure a toast asks
                        // the user to retry, but the login tag and user type have already been
                        // cleared.
                        boolean flag = MyApplication.getInstance().cleanChooseIdentity();
                        if (flag) {
                            startActivity(new Intent(mBaseActivity, ChooseIdentityActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                            finish();
                        } else {
                            ToastUtil.TToast(mBaseActivity, "失败,请重试");
                        }
                    }

                    // Network and server errors here leave the screen unchanged and show no
                    // message.
                    @Override
                    public void onNetError() {

                    }

                    @Override
                    public void onError(String errcode, String msg) {

                    }
                });
            }

            @Override
            public void onFailure(Call<BaseResult> call, Throwable t) {
                ToastUtil.TToast(mBaseActivity, "失败,请重试");
            }
        });
    }

    /**
     * Retrofit interface that posts the logout form fields.
     */
    private interface LogoutService {
        @FormUrlEncoded
        @POST("user/logout")
        Call<BaseResult> logout(@FieldMap Map<String, Object> map);
    }

    /**
     * Delivered on the main thread because recreate must run there. Rebuilding the activity makes
     * its views pick up the new font size, and isExist is cleared first.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setFontSize(SetFontSizeMessage msg) {
        Log.e("font", "findViews: ");
        isExist = false;
        this.recreate();
    }
}
