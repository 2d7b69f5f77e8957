/*
 * Fronts the user component: calls such as login, logout and the float menu controls are forwarded
 * to an IUser built by ComponentFactory, and each is a no-op until init() has set it. The
 * constructor runs once, on the first getInstance(), and registers an SDK listener that turns
 * init, login and exit codes into callbacks on GalvaFenGameSDK. getToken separately loads a token
 * response through GalvaFenUTokenRequestHandler and parses it with fastjson. It stores the user
 * id, user extension and open id on GalvaFenGameSDK before returning the parsed AccessToken.
 */
package com.galvafen.sdk.model;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.galvafen.sdk.IGalvaFenSDKListener;
import com.galvafen.sdk.GalvaFenGameSDK;
import com.galvafen.sdk.common.GalvaFenGameConfig;
import com.galvafen.sdk.model.bean.AccessToken;
import com.galvafen.sdk.request.GalvaFenUTokenRequestHandler;
import com.galvafen.sdk.utils.Base64;
import com.galvafen.sdk.utils.ComponentFactory;
import com.galvafen.sdk.utils.LogUtil;
import com.galvafen.sdk.utils.GalvaFenSharedPUtils;

public class GalvaFenUser {
    private static GalvaFenUser instance = null;
    /**
     * Null until init(); every forwarding method checks it first.
     */
    private IUser userComponent;
    private GalvaFenUTokenRequestHandler mRequestHandler;

