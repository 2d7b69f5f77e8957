/*
 * Base for HTTP requests. A subclass supplies the service path, fixed params, whether to sign, and
 * whether to add the base device and channel fields. get, post, getSync and postSync all go
 * through request or requestSync. Those merge buildParams() with buildRequestDTO(caller params)
 * and send to host plus service through the shared OkHttpManager. buildRequestDTO first adds the
 * base fields when asked, then signs a key-sorted copy. mCancelable keeps the last asynchronous
 * call so cancel can stop it.
 */
package com.galvafen.sdk.request;

import android.os.Build;
import android.text.TextUtils;

import com.galvafen.sdk.GalvaFenGameSDK;
import com.galvafen.sdk.common.GalvaFenCallback;
import com.galvafen.sdk.http.HttpMethod;
import com.galvafen.sdk.http.IHttp;
import com.galvafen.sdk.http.OkHttpManager;
import com.galvafen.sdk.utils.DataFormatUtil;
import com.galvafen.sdk.utils.LogUtil;
import com.galvafen.sdk.utils.MD5;
import com.galvafen.sdk.utils.GalvaFenDeviceUtils;

import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * 功能：HTTP请求基类
 */
public abstract class RequestDataHandler<T> {
    /**
     * One HTTP client shared by every handler instance and subclass.
     */
    private static IHttp HTTP = OkHttpManager.getInstance();
    /**
     * Each request call overwrites it and synchronous requests never set it, so cancel stops at
     * most the latest asynchronous request.
     */
    private GalvaFenCallback.Cancelable mCancelable;

    public RequestDataHandler() {
    }

    /**
     * 签名算法说明：
     * 1、传入的参数已按键的字典序排序，键为空的参数不参与签名。
     * 2、拼接待签名字符串：key1=value1&key2=value2&…&keyN=valueN
     * 3、将app secret拼接到待签名字符串后面，并将待签名字符串进行MD5加密即可
     */

    private String buildSign(Map<String, String> params) {
        // Uses the map's own iteration order; buildRequestDTO passes a TreeMap, so the pairs come
        // out sorted by key.
        Set<Map.Entry<String, String>> entrys = params.entrySet();
        StringBuilder key = new StringBuilder();
        for (Map.Entry<String, String> entry : entrys) {
            String k = entry.getKey();
            Object v = entry.getValue();
            // Entries with an empty key are skipped, but empty or null values are kept;
            // StringBuilder writes a null value as "null".
            if (TextUtils.isEmpty(k)) continue;
            //java key1=value1&key2=value2&…&keyN=valueN
            key.append(k).append("=").append(v).append("&");
        }
        // Needs at least one entry with a non-empty key, or lastIndexOf returns -1 and
        // deleteCharAt throws. Example: {app_id=7, time=100} gives "app_id=7&time=100", then the
        // secret is appended with no separator before hashing.
        key.deleteCharAt(key.lastIndexOf("&"));
        String sign = MD5.md5(key.append(GalvaFenGameSDK.getInstance().getSecretKey()).toString());
        return sign;

    }

    private void request(String url, GalvaFenCallback.RequestCallback callback, HttpMethod method
            , Map<String, String> params) {
        // Fixed params go in first and request params override them on equal keys. They are merged
        // after signing, so they are not covered by the sign.
        Map<String, String> param = buildParams();
        if (param == null) {
            param = new HashMap<>();
        }
        param.putAll(buildRequestDTO(params));
        LogUtil.d("Url:" + url + getService() + "\n Params:" + param.toString());
        // The host ends in "/" and the service path is appended directly, for example the API host
        // followed by "oauth/token".
        mCancelable = HTTP.request(url + getService(), method, param, callback);
    }

    private T requestSync(String url, HttpMethod method
            , Map<String, String> params) throws Throwable {
        Map<String, String> param = buildParams();
        if (param == null) {
            param = new HashMap<>();
        }
        param.putAll(buildRequestDTO(params));
        LogUtil.d("Url:" + url + getService() + "\n Params:" + param.toString());
        // The result is cast to T without a check; a wrong type shows up as ClassCastException
        // where the caller uses it.
        return (T) HTTP.requestSync(url + getService(), method, param);
    }

    /**
     * Use a TreeMap to sort the values in a natural order by keys
     *
     * @param oriMap
     * @return
     */
    private Map<String, String> sortMapByKey(Map<String, String> oriMap) {
        // Returns null rather than an empty map; buildRequestDTO then hands that null to
        // buildSign, so signing needs at least one parameter.
        if (oriMap == null || oriMap.isEmpty()) {
            return null;
        }
        Map<String, String> sortedMap = new TreeMap<String, String>(new MapKeyComparator());
        sortedMap.putAll(oriMap);
        return sortedMap;
    }

