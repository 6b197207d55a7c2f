/*
 * Lets the user enter a new price for an order and passes it, with the order id, to an OkListener
 * when sure is pressed. The order id is fixed by the constructor. In findViews the input field
 * gets a MoneyTextWatcher, and cancel simply closes the dialog.
 */
package com.fenrotix.auntserver.view.dialog;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fenrotix.auntserver.R;
import com.fenrotix.auntserver.Utils.MoneyTextWatcher;

public class EndServerModifyPriceDialog extends BaseDialog {
    private TextView sure;
    private TextView title;
    private TextView cancel;
    public EditText et_content;
    private Context context;
    public OkListener okListener;
    private String orderid;

    public void setOkListener(OkListener okListener) {
        this.okListener = okListener;
    }
    /**
     * Delegates to the theme constructor and then stores orderid; the click handler reads orderid
     * only when clicked, so it sees the stored value.
     */
    public EndServerModifyPriceDialog(Context context,String orderid) {
        this(context, R.style.dim_dialog);
        this.orderid=orderid;
    }
    public EndServerModifyPriceDialog(Context context, int themeResId) {
        super(context, R.style.dim_dialog);
        this.context=context;
    }
    @Override
    protected int getLayoutId() {
        return R.layout.modify_price_dialog;
    }

    @Override
    protected void findViews() {
        title=findViewById(R.id.title);
        sure=findViewById(R.id.sure);
        cancel=findViewById(R.id.cancel);
        et_content=findViewById(R.id.et_content);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, pressing sure does nothing and the dialog stays open. With
                // a listener, the trimmed text, which may be empty, is passed on before the dialog
                // closes.
                if(okListener!=null){
                    String salary=et_content.getText().toString().trim();
                    okListener.finshOk(orderid,salary);
                    dismiss();
                }
            }
        });
        et_content.addTextChangedListener(new MoneyTextWatcher(et_content));
    }

    public interface OkListener{
        void finshOk(String orderid,String salary);
    }

    /**
     * 获取价格
     */
    public String getSalary(){
        // The field is cleared after it is read, so a second call returns an empty string.
        String salary=et_content.getText().toString().trim();
        et_content.setText("");
        return salary;
    }

    public void setTitle(String title){
        // Prefixing an empty string means a null title is shown as the text null.
        this.title.setText(""+title);
    }


    @Override
    protected void setWindowParam() {

    }
}
