/*
 * Builds the cells of a month grid for a list widget and draws each cell by its sign-in state.
 * makeList first adds blank padding cells so that day 1 lands in its Monday-first column, then the
 * day numbers. It also builds monthDays_select in parallel, with one state code per cell, each
 * starting at "0". An initCalendar overload must run before previous, next or any setSigned call,
 * since those need calendar and the lists it builds. The setSigned overloads set codes "1", "2" or
 * "3"; getView maps each code to a background and text colour, and highlightDays overrides both.
 */
package com.fenrotix.auntserver.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenrotix.auntserver.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class MonthAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;

    private List<String> monthDays = new ArrayList<>();
    private List<String> monthDays_select = new ArrayList<>();
    private List<String> highlightDays = new ArrayList<>();//日期高亮
    private Calendar calendar;
    /**
     * Number of padding cells before day 1, and so the offset that turns day of month d into grid
     * index d + dayOfWeek - 1.
     */
    private int dayOfWeek;

    public MonthAdapter(Context context){
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    private OnMonthChangeListener onMonthChangeListener;
    public void setOnMonthChangeListener(OnMonthChangeListener onMonthChangeListener) {
        this.onMonthChangeListener = onMonthChangeListener;
    }

    @Override
    public int getCount() {
        return monthDays.size();
    }

    public void initCalendar(){
        calendar = Calendar.getInstance();
        makeList();
    }

    public void initCalendar(int year,int month){
        calendar = Calendar.getInstance();
        // The month argument is 1-based while Calendar months are 0-based, so month 3 becomes
        // index 2.
        calendar.set(year,month-1,1);
        makeList();
    }

    public void setHighlightDays(List<String> highlightDays){
        this.highlightDays = highlightDays;
        notifyDataSetChanged();
    }

    public void previous(){
        // Adding a month never skips one, because makeList leaves the day at 1, so no 31st can
        // roll past the target month.
        calendar.add(Calendar.MONTH,-1);
        makeList();
    }

    public void next(){
        calendar.add(Calendar.MONTH,1);
        makeList();
    }

    public int getYear(){
        if (calendar==null)return 0;
        return calendar.get(Calendar.YEAR);
    }

    public int getMonth(){
        if (calendar==null)return 0;
        return calendar.get(Calendar.MONTH)+1;
    }

    private void makeList(){
        if (calendar==null)return;
        // Day 1 must be set first so that DAY_OF_WEEK reports the weekday the month starts on.
        calendar.set(Calendar.DAY_OF_MONTH,1);
        dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
        monthDays = new ArrayList<>();
        monthDays_select = new ArrayList<>();
        // Highlights are dropped here, so setHighlightDays has to be called again after every
        // month change.
        highlightDays = new ArrayList<>();
        // weeks start on Monday
        dayOfWeek = (dayOfWeek + 7 - Calendar.MONDAY) % 7;
        // With Calendar.SUNDAY = 1 and MONDAY = 2, a Sunday start gives (1 + 7 - 2) % 7 = 6 blank
        // cells, a Monday start 0 and a Wednesday start 2.
        for (int i=0;i<dayOfWeek;i++){
            monthDays.add("");
        }
        int monthDaysNumber = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        for (int i=1;i<=monthDaysNumber;i++){
            monthDays.add(""+i);
        }

        // One "0" per cell, blanks included, keeps both lists index-aligned for getItem and
        // getView.
        for (int j=0;j<monthDays.size();j++){
            monthDays_select.add("0");
        }

        // The listener fires before the grid refreshes; a listener registered after initCalendar
        // misses the first month.
        if (onMonthChangeListener!=null){
            onMonthChangeListener.onMonthChanged(getYear(),getMonth());
        }
        notifyDataSetChanged();
    }

    public void setSigned(String days){
        // Only the last two characters are read as the day of month, so a value ending in "07"
        // marks day 7, which is index 8 with 2 padding cells. Fewer than two characters or
        // non-digits throw.
        String data_str = ""+days.charAt(days.length()-2)+days.charAt(days.length()-1);
        int data = Integer.parseInt(data_str);
        Log.i("MonthAdapter",data+"");
        monthDays_select.set(data+dayOfWeek-1,"1");
        notifyDataSetChanged();
    }

    /**
     * 判断签到之前和之后总共多少天
     * true为签到到今天的天数
     * false为一个月
     * @param startDay
     * @param untilNow
     */
    public void setSigned(String startDay,boolean untilNow){
        String data_str = ""+startDay.charAt(startDay.length()-2)+startDay.charAt(startDay.length()-1);
        int data = Integer.parseInt(data_str);

        // Marks every still-unmarked cell before the start day's cell, padding included, as "2";
        // without untilNow the whole grid's unmarked cells get "2". Cells already at "1" or "3"
        // keep their code.
        if(untilNow){
            for (int i=0;i<data+dayOfWeek-1;i++){
                if(monthDays_select.get(i).equals("0")){
                    monthDays_select.set(i,"2");
                }
            }
        }else{
            for (int i=0;i<monthDays_select.size();i++){
                if(monthDays_select.get(i).equals("0")){
                    monthDays_select.set(i,"2");
                }
            }
        }
        notifyDataSetChanged();
    }

    public void setSigned(boolean signedToday){
        // The day comes from the real current date, not the displayed month, and overwrites
        // whatever code that cell held.
        int today = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        monthDays_select.set(today+dayOfWeek-1,"3");

        notifyDataSetChanged();
    }

    @Override
    public Object getItem(int position) {
        // Joins day text and state code, e.g. "7;1"; a padding cell yields ";0".
        return monthDays.get(position)+";"+monthDays_select.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        convertView = inflater.inflate(R.layout.day_item,null);
        TextView tv_day = (TextView) convertView.findViewById(R.id.tv_day);
        tv_day.setText(monthDays.get(position));
        switch (monthDays_select.get(position)){
            case "1":
                tv_day.setBackgroundResource(R.mipmap.signed);
                Calendar now = Calendar.getInstance();
                int today = now.get(Calendar.DAY_OF_MONTH);
                Log.i("MonthAdapter",today+","+position);
                // A signed cell that is today in the displayed year and month gets the today style
                // instead of the plain signed one.
                if (today+dayOfWeek-1==position && now.get(Calendar.YEAR)==getYear()
                        && now.get(Calendar.MONTH)+1==getMonth()){
                    tv_day.setBackgroundResource(R.mipmap.signing);
                    tv_day.setTextColor(0xffffffff);
                }
                break;
            case "2":
                tv_day.setTextColor(0xff888888);
                break;
            case "3":
                tv_day.setBackgroundResource(R.mipmap.signing);
                tv_day.setTextColor(0xffffffff);
                break;
        }

        // Runs after the switch so a highlight overrides the state styling; matching uses the
        // exact day string, so entries must look like "7", not "07".
        if (highlightDays.contains(monthDays.get(position))){
            tv_day.setTextColor(context.getResources().getColor(R.color.colorPrimary));
            tv_day.setBackgroundResource(R.mipmap.round);
        }
        return convertView;
    }

    public interface OnMonthChangeListener{
        void onMonthChanged(int year,int month);
    }
}
