/*
 * Deprecated holder of string codes, with only constants. LW_ constants mostly hold their own name
 * as their value; ST_ constants map to st_-prefixed values, many ending in a one-letter tag such
 * as _c, _p, _e, _s or _f; BUSINESS_ constants mostly hold their name without the prefix. Several
 * values carry a %s slot and form a code only after String.format fills it. The nested Key class
 * holds field names rather than codes.
 */
package cn.uc.gamesdk.lib.log;

/**
 * 统计code常量
 */
@Deprecated
public class UCStatConst{
	/********************************************* LOGWIDGET **************************************************/
	public static final String LW_OPEN_SUCC = "LW_OPEN_SUCC";
	/**
	 * Login-widget values repeat their constant names, so a code seen in output can be searched
	 * for directly, except where noted below.
	 */
	public static final String LW_OPEN_FAIL = "LW_OPEN_FAIL";
	public static final String LW_IS_IN_LOGINING = "LW_IS_IN_LOGINING";
	public static final String LW_IS_PROMPTING = "LW_IS_PROMPTING";

	public static final String LW_INIT = "LW_INIT";
	public static final String LW_INIT_SUCC = "LW_INIT_SUCC";
	public static final String LW_INIT_FAIL = "LW_INIT_FAIL";

	/**
	 * Init failure codes are split by cause, each a separate string rather than a suffix added to
	 * LW_INIT_FAIL.
	 */
	public static final String LW_INIT_FAIL_SDCARD = "LW_INIT_FAIL_SDCARD";

	public static final String LW_INIT_FAIL_SYSTEMCONFIG_LOCAL = "LW_INIT_FAIL_SYSTEMCONFIG_LOCAL";
	public static final String LW_INIT_FAIL_USEJUSTASSETDATA = "LW_INIT_FAIL_USEJUSTASSETDATA";
	public static final String LW_INIT_REX_PROJ_INTEGRITY_FAIL = "LW_INIT_REX_PROJ_INTEGRITY_FAIL";

	/**
	 * Call, success and failure codes for login; the _CALL codes that follow name the login route,
	 * UC, ticket or third party, and whether it was automatic or manual.
	 */
	public static final String LW_CALL_LOGIN = "LW_CALL_LOGIN";
	public static final String LW_LOGIN_SUCC = "LW_LOGIN_SUCC";
	public static final String LW_LOGIN_FAIL = "LW_LOGIN_FAIL";

	public static final String LW_SWITCH_MANUAL_LOGIN = "LW_SWITCH_MANUAL_LOGIN";
	public static final String LW_TICKET_AUTO_LOGIN_CALL = "LW_TICKET_AUTO_LOGIN_CALL";
	public static final String LW_TICKET_MANUAL_LOGIN_CALL = "LW_TICKET_MANUAL_LOGIN_CALL";
	public static final String LW_UC_AUTO_LOGIN_CALL = "LW_UC_AUTO_LOGIN_CALL";
	public static final String LW_UC_MANUAL_LOGIN_CALL = "LW_UC_MANUAL_LOGIN_CALL";
	public static final String LW_THIRD_PARTY_AUTO_LOGIN_CALL = "LW_THIRD_PARTY_AUTO_LOGIN_CALL";
	public static final String LW_THIRD_PARTY_MANUAL_LOGIN_CALL = "LW_THIRD_PARTY_MANUAL_LOGIN_CALL";

	/**
	 * Failure codes by cause; LW_LOGIN_FAIL_OTHERERROR is the only one not tied to a named cause.
	 */
	public static final String LW_LOGIN_FAIL_RSADECRYPTFAIL = "LW_LOGIN_FAIL_RSADECRYPTFAIL";
	public static final String LW_LOGIN_FAIL_IMEICHECKFAIL = "LW_LOGIN_FAIL_IMEICHECKFAIL";
	public static final String LW_LOGIN_FAIL_ERRORACCOUNT = "LW_LOGIN_FAIL_ERRORACCOUNT";
	public static final String LW_LOGIN_FAIL_ERRORNETWORK = "LW_LOGIN_FAIL_ERRORNETWORK";
	public static final String LW_LOGIN_FAIL_ERRORPASSWORD = "LW_LOGIN_FAIL_ERRORPASSWORD";
	public static final String LW_LOGIN_FAIL_ERRORREQUESTPARAMETERS = "LW_LOGIN_FAIL_ERRORREQUESTPARAMETERS";
	public static final String LW_LOGIN_FAIL_ERRCANCEL = "LW_LOGIN_FAIL_ERRCANCEL";
	public static final String LW_LOGIN_FAIL_NONETWORK = "LW_LOGIN_FAIL_NONETWORK";
	public static final String LW_LOGIN_FAIL_OTHERERROR = "LW_LOGIN_FAIL_OTHERERROR";

