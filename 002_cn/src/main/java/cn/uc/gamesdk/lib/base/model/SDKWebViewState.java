/*
 * Single shared observable that publishes Integer state codes; the holder class creates its one
 * instance on the first instance() call.
 */
package cn.uc.gamesdk.lib.base.model;

import cn.uc.gamesdk.lib.pattern.Observable;

public class SDKWebViewState extends Observable<Integer> {

	private SDKWebViewState() {
	}

	public static SDKWebViewState instance() {
		return InstanceHolder.instance;
	}

	private static class InstanceHolder {
		private static SDKWebViewState instance = new SDKWebViewState();
	}
}
