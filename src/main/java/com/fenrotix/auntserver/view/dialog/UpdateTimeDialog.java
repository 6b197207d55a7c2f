/*
 * Shows an order's start and end times and lets the user either confirm them or pick a new end
 * time. The OK button closes the dialog and hands the shown start and end text, plus the order id,
 * to OkTapListener.tabUpdateTime. Tapping the end time opens a month-day-hour-minute picker. The
 * picker's range comes from start_time. Opening it closes this dialog. Once a time is picked, the
 * code builds a full end time string and passes it to showUpdateTime. The year for that string is
 * read from start_time once, in onCreate, because the picker has no year column.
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
import android.widget.TextView;

import com.fenrotix.auntserver.R;
import com.fenrotix.auntserver.Utils.CommonUtils;
import com.fenrotix.auntserver.Utils.pickerview.TimePickerView;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

public class UpdateTimeDialog extends Dialog {

    /**
     * Kept for the time picker, which needs a Context when the end time is tapped.
     */
    private final Context context;
    private String title;
    private int type;
    private TextView title_tv;
    private TextView ok;
    private TextView cancel;
    private TextView tv_start_time;
    private TextView tv_end_time;
    private CheckBox checkBox;
    /**
     * start_time and end_time are set only by the seven-argument constructor. onCreate shows them,
     * takes the year from start_time and bounds the picker with it.
     */
    private String start_time;
    private String end_time;
    private String servertime;
    private String orderid;
    private boolean isCheck;
    private String money;
    /**
     * The year of start_time as text. It is set in onCreate and parsed again for every picked
     * time.
     */
    private String curYear;

    /**
     * 确认回调接口
     */
    public interface OkTapListener {
        /**
         * Called after OK with the trimmed text of the two time views. That text is the
         * constructor's start and end time, because nothing here rewrites those views.
         */
        void tabUpdateTime(String starttime, String endtime, String orderid);
        /**
         * Called after a picker choice with the original start_time and a rebuilt "year-month-day
         * hour:min:00" end time.
         */
        void showUpdateTime(String starttime, String endtime, String orderid);

    }

    public void setOkTapListener(OkTapListener okTapListener) {
        this.okTapListener = okTapListener;
    }

    public OkTapListener okTapListener;

    public UpdateTimeDialog(Context context, String title) {
        super(context, R.style.dim_dialog);
        this.context = context;
        this.title = title;
    }

    public UpdateTimeDialog(Context context, String title, int type) {
        super(context, R.style.dim_dialog);
        this.context = context;
        this.title = title;
        this.type = type;
    }

    public UpdateTimeDialog(Context context, String title, int type, String start_time, String end_time, String orderid
            , boolean isCheck) {
        super(context, R.style.dim_dialog);
        this.context = context;
        this.title = title;
        this.type = type;
        this.start_time = start_time;
        this.end_time = end_time;
        this.orderid = orderid;
        this.isCheck = isCheck;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_modifytime);
        ok = (TextView) findViewById(R.id.tv_ok);
        cancel = (TextView) findViewById(R.id.tv_cancel);
        title_tv = (TextView) findViewById(R.id.title_tv);
        tv_start_time = (TextView) findViewById(R.id.tv_start_time);
        tv_end_time = (TextView) findViewById(R.id.tv_end_time);
        checkBox = (CheckBox) findViewById(R.id.checkBox);
        //获取dialog,布局参数
        WindowManager.LayoutParams lp = this.getWindow().getAttributes();
        Window window1 = this.getWindow();
        // Zero decor padding together with MATCH_PARENT width lets the dialog span the full screen
        // width, while its height follows the content.
        window1.getDecorView().setPadding(0, 0, 0, 0);
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window1.setAttributes(lp);
        checkBox.setChecked(isCheck);
        title_tv.setText(title);//标题
        tv_start_time.setText(start_time);
        tv_end_time.setText(end_time);
        //dialog的点击事件设置
        if (type == 1) {//只有一个按钮
            cancel.setVisibility(View.GONE);//不显示取消按钮
        } else if (type == 2) {//两个按钮都有
            cancel.setVisibility(View.VISIBLE);//显示取消按钮
            ok.setVisibility(View.VISIBLE);//确定按钮
        }
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses first. The listener still reads the two views afterwards, and they
                // keep their text after dismissal.
                dismiss();
                if (okTapListener != null) {
                    String start = tv_start_time.getText().toString().trim();
                    String end = tv_end_time.getText().toString().trim();
                    okTapListener.tabUpdateTime(start, end, orderid);
                }
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            }
        });
        // The picker below has no year column, so the year of the new end time is taken from
        // start_time and kept here as text.
        curYear = getYear(start_time) + "";
        tv_end_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens on start_time and cannot go earlier than it. The upper bound
                // comes from CommonUtils.getEndCal for the same start_time.
                Calendar startCal = getStartCal(start_time);
                Calendar endCal = CommonUtils.getEndCal(start_time);

                TimePickerView dateTimePickerView = new TimePickerView.Builder(context, new TimePickerView
                        .OnTimeSelectListener() {

                    @Override
                    public void onTimeSelect(Date date, View v) {
                        // The formatted text is split on the space, then its date part on "-" and
                        // its time part on ":". It must therefore have at least these parts. Its
                        // year part is ignored in favour of curYear.
                        String dateStr = CommonUtils.getTimeFormat(date, "");
                        servertime = dateStr;
                        String[] split = dateStr.split(" ");
                        String[] split1 = split[0].split("-");
                        String[] split2 = split[1].split("\\:");
                        String month = split1[1];
                        String day = split1[2];
                        String hour = split2[0];
                        String min = split2[1];
                        // The int fields hold parsed values, for example month text "03" becomes
                        // 3. The string built below keeps the text "03".
                        UpdateTimeDialog.this.month = Integer.parseInt(month);
                        UpdateTimeDialog.this.day = Integer.parseInt(day);
                        UpdateTimeDialog.this.hour = Integer.parseInt(hour);
                        UpdateTimeDialog.this.min = Integer.parseInt(min);
                        UpdateTimeDialog.this.year = Integer.parseInt(curYear);
                        // 跨年：从十二月选到一月时年份加一
                        if (UpdateTimeDialog.this.month == 1 && "12".equals(months)) {
                            UpdateTimeDialog.this.year++;
                        }
                        // Unticks the box once a new end time has been picked.
                        checkBox.setChecked(false);
                        // Shadows the end_time field, which stays unchanged. Zero padding comes
                        // from the picker text and the seconds are always "00", so hour "09" and
                        // minute "30" end the string with " 09:30:00".
                        String end_time = UpdateTimeDialog.this.year + "-" + month + "-" + day + " " + hour + ":" + min +
                                ":00";

                        if (okTapListener != null) {
                            okTapListener.showUpdateTime(start_time, end_time, orderid);
                        }
                    }
                }).setType(TimePickerView.Type.MONTH_DAY_HOUR_MIN).setContentSize(22).setDate
                        (startCal).setRangDate(startCal, endCal)
                        .isCyclic(false).setCancelText("取消").setSubmitText("确定").build();


                // This dialog is dismissed right after the picker appears. The picker's callback
                // still uses this instance's fields and listener, so the new end time reaches the
                // caller only through showUpdateTime, never through tv_end_time.
                dateTimePickerView.show();
                dismiss();
            }
        });
    }

    /**
     * Returns CommonUtils.StrToCal's Calendar for start_time. It serves as both the picker's
     * initial value and its lower bound.
     */
    public Calendar getStartCal(String start_time) {
        return CommonUtils.StrToCal(start_time);

    }
    /**
     * Parses the string with CommonUtils.StrToDate and returns its calendar year. A ParseException
     * is only printed.
     */
    public int getYear(String start_time){
        Date date = null;
        try {
            date = CommonUtils.StrToDate(start_time);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar.get(Calendar.YEAR);
    }

    /**
     * Parts of the latest picked end time, written in onTimeSelect. year starts each time as
     * curYear and may then be raised by the year-change check.
     */
    private int year;
    private int month;
    private String months;
    private int day;
    private String days;
    private int hour;
    private String hours;
    private int min;
    private String mins;

    /**
     * 设置标题
     */
    public void  setTitle(String title) {
        // title_tv exists only after onCreate. An earlier call is ignored, and the constructor's
        // title is shown instead.
        if (title_tv != null) {
            this.title_tv.setText(title);
        }
    }

    /**
     * 设置确定按钮文字
     *
     * @param okText 确定文字
     */
    public void setOkText(String okText) {
        // Needs onCreate to have run, since ok is assigned there. Null or empty text keeps the
        // current label.
        if (!TextUtils.isEmpty(okText))
        this.ok.setText(okText);
    }

    /**
     * 设置取消按钮文字
     *
     * @param cancleText 取消文字
     */
    public void setCancleText(String cancleText) {
        // Same rule as setOkText, applied to the cancel button.
        if (!TextUtils.isEmpty(cancleText))
        this.cancel.setText(cancleText);
    }
}
