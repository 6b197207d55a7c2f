/*
 * An EditText that passes paste actions to a listener supplied by the caller instead of inserting
 * the clipboard text. The listener gets the primary clip and decides what, if anything, goes into
 * the field.
 */
package com.fenrotix.auntserver.Utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

public class MyEditView extends AppCompatEditText {
    TextContextListener textContextListener;

    public MyEditView(Context context) {
        super(context);
    }

    public MyEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyEditView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public interface TextContextListener {
        public void onTextContextListener(ClipData clip);
    }

    public void setTextContextListener(TextContextListener textContextListener) {
        this.textContextListener = textContextListener;
    }

    @Override
    public boolean onTextContextMenuItem(int id) {
        // Paste is taken here; every other id, such as cut, copy and select all, gets the default
        // handling.
        switch (id) {
            //监听黏贴
            case android.R.id.paste:
                // The primary clip handed over can be null when the clipboard is empty.
                ClipboardManager cmb = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                // With no listener set, paste does nothing, because true is returned either way.
                if (textContextListener != null)
                    textContextListener.onTextContextListener(cmb.getPrimaryClip());
                //代码执行到这里就不会在执行黏贴逻辑了

                return true;
        }
        return super.onTextContextMenuItem(id);
    }
}