	/**
	 * Registration, SMS and password change outcomes, with LW_CHANGEPASSWORD_CALL for the attempt
	 * itself.
	 */
	public static final String LW_REGISTER_SUCCESS_SEND_SMS = "LW_REGISTER_SUCCESS_SEND_SMS";
	public static final String LW_REGISTER_SUCC = "LW_REGISTER_SUCC";
	public static final String LW_REGISTER_FAIL = "LW_REGISTER_FAIL";
	public static final String LW_SMS_SEND_SUCC = "LW_SMS_SEND_SUCC";
	public static final String LW_SMS_SEND_FAIL = "LW_SMS_SEND_FAIL";
	public static final String LW_CHANGEPASSWORD_SUCC = "LW_CHANGEPASSWORD_SUCC";
	public static final String LW_CHANGEPASSWORD_FAIL = "LW_CHANGEPASSWORD_FAIL";
	public static final String LW_CHANGEPASSWORD_CALL = "LW_CHANGEPASSWORD_CALL";
	/**
	 * This value ends with a space after the name, and any exact match on the code has to include
	 * it.
	 */
	public static final String LW_LOGIN_CLOSELOGIN = "LW_LOGIN_CLOSELOGIN ";

	/**
	 * Codes ending in _B; two values differ from their names, LW_TO_LOGIN_LAYOUT_B holding a
	 * UC-or-phone layout value and LW_UC_REGISTER_LOGIN_B holding "LW_REGISTER_LOGIN_B", so search
	 * output by value.
	 */
	public static final String LW_TO_LOGIN_LAYOUT_B = "LW_TO_UC_OR_PHONE_LOGIN_LAYOUT_B";
	public static final String LW_UC_REGISTER_LOGIN_B = "LW_REGISTER_LOGIN_B";
	public static final String LW_UC_LOGIN_B = "LW_UC_LOGIN_B";
	public static final String LW_TO_UC_LAYOUT_B = "LW_TO_UC_LAYOUT_B";
	public static final String LW_TICKET_LOGIN_B = "LW_TICKET_LOGIN_B";

	public static final String LW_TO_PHONE_LAYOUT_B = "LW_TO_PHONE_LAYOUT_B";
	public static final String LW_SMS_LOGIN_B = "LW_SMS_LOGIN_B";
	public static final String LW_SMS_SEND_B = "LW_SMS_SEND_B";
	public static final String LW_TO_REGISTER_LAYOUT_B = "LW_TO_REGISTER_LAYOUT_B";
	public static final String LW_REGISTER_B = "LW_REGISTER_B";
	public static final String LW_CHANGERPASSWORD_B = "LW_CHANGERPASSWORD_B";
	public static final String LW_CAPTCHA_SUBMIT_B = "LW_CAPTCHA_SUBMIT_B";

	/**
	 * Captcha display and SMS call codes, separate from the _B variants above that share stems
	 * such as SMS_SEND.
	 */
	public static final String LW_CAPTCHA_SHOW = "LW_CAPTCHA_SHOW";
	public static final String LW_SMS_SEND_CALL = "LW_SMS_SEND_CALL";
	public static final String LW_SMS_LOGIN_CALL = "LW_SMS_LOGIN_CALL";

