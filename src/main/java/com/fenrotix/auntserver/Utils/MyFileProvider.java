package com.fenrotix.auntserver.Utils;

import android.support.v4.content.FileProvider;

/**
 * 继承FileProvider类
 */
public class MyFileProvider extends FileProvider {
}
