/*
 * Reads values from the application's own manifest meta-data, passing GET_META_DATA because the
 * metaData bundle is filled only when that flag is asked for.
 */
package com.draterio.channel;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * @Title: CommonUtils
 * @Package .CommonUtils.java
 * @Description: 本地AndriodManifest配置信息获取
 */

public class CommonUtils {
    /**
     * @param activity 上下文环境
     * @param strKey   meta_data的name
     * @return meta_data的值 (String)
     * @Tips activity.getPackageName(), 128 flag如此写法
     * 原因是metadata需要PackageManager.GET_META_DATA才能获取
     */
    public static String getMetaDataString(Context activity, String strKey) {
        // Stays empty only when the package lookup throws; a missing key yields null from the
        // bundle instead.
        String value = "";
        try {
            ApplicationInfo appInfo = activity.getPackageManager()
                    .getApplicationInfo(activity.getPackageName(),
                            PackageManager.GET_META_DATA);
            // A manifest value that parses as a number is stored as an int, so asking for it as a
            // String returns null.
            value = appInfo.metaData.getString(strKey);
        } catch (PackageManager.NameNotFoundException e) {

            e.printStackTrace();
        }
        return value;
    }


    /**
     * @param activity 上下文环境
     * @param strKey   meta_data的name
     * @return meta_data的值 (int)
     */
    public static int getMetaDataInt(Context activity, String strKey) {
        // Zero comes back for a failed lookup and for a missing or non-integer key alike, so it
        // cannot be told apart from a stored 0.
        int value = 0;
        try {
            ApplicationInfo appInfo = activity.getPackageManager()
                    .getApplicationInfo(activity.getPackageName(),
                            PackageManager.GET_META_DATA);
            value = appInfo.metaData.getInt(strKey);
        } catch (PackageManager.NameNotFoundException e) {

            e.printStackTrace();
        }
        return value;
    }


}