	public static final String LW_SHOW_TYPE_SMSCODE_LOGIN = "LW_SHOW_TYPE_SMSCODE_LOGIN";
	public static final String LW_SHOW_TYPE_TICKET_LOGIN = "LW_SHOW_TYPE_TICKET_LOGIN";
	public static final String LW_SHOW_TYPE_UC_LOGIN = "LW_SHOW_TYPE_UC_LOGIN";
	public static final String LW_SHOW_TYPE_REGISTER_PASSWORD = "LW_SHOW_TYPE_REGISTER_PASSWORD";
	public static final String LW_SHOW_TYPE_REGISTER_SUCCESS = "LW_SHOW_TYPE_REGISTER_SUCCESS";
	public static final String LW_SHOW_TYPE_UPDATE_PASSWORD = "LW_SHOW_TYPE_UPDATE_PASSWORD";
	public static final String LW_SHOW_TYPE_SMSCODE_SEND = "LW_SHOW_TYPE_SMSCODE_SEND";
	public static final String LW_SHOW_TYPE_INIT_LOGIN_INFO = "LW_SHOW_TYPE_INIT_LOGIN_INFO";


	/**
	 * From here on, ST_ constants use lower-case st_ values, so the name no longer equals the
	 * value.
	 */
	public static final String ST_LOGIN_ALPHA_TEST = "st_login_alphatest";

	public static final String ST_LOGIN_REG_SMS_C = "st_login_reg_sms_c";
	public static final String ST_LOGIN_CALL = "st_login_call";
	public static final String ST_LOGIN_AUTOLOGIN = "st_login_autologin";

	public static final String ST_LOGIN_SHOW = "st_login_show";

	public static final String ST_LOGIN_CLICK = "st_login_click";


	public static final String ST_LOGIN_UPSMS_C = "st_login_upsms_c";


	public static final String ST_LOGIN_SERVER_CLOSE = "st_login_serverclose";

	public static final String ST_LOGIN_ACCOUNT_UC_FORGETPASSWD_C = "st_login_account_uc_forgetpasswd_c";
	public static final String ST_LOGIN_ACCOUNT_UC_NS_UPSMS_C = "st_login_account_uc_ns_upsms_c";
	public static final String ST_LOGIN_ACCOUNT_UC_NNS_GETSMS_C = "st_login_account_uc_nns_getsms_c";


	public static final String ST_LOGIN_UPSMS_OTHER_C = "st_login_upsms_other_c";
	public static final String ST_LOGIN_REG_UPSMS_SMS_C = "st_login_reg_upsms_sms_c";
	public static final String ST_LOGIN_REG_C = "st_login_reg_c";
	public static final String ST_LOGIN_REG_FAIL_C = "st_login_reg_fail_c";
	/**
	 * This value equals the one for ST_LOGIN_UPSMS_SENDSMS_E, so records made with either constant
	 * carry the same code and cannot be told apart by it.
	 */
	public static final String ST_LOGIN_UPSMS_SENDSMS_ERROR_E = "st_login_upsms_sendSms_e";

	public static final String ST_LOGIN_UPSMS_SENDSMS_E = "st_login_upsms_sendSms_e";

	public static final String ST_LOGIN_UPSMS_GETSTATUS_E = "st_login_upsms_getStatus_e";

	public static final String ST_LOGIN_UPSMS_GETCODE_E = "st_login_upsms_getCode_e";

	public static final String ST_INIT_BEGIN = "st_init_begin";

	public static final String ST_INIT_END = "st_init_end";

	public static final String ST_INIT_UPDATE = "st_init_update";

	/**
	 * Notice codes come in pairs for before and after login: a _p code and a _close_c code.
	 */
	public static final String ST_NOTICE_BEFORELOGIN_P = "st_notice_beforeLogin_p";
	public static final String ST_NOTICE_BEFORELOGIN_CLOSE = "st_notice_beforeLogin_close_c";

	public static final String ST_NOTICE_AFTERLOGIN_P = "st_notice_afterLogin_p";
	public static final String ST_NOTICE_AFTERLOGIN_CLOSE = "st_notice_afterLogin_close_c";

	public static final String ST_UPDATE_AD_P = "st_update_ad_p";
	public static final String ST_UPDATE_AD_DOWN_C = "st_update_ad_down_c";
	public static final String ST_UPDATE_AD_ACTIVATE_C = "st_update_ad_activate_c";
	public static final String ST_UPDATE_AD_INSTALL_C = "st_update_ad_install_c";

