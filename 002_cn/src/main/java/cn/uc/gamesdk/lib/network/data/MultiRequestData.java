/*
 * Collects the request parameters of several services into one object keyed by service name, for a
 * combined request.
 */
package cn.uc.gamesdk.lib.network.data;

import cn.uc.gamesdk.lib.data.IJSONObject;
import cn.uc.gamesdk.utils.json.JsonUtil;

import org.json.JSONObject;

/**
 * 合并请求(mcs.combine)的数据: {service: 该service的请求参数, ...}.
 */
public class MultiRequestData implements IJSONObject {
    private final JSONObject services = new JSONObject();

    public void addService(String service, JSONObject data) {
        JsonUtil.safePut(services, service, data);
    }

    @Override
    public JSONObject toJsonObject() {
        // Returns the live object, not a copy, so later addService calls change what was returned.
        return services;
    }
}
