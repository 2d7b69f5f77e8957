/*
 * Base for response callbacks. It holds the caller's RequestCallback and passes parsed data to
 * assembly and errors to fail. The constants hold the client-side codes (200 for success, 104 for
 * unknown, 0 for no network) and the server's business error codes.
 */
package com.galvafen.sdk.request;

import com.galvafen.sdk.common.GalvaFenCallback;

public abstract class RequestDataCallback {
    //请求成功
    public static final int CODE_SUCCESS = 200;
    //未知
    public static final int UNKNOWN = 104;
    //网络不可用
    public static final int NOT_NETWORK = 0;

    //应用不存在
    public static final int CODE_GAME_NONE = 1400100002;
    //渠道不存在
    public static final int CODE_CHANNEL_NONE = 1400100003;
    //分包不存在
    public static final int CODE_MASTER_NONE = 1400100004;
    //用户登录验签失败
    public static final int CODE_AUTH_FAILED = 1400100005;
    //用户不存在
    public static final int CODE_USER_NONE = 1400100006;
    //校验失败
    public static final int CODE_VERIFY_FAILED = 1400100008;
    //访问token不存在
    public static final int CODE_TOKEN_ERROR = 1400100009;
    //金额不存在
    public static final int CODE_MONEY_ERROR = 1400100010;
    //订单不存在
    public static final int CODE_ORDER_ERROR = 1400100011;
    //签名验证失败
    public static final int CODE_SIGN_ERROR = 1400100012;


    /**
     * Set once by the constructor; assembly and fail call it without a null check, so the callback
     * passed in must not be null.
     */
    private GalvaFenCallback.RequestCallback mCallback = null;

    public RequestDataCallback(GalvaFenCallback.RequestCallback callback) {
        this.mCallback = callback;
    }

    public void assembly(Object obj, String msg) {
        mCallback.assembly(obj, msg);
    }

    /**
     * 失败返回
     *
     * @param code
     * @param msg
     */
    public void fail(int code, String msg) {
        mCallback.fail(code, msg);
    }
}
