package cn.uc.gamesdk.utils.base;

import android.app.ActivityManager;
import android.os.Process;

import java.util.List;

/**
 * Process-wide application state of the host app.
 */
public class UCApplication {

    public static void toast(String msg) {
        AppContextHelper.toast(msg);
    }

    /** True while this process runs in the foreground (an activity of it is visible). */
    public static boolean isForegroundRunning() {
        ActivityManager am = (ActivityManager) AppContextHelper.appContext().getSystemService(
                android.content.Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                if (info.pid == Process.myPid()) {
                    return info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
                }
            }
        }
        return false;
    }
}
