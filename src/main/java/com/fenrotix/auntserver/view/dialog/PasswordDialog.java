/*
 * Bottom-sheet entry for a payment password. onCreate pins the window full-width at the bottom and
 * binds a NewEditText with a phone keypad. It enables the confirm button once NewEditText reports
 * at least six characters. Confirm dismisses and calls OnOkClickListener, which reads the entry
 * through getPassword. Tapping the field, or NewEditText's own keyboard request, raises the soft
 * keyboard through showKeyboard.
 */
package com.fenrotix.auntserver.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.fenrotix.auntserver.R;
import com.fenrotix.auntserver.Utils.NewEditText;

public class PasswordDialog extends Dialog {
    private NewEditText mPassword;
    private TextView mOkText;
    private TextView top_text;
    private OnOkClickListener mOnOkClickListener;

    public PasswordDialog(Context context) {
        super(context, R.style.dim_dialog);
    }

    public interface OnOkClickListener {
        void onOkCLick();
    }


    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.balance_password_layout);
        WindowManager.LayoutParams lp = this.getWindow().getAttributes();
        Window window = getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.BOTTOM;
        window.setAttributes(lp);
        window.setWindowAnimations(R.style.dialog_anim);

        mPassword = (NewEditText) findViewById(R.id.pet_pwd);
        mOkText = (TextView) findViewById(R.id.login);
        top_text = (TextView) findViewById(R.id.top_text);
        // The phone input type brings up a numeric keypad.
        mPassword.setInputType(InputType.TYPE_CLASS_PHONE);

        // Tapping outside cancels without calling the listener.
        setCanceledOnTouchOutside(true);


        mPassword.setOnInputFinishListener(new NewEditText.OnInputFinishListener() {
            @Override
            public void onInputFinish(String s) {
                // Enabled and selected move together: five characters leave confirm off and the
                // sixth turns it on; longer input also passes the >= check.
                if (s.length() >= 6) {
                    mOkText.setEnabled(true);
                    mOkText.setSelected(true);
                } else {
                    mOkText.setEnabled(false);
                    mOkText.setSelected(false);
                }
            }
        });

        mOkText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing keeps the field's text, so the listener can still call getPassword.
                dismiss();
                if (mOnOkClickListener != null) {
                    mOnOkClickListener.onOkCLick();
                }
            }
        });
        mPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                showKeyboard();
            }
        });

        mPassword.setShowKeyBoardListener(new NewEditText.ShowKeyBoardListener() {
            @Override
            public void showKeyBoard() {
                showKeyboard();
            }
        });


    }

    public void setOnOkClickListener(OnOkClickListener onOkClickListener) {
        mOnOkClickListener = onOkClickListener;
    }

    /**
     * Switches the wording from entering to setting a payment password; needs onCreate to have
     * bound the views.
     */
    public void setTitle() {
        mOkText.setText("确认设置");
        top_text.setText("设置支付密码");
    }

    /**
     * Returns the raw text with no length check; the six-character rule governs only the button.
     */
    public String getPassword() {
        return mPassword.getText().toString();
    }


    public void showKeyboard() {
        // Callers ask from a Timer thread; views are touched on their own thread.
        if (mPassword != null && android.os.Looper.myLooper() != android.os.Looper.getMainLooper()) {
            // post re-runs this method on the UI thread, where it falls through to the focus
            // steps.
            mPassword.post(this::showKeyboard);
            return;
        }
        // Focus is enabled and taken before showSoftInput, which acts on the focused view.
        if (mPassword != null) {
            //设置可获得焦点
            mPassword.setFocusable(true);
            mPassword.setFocusableInTouchMode(true);
            //请求获得焦点
            mPassword.requestFocus();
            //调用系统输入法
            InputMethodManager inputManager = (InputMethodManager) mPassword.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.showSoftInput(mPassword, 0);
        }
    }


}
