/*
 * Saves and reads the current resource flag string in persisted storage through the plugin
 * context, and tells whether that flag is one of three fixed channel values.
 */
package cn.uc.gamesdk.lib.sdk.model;

import cn.uc.gamesdk.lib.Dispatcher;
import cn.uc.gamesdk.lib.R;
import cn.uc.gamesdk.lib.persist.PersistedObjs;

/**
 * 资源标识
 *
 */
public class ResFlag {

	/** 返回当前资源标识 */
	public static String current() {

		return PersistedObjs.getInstance().getString(Dispatcher.getInstance().getPluginContext(), R.string.PERSIST_KEY_RES_FLAG);
	}

	/** 设置当前资源标识 */
	public static void setCurrent(String resFlag) {

		PersistedObjs.getInstance().putString(Dispatcher.getInstance().getPluginContext(), R.string.PERSIST_KEY_RES_FLAG, resFlag);
	}

	/** 是否阿里大厅自主研发渠道 */
	public static boolean isAliOwn() {

		String channel = current();
		// The comparisons start from the literals, so a null or unset flag gives false instead of
		// throwing.
		return "UC".equals(channel) || "ALIYUN".equals(channel) || "WDJ".equals(channel);
	}

}
