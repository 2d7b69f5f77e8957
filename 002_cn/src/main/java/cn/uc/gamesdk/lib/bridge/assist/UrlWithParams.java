/*
 * Builds request URLs from a template URL. It replaces inline {:name} placeholders and appends
 * query parameters listed for the URL in a collection, resolving each value through
 * PublicParams.mapValue and URL-encoding it. appendParamsForUrl runs this whole path for GET URLs.
 * buildParamsForPostUrl returns only the appended-parameter string, to be used as a POST body. A
 * lazily created singleton holds the UCPublicParams helper, which detects and repairs UC
 * parameters before replacement.
 */
package cn.uc.gamesdk.lib.bridge.assist;

import android.text.TextUtils;

import cn.uc.gamesdk.lib.gson.JsonElement;
import cn.uc.gamesdk.lib.gson.JsonObject;
import cn.uc.gamesdk.lib.json.GsonUtil;
import cn.uc.gamesdk.lib.log.UCLog;
import cn.uc.gamesdk.lib.network.protocol.ClientExtraInfo;
import cn.uc.gamesdk.lib.sdk.model.URLAppendParamsCollection;
import cn.uc.gamesdk.utils.collection.CollectionUtil;
import cn.uc.gamesdk.utils.text.StringUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 提供URL处理，构建参数以及拼接参数公共方法
 *
 */
public class UrlWithParams {
	private static final String TAG = "UrlWithParams";
	/**
	 * Created once in the private constructor and shared by every caller through the singleton.
	 */
	private UCPublicParams ucPublicParams;
	
	private UrlWithParams() {
		this.ucPublicParams = new UCPublicParams();
	}
	
	private static UrlWithParams instance;
	/**
	 * Lazy creation has no synchronisation, so two threads calling this at once could each build
	 * an instance.
	 */
	public static UrlWithParams getInstance() {
		if (instance == null) {
			instance = new UrlWithParams();
		}
		return instance;
	}
	
	/**
	 * 判断URL是否包含用于替换的UC参数
	 * @param url
	 */
	public boolean containsUCParam(String url) {
		return ucPublicParams.containsUCParam(url);
	}
	
	/**
	 * 给URL拼接参数
	 * @param url
	 * @return
	 */
	public String appendParamsForUrl(String url) {
		// The repaired URL, not the replaced one, is used as the lookup key for the append list
		// and for the duplicate check. That means parameters already present in the template are
		// still detected before their placeholders are filled.
		String repairedUrl = ucPublicParams.repair(url);
		String urlReplaced = replaceUrlParameterValues(repairedUrl); // 先处理完 url 里的参数
		// Every parameter name is checked against the repaired URL, so a key already written as
		// ?k= or &k= there is never appended twice.
		String params = buildAppendParams(repairedUrl);
		
		String ret = null;
		if (params == null || params.trim().isEmpty()) {
			ret = urlReplaced;
		} else {
			String boundSymbol = null;
			
			// This looks at the whole string, including any text after "#!". A "?" inside the
			// fragment therefore also leads to "&".
			if (urlReplaced.lastIndexOf("?") == -1) {
				boundSymbol = "?";
			} else {
				boundSymbol = "&";
			}
			
			// 处理地址 url 里有 #! 的情况
			String anchorSymbol = "#!";
			int i = urlReplaced.indexOf(anchorSymbol);
			
			if (i == -1) {
				ret = urlReplaced + boundSymbol + params;
			} else {
				StringBuilder urlBuilder = new StringBuilder(urlReplaced);
				urlBuilder.insert(i, boundSymbol + params);
				ret = urlBuilder.toString();
			}
		}
		
		UCLog.debug(TAG, "appendParamsForUrl", ret);
		
		return ret;
	}
	
	/**
	 * 构建需要拼接的参数
	 * @param url
	 * @return
	 */
	private String buildAppendParams(String url) {
		
		// The collection decides which keys apply to this URL. A key mapped to an empty value is
		// resolved from PublicParams later.
		Map<String, String> paramsMap = URLAppendParamsCollection.getAppendParams(url);
		String paramsString = null;
		if (CollectionUtil.isEmpty(paramsMap)) {
			paramsString = "";
		} else {
			Map<String, String> paramsValueMap = resolveParamValues(paramsMap);
			String boundSymbol = "";
			String eqStr = "=";
			StringBuilder sb = new StringBuilder();
			for (String p : paramsValueMap.keySet()) {
				// Matches "?name=" or "&name=" anywhere in the URL. The key is placed into the
				// regex as is, so characters in it act as regex syntax.
				Pattern pattern = Pattern.compile(String.format("[&?]%s%s", p, eqStr));
				Matcher match = pattern.matcher(url);
				// 当URL地址中不包含此参数时才追加
				if (!match.find()) {
					// The first appended pair gets no leading separator; the caller adds "?" or
					// "&". Iteration follows the HashMap's key order, so the order of parameters
					// is not fixed.
					sb.append(boundSymbol).append(p).append(eqStr).append(paramsValueMap.get(p));
					boundSymbol = "&";
				}
			}
			paramsString = sb.toString();
		}
		
		return paramsString;
	}
	
