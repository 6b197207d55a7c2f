package com.fenrotix.auntserver.Utils;

/**
 * 页面管理工具
 */
public class MyPageManagementHelper {
}
