/*
 * Contract for an HTTP client with blocking get, post and any-method calls, plus asynchronous
 * variants that report to a RequestCallback and return a Cancelable.
 */
package com.galvafen.sdk.http;

import com.galvafen.sdk.common.GalvaFenCallback;

import java.util.Map;

public interface IHttp<T> {

	<T> T getSync(String url, Map params) throws Throwable;

	<T> T requestSync(String url, HttpMethod method,Map params) throws Throwable;

	<T> T postSync(String url, Map params) throws Throwable;

	GalvaFenCallback.Cancelable get(String url, Map params, GalvaFenCallback.RequestCallback<T> callback);

	GalvaFenCallback.Cancelable post(String url, Map params, GalvaFenCallback.RequestCallback<T> callback);

	GalvaFenCallback.Cancelable request(String url, HttpMethod method, Map params, GalvaFenCallback.RequestCallback<T> callback);
}
