/*
 * Appends one-line log records to per-type files under external or app-internal storage, plus
 * analysis records that carry cached device fields. The level methods and recordAnalysis each echo
 * to logcat, flatten their input into a content string, then call writeLog. writeLog picks a
 * directory by LogType and storage state, builds a time-bucketed file name and appends a formatted
 * line. Paths depend on the context passed to create, and deviceInfo is filled on the first
 * analysis record and reused by later calls on the same instance.
 */
package cn.uc.gamesdk.lib.log;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import cn.uc.gamesdk.utils.device.PhoneInfoUtil;
import cn.uc.gamesdk.utils.text.StringUtil;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.HashMap;
import java.util.Map;

class LogRecord
{
	private static final String TAG = "LogRecord";
	private static final boolean ENABLED = true;

	private Context context = null;
	private String version;
	private String logTag;
	
	private LogRecord(Context context, String version, String tag) {
		this.context = context;
		this.version = version;
		logTag = tag;
	}

	/**
	 * Only way to construct; with a null context, internal-storage paths resolve to null, so those
	 * writes are skipped.
	 */
	public final static LogRecord create(Context context, String version, String tag) {
		return new LogRecord(context, version, tag);
	}

	public void writeLog(final String str, LogType logType, String logFrom) {
		
		String directoryPath = resolveLogDir(logType);
		
		// A null directory means no usable storage root, and the record is dropped without
		// touching any file.
		if (directoryPath != null) {
			File dir = new File(directoryPath);
			if(!dir.exists()){
				dir.mkdirs();
			} 
			//write data to file
			String fileName = buildFileName(logType, logFrom);
			RandomAccessFile writer = null;
			// Any failure opening or writing is swallowed and the caller gets no signal; the
			// finally block still closes the file when it was opened.
			try {
				// Mode rw creates the file if it is absent.
				writer = new RandomAccessFile(directoryPath + File.separator+ fileName , "rw");
				// Seeking to the current length makes each write an append, so records from
				// earlier calls are kept.
				writer.seek(writer.length());
				// getBytes uses the platform default charset.
				writer.write(formatLine(str, logType).getBytes());
			} catch (Exception e) {
			} finally {
				try {
					if(writer != null){
						writer.close();
					}
				} catch (Exception ex) {
				}
				
			} 
		}
	}

	private String resolveLogDir(LogType type) {
		StorageType storage = StorageType.SDCARD;
		
		// ANAL always uses internal storage. ERROR and STAT fall back to internal storage when no
		// SD card is mounted; other types get no directory when external storage is not writable.
		if (type == LogType.ANAL
				|| ((type == LogType.ERROR || type == LogType.STAT) && !LogUtil.isExternalStorageAvailable())) {
			storage = StorageType.INTERNAL;
		}
		return buildDirPath(type, storage);
	}

	@SuppressLint("DefaultLocale")
	private String buildDirPath(LogType type, StorageType storage) {
		String dir = getStorageRoot(context, storage);
		// gameId stays 0, so every SD-card path and the ANAL path contain the segment ucgamesdk/0.
		int gameId = 0;
		
		if (dir != null) {
			switch (type) {
			case INFO:
			case DEBUG:
				dir = String.format("%s/ucgamesdk/%d/logs/debuglog", dir, gameId);
				break;
			case WARN:
				dir = String.format("%s/ucgamesdk/%d/logs/warnlog", dir, gameId);
				break;
			case ERROR:
				if (storage == StorageType.SDCARD) {
					dir = String.format("%s/ucgamesdk/%d/logs/errlog", dir, gameId);
				} else {
					// Internal ERROR files sit straight under the files dir, e.g.
					// <filesDir>/errlog, without the ucgamesdk/0/logs prefix.
					dir = String.format("%s/errlog", dir);
				}
				break;
			case STAT:
				if (storage == StorageType.SDCARD) {
					dir = String.format("%s/ucgamesdk/%d/logs/statlog", dir, gameId);
				} else {
					dir = String.format("%s/statlog", dir);
				}
				break;
			case ANAL:
				// ANAL always resolves to internal storage, giving
				// <filesDir>/ucgamesdk/0/logs/analog.
				dir = String.format("%s/ucgamesdk/%s/logs/analog", dir, gameId);
				break;
			default:
				dir = null;
				break;
			}
		}

		return dir;
	}

	private String buildFileName(LogType logType, String logFrom) {
		String name = null;
		// Debug, info and warn files roll over each hour; error, stat and analysis files roll over
		// each minute, because the next branch adds mm to the stamp.
		String levDate = LogUtil.formatCurrentDate("yyyyMMddkk");
		
		if (logType == LogType.ERROR || logType == LogType.STAT || logType == LogType.ANAL) {
			levDate = LogUtil.formatCurrentDate("yyyyMMddkkmm");
		}
		
		switch (logType) {
		case INFO:
		case DEBUG:
			// Names follow <prefix>_<stamp>.<logFrom>.log, e.g. debug_<yyyyMMddkk>.sdk.log when
			// logFrom is sdk.
			name = String.format("%s_%s.%s.%s", "debug", levDate, logFrom, "log");
			break;
		case WARN:
			name = String.format("%s_%s.%s.%s", "warn", levDate, logFrom, "log");
			break;
		case ERROR:
			name = String.format("%s_%s.%s.%s", "error", levDate, logFrom, "log");
			break;
		case STAT:
			name = String.format("%s_%s.%s.%s", "stat", levDate, logFrom, "log");
			break;
		case ANAL:
			name = String.format("%s_%s.%s.%s", "anal", levDate, logFrom, "log");
			break;
		default:
			name = String.format("%s_%s.%s.%s", "unknown", levDate, logFrom, "log");
			break;
		}
		return name;
	}

