/*
 * Builds its whole form in code, with no layout file: a title, seven text fields and a cancel/OK
 * row, inside a scroll view. Name and phone start filled from the constructor. OK insists on name,
 * phone and address. It then passes every field, trimmed, with the category and order ids, to the
 * CommonDeal listener and closes. With no listener set, OK still checks the fields and closes.
 */
package com.fenrotix.auntserver.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.fenrotix.auntserver.CommonDeal;
import com.fenrotix.auntserver.R;
import com.fenrotix.auntserver.Utils.ToastUtil;

/**
 * Completes an order's customer details (name, phone, time, address, duration, fee) before it is
 * dispatched; OK hands them to CommonDeal.dealWithOk.
 */
public class UpdateOrderUserInfoDialog extends Dialog {
    private String orderid;
    private String categoryid;
    private String userName;
    private String userPhone;
    /**
     * Optional and settable at any time before OK is tapped; while it is null, a valid OK only
     * dismisses.
     */
    private CommonDeal okButtonListener;
    private EditText name, phone, serverTime, address, detailAddress, expectTime, serviceMoney;

    public UpdateOrderUserInfoDialog(Context context, String orderid, String categoryid, String userName, String userPhone) {
        super(context, R.style.dim_dialog);
        this.orderid = orderid;
        this.categoryid = categoryid;
        this.userName = userName;
        this.userPhone = userPhone;
    }

    public void setOkButtonListener(CommonDeal okButtonListener) {
        this.okButtonListener = okButtonListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Context context = getContext();
        // 16dp in pixels. On a density 3.0 screen pad is 48 px, which also sets the dialog width
        // below to 48 * 20 = 960 px.
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.setPadding(pad, pad, pad, pad);

        TextView title = new TextView(context);
        title.setText("完善客户信息");
        title.setTextSize(18);
        title.setGravity(Gravity.CENTER);
        root.addView(title);

        // Each newField call appends to root, so the order of these calls is the order of the
        // fields on screen.
        name = newField(root, "客户姓名", InputType.TYPE_CLASS_TEXT);
        name.setText(userName);
        phone = newField(root, "联系电话", InputType.TYPE_CLASS_PHONE);
        phone.setText(userPhone);
        serverTime = newField(root, "服务时间（如 2020-01-01 08:00）", InputType.TYPE_CLASS_TEXT);
        address = newField(root, "服务地址", InputType.TYPE_CLASS_TEXT);
        detailAddress = newField(root, "详细地址（门牌号）", InputType.TYPE_CLASS_TEXT);
        // Opens a decimal number keyboard, so an entry such as "1.5" can be typed; the value still
        // reaches the listener as a string.
        expectTime = newField(root, "预计服务时长", InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        serviceMoney = newField(root, "服务费用（元）", InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);

        LinearLayout buttons = new LinearLayout(context);
        buttons.setPadding(0, pad, 0, 0);
        TextView cancel = newButton(buttons, "取消", "#999999");
        TextView ok = newButton(buttons, "确定", "#FF6300");
        root.addView(buttons);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only these three are required; time, detail address, duration and fee may reach
                // the listener as empty strings. Returning before dismiss keeps the dialog open
                // with what was typed.
                if (text(name).isEmpty() || text(phone).isEmpty() || text(address).isEmpty()) {
                    ToastUtil.show(getContext(), "请填写客户姓名、电话和地址");
                    return;
                }
                if (okButtonListener != null) {
                    // Category id comes before order id, then the fields in form order; this order
                    // must match dealWithOk's parameters.
                    okButtonListener.dealWithOk(categoryid, orderid, text(name), text(phone), text(serverTime),
                            text(address), text(detailAddress), text(expectTime), text(serviceMoney));
                }
                dismiss();
            }
        });
        ScrollView scroll = new ScrollView(context);
        scroll.addView(root);
        // The width is twenty paddings, that is 320dp whatever the screen width; the height wraps
        // the form, and the scroll view takes any overflow.
        setContentView(scroll, new ViewGroup.LayoutParams(pad * 20, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    private EditText newField(LinearLayout parent, String hint, int inputType) {
        EditText field = new EditText(getContext());
        field.setHint(hint);
        field.setInputType(inputType);
        field.setTextSize(15);
        parent.addView(field);
        return field;
    }

    private TextView newButton(LinearLayout parent, String text, String color) {
        TextView button = new TextView(getContext());
        button.setText(text);
        button.setTextSize(16);
        button.setTextColor(Color.parseColor(color));
        button.setGravity(Gravity.CENTER);
        // A width of 0 with weight 1 gives each of the two buttons half of the row.
        parent.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return button;
    }

    /**
     * Trimming means spaces alone count as empty in the required check and are never passed on.
     */
    private static String text(EditText field) {
        return field.getText().toString().trim();
    }
}
