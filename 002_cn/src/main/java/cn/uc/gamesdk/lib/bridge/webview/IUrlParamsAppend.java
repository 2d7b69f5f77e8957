package cn.uc.gamesdk.lib.bridge.webview;

/**
 * Handed in by the library's caller: gives each URL the bridge WebView loads its parameters.
 */
public interface IUrlParamsAppend {
    String appendForUrl(String url);
}
