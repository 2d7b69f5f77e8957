package cn.uc.gamesdk.lib.bridge.webview;

/**
 * The client for API levels above 11; these deliver URL loads through the same callbacks.
 */
public class BridgeWebViewClient11 extends BridgeWebViewClient {
    public BridgeWebViewClient11(BridgeWebView webView) {
        super(webView);
    }
}
