/*
 * Builds key/value stat maps for analytics events and routes them to one of three sinks. The
 * status-based statAnalysis overloads all end in statAnalysis(Map), which goes through
 * handleWaStat. That fills category, dimension and action fields, strips reserved keys, and either
 * sends a WA event or, without a WA application, appends it as an analysis line through LogRecord.
 * statAnalysis(String, String, Map) instead flattens the map into a backtick-separated key=value
 * string and hands it to the Dispatcher. Device fields and the two Bundle keys are cached in
 * static fields on first use with double-checked locking.
 */
package cn.uc.gamesdk.lib.log;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import cn.uc.gamesdk.lib.Dispatcher;
import cn.uc.gamesdk.lib.R;
import cn.uc.gamesdk.lib.config.SystemConfig;
import cn.uc.gamesdk.lib.constants.CommonConst;
import cn.uc.gamesdk.lib.network.protocol.GameData;
import cn.uc.gamesdk.lib.wa.WaLogConfig;
import cn.uc.gamesdk.lib.wa.WaLogHelper;
import cn.uc.gamesdk.lib.wa.WaLogItem;
import cn.uc.gamesdk.utils.base.Check;
import cn.uc.gamesdk.utils.device.PhoneInfoUtil;
import cn.uc.gamesdk.utils.text.StringUtil;

import com.uc.base.wa.adapter.WaApplication;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * WA上传Util类
 * 已废弃，不再使用和新增方法
 */
@Deprecated
public class UCStatWA {

    private static final String TAG = UCStatWA.class.getSimpleName();

    /**
     * Volatile so the double-checked test in initResources also sees logFromKey and pluginContext,
     * which are written before it.
     */
    private static volatile String statContentKey = null;
    private static String logFromKey = null;
    private static Context pluginContext = null;

    /**
     * Device fields shared by all calls and built once; volatile so a thread that sees it non-null
     * also sees the filled map.
     */
    private static volatile Map<String, String> publicData = null;

    /**
     * 统计类型：下载
     */
    @Deprecated
    public static void statDownload(Map<String, String> statMap) {
    	
    	// safeMap returns the caller's own map when it is non-null, so ct is written into the
    	// caller's map.
    	statMap = safeMap(statMap);
    	statMap.put("ct", "ctDownload");
    	statAnalysis(statMap);
    }
    
    @Deprecated
    public static void statAnalysis(int status, long costTime) {
    	
    	Map<String, String> statMap = new HashMap<String, String>();
    	// Here cost is stored as a plain number, without the ns suffix LogRecord adds.
    	statMap.put(UCStatWaDef.EXTRA_KEY_COST, String.valueOf(costTime));
    	statAnalysis(status, statMap);
    }

    @Deprecated
    public static void statAnalysis(int status, long cost, Map<String, String> statMap) {
        
    	statMap = safeMap(statMap);
    	statMap.put(UCStatWaDef.EXTRA_KEY_COST, String.valueOf(cost));    	
		statAnalysis(status, statMap);
    }

    @Deprecated
    public static void statAnalysis(int status) {
        UCStatWA.statAnalysis(status, new HashMap<String,String>());
    }

    @Deprecated
    public static void statAnalysis(int status, String... extra) {
    	
    	Map<String, String> statMap = new HashMap<String, String>();
    	
    	Check.d(extra == null || extra.length % 2 == 0);
    	
        // 参数按 key, value, key, value ... 成对排列
        if (extra != null && extra.length % 2 == 0) {
            int len = extra.length / 2;
            for (int si = 0; si < len; si++) {
                String key = extra[si * 2];
                String value = extra[si * 2 + 1];
                statMap.put(key, value);
            }
        }
        statAnalysis(status, statMap);
    }

    @Deprecated
    public static void statAnalysis(Map<String, String> statMap) {

    	// isSaveFile is true, so without a WA application the event goes to the offline file.
    	handleWaStat(statMap, true);

        UCLog.debug(TAG, "statAnalysis", statMap.toString());
    }
    
