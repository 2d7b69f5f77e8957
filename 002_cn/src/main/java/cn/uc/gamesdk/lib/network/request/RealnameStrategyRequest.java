/*
 * Builds a request to collect.getRealNameStrategy for the current user's real-name strategy, keyed
 * by ucid.
 */
package cn.uc.gamesdk.lib.network.request;

import cn.uc.gamesdk.lib.Dispatcher;
import cn.uc.gamesdk.lib.R;
import cn.uc.gamesdk.lib.persist.PersistedObjs;

/**
 * 游戏实名制策略请求
 * 
 */
public class RealnameStrategyRequest extends BaseRequest {

	public RealnameStrategyRequest() {

		mServices = "collect.getRealNameStrategy";

		// The ucid is read once from persisted storage as an int, when the request is constructed.
		put(
				"ucid",
				PersistedObjs.getInstance().getInt(
						Dispatcher.getInstance().getPluginContext(),
						R.string.PERSIST_KEY_UCID));

	}

}
