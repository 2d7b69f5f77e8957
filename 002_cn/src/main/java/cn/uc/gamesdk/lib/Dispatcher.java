/*
 * Builds the process-wide SDK dispatcher once: createInstance constructs it lazily under a class
 * lock, and getInstance returns that same object (null before the first createInstance). The
 * constructor stores the context, runs init(), installs the SDK event system and global exception
 * capture, copies manifest metadata into CommonConst, and sets the package name used by UCLog.
 */
package cn.uc.gamesdk.lib;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import cn.uc.gamesdk.lib.constants.CommonConst;
import cn.uc.gamesdk.lib.crash.CatchGlobalException;
import cn.uc.gamesdk.lib.log.UCLog;
import cn.uc.gamesdk.lib.sdk.event.SDKEventSystem;
import cn.uc.gamesdk.lib.vm.event.EventPipeline;
import cn.uc.gamesdk.preloader.in.abs.AbsDispatcher;
import cn.uc.gamesdk.preloader.in.iface.IDispatcher;
import cn.uc.gamesdk.preloader.in.iface.InnerDispatcher;

public class Dispatcher extends AbsDispatcher implements IDispatcher, InnerDispatcher {

	public Dispatcher(Context context) {
		mContext = context;
		init();

		/* Init the event bus */
		EventPipeline.setEventSystem(new SDKEventSystem());

		/* 异常捕捉和统计服务 */
		CatchGlobalException.handleUncaughtException();

		// Values come from the application's manifest meta-data keys "ver" and "build_time" and go
		// into static fields of CommonConst.
		ApplicationInfo applicationInfo = mContext.getApplicationInfo();
		CommonConst.CLIENT_PARAM_KEY_VE = applicationInfo.metaData.getString("ver");
		CommonConst.LASTEST_BUILD_TIME = applicationInfo.metaData.getString("build_time");

		UCLog.setPackageSimpleName(getPackageSimpleName());
	}

	public final static InnerDispatcher getInstance() {
		return instance;
	}

	private static Dispatcher instance = null;

	// Double-Checked Locking and Lazy Initialization
	public final static IDispatcher createInstance(Context context) {
		// The second null check inside the lock stops two threads that both passed the first check
		// from each building a Dispatcher; later calls ignore their context argument.
		if (null == instance) {
			synchronized (Dispatcher.class) { // Synchronized Block
				if (null == instance) {
					instance = new Dispatcher(context);
				}
			}
		}
		return instance;
	}

}
