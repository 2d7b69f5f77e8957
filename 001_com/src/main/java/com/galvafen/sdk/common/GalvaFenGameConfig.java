/*
 * Holds one game's app ID, app key, secret key, screen orientation and debug flag through plain
 * getters and setters, beside static version strings and base URLs for the test and production
 * servers. A new instance starts in portrait, with debug taken from HOST_DEBUG. buildResult is a
 * static helper that packs a status, a message and a payload into one JSON string.
 */
package com.galvafen.sdk.common;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;

/**
 * 游戏信息配置
 */
public class GalvaFenGameConfig {

    // 请求服务的域名，分为正式环境和测试环境
    public static final boolean HOST_DEBUG = false;
    /**
     *  SDK版本号
     */
    public static final String SDK_VERSION = "1.5.1";

    /**
     * API版本号
     */
    public static final String API_VERSION = "1.2";
    /**
     * 测试环境接口
     */
    public static final String T_P_URL = "http://pay-api-test.example/";
    /**
     * 正式环境接口
     */
    public static final String P_URL = "http://pay-api.example/";
    
    /**
     * 测试环境通用接口
     */
    public static final String T_C_URL = "http://common-api-test.example/";
    /**
     * 正式环境接口
     */
    public static final String C_URL = "http://common-api.example/";


    /**
     * 游戏ID
     */
    private String appId;

    /**
     * 游戏KEY, 用于SDK用户管理
     */
    private String appKey;

    /**
     * 游戏秘钥, 用于SDK支付管理
     */
    private String secretKey;

    /**
     * 横竖屏方向
     */
    private int orientation;

    /**
     * Debug模式
     */
    private boolean isDebugState = HOST_DEBUG;

    /** 区域 */
    private String location;

    public GalvaFenGameConfig() {
        // Defaults to ORIENTATION_PORTRAIT (2), so a game that never calls setOrientation gets
        // portrait.
        this.orientation = GalvaFenConstant.ORIENTATION_PORTRAIT;
    }

    public static String buildResult(int status, String msg, Object data){
        // Builds a fastjson object with the keys status, msg and data; buildResult(200, "ok", "x")
        // gives a JSON object whose status is 200, msg is "ok" and data is "x".
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("status", status);
            jsonObject.put("msg", msg);
            jsonObject.put("data", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getSecretKey() {
        return secretKey;
    }

    public void setSecretKey(String secretKey) {
        this.secretKey = secretKey;
    }

    public int getOrientation() {
        return orientation;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    /**
     * Overrides the HOST_DEBUG default (false) for this instance only; the static HOST_DEBUG stays
     * constant.
     */
    public void setDebugState(boolean debugState) {
        isDebugState = debugState;
    }

    public boolean isDebugState() {
        return isDebugState;
    }
}
