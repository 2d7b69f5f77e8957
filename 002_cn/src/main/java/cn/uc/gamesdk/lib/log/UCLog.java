/*
 * Static logging front: every debug, info, warn and error overload ends in one invoke call on a
 * single ILog created when the class loads, passing a resource id for its level. Short overloads
 * fill in defaults, with the stored package simple name as the source and -1 as the level, except
 * error, whose level defaults to 2. The one-argument forms find their caller's class, method and
 * line by walking the current thread's stack.
 */
package cn.uc.gamesdk.lib.log;

import cn.uc.gamesdk.lib.R;

/**
 * <p>日志入口,所有日志都转交给ILog实现</p>
 */
public class UCLog{
	private static ILog logger;
	private static String packageSimpleName; //包名最后一部分，用于logcat的日志过滤

	static {
		logger = new LogImpl();
	}

	/**
	 * Until this is called the field is null, so every overload that defaults the source passes
	 * null.
	 */
	public static void setPackageSimpleName(String packageSimpleName){
		UCLog.packageSimpleName = packageSimpleName;
	}

	/**
	 *  打印Debug日志,调用者的类名、方法名和行号自动取自调用栈
     *
	 * @param msg
	 */
	public static void debug(String msg){
		debug(getCallerInfo()[0], getCallerInfo()[1], getCallerInfo()[2] + msg, packageSimpleName);
	}

	public static void debug(String clazz, String func, String msg){
		debug(clazz, func, msg, packageSimpleName);
	}

	public static void debug(String clazz, String func, String msg, String from){
		debug(clazz, func, msg, null, from);
	}

	public static void debug(String clazz, String func, String msg, Throwable e, String from){
		logger.invoke(R.string.func_log_d, clazz, func, msg , from, -1, e);
	}

	public static void info(String msg){
		// Calls the logger directly rather than through another overload, but getCallerInfo is
		// still called from info itself, so the caller sits at the same stack depth as in the
		// other one-argument methods.
		logger.invoke(R.string.func_log_i, getCallerInfo()[0], getCallerInfo()[1], getCallerInfo()[2] + msg , packageSimpleName, -1, null);
	}

	public static void info(String clazz, String func, String msg, String from){
		logger.invoke(R.string.func_log_i, clazz, func, msg , from, -1, null);
	}

	public static void warn(String msg){
		warn(getCallerInfo()[0], getCallerInfo()[1], getCallerInfo()[2] + msg , packageSimpleName);
	}

	public static void warn(String clazz, String func, String msg){
		warn(clazz, func, msg , packageSimpleName);
	}

	public static void warn(String clazz, String func, String msg, String from){
		warn(clazz, func, msg, from, null);
	}

	public static void warn(String clazz, String func, String msg, Throwable e){
		warn(clazz, func, msg, packageSimpleName, e);
	}

	public static void warn(String clazz, String func, String msg, String from, Throwable error){
		logger.invoke(R.string.func_log_w, clazz, func, msg, from, -1, error);
	}

	public static void error(String msg){
		error(getCallerInfo()[0], getCallerInfo()[1], getCallerInfo()[2] + msg, null, 2, packageSimpleName);
	}

	public static void error(String clazz, String func, String msg){
		error(clazz, func, msg, null, 2, packageSimpleName);
	}

	public static void error(String clazz, String func, String msg, Throwable e){
		error(clazz, func, msg, e, 2, packageSimpleName);
	}

	public static void error(String clazz, String func, String msg, Throwable e, int errLevel){
		error(clazz, func, msg, e, errLevel, packageSimpleName);
	}

	public static void error(String clazz, String func, String msg, Throwable e, int errLevel, String from){
		logger.invoke(R.string.func_log_e, clazz, func, msg, from, errLevel, e);
	}
	public static void setLogLevel(int logLevel) {
		logger.setLogLevel(logLevel);
	}

	// 返回调用者的类名、方法名和"行号#"
	private static String[] getCallerInfo(){
		String[] tag = new String[3];
		StackTraceElement stackTraceElement;
		StackTraceElement[] stackTraceElements = Thread.currentThread().getStackTrace();
		// On an empty trace all three entries stay null, so the caller builds a message that
		// starts with "null".
		if(stackTraceElements.length>0){
			// Index 4 is taken as the caller, a depth that counts the frames of the stack walk
			// itself, getCallerInfo and the one-argument log method; calling getCallerInfo through
			// any extra method would pick a different frame. A shorter trace falls back to its
			// last element.
			if(stackTraceElements.length>4){
				stackTraceElement = stackTraceElements[4];
			}else{
				stackTraceElement = stackTraceElements[stackTraceElements.length-1];
			}
			tag[0] = stackTraceElement.getClassName();
			tag[1] = stackTraceElement.getMethodName();
			tag[2] = stackTraceElement.getLineNumber()+"#";
		}
		return tag;
	}
}
