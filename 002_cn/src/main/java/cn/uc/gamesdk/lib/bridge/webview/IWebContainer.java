/*
 * Contract between the bridge services and the container hosting the page. It covers opening URLs
 * in the view or externally, reading and clearing the URL history stack, back navigation and
 * back-key binding, the native keyboard, UI settings and closing. BridgeWebView implements it.
 */
package cn.uc.gamesdk.lib.bridge.webview;

import cn.uc.gamesdk.lib.callback.UniversalCallback;

import java.util.HashMap;
import java.util.Stack;

import org.json.JSONObject;

public interface IWebContainer {

    /**
     * 显示一个网址
     * 
     * @param url            网址
     * @param outside        true：使用外部浏览器打开，false：通过webview打开
     * @param clearHistory   是否清空历史 
     * @param post_data      附加参数
     */
    void showWebPage(String url, boolean outside, boolean clearHistory,
            HashMap<String, Object> post_data);

    /**
     * 指定url是否已加入白名单
     */
    boolean isUrlWhiteListed(String url);

    void onExitSDK(JSONObject params);

    String getCurrentDomain();

    Stack<String> getUrls();

    /**
     * In BridgeWebView this leaves only the current URL on the stack.
     */
    void clearBridgeHistory();

    /**
     * Returns true when a back step was handled, and false when nothing could go back.
     */
    boolean backHistory();

    void bindBackButton(boolean b);

    void showKeyboard(boolean isPassword, String text, String hint, UniversalCallback<String> callback);

    void setUIConfig(JSONObject params);

    /**
     * 关闭页面
     */
    void finish();
    
    /**
     * 设置webview背景色
     * @param arbg
     */
    void setBackgroundColor(final String arbg);
}
