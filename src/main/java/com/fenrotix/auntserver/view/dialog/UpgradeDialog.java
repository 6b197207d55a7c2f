/*
 * A full-screen notice with an image and two lines of text, built through BaseDialog's hooks.
 * getLayoutId picks the layout, findViews binds the views and wires the close icon, and
 * setWindowParam stretches the window. The setters write straight into the views, so they only
 * take effect once findViews has run.
 */
package com.fenrotix.auntserver.view.dialog;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrotix.auntserver.R;
import com.fenrotix.auntserver.Utils.CommonUtils;

public class UpgradeDialog extends BaseDialog {

    ImageView rank_im,close_im;
    TextView upgrade_tv,upgrade2_tv;
    String str,str2;

    int resId;

    /**
     * Text that CommonUtils.isEmpty treats as empty is stored, but the view keeps its current
     * text.
     */
    public void setStr2(String str2) {
        this.str2 = str2;
        if(!CommonUtils.isEmpty(str2)){
            upgrade2_tv.setText(str2);
        }
    }

    /**
     * 0 means no resource and leaves the current image in place.
     */
    public void setResId(@DrawableRes  int resId) {
        this.resId = resId;
        if(resId!=0) {
            rank_im.setImageResource(resId);
        }
    }

    /**
     * Same rule as setStr2, for the first text line.
     */
    public void setStr(String str) {
        this.str = str;
        if(!CommonUtils.isEmpty(str)) {
            upgrade_tv.setText(str);
        }
    }

    public UpgradeDialog(Context context) {
        super(context, R.style.dim_dialog);
    }

    public UpgradeDialog(Context context, int type) {
        super(context, R.style.dim_dialog);

    }


    /**
     * 初始化
     */
    @Override
    protected void findViews() {
        rank_im = (ImageView) findViewById(R.id.rank_im);
        close_im = (ImageView) findViewById(R.id.close_im);
        upgrade_tv = (TextView) findViewById(R.id.upgrade_tv);
        upgrade2_tv = (TextView) findViewById(R.id.upgrade2_tv);
        close_im.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }


    @Override
    protected void setWindowParam() {
        WindowManager.LayoutParams lp = this.getWindow().getAttributes();
        Window window1 = this.getWindow();

        window1.getDecorView().setPadding(0, 0, 0, 0);
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        // Height is MATCH_PARENT as well as width, so the window covers the whole screen.
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        window1.setAttributes(lp);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_upgrade;
    }
}
