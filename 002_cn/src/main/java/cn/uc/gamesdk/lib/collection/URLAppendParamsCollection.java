/*
 * Maps regular expressions to parameter sets: putURLAppendParams registers a pattern with its
 * parameters, and getAppendParams returns the set of the first pattern found that matches a whole
 * URL, or null.
 */
package cn.uc.gamesdk.lib.collection;

import cn.uc.gamesdk.lib.Dispatcher;
import cn.uc.gamesdk.lib.log.UCLog;
import cn.uc.gamesdk.utils.text.StringUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class URLAppendParamsCollection {
    private static final String TAG = "URLAppendParamsCollection";
    private static Map<String,Map<String, String>> urlAppendParams = new HashMap<String, Map<String,String>>();

    public static void resetUrlAppendParams(){
        if (!urlAppendParams.isEmpty()) {
            urlAppendParams.clear();
        }
    }

    /**
     * Registering the same pattern string again replaces its earlier map; an empty pattern or a
     * null map is only logged.
     */
    public static void putURLAppendParams(String regularStr, Map<String, String> appendParams) {
        if (StringUtil.isNotEmpty(regularStr) && appendParams != null) {
            urlAppendParams.put(regularStr, appendParams);
        } else {
            UCLog.error(TAG, "putURLAppendParams","putURLAppendParams input data is null",null,3, Dispatcher.getInstance().getPackageSimpleName());
        }
    }

    public static Map<String, String> getAppendParams(String url) {
        Map<String, String> appendParams = null;

        if (StringUtil.isNotEmpty(url)) {
            // HashMap iteration order is unspecified, so when several patterns match one URL,
            // which map is returned is not fixed.
            for (String regularStr : urlAppendParams.keySet()) {
                // Each pattern is compiled on every lookup, so an invalid expression throws
                // PatternSyntaxException here rather than at registration.
                Pattern pattern = Pattern.compile(regularStr);
                Matcher matcher = pattern.matcher(url);
                if (matcher.matches()) {
                    appendParams = urlAppendParams.get(regularStr);
                    break;
                }
            }
        }
        return appendParams;
    }
}
