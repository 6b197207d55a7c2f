/*
 * Shows an order's start time, end time and monthly amount with a confirm button, an optional
 * cancel button and a checkbox, and reports changes to an OkTapListener. Confirming dismisses the
 * dialog and hands the trimmed end time, the amount and orderid to tabOk. Tapping the end time
 * opens a month-day-hour-minute picker bounded by the start time and by CommonUtils.getEndCal of
 * it, then dismisses this dialog. A pick is rebuilt into a full timestamp and sent through
 * tabTime. onCreate must run before the setters that touch views, and curYear, computed there from
 * start_time, supplies the year that the picker lacks.
 */
package com.fenrotix.auntserver.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.fenrotix.auntserver.R;
import com.fenrotix.auntserver.Utils.CommonUtils;
import com.fenrotix.auntserver.Utils.pickerview.TimePickerView;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

public class LongRechargeDialog extends Dialog {
    private final Context context;
    private TextView ok;
    private TextView tv_start_time;
    private TextView tv_end_time;
    private TextView cancel;
    private TextView title_tv;
    private CheckBox checkBox;
    private EditText et_month_money;
    private String title;
    private int type;
    //开始时间
    private String start_time;
    //结束时间
    private String end_time;
    //订单号
    private String orderid;
    //月金额
    private String monthMoney;
    //是否勾选
    private Boolean isCheck;

    private String servertime;
    /**
     * Calendar year of start_time as text, set once in onCreate and used as the base year for
     * every picked end time.
     */
    private String curYear;
    private String money;
    private String months, days, hours, mins;
    /**
     * Written on each picker selection; year may end up one more than curYear.
     */
    private int year, month, day, hour, min;

    public void setOkTapListener(OkTapListener okTapListener) {
        this.okTapListener = okTapListener;
    }

    /**
     * Public as well as settable through setOkTapListener; when it is null, confirm still
     * dismisses and picks are dropped.
     */
    public OkTapListener okTapListener;

    //type 1.只有确定  2.有取消，确定

    public LongRechargeDialog(Context context, String title) {
        super(context, R.style.dim_dialog);
        this.context = context;
        this.title = title;
    }

    public LongRechargeDialog(Context context, String title, int type) {
        super(context, R.style.dim_dialog);
        this.context = context;
        this.title = title;
        this.type = type;
    }

    /**
     * Only constructor that supplies the start and end times, amount, orderid and checkbox state
     * that onCreate puts into the views.
     */
    public LongRechargeDialog(Context context, String title, int type, String start_time, String end_time, String orderid, String monthMoney,Boolean isCheck) {
        super(context, R.style.dim_dialog);
        this.context = context;
        this.title = title;
        this.type = type;
        this.start_time = start_time;
        this.end_time = end_time;
        this.orderid = orderid;
        this.monthMoney = monthMoney;
        this.isCheck = isCheck;

    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_recharge);

        ok = (TextView) findViewById(R.id.tv_ok);
        cancel = (TextView) findViewById(R.id.tv_cancel);
        title_tv = (TextView) findViewById(R.id.title_tv);
        tv_start_time = (TextView) findViewById(R.id.tv_start_time);
        tv_end_time = (TextView) findViewById(R.id.tv_end_time);
        checkBox = (CheckBox) findViewById(R.id.checkBox);
        et_month_money = (EditText) findViewById(R.id.et_month_money);

        WindowManager.LayoutParams lp = this.getWindow().getAttributes();

        Window window = getWindow();
        // Removing the decor padding together with MATCH_PARENT width lets the dialog span the
        // full screen width.
        window.getDecorView().setPadding(0, 0, 0, 0);


        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        this.getWindow().setAttributes(lp);

        title_tv.setText(title);
        tv_start_time.setText(start_time);
        tv_end_time.setText(end_time);

