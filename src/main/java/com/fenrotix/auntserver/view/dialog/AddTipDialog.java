/*
 * Collects a tip amount in a dim-styled dialog whose views exist only after onCreate, which runs
 * on the dialog's first show or create. The input gets CommonUtils.setPricePoint applied and the
 * close icon dismisses. Callers attach the confirm action with setSure and read the trimmed text
 * with getSalary, which leaves the field's text in place.
 */
package com.fenrotix.auntserver.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrotix.auntserver.R;
import com.fenrotix.auntserver.Utils.CommonUtils;

public class AddTipDialog extends Dialog {
    public EditText et_content;
    private TextView sure;
    private ImageView del_iv;

    public AddTipDialog(Context context) {
        super(context, R.style.dim_dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_addtip);

        sure = (TextView) findViewById(R.id.sure);
        et_content = (EditText) findViewById(R.id.et_content);
        CommonUtils.setPricePoint(et_content);
        del_iv=(ImageView) findViewById(R.id.del_iv);
        del_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void setSure(View.OnClickListener listener) {
        // The sure field is null until onCreate has run, so call this after the dialog is shown.
        sure.setOnClickListener(listener);
    }

    public String getSalary() {
        String result = et_content.getText().toString().trim();
        return result;
    }
}
