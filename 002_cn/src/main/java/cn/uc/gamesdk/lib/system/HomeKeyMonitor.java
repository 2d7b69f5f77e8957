/*
 * Turns the system close-dialogs broadcast into a global event when its reason extra is the home
 * key and the app runs in the foreground. A lazily created singleton owns one receiver: init
 * registers it once for that action and destroy unregisters it, so a later init registers a fresh
 * receiver.
 */
package cn.uc.gamesdk.lib.system;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.uc.gamesdk.lib.vm.event.GlobalEventPublisher;
import cn.uc.gamesdk.utils.base.AppContextHelper;
import cn.uc.gamesdk.utils.base.UCApplication;

/**
 * Home键事件监听.
 */
public class HomeKeyMonitor {

    /**
     * The holder defers creating the singleton until instance() first touches it, and the JVM
     * initializes the holder class only once.
     */
    private static class InstanceHolder {
        private static HomeKeyMonitor instance = new HomeKeyMonitor();
    }

    public static HomeKeyMonitor instance() {
        return HomeKeyMonitor.InstanceHolder.instance;
    }

    private HomeKeyMonitor() {

    }

    private HomeKeyReceiver receiver;

    /**
     * Repeat calls do nothing while a receiver is held, so it is never registered twice.
     */
    public void init() {
        if (receiver == null) {
            receiver = new HomeKeyReceiver();
            AppContextHelper.registerReceiver(receiver, new String[] { Intent.ACTION_CLOSE_SYSTEM_DIALOGS });
        }
    }

    /**
     * Calling destroy without init does nothing; clearing the field lets init register again.
     */
    public void destroy() {
        if (receiver != null) {
            AppContextHelper.appContext().unregisterReceiver(receiver);
            receiver = null;
        }
    }

    private static class HomeKeyReceiver extends BroadcastReceiver {

        static final String REASON_KEY = "reason";
        static final String HOME_KEY_REASON = "homekey";

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(action)) {
                String reason = intent.getStringExtra(REASON_KEY);
                // Broadcasts without a reason extra are ignored.
                if (null != reason) {
                    boolean isHome = HOME_KEY_REASON.equals(reason) ;
                    // Home presses while the app is in the background publish nothing.
                    boolean forgroundRunning = isHome && UCApplication.isForegroundRunning();

                    if ( isHome && forgroundRunning ){
                        // Home键
                        GlobalEventPublisher.instance().publish(-523522, null);
                    }
                }
            }
        }
    }
}
