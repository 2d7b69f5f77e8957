/*
 * Runs WA end to end: a local server receives uploads and WA is started through TestWaHost. A
 * "game" category is registered with two hit attributes, then events, a page view, counted events
 * and a timer are recorded. Pausing flushes the caches to level files, and an upload request sends
 * them. The uploaded lines, with backtick-separated key=value fields, are matched against what was
 * recorded, and the level files are checked to have moved to the uploaded path.
 */
package com.uc.base.wa;

import static org.junit.Assert.*;

import com.uc.base.wa.config.WaConfig;
import com.uc.base.wa.config.WaHitAttribute;
import com.uc.base.wa.thread.WaThreadHelper;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.StandInServer;
import stubs.server.WaServer;

@RunWith(RobolectricTestRunner.class)
public class WaEntryTest {

    /**
     * Posts a latch countdown to the given WA thread and waits up to ten seconds for it to run, so
     * the test moves on only after that thread reaches the marker.
     */
    private static void drain(int thread) throws InterruptedException {
        final CountDownLatch done = new CountDownLatch(1);
        WaThreadHelper.post(thread, done::countDown);
        assertTrue(done.await(10, TimeUnit.SECONDS));
    }

    /**
     * Returns the first line whose backtick-split fields contain every part as a whole field;
     * "n=3" matches the field n=3 but not n=30. It fails the test with all lines if none match.
     */
    private static String line(List<String> lines, String... parts) {
        for (String l : lines) {
            if (Arrays.asList(l.split("`")).containsAll(Arrays.asList(parts))) return l;
        }
        fail("no line with " + Arrays.toString(parts) + " in " + lines);
        return null;
    }

    @Test
    public void recordsAreCachedFlushedToLevelFilesAndUploadedWithSessions() throws Exception {
        StandInServer server = new StandInServer();
        WaServer.install(server);
        TestWaHost host = TestWaHost.start(RuntimeEnvironment.getApplication(), server.url() + WaServer.UPLOAD);
        // Records that earlier tests in this process left in WA's cache are flushed and dropped first.
        WaEntry.handleMsg(WaEntry.MSG_PAUSED);
        // The null check covers a level directory that does not exist yet.
        for (String level : new String[] {"/wa/level1", "/wa/level2"}) {
            java.io.File[] files = new java.io.File(host.getSavedDir() + level).listFiles();
            for (int i = 0; files != null && i < files.length; i++) files[i].delete();
        }
        // The start attribute lists "n", and the session line for start is expected to carry n=3.
        WaEntry.initPutCategorieId("game", new WaConfig(1, null, null)
                .putHitAttribute("lvl", "start", new WaHitAttribute(1, "play", 0, null, 1, 600, null, Arrays.asList("n")))
                .putHitAttribute("lvl", "end", new WaHitAttribute(1, "play", 0, null, 3, 600, null, null)));

        WaEntry.statEv("game", WaBodyBuilder.newInstance().buildEventCategory("lvl").buildEventAction("start").build("n", "3"));
        // Thread 4 is drained here so it has reached the start record before the end record is
        // sent.
        drain(4);
        WaEntry.statEv("game", WaBodyBuilder.newInstance().buildEventCategory("lvl").buildEventAction("end"));
        WaEntry.statPv("page", WaBodyBuilder.newInstance().build("name", "shop"));
        WaEntry.statEvCount("game", WaKeyBuilder.newInstance().build("ev_ac", "kill"), 2);
        // Two counts for the same key are aggregated: 2 + 3 gives agg_sum=5 in the upload.
        WaEntry.statEvCount("game", WaKeyBuilder.newInstance().build("ev_ac", "kill"), 3);
        WaEntry.timeBegin("game", "t");
        // timeEnd returns the elapsed time, which must not be negative.
        assertTrue(WaEntry.timeEnd("game", "t") >= 0);
        drain(4);

        WaEntry.handleMsg(WaEntry.MSG_PAUSED);
        // The pause flush leaves two files in total across level1 and level2.
        assertEquals(2, new java.io.File(host.getSavedDir() + "/wa/level1").list().length + new java.io.File(host.getSavedDir() + "/wa/level2").list().length);
        WaEntry.handleMsg(WaEntry.MSG_UPLOAD_FILE);
        drain(2);
        // The second drain waits for any work the first round posted back to thread 2.
        drain(2);

        List<List<String>> uploads = WaServer.uploads();
        // All flushed records arrive in a single upload.
        assertEquals(1, uploads.size());
        List<String> lines = uploads.get(0);
        // The first line is built from getUUID and the public head.
        assertEquals("lt=uuid`uuid=uuid-1`fr=android", lines.get(0));
        line(lines, "lt=head", "ct=game", "ver=1.0");
        line(lines, "lt=ev", "ev_ct=lvl", "ev_ac=start", "n=3");
        line(lines, "lt=pv", "name=shop");
        line(lines, "lt=ev", "ev_ac=kill", "agg_sum=5");
        line(lines, "lt=session", "sename=play", "action=game|lvl|start", "n=3");
        line(lines, "lt=session", "sename=play", "action=game|lvl|end");
        // After upload, level1 is empty and exactly one file is under the uploaded path.
        assertEquals(0, new java.io.File(host.getSavedDir() + "/wa/level1").list().length);
        assertEquals(1, new java.io.File(WaConfig.getUploadedPath()).list().length);
        // No assertFail message arrived during the run.
        assertEquals(Arrays.asList(), host.failures);
        server.stop();
    }
}