    @Deprecated
    public static void statAnalysis(int status, Map<String, String> extra) {
    	
    	extra = safeMap(extra);
    	
    	// The status overwrites any status key already in extra.
    	extra.put(UCStatWaDef.EXTRA_KEY_STATUS, String.valueOf(status));    	
    	statAnalysis(extra);
    }
    
    /**
     * 
     * 属性拼接后格式: key=value 以 ` 分隔
     * 
     * @param evAction
     * @param category
     * @param extra
     */
    public static void statAnalysis(String evAction, String category, Map<String, String> extra) {
    	
    	Map<String, String> logMap = new HashMap<String, String>();
    	logMap.put("ev_ac", evAction);
    	logMap.put("lt", "ev");
    	
    	// Fill order matters: extra is merged last, so its values replace same-named fields from
    	// earlier steps, e.g. a tm in extra replaces the current time.
    	logMap = fillCtData(logMap);
    	logMap = fillDimData(logMap);
    	logMap = fillPublicData(logMap);
    	logMap = fillExtraData(logMap, extra);
    	
     	String content = toLogString(logMap);
		
		if (StringUtil.isEmpty(content)) {
            UCLog.debug(TAG, "stat", "模块打点日志为空,不上传");
        } else {

            sendAnalysis(content);
        }
    }
    
    /**
     * 填充维度数据：游戏ID、渠道、SDK版本、包版本
     */
    @Deprecated
    public static Map<String, String> fillDimData(Map<String, String> statMap) {
     	
    	statMap = safeMap(statMap);
     	GameData gameData = GameData.instance();
     	
 		// Each dimension is added only when its key is absent, so caller values win; gameId is
 		// added only when positive, and the channel ids only when non-empty.
 		if (!statMap.containsKey("gameId") && gameData.gameID() > 0) {
             statMap.put("gameId", String.valueOf(gameData.gameID()));
         }
     	
     	if (!statMap.containsKey("channelId") && !StringUtil.isEmpty(gameData.channelID())) {
             statMap.put("channelId", gameData.channelID());
         }
         
         if (!statMap.containsKey("apkChannelId") && !StringUtil.isEmpty(gameData.apkChannelID())) {
             statMap.put("apkChannelId", gameData.apkChannelID());
         }

         if (!statMap.containsKey("sdkVer")) {
        	statMap.put("sdkVer", CommonConst.CLIENT_PARAM_KEY_VE);
         }

         if (!statMap.containsKey("ver")) {
        	statMap.put("ver", Dispatcher.getInstance().getPackageSimpleName());
         }

 		return statMap;
    }
    
    public static Map<String, String> fillExtraData(Map<String, String> statMap, Map<String, String> extra) {
    	
    	statMap = safeMap(statMap);
    	if (extra != null && !extra.isEmpty()) {
    		statMap.putAll(extra);
		}
    	return statMap;
    }

    /**
     * 填充公共数据: IMEI、MAC、IMSI、OS、Device、AndroidId、InstallId 及当前时间
     */
    public static Map<String, String> fillPublicData(Map<String, String> statMap) {
    	
    	statMap = safeMap(statMap);
        // Double-checked so the device fields are gathered once even under concurrent first calls.
        if (publicData == null) {
            synchronized (UCStatWA.class) {
                if (publicData == null) {
                    Map<String, String> data = new HashMap<String, String>();
                    data.put("imei", PhoneInfoUtil.getIMEI());
                    data.put("mac", PhoneInfoUtil.getMAC());
                    data.put("imsi", PhoneInfoUtil.getIMSI());
                    data.put("os", "API Level-" + Build.VERSION.SDK);
                    data.put("device", Build.MANUFACTURER + " " + Build.MODEL + "-"
                            + Build.VERSION.RELEASE);
                    data.put("androidId", PhoneInfoUtil.getAndroidId());
                    data.put("installId", PhoneInfoUtil.getInstallId());
                    publicData = data;
                }
            }
        }

        // Unlike fillDimData, public fields overwrite same-named keys the caller set, and tm is
        // refreshed on every call.
        statMap.putAll(publicData);

        statMap.put("tm",
                LogUtil.formatCurrentDate("yyyy-MM-dd kk:mm:ss.fff"));
        
        return statMap;
    }
    
