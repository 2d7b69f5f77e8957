/*
 * Batches several service requests into one combined call and hands each service's reply back
 * separately. Callers add services with addRequest, run syncRequest, read results per service with
 * getResponse, and reset with clean. All of these share one lazily created instance and its two
 * fields.
 */
package cn.uc.gamesdk.lib.network;

import cn.uc.gamesdk.lib.Dispatcher;
import cn.uc.gamesdk.lib.data.IJSONObject;
import cn.uc.gamesdk.lib.log.UCLog;
import cn.uc.gamesdk.lib.network.data.MultiRequestData;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 多接口合并请求类
 *
 */
public class MultiRequest{
	private static final String tag = "MultiRequest";
	/** 单例 */
	private static MultiRequest instance = null;
	/** 合并请求请求内容 */
	private MultiRequestData requestData = null;
	/** 合并请求返回的所有数据 */
	private HashMap<String, SdkResponse> responses = null;
	
	private MultiRequest() {}
	
	public static MultiRequest getInstance() {
		if(instance == null) {
			instance = new MultiRequest();
		}
		return instance;
	}
	
	/**
	 * 添加请求
	 * @param service 服务名称
	 * @param data 请求参数
	 */
	public void addRequest(String service, IJSONObject data) {
		// Services accumulate in one MultiRequestData until clean drops it; a null data throws on
		// toJsonObject.
		if(requestData == null) {
			requestData = new MultiRequestData();
		}
		requestData.addService(service, data.toJsonObject());
	}
	
	/**
	 * 获取服务返回的数据
	 * @param remove 找到数据后是否自动从返回数据中删除
	 * @return 返回的数据
	 */
	public SdkResponse getResponse(String service, boolean remove) {
		SdkResponse response = null;
		// An empty map is reset to null, so the next successful syncRequest builds a fresh one.
		if(responses != null && responses.size() != 0) {
			if(responses.containsKey(service)) {
				// With remove set, a second lookup for the same service returns null.
				if(remove) {
					response = responses.remove(service);
				}else {
					response = responses.get(service);
				}
			}
		}else {
			responses = null;
			response = null;
		}
		return response;
	}
	
	/**
	 * 同步执行合并请求
	 */
	public boolean syncRequest() {
		String url = null;
		//请求合并数据
		SdkResponse response = SdkHttpWorker.syncPost(url, "mcs.combine", requestData, Dispatcher.getInstance().getPackageSimpleName());
		if(response.isSuccess()) {
			if(responses == null) {
				responses = new HashMap<String, SdkResponse>();
			}
			// Each key of the data object names a service, and its object becomes that service's
			// SdkResponse. This replaces any entry left from an earlier call. A value that is not
			// an object is skipped after its stack trace prints.
			JSONObject jsonData = response.getDataJson();
			Iterator<?> iterator = jsonData.keys();
			String keyStr = null;
			SdkResponse res = null;
			while(iterator.hasNext()){
			    keyStr = iterator.next().toString();
			    try {
					res = new SdkResponse(keyStr, jsonData.getJSONObject(keyStr).toString());
					responses.put(keyStr, res);		
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}else {
			// Codes 10 and 25 get their own warnings, for bad parameters and too many services;
			// any other code gets the generic one.
			switch(response.getCode()) {
				case 10: UCLog.warn(tag, "syncRequest", "请求参数错误");break;
				case 25: UCLog.warn(tag, "syncRequest", "请求服务超过限制");break;
				default: UCLog.warn(tag, "syncRequest", "多接口合并请求失败");break;
			}
			// A failed call discards every stored response, including ones from earlier successful
			// calls.
			responses = null;
		}
		return response.isSuccess();
	}
	
	/**
	 * 恢复默认值
	 */
	public void clean() {
		if(responses != null) {
			responses.clear();
		}
		responses = null;
		requestData = null;
	}
}
