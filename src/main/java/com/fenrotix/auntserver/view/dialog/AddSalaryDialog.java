/*
 * Prompts for a salary amount through the BaseDialog hooks: getLayoutId names the layout, and
 * findViews looks up the title, input and buttons and makes cancel dismiss by default. Callers
 * attach the confirm action with setSure and read the input with getSalary.
 */
package com.fenrotix.auntserver.view.dialog;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fenrotix.auntserver.R;

public class AddSalaryDialog extends BaseDialog {

    private TextView title;
    private TextView sure;
    private TextView cancel;
    public EditText et_content;
    private Context context;

    public AddSalaryDialog(Context context) {
        this(context, R.style.dim_dialog);
    }

    public AddSalaryDialog(Context context, int defStyleAttr) {
        // The style argument is not used; the dialog always gets dim_dialog.
        super(context, R.style.dim_dialog);
        this.context = context;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.addsalary_dialog_layout;
    }

    @Override
    protected void findViews() {
        title = (TextView) findViewById(R.id.title);
        sure = (TextView) findViewById(R.id.sure);
        cancel = (TextView) findViewById(R.id.cancel);
        et_content = (EditText) findViewById(R.id.et_content);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    protected void setWindowParam() {

    }

    public void setSure(View.OnClickListener listener) {
        sure.setOnClickListener(listener);
    }

    public void setCancel(View.OnClickListener listener) {
        // Replaces the default dismiss handler, so closing the dialog becomes the new listener's
        // job.
        cancel.setOnClickListener(listener);
    }

    public String getSalary() {
        String result = et_content.getText().toString().trim();
        // Clearing after reading means the next opening starts empty, and a repeat call returns an
        // empty string.
        et_content.setText("");
        return result;
    }

    public void setTitle(String title) {
        this.title.setText("" + title);
    }

}
