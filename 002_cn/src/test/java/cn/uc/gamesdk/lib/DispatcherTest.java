/*
 * Checks, under Robolectric, what the library sends to its host once Dispatcher.createInstance has
 * run with the application context. Each call the dispatcher records is an array holding a
 * function name and a Bundle, and the tests read the latest one. They cover three things: a second
 * createInstance gives back the same instance and installs the global crash handler; each UCLog
 * level arrives under its own function; and an uncaught exception is logged, shows a toast and
 * ends the process only after a delay.
 */
package cn.uc.gamesdk.lib;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.os.Process;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import cn.uc.gamesdk.lib.constants.CommonConst;
import cn.uc.gamesdk.lib.log.UCLog;
import cn.uc.gamesdk.preloader.in.abs.AbsDispatcher;

@RunWith(RobolectricTestRunner.class)
public class DispatcherTest {
    private final Context ctx = RuntimeEnvironment.getApplication();

    @Before
    public void start() {
        // The preloader's part: start the library with the plug-in's context.
        Dispatcher.createInstance(ctx);
    }

    /**
     * Each assertion looks only at the newest call, so the last element of the recorded list is
     * taken.
     */
    private Object[] lastCall() {
        List<Object[]> calls = ((AbsDispatcher) Dispatcher.getInstance()).received();
        return calls.get(calls.size() - 1);
    }

    private void assertLogged(String function, String clazz, String func, String msg, int level) {
        Object[] call = lastCall();
        // The Bundle's keys are strings read from the library's resources, not literals.
        Bundle data = (Bundle) call[1];
        assertEquals(function, call[0]);
        assertEquals(clazz, data.getString(ctx.getString(R.string.LOG_CLASS_NAME)));
        assertEquals(func, data.getString(ctx.getString(R.string.LOG_METHOD_NAME)));
        assertEquals(msg, data.getString(ctx.getString(R.string.LOG_MSG)));
        assertEquals(level, data.getInt(ctx.getString(R.string.LOG_LEVEL)));
        // Every entry must name "lib" as its source, including the info call that passes it
        // explicitly.
        assertEquals("lib", data.getString(ctx.getString(R.string.LOG_FROM)));
    }

    @Test
    public void createInstanceStartsTheLibraryOnce() {
        assertSame(Dispatcher.getInstance(), Dispatcher.createInstance(ctx));
        assertEquals("7.2.0", CommonConst.CLIENT_PARAM_KEY_VE);
        assertEquals("2019-01-01 00:00:00", CommonConst.LASTEST_BUILD_TIME);
        assertEquals("lib", Dispatcher.getInstance().getPackageSimpleName());
        // A prefix match on the class name also accepts an inner class of the crash handler.
        assertTrue(Thread.getDefaultUncaughtExceptionHandler().getClass().getName()
                .startsWith("cn.uc.gamesdk.lib.crash.CatchGlobalException"));
    }

    @Test
    public void logEntriesReachTheHost() {
        UCLog.debug("Cls", "load", "d-msg");
        // Debug, info and warn all arrive with level -1; only error carries level 2 and the
        // exception itself.
        assertLogged("func_log_d", "Cls", "load", "d-msg", -1);
        UCLog.info("Cls", "load", "i-msg", "lib");
        assertLogged("func_log_i", "Cls", "load", "i-msg", -1);
        UCLog.warn("Cls", "load", "w-msg");
        assertLogged("func_log_w", "Cls", "load", "w-msg", -1);
        IllegalStateException e = new IllegalStateException("bad");
        UCLog.error("Cls", "load", "e-msg", e);
        assertLogged("func_log_e", "Cls", "load", "e-msg", 2);
        assertSame(e, ((Bundle) lastCall()[1]).getSerializable(ctx.getString(R.string.LOG_EXCEPTION)));
    }

    @Test
    public void uncaughtExceptionIsLoggedAndEndsTheProcessAfterTheDelay() throws Exception {
        RuntimeException crash = new RuntimeException("crash");
        // The handler is called directly on the test thread, so no thread has to die for it to
        // run.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
        assertSame(crash, ((Bundle) lastCall()[1]).getSerializable(ctx.getString(R.string.LOG_EXCEPTION)));
        // The crash entry has no message and level 1, which sets it apart from UCLog.error's level
        // 2.
        assertLogged("func_log_e", "UncatchException", "uncaughtException", null, 1);

        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
        // The test thread only sleeps here, so the kill comes from another thread; it is polled
        // every 50 ms for up to 10 seconds.
        long end = System.currentTimeMillis() + 10000;
        while (!ShadowProcess.wasKilled(Process.myPid()) && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}
