/*
 * Shows a dimmed error dialog built from the withdraw_error layout. It stretches the window to
 * full screen width, lifts its content with bottom padding sized from the screen height, and
 * closes when the confirm view is tapped.
 */
package com.fenrotix.auntserver.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.fenrotix.auntserver.R;

public class WxErrorDialog extends Dialog {

    /**
     * Kept so that onCreate can read the screen's display metrics.
     */
    private final Context context;

    public WxErrorDialog(Context context) {
        super(context, R.style.dim_dialog);
        this.context = context;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.withdraw_error);
        WindowManager.LayoutParams params = getWindow().getAttributes(); //获取窗口参数；
        Window dialogWindow = getWindow();
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        float density = dm.density;
        int windowW = dm.widthPixels;
        int windowH = dm.heightPixels;
        // The bottom padding is 38% of the screen height, truncated to int; a 2000 px tall screen
        // gives 760 px, which pushes the content up from the bottom.
        dialogWindow.getDecorView().setPadding(0,0,0, (int) (windowH*0.38));
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // Writes the edited width and height back; changing the params object alone does not
        // resize the window.
        dialogWindow.setAttributes(params);
        findViewById(R.id.cash_error_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });


    }

}
