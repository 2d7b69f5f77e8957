/*
 * A singleton facade that the game calls for login, payment, update checks and activity lifecycle
 * events. It forwards each request to GalvaFenUser, GalvaFenPay, GalvaFenVersion or
 * GalvaFenGameData. Results come back through the on* methods, and each of those loops over the
 * listeners of one interface in the order they were registered. Settings are held in the static
 * sdkParams. initAllConfigs must run before init, because init calls addParams on it without a
 * null check. While it is null, most getters return a default, but getCurrChannel, getCurrFlag and
 * the setters throw.
 */
package com.galvafen.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.galvafen.gamedata.GalvaFenGameData;
import com.galvafen.gamedata.model.GameDataModel;
import com.galvafen.sdk.common.IBaseListener;
import com.galvafen.sdk.common.GalvaFenGameConfig;
import com.galvafen.sdk.model.PayParams;
import com.galvafen.sdk.model.UserExtraData;
import com.galvafen.sdk.model.GalvaFenPay;
import com.galvafen.sdk.model.GalvaFenUser;
import com.galvafen.sdk.model.GalvaFenVersion;
import com.galvafen.sdk.utils.ComponentFactory;
import com.galvafen.sdk.utils.DataFormatUtil;
import com.galvafen.sdk.utils.LogUtil;
import com.galvafen.sdk.utils.SDKTools;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class GalvaFenGameSDK {

    public static final int TYPE_USER = 1;
    public static final int TYPE_PAY = 2;
    public static final int TYPE_VERSION = 3;

    /**
     * Created lazily by the first getInstance call and kept for the life of the process.
     */
    private static GalvaFenGameSDK instance = null;

    private Application mApplication;
    private Activity mContext;
    private GalvaFenGameConfig mGameConfig;
    /**
     * Static, so the value loaded by initAllConfigs is what every getter and setter reads. It
     * stays null until initAllConfigs has run.
     */
    private static GalvaFenSDKParams sdkParams;
    /**
     * Bound to the main looper when the object is constructed, so a runnable posted here runs on
     * the UI thread whichever thread posts it.
     */
    private Handler mainThreadHandler = new Handler(Looper.getMainLooper());

    /**
     * Keyed by listener interface class. Each value is an ArrayList created on demand by
     * getOrCreateListeners, so duplicates are allowed and order is registration order.
     */
    private Map<Class<? extends IBaseListener>, Collection<? extends IBaseListener>> listeners = new HashMap<Class<? extends IBaseListener>, Collection<? extends IBaseListener>>();

    private GalvaFenGameSDK() { }

    public static GalvaFenGameSDK getInstance() {
        if (instance == null) {
            instance = new GalvaFenGameSDK();
            LogUtil.i("new GalvaFenGameSDK.....");
        }
        return instance;
    }

    /**
     * Returns a read-only view over the live list, not a copy. The on* loops cannot change the
     * list through it, but they still see later additions.
     */
    private <T extends IBaseListener> Collection<T> getListeners(Class<T> cls){
        return Collections.unmodifiableCollection(getOrCreateListeners(cls));
    }

    /**
     * 添加防沉迷查询回调
     */
    public void addAntiAddictionListener(IGalvaFenAntiAddictionListener listener) {
        addListener(IGalvaFenAntiAddictionListener.class, listener);
    }

    public void addInitListener(IGalvaFenInitListener listener) {
        addListener(IGalvaFenInitListener.class, listener);
    }

    /**
     * Adding the same listener twice stores it twice, and it is then called twice for each event.
     */
    public <T extends IBaseListener> void addListener(Class<T> cls, T listener) {
        Collection<T> listeners = getOrCreateListeners(cls);
        listeners.add(listener);
    }

    /**
     * 添加支付回调
     */
    public void addPayListener(IGalvaFenPayListener listener) {
        addListener(IGalvaFenPayListener.class, listener);
    }

    public void addSDKListener(IGalvaFenSDKListener listener) {
        addListener(IGalvaFenSDKListener.class, listener);
    }

    /**
     * 添加用户回调
     */
    public void addUserListener(IGalvaFenUserListener listener) {
        addListener(IGalvaFenUserListener.class, listener);
    }

    public void addVersionListener(IGalvaFenVersionListener listener) {
        addListener(IGalvaFenVersionListener.class, listener);
    }

    public void checkUpdate() {
        GalvaFenVersion.getInstance().checkUpdate();
    }

    public void exit() {
        GalvaFenUser.getInstance().exit();
    }

    public String getAppId() {
        // Returns "" only when sdkParams is null. If the key is missing, the result is whatever
        // formatString gives for a null value.
        return sdkParams == null ? "" : sdkParams.getString("key_appID");
    }

    public String getAppKey() {
        return sdkParams == null ? "" : sdkParams.getString("key_appKey");
    }

    public Application getApplication() {
        return mApplication;
    }

    public Activity getContext() {
        return mContext;
    }

    /**
     * Lookup order: a positive logic channel from SDKTools wins. Otherwise the part of
     * "galvafen_channel" before the first "_" is used, e.g. "1234_5" gives 1234. If that key is
     * absent, 1000 is returned.
     */
    public int getCurrChannel() {
        int channel = 0;
        String temp = SDKTools.getLogicChannel(mApplication);
        if(!TextUtils.isEmpty(temp)){
            channel = DataFormatUtil.formatInt(temp);
            if(channel > 0){
                return channel;
            }
        }
        if(sdkParams != null){
            if(sdkParams.contains("galvafen_channel")){
                temp = sdkParams.getString("galvafen_channel");
                String[] logicArr = temp.split("_");
                // Integer.valueOf throws NumberFormatException if the first segment is not
                // numeric, for example "abc_5".
                channel = Integer.valueOf(logicArr[0]);
            }else{
                channel = 1000;
            }
        }else{
            // Reached only when SDKTools gave no positive channel and initAllConfigs has not yet
            // run.
            throw new NullPointerException("sdkParams is null!");
        }
        return channel;
    }

    /**
     * Same lookup order as getCurrChannel, but this takes the second segment of "galvafen_channel",
     * e.g. "1234_5" gives 5. The default is 1.
     */
    public int getCurrFlag() {
        int flag = 1;
        String temp = SDKTools.getLogicFlag(mApplication);
        if (!TextUtils.isEmpty(temp)) {
            flag = DataFormatUtil.formatInt(temp);
            if (flag > 0) {
                return flag;
            }
        }
        String[] logicArr;
        if (sdkParams != null) {
            if (sdkParams.contains("galvafen_channel")) {
                temp = sdkParams.getString("galvafen_channel");
                logicArr = temp.split("_");
                // A value with no "_", such as "1234", splits into one segment, so the flag falls
                // back to 1.
                if (logicArr.length < 2) {
                    return 1;
                }
                flag = Integer.valueOf(logicArr[1]).intValue();
            } else {
                flag = 1;
            }
        } else {
            throw new NullPointerException("sdkParams is null!");
        }
        return flag;
    }

    public String getOpenId() {
        // Unlike getAppId, this returns null rather than "" when sdkParams is missing.
        return sdkParams == null ? null : sdkParams.getString("key_oppID");
    }

    /**
     * The raw cast works because addListener and removeListener only accept a listener of type T
     * for key cls. Even a plain lookup inserts an empty list, so removeListener and the on*
     * dispatches leave an entry behind for every class they touch.
     */
    public <T extends IBaseListener> Collection<T> getOrCreateListeners(Class<T> cls) {
        Collection<T> listeners = (Collection) this.listeners.get(cls);
        if (listeners == null) {
            listeners = new ArrayList<T>();
            this.listeners.put(cls, listeners);
        }
        return listeners;
    }

    public String getSDKVersionCode() {
        if (sdkParams == null || !sdkParams.contains("SDK_VERSION_CODE")) {
            return "";
        }
        return sdkParams.getString("SDK_VERSION_CODE");
    }

    public GalvaFenSDKParams getSdkParams() {
        return sdkParams;
    }

    public String getSdkUserExt() {
        return sdkParams == null ? null : sdkParams.getString("key_user_ext");
    }

    public String getSdkUserId() {
        return sdkParams == null ? null : sdkParams.getString("key_sdk_uid");
    }

    public String getSecretKey() {
        return sdkParams == null ? "" : sdkParams.getString("key_appSecret");
    }

    public boolean hasAccountCenter() {
        return GalvaFenUser.getInstance().hasAccountCenter();
    }

    public boolean hasLogout() {
        return GalvaFenUser.getInstance().hasLogout();
    }

    public boolean hasSwitchLogin() {
        return GalvaFenUser.getInstance().hasSwitchLogin();
    }

    public void hideFloatMenu() {
        GalvaFenUser.getInstance().hideFloatMenu();
    }

    /**
     * A null config is only logged. addParams ignores null, so the sub-modules still initialise
     * with just the loaded config values. The game's values are merged into sdkParams before the
     * user, pay, version and game-data modules are initialised, so the app id and the debug flag
     * are already in place during those calls.
     */
    public void init(Activity context, GalvaFenGameConfig config) {
        LogUtil.i("GalvaFenGameSDK init..........");
        if (config == null) {
            LogUtil.e("GalvaFenGameConfig is null....");
        } else {
            LogUtil.i("config.appId = " + config.getAppId());
        }
        this.mContext = context;
        this.mGameConfig = config;
        sdkParams.addParams(mGameConfig);
        GalvaFenUser.getInstance().init();
        GalvaFenPay.getInstance().init();
        GalvaFenVersion.getInstance().init();
        GalvaFenGameData.getInstance().init(this.mContext);
    }

    /**
     * Replaces the static sdkParams with the data loaded by ComponentFactory. It must be called
     * before init and before any setter.
     */
    void initAllConfigs(Context context) {
        ComponentFactory.getInstance().init(context);
        sdkParams = ComponentFactory.getInstance().getSDKConfigData(context);
    }

    /**
     * Looks up the named method on cls for each listener, then invokes it reflectively. For
     * example, (IGalvaFenPayListener.class, "onPayResult", {String.class}, {"ok"}) acts like
     * onPayResult("ok"). A single try surrounds the whole loop, so the first exception, whether
     * from the lookup or from inside a listener, is printed and the remaining listeners are not
     * called.
     */
    public <T extends IBaseListener> void invokeClsMethod(Class<T> cls, String method, Class<?>[] ptype, Object[] param) {
        try {
            for (T listener : getOrCreateListeners(cls)) {
                cls.getMethod(method, ptype).invoke(listener, param);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isDebug() {
        // Reads the flag that addParams stores from GalvaFenGameConfig.isDebugState. It is false
        // before initAllConfigs.
        return sdkParams == null ? false : sdkParams.getBoolean("key_isDebugState");
    }

    public void login() {
        GalvaFenUser.getInstance().login();
    }

    public void logout() {
        GalvaFenUser.getInstance().logout();
    }

    /**
     * The activity lifecycle methods below relay the host activity's callbacks unchanged to every
     * registered IActivityCallback.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        IActivityCallback callback;
        for (Iterator iterator = getListeners(IActivityCallback.class).iterator(); iterator.hasNext(); ) {
            callback = (IActivityCallback) iterator.next();
            callback.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onCheckUpdateResult(String result) {
        IGalvaFenVersionListener listener;
        for (Iterator iterator = getListeners(IGalvaFenVersionListener.class).iterator(); iterator.hasNext();) {
            listener = (IGalvaFenVersionListener) iterator.next();
            listener.onResult(result);
        }
    }

    public void onDestroy() {
        IActivityCallback callback;
        for (Iterator iterator = getListeners(IActivityCallback.class).iterator(); iterator.hasNext(); ) {
            callback = (IActivityCallback) iterator.next();
            callback.onDestroy();
        }
        // Callbacks are notified first, and only after them the game-data module.
        GalvaFenGameData.getInstance().onDestroy();
    }

    public void onExit(String result) {
        IGalvaFenUserListener listener;
        for (Iterator iterator = getListeners(IGalvaFenUserListener.class).iterator(); iterator.hasNext(); ) {
            listener = (IGalvaFenUserListener) iterator.next();
            listener.onExit(result);
        }
    }

    public void onInitResult(String result) {
        LogUtil.d("GalvaFenSDK onInitResult:result:" + result);
        IGalvaFenInitListener listener;
        for (Iterator iterator = getListeners(IGalvaFenInitListener.class).iterator(); iterator.hasNext(); ) {
            listener = (IGalvaFenInitListener) iterator.next();
            listener.onResult(result);
        }
    }

    public void onLoginResult(String result) {
        LogUtil.d("GalvaFenSDK onLoginResult:result:" + result);
        IGalvaFenUserListener listener;
        for (Iterator iterator = getListeners(IGalvaFenUserListener.class).iterator(); iterator.hasNext(); ) {
            listener = (IGalvaFenUserListener) iterator.next();
            listener.onLoginResult(result);
        }
    }

    public void onLogoutResult(String result) {
        IGalvaFenUserListener listener;
        for (Iterator iterator = getListeners(IGalvaFenUserListener.class).iterator(); iterator.hasNext(); ) {
            listener = (IGalvaFenUserListener) iterator.next();
            listener.onLogoutResult(result);
        }
    }

    public void onNewIntent(Intent intent) {
        IActivityCallback callback;
        for (Iterator iterator = getListeners(IActivityCallback.class).iterator(); iterator.hasNext(); ) {
            callback = (IActivityCallback) iterator.next();
            callback.onNewIntent(intent);
        }
    }

    public void onPause() {
        IActivityCallback callback;
        for (Iterator iterator = getListeners(IActivityCallback.class).iterator(); iterator.hasNext(); ) {
            callback = (IActivityCallback) iterator.next();
            callback.onPause();
        }
    }

    public void onPayResult(String result) {
        IGalvaFenPayListener listener;
        for (Iterator iterator = getListeners(IGalvaFenPayListener.class).iterator(); iterator.hasNext(); ) {
            listener = (IGalvaFenPayListener) iterator.next();
            listener.onPayResult(result);
        }
    }

    public void onQueryAntiAddiction(String result) {
        IGalvaFenAntiAddictionListener listener;
        for (Iterator iterator = getListeners(IGalvaFenAntiAddictionListener.class).iterator(); iterator.hasNext(); ) {
            listener = (IGalvaFenAntiAddictionListener) iterator.next();
            listener.onResult(result);
        }
    }

    public void onRestart() {
        IActivityCallback callback;
        for (Iterator iterator = getListeners(IActivityCallback.class).iterator(); iterator.hasNext(); ) {
            callback = (IActivityCallback) iterator.next();
            callback.onRestart();
        }
    }

    /**
     * Generic result channel. The type code and message are passed through unchanged to every
     * IGalvaFenSDKListener.
     */
    public void onResult(int type, String result) {
        LogUtil.i("GalvaFenSDK Action Result:code:" + type + ";msg:" + result);
        IGalvaFenSDKListener listener;
        for (Iterator iterator = getListeners(IGalvaFenSDKListener.class).iterator(); iterator.hasNext(); ) {
            listener = (IGalvaFenSDKListener) iterator.next();
            listener.onResult(type, result);
        }
    }

    public void onResume() {
        IActivityCallback callback;
        for (Iterator iterator = getListeners(IActivityCallback.class).iterator(); iterator.hasNext(); ) {
            callback = (IActivityCallback) iterator.next();
            callback.onResume();
        }
    }

    public void onStart() {
        IActivityCallback callback;
        for (Iterator iterator = getListeners(IActivityCallback.class).iterator(); iterator.hasNext(); ) {
            callback = (IActivityCallback) iterator.next();
            callback.onStart();
        }
    }

    public void onStop() {
        IActivityCallback callback;
        for (Iterator iterator = getListeners(IActivityCallback.class).iterator(); iterator.hasNext(); ) {
            callback = (IActivityCallback) iterator.next();
            callback.onStop();
        }
    }

    public void pay(PayParams params) {
        GalvaFenPay.getInstance().pay(params);
    }

    public void queryAntiAddiction() {
        GalvaFenUser.getInstance().queryAntiAddiction();
    }

    public void realNameRegister() {
        GalvaFenUser.getInstance().realNameRegister();
    }

    /**
     * ArrayList.remove drops only the first matching element. A listener that was added twice
     * therefore stays registered once.
     */
    public <T extends IBaseListener> void removeListener(Class<T> cls, T listener) {
        Collection<T> listeners = getOrCreateListeners(cls);
        listeners.remove(listener);
    }

    /**
     * post always queues the runnable, so even a caller already on the main thread gets it run
     * later, not inline.
     */
    public void runOnMainThread(Runnable runnable) {
        if (mainThreadHandler != null) {
            mainThreadHandler.post(runnable);
        } else if (mContext != null) {
            mContext.runOnUiThread(runnable);
        }
    }

    public void setApplication(Application application) {
        mApplication = application;
    }

    /**
     * The setters throw when sdkParams is missing instead of ignoring the call. They overwrite the
     * value stored under the same key, which the matching getter then returns.
     */
    public void setOppenId(String openId) {
        if (sdkParams == null) {
            throw new NullPointerException("sdkParams is null!");
        } else {
            sdkParams.put("key_oppID", openId);
        }
    }

    public void setSdkUserExt(String userExt) {
        if (sdkParams == null) {
            throw new NullPointerException("sdkParams is null!");
        } else {
            sdkParams.put("key_user_ext", userExt);
        }
    }

    public void setSdkUserId(String userId) {
        if (sdkParams == null) {
            throw new NullPointerException("sdkParams is null!");
        } else {
            sdkParams.put("key_sdk_uid", userId);
        }
    }

    public void showAccountCenter() {
        GalvaFenUser.getInstance().showAccountCenter();
    }

    public void showFloatMenu() {
        GalvaFenUser.getInstance().showFloatMenu();
    }

    /**
     * data must be non-null. The open id is stamped onto it before it is forwarded and before
     * GameDataModel is built from it, so the user module and the role event both carry it.
     */
    public void submitExtraData(UserExtraData data) {
        data.setOpenId(getInstance().getOpenId());
        GalvaFenUser.getInstance().submitExtraData(data);
        GameDataModel gameDataModel = new GameDataModel(data);

        GalvaFenGameData.getInstance().addCreatRoleEvent(gameDataModel);
    }

    public void switchLogin() {
        GalvaFenUser.getInstance().switchLogin();
    }
}
