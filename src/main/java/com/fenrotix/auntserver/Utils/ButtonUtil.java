/*
 * Reports a click as too fast when it comes within 1500 ms of the last accepted click; rejected
 * clicks don't move that time.
 */
package com.fenrotix.auntserver.Utils;

public class ButtonUtil {
    private static long lastClickTime;

    /**
    * 防止频繁点击
    * @return
    */
    public synchronized static boolean isFastClick() {
        long time = System.currentTimeMillis();
        if ( time - lastClickTime < 1500) {
            return true;
        }
        lastClickTime = time;
        return false;
    }
}
