/*
 * Shows a full-width confirmation dialog for one order. The title comes from the constructor. The
 * OK button turns the numeric type into one of three ChooseSureListener callbacks that carry the
 * order id, then dismisses. Cancel only dismisses. The listener is read at click time, so it may
 * be set any time before OK is tapped. setTitle and setContent work on views that exist only after
 * onCreate has run.
 */
package com.fenrotix.auntserver.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.fenrotix.auntserver.R;

public class ChooseCertainDialog extends Dialog {
    private final Context context;
    private final String orderid;
    /**
     * Chooses the OK callback: 1 is start, 2 is restart, 3 is end. Any other value, including the
     * 0 left by the three-argument constructor, makes OK only dismiss.
     */
    private int type;
    private TextView ok;
    private TextView cancel;
    private TextView title_tv;
    private TextView detail_tv;

    public ChooseSureListener chooseSureListener;

    public void setChooseSureListener(ChooseSureListener chooseSureListener) {
        this.chooseSureListener = chooseSureListener;
    }

    public ChooseCertainDialog(Context context, String orderId, String title) {
        super(context, R.style.dim_dialog);
        this.context = context;
        this.orderid=orderId;
        this.title=title;
    }

    public ChooseCertainDialog(Context context, String orderId, String title, int type) {
        super(context, R.style.dim_dialog);
        this.context = context;
        this.orderid=orderId;
        this.title=title;
        this.type=type;
    }

    private String title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_payresult);
        ok = (TextView) findViewById(R.id.ok_tv);
        cancel = (TextView) findViewById(R.id.cancel_tv);
        title_tv = (TextView) findViewById(R.id.title_tv);
        detail_tv = (TextView) findViewById(R.id.detail_tv);
        WindowManager.LayoutParams p = getWindow().getAttributes();//获取对话框当前的参数值
        Window window = this.getWindow();
        // Removing the decor padding lets the MATCH_PARENT width set below reach the window edges.
        window.getDecorView().setPadding(0, 0, 0, 0);
        p.width = WindowManager.LayoutParams.MATCH_PARENT;
        p.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(p);
        title_tv.setText(title);

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (type == 1){
                    if (chooseSureListener!=null){
                        chooseSureListener.chooseStart(orderid);
                    }
                }else if (type==2){
                    if (chooseSureListener!=null){
                        chooseSureListener.chooseRestart(orderid);
                    }
                }else if(type==3){
                    if (chooseSureListener!=null){
                        chooseSureListener.endThisServerce(orderid);
                    }
                }
               // Runs after whichever callback fired. It also runs when type matched none of them
               // or no listener is set.
               ChooseCertainDialog.this.dismiss();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChooseCertainDialog.this.dismiss();
            }
        });

    }

    /**
     * Overloads Dialog.setTitle with a String. Before onCreate the view is still null, so the call
     * is ignored and onCreate shows the constructor title.
     */
    public void setTitle(String title) {
        if (title_tv != null) {
            title_tv.setText(title);
        }
    }

    /**
     * A null message is skipped. detail_tv is found only in onCreate, so this must be called after
     * the dialog has been created.
     */
    public void setContent(String msg) {
        if (msg != null) {
            detail_tv.setText(msg);
        }
    }

    public interface ChooseSureListener {

        void endThisServerce(String orderid);

        void chooseRestart(String orderid);

        void chooseStart(String orderid);
    }

}
