/*
 * Callback interface that delivers a status code together with a typed result.
 */
package cn.uc.gamesdk.lib.callback;

/**
 * 通用回调: 状态码和结果.
 */
public interface UniversalCallback<T> {
    void callback(Integer status, T result);
}
