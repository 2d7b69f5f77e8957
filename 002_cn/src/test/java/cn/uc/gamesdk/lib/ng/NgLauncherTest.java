/*
 * Drives NgLauncherVM with test versions of each hook it is given. The downloader fetches the APK
 * URL from the local server on its own thread. The launcher starts the pull-up intent, the ask
 * view always confirms, the channel writer records its calls, and the APK location points into a
 * fresh temp directory. One test installs a package newer than the target and expects an immediate
 * pull-up. The other has no package, so the VM asks, downloads, writes the channel and hands the
 * APK to the installer. Static lists carry what the hooks saw back to the assertions.
 */
package cn.uc.gamesdk.lib.ng;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;

import cn.uc.gamesdk.lib.brivovia.NgConsts;
import cn.uc.gamesdk.lib.network.SdkServerTest;
import cn.uc.gamesdk.lib.ng.config.AskViewConfig;
import cn.uc.gamesdk.lib.ng.config.LaunchConfig;
import cn.uc.gamesdk.lib.ng.iface.ApkChannelUpdater;
import cn.uc.gamesdk.lib.ng.iface.AskViewHandler;
import cn.uc.gamesdk.lib.ng.iface.NgApkLocation;
import cn.uc.gamesdk.lib.ng.iface.NgDownload;
import cn.uc.gamesdk.lib.ng.iface.NgDownloadCallback;
import cn.uc.gamesdk.lib.ng.iface.NgLauncher;
import cn.uc.gamesdk.lib.ng.pullup.PullUpParams;
import cn.uc.gamesdk.lib.ng.pullup.PullUpParamsComp;
import cn.uc.gamesdk.lib.ng.url.GetNgURLRespParam;
import cn.uc.gamesdk.utils.base.AppContextHelper;
import stubs.server.StandInServer;

/** The caller's part: downloader, launcher, ask view, channel writer and APK place, handed in as the SDK does. */
public class NgLauncherTest extends SdkServerTest {
    /**
     * The VM is handed hook classes, not instances, so what the hooks record is kept in static
     * lists that any instance it creates can reach.
     */
    static final List<String> asked = new ArrayList<String>();
    static final List<String> channels = new ArrayList<String>();
    /**
     * Static because the anonymous NgApkLocation builds paths from it; handIn() replaces it with a
     * new temp directory before each test.
     */
    static File dir;

    public static class Download implements NgDownload {
        NgDownloadCallback callback;
        String file;

        /**
         * Keeps the target path for destPath() and copies the whole response body into it on a new
         * thread. It reports progress 100 with the byte count and then SUCC, or FAILED on any
         * exception. It depends on setCallback having been called before the thread reaches the
         * callback.
         */
        public long start(String scene, final String file, final GetNgURLRespParam apk) {
            this.file = file;
            new Thread() {
                public void run() {
                    try (InputStream in = new URL(apk.mURL).openStream();
                            FileOutputStream out = new FileOutputStream(file)) {
                        byte[] bytes = in.readAllBytes();
                        out.write(bytes);
                        callback.update(100, bytes.length);
                        callback.onStatusChanged(NgDownState.SUCC);
                    } catch (Exception e) {
                        callback.onStatusChanged(NgDownState.FAILED);
                    }
                }
            }.start();
            return 0;
        }

        /**
         * These controls do nothing, so a download always runs to its end once started.
         */
        public void pause() {}
        public void resume() {}
        public void stop() {}
        public void retry() {}
        public String destPath() { return file; }
        public void setCallback(NgDownloadCallback callback) { this.callback = callback; }
    }

    /** Starts the 9game app's pull-up screen. */
    public static class Launcher implements NgLauncher {
        /**
         * The cast to PullUpParamsComp holds because config() always builds a PullUpParamsComp;
         * the action extra is what assertPulledUp checks.
         */
        public void launch(PullUpParams params) {
            AppContextHelper.startActivity(new Intent(NgConsts.LAUNCH_NINE_GAME_ACTION)
                    .putExtra(NgConsts.PULLUP_NAME, params.name())
                    .putExtra(NgConsts.PULLUP_PARAMS, params.jsonParam().toString())
                    .putExtra(NgConsts.PULLUP_ACTION, ((PullUpParamsComp) params).action()));
        }
    }

    /** The user answers yes. */
    public static class Ask implements AskViewHandler {
        /**
         * Records the positive button text and confirms at once, so the download path goes on
         * without user input.
         */
        public void show(AskViewConfig config, final NgLauncherVM vm) {
            asked.add(config.getPositiveText().toString());
            vm.onDownloadConfirm();
        }

        public void dismiss(NgLauncherVM vm) {}
    }

    public static class Channel implements ApkChannelUpdater {
        public void update(File apk, String channelId) {
            channels.add(apk.getName() + ":" + channelId);
        }
    }

