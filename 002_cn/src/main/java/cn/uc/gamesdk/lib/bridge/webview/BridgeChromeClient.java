/*
 * Acts as the WebView's Chrome client, turning JavaScript prompt() calls into a bridge to native
 * code and passing console errors, load progress and full-screen video events to objects set from
 * outside. onJsPrompt reads the prompt's default value as a command tag ("gap:", "gap_poll:",
 * "gap_init:", "gap_wml:") and sends each one to the JSCommandHandler, which must be set first.
 * The reload counts for "gap_wml:" are kept in a map that lasts as long as the client. Progress
 * goes to a WebProgressListener and video calls go to a VideoChromeClientDelegate, and each is
 * skipped when it is not set.
 */
package cn.uc.gamesdk.lib.bridge.webview;

import android.net.Uri;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.JsPromptResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import cn.uc.gamesdk.lib.bridge.ngJsBridge.DefaultFileChooser;
import cn.uc.gamesdk.lib.bridge.ngJsBridge.JSBridge;
import cn.uc.gamesdk.lib.log.UCLog;
import cn.uc.gamesdk.lib.webview.VideoChromeClientDelegate;
import cn.uc.gamesdk.lib.webview.WebProgressListener;
import cn.uc.gamesdk.utils.text.StringUtil;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 该类用于处理特定lib.js事件，主要包括:prompt/console.log
 * 
 */
public class BridgeChromeClient extends WebChromeClient {

	public static final String CLASS_NAME = "BridgeChromeClient";

	protected JSCommandHandler mJsCommandHandler;
	protected WebProgressListener mProgressListener;
	protected VideoChromeClientDelegate mVideoDelegate;

	public void setJSCommandHandler(JSCommandHandler handler) {
		mJsCommandHandler = handler;
	}

	public void setWebProgressListener(WebProgressListener listener) {
		mProgressListener = listener;
	}

	public void setVideoDelegate(VideoChromeClientDelegate delegate) {
		mVideoDelegate = delegate;
	}

	public boolean hasVideoDelegate() {
		return mVideoDelegate != null;
	}

	@Override
	public boolean onJsPrompt(WebView view, String url, String message,
			String defaultValue, JsPromptResult result) {
		// With no handler the method returns false, so the WebView shows its own prompt dialog.
		if (mJsCommandHandler == null) {
			return false;
		}

		// Check if this is a special Javascript methodCall
		if (defaultValue != null && defaultValue.length() > 3
				&& defaultValue.substring(0, 4).equals("gap:")) {

			// After the four-character prefix comes a JSON array [service, action, callbackId,
			// async], and the arguments travel in message; for example "gap:["S","a","c1",true]"
			// leads to exec("S","a","c1",message,true), and its string becomes the value that
			// prompt() returns. Bad JSON cancels the prompt instead.
			try {
				JSONArray array = new JSONArray(defaultValue.substring(4));
				String service = array.getString(0);
				String action = array.getString(1);
				String callbackId = array.getString(2);
				boolean async = array.getBoolean(3);
				String r = mJsCommandHandler.exec(service, action, callbackId,
						message, async);
				result.confirm(r);
			} catch (JSONException e) {
				e.printStackTrace();
				result.cancel();
			}
			return true;
		} else if (defaultValue != null && "gap_poll:".equals(defaultValue)) {
			// JS定时查询,获取所有有待处理的任务
			String r = mJsCommandHandler.getJavascript();
			// The JavaScript that the handler has queued is handed back as the return value of the
			// poll prompt.
			result.confirm(r);
			return true;
		} else if (defaultValue != null && "gap_init:".equals(defaultValue)) {
			// The page config travels in message; if it is not valid JSON the problem is only
			// logged and the init still completes.
			if (!StringUtil.isNullOrEmpty(message)) {
				try {
					JSONObject bridgeConfig = new JSONObject(message);
					mJsCommandHandler.onReceiveJsBridgeConfig(bridgeConfig);
				} catch (JSONException e) {
					UCLog.warn(CLASS_NAME, "onJsPrompt", "页面bridgeConfig不是json对象, bridgeConfig="+message);
				}
			}

			// The page is made visible once the bridge has been set up.
			if (view != null) {
				view.setVisibility(View.VISIBLE);
			}

			result.confirm("OK");
			return true;
		} else if (defaultValue != null && "gap_wml:".equals(defaultValue)
				&& view != null) {
			// A fixed key stands in for a null url so that reloads are still counted.
			if (url == null) {
				url = "wml_hack_url";
			}

			// The map is created on the first "gap_wml:" call. Each url starts at 0 with one
			// reload, then reloads again while its count is below 3: counts 0, 1 and 2 each
			// trigger a reload and step up, so one url gets at most four reloads.
			if (wmlReloadCounts == null) {
				wmlReloadCounts = new HashMap<String, Integer>();
				UCLog.debug(CLASS_NAME, "onJsPrompt", "gap_wml: url = " + url);
				wmlReloadCounts.put(url, 0);
				view.reload();
			} else {
				Integer count = wmlReloadCounts.get(url);
				if (count != null) {
					if (count < 3) { // 重试次数
						UCLog.debug(CLASS_NAME, "onJsPrompt",
								"gap_wml: url = " + url);
						wmlReloadCounts.put(url, count + 1);
						view.reload();
					}
				} else {
					wmlReloadCounts.put(url, 0);
					view.reload();
				}
			}

			// "OK" is confirmed even when the retry limit has stopped any further reload.
			result.confirm("OK");
			return true;
		}

		// JSON messages that start with clz NineGameClient go to JSBridge.callNative, and its
		// result is confirmed back to the page.
		if (message != null && message.startsWith("{\"clz\":\"NineGameClient\"")) {
			String execResult = JSBridge.callNative(view, message);
			result.confirm(execResult);
			return true;
		}
		
		// Any other prompt goes to the handler together with its JsPromptResult, so confirming or
		// cancelling it is left to showDialog.
		mJsCommandHandler.showDialog(new JSCommandHandler.JSDialogParam(result,
				message, defaultValue));

		return true;
	}

