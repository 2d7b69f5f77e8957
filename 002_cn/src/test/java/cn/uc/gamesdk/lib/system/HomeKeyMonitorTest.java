/*
 * Tests that HomeKeyMonitor and ForeBackgroundState react to close-system-dialogs broadcasts,
 * screen broadcasts and the polled importance of this process. The test object subscribes itself
 * to a GlobalEventPipeline and records the event IDs -523522 and -523519 in events. running() sets
 * what ActivityManager reports for this process. press() and broadcast() send an intent and run
 * the main looper, so receivers fire before the next assertion. Each test creates the Dispatcher
 * and scans its subscribers first, and destroys the pipeline afterwards.
 */
package cn.uc.gamesdk.lib.system;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.uc.gamesdk.lib.Dispatcher;
import cn.uc.gamesdk.lib.pattern.Observable;
import cn.uc.gamesdk.lib.pattern.SimpleObserver;
import cn.uc.gamesdk.preloader.in.abs.AbsDispatcher;
import cn.uc.gamesdk.lib.vm.event.GlobalEventPipeline;
import cn.uc.gamesdk.lib.vm.event.Subscribe;

@RunWith(RobolectricTestRunner.class)
public class HomeKeyMonitorTest {
    final Application app = RuntimeEnvironment.getApplication();
    final List<Integer> events = new ArrayList<Integer>();
    final GlobalEventPipeline pipeline = new GlobalEventPipeline();

    @Subscribe(eventID = -523522, thread = Subscribe.ThreadMode.ANY)
    void onHome() {
        events.add(-523522);
    }

    @Subscribe(eventID = -523519, thread = Subscribe.ThreadMode.ANY)
    void onHomeAnyState() {
        events.add(-523519);
    }

    /**
     * Only one process is listed, with this process's pid, so any importance lookup for this
     * process finds exactly this entry.
     */
    void running(int importance) {
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo();
        info.pid = Process.myPid();
        info.importance = importance;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(List.of(info));
    }

    void press(String reason) {
        // The reason extra tells the home key from other dialog closes; the assertions show only
        // "homekey" produces an event.
        broadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", reason));
    }

    void broadcast(Intent intent) {
        app.sendBroadcast(intent);
        // Idling the main looper delivers the broadcast to registered receivers and runs anything
        // they post before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Before
    public void start() {
        Dispatcher.createInstance(app);
        pipeline.scanGlobalSubscriber(this);
    }

    @After
    public void stop() {
        pipeline.destroy();
    }

    @Test
    public void homeKeyInTheForegroundIsPublished() {
        HomeKeyMonitor.instance().init();

        running(ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND);
        press("homekey");
        // "recentapps" produces no event, so events holds only the single home event.
        press("recentapps");
        assertEquals(List.of(-523522), events);

        running(ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED);
        // While the process is cached rather than foreground, the home key publishes nothing.
        press("homekey");
        assertEquals(1, events.size());

        // After destroy, a foreground home key press adds nothing, so the monitor no longer
        // receives the broadcast.
        HomeKeyMonitor.instance().destroy();
        running(ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND);
        press("homekey");
        assertEquals(1, events.size());
    }

    int homeStats() {
        int n = 0;
        // Each received call carries its content in call[1]; the trailing backticks require whole
        // field values, so bizId=9000001 would not count.
        for (Object[] call : ((AbsDispatcher) Dispatcher.getInstance()).received()) {
            String content = call[1].toString(); // stat 90000006: event 900000
            n += content.contains("bizId=900000`") && content.contains("bizType=6`") ? 1 : 0;
        }
        return n;
    }

    @Test
    public void foreBackgroundStateFollowsPollsHomeKeyAndScreen() {
        final List<Integer> states = new ArrayList<Integer>();
        ForeBackgroundState fb = ForeBackgroundState.instance();
        // The foreground importance is set before init, so the first state the tracker reads is
        // foreground.
        running(ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND);
        fb.init();
        fb.register(new SimpleObserver<Integer>() {
            @Override
            public void onUpdate(Observable<Integer> observable, Integer state) {
                states.add(state);
            }
        });

        // in the foreground the home key sends the stat and moves to the background
        press("homekey");
        // Both presses publish -523519, but only the first sends the stat, since that press moves
        // the state to background.
        press("homekey");
        assertEquals(List.of(-523519, -523519), events);
        assertEquals(1, homeStats());
        assertEquals(ForeBackgroundState.STATE_FOREGROUND, fb.previous());

        // polls: back to the foreground, then covered by another app; the home key then sends no stat
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        running(ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Here the home key still publishes -523519 but sends no stat, because the state is no
        // longer foreground.
        press("homekey");
        assertEquals(1, homeStats());

        // the screen goes off in the foreground and user present brings it back
        running(ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        broadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        broadcast(new Intent(Intent.ACTION_USER_PRESENT));
        // The observer logged every state passed to onUpdate in order: home key, polls, screen off
        // and user present.
        assertEquals(List.of(0, 2, 0, 1, 2, 0, 2, 0), states);

        fb.destroy();
        shadowOf(Looper.getMainLooper()).idle();
        // After destroy the current state reads -1, and the home key publishes nothing more, so
        // events stays at the three presses at the earlier steps.
        assertEquals(-1, fb.current());
        press("homekey");
        assertEquals(3, events.size());
    }
}
