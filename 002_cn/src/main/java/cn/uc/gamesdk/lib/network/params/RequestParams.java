/*
 * Builds the plaintext body of an sdkserver request: a millisecond id, the service name, and a
 * client block with versions, platform and device extra info. It also holds an optional exInfo
 * field and the data set by one of the setters. Each setter writes the same data key, so the last
 * one called wins.
 */
package cn.uc.gamesdk.lib.network.params;

import cn.uc.gamesdk.lib.constants.CommonConst;
import cn.uc.gamesdk.lib.data.IJSONArray;
import cn.uc.gamesdk.lib.data.IJSONObject;
import cn.uc.gamesdk.lib.network.protocol.ClientExtraInfo;
import cn.uc.gamesdk.utils.json.JsonUtil;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * sdkserver请求的明文: {"id","service","client":{"ve","mve","fr","ex"},["exInfo"],"data"}.
 */
public class RequestParams {
    private final JSONObject json;

    public RequestParams(String service, boolean isAddExInfo, String mve) {
        ClientExtraInfo extraInfo = new ClientExtraInfo();
        // The id is the current time in milliseconds, so two requests built in the same
        // millisecond share it.
        json = JsonUtil.build("id", System.currentTimeMillis(),
                              "service", service,
                              "client", JsonUtil.build("ve", CommonConst.CLIENT_PARAM_KEY_VE,
                                                       "mve", mve,
                                                       "fr", CommonConst.CLIENT_PARAM_KEY_FR,
                                                       "ex", extraInfo.getAsString()));
        // exInfo is only added when requested; the two-argument constructor never adds it.
        if (isAddExInfo) {
            JsonUtil.safePut(json, "exInfo", extraInfo.getExAsString());
        }
    }

    public RequestParams(String service, String mve) {
        this(service, false, mve);
    }

    public void setData(IJSONObject data) {
        JsonUtil.safePut(json, "data", data != null ? data.toJsonObject() : null);
    }

    public void setDataArray(IJSONArray data) {
        JsonUtil.safePut(json, "data", data != null ? data.toJsonArray() : null);
    }

    /** 不是JSON的数据串不加入请求. */
    public void setDataJsonStr(String dataJsonStr) {
        Object data = null;
        try {
            data = dataJsonStr != null ? new org.json.JSONTokener(dataJsonStr).nextValue() : null;
        } catch (Exception e) {
            data = null;
        }
        // Non-JSON text, or JSON text that is a plain value, leaves data null; for example, "abc"
        // and "5" parse to a String and a number, which both fail the instanceof checks.
        JsonUtil.safePut(json, "data", data instanceof JSONObject || data instanceof JSONArray ? data : null);
    }

    @Override
    public String toString() {
        return json.toString();
    }
}
