/*
 * Holds the string and int constants used as business names, step markers, content types and
 * upload flags in statistics logging. Business values are exact strings matched as written, so
 * renaming a constant is safe but changing its value changes what is recorded. Some business
 * values hold a %s specifier that needs one format argument. The upload flags are distinct bits
 * meant to be combined with bitwise OR.
 */
package cn.uc.gamesdk.lib.log;

public class StatLogConst {
	/**
	 * Step markers describe where a business flow stands. BIZ_STEP_ENTER and BIZ_STEP_PAGE_ENTER
	 * share the value "enter", so the two steps cannot be told apart by value alone.
	 */
	public static final String BIZ_STEP_ENTER = "enter";
	/**
	 * Cancel, finish, abort and killed are single letters, unlike the word-valued enter, cost and
	 * close steps.
	 */
	public static final String BIZ_STEP_CANCEL = "C";
	public static final String BIZ_STEP_FINISH = "S";
	public static final String BIZ_STEP_ABORT = "A";
	public static final String BIZ_STEP_COST = "cost";
	public static final String BIZ_STEP_PAGE_ENTER = "enter";
	public static final String BIZ_STEP_PAGE_CLOSE = "close";
	public static final String BIZ_STEP_KILLED = "K"; // 业务流程被杀掉
	
	// 初始化步骤
	public static final String BUSINESS_INIT = "init";
	// 登录业务步骤
	public static final String BUSINESS_REGISTER = "register";
	/**
	 * Login-related business names; each value is matched exactly as written, case included.
	 */
	public static final String BUSINESS_LOGIN = "login";
	public static final String BUSINESS_AUTOLOGIN_FAIL = "autoLOGIN_fail";
	public static final String BUSINESS_AUTOLOGIN_SUCC = "autoLogin_succ";
	/**
	 * The constant name starts with BIZ_, not BUSINESS_, although it belongs to the same group of
	 * login business names.
	 */
	public static final String BIZ_FOUND_ACCOUNT_LOGIN = "bizFoundAccId";
	public static final String BUSINESS_LOGIN_GUEST = "loginGuest";
	public static final String BUSINESS_ACTIVATE_GUEST = "activateGuest";
	
	// 支付业务
	public static final String BUSINESS_PAY = "pay";
	
	// 充值
	public static final String BUSINESS_U_CHARGE = "uCharge";
	
	// 获取UC会员等级信息
	public static final String BUSINESS_GETUCVIPINFO = "getUCVipInfo";
	
	// 判断是否是UC会员
	public static final String BUSINESS_ISUCVIP = "isUCVip";
	
	// 获取uc好友信息
	public static final String BUSINESS_GETUCZONEFRIENDLIST = "getUCZoneFriendList";
	
	// 用户中心
	public static final String BUSINESS_USERCENTER = "userCenter";
	
	// 网络异常业务
	public static final String BUSINESS_NET_RETRY_SUCCESS = "netRetrySucc";
	/**
	 * Network retry outcomes are recorded under separate success and failure names rather than one
	 * name with a result.
	 */
	public static final String BUSINESS_NET_RETRY_FAIL = "netRetryFail";
	
	// 服务器无响应业务
	public static final String BUSINESS_SERVER_NO_RESPONSE = "server_no_response";
	
	// Api调用失败业务
	public static final String BUSINESS_API_CALL_FAIL = "apiCallFail";
	
	// 资源强制退出
	public static final String BUSINESS_RESOURCE_FORCE_EXIT_MISSED = "resource_force_exit_missed";
	/**
	 * The resource force-exit names distinguish a missed resource from an updated one.
	 */
	public static final String BUSINESS_RESOURCE_FORCE_EXIT_UPDATED = "resource_force_exit_updated";

	// 阿里插件相关
	public static final String BUSINESS_ALI_CALL_PLUGIN = "aliCallPlugin";
	/**
	 * Ali plugin names follow the download flow in order: prompt, start, finish.
	 */
	public static final String BUSINESS_ALI_PLUGIN_PROMPT_DOWN = "aliPluginPromptDown";
	public static final String BUSINESS_ALI_PLUGIN_DOWN_START = "aliPluginDownStart";
	public static final String BUSINESS_ALI_PLUGIN_DOWN_FINISH = "aliPluginDownFinish";

