/*
 * Shows a full-width, animated dialog with offer details passed to the eight-argument constructor:
 * title, category, condition, timeline, price and prof. The type decides how price is shown. With
 * 1, the price is read as a number, divided by ten, shown with one decimal and the 折 suffix, and
 * the unit label is hidden. Other types show the price text as given, beside the unit label. Both
 * the close icon and the go_receive image dismiss the dialog. They also finish the host activity
 * when it is an OrderToSay.
 */
package com.fenrotix.auntserver.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrotix.auntserver.R;
import com.fenrotix.auntserver.Utils.CommonUtils;
import com.fenrotix.auntserver.view.base.BaseActivity;
import com.fenrotix.auntserver.view.company.OrderToSay;

import java.math.BigDecimal;

public class PublicDialog extends Dialog {
    private BaseActivity context;
    private ImageView del_iv;
    private String title;
    /**
     * 1 selects the divided price format. The two-argument constructor leaves it at 0.
     */
    private int type;
    private String categorystr;
    private String timeline;
    private String prof;
    private String price;
    private String condition;
    private TextView title_tv;
    private TextView condition_tv;
    private TextView timeline_tv;
    private TextView price_tv;
    private TextView prof_tv;
    private TextView categorystr_tv;
    private TextView unit_tv;
    public RelativeLayout rl_content;
    public ImageView go_receive;

    public PublicDialog(BaseActivity context, String title, String categorystr, String condition, String timeline, String price, String prof, int type) {
        super(context, R.style.dim_dialog);
        this.context = context;
        this.title = title;
        this.categorystr = categorystr;
        this.condition = condition;
        this.timeline = timeline;
        this.price = price;
        this.prof = prof;
        this.type = type;
    }

    /**
     * The order id is not stored and only the context is kept. Every detail field stays null, and
     * onCreate takes the plain price branch.
     */
    public PublicDialog(BaseActivity context, String orderId) {
        super(context, R.style.dim_dialog);
        this.context = context;
    }

    public ImageView getDel_iv() {
        return del_iv;
    }

    /**
     * onCreate reassigns del_iv from the layout, so a view set here before the dialog is created
     * gets replaced.
     */
    public void setDel_iv(ImageView del_iv) {
        this.del_iv = del_iv;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_public_number);
        del_iv = (ImageView) findViewById(R.id.del_iv);
        title_tv = (TextView) findViewById(R.id.title_tv);
        categorystr_tv = (TextView) findViewById(R.id.categorystr_tv);
        condition_tv = (TextView) findViewById(R.id.condition_tv);
        timeline_tv = (TextView) findViewById(R.id.timeline_tv);
        price_tv = (TextView) findViewById(R.id.price_tv);
        prof_tv = (TextView) findViewById(R.id.prof_tv);
        unit_tv = (TextView) findViewById(R.id.unit_tv);
        rl_content = (RelativeLayout) findViewById(R.id.rl_content);
        go_receive = (ImageView) findViewById(R.id.go_receive);

        WindowManager.LayoutParams p = getWindow().getAttributes();//获取对话框当前的参数值
        Window window = this.getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        p.width = WindowManager.LayoutParams.MATCH_PARENT;
        p.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(p);
        window.setWindowAnimations(R.style.dialog_anim);

        // Each text field is written in both branches, so an empty value clears the view instead
        // of leaving the layout's own text.
        if (!CommonUtils.isEmpty(title)) {
            title_tv.setText(title);
        } else {
            title_tv.setText("");
        }
        if (!CommonUtils.isEmpty(categorystr)) {
            categorystr_tv.setText(categorystr);
        } else {
            categorystr_tv.setText("");
        }
        if (!CommonUtils.isEmpty(condition)) {
            condition_tv.setText(condition);
        } else {
            condition_tv.setText("");
        }
        if (!CommonUtils.isEmpty(timeline)) {
            timeline_tv.setText(timeline);
        } else {
            timeline_tv.setText("");
        }
        if (type == 1) {
            unit_tv.setVisibility(View.GONE);
            // new BigDecimal throws NumberFormatException for non-numeric text and
            // NullPointerException for null, so type 1 needs a numeric price. Dividing by ten is
            // always exact, so divide cannot throw. Example: "85" gives 8.5, shown as 8.5折.
            // "95.55" gives 9.555, rounded half up to 9.6.
            BigDecimal pr = new BigDecimal(price);
            BigDecimal js = pr.divide(new BigDecimal(10));
            final String prices = js.setScale(1, BigDecimal.ROUND_HALF_UP)
                    .toPlainString();
            price_tv.setText(prices+"折");
        } else {
            price_tv.setText(price);
            unit_tv.setVisibility(View.VISIBLE);
        }
        if (!CommonUtils.isEmpty(prof)) {
            prof_tv.setText(prof);
        } else {
            prof_tv.setText("");
        }

        del_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PublicDialog.this.dismiss();
                // Only an OrderToSay host is finished, so that screen closes together with the
                // dialog. On any other activity only the dialog goes away.
                if (context instanceof OrderToSay){
                    context.finish();
                }
            }
        });
        // Has the same effect as the close icon, so both views end the dialog the same way.
        go_receive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PublicDialog.this.dismiss();
                if (context instanceof OrderToSay){
                    context.finish();
                }
            }
        });
    }

    @Override
    public void show() {
        super.show();
    }

}
