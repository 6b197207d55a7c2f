package com.fenrotix.auntserver.Common;

/**
 * App-wide constants.
 */
public class Constants {

    /** Prefix of the appid every request carries ("android_<versionName>"). */
    public static final String APPID_ANDROID = "android";

    /** Texts of the service timer states (see CommonType). */
    public static final String CLICK_STOP = "暂停服务";
    public static final String CLICK_START = "开始服务";
    public static final String CLICK_RESUME = "继续服务";

    /** Font scale read from FONT_SIZE_SAVE at start. */
    public static float FONT_SIZE_SCALE = 1.0f;
}
