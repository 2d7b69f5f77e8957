/*
 * Parses an sdkserver reply into its state code, message and data object. When no usable reply
 * exists, it builds an error response with a local negative code instead. Any parse failure,
 * including a missing state or code, gives NO_CORRECT_JSON rather than an exception.
 */
package cn.uc.gamesdk.lib.network;

import cn.uc.gamesdk.utils.net.NetWorkUtil;

import org.json.JSONObject;

/**
 * sdkserver的应答: {"id":..,"state":{"code":..,"msg":..},"data":{..}}, code为1表示成功.
 */
public class SdkResponse {
    public static final int SUCCESS = 1;
    /** 没有网络 */
    public static final int NO_NETWORK = -3;
    /** 请求无应答(超时等) */
    public static final int NO_RESPONSE = -5;
    /** 应答不是正确的JSON */
    public static final int NO_CORRECT_JSON = -6;

    private final String service;
    private int code;
    private String msg;
    private JSONObject dataJson;

    public SdkResponse(String service, String json) {
        this.service = service;
        try {
            // A null or non-JSON string throws here and is caught below.
            JSONObject rsp = new JSONObject(json);
            JSONObject state = rsp.getJSONObject("state");
            code = state.getInt("code");
            // msg and data are optional: a missing msg becomes an empty string and a missing data
            // stays null.
            msg = state.optString("msg");
            dataJson = rsp.optJSONObject("data");
        } catch (Exception e) {
            code = NO_CORRECT_JSON;
            msg = "Json数据解析失败";
        }
    }

    private SdkResponse(String service, int code, String msg) {
        this.service = service;
        this.code = code;
        this.msg = msg;
    }

    public static SdkResponse getErrorReponse(int code, String msg) {
        // No service is recorded, so getService() returns null for these responses.
        return new SdkResponse(null, code, msg);
    }

    /** 请求未得到应答时的错误: 有网络为-5, 无网络为-3. */
    public static SdkResponse getErrorReponseWithService(String service) {
        // Picks the code by checking the network at this moment; for example, a timeout while the
        // network is up gives -5.
        if (NetWorkUtil.isNetworkAvailable()) {
            return new SdkResponse(service, NO_RESPONSE, "网络异常");
        }
        return new SdkResponse(service, NO_NETWORK, "没有网络");
    }

    public boolean isSuccess() {
        return code == SUCCESS;
    }

    public String getService() {
        return service;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    /** 应答的data, 没有时为空对象. */
    public JSONObject getDataJson() {
        // When data is absent, each call returns a new empty object, so edits to it are not kept.
        return dataJson != null ? dataJson : new JSONObject();
    }
}
