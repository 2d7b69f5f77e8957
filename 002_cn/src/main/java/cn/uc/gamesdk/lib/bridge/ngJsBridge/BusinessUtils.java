package cn.uc.gamesdk.lib.bridge.ngJsBridge;

import android.net.Uri;

import java.util.Iterator;

import org.json.JSONObject;

public class BusinessUtils {
    /**
     * Appends each entry of params to url as name=value (encoded when encode is set); with
     * keepExisting a name the URL already has is skipped.
     */
    public static String insertParamsToUrl(JSONObject params, String url, boolean encode,
            boolean keepExisting) {
        StringBuilder sb = new StringBuilder(url);
        for (Iterator<String> keys = params.keys(); keys.hasNext();) {
            String key = keys.next();
            String value = params.optString(key);
            String query = sb.indexOf("?") < 0 ? "" : sb.substring(sb.indexOf("?"));
            if (keepExisting && (query.startsWith("?" + key + "=") || query.contains("&" + key + "="))) {
                continue;
            }
            sb.append(query.isEmpty() ? '?' : '&').append(key).append('=')
                    .append(encode ? Uri.encode(value) : value);
        }
        return sb.toString();
    }
}
