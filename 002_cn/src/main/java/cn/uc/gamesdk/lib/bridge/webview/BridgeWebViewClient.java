/*
 * Passes the WebView's loading events on to two optional hooks: a delegate that may take over a
 * URL, and a progress listener. Either hook may be unset, and the matching event is then ignored.
 * Every history update is pushed to the BridgeWebView the client was built for.
 */
package cn.uc.gamesdk.lib.bridge.webview;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.uc.gamesdk.lib.webview.WebProgressListener;

/**
 * Lets a delegate take over URL loading, reports page progress and records each visited URL in
 * the bridge WebView's URL stack.
 */
public class BridgeWebViewClient extends WebViewClient {
    public interface OverrideUrlLoadingDelegate {
        boolean shouldOverrideUrlLoading(WebView view, String url);
    }

    /**
     * The view whose URL stack is updated; it is fixed at construction, while view in each
     * callback is whatever the WebView passes in.
     */
    protected final BridgeWebView webView;
    private OverrideUrlLoadingDelegate overrideDelegate;
    private WebProgressListener progressListener;

    public BridgeWebViewClient(BridgeWebView webView) {
        this.webView = webView;
    }

    public void setOverrideUrlLoadingDelegate(OverrideUrlLoadingDelegate delegate) {
        overrideDelegate = delegate;
    }

    public void setWebProgressListener(WebProgressListener listener) {
        progressListener = listener;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Without a delegate, the result is false, so the WebView loads the URL itself.
        return overrideDelegate != null && overrideDelegate.shouldOverrideUrlLoading(view, url);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        if (progressListener != null) {
            progressListener.onPageStarted(view, url, favicon);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        if (progressListener != null) {
            progressListener.onPageFinished(view, url);
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        if (progressListener != null) {
            progressListener.onReceivedError(view, errorCode, description, failingUrl);
        }
    }

    @Override
    public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
        // Reloads are recorded too, because isReload is not checked.
        webView.onUpdateWebViewHistory(url);
    }
}
