/*
 * Holds one process-wide JSON client configuration, which init sets and the getters read.
 */
package cn.uc.gamesdk.lib.collection;

import org.json.JSONObject;

public class ClientConfig {

	public static final String KEY_SAMPLE = "keySample";

	private static JSONObject clientConfig = null;

	/**
	 * init rejects null, so a config once set can't be cleared this way; until init runs,
	 * optString and optInt return the caller's fallback.
	 */
	public static void init(JSONObject clientConfigJSONObject) {

		if (clientConfigJSONObject == null) {
			throw new NullPointerException("sdk client config can't be NULL");
		}
		clientConfig = clientConfigJSONObject;
	}

	public static JSONObject getObj() {
		return clientConfig;
	}

	public static String optString(String key, String fallback) {
		return clientConfig != null ? clientConfig.optString(key, fallback) : fallback;
	}

	public static int optInt(String key, int fallback) {
		return clientConfig != null ? clientConfig.optInt(key, fallback) : fallback;
	}
}
