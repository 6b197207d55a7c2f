package com.fenrotix.auntserver.view.dialog;

import android.content.Context;
import android.text.InputType;

/**
 * Asks the aunt why she is late; getSalary() returns the typed reason.
 */
public class LaterDialog extends AddSalaryDialog {

    public LaterDialog(Context context) {
        super(context);
    }

    @Override
    protected void findViews() {
        super.findViews();
        setTitle("迟到原因");
        et_content.setInputType(InputType.TYPE_CLASS_TEXT);
        et_content.setHint("请输入迟到理由");
    }
}
