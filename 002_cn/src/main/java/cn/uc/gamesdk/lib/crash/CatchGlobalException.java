/*
 * Installs a process-wide default handler for uncaught exceptions. The handler prints and logs the
 * throwable, then calls ForceExit with a user-facing message to end the app. Nothing is installed
 * until handleUncaughtException runs.
 */
package cn.uc.gamesdk.lib.crash;

import cn.uc.gamesdk.lib.Dispatcher;
import cn.uc.gamesdk.lib.log.UCLog;
import cn.uc.gamesdk.lib.utils.ForceExit;
import cn.uc.gamesdk.utils.text.StringUtil;

public class CatchGlobalException {
	private static final String TAG = "UncatchException";

	private static Thread.UncaughtExceptionHandler uncaughtHandler = new Thread.UncaughtExceptionHandler() {
		public void uncaughtException(Thread thread, Throwable ex) {
			try {
				ex.printStackTrace();
				UCLog.error(TAG, "uncaughtException", null, ex, 1, Dispatcher.getInstance().getPackageSimpleName());
				ForceExit.exit("很抱歉，程序出现异常，即将退出", 3500, true, false);
			} catch (Exception e) {
				// Reached if logging or ForceExit itself throws; the package name is then taken
				// from the plugin context instead.
				e.printStackTrace();
				UCLog.error(TAG, "uncaughtException", null, e, 1, StringUtil.getPackageSimpleName(Dispatcher.getInstance().getPluginContext()));
			}
		}
	};

	/**
	 * 注册全局的异常处理.
	 */
	public static void handleUncaughtException() {
		if (uncaughtHandler != null)
			Thread.setDefaultUncaughtExceptionHandler(uncaughtHandler);
	}
}
