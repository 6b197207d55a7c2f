/*
 * Drives the phone-number step of sign-up and login for the identity the user picked, where 1 is
 * service staff and 2 is team leader. initViews settles choosetype from the "changetype" extra or
 * the application's stored identity. It pre-fills a phone number saved for that identity, raises
 * the keyboard and restores the agreement checkbox. Pressing next needs that checkbox, after which
 * checkPhoneNunExist validates the number, sends a check request and opens VCodeActivity or
 * PasswordLogin depending on the reply. A single LoadingDialog spans the request and is closed on
 * every outcome and in onDestroy.
 */
package com.fenrotix.auntserver.view.register_login;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.constraint.Group;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrotix.auntserver.MyApplication;
import com.fenrotix.auntserver.R;
import com.fenrotix.auntserver.Result.BaseResult;
import com.fenrotix.auntserver.Utils.CommonUtils;
import com.fenrotix.auntserver.Utils.PhoneNumberTextWatcher;
import com.fenrotix.auntserver.Utils.ToastUtil;
import com.fenrotix.auntserver.Utils.injects.ContentView;
import com.fenrotix.auntserver.Utils.injects.ViewById;
import com.fenrotix.auntserver.dataservices.DataService;
import com.fenrotix.auntserver.dataservices.DataServiceCallBackNoToast;
import com.fenrotix.auntserver.dataservices.DataServiceHandler;
import com.fenrotix.auntserver.params.CheckPhoneParams;
import com.fenrotix.auntserver.view.WebViewActivity;
import com.fenrotix.auntserver.view.base.BaseInjectActivity;
import com.fenrotix.auntserver.view.dialog.LoadingDialog;

import java.util.Map;

import retrofit2.Call;

/**
 * 输入手机号界面
 */
@ContentView(R.layout.activity_phoneinput)
public class PhoneInputActivity extends BaseInjectActivity {

    //返回按钮
    @ViewById(R.id.back_im)
    ImageView back_im;

    //选择身份
    @ViewById(R.id.change_identity_tv)
    TextView change_identity_tv;

    @ViewById(R.id.next_tv)
    TextView next_tv;

    //阅读相关
    @ViewById(R.id.read_ht)
    TextView read_ht;

    //小Title
    @ViewById(R.id.small_title_tv)
    TextView small_title_tv;

    //手机号码输入
    @ViewById(R.id.ed_phone)
    EditText ed_phone;

    /**
     * Group holding the identity label area; setCurrentChoose hides it when choosetype is neither
     * 1 nor 2.
     */
    @ViewById(R.id.phone_gp)
    Group phone_gp;

    private LoadingDialog dialog;

    /**
     * Preferences file "my_save", opened in initViews and read for the saved phone number of the
     * current identity.
     */
    SharedPreferences my_save;

    SharedPreferences.Editor editor;

    /**
     * Identity code that decides which saved number is loaded, which label is shown and whether
     * next triggers a server check; only 1 and 2 are handled.
     */
    private int choosetype;

    //协议
    @ViewById(R.id.tv_user_agreement)
    TextView tv_user_agreement;

    @ViewById(R.id.tv_private)
    TextView tv_private;

    /**
     * Identity passed in the "changetype" extra; 0 means none was given.
     */
    private int changetype;

    @Override
    protected void findViews(Bundle savedInstanceState) {
        super.findViews(savedInstanceState);
    }