	/**
	 * The %s must be filled before use: String.format(ST_DATA_APP_UNINSTALL, "demo") gives
	 * "st_data_demo_uninstall"; used unformatted, the literal %s stays in the code.
	 */
	public static final String ST_DATA_APP_UNINSTALL = "st_data_%s_uninstall";
	public static final String ST_DATA_APP_INSTALLED = "st_data_%s_installed";

	/**
	 * Pre-download codes end in _b, _s, _f and _d, with separate update and _all_ success and
	 * failure pairs below.
	 */
	public static final String ST_NG_PRE_DOWN_B = "st_ng_pre_down_b";
	public static final String ST_NG_PRE_DOWN_S = "st_ng_pre_down_s";
	public static final String ST_NG_PRE_DOWN_F = "st_ng_pre_down_f";
	public static final String ST_NG_PRE_DOWN_D = "st_ng_pre_down_d";
	public static final String ST_NG_PRE_DOWN_UPDATE_S = "st_ng_pre_down_update_s";
	public static final String ST_NG_PRE_DOWN_UPDATE_F = "st_ng_pre_down_update_f";

	public static final String ST_NG_PRE_DOWN_ALL_S = "st_ng_pre_down_all_s";
	public static final String ST_NG_PRE_DOWN_ALL_F = "st_ng_pre_down_all_f";

    /**
     * Formatted like the st_data_ codes: the %s is replaced, so "x" gives "st_check_x_apkodex_s".
     */
    public static final String ST_APK_ODEX_CHECK_S = "st_check_%s_apkodex_s";

    public static final String ST_APK_ODEX_CHECK_F = "st_check_%s_apkodex_f";

    public static final String ST_REQUEST_BY_IP = "st_request_by_ip";

    public static final String ST_REQUEST_BY_IP_FAILED = "st_request_by_ip_failed";

    /**
     * Download check values spell "downLoad" with an upper-case L, while ST_DOWNLOAD_HIJACK uses
     * "download"; matching on values is case-sensitive.
     */
    public static final String ST_DOWNLOAD_FILELENGTH_S = "st_downLoad_fileLength_s";
    public static final String ST_DOWNLOAD_FILELENGTH_F = "st_downLoad_fileLength_f";
    public static final String ST_DOWNLOAD_CRC_S = "st_downLoad_crc_s";
    public static final String ST_DOWNLOAD_CRC_F = "st_downLoad_crc_f";
    public static final String ST_DOWNLOAD_MD5_S = "st_downLoad_md5_s";
    public static final String ST_DOWNLOAD_MD5_F = "st_downLoad_md5_f";

    public static final String ST_DOWNLOAD_HTTPS_S = "st_downLoad_https_s";
    public static final String ST_DOWNLOAD_HTTPS_F = "st_downLoad_https_f";

	/**
	 * Unlike ST_DOWNLOAD_HIJACK_B below, this one needs its %s filled in.
	 */
	public static final String ST_DOWNLOAD_HIJACK = "st_download_%s_hijack";

    public static final String ST_APK_CHECK_S = "st_check_%s_apk_s";
    public static final String ST_APK_CHECK_F = "st_check_%s_apk_f";


    public static final String ST_DOWNLOAD_HIJACK_B = "st_download_hijack_b";

    /**
     * Each _x_c code is a separate value from the _c code on the same stem, as with
     * st_9game_downpage_x_c and st_9game_downpage_c.
     */
    public static final String ST_9GAME_DOWNPAGE_X_C = "st_9game_downpage_x_c";

    public static final String ST_9GAME_DOWNPAGE_P = "st_9game_downpage_p";

    public static final String ST_9GAME_DOWNPAGE_C = "st_9game_downpage_c";

    public static final String ST_9GAME_DOWNLOADING_P = "st_9game_downloading_p";

    public static final String ST_9GAME_DOWNLOADING_X_C = "st_9game_downloading_x_c";

    public static final String ST_9GAME_DOWNLOADING_C = "st_9game_downloading_c";

    public static final String ST_9GAME_NEEDINSTALL_E = "st_9game_needinstall_e";

    public static final String ST_9GAME_INSTALL_E = "st_9game_install_e";