	private String formatLine(String str, LogType logType) {
		
		StringBuffer sb = new StringBuffer();
		
		//对于数据打点我们不需要时间
		if (logType != LogType.ANAL) {
			// Analysis lines get no time prefix because their content carries its own tm field;
			// every other line starts with this stamp and a backtick separator.
			String time = LogUtil.formatCurrentDate("yyyy-MM-dd kk:mm:ss.fff");
			sb.append(time + "`");
		}
		
		// Each record ends with CRLF, which is why callers turn newlines in messages into <br>
		// first.
		sb.append(str + "\r\n");
		return sb.toString();
	}

	private String getStorageRoot(Context context, StorageType storageType) {
		String dir = null;
		
		switch (storageType) {
		case INTERNAL:
			if (context != null) {
				dir = context.getFilesDir().getPath();
			}
			break;
		case SDCARD:
			File d = Environment.getExternalStorageDirectory();
			if (d != null) {
				// An unwritable external directory yields null, so SD-card writes are dropped.
				if (d.canWrite()) {
					dir = d.getAbsolutePath();
				}
			}
			break;
		}
		
		return dir;
	}
	
	/**
	 * Cached device fields for analysis records; status and tm are overwritten on every
	 * recordAnalysis call, so the map holds the latest values.
	 */
	private Map<String, String> deviceInfo = null;

    public void debug(final String classname, final String method, final String msg) {
    	if (ENABLED) {
    		String content = buildContent(classname, method, msg);
    		// Only the raw message goes to logcat; the file gets the joined class, method, message
    		// and version.
    		Log.d(TAG, msg);
    		
    		writeLog(content, LogType.DEBUG, logTag);
    	}
    }

	public void info(final String classname, final String method, final String msg) {
		if (ENABLED) {
			String content = buildContent(classname, method, msg);
			Log.i(TAG, msg);
		
			writeLog(content, LogType.INFO, logTag);
		}
	}

	public void warn(final String classname, final String method, final String msg, final Exception exception) {
		if (ENABLED) {
			Log.w(TAG, msg);
			if (exception != null) {
				exception.printStackTrace();
			}

			String content = buildContent(classname, method, LogUtil.messageWithStack(msg, exception));
			writeLog(content, LogType.WARN, logTag);
		}
	}

	public void error(final String classname, final String method, final String msg, final Exception exception,final int flush) {
		if (ENABLED) {
			Log.e(TAG, msg);
			if (exception != null) {
				exception.printStackTrace();
			}

			String m = LogUtil.messageWithStack(msg, exception);

			
			// Newlines become <br> and carriage returns are dropped, so the stack trace stays on
			// the single line formatLine writes.
			String originMsg = m.replace("\n", "<br>").replace("\r", "");
			String exTime = "";
			String ver = version;
			String extParam1 = "";
			String extParam2 = "";
			String f = flush + "";
			String level = "0";

			// Error records hold nine fields in this order: class, method, level 0, flush flag as
			// text, an empty time, two empty extension slots, the flattened message, then version.
			String content = LogUtil.joinFields(classname, method, level, f,exTime, extParam1, extParam2, originMsg, ver);
			writeLog(content, LogType.ERROR, logTag);
		}
	}

	public void recordStatus(int status) {
		
		recordAnalysis(status, null);
	}

	public void recordStatusWithCost(int status, long cost) {
		
		Map<String, String> ext = new HashMap<String, String>();
		// The cost gets an ns suffix, e.g. 1500 becomes 1500ns.
		ext.put(UCStatWaDef.EXTRA_KEY_COST, String.valueOf(cost) + "ns");
		
		recordAnalysis(status, ext);
	}
	
	public void recordAnalysis(int status, Map<String, String> extra) {
		
		// Device fields are read only on the first call per instance.
		if (deviceInfo == null) {
			deviceInfo = new HashMap<String, String>();
			deviceInfo.put("imei", PhoneInfoUtil.getIMEI());
			deviceInfo.put("mac", PhoneInfoUtil.getMAC());
			deviceInfo.put("imsi", PhoneInfoUtil.getIMSI());
			deviceInfo.put("os", "API Level-" + Build.VERSION.SDK);
			deviceInfo.put("device", Build.MANUFACTURER + " "
					+ Build.MODEL + "-" + Build.VERSION.RELEASE);
			deviceInfo.put("androidId", PhoneInfoUtil.getAndroidId());
			deviceInfo.put("installId", PhoneInfoUtil.getInstallId());

			deviceInfo.put("ver", version);
		}
		deviceInfo.put(UCStatWaDef.EXTRA_KEY_STATUS, String.valueOf(status));
		deviceInfo.put("tm", LogUtil.formatCurrentDate("yyyy-MM-dd kk:mm:ss.fff"));

		// extra is null when called through recordStatus.
		String content = LogUtil.joinMaps(deviceInfo, extra);
		Log.i(TAG, content);
		
		writeLog(content, LogType.ANAL, logTag);
	}

	private final String buildContent(final String classname,
			final String method, final String msg) {

		String m = StringUtil.ensureNotNull(msg).replace("\n", "<br>").replace("\r", "");

		String content = LogUtil.joinFields(classname, method, m, this.version);

		return content;
	}
}
