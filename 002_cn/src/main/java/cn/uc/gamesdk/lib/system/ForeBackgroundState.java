/*
 * Tracks whether the app is in the foreground, covered by another app, or in the background, and
 * tells registered observers each new state as an Integer. init picks a starting state from
 * UCApplication.isForegroundRunning, registers a home-key receiver and a screen receiver, and
 * starts a one-second poll on the UI handler. All three feed updateState, which records the
 * previous state, logs, and notifies listeners only when the value really changes. destroy queues
 * its teardown on the UI handler and skips it if init ran again in between.
 */
package cn.uc.gamesdk.lib.system;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.uc.gamesdk.lib.log.StatInfo;
import cn.uc.gamesdk.lib.log.UCLog;
import cn.uc.gamesdk.lib.pattern.Observable;
import cn.uc.gamesdk.lib.pattern.Observer;
import cn.uc.gamesdk.lib.sdk.event.SDKEvent;
import cn.uc.gamesdk.lib.vm.event.GlobalEventPublisher;
import cn.uc.gamesdk.utils.Looper.UIHandler;
import cn.uc.gamesdk.utils.base.AppContextHelper;
import cn.uc.gamesdk.utils.base.UCApplication;

/**
 * 前后台判断, 同时关注是否切换到其他app
 */
public class ForeBackgroundState extends Observable<Integer> {

    public static final int STATE_FOREGROUND = 0; // 前台
    public static final int STATE_COVERED = 1; // 切换到其他app
    public static final int STATE_BACKGROUND = 2; // 后台
    private static final long POLL_INTERVAL_MS = 1000l;

    private Runnable pollTask;
    /**
     * -1 means not initialized; current() and previous() return -1 before init and after destroy.
     */
    private int state = -1, previousState = -1;
    /**
     * Counts init calls so a queued destroy can tell whether a later init has overtaken it.
     */
    private volatile int initCount;
    /**
     * Set by SCREEN_OFF only when it actually moved the state to background, so USER_PRESENT knows
     * whether there is anything to restore.
     */
    private boolean screenOffChangedState;
    private HomeKeyReceiver homeKeyReceiver;
    private ScreenReceiver screenReceiver;

    private static class SingletonHolder {
        private static ForeBackgroundState instance = new ForeBackgroundState();
    }

    private ForeBackgroundState() {
    }

    public static ForeBackgroundState instance() {
        return SingletonHolder.instance;
    }

    public void init() {
        initCount++;
        // Only the first init after construction or destroy sets a starting state, and it is never
        // COVERED; repeated init keeps the current one.
        if (state == -1)
            state = UCApplication.isForegroundRunning()
                    ? STATE_FOREGROUND
                    : STATE_BACKGROUND;

        // These null checks make repeated init calls register each receiver and start the poll
        // only once.
        if (homeKeyReceiver == null) {
            homeKeyReceiver = new HomeKeyReceiver();
            AppContextHelper.registerReceiver(homeKeyReceiver,
                    new String[] { Intent.ACTION_CLOSE_SYSTEM_DIALOGS });
        }

        if (screenReceiver == null) {
            screenReceiver = new ScreenReceiver();
            AppContextHelper.registerReceiver(screenReceiver,
                    new String[] { Intent.ACTION_SCREEN_OFF, Intent.ACTION_USER_PRESENT });
        }

        if (pollTask == null) {
            // 每秒检查一次是否在前台
            pollTask = new Runnable() {
                @Override
                public void run() {
                    boolean currentForeground = UCApplication
                            .isForegroundRunning();

                    // The poll only ever moves to FOREGROUND, or from FOREGROUND to COVERED;
                    // BACKGROUND is set only by the receivers. If the state is BACKGROUND and the
                    // app is not in front, the poll changes nothing.
                    if (currentForeground) {
                        updateState(ForeBackgroundState.STATE_FOREGROUND);
                    } else if (state == ForeBackgroundState.STATE_FOREGROUND) {
                        updateState(ForeBackgroundState.STATE_COVERED);
                    }

                    // Reposting itself keeps the poll running every second until destroy removes
                    // it.
                    UIHandler.postDelayed(this, POLL_INTERVAL_MS);
                }
            };
            UIHandler.postDelayed(pollTask, POLL_INTERVAL_MS);
        }
    }

