/*
 * Static helpers that build log text: they check for writable external storage, format the current
 * time through DateFormatter, join fields or map entries with backtick separators, and append an
 * exception's stack trace to a message.
 */
package cn.uc.gamesdk.lib.log;

import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;

/**
 * 日志记录器工具类
 * 
 */
class LogUtil {

	/**
	 * 检测外部存储是否可用
	 * 
	 * @return 可用返回true
	 */
	public static boolean isExternalStorageAvailable() {
		// Storage counts as available only when it is mounted and its root directory is writable.
		return (Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState()) && Environment
				.getExternalStorageDirectory().canWrite());
	}

	/**
	 * 按照指定的Java风格格式化格式生成当前日期字符串
	 * 
	 * @param format
	 *            格式
	 * @return 日期字符串
	 */
	public static String formatCurrentDate(String format) {
		Date curDate = new Date(System.currentTimeMillis());
		String str = (String) DateFormatter.format(format, curDate);
		return str;
	}

	/**
	 * 连接日志字段为字符串
	 * 
	 * @param fields
	 *            要连接的字段 ... 字段序列
	 * @return 结果字符串
	 */
	public static String joinFields(String... fields) {
		int i = 0;
		StringBuilder sb = new StringBuilder();
		while (true) {
			// Expects at least one field; blank entries are written back into the caller's array
			// as empty strings, so ("a", null, " ") gives "a``".
			sb.append(isBlank(fields[i]) ? (fields[i] = "") : fields[i]);
			if ((++i) >= fields.length) {
				break;
			}
			sb.append('`');
		}
		return sb.toString();
	}

	/**
	 * 连接map为字符串
	 * 
	 * @param maps
	 *            要连接的map ... map序列
	 * @return 结果字符串
	 */
	public static String joinMaps(Map<String, String>... maps) {
		String s = "";
		if (maps != null && maps.length > 0) {
			StringBuilder catsb = new StringBuilder();
			StringBuilder sb;
			for (Map<String, String> map : maps) {
				sb = new StringBuilder();
				// Null maps and empty maps add nothing, so {a=1,b=2}, {}, {c=3} gives
				// "a=1`b=2`c=3", with pairs in the map's iteration order.
				if (map != null) {
					Iterator<String> iter = map.keySet().iterator();
					while (iter.hasNext()) {
						String key = iter.next();
						String value = map.get(key);
						sb.append(String.format("%s=%s", key, value));
						if (iter.hasNext()) {
							sb.append('`');
						} else {
							// The separator goes in only between maps, never before the first.
							if (catsb.length() > 0) {
								catsb.append('`');
							}
							catsb.append(sb);
							break;
						}
					}
				}
			}
			s = catsb.toString();
		}
		return s;
	}

	/**
	 * 添加堆栈数据到消息中
	 * 
	 * @param msg
	 *            消息
	 * @param ex
	 *            异常
	 * @return 添加堆栈数据后的消息
	 */
	public static final String messageWithStack(String msg, Exception ex) {
		// A null exception returns msg unchanged, and a blank msg is replaced by the trace alone.
		if (ex != null) {
			if (!isBlank(msg)) {
				msg = msg + "\r\n" + getStackTraceText(ex);
			} else {
				msg = getStackTraceText(ex);
			}
		}
		return msg;
	}

	/**
	 * 打印堆栈数据到字符串
	 * 
	 * @param ex
	 *            异常
	 * @return 堆栈数据
	 */
	private static String getStackTraceText(Exception ex) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		PrintStream ps = new PrintStream(baos);
		ex.printStackTrace(ps);
		// Bytes are decoded with the platform default charset.
		return baos.toString();
	}

	/**
	 * 判断字符串是否为空
	 * 
	 * @param s
	 *            字符串
	 * @return 为空时返回true
	 */
	public final static boolean isBlank(String s) {
		// Whitespace-only strings count as blank.
		return s == null || s.length() == 0 || s.trim().length() == 0;
	}
}
