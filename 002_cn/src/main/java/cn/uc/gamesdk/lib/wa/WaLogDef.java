package cn.uc.gamesdk.lib.wa;

/**
 * 统计上报默认配置相关值
 * 
 */
public class WaLogDef {

	/** - 检测到关键词的分类名称 */
	public static final String CATEGORY_CORE = "ctCore";

	/** - 模块的分类名称 */
	public static final String CATEGORY_BIZ = "ctBiz";

	/** - 支付的分类名称 */
	public static final String CATEGORY_PAY = "ctPay";

	/** - 运行信息的分类名称 */
	public static final String CATEGORY_CRASH = "ctCrash";
	
	/** - 异常信息的分类名称 */
	public static final String CATEGORY_GENERAL = "ctGeneral";
	
	/** - 下载信息的分类名称 */
	public static final String CATEGORY_DOWNLOAD = "ctDownload";

	// - services

	/** - 处理Wa Service 切换为 暂停的消息 Key */
	public static final String MSG_PAUSED = "msg_paused";

	/** - 处理Wa Service 退出的消息 Key */
	public static final String MSG_EXITED = "msg_exited";

	/** - 处理Wa Service 发生异常的消息 Key */
	public static final String MSG_CRASHED = "msg_crashed";
	
	/** - 立即上传缓存统计数据 */
	public static final String MSG_UPLOAD_FILE = "msg_upload_file";

	// - dim key

	/** - 节点 : gameId */
	public static final String DIM_KEY_GAMEID = "gameId";

	/** - 节点 : channelId */
	public static final String DIM_KEY_CHANNELID = "channelId";

	/** - 节点 : apkChannelId */
	public static final String DIM_KEY_APKCHANNELID = "apkChannelId";

	/** - 节点 : sdkVer 版本号 */
	public static final String DIM_KEY_SDKVER = "sdkVer";
	
	/** -  版本号 SDK内部版本，表示SDK的功能及模块内容没有功能性变动*/
	public static final String DIM_KEY_VER = "ver";

	// - header key

	/**
	 * - 值 : fr
	 */
	public static final String KEY_HEAD_PLATFORM = "fr";

	/**
	 * 获取imsi
	 * 
	 * - 值 : imsi
	 */
	public static final String KEY_HEAD_IMSI = "imsi";

	/**
	 * - 值 : device
	 */
	public static final String KEY_HEAD_DEVICE = "device";

	/**
	 * - 值 : imei
	 */
	public static final String KEY_HEAD_IMEI = "imei";

	/**
	 * - 值 : mac
	 */
	public static final String KEY_HEAD_MAC = "mac";

	/**
	 * - 值 : androidid
	 */
	public static final String KEY_HEAD_ANDROIDID = "androidId";

	/**
	 * - 值 : os
	 */
	public static final String KEY_HEAD_OS = "os";
	
	/**
	 * - 值 : utdid
	 */
	public static final String KEY_HEAD_UTDID = "utdid";
	
	/**
	 * - 值 : brand
	 */
	public static final String KEY_HEAD_BRAND = "brand";
	
	/**
	 * - 值 : model
	 */
	public static final String KEY_HEAD_MODEL = "model";

	// - body key

	/** - 值 : tm */
	public static final String KEY_BODY_TM = "tm";

	/** - 值 : net */
	public static final String KEY_BODY_NET = "net";

	// - keyword

	/** - 关键字：ct + "(" + categoryName + ")" */
	public static final String KEY_KEYWORD_CT = "ct";

	/** - 关键字：ev_ac event action */
	public static final String KEY_KEYWORD_EV_ACTION = "ev_ac";
	
	/** - 关键字：ev_ct  event category */
	public static final String KEY_KEYWORD_EV_CT = "ev_ct";
	
}