        // Other type values, including the 0 left by the two-argument constructor, keep the
        // layout's own visibility for both buttons.
        if (type == 1) {
            cancel.setVisibility(View.GONE);
        } else if (type == 2) {
            cancel.setVisibility(View.VISIBLE);
            ok.setVisibility(View.VISIBLE);
        }
        et_month_money.setText(monthMoney);
        // A null isCheck leaves the checkbox unchecked.
        checkBox.setChecked(isCheck != null && isCheck);

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing first does not clear the views, so their text is still read for the
                // callback below.
                dismiss();
                if (okTapListener != null) {
                    String start_time = tv_start_time.getText().toString().trim();
                    String end_time = tv_end_time.getText().toString().trim();
                    String money = et_month_money.getText().toString().trim();
                    okTapListener.tabOk(start_time, end_time, money,orderid);
                }
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LongRechargeDialog.this.dismiss();
            }
        });

        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            }
        });


        // The picker has no year column, so this year of start_time is the base for rebuilding a
        // picked end time.
        curYear = getYear(start_time) + "";

        tv_end_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // StartCal serves both as the picker's initial position and as its lower bound;
                // the upper bound comes from CommonUtils.getEndCal on the same start time.
                Calendar StartCal=getStartCal(start_time);
                Calendar EndCal= CommonUtils.getEndCal(start_time);
                TimePickerView pvTime = new TimePickerView.Builder(context, new TimePickerView.OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {
                        // The splitting below expects a date and a time separated by a space, with
                        // '-' inside the date and ':' inside the time; month and day come from
                        // date fields 1 and 2, hour and minute from time fields 0 and 1.
                        servertime = CommonUtils.getTimeFormat(date, "");
                        String[] aa = servertime.split(" ");
                        String[] bb = aa[0].split("-");
                        String[] cc = aa[1].split("\\:");
                        String months = bb[1];
                        String days = bb[2];
                        String hours = cc[0];
                        String mins = cc[1];

                        month = Integer.parseInt(months);
                        day = Integer.parseInt(days);
                        hour = Integer.parseInt(hours);
                        min = Integer.parseInt(mins);
                        year = Integer.parseInt(curYear);
                        // Handles a range that crosses a year end: with a December start in year
                        // Y, a picked January gives Y+1, while a picked December stays in Y.
                        if (month == 1) {
                            if (getStartCal(start_time).get(Calendar.MONTH) == Calendar.DECEMBER) {
                                year++;
                            }
                        }

                        // A changed end time clears the checkbox before it is reported.
                        checkBox.setChecked(false);
                        // Uses the month, day, hour and minute text as formatted rather than the
                        // parsed ints, so any leading zeros stay; seconds are fixed at 00.
                        String  end_time= year+"-"+months+"-"+days+" "+hours+":"+mins+":00";
                        if (okTapListener != null) {
                            // Unlike tabOk, the amount here is passed untrimmed, and start_time is
                            // the dialog's field.
                            String money = et_month_money.getText().toString();
                            okTapListener.tabTime(start_time, end_time, money,orderid);
                        }

                    }
                })
                        .setType(TimePickerView.Type.MONTH_DAY_HOUR_MIN)
                        .setContentSize(22)
                        .setDate(StartCal)
                        .setRangDate(StartCal, EndCal)
                        .isCyclic(false)//循环滚动
                        .setCancelText("取消")
                        .setSubmitText("确定")
                        .build();
                pvTime.show();
                // Closes at once, so the pick arrives through tabTime after this dialog is gone;
                // no tabOk follows from it.
                LongRechargeDialog.this.dismiss();
            }
        });
    }
    public  Calendar getStartCal(String starttime){
        Calendar calStart= CommonUtils.StrToCal(starttime);
        return calStart;
    }
    /**
     * Returns the calendar year of time as parsed by CommonUtils.StrToDate; a ParseException is
     * only printed.
     */
    public int getYear(String time){
        Date date = null;
        try {
            date = CommonUtils.StrToDate(time);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        int year = cal.get(Calendar.YEAR);
        return  year;
    }
    /**
     * Updates only the shown view; before onCreate title_tv is null, so the call is ignored and
     * the constructor's title appears.
     */
    public void setTitle(String title) {
        if (title_tv != null) {
            title_tv.setText(title);
        }
    }

    /**
     * Empty or null text keeps the current label; ok is bound in onCreate, so call this
     * afterwards.
     */
    public void setOkText(String text) {
        if (!TextUtils.isEmpty(text)) {
            ok.setText(text);
        }
    }

    public void setCancleText(String text) {
        if (!TextUtils.isEmpty(text)) {
            cancel.setText(text);
        }
    }

    /**
     * tabOk carries the final values on confirm; tabTime carries a newly picked end time with the
     * current amount.
     */
    public interface OkTapListener {
        void tabOk(String start_time, String end_time, String monthMoner,String orderid);

        void tabTime(String start_time, String end_time, String monthMoner,String orderid);

    }
}
