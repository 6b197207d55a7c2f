package com.fenrotix.auntserver.view.dialog;

import android.content.Context;
import android.view.View;

import com.fenrotix.auntserver.R;

/**
 * A one-button notice with a title and a message; the caller's listener runs on the button.
 * The setters need the views, so call them after show().
 */
public class ServiceCompleteDialog extends RemindDialog {

    public ServiceCompleteDialog(Context context) {
        super(context, "", 1);
    }

    public void setContentString(String content) {
        setContent(content);
    }

    public void setListener(View.OnClickListener listener) {
        findViewById(R.id.ok_tv).setOnClickListener(listener);
    }
}