	public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
		// Only ERROR-level messages reach the handler, and super's return value is passed back
		// either way.
		if (consoleMessage.messageLevel() == ConsoleMessage.MessageLevel.ERROR) {
			// 只传输错误
			String errMsg = consoleMessage.message();
			mJsCommandHandler.onErrorConsoleMessage(errMsg);
		}

		return super.onConsoleMessage(consoleMessage);
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		if (mProgressListener != null) {
			mProgressListener.onProgressChanged(view, newProgress);
		}

		super.onProgressChanged(view, newProgress);
	}
	
	/**
	 * acceptType and capture are not used; the shorter overloads funnel into this one, which gives
	 * the callback to a new DefaultFileChooser.
	 */
	public void openFileChooser(ValueCallback<Uri> uploadMsg,
			String acceptType, String capture) {
		DefaultFileChooser defaultFileChooser = new DefaultFileChooser();
		defaultFileChooser.openFileChooser(uploadMsg);
	}

	public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
		this.openFileChooser(uploadMsg, acceptType, "");
	}

	public void openFileChooser(ValueCallback<Uri> uploadMsg) {
		this.openFileChooser(uploadMsg, "*/*");
	}
	
	@Override
	public void onShowCustomView(View view, CustomViewCallback callback) {
		// With no delegate the request is dropped and the callback is never called.
		if (mVideoDelegate != null) {
			mVideoDelegate.onShowCustomView(view, callback);
		}
	}

	/**
	 * Tell the host application that the current page has exited full screen
	 * mode.
	 */
	@Override
	public void onHideCustomView() {
		if (mVideoDelegate != null) {
			mVideoDelegate.onHideCustomView();
		}
	}

	@Override
	public View getVideoLoadingProgressView() {
		return mVideoDelegate != null ? mVideoDelegate
				.getVideoLoadingProgressView() : super
				.getVideoLoadingProgressView();
	}

	public boolean onBackPressed() {
		// Returns true only when a delegate exists and has consumed the back press.
		return mVideoDelegate != null && mVideoDelegate.onBackPressed();
	}

	/**
	 * Reload counts for "gap_wml:" prompts, keyed by url; the map stays null until the first such
	 * prompt.
	 */
	private HashMap<String, Integer> wmlReloadCounts = null;

}
