/*
 * Constant keys and values for stat maps. The ACTION_ strings are the ev_ac values that
 * fillEvActionData assigns from status codes, and the EXTRA_KEY_ strings are map keys for extra
 * fields.
 */
package cn.uc.gamesdk.lib.log;

public class UCStatWaDef {

	// ev_ac
	public static final String ACTION_CORE = "action_core";
	public static final String ACTION_CORE_WEB = "action_core_web";
	public static final String ACTION_CORE_WEB_PAY = "action_core_web_pay";
	public static final String ACTION_INIT_PARSE = "action_init_parse";
	public static final String ACTION_LIB = "action_lib";
	public static final String ACTION_LIB_TENTAI = "action_lib_tentai";
	public static final String ACTION_LOG = "action_log";
	public static final String ACTION_PLUGIN_DOWNLOAD = "action_plugin_download";
	public static final String ACTION_PLUGIN_LOAD = "action_plugin_load";
	public static final String ACTION_PLUGIN_PRELOAD = "action_plugin_preload";
	public static final String ACTION_PLUGIN_ROLLBACK = "action_plugin_rollback";
	public static final String ACTION_PLUGIN_UPDATE = "action_plugin_update";

	// 需要上报的额外字段
	public static final String EXTRA_KEY_COST = "cost";
	public static final String EXTRA_KEY_DOWNTIME = "downTime";
	public static final String EXTRA_KEY_ERRORCODE = "errorCode";
	public static final String EXTRA_KEY_RESULT = "extraResult";
	public static final String EXTRA_KEY_STATE = "extraState";
	/**
	 * Set by statAnalysis(int, Map) and recordAnalysis, and read by fillEvActionData, which parses
	 * its value as an int.
	 */
	public static final String EXTRA_KEY_STATUS = "status";
}
