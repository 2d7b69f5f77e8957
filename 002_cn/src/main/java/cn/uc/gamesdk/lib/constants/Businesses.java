/*
 * String values that name UI businesses (login, password change, payment, user center, web pages
 * and so on), kept as constants so callers can compare or pass them as identifiers instead of raw
 * strings. Nothing here is computed, and each value stands alone.
 */
package cn.uc.gamesdk.lib.constants;

public class Businesses {

	public static final String UI_BUSINESS = "uiBusiness";

	public static final String UI_BUSINESS_LOGIN = "login";

	/**
	 * Has the same value as UI_BUSINESS_UPDATE_PASSWORD, so wherever the value is compared the two
	 * constants cannot be told apart.
	 */
	public static final String UI_BUSINESS_CHANGE_PSW = "updatePassword";

	public static final String UI_BUSINESS_FORGET_PWD = "forget_pwd";
	
	public static final String UI_BUSINESS_FORGET_PWD_WDJ = "forget_pwd_wdj";

	public static final String UI_BUSINESS_ACTIVE = "activepage";

	public static final String UI_BUSINESS_CHARGE_RECORD = "user_center_payHistory";

	public static final String UI_BUSINESS_MY_VOUCHERS = "user_center_coupon";

	public static final String UI_BUSINESS_BIND_GUEST = "bindGuest";

	public static final String UI_BUSINESS_AGREEMENT = "agreement";

	public static final String UI_BUSINESS_ACCOUNT_SECURITY_MODE = "accountSecurityMode";

	public static final String UI_BUSINESS_IM = "IM";

	public static final String UI_BUSINESS_PAY = "pay";

	public static final String UI_BUSINESS_ACCOUNT_CENTER = "accountCenter";
	
	public static final String UI_BUSINESS_WELFARE = "welfare";

	public static final String UI_BUSINESS_ALPHA_CODE = "alpha_code";

	public static final String UI_BUSINESS_MSG_INBOX = "msgInbox";

	public static final String UI_BUSINESS_U_POINTS = "uPoints";

	public static final String UI_BUSINESS_U_CHARGE = "uCharge";

	public static final String UI_BUSINESS_MALL = "mall";

	/**
	 * Equal to UI_BUSINESS_CHANGE_PSW, so both constants name one business.
	 */
	public static final String UI_BUSINESS_UPDATE_PASSWORD = "updatePassword";

	public static final String UI_BUSINESS_DISPLAY_WEB_PAGE = "displayWebPage";

	public static final String UI_BUSINESS_USER_CENTER = "userCenter";

	public static final String UI_BUSINESS_FORUM_TOPIC_NEW = "forumTopicNew";

	public static final String UI_BUSINESS_ENTER_EX_PAGE = "exPage";
	public static final String UI_BUSINESS_PLAY_VIDEO = "playvideo";

	public static final String UI_BUSINESS_ENTER_TIPS_PAGE = "tipsPage";

	public static final String UI_BUSINESS_GAME_NOT_OPEN = "game_not_open";

}
