/*
 * Keeps a static list of objects passed in by callers and reports whether the two most recent are
 * both MainActivity instances. getInstance creates the single instance and the list together.
 * APPIsVisible appends an entry and then runs the check, and clearForegroundViewList empties the
 * list.
 */
package com.fenrotix.auntserver.Utils;

import android.util.Log;

import com.fenrotix.auntserver.view.base.MainActivity;

import java.util.ArrayList;
import java.util.List;

/*
* 该类为MainActivity管理类，用来判断APP是否处于前后台
* */
public class ActivityForegroundBackgroundManager {

    private static String TAG = "ActivityForeground";

    private static boolean APP_IS_BACKGRPOUND = false;

    // 单例模式
    private static volatile ActivityForegroundBackgroundManager ActivityFBManager;

    // MainActivity记录list保存在ForegroundViewList集合中
    public static List<Object> mForegroundViewList;

    private static int ACTIVITY_TRANSFROM_TIME = 4000;

    private static int ACTIVITY_TRANSFROM_TIME_INERVAL = 4000;
    /**
     * 私有的构造方法
     */
    private ActivityForegroundBackgroundManager(){}

    /**
     * Double-checked locking on a volatile field creates at most one instance. The public list is
     * created in the same step, so it stays null until getInstance first runs.
     */
    public static ActivityForegroundBackgroundManager getInstance() {
        if(ActivityFBManager==null){
            synchronized (ActivityForegroundBackgroundManager.class){
                if(ActivityFBManager==null){
                    ActivityFBManager = new ActivityForegroundBackgroundManager();
                    mForegroundViewList = new ArrayList<>();
                }

            }
        }
        return ActivityFBManager;
    }

    /**
     * 记录传入的对象，并判断最后两个记录是否都为MainActivity
     * @return true-最后两个记录都为MainActivity
     */
    public boolean APPIsVisible(Object mainActivity){
        // The object is appended before the check, so it counts as the newest entry. For example,
        // after [MainActivity, other], passing a MainActivity gives false; passing one more then
        // gives true.
        addForegroundViewList(mainActivity);
        return isMainActivityBackOff();
    }

    public void APPIsInVisible(){
    }

    /**
     * 加入mainActivity的值到list中
     * @param mainActivity
     */
    private void addForegroundViewList(Object mainActivity){

        // Entries stay until clearForegroundViewList; nothing else removes them.
        mForegroundViewList.add(mainActivity);


    }

    /**
     * 清空List
     */
    public void clearForegroundViewList() {
        mForegroundViewList.clear();
    }

    /**
     *  MainActivity是否退在后台
     * @return
     */
    private boolean isMainActivityBackOff() {
        // With fewer than two entries the result is false.
        if(mForegroundViewList.size()>1) {
            Object newestEntry = mForegroundViewList
                    .get(mForegroundViewList.size() - 1);
            Object previousEntry = mForegroundViewList.get(mForegroundViewList
                    .size() - 2);
            // 后两个都为MainActivity时
            if(newestEntry instanceof MainActivity
                    && previousEntry instanceof MainActivity) {
                Log.e(TAG, "MainActivityBackOff: ");
                return true;
            } else
                return false;
        }else{

            return false;}
    }



}
