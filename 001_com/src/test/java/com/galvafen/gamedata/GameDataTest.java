/*
 * Runs the analytics and SDK start-up end to end under Robolectric against AnalyticsServer, and
 * take reads the requests it received, by path. Each test builds and sets up AppActivity, then
 * checks the requests that follow: clock and IP fetches, the install report, role data, batch
 * reports, retries after failures, offline queuing and crash files. The helpers wait with
 * timeouts, poll the stored report queue, and interrupt the retry pause so that retries come
 * quickly.
 */
package com.galvafen.gamedata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.alibaba.fastjson.JSON;
import com.galvafen.gamedata.constant.Constant;
import com.galvafen.gamedata.model.GameDataModel;
import com.galvafen.gamedata.model.ReportDataModel;
import com.galvafen.gamedata.model.type.InitType;
import com.galvafen.gamedata.utils.CaughtExceptionUtil;
import com.galvafen.gamedata.utils.database.DataBaseUtil;
import com.galvafen.sdk.GalvaFenGameSDK;
import com.galvafen.sdk.http2.HttpUtil;
import com.galvafen.sdk.model.UserExtraData;
import com.galvafen.sdk.utils.GalvaFenSharedPUtils;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.cocos2dx.cpp.AppActivity;
import org.cocos2dx.cpp.GameProcess;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

import stubs.server.AnalyticsServer;

@RunWith(RobolectricTestRunner.class)
public class GameDataTest {
    @Before
    public void setUp() throws Exception {
        // GameProcess.restart runs before each test. theInstallEventIsSentOncePerInstall also
        // calls it mid-test and expects stored data to survive it.
        GameProcess.restart();
    }

