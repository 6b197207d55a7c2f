/*
 * A ShareDialog variant that hides the QQ button and keeps all of the parent's other behaviour.
 */
package com.fenrotix.auntserver.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.fenrotix.auntserver.view.OnShareItemClickListener;

public class newShareDialog extends ShareDialog {

    public newShareDialog(Context context) {
        super(context);
    }


    public newShareDialog(Context context, int theme, OnShareItemClickListener onShareItemClickListener) {
        super(context, theme,onShareItemClickListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come after super.onCreate, which is where qqLayout is looked up. Before that call
        // the field is null.
        qqLayout.setVisibility(View.GONE);
    }
}
