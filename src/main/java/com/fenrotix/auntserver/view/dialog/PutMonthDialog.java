/*
 * Input dialog for a month and a salary, built on BaseDialog's hooks. getLayoutId supplies the
 * layout, setWindowParam keeps the default window, and findViews binds views and wires cancel to
 * dismiss. The caller adds the confirm action through setSure, which needs findViews to have run.
 * getSalary and getMonth each read a trimmed value and clear the field, so a second read returns
 * "".
 */
package com.fenrotix.auntserver.view.dialog;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fenrotix.auntserver.R;

public class PutMonthDialog extends BaseDialog {

    private TextView title;
    private TextView cancel;
    private TextView sure;
    private EditText et_month;
    public  EditText et_content;
    private Context context;

    public PutMonthDialog(Context context) {
        this(context, R.style.dim_dialog);
    }

    /**
     * themeResId is not used; both constructors end up with dim_dialog.
     */
    public PutMonthDialog(Context context, int themeResId) {
        super(context,R.style.dim_dialog);
        this.context = context;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.putmonthsalary_dialog_layout;
    }

    @Override
    protected void setWindowParam() {

    }

    @Override
    protected void findViews() {
        title = (TextView) findViewById(R.id.title);
        sure = (TextView) findViewById(R.id.sure);
        cancel = (TextView) findViewById(R.id.cancel);
        et_content = (EditText)findViewById(R.id.et_content);
        et_month = (EditText)findViewById(R.id.et_month);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });


    }

    public void setSure(View.OnClickListener listener) {
        sure.setOnClickListener(listener);
    }


    /**
     * Example: a field holding "  3500 " returns "3500" and is left empty.
     */
    public String getSalary() {
        String text = et_content.getText().toString().trim();
        et_content.setText("");
        return text;
    }

    public String getMonth() {
        String text = et_month.getText().toString().trim();
        et_month.setText("");
        return text;
    }

    public void setTitle(String Title) {
        // Concatenating with "" shows a null title as the text "null".
        title.setText(""+Title);
    }

}
