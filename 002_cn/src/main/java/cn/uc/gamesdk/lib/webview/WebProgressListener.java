/*
 * Page-load callbacks for start, finish, progress and error; BaseWebView implements them and
 * forwards each call to an optional listener.
 */
package cn.uc.gamesdk.lib.webview;

import android.graphics.Bitmap;
import android.webkit.WebView;

/**
 * 标识Webview的各种事件的接口
 */
public interface WebProgressListener {
    void onPageStarted(WebView webView, String url, Bitmap favicon);

    void onPageFinished(WebView webView, String url);

    void onProgressChanged(WebView webView, int progress);

    void onReceivedError(WebView view, int errorCode, String description, String failingUrl);
}
