// Stand-in for cameralib FileUtils: a File for a path.
package com.android.cameralib.utils;

import java.io.File;

public class FileUtils {

    public static File getFileByPath(String filePath) {
        return filePath == null || filePath.trim().isEmpty() ? null : new File(filePath);
    }
}
