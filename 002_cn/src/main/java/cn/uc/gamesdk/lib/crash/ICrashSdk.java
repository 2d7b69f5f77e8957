package cn.uc.gamesdk.lib.crash;

import android.content.Context;

/**
 * public API
 */
public interface ICrashSdk {
	/**
	 * 初始化崩溃SDK.
	 */
	public void init(Context context);

	/**
	 * 退出崩溃SDK.
	 */
	public void exit();
}
