/*
 * Tests a window's full-screen flag and starts an activity by explicit package and class name
 * through the application context.
 */
package cn.uc.gamesdk.utils.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

import cn.uc.gamesdk.utils.base.AppContextHelper;

public class ActivityUtil {

    public static boolean isFullScreen(Activity activity) {
        // Only the FLAG_FULLSCREEN bit of the window attributes is tested.
        return (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0;
    }

    /** Starts the named activity in a new task; extras may be null. */
    public static boolean startActivity(String packageName, String className, Bundle extras) {
        Intent intent = new Intent();
        intent.setClassName(packageName, className);
        if (extras != null) {
            intent.putExtras(extras);
        }
        // The helper adds the new-task flag, which a start from the application context needs.
        return AppContextHelper.startActivity(intent);
    }
}
