/*
 * Lazily created singleton that passes canGoBack on to a config set by setURLNavigableConfig,
 * which must be called first.
 */
package cn.uc.gamesdk.lib.sdk.model;

import cn.uc.gamesdk.utils.base.Check;

public class SDKUrlNavigableConfigHolder implements SDKUrlNavigableConfig {
	private SDKUrlNavigableConfig urlNavigableConfig;
	
	private SDKUrlNavigableConfigHolder() {
		
	}
	
	public static SDKUrlNavigableConfigHolder instance() {
		
		return Holder.INSTANCE;
	}
	
	private static class Holder {
		
		/**
		 * The nested holder class is first loaded when instance() runs, so the singleton is
		 * created then, and only once.
		 */
		public static SDKUrlNavigableConfigHolder INSTANCE = new SDKUrlNavigableConfigHolder();
	}
	
	public void setURLNavigableConfig(SDKUrlNavigableConfig config) {
		// A later call replaces the earlier config.
		urlNavigableConfig = config;
	}

	@Override
	public boolean canGoBack(String curUrl) {

		Check.d(urlNavigableConfig != null, "必须在使用前先调用setURLNavigableConfig方法初始化.");
		return urlNavigableConfig.canGoBack(curUrl);
	}

}
