/*
 * Checks whether the WeChat app is installed, and masks the middle of an account string for
 * display.
 */
package com.fenrotix.auntserver.Utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class IshaveApp {

    /**
     * True when the WeChat app is installed.
     */
    public static boolean isWeixinAvilible(Context context) {
        try {
            // A missing package throws NameNotFoundException, which is the only case reported as
            // not installed.
            context.getPackageManager().getPackageInfo("com.tencent.mm", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Masks the middle of an account: 13812345678 gives 138****5678, abc@q.com gives a**@q.com.
     */
    public static String passString(String account) {
        if (account == null) {
            return null;
        }
        int at = account.indexOf('@');
        // Only the part before the first @ is masked; an @ at index 0 does not count, so the whole
        // string is masked.
        int end = at > 0 ? at : account.length();
        // Parts of 8 or more characters keep 3 at the front and 4 at the end; shorter parts keep
        // just their first character, and an empty string comes back empty.
        int head = end >= 8 ? 3 : Math.min(1, end);
        int tail = end >= 8 ? 4 : 0;
        StringBuilder sb = new StringBuilder(account.substring(0, head));
        for (int i = head; i < end - tail; i++) {
            sb.append('*');
        }
        return sb.append(account.substring(end - tail)).toString();
    }
}
