/*
 * Static helpers for a WebView JS bridge that run native work for H5 pages and report back through
 * JSBridge. chooseImage opens a file chooser, turns the picked Uri into a fetch URL on the current
 * page's origin, and sends it through callbackJS. Both callbackJS overloads wrap their values with
 * genCallbackJson before handing them to JSBridge.callbackJS under the page's callback id. getEnv
 * returns a single system value on request.
 */
package cn.uc.gamesdk.lib.bridge.ngJsBridge;

import android.net.Uri;
import android.os.Build;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 类名称：JSBridgeProvider 
 * 类描述：提供不通的JSBridge方法的具体实现
 */
public class JSBridgeProvider {
	public static final String SESSION_KEY_ACTION_MORE_CLICKED = "actionMoreClicked";
	public static final String SESSION_KEY_GIFT_NEW_COUNT = "UCGC.gift.newCount";
	public static final String KEY_SUPPORT_H5_FILE_UPLOAD = "support_h5_file_upload";
	public static final String KEY_IMAGE_DISABLE = "image_disabled";
	public static final String KEY_TEXT_LINK_REG = "native_text_link_reg";
	public static final String KEY_CALLBACK_ID = "callbackId";

	/**
	 * 请求选择图片，并把结果回调给h5
	 * @param webView
	 * @param jsonObj
	 */
	public static void chooseImage(final WebView webView, final JSONObject jsonObj) {
		// When jsonObj is null, no chooser is opened and no callback is sent.
		if (jsonObj != null) {
			showImageChooser(new ValueCallback() {
				public void onFileChosen(Uri uri) {
					JSONArray uriArr = buildUriArray(webView, uri);
					// Success is always reported as true with an empty message, even when no file
					// was picked and uriArr is null.
					callbackJS(webView, jsonObj, true, "", uriArr);
				}

				@Override
				public void onReceiveValue(Object arg0) {
					// The raw callback receives an Object, so it is cast back to Uri here.
					onFileChosen((Uri) arg0);
				}
			});
		}
	}
	
	/**
	 * For example, a uri yields a one-element array holding "imguri:" followed by the
	 * percent-encoded uri string.
	 */
	protected static JSONArray customUriScheme(Uri uri) {
		JSONArray ja = new JSONArray();
		StringBuilder sb = new StringBuilder();
		sb.append("imguri");
		sb.append(":");
		sb.append(Uri.encode(uri.toString()));
		ja.put(sb);
		return ja;
	}

	public static void showImageChooser(ValueCallback<Uri> uploadMsg) {
		DefaultFileChooser chooser = new DefaultFileChooser();
		chooser.openFileChooser(uploadMsg);
	}

	private static JSONArray buildUriArray(WebView webView, Uri uri) {
		JSONArray data;
		// A null uri (nothing chosen) gives null data rather than an empty array.
		if (uri == null) {
			data = null;
		} else {
			data = new JSONArray();
			String currentUrl = webView.getUrl();
			Uri currentUri = Uri.parse(currentUrl);
			String portPart = currentUri.getPort() == -1 ? "" : (":" + currentUri.getPort()); 
			String prefixUrl = currentUri.getScheme() + "://" + currentUri.getHost() + portPart + "/9game.cn/api/webresp/fromUri";
			String paramKey = "uri";
			String encodeVal = null;
			try {
				encodeVal = Uri.encode(uri.toString());
			
				JSONObject params = new JSONObject();
				params.put(paramKey, encodeVal);
				
				String reqUrl =	BusinessUtils.insertParamsToUrl(params, prefixUrl, false, false);
				data.put(reqUrl);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return data;
	}
	
	public static String getEnv(WebView webView , JSONObject jsonObject){
		String returnStr = null;
		try {
			// Only "system_version" is recognised; any other key, or a missing key, yields null.
			String key = jsonObject.getString("key");
			if ("system_version".equals(key)) {
				returnStr = android.os.Build.VERSION.RELEASE;
			}
		} catch (JSONException e) {
		}
		return returnStr;
	}
	
	public static JSONObject genCallbackJson(boolean result, String message, Object data) {
		JSONObject resultJson = new JSONObject();
		try {
			// With org.json, putting a null value removes the key, so null data leaves no "data"
			// field.
			resultJson.put(KEY_DATA, data);
			resultJson.put(KEY_RESULT, result);
			resultJson.put(KEY_MSG, message);
		} catch (JSONException e) {
		}
		return resultJson;
	}

	private static final String KEY_RESULT = "result";
	private static final String KEY_MSG = "msg";
	private static final String KEY_DATA = "data";

	private static final Map<String, Integer> statusCodes = new HashMap<String, Integer>();

	/**
	 * 回调h5单页面. 单页面bridge回调的工具函数.
	 * 
	 * @param appWebViiew
	 *            h5一级父窗口里的webview.
	 * @param h5JsonParams
	 *            h5调用的时候传入的参数.
	 * @param result
	 *            是否成功.
	 * @param message
	 *            如果有错误,则返回错误内容,没错则空.
	 * @param data
	 *            返回给h5的数据.
	 */
	public static void callbackJS(WebView appWebViiew, JSONObject h5JsonParams, boolean result, String message,
			Object data) {
		// optString returns an empty string when callbackId is absent, so that value still passes
		// the null check below.
		String callbackId = h5JsonParams.optString(KEY_CALLBACK_ID);
		callbackJS(appWebViiew, callbackId, result, message, data);
	}
	
	/**
	 * 回调h5单页面. 单页面bridge回调的工具函数.
	 * 
	 * @param appWebView
	 *            h5一级父窗口里的webview.
	 * @param callbackId
	 *            h5传入的回调id.
	 * @param result
	 *            是否成功.
	 * @param message
	 *            如果有错误,则返回错误内容,没错则空.
	 * @param data
	 *            返回给h5的数据.
	 */
	public static void callbackJS(WebView appWebView, String callbackId, boolean result, String message,
			Object data) {
		// A null id means there is no H5 callback to call, so nothing is sent.
		if (callbackId == null) {
			return;
		}
		JSONObject resultJson = genCallbackJson(result, message, data);
		JSBridge.callbackJS(appWebView, callbackId, resultJson);
	}
}
