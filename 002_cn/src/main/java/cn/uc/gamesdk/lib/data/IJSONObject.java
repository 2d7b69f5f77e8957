/*
 * Request data that can render itself as a JSONObject, which RequestParams.setData puts under the
 * data key.
 */
package cn.uc.gamesdk.lib.data;

import org.json.JSONObject;

/**
 * 可转换为JSONObject的请求数据.
 */
public interface IJSONObject {
    JSONObject toJsonObject();
}
