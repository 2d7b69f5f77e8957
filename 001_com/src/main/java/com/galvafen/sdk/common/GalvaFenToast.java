/*
 * Shows short or long toasts from a string resource or a literal message. The four public methods
 * only pick the duration and forward to two private helpers, which post the toast through the
 * SDK's runOnMainThread so callers may be on any thread.
 */
package com.galvafen.sdk.common;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.galvafen.sdk.GalvaFenGameSDK;

public class GalvaFenToast {

    private static void showToast(final Activity activity, final int resId, final int duration)
    {
        // A null activity is ignored and no toast appears.
        if (activity != null) {
            // The Runnable captures only the application context, the text or resource and the
            // duration, not the activity, so a toast shown late does not hold on to the activity.
            final Context context = activity.getApplication();
            GalvaFenGameSDK.getInstance().runOnMainThread(new Runnable() {

                @Override
                public void run() {
                    Toast.makeText(context, resId, duration).show();
                }
            });
        }
    }

    private static void showToast(final Activity activity, final String message, final int duration)
    {
        if (activity != null) {
            final Context context = activity.getApplication();
            GalvaFenGameSDK.getInstance().runOnMainThread(new Runnable() {

                @Override
                public void run() {
                    Toast.makeText(context, message, duration).show();
                }
            });
        }
    }

    public static void showToastLong(final Activity activity, final int resId){
        showToast(activity, resId, Toast.LENGTH_LONG);
    }

    public static void showToastLong(final Activity activity, final String message){
        showToast(activity, message, Toast.LENGTH_LONG);
    }
    public static void showToastShort(final Activity activity, final int resId){
        showToast(activity, resId, Toast.LENGTH_SHORT);
    }

    public static void showToastShort(final Activity activity, final String message){
        showToast(activity, message, Toast.LENGTH_SHORT);
    }

}
