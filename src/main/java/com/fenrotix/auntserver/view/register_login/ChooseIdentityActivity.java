/*
 * Opening screen that either shows a two-button identity picker or forwards straight to phone
 * input. On creation it reads the stored identity from MyApplication: 0 or 3 shows the picker, and
 * any other value sets exit_flag and calls next at once. exit_flag then makes initViews and
 * addListeners skip their work, because the buttons were never looked up on that path. A privacy
 * dialog appears when its read state is not yet saved, and agreeing saves the state and starts the
 * permission request. Each button sets the user type and stored identity and then calls next,
 * which opens PhoneInputActivity with a CHOOSE_TYPE extra and finishes this screen.
 */
package com.fenrotix.auntserver.view.register_login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.fenrotix.auntserver.MyApplication;
import com.fenrotix.auntserver.R;
import com.fenrotix.auntserver.Utils.CommonUtils;
import com.fenrotix.auntserver.dialog.PrivateDialog;
import com.fenrotix.auntserver.view.base.BaseActivity;

public class ChooseIdentityActivity extends BaseActivity {
    /**
     * Returning false leaves permission requests to the privacy dialog's agree handler, which
     * calls checkPermissions itself.
     */
    @Override
    protected boolean needRequestPermissions() {
        return false;
    }
    Button aunt_btn;
    Button team_leader_btn;


    /**
     * True when the screen forwards without showing the layout; initViews and addListeners check
     * it so they never touch the null buttons.
     */
    boolean exit_flag;
    private int choose_type;
    boolean rechoose = false;

    @Override
    protected void findViews(Bundle savedInstanceState) {
        super.findViews(savedInstanceState);
        choose_type = MyApplication.getInstance().getChooseIdentity();
        checkPrivateDialog(ChooseIdentityActivity.this);
        // Only 1 and 2 lead anywhere in next; other stored values still set exit_flag, but next
        // does nothing for them.
        if (choose_type == 3 || choose_type == 0) {
            exit_flag = false;
            setContentView(R.layout.activity_choose_identity);
            Log.d("setContentView","findViews: ");
            aunt_btn = (Button) findViewById(R.id.aunt_btn);
            team_leader_btn = (Button) findViewById(R.id.team_leader_btn);
        } else {
            exit_flag = true;
            next(choose_type);
        }


    }

    private void checkPrivateDialog(Context context) {
        final boolean state = CommonUtils.getReadState(context, "PRIVITE_FILE", "READ_STATE");
        if (!state) {
            final PrivateDialog privateDialog = new PrivateDialog(context);
            privateDialog.setCancelable(false);
            privateDialog.show();
            privateDialog.setDialogListener(new PrivateDialog.DialogListener() {
                @Override
                public void agree() {
                    // state is always false inside this block, so !state saves true and the dialog
                    // will not show again.
                    CommonUtils.saveReadState(context, "PRIVITE_FILE", "READ_STATE", !state);
                    privateDialog.dismiss();
                    checkPermissions(needPermissions);
                }

                @Override
                public void notAgree() {
                    privateDialog.dismiss();
                    MyApplication.getInstance().finish();
                }
            });
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void getIntentData() {
        super.getIntentData();
    }

    @Override
    protected void initViews() {

        //清除用户信息，重新登陆

        if (!exit_flag) {
            super.initViews();
            myApplication.setExitLoginTag();
            MyApplication.getmUserInfo(mBaseActivity).delUserInfo();
        }


    }

    @Override
    protected void requestOnCreate() {
        super.requestOnCreate();
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // After the default back handling, the application-level finish is also called.
        MyApplication.getInstance().finish();

    }

    @Override
    protected void addListeners() {
        if (!exit_flag) {
            super.addListeners();
            aunt_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    myApplication.setUser_type("0");
                    Log.i("判断是否获取权限b", "" + MyApplication.getInstance().setChooseIdentity(1));

                    // next runs only when setChooseIdentity(1) returns true; the call above is
                    // made only for logging, so the setter runs twice per tap.
                    if (MyApplication.getInstance().setChooseIdentity(1)) {
                        next(1);
                    }
                }
            });
            team_leader_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    myApplication.setUser_type("1");
                    Log.i("判断是否获取权限c", "" + MyApplication.getInstance().setChooseIdentity(2));
                    if (MyApplication.getInstance().setChooseIdentity(2)) {
                        next(2);
                    }

                }
            });
        }

    }

    /**
     * Sets the user type again to match the identity ("0" for 1, "1" for 2), so the forwarding
     * path gets it too; CLEAR_TOP and finish keep this screen off the back stack.
     */
    private void next(int choose_type) {
        if (choose_type == 1) {
            myApplication.setUser_type("0");
            Intent intent1 = new Intent(mBaseActivity, PhoneInputActivity.class);
            intent1.putExtra("CHOOSE_TYPE", choose_type);
            intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent1);
            finish();
        } else if (choose_type == 2) {
            myApplication.setUser_type("1");
            Intent intent1 = new Intent(mBaseActivity, PhoneInputActivity.class);
            intent1.putExtra("CHOOSE_TYPE", choose_type);
            intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent1);
            finish();
        }


    }


}
