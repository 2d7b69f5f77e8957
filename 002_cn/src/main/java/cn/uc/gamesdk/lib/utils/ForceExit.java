package cn.uc.gamesdk.lib.utils;

import android.os.Process;
import android.widget.Toast;

import cn.uc.gamesdk.utils.Looper.UIHandler;
import cn.uc.gamesdk.utils.base.AppContextHelper;

/**
 * Ends the process after a delay. The wait runs on a thread of its own, so it ends the process even
 * when the thread that asked (e.g. a crashed main thread) is gone.
 */
public class ForceExit {

    /**
     * @param tip shown as a toast first when showTip is set
     * @param delayMs how long to wait before the process is killed
     * @param systemExit also exit the VM after the kill
     */
    public static void exit(final String tip, final int delayMs, boolean showTip, final boolean systemExit) {
        if (showTip) {
            UIHandler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(AppContextHelper.appContext(), tip, Toast.LENGTH_LONG).show();
                }
            });
        }
        new Thread("ForceExit") {
            @Override
            public void run() {
                try {
                    Thread.sleep(delayMs);
                } catch (InterruptedException e) {
                    // exit now
                }
                Process.killProcess(Process.myPid());
                if (systemExit) {
                    System.exit(10);
                }
            }
        }.start();
    }
}