	/**
	 * 构建需要附加到 POST 请求的参数
	 * @param url 原生 URL 地址
	 * @return 根据 URLAppendParamsCollection 构建的需要附加的参数字符串
	 */
	public String buildParamsForPostUrl(String url) {
		String ret = buildAppendParams(url);
		
		UCLog.debug(TAG, "buildParamsForPostUrl", ret);
		
		return ret;
	}
	
	/**
	 * 处理  url 中的参数
	 * @param url 需要处理的 URL 地址
	 * @return 处理分析结果
	 */
	public String replaceUrlParameterValues(String url) {
		String result = null;
		
		// Null stays null and a blank URL becomes "", so callers can pass through whatever they
		// received.
		if (url == null) {
			result = null;
		} else if (url.trim().isEmpty()) {
			result = "";
		} else {
			StringBuilder urlBuilder = new StringBuilder();
			int index = 0;
			
			// Non-greedy, so "{:a}{:b}" gives two matches. [\s\S] lets a name span line breaks.
			Pattern ptnParams = Pattern.compile("(\\{:[\\s\\S]*?\\})");// 匹配 {:参数名} 形式的参数
	        Matcher matcherParams = ptnParams.matcher(url);
	        
	        while(matcherParams.find()) {
	        	int paramStart = matcherParams.start();
	        	int paramEnd = matcherParams.end();
	        	String group = matcherParams.group();
	        	
	        	// 填充上一个参数到这个参数之间的字符串
	        	if (paramStart > index) {
	        		String substr = url.substring(index, paramStart);
					urlBuilder.append(substr);
	        	}
	        	
	        	// "{:}" is exactly three characters and is dropped from the output without a
	        	// value. "{:uid}" yields the name "uid", which is trimmed, encoded and written in
	        	// its place, so "x={:uid}&y=1" becomes "x=<encoded uid>&y=1".
	        	if (group != null && group.length() > 3) {
	        		String paramName = group.substring(2, group.length() - 1).trim();
		        	
		        	// 以下处理 URL 参数逻辑
		        	String paramValue = getEncodedParamValue(paramName);
		        	
		        	urlBuilder.append(paramValue);
	        	}
	        	
	        	// The index always moves forward to the end of the current match, which is where
	        	// the next literal segment starts.
	        	if (paramEnd > index) {
	        		index = paramEnd; 
	        	}
	        }
	        
	        // 填充最后一个参数到结尾的字符串
	        if (index < url.length()) {
	        	urlBuilder.append(url.substring(index));
	        }
	        
	        result = urlBuilder.toString();
		}
		
		return  result;
	}

	/**
	 * 解析参数值(此处从接口获取参数)
	 * @param appendParamsMap
	 * @return
	 */
	private Map<String, String> resolveParamValues(Map<String, String> appendParamsMap) {
		Map<String, String> ret = null;
		
		// Returns null for an empty input. buildAppendParams only calls this with a non-empty map.
		if (appendParamsMap == null || appendParamsMap.size() == 0) {
			ret = null;
		} else {
			ret = new HashMap<String, String>();
			
			for (String appendParam : appendParamsMap.keySet()) {
				String appendParamValue = appendParamsMap.get(appendParam);
				// A value supplied by the collection is used verbatim. Only empty entries are
				// looked up and encoded.
				if (StringUtil.isEmpty(appendParamValue)) {
					appendParamValue = getEncodedParamValue(appendParam);
				}
				// For "client_info" the value is treated as a JSON object listing which client
				// fields to include, and it is replaced by the built info string.
				if ("client_info".equals(appendParam)) {
					appendParamValue = buildClientInfo(appendParamValue);
				}
				
				ret.put(appendParam, appendParamValue);
			}
		}
		
		return ret;
	}

