/*
 * Holds the two HTTP timeouts in milliseconds, which Gson maps to the keys normal_timeout and
 * proxy_timeout; the defaults are 10 s and 30 s.
 */
package cn.uc.gamesdk.lib.network;

import cn.uc.gamesdk.lib.config.ConfigObj;
import cn.uc.gamesdk.lib.gson.annotations.Expose;
import cn.uc.gamesdk.lib.gson.annotations.SerializedName;

/**
 * HTTP的请求超时时间配置 (单位：毫秒)
 */
@ConfigObj("connectTimeout")
public class HTTPTimeoutConfig {

	@Expose
	@SerializedName("normal_timeout")
	public int mForNormal = 10000;

	@Expose
	@SerializedName("proxy_timeout")
	public int mForProxy = 30000;
}
