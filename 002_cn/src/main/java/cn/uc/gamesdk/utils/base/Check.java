package cn.uc.gamesdk.utils.base;

import android.util.Log;

/**
 * Debug assertions: a failed check is logged with its stack, never thrown, so a release run goes on.
 * d() marks a debug-only condition, r() one that must also hold in release builds.
 */
public class Check {
    private static final String TAG = "Check";

    public static void d(boolean condition) {
        d(condition, null);
    }

    public static void d(boolean condition, String msg) {
        if (!condition) {
            Log.w(TAG, msg == null ? "check failed" : msg, new AssertionError(msg));
        }
    }

    public static void d(Throwable e) {
        d(null, e);
    }

    public static void d(String msg, Throwable e) {
        Log.w(TAG, msg == null ? String.valueOf(e) : msg, e);
    }

    public static void r(boolean condition) {
        d(condition, "release check failed");
    }
}
