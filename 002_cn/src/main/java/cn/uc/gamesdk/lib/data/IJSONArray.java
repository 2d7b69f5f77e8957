/*
 * Request data that can render itself as a JSONArray, as RequestParams.setDataArray expects.
 */
package cn.uc.gamesdk.lib.data;

import org.json.JSONArray;

/**
 * 可转换为JSONArray的请求数据.
 */
public interface IJSONArray {
    JSONArray toJsonArray();
}
