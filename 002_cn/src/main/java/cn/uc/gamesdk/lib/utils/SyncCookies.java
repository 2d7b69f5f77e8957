package cn.uc.gamesdk.lib.utils;

import android.webkit.CookieManager;

/**
 * Writes the WebView cookies to storage, so a page and the SDK's own requests see the same ones.
 */
public class SyncCookies {
    public static void syncCookies() {
        CookieManager.getInstance().flush();
    }
}
