/*
 * Price-entry dialog built on BaseDialog: it supplies the layout id, leaves window setup empty,
 * and in findViews binds the title, the input and two buttons. Input passes through
 * MoneyTextWatcher, and confirm hands the trimmed text to OkListener.tabOk and then dismisses.
 */
package com.fenrotix.auntserver.view.dialog;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fenrotix.auntserver.R;
import com.fenrotix.auntserver.Utils.MoneyTextWatcher;

public class ModifyPriceDialog extends BaseDialog {
    private TextView title;
    public EditText et_content;
    private TextView sure;
    private TextView cancel;
    /**
     * Public as well as settable through setOkListener.
     */
    public OkListener okListener;
    private Context context;

    public void setOkListener(OkListener okListener) {
        this.okListener = okListener;
    }

    public ModifyPriceDialog(Context context) {
        this(context, R.style.dim_dialog);
    }

    public ModifyPriceDialog(Context context, int themeResId) {
        super(context,R.style.dim_dialog);
        this.context=context;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.modify_price_dialog;
    }

    @Override
    protected void setWindowParam() {

    }

    @Override
    protected void findViews() {
         title =(TextView)findViewById(R.id.title);
         sure =(TextView) findViewById(R.id.sure);
         cancel =(TextView) findViewById(R.id.cancel);
         et_content =(EditText)findViewById(R.id.et_content);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Without a listener the confirm button does nothing and the dialog stays open.
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (okListener != null) {
                    String content= et_content.getText().toString().trim();
                    okListener.tabOk(content);
                    dismiss();
                }
            }
        });
        et_content.addTextChangedListener(new MoneyTextWatcher(et_content));
    }
    /**
     * Returns the trimmed input and empties the field, so a second call right after returns an
     * empty string.
     */
    public String getSalary(){
        String content= et_content.getText().toString().trim();
        et_content.setText("");
        return  content;
    }
    /**
     * Appending "" turns a null content into the text "null"; title must already be bound by
     * findViews.
     */
    public void setTitle(String content){
        title.setText(content+"");
    }
    public interface  OkListener{
        void tabOk(String content);
    }
}