    public void cancel() {
        if (mCancelable != null) {
            mCancelable.cancel();
        }
    }

    class MapKeyComparator implements Comparator<String> {

        public int compare(String str1, String str2) {

            // Case-sensitive UTF-16 order, so "Zone" sorts before "app_id"; the sign string
            // follows this order.
            return str1.compareTo(str2);
        }
    }


    protected String getCUrl() {
        // The system property galvafen.api.host overrides the default; an override must end with
        // "/" because the service path is appended directly.
        return System.getProperty("galvafen.api.host", "https://api.service.example/");
    }

    protected String getPUrl() {
        return System.getProperty("galvafen.pay.host", "https://pay.service.example/");
    }

    /**
     * 本类需要请求的服务接口
     */
    protected abstract String getService();

    /**
     * 构建需要请求的参数
     *
     * @return
     */
    protected abstract Map<String, String> buildParams();


    /**
     * 是否添加签名
     *
     * @return true 添加 false 不添加
     */
    protected abstract boolean enableSign();

    /**
     * 是否需要构建必要参数 appId、channelId等
     *
     * @return
     */
    protected abstract boolean isBuildBaseParam();

    /**
     * 构建请求参数的方法
     *
     * @param params
     * @return
     */
    protected Map<String, String> buildRequestDTO(Map<String, String> params) {
        // A null map is replaced by a new one. A map from the caller is written into directly, so
        // the caller sees the base fields afterwards.
        if (params == null) {
            params = new HashMap<>();
        }

        if (isBuildBaseParam()) {
            params.put("app_id", GalvaFenGameSDK.getInstance().getAppId());
            params.put("channel", DataFormatUtil.formatString(GalvaFenGameSDK.getInstance().getCurrChannel()));
            params.put("package_id", GalvaFenGameSDK.getInstance().getCurrFlag() + "");
            params.put("api_version", "1.2");
            params.put("sdk_version", "1.5.1");
            params.put("mac", GalvaFenDeviceUtils.getLocalMac(GalvaFenGameSDK.getInstance().getContext()));
            params.put("device_id", GalvaFenDeviceUtils.getDeviceId(GalvaFenGameSDK.getInstance().getContext()));
            // Unix time in whole seconds; dividing by 1000 drops the milliseconds.
            params.put("time", DataFormatUtil.formatString(System.currentTimeMillis() / 1000));
            params.put("osn", "android");
            params.put("iemio", GalvaFenDeviceUtils.getLocalDeviceId(GalvaFenGameSDK.getInstance().getContext()));// IMEI
            params.put("udid", GalvaFenDeviceUtils.getLocalAndroidId(GalvaFenGameSDK.getInstance().getContext()));// udid
            params.put("gcid", GalvaFenGameSDK.getInstance().getCurrChannel() + "");// SDK使用方的数字渠道ID
            params.put("aid", GalvaFenGameSDK.getInstance().getSdkParams().getInt("A_ID") + ""); // 大渠道id
            params.put("mid", GalvaFenGameSDK.getInstance().getSdkParams().getInt("M_ID") + "");// 渠道id
            params.put("tid", GalvaFenGameSDK.getInstance().getSdkParams().getInt("T_ID") + "");// 分渠道id
            params.put("mn", GalvaFenGameSDK.getInstance().getSdkParams().getInt("MN") + ""); // 母包名称
            params.put("deb", Build.MANUFACTURER);
            params.put("det", Build.MODEL);
            params.put("osv", Build.VERSION.RELEASE.trim().replace("Android", "").replace("android", ""));
        }

        if (enableSign()) {
            // 构建签名
            Map<String, String> params_ = sortMapByKey(params);
            String sign = buildSign(params_);
            LogUtil.d("sign=" + sign);
            params_.put("sign", sign);
            params_.put("sign_type", "MD5");
            return params_;
        }

        // When signing is off, the same map (the caller's or the new one) is returned unsorted.
        return params;
    }

    /**
     * get and post are asynchronous and report through callback; getSync and postSync block and
     * return the result as T.
     */
    protected void get(String url, Map<String, String> params, GalvaFenCallback.RequestCallback callback) {
        request(url, callback, HttpMethod.GET, params);
    }

    protected void post(String url, Map<String, String> params, GalvaFenCallback.RequestCallback callback) {
        request(url, callback, HttpMethod.POST, params);
    }

    protected T getSync(String url, Map<String, String> params) throws Throwable {
        return requestSync(url, HttpMethod.GET, params);
    }

    protected T postSync(String url, Map<String, String> params) throws Throwable {
        return requestSync(url, HttpMethod.POST, params);
    }
}