	/**
	 * 「获得不经url encode的参数值」并进行url encode后返回参数值
	 * @param paramKey
	 * @return 参数值，paramKey 为空时返回空字符串
	 */
	private String getEncodedParamValue(String paramKey) {
		String appendParamValue = "";
		// An empty key gives "". A key unknown to mapValue gives null, because urlEncode passes
		// null through.
		if (!StringUtil.isEmpty(paramKey)) {
			appendParamValue = urlEncode(PublicParams.mapValue(paramKey));
		}
		return appendParamValue;
	}
	
	/**
	 * 构建客户端信息
	 * @param appendParamValue
	 * @return
	 */
	private String buildClientInfo(String appendParamValue) {
		String ret = null;
		
		StringBuilder info = new StringBuilder();
		Map<String, String> exInfo = new ClientExtraInfo().get();
		
		// Only the JSON keys matter; their values are ignored. Keys missing from the extra-info
		// map are skipped.
		JsonObject json = GsonUtil.toJsonObject(appendParamValue);
		if (json != null) {	
			for (Map.Entry<String, JsonElement> entry : json.entrySet()) {
				String key = entry.getKey();
				String value = exInfo.get(key);
				
				if (value != null) {
					// Each field becomes key:encodedValue followed by a backtick, for example
					// k:a+b` for the value "a b".
					info.append(key).append(":").append(urlEncode(value)).append("`");
				}
			}
		}
		
		// The assembled string is encoded again, so "k:a+b`" becomes "k%3Aa%2Bb%60" and each value
		// ends up encoded twice.
		ret = urlEncode(info.toString());
		
		return ret;
	}

	/**
     * 给URL地址追加参数（自动判断参数是否重复）
     *
     * @param keyValues
     *            交替出现 key value。key 是参数的键，value 是参数的值。本方法会检查key 是否已经存在，如果已经存在则跳过此特定的
     *            value，如果不存在就会将此值进行 url encode，然后追加到 url 地址末尾
     * @return 处理后的新的字符串
     */
    public String appendParamsIfNotExist(String url, String... keyValues) {
    	// A null or odd-length keyValues returns the URL untouched. Nothing is appended at all
    	// rather than pairing keys with the wrong values.
    	if (TextUtils.isEmpty(url) || keyValues == null || keyValues.length % 2 != 0) { // key 与 value 必须成对出现
    		return url;
    	}
    	
        StringBuilder sb = new StringBuilder(url);
        int count = keyValues.length / 2;

        for (int i = 0; i < count; i++) {
            String key = keyValues[i * 2];
            String value = keyValues[i * 2 + 1];
            
            // The check runs against the URL built so far, so a key repeated later in keyValues is
            // skipped after its first append.
            if (!containsParam(sb.toString(), key)) {
                value = urlEncode(value);
                // The separator is chosen per pair. The first pair on a URL without "?" gets "?"
                // and every later pair gets "&".
                String appendParam = buildParamPair(sb.toString(), key, value);
                sb.append(appendParam);
            }
        }

        return sb.toString();
    }
    
    /**
     * 对 str 做 URL encode
     * @param str 需要编码的字符串
     * @return 当 str 为 null 时，返回 null；编码失败时返回 str 本身，成功就返回编码后的字符串
     */
    private String urlEncode(String str) {
    	// Null is returned as is. If encoding fails, the original text is returned instead of
    	// null.
    	if (str !=  null) {
    		String result = null;
    		
			try {
				result = URLEncoder.encode(str, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				UCLog.warn(TAG, "urlEncode", "编码失败 str:" + str);
			}
    		// Only set when UTF-8 encoding threw, which the catch above just logs.
    		if (result == null) {
    			result = str;
    		}
    		str  = result;
    	}
    	
    	return str;
    }
    
    /**
     * 判断 url 中是否已包含参数 key
     */
    private boolean containsParam(String url, String key) {
        String verifyString1 = "&" + key + "=";
        String verifyString2 = "?" + key + "=";
        // Plain substring tests, so the key must sit directly after a "?" or "&" and be followed
        // by "=". A bare key with no value is not counted.
        return url.contains(verifyString1) || url.contains(verifyString2);
    }
    
    /**
     * 构建带分隔符（? 或 &）的 key=value 片段
     */
    private String buildParamPair(String url, String key, String value) {
        // Any "?" anywhere in the URL, including one inside a fragment, makes the new pair use
        // "&".
        boolean firstParam = url.lastIndexOf("?") == -1;
        String separator = (firstParam ? "?" : "&");
        StringBuilder sb = new StringBuilder(separator);
        sb.append(key).append("=").append(value);
        return sb.toString();
    }
}
