/*
 * Builds and sends the SDK's signed form requests through one OkHttpClient with a 15-second
 * connect timeout. httpGet and httpPost check the network, then, as the callback's flags ask,
 * append device and SDK fields, sort the map by key and add an MD5 signature, store the final map
 * on the callback and enqueue the call. httpSynGet and httpSynPost do the same on the calling
 * thread, default to neither step and return the raw body or an empty string. Base fields must go
 * in before signing, because the signature covers only what the map holds at that moment.
 */
package com.galvafen.sdk.http2;

import android.os.Build;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.galvafen.sdk.GalvaFenGameSDK;
import com.galvafen.sdk.common.GalvaFenGameConfig;
import com.galvafen.sdk.utils.DataFormatUtil;
import com.galvafen.sdk.utils.LogUtil;
import com.galvafen.sdk.utils.MD5;
import com.galvafen.sdk.utils.StringUtil;
import com.galvafen.sdk.utils.GalvaFenDeviceUtils;
import com.galvafen.sdk.utils.GalvaFenResourceUtil;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.Comparator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class HttpUtil {

    private static HttpUtil httpUtil;

    private OkHttpClient httpClient;

    private HttpUtil(){
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(HttpConstant.REQUEST_TIME_OUT, TimeUnit.SECONDS);

        httpClient = builder.build();
    }

    /**
     * Created on the first call and reused after it, so every request shares one client and its
     * connection pool.
     */
    public static HttpUtil newInstance(){
        if(httpUtil == null){
            httpUtil = new HttpUtil();
        }
        return httpUtil;
    }

    /**
     * 添加基础参数
     */
    private Map<String, Object> appendBaseParams(Map params){
        // Writes into the caller's map and returns that same map, so the map must be mutable and
        // any caller key with one of these names is overwritten.
        params.put("app_id", GalvaFenGameSDK.getInstance().getAppId());
        params.put("channel", DataFormatUtil.formatString(GalvaFenGameSDK.getInstance().getCurrChannel()));
        params.put("package_id", GalvaFenGameSDK.getInstance().getCurrFlag() + "");
        params.put("api_version", GalvaFenGameConfig.API_VERSION);
        params.put("sdk_version", GalvaFenGameConfig.SDK_VERSION);

        android.content.Context ctx = GalvaFenGameSDK.getInstance().getContext();

        //获取mac地址
        params.put("mac", GalvaFenDeviceUtils.getLocalMac(ctx));
        //device_id
        params.put("device_id", GalvaFenDeviceUtils.getDeviceId(ctx));

        //添加时间戳
        params.put("time", DataFormatUtil.formatString(System.currentTimeMillis() / 1000));
        params.put("osn", "android");

        //添加设备ID
        params.put("iemio", GalvaFenDeviceUtils.getLocalDeviceId(ctx));
        params.put("udid", GalvaFenDeviceUtils.getLocalAndroidId(ctx));

        //添加全渠道ID
        params.put("gcid", "" + GalvaFenGameSDK.getInstance().getCurrChannel());

        //添加设备信息
        //发布主ID
        params.put("aid", "" + GalvaFenGameSDK.getInstance().getSdkParams().getInt("A_ID"));
        //主包ID
        params.put("mid", "" + GalvaFenGameSDK.getInstance().getSdkParams().getInt("M_ID"));
        //母包ID
        params.put("tid", "" + GalvaFenGameSDK.getInstance().getSdkParams().getInt("T_ID"));
        //主包版本
        params.put("mn", "" + GalvaFenGameSDK.getInstance().getSdkParams().getInt("MN"));


        //获取生产厂商
        params.put("deb", Build.MANUFACTURER);
        //获取手机型号
        params.put("det", Build.MODEL);
        //获取手机系统版本
        String version = Build.VERSION.RELEASE;
        // Strips either spelling of Android after trimming, so Android12 becomes 12; a release
        // that StringUtil.isEmpty accepts is sent as it is.
        if(!StringUtil.isEmpty(version)){
            version = version.trim().replace("Android", "");
            version = version.replace("android", "");
        }
        params.put("osv", version);


        return params;
    }


    /**
     * 按key排序后添加MD5签名
     */
    private Map<String, Object> sortMD5Sign(Map params){

        // buildSign joins entries in map order, and the TreeMap makes that order depend only on
        // the keys, not on the caller's map type.
        Map<String, Object> signParams = sortMapByKey(params);
        String sign = buildSign(signParams);

        LogUtil.d("sign=" + sign);
        // sign and sign_type go in after the signature is computed, so neither is part of the
        // signed text.
        signParams.put("sign", sign);
        signParams.put("sign_type", "MD5");

        return signParams;
    }

    private String buildSign(Map<String, Object> params){
        Set<Map.Entry<String, Object>> entrys = params.entrySet();
        StringBuilder sb = new StringBuilder();
        // Joins key=value pairs with &, skipping empty keys, appends the secret key with no
        // separator and takes MD5: {b=2, a=1} sorts to a=1&b=2, then a=1&b=2 followed by the
        // secret is hashed; a null value is written as the text null.
        for (Map.Entry<String, Object> entry : entrys) {
            String key = entry.getKey();
            Object value = entry.getValue();
            if (!TextUtils.isEmpty(key)) {
                sb.append(key).append("=").append(value).append("&");
            }
        }
        // Removes the trailing & left by the loop.
        sb.deleteCharAt(sb.lastIndexOf("&"));

        //最后拼接密钥
        // md5(key1=value1&key2=value2&...&keyn=valuen密钥)
        sb.append(GalvaFenGameSDK.getInstance().getSecretKey());

        return MD5.md5(sb.toString());
    }


    private Map<String, Object> sortMapByKey(Map<String, Object> params){
        // Returns null, not an empty map, for a null or empty input.
        if (params == null || params.isEmpty()) {
            return null;
        }

        // String.compareTo orders by UTF-16 code unit, so uppercase keys sort before lowercase
        // ones (Z before a).
        Map<String, Object> sortMap = new TreeMap<String, Object>(new Comparator<String>() {

            @Override
            public int compare(String k1, String k2) {
                return k1.compareTo(k2);
            }
        });

        sortMap.putAll(params);

        return sortMap;
    }

    /**
     * get请求
     */
    public void httpGet(String url, Map<String, Object> params, HttpRequestCallback callback){

        //检测网络
        if (callback != null && !GalvaFenDeviceUtils.isNetworkAvailable(GalvaFenGameSDK.getInstance().getContext())) {
            // No network is reported at once on the caller's thread by calling onFail directly,
            // bypassing resultFail, so callbackOnUI has no effect here; with a null callback
            // nothing is sent.
            callback.onFail(HttpConstant.NOT_NETWORK, GalvaFenResourceUtil.getStrValue(GalvaFenGameSDK.getInstance().getContext(), "xy_code_network_err"));
        }
        else if (callback != null) {
            if(callback.isBaseParam()) {
                // Base fields are added first so the signature below covers them.
                params = appendBaseParams(params);
            }
            if(callback.isSign()) {
                params = sortMD5Sign(params);
            }

            // The stored map is the one actually sent, base fields and signature included.
            callback.setRequestParams(params);
            // enqueue returns at once; onResponse or onFailure runs later on an OkHttp thread.
            requestGet(url, params).enqueue(callback);
        }
    }

    /**
     * post请求
     */
    public void httpPost(String url, Map params, HttpRequestCallback callback){

        //检测网络
        if (!GalvaFenDeviceUtils.isNetworkAvailable(GalvaFenGameSDK.getInstance().getContext())) {
            // Unlike httpGet there is no null check, so callback is required.
            callback.onFail(HttpConstant.NOT_NETWORK, GalvaFenResourceUtil.getStrValue(GalvaFenGameSDK.getInstance().getContext(), "xy_code_network_err"));
        }
        else {
            if(callback.isBaseParam()) {
                params = appendBaseParams(params);
            }

            if(callback.isSign()) {
                params = sortMD5Sign(params);
            }

            callback.setRequestParams(params);

            requestPost(url, params).enqueue(callback);
        }
    }

    public String httpSynGet(String url, Map<String, Object> params){
        // No base fields and no signature here, unlike the async methods, whose callback flags
        // default to true.
        return httpSynGet(url, params, false, false);
    }


    public String httpSynGet(String url, Map<String, Object> params, boolean isBaseParam, boolean isSign){

        String result = "";

        //检测网络
        if (!GalvaFenDeviceUtils.isNetworkAvailable(GalvaFenGameSDK.getInstance().getContext())) {
            // No network returns the empty string, the same value as an IOException below, so the
            // result alone does not tell the two apart.
            return result;
        }else{

            if(isBaseParam) {
                params = appendBaseParams(params);
            }

            //数据签名
            if(isSign) {
                params = sortMD5Sign(params);
            }

            Call call = requestGet(url, params);
            try {
                // Blocks until the response arrives, which Android forbids on the main thread; the
                // body text is returned whatever the HTTP status.
                Response response = call.execute();
                result = response.body().string();
            } catch (IOException e) {
                e.printStackTrace();
            }
           return result;
        }
    }

    public String httpSynPost(String url, Map<String, Object> params){
        // Same defaults as httpSynGet: unsigned and without base fields.
        return httpSynPost(url, params, false, false);
    }


    public String httpSynPost(String url, Map<String, Object> params, boolean isBaseParam, boolean isSign){

        String result = "";

        //检测网络
        if (!GalvaFenDeviceUtils.isNetworkAvailable(GalvaFenGameSDK.getInstance().getContext())) {
           return result;
        }else{

            if(isBaseParam) {
                params = appendBaseParams(params);
            }

            //数据签名
            if(isSign) {
                params = sortMD5Sign(params);
            }

            Call call = requestPost(url, params);
            try {
                Response response = call.execute();
                result = response.body().string();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return result;
        }
    }


    /**
     * Null values become empty fields and others use toString, so numbers such as the time field
     * go out as text.
     */
    public Call requestPost(String url, Map map){
        LogUtil.d("http request:" + "\n url:" + url +"\n params:" + JSON.toJSONString(map));

        FormBody.Builder builder = new FormBody.Builder();
        Set<Map.Entry<String, Object>> params = map.entrySet();
        for (Map.Entry<String, Object> param : params) {
            String key = param.getKey();
            Object value = param.getValue();
            builder.add(key, value == null ? "" : value.toString());
        }

        RequestBody formBody = builder.build();

        Request request = new Request.Builder()
                .url(url)
                .method("POST",formBody)
                .build();

        return httpClient.newCall(request);
    }

    /**
     * Appends ? and the pairs to the URL by hand, so url must carry no query yet. Values are
     * URL-encoded with the platform default charset, a space becoming +, but keys are not, so they
     * must be URL-safe; {a="1 2"} gives url?a=1+2, and an empty map leaves a bare trailing ?.
     */
    private Call requestGet(String url, Map map){
        LogUtil.d("http request:" +"\n url:" + url +"\n params:" + JSON.toJSONString(map));

        Set<Map.Entry<String, Object>> params = map.entrySet();

        StringBuilder sb = new StringBuilder();
        sb.append(url).append("?");

        int index = 0;
        for (Map.Entry<String, Object> param : params) {
            String key = param.getKey();
            Object value = param.getValue();

            if(index != 0){
                sb.append("&");
            }
            sb.append(key).append("=").append(URLEncoder.encode(value == null ? "" : value.toString()));
            index++;
        }

        String url2 = sb.toString();

        Request request = new Request.Builder()
                .url(url2)
                .build();
        return httpClient.newCall(request);
    }
}
