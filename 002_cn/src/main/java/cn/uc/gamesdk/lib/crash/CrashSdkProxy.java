/*
 * Implements ICrashSdk with no behavior: init ignores its context, and both methods return
 * immediately.
 */
package cn.uc.gamesdk.lib.crash;

import android.content.Context;

public class CrashSdkProxy implements ICrashSdk {

	@Override
	public void init(Context applicationContext) {
		return;
	}

	@Override
	public void exit() {
		return;
	}

}