    public static final String ST_9GAME_INSTALL_SUCCESS_E = "st_9game_install_success_e";

    public static final String ST_9GAME_INVOKE_SDK_E = "st_9game_invoke_sdk_e";

    public static final String ST_9GAME_INVOKE_ACTIVITY_E = "st_9game_invoke_activity_e";

    public static final String ST_9GAME_INSTALL_SUCCESS_INVOKE_ACTIVITY_E = "st_9game_install_success_invoke_activity_e";

    public static final String ST_9GAME_DOWNLOAD_E = "st_9game_download_e";

    /**
     * The three cancel codes share the stem "st_9game_dowloading_cancle" in their values, which
     * differs from the st_9game_downloading_ stem above, so value searches need that exact
     * spelling.
     */
    public static final String ST_9GAME_DOWNLOADING_CANCLE_N_C = "st_9game_dowloading_cancle_n_c";

    public static final String ST_9GAME_DOWNLOADING_CANCLE_Y_C = "st_9game_dowloading_cancle_y_c";

    public static final String ST_9GAME_DOWNLOADING_CANCLE_P = "st_9game_dowloading_cancle_p";

    public static final String ST_9GAME_NEEDUPDATE_E = "st_9game_needupdate_e";

    public static final String ST_READ_CHANEL_ID_FROM_COMMENT_S = "st_read_channel_id_from_comment_s";

    public static final String ST_READ_CHANEL_ID_FROM_COMMENT_F = "st_read_channel_id_from_comment_f";

    /**
     * BUSINESS_ values mostly drop the prefix, but this one is "DB_SET_DB_VERSION_ERROR" and the
     * floater click is "st_float_button_c", so for these two the name and value differ.
     */
    public static final String BUSINESS_SET_DB_VERSION_ERROR = "DB_SET_DB_VERSION_ERROR";

    public static final String BUSINESS_DB_VERSION_CHAOS = "DB_VERSION_CHAOS";

    public static final String BUSINESS_CURRENT_PACK_TIME_IS_NULL = "CURRENT_PACK_TIME_IS_NULL";

    /**
     * Follows the lower-case st_ value style rather than the upper-case style of the other
     * BUSINESS_ floater codes.
     */
    public static final String BUSINESS_FLOATER_BUTTON_CLICKED = "st_float_button_c";

    public static final String BUSINESS_FLOATER_MENU_OPEN = "FLOATER_MENU_OPEN";

    public static final String BUSINESS_FLOATER_BUTTON_SHOW = "FLOATER_BUTTON_SHOW";

    public static final String BUSINESS_FLOATER_BUTTON_HIDDEN = "FLOATER_BUTTON_HIDDEN";

    public static final String BUSINESS_INIT_CALLBACK_LISTENER_IS_NULL = "INIT_CALLBACK_LISTENER_IS_NULL";

    public static final String BUSINESS_REX_INIT_LISTENER_IS_NULL = "REX_INIT_LISTENER_IS_NULL";

    public static final String BUSINESS_GLOBALVARS_CONTEXT_IS_NULL = "GLOBALVARS_CONTEXT_IS_NULL";

    /**
     * Field-name keys, not event codes; BIZ_TYPE, BIZ_ID, BIZ_RESULT, BIZ_RESP_CODE and SI have
     * the same names as parameters of UCStat.statNew.
     */
    public static class Key {
        public static final String SCENE = "scene";
        public static final String BIZ_TYPE = "bizType";
        public static final String BIZ_ID = "bizId";
        public static final String BIZ_RESULT = "bizResult";
        public static final String BIZ_RESP_CODE = "bizRespCode";
        public static final String STAGE = "stage";
        public static final String MSG_ID = "msgId";
        public static final String TIME = "time";
        /**
         * Values here are case-sensitive and mixed in style: channelid and gameid are all lower
         * case, while bizRespCode and pkgName use camel case.
         */
        public static final String CHANNEL_ID = "channelid";
        public static final String GAME_ID = "gameid";
        public static final String PLATFORM = "platform";
        public static final String UCID = "ucid";
        public static final String CSID = "csid";
        public static final String PKG_NAME = "pkgName";
        public static final String CVE = "cve";
        public static final String SI = "si";
    }
}
