/*
 * Fetches a server Response by posting a parameter's JSON data to a named service, with
 * RemotePropertySource running the load at an optional task priority. Callers build a Param with
 * createParam, which carries the service, the request data and an extra pass-through value.
 */
package cn.uc.gamesdk.lib.network.protocol;

import cn.uc.gamesdk.lib.network.ok.Response;
import cn.uc.gamesdk.lib.network.ok.SDKHttpRequest;
import cn.uc.gamesdk.lib.task.TaskPool;
import cn.uc.gamesdk.lib.vm.data.AsyncPropertySource;
import cn.uc.gamesdk.lib.vm.data.remote.RemotePropertySource;
import cn.uc.gamesdk.utils.base.Check;

public class SDKServerData extends RemotePropertySource<Response, SDKServerData.Param> {

	public SDKServerData(){}

	public SDKServerData(TaskPool.Priority priority) {
		super(priority);
	}
	@Override
	protected Response load() {
		// A missing parameter gives a null Response, and no request is sent.
		final Param param = getParam();
		if(param == null) {
			Check.d(false);
			return null;
		}

		final SDKHttpRequest request = SDKHttpRequest.thisService(param.service).jsonData(param.jsonData);
		// Keeps the live request in the inherited mTask field before posting it.
		mTask = request;
		return request.post();
	}

	/**
	 * Returns the pass-through object as it was given, cast to whatever type the caller assigns it
	 * to; a mismatched type throws ClassCastException at that assignment.
	 */
	public <T> T getPassThroughParam() {
		return (T)getParam().passThrough;
	}

	public static Param createParam(String service, Object jsonData, Object passThrough) {
		return new Param(service, jsonData, passThrough);
	}
	public static Param createParam(String service, Object jsonData) {
		return new Param(service, jsonData, null);
	}
	public static class Param implements AsyncPropertySource.LoadingParam {
		private String service;
		private Object jsonData;
		private Object passThrough;

		public Param(String service, Object jsonData, Object passThrough) {
			this.service = service;
			this.jsonData = jsonData;
			this.passThrough = passThrough;
		}

		@Override
		public Object data() {
			return jsonData;
		}

	}
}