    @Deprecated
    public static Map<String, String> fillCtData(Map<String, String> statMap) {
    	
    	statMap = safeMap(statMap);
    	if (!statMap.containsKey("ct")) {
			
    		statMap.put("ct", "ctGeneral");
		}
    	return statMap;
    }
    
    /**
     * 消息码拼装分析动作
     * @param statMap
     * @return
     */
    @Deprecated
    public static Map<String, String> fillEvActionData(Map<String, String> statMap) {
    	
    	statMap = safeMap(statMap);
		// An action is derived only when status is present and ev_ac is not; the status text must
		// parse as a decimal int, or parseInt throws NumberFormatException.
		if (statMap.containsKey(UCStatWaDef.EXTRA_KEY_STATUS)
				&& !statMap.containsKey("ev_ac")) {

				int status = Integer.parseInt(statMap.get(UCStatWaDef.EXTRA_KEY_STATUS));

				// Codes map in groups, e.g. 201 gives ACTION_PLUGIN_LOAD and 711 gives
				// ACTION_CORE_WEB_PAY; unlisted codes such as 600 or 703 leave ev_ac unset.
				switch (status) {
				case 100:
				case 101:
				case 102:
					statMap.put("ev_ac", UCStatWaDef.ACTION_PLUGIN_PRELOAD);
					break;
				case 200:
				case 201:
				case 202:
				case 203:
					statMap.put("ev_ac", UCStatWaDef.ACTION_PLUGIN_LOAD);
					break;
				case 300:
				case 301:
				case 302:
					statMap.put("ev_ac", UCStatWaDef.ACTION_PLUGIN_ROLLBACK);
					break;
				case 400:
				case 401:
				case 402:
					statMap.put("ev_ac", UCStatWaDef.ACTION_PLUGIN_UPDATE);
					break;
				case 500:
				case 501:
				case 502:
				case 503:
					statMap.put("ev_ac", UCStatWaDef.ACTION_PLUGIN_DOWNLOAD);
					break;
				case 700:
					statMap.put("ev_ac", UCStatWaDef.ACTION_CORE);
					break;
				case 710:
				case 711:
				case 712:
				case 713:
					statMap.put("ev_ac", UCStatWaDef.ACTION_CORE_WEB_PAY);
					break;
				case 720:
				case 721:
				case 722:
				case 723:
					statMap.put("ev_ac", UCStatWaDef.ACTION_CORE_WEB);
					break;
				case 820:
				case 821:
				case 822:
					statMap.put("ev_ac", UCStatWaDef.ACTION_INIT_PARSE);
					break;
				case 900:
					statMap.put("ev_ac", UCStatWaDef.ACTION_LIB);
					break;
				case 910:
				case 911:
				case 912:
				case 913:
					statMap.put("ev_ac", UCStatWaDef.ACTION_LIB_TENTAI);
					break;
				default:
					break;
				}
		}

		return statMap;
    }

    public static void handleWaStat(Map<String, String> statMap, boolean isSaveFile) {
    	
    	statMap = safeMap(statMap);
    	// WA埋点总开关
        if (SystemConfig.instance().get(WaLogConfig.class).isWaOn()) {
        	
        	// These fill statMap in place, so the caller's map gains ct, dimension and ev_ac
        	// fields.
        	fillCtData(statMap);
        	fillDimData(statMap);
        	fillEvActionData(statMap);

        	String ctValue = statMap.get("ct");
            // An empty ct value also falls back, which fillCtData does not cover because it only
            // checks for a missing key.
            if (TextUtils.isEmpty(ctValue)) {
                ctValue = "ctGeneral";
            }
            
            String evCt = statMap.get("ev_ct");
            String evAction = statMap.get("ev_ac");
            
            // ev_ct is only read here, never filled, so it may be null.
            WaLogItem waLogItem = WaLogItem.createEvent(evAction, evCt);
            for (Map.Entry<String, String> entry : statMap.entrySet()) {
                // Reserved keys are left out of the item's attributes; the match is by prefix, so
                // status is kept but version or tmp is dropped. ev_ac and ev_ct pass this filter
                // and are set as attributes too.
                if (!isWaKeyWorlds(entry.getKey())) {
                	waLogItem.set(entry.getKey() , entry.getValue());
                }
            }
            
            // A live WA application, or a caller asking not to save, sends the event at once;
            // otherwise the item is written offline.
            if (WaApplication.getInstance() != null || !isSaveFile) {
				WaLogHelper.statEv(ctValue, waLogItem);
			} else {
				saveWaLog2File(waLogItem);
			}
        }
    }

