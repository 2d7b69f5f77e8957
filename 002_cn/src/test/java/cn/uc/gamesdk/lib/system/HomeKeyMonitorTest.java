package cn.uc.gamesdk.lib.system;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.uc.gamesdk.lib.Dispatcher;
import cn.uc.gamesdk.lib.vm.event.GlobalEventPipeline;
import cn.uc.gamesdk.lib.vm.event.Subscribe;

@RunWith(RobolectricTestRunner.class)
public class HomeKeyMonitorTest {
    final Application app = RuntimeEnvironment.getApplication();
    final List<Integer> events = new ArrayList<Integer>();

    @Subscribe(eventID = -523522, thread = Subscribe.ThreadMode.ANY)
    void onHome() {
        events.add(-523522);
    }

    void running(int importance) {
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo();
        info.pid = Process.myPid();
        info.importance = importance;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(List.of(info));
    }

    void press(String reason) {
        app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", reason));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void homeKeyInTheForegroundIsPublished() {
        Dispatcher.createInstance(app);
        GlobalEventPipeline pipeline = new GlobalEventPipeline();
        pipeline.scanGlobalSubscriber(this);
        HomeKeyMonitor.instance().init();

        running(ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND);
        press("homekey");
        press("recentapps");
        assertEquals(List.of(-523522), events);

        running(ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED);
        press("homekey");
        assertEquals(1, events.size());

        HomeKeyMonitor.instance().destroy();
        running(ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND);
        press("homekey");
        assertEquals(1, events.size());
        pipeline.destroy();
    }
}
