/*
 * Records crashes to local files and then passes them on to the default handler that was in place
 * before. init must be called on the shared instance first. It stores the activity, installs this
 * object as the default uncaught-exception handler on the UI thread, sets up the log folder and
 * prunes old logs. On a crash, uncaughtException writes the thread name, time and full stack trace
 * to a new file, then calls the remembered handler.
 */
package com.galvafen.gamedata.utils;

import android.app.Activity;

import com.galvafen.sdk.utils.DataFormatUtil;
import com.galvafen.sdk.utils.FileUtil;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.List;

public class CaughtExceptionUtil implements Thread.UncaughtExceptionHandler {

	private Activity mActivity;
	private String localLogPath;//保存错误日志的地方
	/**
	 * When the log folder holds this many files or more, clearCache deletes every one of them.
	 */
	private final int MAX_LOCAL_LOG_NUM = 10;
	 private Thread.UncaughtExceptionHandler mDefaultHandler;
	 private static CaughtExceptionUtil caughtExceptionUtil;
	 
	/**
	 * Creates the shared instance lazily on first call; init must still be called on it before
	 * crashes are recorded.
	 */
	public static CaughtExceptionUtil getInstance(){
		if(caughtExceptionUtil == null){
			caughtExceptionUtil = new CaughtExceptionUtil();
		}
		return caughtExceptionUtil;
	}
	
	
	/**
	 * 把数组的内容添加到字符串并用\n分割
	 * @param strs
	 * @return
	 */
	public String appendStr(String ...strs){
		// For example ("a", "b") gives "a\nb\n", so each part ends with a newline; null or no
		// arguments gives an empty string.
		StringBuilder stringBuilder = new StringBuilder();
		if(strs == null || strs.length == 0) return "";
		for (String string : strs) {
			stringBuilder.append(string);
			stringBuilder.append("\n");
		}
		return stringBuilder.toString();
	}
	
	
	/**
	 * 清理缓存
	 */
	public void clearCache(){
		List<File> localfiles = FileUtil.getAllFiles(localLogPath);
		// Old logs are either all kept or all deleted: 9 files are kept, 10 files are all removed.
		if(localfiles.size()>=MAX_LOCAL_LOG_NUM)
		for (File file : localfiles) {
			file.delete();
		}
	}
	
	/**
	 * 异常处理
	 */
	public void handlerEx(Thread thread, Throwable ex){
		StringWriter writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        // The trace text is collected into the StringWriter; the loop below also prints the full
        // trace of each nested cause after it.
        ex.printStackTrace(printWriter);
        Throwable cause = ex.getCause();
        while (cause != null) {
                cause.printStackTrace(printWriter);
                cause = cause.getCause();
        }
        printWriter.flush();
        printWriter.close();
        String result = writer.toString();
        // The time is passed in seconds since the epoch, hence the division by 1000.
        String data =appendStr("threadName:"+thread.getName(),"time:"+DataFormatUtil.convertTime2Date(System.currentTimeMillis()/1000),"info:"+result);
        // Each crash gets its own file, named after the current millisecond count with a .cr
        // suffix, inside the folder set in init.
        String path = localLogPath + File.separator+System.currentTimeMillis()+".cr";
		FileUtil.writeStrTOFile(mActivity,data, path, false);
	}
	
	
	public void init(Activity activity) {
		mActivity = activity;
		
		// runOnUiThread runs the handler setup at once if init is already on the UI thread;
		// otherwise it is posted and runs later.
		mActivity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				   // 获取系统默认的UncaughtException处理器
		        // a second init (the SDK inits again) must not make this handler pass crashes on to itself
		        if (Thread.getDefaultUncaughtExceptionHandler() != CaughtExceptionUtil.this)
		        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		        // 设置该CrashHandler为程序的默认处理器
		        Thread.setDefaultUncaughtExceptionHandler(CaughtExceptionUtil.this);		
		        }
		});
		
		// clearCache lists this folder, so it may run only after the path is set.
		localLogPath = FileUtil.getSecurityPath(mActivity, "carsh");
		clearCache();
	}


	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		// The log is written first, then the crash is handed to whichever handler was the default
		// before init.
		handlerEx(thread, ex);
		mDefaultHandler.uncaughtException(thread, ex);
	}


}