    public void destroy() {
        final int initCountAtDestroy = initCount;
        UIHandler.post(new Runnable() {

            @Override
            public void run() {
                // Example: destroy captures 1, then init runs before this runnable, making the
                // count 2, so the teardown is skipped and the new receivers and poll stay live.
                if (initCount != initCountAtDestroy)
                    return;
                if (homeKeyReceiver != null) {
                    AppContextHelper.appContext().unregisterReceiver(
                            homeKeyReceiver);
                    homeKeyReceiver = null;
                }
                if (screenReceiver != null) {
                    AppContextHelper.appContext().unregisterReceiver(
                            screenReceiver);
                    screenReceiver = null;
                }
                if (pollTask != null) {
                    UIHandler.removeCallbacks(pollTask);
                    pollTask = null;
                }
                // Resetting to -1 makes the next init compute a fresh starting state.
                previousState = state = -1;

                unregisterAll();
            }

        });
    }

    @Override
    public void register(Observer<Integer> observer) {
        super.register(observer);
        // Pushes the current state right away so the new observer need not wait for a change; this
        // may be -1 before init.
        if (observer != null)
            observer.onUpdate(this, current());
    }

    /**
     * 当前状态
     */
    public int current() {
        return state;
    }

    /**
     * 上一次状态
     */
    public int previous() {
        return previousState;
    }

    private void updateState(int state) {
        // Example: state FOREGROUND, updateState(COVERED) sets previous to FOREGROUND, state to
        // COVERED, logs and notifies; a second updateState(COVERED) does nothing.
        if (this.state != state) {
            previousState = this.state;
            this.state = state;

            switch (this.state) {
            case STATE_FOREGROUND:
                UCLog.info(TAG, "", "回到前台", "");
                break;
            case STATE_COVERED:
                UCLog.info(TAG, "", "切到其他app", "");
                break;
            case STATE_BACKGROUND:
                UCLog.info(TAG, "", "去到后台", "");
                break;
            }

            notifyListeners(this.state);
        }
    }

    private class HomeKeyReceiver extends BroadcastReceiver {
        final static String HOME_KEY = "homekey";
        final static String EXTRA_REASON = "reason";

        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if (!Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(action))
                return;

            String reason = intent.getStringExtra(EXTRA_REASON);
            // Other reasons for closing system dialogs are ignored; only the home key counts.
            if (reason == null || !HOME_KEY.equals(reason))
                return;

            // The event is published before the state check, so it fires even when the state is
            // already BACKGROUND or -1.
            GlobalEventPublisher.instance().publish(SDKEvent.P_HOME_CLICKED_AT_FOREGROUND,
                    null);

            switch (state) {
            case STATE_FOREGROUND:
            	// FOREGROUND has no break and falls into the COVERED case, so pressing home from
            	// the foreground sends the stat and then moves to background, while from COVERED
            	// it only moves.
            	StatInfo.obtain().setBizId(90000006l).send();
            case STATE_COVERED:
                updateState(STATE_BACKGROUND);
                break;
            default:
                // DO NOTHING
            }

        }
    }

    private class ScreenReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if (Intent.ACTION_SCREEN_OFF.equals(action)) {

                // Example: screen goes off while already BACKGROUND, so the flag is false and the
                // later unlock leaves the state alone.
                screenOffChangedState = state != STATE_BACKGROUND;
                updateState(STATE_BACKGROUND);

            } else if (Intent.ACTION_USER_PRESENT.equals(action)) {

                // Restores the state the screen went off in, if SCREEN_OFF changed it. If
                // previous() is -1, the state becomes -1.
                if (screenOffChangedState)
                    updateState(previous());
                // Cleared on every unlock so a second USER_PRESENT does not restore again.
                screenOffChangedState = false;
            }
        }
    }

    private final static String TAG = "ForeBackgroundState";
}
