/*
 * Wraps an SdkResponse for callers of SDKHttpRequest, exposing success, code and message. It reads
 * the data object into typed beans through the shared @Expose-only Gson.
 */
package cn.uc.gamesdk.lib.network.ok;

import cn.uc.gamesdk.lib.gson.JsonElement;
import cn.uc.gamesdk.lib.gson.JsonObject;
import cn.uc.gamesdk.lib.json.GsonUtil;
import cn.uc.gamesdk.lib.network.SdkResponse;

import java.lang.reflect.Type;

/**
 * SDKHttpRequest的应答, data按Gson(@Expose字段)取出.
 */
public class Response {
    private final SdkResponse response;

    /**
     * Package-private, so only classes in this package, such as SDKHttpRequest, create it.
     */
    Response(SdkResponse response) {
        this.response = response;
    }

    public boolean success() {
        return response.isSuccess();
    }

    public int code() {
        return response.getCode();
    }

    public String msg() {
        return response.getMsg();
    }

    public <T> T get(Class<T> clazz) {
        return GsonUtil.gson().fromJson(data(), clazz);
    }

    /** key为null时取整个data, 否则取data中的key字段. */
    public <T> T get(String key, Type type) {
        JsonObject data = data();
        // A missing key gives a null element, which Gson turns into a null result.
        JsonElement element = key == null || data == null ? data : data.get(key);
        return GsonUtil.gson().fromJson(element, type);
    }

    private JsonObject data() {
        // Re-parses the data from text on each call, because SdkResponse holds an org.json object
        // while Gson needs its own tree.
        return GsonUtil.toJsonObject(response.getDataJson().toString());
    }
}
