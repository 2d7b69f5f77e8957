package cn.uc.gamesdk.utils.display;

import android.app.Activity;
import android.content.res.Configuration;
import android.util.DisplayMetrics;

import cn.uc.gamesdk.utils.base.AppContextHelper;

public class DisplayUtil {

    private static DisplayMetrics metrics() {
        return AppContextHelper.resources().getDisplayMetrics();
    }

    private static DisplayMetrics metrics(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm;
    }

    public static int getScreenWidth() {
        return metrics().widthPixels;
    }

    public static int getScreenHeight() {
        return metrics().heightPixels;
    }

    public static int getScreenWidth(Activity activity) {
        return metrics(activity).widthPixels;
    }

    public static int getScreenHeight(Activity activity) {
        return metrics(activity).heightPixels;
    }

    public static int getDensityDpi() {
        return metrics().densityDpi;
    }

    public static boolean isPortrait() {
        return AppContextHelper.resources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
    }
}
