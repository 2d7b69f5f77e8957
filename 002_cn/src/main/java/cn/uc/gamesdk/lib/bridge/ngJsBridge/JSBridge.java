package cn.uc.gamesdk.lib.bridge.ngJsBridge;

import android.webkit.WebView;

import cn.uc.gamesdk.lib.log.UCLog;
import cn.uc.gamesdk.utils.Looper.UIHandler;

import java.lang.reflect.Method;

import org.json.JSONObject;

/**
 * The 9game page bridge. The page sends {"clz":"NineGameClient","method":M,"args":{...}} through
 * prompt(); M names a static method M(WebView, JSONObject) of {@link JSBridgeProvider}. Answers go
 * back by callback id to the page's NineGameClient.callback(id, result).
 */
public class JSBridge {
    private static final String TAG = "JSBridge";

    /** Returns the method's text result, or "" when it has none or the call cannot be made. */
    public static String callNative(WebView webView, String message) {
        try {
            JSONObject call = new JSONObject(message);
            Method m = JSBridgeProvider.class.getMethod(call.getString("method"), WebView.class,
                    JSONObject.class);
            Object ret = m.invoke(null, webView, call.optJSONObject("args"));
            return ret == null ? "" : ret.toString();
        } catch (Exception e) {
            UCLog.warn(TAG, "callNative", message + ": " + e);
            return "";
        }
    }

    public static void callbackJS(final WebView webView, String callbackId, JSONObject result) {
        final String js = "javascript:NineGameClient.callback(" + JSONObject.quote(callbackId) + ","
                + result + ");";
        UIHandler.post(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl(js);
            }
        });
    }
}
