package cn.uc.gamesdk.utils.pkg;

import android.content.pm.PackageInfo;

import cn.uc.gamesdk.utils.base.AppContextHelper;

public class ApkFileUtil {

    /** The version code of an APK file, -1 when it cannot be read. */
    public static int getVersion(String apkPath) {
        PackageInfo info = AppContextHelper.appContext().getPackageManager().getPackageArchiveInfo(apkPath, 0);
        return info == null ? -1 : info.versionCode;
    }

    /** The version code of an installed package, -1 when it is not installed. */
    public static int getInstalledAppVerCode(String packageName) {
        PackageInfo info = AppUtil.getInstalledPkgInfo(packageName);
        return info == null ? -1 : info.versionCode;
    }
}