    /**
     * 判断Key是否属于Wa.KeyWorlds
     * @param key
     * @return
     */
    public static boolean isWaKeyWorlds(String key) {
        // Prefix match, not equality: any key that begins with one of these strings counts as
        // reserved.
        return key.startsWith("net") || key.startsWith("tm")
                || key.startsWith("androidId")
                || key.startsWith("brand") || key.startsWith("device")
                || key.startsWith("imei") || key.startsWith("imsi")
                || key.startsWith("mac") || key.startsWith("model")
                || key.startsWith("os") || key.startsWith("fr")
                || key.startsWith("utdid") || key.startsWith("gameId")
                || key.startsWith("channelId")
                || key.startsWith("apkChannelId")
                || key.startsWith("sdkVer")
                || key.startsWith("ver");
    }
    
    private static Map<String, String> safeMap(Map<String, String> statMap) {
    	return statMap == null ? new HashMap<String, String>() : statMap;
    }
    
    public static void saveWaLog2File(WaLogItem waLogItem) {
    	
    	// Each call makes a fresh LogRecord; ANAL records go to internal storage, so the line
    	// lands in <filesDir>/ucgamesdk/0/logs/analog/anal_<yyyyMMddkkmm>.log.log.
    	String logFrom = "log";
    	LogRecord recorder = LogRecord.create(
    			Dispatcher.getInstance().getPluginContext(),
    			Dispatcher.getInstance().getPackageSimpleName(), 
    			logFrom);
    	
    	// 离线日志文本以`为分割点
    	String content = toLogString(waLogItem.getWaBodyBuilder().getWaBodyInstance().getBody());
    	recorder.writeLog(content, LogType.ANAL, logFrom);
    	UCLog.debug("waLog#缓存数据 > " + content);
    }
    
    /**
     * 将日志转换为String，该结果为WA上传接口可解析。
     * @param logs
     * @return
     */
    private static String toLogString(Map<String, String>... logs) {

        // Each map's entries become key=value joined by backticks, and maps are joined by
        // backticks too, e.g. {a=1} and {b=2} give a=1`b=2; entry order follows the map's
        // iteration order.
        String s = "";
        if (logs != null && logs.length > 0) {
            StringBuilder catsb = new StringBuilder();

            for (Map<String, String> log : logs) {
                StringBuilder sb = new StringBuilder();

                if (log != null) {
                    Iterator<String> iter = log.keySet().iterator();
                    while (iter.hasNext()) {
                        String key = iter.next();
                        String value = log.get(key);
                        sb.append(String.format("%s=%s", key, value));

                        if (iter.hasNext()) {
                            sb.append('`');
                        } else {
                            // A map's text is added only when its last entry is reached, so null
                            // or empty maps add no text and no separator.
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
    
    private static void initResources() {
        if (statContentKey == null) {
            synchronized (UCStatWA.class) {
                // pluginContext and logFromKey are written before the volatile statContentKey, so
                // a reader that sees statContentKey set also sees them.
                if (statContentKey == null) {
                    pluginContext = Dispatcher.getInstance().getPluginContext();
                    logFromKey = pluginContext.getString(R.string.LOG_FROM);
                    statContentKey = pluginContext.getString(R.string.STAT_CONTENT);
                }
            }
        }
    }
    
    private static void sendAnalysis(String content) {

        // Must run first so the two Bundle keys are loaded.
        initResources();
        Bundle data = new Bundle();
        data.putString(statContentKey, content);
        data.putString(logFromKey, Dispatcher.getInstance().getPackageSimpleName());
        Dispatcher.getInstance().invoke(R.string.func_stat_anal, data, null, null);
    }
}
