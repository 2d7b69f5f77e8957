package cn.uc.gamesdk.utils.json;

import org.json.JSONException;
import org.json.JSONObject;

import cn.uc.gamesdk.utils.base.Check;

public class JsonUtil {

    /** Parses a JSON object; null when the text is not one. */
    public static JSONObject from(String text) {
        try {
            return new JSONObject(text);
        } catch (Exception e) {
            return null;
        }
    }

    /** A new object from alternating keys and values. */
    public static JSONObject build(Object... keyValues) {
        return safePut(new JSONObject(), keyValues);
    }

    /** Puts alternating keys and values; a pair JSON refuses is reported and skipped. */
    public static JSONObject safePut(JSONObject json, Object... keyValues) {
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            safePut(json, String.valueOf(keyValues[i]), keyValues[i + 1]);
        }
        return json;
    }

    public static void safePut(JSONObject json, String key, Object value) {
        try {
            json.put(key, value);
        } catch (JSONException e) {
            Check.d(key, e);
        }
    }
}
