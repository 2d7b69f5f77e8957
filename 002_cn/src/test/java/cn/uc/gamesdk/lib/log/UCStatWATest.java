/*
 * Follows one analysis stat down three paths. With WA initialised but no host,
 * UCStatWA.statAnalysis writes the record into the analog directory under the plugin context's
 * files. When the client config has wa_on set to false, the record is dropped. Once a WA host is
 * started, the record goes to that host's level2 cache and not to the anal file.
 */
package cn.uc.gamesdk.lib.log;

import static org.junit.Assert.*;

import android.content.Context;

import cn.uc.gamesdk.lib.Dispatcher;
import cn.uc.gamesdk.lib.collection.ClientConfig;

import com.uc.base.wa.TestWaHost;
import com.uc.base.wa.adapter.WaApplication;
import com.uc.base.wa.cache.WaCache;

import java.io.File;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UCStatWATest {
    private final Context ctx = RuntimeEnvironment.getApplication();

    /**
     * Joins every file in the directory as UTF-8. A missing directory yields an empty string
     * rather than an exception.
     */
    private static String readAll(File dir) throws Exception {
        StringBuilder sb = new StringBuilder();
        File[] files = dir.listFiles();
        if (files != null) for (File f : files) sb.append(new String(Files.readAllBytes(f.toPath()), "UTF-8"));
        return sb.toString();
    }

    @Test
    public void analysisStatGoesToTheAnalFileWithoutWaAndToWaWithAHost() throws Exception {
        Dispatcher.createInstance(ctx);
        File anal = new File(Dispatcher.getInstance().getPluginContext().getFilesDir(), "ucgamesdk/0/logs/analog");

        WaApplication.initImpl(ctx, null);
        // Status 201 is written with the plugin-load action, as the assertion below checks.
        UCStatWA.statAnalysis(201, "k", "v");
        String saved = readAll(anal);
        assertTrue(saved, saved.contains("ev_ac=action_plugin_load") && saved.contains("k=v") && saved.contains("status=201"));
        assertTrue(saved.contains("ct=ctGeneral") && !saved.contains("imei=") && saved.endsWith("\r\n"));

        // WA switched off in the client config: nothing is recorded.
        ClientConfig.init(new JSONObject("{\"waLog\":{\"wa_on\":false}}"));
        UCStatWA.statAnalysis(202, "off", "1");
        assertFalse(readAll(anal).contains("off=1"));
        // Resets the client config so the WA switch does not stay off for the host part of the
        // test.
        ClientConfig.init(new JSONObject("{}"));

        TestWaHost host = TestWaHost.start(ctx, "http://127.0.0.1:9/");
        // Status 500 is written with the plugin-download action. flush(true) writes the cached
        // record to disk so the level2 file can be read.
        UCStatWA.statAnalysis(500, "file", "apk");
        WaCache.flush(true);
        String level = readAll(new File(host.getSavedDir(), "wa/level2"));
        assertTrue(level, level.contains("ct=ctGeneral") && level.contains("ev_ac=action_plugin_download") && level.contains("file=apk"));
        assertFalse(readAll(anal).contains("file=apk"));
    }
}