    private GalvaFenUser() {
        GalvaFenGameSDK.getInstance().addSDKListener(new IGalvaFenSDKListener() {
            // Holds the last init result string built in this listener; the login cases use locals
            // instead.
            private String result;

            @Override
            public void onResult(int code, String message) {
                switch (code) {
                    case 100001:
                        this.result = GalvaFenGameConfig.buildResult(code, message, null);
                        GalvaFenGameSDK.getInstance().onInitResult(this.result);
                        return;
                    case 100002:
                        this.result = GalvaFenGameConfig.buildResult(code, message, null);
                        GalvaFenGameSDK.getInstance().onInitResult(this.result);
                        return;
                    // For this code the message is not passed on as text. Its bytes, taken in the
                    // platform default charset, are encoded with the SDK's Base64 utility and
                    // placed under "sid" in the result data.
                    case 100003:
                        JSONObject dataObject = new JSONObject();
                        try {
                            dataObject.put("sid", Base64.encode(message.getBytes()));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // The code is fixed to 100003 and the incoming message is replaced by a
                        // fixed text.
                        String loginSuctResult = GalvaFenGameConfig.buildResult(100003, "login success!", dataObject);
                        GalvaFenGameSDK.getInstance().onLoginResult(loginSuctResult);
                        return;
                    case 100004:
                        String loginFailResult = GalvaFenGameConfig.buildResult(code, message, null);
                        GalvaFenGameSDK.getInstance().onLoginResult(loginFailResult);
                        return;
                    case 100005:
                        String loginCancelResult = GalvaFenGameConfig.buildResult(code, message, null);
                        GalvaFenGameSDK.getInstance().onLoginResult(loginCancelResult);
                        return;
                    // Code -1 calls onExit with an empty string; the message is not used.
                    case -1:
                        GalvaFenGameSDK.getInstance().onExit("");
                        return;
                    default:
                        return;
                }
            }
        });
        this.mRequestHandler = new GalvaFenUTokenRequestHandler();
    }

    public static GalvaFenUser getInstance() {
        if (instance == null) {
            instance = new GalvaFenUser();
        }
        return instance;
    }

    public void login() {
        if (this.userComponent != null) {
            this.userComponent.login();
        }
    }

    public void logout() {
        if (this.userComponent != null) {
            this.userComponent.logout();
        }
    }

    public void exit() {
        if (this.userComponent != null) {
            this.userComponent.exit();
        }
    }

    /**
     * Returns null when the handler is missing, when load returns an empty string, or when a
     * parsing step throws before the token is built. Both catch blocks only log, then fall through
     * to return whatever accessToken holds.
     */
    public AccessToken getToken(String uidsessionid) {
        if (this.mRequestHandler == null) {
            return null;
        }
        AccessToken accessToken = null;
        try {
            String result = this.mRequestHandler.load(uidsessionid);
            if (TextUtils.isEmpty(result)) {
                return null;
            }
            JSONObject obj = JSONObject.parseObject(result);
            // If the response has no data object this is null, and the containsKey call below
            // throws; the Throwable catch logs it and null is returned.
            JSONObject data = obj.getJSONObject("data");
            int status = obj.getIntValue("status");
            String message = obj.getString("message");
            // A non-200 status removes the stored galvafen_key_token2 entry but does not stop
            // parsing, so a token is still built if data is present.
            if (status != 200) {
                LogUtil.e("get token fail!code:" + status + ",message:" + message);
                GalvaFenSharedPUtils.remove(GalvaFenGameSDK.getInstance().getContext(), "galvafen_key_token2");
            }
            // The parameter is reused as a scratch variable; a missing key yields an empty string
            // rather than null, and userExt follows the same pattern.
            if (data.containsKey("sdkUserID")) {
                uidsessionid = data.getString("sdkUserID");
            } else {
                uidsessionid = "";
            }
            GalvaFenGameSDK.getInstance().setSdkUserId(uidsessionid);
            if (data.containsKey("userExt")) {
                uidsessionid = data.getString("userExt");
            } else {
                uidsessionid = "";
            }
            GalvaFenGameSDK.getInstance().setSdkUserExt(uidsessionid);
            // The data object is serialized back to a string and parsed into AccessToken, so only
            // keys that match AccessToken properties are carried over.
            accessToken = JSONObject.parseObject(data.toJSONString(), AccessToken.class);
            // If this line throws, accessToken is already set, so the caught error still leaves a
            // non-null token as the return value.
            GalvaFenGameSDK.getInstance().setOppenId(accessToken.getOpenid());
        } catch (JSONException e) {
            LogUtil.e("get token result json error!", e);
        } catch (Throwable th) {
            LogUtil.e("get token fail!", th);
        }
        return accessToken;
    }

    public void switchLogin() {
        if (this.userComponent != null) {
            this.userComponent.switchLogin();
        }
    }

    public void realNameRegister() {
        if (this.userComponent != null) {
            this.userComponent.realNameRegister();
        }
    }

    public void queryAntiAddiction() {
        if (this.userComponent != null) {
            this.userComponent.queryAntiAddiction();
        }
    }

    public void submitExtraData(UserExtraData extraData) {
        if (this.userComponent != null) {
            this.userComponent.submitExtraData(extraData);
        }
    }

    public void showAccountCenter() {
        if (this.userComponent != null) {
            this.userComponent.showAccountCenter();
        }
    }

    /**
     * These three checks return false before init(). After init the answer comes from the
     * component, keyed by a method name string that must match the name the component checks for.
     */
    public boolean hasAccountCenter() {
        if (this.userComponent == null) {
            return false;
        }
        return this.userComponent.isSupportMethod("showAccountCenter");
    }

    public boolean hasLogout() {
        if (this.userComponent == null) {
            return false;
        }
        return this.userComponent.isSupportMethod("logout");
    }

    public boolean hasSwitchLogin() {
        if (this.userComponent == null) {
            return false;
        }
        return this.userComponent.isSupportMethod("switchLogin");
    }

    public void init() {
        // Each call reassigns the field with the factory's result, cast to IUser.
        this.userComponent = (IUser) ComponentFactory.getInstance().initComponent(1);
    }

    public void showFloatMenu() {
        if (this.userComponent != null) {
            this.userComponent.showFloatMenu();
        }
    }

    public void hideFloatMenu() {
        if (this.userComponent != null) {
            this.userComponent.hideFloatMenu();
        }
    }
}
