/*
 * App-wide static values: a debug flag and log tag, a temp-file extension, three distinct int
 * codes for camera, album and crop, and public mutable paths and display sizes that start empty or
 * zero.
 */
package com.fenrotix.auntserver.Common;

public class Settings {

    public static final boolean DEBUG = true;

    public static final String TAG = "demoapp";

    public static final String PICTURE_TEMP_EXTENSION = ".tmp";

    public static String PIC_PATH = "";

    public static String TEMP_PATH = "";

    public static String APK_PATH = "";

    public static int DISPLAY_WIDTH = 0;

    public static int DISPLAY_HEIGHT = 0;

    public static int STATUS_BAR_HEIGHT = 0;

    public static final int CAMERA = 777;
    public static final int ALBUM = 888;
    public static final int CROP = 999;
}
