package cn.uc.gamesdk.utils.pkg;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import cn.uc.gamesdk.utils.base.AppContextHelper;

public class AppUtil {

    /** The installed package's info, or null when it is not installed. */
    public static PackageInfo getInstalledPkgInfo(String packageName) {
        try {
            return AppContextHelper.appContext().getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** When the host app was first installed (ms); it changes on reinstall. */
    public static long getInstallTime() {
        Context ctx = AppContextHelper.appContext();
        PackageInfo info = getInstalledPkgInfo(ctx.getPackageName());
        return info == null ? 0 : info.firstInstallTime;
    }
}
