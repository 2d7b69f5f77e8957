package cn.uc.gamesdk.utils.pkg;

import android.content.pm.PackageInfo;

public class PackageUtil {

    /** The installed package's version name, "" when it is not installed. */
    public static String getVersionName(String packageName) {
        PackageInfo info = AppUtil.getInstalledPkgInfo(packageName);
        return info == null ? "" : info.versionName;
    }
}
