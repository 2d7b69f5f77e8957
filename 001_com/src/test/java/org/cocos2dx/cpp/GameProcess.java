package org.cocos2dx.cpp;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import cn.uc.gamesdk.UCGameSdk;

import com.avos.avoscloud.im.v2.AVIMClient;
import com.galvafen.gamedata.BatchPerserveData;
import com.galvafen.gamedata.GalvaFenGameData;
import com.galvafen.gamedata.ReportData;
import com.galvafen.gamedata.managers.NetWorkManager;
import com.galvafen.gamedata.utils.CaughtExceptionUtil;
import com.galvafen.gamedata.utils.database.DataBaseUtil;
import com.galvafen.gamedata.utils.task.TaskManager;
import com.galvafen.sdk.GalvaFenGameSDK;
import com.galvafen.sdk.model.GalvaFenPay;
import com.galvafen.sdk.model.GalvaFenUser;
import com.galvafen.sdk.model.GalvaFenVersion;
import com.galvafen.sdk.p.ALISDK;
import com.galvafen.sdk.utils.ComponentFactory;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.cocos2dx.lib.Cocos2dxNative;
import org.robolectric.RuntimeEnvironment;

import stubs.server.AggregatorServer;
import stubs.server.AnalyticsServer;
import stubs.server.StandInServer;

import www.pelvilin.com.SimpleLeanChat;

/** The game's process for tests and the start: its servers, a fresh start, the UI thread's queue. */
public final class GameProcess {
    private static StandInServer server;

    /** Points every server address the game writes at the stand-in server. */
    public static StandInServer serve() throws IOException {
        if (server == null) {
            server = new StandInServer();
            AggregatorServer.install(server, "swordman-app-secret"); // the app secret of 001's manifest
            AnalyticsServer.install(server);
        }
        // each Robolectric sandbox has its own server; the properties are the JVM's
        System.setProperty("galvafen.analytics.clientip", server.url() + "tools/clientip");
        System.setProperty("galvafen.analytics.timestamp", server.url() + "tools/timestamp");
        System.setProperty("galvafen.analytics.report", server.url() + "mo.json");
        System.setProperty("galvafen.common.host", server.url());
        System.setProperty("galvafen.api.host", server.url());
        System.setProperty("galvafen.pay.host", server.url());
        return server;
    }

    /** Forgets what an earlier test's process kept in its singletons and starts the application again. */
    public static void restart() throws Exception {
        serve();
        Field pool = TaskManager.class.getDeclaredField("executor");
        pool.setAccessible(true);
        ThreadPoolExecutor tasks = (ThreadPoolExecutor) pool.get(TaskManager.getInstance());
        if (tasks != null) { // the last process's start-up tasks, and the events their end queues, finish first
            tasks.shutdown();
            tasks.awaitTermination(10, TimeUnit.SECONDS);
        }
        for (int i = 0; i < 40 && ReportData.getInstance().isUploadData(); i++) {
            Thread.sleep(50); // the last process's report upload ends before its singletons and database go
        }
        Field network = ReportData.class.getDeclaredField("isNeWork");
        network.setAccessible(true);
        network.set(ReportData.getInstance(), false); // a failed upload still waiting out its minute then sends nothing
        for (Class<?> c : new Class<?>[] {GalvaFenGameSDK.class, GalvaFenUser.class, GalvaFenPay.class,
                GalvaFenVersion.class, ALISDK.class, GalvaFenGameData.class, ComponentFactory.class, NetWorkManager.class, TaskManager.class}) {
            set(c, "instance", null);
        }
        set(ReportData.class, "preserveData", null);
        set(BatchPerserveData.class, "perserveData", null);
        set(DataBaseUtil.class, "dataBaseUtil", null);
        set(CaughtExceptionUtil.class, "caughtExceptionUtil", null);
        AnalyticsServer.clear();
        for (String flag : new String[] {"mInited", "mIniting", "mCallonceMutx", "mNeedUpdate", "mCheckedUpdate"}) {
            set(GalvafenSDKApi.class, flag, false);
        }
        set(GalvafenSDKApi.class, "lastExtraData", null);
        UCGameSdk.reset();
        AVIMClient.reset();
        for (String chat : new String[] {"mCallInitOnce", "mValid", "mConnected"}) {
            set(SimpleLeanChat.class, chat, false);
        }
        set(SimpleLeanChat.class, "mName2Channel", new HashMap<String, Object>());
        Cocos2dxNative.clear();
        RuntimeEnvironment.getApplication().onCreate();
    }

    /** Runs what waits on the UI thread. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void set(Class<?> c, String name, Object value) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }
}
