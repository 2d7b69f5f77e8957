package cn.uc.gamesdk.utils.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.widget.Toast;

import cn.uc.gamesdk.utils.Looper.UIHandler;

/**
 * The host application's context, taken from the running process, for helpers that get no context.
 */
public class AppContextHelper {
    public static Context appContext() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication")
                    .invoke(null);
        } catch (Exception e) {
            Check.d(e);
            return null;
        }
    }

    public static Resources resources() {
        return appContext().getResources();
    }

    /** Starts the activity as a new task; false when no activity answers the intent. */
    public static boolean startActivity(Intent intent) {
        try {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            appContext().startActivity(intent);
            return true;
        } catch (Exception e) {
            Check.d(e);
            return false;
        }
    }

    public static void registerReceiver(BroadcastReceiver receiver, String[] actions) {
        IntentFilter filter = new IntentFilter();
        for (String action : actions) {
            filter.addAction(action);
        }
        appContext().registerReceiver(receiver, filter);
    }

    /** Shows a short toast on the UI thread, from any thread. */
    public static void toast(final String msg) {
        UIHandler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(appContext(), msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