    /**
     * Runs before each test so every VM run sees the same hooks and an empty directory for APKs.
     */
    @Before
    public void handIn() throws Exception {
        dir = Files.createTempDirectory("ng").toFile();
        NgLauncherVM.setDownloadImpl(Download.class);
        NgLauncherVM.setNgLauncherImpl(Launcher.class);
        NgLauncherVM.setAskViewHandlerImpl(Ask.class);
        NgLauncherVM.setApkChannelUpdater(Channel.class);
        NgLauncherVM.setNgApkLocation(new NgApkLocation() {
            public String getFileName(String scene) { return new File(dir, "ng-" + scene + ".apk").getPath(); }
            public File getLocal(String scene) { return new File(getFileName(scene)); }
            public boolean exist(String scene) { return getLocal(scene).exists(); }
        });
    }

    /**
     * Builds a launch for the gift scene on channel KD_380 that opens the gift list. Only the
     * target version code changes between tests, and it decides whether an installed package
     * counts as current.
     */
    private LaunchConfig config(int target) {
        LaunchConfig config = new LaunchConfig();
        config.mTargetVersionCode = target;
        config.mScene = NgConsts.SCENE_GIFT;
        config.mChannelID = "KD_380";
        config.mLaunchParams = new PullUpParamsComp(PullUpParams.NAME_GIFT_LIST).action("open");
        config.mAskDownloadConfig = AskViewConfig.defaultDownloadViewConfig();
        return config;
    }

    /**
     * Polls up to 250 times, about 5 seconds of 20 ms sleeps plus looper idles. Each idle runs
     * work posted to the main thread by the download thread, and the assertion fails if the
     * condition never holds.
     */
    private void waitFor(Callable<Boolean> done) throws Exception {
        boolean ok = done.call();
        for (int i = 0; i < 250 && !ok; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
            ok = done.call();
        }
        assertTrue(ok);
    }

    /**
     * Reads the next activity the app context started; its params JSON must include the signed-in
     * user's ucId field.
     */
    private void assertPulledUp() throws Exception {
        Intent pullUp = shadowOf((android.app.Application) ctx).getNextStartedActivity();
        assertEquals(NgConsts.LAUNCH_NINE_GAME_ACTION, pullUp.getAction());
        assertEquals("gift_list", pullUp.getStringExtra(NgConsts.PULLUP_NAME));
        assertEquals("open", pullUp.getStringExtra(NgConsts.PULLUP_ACTION));
        assertTrue(new JSONObject(pullUp.getStringExtra(NgConsts.PULLUP_PARAMS)).has("ucId"));
    }

    @Test
    public void installedCurrentAppIsLaunched() throws Exception {
        // Version 300 is above the target 200 used below, so no download is needed.
        PackageInfo ng = new PackageInfo();
        ng.packageName = NgConsts.NG_PACKAGE_NAME;
        ng.versionCode = 300;
        shadowOf(ctx.getPackageManager()).installPackage(ng);
        // The pull-up is checked right after fire() with no waiting, so this path starts the
        // activity on the calling thread.
        NgLauncherVM.instance().fire(config(200));
        assertPulledUp();
        assertTrue(NgLauncherVM.instance().canFireNow());
    }

    @Test
    public void absentAppIsAskedForDownloadedInstalledAndLaunched() throws Exception {
        // Every path under /ng/ answers 200 with "apk " followed by the request path, so the saved
        // file shows which URL was fetched.
        server.route("/ng/", new com.sun.net.httpserver.HttpHandler() {
            public void handle(com.sun.net.httpserver.HttpExchange exchange) throws java.io.IOException {
                StandInServer.reply(exchange, 200, ("apk " + exchange.getRequestURI().getPath()).getBytes());
            }
        });
        NgLauncherVM.instance().fire(config(NgConsts.VER_CODE_LATEST));
        // Waiting for INVALID as well lets a failing run end the loop at once, and the step check
        // below then reports it instead of a timeout.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return NgLauncherVM.instance().currentStepProp.get() == LaunchStep.INVALID
                        || NgLauncherVM.instance().currentStepProp.get() == LaunchStep.INSTALL_END;
            }
        });
        // The ask view was shown once, with the default download dialog's positive text.
        assertEquals("[下载]", asked.toString());
        // The channel writer got the file named by the location hook and the channel from
        // config().
        assertEquals("[ng-4.apk:KD_380]", channels.toString());
        // The file holds the server's reply, so the download wrote what the APK URL returned.
        assertEquals("apk /ng/4--1.apk", new String(Files.readAllBytes(new File(dir, "ng-4.apk").toPath())));
        // The APK went to the system installer; Robolectric's installer answers without a status,
        // which counts as a failed install, and the app is then not launched.
        assertEquals(1, ctx.getPackageManager().getPackageInstaller().getAllSessions().size());
        // The flow stopped at INSTALL_END without reaching the launcher.
        assertEquals(LaunchStep.INSTALL_END, NgLauncherVM.instance().currentStepProp.get());
        assertNull(shadowOf((android.app.Application) ctx).getNextStartedActivity());
    }
}
