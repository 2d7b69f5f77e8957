/*
 * Turns a single parameter key into its current string value for requests sent to the server. A
 * fixed chain of string comparisons is the only control path. Values come from game data,
 * persisted login state, preferences, the host package and device, or a class and package lookup.
 * A key that matches no branch is logged as an error and yields null, so callers must tolerate a
 * null value.
 */
package cn.uc.gamesdk.lib.bridge.assist;

import android.content.Context;
import android.os.Build;

import cn.uc.gamesdk.lib.Dispatcher;
import cn.uc.gamesdk.lib.R;
import cn.uc.gamesdk.lib.constants.CommonConst;
import cn.uc.gamesdk.lib.log.UCLog;
import cn.uc.gamesdk.lib.network.protocol.GameData;
import cn.uc.gamesdk.lib.persist.PersistedObjs;
import cn.uc.gamesdk.lib.sdk.User;
import cn.uc.gamesdk.lib.utils.ApkInstall;
import cn.uc.gamesdk.utils.base.Check;
import cn.uc.gamesdk.utils.device.PhoneInfoUtil;
import cn.uc.gamesdk.utils.pkg.AppUtil;
import cn.uc.gamesdk.utils.pkg.PackageUtil;
import cn.uc.gamesdk.utils.settings.Prefs;
import cn.uc.gamesdk.utils.text.StringUtil;

import java.util.Map;

/**
 * 提供公共参数处理方法
 *
 */
public class PublicParams {
	private static final String TAG = "PublicParams";

	/**
	 * 映射出参数对应的值
	 * @param paramKey 参数的key
	 * @return 参数值
	 */
	public static String mapValue(String paramKey) {
		// Stays null unless a branch below assigns it; only the unknown-key branch leaves it that
		// way.
		String appendParamValue = null;
		// Both are fetched before the key is known, so every call reads the plugin context from
		// the dispatcher even for keys that never use it.
		PersistedObjs global = PersistedObjs.getInstance();
		Context context = Dispatcher.getInstance().getPluginContext();
		
		// Keys are matched with case-sensitive equals, so "ChannelId" falls through to the error
		// branch; "gameid"/"gid" and "osve"/"pf" are aliases for the same value.
		if ("channelid".equals(paramKey)) {
			appendParamValue = GameData.instance().channelID();
		} else if ("cpid".equals(paramKey)) {
			appendParamValue = "" + GameData.instance().cpID();
		} else if ("gameid".equals(paramKey) || "gid".equals(paramKey)) {
			appendParamValue = "" + GameData.instance().gameID();
		} else if ("serverid".equals(paramKey)) {
			appendParamValue = "" + GameData.instance().serverID();
		} else if ("sid".equals(paramKey)) {
			appendParamValue = global.getString(context, R.string.PERSIST_KEY_SID);
		} else if ("uid".equals(paramKey)) {
			// The user id is stored as an int and turned into its decimal text, for example 12345
			// becomes "12345".
			appendParamValue = String.valueOf(global.getInt(context, R.string.PERSIST_KEY_UCID));
			if (User.hasLogin()) {
				Check.d(!StringUtil.isEmpty(appendParamValue));
			}
		} else if ("st".equals(paramKey)) {
			appendParamValue = global.getString(context, R.string.PERSIST_KEY_SERVER_TICKET);
			if (User.hasLogin()) {
				Check.d(!StringUtil.isEmpty(appendParamValue));
			}
		} else if ("si".equals(paramKey)) {
			appendParamValue = Prefs.get("cn.uc.gamesdk.si", "");
		} else if ("pGameId".equals(paramKey)) {
			int portalGameId = global.getInt(context, R.string.PERSIST_KEY_PORTAL_GAME_ID);
			appendParamValue = "" + portalGameId;
		} else if ("9gIns".equals(paramKey)) { 	// 是否已安装九游（包名：cn.brivovia.gamemanager）
			// The install check's result is converted to its string form by concatenation with an
			// empty string.
			appendParamValue = "" + ApkInstall.isAppInstall("cn.brivovia.gamemanager");
		} else if ("machine".equals(paramKey)) {
			appendParamValue = "" + android.os.Build.MODEL;
		} else if ("gameve".equals(paramKey)) {
			appendParamValue = PackageUtil.getVersionName(context.getPackageName());
		} else if ("ve".equals(paramKey)) { // SDK版本号
			appendParamValue = CommonConst.CLIENT_PARAM_KEY_VE + "";
		} else if ("rolename".equals(paramKey)) { // 角色名字
			appendParamValue = StringUtil.ensureNotNull(GameData.instance().roleName());
		} else if ("zonename".equals(paramKey)) { // 区服名称
			appendParamValue = StringUtil.ensureNotNull(GameData.instance().zoneName());
		} else if ("osve".equals(paramKey) || "pf".equals(paramKey)) { // 平台标识
			appendParamValue = "" + CommonConst.CLIENT_PARAM_KEY_FR;
		}  
		else if ("totalmem".equals(paramKey)){
			// Defaults to an empty string, so a missing memory map or a map without a "MemTotal"
			// entry yields "" rather than null.
			String totalMem = "";
			Map<String,String> memMap=PhoneInfoUtil.getMemoryInfo();
			if(memMap !=null && memMap.containsKey("MemTotal")) {
				totalMem=memMap.get("MemTotal");
			}
			appendParamValue = "" + totalMem;
		}
		else if("availmem".equals(paramKey))
		{
			String availMem=PhoneInfoUtil.getAvailMemory();
			appendParamValue = availMem;
		}
		else if("is_support_alipay_auth".equals(paramKey))  // 是否支持支付宝快登功能
		{
			boolean canAuth = false;
			try {
				// Support is detected only by whether this class can be loaded; the class is never
				// used, and a missing class leaves canAuth false and logs at debug level.
				Class.forName("com.alipay.sdk.app.AuthTask");
				canAuth = true;
			} catch (ClassNotFoundException e) {
				UCLog.debug(TAG, "getAppendParamValue", "不存在支付宝快登SDK");
			}
			appendParamValue = String.valueOf(canAuth);
		}
		else if("is_alipay_installed".equals(paramKey)) // 客户端是否已经安装支付宝
		{
			// Installed means package info for that package name is non-null, reported as "true"
			// or "false".
			appendParamValue = String.valueOf( AppUtil.getInstalledPkgInfo("com.eg.android.AlipayGphone")!=null );
		}
		else if("current_time_millis".equals(paramKey))  // 当前时间戳
		{
			long millis = System.currentTimeMillis();
			appendParamValue = String.valueOf(millis);
		}
		else {
			// Unrecognised keys from the server's append list land here and are logged with a
			// fixed code and the package name; the return value stays null.
			UCLog.error(TAG, "getAppendParamValue", "server sent error info append is " + paramKey,
					null, 62, Dispatcher.getInstance().getPackageSimpleName());
		}
		
		// Callers in UrlWithParams URL-encode this value, and the null from an unknown key passes
		// through that encoding as null.
		return appendParamValue;
	}
}
