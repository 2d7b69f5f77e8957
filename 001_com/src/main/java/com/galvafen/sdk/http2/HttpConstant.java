/*
 * Base hosts, endpoint URLs and result codes for the http2 request layer. Each endpoint string is
 * joined from httpHost or httpHostT once, when the class initializes, so reassigning a host field
 * later leaves the endpoints unchanged.
 */
package com.galvafen.sdk.http2;

public class HttpConstant {

    public static String httpHost = "http://pay-api.example/";

    /**
     * 基本的请求地址
     */
    public static String httpHostT = System.getProperty("galvafen.common.host", "http://common-api.example/");


    /**
     * 请求超时
     */
    public static int REQUEST_PARSE_EXCEPTION     = -10000;   //解析异常
    /**
     * With REQUEST_PARSE_EXCEPTION these negative codes come from HttpRequestCallback itself
     * rather than the server: this one for an empty response body, the other when the body cannot
     * be parsed.
     */
    public static int REQUEST_RESPONSE_EXCEPTION  = -10001;   //响应异常
    /**
     * In seconds; HttpUtil applies it as its connect timeout only.
     */
    public static int REQUEST_TIME_OUT            = 15;  // 超时15秒

    /**
     * 状态码定义
     */
    public static final int CODE_SUCCESS          = 200;  //成功
    public static final int CODE_GAME_NONE        = 1400100002; //游戏ID错误
    public static final int CODE_CHANNEL_NONE     = 1400100003; //渠道号错误
    public static final int CODE_MASTER_NONE      = 1400100004; //主包错误
    public static final int CODE_AUTH_FAILED      = 1400100005; //验证失败（签名错误）
    public static final int CODE_USER_NONE        = 1400100006; //没有该用户
    /**
     * Passed by HttpUtil's async calls when the device reports no network, before any request is
     * built.
     */
    public static final int NOT_NETWORK           = 0;
    public static final int CODE_VERIFY_FAILED    = 1400100008; //登录失败
    public static final int CODE_TOKEN_ERROR      = 1400100009; //TOKEN错误
    public static final int CODE_MONEY_ERROR      = 1400100010; //金额错误
    public static final int CODE_ORDER_ERROR      = 1400100011; //订单错误
    public static final int CODE_SIGN_ERROR       = 1400100012; //签名错误
    /**
     * Reported by HttpRequestCallback.onFailure when OkHttp fails with an IOException.
     */
    public static final int UNKNOWN               = 104;    // 未知错误


    /**
     * 通用请求地址
     */
    public static String HTTP_CHECK_UPDATA         = httpHost + "version";

    /**
     * 游戏平台请求地址
     */
    public static String HTTP_ACCOUNT_BIND         = httpHost + "bind";

    public static String HTTP_ACCOUNT_LOGIN        = httpHost + "login";

    public static String HTTP_ACCCOUNT_REGIST      = httpHost + "register";

    public static String HTTP_ACCOUNT_GUEST_LOGIN  = httpHost + "auto_register";

    public static String HTTP_SEND_PHONE_CODE      = httpHost + "send";

    public static String HTTP_BIND_POHNE           = httpHost + "save";

    public static String HTTP_CREAT_PAY_ORDER      = httpHost + "create_order";

    public static String HTTP_QUERY_ANT            = httpHost + "verify_addiction";

    public static String HTTP_REAL_NAME            = httpHost + "update_addiction";

    /**
     * The only endpoint built on httpHostT, which takes the system property galvafen.common.host
     * if set at class load and the default host otherwise.
     */
    public static String HTTP_CONFIG_INIT                   = httpHostT + "config/init";

}