    private static ActivityController<AppActivity> start() {
        // setup() takes the activity through create, start, post-create, resume and visible, so
        // the SDK starts as it would in a launch.
        ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class).setup();
        GameProcess.idle();
        return controller;
    }

    /** Starts and waits for the install event, which start-up sends after its tasks and the cached events. */
    private static ActivityController<AppActivity> started() throws Exception {
        ActivityController<AppActivity> controller = start();
        assertEquals("Install", take(AnalyticsServer.REPORT).get("act"));
        return controller;
    }

    private static Map<String, String> take(String path) throws InterruptedException {
        // Waits up to 10 s for a request on that path. If none comes, the failure names the path
        // instead of showing up later as a null map.
        Map<String, String> request = AnalyticsServer.take(path, 10000);
        assertNotNull("no request to " + path, request);
        return request;
    }

    private static void awaitQueueSent() throws InterruptedException {
        // Polls every 50 ms, at most 200 times (about 10 s), until no upload is running and the
        // stored queue is empty; the assert after the loop fails if it is still not empty.
        for (int i = 0; i < 200 && (ReportData.getInstance().isUploadData()
                || !DataBaseUtil.getInstance().getBatchPerserve().getAllReportData().isEmpty()); i++) {
            Thread.sleep(50);
        }
        assertTrue(DataBaseUtil.getInstance().getBatchPerserve().getAllReportData().isEmpty());
    }

    /** The next report, ending each 60 s wait of a failed upload as if the minute had passed. */
    private static Map<String, String> nextRetried(int tenthsOfSeconds) throws InterruptedException {
        Map<String, String> request = null;
        // Each pass waits 100 ms for a report, so tenthsOfSeconds of 50 waits about 5 s in all.
        for (int i = 0; i < tenthsOfSeconds && request == null; i++) {
            for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
                for (StackTraceElement frame : thread.getValue()) {
                    // A thread in a timed wait with a frame in onFail of ReportData or a nested
                    // class is taken to be the retry pause, and interrupting it ends the pause at
                    // once.
                    if (frame.getClassName().startsWith(ReportData.class.getName()) && frame.getMethodName().equals("onFail")
                            && thread.getKey().getState() == Thread.State.TIMED_WAITING) {
                        thread.getKey().interrupt();
                    }
                }
            }
            request = AnalyticsServer.take(AnalyticsServer.REPORT, 100);
        }
        return request;
    }

    private static UserExtraData role() {
        UserExtraData data = new UserExtraData();
        // Each of these values is checked in the reports: "r1" as rid, "Hero" as rname and 2 as
        // type.
        data.setDataType(2);
        data.setServerID("s1");
        data.setRoleID("r1");
        data.setRoleName("Hero");
        data.setRoleLevel("7");
        return data;
    }

    @Test
    public void startUpFetchesClockAndIpThenSendsTheCachedEvents() throws Exception {
        // The event is added before start, while initStatu is still INITING, so it has to be
        // cached and sent after the clock and IP requests.
        GalvaFenGameData.getInstance().addCreatRoleEvent(new GameDataModel(role()));
        assertEquals(InitType.INITING, GalvaFenGameData.initStatu);
        start();
        assertNotNull(take(AnalyticsServer.TIMESTAMP));
        assertNotNull(take(AnalyticsServer.CLIENT_IP));
        assertEquals("r1", take(AnalyticsServer.EXTRA_DATA).get("rid"));
        assertEquals("Install", take(AnalyticsServer.REPORT).get("act"));
        assertEquals(InitType.FINISH, GalvaFenGameData.initStatu);
        awaitQueueSent();
    }

    @Test
    public void theInstallEventIsSentOncePerInstall() throws Exception {
        started();
        awaitQueueSent();
        GameProcess.restart();
        // After the restart, start-up still asks for the IP, but no report arrives within 1 s and
        // init still finishes.
        start();
        take(AnalyticsServer.CLIENT_IP);
        assertNull(AnalyticsServer.take(AnalyticsServer.REPORT, 1000));
        assertEquals(InitType.FINISH, GalvaFenGameData.initStatu);
    }

    @Test
    public void submittedRoleDataIsReportedWithItsFields() throws Exception {
        started();
        GalvaFenGameSDK.getInstance().submitExtraData(role());
        Map<String, String> report = take(AnalyticsServer.EXTRA_DATA);
        assertEquals("r1", report.get("rid"));
        assertEquals("Hero", report.get("rname"));
        assertEquals("2", report.get("type"));
        // role() does not set app_id, so the SDK must add it to the report.
        assertEquals("10086", report.get("app_id"));
        assertFalse(report.containsKey("url"));
        // A GET without a callback has no settings and no one to answer, so it is not sent.
        AnalyticsServer.clear();
        HttpUtil.newInstance().httpGet(Constant.HTTP_GET_IP, new HashMap<String, Object>(), null);
        assertNull(AnalyticsServer.take(AnalyticsServer.CLIENT_IP, 500));
        awaitQueueSent();
    }

    @Test
    public void batchEventsAreKeptAcrossPauseAndSentEncryptedAtThirty() throws Exception {
        ActivityController<AppActivity> controller = started();
        // 29 events are one short of the batch size of thirty, so none are sent yet.
        for (int i = 0; i < 29; i++) {
            GalvaFenGameData.getInstance().addBatchDataEvent(i, "step" + i);
        }
        controller.pause();
        Context context = RuntimeEnvironment.getApplication();
        // Pausing writes the unsent events as a JSON array under "GalvaFenBatchLocalData", and all
        // 29 must be there.
        assertEquals(29, JSON.parseArray(GalvaFenSharedPUtils.getString(context, "GalvaFenBatchLocalData", "")).size());
        controller.resume();
        // Resuming alone does not send the 29 events.
        assertNull(AnalyticsServer.take(AnalyticsServer.REPORT, 100));
        // The thirtieth event triggers one batch report, marked with ic "Tracks".
        GalvaFenGameData.getInstance().addBatchDataEvent(29, "step29");
        Map<String, String> batch = take(AnalyticsServer.REPORT);
        assertEquals("Tracks", batch.get("ic"));
        awaitQueueSent(); // the stand-in took secret and data as an RSA-sealed key and AES blocks
    }

    @Test
    public void aFailingReportIsRetriedFiveTimesThenLeft() throws Exception {
        started();
        // The queue is drained first, so the next report on the path is the bad one.
        awaitQueueSent();
        Map<String, String> bad = new HashMap<String, String>();
        bad.put("ic", "Tracks");
        bad.put("secret", "not sealed");
        bad.put("data", "x");
        // A Tracks report whose secret is not RSA-sealed, so every upload of it fails.
        ReportData.getInstance().addData(bad);
        for (int i = 0; i < 5; i++) {
            // Each of the five attempts arrives with the same secret, unchanged.
            assertEquals("not sealed", nextRetried(50).get("secret"));
        }
        // A sixth attempt does not come within about 1 s.
        assertNull(nextRetried(10));
        List<ReportDataModel> rows = DataBaseUtil.getInstance().getBatchPerserve().getAllData();
        // The bad report is the newest row. It keeps a count of 5 and stays unsent, while the
        // first row is marked sent.
        ReportDataModel last = rows.get(rows.size() - 1);
        assertEquals(5, last.getReportCount());
        assertFalse(last.isReportStatu());
        assertTrue(rows.get(0).isReportStatu()); // the install event
    }

    @Test
    public void reportsWaitOfflineAndGoWhenTheNetworkReturns() throws Exception {
        ActivityController<AppActivity> controller = started();
        awaitQueueSent();
        Context context = RuntimeEnvironment.getApplication();
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        // Makes a disconnected Wi-Fi network the active one and broadcasts the change, so that
        // NetWorkManager tells the report queue the network is gone.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        GameProcess.idle();
        GalvaFenGameData.getInstance().addCreatRoleEvent(new GameDataModel(role()));
        // While the device is offline, the role report must not arrive within 300 ms.
        assertNull(AnalyticsServer.take(AnalyticsServer.EXTRA_DATA, 300));
        // Restoring the saved network and broadcasting again sends the waiting report.
        shadowOf(connectivity).setActiveNetworkInfo(online);
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        GameProcess.idle();
        assertEquals("r1", take(AnalyticsServer.EXTRA_DATA).get("rid"));
        awaitQueueSent();
        controller.pause().stop().destroy(); // stops watching the network, once for each of two calls
    }

    @Test
    public void theClockAndIpComeFromTheServerAndABadClockAnswerKeepsTheLocalClock() throws Exception {
        started();
        assertEquals("127.0.0.1", GalvaFenGameData.getInstance().getIp());
        assertTrue(Math.abs(GalvaFenGameData.getInstance().getTime() - System.currentTimeMillis()) < 5000);
        awaitQueueSent();
        GameProcess.restart();
        String timestamp = System.getProperty("galvafen.analytics.timestamp");
        // Points the timestamp request at the client-IP path, so the clock answer cannot be read
        // as a time and two client-IP requests arrive. The property is restored in finally for
        // later tests.
        System.setProperty("galvafen.analytics.timestamp", GameProcess.serve().url() + AnalyticsServer.CLIENT_IP);
        try {
            start();
            take(AnalyticsServer.CLIENT_IP);
            take(AnalyticsServer.CLIENT_IP);
            // Waits up to about 5 s for init to finish before checking that the clock fell back to
            // the local one.
            for (int i = 0; i < 100 && GalvaFenGameData.initStatu != InitType.FINISH; i++) {
                Thread.sleep(50);
            }
            assertTrue(Math.abs(GalvaFenGameData.getInstance().getTime() - System.currentTimeMillis()) < 5000);
        } finally {
            System.setProperty("galvafen.analytics.timestamp", timestamp);
        }
    }

    @Test
    public void crashesAreWrittenToFilesThatAreClearedAtTen() throws Exception {
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        final List<Throwable> passedOn = new ArrayList<Throwable>();
        // The handler is replaced before start, so the crash handler installed at start-up passes
        // on to this one and the test can see that the crash was passed on.
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable e) {
                passedOn.add(e);
            }
        });
        try {
            AppActivity activity = start().get();
            // Even after a second init, the crash must still reach the earlier handler.
            CaughtExceptionUtil.getInstance().init(activity); // as a second SDK init does
            Throwable crash = new IllegalStateException("vault door jammed", new IOException("disk full"));
            // Calls the current default handler, which is the SDK's, directly instead of throwing.
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
            assertTrue(passedOn.contains(crash));
            File dir = new File(activity.getFilesDir(), "carsh");
            File[] files = dir.listFiles();
            // The crash goes to a ".cr" file in the "carsh" directory under the app's files, with
            // the message of the crash and of its cause.
            assertTrue(files[0].getName().endsWith(".cr"));
            String log = new String(Files.readAllBytes(files[0].toPath()), "UTF-8");
            assertTrue(log.contains("IllegalStateException: vault door jammed"));
            assertTrue(log.contains("IOException: disk full"));
            // With one crash file this makes 1.cr to 8.cr, for 9 files in all.
            for (int i = files.length; i < 9; i++) {
                new File(dir, i + ".cr").createNewFile();
            }
            GameProcess.restart();
            start();
            // With 9 files, a restart leaves them all in place.
            assertEquals(9, dir.listFiles().length);
            new File(dir, "9.cr").createNewFile();
            GameProcess.restart();
            start();
            // With 10 files, the next start clears the directory.
            assertEquals(0, dir.listFiles().length);
        } finally {
            // Restores the original handler so that later tests are not affected.
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }
}
