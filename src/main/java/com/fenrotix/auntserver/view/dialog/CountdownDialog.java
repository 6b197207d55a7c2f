/*
 * A small dialog on top of BaseDialog: it supplies the countdown layout, looks up its sure button
 * and lets callers attach a click handler to it, and leaves the window parameters unchanged.
 */
package com.fenrotix.auntserver.view.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.fenrotix.auntserver.R;

public class CountdownDialog extends BaseDialog {
    private Context context;
    public CountdownDialog(Context context) {
        this(context, 0);
    }

    /**
     * The themeResId argument is not passed on, so both constructors end up with the dim_dialog
     * style.
     */
    public CountdownDialog(Context context, int themeResId) {
        super(context, R.style.dim_dialog);
        this.context=context;
    }
    @Override
    public void show() {
        super.show();
    }

    @Override
    protected void setWindowParam() {
    }
    private TextView cancel;
    private TextView sure;

    @Override
    protected void findViews() {
        sure = findViewById(R.id.sure);
    }
    /**
     * sure is assigned in findViews, so that lookup must have run before this is called.
     */
    public void setSure(View.OnClickListener listener){
        sure.setOnClickListener(listener);
    }
    @Override
    protected int getLayoutId() {
        return R.layout.countdown_dialog_layout;
    }
}
