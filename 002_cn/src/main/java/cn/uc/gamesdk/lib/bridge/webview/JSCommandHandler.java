package cn.uc.gamesdk.lib.bridge.webview;

import android.webkit.JsPromptResult;

import org.json.JSONObject;

/**
 * What BridgeChromeClient hands the page's prompt() calls to.
 */
public interface JSCommandHandler {
    String exec(String service, String action, String callbackId, String jsonArgs, boolean async);

    String getJavascript();

    void onReceiveJsBridgeConfig(JSONObject bridgeConfig);

    void onErrorConsoleMessage(String message);

    /** A plain prompt() of the page, to be answered through mJsPromptResult. */
    void showDialog(JSDialogParam dialogParam);

    class JSDialogParam {
        public final JsPromptResult mJsPromptResult;
        public final String mMessage;
        public final String mDefaultEditValue;

        public JSDialogParam(JsPromptResult result, String message, String defaultEditValue) {
            mJsPromptResult = result;
            mMessage = message;
            mDefaultEditValue = defaultEditValue;
        }
    }
}