    @Override
    protected void getIntentData() {
        super.getIntentData();
        // Defaults to 0 when the extra is absent, which makes initViews fall back to the
        // application's stored identity.
        changetype = getIntent().getIntExtra("changetype", 0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses a still-showing loading dialog so it does not outlive the activity's window.
        closeLoading();
    }

    @Override
    protected void initViews() {
        super.initViews();
        // A nonzero extra wins; for example, extra 2 gives choosetype 2 even if the application
        // stored 1.
        if (changetype != 0){
            choosetype= changetype;
        }else {
            choosetype = MyApplication.getInstance().getChooseIdentity();
        }
        setCurrentChoose();
        dialog = new LoadingDialog(mBaseActivity);
        // The dialog cannot be dismissed by back or outside taps, so only closeLoading ends it.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        my_save = getSharedPreferences("my_save", Context.MODE_PRIVATE); //实例化SharedPreferences对象（参数1：存储文件名字；参数2：模式）
        editor = my_save.edit();        //实例化SharedPreferences.Editor对象

        //----------------------当前页面------------------------
        //如果之前存过手机号, 则直接填上
        if (choosetype == 1) {
            // Identity 1 reads "save_phone" and identity 2 reads "lead_save_phone"; the empty
            // default means nothing was saved, and the next button then stays unselected.
            String savePhone = my_save.getString("save_phone", "");
            if (!CommonUtils.isEmpty(savePhone)) {
                next_tv.setSelected(true);
                // The stored digits are shown with dividers added, and the cursor is moved to the
                // end so typing continues after them.
                ed_phone.setText(CommonUtils.getAddDividePhoneStr(savePhone));
                ed_phone.setSelection(ed_phone.getText().length());
            } else {
                next_tv.setSelected(false);
            }
        } else if (choosetype == 2) {
            String savePhone = my_save.getString("lead_save_phone", "");
            if (!CommonUtils.isEmpty(savePhone)) {
                next_tv.setSelected(true);
                ed_phone.setText(CommonUtils.getAddDividePhoneStr(savePhone));
                ed_phone.setSelection(ed_phone.getText().length());
            } else {
                next_tv.setSelected(false);
            }
        } else {
            next_tv.setSelected(false);
        }

        // The watcher receives both the field and the next button, so the button's selected state
        // can follow the typed text.
        ed_phone.addTextChangedListener(new PhoneNumberTextWatcher(ed_phone, next_tv));

        //弹出手机号输入框
        ed_phone.postDelayed(new Runnable() {
            @Override
            public void run() {
                ed_phone.requestFocus();
                try {
                    InputMethodManager inputMethodManager = (InputMethodManager) mBaseActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputMethodManager.showSoftInput(ed_phone, InputMethodManager.SHOW_IMPLICIT);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 300);

        //初始化权限同意判断
        initCheckPermissions();

    }

    private void closeLoading() {
        // Both helpers check the current state, so repeated calls do nothing and a null dialog is
        // ignored.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    private void showLoading() {
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }

    /**
     * 设置当前选项
     */
    private void setCurrentChoose() {
        if (choosetype == 1) {
            // The label reads "当前身份：" followed by the identity name.
            String user_type = (null != "服务人员") ? "当前身份：" + "服务人员" : "";
            small_title_tv.setText(user_type);
        } else if (choosetype == 2) {
            String user_type = (null != "团队长") ? "当前身份：" + "团队长" : "";
            small_title_tv.setText(user_type);
        } else {
            phone_gp.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        //返回选择身份界面
        if (MyApplication.getInstance().cleanChooseIdentity()) {
            startActivity(new Intent(mBaseActivity, ChooseIdentityActivity.class));
            finish();
        }
    }

    @Override
    protected void addListeners() {
        super.addListeners();

        //返回到选择身份页面
        back_im.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MyApplication.getInstance().cleanChooseIdentity()) {
                    startActivity(new Intent(mBaseActivity, ChooseIdentityActivity.class));
                    finish();
                } else {
                    ToastUtil.TToast(mBaseActivity, "切换失败,请重试");
                }
            }
        });

        read_ht.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the agreement state and stores it under "PRIVITE_FILE"/"READ_STATE", the
                // same entry initCheckPermissions reads on start.
                Boolean privateStatus = !read_ht.isSelected();
                Log.i("垃圾代码默认选中没", privateStatus + "");

                read_ht.setSelected(privateStatus);
                //保存到本地数据的是否阅读的相关协议标识
                CommonUtils.saveReadState(mBaseActivity, "PRIVITE_FILE", "READ_STATE", privateStatus);
                // Unticking always clears next. Ticking re-checks the current text with dividers
                // removed and selects next only if it is numeric and passes the mobile-number
                // check.
                if (!privateStatus) {
                    next_tv.setSelected(false);
                } else {
                    String editValues = ed_phone.getText().toString();
                    if (CommonUtils.isNumeric(CommonUtils.getDealPhoneStr(editValues))
                            && CommonUtils.isMobileNum(CommonUtils.getDealPhoneStr(editValues))) {
                        next_tv.setSelected(true);
                    } else {
                        next_tv.setSelected(false);
                    }
                }
            }
        });
        //切换身份
        change_identity_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MyApplication.getInstance().cleanChooseIdentity()) {
                    startActivity(new Intent(mBaseActivity, ChooseIdentityActivity.class));
                    finish();
                } else {
                    ToastUtil.TToast(mBaseActivity, "切换失败,请重试");
                }
            }
        });

        //用户协议
        tv_user_agreement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // WebViewActivity is opened with type 2 for the user agreement; the privacy policy
                // below uses type 1 plus a contentid extra.
                startActivity(new Intent(mBaseActivity, WebViewActivity.class)
                        .putExtra("type", 2));
            }
        });

        //隐私政策
        tv_private.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mBaseActivity, WebViewActivity.class)
                        .putExtra("type", 1).putExtra("contentid", "https://www.service-site.example/other?view=privacyAunt"));
            }
        });


        // 检查电话号码
        next_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Next is gated on the agreement checkbox, not on its own selected state; without
                // agreement the server_attention string is shown as a toast.
                Boolean agreed = read_ht.isSelected();
                Log.i("垃圾代码山东科技啊111", agreed + "");

                if (agreed) {
                    Log.i("垃圾代码山东科技啊", agreed + "");
                    // Only identities 1 and 2 start the phone check; any other value makes next do
                    // nothing after agreement.
                    if (choosetype == 2 || choosetype == 1) {
                        checkPhoneNunExist();
                    }
                } else {
                    String name = mBaseActivity.getResources().getString(R.string.server_attention);
                    ToastUtil.TToast(mBaseActivity, name);
                }
            }
        });
    }

    private boolean changeCheckPermissions() {
        return CommonUtils.getReadState(this, "PRIVITE_FILE", "READ_STATE");
    }

    private void initCheckPermissions() {
        Boolean stateCheck = CommonUtils.getReadState(this, "PRIVITE_FILE", "READ_STATE");
        Log.i("垃圾代码刚开始的判断短是否选中", stateCheck + "");
        if (!stateCheck) {
            read_ht.setSelected(false);
        } else {
            read_ht.setSelected(true);
        }
    }

    //检查手机号
    private void checkPhoneNunExist() {
        CheckPhoneParams params = new CheckPhoneParams();
        // Dividers are removed first, so "138 0000 0000" is checked and sent as "13800000000".
        String num = CommonUtils.getDealPhoneStr(ed_phone.getText().toString());
        Boolean isNum = CommonUtils.isNumeric(num);
        if (!isNum) {
            ToastUtil.TToast(mBaseActivity, "手机号格式有误");
            return;
        }
        Boolean isLegal = CommonUtils.isMobileNum(num);
        if (!isLegal) {
            ToastUtil.TToast(mBaseActivity, "手机号格式有误");
            return;
        }
        // The user type sent to the server comes from the application's stored value, not from
        // choosetype, and must be non-empty before it is parsed as an int.
        if (CommonUtils.isEmpty(MyApplication.getInstance().getUser_type())) {
            ToastUtil.TToast(mBaseActivity, "未选择身份");
            return;
        }
        params.setUser_type(Integer.parseInt(MyApplication.getInstance().getUser_type()));
        params.setPhone(num);
        params.initAccesskey();

        // The dialog opened here is closed in onComplete, onError and onFailure.
        showLoading();
        DataServiceHandler.Instance().handleNoToast(params, new DataServiceCallBackNoToast<BaseResult>() {
            @Override
            protected void onDataResult(BaseResult result) {
                // A successful result opens VCodeActivity with type "0" and the digits-only
                // number.
                startActivity(new Intent(mBaseActivity, VCodeActivity.class).putExtra("type","0")
                        .putExtra("phone", num));
            }

            @Override
            public Call<BaseResult> onCall(DataService service, Map<String, Object> params) {
                return service.checkPhoneNunExist(params);
            }

            @Override
            protected void onComplete() {
                closeLoading();
                // Runs through the callback's completion path, closing the dialog and passing the
                // digits-only number to saveUserInfo.
                saveUserInfo(num);
            }

            @Override
            protected void onError(String code, String message) {
                super.onError(code, message);
                closeLoading();
                // Error code "2" opens VCodeActivity with type "4", and code "3" opens
                // PasswordLogin. Any other code only gets super.onError and the closed dialog.
                if (code.equals("2")) {
                    startActivity(new Intent(mBaseActivity, VCodeActivity.class).putExtra("type","4")
                            .putExtra("phone", num));
                } else if (code.equals("3")) {
                    startActivity(new Intent(mBaseActivity, PasswordLogin.class).putExtra("phone", num));
                }
            }

            @Override
            public void onFailure(Call<BaseResult> call, Throwable t) {
                // Network-level failures show a toast and close the dialog without changing
                // screens.
                Toast.makeText(mBaseActivity, "  网络连接失败，请稍后再试  ", Toast.LENGTH_SHORT).show();
                closeLoading();
            }
        });
    }

    /**
     * Receives the digits-only number from the check request's onComplete callback.
     */
    public void saveUserInfo(String num) {
    }

}
