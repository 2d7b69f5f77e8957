/*
 * Checks how BaseWebView configures its settings when constructed. The user agent ends with the
 * SDK version, and JavaScript, DOM storage and database are on. App cache follows the cache policy
 * pref. clearWebviewCache deletes files in the cache directory.
 */
package cn.uc.gamesdk.lib.webview;

import static org.junit.Assert.*;

import android.content.Context;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboWebSettings;

import cn.uc.gamesdk.lib.Dispatcher;
import cn.uc.gamesdk.utils.settings.Prefs;

@RunWith(RobolectricTestRunner.class)
public class BaseWebViewTest {
    private final Context ctx = RuntimeEnvironment.getApplication();

    @Test
    public void webViewIsConfiguredFromVersionAndPrefs() throws Exception {
        Dispatcher.createInstance(ctx);
        BaseWebView plain = new BaseWebView(ctx);
        assertTrue(plain.getSettings().getUserAgentString().endsWith(" ucsdk/7.2.0"));
        assertTrue(plain.getSettings().getJavaScriptEnabled());
        assertTrue(plain.getSettings().getDomStorageEnabled());
        assertTrue(plain.getSettings().getDatabaseEnabled());
        // The app cache getters exist only on RoboWebSettings, hence the cast.
        assertFalse(((RoboWebSettings) plain.getSettings()).getAppCacheEnabled());
        // Cache policy 2 turns on the app cache in the cache directory.
        Prefs.put("cn.uc.gamesdk.appcachepolicy", 2);
        RoboWebSettings cachedSettings = (RoboWebSettings) new BaseWebView(ctx).getSettings();
        assertTrue(cachedSettings.getAppCacheEnabled());
        assertEquals(ctx.getCacheDir().getAbsolutePath(), cachedSettings.getAppCachePath());

        File cached = new File(ctx.getCacheDir(), "page.html");
        // setLastModified returns false if the time cannot be set, so the assertion also checks
        // that the file is dated a second back.
        assertTrue(cached.createNewFile() && cached.setLastModified(System.currentTimeMillis() - 1000));
        BaseWebView.clearWebviewCache(ctx);
        assertFalse(cached.exists());
    }
}
