/*
 * Posts, delays and cancels work on the main thread through one Handler bound to the main looper,
 * usable from any thread.
 */
package cn.uc.gamesdk.utils.Looper;

import android.os.Handler;

/**
 * Runs work on the main (UI) thread.
 */
public class UIHandler {
    private static final Handler handler = new Handler(android.os.Looper.getMainLooper());

    public static boolean nowOn() {
        return android.os.Looper.myLooper() == android.os.Looper.getMainLooper();
    }

    public static void post(Runnable r) {
        handler.post(r);
    }

    public static void postDelayed(Runnable r, long delayMillis) {
        handler.postDelayed(r, delayMillis);
    }

    /**
     * Drops only the pending posts of this same Runnable instance.
     */
    public static void removeCallbacks(Runnable r) {
        handler.removeCallbacks(r);
    }
}
