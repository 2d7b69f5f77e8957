/*
 * A request handler subclass whose hooks return null for the service and the parameters and false
 * for base parameters and signing; getOffsetTime has an empty body.
 */
package com.galvafen.gamedata.request;

import com.galvafen.sdk.request.RequestDataHandler;

import java.util.Map;

/**
 * 线上环境获取服务器时间
 */
public class GalvaFenOffsetTimeHandler extends RequestDataHandler {

	@Override
	protected String getService() {
		return null;
	}

	@Override
	protected Map<String, String> buildParams() {
		return null;
	}

	@Override
	protected boolean isBuildBaseParam() {
		return false;
	}

	@Override
	protected boolean enableSign() {
		return false;
	}
	
	public void getOffsetTime() {
		
	}

}
