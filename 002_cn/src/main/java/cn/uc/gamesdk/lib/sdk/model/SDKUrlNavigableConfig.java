package cn.uc.gamesdk.lib.sdk.model;

/**
 * Handed in by the library's caller: whether the bridge WebView may go back from a page.
 */
public interface SDKUrlNavigableConfig {
    boolean canGoBack(String curUrl);
}
