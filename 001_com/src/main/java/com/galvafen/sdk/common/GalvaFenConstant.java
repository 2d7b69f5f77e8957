/*
 * Shared string keys under which SDK settings, user data and payment fields are stored or passed,
 * plus three integer codes for screen orientation; the class holds constants only and no logic.
 */
package com.galvafen.sdk.common;

public class GalvaFenConstant {

    public static final String KEY_APPID       = "key_appID";       // 游戏ID
    public static final String KEY_APPKEY      = "key_appKey";      // 游戏key
    public static final String KEY_APPSECRET   = "key_appSecret";   // 游戏秘钥
    /**
     * The stored string is key_oppID, which does not spell out the constant's name, so any code
     * that reads this value must use the constant rather than a typed literal.
     */
    public static final String KEY_OPENID      = "key_oppID";       // SDK的OPENID
    public static final String KEY_IS_DEBUG    = "key_isDebugState";// Debug模式
    public static final String KEY_ORIENTATION = "key_orientation";
    /**
     * Orientation codes 1, 2 and 3 are what GalvaFenGameConfig keeps in its orientation field; a
     * new config starts at ORIENTATION_PORTRAIT (2).
     */
    public static final int ORIENTATION_LANDSCAPE = 1;              //横屏
    public static final int ORIENTATION_PORTRAIT = 2;               //竖屏
    public static final int ORIENTATION_AUTO = 3;                   //自动

    public static final String KEY_SDK_UID    = "key_sdk_uid";      //用户id

    public static final String KEY_USER_EXT = "key_user_ext";       //扩展信息
    public static final String KEY_ANTIADDICTION = "antiaddiction"; //防沉迷

    public static final String KEY_IS_LANDSCAPE = "key_isLandScape";

    /**
     * From here down every key carries the galvafen_key_ prefix, so none of them equals a key_
     * entry above when both sets share one map.
     */
    public static final String GALVAFEN_KEY_CP_ORDER_NO = "galvafen_key_cp_order_no";
    public static final String GALVAFEN_KEY_PRODUCT_ID = "galvafen_key_product_id";
    public static final String GALVAFEN_KEY_PRODUCT_NAME = "galvafen_key_product_name";
    public static final String GALVAFEN_KEY_PRODUCT_DESC = "galvafen_key_product_desc";
    public static final String GALVAFEN_KEY_MONEY = "galvafen_key_money";
    public static final String GALVAFEN_KEY_CURRENCY = "galvafen_key_currency";
    public static final String GALVAFEN_KEY_USERNAME = "galvafen_key_username";
    public static final String GALVAFEN_KEY_SERVER_ID = "galvafen_key_server_id";
    public static final String GALVAFEN_KEY_SERVER_NAME = "galvafen_key_server_name";
    public static final String GALVAFEN_KEY_USER_ID = "galvafen_key_user_id";
    public static final String GALVAFEN_KEY_EXTENSION = "galvafen_key_extension";
    public static final String GALVAFEN_KEY_IS_FIXED_PAY = "galvafen_key_is_fixed_pay";
    public static final String GALVAFEN_KEY_REGIST_TIME = "galvafen_key_regist_time";
    public static final String GALVAFEN_KEY_PAYMENT_TYPE = "galvafen_key_payment_type";
    /**
     * The value ends in a 2 that the constant name lacks; as with KEY_OPENID, match on the
     * constant.
     */
    public static final String GALVAFEN_KEY_TOKEN = "galvafen_key_token2";
    public static final String GALVAFEN_KEY_PASSWORD = "galvafen_key_password";
    public static final String GALVAFEN_KEY_PAY_METHODS = "galvafen_key_pay_methods";
}
