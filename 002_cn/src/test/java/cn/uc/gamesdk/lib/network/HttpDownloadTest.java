/*
 * Downloads a 3000-byte file from a local server, once by GET and once by POST, and records every
 * progress message sent to the handler. The handler overrides sendMessageAtTime, so each message
 * is logged at once as what:arg1:obj instead of being queued on the looper. Each test sets the
 * server up with the single file game.apk and stops it afterwards. The failure cases use an
 * unreachable port and a missing file name.
 */
package cn.uc.gamesdk.lib.network;

import static org.junit.Assert.*;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.uc.gamesdk.lib.Dispatcher;
import stubs.server.DownloadServer;
import stubs.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class HttpDownloadTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private StandInServer server;
    /**
     * At 3000 bytes, the GET progress steps through 1024, 2048 and 3000, so several progress
     * messages get checked.
     */
    private final byte[] apk = new byte[3000];
    /** Each message the download sends, as "what:arg1:obj". */
    private final List<String> progress = new ArrayList<String>();
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public boolean sendMessageAtTime(Message msg, long uptimeMillis) {
            progress.add(msg.what + ":" + msg.arg1 + ":" + msg.obj);
            return true;
        }
    };

    @Before
    public void start() throws Exception {
        Dispatcher.createInstance(RuntimeEnvironment.getApplication());
        // Byte i holds i cut down to a byte, so the content varies and a shifted or truncated
        // write would fail the array comparison.
        for (int i = 0; i < apk.length; i++) {
            apk[i] = (byte) i;
        }
        server = new StandInServer();
        DownloadServer.install(server, Collections.singletonMap("game.apk", apk));
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void fileDownloadsByGetAndByPostWithProgress() throws Exception {
        File got = new File(tmp.getRoot(), "get.apk");
        assertTrue(new HttpDownload().downloadByGet(server.url() + "download/game.apk", got.getPath(), handler));
        assertArrayEquals(apk, Files.readAllBytes(got.toPath()));
        // In the GET run, message 0 carries the file length in arg1, each message 2 the bytes
        // written so far, and message 3 closes with 0.
        assertEquals("[0:3000:null, 2:1024:null, 2:2048:null, 2:3000:null, 3:0:null]", progress.toString());

        progress.clear();
        File dir = new File(tmp.getRoot(), "downloads");
        assertTrue(new HttpDownload().downloadByPost(server.url() + "download", "game.apk".getBytes("UTF-8"), handler,
                dir.getPath(), "post.apk"));
        assertArrayEquals(apk, Files.readAllBytes(new File(dir, "post.apk").toPath()));
        // The POST run reports the length in obj instead of arg1, as in 0:0:3000, and still ends
        // with a 2 followed by a 3.
        assertEquals("0:0:3000", progress.get(0));
        assertEquals("2:0:3000", progress.get(progress.size() - 2));
        assertEquals("3:0:0", progress.get(progress.size() - 1));
    }

    @Test
    public void unreachableOrMissingFileFails() throws Exception {
        String file = new File(tmp.getRoot(), "x.apk").getPath();
        assertFalse(new HttpDownload().downloadByGet("http://127.0.0.1:1/game.apk", file, handler));
        // An unreachable host produces only message 6 with arg1 -1 before the download returns
        // false.
        assertEquals("[6:-1:null]", progress.toString());
        HttpDownload post = new HttpDownload();
        assertFalse(post.downloadByPost("http://127.0.0.1:1/download", null, handler, tmp.getRoot().getPath(), "x.apk"));
        assertEquals("4:0:0", progress.get(1));
        // A POST that cannot connect leaves its response code at -2, and its message is the second
        // one in the list, a 4.
        assertEquals(-2, post._responseCode);
        assertFalse(new HttpDownload().downloadByGet(server.url() + "download/none.apk", file, handler));
        // A missing file on a live server adds a message 0 that carries no length.
        assertEquals("0:0:null", progress.get(2));
    }
}