	/** 第三方登陆 */
	public static final String BUSINESS_THIRD_PARTY_LOGIN = "lw.tp.login";
	/** 第三方登陆 成功 */
	public static final String BUSINESS_THIRD_PARTY_LOGIN_SUCC = "lw.tp.login.succ";
	
	////////////////////////////////////////////////////////////////////////////
	// 提示条部分
	public static final String BUSINESS_TIPS_TIPS_LINK = "tips_link_l";
	/**
	 * Tips bar names; each visible element and each button has its own value.
	 */
	public static final String BUSINESS_TIPS_LOGIN_WELCOME_SHOW = "tips_welcome_t";
	public static final String BUSINESS_TIPS_LOGIN_WELCOME_LOGOUT_BUTTON = "tips_welcome_logout_b";
	public static final String BUSINESS_TIPS_LOGIN_AUTOLOGIN_CANCEL_BUTTON = "tips_autologin_cancel_b";
	public static final String BUSINESS_TIPS_LOGIN_LOADING_SHOW = "tips_login_loading_t";
	public static final String BUSINESS_TIPS_LOGIN_LOADING_LOGOUT_BUTTON = "tips_login_loading_logout_b";
	public static final String BUSINESS_TIPS_PROMO_SHOW = "tips_promo_t";
	public static final String BUSINESS_TIPS_CLOSE_BUTTON = "tips_close_b";
	
	////////////////////////////////////////////////////////////////////////////
	// 浮窗部分
	public static final String BUSINESS_WIDGET_NOTICE_LABEL_SHOW = "widget_notice_label_show";
	/**
	 * Floating widget notice names, one each for label shown, label clicked and dialog shown.
	 */
	public static final String BUSINESS_WIDGET_NOTICE_LABEL_CLICKED = "widget_notice_label_clicked";
	public static final String BUSINESS_WIDGET_NOTICE_DIALOG_SHOW = "widget_notice_dialog_show";
	
	////////////////////////////////////////////////////////////////////////////
	// 隐藏浮窗
	public static final String BUSINESS_HIDDEN_DIALOG_SUCESS = "hidden_dialog_sucess";
	
	////////////////////////////////////////////////////////////////////////////
	// 注册验证码流程部分
	public static final String BUSINESS_REG_CAPTCHA_DIALOG_SHOW = "reg_captcha_dialog_show";
	/**
	 * The constant names spell REGISTE while the values use the prefix "reg_"; searches by value
	 * should use "reg_".
	 */
	public static final String BUSINESS_REGISTE_CAPTCHA_REFRESH = "reg_captcha_refresh";
	public static final String BUSINESS_REGISTE_CAPTCHA_REFRESH_SUCCESS = "reg_captcha_refresh_success";
	public static final String BUSINESS_REGISTE_CAPTCHA_DIALOG_CANCEL = "reg_captcha_dialog_cancel";
	
	// 密码登录
	public static final String BUSINESS_LOGIN_CAPTCHA_DIALOG_SHOW = "login_captcha_dialog_show";
	/**
	 * Password-login captcha names use the same show, refresh, refresh_success and cancel pattern
	 * as the other captcha groups.
	 */
	public static final String BUSINESS_LOGIN_CAPTCHA_REFRESH_SUCCESS = "login_captcha_refresh_success";
	public static final String BUSINESS_LOGIN_CAPTCHA_REFRESH = "login_captcha_refresh";
	public static final String BUSINESS_LOGIN_CAPTCHA_DIALOG_CANCEL = "login_captcha_dialog_cancel";
	
	/**
	 * Captcha success names put the flow after "captcha_", the reverse of the dialog names above.
	 */
	public static final String BUSINESS_CAPTCHA_REGISTE_SUCCESS = "captcha_reg_success";
	public static final String BUSINESS_CAPTCHA_LOGIN_SUCCESS = "captcha_login_success";
	
