/*
 * Keeps a static map from regex strings to parameter maps. putURLAppendParams fills the map and
 * resetUrlAppendParams clears it. getAppendParams returns the parameters of a regex that matches
 * the whole URL.
 */
package cn.uc.gamesdk.lib.sdk.model;

import cn.uc.gamesdk.lib.Dispatcher;
import cn.uc.gamesdk.lib.log.UCLog;
import cn.uc.gamesdk.utils.text.StringUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class URLAppendParamsCollection {

	private static final String TAG = "URLAppendParamsCollection";
	private static Map<String, Map<String, String>> paramsByRegex = new HashMap<String, Map<String, String>>();

	public static void resetUrlAppendParams() {

		if (!paramsByRegex.isEmpty()) {
			paramsByRegex.clear();
		}
	}

	public static void putURLAppendParams(String regularStr, Map<String, String> appendParams) {

		if (StringUtil.isNotEmpty(regularStr) && appendParams != null) {
			// Putting the same regex again replaces its earlier map; an empty regex or a null map
			// is only logged.
			paramsByRegex.put(regularStr, appendParams);
		} else {
			UCLog.error(TAG, "putURLAppendParams", "putURLAppendParams input data is null", null, 3,
					Dispatcher.getInstance().getPackageSimpleName());
		}
	}

	public static Map<String, String> getAppendParams(String url) {

		Map<String, String> appendParams = null;
		if (StringUtil.isNotEmpty(url)) {
			// HashMap iteration order is not fixed, so when several regexes match, which one wins
			// is undefined. matches() needs the whole URL to fit: ".*pay.*" matches "a/pay/b", but
			// "pay" does not.
			for (String regularStr : paramsByRegex.keySet()) {
				Pattern pattern = Pattern.compile(regularStr);
				Matcher matcher = pattern.matcher(url);
				boolean result = matcher.matches();
				if (result) {
					appendParams = paramsByRegex.get(regularStr);
					UCLog.debug(TAG, "", url + "---- match : " + regularStr);
					break;
				}
			}
		}
		// Null when the URL is empty or no regex matches.
		return appendParams;
	}
}
