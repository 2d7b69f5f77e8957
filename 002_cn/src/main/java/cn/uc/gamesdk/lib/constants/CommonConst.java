package cn.uc.gamesdk.lib.constants;

import android.os.Build;

/**
 * Client values sent with requests and stats; the Dispatcher fills the version ones from the
 * manifest meta-data at start.
 */
public class CommonConst {
    /** SDK version, meta-data "ver". */
    public static String CLIENT_PARAM_KEY_VE;
    /** Build time, meta-data "build_time". */
    public static String LASTEST_BUILD_TIME;
    /** Platform flag. */
    public static String CLIENT_PARAM_KEY_FR = "android";
    /** Device model. */
    public static String CLIENT_PARAM_KEY_EX_MODEL = Build.MODEL;
}