	/**
	 * SMS-code sending captcha names, in the same four-part pattern.
	 */
	public static final String BUSINESS_SEND_SMSCODE_CAPTCHA_DIALOG_SHOW = "send_smscode_captcha_dialog_show";
	public static final String BUSINESS_SEND_SMSCODE_CAPTCHA_REFRESH_SUCCESS = "send_smscode_captcha_refresh_success";
	public static final String BUSINESS_SEND_SMSCODE_CAPTCHA_REFRESH = "send_smscode_captcha_refresh";
	public static final String BUSINESS_SEND_SMSCODE_CAPTCHA_DIALOG_CANCEL = "send_smscode_captcha_dialog_cancel";
	
	public static final String BUSINESS_CAPTCHA_SEND_SMSCODE_SUCCESS = "captcha_send_smscode_success";
	
	// 手机验证码登录
	public static final String BUSINESS_SMSCODE_LOGIN_CAPTCHA_DIALOG_SHOW = "smscode_login_captcha_dialog_show";
	/**
	 * SMS-code login captcha names, in the same four-part pattern.
	 */
	public static final String BUSINESS_SMSCODE_LOGIN_CAPTCHA_REFRESH_SUCCESS = "smscode_login_captcha_refresh_success";
	public static final String BUSINESS_SMSCODE_LOGIN_CAPTCHA_REFRESH = "smscode_login_captcha_refresh";
	public static final String BUSINESS_SMSCODE_LOGIN_CAPTCHA_DIALOG_CANCEL = "smscode_login_captcha_dialog_cancel";
	
	public static final String BUSINESS_CAPTCHA_SMSCODE_LOGIN_SUCCESS = "captcha_smscode_login_success";
	
	// 免密登录
	public static final String BUSINESS_TICKETLOGIN_CAPTCHA_REFRESH = "ticket_login_captcha_refresh";
	/**
	 * The first constant name omits the underscore between TICKET and LOGIN, but its value follows
	 * the same "ticket_login_" pattern as the rest of the group.
	 */
	public static final String BUSINESS_TICKET_LOGIN_CAPTCHA_DIALOG_SHOW = "ticket_login_captcha_dialog_show";
	public static final String BUSINESS_TICKET_LOGIN_CAPTCHA_REFRESH_SUCCESS = "ticket_login_captcha_refresh_success";
	public static final String BUSINESS_TICKET_LOGIN_CAPTCHA_DIALOG_CANCEL = "ticket_login_captcha_dialog_cancel";
	
	public static final String BUSINESS_CAPTCHA_TICKET_LOGIN_SUCCESS = "captcha_ticket_login_success";
	
	/////////////////////////////////////////////////////////////////////////////
	// 消息中心
	public static final String BUSINESS_MSG_SHOW = "st_msg_show_%s";
	/**
	 * Contains a %s specifier; formatting with one argument such as "7" gives "st_msg_c_7", and
	 * the raw value is not a complete name.
	 */
	public static final String BUSINESS_MSG_CLICK_ACTION = "st_msg_c_%s";
	public static final String BUSINESS_MSG_CLOSE = "st_msg_close_%s";
	public static final String BUSINESS_MSG_NOLONGER_DISPLAY = "st_msg_no_longer_display_%s";
	/**
	 * The inbox names hold no specifier and can be used as they are.
	 */
	public static final String BUSINESS_MSG_INBOX_SHOW = "st_messP_s";
	public static final String BUSINESS_MSG_INBOX_UNREAD_CLICK = "st_messP_uRead_c";
	public static final String BUSINESS_MSG_INBOX_HAS_READ_CLICK = "st_messP_aRead_c";
	
	// 按钮点击
	public static final String BUSINESS_NAVIGATION_OPEN = "st_navigation_c";
	
	
	
	
	/**
	 * Log content types: 1 for base64 content, 2 for plain text.
	 */
	public static final int LOG_CONTENT_TYPE_BASE64 = 1;
	public static final int LOG_CONTENT_TYPE_TEXT = 2;
	
	//上传日志标志位掩码
	public static final int UPLOAD_ERR_LOG_FLAG = 1;
	/**
	 * Values 1, 2, 4 and 8 are separate bits, so ERR_LOG | NEW_STAT gives 9, and each flag is
	 * tested with a bitwise AND.
	 */
	public static final int UPLOAD_STAT_LOG_FLAG = 2;
	public static final int UPLOAD_DOWNLOAD_MODULE_STAT_LOG_FLAG = 4;
	public static final int UPLOAD_NEW_STAT = 8;
}
